/*
 * Turns request events into network calls against two configured base URLs, and into health-data
 * pulls through the Miao device library, then reports each outcome by posting a response event on
 * the default EventBus. afterEvent picks a handler by the request's runtime type. Each network
 * handler puts a fresh RetrofitClientImpl into the shared client field, attaches a callback that
 * maps the reply to one response event, and sends the call. Calls to the phrUrl base carry an
 * appKey, a time-based nonce and a SHA-1 token from getSign; mainUrl calls send no such values.
 * Device readings become quota entries through buildMiaoModel and are uploaded by
 * AddDataFromDevice on the handler's thread, and that upload's result is never reported.
 */
package incloud.enn.cn.laikang.service;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cn.jalvovio.lib.MiaoApplication;
import cn.jalvovio.lib.enums.DataTypeEnum;
import cn.jalvovio.lib.listeners.MiaoConnectBleListener;
import cn.jalvovio.lib.listeners.MiaoQueryApiDataListener;
import cn.jalvovio.lib.model.BloodGlucoseBean;
import cn.jalvovio.lib.model.BloodPressureBean;
import cn.jalvovio.lib.model.DataBean;
import cn.jalvovio.lib.model.HeartBean;
import cn.jalvovio.lib.model.SleepBean;
import cn.jalvovio.lib.model.SlimmingBean;
import cn.jalvovio.lib.model.Spo2Bean;
import cn.jalvovio.lib.model.SportBean;
import cn.jalvovio.lib.model.TemperatureBean;

import incloud.enn.cn.commonlib.BaseApplication;
import incloud.enn.cn.commonlib.bean.LoginRespBean;
import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData;
import incloud.enn.cn.commonlib.retrofit.bean.ReturnInterface;
import incloud.enn.cn.commonlib.retrofit.commen.Impl.RetrofitClientImpl;
import incloud.enn.cn.commonlib.retrofit.commen.RetrofitClient;
import incloud.enn.cn.commonlib.utils.ConfigManager;
import incloud.enn.cn.commonlib.utils.TimeUtil;
import incloud.enn.cn.laikang.activities.mirror.beans.EnvBean;
import incloud.enn.cn.laikang.service.model.AddMemberRespEvent;
import incloud.enn.cn.laikang.service.model.FetchDeviceDataRespEvent;
import incloud.enn.cn.laikang.service.model.GetAll3DQuotaRespEvent;
import incloud.enn.cn.laikang.service.model.GetAllQuotaRespEvent;
import incloud.enn.cn.laikang.service.model.GetDeviceRespEvent;
import incloud.enn.cn.laikang.service.model.GetEnvRespEvent;
import incloud.enn.cn.laikang.service.model.GetLastRecordRespEvent;
import incloud.enn.cn.laikang.service.model.GetMemberListRespEvent;
import incloud.enn.cn.laikang.service.model.GetUserDeviceRespEvent;
import incloud.enn.cn.laikang.service.model.LoginMirrorRespEvent;
import incloud.enn.cn.laikang.service.model.RemoveMemberRespEvent;
import incloud.enn.cn.laikang.service.model.SendCodeRespEvent;
import incloud.enn.cn.laikang.service.model.UpdateMemberRespEvent;
import incloud.enn.cn.laikang.service.model.BaseModel;
import incloud.enn.cn.laikang.service.request.AddDataFromDeviceReqEvent;
import incloud.enn.cn.laikang.service.request.AddDeviceReqEvent;
import incloud.enn.cn.laikang.service.request.AddMemberReqEvent;
import incloud.enn.cn.laikang.service.request.FetchApiDataReqEvent;
import incloud.enn.cn.laikang.service.request.FetchBluDataReqEvent;
import incloud.enn.cn.laikang.service.request.GetAll3DQuotaReqEvent;
import incloud.enn.cn.laikang.service.request.GetAllQuotaReqEvent;
import incloud.enn.cn.laikang.service.request.GetHMInfoReqEvent;
import incloud.enn.cn.laikang.service.request.GetLastFaceRecordReqEvent;
import incloud.enn.cn.laikang.service.request.GetUserDeviceReqEvent;
import incloud.enn.cn.laikang.service.request.LoginMirrorReqEvent;
import incloud.enn.cn.laikang.service.request.RemoveMemberReqEvent;
import incloud.enn.cn.laikang.service.request.SendVerifyCodeReqEvent;
import incloud.enn.cn.laikang.service.request.UpdateMemberReqEvent;
import incloud.enn.cn.laikang.service.request.api.SmartDeviceApi;
import incloud.enn.cn.laikang.service.response.EnvResponse;
import incloud.enn.cn.laikang.service.response.GetAll3DQuataResponse;
import incloud.enn.cn.laikang.service.response.GetAllQuataResponse;
import incloud.enn.cn.laikang.service.response.GetDeviceResponse;
import incloud.enn.cn.laikang.service.response.GetLastRecordResponse;
import incloud.enn.cn.laikang.service.response.GetMemberResponse;
import incloud.enn.cn.laikang.service.response.GetUserDeviceResponse;
import incloud.enn.cn.laikang.util.Constants;
import incloud.enn.cn.laikang.util.SHA1;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Used as one shared instance obtained through getInstance. Callers learn results only by
 * subscribing to the response event classes posted here, never through return values, because
 * every public request method returns void and replies arrive later in callbacks.
 */
public class MirrorService extends BaseService {

    /**
     * Filled lazily by getInstance on its first call and kept from then on; nothing in this class
     * clears it, so the handler and context it holds live as long as the process.
     */
    private static MirrorService instance = null;
    private Context mContext;
    /**
     * The no-argument Handler constructor binds to the Looper of the constructing thread, which is
     * the thread that first calls getInstance. That thread must have a Looper or construction
     * throws. Device-data uploads are posted through this handler, so AddDataFromDevice runs on
     * that thread rather than on the Miao library's callback thread.
     */
    private Handler handler = new Handler();

    /**
     * 请求接口
     */
    private RetrofitClient client;

