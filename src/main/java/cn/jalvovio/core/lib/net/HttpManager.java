/*
 * Sends the SDK's calls to the remote API from one shared instance. Each public method first runs
 * checkInit, which needs the app id and secret in OpenAppConfig; user-scoped calls also run
 * checkLogin, which needs the open id and access token. A failed check reports code 1001 or 1002
 * through the callback's onError, and no request is made. Otherwise the method fills a parameter
 * map and UrlBuilder adds open_appid, timestamp and sign, producing a GET URL or a POST form body.
 * Headers are built with the next value of the static requestSeq, and the request is queued on the
 * NET_THREAD_POOL pool, so results arrive later through the callbacks.
 */
package cn.jalvovio.core.lib.net;

import android.text.TextUtils;

import cn.jalvovio.core.lib.config.OpenAppConfig;
import cn.jalvovio.core.lib.device.LibLogger;
import cn.jalvovio.core.lib.model.NetParameter;
import cn.jalvovio.core.lib.model.NetPostParameter;
import cn.jalvovio.core.lib.http.GetRequest;
import cn.jalvovio.core.lib.http.HttpCallback;
import cn.jalvovio.core.lib.http.PostRequest;
import cn.jalvovio.core.lib.threadpool.BasePriorityTask;
import cn.jalvovio.core.lib.threadpool.ThreadPoolManager;
import cn.jalvovio.lib.enums.DataTypeEnum;
import cn.jalvovio.lib.listeners.MiaoCheckBindListener;
import cn.jalvovio.lib.listeners.MiaoDeviceDetailListener;
import cn.jalvovio.lib.listeners.MiaoDeviceListListener;
import cn.jalvovio.lib.listeners.MiaoDeviceTypeListener;
import cn.jalvovio.lib.listeners.MiaoSetDataSourceListener;
import cn.jalvovio.lib.listeners.MiaoUnBindAllListener;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

public class HttpManager {
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static HttpManager instance;

    /**
     * 每页条目数
     */
    private final int pageSize = 20;

    /**
     * Private so that getInstance is the only way to obtain the object.
     */
    private HttpManager() {
    }

    /**
     * The first call creates the instance; every later call returns that same object.
     */
    public static HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    /**
     * Shared by all requests and post-incremented as each request is built. The first request
     * passes 0 to buildHeaders, the next 1, and so on.
     */
    private static long requestSeq;

    /**
     * Returns as soon as the task is queued. The request and its callbacks run on a pool thread,
     * so the response is not available when the public method returns.
     */
    protected void executeTask(final BasePriorityTask task) {
        ThreadPoolManager.getInstance().getThreadPoolEntity("NET_THREAD_POOL").execute(task);
    }

    /**
     * Must run before UrlBuilder builds the URL or body, because the signature covers whatever the
     * map holds at that moment. An entry added afterwards would be neither signed nor sent.
     */
    private void appendAuthParams(HashMap<String, Object> params) {
        params.put("open_id", OpenAppConfig.getOpenId());
        params.put("access_token", OpenAppConfig.getAccessToken());
    }

    /**
     * Logs the app id and only a mask for the secret. If either value is empty, it calls onError
     * with the given tag and code 1001 and returns false, so the listener must be non-null
     * whenever this check can fail.
     */
    private boolean checkInit(int tag, final HttpCallback onHttpResponseListener) {
        LibLogger.error(TAG, "OpenAppId=== " + OpenAppConfig.getAppId());
        LibLogger.error(TAG, "OpenSecret=== " + (TextUtils.isEmpty(OpenAppConfig.getAppSecret()) ? "" : "******"));

        if (TextUtils.isEmpty(OpenAppConfig.getAppId()) || TextUtils.isEmpty(OpenAppConfig.getAppSecret())) {
            onHttpResponseListener.onError(tag, 0, 1001, "请先初始化", null);
            LibLogger.error(TAG, "未初始化 ");
            return false;
        }
        LibLogger.error(TAG, "已初始化 ");
        return true;
    }

    /**
     * Same pattern as checkInit, applied to the user session: an empty open id or access token
     * yields code 1002 on the callback and a false result.
     */
    private boolean checkLogin(int tag, final HttpCallback onHttpResponseListener) {
        if (TextUtils.isEmpty(OpenAppConfig.getOpenId()) || TextUtils.isEmpty(OpenAppConfig.getAccessToken())) {
            onHttpResponseListener.onError(tag, 0, 1002, "请先获取用户token", null);
            LibLogger.error(TAG, "未注册 ");
            return false;
        }
        LibLogger.error(TAG, "已注册 ");
        return true;
    }

