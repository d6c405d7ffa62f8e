/*
 * Queries and deletes car health snapshots, which are stored per car with a timestamp. Readers
 * open the default Realm, copy the matching records out and close the Realm in finally, so results
 * are detached objects. The latest snapshot is found in two ways: by taking the last of the
 * timestamp-sorted results, or by reading the maximum timestamp and fetching every record that
 * shares it, which can return several. Deleting a snapshot also removes its CarHealthInfoItem
 * rows, linked by carHealthInfoId, within one transaction.
 */
package ir.soldetia.soldetiaMech.database.repository;

import io.realm.Realm;
import io.realm.RealmResults;

import ir.soldetia.soldetiaMech.database.exceptions.SoldetiaRealmException;
import ir.soldetia.soldetiaMech.database.model.CarHealthInfo;
import ir.soldetia.soldetiaMech.database.model.CarHealthInfoItem;
import ir.soldetia.soldetiaMech.database.repository.contracts.ICarHealthInfoRepository;

import java.util.List;

public class CarHealthInfoRepository extends RepositoryBase<CarHealthInfo> implements ICarHealthInfoRepository {
  @Override
  public List<CarHealthInfo> getByCarId( String carId ) {
    Realm realm = Realm.getDefaultInstance();
    try {
      // Returns an empty list when no record matches, unlike the two latest-snapshot methods,
      // which return null in that case.
      RealmResults<CarHealthInfo> carHealthInfoList = realm
          .where( CarHealthInfo.class )
          .equalTo( "carId", carId )
          .findAll();

      return realm.copyFromRealm( carHealthInfoList );
    } finally {
      realm.close();
    }
  }

  @Override
  public CarHealthInfo getLastByCarId( String carId ) {
    Realm realm = Realm.getDefaultInstance();
    try {
      RealmResults<CarHealthInfo> carHealthInfoList = realm
          .where( CarHealthInfo.class )
          .equalTo( "carId", carId )
          .sort( "timestamp" )
          .findAll();

      if ( carHealthInfoList == null || carHealthInfoList.size() == 0 ) {
        return null;
      }

      // Results are sorted by timestamp, so last() is the newest record;
      // getAllLastByCarId also selects by timestamp.
      CarHealthInfo carHealthInfo = carHealthInfoList.last();

      if ( carHealthInfo == null ) {
        return null;
      }

      return realm.copyFromRealm( carHealthInfo );
    } finally {
      realm.close();
    }
  }

  @Override
  public List<CarHealthInfo> getAllLastByCarId( String carId ) {
    Realm realm = Realm.getDefaultInstance();

    try {
      // max yields null when the car has no records at all, which triggers the first null exit
      // below.
      Number maxTimestamp = realm
          .where( CarHealthInfo.class )
          .equalTo( "carId", carId )
          .max( "timestamp" );

      if ( maxTimestamp == null ) {
        return null;
      }

      long maxTimestampLong = maxTimestamp.longValue();

      // A negative maximum is treated as no usable snapshot, e.g. a max of -1 returns null instead
      // of running the second query.
      if ( maxTimestampLong < 0 ) {
        return null;
      }

      // Matching on the exact maximum returns every record stamped at that instant, e.g. two
      // records both at timestamp 500 come back together.
      RealmResults<CarHealthInfo> carHealthInfoList = realm
          .where( CarHealthInfo.class )
          .equalTo( "carId", carId )
          .equalTo( "timestamp", maxTimestampLong )
          .findAll();

      if ( carHealthInfoList == null || carHealthInfoList.size() == 0 ) {
        return null;
      }

      return realm.copyFromRealm( carHealthInfoList );
    } finally {
      realm.close();
    }
  }

  @Override
  public Boolean delete( String id ) throws SoldetiaRealmException {
    Realm realm = Realm.getDefaultInstance();

    try {
      CarHealthInfo carHealthInfo = realm
          .where( CarHealthInfo.class )
          .equalTo( "id", id )
          .findFirst();

      if ( carHealthInfo == null ) {
        return false;
      }

      // The items are queried before the transaction opens. The parent and its items are then
      // deleted inside one transaction, so they are removed together or, on failure, neither is
      // removed.
      RealmResults<CarHealthInfoItem> carHealthInfoItems = realm
          .where( CarHealthInfoItem.class )
          .equalTo( "carHealthInfoId", id )
          .findAll();

      realm.beginTransaction();

      carHealthInfo.deleteFromRealm();

      if ( carHealthInfoItems != null ) {
        carHealthInfoItems.deleteAllFromRealm();
      }
      realm.commitTransaction();
      return true;
    } catch ( Exception e ) {
      // Rolls back a partially applied delete before the failure is wrapped in
      // SoldetiaRealmException.
      if ( realm.isInTransaction() ) {
        realm.cancelTransaction();
      }
      throw new SoldetiaRealmException( e.getMessage(), e );
    } finally {
      realm.close();
    }
  }
}
