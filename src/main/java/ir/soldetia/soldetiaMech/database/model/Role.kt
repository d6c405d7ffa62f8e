/*
 * Realm-stored role; every constructor parameter defaults to null, which also gives the no-arg
 * constructor Realm needs.
 */
package ir.soldetia.soldetiaMech.database.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class Role(id: String? = null,
                name: String? = null,
                latinName: String? = null) : RealmObject() {

    @PrimaryKey
    var id: String? = id

    var name: String? = name

    var latinName: String? = latinName
}
