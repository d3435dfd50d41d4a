package com.solmeza.multi.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/** JSON to and from objects; text that does not parse gives null. */
public class GsonUtil {
    private static final Gson gson = new Gson();

    public static <T> T analysisJsonToObject(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            DebugLog.d("json parse failed: " + json);
            return null;
        }
    }

    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }
}
