/*
 * Exposes native actions to a personal health record web page: adding a family member, opening the
 * device list, showing a file in PDFActivity, and reporting bound-device and network status back
 * to the page. Status answers go back by posting javascript: callback URLs through the handler.
 * Adding a family member starts an activity for result with request code 101, and
 * onActivityForResult reloads the current page when that screen returns RESULT_OK.
 */
package incloud.enn.cn.laikang.activities.health.assessment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.webkit.JavascriptInterface;

import incloud.enn.cn.commonlib.utils.NetWorkUtil;
import incloud.enn.cn.hybrid.EnnWebView;
import incloud.enn.cn.hybrid.plugin.EnnPlugin;
import incloud.enn.cn.laikang.activities.hybrid.PDFActivity;
import incloud.enn.cn.laikang.activities.miaojia.BlueToothDeviceActivity;
import incloud.enn.cn.laikang.activities.miaojia.bean.BindDeviceCache;
import incloud.enn.cn.laikang.activities.miaojia.bean.BindModel;
import incloud.enn.cn.laikang.activities.mirror.AddMemberActivity;
import incloud.enn.cn.laikang.activities.mirror.beans.MirrorHelper;
import incloud.enn.cn.laikang.util.NotProguard;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@NotProguard
public class PhrPlugin extends EnnPlugin {

    private EnnWebView webView;
    private Context mContext;
    private Handler handler;

    public PhrPlugin(Handler handler, Context context, EnnWebView webview) {
        super();
        this.handler = handler;
        this.webView = webview;
        this.mContext = context;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }


    @Override
    public void onActivityForResult(int requestCode, int resultCode, Intent data) {
        // A reload happens only for request 101 from nativeAddFamily with RESULT_OK; it reloads
        // the web view's current URL on the handler's thread.
        if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String originUrl = webView.getUrl();
                    webView.loadUrlIntoView(originUrl);
                }
            });
        }
    }

    @JavascriptInterface
    @NotProguard
    public void nativeAddFamily() {
        // The cast needs the context to be an Activity; the result comes back through
        // onActivityForResult.
        Intent intent = new Intent(mContext, AddMemberActivity.class);
        ((Activity) mContext).startActivityForResult(intent, 101);
    }


    @JavascriptInterface
    @NotProguard
    public void goDeviceListPage(String typeId) {
        // A non-numeric typeId throws NumberFormatException, and a negative value opens nothing.
        int type = Integer.parseInt(typeId);
        if (type >= 0) {
            Intent intent = new Intent(mContext, BlueToothDeviceActivity.class);
            intent.putExtra("type_id", MirrorHelper.INSTANCE.mapTypeToCode(type));
            mContext.startActivity(intent);
        }

    }

    @JavascriptInterface
    @NotProguard
    public void showFile(String message) {
        try {
            JSONObject json = new JSONObject(message);
            // Missing name or url fields are passed on as empty strings; invalid JSON prints a
            // stack trace and opens nothing.
            final String name = json.optString("name", "");
            final String url = json.optString("url", "");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(mContext, PDFActivity.class);
                    intent.putExtra("name", name);
                    intent.putExtra("url", url);
                    mContext.startActivity(intent);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    @NotProguard
    public void getDeviceInfo(String typeId) {
        // The mapped code is the key looked up in the bound-device map loaded from
        // BindDeviceCache.
        int type = MirrorHelper.INSTANCE.mapTypeToCode(Integer.parseInt(typeId));
        Map<Integer, BindModel> bindModelMap = BindDeviceCache.INSTANCE.loadBindMap();
        final JSONObject deviceInfo = new JSONObject();
        try {
            // isConnect is "1" with the device's real name when a device is bound under this code,
            // otherwise "0" with an empty name; appAutoSet is always "0".
            if (bindModelMap.containsKey(type)) {
                deviceInfo.put("isConnect", "1");
                deviceInfo.put("deviceName", bindModelMap.get(type).getDeviceRealName());
            } else {
                deviceInfo.put("isConnect", "0");
                deviceInfo.put("deviceName", "");
            }
            deviceInfo.put("appAutoSet", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // escape single quotes so the device name cannot leave the JS string literal
                webView.loadUrlIntoView(String.format("javascript:setDeviceInfo('%s')", deviceInfo.toString().replace("'", "\\'")));
            }
        });
    }


    //    0表示网络不可用，1表示当前正在使用流量，2表示 当前已连接wifi网络
    @JavascriptInterface
    @NotProguard
    public void getFlowNotice() {
        String netWorkFlag = "0";
        // Wi-Fi is checked only when some network is active.
        boolean isNetWorkActive = NetWorkUtil.isNetWorkActive(mContext);
        if (isNetWorkActive) {
            boolean isWifiActive = NetWorkUtil.isWifiActive(mContext);
            if (isWifiActive) {
                netWorkFlag = "2";
            } else {//正在使用流量
                netWorkFlag = "1";
            }
        }
        final JSONObject flowJson = new JSONObject();
        try {
            flowJson.put("netWorkStatus", netWorkFlag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrlIntoView(String.format("javascript:flowNoticeCb('%s')", flowJson.toString()));
            }
        });
    }

}
