/*
 * Formats nullable second counts and Date values into display strings, and returns null when given
 * null.
 */
package ir.soldetia.soldetiaMech.util.extension

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateTimeExtension {
    fun toTime(value: Int?): String? {

        if (value == null)
            return null


        // Leftover seconds are dropped and hours do not wrap at 24, so 3725 gives "01:02" and
        // 90000 gives "25:00".
        val hours = value / 3600
        val minutes = ((value - (hours * 3600)) / 60).toString().padStart(2, '0')


        return "${hours.toString().padStart(2, '0')}:$minutes"
    }

    fun toString(value: Date?, format: String, locale: Locale = Locale.getDefault()): String? {
        if (value == null)
            return null

        val formatter = SimpleDateFormat(format, locale)

        return formatter.format(value)
    }
}
