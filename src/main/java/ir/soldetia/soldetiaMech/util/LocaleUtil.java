/*
 * Holds the app's current language in static fields and applies it as the default Locale and
 * resource configuration. init loads the stored language from SystemPrefs and applies it.
 * setLanguage only changes the fields and the stored value, so updateLang must follow for a
 * context's resources to switch.
 */
package ir.soldetia.soldetiaMech.util;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import ir.soldetia.soldetiaMech.util.pref.SystemPrefs;

import java.util.Locale;

public class LocaleUtil {

    public static final String LANG_FARSI = "fa";
    public static final String LANG_ENGLISH = "en";

    public static final String LANG_DEF = LANG_FARSI;

    /**
     * Stays 'fa' until init or setLanguage runs.
     */
    public static String CurrentLanguage = LANG_DEF;

    public static boolean RightToLeft;

    public static void init(Context context) {
        CurrentLanguage = SystemPrefs.getInstance().getLanguage();

        Locale locale = new Locale(CurrentLanguage);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.setLocale(locale);
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());

        // Compared ignoring case, so 'FA' also selects right-to-left.
        RightToLeft = CurrentLanguage.equalsIgnoreCase(LANG_FARSI);
    }

    public static void updateLang(Context context) {
        Locale locale = new Locale(CurrentLanguage);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.setLocale(locale);
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    public static void setLanguage(String language) {
        if (TextUtils.isEmpty(language)) {
            return;
        }
        // Other non-empty codes still become current for this process but are not stored, so the
        // next init restores the stored language.
        if (language.equalsIgnoreCase(LANG_FARSI) || language.equalsIgnoreCase(LANG_ENGLISH)) {
            SystemPrefs.getInstance().setLanguage(language);
        }

        CurrentLanguage = language;

        RightToLeft = CurrentLanguage.equalsIgnoreCase(LANG_FARSI);
    }

    public static Locale getCurrentLocale() {
        return new Locale(CurrentLanguage);
    }
}
