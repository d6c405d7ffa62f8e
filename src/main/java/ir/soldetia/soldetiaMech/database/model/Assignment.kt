/*
 * Realm record pairing a device id with a car id, keyed by a UUID.
 */
package ir.soldetia.soldetiaMech.database.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

import java.util.Calendar
import java.util.Date
import java.util.UUID

open class Assignment : RealmObject() {


    @PrimaryKey
    var id: String
    lateinit var deviceId: String
    lateinit var carId: String

    var timeStamp: Long = 0
    var logDate: Date


    /**
     * Assigns both non-null fields at construction, since neither has an initializer.
     */
    init {
        this.id = UUID.randomUUID().toString()
        this.logDate = Calendar.getInstance().time
    }
}
