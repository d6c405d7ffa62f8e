/*
 * Realm-stored record of one parameter value at a timestamp, linked to a trip by tripId. Each new
 * instance gets a random UUID as its primary key and its creation time as logDate.
 */
package ir.soldetia.soldetiaMech.database.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

import java.util.Calendar
import java.util.Date
import java.util.UUID

open class CarTripInfo : RealmObject() {
    lateinit var tripId: String

    lateinit var parameterId: String

    var serial: String? = null

    var ecuId: String? = null

    var value: Double = 0.0

    var timeStamp: Long = 0L

    var isSynced: Boolean = false

    @PrimaryKey
    var id: String

    var logDate: Date

    init {
        id = UUID.randomUUID().toString()
        val calendar = Calendar.getInstance()
        logDate = calendar.time
    }
}
