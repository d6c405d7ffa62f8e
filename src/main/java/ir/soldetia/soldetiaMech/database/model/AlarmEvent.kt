/*
 * Realm-stored alarm record keyed by a random UUID string, with a sync flag that starts false.
 */
package ir.soldetia.soldetiaMech.database.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

import java.util.Calendar
import java.util.Date
import java.util.UUID

open class AlarmEvent : RealmObject() {

    // Realm uses the property names below as column names
    @PrimaryKey
    var id: String = UUID.randomUUID().toString()

    /**
     * As a lateinit property, reading this before it is assigned throws an exception.
     */
    lateinit var serial: String

    lateinit var tripId: String

    var alarmId: Short = 0

    var timestamp: Long = 0

    /**
     * Defaults to the wall-clock time at which the instance was constructed.
     */
    var logDate: Date = Calendar.getInstance().time

    var isSynced: Boolean = false
}
