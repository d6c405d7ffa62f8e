package ir.soldetia.soldetiaMech.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting and display-text helpers shared by screens and custom views.
 */
public class StringUtil {

    /**
     * The stamp pattern the ECU data files use ("yyyyMMdd-HHmmss", read by EcuProtocolModelParser),
     * so a date read from a file is shown as it is written there. A null date gives an empty
     * string, which callers replace with their own fallback text.
     */
    public static String formatDateJson(Calendar calendar) {
        if (calendar == null) {
            return "";
        }
        return new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(calendar.getTime());
    }

    /**
     * Day-level date for lists and labels, e.g. "2022/07/03". Callers add the time of day
     * separately.
     */
    public static String formatDate(Calendar calendar) {
        return new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(calendar.getTime());
    }

    public static Calendar DateToCalendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    /**
     * Text for display. Android lays out right-to-left scripts itself, so the text is returned as
     * it is.
     */
    public static String reshape(String text) {
        return text;
    }
}
