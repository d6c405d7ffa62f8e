/*
 * Deletes trip detail rows, selected either by car and trip number or by trip id, and reads the
 * rows of one trip as detached copies. Both deletes remove every match in one transaction and
 * cancel it if an exception escapes after it began, rethrowing as SoldetiaRealmException. The
 * final true is returned whenever the try block completes, including when no row matched.
 */
package ir.soldetia.soldetiaMech.database.repository;

import io.realm.Realm;
import io.realm.RealmResults;

import ir.soldetia.soldetiaMech.database.exceptions.SoldetiaRealmException;
import ir.soldetia.soldetiaMech.database.model.CarTripInfo;
import ir.soldetia.soldetiaMech.database.repository.contracts.ICarTripInfoRepository;

import java.util.List;

public class CarTripInfoRepository extends RepositoryBase<CarTripInfo> implements ICarTripInfoRepository {
  @Override
  public Boolean deleteByCarIdAndNo( String carId, int no ) throws SoldetiaRealmException {
    Realm realm = Realm.getDefaultInstance();
    try {
      // Both conditions must hold, e.g. carId "c1" with no 3 deletes only the rows of c1 that are
      // numbered 3.
      RealmResults<CarTripInfo> carTripInfoList = realm
          .where( CarTripInfo.class )
          .equalTo( "carId", carId )
          .equalTo( "no", no )
          .findAll();
      if ( carTripInfoList == null ) {
        return false;
      }
      realm.beginTransaction();
      carTripInfoList.deleteAllFromRealm();
      realm.commitTransaction();
    } catch ( Exception e ) {
      if ( realm.isInTransaction() ) {
        realm.cancelTransaction();
      }
      throw new SoldetiaRealmException( e.getMessage(), e );
    } finally {
      realm.close();
    }
    // Placed after finally, so it runs only when the try block finished without returning or
    // throwing.
    return true;
  }

  @Override
  public Boolean deleteByTripId( String tripId ) throws SoldetiaRealmException {
    Realm realm = Realm.getDefaultInstance();
    try {
      RealmResults<CarTripInfo> carTripInfoList = realm
          .where( CarTripInfo.class )
          .equalTo( "tripId", tripId )
          .findAll();
      if ( carTripInfoList == null ) {
        return false;
      }
      realm.beginTransaction();
      carTripInfoList.deleteAllFromRealm();
      realm.commitTransaction();
    } catch ( Exception e ) {
      if ( realm.isInTransaction() ) {
        realm.cancelTransaction();
      }
      throw new SoldetiaRealmException( e.getMessage(), e );
    } finally {
      realm.close();
    }
    return true;
  }

  @Override
  public List<CarTripInfo> getByTripId( String tripId ) {
    Realm realm = Realm.getDefaultInstance();
    try {
      // The copies are taken before finally closes the Realm; an unknown trip gives an empty list.
      RealmResults<CarTripInfo> tripInfos = realm.where( CarTripInfo.class ).equalTo( "tripId", tripId ).findAll();
      return realm.copyFromRealm( tripInfos );
    } finally {
      realm.close();
    }
  }
}
