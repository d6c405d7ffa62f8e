/*
 * Realm record of one acceleration result for a car, linked to it only by the carId string;
 * isSynced starts false on each new record.
 */
package ir.soldetia.soldetiaMech.database.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Calendar
import java.util.Date
import java.util.UUID

open class CarAccelerationInfo() : RealmObject() {

    @PrimaryKey
    var id: String
    open var carId: String? = null
    open var time: Double = 0.0
    open var toSpeed: Short = 0
    var logDate: Date
    open var name: String? = null
    open var note: String? = null
    open var value: Double = 0.0
    open var isSynced: Boolean = false

    /**
     * Every construction draws a fresh random UUID key and stamps logDate with the current time.
     */
    init {
        id = UUID.randomUUID().toString()
        logDate = Calendar.getInstance().time
    }
}
