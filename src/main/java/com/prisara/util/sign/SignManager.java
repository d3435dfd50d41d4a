package com.prisara.util.sign;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jalvovio.core.lib.net.UrlBuilder;

/** Signs what a device-store page sends to the device open API, the way the device SDK signs its own calls. */
public class SignManager {
    private static final SignManager INSTANCE = new SignManager();

    public static SignManager getInstance() {
        return INSTANCE;
    }

    /**
     * params: the page's parameters as a JSON object; returns them with "sign" added, as JSON text ("" when params
     * is no JSON object). facilityType: the kind of device the page signs for; the sign does not depend on it.
     */
    public String sign(String params, String secret, int facilityType) {
        try {
            JSONObject json = new JSONObject(params);
            json.put("sign", UrlBuilder.signJsonParams(json, secret));
            return json.toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
