/*
 * Gson-mapped list of localized strings that answers lookups by id, choosing the Persian or
 * English title by the current locale.
 */
package ir.soldetia.soldetiaMech.module.model;

import com.google.gson.annotations.SerializedName;

import ir.soldetia.soldetiaMech.util.LocaleUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DataStringsModel implements Serializable {
    /**
     * Built from strings on the first lookup and kept; if two entries share an id, the later one
     * wins.
     */
    private Map<String, StringModel> dictionary;
    @SerializedName("strings")
    private StringModel[] strings;

    public StringModel[] getStrings() {
        return strings;
    }

    public String getString(final String id, final String title) {
        if (dictionary == null) {
            dictionary = new HashMap<>();
            for (StringModel model : getStrings()) {
                dictionary.put(model.getId(), model);
            }
        }
        StringModel model = dictionary.get(id);
        if (model == null) {
            return title;
        } else {
            // Only the locale language "fa" selects the Persian title; every other language gets
            // the English one.
            if (LocaleUtil.getCurrentLocale().getLanguage().equalsIgnoreCase("fa")) {
                return model.getPersianTitle();
            } else {
                return model.getEnglishTitle();
            }
        }
    }
}
