/*
 * Holds one location entry's address, distance, coordinates, name, phone and user id, and is
 * serializable so it can pass through Java serialization.
 */
package ir.soldetia.soldetiaMech.communication.services.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class LocationInfoResult : Serializable {
    /**
     * The serialized keys are capitalized, so incoming JSON field names must match this exact
     * case.
     */
    @SerializedName("Address")
    var address: String? = null

    @SerializedName("Dist")
    var dist:Double? = null

    @SerializedName("Lat")
    var lat:Double? = null

    @SerializedName("Lon")
    var lon:Double? = null

    @SerializedName("Name")
    var name: String? = null

    @SerializedName("Phone")
    var phone: String? = null

    @SerializedName("UserId")
    var userId: String? = null

}
