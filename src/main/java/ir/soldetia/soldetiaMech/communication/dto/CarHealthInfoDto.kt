/*
 * Serializable health snapshot. Without SerializedName annotations, Gson uses the property names
 * as keys. Coordinates default to 0.0, and serial defaults to "" although nullable.
 */
package ir.soldetia.soldetiaMech.communication.dto

import java.io.Serializable
import java.util.Date

class CarHealthInfoDto : Serializable {
    var id: String? = null
    var carId: String? = null
    var carEcuId: String? = null
    var ecuId: String? = null
    var messageId: Int = 0
    var totalErrors: Long = 0
    /**
     * Starts as an empty list rather than null.
     */
    var carHealthInfoItems = arrayListOf<CarHealthInfoItemDto>()
    var longitude: Double = 0.00
    var latitude: Double = 0.00
    var altitude: Double = 0.00
    var timestamp: Long = 0
    var date: Date? = null
    var serial: String? = ""
}
