/*
 * WebViewClient that registers itself with an EnnWebView and forwards page start, finish, error
 * and URL override events to an optional EnnViewInterface. It also reports page finish and
 * main-frame errors to the view, and cancels every load that hits an SSL error.
 */
package incloud.enn.cn.hybrid;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class EnnClient extends WebViewClient {
    private EnnWebView webView;
    private EnnViewInterface ennViewInterface;

    public EnnClient(EnnWebView webView) {
        this.webView = webView;
        this.webView.setClient(this);
    }

    public void setEnnViewInterface(EnnViewInterface ennViewInterface) {
        this.ennViewInterface = ennViewInterface;
    }



    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (ennViewInterface != null) {
            ennViewInterface.onPageFinish(view, url);
        }
        // Runs after the listener, whether or not a listener is set.
        webView.loadFinish();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (ennViewInterface != null) {
            ennViewInterface.onPageStart(view, url, favicon);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (ennViewInterface != null) {
            ennViewInterface.onLoadError(view, request, error);
        }
        // Only a main-frame failure puts the view into its error state; failed subresources are
        // only reported to the listener.
        if (request.isForMainFrame()) {
            webView.loadError();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // With a listener set, its answer alone decides; without one, the default lets WebView
        // load the URL.
        if (ennViewInterface != null) {
            return ennViewInterface.shouldOverrideUrlLoading(view, url);
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onReceivedSslError(final WebView view, SslErrorHandler handler, SslError error) {
        // reject pages whose certificate cannot be verified
        handler.cancel();
    }
}
