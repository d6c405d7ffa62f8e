// Stands in for Realm Java (io.realm), whose native library cannot load on the JVM: a list field of
// a model (values or links to other models).
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}
