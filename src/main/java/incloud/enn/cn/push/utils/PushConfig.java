/*
 * Holds shared string constants for push requests, grouped as action names, result keys and
 * operation types, plus a helper that reads the running app's version name from the package
 * manager.
 */
package incloud.enn.cn.push.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PushConfig {
    public static final String BASE_URL = "http://push.example/";

    /**
     * The two action names separate a request result from a failure; both are plain strings
     * compared by value.
     */
    public static final String REQUEST_ACTION = "enn.request.push.result";
    public static final String FAILURE_ACTION = "enn.push.failure";

    public static final String REQUEST_TYPE = "REQUEST_TYPE";
    public static final String ERROR_MSG = "ERROR_MSG";
    public static final String IS_SUCCESS = "IS_SUCCESS";
    public static final String BIND_KEY = "BIND_KEY";

    public static final int BIND_AGAIN = 1;

    /**
     * Operation names, each equal to its own constant name.
     */
    public static final String PUSH_BIND = "PUSH_BIND";
    public static final String PUSH_UN_BIND = "PUSH_UN_BIND";
    public static final String PUSH_UPDATE_TAG = "PUSH_UPDATE_TAG";
    public static final String PUSH_BY_UID = "PUSH_BY_UID";
    public static final String PUSH_BY_TAG = "PUSH_BY_TAG";
    public static final String PUSH_REMOVE_TAG = "PUSH_REMOVE_TAG";


    /**
     * Looks up the calling app's own package with flags 0 and returns its versionName, or null
     * when the package manager throws NameNotFoundException; versionName itself can also be null
     * if the manifest sets none.
     */
    public static String getVersionName(Context context) {
        String versionName = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }
}
