/*
 * Reads devices either by a set of serial numbers or all of them ordered by log date, newest
 * first. Results are copies detached from the default Realm, which is closed in finally if still
 * open.
 */
package ir.soldetia.soldetiaMech.database.repository;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import ir.soldetia.soldetiaMech.database.model.Device;
import ir.soldetia.soldetiaMech.database.repository.contracts.IDeviceRepository;

import java.util.List;

public class DeviceRepository extends RepositoryBase<Device> implements IDeviceRepository {
  @Override
  public List<Device> getByCollectionSerial( String[] serialNumberList ) {
    Realm realm = Realm.getDefaultInstance();
    try {
      // A device matches when its serial equals any element of the array.
      RealmResults<Device> deviceList = realm.where( Device.class ).in( "serial", serialNumberList ).findAll();
      if ( deviceList == null ) {
        return null;
      }
      return realm.copyFromRealm( deviceList );
    }
    finally {
      if ( ! realm.isClosed() ) {
        realm.close();
      }
    }
  }

  @Override
  public List<Device> getAll( Class<Device> deviceClass ) {
    Realm realm = Realm.getDefaultInstance();
    try {
      // Queries the class passed in and sorts by logDate descending, so the most recent log date
      // comes first.
      RealmResults<Device> deviceList = realm.where( deviceClass ).sort( "logDate", Sort.DESCENDING ).findAll();
      if ( deviceList == null ) {
        return null;
      }
      return realm.copyFromRealm( deviceList );
    }
    finally {
      if ( ! realm.isClosed() ) {
        realm.close();
      }
    }
  }
}
