/*
 * Builds and sends the two signed POST requests of the upload flow. authenticate sends the device
 * and phone identity and passes AuthResponseHandler, which stores the tokens. uploadRecords signs
 * with the stored access token, encrypts the readings with the stored session key in
 * buildEncryptedPayload and passes UploadResponseHandler with the same list, so tokens must be
 * stored before it runs. Both requests share three headers and a signature made with
 * AppConfig2.secretKey over a source that starts with a millisecond timestamp and the string
 * CryptoUtils.randomString returns for it.
 */
package com.dortano.upload;

import com.lidroid.sn.c.b.d_2;
import com.lidroid.sn.c.g;
import com.lidroid.sn.f;
import com.dortano.config.AppConfig2;
import com.dortano.config.DeviceHolder;
import com.dortano.model.GlucoseMeasurement;
import com.dortano.handler.MainHandler;
import com.dortano.device.DeviceType;
import com.dortano.util.AesUtils;
import com.dortano.util.CryptoUtils;
import com.dortano.util.Logger;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadRequests {
    public static void authenticate(Integer integer) {
        f http = new f();
        g params = new g();
        long timestamp = System.currentTimeMillis();
        String randomStr = CryptoUtils.randomString(timestamp, 16);
        params.a("Content-Type", "text/json");
        params.a("X-Zc-Major-Domain", "dortano");
        params.a("X-Zc-Access-Mode", "1");
        // The device address without colons, e.g. "01:23:45:67:89:AB" becomes "0123456789AB";
        // uploads put the same form into each entry.
        String deviceId = DeviceHolder.getDevice().getAddress().replace(":", "");

        // The sign source uses the same timestamp, random string, device id, device type "1",
        // access key and phone id that go into the body below. Any change to one of those body
        // fields must be mirrored here.
        String s = CryptoUtils.buildSignSource(timestamp + "", randomStr, deviceId, "1", AppConfig2.accessKey, MainHandler.deviceId);
        JSONObject postData = new JSONObject();
        try {
            postData.put("timeStamp", timestamp + "");
            postData.put("randomNumber", randomStr);
            postData.put("deviceId", deviceId);
            postData.put("deviceType", "1");
            postData.put("accessKey", AppConfig2.accessKey);
            postData.put("phoneId", MainHandler.deviceId);
            postData.put("signature", CryptoUtils.sign(AppConfig2.secretKey, s));
            String jsonPost = postData.toString();
            StringEntity entity = new StringEntity(jsonPost, "UTF-8");
            params.a(entity);
            Logger.log("AuthenticateUtils", jsonPost);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // AuthResponseHandler receives integer and forwards it to ResultNotifier after storing the
        // tokens.
        http.a(d_2.POST, AppConfig2.getAuthUrl(), params, new AuthResponseHandler(integer));

    }

    public static <T> void uploadRecords(ArrayList<T> records) {

        // Uploads are skipped entirely for this device type, the same type for which isTokenValid
        // always returns true.
        if (AppConfig2.deviceType == DeviceType.TRUE_METRIX_AIR) {
            return;
        }

        f http = new f();
        g params = new g();
        long timestamp = System.currentTimeMillis();
        String randomStr = CryptoUtils.randomString(timestamp, 16);
        params.a("Content-Type", "text/json");
        params.a("X-Zc-Major-Domain", "dortano");
        params.a("X-Zc-Access-Mode", "1");
        try {
            JSONObject postData = new JSONObject();
            JSONObject head = new JSONObject();
            head.put("timeStamp", timestamp + "");
            head.put("randomNumber", randomStr);
            head.put("accessKey", AppConfig2.accessKey);
            head.put("phoneId", MainHandler.deviceId);
            // Index 0 of getStoredTokens is the access token and index 1 the session key. Here the
            // access token both goes into the head and takes the device id's place in the sign
            // source.
            String accessToken = GlucoseDatabase.getStoredTokens()[0];
            head.put("accessToken", accessToken);
            String raw = CryptoUtils.buildSignSource(timestamp + "", randomStr, accessToken, AppConfig2.accessKey, MainHandler.deviceId);
            head.put("signature", CryptoUtils.sign(AppConfig2.secretKey, raw));
            postData.put("head", head);
            postData.put("reservedCode", "00");
            String data = buildEncryptedPayload(records);
            postData.put("msgData", data);
            String jsonPost = postData.toString();
            StringEntity entity = new StringEntity(jsonPost, "UTF-8");
            params.a(entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The handler receives the very list that was uploaded, so that on success the matching
        // rows can be marked committed.
        http.a(d_2.POST, AppConfig2.getSendUrl(), params, new UploadResponseHandler(records));
    }

    private static <T> String buildEncryptedPayload(ArrayList<T> records) {
        String data = null;
        try {
            JSONObject postData = new JSONObject();
            postData.put("glucoseDataCount", records.size() + "");
            JSONArray array = new JSONArray();
            String deviceId;
            String unit;
            String result;
            String deviceType;
            String foodStatus;
            String testTime;
            String isHistoriacal;
            // The element type is decided by the first element only, so the list must not be empty
            // and must hold a single type. GlucoseMeasurement values take the current device
            // address, while GlucoseRecord rows use their own stored address.
            if (records.get(0) instanceof GlucoseMeasurement) {
                for (int i = 0; i < records.size(); i++) {
                    JSONObject obj = new JSONObject();
                    GlucoseMeasurement measurement = (GlucoseMeasurement) records.get(i);

                    deviceId = DeviceHolder.getDevice().getAddress().replace(":", "");
                    unit = "1";
                    float r = measurement.getValue();
                    float val = r;
                    // The pattern ".00" always gives two decimals and no required integer digit,
                    // e.g. 5.6 becomes "5.60" and 0.5 becomes ".50".
                    result = new DecimalFormat(".00").format(val);
                    deviceType = "1";
                    foodStatus = "1";
                    // Milliseconds are cut to whole seconds, e.g. a test time of 1234567 ms is
                    // sent as "1234".
                    testTime = measurement.getTestTime().getTime() / 1000 + "";
                    isHistoriacal = measurement.getHistoryFlag();
                    obj.put("deviceId", deviceId);
                    obj.put("unit", unit);
                    obj.put("result", result);
                    obj.put("deviceType", deviceType);
                    obj.put("foodStatus", foodStatus);
                    obj.put("testTime", testTime);
                    obj.put("isHistoricalData", isHistoriacal);
                    array.put(i, obj);
                }
            } else {
                for (int i = 0; i < records.size(); i++) {
                    GlucoseRecord r = (GlucoseRecord) records.get(i);
                    JSONObject obj = new JSONObject();
                    deviceId = r.getMacAddress().replace(":", "");
                    unit = "1";
                    result = new DecimalFormat(".00").format(Double.valueOf(r.getBloodSugar()));
                    deviceType = "1";
                    foodStatus = "1";
                    testTime = r.getCreateTime().getTime() / 1000 + "";
                    isHistoriacal = r.getHistory();
                    obj.put("deviceId", deviceId);
                    obj.put("unit", unit);
                    obj.put("result", result);
                    obj.put("deviceType", deviceType);
                    obj.put("foodStatus", foodStatus);
                    obj.put("testTime", testTime);
                    obj.put("isHistoricalData", isHistoriacal);
                    array.put(i, obj);
                }
            }
            postData.put("glucoseDatas", array);
            String encrypted = postData.toString();
            // The whole inner JSON, count plus entries, is encrypted with the session key from
            // getStoredTokens, and the result becomes msgData; if encryption throws, null is
            // returned.
            String key = GlucoseDatabase.getStoredTokens()[1];

            try {
                data = AesUtils.encrypt(encrypted, key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
}
