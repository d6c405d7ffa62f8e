/*
 * Removes the setting that belongs to a car. It returns false when none exists and true once the
 * setting is deleted in a transaction; failures roll back and surface as SoldetiaRealmException.
 */
package ir.soldetia.soldetiaMech.database.repository;

import io.realm.Realm;

import ir.soldetia.soldetiaMech.database.exceptions.SoldetiaRealmException;
import ir.soldetia.soldetiaMech.database.model.CarSetting;
import ir.soldetia.soldetiaMech.database.repository.contracts.ICarSettingRepository;

public class CarSettingRepository extends RepositoryBase<CarSetting> implements ICarSettingRepository {
  @Override
  public Boolean deleteByCarId( String carId ) throws SoldetiaRealmException {
    Realm realm = Realm.getDefaultInstance();
    try {
      // A car's setting is keyed by the car id itself.
      CarSetting carSetting = realm.where( CarSetting.class ).equalTo( "id", carId ).findFirst();
      if ( carSetting == null ) {
        return false;
      }
      realm.beginTransaction();
      carSetting.deleteFromRealm();
      realm.commitTransaction();
      return true;
    } catch ( Exception e ) {
      // Cancels only if the failure came after beginTransaction. An exception thrown by the query
      // leaves no transaction to undo.
      if ( realm.isInTransaction() ) {
        realm.cancelTransaction();
      }
      throw new SoldetiaRealmException( e.getMessage(), e );
    } finally {
      realm.close();
    }
  }
}
