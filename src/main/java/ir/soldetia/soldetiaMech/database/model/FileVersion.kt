/*
 * Realm-stored name and version pair; each instance gets a random UUID id and a creation timestamp
 * at construction.
 */
package ir.soldetia.soldetiaMech.database.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Calendar
import java.util.Date
import java.util.UUID

open class FileVersion : RealmObject() {

    @PrimaryKey
    var id: String

    /**
     * Must be assigned before reading.
     */
    lateinit var name: String

    lateinit var version: String

    var logDate: Date

    var isSynced: Boolean = false

    init {
        id = UUID.randomUUID().toString()
        logDate = Calendar.getInstance().time
    }
}
