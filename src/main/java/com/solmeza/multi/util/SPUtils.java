/*
 * A static key/value store over one private SharedPreferences file; context must be set before any
 * call, since sp() reads it every time. put chooses the typed setter from the value's runtime
 * class and stores anything else as text. get chooses the getter from the default's class, so a
 * value must be read back with a default of the same type it was written with.
 */
package com.solmeza.multi.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Key/value store of the SDK; the type of the default tells how a value is read and written. */
public class SPUtils {
    private static final String FILE_NAME = "solmeza_multi_sp";
    public static Context context;

    private static SharedPreferences sp() {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other object, null included, is stored as its String.valueOf text; null becomes
            // "null".
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    public static Object get(String key, Object def) {
        SharedPreferences sp = sp();
        if (def instanceof Integer) {
            return sp.getInt(key, (Integer) def);
        } else if (def instanceof Long) {
            return sp.getLong(key, (Long) def);
        } else if (def instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) def);
        } else if (def instanceof Float) {
            return sp.getFloat(key, (Float) def);
        }
        // A default outside the four types must be a String or null; anything else makes this cast
        // throw ClassCastException.
        return sp.getString(key, (String) def);
    }

    public static void remove(String key) {
        sp().edit().remove(key).apply();
    }
}
