/*
 * Adds to the generic repository a bulk delete of every UserRole for a given user id. It follows
 * the same pattern as RepositoryBase: open the default Realm, run one transaction, cancel it on
 * error and close the Realm.
 */
package ir.soldetia.soldetiaMech.database.repository;

import io.realm.Realm;
import io.realm.RealmResults;

import ir.soldetia.soldetiaMech.database.exceptions.SoldetiaRealmException;
import ir.soldetia.soldetiaMech.database.model.UserRole;
import ir.soldetia.soldetiaMech.database.repository.contracts.IUserRoleRepository;

public class UserRoleRepository extends RepositoryBase<UserRole> implements IUserRoleRepository {
    /**
     * Returns false without opening a transaction when the user has no role rows. Otherwise it
     * deletes all of them at once and returns true.
     */
    @Override
    public Boolean deleteByUserId(String userId) throws SoldetiaRealmException {
        Realm realm = Realm.getDefaultInstance();

        try {
            RealmResults<UserRole> userRoles = realm.where(UserRole.class).equalTo("userId", userId).findAll();
            if (userRoles == null || userRoles.size() == 0)
                return false;

            realm.beginTransaction();
            userRoles.deleteAllFromRealm();
            realm.commitTransaction();
            return true;
        } catch (Exception e) {
            if (realm.isInTransaction())
                realm.cancelTransaction();
            throw new SoldetiaRealmException(e.getMessage(), e);
        } finally {
            // The Realm is closed only while it is still open, on every exit path.
            if (!realm.isClosed())
                realm.close();
        }
    }
}
