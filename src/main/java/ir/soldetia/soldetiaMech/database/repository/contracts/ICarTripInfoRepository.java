/*
 * Contract for CarTripInfo storage. It adds a read by trip id and deletes by trip id or by car id
 * plus trip number.
 */
package ir.soldetia.soldetiaMech.database.repository.contracts;

import ir.soldetia.soldetiaMech.database.exceptions.SoldetiaRealmException;
import ir.soldetia.soldetiaMech.database.model.CarTripInfo;

import java.util.List;

public interface ICarTripInfoRepository extends IRepository<CarTripInfo> {
    List<CarTripInfo> getByTripId(String tripId);

    Boolean deleteByTripId(String tripIdAsString) throws SoldetiaRealmException;

    /**
     * Identifies a trip by its car id together with an int trip number.
     */
    Boolean deleteByCarIdAndNo(String carId, int tripNo) throws SoldetiaRealmException;
}
