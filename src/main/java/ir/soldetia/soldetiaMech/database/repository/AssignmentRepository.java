/*
 * Looks up Assignment records by device and returns detached copies, so callers can keep using
 * them after the Realm instance is closed.
 */
package ir.soldetia.soldetiaMech.database.repository;

import io.realm.Realm;
import io.realm.RealmResults;

import ir.soldetia.soldetiaMech.database.model.Assignment;
import ir.soldetia.soldetiaMech.database.repository.contracts.IAssignmentRepository;

import java.util.List;

public class AssignmentRepository extends RepositoryBase<Assignment> implements IAssignmentRepository {
  @Override
  public List<Assignment> getByDeviceId( String deviceId ) {
    Realm realm = Realm.getDefaultInstance();
    RealmResults<Assignment> assignmentList = realm.where( Assignment.class ).equalTo( "deviceId", deviceId ).findAll();
    // When no assignment matches, this returns null rather than an empty list, so callers must
    // null-check the result; the Realm is closed on both return paths.
    if ( assignmentList == null || assignmentList.size() == 0 ) {
      realm.close();
      return null;
    }
    List<Assignment> copies = realm.copyFromRealm( assignmentList );
    realm.close();
    return copies;
  }
}
