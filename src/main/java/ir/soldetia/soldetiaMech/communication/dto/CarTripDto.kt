/*
 * Holds one car trip's summary for JSON exchange through Gson and for Java serialization, with
 * each property mapped to a PascalCase JSON key by @SerializedName. Distance, time, fuel and
 * kilometer values are doubles that default to zero, and the trip's individual readings travel in
 * two nested lists.
 */
package ir.soldetia.soldetiaMech.communication.dto

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

class CarTripDto : Serializable {
    @SerializedName("AverageSpeed")
    var averageSpeed: Double = 0.0

    @SerializedName("CarId")
    var carId: String? = null

    @SerializedName("EcuId")
    lateinit var ecuId: String

    @SerializedName("ElapsedDistance")
    var elapsedDistance: Double = 0.0

    @SerializedName("ElapsedTime")
    var elapsedTime: Double = 0.0

    @SerializedName("EndDate")
    var endDate: Date? = null

    @SerializedName("EndKilometer")
    var endKilometer: Double = 0.0

    @SerializedName("FirmwareVersion")
    var firmwareVersion: String? = null

    @SerializedName("FuelConsumed")
    var fuelConsumed: Double = 0.0

    @SerializedName("FuelConsumedInLitre")
    var fuelConsumedInLitre: Double = 0.0

    @SerializedName("FuelConsumedUnit")
    var fuelConsumedUnit: String? = null

    @SerializedName("Id")
    var id: String? = null

    @SerializedName("IsServerSynced")
    var isServerSynced: Boolean = false

    @SerializedName("Name")
    var name: String? = null

    @SerializedName("No")
    var no: Long = 0

    @SerializedName("Note")
    var note: String? = null

    @SerializedName("Serial")
    var serial: String? = null

    @SerializedName("StartDate")
    var startDate: Date? = null

    @SerializedName("StartKilometer")
    var startKilometer: Double = 0.0

    /**
     * These lists start empty rather than null, so a newly built trip can be appended to straight
     * away.
     */
    @SerializedName("CarTripInfo")
    var carTripInfo = ArrayList<CarTripInfoDto>()

    @SerializedName("CarSensorTripInfo")
    var carSensorTripInfo = ArrayList<CarSensorTripInfoDto>()
}
