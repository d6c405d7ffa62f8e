package ir.soldetia.soldetiaMech.database.repository.contracts;

import ir.soldetia.soldetiaMech.database.exceptions.SoldetiaRealmException;
import ir.soldetia.soldetiaMech.database.model.Car;
import ir.soldetia.soldetiaMech.database.model.CarAccelerationInfo;

import java.util.List;

/**
 * Adds device- and collection-based lookups and deletes to the generic car operations. The delete
 * and add methods may throw SoldetiaRealmException.
 */
public interface ICarRepository extends IRepository<Car> {
    List<Car> getByDeviceId(String deviceId);

    Boolean any(String deviceId);

    Boolean deleteByDeviceId(String deviceId) throws SoldetiaRealmException;

    Boolean deleteByCollectionId(List<String> collectionId) throws SoldetiaRealmException;

    Boolean addAccelerationInfo(String carId, CarAccelerationInfo carAccelerationInfo) throws SoldetiaRealmException;
}
