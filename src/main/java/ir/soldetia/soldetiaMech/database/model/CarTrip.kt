/*
 * Realm-stored record of one car trip: odometer readings, times, fuel and speed totals, two sync
 * flags, and two lists of CarTripInfo and CarSensorTripInfo rows. The constructor stamps logDate
 * with the creation time and starts both lists empty.
 */
package ir.soldetia.soldetiaMech.database.model

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

import java.util.Calendar
import java.util.Date

open class CarTrip : RealmObject() {

    /**
     * The id has no default and is lateinit, so it must be set before it is read or saved; reading
     * it earlier throws.
     */
    @PrimaryKey
    lateinit var id: String

    var carId: String? = null

    var no: Long = 0

    var startKilometer: Double = 0.0

    var endKilometer: Double = 0.0

    var logDate: Date

    var startDate: Date? = null

    var endDate: Date? = null

    var elapsedTime: Double = 0.0

    var elapsedDistance: Double = 0.0

    var fuelConsumed: Double = 0.0

    lateinit var ecuId: String

    lateinit var fuelConsumedUnit: String

    lateinit var firmwareVersion: String

    var averageSpeed: Double = 0.0

    var isServerSynced: Boolean = false

    var fuelConsumedInLitre: Double = 0.0

    var carTripInfo: RealmList<CarTripInfo>

    var carSensorTripInfo: RealmList<CarSensorTripInfo>

    var name: String? = null

    var note: String? = null

    var serial: String? = null

    var isSynced: Boolean = false

    /**
     * Creating the lists here means a new object never holds null lists.
     */
    init {
        carTripInfo = RealmList()
        carSensorTripInfo = RealmList()

        val calendar = Calendar.getInstance()
        logDate = calendar.time
    }
}
