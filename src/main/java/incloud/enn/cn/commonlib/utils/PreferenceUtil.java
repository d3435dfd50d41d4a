/*
 * Lazily created singleton that stores strings, booleans and Gson-encoded objects through Tray's
 * AppPreferences. Each getInstance call overwrites the static context and name, and each accessor
 * builds a new AppPreferences from whichever context was stored last. Objects are written as JSON
 * and read back through JsonUtil.getObject.
 */
package incloud.enn.cn.commonlib.utils;

import android.content.Context;

import com.google.gson.Gson;

import net.grandcentrix.tray.AppPreferences;

/**
 * @ClassName PreferenceUtil
 * @Description 偏好设置
 */
public class PreferenceUtil {

    private static PreferenceUtil instance = null;
    private static Context context;
    private static String name;

    private AppPreferences appPreferences;

    private PreferenceUtil() {

    }

    /**
     * The instance is created once under the class lock, but context and name are reassigned on
     * every call, outside the lock.
     */
    public static PreferenceUtil getInstance(Context context, String name){
        PreferenceUtil.context = context;
        PreferenceUtil.name = name;
        if(instance == null){
            synchronized (PreferenceUtil.class){
                if(instance == null){
                    instance = new PreferenceUtil();
                }
            }
        }
        return instance;
    }


    public String getValue(String key) {
        appPreferences = new AppPreferences(context);
        String value = appPreferences.getString(key, null);
        // A missing key is returned as "" rather than null.
        if(null == value) return "";
        return value;
    }

    public void saveValue(String key, String value) {
        appPreferences = new AppPreferences(context);
        appPreferences.put(key, value);
    }

    public void saveValue(String key, Object value) {
        appPreferences = new AppPreferences(context);
        appPreferences.put(key, new Gson().toJson(value));
    }

    public <T>Object getValue(String key, Class<T> clazz){
        appPreferences = new AppPreferences(context);
        // A missing key passes null to getObject, and Gson returns null for it; parse failures
        // also return null. Callers must cast the Object result.
        return JsonUtil.getObject(appPreferences.getString(key, null), clazz);
    }

    public void cleanValue(String key){
        appPreferences = new AppPreferences(context);
        // Stores "" instead of removing the key, so getValue(key) then returns the same "" as for
        // a missing key.
        appPreferences.put(key, "");
    }

    /**
     * 保存boolean类值
     * @param key
     * @param value
     */
    public void saveBoolean(String key, Boolean value){
        appPreferences = new AppPreferences(context);
        appPreferences.put(key, value);
    }

    public Boolean getBoolean(String key){
        appPreferences = new AppPreferences(context);
        // An absent key reads as false.
        return appPreferences.getBoolean(key, false);
    }

}
