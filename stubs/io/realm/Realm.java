// Stands in for Realm Java (io.realm), whose native library cannot load on the JVM: an in-memory
// database. As in Realm, instances are cached per thread and configuration and counted (close()
// ends one use), write transactions are serialised across threads, and cancelTransaction() undoes
// the inserts, updates and deletes made since beginTransaction().
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps Realm's per-thread caching and reference counting. Unlike Realm, it never checks that an
 * instance is used on the thread that opened it. A Realm handed to another thread therefore works
 * here, where Realm would throw IllegalStateException.
 */
public class Realm implements Closeable {
    private static File filesDir;
    private static RealmConfiguration defaultConfiguration;
    private static final Map<String, RealmStore> STORES = new HashMap<>();
    private static final ThreadLocal<Map<String, Realm>> OPEN = ThreadLocal.withInitial(HashMap::new);

    private final RealmConfiguration configuration;
    private final RealmStore store;
    private int references = 1;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm(RealmConfiguration configuration, RealmStore store) {
        this.configuration = configuration;
        this.store = store;
    }

    /**
     * Only records the files directory. Realm.init also sets a default configuration, but this
     * does not, so getDefaultInstance keeps throwing until setDefaultConfiguration is called.
     */
    public static synchronized void init(Context context) {
        filesDir = context.getFilesDir();
    }

    static synchronized File filesDir() {
        return filesDir;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null)
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null)
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        RealmConfiguration configuration = defaultConfiguration;
        Realm realm = OPEN.get().get(configuration.path);
        if (realm != null) {
            realm.references++;
            return realm;
        }
        RealmStore store = STORES.get(configuration.path);
        boolean created = store == null;
        if (created)
            STORES.put(configuration.path, store = new RealmStore());
        realm = new Realm(configuration, store);
        OPEN.get().put(configuration.path, realm);
        if (created && configuration.initialData != null) {
            realm.beginTransaction();
            try {
                configuration.initialData.execute(realm);
                realm.commitTransaction();
            } catch (RuntimeException e) {
                realm.cancelTransaction();
                realm.close();
                throw e;
            }
        }
        return realm;
    }

    private void checkIfValid() {
        if (references == 0)
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
    }

    private void checkInTransaction() {
        checkIfValid();
        if (!isInTransaction())
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return new RealmQuery<>(store, clazz);
    }

    public void beginTransaction() {
        checkIfValid();
        if (isInTransaction())
            throw new IllegalStateException("The Realm is already in a write transaction in " + configuration.path);
        store.begin();
    }

    public void commitTransaction() {
        checkInTransaction();
        store.commit();
    }

    public void cancelTransaction() {
        checkIfValid();
        if (!isInTransaction())
            throw new IllegalStateException("Can't cancel a non-existing write transaction");
        store.cancel();
    }

    public boolean isInTransaction() {
        return store.writeLock.isHeldByCurrentThread();
    }

    /** Stores a detached copy of the object and of the objects it links to, keyed by primary key. */
    public void insertOrUpdate(RealmObject object) {
        checkInTransaction();
        store.put(object, new IdentityHashMap<>());
    }

    public void insertOrUpdate(Collection<? extends RealmObject> objects) {
        checkInTransaction();
        Map<Object, Object> seen = new IdentityHashMap<>();
        for (RealmObject object : objects)
            store.put(object, seen);
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyFromRealm(E realmObject) {
        checkIfValid();
        checkManaged(realmObject);
        return (E) store.detach(realmObject, new IdentityHashMap<>());
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> realmObjects) {
        checkIfValid();
        Map<Object, Object> seen = new IdentityHashMap<>();
        List<E> copies = new ArrayList<>();
        for (E realmObject : realmObjects) {
            checkManaged(realmObject);
            copies.add((E) store.detach(realmObject, seen));
        }
        return copies;
    }

    private void checkManaged(RealmObject realmObject) {
        if (realmObject == null)
            throw new IllegalArgumentException("Null objects cannot be copied from Realm.");
        if (realmObject.store != store)
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
    }

    /**
     * Writes a text dump through RealmStore.writeTo, not a Realm file that Realm could open again.
     */
    public void writeCopyTo(File destination) {
        checkIfValid();
        if (destination.exists())
            throw new IllegalArgumentException("File at path '" + destination + "' already exists");
        store.writeTo(destination);
    }

    public boolean isClosed() {
        return references == 0;
    }

    public void close() {
        if (references == 0 || --references > 0)
            return;
        if (isInTransaction())
            store.cancel();
        OPEN.get().remove(configuration.path, this);
    }
}
