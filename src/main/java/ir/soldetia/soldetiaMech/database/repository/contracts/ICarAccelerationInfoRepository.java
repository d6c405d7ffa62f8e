/*
 * Contract for CarAccelerationInfo storage. It adds a delete and a lookup over a list of
 * collection ids, and two lookups by car id.
 */
package ir.soldetia.soldetiaMech.database.repository.contracts;

import ir.soldetia.soldetiaMech.database.exceptions.SoldetiaRealmException;
import ir.soldetia.soldetiaMech.database.model.CarAccelerationInfo;

import java.util.List;

public interface ICarAccelerationInfoRepository extends IRepository<CarAccelerationInfo> {
    boolean deleteByCollectionId(List<String> collectionIds) throws SoldetiaRealmException;

    List<CarAccelerationInfo> getByCollectionId(List<String> collectionId);

    /**
     * This overload also takes a short limit. Both car-id reads declare SoldetiaRealmException,
     * which the inherited reads do not.
     */
    List<CarAccelerationInfo> getByCarId(String carId, short limit) throws SoldetiaRealmException;

    List<CarAccelerationInfo> getByCarId(String carId) throws SoldetiaRealmException;
}