    /**
     * 计算签名
     */
    public String getSign(JSONObject params) {
        // Delegates to UrlBuilder using the app secret currently stored in OpenAppConfig.
        return UrlBuilder.signJsonParams(params);
    }

    /**
     * 获取app 配置
     */
    public void getAppConfig(HttpCallback onHttpResponseListener) {
        // Skips checkInit, so this call is queued even before the app id and secret are set. The
        // map still receives the signing fields from buildUrl.
        HashMap<String, Object> params = new HashMap<>();
        String url = UrlBuilder.buildUrl(ApiUrls.appConfigUrl, params);
        GetRequest getRequest = new GetRequest(10001, url, 0, onHttpResponseListener, null, false).setHeaders(UrlBuilder.buildHeaders(requestSeq++));
        executeTask(getRequest);
    }

    /**
     * 获取 用户token
     *
     * @param user_id
     */
    public void registerUser(String user_id, HttpCallback onHttpResponseListener) {
        // Needs only the init check, not checkLogin, since this is the call that requests the user
        // token.
        if (!checkInit(10002, onHttpResponseListener)) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", user_id);
        // Sent as a form body in which user_id, open_appid, timestamp and sign are joined by '&'
        // in HashMap iteration order. The sign does not depend on that order, because
        // signMapParams sorts the keys.
        String query = UrlBuilder.buildQueryString(params);
        PostRequest postRequest = new PostRequest(10002, ApiUrls.tokenUrl, query, 0, onHttpResponseListener, null, false).setHeaders(UrlBuilder.buildHeaders(requestSeq++));
        executeTask(postRequest);
    }

    /**
     * 获取 设备分类
     */
    public void fetchDeviceTypeList(HttpCallback onHttpResponseListener
            , MiaoDeviceTypeListener dataListener) {
        if (!checkInit(10003, onHttpResponseListener)) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        String url = UrlBuilder.buildUrl(ApiUrls.deviceTypeListUrl, params);
        GetRequest getRequest = new GetRequest(10003, url, 0, onHttpResponseListener, dataListener, false).setHeaders(UrlBuilder.buildHeaders(requestSeq++));
        executeTask(getRequest);
    }

    /**
     * 按设备类型获取设备列表
     */
    public void fetchDeviceList(long type_id, int page, HttpCallback onHttpResponseListener
            , MiaoDeviceListListener dataListener) {
        // No login check and no auth params, so this list is fetched with app-level signing only.
        // Page 2, for example, is sent as page_no=2 with page_size=20.
        if (!checkInit(10004, onHttpResponseListener)) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("type_id", type_id);
        params.put("page_no", page);
        params.put("page_size", pageSize);
        String url = UrlBuilder.buildUrl(ApiUrls.deviceListUrl, params);
        GetRequest getRequest = new GetRequest(10004, url, 0, onHttpResponseListener, dataListener, false).setHeaders(UrlBuilder.buildHeaders(requestSeq++));
        executeTask(getRequest);
    }

    /**
     * 按功能类型获取设备列表
     *
     * @param page         页码
     */
    public void fetchDeviceListByFunction(DataTypeEnum dataType, int page, HttpCallback onHttpResponseListener
            , MiaoDeviceListListener dataListener) {
        // Uses tag 10004, the same as fetchDeviceList, so a shared callback cannot tell the two
        // responses apart by tag.
        if (!checkInit(10004, onHttpResponseListener)) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        // With a null dataType, functional_type is left out entirely here. fetchUserDeviceList and
        // setDeviceDataSource instead send 0 in that case.
        if (dataType != null) {
            params.put("functional_type", dataType.getCode());
        }
        params.put("page_no", page);
        params.put("page_size", pageSize);
        String url = UrlBuilder.buildUrl(ApiUrls.functionDeviceListUrl, params);
        GetRequest getRequest = new GetRequest(10004, url, 0, onHttpResponseListener, dataListener, false).setHeaders(UrlBuilder.buildHeaders(requestSeq++));
        executeTask(getRequest);
    }

