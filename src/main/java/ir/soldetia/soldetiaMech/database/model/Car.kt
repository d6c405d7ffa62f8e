/*
 * Realm record of one car, with nullable identity and plate strings and lists linking
 * acceleration, trip and health records.
 */
package ir.soldetia.soldetiaMech.database.model

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

import java.util.Calendar
import java.util.Date

open class Car : RealmObject() {

    /**
     * Nullable primary key with no default, unlike the UUID keys of the other models.
     */
    @PrimaryKey
    var id: String? = null

    var name: String? = null

    var deviceId: String? = null

    var modelYear: Int = 0

    var vin: String? = null
    var engineVolumeIndex: Int = 0


    var plateNumberPartOne: String? = null

    var plateNumberPartTwo: String? = null

    var plateMiddeleChar: String? = null

    var plateCityCode: String? = null

    /**
     * Nullable Int stored as an optional integer column, so null stays distinct from zero.
     */
    var manufacturer: Int? = null

    var car: Int? = null

    var manufacturerName: String? = null

    var carName: String? = null

    var color: String? = null

    var importantParams: RealmList<String>

    var carAccelerationInfo: RealmList<CarAccelerationInfo>

    var carTrips: RealmList<CarTrip>

    var carHealthsInfo: RealmList<CarHealthInfo>

    var currentEcuId: String? = null


    var isSynced: Boolean = false
    var logDate: Date

    /**
     * Starts every list empty and stamps logDate with the construction time, since these fields
     * lack initializers.
     */
    init {
        importantParams = RealmList<String>();
        carAccelerationInfo = RealmList<CarAccelerationInfo>();
        carTrips = RealmList<CarTrip>();
        carHealthsInfo = RealmList<CarHealthInfo>();
        logDate = Calendar.getInstance().time;
    }

}
