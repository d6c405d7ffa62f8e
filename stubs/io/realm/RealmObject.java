// Stands in for Realm Java (io.realm), whose native library cannot load on the JVM: base class of
// the models. A managed object is the instance kept in the in-memory store itself.
package io.realm;

public abstract class RealmObject {
    /** The store holding this instance; null for detached (unmanaged) or deleted objects. */
    transient RealmStore store;

    public final void deleteFromRealm() {
        if (store == null)
            throw new IllegalStateException("Object malformed: missing object in Realm. Make sure to instantiate RealmObjects with Realm.createObject()");
        store.delete(this);
    }
}
