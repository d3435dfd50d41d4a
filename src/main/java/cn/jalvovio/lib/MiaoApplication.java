/*
 * Static entry point of the SDK. init checks the credentials and records the application context,
 * and after that the getters hand out the MiaoHealth and MiaoHealthElder objects from
 * MiaoCoreApplication. wrapWebViewClient and setupWebViewDevice are protected pass-throughs to the
 * core, reached from DeviceBindWebView in the same package. getDevcieId derives an id by hashing a
 * prefixed URL.
 */
package cn.jalvovio.lib;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.jalvovio.core.lib.MiaoCoreApplication;
import cn.jalvovio.core.lib.device.Md5Util;
import cn.jalvovio.lib.listeners.MiaoInitListener;

public class MiaoApplication {

  protected static MiaoWebViewClient wrapWebViewClient(WebViewClient client) {
    return MiaoCoreApplication.wrapWebViewClient(client);
  }

  protected static void setupWebViewDevice(WebView webView, String deviceSn, String localDevcieId) {
    MiaoCoreApplication.loadAuthorizedUrl(webView, deviceSn, localDevcieId);
  }

  /**
   * Hashes "MiaoHealth_" plus the URL as UTF-8 bytes with Md5Util.md5Hex. For example, "abc"
   * hashes the text "MiaoHealth_abc". If encoding or hashing throws, the unhashed prefixed text is
   * returned instead.
   */
  public static String getDevcieId(String url) {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("MiaoHealth").append("_").append(url);
    try {
      byte[] bytes = stringBuilder.toString().getBytes("utf-8");
      return new String(Md5Util.md5Hex(bytes));
    } catch (Exception e) {
      return stringBuilder.toString();
    }
  }

  private static String tag = "MiaoApplication";
  public static final String sharedPreferencesName = "MIAO_HEAL_SP";
  private static Context context;

  /**
   * Becomes true only at the end of a full init. Together with context, it decides whether a
   * repeat init can be skipped.
   */
  private static boolean initialized = false;
  public static Boolean isReal = false;

  public static Context getMiaoContext() {
    return context;
  }

  /**
   * 获取老人管理实例
   */

  public static MiaoHealthElder getMiaoHealthElderManager() {
    return MiaoCoreApplication.getMiaoHealthElder();
  }


  /**
   * 获取实例
   */
  public static MiaoHealth getMiaoHealthManager() {
    return MiaoCoreApplication.getMiaoHealth();
  }

  /**
   * 初始化接口
   *
   * @param context
   * @param openAppid
   * @param openSecret
   */
  public synchronized static void init(Application context, String openAppid,
      String openSecret, MiaoInitListener listener) {
    // init is synchronized on the class, so concurrent calls run one at a time. Empty or null
    // credentials are reported through the listener with code 0, and init stops before any state
    // changes.
    if (TextUtils.isEmpty(openAppid)) {
      listener.onError(0, "openAppid不能为空");
      return;
    }
    if (TextUtils.isEmpty(openSecret)) {
      listener.onError(0, "openSecret不能为空");
      return;
    }
    String spAppID = context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE)
        .getString("miao_open_app_id", "");
    String spOpenScrete = context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE)
        .getString("miao_open_secret", "");

    // A repeat call is skipped only when an earlier init finished and both values stored in the
    // SharedPreferences file equal the new ones. Any difference, or empty stored values, runs the
    // full init again.
    if (MiaoApplication.context != null && initialized
        && !TextUtils.isEmpty(spAppID) && !TextUtils.isEmpty(spOpenScrete)) {
      if (openAppid.equals(spAppID) && openSecret.equals(spOpenScrete)) {
        listener.onSuccess();
        return;
      }
    }
    // The application context is kept rather than the passed object, so the static field holds the
    // long-lived context.
    MiaoApplication.context = context.getApplicationContext();
    MiaoCoreApplication.init(context, openAppid, openSecret);
    // isReal copies MiaoCoreApplication.isDebugEnv as it stands after the core init call just
    // above, so this line must come after that call.
    isReal = MiaoCoreApplication.isDebugEnv;
    Log.e(tag, "init:  " + MiaoCoreApplication.isDebugEnv );
    // Set only after init returns. If init throws, the flag stays false and onSuccess is not
    // called.
    initialized = true;
    listener.onSuccess();
  }

}
