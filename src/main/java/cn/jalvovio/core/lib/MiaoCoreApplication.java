/*
 * Static setup and access point for the library. init sets up the native protocol utility and
 * Stetho, stores the application context, credentials and environment flag, initialises
 * HealthManager, and starts a delayed background resend of cached requests. loadAuthorizedUrl
 * builds a URL from OpenAppConfig values and opens it in a WebView with counter-based headers.
 */
package cn.jalvovio.core.lib;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.jalvovio.core.lib.config.OpenAppConfig;
import cn.jalvovio.core.lib.device.LibLogger;
import cn.jalvovio.core.lib.device.TimeSlotUtil;
import cn.jalvovio.core.lib.net.ApiUrls;
import cn.jalvovio.core.lib.net.UrlBuilder;
import cn.jalvovio.core.lib.request.FileCache;
import cn.jalvovio.core.lib.request.RequestHelper;
import cn.jalvovio.core.lib.webview.MiaoCoreWebViewClient;
import cn.jalvovio.lib.MiaoHealth;
import cn.jalvovio.lib.MiaoHealthElder;

import com.facebook.stetho.Stetho;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;

import java.util.HashMap;

/**
 * Static entry point. init must run first: until then getAppContext returns null and the getters
 * pass null to their managers.
 */
public class MiaoCoreApplication {
    //app Id
    public static String appId;
    //app secret
    public static String appSecret;

    //app上下文
    private static Context appContext;
    //请求计数
    private static long requestCounter = 0;

    /**
     * Stays true until init replaces it with the result of TimeSlotUtil.isRealDevice().
     */
    public static Boolean isDebugEnv = true;

    public static Context getAppContext() {
        return appContext;
    }

    public static MiaoCoreWebViewClient  wrapWebViewClient(WebViewClient webViewClient){
        Log.e("MiaoCoreApplication","getMiaoWebViewClient: ");
        return new MiaoCoreWebViewClient(webViewClient);
    }

    public static void init(Application application, String appId, String appSecret) {
        //其他依赖的初始化
        ProtocolUtils.getInstance().init(application,true);

        Stetho.initializeWithDefaults(application);

        appContext = application.getApplicationContext();
        isDebugEnv = TimeSlotUtil.isRealDevice();

        MiaoCoreApplication.appId = appId;
        MiaoCoreApplication.appSecret = appSecret;

        // Runs after appContext is set, so getMiaoHealth later returns this same initialised
        // manager.
        HealthManager.getInstance(appContext).init(application,appId,appSecret);
        Log.i("MiaoCoreApplication","MiaoCoreApplication===init======"+appId);
        // Runs last, after credentials and HealthManager are set up for the resent requests.
        flushCacheAsync();
    }


    public static void loadAuthorizedUrl(WebView miaoMiniAppView, String type, String shareParam) {
        //获取URL
            HashMap<String,Object> params = new HashMap<>();
            params.put("open_appid", OpenAppConfig.getAppId());
            params.put("access_token",OpenAppConfig.getAccessToken());
            params.put("open_id",OpenAppConfig.getOpenId());
            params.put("device_sn",type);
            // The current time in milliseconds is added as the timestamp parameter on each call.
            params.put("timestamp",System.currentTimeMillis());
            String url = ApiUrls.AUTHORIZED_URL;
            url = UrlBuilder.buildUrl(url,params);
            // Post-increment: the first load passes counter 0 to buildHeaders, the next one 1, and
            // so on.
            miaoMiniAppView.loadUrl(url, UrlBuilder.buildHeaders(requestCounter++));
    }

    public static MiaoHealth getMiaoHealth(){
        LibLogger.error("MiaoCoreApplication","检查环境 "+isDebugEnv);
        return HealthManager.getInstance(appContext);
    }

    public static MiaoHealthElder getMiaoHealthElder(){
        return ElderServiceImpl.getInstance(appContext);
    }

    /**
     * 延迟30秒后在后台重发缓存的请求
     */
    private static boolean flushIdle = true;
    /**
     * Returns at once while a flush thread is running; flushIdle is cleared inside the thread and
     * set again when the pass ends.
     */
    public static void flushCacheAsync(){
        if(!flushIdle)
        return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                flushIdle = false;
                //延迟30秒发送cache
                try {
                    // An interruption is only logged and the resend starts immediately.
                    Thread.sleep(30*1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                RequestHelper rhObject = RequestHelper.getInstance();
                // Cached files are resent by suffix, either "_GET.dat" or "_POST.dat" after
                // trimming; empty entries and other names are skipped.
                for (String filePath : FileCache.getInstance().listCachedRequests()){
                    if(TextUtils.isEmpty(filePath)){

                    }else if(filePath.trim().endsWith("_GET.dat")){
                        rhObject.sendGetRequest(filePath);
                    }else if(filePath.trim().endsWith("_POST.dat")){
                        rhObject.sendPostRequest(filePath);
                    }
                }
                flushIdle = true;
            }
        }).start();

    }
}
