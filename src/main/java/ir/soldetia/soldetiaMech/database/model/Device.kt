/*
 * Realm-stored device, keyed by a nullable id that has no default. It holds a serial and a type
 * id, and logDate is stamped with the creation time.
 */
package ir.soldetia.soldetiaMech.database.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

import java.util.Calendar
import java.util.Date

open class Device : RealmObject() {

    @PrimaryKey
    var id: String? = null

    lateinit var serial: String

    var name: String? = null

    lateinit var deviceTypeId: String

    var logDate: Date

    var isSynced: Boolean = false

    init {
        val calendar = Calendar.getInstance()
        logDate = calendar.time

    }
}
