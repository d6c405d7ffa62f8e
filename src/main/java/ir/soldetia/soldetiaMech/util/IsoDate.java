/*
 * Holds a date-time as separate wall-clock fields, with a 1-based month, plus the zone offset in
 * milliseconds, and converts it to and from strings, epoch millis, Calendar and Date. Most
 * mutators change this object and return it for chaining, so use the copy constructor to keep an
 * original. The arithmetic methods load the fields into a Calendar from Calendar.getInstance, let
 * it carry any overflow, and copy the fields back. toDisplayDate produces a Jalali date, and the
 * static getPersian helpers split such a 'y/m/d' string.
 */
package ir.soldetia.soldetiaMech.util;

import android.content.Context;

import ir.soldetia.soldetiaMech.SoldeTiaApplication;
import ir.soldetia.soldetiaMech.R;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class IsoDate implements Serializable {
    private static final long serialVersionUID = 8356647053941644307L;

    private int year;
    private int month;
    private int day;
    private int hour;
    private int min;
    private int sec;
    private int millisec;
    private int rawOffset;// timezone offset in milliseconds, including DST

    /**
     * Divides in float and truncates toward zero, so divide(403, 4.0f) is 100; long arguments are
     * converted to float first.
     */
    private int divide(final float a, final float b) {
        return (int) (a / b);
    }

    /**
     * Copies all eight fields, so later setters or arithmetic on the copy leave isoDate unchanged.
     */
    public IsoDate(IsoDate isoDate) {
        year = isoDate.year;
        month = isoDate.month;
        day = isoDate.day;
        hour = isoDate.hour;
        min = isoDate.min;
        sec = isoDate.sec;
        millisec = isoDate.millisec;
        rawOffset = isoDate.rawOffset;
    }

    /**
     * Reads fixed character positions: date at 0..9 and, when longer than 10, time at 11..18.
     * Separator characters are not checked. At length 25, character 20 holds the offset's sign,
     * 21..22 its hours and 23..24 its minutes, so "+", "03" and "30" give 12,600,000 ms.
     */
    IsoDate(final String strDate) {
        year = Integer.parseInt(strDate.substring(0, 4));
        month = Integer.parseInt(strDate.substring(5, 7));
        day = Integer.parseInt(strDate.substring(8, 10));

        if (strDate.length() > 10) {
            hour = Integer.parseInt(strDate.substring(11, 13));
            min = Integer.parseInt(strDate.substring(14, 16));
            sec = Integer.parseInt(strDate.substring(17, 19));
        }

        // Built in the device's default zone with a 0-based month, and used only for the offset
        // when the string carries none. A date-only string leaves hour, minute and second at 0,
        // and millisec is always 0. Any length other than 25, including a 20-character string
        // ending in 'Z', takes the local offset instead of zero.
        GregorianCalendar gc = new GregorianCalendar(year, month - 1, day, hour, min, sec);
        if (strDate.length() == 25) {
            int zoneOffsetHour = Integer.parseInt(strDate.substring(21, 23));
            int zoneOffsetMin = Integer.parseInt(strDate.substring(23, 25));

            rawOffset = (zoneOffsetHour * 60 * 60 * 1000) + (zoneOffsetMin * 60 * 1000);
            if (strDate.charAt(20) == '-') rawOffset = -rawOffset;
        } else
            rawOffset = gc.get(Calendar.ZONE_OFFSET) + gc.get(Calendar.DST_OFFSET);
    }

    public IsoDate(long millis) {//inputs are in UTC
        // The fields hold the wall-clock time in the default zone at that instant, and rawOffset
        // records that zone's offset plus DST at the same instant.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH) + 1;
        day = cal.get(Calendar.DAY_OF_MONTH);
        hour = cal.get(Calendar.HOUR_OF_DAY);
        min = cal.get(Calendar.MINUTE);
        sec = cal.get(Calendar.SECOND);
        millisec = cal.get(Calendar.MILLISECOND);

        rawOffset = cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
    }

    /**
     * Replaces rawOffset with the device's current offset, not the offset for the stored date, and
     * subtracts it in whole minutes: 12,600,000 ms becomes -210 minutes. Afterwards rawOffset
     * keeps that local value rather than becoming 0.
     */
    public IsoDate convertToUTC() {
        Calendar tz = Calendar.getInstance();
        rawOffset = tz.get(Calendar.ZONE_OFFSET) + tz.get(Calendar.DST_OFFSET);
        return this.addMinute(-rawOffset / 1000 / 60);
    }

    /**
     * Adds the device's current offset in whole minutes, the opposite shift to convertToUTC, and
     * leaves rawOffset at that offset.
     */
    public IsoDate convertToLocaleTime() {
        Calendar tz = Calendar.getInstance();
        rawOffset = tz.get(Calendar.ZONE_OFFSET) + tz.get(Calendar.DST_OFFSET);
        return this.addMinute(rawOffset / 1000 / 60);
    }

    public void setTimeMillis(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH) + 1;
        day = c.get(Calendar.DAY_OF_MONTH);
        hour = c.get(Calendar.HOUR_OF_DAY);
        min = c.get(Calendar.MINUTE);
        sec = c.get(Calendar.SECOND);
        millisec = c.get(Calendar.MILLISECOND);

        rawOffset = c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET);
    }

    public IsoDate(int q2009year, int q02Month, int q03Day, int hour2, int min2, int sec2) {
        year = q2009year;
        month = q02Month;
        day = q03Day;
        hour = hour2;
        min = min2;
        sec = sec2;
        millisec = 0;
        // The offset comes from the default zone at this wall-clock time, so it includes DST when
        // the date falls in daylight time.
        GregorianCalendar gc = new GregorianCalendar(year, month - 1, day, hour, min, sec);
        rawOffset = gc.get(Calendar.ZONE_OFFSET) + gc.get(Calendar.DST_OFFSET);
    }

    public IsoDate(int q2009year, int q02Month, int q03Day, int hour2, int min2, int sec2, int timeZoneOffset) {// timezoneOffset in milliseconds unit
        year = q2009year;
        month = q02Month;
        day = q03Day;
        hour = hour2;
        min = min2;
        sec = sec2;
        millisec = 0;
        rawOffset = timeZoneOffset;
    }

    public IsoDate(Calendar c) {
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH) + 1;
        day = c.get(Calendar.DAY_OF_MONTH);
        hour = c.get(Calendar.HOUR_OF_DAY);
        min = c.get(Calendar.MINUTE);
        sec = c.get(Calendar.SECOND);
        millisec = c.get(Calendar.MILLISECOND);

        rawOffset = c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET);
    }

    public IsoDate(Date date) {
        // Date's getters use the default zone; getTimezoneOffset gives UTC minus local time in
        // minutes, hence the sign flip, so -210 becomes 12,600,000 ms. millisec stays 0.
        year = date.getYear() + 1900;
        month = date.getMonth() + 1;
        day = date.getDate();
        hour = date.getHours();
        min = date.getMinutes();
        sec = date.getSeconds();
        rawOffset = (-1 * date.getTimezoneOffset() * 60 * 1000);//time zone offset in milliseconds
    }

    public int getYear() {
        return year;
    }

    public IsoDate setYear(int newValue) {
        year = newValue;
        return this;
    }

    public int getMonth() {
        return month;
    }

    public IsoDate setMonth(int newValue) {
        month = newValue;
        return this;
    }

    public int getDay() {
        return day;
    }

    public IsoDate setDay(int newValue) {
        day = newValue;
        return this;
    }

    public int getHour() {
        return hour;
    }

    public IsoDate setHour(int newValue) {
        hour = newValue;
        return this;
    }

    public int getMin() {
        return min;
    }

    public IsoDate setMin(int newValue) {
        min = newValue;
        return this;
    }

    public int getSec() {
        return sec;
    }

    public IsoDate setSec(int newValue) {
        sec = newValue;
        return this;
    }

    public int getMillisec() {
        return millisec;
    }

    public IsoDate setMillisec(int newValue) {
        millisec = newValue;
        return this;
    }

    @Override
    public String toString() {
        // Prints the fields unchanged with a literal 'Z', whatever rawOffset holds, and Locale.US
        // keeps the digits ASCII, so 9:05:03 prints as 'T09:05:03Z'.
        return String.format(Locale.US, "%04d-%02d-%02dT%02d:%02d:%02dZ", year, month, day, hour, min, sec);
    }

    public String toDisplayTime() {
        return String.format(new Locale("en-US"), "%02d:%02d", hour, min);
    }

    public String toDisplayTime2() {
        Context context = SoldeTiaApplication.getInstance().getApplicationContext();
        // Converts to a 12-hour clock: hour 0 prints '00' with the am string, 12 prints '12' with
        // pm, and 13 prints '01' with pm. The am and pm text come from the application's string
        // resources.
        return String.format(new Locale("en-US"), "%02d:%02d %s", (hour > 12 ? (hour - 12) : hour), min, (hour >= 12 ? context.getString(R.string.str_pm) : context.getString(R.string.str_am)));
    }

    public String toDisplayMinSec() {
        return String.format(new Locale("en-US"), "%02d:%02d", min, sec);
    }

    public String toDisplayDate() {
        return GregorianToJalali(year, month, day);
    }

    public String toDisplayDateAfterPickedFromDialog() {
        return String.format(new Locale("en-US"), "%02d/%02d/%04d", month, day, year);
    }

    public String toDisplayDate2() {
        // Prints the day, the three-letter month name in mixed case and the four-digit year, so
        // day 5 of month 3 prints '05 Mar ' followed by the year.
        return String.format(new Locale("en-US"), "%02d %s %04d", day, getMonthName(month, true, false), year);
    }

    public String toDisplayDate3() {
        return String.format(new Locale("en-US"), "%02d %s", day, getMonthName(month, true, false));
    }

    public String toDisplayDateTime() {
        return String.format(new Locale("en-US"), "%02d/%02d/%04d %02d:%02d", month, day, year, hour, min);
    }

    public String toDisplayDateTimeFull() {
        return String.format(new Locale("en-US"), "%02d/%02d/%04d %02d:%02d:%02d", month, day, year, hour, min, sec);
    }

    public IsoDate addHour(int add) {
        Calendar c = Calendar.getInstance();
        c.getTimeZone().setRawOffset(rawOffset);
        // Overflow carries through the Calendar, so hour 23 plus 2 becomes hour 1 of the next day,
        // with month and year following when needed; negative values move backward.
        c.set(year, month - 1, day, hour, min, sec);
        c.set(Calendar.MILLISECOND, millisec);
        c.add(Calendar.HOUR_OF_DAY, add);
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH) + 1;
        day = c.get(Calendar.DAY_OF_MONTH);
        hour = c.get(Calendar.HOUR_OF_DAY);
        min = c.get(Calendar.MINUTE);
        sec = c.get(Calendar.SECOND);
        millisec = c.get(Calendar.MILLISECOND);
        return this;
    }

    public String timeDifference(IsoDate compareDate) {
        IsoDate now = IsoDate.getNow();

        if (now.getYear() - compareDate.getYear() > 0) {
            return now.getYear() - compareDate.getYear() + "years ago";
        }

        else if (now.getMonth() - compareDate.getMonth() > 0) {
            return now.getMonth() - compareDate.getMonth() + "months ago";
        }

        else if (now.getDay() - compareDate.getMonth() > 0) {

        }
        return "";
    }

    public IsoDate addMinute(int add) {
        Calendar c = Calendar.getInstance();
        // Uses the default zone without applying rawOffset, so 10:50 plus 20 gives 11:10;
        // convertToUTC passes negative values here.
        c.set(year, month - 1, day, hour, min, sec);
        c.set(Calendar.MILLISECOND, millisec);
        c.add(Calendar.MINUTE, add);
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH) + 1;
        day = c.get(Calendar.DAY_OF_MONTH);
        hour = c.get(Calendar.HOUR_OF_DAY);
        min = c.get(Calendar.MINUTE);
        sec = c.get(Calendar.SECOND);
        millisec = c.get(Calendar.MILLISECOND);
        return this;
    }

    /**
     * Uses only the argument's hour and minute as a duration and ignores its date and seconds, so
     * 09:30 plus an argument at 02:45 gives 12:15.
     */
    public IsoDate addHourMin(IsoDate now) {
        Calendar c = Calendar.getInstance();
        c.getTimeZone().setRawOffset(rawOffset);
        c.set(year, month - 1, day, hour, min, sec);
        c.set(Calendar.MILLISECOND, millisec);
        c.add(Calendar.HOUR_OF_DAY, now.getHour());
        c.add(Calendar.MINUTE, now.getMin());
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH) + 1;
        day = c.get(Calendar.DAY_OF_MONTH);
        hour = c.get(Calendar.HOUR_OF_DAY);
        min = c.get(Calendar.MINUTE);
        sec = c.get(Calendar.SECOND);
        millisec = c.get(Calendar.MILLISECOND);
        return this;
    }

    public static IsoDate getNow() {
        return new IsoDate();
    }

    public long toMillis() {//outputs are in UTC
        Calendar c = Calendar.getInstance();
        // rawOffset already includes DST, so the device's current DST_OFFSET is taken off before
        // the value becomes the calendar zone's raw offset; the fields are then read as a time in
        // that zone.
        c.getTimeZone().setRawOffset(rawOffset - c.get(Calendar.DST_OFFSET));
        c.set(year, month - 1, day, hour, min, sec);
        c.set(Calendar.MILLISECOND, millisec);
        return c.getTimeInMillis();
    }

    private IsoDate() {
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH) + 1;
        day = c.get(Calendar.DAY_OF_MONTH);
        hour = c.get(Calendar.HOUR_OF_DAY);
        min = c.get(Calendar.MINUTE);
        sec = c.get(Calendar.SECOND);
        millisec = c.get(Calendar.MILLISECOND);
        rawOffset = c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET);
    }

    public IsoDate roundMinuteUp(int roundBasis) {
        // Rounds up to a multiple of roundBasis, so 47 with 15 gives 60, which becomes 0 and adds
        // one hour. The carry runs only when the result is exactly 60, which needs roundBasis to
        // divide 60, and it reaches hour and day but never month or year.
        min = (int) Math.ceil(((float) min) / roundBasis) * roundBasis;
        if (min == 60) {
            min = 0;
            hour++;
            if (hour == 24) {
                hour = 0;
                day++;
            }
        }

        return this;
    }

    public IsoDate roundMinuteDown(int roundBasis) {
        // Rounds down and never carries, so 47 with 15 gives 45.
        min = ((int) Math.floor(((float) min) / roundBasis)) * roundBasis;
        return this;
    }

    /**
     * Indexed by month - 1, so a month outside 1 to 12 throws ArrayIndexOutOfBoundsException.
     */
    private static String[] MONTH_NAME_LONG = new String[]{"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};

    public static String getMonthName(int month) {
        return getMonthName(month, false, false);
    }

    /**
     * The short form here is upper case, so month 3 gives 'MAR', while the one-argument form gives
     * 'March'.
     */
    public static String getMonthName(int month, boolean isShort) {
        return getMonthName(month, isShort, true);
    }

    private static String getMonthName(int month, boolean isShort, boolean isUpperCase) {
        String result;
        if (isShort)
            result = MONTH_NAME_LONG[month - 1].substring(0, 3);
        else
            result = MONTH_NAME_LONG[month - 1];

        return isUpperCase ? result.toUpperCase() : result;
    }

    // converts the Gregorian date to a Jalali (Persian) "y/m/d" string and stores it in this object
    private String GregorianToJalali(int gy, int gm, int gd) {
        int g_d_m[] = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        int j_d_m[] = {31, 31, 31, 31, 31, 31, 30, 30, 30, 30, 30, 29};

        long gy2;
        gy2 = gy - 1600;
        // With gy2 at 400 this sum is 146000 + 100 - 4 + 1 = 146097, because divide truncates each
        // quotient.
        long days = (365 * gy2)
                + (divide(gy2 + 3, 4.0f))
                - divide(gy2 + 99, 100)
                + (divide(gy2 + 399, 400));

        gm -= 1;
        gd -= 1;

        for (int i = 0; i < gm; ++i) {
            days += g_d_m[i];
        }
        // Adds the leap day only from the third month on, since gm is now 0-based; testing gy2 =
        // gy - 1600 matches testing gy because 1600 is a multiple of 400.
        if (gm > 1 && ((gy2 % 4 == 0 && gy2 % 100 != 0) || (gy2 % 400 == 0))) {
            days += 1;
        }
        days += gd;
        days -= 79;

        // A count of 146018 gives jy = 33 * 12 + 979 + 4 * 0 = 1375 and leaves 1382 days, so the
        // branch below adds 3 to make 1378 and leaves 286.
        int jy = (int) (((33 * divide(days, 12053.0f)) + 979) + 4 * divide(days % 12053, 1461f));
        days = (days % 12053) % 1461;
        if (days >= 366) {
            jy += divide(days - 1, 365f);
            days = (days - 1) % 365;
        }
        int jm = 0;
        // Walks at most 11 months: 286 passes six 31-day and three 30-day months and leaves 10, so
        // after the increments jm is 10 and days is 11.
        while (jm < 11 && days >= j_d_m[jm]) {
            days -= j_d_m[jm];
            jm++;
        }
        jm += 1;
        days += 1;

        String result = jy + "/" + jm + "/" + days;
        year = jy;
        month = jm;
        day = (int) days;
        return result;
    }


    /**
     * Returns the third '/'-separated token as a number, or 0 when there are fewer than three.
     * StringTokenizer skips empty tokens, so '1378//11' has only two tokens and gives 0. A
     * non-numeric token throws NumberFormatException.
     */
    public static int getPersianDay(String persianDate) {
        int day = 0;
        StringTokenizer st = new StringTokenizer(persianDate, "/");
        int currentLevel = 0;
        String temp;

        while (st.hasMoreTokens()) {
            ++currentLevel;
            temp = st.nextToken();

            if (currentLevel == 3)// day part
                return Integer.parseInt(temp);
        }
        return day;
    }

    /**
     * Uses the same tokenizing as getPersianDay, so '1378//11' gives 11 here.
     */
    public static int getPersianMonth(String persianDate) {
        int month = 0;
        StringTokenizer st = new StringTokenizer(persianDate, "/");
        int currentLevel = 0;
        String temp;

        while (st.hasMoreTokens()) {
            ++currentLevel;
            temp = st.nextToken();

            if (currentLevel == 2)//month part
                return Integer.parseInt(temp);
        }
        return month;
    }

    /**
     * Gives 0 for an empty string or one made only of '/'.
     */
    public static int getPersianYear(String persianDate) {
        StringTokenizer st = new StringTokenizer(persianDate, "/");
        if (st.hasMoreTokens())
            return Integer.parseInt(st.nextToken());
        else
            return 0;
    }

    /**
     * Works on a clone, so calendar is unchanged, and returns it with inputZone set. timeZoneStr
     * is appended to 'GMT', so '+03:30' moves the instant back 12,600,000 ms, while an ID that
     * TimeZone cannot parse falls back to GMT and gives no shift. The UTC steps add its raw
     * offset, which is 0.
     */
    public static Calendar convertToUTC(final Calendar calendar, String timeZoneStr) {
        TimeZone utcZone = TimeZone.getTimeZone("UTC");
        TimeZone inputZone = TimeZone.getTimeZone("GMT" + timeZoneStr);
        final int miliSecond = -1;
        Calendar gc = (Calendar) calendar.clone();
        gc.setTimeZone(inputZone);
        gc.add(Calendar.MILLISECOND, inputZone.getRawOffset() * miliSecond);
        if (inputZone.inDaylightTime(gc.getTime())) {
            gc.add(Calendar.MILLISECOND, gc.getTimeZone().getDSTSavings() * miliSecond);
        }

        gc.add(Calendar.MILLISECOND, utcZone.getRawOffset());
        if (utcZone.inDaylightTime(gc.getTime())) {
            gc.add(Calendar.MILLISECOND, utcZone.getDSTSavings());
        }
        return gc;
    }
}
