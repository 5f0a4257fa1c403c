/*
 * Reads and writes typed values in a named, app-private SharedPreferences file, one call per
 * value. Every writer opens its own editor and saves with commit(). commit() writes at once and
 * returns whether the save succeeded, so callers on the main thread wait for the disk.
 */
package com.quanebex.advertutils.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * SharedPreferences helpers; name is the preferences file ("project", "user").
 */
public class PreferencesUtils {

    /**
     * MODE_PRIVATE keeps the file to this app; the same name always gives the same file, so every
     * helper called with that name sees one store.
     */
    private static SharedPreferences get(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defaultValue, String name) {
        return get(context, name).getString(key, defaultValue);
    }

    public static boolean putString(Context context, String key, String value, String name) {
        // Reading a key with a getter of another type than it was saved with throws
        // ClassCastException, for example putInt followed by getString on the same key.
        return get(context, name).edit().putString(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue, String name) {
        return get(context, name).getBoolean(key, defaultValue);
    }

    public static boolean putBoolean(Context context, String key, boolean value, String name) {
        return get(context, name).edit().putBoolean(key, value).commit();
    }

    public static int getInt(Context context, String key, int defaultValue, String name) {
        return get(context, name).getInt(key, defaultValue);
    }

    public static boolean putInt(Context context, String key, int value, String name) {
        return get(context, name).edit().putInt(key, value).commit();
    }

    public static long getLong(Context context, String key, long defaultValue, String name) {
        return get(context, name).getLong(key, defaultValue);
    }

    public static boolean putLong(Context context, String key, long value, String name) {
        return get(context, name).edit().putLong(key, value).commit();
    }

    public static float getFloat(Context context, String key, float defaultValue, String name) {
        return get(context, name).getFloat(key, defaultValue);
    }

    public static boolean putFloat(Context context, String key, float value, String name) {
        return get(context, name).edit().putFloat(key, value).commit();
    }

    /**
     * An empty set when the key is not saved.
     */
    public static Set<String> getStringSet(Context context, String key, String name) {
        // Each call builds a new default set. A saved set that is returned should not be changed
        // in place; copy it before editing and saving it back.
        return get(context, name).getStringSet(key, new HashSet<String>());
    }

    public static boolean putStringSet(Context context, String key, Set<String> value, String name) {
        return get(context, name).edit().putStringSet(key, value).commit();
    }

    public static boolean removeKey(Context context, String key, String name) {
        return get(context, name).edit().remove(key).commit();
    }

    /**
     * Removes every entry whose value equals value.
     */
    public static boolean removeValue(Context context, String value, String name) {
        SharedPreferences preferences = get(context, name);
        List<String> keys = new ArrayList<>();
        // Keys are gathered first and removed after the loop, all in one commit. value must not be
        // null, and a match needs an equal value of the same type, so "5" does not remove an int
        // 5.
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            if (value.equals(entry.getValue())) {
                keys.add(entry.getKey());
            }
        }
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : keys) {
            editor.remove(key);
        }
        // False when the write failed; with no match it still commits an empty edit.
        return editor.commit();
    }

    /**
     * Empties the whole named file, not one key.
     */
    public static boolean clearData(Context context, String name) {
        return get(context, name).edit().clear().commit();
    }
}
