/*
 * Reads the ECU records of a car as detached copies. It also deletes those records together with
 * the system info and ECU info objects they reference. The delete first gathers the referenced ids
 * and queries BaseModel for them. It then removes both sets in one transaction, which is cancelled
 * and wrapped in SoldetiaRealmException on failure.
 */
package ir.soldetia.soldetiaMech.database.repository;

import io.realm.Realm;
import io.realm.RealmResults;

import ir.soldetia.soldetiaMech.database.exceptions.SoldetiaRealmException;
import ir.soldetia.soldetiaMech.database.model.BaseModel;
import ir.soldetia.soldetiaMech.database.model.Ecu;
import ir.soldetia.soldetiaMech.database.repository.contracts.IEcuRepository;

import java.util.ArrayList;
import java.util.List;

public class EcuRepository extends RepositoryBase<Ecu> implements IEcuRepository {
  @Override
  public List<Ecu> getByCarId( String carId ) {
    Realm realm = Realm.getDefaultInstance();
    try {
      RealmResults<Ecu> ecuList = realm.where( Ecu.class )
          .equalTo( "carId", carId )
          .findAll();

      if ( ecuList == null ) {
        return null;
      }

      return realm.copyFromRealm( ecuList );
    } finally {
      realm.close();
    }
  }

  @Override
  public Boolean deleteByCarId( String carId ) throws SoldetiaRealmException {
    Realm realm = Realm.getDefaultInstance();
    try {
      RealmResults<Ecu> ecuList = realm
          .where( Ecu.class )
          .equalTo( "carId", carId )
          .findAll();

      // Collect the distinct ids of the system info and ECU info children
      List<String> ids = new ArrayList<>();
      // Each ECU contributes two ids, and contains() keeps repeats out of the list. For example,
      // two ECUs that share one system info add it only once, giving three ids.
      for ( Ecu e : ecuList ) {
        String systemInfoId = e.getSystemInfo().getId();
        String ecuInfoId = e.getEcuInfo().getId();
        if ( ! ids.contains( systemInfoId ) ) {
          ids.add( systemInfoId );
        }
        if ( ! ids.contains( ecuInfoId ) ) {
          ids.add( ecuInfoId );
        }
      }

      // The children are matched by id alone and are queried before the transaction begins.
      RealmResults<BaseModel> childrenList = realm
          .where( BaseModel.class )
          .in( "id", ids.toArray( new String[0] ) )
          .findAll();

      if ( ecuList == null ) {
        return false;
      }

      realm.beginTransaction();

      // The ECUs are deleted before their children within the same transaction; nothing is
      // persisted until commit.
      ecuList.deleteAllFromRealm();

      if ( childrenList != null ) {
        childrenList.deleteAllFromRealm();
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
}
