/*
 * Realm-stored code and name pair with a random UUID id and creation timestamp.
 */
package ir.soldetia.soldetiaMech.database.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Calendar
import java.util.Date
import java.util.UUID

open class Parameter : RealmObject {

    @PrimaryKey
    var id: String

    var code: String

    var name: String

    var logDate: Date

    var isSynced: Boolean = false

    /**
     * No-arg constructor, which Realm needs, fills every field so none is left uninitialized; code
     * and name start empty.
     */
    constructor() : super() {
        this.id = UUID.randomUUID().toString()
        this.code = ""
        this.name = ""
        logDate = Calendar.getInstance().time
    }

    constructor(code: String, name: String) : this() {
        this.code = code
        this.name = name
    }
}
