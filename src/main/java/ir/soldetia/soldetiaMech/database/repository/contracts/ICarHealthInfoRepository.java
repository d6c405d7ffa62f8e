/*
 * Contract for CarHealthInfo storage. It adds reads by car id, a read of the latest entry, and a
 * delete by id alone.
 */
package ir.soldetia.soldetiaMech.database.repository.contracts;

import ir.soldetia.soldetiaMech.database.exceptions.SoldetiaRealmException;
import ir.soldetia.soldetiaMech.database.model.CarHealthInfo;

import java.util.List;

public interface ICarHealthInfoRepository extends IRepository<CarHealthInfo> {

    List<CarHealthInfo> getByCarId(String carId);

    CarHealthInfo getLastByCarId(String carId);

    List<CarHealthInfo> getAllLastByCarId(String deviceId);

    /**
     * Unlike the inherited delete, which also needs the model class, this delete takes only the
     * id.
     */
    Boolean delete(String id) throws SoldetiaRealmException;
}
