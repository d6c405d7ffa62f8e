/*
 * Copies elements between plain Lists and RealmList in either direction, keeping order; both
 * methods share one name and the overload is chosen by argument type.
 */
package ir.soldetia.soldetiaMech.translator;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;

public class CollectionTranslator<T> {

    public RealmList<T> toRealmList(List<T> realmContracts) {
        RealmList<T> list = new RealmList<>();
        for (T item : realmContracts) {
            list.add(item);
        }
        return list;
    }

    public List<T> toRealmList(RealmList<T> realmContracts) {
        List<T> list = new ArrayList<>();
        for (T item : realmContracts) {
            list.add(item);
        }
        return list;
    }
}
