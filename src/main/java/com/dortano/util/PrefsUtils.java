/*
 * Stores and reads values in one private SharedPreferences file, picking the typed setter or
 * getter from the runtime type of the value or of the default.
 */
package com.dortano.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's preferences; a value comes back as the type of the default given. */
public class PrefsUtils {
    private static final String NAME = "dortano";

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor e = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
        // Integer, Long, Boolean and Float keep their types; any other object, Double included, is
        // saved as its toString text, and null as a null string.
        if (value instanceof Integer) e.putInt(key, (Integer) value);
        else if (value instanceof Long) e.putLong(key, (Long) value);
        else if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
        else if (value instanceof Float) e.putFloat(key, (Float) value);
        else e.putString(key, value == null ? null : value.toString());
        // apply updates the in-memory values at once and writes to disk in the background.
        e.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences p = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        // The default picks the getter, so reading a key stored as another type throws
        // ClassCastException.
        if (defaultValue instanceof Integer) return p.getInt(key, (Integer) defaultValue);
        if (defaultValue instanceof Long) return p.getLong(key, (Long) defaultValue);
        if (defaultValue instanceof Boolean) return p.getBoolean(key, (Boolean) defaultValue);
        if (defaultValue instanceof Float) return p.getFloat(key, (Float) defaultValue);
        return p.getString(key, defaultValue == null ? null : defaultValue.toString());
    }
}
