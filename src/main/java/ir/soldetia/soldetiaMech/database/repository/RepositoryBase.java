/*
 * Generic Realm repository implementing IRepository for any RealmObject type. Every method opens
 * the default Realm instance and closes it before returning, so no Realm handle outlives a call.
 * Writes run in one transaction each and turn any failure into a SoldetiaRealmException after
 * rolling back. Reads return detached copies made with copyFromRealm, so callers can use them
 * after the Realm is closed. Queries address the fields "id" and "isSynced" by name, so T must
 * declare those fields for the methods that use them.
 */
package ir.soldetia.soldetiaMech.database.repository;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import ir.soldetia.soldetiaMech.database.exceptions.SoldetiaRealmException;
import ir.soldetia.soldetiaMech.database.repository.contracts.IRepository;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RepositoryBase<T extends RealmObject> implements IRepository<T> {
    /**
     * Writes obj in its own transaction. Realm's insertOrUpdate replaces an existing row with the
     * same primary key or adds a new one. The method returns true after the commit, and every
     * failure is thrown as SoldetiaRealmException, so it never returns false.
     */
    @Override
    public Boolean insertOrUpdate(T obj) throws SoldetiaRealmException {
        Realm realm = Realm.getDefaultInstance();

        try {
            realm.beginTransaction();
            realm.insertOrUpdate(obj);
            realm.commitTransaction();
            return true;
        } catch (Exception e) {
            realm.cancelTransaction();
            throw new SoldetiaRealmException(e.getMessage(), e);
        } finally {
            // Closing in finally releases the instance taken from getDefaultInstance on the
            // success path and on the throw path alike.
            realm.close();
        }
    }

    /**
     * The whole list goes into one transaction, so either every element is committed or none is.
     */
    @Override
    public Boolean insertOrUpdate(List<T> objList) throws SoldetiaRealmException {
        Realm realm = Realm.getDefaultInstance();

        try {
            realm.beginTransaction();
            realm.insertOrUpdate(objList);
            realm.commitTransaction();
            return true;
        } catch (Exception e) {
            realm.cancelTransaction();
            throw new SoldetiaRealmException(e.getMessage(), e);
        } finally {
            realm.close();
        }
    }

    /**
     * Has the same effect as the list overload but makes one insertOrUpdate call per element,
     * still inside a single transaction. An empty list commits an empty transaction and returns
     * true.
     */
    @Override
    public Boolean saveAll(List<T> objList) throws SoldetiaRealmException {
        Realm realm = Realm.getDefaultInstance();

        try {
            realm.beginTransaction();
            for (T obj : objList)
                realm.insertOrUpdate(obj);
            realm.commitTransaction();
            return true;
        } catch (Exception e) {
            realm.cancelTransaction();
            throw new SoldetiaRealmException(e.getMessage(), e);
        } finally {
            realm.close();
        }
    }

    @Override
    public Boolean delete(String id, Class<T> type) throws SoldetiaRealmException {
        Realm realm = Realm.getDefaultInstance();

        try {
            // The lookup runs before any transaction is opened. When no row has this id the method
            // returns false and writes nothing.
            T obj = realm.where(type).equalTo("id", id).findFirst();
            if (obj == null) return false;
            realm.beginTransaction();
            obj.deleteFromRealm();
            realm.commitTransaction();
            return true;
        } catch (Exception e) {
            // A failure can happen before beginTransaction, for example in the query, and then
            // there is no transaction to cancel.
            if (realm.isInTransaction())
                realm.cancelTransaction();
            throw new SoldetiaRealmException(e.getMessage(), e);
        } finally {
            realm.close();
        }

    }

    /**
     * Returns false when the type has no rows. Otherwise it removes all of them in one transaction
     * and returns true.
     */
    @Override
    public Boolean deleteAll(Class<T> type) throws SoldetiaRealmException {
        Realm realm = Realm.getDefaultInstance();

        try {
            RealmResults<T> objList = realm.where(type).findAll();
            if (objList == null || objList.isEmpty())
                return false;

            realm.beginTransaction();
            objList.deleteAllFromRealm();
            realm.commitTransaction();
            return true;
        } catch (Exception e) {
            if (realm.isInTransaction())
                realm.cancelTransaction();
            throw new SoldetiaRealmException(e.getMessage(), e);
        } finally {
            realm.close();
        }
    }

    /**
     * Deletes every row whose id is NOT in ids, so ids names the rows to keep. A null or empty ids
     * deletes all rows. Example: with rows a, b and c, ids {"a"} deletes b and c and returns true,
     * while ids {"a","b","c"} matches nothing and returns false.
     */
    @Override
    public Boolean deleteAll(Class<T> type, String[] ids) throws SoldetiaRealmException {
        Realm realm = Realm.getDefaultInstance();

        try {
            RealmQuery<T> objQuery = realm.where(type);
            if (ids != null && ids.length > 0) {
                objQuery = objQuery.not().in("id", ids);
            }
            RealmResults<T> objList = objQuery.findAll();

            if (objList == null || objList.isEmpty())
                return false;

            realm.beginTransaction();
            objList.deleteAllFromRealm();
            realm.commitTransaction();
            return true;
        } catch (Exception e) {
            if (realm.isInTransaction())
                realm.cancelTransaction();

            throw new SoldetiaRealmException(e.getMessage(), e);
        } finally {
            realm.close();
        }
    }

    @Override
    public T getById(String id, Class<T> type) {
        // Try-with-resources closes the Realm. The copy keeps the returned object readable after
        // that close, and null means no row has this id.
        try (Realm realm = Realm.getDefaultInstance()) {

            T obj = realm.where(type).equalTo("id", id).findFirst();

            if (obj == null)
                return null;

            return realm.copyFromRealm(obj);
        }
    }

    @Override
    public List<T> getAll(Class<T> type) {
        try (Realm realm = Realm.getDefaultInstance()) {

            RealmResults<T> objList = realm.where(type).findAll();

            if (objList == null)
                return null;

            return realm.copyFromRealm(objList);
        }
    }

    @Override
    public List<T> getAllToSync(Class<T> type) {
        try (Realm realm = Realm.getDefaultInstance()) {

            // Selects only rows whose boolean field isSynced is false.
            RealmResults<T> objList = realm.where(type).equalTo("isSynced", false).findAll();

            if (objList == null)
                return null;

            return realm.copyFromRealm(objList);
        }
    }

    @Override
    public List<T> getAllToSync(Class<T> type, String[] ids) {
        try (Realm realm = Realm.getDefaultInstance()) {

            // Selects rows whose id is in ids and does not check isSynced.
            RealmResults<T> objList = realm.where(type).in("id", ids).findAll();

            if (objList == null)
                return null;

            return realm.copyFromRealm(objList);
        }
    }

    @Override
    public long getLength(Class<T> type) {
        try (Realm realm = Realm.getDefaultInstance()) {

            // Counts matching rows in the database without copying them.
            return realm.where(type).count();
        }
    }

    @Override
    public T firstOrDefault(Class<T> type) {
        try (Realm realm = Realm.getDefaultInstance()) {

            // No sort is applied, so this returns the first row Realm yields, or null when the
            // type is empty.
            T obj = realm.where(type).findFirst();

            if (obj == null)
                return null;

            return realm.copyFromRealm(obj);
        }
    }

    @Override
    public Number getMax(Class<T> type, HashMap<String, String> stringFilters, HashMap<String, Long> intFilters, String fieldName) {
        try (Realm realm = Realm.getDefaultInstance()) {

            // Each filter adds another equalTo, so all filters must match. Example: stringFilters
            // {"carId":"c1"} and intFilters {"no":3} keep only rows with carId c1 and no 3, and
            // max then runs over fieldName within those rows. The result is null when no row
            // matches.
            RealmQuery<T> realmQuery = realm.where(type);
            if (stringFilters != null)
                for (Map.Entry<String, String> entry : stringFilters.entrySet())
                    realmQuery = realmQuery.equalTo(entry.getKey(), entry.getValue());

            if (intFilters != null)
                for (Map.Entry<String, Long> entry : intFilters.entrySet())
                    realmQuery = realmQuery.equalTo(entry.getKey(), entry.getValue());

            return realmQuery.max(fieldName);
        }
    }
}
