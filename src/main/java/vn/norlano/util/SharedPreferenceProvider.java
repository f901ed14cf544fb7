package vn.norlano.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Static access to the app's default preferences file, plus writes to named files. init must run
 * first (Application.onCreate does it). Each value keeps its own type: a value stored with
 * put(key, int) is read back with getInt, one stored with put(key, String) with get/getString.
 * Writes are applied asynchronously to disk but are visible to reads at once.
 */
public class SharedPreferenceProvider {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    private static SharedPreferences prefs(String fileName) {
        return appContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static String get(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static long get(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    /**
     * A null value removes the key, so later reads return their default.
     */
    public static void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void put(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void put(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void putString(String key, String value) {
        put(key, value);
    }

    public static void putInt(String key, int value) {
        put(key, value);
    }

    public static void putBoolean(String key, boolean value) {
        put(key, value);
    }

    /**
     * Writes to the preferences file named fileName instead of the default one.
     */
    public static void put(String fileName, String key, boolean value) {
        prefs(fileName).edit().putBoolean(key, value).apply();
    }

    /**
     * Writes to the preferences file named fileName; a null value removes the key.
     */
    public static void saveString(String fileName, String key, String value) {
        prefs(fileName).edit().putString(key, value).apply();
    }

    /**
     * Empties the default file (token, member id, login state...). Named files are kept.
     */
    public static void clear() {
        prefs().edit().clear().apply();
    }
}
