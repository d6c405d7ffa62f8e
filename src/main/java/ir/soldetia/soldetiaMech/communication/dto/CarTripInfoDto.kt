/*
 * Carries one timestamped parameter value of a trip; serial and ecuId start as empty strings, not
 * null.
 */
package ir.soldetia.soldetiaMech.communication.dto

import java.io.Serializable

class CarTripInfoDto : BaseDto(), Serializable {
    var id: String? = null
    var parameterId: String? = null
    var timeStamp: Long = 0
    var tripId: String? = null
    var value: Double = 0.0
    var serial: String? = ""
    var ecuId: String? = ""
}
