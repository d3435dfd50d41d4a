/*
 * Turns parameter maps into signed GET URLs and POST form bodies, and builds the common request
 * headers. buildUrl and buildQueryString both add open_appid and timestamp to the map, then sign
 * it with signMapParams. That method sorts the keys, skips empty values, joins key=value pairs
 * with '&', appends the app secret, hashes with Md5Util.md5Hex and uppercases the result.
 * signJsonParams does the same for a JSONObject and can switch to SHA-256. The only shared state
 * is the cached User-Agent string.
 */
package cn.jalvovio.core.lib.net;

import android.text.TextUtils;

import cn.jalvovio.core.lib.MiaoCoreApplication;
import cn.jalvovio.core.lib.config.OpenAppConfig;
import cn.jalvovio.core.lib.device.PhoneInfo;
import cn.jalvovio.core.lib.device.LibLogger;
import cn.jalvovio.core.lib.device.Md5Util;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class UrlBuilder {
    /**
     * Maps each 4-bit nibble to one hex digit in the MD5 branch of signJsonParams. The digits are
     * lowercase here; the result is uppercased at the end.
     */
    private final static char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Built on the first call to buildUserAgent and reused afterwards.
     */
    private static String userAgent;

    private static String buildUserAgent() {
        String model = android.os.Build.MODEL;
        // The model fallback runs on every call but only affects the first, since later calls
        // return the cached string.
        if (TextUtils.isEmpty(model)) {
            model = "unknown";
        }
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = String.format("Dalvik/2.1.0 (Linux; U; Android %s; %s %s/%s",
                    android.os.Build.VERSION.RELEASE, URLEncoder.encode(model),
                    URLEncoder.encode(android.os.Build.BRAND),
                    android.os.Build.VERSION.INCREMENTAL);
        }
        return userAgent;
    }

    public static String buildUrl(String url, HashMap<String,Object> newParams) {
        // The map is modified in place. sign is computed after open_appid and timestamp are added
        // and before the sign key exists, so it covers every other entry.
        newParams.put("open_appid", OpenAppConfig.getAppId());
        newParams.put("timestamp", System.currentTimeMillis());
        newParams.put("sign", signMapParams(newParams));
        StringBuilder sb = new StringBuilder(url);
        if (newParams != null && newParams.size() > 0) {
            LibLogger.debug("NetUtils", "makeURL: " + newParams.toString());

            // Every pair is written with a leading '&', and the stray '?&' is removed at the end.
            // A base ending in /list with page_no=1 becomes /list?&page_no=1 and then
            // /list?page_no=1, while a base already holding ?x=1 yields ?x=1&page_no=1.
            if (sb.indexOf("?") < 0) {
                sb.append('?');
            }

            for (String name : newParams.keySet()) {
                sb.append('&');
                sb.append(name);
                sb.append('=');
                try {
                    // The URL carries encoded values, but the signature was taken over the raw
                    // ones.
                    sb.append(URLEncoder.encode(String.valueOf(newParams.get(name)), "UTF-8"));
                } catch (Throwable e) {
                    e.printStackTrace();
                    sb.append(String.valueOf(newParams.get(name)));
                }
            }
        }
        LibLogger.debug("NetUtils", " url " + sb.toString().replace("?&", "?"));
        return sb.toString().replace("?&", "?");
    }

    public static String buildQueryString(HashMap<String,Object> newParams) {
        newParams.put("open_appid", OpenAppConfig.getAppId());
        newParams.put("timestamp", System.currentTimeMillis());
        newParams.put("sign", signMapParams(newParams));
        StringBuilder sb = new StringBuilder();
        if (newParams != null && newParams.size() > 0) {
            LibLogger.debug("NetUtils", "makeURL: " + newParams.toString());

            // Pairs follow HashMap iteration order, which does not affect the sign because the
            // signing step sorts the keys itself.
            for (String name : newParams.keySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(name);
                sb.append('=');
                try {
                    sb.append(URLEncoder.encode(String.valueOf(newParams.get(name)), "UTF-8"));
                } catch (Throwable e) {
                    e.printStackTrace();
                    sb.append(String.valueOf(newParams.get(name)));
                }
            }
        }

        return sb.toString();
    }

    public static String signJsonParams(JSONObject params) {
        return signJsonParams(params, OpenAppConfig.getAppSecret());
    }

    /** The same sign with the given app secret (the device-store web page signs with the secret it was opened with). */
    public static String signJsonParams(JSONObject params, String appSecret) {
        LibLogger.error("sign ","params===== "+params);
        StringBuilder sb = new StringBuilder();
        // A null object is logged and then yields an empty sign.
        if (params == null) {
            return "";
        }

        //jsonObject按照key值字母序拼接
        //将jsonObject的所有keys添加到list中,并将list按key排序
        Iterator<String> jsonObjectKeys = params.keys();
        List<String> keyList = new ArrayList<>();
        while (jsonObjectKeys.hasNext()) {
            keyList.add(jsonObjectKeys.next());
        }
        // Natural String order, so uppercase keys sort before lowercase ones.
        Collections.sort(keyList);

        for (int i = 0; i < keyList.size(); i++) {
            //取出排序好的key值对应的值
            if (!TextUtils.isEmpty(params.optString(keyList.get(i)))) {
                if (sb.length() != 0) {
                    sb.append("&");
                }
                sb.append(keyList.get(i));
                sb.append("=");
                sb.append(params.optString(keyList.get(i)));
            }
        }
        // Remembered so that the logs below print the joined pairs without the appended secret.
        int unsignedLength = sb.length();
        sb.append(appSecret);
        String sign = "";
        // signtype is read from the params themselves and, when non-empty, is also part of the
        // signed text. An absent signtype means 1; values other than 1 and 2 leave the sign empty.
        int signtype = params.optInt("signtype",1);
        LibLogger.error("sign ","signtype===== "+signtype);
        LibLogger.error("sign ","sb===== "+sb.substring(0, unsignedLength));
        if (signtype == 1) {
            try {
                byte[] btInput = sb.toString().getBytes("utf-8");
                MessageDigest mdInst = MessageDigest.getInstance("MD5");
                mdInst.update(btInput);
                byte[] md = mdInst.digest();
                int j = md.length;
                char str[] = new char[j * 2];
                int k = 0;
                for (int i = 0; i < j; i++) {
                    byte digestByte = md[i];
                    // Java widens the byte to a sign-extended int before the shift, and the mask
                    // keeps only the high nibble. For example, byte 0xA3 gives 0xFFFFFFA3 >>> 4 =
                    // 0x0FFFFFFA, masked to 0xA; the low nibble gives 0x3, so the pair is written
                    // as 'a3'.
                    str[k++] = HEX_DIGITS[digestByte >>> 4 & 0xf];
                    str[k++] = HEX_DIGITS[digestByte & 0xf];
                }
                sign = new String(str);
            } catch (Exception e) {
                sign="";
            }
        }else if(signtype == 2){
            try {
                    MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                    messageDigest.update(sb.toString().getBytes("UTF-8"));
                    byte[] byteBuffer = messageDigest.digest();
                    StringBuffer strHexString = new StringBuffer();
                    for (int i = 0; i < byteBuffer.length; i++)
                    {
                        String hex = Integer.toHexString(0xFF & byteBuffer[i]);
                        // toHexString drops leading zeros, so without this pad 0x0A would give 'a'
                        // and the hex string would come out short.
                        if (hex.length() == 1)
                        {
                            strHexString.append("0");
                        }
                        strHexString.append(hex);
                    }
                    return strHexString.toString();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }

        }
        LibLogger.error("sign ","sign===== "+sign.toUpperCase());
        return sign.toUpperCase();
    }

    /**
     * A new PhoneInfo is created on each call. The Content-Type matches the form bodies that
     * buildQueryString produces.
     */
    public static HashMap<String, String> buildHeaders(long requestSeq) {
        HashMap<String, String> headers = new HashMap<>();
        PhoneInfo deviceInfo = new PhoneInfo(MiaoCoreApplication.getAppContext());
        headers.put("open_appid", OpenAppConfig.getAppId());
        headers.put("plat", String.valueOf(1));
        headers.put("sver", String.valueOf(11));
        headers.put("gid", PhoneInfo.createDeviceId());
        headers.put("sys", deviceInfo.getOsName());
        headers.put("sysver", deviceInfo.getOsVersion());
        headers.put("mfo", deviceInfo.getManufacturer());
        headers.put("mfov", deviceInfo.getModel());
        headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        headers.put("User-Agent", buildUserAgent());
        return headers;
    }

    public static String signMapParams(HashMap<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        //对map的key值排序
        Set<String> keySet = params.keySet();
        List<String> newList = new ArrayList<>(keySet);
        Collections.sort(newList);

        // String.valueOf turns a null value into the text null, which is not empty, so null
        // entries are signed as key=null rather than skipped. For example, keys open_appid,
        // page_no and timestamp join as open_appid=...&page_no=1&timestamp=... before the secret
        // is appended.
        for (int i = 0; i < newList.size(); i++) {
            //取出排序好的key值对应的值
            if (!TextUtils.isEmpty(String.valueOf(params.get(newList.get(i))))) {
                if (sb.length() != 0) {
                    sb.append("&");
                }
                sb.append(newList.get(i));
                sb.append("=");
                sb.append(params.get(newList.get(i)));
            }
        }
        int unsignedLength = sb.length();
        sb.append(OpenAppConfig.getAppSecret());
        String sign = "";
        LibLogger.error("getSign ", "getSign: " + sb.substring(0, unsignedLength));
        // Any failure while hashing leaves the sign as an empty string.
        try {

            byte[] btInput = sb.toString().getBytes("utf-8");
            sign = new String(Md5Util.md5Hex(btInput));
        } catch (Exception e) {
        }
        return sign.toUpperCase();
    }

}
