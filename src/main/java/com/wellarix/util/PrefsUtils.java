package com.wellarix.util;

import android.content.Context;

/**
 * String settings of the thermometer SDK (preferences file "wellarix"); a missing key reads "".
 */
public class PrefsUtils {
    private static final String FILE = "wellarix";

    public static String getString(Context context, String key) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