    /**
     * 获取 用户的设备列表
     *
     * @param page 页码
     */
    public void fetchUserDeviceList(DataTypeEnum dataType, int page, HttpCallback onHttpResponseListener) {
        if (!checkInit(10006, onHttpResponseListener)) {
            return;
        }
        // The user's own device list needs a session, so the open id and access token are also
        // appended before signing.
        if (!checkLogin(10006, onHttpResponseListener)) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        if (dataType != null) {
            params.put("functional_type", dataType.getCode());
        } else {
            params.put("functional_type", 0);
        }
        params.put("page_no", page);
        params.put("page_size", pageSize);
        appendAuthParams(params);
        String url = UrlBuilder.buildUrl(ApiUrls.myDeviceListUrl, params);
        GetRequest getRequest = new GetRequest(10006, url, 0, onHttpResponseListener, null, false).setHeaders(UrlBuilder.buildHeaders(requestSeq++));
        executeTask(getRequest);
    }

    /**
     * 搜索设备
     *
     * @param type_id     设备类型id
     * @param device_name 搜索设备名关键词
     */
    public void fetchSearchDevice(long type_id, String device_name, HttpCallback onHttpResponseListener
            , MiaoDeviceListListener dataListener) {
        if (!checkInit(10026, onHttpResponseListener)) {
            return;
        }
        if (!checkLogin(10026, onHttpResponseListener)) {
            return;
        }
        // The query carries only type_id, the name keyword and page_size; no page_no and no auth
        // params are added.
        HashMap<String, Object> params = new HashMap<>();
        params.put("type_id", type_id);
        params.put("name", device_name);
        params.put("page_size", pageSize);
        String url = UrlBuilder.buildUrl(ApiUrls.deviceSearchUrl, params);
        GetRequest getRequest = new GetRequest(10026, url, 0, onHttpResponseListener, dataListener, false).setHeaders(UrlBuilder.buildHeaders(requestSeq++));
        executeTask(getRequest);
    }

    /**
     * 获取 设备详细信息
     */
    public void fetchDeviceDetail(String mac_address, HttpCallback onHttpResponseListener
            , MiaoDeviceDetailListener dataListener) {
        if (!checkInit(10040, onHttpResponseListener)) {
            return;
        }
        if (!checkLogin(10040, onHttpResponseListener)) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        // The mac_address argument is sent under the device_sn key.
        params.put("device_sn", mac_address);
        String url = UrlBuilder.buildUrl(ApiUrls.deviceDetailsUrl, params);
        GetRequest getRequest = new GetRequest(10040, url, 0, onHttpResponseListener, dataListener, false).setHeaders(UrlBuilder.buildHeaders(requestSeq++));
        executeTask(getRequest);
    }

    /**
     * 绑定设备
     */
    public void bindDevice(String mac_address, String device_id, HttpCallback onHttpResponseListener) {
        if (!checkInit(10007, onHttpResponseListener)) {
            return;
        }
        if (!checkLogin(10007, onHttpResponseListener)) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("device_sn", mac_address);
        // device_no is percent-encoded here and again when buildQueryString serialises the map. A
        // value such as 'A B' becomes 'A+B' in the map, which is the form that gets signed, and
        // 'A%2BB' in the body.
        try {
            params.put("device_no", URLEncoder.encode(device_id, "UTF-8"));
        } catch (Throwable e) {
            e.printStackTrace();
            // Falls back to the one-argument encode, which uses the platform default charset. A
            // null device_id makes both calls throw, and the second exception is not caught.
            params.put("device_no", URLEncoder.encode(device_id));
        }
        appendAuthParams(params);
        String query = UrlBuilder.buildQueryString(params);
        PostRequest postRequest = new PostRequest(10007, ApiUrls.bindDeviceUrl, query, 0, onHttpResponseListener, null, false).setHeaders(UrlBuilder.buildHeaders(requestSeq++));
        executeTask(postRequest);
    }

