/*
 * Gives page script access to device services through the WebView JavaScript bridge: key-value
 * storage, the dialer, last known location, network type and OS info. Each bridge method builds a
 * JSON envelope holding portName and a response object with code (SUCCESS 0 or FAILURE -1),
 * message and data. The envelope then goes to loadUrl, which escapes it and calls the page's
 * nativeBridgeCb on the handler's thread. The handler moves WebView and Toast work off the thread
 * that calls the bridge methods. location casts the context to LightAppActivity, so that path
 * needs the plugin to be built with that activity.
 */
package incloud.enn.cn.hybrid.plugin;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import incloud.enn.cn.hybrid.EnnWebView;
import incloud.enn.cn.hybrid.LightAppActivity;
import incloud.enn.cn.hybrid.util.NetWorkUtil;
import incloud.enn.cn.hybrid.util.WebSharedUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnnBase extends EnnPlugin {
    public static final int SUCCESS = 0;
    public static final int FAILURE = -1;

    private Handler handler;
    private EnnWebView webView;
    private Context mContext;

    public EnnBase(Handler handler, Context mContext, EnnWebView webView) {
        this.handler = handler;
        this.webView = webView;
        this.mContext = mContext;
    }

    /**
     * 网页端-app 数据存储接口
     * @param param
     * 操作类型 handleType:
     * 存储单个数据 单个数据对象 key/value objs:[{key:"2000",value:"value"}]
     * add/update
     * 查询多个数据 多个数据对象key select
     * 删除多个数据 多个数据对象key delete
     */
    @JavascriptInterface
    public void dbhandle(String param) {
        // resp is the inner response and callBackResp the envelope. Both are declared outside the
        // try so the catch can still fill them, and a callback is sent even for input that cannot
        // be parsed.
        JSONObject resp = new JSONObject();
        JSONObject callBackResp  = new JSONObject();
        try {
            JSONObject json = new JSONObject(param);

            // A missing handleType becomes an empty string and falls to the error branch. A
            // missing objs array is treated as empty, so add, select or delete then do nothing and
            // still report success.
            String handleType = json.optString("handleType");
            JSONArray array = json.optJSONArray("objs");
            if (array == null) {
                array = new JSONArray();
            }

            // Success is set up front; only the unknown-type branch overwrites the code.
            resp.put("code", SUCCESS);
            callBackResp.put("portName", "dbhandle");
            if (handleType.equals("add") || handleType.equals("update")) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    String objKey = obj.optString("key");
                    String objValue = obj.optString("value");
                    // add and update behave the same way: each key is written with its value,
                    // replacing any earlier value.
                    WebSharedUtil.getInstance(mContext).saveValue(objKey, objValue);
                }
            } else if (handleType.equals("select")) {
                JSONArray data = new JSONArray();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    String objKey = obj.optString("key");
                    String objValue = WebSharedUtil.getInstance(mContext).getValue(objKey);
                    // Values come back in request order as a plain array without their keys. For
                    // example, objs [{key:"a"},{key:"b"}] gives data [value of a, value of b].
                    data.put(objValue);
                }

                resp.put("data", data);
            } else if (handleType.equals("delete")) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    String objKey = obj.optString("key");
                    WebSharedUtil.getInstance(mContext).removeValue(objKey);
                }
            } else {
                toast("操作类型错误:" + handleType);
                resp.put("code", FAILURE);
                resp.put("message", "数据库操作失败");
            }

            callBackResp.put("response", resp);
        } catch (JSONException e) {
            toast("请求参数错误：" + e.getMessage());
            try {
                resp.put("code", FAILURE);
                resp.put("message", "数据库操作失败");
                callBackResp.put("portName", "dbhandle");
                callBackResp.put("response", resp);
            } catch (JSONException ignored) {
            }
        }

        loadUrl(callBackResp.toString());
    }

    /**
     * 执行电话拨打操作
     *
     * @param param{phone:电话号码（string型）\} "phone"
     * @return callUp{"response":{"code":<结构码>,"data":"","message":"<提示信息，含失败原因>"},"portName":"callUp"}
     */
    @JavascriptInterface
    public void callUp(final String param) {
        // A StringBuffer lets the final reference captured by the Runnable hold the value parsed
        // in the try. If parsing fails it stays empty and the failure branch runs.
        final StringBuffer phone = new StringBuffer();

        try {
            JSONObject jsonObject = new JSONObject(param);
            phone.append(jsonObject.optString("phone"));
        } catch (JSONException e) {
        }
        // Posted to the handler because the Toast and the WebView call below must run on its
        // thread.
        handler.post(new Runnable() {
            @Override
            public void run() {

                JSONObject js = new JSONObject();
                JSONObject arg = new JSONObject();

                if (TextUtils.isEmpty(phone.toString())) {
                    Toast.makeText(mContext, "无法获取到电话号码!", Toast.LENGTH_SHORT).show();
                    try {
                        arg.put("code", FAILURE);
                        arg.put("data", "");
                        arg.put("message", "无法获取到电话号码!");
                        js.put("response", arg);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call. NEW_TASK is set because mContext may not be an Activity.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.toString()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                    try {
                        arg.put("code", SUCCESS);
                        arg.put("message", "");
                        arg.put("data", "");
                        js.put("response", arg);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    js.put("response", arg);
                    js.put("portName", "callUp");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 转义后再放入单引号 JS 字符串
                String escaped = js.toString().replace("\\", "\\\\").replace("'", "\\'");
                webView.loadUrlIntoView(String.format("javascript:nativeBridgeCb('%s')", escaped));

            }
        });
    }

    /**
     * 获取定位
     * <br>{Location: {"response":{"code":<结构码>,"data":{"latitude":"纬度","longitude":"经度"},"message":"<提示信息，含失败原因>"},"portName":"location"}
     */
    @JavascriptInterface
    public void location() {

        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // Only enabled providers are returned. Network is preferred over GPS; if neither is
        // present the provider stays empty and the result is a failure.
        List<String> providers = locationManager.getProviders(true);

        String locationProvider = "";
        //如果包含网络定位
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            locationProvider = LocationManager.NETWORK_PROVIDER;
        } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
            locationProvider = LocationManager.GPS_PROVIDER;
        }

        // Here the location settings screen is opened on the handler's thread. The lookup below
        // does not wait for the user and runs at once.
        if (locationProvider.equals(LocationManager.GPS_PROVIDER) && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            //没打开gps 就跳转到定位设置页面
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ((LightAppActivity) mContext).startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
                }
            });
        }

        // 获取到当前定位信息，无可用定位方式时视为定位失败
        Location location = locationProvider.isEmpty() ? null : locationManager.getLastKnownLocation(locationProvider);
        // getLastKnownLocation returns only a cached fix, so location can be null even when a
        // provider exists. That case is reported as code -1 with an empty data object.
        JSONObject callback = new JSONObject();
        try {
            callback.put("portName", "location");

            JSONObject resp = new JSONObject();
            JSONObject data = new JSONObject();

            if (location != null) {
                resp.put("code", SUCCESS);
                data.put("latitude", location.getLatitude());
                data.put("longitude", location.getLongitude());
            } else {
                resp.put("code", FAILURE);
                resp.put("message", "定位失败");
            }

            resp.put("data", data);
            callback.put("response", resp);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        loadUrl(callback.toString());
    }

    /**
     * 获取当前网络环境
     * <br>Network: {"response":{"code":<结构码>,"data":{"networkStatus":"网络环境"},"message":"<提示信息，含失败原因>"},"portName":"networkStatus"}
     *
     * networkStatus:
     * wifi
     * 4g
     * 2g
     * wap
     * unknown(无法获取网络环境)
     * 无网络(disconnect 时)
     */
    @JavascriptInterface
    public void networkStatus() {
        String networkTypeName = NetWorkUtil.getNetworkTypeName(mContext);

        int code = SUCCESS;
        String message = "";
        // The four known types pass through with code 0. disconnect is still a success but is
        // reported as 无网络. unknown gives -1 with a message. Any other value is sent unchanged with
        // -1 and an empty message.
        switch (networkTypeName) {
            case "wifi":
            case "2g":
            case "wap":
            case "4g":
                break;
            case "disconnect":
                networkTypeName = "无网络";
                break;
            case "unknown":
                message = "获取网络环境失败";
                code = FAILURE;
                break;
            default:
                code = FAILURE;
                break;

        }

        JSONObject callbackResponse = new JSONObject();
        try {
            callbackResponse.put("portName", "networkStatus");
            JSONObject resp = new JSONObject();
            resp.put("code", code);
            resp.put("message", message);

            JSONObject data = new JSONObject();
            data.put("networkStatus", networkTypeName);
            resp.put("data", data);
            callbackResponse.put("response", resp);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        loadUrl(callbackResponse.toString());

    }

    /**
     * 获取操作系统环境
     * <br> operatingEnvironment: {"response":{"code":<结构码>,"data":{"deviceType":"设备厂商","osVersion":"系统版本"},"message":""<提示信息，含失败原因>},"portName":"operatingEnvironment"}
     */
    @JavascriptInterface
    public void operatingEnvironment() {

        // MANUFACTURER is reported as deviceType and the release string as osVersion. This method
        // never reports failure.
        String deviceType = android.os.Build.MANUFACTURER;
        String osVersion = Build.VERSION.RELEASE;

        JSONObject callbackResponse = new JSONObject();
        try {
            callbackResponse.put("portName", "operatingEnvironment");
            JSONObject resp = new JSONObject();
            resp.put("code", SUCCESS);
            resp.put("message", "");

            JSONObject data = new JSONObject();
            data.put("deviceType", deviceType);
            data.put("osVersion", osVersion);
            resp.put("data", data);
            callbackResponse.put("response", resp);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        loadUrl(callbackResponse.toString());
    }

    /**
     * This plugin starts no activity for a result and asks for no permissions, so both callbacks
     * do nothing.
     */
    @Override
    public void onActivityForResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }

    /**
     * Shared exit for every bridge method except callUp. Backslashes are doubled first and then
     * single quotes escaped, so it's becomes it\'s inside the single-quoted JS argument. Doing it
     * in the other order would double the backslash added for the quote.
     */
    private void loadUrl(final String resp) {
        // 转义后再放入单引号 JS 字符串
        final String escaped = resp.replace("\\", "\\\\").replace("'", "\\'");
        handler.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrlIntoView(String.format("javascript:nativeBridgeCb('%s')", escaped));
            }
        });
    }

    /**
     * Posts the toast to the handler so it can be called from the bridge thread.
     */
    private void toast(final String data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, data, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
