/*
 * Trip summary totals whose display getters turn nullable numbers into strings, showing a null
 * number as zero.
 */
package ir.soldetia.soldetiaMech.communication.services.models

import ir.soldetia.soldetiaMech.util.extension.TimeExtension
import java.text.NumberFormat
import java.util.Locale

class TripDetails {
    var id: String? = null
    var averageFuelConsumption: Double? = null
    var totalFuelConsumption: Double? = null
    var totalDistance: Int? = null
    var totalTime: Int? = null
    var averageSpeed: Int? = null
    var maximumSpeed: Int? = null

    /**
     * Falls back to an empty string when the converter returns null.
     */
    val totalTimeToShow: String
        get() = TimeExtension.toTime(totalTime) ?: ""

    val totalDistanceToShow: String
        get() {
            // The US locale gives comma grouping, so 12345 becomes "12,345" and null becomes "0".
            val numberFormat = NumberFormat.getNumberInstance(Locale.US)
            return numberFormat.format(totalDistance ?: 0)
        }

    val averageSpeedToShow: String
        get() {
            val numberFormat = NumberFormat.getNumberInstance(Locale.US)
            return numberFormat.format(averageSpeed ?: 0)
        }
}
