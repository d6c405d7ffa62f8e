/*
 * Realm-stored record of a device's global and local counters, optionally tied to a car id.
 */
package ir.soldetia.soldetiaMech.database.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Calendar
import java.util.Date

open class DeviceSetting : RealmObject() {
    /**
     * Lateinit: assign before first read or save.
     */
    @PrimaryKey
    lateinit var id: String

    var carId: String? = null

    var globalCounter: Long = 0

    var globalCounterUpdateDate: Long = 0

    var localCounter: Long = 0

    var logDate: Date

    var isSynced: Boolean = false

    init {
        logDate = Calendar.getInstance().time
    }
}
