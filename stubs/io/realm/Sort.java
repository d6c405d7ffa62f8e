// Stands in for Realm Java (io.realm), whose native library cannot load on the JVM.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
