/*
 * Serializable holder of nullable trip, fuel, distance, DTC and accident totals, plus hour and
 * minute text derived from total trip time.
 */
package ir.soldetia.soldetiaMech.communication.services.models

import java.io.Serializable
import java.math.BigDecimal

class AnalyticDataResult : Serializable {
    var totalTripCount: Long? = null
    var totalAverageSpeed: BigDecimal? = null
    var totalLitreFuelConsumption: BigDecimal? = null
    var totalTravelledDistance: BigDecimal? = null
    var totalTripTime: Long? = null
    var totalAverageFuelConsumption: BigDecimal? = null
    var totalDTCCount: Long? = null
    var totalAccidentCount: Long? = null
    /**
     * This value is taken from the getter once, at construction, while totalTripTime is still
     * null, so it starts null and does not follow later changes.
     */
    var diplayTotalTripTime = displayTotalTrimTime

    // Trip time in seconds formatted as "HH:mm"
    val displayTotalTrimTime: String?
        get() {
             // A null time gives null. Hours wrap at 24, so 9000 seconds gives "02:30" and 90000
             // seconds gives "01:00".
             return totalTripTime?.let {
                 val timeMinute: Int = (totalTripTime!! / 60 % 60).toInt()
            val timeHour: Int = (totalTripTime!! / 3600 % 24).toInt()
            return "${timeHour.toString().padStart(2,'0')}:${timeMinute.toString().padStart(2,'0')}"
            }
        }
}
