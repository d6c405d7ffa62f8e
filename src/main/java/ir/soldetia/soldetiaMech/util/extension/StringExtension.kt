/*
 * Null-tolerant string helpers that treat the literal text "null" as empty, plus a parser that
 * turns a GMT timestamp into solar calendar display text through DateTimeUtil.
 */
package ir.soldetia.soldetiaMech.util.extension

import ir.soldetia.soldetiaMech.util.date.DateTimeUtil

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class StringExtension {
    companion object {
        const val Empty: String = ""
        const val Dash: String = "-"

        fun isNullOrEmpty(value: String?): Boolean {
            // The text "null" counts as empty here, so both getValueOrDefault overloads replace it
            // with their fallback.
            return value.isNullOrEmpty() || value.equals("null")
        }

        fun getValueOrDefault(value: String?): String {
            return (if (isNullOrEmpty(value)) {
                Empty
            } else {
                value!!
            })
        }

        /**
         * A call that passes only value resolves to the one-argument overload above; both return
         * Empty when no default is given.
         */
        fun getValueOrDefault(value: String?, defaultValue: String? = null): String {
            return (if (isNullOrEmpty(value)) {
                defaultValue ?: Empty
            } else {
                value!!
            })

        }


        fun find(array: Array<String>, value: String): Int {
            // Returns the first matching index, or -1 when value is absent.
            return array.indexOf(value)
        }

        fun toDisplayDate(value: String?): String {

            // Unlike isNullOrEmpty, this check lets the text "null" through; it then fails parsing
            // and yields Empty.
            if (value.isNullOrEmpty())
                return Empty

            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault())

            // The text is read as GMT, and the parsed instant is then held in a Calendar set to
            // the device's default zone.
            sdf.timeZone = TimeZone.getTimeZone("GMT")

            try {
                val c = Calendar.getInstance()
                c.time = sdf.parse(value!!)

                return DateTimeUtil.georgianToSolar(c).fullText

            } catch (e: ParseException) {
                // Any text that does not match the pattern exactly, such as a timestamp without
                // the milliseconds part, returns Empty.
                return Empty
            }

        }
    }

}