    /**
     * 检测设备是否已绑定
     */
    public void checkDevice(String deviceSn, String deviceNo, HttpCallback onHttpResponseListener
            , MiaoCheckBindListener dataListener) {
        if (!checkInit(10005, onHttpResponseListener)) {
            return;
        }
        if (!checkLogin(10005, onHttpResponseListener)) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("device_sn", deviceSn);
        try {
            params.put("device_no", URLEncoder.encode(deviceNo, "UTF-8"));
        } catch (Throwable e) {
            e.printStackTrace();
            params.put("device_no", URLEncoder.encode(deviceNo));
        }
        appendAuthParams(params);
        // Unlike bindDevice, this check is a GET, so all signed parameters go into the URL query
        // string.
        String url = UrlBuilder.buildUrl(ApiUrls.checkBindUrl, params);
        GetRequest getRequest = new GetRequest(10005, url, 0, onHttpResponseListener, dataListener, false).setHeaders(UrlBuilder.buildHeaders(requestSeq++));
        executeTask(getRequest);
    }

    /**
     * 配置数据源
     */
    public void setDeviceDataSource(String deviceSn, String deviceNo, DataTypeEnum dataType, int trigger, HttpCallback onHttpResponseListener
            , MiaoSetDataSourceListener dataListener) {
        if (!checkInit(10047, onHttpResponseListener)) {
            return;
        }
        if (!checkLogin(10047, onHttpResponseListener)) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        if (dataType != null) {
            params.put("functional_type", dataType.getCode());
        } else {
            params.put("functional_type", 0);
        }
        params.put("device_sn", deviceSn);
        // device_no goes in unencoded here, so it is encoded only once, by buildQueryString,
        // unlike in bindDevice and checkDevice.
        params.put("device_no", deviceNo);
        params.put("trigger", trigger);
        appendAuthParams(params);
        String query = UrlBuilder.buildQueryString(params);
        PostRequest postRequest = new PostRequest(10047, ApiUrls.dataSourceUrl, query, 0, onHttpResponseListener, dataListener, false).setHeaders(UrlBuilder.buildHeaders(requestSeq++));
        executeTask(postRequest);
    }

    /**
     * 解除绑定设备
     */
    public void unbindDevice(String mac_address, String device_id, HttpCallback onHttpResponseListener) {
        if (!checkInit(10008, onHttpResponseListener)) {
            return;
        }
        if (!checkLogin(10008, onHttpResponseListener)) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("device_sn", mac_address);
        try {
            params.put("device_no", URLEncoder.encode(device_id, "UTF-8"));
        } catch (Throwable e) {
            e.printStackTrace();
            params.put("device_no", URLEncoder.encode(device_id));
        }
        appendAuthParams(params);
        String query = UrlBuilder.buildQueryString(params);
        PostRequest postRequest = new PostRequest(10008, ApiUrls.unbindDeviceUrl, query, 0, onHttpResponseListener, null, false).setHeaders(UrlBuilder.buildHeaders(requestSeq++));
        executeTask(postRequest);
    }

    /**
     * 取消所有绑定设备
     */
    public void unbindAllDevice(HttpCallback onHttpResponseListener, MiaoUnBindAllListener dataListener) {
        if (!checkInit(10038, onHttpResponseListener)) {
            return;
        }
        if (!checkLogin(10038, onHttpResponseListener)) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        // The body carries no device fields, only the auth params and the fields that
        // buildQueryString adds.
        appendAuthParams(params);
        String query = UrlBuilder.buildQueryString(params);
        PostRequest postRequest = new PostRequest(10038, ApiUrls.unbindAllUrl, query, 0, onHttpResponseListener, dataListener, false).setHeaders(UrlBuilder.buildHeaders(requestSeq++));
        executeTask(postRequest);
    }

    /**
     * 拼接get请求
     */
    public void request(NetParameter netParameter) {
        // Generic GET builder. The caller supplies the URL, tag, listeners, device identifiers and
        // time range through the NetParameter.
        if (!checkInit(netParameter.getTag(), netParameter.getOnHttpResponseListener())) {
            return;
        }
        if (!checkLogin(netParameter.getTag(), netParameter.getOnHttpResponseListener())) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("device_sn", netParameter.getDevice_sn());
        try {
            params.put("device_no", URLEncoder.encode(netParameter.getDevice_no(), "UTF-8"));
        } catch (Throwable e) {
            e.printStackTrace();
            params.put("device_no", URLEncoder.encode(netParameter.getDevice_no()));
        }
        params.put("start_time", netParameter.getStart_time());
        params.put("end_time", netParameter.getEnd_time());
        // Tag 10 discards the device and time fields by starting a fresh map, so that request
        // carries only the auth and signing params. The reset must come before appendAuthParams
        // for those params to survive.
        if (netParameter.getTag() == 10) {
            params = new HashMap<>();
        }
        appendAuthParams(params);
        String url = UrlBuilder.buildUrl(netParameter.getUrl(), params);
        GetRequest getRequest = new GetRequest(netParameter.getTag(), url, 0
                , netParameter.getOnHttpResponseListener(), netParameter.getDataListener(), false).setHeaders(UrlBuilder.buildHeaders(requestSeq++));
        executeTask(getRequest);
    }

