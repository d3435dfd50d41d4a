/*
 * Does all its work in the constructor. It hands the handler to the web view, loads the property
 * file from assets, and then, for each entry, builds the plugin by reflection and registers it
 * with both the page and EnnPluginHandler under the same name. Any failure ends construction with
 * IllegalStateException. Plugins created before the failing entry stay registered.
 */
package incloud.enn.cn.hybrid.plugin;

import android.content.Context;
import android.os.Handler;

import incloud.enn.cn.hybrid.EnnWebView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 注册网页可调用的插件: assets/hybrid_plugins.properties 每行为 "JS 对象名=插件类名", 插件类继承 EnnPlugin 并有
 * (Handler, Context, EnnWebView) 构造方法. 每个插件加入网页(JavascriptInterface)和 EnnPluginHandler(接收
 * onActivityResult 和权限结果); handler 同时交给 webView 用于插件通信(分享窗口).
 */
public class EnnPluginConfig {
    private static final String PLUGIN_FILE = "hybrid_plugins.properties";

    public EnnPluginConfig(Handler handler, EnnWebView webView, Context context) {
        webView.setHandler(handler);
        Properties plugins = new Properties();
        // try-with-resources closes the asset stream whether or not loading succeeds.
        try (InputStream in = context.getAssets().open(PLUGIN_FILE)) {
            plugins.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(PLUGIN_FILE + " missing", e);
        }
        for (String name : plugins.stringPropertyNames()) {
            try {
                // The class must have a public constructor taking exactly (Handler, Context,
                // EnnWebView) in that order. The value is trimmed because Properties keeps
                // trailing spaces in values.
                EnnPlugin plugin = (EnnPlugin) Class.forName(plugins.getProperty(name).trim())
                        .getConstructor(Handler.class, Context.class, EnnWebView.class)
                        .newInstance(handler, context, webView);
                webView.addJavaScriptInterface(name, plugin);
                EnnPluginHandler.putPlugin(name, plugin);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("plugin " + name + " cannot be created", e);
            }
        }
    }
}
