package ir.soldetia.soldetiaMech.util.date

import java.util.Calendar
import java.util.Locale

/**
 * Gregorian to Solar Hijri (Jalali) conversion.
 */
object DateTimeUtil {

    /**
     * The Solar year, and fullText as "year/month/day" with two-digit month and day, e.g.
     * "1401/04/12".
     */
    class SolarDate(val year: Int, val fullText: String)

    /**
     * Converts the calendar's own year, month and day (in its time zone) by day count: the
     * Gregorian date becomes a day number, which is split by the 33-year cycle (12053 days), the
     * 4-year cycle (1461 days) and the year; the first six Solar months have 31 days, the next
     * five 30, and Esfand 29 or 30.
     */
    fun georgianToSolar(calendar: Calendar): SolarDate {
        val gy = calendar.get(Calendar.YEAR)
        val gm = calendar.get(Calendar.MONTH) + 1
        val gd = calendar.get(Calendar.DAY_OF_MONTH)

        val gDaysBeforeMonth = intArrayOf(0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334)
        // Leap days are counted up to the current year once February is over.
        val gy2 = if (gm > 2) gy + 1 else gy
        var days = 355666 + 365 * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 +
                gd + gDaysBeforeMonth[gm - 1]
        var jy = -1595 + 33 * (days / 12053)
        days %= 12053
        jy += 4 * (days / 1461)
        days %= 1461
        if (days > 365) {
            jy += (days - 1) / 365
            days = (days - 1) % 365
        }
        val jm: Int
        val jd: Int
        if (days < 186) {
            jm = 1 + days / 31
            jd = 1 + days % 31
        } else {
            jm = 7 + (days - 186) / 30
            jd = 1 + (days - 186) % 30
        }
        return SolarDate(jy, String.format(Locale.US, "%04d/%02d/%02d", jy, jm, jd))
    }
}
