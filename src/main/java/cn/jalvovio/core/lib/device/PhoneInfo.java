/*
 * Gathers device details from Android system services and Build fields, and combines some of them
 * into a device ID string. The constructor stores a Context and TelephonyManager in static fields
 * that the static methods read, so it must run before createDeviceId, getImei, getImsi,
 * getMacAddress or hasGpsProvider. createDeviceId puts "02" and the 0/1 result of getDeviceStatus
 * in front of the MD5 hex of the IMEI.
 */
package cn.jalvovio.core.lib.device;

import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * 手机设备信息
 */
public class PhoneInfo {

    private static final String tag = PhoneInfo.class.getSimpleName();
    public static TelephonyManager telephonyManager;
    public static Context context;

    /**
     * Each new instance replaces the shared static context and TelephonyManager for every caller.
     */
    public PhoneInfo(Context context) {
        PhoneInfo.context = context;
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * The result is "02", one status digit and 32 lowercase hex characters from md5, so 35
     * characters in all.
     */
    public static String createDeviceId() {
        // 生成手机 的唯一ID
        return "02" + getDeviceStatus() + PhoneInfo.md5(PhoneInfo.getImei());
    }

    public String getOsName() {
        return "android";
    }

    public String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public String getManufacturer() {
        if (TextUtils.isEmpty(Build.MODEL)) {
            return "unknown";
        }
        // URLEncoder.encode without a charset uses the platform default encoding and turns spaces
        // into '+'.
        return URLEncoder.encode(Build.MANUFACTURER);
    }

    public String getModel() {
        if (TextUtils.isEmpty(Build.MODEL)) {
            return "unknown";
        }
        return URLEncoder.encode(Build.MODEL);
    }

    public static String md5(String string) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Integer.toHexString drops leading zeros, so bytes below 0x10 get an explicit '0';
            // 0x0A becomes "0a" rather than "a".
            if ((b & 0xFF) < 0x10) hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

    public static String getImei(){
        // Reads the static TelephonyManager, which stays null until a PhoneInfo has been
        // constructed.
        String imei = telephonyManager.getDeviceId();
        if (TextUtils.isEmpty(imei)) {
            // Null or empty IDs are replaced by a fixed 32-character string, so md5 never receives
            // null.
            imei = "00000000000000000000000000000000";
        }
        return imei;
    }

    public static String getImsi() {
        return telephonyManager.getSubscriberId();
    }

    public static String getMacAddress() {
        // 获取MAC地址
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        return info.getMacAddress();
    }

    public static boolean isRooted() {
        return false;
    }

    public static boolean hasSerial() {
        String serial = Build.SERIAL;
        // A serial counts only when it is non-empty and not the literal "unknown".
        return !TextUtils.isEmpty(serial) && !serial.equals("unknown");
    }

    public static boolean hasGpsProvider() {
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        // A missing location service or provider list yields false rather than an exception.
        if (locationManager == null) return false;
        final List<String> providers = locationManager.getAllProviders();
        if (providers == null) return false;
        return providers.contains(LocationManager.GPS_PROVIDER);
    }

    // 所有检查都通过时返回0，否则返回1；出现异常时返回0
    public static int getDeviceStatus(){
        try{
            // The && chain stops at the first failing check, so later lookups such as
            // getMacAddress run only when the earlier checks pass.
            if (!TextUtils.isEmpty(getImei()) && !"000000000000000".equals(getImei()) && !TextUtils.isEmpty(getImsi())
                    && !TextUtils.isEmpty(getMacAddress()) && hasGpsProvider() && hasSerial() && isRooted()
                    && !Build.MODEL.contains("sdk")) {
                return 0;
            }
            return 1;
        }catch(Exception e){
            // A null static TelephonyManager or context makes the lookups throw, which lands here
            // and yields 0.
            e.printStackTrace();
            return 0;
        }
    }
}
