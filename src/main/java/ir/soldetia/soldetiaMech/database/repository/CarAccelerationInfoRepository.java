/*
 * Reads acceleration records for one car, for one car at a target speed, or for a set of cars.
 * Each query opens the default Realm in try-with-resources. The matches are copied out with
 * copyFromRealm before the instance closes, so callers receive detached objects.
 */
package ir.soldetia.soldetiaMech.database.repository;

import io.realm.Realm;
import io.realm.RealmResults;

import ir.soldetia.soldetiaMech.database.exceptions.SoldetiaRealmException;
import ir.soldetia.soldetiaMech.database.model.CarAccelerationInfo;
import ir.soldetia.soldetiaMech.database.repository.contracts.ICarAccelerationInfoRepository;

import java.util.List;

public class CarAccelerationInfoRepository extends RepositoryBase<CarAccelerationInfo> implements ICarAccelerationInfoRepository {
  @Override
  public List<CarAccelerationInfo> getByCarId( String carId ) {
    // The try-with-resources closes the Realm only after copyFromRealm has run. The returned list
    // therefore stays usable, while the managed results become invalid.
    try ( Realm realm = Realm.getDefaultInstance() ) {

    RealmResults<CarAccelerationInfo> carAccelerationInfoList = realm
        .where( CarAccelerationInfo.class )
        .equalTo( "carId", carId )
        .findAll();

    if ( carAccelerationInfoList == null ) {
      return null;
    }

    return realm.copyFromRealm( carAccelerationInfoList );
    }
  }

  @Override
  public List<CarAccelerationInfo> getByCarId( String carId, short toSpeed ) {
    try ( Realm realm = Realm.getDefaultInstance() ) {

    // Both filters must match, e.g. carId "c1" with toSpeed 100 keeps only those records of c1
    // whose toSpeed is 100.
    RealmResults<CarAccelerationInfo> carAccelerationInfoList = realm
        .where( CarAccelerationInfo.class )
        .equalTo( "carId", carId )
        .equalTo( "toSpeed", toSpeed )
        .findAll();

    if ( carAccelerationInfoList == null ) {
      return null;
    }

    return realm.copyFromRealm( carAccelerationInfoList );
    }
  }

  @Override
  public List<CarAccelerationInfo> getByCollectionId( List<String> carIdList ) {
    try ( Realm realm = Realm.getDefaultInstance() ) {

    // The list is converted to an array for Realm's in-filter, so a record matches when its carId
    // equals any element. A null list throws NullPointerException before the query runs.
    RealmResults<CarAccelerationInfo> carAccelerationInfoList = realm
        .where( CarAccelerationInfo.class )
        .in( "carId", carIdList.toArray( new String[0] ) )
        .findAll();

    if ( carAccelerationInfoList == null ) {
      return null;
    }

    return realm.copyFromRealm( carAccelerationInfoList );
    }
  }

  @Override
  public boolean deleteByCollectionId( List<String> carIdList ) throws SoldetiaRealmException {
    return false;
  }
}