    /**
     * 拼接get请求
     */
    public void requestGet(NetPostParameter netPostParameter) {
        // Writes device_sn, device_no and the auth values into the caller's params map, and
        // buildUrl then adds open_appid, timestamp and sign to it. Each call therefore needs a
        // fresh map: reusing one would leave the old sign entry in place when the new signature is
        // computed.
        if (!checkInit(netPostParameter.getTag(), netPostParameter.getOnHttpResponseListener())) {
            return;
        }
        if (!checkLogin(netPostParameter.getTag(), netPostParameter.getOnHttpResponseListener())) {
            return;
        }
        netPostParameter.getParams().put("device_sn", netPostParameter.getDevice_sn());
        try {
            netPostParameter.getParams().put("device_no", URLEncoder.encode(netPostParameter.getDevice_no(), "UTF-8"));
        } catch (Throwable e) {
            e.printStackTrace();
            netPostParameter.getParams().put("device_no", URLEncoder.encode(netPostParameter.getDevice_no()));
        }
        appendAuthParams(netPostParameter.getParams());
        String url = UrlBuilder.buildUrl(netPostParameter.getUrl(), netPostParameter.getParams());
        GetRequest getRequest = new GetRequest(netPostParameter.getTag(), url, 0
                , netPostParameter.getOnHttpResponseListener(), netPostParameter.getDataListener(), false).setHeaders(UrlBuilder.buildHeaders(requestSeq++));
        executeTask(getRequest);
    }

    /**
     * 拼接post请求
     */
    public void request(NetPostParameter netPostParameter) {
        if (!checkInit(netPostParameter.getTag(), netPostParameter.getOnHttpResponseListener())) {
            return;
        }
        if (!checkLogin(netPostParameter.getTag(), netPostParameter.getOnHttpResponseListener())) {
            return;
        }
        // Posts the caller's params as given plus the auth and signing fields, with no device
        // fields added. This overload passes null as the data listener and true as the last flag.
        appendAuthParams(netPostParameter.getParams());
        String query = UrlBuilder.buildQueryString(netPostParameter.getParams());
        PostRequest postRequest = new PostRequest(netPostParameter.getTag()
                , netPostParameter.getUrl(), query, 0, netPostParameter.getOnHttpResponseListener(), null, true).setHeaders(UrlBuilder.buildHeaders(requestSeq++));
        executeTask(postRequest);
    }

    /**
     * 拼接post请求
     */
    public void requestPost(NetPostParameter netPostParameter) {
        if (!checkInit(netPostParameter.getTag(), netPostParameter.getOnHttpResponseListener())) {
            return;
        }
        if (!checkLogin(netPostParameter.getTag(), netPostParameter.getOnHttpResponseListener())) {
            return;
        }
        // Same steps as requestGet but sent as a form body. Like requestGet, it writes into the
        // caller's map, including the double-encoded device_no.
        netPostParameter.getParams().put("device_sn", netPostParameter.getDevice_sn());
        try {
            netPostParameter.getParams().put("device_no", URLEncoder.encode(netPostParameter.getDevice_no(), "UTF-8"));
        } catch (Throwable e) {
            e.printStackTrace();
            netPostParameter.getParams().put("device_no", URLEncoder.encode(netPostParameter.getDevice_no()));
        }
        appendAuthParams(netPostParameter.getParams());
        String query = UrlBuilder.buildQueryString(netPostParameter.getParams());

        PostRequest postRequest = new PostRequest(netPostParameter.getTag()
                , netPostParameter.getUrl(), query, 0, netPostParameter.getOnHttpResponseListener(), netPostParameter.getDataListener(), true).setHeaders(UrlBuilder.buildHeaders(requestSeq++));
        executeTask(postRequest);
    }
}
