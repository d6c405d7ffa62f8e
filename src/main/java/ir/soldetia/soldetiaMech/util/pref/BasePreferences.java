/*
 * Wraps one Android SharedPreferences file behind typed getters and setters, with Gson turning
 * lists, maps and objects into JSON strings stored under a key. A subclass must call init before
 * any other method, because every accessor goes through sharedPrefs, which stays null until then.
 * Each setter opens its own editor, so each value is written separately.
 */
package ir.soldetia.soldetiaMech.util.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class BasePreferences {
    //region Fields
    protected SharedPreferences sharedPrefs = null;
    //endregion

    //region Initialize
    protected void init(Context context, String prefName) {
        // Resolving through the application context ties the preferences to the app rather than to
        // the caller's context, and MODE_PRIVATE keeps the file private to this app.
        sharedPrefs = context.getApplicationContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }
    //endregion

    //region Write Value
    public void setString(final String prefName, final String prefValue) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(prefName, prefValue);
        editor.apply();
    }

    public void setInteger(final String prefName, final int prefValue) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt(prefName, prefValue);
        // Unlike the other setters, which use apply and write to disk in the background, commit
        // writes synchronously and blocks the calling thread; its boolean result is ignored.
        editor.commit();
    }

    public void setFloat(final String prefName, final float prefValue) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putFloat(prefName, prefValue);
        editor.apply();
    }

    public void setBoolean(final String prefName, final boolean prefValue) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(prefName, prefValue);
        editor.apply();
    }

    public void setLong(final String prefName, final long prefValue) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putLong(prefName, prefValue);
        editor.apply();
    }

    public void setStringSet(final String prefName, final Set<String> prefValue) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putStringSet(prefName, prefValue);
        editor.apply();
    }

    <T> void setList(String key, List<T> list) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        Gson gson = new Gson();
        // The whole list becomes one JSON string, so reading it back needs getList with a
        // TypeToken naming the element type, which Java erases at runtime.
        String json = gson.toJson(list);
        editor.putString(key, json);
        editor.apply();
    }

    <K, V> void setMap(String key, Map<K, V> list) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString(key, json);
        editor.apply();
    }

    <R extends Map<K, V>, K, V> Map<K, V> getMap(String key, TypeToken<R> type) {
        // A missing key falls back to an empty string, for which Gson returns null, so callers get
        // null rather than an empty map.
        String json = sharedPrefs.getString(key, "");
        Gson gson = new Gson();
        return gson.fromJson(json, type.getType());
    }

    <T> void setObject(String key, T obj) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(obj);
        editor.putString(key, json);
        editor.apply();
    }
    //endregion

    //region Get Value
    public String getString(final String prefName, final String defaultValue) {
        return sharedPrefs.getString(prefName, defaultValue);
    }

    public int getInteger(final String prefName, final int defaultValue) {
        // If the key holds a value of another type, SharedPreferences throws ClassCastException
        // instead of returning the default.
        return sharedPrefs.getInt(prefName, defaultValue);
    }

    public float getFloat(final String prefName, final float defaultValue) {
        return sharedPrefs.getFloat(prefName, defaultValue);
    }

    public boolean getBoolean(final String prefName, final boolean defaultValue) {
        return sharedPrefs.getBoolean(prefName, defaultValue);
    }

    public long getLong(final String prefName, final long defaultValue) {
        return sharedPrefs.getLong(prefName, defaultValue);
    }

    public Set<String> getStringSet(final String prefName) {
        return getStringSet(prefName, new HashSet<>());
    }

    public Set<String> getStringSet(final String prefName, final Set<String> defaultValue) {
        // The returned set should not be modified in place; build a new set and pass it to
        // setStringSet. The one-argument overload supplies an empty HashSet, so an absent key
        // never yields null there.
        return sharedPrefs.getStringSet(prefName, defaultValue);
    }

    <V extends List<T>, T> List<T> getList(String key, TypeToken<V> type) {
        // As in getMap, an absent key yields null; the TypeToken carries the full List<T> type so
        // Gson can build T elements.
        String json = sharedPrefs.getString(key, "");
        Gson gson = new Gson();
        return gson.fromJson(json, type.getType());
    }

    <T> T getObject(String key, TypeToken<T> type) {
        String json = sharedPrefs.getString(key, "");
        Gson gson = new Gson();
        return gson.fromJson(json, type.getType());
    }
    //endregion

    void clearItem(String key) {
        // The contains check avoids opening an editor and queuing a write when the key is absent.
        if (sharedPrefs.contains(key)) {
            sharedPrefs.edit().remove(key).apply();
        }
    }
}
