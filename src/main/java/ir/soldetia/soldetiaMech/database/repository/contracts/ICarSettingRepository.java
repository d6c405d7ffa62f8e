package ir.soldetia.soldetiaMech.database.repository.contracts;

import ir.soldetia.soldetiaMech.database.exceptions.SoldetiaRealmException;
import ir.soldetia.soldetiaMech.database.model.CarSetting;

/**
 * Adds deletion of a car's settings by car id, which may throw SoldetiaRealmException.
 */
public interface ICarSettingRepository extends IRepository<CarSetting> {
    Boolean deleteByCarId(String carId) throws SoldetiaRealmException;
}
