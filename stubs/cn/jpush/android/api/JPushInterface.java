package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for the JPush Android client (cn.jpush.android.api.JPushInterface; not served by any registry): the members
 * the app calls. init registers this device: its registration id is made from the device's ANDROID_ID (a random one
 * where the device has none), kept in the app's preferences and announced with the REGISTRATION broadcast the app's
 * push receiver handles. No push service is contacted.
 */
public class JPushInterface {
    private static final String PREFS = "jpush_stand_in";
    private static final String REGISTRATION_ID = "registration_id";
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(REGISTRATION_ID, null);
        if (id == null) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            id = androidId != null && !androidId.isEmpty() ? androidId : UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(REGISTRATION_ID, id).apply();
        }
        if (debugMode) Log.d("JPush", "registration id " + id);
        Intent intent = new Intent("cn.jpush.android.intent.REGISTRATION");
        intent.addCategory(context.getPackageName());
        intent.putExtra("cn.jpush.android.REGISTRATION_ID", id);
        context.sendBroadcast(intent);
    }

    /** Nothing is ever stopped here: there is no push service to resume. */
    public static void resumePush(Context context) {
    }

    /** The registration id, or null while the device has not registered (init not yet run). */
    public static String getRegistrationID(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(REGISTRATION_ID, null);
    }
}
