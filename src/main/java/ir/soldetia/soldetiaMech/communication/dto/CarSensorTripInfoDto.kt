/*
 * Serializable trip sensor sample whose Gson keys are capitalized names such as "TripId" and
 * "TimeStamp". Coordinates default to 0.0, and serial defaults to "".
 */
package ir.soldetia.soldetiaMech.communication.dto

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class CarSensorTripInfoDto : Serializable {
    @SerializedName("Id")
    var id: String? = null

    @SerializedName("TripId")
    var tripId: String? = null

    @SerializedName("TimeStamp")
    var timeStamp: Long = 0

    @SerializedName("Latitude")
    var latitude: Double = 0.00

    @SerializedName("Longitude")
    var longitude: Double = 0.00

    @SerializedName("Serial")
    var serial: String? = ""
}
