/*
 * Lets the page change the host screen's title bar and close the screen. Each call parses its
 * argument on the bridge thread and posts the WebView or activity change to the handler. getTitle
 * is the one call that reads directly and returns a value. Activity and permission results are not
 * used, so both callbacks do nothing.
 */
package incloud.enn.cn.hybrid.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.webkit.JavascriptInterface;

import incloud.enn.cn.hybrid.EnnWebView;
import incloud.enn.cn.hybrid.LightAppActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视图控制插件
 */
public class EnnView extends EnnPlugin {
    private Handler handler;
    private EnnWebView webView;
    private Context mContext;

    public EnnView(Handler handler, Context mContext, EnnWebView webView) {
        this.handler = handler;
        this.webView = webView;
        this.mContext = mContext;
    }

    @JavascriptInterface
    public void setTitle(String arg) throws JSONException {
        // Expects JSON like {"title":"Home"}; a missing key gives an empty title, and text that is
        // not JSON throws before anything is posted.
        final String title = new JSONObject(arg).optString("title");
        handler.post(new Runnable() {
            @Override
            public void run() {
                webView.setTitle( title);
            }
        });
    }

    @JavascriptInterface
    public void hiddenNavigation(String arg) throws JSONException {
        // A missing isHidden key reads as false.
        final boolean isHidden = new JSONObject(arg).optBoolean("isHidden");
        handler.post(new Runnable() {
            @Override
            public void run() {
                webView.isHideMenu(isHidden);
            }
        });
    }
    @JavascriptInterface
    public void setNavBgColor(String color) {
        // The color comes without the leading #, as RRGGBB or AARRGGBB: "FF0000" gives opaque red
        // 0xFFFF0000. An unknown format throws IllegalArgumentException on the bridge thread, and
        // nothing is posted.
        final int c = Color.parseColor("#" + color);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The color goes in the first argument with 0 in the second; setNavTextColor uses
                // the opposite slots.
                webView.setColor(c, 0);
            }
        });
    }

    @JavascriptInterface
    public void setNavTextColor(String color) {
        final int c = Color.parseColor("#" + color);

        handler.post(new Runnable() {
            @Override
            public void run() {
                webView.setColor(0, c);
            }
        });
    }

    @JavascriptInterface
    public String getTitle() {
        // Read directly on the calling bridge thread, since the value must be returned to the
        // page.
        return webView.getTitle();
    }

    @JavascriptInterface
    public void colseActivity() {
        // Finishing is posted to the handler; mContext must be a LightAppActivity or the cast
        // throws.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ((LightAppActivity)mContext).finish();
            }
        });
    }



    @Override
    public void onActivityForResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }
}
