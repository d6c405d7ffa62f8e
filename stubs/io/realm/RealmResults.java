// Stands in for Realm Java (io.realm), whose native library cannot load on the JVM: the managed
// objects a query matched, in query order.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends ArrayList<E> {
    RealmResults(List<E> rows) {
        super(rows);
    }

    public E last() {
        if (isEmpty())
            throw new IndexOutOfBoundsException("No results were found.");
        return get(size() - 1);
    }

    public boolean deleteAllFromRealm() {
        if (isEmpty())
            return false;
        for (E row : this)
            if (row.store != null) // rows deleted meanwhile are gone from live results
                row.deleteFromRealm();
        clear();
        return true;
    }
}