    /**
     *
     * @return 获取镜子单例
     */
    public static MirrorService getInstance() {
        // The first call builds the instance and stores it; every later call returns that same
        // object.
        if (instance == null) {
            instance = createInstance();
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context;
    }

    /**
     * Synchronized on the MirrorService class object, and it only constructs; storing the result
     * in instance happens in getInstance.
     */
    private static synchronized MirrorService createInstance() {
        return new MirrorService();
    }



    /**
     * override 发来了事件
     * @param model
     */
    @Override
    public void afterEvent(BaseModel model) {
        // The instanceof checks run top to bottom and the first match wins, so a request class
        // that extended two of these types would go to the earlier branch. A model matching none
        // of them is dropped, and no response event is posted for it.
        if (model instanceof GetLastFaceRecordReqEvent) {
            getLastRecord((GetLastFaceRecordReqEvent) model);
        } else if (model instanceof GetAllQuotaReqEvent) {
            getAllQuota((GetAllQuotaReqEvent) model);
        } else if (model instanceof GetAll3DQuotaReqEvent) {
            getAll3DQuota((GetAll3DQuotaReqEvent) model);
        } else if (model instanceof GetHMInfoReqEvent) {
            // reqType selects one of four lookups. Values other than 1 to 4 fall through every
            // branch, send nothing and post no event.
            GetHMInfoReqEvent getHMInfoReqEvent = (GetHMInfoReqEvent) model;
            /**
             * 情况一，如果请求数据为 1 ，获取将镜 信息
             */
            if (getHMInfoReqEvent.getReqType() == 1) {
                // Type 1 answers with a GetEnvRespEvent carrying the env bean with its equCode
                // filled in.
                getHMInfo(getHMInfoReqEvent.getUid());
                /**
                 * 情况二，如果请求数据为2， 获取将镜成员信息
                 */
            } else if (getHMInfoReqEvent.getReqType() == 2) {
                // Type 2 answers with a GetMemberListRespEvent whose list is never null on
                // success.
                getMemberList(getHMInfoReqEvent.getUid());
                /**
                 * 情况三，如果请求数据为3，获取 成员的镜子列表
                 */
            } else if (getHMInfoReqEvent.getReqType() == 3) {
                // Type 3 answers with a GetDeviceRespEvent marked type 0.
                getMyDeviceList(getHMInfoReqEvent.getUid());
                /**
                 * 情况四，如果请求的是公共镜子列表
                 */
            } else if (getHMInfoReqEvent.getReqType() == 4) {
                // Type 4 ignores the uid in the request and answers with a GetDeviceRespEvent
                // marked type 1, the same class as type 3. Subscribers therefore tell the two
                // replies apart only by that type field.
                getPublicDeviceList();
            }
        } else if (model instanceof LoginMirrorReqEvent) {
            /**
             *登录镜子
             */
            loginMirror((LoginMirrorReqEvent) model);
        } else if (model instanceof AddMemberReqEvent) {
            /**
             * 添加成员
             */
            addMember((AddMemberReqEvent) model);
        } else if (model instanceof SendVerifyCodeReqEvent) {
            /**
             * 发送验证码
             */
            sendCode(((SendVerifyCodeReqEvent) model).getMobile());
        } else if (model instanceof AddDeviceReqEvent) {
            /**
             * 添加设备
             */
            addDevice((AddDeviceReqEvent) model);
        } else if (model instanceof RemoveMemberReqEvent) {
            /**
             * 删除成员
             */
            removeMember((RemoveMemberReqEvent) model);
        } else if (model instanceof UpdateMemberReqEvent) {
            /**
             * 更新成员信息
             */
            updateMemBer((UpdateMemberReqEvent) model);
        } else if (model instanceof FetchBluDataReqEvent) {
            /**
             * 拉取蓝牙测量数据
             */
            FetchBluDataReqEvent reqEvent = (FetchBluDataReqEvent) model;
            // The identifiers, the data source tag and the extra map go through unchanged.
            // fetchBluData returns without connecting or posting anything when no user is logged
            // in.
            fetchBluData(reqEvent.getDeviceId(), reqEvent.getDeviceSn(), reqEvent.getDevice_no(), reqEvent.getDataSource(), reqEvent.getMap());
        } else if (model instanceof FetchApiDataReqEvent) {
            /**
             * 拉取 api 测量数据
             */
            FetchApiDataReqEvent reqEvent = (FetchApiDataReqEvent) model;
            // The caller's data source is not forwarded on this path because every API record
            // carries its own source, serial and number. typeId is turned into a DataTypeEnum
            // inside fetchApiData.
            fetchApiData(reqEvent.getDevice_sn(), reqEvent.getDevice_no(), reqEvent.getTypeId());
        } else if (model instanceof GetUserDeviceReqEvent) {
            /**
             * 获取用户注册过的设备
             */
            getUserDevice((GetUserDeviceReqEvent) model);
        }
    }

    /**
     * 获取用户注册过的设备
     * @param getUserDeviceReqEvent
     */
    public void getUserDevice(GetUserDeviceReqEvent getUserDeviceReqEvent) {
        // Each request builds a new client and overwrites the shared field. The callbacks made
        // here never read that field, so a later request replacing it does not change how this
        // call's reply is handled.
        client = new RetrofitClientImpl(ConfigManager.getConfig("mainUrl"));
        client.setInterface(new ReturnInterface() {
            @Override
            public void onProgress(int percent) {

            }

            @Override
            public void onSuccess(EnnResponseData data) {
                GetUserDeviceRespEvent respEvent = new GetUserDeviceRespEvent();
                // mainUrl replies are judged by comparing the numeric code with
                // Constants.RESPONSE_CODE_SUCCESS, while the phrUrl handlers use getSuccess()
                // instead.
                if (data.getCode() == Constants.RESPONSE_CODE_SUCCESS) {
                    // The cast needs the reply object to be a GetUserDeviceResponse; any other
                    // EnnResponseData subtype throws ClassCastException inside this callback, and
                    // then no event is posted.
                    GetUserDeviceResponse response = (GetUserDeviceResponse) data;
                    // This flag is set on the response object, not on the event. The event's
                    // isSuccess stays at the event class's own default on this path.
                    response.setSuccess(true);
                    respEvent.setData(response.getData());
                    EventBus.getDefault().post(respEvent);
                } else {
                    respEvent.isSuccess = false;
                    // A null or empty server message is replaced by a fixed fallback text, so the
                    // failure event from this branch always carries a non-empty message.
                    respEvent.message = TextUtils.isEmpty(data.getMessage()) ? "服务器返回异常" : data.getMessage();
                    EventBus.getDefault().post(respEvent);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                GetUserDeviceRespEvent respEvent = new GetUserDeviceRespEvent();
                respEvent.isSuccess = false;
                // Throwable.getMessage() returns null for exceptions built without a message, so
                // on this path message may be null.
                respEvent.message = e.getMessage();
                EventBus.getDefault().post(respEvent);
            }

            @Override
            public void onComplete() {

            }
        }).Build();
        // Every handler follows the same order: new client, setInterface, Build, getCallClass,
        // then request. The callback is therefore attached before the call is handed over.
        SmartDeviceApi service = client.getCallClass(SmartDeviceApi.class);
        client.request(service.listUserDevices());
    }

    /**
     * 获取最新的记录
     * @param getLastFaceRecordReqEvent
     */
    public void getLastRecord(GetLastFaceRecordReqEvent getLastFaceRecordReqEvent) {
        // This goes to the phrUrl base, so unlike the mainUrl handlers it must send appKey, nonce
        // and a signature along with the request body.
        client = new RetrofitClientImpl(ConfigManager.getConfig("phrUrl"));
        client.setInterface(new ReturnInterface() {
            @Override
            public void onProgress(int percent) {

            }

            @Override
            public void onSuccess(EnnResponseData data) {
                GetLastRecordRespEvent respEvent = new GetLastRecordRespEvent();
                // phrUrl replies are judged by getSuccess() rather than by comparing the code
                // field.
                if (data.getSuccess()) {
                    GetLastRecordResponse response = (GetLastRecordResponse) data;
                    // The record from the reply is passed through as given, with no null check. A
                    // success reply without data therefore posts an event with null data.
                    respEvent.setData(response.getData());
                    EventBus.getDefault().post(respEvent);
                } else {
                    respEvent.isSuccess = false;
                    respEvent.message = TextUtils.isEmpty(data.getMessage()) ? "服务器返回异常" : data.getMessage();
                    EventBus.getDefault().post(respEvent);
                }

            }

            @Override
            public void onFailure(Throwable e) {
                GetLastRecordRespEvent respEvent = new GetLastRecordRespEvent();
                respEvent.isSuccess = false;
                respEvent.message = e.getMessage();
                EventBus.getDefault().post(respEvent);

            }

            @Override
            public void onComplete() {

            }
        }).Build();
        SmartDeviceApi service = client.getCallClass(SmartDeviceApi.class);
        // appKey and appSecret come from configuration on every call. appSecret is used only as
        // one input to the hash and is not passed to the service method.
        String appKey = ConfigManager.getConfig("appKey");
        String appSecret = ConfigManager.getConfig("appSecret");
        // The nonce is the current time formatted by TimeUtil.getTime. The one variable feeds both
        // the signature and the request, so the two always carry the same value.
        String nonce = TimeUtil.getTime(System.currentTimeMillis());
        // The signed body is the fastjson form of the very object passed to getLastFaceRecord
        // below. Changing the event's fields after this line would leave the token built from the
        // old values.
        String body = com.alibaba.fastjson.JSON.toJSONString(getLastFaceRecordReqEvent);
        // This path is joined to the phrUrl base only inside getSign. The request itself reaches
        // its endpoint through the service method, so this string and that method are kept in step
        // by hand.
        String methodPath = "exame/getUserLatestRecord";
        String accessToken = getSign(appKey, nonce, appSecret, body, methodPath);

        client.request(service.getLastFaceRecord(appKey, nonce, accessToken, getLastFaceRecordReqEvent));
    }

    /**
     * Builds the token shared by all phrUrl calls. The five strings, the last being the phrUrl
     * base joined to methodPath, are sorted by String.compareTo, which is UTF-16 code-unit order
     * and equals ASCII order for ASCII text. They are then joined with no separator and hashed by
     * SHA1.encode. Example: for inputs k, 20, s, {} and h/p, sorting gives 20, h/p, k, s, {}
     * because '2' < 'h' < 'k' < 's' < '{'. The hashed text is therefore 20h/pks{}.
     */
    public String getSign(String appKey, String nonce, String appSecret, String body, String methodPath) {
        // Because the order comes from sorting, the argument positions do not affect the result,
        // only the five values do. A null element makes Arrays.sort throw NullPointerException,
        // for example when a config key is absent and getConfig returns null.
        String[] headerList = {appKey, nonce, appSecret, body, ConfigManager.getConfig("phrUrl") + methodPath};
        //按照ASCII码从小到大排序（字典序）；
        Arrays.sort(headerList);
        //拼接参数
        StringBuilder sb = new StringBuilder();
        //拼接成字符串
        for (String data : headerList) {
            // Values are joined with no delimiter, so pairs such as ab + c and a + bc produce the
            // same text and the same hash.
            sb.append(data);
        }
        return SHA1.encode(sb.toString());
    }

    /**
     * 获取全部的健康评估结果
     * @param getAllQuotaReqEvent
     */
    public void getAllQuota(GetAllQuotaReqEvent getAllQuotaReqEvent) {
        // Same signed phrUrl pattern as getLastRecord, but for the full assessment list.
        client = new RetrofitClientImpl(ConfigManager.getConfig("phrUrl"));
        client.setInterface(new ReturnInterface() {
            @Override
            public void onProgress(int percent) {

            }

            @Override
            public void onSuccess(EnnResponseData data) {
                GetAllQuotaRespEvent respEvent = new GetAllQuotaRespEvent();
                if (data.getSuccess()) {
                    GetAllQuataResponse response = (GetAllQuataResponse) data;
                    // A missing data object or a missing list becomes an empty list, so a success
                    // event from this handler always carries a non-null dataList.
                    if (response.getData() != null && response.getData().getDataList() != null) {
                        respEvent.setDataList(response.getData().getDataList());
                    } else {
                        respEvent.setDataList(new ArrayList<>());
                    }
                    EventBus.getDefault().post(respEvent);
                } else {
                    respEvent.isSuccess = false;
                    respEvent.message = TextUtils.isEmpty(data.getMessage()) ? "服务器返回异常" : data.getMessage();
                    EventBus.getDefault().post(respEvent);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                GetAllQuotaRespEvent respEvent = new GetAllQuotaRespEvent();
                respEvent.isSuccess = false;
                respEvent.message = e.getMessage();
                EventBus.getDefault().post(respEvent);
            }

            @Override
            public void onComplete() {

            }
        }).Build();
        SmartDeviceApi service = client.getCallClass(SmartDeviceApi.class);
        String appKey = ConfigManager.getConfig("appKey");
        String appSecret = ConfigManager.getConfig("appSecret");
        String nonce = TimeUtil.getTime(System.currentTimeMillis());
        // The signed body is built from the same event object that is sent on the next lines.
        String body = com.alibaba.fastjson.JSON.toJSONString(getAllQuotaReqEvent);
        String methodPath = "quota/getAllQuota";
        String accessToken = getSign(appKey, nonce, appSecret, body, methodPath);
        // The three header values go in as separate arguments ahead of the body object, in the
        // same order used by every signed call in this class.
        client.request(service.getAllQuota(appKey, nonce, accessToken, getAllQuotaReqEvent));

    }

    /**
     * 3d健康体检的详细数据
     * @param getAll3DQuotaReqEvent
     */
    public void getAll3DQuota(GetAll3DQuotaReqEvent getAll3DQuotaReqEvent) {
        // Identical in shape to getAllQuota; only the response class, the event class and the
        // method path differ.
        client = new RetrofitClientImpl(ConfigManager.getConfig("phrUrl"));
        client.setInterface(new ReturnInterface() {
            @Override
            public void onProgress(int percent) {

            }

            @Override
            public void onSuccess(EnnResponseData data) {
                GetAll3DQuotaRespEvent respEvent = new GetAll3DQuotaRespEvent();
                if (data.getSuccess()) {
                    GetAll3DQuataResponse response = (GetAll3DQuataResponse) data;
                    // The same null-to-empty rule as getAllQuota, so subscribers can iterate the
                    // list without a null check.
                    if (response.getData() != null && response.getData().getDataList() != null) {
                        respEvent.setDataList(response.getData().getDataList());
                    } else {
                        respEvent.setDataList(new ArrayList<>());
                    }
                    EventBus.getDefault().post(respEvent);
                } else {
                    respEvent.isSuccess = false;
                    respEvent.message = TextUtils.isEmpty(data.getMessage()) ? "服务器返回异常" : data.getMessage();
                    EventBus.getDefault().post(respEvent);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                GetAll3DQuotaRespEvent respEvent = new GetAll3DQuotaRespEvent();
                respEvent.isSuccess = false;
                respEvent.message = e.getMessage();
                EventBus.getDefault().post(respEvent);
            }

            @Override
            public void onComplete() {
            }
        }).Build();
        SmartDeviceApi service = client.getCallClass(SmartDeviceApi.class);
        String appKey = ConfigManager.getConfig("appKey");
        String appSecret = ConfigManager.getConfig("appSecret");
        String nonce = TimeUtil.getTime(System.currentTimeMillis());
        String body = com.alibaba.fastjson.JSON.toJSONString(getAll3DQuotaReqEvent);
        // The path must name the 3D endpoint and not quota/getAllQuota. The signature covers this
        // string, not the method actually called.
        String methodPath = "quota/getAll3DQuota";
        String accessToken = getSign(appKey, nonce, appSecret, body, methodPath);
        client.request(service.getAll3DQuota(appKey, nonce, accessToken, getAll3DQuotaReqEvent));

    }

    /**
     * 查询将镜的配置信息
     * @param uid
     */
    public void getHMInfo(String uid) {
        // The uid is sent to getDevices, but the reply is handled as an EnvResponse and posted as
        // a GetEnvRespEvent.
        client = new RetrofitClientImpl(ConfigManager.getConfig("mainUrl"));
        client.setInterface(new ReturnInterface() {
            @Override
            public void onProgress(int i) {

            }

            @Override
            public void onSuccess(EnnResponseData data) {
                GetEnvRespEvent respEvent = new GetEnvRespEvent();
                if (data.getCode() == Constants.RESPONSE_CODE_SUCCESS) {
                    EnvResponse response = (EnvResponse) data;
                    // When the reply has no data object, the event is posted without setting env.
                    // A success event can therefore carry a null env.
                    if (response.getData() != null) {
                        EnvBean env = response.getData().getEnv();
                        if (env != null) {
                            // equCode sits beside env in the reply; copying it onto the bean means
                            // the env that is posted carries it. When env is null, the equCode is
                            // dropped.
                            env.setEquCode(response.getData().getEquCode());
                        }
                        respEvent.setEnv(env);
                    }
                    EventBus.getDefault().post(respEvent);
                } else {
                    respEvent.isSuccess = false;
                    respEvent.message = TextUtils.isEmpty(data.getMessage()) ? "服务器返回异常" : data.getMessage();
                    EventBus.getDefault().post(respEvent);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                GetEnvRespEvent respEvent = new GetEnvRespEvent();
                respEvent.isSuccess = false;
                respEvent.message = e.getMessage();
                EventBus.getDefault().post(respEvent);
            }

            @Override
            public void onComplete() {

            }
        }).Build();
        SmartDeviceApi service = client.getCallClass(SmartDeviceApi.class);
        client.request(service.getDevices(uid));
    }

    /**
     * 获取将镜成员列表
     * @param uid
     */
    public void getMemberList(String uid) {
        // A mainUrl call with no signature. The uid is the only argument.
        client = new RetrofitClientImpl(ConfigManager.getConfig("mainUrl"));
        client.setInterface(new ReturnInterface() {
            @Override
            public void onProgress(int i) {

            }

            @Override
            public void onSuccess(EnnResponseData data) {
                GetMemberListRespEvent respEvent = new GetMemberListRespEvent();
                if (data.getCode() == Constants.RESPONSE_CODE_SUCCESS) {
                    GetMemberResponse response = (GetMemberResponse) data;
                    // Null and empty replies both become a fresh empty list. A non-empty list from
                    // the reply is passed through as the same object.
                    if (response.getData() == null || response.getData().isEmpty()) {
                        respEvent.setData(new ArrayList<>());
                    } else {
                        respEvent.setData(response.getData());
                    }
                    EventBus.getDefault().post(respEvent);
                } else {
                    respEvent.isSuccess = false;
                    respEvent.message = TextUtils.isEmpty(data.getMessage()) ? "服务器返回异常" : data.getMessage();
                    EventBus.getDefault().post(respEvent);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                GetMemberListRespEvent respEvent = new GetMemberListRespEvent();
                respEvent.isSuccess = false;
                respEvent.message = e.getMessage();
                EventBus.getDefault().post(respEvent);
            }

            @Override
            public void onComplete() {

            }
        }).Build();
        SmartDeviceApi service = client.getCallClass(SmartDeviceApi.class);
        client.request(service.listMembers(uid));
    }

    /**
     * 获取你的将镜注册设备列表
     * @param uid
     */
    public void getMyDeviceList(String uid) {
        // Same code check and list rules as getMemberList, but the reply is posted as a
        // GetDeviceRespEvent.
        client = new RetrofitClientImpl(ConfigManager.getConfig("mainUrl"));
        client.setInterface(new ReturnInterface() {
            @Override
            public void onProgress(int i) {

            }

            @Override
            public void onSuccess(EnnResponseData data) {
                GetDeviceRespEvent respEvent = new GetDeviceRespEvent();
                // Type 0 marks this as the uid's own device list. getPublicDeviceList posts the
                // same event class with type 1, and the failure path below sets the same type, so
                // a subscriber can route every reply by type.
                respEvent.setType(0);
                if (data.getCode() == Constants.RESPONSE_CODE_SUCCESS) {
                    GetDeviceResponse response = (GetDeviceResponse) data;
                    if (response.getData() == null || response.getData().isEmpty()) {
                        respEvent.setData(new ArrayList<>());
                    } else {
                        respEvent.setData(response.getData());
                    }
                    EventBus.getDefault().post(respEvent);
                } else {
                    respEvent.isSuccess = false;
                    respEvent.message = TextUtils.isEmpty(data.getMessage()) ? "服务器返回异常" : data.getMessage();
                    EventBus.getDefault().post(respEvent);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                GetDeviceRespEvent respEvent = new GetDeviceRespEvent();
                respEvent.setType(0);
                respEvent.isSuccess = false;
                respEvent.message = e.getMessage();
                EventBus.getDefault().post(respEvent);
            }

            @Override
            public void onComplete() {

            }
        }).Build();
        SmartDeviceApi service = client.getCallClass(SmartDeviceApi.class);
        client.request(service.listMyDevices(uid));
    }

    /**
     * 获取公共将镜注册设备列表
     */
    public void getPublicDeviceList() {
        // No uid is sent; the reply is the public list, distinguished by type 1.
        client = new RetrofitClientImpl(ConfigManager.getConfig("mainUrl"));
        client.setInterface(new ReturnInterface() {
            @Override
            public void onProgress(int i) {

            }

            @Override
            public void onSuccess(EnnResponseData data) {
                GetDeviceRespEvent respEvent = new GetDeviceRespEvent();
                // Type 1 is set before the code check, so both the success branch and the
                // server-error branch of this callback carry it.
                respEvent.setType(1);
                if (data.getCode() == Constants.RESPONSE_CODE_SUCCESS) {
                    GetDeviceResponse response = (GetDeviceResponse) data;
                    if (response.getData() == null || response.getData().isEmpty()) {
                        respEvent.setData(new ArrayList<>());
                    } else {
                        respEvent.setData(response.getData());
                    }
                    EventBus.getDefault().post(respEvent);
                } else {
                    respEvent.isSuccess = false;
                    respEvent.message = TextUtils.isEmpty(data.getMessage()) ? "服务器返回异常" : data.getMessage();
                    EventBus.getDefault().post(respEvent);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                GetDeviceRespEvent respEvent = new GetDeviceRespEvent();
                respEvent.setType(1);
                respEvent.isSuccess = false;
                respEvent.message = e.getMessage();
                EventBus.getDefault().post(respEvent);

            }

            @Override
            public void onComplete() {

            }
        }).Build();
        SmartDeviceApi service = client.getCallClass(SmartDeviceApi.class);
        client.request(service.listPublicDevices());


    }

    /**
     * 将镜用户登陆
     * @param loginMirrorReqEvent
     */
    public void loginMirror(LoginMirrorReqEvent loginMirrorReqEvent) {
        // Success carries no payload; the event only reports whether the server accepted the
        // login.
        client = new RetrofitClientImpl(ConfigManager.getConfig("mainUrl"));
        client.setInterface(new ReturnInterface() {
            @Override
            public void onProgress(int i) {

            }

            @Override
            public void onSuccess(EnnResponseData data) {
                LoginMirrorRespEvent respEvent = new LoginMirrorRespEvent();
                if (data.getCode() == Constants.RESPONSE_CODE_SUCCESS) {
                    EventBus.getDefault().post(respEvent);
                } else {
                    respEvent.isSuccess = false;
                    respEvent.message = TextUtils.isEmpty(data.getMessage()) ? "服务器返回异常" : data.getMessage();
                    EventBus.getDefault().post(respEvent);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                LoginMirrorRespEvent respEvent = new LoginMirrorRespEvent();
                respEvent.isSuccess = false;
                respEvent.message = e.getMessage();
                EventBus.getDefault().post(respEvent);
            }

            @Override
            public void onComplete() {

            }
        }).Build();
        SmartDeviceApi service = client.getCallClass(SmartDeviceApi.class);
        // Device id, mobiles, duration and device type are passed by position. Their order must
        // match the SmartDeviceApi.loginMirror parameters.
        client.request(service.loginMirror(loginMirrorReqEvent.getDeviceId(), loginMirrorReqEvent.getMobiles(), loginMirrorReqEvent.getDuration(), loginMirrorReqEvent.getDeviceType()));

    }


    /**
     * 添加成员
     * @param addMemberReqEvent
     */
    public void addMember(AddMemberReqEvent addMemberReqEvent) {
        // Adds a member through addFamily. Only success or the server's message comes back; no
        // member data is returned.
        client = new RetrofitClientImpl(ConfigManager.getConfig("mainUrl"));
        client.setInterface(new ReturnInterface() {
            @Override
            public void onProgress(int i) {

            }

            @Override
            public void onSuccess(EnnResponseData data) {
                AddMemberRespEvent respEvent = new AddMemberRespEvent();
                if (data.getCode() == Constants.RESPONSE_CODE_SUCCESS) {
                    EventBus.getDefault().post(respEvent);
                } else {
                    respEvent.isSuccess = false;
                    respEvent.message = TextUtils.isEmpty(data.getMessage()) ? "服务器返回异常" : data.getMessage();
                    EventBus.getDefault().post(respEvent);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                AddMemberRespEvent respEvent = new AddMemberRespEvent();
                respEvent.isSuccess = false;
                respEvent.message = e.getMessage();
                EventBus.getDefault().post(respEvent);
            }

            @Override
            public void onComplete() {

            }
        }).Build();
        SmartDeviceApi service = client.getCallClass(SmartDeviceApi.class);
        // Eight fields are passed to addFamily in a fixed positional order. Reordering the
        // interface parameters would need this call changed to match.
        client.request(service.addFamily(addMemberReqEvent.getIcon(), addMemberReqEvent.getName(), addMemberReqEvent.getMobile()
                , addMemberReqEvent.getCode(), addMemberReqEvent.getMemberType(), addMemberReqEvent.getGender(), addMemberReqEvent.getBirthdayStr(), addMemberReqEvent.getType()));

    }


    /**
     * 发送验证码
     * @param mobile
     */
    public void sendCode(String mobile) {
        // Only the mobile number is sent. The event reports whether the server accepted the send,
        // not whether a code arrived.
        client = new RetrofitClientImpl(ConfigManager.getConfig("mainUrl"));
        client.setInterface(new ReturnInterface() {
            @Override
            public void onProgress(int i) {

            }

            @Override
            public void onSuccess(EnnResponseData data) {
                SendCodeRespEvent respEvent = new SendCodeRespEvent();
                if (data.getCode() == Constants.RESPONSE_CODE_SUCCESS) {
                    EventBus.getDefault().post(respEvent);
                } else {
                    respEvent.isSuccess = false;
                    respEvent.message = TextUtils.isEmpty(data.getMessage()) ? "服务器返回异常" : data.getMessage();
                    EventBus.getDefault().post(respEvent);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                SendCodeRespEvent respEvent = new SendCodeRespEvent();
                respEvent.isSuccess = false;
                respEvent.message = e.getMessage();
                EventBus.getDefault().post(respEvent);
            }

            @Override
            public void onComplete() {

            }
        }).Build();
        SmartDeviceApi service = client.getCallClass(SmartDeviceApi.class);
        client.request(service.sendVerifyCode(mobile));
    }


    /**
     * 注册设备
     * @param addDeviceReqEvent
     */
    public void addDevice(AddDeviceReqEvent addDeviceReqEvent) {
        // Registers a device with only its id and type.
        client = new RetrofitClientImpl(ConfigManager.getConfig("mainUrl"));
        client.setInterface(new ReturnInterface() {
            @Override
            public void onProgress(int i) {

            }

            @Override
            public void onSuccess(EnnResponseData data) {
                // This handler posts AddMemberRespEvent, the class addMember also posts. A
                // subscriber to that class receives both kinds of result and cannot tell them
                // apart by event type.
                AddMemberRespEvent respEvent = new AddMemberRespEvent();
                if (data.getCode() == Constants.RESPONSE_CODE_SUCCESS) {
                    EventBus.getDefault().post(respEvent);
                } else {
                    respEvent.isSuccess = false;
                    respEvent.message = TextUtils.isEmpty(data.getMessage()) ? "服务器返回异常" : data.getMessage();
                    EventBus.getDefault().post(respEvent);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                AddMemberRespEvent respEvent = new AddMemberRespEvent();
                respEvent.isSuccess = false;
                respEvent.message = e.getMessage();
                EventBus.getDefault().post(respEvent);
            }

            @Override
            public void onComplete() {

            }
        }).Build();
        SmartDeviceApi service = client.getCallClass(SmartDeviceApi.class);
        client.request(service.addDevice(addDeviceReqEvent.getDeviceId(), addDeviceReqEvent.getDeviceType()));
    }


    /**
     * 删除成员
     * @param removeMemberReqEvent
     */
    public void removeMember(RemoveMemberReqEvent removeMemberReqEvent) {
        // Both endpoint choices below share this callback, so the caller gets the same
        // RemoveMemberRespEvent whichever was used.
        client = new RetrofitClientImpl(ConfigManager.getConfig("mainUrl"));
        client.setInterface(new ReturnInterface() {
            @Override
            public void onProgress(int i) {

            }

            @Override
            public void onSuccess(EnnResponseData data) {
                RemoveMemberRespEvent respEvent = new RemoveMemberRespEvent();
                if (data.getCode() == Constants.RESPONSE_CODE_SUCCESS) {
                    EventBus.getDefault().post(respEvent);
                } else {
                    respEvent.isSuccess = false;
                    respEvent.message = TextUtils.isEmpty(data.getMessage()) ? "服务器返回异常" : data.getMessage();
                    EventBus.getDefault().post(respEvent);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                RemoveMemberRespEvent respEvent = new RemoveMemberRespEvent();
                respEvent.isSuccess = false;
                respEvent.message = e.getMessage();
                EventBus.getDefault().post(respEvent);
            }

            @Override
            public void onComplete() {

            }
        }).Build();
        SmartDeviceApi service = client.getCallClass(SmartDeviceApi.class);
        // Type 1 calls deleteFamily and every other value calls removeFamily. Both pass only the
        // member id.
        if (removeMemberReqEvent.getType() == 1) {
            client.request(service.deleteFamily(removeMemberReqEvent.getMemberId()));
        } else {
            client.request(service.removeFamily(removeMemberReqEvent.getMemberId()));
        }

    }


    /**
     * 更新成员信息
     * @param updateMemberReqEvent
     */
    public void updateMemBer(UpdateMemberReqEvent updateMemberReqEvent) {
        // Nine fields go to updateFamily. The reply carries no payload, so callers must refetch
        // the member list to see the stored values.
        client = new RetrofitClientImpl(ConfigManager.getConfig("mainUrl"));
        client.setInterface(new ReturnInterface() {
            @Override
            public void onProgress(int i) {

            }

            @Override
            public void onSuccess(EnnResponseData data) {
                UpdateMemberRespEvent respEvent = new UpdateMemberRespEvent();
                if (data.getCode() == Constants.RESPONSE_CODE_SUCCESS) {
                    EventBus.getDefault().post(respEvent);
                } else {
                    respEvent.isSuccess = false;
                    respEvent.message = TextUtils.isEmpty(data.getMessage()) ? "服务器返回异常" : data.getMessage();
                    EventBus.getDefault().post(respEvent);
                }
            }

            @Override
            public void onFailure(Throwable e) {

                UpdateMemberRespEvent respEvent = new UpdateMemberRespEvent();
                respEvent.isSuccess = false;
                respEvent.message = e.getMessage();
                EventBus.getDefault().post(respEvent);
            }

            @Override
            public void onComplete() {

            }
        }).Build();
        SmartDeviceApi service = client.getCallClass(SmartDeviceApi.class);
        // The positional order here differs from addFamily: memberId leads, and code comes after
        // gender. Each call must match its own interface method.
        client.request(service.updateFamily(updateMemberReqEvent.getMemberId(), updateMemberReqEvent.getIcon()
                , updateMemberReqEvent.getName(), updateMemberReqEvent.getMobile(), updateMemberReqEvent.getMemberType()
                , updateMemberReqEvent.getGender(), updateMemberReqEvent.getCode(), updateMemberReqEvent.getBirthdayStr(), updateMemberReqEvent.getType()));
    }

    /**
     * 拉取蓝牙测量数据
     * @param deviceId
     * @param deviceSn
     * @param deviceNo
     * @param dataSource
     * @param map
     */
    private void fetchBluData(String deviceId, String deviceSn,String deviceNo, String dataSource, HashMap<String, Object> map) {
        // The logged-in user is read once. With no login the method returns before connecting and
        // posts nothing, so a caller sees neither success nor failure.
        final LoginRespBean loginResBean = BaseApplication.getLoginInfo();
        if (loginResBean == null)
            return;
        // Gender is captured once per call. A change to the login info while connected does not
        // change which code set the readings use.
        int gender = loginResBean.getGender();
        // The listener may be called several times per connection: status changes post events,
        // while data callbacks upload readings without posting any event.
        MiaoApplication.getMiaoHealthManager().fetchBLEConnect(deviceId, deviceSn, deviceNo, map, new MiaoConnectBleListener() {
            @Override
            public void onBleStatusChange(int i, String s) {
                // 状态 1、2 视为已连接，其余状态均作为失败上报
                if (i != 3 && i != 5) {
                    // Statuses 3 and 5 go to the outer else, and every other status besides 1 and
                    // 2 comes here. Both paths post the same failure event with the library's
                    // text, so status 4 and status 5 end identically.
                    if (i != 2 && i != 1) {
                        FetchDeviceDataRespEvent respEvent = new FetchDeviceDataRespEvent();
                        respEvent.isSuccess = false;
                        respEvent.message = s;
                        EventBus.getDefault().post(respEvent);
                    } else {
                        // A connected status posts isSuccess true before any reading arrives. The
                        // fixed message replaces the library's text here.
                        FetchDeviceDataRespEvent respEvent = new FetchDeviceDataRespEvent();
                        respEvent.isSuccess = true;
                        respEvent.message = "已连接";
                        EventBus.getDefault().post(respEvent);
                    }
                } else {
                    FetchDeviceDataRespEvent respEvent = new FetchDeviceDataRespEvent();
                    respEvent.isSuccess = false;
                    respEvent.message = s;
                    EventBus.getDefault().post(respEvent);
                }
            }

            // Device messages are ignored and post nothing.
            @Override
            public void onBleDeviceMsg(int i, String s) {
            }

            @Override
            public <T extends DataBean> void onBleDataResponse(DataTypeEnum dataTypeEnum, T t) {
                // A new request is built for each data callback. The logged-in user id is sent as
                // both the user and the queried user, and one reading adds one to six entries
                // depending on its type.
                final AddDataFromDeviceReqEvent addDataFromDeviceReqEvent = new AddDataFromDeviceReqEvent();
                addDataFromDeviceReqEvent.setUserId("" + loginResBean.getId());
                addDataFromDeviceReqEvent.setQueryUid("" + loginResBean.getId());


                // Only the eight types checked below produce entries. Any other type leaves the
                // list empty, and AddDataFromDevice then returns without sending.
                if (dataTypeEnum == DataTypeEnum.DATA_BLOOD_GLUCOSE) {
                    //血糖
                    BloodGlucoseBean bloodGlucoseBean = (BloodGlucoseBean) t;
                    if (bloodGlucoseBean != null) {
                        // On this path every entry uses the caller's dataSource, deviceSn and
                        // deviceNo, whereas fetchApiData takes them from each record.
                        addDataFromDeviceReqEvent.getData().add(buildMiaoModel("XYZBXY001008"
                                , TimeUtil.getTime(bloodGlucoseBean.getMeasure_time()), "" + bloodGlucoseBean.getGlucose_value()
                                , dataSource,deviceSn,deviceNo));
                    }
                } else if (dataTypeEnum == DataTypeEnum.DATA_TEMPERATURE) {
                    //体温
                    TemperatureBean temperatureBean = (TemperatureBean) t;
                    if (temperatureBean != null) {
                        addDataFromDeviceReqEvent.getData().add(buildMiaoModel("XYZBXY001006"
                                , TimeUtil.getTime(temperatureBean.getMeasure_time()), "" + temperatureBean.getTemperature()
                                , dataSource,deviceSn,deviceNo));
                    }
                } else if (dataTypeEnum == DataTypeEnum.DATA_SLIMMING) {
                    //体重，脂肪，肌肉等
                    SlimmingBean slimmingBean = (SlimmingBean) t;
                    if (slimmingBean != null) {
                        // Gender value 2 selects the second set of codes for fat ratio, muscle,
                        // bone mass, metabolism and moisture; any other value, 0 included, selects
                        // the first set. Weight uses the same code in both sets. A slimming
                        // reading therefore always yields six entries.
                        if (gender == 2) {
                            addDataFromDeviceReqEvent.getData().add(buildMiaoModel("XYZBXY001007"
                                    , TimeUtil.getTime(slimmingBean.getMeasure_time()), "" + slimmingBean.getWeight()
                                    , dataSource,deviceSn,deviceNo));

                            addDataFromDeviceReqEvent.getData().add(buildMiaoModel("XYZBXY0010241"
                                    , TimeUtil.getTime(slimmingBean.getMeasure_time()), "" + slimmingBean.getFat_ratio()
                                    , dataSource,deviceSn,deviceNo));

                            addDataFromDeviceReqEvent.getData().add(buildMiaoModel("PHRTZTZ010011"
                                    , TimeUtil.getTime(slimmingBean.getMeasure_time()), "" + slimmingBean.getMuscle()
                                    , dataSource,deviceSn,deviceNo));

                            addDataFromDeviceReqEvent.getData().add(buildMiaoModel("PHRTZTZ010041"
                                    , TimeUtil.getTime(slimmingBean.getMeasure_time()), "" + slimmingBean.getBone_mass()
                                    , dataSource,deviceSn,deviceNo));

                            addDataFromDeviceReqEvent.getData().add(buildMiaoModel("PHRTZTZ010021"
                                    , TimeUtil.getTime(slimmingBean.getMeasure_time()), "" + slimmingBean.getMetabolism()
                                    , dataSource,deviceSn,deviceNo));

                            addDataFromDeviceReqEvent.getData().add(buildMiaoModel("PHRTZTZ010031"
                                    , TimeUtil.getTime(slimmingBean.getMeasure_time()), "" + slimmingBean.getMoisture()
                                    , dataSource,deviceSn,deviceNo));
                        } else {
                            addDataFromDeviceReqEvent.getData().add(buildMiaoModel("XYZBXY001007"
                                    , TimeUtil.getTime(slimmingBean.getMeasure_time()), "" + slimmingBean.getWeight()
                                    , dataSource,deviceSn,deviceNo));

                            addDataFromDeviceReqEvent.getData().add(buildMiaoModel("XYZBXY0010240"
                                    , TimeUtil.getTime(slimmingBean.getMeasure_time()), "" + slimmingBean.getFat_ratio()
                                    , dataSource,deviceSn,deviceNo));

                            addDataFromDeviceReqEvent.getData().add(buildMiaoModel("PHRTZTZ010010"
                                    , TimeUtil.getTime(slimmingBean.getMeasure_time()), "" + slimmingBean.getMuscle()
                                    , dataSource,deviceSn,deviceNo));

                            addDataFromDeviceReqEvent.getData().add(buildMiaoModel("PHRTZTZ010040"
                                    , TimeUtil.getTime(slimmingBean.getMeasure_time()), "" + slimmingBean.getBone_mass()
                                    , dataSource,deviceSn,deviceNo));

                            addDataFromDeviceReqEvent.getData().add(buildMiaoModel("PHRTZTZ010020"
                                    , TimeUtil.getTime(slimmingBean.getMeasure_time()), "" + slimmingBean.getMetabolism()
                                    , dataSource,deviceSn,deviceNo));

                            addDataFromDeviceReqEvent.getData().add(buildMiaoModel("PHRTZTZ010030"
                                    , TimeUtil.getTime(slimmingBean.getMeasure_time()), "" + slimmingBean.getMoisture()
                                    , dataSource,deviceSn,deviceNo));
                        }
                    }
                } else if (dataTypeEnum == DataTypeEnum.DATA_BLOOD_PRESSURE) {
                    //血压
                    BloodPressureBean bloodPressureBean = (BloodPressureBean) t;
                    if (bloodPressureBean != null) {
                        // Each reading becomes two entries with the same time, the high value
                        // first and then the low value.
                        addDataFromDeviceReqEvent.getData().add(buildMiaoModel("XYZBXY001003"
                                , TimeUtil.getTime(bloodPressureBean.getMeasure_time()), "" + bloodPressureBean.getHigh_press()
                                , dataSource,deviceSn,deviceNo));

                        addDataFromDeviceReqEvent.getData().add(buildMiaoModel("XYZBXY001002"
                                , TimeUtil.getTime(bloodPressureBean.getMeasure_time()), "" + bloodPressureBean.getLow_press()
                                , dataSource,deviceSn,deviceNo));
                    }
                } else if (dataTypeEnum == DataTypeEnum.DATA_SLEEP) {
                    //睡眠
                    SleepBean sleepBean = (SleepBean) t;
                    if (sleepBean != null) {
                        // A zero measure time is replaced on the bean itself by the current time,
                        // so all three sleep entries share one timestamp.
                        if (sleepBean.getMeasure_time() == 0L) {
                            sleepBean.setMeasure_time(System.currentTimeMillis());
                        }
                        // Each duration is divided by 3600 before it becomes text. If the getter
                        // returns an integer type the division truncates: 5400 becomes 1, and any
                        // value under 3600 becomes 0.
                        addDataFromDeviceReqEvent.getData().add(buildMiaoModel("XYZBXY001027"
                                , TimeUtil.getTime(sleepBean.getMeasure_time()), "" + sleepBean.getDeep_time() / 3600
                                , dataSource,deviceSn,deviceNo));

                        addDataFromDeviceReqEvent.getData().add(buildMiaoModel("XYZBXY001028"
                                , TimeUtil.getTime(sleepBean.getMeasure_time()), "" + sleepBean.getLight_time() / 3600
                                , dataSource,deviceSn,deviceNo));

                        addDataFromDeviceReqEvent.getData().add(buildMiaoModel("XYZBXY001026"
                                , TimeUtil.getTime(sleepBean.getMeasure_time()), "" + sleepBean.getDuration() / 3600
                                , dataSource,deviceSn,deviceNo));
                    }
                } else if (dataTypeEnum == DataTypeEnum.DATA_SPORT) {
                    //计步
                    SportBean sportBean = (SportBean) t;
                    if (sportBean != null) {
                        // Steps use getDate_time directly as the quota date, without TimeUtil
                        // formatting, unlike the other types on this path. The API path uses the
                        // formatted measure time instead.
                        addDataFromDeviceReqEvent.getData().add(buildMiaoModel("PHRYD0001001"
                                , sportBean.getDate_time(), "" + sportBean.getSteps()
                                , dataSource,deviceSn,deviceNo));
                    }
                } else if (dataTypeEnum == DataTypeEnum.DATA_HEART) {
                    //心率
                    HeartBean heartBean = (HeartBean) t;
                    if (heartBean != null) {
                        addDataFromDeviceReqEvent.getData().add(buildMiaoModel("XYZBXY001005"
                                , TimeUtil.getTime(heartBean.getMeasure_time()), "" + heartBean.getHeart_rate()
                                , dataSource,deviceSn,deviceNo));
                    }
                } else if (dataTypeEnum == DataTypeEnum.DATA_SPO2) {
                    //血氧
                    Spo2Bean spo2Bean = (Spo2Bean) t;
                    if (spo2Bean != null) {
                        addDataFromDeviceReqEvent.getData().add(buildMiaoModel("XYZBXY001004"
                                , TimeUtil.getTime(spo2Bean.getMeasure_time()), "" + spo2Bean.getBlood_oxygen()
                                , dataSource,deviceSn,deviceNo));
                    }
                }

                // The upload runs on the handler's thread, not the library's callback thread. It
                // therefore also overwrites the shared client field from that thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        AddDataFromDevice(addDataFromDeviceReqEvent);
                    }
                });
            }

            // Data errors from the library are ignored and post nothing.
            @Override
            public void onBleDataErr() {
            }
        });
    }


    /**
     * 拉去 API 数据
     * @param deviceSn
     * @param deviceNo
     * @param id
     */
    private void fetchApiData(String deviceSn,String deviceNo, int id) {
        // With no login the method returns at once and posts no event, as in fetchBluData.
        final LoginRespBean loginResBean = BaseApplication.getLoginInfo();
        if (loginResBean == null)
            return;
        int gender = loginResBean.getGender();
        // Both range arguments are 0L, and the library decides what that range means. The integer
        // id is mapped to a DataTypeEnum before the query starts.
        MiaoApplication.getMiaoHealthManager().fetchApiDeviceData(deviceSn, deviceNo, 0L, 0L, DataTypeEnum.getDataTypeEnumType(id),
                new MiaoQueryApiDataListener() {
                    @Override
                    public <T extends DataBean> void onApiDataResponse(DataTypeEnum dataTypeEnum, ArrayList<T> arrayList) {

                        // One request collects every record of the returned list, so a single
                        // upload can hold many entries.
                        final AddDataFromDeviceReqEvent addDataFromDeviceReqEvent = new AddDataFromDeviceReqEvent();
                        addDataFromDeviceReqEvent.setUserId("" + loginResBean.getId());
                        addDataFromDeviceReqEvent.setQueryUid("" + loginResBean.getId());

                        if (dataTypeEnum == DataTypeEnum.DATA_BLOOD_GLUCOSE) {
                            //血糖
                            if (arrayList != null && arrayList.size() > 0) {
                                // Each record is cast to the bean type that matches the enum; a
                                // list holding another type would throw ClassCastException inside
                                // this callback. Each entry keeps the record's own source, serial
                                // and number.
                                for (int j = 0; j < arrayList.size(); j++) {
                                    addDataFromDeviceReqEvent.getData().add(buildMiaoModel("XYZBXY001008"
                                            , TimeUtil.getTime(((BloodGlucoseBean) arrayList.get(j)).getMeasure_time()), "" + ((BloodGlucoseBean) arrayList.get(j)).getGlucose_value()
                                            , ((BloodGlucoseBean) arrayList.get(j)).getData_source(),((BloodGlucoseBean) arrayList.get(j)).getDevice_sn(),((BloodGlucoseBean) arrayList.get(j)).getDevice_no()));
                                }
                            }
                        } else if (dataTypeEnum == DataTypeEnum.DATA_BLOOD_PRESSURE) {
                            //血压
                            if (arrayList != null && arrayList.size() > 0) {
                                for (int j = 0; j < arrayList.size(); j++) {
                                    addDataFromDeviceReqEvent.getData().add(buildMiaoModel("XYZBXY001003"
                                            , TimeUtil.getTime(((BloodPressureBean) arrayList.get(j)).getMeasure_time()), "" + ((BloodPressureBean) arrayList.get(j)).getHigh_press()
                                            , ((BloodPressureBean) arrayList.get(j)).getData_source(),((BloodPressureBean) arrayList.get(j)).getDevice_sn(),((BloodPressureBean) arrayList.get(j)).getDevice_no()));

                                    addDataFromDeviceReqEvent.getData().add(buildMiaoModel("XYZBXY001002"
                                            , TimeUtil.getTime(((BloodPressureBean) arrayList.get(j)).getMeasure_time()), "" + ((BloodPressureBean) arrayList.get(j)).getLow_press()
                                            , ((BloodPressureBean) arrayList.get(j)).getData_source(),((BloodPressureBean) arrayList.get(j)).getDevice_sn(),((BloodPressureBean) arrayList.get(j)).getDevice_no()));
                                }
                            }
                        } else if (dataTypeEnum == DataTypeEnum.DATA_SPORT) {
                            //计步
                            if (arrayList != null && arrayList.size() > 0) {
                                for (int j = 0; j < arrayList.size(); j++) {
                                    addDataFromDeviceReqEvent.getData().add(buildMiaoModel("PHRYD0001001"
                                            , TimeUtil.getTime(((SportBean) arrayList.get(j)).getMeasure_time()), "" + ((SportBean) arrayList.get(j)).getSteps()
                                            , ((SportBean) arrayList.get(j)).getData_source(),((SportBean) arrayList.get(j)).getDevice_sn(),((SportBean) arrayList.get(j)).getDevice_no()));
                                }
                            }
                        } else if (dataTypeEnum == DataTypeEnum.DATA_SLEEP) {
                            //睡眠
                            if (arrayList != null && arrayList.size() > 0) {
                                for (int j = 0; j < arrayList.size(); j++) {
                                    // Per record, a zero time becomes the current time, so every
                                    // sleep record in one list that had no time gets nearly the
                                    // same timestamp.
                                    if (((SleepBean)arrayList.get(j)).getMeasure_time() == 0L) {
                                        ((SleepBean)arrayList.get(j)).setMeasure_time(System.currentTimeMillis());
                                    }
                                    addDataFromDeviceReqEvent.getData().add(buildMiaoModel("XYZBXY001027"
                                            , TimeUtil.getTime(((SleepBean) arrayList.get(j)).getMeasure_time()), "" + ((SleepBean) arrayList.get(j)).getDeep_time() / 3600
                                            , ((SleepBean) arrayList.get(j)).getData_source(),((SleepBean) arrayList.get(j)).getDevice_sn(),((SleepBean) arrayList.get(j)).getDevice_no()));

                                    addDataFromDeviceReqEvent.getData().add(buildMiaoModel("XYZBXY001028"
                                            , TimeUtil.getTime(((SleepBean) arrayList.get(j)).getMeasure_time()), "" + ((SleepBean) arrayList.get(j)).getLight_time() / 3600
                                            , ((SleepBean) arrayList.get(j)).getData_source(),((SleepBean) arrayList.get(j)).getDevice_sn(),((SleepBean) arrayList.get(j)).getDevice_no()));

                                    addDataFromDeviceReqEvent.getData().add(buildMiaoModel("XYZBXY001026"
                                            , TimeUtil.getTime(((SleepBean) arrayList.get(j)).getMeasure_time()), "" + ((SleepBean) arrayList.get(j)).getDuration() / 3600
                                            , ((SleepBean) arrayList.get(j)).getData_source(),((SleepBean) arrayList.get(j)).getDevice_sn(),((SleepBean) arrayList.get(j)).getDevice_no()));
                                }
                            }
                        } else if (dataTypeEnum == DataTypeEnum.DATA_SLIMMING) {
                            //体重
                            if (arrayList != null && arrayList.size() > 0) {
                                for (int j = 0; j < arrayList.size(); j++) {
                                    // The gender captured before the query selects the code set
                                    // for every record in the list.
                                    if (gender == 2) {
                                        addDataFromDeviceReqEvent.getData().add(buildMiaoModel("XYZBXY001007"
                                                , TimeUtil.getTime(((SlimmingBean) arrayList.get(j)).getMeasure_time()), "" + ((SlimmingBean) arrayList.get(j)).getWeight()
                                                , ((SlimmingBean) arrayList.get(j)).getData_source(),((SlimmingBean) arrayList.get(j)).getDevice_sn(),((SlimmingBean) arrayList.get(j)).getDevice_no()));

                                        addDataFromDeviceReqEvent.getData().add(buildMiaoModel("XYZBXY0010241"
                                                , TimeUtil.getTime(((SlimmingBean) arrayList.get(j)).getMeasure_time()), "" + ((SlimmingBean) arrayList.get(j)).getFat_ratio()
                                                , ((SlimmingBean) arrayList.get(j)).getData_source(),((SlimmingBean) arrayList.get(j)).getDevice_sn(),((SlimmingBean) arrayList.get(j)).getDevice_no()));

                                        addDataFromDeviceReqEvent.getData().add(buildMiaoModel("PHRTZTZ010011"
                                                , TimeUtil.getTime(((SlimmingBean) arrayList.get(j)).getMeasure_time()), "" + ((SlimmingBean) arrayList.get(j)).getMuscle()
                                                , ((SlimmingBean) arrayList.get(j)).getData_source(),((SlimmingBean) arrayList.get(j)).getDevice_sn(),((SlimmingBean) arrayList.get(j)).getDevice_no()));

                                        addDataFromDeviceReqEvent.getData().add(buildMiaoModel("PHRTZTZ010041"
                                                , TimeUtil.getTime(((SlimmingBean) arrayList.get(j)).getMeasure_time()), "" + ((SlimmingBean) arrayList.get(j)).getBone_mass()
                                                , ((SlimmingBean) arrayList.get(j)).getData_source(),((SlimmingBean) arrayList.get(j)).getDevice_sn(),((SlimmingBean) arrayList.get(j)).getDevice_no()));

                                        addDataFromDeviceReqEvent.getData().add(buildMiaoModel("PHRTZTZ010021"
                                                , TimeUtil.getTime(((SlimmingBean) arrayList.get(j)).getMeasure_time()), "" + ((SlimmingBean) arrayList.get(j)).getMetabolism()
                                                , ((SlimmingBean) arrayList.get(j)).getData_source(),((SlimmingBean) arrayList.get(j)).getDevice_sn(),((SlimmingBean) arrayList.get(j)).getDevice_no()));

                                        addDataFromDeviceReqEvent.getData().add(buildMiaoModel("PHRTZTZ010031"
                                                , TimeUtil.getTime(((SlimmingBean) arrayList.get(j)).getMeasure_time()), "" + ((SlimmingBean) arrayList.get(j)).getMoisture()
                                                , ((SlimmingBean) arrayList.get(j)).getData_source(),((SlimmingBean) arrayList.get(j)).getDevice_sn(),((SlimmingBean) arrayList.get(j)).getDevice_no()));
                                    } else {
                                        addDataFromDeviceReqEvent.getData().add(buildMiaoModel("XYZBXY001007"
                                                , TimeUtil.getTime(((SlimmingBean) arrayList.get(j)).getMeasure_time()), "" + ((SlimmingBean) arrayList.get(j)).getWeight()
                                                , ((SlimmingBean) arrayList.get(j)).getData_source(),((SlimmingBean) arrayList.get(j)).getDevice_sn(),((SlimmingBean) arrayList.get(j)).getDevice_no()));

                                        addDataFromDeviceReqEvent.getData().add(buildMiaoModel("XYZBXY0010240"
                                                , TimeUtil.getTime(((SlimmingBean) arrayList.get(j)).getMeasure_time()), "" + ((SlimmingBean) arrayList.get(j)).getFat_ratio()
                                                , ((SlimmingBean) arrayList.get(j)).getData_source(),((SlimmingBean) arrayList.get(j)).getDevice_sn(),((SlimmingBean) arrayList.get(j)).getDevice_no()));

                                        addDataFromDeviceReqEvent.getData().add(buildMiaoModel("PHRTZTZ010010"
                                                , TimeUtil.getTime(((SlimmingBean) arrayList.get(j)).getMeasure_time()), "" + ((SlimmingBean) arrayList.get(j)).getMuscle()
                                                , ((SlimmingBean) arrayList.get(j)).getData_source(),((SlimmingBean) arrayList.get(j)).getDevice_sn(),((SlimmingBean) arrayList.get(j)).getDevice_no()));

                                        addDataFromDeviceReqEvent.getData().add(buildMiaoModel("PHRTZTZ010040"
                                                , TimeUtil.getTime(((SlimmingBean) arrayList.get(j)).getMeasure_time()), "" + ((SlimmingBean) arrayList.get(j)).getBone_mass()
                                                , ((SlimmingBean) arrayList.get(j)).getData_source(),((SlimmingBean) arrayList.get(j)).getDevice_sn(),((SlimmingBean) arrayList.get(j)).getDevice_no()));

                                        addDataFromDeviceReqEvent.getData().add(buildMiaoModel("PHRTZTZ010020"
                                                , TimeUtil.getTime(((SlimmingBean) arrayList.get(j)).getMeasure_time()), "" + ((SlimmingBean) arrayList.get(j)).getMetabolism()
                                                , ((SlimmingBean) arrayList.get(j)).getData_source(),((SlimmingBean) arrayList.get(j)).getDevice_sn(),((SlimmingBean) arrayList.get(j)).getDevice_no()));

                                        addDataFromDeviceReqEvent.getData().add(buildMiaoModel("PHRTZTZ010030"
                                                , TimeUtil.getTime(((SlimmingBean) arrayList.get(j)).getMeasure_time()), "" + ((SlimmingBean) arrayList.get(j)).getMoisture()
                                                , ((SlimmingBean) arrayList.get(j)).getData_source(),((SlimmingBean) arrayList.get(j)).getDevice_sn(),((SlimmingBean) arrayList.get(j)).getDevice_no()));
                                    }
                                }
                            }
                        } else if (dataTypeEnum == DataTypeEnum.DATA_TEMPERATURE) {
                            //体温
                            if (arrayList != null && arrayList.size() > 0) {
                                for (int j = 0; j < arrayList.size(); j++) {
                                    addDataFromDeviceReqEvent.getData().add(buildMiaoModel("XYZBXY001006"
                                            , TimeUtil.getTime(((TemperatureBean) arrayList.get(j)).getMeasure_time()), "" + ((TemperatureBean) arrayList.get(j)).getTemperature()
                                            , ((TemperatureBean) arrayList.get(j)).getData_source(),((TemperatureBean) arrayList.get(j)).getDevice_sn(),((TemperatureBean) arrayList.get(j)).getDevice_no()));
                                }
                            }
                        } else if (dataTypeEnum == DataTypeEnum.DATA_HEART) {
                            //心率
                            if (arrayList != null && arrayList.size() > 0) {
                                for (int j = 0; j < arrayList.size(); j++) {
                                    addDataFromDeviceReqEvent.getData().add(buildMiaoModel("XYZBXY001005"
                                            , TimeUtil.getTime(((HeartBean) arrayList.get(j)).getMeasure_time()), "" + ((HeartBean) arrayList.get(j)).getHeart_rate()
                                            , ((HeartBean) arrayList.get(j)).getData_source(),((HeartBean) arrayList.get(j)).getDevice_sn(),((HeartBean) arrayList.get(j)).getDevice_no()));
                                }
                            }
                        } else if (dataTypeEnum == DataTypeEnum.DATA_SPO2) {
                            //血氧
                            if (arrayList != null) {
                                // Only null is checked here. An empty list simply skips the loop,
                                // which is the same outcome as the size check in the other
                                // branches.
                                for (int j = 0; j < arrayList.size(); j++) {
                                    addDataFromDeviceReqEvent.getData().add(buildMiaoModel("XYZBXY001004"
                                            , TimeUtil.getTime(((Spo2Bean) arrayList.get(j)).getMeasure_time()), "" + ((Spo2Bean) arrayList.get(j)).getBlood_oxygen()
                                            , ((Spo2Bean) arrayList.get(j)).getData_source(),((Spo2Bean) arrayList.get(j)).getDevice_sn(),((Spo2Bean) arrayList.get(j)).getDevice_no()));
                                }
                            }
                        }
                        // The upload is posted even when no entries were collected.
                        // AddDataFromDevice then returns before building a client.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                AddDataFromDevice(addDataFromDeviceReqEvent);
                            }
                        });

                        // Success is posted as soon as the upload is queued, before it runs, and
                        // even when no records came back. isSuccess true here means only that the
                        // API query answered; upload failures are never reported.
                        FetchDeviceDataRespEvent respEvent = new FetchDeviceDataRespEvent();
                        respEvent.isSuccess = true;
                        EventBus.getDefault().post(respEvent);
                    }

                    @Override
                    public void onError(int i, String s) {
                        // The library's text is added after a fixed prefix, and the error code i
                        // is not passed on.
                        FetchDeviceDataRespEvent respEvent = new FetchDeviceDataRespEvent();
                        respEvent.isSuccess = false;
                        respEvent.message = "获取Api数据错误" + s;
                        EventBus.getDefault().post(respEvent);
                    }
                });
    }

    /**
     *
     * @param Code 编码
     * @param Date 时间
     * @param Value  值
     * @param DataSource  来源
     * @param DeviceSN 设备序列号
     * @param DeviceNo
     * @return
     */
    private AddDataFromDeviceReqEvent.QuotaData buildMiaoModel(String Code, String Date, String Value, String DataSource, String DeviceSN,String DeviceNo) {
        // The six arguments are copied into a new QuotaData unchecked, so null or empty values go
        // to the server as given.
        AddDataFromDeviceReqEvent.QuotaData quotaData = new AddDataFromDeviceReqEvent.QuotaData();
        quotaData.setDataSource(DataSource);
        quotaData.setQuotaCode(Code);
        quotaData.setDeviceNo(DeviceNo);
        quotaData.setDeviceSn(DeviceSN);
        quotaData.setQuotaDate(Date);
        quotaData.setQuotaValue(Value);
        return quotaData;
    }


    /**
     * Uploads the collected quota entries with the same signed-header scheme as the other phrUrl
     * calls. Every callback is empty, so success, server errors and network failures all go
     * unreported.
     */
    private void AddDataFromDevice(AddDataFromDeviceReqEvent req){

        // A null or empty list returns before any client is built, so readings with no mapped type
        // cause no network call.
        if(req.getData()==null||req.getData().isEmpty()){
            return;
        }

        // This replaces the shared client field on the handler's thread, while the public handlers
        // replace it on their callers' threads.
        client = new RetrofitClientImpl(ConfigManager.getConfig("phrUrl"));
        client.setInterface(new ReturnInterface() {
            @Override
            public void onProgress(int percent) {

            }

            @Override
            public void onSuccess(EnnResponseData data) {

            }

            @Override
            public void onFailure(Throwable t) {

            }

            @Override
            public void onComplete() {

            }
        }).Build();


        SmartDeviceApi service = client.getCallClass(SmartDeviceApi.class);

        String appKey = ConfigManager.getConfig("appKey");
        String appSecret = ConfigManager.getConfig("appSecret");
        String nonce = TimeUtil.getTime(System.currentTimeMillis());

        // The signature covers this serialised form of req. Changing req between here and the
        // request call would make the signed text differ from what is sent.
        String body = com.alibaba.fastjson.JSON.toJSONString(req);
        String methodPath = "quota/addDataFromDevice";
        String accessToken = getSign(appKey, nonce, appSecret, body, methodPath);

        // The request carries appKey, nonce and token as separate arguments before the body. Its
        // reply is handled by the empty callback above.
        client.request(service.addDataFromDevice(appKey,nonce,accessToken,req));
    }


}
