/*
 * Compound view that hosts the device-binding WebView together with a progress overlay and a
 * spinning loading icon. initView inflates the layout and gives the WebView defaultWebViewClient
 * wrapped by MiaoApplication.wrapWebViewClient, so bind-result detection runs first and the
 * default client then shows or hides the overlay. The overlay appears on page start and is hidden
 * on page finish, on a main-frame error, or when progress reaches 100 with a title. Bind listeners
 * set on this view are handed to the wrapping client.
 */
package cn.jalvovio.lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.jalvovio.lib.listeners.WebBindResultListener;
import cn.jalvovio.lib.listeners.WebBindResultNewListener;

@SuppressLint("JavascriptInterface")
public class DeviceBindWebView extends LinearLayout {

    private final String tag = getClass().getSimpleName();
    private String deviceSn = "";
    private MiaoWebViewClient miaoWebViewClient;
    private RotateAnimation loadingAnimation;
    /**
     * The null checks leave the overlay alone when the inflated layout has no progress_layout
     * view.
     */
    private WebViewClient defaultWebViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            if (progressLayout != null) {
                progressLayout.setVisibility(View.GONE);
                endLoading();
            }
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
            if(progressLayout != null){
                progressLayout.setVisibility(VISIBLE);
                startLoading();
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only main-frame failures hide the overlay. A failing image or script inside the page
            // leaves it showing until the page finishes.
            if(progressLayout != null && request.isForMainFrame()){
                endLoading();
                progressLayout.setVisibility(View.GONE);
            }
        }
    };
    private RelativeLayout progressLayout;
    private WebView webView;
    private ImageView loadingView;
    private Context context;


    /**
     * The only constructor takes an AttributeSet, so the view is built through layout inflation or
     * with explicit attributes.
     */
    public DeviceBindWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Wrapping must happen before setWebViewClient below, because the WebView calls the
        // wrapper, not defaultWebViewClient.
        miaoWebViewClient = MiaoApplication.wrapWebViewClient(defaultWebViewClient);
        //设置加载的布局
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Resources are looked up by name at run time with getIdentifier, so the app package must
        // contain a layout named binddevice_webview and views named progress_layout, webview and
        // iv_loading. A missing layout makes inflate throw, and a missing webview id makes the
        // settings calls below fail.
        layoutInflater.inflate(getResources().getIdentifier("binddevice_webview", "layout", context.getPackageName()), DeviceBindWebView.this);

        //进度和网页View
        progressLayout = findViewById(getResources().getIdentifier("progress_layout", "id", context.getPackageName()));
        webView = findViewById(getResources().getIdentifier("webview", "id", context.getPackageName()));

        WebSettings settings = webView.getSettings();
        settings.setUserAgentString("TestUserAgent");

        webView.getSettings().setJavaScriptEnabled(true); //支持js
        webView.requestFocus();
        webView.getSettings().setSupportZoom(true); //支持缩放
        webView.getSettings().setDomStorageEnabled(true);
        // getDir creates the private directory if needed and returns it, giving the WebView a
        // per-app database location.
        String cacheDirPath = webView.getContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setDatabasePath(cacheDirPath); //设置数据库缓存路径

        //添加JS接口
        webView.addJavascriptInterface(new JsBridge(), "local_obj");
        webView.setWebViewClient(miaoWebViewClient);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");//设置字符编码
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//webview网页的排版

        loadingView = findViewById(getResources().getIdentifier("iv_loading", "id", context.getPackageName()));
        loadingAnimation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress 100 alone is not enough and the title must also be known, so the
                // overlay is also hidden here, not just in onPageFinished.
                if (newProgress == 100 && view.getTitle() != null) {
                    endLoading();
                    if (progressLayout != null){
                        progressLayout.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

        webView.addJavascriptInterface(new Object() {
        }, "demo");

    }

    /**
     * webView是否可以返回
     */
    public boolean canGoBack(){
        if(webView != null){
            return webView.canGoBack();
        }
        return false;
    }

    /**
     * 销毁webView
     * 请在页面Activity OnDestroy的时候手动调用
     */
    public void destroy(){
        if(webView!=null){
            // WebView forbids any use after destroy, and webView is not set to null here, so no
            // other method of this view should be called afterwards.
            webView.destroy();
        }
    }

    public void endLoading() {
        // Runs from several callbacks for the same page, so repeated calls only cancel and hide
        // again.
        if (loadingAnimation != null && loadingView != null) {
            loadingAnimation.cancel();
            loadingView.clearAnimation();
            loadingView.setVisibility(GONE);
        }
    }

    /**
     * webView返回上一页
     */
    public void goBack(){
        if(webView != null){
            webView.goBack();
        }
    }


    final class JsBridge {
    }

    public void onPause(){
        if(webView != null){
            // pauseTimers is process-wide in Android, so this pauses JavaScript timers of every
            // WebView in the app, not just this one.
            webView.pauseTimers();
        }
    }

    public void onResume(){
        if(webView != null){
            webView.resumeTimers();
        }
    }

    public void setBindResultListener(WebBindResultListener bindResultListener) {
        // Listeners go to the wrapping client, which makes the actual success, failure and error
        // calls.
        if(miaoWebViewClient != null){
            miaoWebViewClient.setWebBindResultListener(bindResultListener);
        }
    }

    public void setBindResultNewListener(WebBindResultNewListener bindResultNewListener) {
        if(miaoWebViewClient != null){
            miaoWebViewClient.setWebBindResultNewListener(bindResultNewListener);
        }
    }


    public void setDeviceSn(String deviceSn) {
        // Delegates to MiaoApplication.setupWebViewDevice, which passes the WebView, the argument
        // and this view's deviceSn field to MiaoCoreApplication.loadAuthorizedUrl. The argument
        // itself is not stored.
        MiaoApplication.setupWebViewDevice(webView, deviceSn, this.deviceSn);
    }

    /**
     * 设置 WebView 是否允许 debug.
     *
     * @param allow Debug options.
     */
    public void setWebViewDebug(boolean allow) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (webView != null) {
                // setWebContentsDebuggingEnabled is static and applies to every WebView in the
                // process. It exists only from KitKat, which is why the version check is needed.
                WebView.setWebContentsDebuggingEnabled(allow);
            }
        }
    }

    public void startLoading() {
        if (loadingAnimation != null && loadingView != null) {
            loadingView.setVisibility(VISIBLE);
            loadingAnimation.setInterpolator(new LinearInterpolator());
            // At 600 ms per turn with 1000 repeats, the icon makes 1001 turns, about 600 seconds,
            // unless endLoading stops it first.
            loadingAnimation.setRepeatCount(1000);
            loadingAnimation.setFillAfter(true);
            loadingAnimation.setDuration(600);
            loadingView.startAnimation(loadingAnimation);
        }
    }

}
