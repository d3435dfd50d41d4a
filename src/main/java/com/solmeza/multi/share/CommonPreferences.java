/*
 * A typed wrapper over one private SharedPreferences file whose name is chosen in init. init must
 * run before any getValue or setValue, because every accessor goes through the preferences field,
 * which is null until then. Writes use apply: a read that follows sees the new value at once,
 * while the disk write happens in the background.
 */
package com.solmeza.multi.share;

import android.content.Context;
import android.content.SharedPreferences;

/** One SharedPreferences file, read and written by key. */
public class CommonPreferences {
    private SharedPreferences preferences;

    public void init(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getValue(String key, String def) {
        return preferences.getString(key, def);
    }

    public int getValue(String key, int def) {
        return preferences.getInt(key, def);
    }

    public boolean getValue(String key, boolean def) {
        return preferences.getBoolean(key, def);
    }

    public void setValue(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void setValue(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void setValue(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
