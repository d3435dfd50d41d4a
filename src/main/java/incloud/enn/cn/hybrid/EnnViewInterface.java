/*
 * Hooks a host supplies to an EnnWebView: page lifecycle callbacks forwarded by EnnClient,
 * settings setup, and close, menu and back actions.
 */
package incloud.enn.cn.hybrid;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;

public interface EnnViewInterface {
    void onPageStart(WebView webView, String url, Bitmap bitmap);


    void onPageFinish(WebView webView, String url);

    void onLoadError(WebView webView, WebResourceRequest request, WebResourceError error);

    /**
     * Returning true stops WebView from loading the URL itself.
     */
    boolean shouldOverrideUrlLoading(WebView view, String url);



    boolean isLoadLocalPlugin();

    void webViewSetting(WebSettings settings);

    void closeListener(WebView webView);

    void menuListener();

    void backListener(WebView webView);

    boolean backHistory();

}
