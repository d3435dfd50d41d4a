/*
 * Wraps the app's default SharedPreferences as a simple string store. The preferences object lives
 * in a static field that each construction sets from the given context, and getValue, saveValue
 * and removeValue all read or write through it.
 */
package incloud.enn.cn.hybrid.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class WebSharedUtil {
    public static SharedPreferences preferences;
    public static WebSharedUtil sharedUtil;
    public static WebSharedUtil getInstance(Context context) {
        if (sharedUtil == null) {
            return buildInstance(context);
        }
        return sharedUtil;
    }

    private static synchronized WebSharedUtil buildInstance(Context context) {
        return new WebSharedUtil(context);
    }

    private WebSharedUtil(Context context) {
        // Each new instance overwrites the static preferences, which all instances share.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getValue(String key){
        // A missing key returns an empty string instead of null.
        String value = preferences.getString(key, null);
        if (value == null){
            return "";
        }

        return value;
    }

    public void removeValue(String key){
        SharedPreferences.Editor edit = preferences.edit();
        edit.remove(key);
        // commit writes synchronously on the calling thread, unlike apply.
        edit.commit();
    }

    public void saveValue(String key, String value){
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(key, value);
        edit.commit();
    }

}
