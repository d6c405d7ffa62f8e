/*
 * Converts between Date values and strings in the yyyy-MM-dd'T'HH:mm:ss shape, always formatted
 * and parsed in GMT through one shared SimpleDateFormat. Helpers split such strings at the T and
 * name the weekday in English or through the Persian constants. Others shift the current moment
 * back by days or hours, measure millisecond differences, and turn an elapsed time into a count
 * plus a string resource id. Parsing goes through dateFormat, directly or via getCalendarFor, so
 * malformed input throws ParseException instead of returning null.
 */
package ir.soldetia.soldetiaMech.util.factory.time

import ir.soldetia.soldetiaMech.R
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Calendar.DAY_OF_WEEK
import java.util.Calendar.DAY_OF_YEAR
import java.util.Calendar.HOUR_OF_DAY
import java.util.Calendar.LONG
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class SoldeTiaDateManager {
    companion object {
        private const val FORMAT_DATE: String = "yyyy-MM-dd'T'HH:mm:ss"
        private const val FORMAT_TIME_ZONE: String = "GMT"
        private const val SATURDAY = "شنبه"
        private const val SUNDAY = "یکشنبه"
        private const val MONDAY = "دوشنبه"
        private const val TUESDAY = "سه شنبه"
        private const val WEDNESDAY = "چهارشنبه"
        private const val THURSDAY = "پنجشنبه"
        private const val FRIDAY = "جمعه"
    }

    private val dateFormat = SimpleDateFormat(
        FORMAT_DATE, Locale(Locale.ENGLISH.language)
    )

    /**
     * Property initializers and init blocks run in declaration order, so this block must stay
     * below the declaration of dateFormat.
     */
    init {
        dateFormat.timeZone = TimeZone.getTimeZone(FORMAT_TIME_ZONE)
    }

    /**
     * Ordered from SUNDAY because Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
     * For example, Monday is 2, which gives index 1.
     */
    private val persianDayNames = listOf(
        SUNDAY,
        MONDAY,
        TUESDAY,
        WEDNESDAY,
        THURSDAY,
        FRIDAY,
        SATURDAY
    )

    fun getCurrentDate(): String = dateFormat.format(Date())

    fun getDate(date: String?): Date? = date?.let { dateFormat.parse(it) }

    /**
     * Returns everything before the first T, the whole string when there is no T, and an empty
     * string for empty input.
     */
    fun separateDateFromTime(date: String): String {
        return if (date.isNotEmpty()) {
            val separatedDate: String

            val separatorIndex = date.indexOf("T")
            if (separatorIndex != -1) {
                separatedDate = date.substring(0, separatorIndex)
            } else {
                separatedDate = date
            }
            separatedDate
        }
        else {
            ""
        }
    }

    /**
     * Mirrors separateDateFromTime but keeps everything after the first T.
     */
    fun separateTimeFromDate(date: String): String {
        return if (date.isNotEmpty()) {
            val separatedDate: String

            val separatorIndex = date.indexOf("T")
            if (separatorIndex != -1) {
                separatedDate = date.substring(separatorIndex + 1)
            } else {
                separatedDate = date
            }
            separatedDate
        }
        else {
            ""
        }
    }

    /**
     * The Calendar uses the device's default time zone while dateFormat parses as GMT. Near
     * midnight, the weekday can therefore differ from the day written in the GMT string.
     */
    fun getDayOfWeekFor(date: String?): String? = getCalendarFor(date)?.getDisplayName(DAY_OF_WEEK, LONG, Locale.ENGLISH)

    fun getPersianDayOfWeekFor(date: String?): String? = getCalendarFor(date)?.get(DAY_OF_WEEK)?.let {
        persianDayNames[it - 1]
    }

    fun getPreviousDateAt(value: Int?): String? {
        if (value == null) {
            throw IllegalArgumentException()
        }

        // The format round trip truncates the current time to whole seconds. A negative value
        // moves the time forward instead of back.
        return getCalendarFor(getCurrentDate())?.run {
            add(DAY_OF_YEAR, -value)
            return dateFormat.format(time)
        }
    }

    fun getPreviousHourAt(value: Int?): String? {
        if (value == null) {
            throw IllegalArgumentException()
        }

        return getCalendarFor(getCurrentDate())?.run {
            add(HOUR_OF_DAY, -value)
            return dateFormat.format(time)
        }
    }

    /**
     * Subtracts the given time from the current time, so a past date gives a positive result. For
     * example, a date 90 seconds ago gives 90000.
     */
    fun getTimeDifference(date: String?): Long? {
        if (date != null) {
            val startDate = dateFormat.parse(getCurrentDate())
            val endDate = dateFormat.parse(date)

            return startDate.time - endDate.time
        }
        return null
    }

    fun getTimeDifferenceBetween(startDate: String?, endDate: String?): Long? {
        if (startDate != null && endDate != null) {
            val mStartDate = dateFormat.parse(startDate)
            val mEndDate = dateFormat.parse(endDate)

            // Unlike getTimeDifference, this subtracts start from end.
            return mEndDate.time - mStartDate.time
        }
        return null
    }

    fun getAgoTime(date: String?): Pair<Long, Int>? {
        date?.let {  mDate ->
            getTimeDifference(mDate)?.let {
                // Each unit is integer-divided from the previous one, with months approximated as
                // 30 days and years as 365. For example, 3000000000 ms gives 3000000 s, 50000 min,
                // 833 h, 34 days, 1 month and 0 years, so the result is (1, R.string.month). A
                // future date, or one less than a second old, gives null.
                var seconds = it / 1000
                var minutes = seconds / 60
                var hours = minutes / 60
                var days = hours / 24
                var months = days / 30
                var years = days / 365

                return if (SystemPrefs.getInstance().language == "en") {
                    when {
                        years > 0 -> Pair(years, if (years in 0..2) R.string.year else R.string.years)
                        months > 0 -> Pair(months, if (months in 0..2) R.string.month else R.string.months)
                        days > 0 -> Pair(days, if (days in 0..2) R.string.day else R.string.days)
                        hours > 0 -> Pair(hours, if (hours in 0..2) R.string.hour else R.string.hours)
                        minutes > 0 -> Pair(minutes, if (minutes in 0..2) R.string.minute else R.string.minutes)
                        seconds > 0 -> Pair(seconds, if (seconds in 0..2) R.string.second else R.string.seconds)
                        else -> null
                    }
                } else {
                    // Outside English, the singular resource id is used for every count.
                    when {
                        years > 0 -> Pair(years, R.string.year)
                        months > 0 -> Pair(months, R.string.month)
                        days > 0 -> Pair(days, R.string.day)
                        hours > 0 -> Pair(hours, R.string.hour)
                        minutes > 0 -> Pair(minutes, R.string.minute)
                        seconds > 0 -> Pair(seconds, R.string.second)
                        else -> null
                    }
                }
            }
        }
        return null
    }


    private fun getCalendarFor(rawDate: String?): Calendar? {
        if (rawDate != null) {
            dateFormat.parse(rawDate)?.let { date ->
                val calendar = Calendar.getInstance()
                calendar.time = date
                return calendar
            }
        }
        return null
    }
}
