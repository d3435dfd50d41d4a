/*
 * Static registry of plugins by name that passes every activity result and permission result to
 * all registered plugins. It does no filtering, so each plugin receives every request code.
 */
package incloud.enn.cn.hybrid.plugin;

import android.content.Intent;
import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class EnnPluginHandler {
    private static Map<String,EnnPlugin> ennPlugins = new HashMap<>();

    public static void putPlugin(String name, EnnPlugin plugin) {
        // Registering a second plugin under the same name replaces the first.
        ennPlugins.put(name,plugin);
    }

    public static void notifyAllPluginsForResult(int requestCode, int resultCode, Intent data) {
        Set<Map.Entry<String,EnnPlugin>>  entrySet = ennPlugins.entrySet();
        // HashMap iteration order is unspecified, so plugins must not depend on the order in which
        // they are notified.
        for (Map.Entry<String,EnnPlugin> entry : entrySet) {
            entry.getValue().onActivityForResult(requestCode,resultCode,data);
        }
    }

    public static void notifyAllPluginsPermission(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Set<Map.Entry<String,EnnPlugin>>  entrySet = ennPlugins.entrySet();
        for (Map.Entry<String,EnnPlugin> entry : entrySet) {
            entry.getValue().onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }

}
