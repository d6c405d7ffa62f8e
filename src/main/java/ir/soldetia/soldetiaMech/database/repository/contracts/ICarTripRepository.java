/*
 * Contract for CarTrip storage. It adds reads and a delete over a list of collection ids, and
 * reads by car id, by car id and number, and of the latest trip.
 */
package ir.soldetia.soldetiaMech.database.repository.contracts;

import ir.soldetia.soldetiaMech.database.exceptions.SoldetiaRealmException;
import ir.soldetia.soldetiaMech.database.model.CarTrip;

import java.util.List;

public interface ICarTripRepository extends IRepository<CarTrip> {
    List<CarTrip> getByCollectionId(List<String> collectionId);

    boolean deleteByCollectionId(List<String> collectionId) throws SoldetiaRealmException;

    List<CarTrip> getByCarId(String carId);

    /**
     * The trip number is a boxed Integer here, while the CarTripInfo delete takes a plain int.
     */
    CarTrip getByCarIdAndNo(String carId, Integer no);

    CarTrip getLastByCarId(String carId);

    /**
     * Unlike the inherited delete, which also needs the model class, this delete takes only the
     * id.
     */
    Boolean delete(String id) throws SoldetiaRealmException;
}
