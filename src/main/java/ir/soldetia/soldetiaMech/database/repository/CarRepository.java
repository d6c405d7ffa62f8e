/*
 * Answers car lookups by device and handles car writes: appending an acceleration record to a car,
 * and deleting cars by device id or by a list of car ids. Each method opens its own default Realm
 * instance and closes it in finally if it is still open. The deletes run inside one transaction,
 * cancel it on an exception and rethrow as SoldetiaRealmException. They report false when nothing
 * matched.
 */
package ir.soldetia.soldetiaMech.database.repository;

import io.realm.Realm;
import io.realm.RealmResults;

import ir.soldetia.soldetiaMech.database.exceptions.SoldetiaRealmException;
import ir.soldetia.soldetiaMech.database.model.Car;
import ir.soldetia.soldetiaMech.database.model.CarAccelerationInfo;
import ir.soldetia.soldetiaMech.database.repository.contracts.ICarRepository;

import java.util.List;

public class CarRepository extends RepositoryBase<Car> implements ICarRepository {
  @Override
  public Boolean any( String deviceId ) {
    Realm realm = Realm.getDefaultInstance();
    try {
      // Only existence matters here: findFirst stops at the first car for this device, and any
      // match gives true.
      Car car = realm.where( Car.class ).equalTo( "deviceId", deviceId ).findFirst();
      if ( car != null ) {
        return true;
      }
      return false;
    }
    finally {
      if ( ! realm.isClosed() ) {
        realm.close();
      }
    }
  }

  @Override
  public Boolean addAccelerationInfo( String carId, CarAccelerationInfo carAccelerationInfo ) throws SoldetiaRealmException {
    Realm realm = Realm.getDefaultInstance();
    try {
      // A transaction is begun on this instance before the inherited getById lookup. If no car
      // comes back, the transaction is cancelled and false is returned.
      realm.beginTransaction();
      Car car = super.getById( carId, Car.class );
      if ( car == null ) {
        realm.cancelTransaction();
        return false;
      }

      // Appends the record to the car's acceleration list, then writes the whole car back with
      // insertOrUpdate inside the same transaction.
      car.getCarAccelerationInfo().add( carAccelerationInfo );
      realm.insertOrUpdate( car );

      realm.commitTransaction();
      return true;
    } catch ( Exception e ) {
      realm.cancelTransaction();
      throw new SoldetiaRealmException( e.getMessage(), e );
    }
    finally {
      if ( ! realm.isClosed() ) {
        realm.close();
      }
    }
  }

  @Override
  public List<Car> getByDeviceId( String deviceId ) {
    Realm realm = Realm.getDefaultInstance();
    try {
      RealmResults<Car> carList = realm.where( Car.class ).equalTo( "deviceId", deviceId ).findAll();
      // Returns detached copies; a device with no cars gives an empty list.
      if ( carList == null ) {
        return null;
      }
      return realm.copyFromRealm( carList );
    }
    finally {
      if ( ! realm.isClosed() ) {
        realm.close();
      }
    }
  }

  @Override
  public Boolean deleteByDeviceId( String deviceId ) throws SoldetiaRealmException {
    Realm realm = Realm.getDefaultInstance();
    try {
      RealmResults<Car> carList = realm.where( Car.class ).equalTo( "deviceId", deviceId ).findAll();
      // An empty match returns false without opening a transaction.
      if ( carList == null || carList.isEmpty() ) {
        return false;
      }
      realm.beginTransaction();
      carList.deleteAllFromRealm();
      realm.commitTransaction();
      return true;
    } catch ( Exception e ) {
      if ( realm.isInTransaction() ) {
        realm.cancelTransaction();
      }
      throw new SoldetiaRealmException( e.getMessage(), e );
    }
    finally {
      if ( ! realm.isClosed() ) {
        realm.close();
      }
    }
  }

  @Override
  public Boolean deleteByCollectionId( List<String> id ) throws SoldetiaRealmException {
    Realm realm = Realm.getDefaultInstance();
    try {
      // Matches the cars' own id field. A null list throws inside the try and is rethrown as
      // SoldetiaRealmException.
      RealmResults<Car> car = realm.where( Car.class ).in( "id", id.toArray( new String[id.size()] ) ).findAll();
      // This follows the same pattern as deleteByDeviceId: it returns false when no id matched,
      // and otherwise removes all matching cars in one transaction.
      if ( car == null || car.isEmpty() ) {
        return false;
      }
      realm.beginTransaction();
      car.deleteAllFromRealm();
      realm.commitTransaction();
      return true;
    } catch ( Exception e ) {
      if ( realm.isInTransaction() ) {
        realm.cancelTransaction();
      }
      throw new SoldetiaRealmException( e.getMessage(), e );
    }
    finally {
      if ( ! realm.isClosed() ) {
        realm.close();
      }
    }
  }
}
