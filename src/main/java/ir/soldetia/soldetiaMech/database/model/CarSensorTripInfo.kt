/*
 * Realm record of one location sample in a trip, linked by tripId, with a random UUID key and
 * logDate set at construction.
 */
package ir.soldetia.soldetiaMech.database.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Calendar
import java.util.Date
import java.util.UUID

open class CarSensorTripInfo() : RealmObject() {
    @PrimaryKey
    var id: String
    open var tripId: String? = null
    var logDate: Date
    /**
     * The coordinates default to 0.0 rather than null, so an unset point reads the same as a real
     * 0,0 reading.
     */
    open var longitude: Double = 0.0
    open var latitude: Double = 0.0
    open var timeStamp: Long = 0
    open var serial: String? = null
    open var isSynced: Boolean = false

    init {
        id = UUID.randomUUID().toString()
        logDate = Calendar.getInstance().time
    }
}
