/*
 * Converts a duration in seconds to zero-padded "HH:mm", dropping leftover seconds; null gives
 * null.
 */
package ir.soldetia.soldetiaMech.util.extension

object TimeExtension {
    fun toTime(value: Int?): String? {

        if (value == null)
            return null


        val hours = value / 3600
        val minutes = ((value - hours * 3600) / 60).toString().padStart(2, '0')


        return "${hours.toString().padStart(2, '0')}:$minutes"
    }
}
