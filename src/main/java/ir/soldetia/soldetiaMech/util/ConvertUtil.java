/*
 * Static helpers that convert strings, arrays, lists and Bundle entries into typed values. The
 * numeric and boolean parsers return the caller's default for null or empty text and for parse
 * failures, logging failures through Logger. putArraySerializable stores a list as indexed keys
 * that getArraySerializable reads back in order.
 */
package ir.soldetia.soldetiaMech.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.util.log.Logger;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ConvertUtil {

    static final String LOG_TAG = "DiagDroid";

    public static int parseInt(String str, int defaultValue) {

        if (TextUtils.isEmpty(str))
            return defaultValue;

        try {
            return Integer.parseInt(str);
        } catch (Exception ex) {
            Logger.getInstance().error("exception in parsing input value, convertUtil: ", ex);
            return defaultValue;
        }
    }

    private static long parseLong(String str, long defaultValue) {

        if (TextUtils.isEmpty(str))
            return defaultValue;

        try {
            return Long.parseLong(str);
        } catch (Exception e) {
            Logger.getInstance().error("exception in parsing input value, convertUtil: ", e);
            return defaultValue;
        }
    }

    /**
     * Only null or empty text yields defaultValue, because Boolean.parseBoolean does not throw:
     * any text other than a case-insensitive "true" returns false, e.g. "yes" gives false even
     * when defaultValue is true.
     */
    public static boolean parseBoolean(String str, boolean defaultValue) {

        if (TextUtils.isEmpty(str))
            return defaultValue;

        try {
            return Boolean.parseBoolean(str);
        } catch (Exception e) {
            Logger.getInstance().error("exception in parsing input value, convertUtil: ", e);
            return defaultValue;
        }
    }

    public static float parseFloat(String str, float defaultValue) {
        if (TextUtils.isEmpty(str)) {
            return defaultValue;
        }

        try {
            return Float.parseFloat(str);
        } catch (Exception ex) {
            Logger.getInstance().error("exception in parsing input value, convertUtil: ", ex);
            return defaultValue;
        }
    }

    public static double parseDouble(String str, double defaultValue) {
        if (TextUtils.isEmpty(str)) {
            return defaultValue;
        }

        try {
            return Double.parseDouble(str);
        } catch (Exception ex) {
            Logger.getInstance().error("exception in parsing input value, convertUtil: ", ex);
            return defaultValue;
        }
    }

    /**
     * Returns null, not an empty array, for a null or empty list; a null element throws
     * NullPointerException when unboxed.
     */
    public static long[] toPrimaryLongArray(List<Long> longList) {

        if (longList == null || longList.size() == 0) {
            return null;
        }

        long[] output = new long[longList.size()];
        for (int i = 0; i < longList.size(); i++) {
            output[i] = longList.get(i);
        }
        return output;
    }

    /**
     * Uses SimpleDateFormat with the default locale and time zone; a null or unparsable date, or
     * an invalid format pattern, is logged and yields defaultVal.
     */
    public static Calendar parseCalendar(String date, String format, Calendar defaultVal) {

        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);

            Date d = simpleDateFormat.parse(date);

            Calendar cCalendar = Calendar.getInstance();
            cCalendar.setTimeInMillis(d.getTime());
            return cCalendar;
        } catch (Exception ex) {
            Logger.getInstance().error("Error parsing \"" + date + "\"", ex);
            return defaultVal;
        }
    }

    /**
     * seperator is a regular expression for String.split, so "|" or "." must be escaped. Each item
     * is trimmed, and empty or unparsable items are dropped, e.g. "1, x,3" with "," gives [1, 3];
     * Long.MIN_VALUE marks failure, so that value itself is dropped too.
     */
    public static List<Long> parseLongArray(String str, String seperator) {
        List<Long> longList = new ArrayList<>();
        if (TextUtils.isEmpty(str))
            return longList;

        String[] stringItems = str.split(seperator);

        for (String item : stringItems) {
            long parseLong = parseLong(item.trim(), Long.MIN_VALUE);
            if (parseLong != Long.MIN_VALUE)
                longList.add(parseLong);
        }

        return longList;
    }

    /**
     * Stores each element under key[i], e.g. key "ids" with two items gives "ids[0]" and "ids[1]";
     * a null list stores nothing.
     */
    public static void putArraySerializable(Bundle args, String key, List<? extends Serializable> list) {
        if (list == null)
            return;
        for (int i = 0; i < list.size(); i++) {
            args.putSerializable(key + "[" + i + "]", list.get(i));
        }
    }

    /**
     * Reads key[0], key[1] and onward until the first missing index, so a gap ends the list there;
     * a null bundle gives an empty list.
     */
    public static <T extends Serializable> List<T> getArraySerializable(Bundle bundle, String key) {
        List<T> array = new ArrayList<T>();
        if (bundle == null)
            return array;
        for (int i = 0; true; i++) {
            String itemKey = key + "[" + i + "]";
            if (!bundle.containsKey(itemKey))
                break;
            // The cast is unchecked, so an element of another type fails with ClassCastException
            // only where the caller uses it as T.
            @SuppressWarnings("unchecked")
            T item = (T) bundle.getSerializable(itemKey);
            array.add(item);
        }
        return array;
    }

    public static <T> ArrayList<T> toArrayList(T[] array) {
        if (array == null || array.length == 0)
            return new ArrayList<T>();
        ArrayList<T> arrayList = new ArrayList<T>();
        Collections.addAll(arrayList, array);
        return arrayList;
    }

    /**
     * Copies the first min(count, array.length) elements, e.g. 5 elements with count 3 give 3 and
     * with count 10 give 5; count 0 or negative gives an empty list.
     */
    public static <T> ArrayList<T> toArrayList(T[] array, int count) {
        if (array == null || array.length == 0)
            return new ArrayList<T>();
        ArrayList<T> arrayList = new ArrayList<T>();
        for (int i = 0; i < count && i < array.length; i++)
            arrayList.add(array[i]);
        return arrayList;
    }

    /**
     * Any exception from the IsoDate constructor is logged and yields defaultVal.
     */
    public static IsoDate parseIsoDate(String dateTimeString, IsoDate defaultVal) {
        try {
            return new IsoDate(dateTimeString);
        } catch (Exception ex) {
            Logger.getInstance().error("exception in parsing IsoDate value, convertUtil: ", ex);
            return defaultVal;
        }
    }

    /**
     * Replaces every case-sensitive "am" substring with R.string.str_am, and checks "pm" only when
     * no "am" is present; an "am" inside other words is replaced too, and a null str throws
     * NullPointerException.
     */
    public static String convertAMandPMInFarsi(String str, Context context) {

        if (str.contains("am")) {
            return str.replace("am", context.getString(R.string.str_am));
        } else if (str.contains("pm")) {
            return str.replace("pm", context.getString(R.string.str_pm));
        }
        return str;

    }
}
