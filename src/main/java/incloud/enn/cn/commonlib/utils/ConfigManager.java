package incloud.enn.cn.commonlib.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import incloud.enn.cn.commonlib.EnnApplacation;

/**
 * The app's settings: {@code assets/config.properties}, shipped with the app. A Java system property of the same
 * name overrides a value (the start command and the tests point the server bases at the server stand-in so).
 */
public class ConfigManager {
    private static Properties properties;

    public static String getConfig(String key) {
        String override = System.getProperty(key);
        if (override != null) {
            return override;
        }
        return load().getProperty(key, "");
    }

    private static synchronized Properties load() {
        if (properties == null) {
            Properties loaded = new Properties();
            try (InputStream in = EnnApplacation.getContext().getAssets().open("config.properties")) {
                loaded.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("settings file config.properties missing", e);
            }
            properties = loaded;
        }
        return properties;
    }
}
