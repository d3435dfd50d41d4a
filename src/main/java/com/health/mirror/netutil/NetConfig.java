package com.health.mirror.netutil;

import android.content.Context;
import android.content.SharedPreferences;

import incloud.enn.cn.commonlib.utils.ConfigManager;

/**
 * The mirror module's settings, signed-in user and cache, and the URLs of its server calls: the smart-device,
 * family and upload calls on the main server (setting mainUrl), the check records on the PHR server (phrUrl).
 */
public class NetConfig {
    private static final String PREFS = "health_mirror";
    private static final String KEY_USER_ID = "userID";
    private static final String KEY_USER_TOKEN = "userToken";

    public static String getConfig(String key) {
        return ConfigManager.getConfig(key);
    }

    public static void setUserInfo(Context context, String userID, String userToken) {
        prefs(context).edit().putString(KEY_USER_ID, userID).putString(KEY_USER_TOKEN, userToken).apply();
    }

    public static String getUserID(Context context) {
        return prefs(context).getString(KEY_USER_ID, "");
    }

    public static String getUserToken(Context context) {
        return prefs(context).getString(KEY_USER_TOKEN, "");
    }

    public static void saveCache(Context context, String key, String value) {
        prefs(context).edit().putString("cache_" + key, value).apply();
    }

    /** The cached text, "" when none. */
    public static String getCache(Context context, String key) {
        return prefs(context).getString("cache_" + key, "");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String main(String path) {
        return getConfig("mainUrl") + path;
    }

    private static String phr(String path) {
        return getConfig("phrUrl") + path;
    }

    /** The environment at the user's mirror. */
    public static String getHMInfo(String uid) {
        return main("smartDevices?uid=" + uid);
    }

    public static String getLatestRecord() {
        return phr("exame/getUserLatestRecord");
    }

    public static String getAllQuota() {
        return phr("quota/getAllQuota");
    }

    public static String getMemberList(String uid) {
        return main("smartDevices/memberList?uid=" + uid);
    }

    /** The values go in the JSON body. */
    public static String loginDevice(String deviceId, String mobiles, int duration, String deviceType) {
        return main("smartDevices/loginMirror");
    }

    /** The mobile goes in the JSON body. */
    public static String getCheckCode(String mobile) {
        return main("smartDevices/sendVerifyCode");
    }

    /** The values go in the JSON body. */
    public static String addMember(String icon, String name, String mobile, String code) {
        return main("smartDevices/addFamily");
    }

    public static String uploadFile() {
        return main("common/fileUpload");
    }

    public static String getMyDevice(String uid) {
        return main("smartDevices/myDevicesList?uid=" + uid);
    }

    public static String getPublicDevice() {
        return main("smartDevices/publicDevicesList");
    }

    /** The values go in the JSON body. */
    public static String addDevice(String deviceId, String deviceType) {
        return main("smartDevices/addMyDevice");
    }
}
