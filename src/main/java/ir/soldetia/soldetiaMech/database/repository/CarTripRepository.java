/*
 * Reads a car's trips ordered by number, the trips of several cars, a car's latest trip, or one
 * trip by car and number. Results come back as copies detached from the default Realm, or null
 * where nothing was found. Deleting a trip by id also deletes the CarTripInfo rows whose tripId
 * equals that id. Both deletions run inside one transaction, which is cancelled if an exception
 * occurs.
 */
package ir.soldetia.soldetiaMech.database.repository;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import ir.soldetia.soldetiaMech.database.exceptions.SoldetiaRealmException;
import ir.soldetia.soldetiaMech.database.model.CarTrip;
import ir.soldetia.soldetiaMech.database.model.CarTripInfo;
import ir.soldetia.soldetiaMech.database.repository.contracts.ICarTripRepository;

import java.util.List;

public class CarTripRepository extends RepositoryBase<CarTrip> implements ICarTripRepository {
  @Override
  public List<CarTrip> getByCarId( String carId ) {
    Realm realm = Realm.getDefaultInstance();
    try {
      // Sorts ascending by no, so the first element is the lowest-numbered trip, e.g. trips 1, 2
      // and 3 arrive in that order.
      RealmResults<CarTrip> carTripList = realm
          .where( CarTrip.class )
          .equalTo( "carId", carId )
          .sort( "no" )
          .findAll();
      return realm.copyFromRealm( carTripList );
    } finally {
      realm.close();
    }
  }

  @Override
  public List<CarTrip> getByCollectionId( List<String> carIdList ) {
    Realm realm = Realm.getDefaultInstance();
    try {
      RealmResults<CarTrip> carTripList = realm
          .where( CarTrip.class )
          .in( "carId", carIdList.toArray( new String[0] ) )
          .findAll();

      if ( carTripList == null ) {
        return null;
      }

      return realm.copyFromRealm( carTripList );
    } finally {
      realm.close();
    }
  }

  @Override
  public CarTrip getLastByCarId( String carId ) {
    Realm realm = Realm.getDefaultInstance();
    try {
      // Sorting descending by no and taking the first result gives the highest trip number, e.g.
      // from trips 1, 2 and 5 it returns trip 5.
      CarTrip lastCarTrip = realm.where( CarTrip.class ).equalTo( "carId", carId ).sort( "no", Sort.DESCENDING ).findFirst();
      if ( lastCarTrip == null ) {
        return null;
      }
      return realm.copyFromRealm( lastCarTrip );
    } finally {
      realm.close();
    }
  }

  @Override
  public CarTrip getByCarIdAndNo( String carId, Integer no ) {
    Realm realm = Realm.getDefaultInstance();

    try {
      // Uses findFirst, so if several trips share the same car and number, only the first match is
      // returned.
      CarTrip carTrip = realm
          .where( CarTrip.class )
          .equalTo( "carId", carId )
          .equalTo( "no", no )
          .findFirst();

      if ( carTrip == null ) {
        return null;
      }

      return realm.copyFromRealm( carTrip );
    } finally {
      realm.close();
    }
  }

  @Override
  public Boolean delete( String id ) throws SoldetiaRealmException {
    Realm realm = Realm.getDefaultInstance();

    try {
      CarTrip carTrip = realm
          .where( CarTrip.class )
          .equalTo( "id", id )
          .findFirst();

      if ( carTrip == null ) {
        return false;
      }

      // The detail rows are looked up before the transaction begins. The trip and its rows are
      // then removed together, so on success no detail rows remain for that trip id.
      RealmResults<CarTripInfo> carTripInfoList = realm
          .where( CarTripInfo.class )
          .equalTo( "tripId", id )
          .findAll();

      realm.beginTransaction();

      carTrip.deleteFromRealm();

      if ( carTripInfoList != null ) {
        carTripInfoList.deleteAllFromRealm();
      }
      realm.commitTransaction();
      return true;
    } catch ( Exception e ) {
      if ( realm.isInTransaction() ) {
        realm.cancelTransaction();
      }
      throw new SoldetiaRealmException( e.getMessage(), e );
    } finally {
      realm.close();
    }
  }

  @Override
  public boolean deleteByCollectionId( List<String> carIdList ) throws SoldetiaRealmException {

    return false;
  }
}
