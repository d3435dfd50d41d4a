package cn.jalvovio.lib;

import android.webkit.WebViewClient;

import cn.jalvovio.lib.listeners.WebBindResultListener;
import cn.jalvovio.lib.listeners.WebBindResultNewListener;

/**
 * WebViewClient of the device-bind web page (DeviceBindWebView) that reports the bind result.
 */
public abstract class MiaoWebViewClient extends WebViewClient {

    public abstract void setWebBindResultListener(WebBindResultListener listener);

    public abstract void setWebBindResultNewListener(WebBindResultNewListener listener);
}
