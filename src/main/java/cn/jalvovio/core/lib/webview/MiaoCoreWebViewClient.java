/*
 * Watches the device-binding web pages, reports the outcome to up to two listeners, and forwards
 * page events to a wrapped WebViewClient. onPageFinished checks the finished URL for "/success" or
 * "/fail", and onReceivedError reports a load error. Each sets bindResult to 1, -1 or -2 and then
 * calls both setBindResponse overloads, each of which does nothing when its listener is unset. The
 * wrapped client is called last, after the listeners have been notified. SSL errors are cancelled
 * here and not passed on.
 */
package cn.jalvovio.core.lib.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.jalvovio.core.lib.device.LibLogger;
import cn.jalvovio.lib.MiaoWebViewClient;
import cn.jalvovio.lib.listeners.WebBindResultListener;
import cn.jalvovio.lib.listeners.WebBindResultNewListener;

import java.util.Date;

public class MiaoCoreWebViewClient extends MiaoWebViewClient {

    private final String TAG = getClass().getSimpleName();

    private WebBindResultListener mBindResultListener;
    private WebBindResultNewListener mBindResultNewListener;
    private WebViewClient webViewClient;
    /**
     * Last reported outcome: 1 for success, -1 for failure, -2 for a load error. It starts at -1.
     */
    private int bindResult = -1;

    public MiaoCoreWebViewClient(WebViewClient client) {
        webViewClient = client;
    }

    private void setBindResponse(int bindResponse) { //设备绑定响应
        if (mBindResultListener != null) {
            mBindResultListener.setBindResult(bindResponse);
        }
    }

    private void setBindResponse(int bindResponse, String deviceNo) { //设备绑定响应
        if (mBindResultNewListener != null) {
            mBindResultNewListener.setBindResult(bindResponse, deviceNo);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        LibLogger.error("test", "url finish =====" + url + "  time: " + new Date());
        if (url.contains("/success")) {//设备绑定成功
            // Runs script in the page that passes the markup of the html element, wrapped in head
            // tags, to window.local_obj.showSource.
            view.loadUrl("javascript:window.local_obj.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
            bindResult = 1;
            setBindResponse(bindResult);
            String device_no = null;
            if (url.contains("device_no=")) {
                // device_no is taken only when another parameter follows it. For
                // ".../success?device_no=AB12&x=1", params is "device_no=AB12&x=1" and the "&"
                // sits at 14, which is greater than 10, so device_no becomes "AB12". If it is the
                // last parameter, it stays null.
                int startIndex = url.indexOf("device_no=");
                String params = url.substring(startIndex);
                if (params.contains("&") && "device_no=".length() < params.indexOf("&")) {
                    device_no = params.substring("device_no=".length(), params.indexOf("&"));
                }
            }
            setBindResponse(bindResult, device_no);
            Log.i(TAG, "设备绑定成功");
        } else if (url.contains("/fail")) {
            //设备绑定失败
            Log.i(TAG, "设备绑定失败");
            bindResult = -1;
            setBindResponse(bindResult);
            setBindResponse(bindResult, null);
        }
        webViewClient.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        webViewClient.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Log.i(TAG, "页面出错了");
        // Both listeners receive -2, and the two-argument listener gets no device number.
        bindResult = -2;
        setBindResponse(bindResult);
        setBindResponse(bindResult, null);
        webViewClient.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Beyond skipping the page, this reports no bind result and does not call the wrapped
        // client.
        handler.cancel(); //证书无效时不加载页面
    }

    @Override
    public void setWebBindResultListener(WebBindResultListener listener) {
        mBindResultListener = listener;
    }

    @Override
    public void setWebBindResultNewListener(WebBindResultNewListener listener) {
        mBindResultNewListener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return super.shouldOverrideUrlLoading(view, url);
    }
}
