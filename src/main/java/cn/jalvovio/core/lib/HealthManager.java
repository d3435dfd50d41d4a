package cn.jalvovio.core.lib;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.jalvovio.core.lib.bluetooth.log.BleLog;
import cn.jalvovio.core.lib.config.OpenAppConfig;
import cn.jalvovio.core.lib.device.DeviceIdIndex;
import cn.jalvovio.core.lib.device.LibLogger;
import cn.jalvovio.core.lib.device.ScanController;
import cn.jalvovio.core.lib.device.SleepMeasurer;
import cn.jalvovio.core.lib.net.ApiUrls;
import cn.jalvovio.core.lib.net.HttpManager;
import cn.jalvovio.core.lib.http.HttpCallback;
import cn.jalvovio.core.lib.model.AllDeviceDataBeanImpl;
import cn.jalvovio.core.lib.model.BindDeviceListBeanImpl;
import cn.jalvovio.core.lib.model.BloodGlucoseBeanImpl;
import cn.jalvovio.core.lib.model.BloodPressureBeanImpl;
import cn.jalvovio.core.lib.model.DeviceDetailBeanImpl;
import cn.jalvovio.core.lib.model.DeviceListBeanImpl;
import cn.jalvovio.core.lib.model.DeviceTypeBeanImpl;
import cn.jalvovio.core.lib.model.FetalBeanImpl;
import cn.jalvovio.core.lib.model.HeartBeanImpl;
import cn.jalvovio.core.lib.model.NetParameter;
import cn.jalvovio.core.lib.model.NetPostParameter;
import cn.jalvovio.core.lib.model.SPO2BeanImpl;
import cn.jalvovio.core.lib.model.SleepBeanImpl;
import cn.jalvovio.core.lib.model.SleepBeanProImpl;
import cn.jalvovio.core.lib.model.SlimmingBeanImpl;
import cn.jalvovio.core.lib.model.SportBeanImpl;
import cn.jalvovio.core.lib.model.TemperatureBeanImpl;
import cn.jalvovio.core.lib.model.UrinalysisBeanImpl;
import cn.jalvovio.core.lib.model.UserTokenBeanImpl;
import cn.jalvovio.lib.MiaoHealth;
import cn.jalvovio.lib.enums.DataTypeEnum;
import cn.jalvovio.lib.listeners.MiaoBindListener;
import cn.jalvovio.lib.listeners.MiaoCheckBindListener;
import cn.jalvovio.lib.listeners.MiaoConnectBleListener;
import cn.jalvovio.lib.listeners.MiaoConnectPortListener;
import cn.jalvovio.lib.listeners.MiaoDeviceDetailListener;
import cn.jalvovio.lib.listeners.MiaoDeviceListListener;
import cn.jalvovio.lib.listeners.MiaoDeviceTypeListener;
import cn.jalvovio.lib.listeners.MiaoLocalDataListener;
import cn.jalvovio.lib.listeners.MiaoQueryApiDataListener;
import cn.jalvovio.lib.listeners.MiaoRegisterListener;
import cn.jalvovio.lib.listeners.MiaoScanBleListener;
import cn.jalvovio.lib.listeners.MiaoSetDataSourceListener;
import cn.jalvovio.lib.listeners.MiaoUnBindAllListener;
import cn.jalvovio.lib.listeners.MiaoUnBindListener;
import cn.jalvovio.lib.listeners.MiaoUserDeviceListListener;
import cn.jalvovio.lib.listeners.ScanDeviceNoListener;
import cn.jalvovio.lib.model.BindDeviceListBean;
import cn.jalvovio.lib.model.BloodGlucoseBean;
import cn.jalvovio.lib.model.BloodPressureBean;
import cn.jalvovio.lib.model.DataBean;
import cn.jalvovio.lib.model.DeviceListBean;
import cn.jalvovio.lib.model.FetalHeartBean;
import cn.jalvovio.lib.model.HeartBean;
import cn.jalvovio.lib.model.SleepBean;
import cn.jalvovio.lib.model.SleepProBean;
import cn.jalvovio.lib.model.SlimmingBean;
import cn.jalvovio.lib.model.Spo2Bean;
import cn.jalvovio.lib.model.SportBean;
import cn.jalvovio.lib.model.TemperatureBean;
import cn.jalvovio.lib.model.UrinalysisBean;
import cn.jalvovio.lib.model.UserTokenBean;
import cn.miaoplus.stepcounter.lib.DateUtils;
import cn.miaoplus.stepcounter.lib.ISportStepInterface;
import cn.miaoplus.stepcounter.lib.StepServiceInit;
import cn.miaoplus.stepcounter.lib.TodayStepService;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HealthManager 实现类
 */
public class HealthManager implements HttpCallback, MiaoHealth {

    /**
     * Log tag equal to the simple class name; the BleLog calls in startPortMeasure and the step
     * upload task pass it.
     */
    public final String tag = getClass().getSimpleName();

    /**
     * Set by the first getInstance call and replaced by init. The BLE helper, the Wi-Fi scan
     * controller and getWifiList all depend on it, so it must be non-null before those calls.
     */
    private Context mContext;
    /**
     * Preferences file "MIAO_HEAL_SP" opened in private mode. init saves the app key and secret
     * here, and a successful registration reply saves the open_id and access_token here.
     */
    private SharedPreferences mSharedPreferences;

    /**
     * Listeners kept in fields rather than passed with the request. Only the latest one per kind
     * is held, so if the same call is made twice before the first reply arrives, both replies go
     * to the second caller's listener.
     */
    private MiaoRegisterListener mRegisterListener;
    private MiaoBindListener mBindListener;
    private MiaoUnBindListener mUnBindListener;
    private MiaoUserDeviceListListener mUserDeviceListListener;
    /**
     * Read only on the success path of tag 10047. The error path for that tag uses the listener
     * carried as obj instead, which setDeviceDataSource also passes along.
     */
    private MiaoSetDataSourceListener mSetDataSourceListener;
    public List<MiaoQueryApiDataListener> mQueryApiDataListenerList = new ArrayList<>();

    /**
     * Filled on the first getInstance call from InstanceHolder, then returned unchanged by every
     * later call.
     */
    private static HealthManager instance;

    /**
     * Protected so that the one instance comes from InstanceHolder through getInstance rather than
     * from outside the package.
     */
    protected HealthManager() {

    }

    /**
     * 静态工厂方法
     *
     * @param context
     */
    protected static HealthManager getInstance(Context context) {
        // Only the first call's context is kept; later calls return the existing object and ignore
        // their argument. A null context on that first call leaves both mContext and the
        // preferences null until init sets them.
        if (null == instance) {
            instance = HealthManager.InstanceHolder.INSTANCE;
            instance.mContext = context;
            if (context != null) {
                // Mode 0 is Context.MODE_PRIVATE. init opens the same file again with its own
                // context.
                instance.mSharedPreferences = context
                        .getSharedPreferences("MIAO_HEAL_SP", 0);
            }
        }
        return instance;
    }


    /**
     * Routes a failed request to the listener that belongs to its tag. Some tags use the listener
     * stored in a field. Others cast obj to the listener type that the request put there, and skip
     * the call when obj is null. onSuccess also calls this method for non-200 statuses and for
     * exceptions, so listeners see server errors and parse errors through the same path.
     */
    @Override
    public void onError(final int type, int hashCode, final int error_code, final String error_message, final Object obj) {
        // 接口返回错误
        switch (type) {
            // 10001 and 10009 are dropped with no callback. 10009 is the tag that fetchBLEConnect
            // gives to blood glucose uploads.
            case 10001:
            case 10009:
                break;
            case 10002://会员注册
                if (mRegisterListener != null) {
                    mRegisterListener.onError(error_code, error_message);
                }
                break;
            case 10003://获取设备类型列表
                if (obj != null) {
                    MiaoDeviceTypeListener mListener = (MiaoDeviceTypeListener) obj;
                    if (mListener != null)
                        mListener.onError(error_code, error_message);
                }
                break;
            case 10004://获取设备列表
                if (obj != null) {
                    MiaoDeviceListListener mListener = (MiaoDeviceListListener) obj;
                    if (mListener != null)
                        mListener.onError(error_code, error_message);
                }
                break;
            // 10026 is the device-list variant whose success reply is reshaped into a page; its
            // errors go to the same listener type as 10004.
            case 10026://获取设备列表
                if (obj != null) {
                    MiaoDeviceListListener mListener = (MiaoDeviceListListener) obj;
                    if (mListener != null)
                        mListener.onError(error_code, error_message);
                }
                break;

            case 10040://获取设备详情
                if (obj != null) {
                    MiaoDeviceDetailListener mListener = (MiaoDeviceDetailListener) obj;
                    if (mListener != null)
                        mListener.onError(error_code, error_message);
                }
                break;
            // Bind, user device list and unbind errors go to the fields set by bindDevice,
            // fetchUserDeviceList and unbindDevice, not to obj.
            case 10007://绑定设备
                if (mBindListener != null) {
                    mBindListener.onError(error_code, error_message);

                }
                break;
            case 10005://检查设备
                if (obj != null) {
                    MiaoCheckBindListener mListener = (MiaoCheckBindListener) obj;
                    if (mListener != null)
                        mListener.onError(error_code, error_message);
                }
                break;
            case 10006://获取绑定设备列表
                if (mUserDeviceListListener != null) {
                    mUserDeviceListListener.onError(error_code, error_message);
                }
                break;
            case 10008://解绑设备
                if (mUnBindListener != null) {
                    mUnBindListener.onError(error_code, error_message);
                }
                break;
            // Every per-type range query made by fetchApiDeviceData carries a
            // MiaoQueryApiDataListener as obj, so these tags share one error branch.
            case 10010://获取一段时间的血糖数据列表
            case 10011://获取一段时间的血压数据列表
            case 10015://获取一段时间的体温数据列表
            case 10013://获取一段时间的体脂称数据列表
            case 10017://获取一段时间的运动数据
            case 10019://获取一段时间的睡眠数据列表
            case 10021://获取一段时间的心跳数据列表
            case 10024://获取一段时间的血氧数据列表
            case 10044:// 获取一段时间的尿检数据
            case 10042:// 获取一段时间的睡眠Pro数据
            case 10046:// 获取一段时间的胎心数据
                if (obj != null) {
                    MiaoQueryApiDataListener mQueryApiDataListener = (MiaoQueryApiDataListener) obj;
                    if (mQueryApiDataListener != null) {
                        mQueryApiDataListener.onError(error_code, error_message);
                    }
                }
                break;

            case 10038:// 解除全部设备绑定
                if (obj != null) {
                    MiaoUnBindAllListener mMiaoUnBindAllListener = (MiaoUnBindAllListener) obj;
                    if (mMiaoUnBindAllListener != null) {
                        mMiaoUnBindAllListener.onError(error_code, error_message);
                    }
                }
                break;
            case 10047:// 设置设备数据来源
                if (obj != null) {
                    MiaoSetDataSourceListener setDataSourceListener = (MiaoSetDataSourceListener) obj;
                    if (setDataSourceListener != null) {
                        setDataSourceListener.onError(error_code, error_message);
                    }
                }
                break;
            case 10025://获取一段时间的全部数据列表
                if (obj != null) {
                    MiaoQueryApiDataListener mQueryApiDataListener = (MiaoQueryApiDataListener) obj;
                    if (mQueryApiDataListener != null) {
                        mQueryApiDataListener.onError(error_code, error_message);
                    }
                }
                break;
            // Tags not listed here include the upload tags set in fetchBLEConnect,
            // HeartUploadTask, sendSleepProData and StepUploadTask. Casting a null obj succeeds
            // and the null check then skips the call. A non-null obj of another type throws
            // ClassCastException out of this method.
            default: {
                MiaoQueryApiDataListener mQueryApiDataListener = (MiaoQueryApiDataListener) obj;
                if (mQueryApiDataListener != null) {
                    mQueryApiDataListener.onError(error_code, error_message);
                }
                break;
            }
        }

    }

    /**
     * Retry progress from HttpManager is not reported to any listener.
     */
    @Override
    public void onRetry(final int type, int retry, final int count, final int max) {
    }

    /**
     * Expects o to be a JSONObject whose "response" string holds the body. The body must contain
     * an int "status"; 200 selects a tag-specific parse, and anything else goes to onError with
     * that status as the code. Every failure inside, such as a missing key, a wrong cast or an
     * exception thrown by a listener, is caught below and reported as error code 2.
     */
    @Override
    public void onSuccess(int tag, int hashCode, Object o, final Object obj) {
        try {
            final JSONObject jsonObject = (JSONObject) o;

            String responseString = jsonObject.getString("response");
            // 注册接口返回 access_token，不写入日志
            if (tag != 10002) {
                LibLogger.info("responseString", "responseString=======" + responseString);
            }
            JSONObject dataJson = new JSONObject(responseString);
            if (tag != 10002) {
                LibLogger.info("responseString", "dataJson=======" + dataJson);
            }
            final int status = dataJson.getInt("status");
            // Unlike the two logs above, this line runs for the register tag as well, but it logs
            // only the status.
            LibLogger.info("responseString", "status=======" + status);

            if (status == 200) {

                // A fresh Gson per reply. The Impl classes named in each case decide which JSON
                // fields are mapped.
                Gson gson_ = new Gson();
                switch (tag) {

                    case 10002:// 用户注册
                        // Needs mSharedPreferences to be set, by init or by a getInstance call
                        // with a context; otherwise the save below receives null. The register
                        // listener is notified only after the credentials are saved.
                        UserTokenBean user = gson_
                                .fromJson(String.valueOf(dataJson.getJSONObject("data")), UserTokenBeanImpl.class);
                        OpenAppConfig.saveUserCredentials(mSharedPreferences, user.getOpen_id(), user.getAccess_token());
                        if (mRegisterListener != null) {
                            mRegisterListener.onSuccess();
                        }
                        break;
                    case 10003:     //获取设备类型列表
                        if (obj != null) {
                            MiaoDeviceTypeListener mDeviceTypeListener = (MiaoDeviceTypeListener) obj;
                            if (mDeviceTypeListener != null) {
                                String deviceTypeList = dataJson.getJSONArray("data").toString();
                                // Gson builds an ArrayList for a List type token, which is why the
                                // raw ArrayList assignment works. The elements are
                                // DeviceTypeBeanImpl objects.
                                ArrayList beans = gson_.fromJson(deviceTypeList,
                                        new TypeToken<List<DeviceTypeBeanImpl>>() {
                                        }.getType());
                                mDeviceTypeListener.onDeviceTyapeResponse(beans);
                            }
                        }
                        break;
                    case 10004:  //获取设备列表
                        if (obj != null) {
                            MiaoDeviceListListener mDeviceListListener = (MiaoDeviceListListener) obj;
                            if (mDeviceListListener != null) {
                                DeviceListBean beans = gson_.fromJson(String.valueOf(dataJson.getJSONObject("data")),
                                        DeviceListBeanImpl.class);
                                mDeviceListListener.onDeviceLisResponse(beans);
                            }
                        }
                        break;
                    // For this tag the server returns a bare array under "data", while
                    // DeviceListBeanImpl expects a page object.
                    case 10026:  //获取设备列表，返回的数组补全分页信息
                        if (obj != null) {
                            MiaoDeviceListListener mDeviceListListener = (MiaoDeviceListListener) obj;
                            if (mDeviceListListener != null) {
                                // The array is wrapped with page_no, page_size, total and
                                // total_page all set to 1. For example, a reply of three devices
                                // reaches the listener as one page whose counters read 1, with the
                                // three devices in its data list.
                                JSONObject pageJson = new JSONObject();
                                pageJson.put("data", dataJson.getJSONArray("data"));
                                pageJson.put("page_no", 1);
                                pageJson.put("page_size", 1);
                                pageJson.put("total", 1);
                                pageJson.put("total_page", 1);
                                DeviceListBean beans = gson_.fromJson(String.valueOf(pageJson),
                                        DeviceListBeanImpl.class);
                                mDeviceListListener.onDeviceLisResponse(beans);
                            }
                        }
                        break;
                    case 10040: //获取设备详情
                        if (obj != null) {
                            MiaoDeviceDetailListener mDeviceDetailListener = (MiaoDeviceDetailListener) obj;
                            if (mDeviceDetailListener != null) {
                                DeviceDetailBeanImpl deviceDetailBeanimpl = gson_.fromJson(String.valueOf(dataJson.getJSONObject("data")),
                                        DeviceDetailBeanImpl.class);
                                mDeviceDetailListener.onDeviceDelResponse(deviceDetailBeanimpl);
                            }
                        }
                        break;

                    case 10007: // 设备绑定
                        // A reply whose data has no device_no is turned into error 40120 for the
                        // bind listener, even though the server status was 200.
                        JSONObject data = dataJson.getJSONObject("data");
                        if (data.has("device_no")) {
                            String device_no = data.getString("device_no");
                            if (mBindListener != null) {
                                mBindListener.onBindDeviceSuccess(device_no);
                            }
                        } else {
                            if (mBindListener != null) {
                                mBindListener.onError(40120, "设备已经被其他用户绑定");
                            }
                        }

                        break;
                    case 10005: //检查设备绑定状态
                        // Read before the obj check, so a reply missing data.status raises
                        // JSONException and reaches onError even when no listener was given.
                        int checkDeviceStatus = dataJson.getJSONObject("data").getInt("status");
                        if (obj != null) {
                            // This local shadows the mBindListener field. It is the check-bind
                            // listener carried as obj for tag 10005, not the listener set by
                            // bindDevice.
                            MiaoCheckBindListener mBindListener = (MiaoCheckBindListener) obj;
                            if (mBindListener != null) {
                                mBindListener.onCheckBindRespone(checkDeviceStatus);
                            }
                        }
                        break;
                    case 10006:  // 用户绑定设备列表
                        if (mUserDeviceListListener != null) {
                            BindDeviceListBean beans = gson_.fromJson(dataJson.getJSONObject("data").toString(),
                                    BindDeviceListBeanImpl.class);
                            mUserDeviceListListener.onUserDeviceListResponse(beans);
                        }
                        break;
                    case 10008:// 设备解绑
                        int unbindDeviceStatus = dataJson.getJSONObject("data").getInt("status");
                        if (mUnBindListener != null) {
                            mUnBindListener.onUnBindResponse(unbindDeviceStatus);
                        }
                        break;

                    case 10038:// 解绑全部设备
                        // Unbind-all reports data.summary_rst rather than data.status.
                        int unbindDeviceAllStatus = dataJson.getJSONObject("data").getInt("summary_rst");
                        if (obj != null) {
                            MiaoUnBindAllListener mMiaoUnBindAllListener = (MiaoUnBindAllListener) obj;
                            if (mMiaoUnBindAllListener != null) {
                                mMiaoUnBindAllListener.onUnBindResponse(unbindDeviceAllStatus);
                            }
                        }
                        break;
                    case 10047:// 根据设备修改数据来源
                        // optInt yields 0 when data.status is absent, whereas tags 10005 and 10008
                        // use getInt and fail into onError in that case.
                        int setDeviceSource = dataJson.getJSONObject("data").optInt("status");
                        if (mSetDataSourceListener != null) {
                            mSetDataSourceListener.onSetDataSourceResult(setDeviceSource);
                        }
                        break;
                    case 10010: //获取一段时间的血糖数据列表
                        if (obj != null) {
                            MiaoQueryApiDataListener mQueryApiDataListener = (MiaoQueryApiDataListener) obj;
                            if (mQueryApiDataListener != null) {
                                String dataStr = dataJson.getJSONArray("data").toString();
                                ArrayList<BloodGlucoseBean> dataList = gson_.fromJson(dataStr,
                                        new TypeToken<List<BloodGlucoseBeanImpl>>() {
                                        }.getType());
                                // Ascending sort on measure_time turned into a decimal string and
                                // compared as text. That matches numeric order when the values
                                // have the same number of digits: 1600000000 sorts before
                                // 1600000500 because the strings first differ at "0" versus "5".
                                Collections.sort(dataList, new Comparator() {
                                    @Override
                                    public int compare(final Object object1, final Object object2) {
                                        BloodGlucoseBean p1 = (BloodGlucoseBean) object1;//向下转型
                                        BloodGlucoseBean p2 = (BloodGlucoseBean) object2;
                                        return (p1.getMeasure_time() + "").compareTo(p2.getMeasure_time() + "");
                                    }
                                });
                                // The listener receives the sorted list, so its first element has
                                // the earliest measure_time.
                                mQueryApiDataListener.onApiDataResponse(DataTypeEnum.DATA_BLOOD_GLUCOSE, dataList);

                            }

                        }
                        break;
                    case 10011://获取一段时间的血压数据列表
                        if (obj != null) {
                            MiaoQueryApiDataListener mQueryApiDataListener = (MiaoQueryApiDataListener) obj;
                            if (mQueryApiDataListener != null) {
                                String dataStr = dataJson.getJSONArray("data").toString();
                                ArrayList<BloodPressureBean> dataList = gson_.fromJson(dataStr,
                                        new TypeToken<List<BloodPressureBeanImpl>>() {
                                        }.getType());
                                // Same string-based ascending sort on measure_time as the glucose
                                // case.
                                Collections.sort(dataList, new Comparator() {
                                    @Override
                                    public int compare(final Object object1, final Object object2) {
                                        BloodPressureBean p1 = (BloodPressureBean) object1;//向下转型
                                        BloodPressureBean p2 = (BloodPressureBean) object2;
                                        return (p1.getMeasure_time() + "").compareTo(p2.getMeasure_time() + "");
                                    }
                                });
                                mQueryApiDataListener.onApiDataResponse(DataTypeEnum.DATA_BLOOD_PRESSURE, dataList);

                            }

                        }
                        break;


                    // Each element of the outer array describes one device, with device_sn,
                    // device_no, data_source and an inner "data" array of mixed records. The
                    // functional_id of a record picks the bean it becomes, and all beans go into
                    // one AllDeviceDataBeanImpl.
                    case 10025: {//获取一段时间的全部数据列表
                        // functional_id: 1=运动 2=睡眠 3=血压 4=血糖 5=体温 7=体脂称 8=心率 9=血氧
                        JSONArray dataArray = dataJson.getJSONArray("data");

                        AllDeviceDataBeanImpl beans = new AllDeviceDataBeanImpl();
                        // init runs once before any add call on the aggregate.
                        beans.init();
                        for (int i = 0; i < dataArray.length(); i++) {
                            // optJSONObject yields null for an entry that is not an object, and a
                            // device without an inner "data" array leaves dataArra null. Either
                            // case throws NullPointerException in the next lines, which the outer
                            // catch turns into error code 2.
                            JSONObject dataMesObj = dataArray.optJSONObject(i);
                            JSONArray dataArra = dataMesObj.optJSONArray("data");
                            String device_sn = dataMesObj.optString("device_sn");
                            String device_no = dataMesObj.optString("device_no");
                            // These three device-level values are copied onto every record built
                            // from this device's inner array.
                            String data_source = dataMesObj.optString("data_source");

                            for (int j = 0; j < dataArra.length(); j++) {
                                JSONObject dataMesObjson = dataArra.optJSONObject(j);
                                // A record without functional_id reads as 0. It falls to default
                                // and is dropped, along with any id not handled below, such as 6.
                                switch (dataMesObjson.optInt("functional_id")) {
                                    case 1:     /* 运动 */
                                        SportBeanImpl sportBean = new SportBeanImpl();
                                        // optDouble yields NaN for a missing field, and optString
                                        // yields an empty string.
                                        sportBean.setCalories(dataMesObjson.optDouble("calories"));
                                        sportBean.setDistance(dataMesObjson.optDouble("distance"));
                                        sportBean.setDate_time(dataMesObjson.optString("date_time"));
                                        sportBean.setSteps(dataMesObjson.optInt("steps"));
                                        sportBean.setData_source(data_source);
                                        sportBean.setDevice_sn(device_sn);
                                        sportBean.setDevice_no(device_no);

                                        beans.addSport(sportBean);
                                        break;
                                    case 2:    /* 睡眠 */
                                        SleepBeanImpl sleepBean = new SleepBeanImpl();
                                        sleepBean.setData_source(data_source);
                                        sleepBean.setDate_time(dataMesObjson.optString("date_time"));
                                        sleepBean.setDuration(dataMesObjson.optInt("duration"));    /* 睡眠总时长*/
                                        sleepBean.setEffect_duration(dataMesObjson.optInt("effect_duration"));
                                        sleepBean.setMeasure_time(dataMesObjson.optLong("measure_time"));
                                        sleepBean.setDevice_sn(device_sn);
                                        sleepBean.setDevice_no(device_no);

                                        beans.addSleep(sleepBean);
                                        break;
                                    // One blood pressure record produces two beans, a blood
                                    // pressure bean and a heart bean with the same time and
                                    // heart_rate. The heart list therefore mixes readings from
                                    // functional ids 3, 8 and 9.
                                    case 3:     /* 血压，同时记录心率 */
                                        BloodPressureBeanImpl mBloodPressureBean = new BloodPressureBeanImpl();
                                        mBloodPressureBean.setData_source(data_source);
                                        mBloodPressureBean.setMeasure_time(dataMesObjson.optLong("measure_time"));

                                        mBloodPressureBean.setHigh_press(dataMesObjson.optInt("high_press"));     /* 高压*/
                                        mBloodPressureBean.setLow_press(dataMesObjson.optInt("low_press"));     /* 低压*/

                                        mBloodPressureBean.setHeart_rate(dataMesObjson.optInt("heart_rate"));    /* 心率*/

                                        mBloodPressureBean.setDevice_sn(device_sn);
                                        mBloodPressureBean.setDevice_no(device_no);

                                        beans.addBlood_press(mBloodPressureBean);


                                        HeartBeanImpl bpHeartBean = new HeartBeanImpl();
                                        bpHeartBean.setData_source(data_source);
                                        bpHeartBean.setMeasure_time(dataMesObjson.optLong("measure_time"));
                                        bpHeartBean.setHeart_rate(dataMesObjson.optInt("heart_rate"));
                                        bpHeartBean.setDevice_sn(device_sn);
                                        bpHeartBean.setDevice_no(device_no);

                                        beans.addHeart(bpHeartBean);
                                        break;
                                    case 4:     /* 血糖 */
                                        BloodGlucoseBeanImpl glucoseBean = new BloodGlucoseBeanImpl();
                                        glucoseBean.setData_source(data_source);
                                        glucoseBean.setMeasure_time(dataMesObjson.optLong("measure_time"));

                                        // The value is read as a string so that both JSON numbers
                                        // and numeric strings parse; optString turns 5.6 into
                                        // "5.6". An absent field gives an empty string, which
                                        // Float.parseFloat rejects, so the bean keeps its default
                                        // glucose value.
                                        try {
                                            glucoseBean.setGlucose_value(Float.parseFloat(dataMesObjson.optString("glucose_value")));//血糖值
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                        glucoseBean.setLevel(dataMesObjson.optInt("level"));

                                        glucoseBean.setDevice_sn(device_sn);
                                        glucoseBean.setDevice_no(device_no);

                                        beans.addBlood_glcose(glucoseBean);
                                        break;
                                    case 5:     /* 体温 */
                                        TemperatureBeanImpl temperatureBean = new TemperatureBeanImpl();
                                        temperatureBean.setData_source(data_source);
                                        temperatureBean.setMeasure_time(dataMesObjson.optLong("measure_time"));

                                        // Same parse-or-keep-default handling as glucose.
                                        try {
                                            temperatureBean.setTemperature(Float.parseFloat(dataMesObjson.optString("temperature")));//温度
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                        temperatureBean.setLevel(dataMesObjson.optInt("level"));

                                        temperatureBean.setDevice_sn(device_sn);
                                        temperatureBean.setDevice_no(device_no);

                                        beans.addTtemperatureBean(temperatureBean);
                                        break;
                                    case 7:     /* 体脂称 */
                                        SlimmingBeanImpl slimmingBean = new SlimmingBeanImpl();
                                        slimmingBean.setData_source(data_source);
                                        slimmingBean.setMeasure_time(dataMesObjson.optLong("measure_time"));
                                        // One try covers six parses, so the first failure skips
                                        // the rest. If bone_mass is missing, the muscle, moisture
                                        // and metabolism values present in the record are not set
                                        // either, while bmi, parsed first, is kept.
                                        try {
                                            slimmingBean.setBmi(Float.parseFloat(dataMesObjson.optString("bmi")));//bmi
                                            slimmingBean.setBone_mass(Float.parseFloat(dataMesObjson.optString("bone_mass")));//骨量
                                            slimmingBean.setFat_ratio(Float.parseFloat(dataMesObjson.optString("fat_ratio")));//体脂率
                                            slimmingBean.setMuscle(Float.parseFloat(dataMesObjson.optString("muscle")));//肌肉
                                            slimmingBean.setMoisture(Float.parseFloat(dataMesObjson.optString("moisture")));//水分
                                            slimmingBean.setMetabolism(Float.parseFloat(dataMesObjson.optString("metabolism")));//基础代谢
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                        // These two setters are outside the try, so they run even
                                        // when a parse above failed.
                                        slimmingBean.setFat_scale(dataMesObjson.optInt("fat_scale"));//脂肪等级
                                        slimmingBean.setWeight(dataMesObjson.optDouble("weight"));//体重

                                        slimmingBean.setDevice_sn(device_sn);
                                        slimmingBean.setDevice_no(device_no);

                                        beans.addSlimming(slimmingBean);
                                        break;
                                    case 8:     /* 心率 */
                                        HeartBeanImpl heartBean = new HeartBeanImpl();
                                        heartBean.setData_source(data_source);
                                        heartBean.setMeasure_time(dataMesObjson.optLong("measure_time"));
                                        heartBean.setHeart_rate(dataMesObjson.optInt("heart_rate"));//心率

                                        heartBean.setDevice_sn(device_sn);
                                        heartBean.setDevice_no(device_no);

                                        beans.addHeart(heartBean);
                                        break;
                                    case 9:     /* 血氧，同时记录心率 */
                                        SPO2BeanImpl spo2Bean = new SPO2BeanImpl();
                                        spo2Bean.setData_source(data_source);
                                        spo2Bean.setMeasure_time(dataMesObjson.optLong("measure_time"));
                                        spo2Bean.setHeart_rate(dataMesObjson.optInt("heart_rate"));
                                        spo2Bean.setBlood_oxygen(dataMesObjson.optInt("blood_oxygen"));

                                        spo2Bean.setDevice_sn(device_sn);
                                        spo2Bean.setDevice_no(device_no);

                                        beans.addSpo2(spo2Bean);

                                        HeartBeanImpl spo2HeartBean = new HeartBeanImpl();
                                        spo2HeartBean.setData_source(data_source);
                                        spo2HeartBean.setMeasure_time(dataMesObjson.optLong("measure_time"));
                                        spo2HeartBean.setHeart_rate(dataMesObjson.optInt("heart_rate"));
                                        spo2HeartBean.setDevice_sn(device_sn);
                                        spo2HeartBean.setDevice_no(device_no);

                                        beans.addHeart(spo2HeartBean);
                                        break;
                                    default:
                                        break;

                                }
                            }

                        }
                        // obj is cast without a null check here. A null listener means the
                        // aggregate is built and then discarded with no callback.
                        MiaoQueryApiDataListener mQueryApiDataListener = (MiaoQueryApiDataListener) obj;
                        if (mQueryApiDataListener != null) {
                            ArrayList beanList = new ArrayList<>();
                            // The aggregate is delivered as the only element of a list, under
                            // DATA_ALL.
                            beanList.add(beans);
                            mQueryApiDataListener.onApiDataResponse(DataTypeEnum.DATA_ALL, beanList);
                        }
                        break;
                    }
                    case 10015://获取一段时间的体温数据列表
                        if (obj != null) {
                            MiaoQueryApiDataListener mQueryApiDataListener = (MiaoQueryApiDataListener) obj;
                            if (mQueryApiDataListener != null) {
                                String dataStr = dataJson.getJSONArray("data").toString();
                                ArrayList<TemperatureBean> dataList = gson_.fromJson(dataStr, new TypeToken<List<TemperatureBeanImpl>>() {
                                }.getType());
                                // Same string-based ascending sort on measure_time.
                                Collections.sort(dataList, new Comparator() {
                                    @Override
                                    public int compare(final Object object1, final Object object2) {
                                        TemperatureBean p1 = (TemperatureBean) object1;//向下转型
                                        TemperatureBean p2 = (TemperatureBean) object2;
                                        return (p1.getMeasure_time() + "").compareTo(p2.getMeasure_time() + "");
                                    }
                                });
                                mQueryApiDataListener.onApiDataResponse(DataTypeEnum.DATA_TEMPERATURE, dataList);
                            }

                        }
                        break;


                    case 10013://获取一段时间的体脂称数据列表
                        if (obj != null) {
                            MiaoQueryApiDataListener mQueryApiDataListener = (MiaoQueryApiDataListener) obj;
                            if (mQueryApiDataListener != null) {
                                String dataStr = dataJson.getJSONArray("data").toString();
                                ArrayList<SlimmingBean> dataList = gson_.fromJson(dataStr, new TypeToken<List<SlimmingBeanImpl>>() {
                                }.getType());
                                Collections.sort(dataList, new Comparator() {
                                    @Override
                                    public int compare(final Object object1, final Object object2) {
                                        SlimmingBean p1 = (SlimmingBean) object1;//向下转型
                                        SlimmingBean p2 = (SlimmingBean) object2;
                                        return (p1.getMeasure_time() + "").compareTo(p2.getMeasure_time() + "");
                                    }
                                });
                                mQueryApiDataListener.onApiDataResponse(DataTypeEnum.DATA_SLIMMING, dataList);
                            }

                        }
                        break;
                    case 10017://获取一段时间的运动数据列表

                        if (obj != null) {
                            MiaoQueryApiDataListener mQueryApiDataListener = (MiaoQueryApiDataListener) obj;
                            if (mQueryApiDataListener != null) {
                                String dataStr = dataJson.getJSONArray("data").toString();
                                ArrayList<SportBean> dataList = gson_.fromJson(dataStr, new TypeToken<List<SportBeanImpl>>() {
                                }.getType());
                                // Sport records sort on the date_time string directly, with no
                                // conversion. A null date_time throws NullPointerException from
                                // compareTo, which ends in onError with code 2.
                                Collections.sort(dataList, new Comparator() {
                                    @Override
                                    public int compare(final Object object1, final Object object2) {
                                        SportBean p1 = (SportBean) object1;//向下转型
                                        SportBean p2 = (SportBean) object2;
                                        return p1.getDate_time().compareTo(p2.getDate_time());
                                    }
                                });
                                mQueryApiDataListener.onApiDataResponse(DataTypeEnum.DATA_SPORT, dataList);
                            }
                        }
                        break;
                    case 10019:                                            //获取一段时间的睡眠数据列表
                        if (obj != null) {
                            MiaoQueryApiDataListener mQueryApiDataListener = (MiaoQueryApiDataListener) obj;
                            if (mQueryApiDataListener != null) {
                                String dataStr = dataJson.getJSONArray("data").toString();
                                ArrayList<SleepBean> dataList = gson_.fromJson(dataStr,
                                        new TypeToken<List<SleepBeanImpl>>() {
                                        }.getType());

                                // Sleep records sort by measure_time, not date_time, as in the
                                // other timestamped cases.
                                Collections.sort(dataList, new Comparator() {
                                    @Override
                                    public int compare(final Object object1, final Object object2) {
                                        SleepBean p1 = (SleepBean) object1;
                                        SleepBean p2 = (SleepBean) object2;
                                        return (p1.getMeasure_time() + "").compareTo(p2.getMeasure_time() + "");
                                    }
                                });

                                mQueryApiDataListener.onApiDataResponse(DataTypeEnum.DATA_SLEEP, dataList);
                            }
                        }

                        break;
                    case 10042:// 睡眠Pro数据列表
                        if (obj != null) {
                            MiaoQueryApiDataListener mQueryApiDataListener = (MiaoQueryApiDataListener) obj;
                            if (mQueryApiDataListener != null) {
                                String dataStr = dataJson.getJSONArray("data").toString();
                                ArrayList<SleepProBean> dataList = gson_.fromJson(dataStr,
                                        new TypeToken<List<SleepBeanProImpl>>() {
                                        }.getType());

                                // Sleep Pro sorts on date_time plus "", so a null date_time
                                // becomes the text "null" instead of throwing.
                                Collections.sort(dataList, new Comparator() {
                                    @Override
                                    public int compare(final Object object1, final Object object2) {
                                        SleepProBean p1 = (SleepProBean) object1;
                                        SleepProBean p2 = (SleepProBean) object2;
                                        return (p1.getDate_time() + "").compareTo(p2.getDate_time() + "");
                                    }
                                });

                                mQueryApiDataListener.onApiDataResponse(DataTypeEnum.DATA_SLEEP_PRO, dataList);
                            }
                        }
                        break;
                    case 10046:
                        // 胎心数据
                        if (obj != null) {
                            MiaoQueryApiDataListener mQueryApiDataListener = (MiaoQueryApiDataListener) obj;
                            if (mQueryApiDataListener != null) {

                                // Fetal data comes one level deeper, under data.data. When the
                                // inner array is absent the listener gets an empty list instead of
                                // an error.
                                JSONObject mJsonObject = dataJson.getJSONObject("data");
                                ArrayList<FetalHeartBean> dataList;
                                if (mJsonObject.has("data")) {
                                    String dataStr = mJsonObject.getJSONArray("data").toString();
                                    dataList = gson_.fromJson(dataStr,
                                            new TypeToken<List<FetalBeanImpl>>() {
                                            }.getType());

                                    Collections.sort(dataList, new Comparator() {
                                        @Override
                                        public int compare(final Object object1, final Object object2) {
                                            FetalHeartBean p1 = (FetalHeartBean) object1;
                                            FetalHeartBean p2 = (FetalHeartBean) object2;
                                            return (p1.getMeasure_time() + "").compareTo(p2.getMeasure_time() + "");
                                        }
                                    });
                                } else {
                                    dataList = new ArrayList<>();
                                }
                                mQueryApiDataListener.onApiDataResponse(DataTypeEnum.DATA_FETAL_HR, dataList);
                            }
                        }
                        break;
                    case 10021://获取一段时间的心跳数据列表
                        if (obj != null) {
                            MiaoQueryApiDataListener mQueryApiDataListener = (MiaoQueryApiDataListener) obj;
                            if (mQueryApiDataListener != null) {
                                // Heart data is nested under data.data like fetal data; an absent
                                // inner array yields an empty list.
                                JSONObject mJsonObject = dataJson.getJSONObject("data");
                                ArrayList<HeartBean> dataList;
                                if (mJsonObject.has("data")) {
                                    String dataStr = mJsonObject.getJSONArray("data").toString();
                                    dataList = gson_.fromJson(dataStr,
                                            new TypeToken<List<HeartBeanImpl>>() {
                                            }.getType());

                                    Collections.sort(dataList, new Comparator() {
                                        @Override
                                        public int compare(final Object object1, final Object object2) {
                                            HeartBean p1 = (HeartBean) object1;//向下转型
                                            HeartBean p2 = (HeartBean) object2;
                                            return (p1.getMeasure_time() + "").compareTo(p2.getMeasure_time() + "");
                                        }
                                    });
                                } else {
                                    dataList = new ArrayList<>();
                                }
                                mQueryApiDataListener.onApiDataResponse(DataTypeEnum.DATA_HEART, dataList);
                            }

                        }
                        break;
                    case 10024://获取一段时间的血氧数据列表
                        if (obj != null) {
                            MiaoQueryApiDataListener mQueryApiDataListener = (MiaoQueryApiDataListener) obj;
                            if (mQueryApiDataListener != null) {
                                String dataStr = dataJson.getJSONArray("data").toString();
                                ArrayList<Spo2Bean> dataList = gson_.fromJson(dataStr,
                                        new TypeToken<List<SPO2BeanImpl>>() {
                                        }.getType());
                                // Same string-based ascending sort on measure_time.
                                Collections.sort(dataList, new Comparator() {
                                    @Override
                                    public int compare(final Object object1, final Object object2) {
                                        Spo2Bean p1 = (Spo2Bean) object1;//向下转型
                                        Spo2Bean p2 = (Spo2Bean) object2;
                                        return (p1.getMeasure_time() + "").compareTo(p2.getMeasure_time() + "");
                                    }
                                });
                                mQueryApiDataListener.onApiDataResponse(DataTypeEnum.DATA_SPO2, dataList);
                            }
                        }
                        break;
                    case 10044:// 获取一段时间的尿检数据
                        if (obj != null) {
                            MiaoQueryApiDataListener mQueryApiDataListener = (MiaoQueryApiDataListener) obj;
                            if (mQueryApiDataListener != null) {
                                String dataStr = dataJson.getJSONArray("data").toString();
                                ArrayList<UrinalysisBean> dataList = gson_.fromJson(dataStr,
                                        new TypeToken<List<UrinalysisBeanImpl>>() {
                                        }.getType());
                                // Same string-based ascending sort on measure_time.
                                Collections.sort(dataList, new Comparator() {
                                    @Override
                                    public int compare(final Object object1, final Object object2) {
                                        UrinalysisBean p1 = (UrinalysisBean) object1;//向下转型
                                        UrinalysisBean p2 = (UrinalysisBean) object2;
                                        return (p1.getMeasure_time() + "").compareTo(p2.getMeasure_time() + "");
                                    }
                                });
                                mQueryApiDataListener.onApiDataResponse(DataTypeEnum.DATA_URINALYSIS, dataList);
                            }
                        }
                        break;

                    // Successful replies to upload requests, whose tags are not listed here, end
                    // here with no callback.
                    default:
                        break;
                }
            } else {
                // The server status becomes the error code. If the body has no "msg", getString
                // throws and the catch reports error code 2 instead.
                onError(tag, hashCode, status, dataJson.getString("msg"), obj);
            }


        } catch (Throwable e) {
            e.printStackTrace();
            // Error code 2 marks a local failure. The message joins "http:", the position of a new
            // Throwable's top stack frame, which is this catch block, and the caught exception's
            // text.
            onError(tag, hashCode, 2,
                    "http:" + new Throwable().getStackTrace()[0].getLineNumber()
                            + ":" + e.toString(), obj);
        }

    }

    /*
     * 初始化参数
     *
     * @param context
     *
     * @param apiKey
     *
     * @param secretKey
     */
    protected void init(Context context, String apiKey, String secretKey) {
        // init replaces the context and preferences stored by getInstance. Each request hands
        // this object to HttpManager as its callback.
        mContext = context;
        // Unlike getInstance, a null context here throws. Calling init overwrites whatever context
        // the first getInstance call stored.
        mSharedPreferences = context.getSharedPreferences("MIAO_HEAL_SP", 0);
        // The same preferences later receive the user credentials from a successful registration.
        OpenAppConfig.saveAppCredentials(mSharedPreferences, apiKey, secretKey);
    }

    /**
     * 用户注册-根据用户唯一ID 注册API角色
     *
     * @param miaoRegisterListener
     * @param userId
     */
    @Override
    public void registerUserIdentity(String userId, MiaoRegisterListener miaoRegisterListener) {
        // The listener is stored before the request so that onSuccess and onError, under tag
        // 10002, can find it.
        mRegisterListener = miaoRegisterListener;
        // Passing this makes the reply come back through onSuccess or onError.
        HttpManager.getInstance().registerUser(userId, this);
    }

    /**
     * 请求设备类型列表
     *
     * @param miaoDeviceTypeListener
     */
    @Override
    public void fetchDeviceTypeList(MiaoDeviceTypeListener miaoDeviceTypeListener) {
        // The listener travels with the request and returns as obj for tag 10003.
        HttpManager.getInstance().fetchDeviceTypeList(this, miaoDeviceTypeListener);
    }

    /**
     * 根据类型查询设备列表
     *
     * @param page                      页码
     * @param dataTypeEnum              设备类型
     * @param miaoDeviceListListener
     */
    @Override
    public void fetchDeviceListByFunction(DataTypeEnum dataTypeEnum, int page, MiaoDeviceListListener miaoDeviceListListener) {
        // The listener returns as obj, and the reply is read as a paged DeviceListBeanImpl.
        HttpManager.getInstance().fetchDeviceListByFunction(dataTypeEnum, page, this, miaoDeviceListListener);

    }

    /**
     * 根据功能ID查询设备列表
     *
     * @param fonctionId                功能ID
     * @param page                      页码
     * @param miaoDeviceListListener
     */
    @Override
    public void fetchDeviceList(long fonctionId, int page, MiaoDeviceListListener miaoDeviceListListener) {
        // 请求设备列表
        HttpManager.getInstance().fetchDeviceList(fonctionId, page, this, miaoDeviceListListener);
    }

    /**
     * 搜索设备
     *
     * @param searchContent              检索内容
     * @param page                       页码
     * @param miaoDeviceListListener
     */
    @Override
    public void fetchSearchDevice(long searchContent, String page, MiaoDeviceListListener miaoDeviceListListener) {
        // Unlike the other list calls, page is a String here; the listener again travels with the
        // request.
        HttpManager.getInstance().fetchSearchDevice(searchContent, page, this, miaoDeviceListListener);

    }

    /**
     * 根据设备编号查询设备详情
     *
     * @param deviceNo                   设备id
     * @param miaoDeviceDetailListener
     */
    @Override
    public void fetchDeviceDetail(String deviceNo, MiaoDeviceDetailListener miaoDeviceDetailListener) {
        // The listener returns as obj for tag 10040, and the reply data is parsed into
        // DeviceDetailBeanImpl.
        HttpManager.getInstance().fetchDeviceDetail(deviceNo, this, miaoDeviceDetailListener);
    }

    /**
     * 设备连接方法
     *
     * @param deviceType                 蓝牙设备类型
     * @param deviceSn
     * @param deviceMac                  蓝牙设备mac地址
     * @param deviceProperties           设备属性
     * @param miaobleConnectDeviceListener
     */
    @Override
    public void fetchBLEConnect(String deviceType, final String deviceSn, final String deviceMac,
                                HashMap deviceProperties, final MiaoConnectBleListener miaobleConnectDeviceListener) {
        // Both deviceSn and deviceMac must be non-empty. Otherwise the caller's onBleDataErr fires
        // at once, no connection is attempted, and a log line is written.
        if (!TextUtils.isEmpty(deviceSn) && !TextUtils.isEmpty(deviceMac)) {
            // DeviceIdIndex.indexOf turns deviceType into the index the BLE helper uses. The
            // anonymous listener passes every event to the caller and, for data events, also
            // builds an upload.
            MiaoBleHelper.getInstance(mContext).connect(DeviceIdIndex.indexOf(deviceType), deviceMac, deviceProperties, new MiaoConnectBleListener() {
                @Override
                public void onBleDataErr() {
                    // Errors, status changes and device messages are passed through unchanged;
                    // only data events do extra work.
                    miaobleConnectDeviceListener.onBleDataErr();
                }

                @Override
                public void onBleStatusChange(int status,String message) {
                    miaobleConnectDeviceListener.onBleStatusChange(status,message);
                }

                @Override
                public void onBleDeviceMsg(int type, String message) {
                    miaobleConnectDeviceListener.onBleDeviceMsg(type, message);
                }

                @Override
                public <T extends DataBean> void onBleDataResponse(DataTypeEnum dataTypeEnum, T data) {
                    Log.e("jdoe", "dataOk:" + data.toString());
                    // The caller gets the reading before any upload decision, so it sees readings
                    // even when the upload is skipped, delayed or throttled below.
                    miaobleConnectDeviceListener.onBleDataResponse(dataTypeEnum, data);
                    //上报服务器
                    NetPostParameter post = new NetPostParameter();
                    HashMap<String, Object> postmap = new HashMap<>();
                    // Upload replies come back to this object. Their tags fall through onSuccess
                    // without a callback, and on error they reach the default branch of onError,
                    // except 10009, which is ignored.
                    post.setOnHttpResponseListener(HealthManager.this);

                    postmap.put("device_sn", deviceSn);
                    try {
                        // The MAC is URL-encoded, so "AA:BB" is sent as "AA%3ABB". If the UTF-8
                        // form throws, the one-argument encode, which uses the platform default
                        // charset, is tried instead.
                        postmap.put("device_no", URLEncoder.encode(deviceMac, "UTF-8"));
                    } catch (Throwable e) {
                        e.printStackTrace();
                        postmap.put("device_no", URLEncoder.encode(deviceMac));
                    }
                    if (dataTypeEnum == DataTypeEnum.DATA_BLOOD_GLUCOSE) {
                        BloodGlucoseBean data_ = (BloodGlucoseBean) data;
                        postmap.put("glucose_value", data_.getGlucose_value());
                        long measure_time = data_.getMeasure_time();
                        // measure_time is left out when the reading has none (0). The other types
                        // send their time as it is.
                        if (measure_time != 0) {
                            postmap.put("measure_time", measure_time);
                        }

                        post.setParams(postmap);
                        post.setTag(10009);
                        post.setUrl(ApiUrls.UPLOAD_BLOOD_GLUCOSE);
                    } else if (dataTypeEnum == DataTypeEnum.DATA_BLOOD_PRESSURE) {
                        // The data is cast to the concrete Impl class. A reading of another
                        // DataBean class for this type throws ClassCastException inside the BLE
                        // callback.
                        BloodPressureBeanImpl data_ = (BloodPressureBeanImpl) data;
                        postmap.put("heart_rate", data_.getHeart_rate());
                        postmap.put("high_press", data_.getHigh_press());
                        postmap.put("low_press", data_.getLow_press());
                        postmap.put("measure_time", data_.getMeasure_time());

                        post.setParams(postmap);
                        post.setTag(10012);
                        post.setUrl(ApiUrls.UPLOAD_BLOOD_PRESSURE);
                    } else if (dataTypeEnum == DataTypeEnum.DATA_TEMPERATURE) {
                        TemperatureBeanImpl data_ = (TemperatureBeanImpl) data;
                        postmap.put("temperature", data_.getTemperature());
                        postmap.put("measure_time", data_.getMeasure_time());

                        post.setParams(postmap);
                        post.setTag(10016);
                        post.setUrl(ApiUrls.UPLOAD_TEMPERATURE);
                    } else if (dataTypeEnum == DataTypeEnum.DATA_SLIMMING) {
                        SlimmingBeanImpl data_ = (SlimmingBeanImpl) data;
                        postmap.put("weight", data_.getWeight());
                        postmap.put("fat_ratio", data_.getFat_ratio());
                        postmap.put("muscle", data_.getMuscle());
                        postmap.put("bone_mass", data_.getBone_mass());
                        postmap.put("metabolism", data_.getMetabolism());
                        postmap.put("moisture", data_.getMoisture());
                        postmap.put("fat_scale", data_.getFat_scale());
                        postmap.put("measure_time", data_.getMeasure_time());
                        postmap.put("bmi", data_.getBmi());

                        post.setParams(postmap);
                        post.setTag(10014);
                        // The upload URL is assigned only when getOperationType is nonzero. The
                        // tag and params are set either way.
                        if (data_.getOperationType() != 0) {
                            post.setUrl(ApiUrls.UPLOAD_SLIMMING);
                        }
                    } else if (dataTypeEnum == DataTypeEnum.DATA_SPORT) {
                        SportBeanImpl data_ = (SportBeanImpl) data;
                        postmap.put("steps", data_.getSteps());
                        postmap.put("distance", data_.getDistance());
                        postmap.put("calories", data_.getCalories());
                        postmap.put("date_time", data_.getDate_time());

                        post.setParams(postmap);
                        post.setTag(10018);
                        post.setUrl(ApiUrls.UPLOAD_SPORT);
                    } else if (dataTypeEnum == DataTypeEnum.DATA_SLEEP) {
                        SleepBeanImpl data_ = (SleepBeanImpl) data;
                        // A sleep reading with zero duration returns before any request is made.
                        if (data_.getDuration() == 0) {
                            return;
                        }
                        postmap.put("duration", data_.getDuration());
                        postmap.put("effect_duration", data_.getEffect_duration());
                        postmap.put("date_time", data_.getDate_time());
                        postmap.put("deep_time", data_.getDeep_time());
                        postmap.put("start_at", data_.getStart_at());
                        postmap.put("end_at", data_.getEnd_at());
                        postmap.put("light_time", data_.getLight_time());
                        post.setParams(postmap);
                        post.setTag(10020);
                        post.setUrl(ApiUrls.UPLOAD_SLEEP);

                    } else if (dataTypeEnum == DataTypeEnum.DATA_HEART) {
                        // The first heart reading, or one more than heartIntervalMs after the last
                        // scheduling, records the time and schedules a HeartUploadTask for one
                        // interval later. For example, readings at 0 s, 30 s and 61 s give an
                        // upload at 60 s containing the first two, and a new task scheduled for
                        // 121 s.
                        if (lastSubmitTimes.get(dataTypeEnum) == null ||
                                (System.currentTimeMillis() - lastSubmitTimes.get(dataTypeEnum)) > heartIntervalMs) {
                            lastSubmitTimes.put(dataTypeEnum, System.currentTimeMillis());
                            // The task receives this reading's post and postmap, so the batch is
                            // sent with the device_sn and device_no of the reading that scheduled
                            // it.
                            mainHandler.postDelayed(new HeartUploadTask(post, postmap), heartIntervalMs);
                        }
                        HeartBeanImpl data_ = (HeartBeanImpl) data;
                        // Every heart reading, scheduled or not, is stored as value, breath_times
                        // and time in the shared cache that the task sends.
                        JSONObject dat = new JSONObject();
                        try {
                            dat.put("value", data_.getHeart_rate());
                            dat.put("breath_times", data_.getBreath_times());//呼吸
                            dat.put("time", data_.getMeasure_time());

                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                        heartDataCache.put(dat);
                    } else if (dataTypeEnum == DataTypeEnum.DATA_SPO2) {
                        // 血氧数据不在此上传
                    }else if (dataTypeEnum == DataTypeEnum.SEND_DATA_SPO2) {
                        SPO2BeanImpl data_ = (SPO2BeanImpl) data;
                        postmap.put("blood_oxygen", data_.getBlood_oxygen());
                        postmap.put("heart_rate", data_.getHeart_rate());
                        postmap.put("measure_time", System.currentTimeMillis());
                        post.setParams(postmap);
                        post.setTag(10023);
                        post.setUrl(ApiUrls.UPLOAD_SPO2);

                    }else if (dataTypeEnum == DataTypeEnum.DATA_SLEEP_PRO) {
                        SleepBeanProImpl data_ = (SleepBeanProImpl) data;
                        // Like plain sleep, a Sleep Pro reading with zero duration is not
                        // uploaded.
                        if (data_.getDuration() == 0) {
                            return;
                        }
                        postmap.put("deep_duration", data_.getDeep_duration());
                        postmap.put("deep_percent", data_.getDeep_percent());
                        postmap.put("light_duration", data_.getLight_duration());
                        postmap.put("light_percent", data_.getLight_percent());// 浅睡眠占比
                        postmap.put("effect_duration", data_.getEffect_duration());
                        postmap.put("duration", data_.getDuration());
                        postmap.put("start_at", data_.getStart_at());
                        postmap.put("end_at", data_.getEnd_at());
                        postmap.put("awake_percent", data_.getAwake_percent());//醒占比
                        postmap.put("awake_duration", data_.getAwake_duration());//醒时长
                        postmap.put("moderate_duration", data_.getModerate_duration());//中度睡眠时间
                        postmap.put("moderate_percent", data_.getModerate_percent());//中度睡眠占比
                        postmap.put("avg_heart_rate", data_.getAvg_heart_rate());//平均心率
                        postmap.put("avg_breath", data_.getAvg_breath());//平均呼吸
                        postmap.put("apnea_times", data_.getApnea_times());//呼吸暂停次数
                        postmap.put("apnea_duration", data_.getApnea_duration());//呼吸暂停时长
                        postmap.put("movement_times", data_.getMovement_times());//体动次数
                        postmap.put("date_time", data_.getDate_time());

                        post.setParams(postmap);
                        post.setTag(10041);
                        post.setUrl(ApiUrls.UPLOAD_SLEEP_PRO);

                    }else if (dataTypeEnum == DataTypeEnum.DATA_FETAL_HR) {
                        // A fetal reading with heart rate 0 returns without an upload.
                        FetalHeartBean fetalHeartBean = (FetalBeanImpl) data;
                        if (fetalHeartBean.getHeart_rate()==0){
                            return;
                        }

                        postmap.put("heart_rate", fetalHeartBean.getHeart_rate());
                        postmap.put("measure_time", fetalHeartBean.getMeasure_time());

                        post.setParams(postmap);
                        post.setTag(10045);
                        post.setUrl(ApiUrls.UPLOAD_FETAL_HR);

                    }else if (dataTypeEnum == DataTypeEnum.DATA_URINALYSIS) {
                        // A urinalysis upload carries only the device fields and the current time;
                        // no field of the reading is put into the map.
                        UrinalysisBeanImpl data_ = (UrinalysisBeanImpl) data;
                        postmap.put("measure_time", System.currentTimeMillis());
                        post.setParams(postmap);
                        post.setTag(10043);
                        post.setUrl(ApiUrls.UPLOAD_URINALYSIS);
                    }
                    // 温度数据按时间间隔上传
                    if (DataTypeEnum.DATA_TEMPERATURE == dataTypeEnum) {
                        if (lastSubmitTimes.get(dataTypeEnum) != null) {
                            if ((System.currentTimeMillis() - lastSubmitTimes.get(dataTypeEnum)) > temperatureIntervalMs) {
                                //update last update time
                                lastSubmitTimes.put(dataTypeEnum, System.currentTimeMillis());
                            } else {
                                return;
                            }
                        } else {
                            //update last update time
                            lastSubmitTimes.put(dataTypeEnum, System.currentTimeMillis());
                        }
                    } else if (dataTypeEnum == DataTypeEnum.DATA_HEART || dataTypeEnum == DataTypeEnum.DATA_SPO2) {
                        // Heart and blood oxygen readings never reach the direct request; heart
                        // data is sent only by HeartUploadTask.
                        return;
                    }

                    // Any data type without a branch above reaches this call with a post that has
                    // only the response listener set.
                    HttpManager.getInstance().request(post);
                }


            });
            // Returning here keeps the empty-parameter error below for the rejected case only.
            return;
        }
        miaobleConnectDeviceListener.onBleDataErr();
        android.util.Log.e("error", "获取蓝牙数据失败，参数不能为空");

    }
    /**
     * Serves as both the minimum gap between scheduled heart uploads and the delay before each one
     * runs.
     */
    private int heartIntervalMs = 60000;//60s间隔上传心跳数据
    /**
     * Shared by all devices. HeartUploadTask replaces it with a new array after a send instead of
     * clearing it, so the array already placed in the request is not changed afterwards.
     */
    JSONArray heartDataCache = new JSONArray();// 心率缓存，定时上传
    /**
     * Minimum gap, 10 s, between temperature uploads.
     */
    private int temperatureIntervalMs = 10000;
    /**
     * Time of the last heart scheduling or temperature upload, per data type; not keyed by device.
     */
    private Map<DataTypeEnum, Long> lastSubmitTimes = new HashMap<>();
    /**
     * Bound to the main looper, so HeartUploadTask and StepUploadTask run on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * 设备检查
     *
     * @param deviceType  设备类型
     * @param deviceSn
     * @param checkBindeListener
     */
    @Override
    public void checkDevice(String deviceType, String deviceSn, MiaoCheckBindListener checkBindeListener) {
        // The listener returns as obj for tag 10005, and the success path reports data.status to
        // it.
        HttpManager.getInstance().checkDevice(deviceType, deviceSn, this, checkBindeListener);
    }

    /**
     * 绑定设备
     *
     * @param deviceSn
     * @param deviceNo                设备编号
     * @param myMiaoBindListener
     */
    @Override
    public void bindDevice(String deviceSn, String deviceNo, MiaoBindListener myMiaoBindListener) {
        // Stored in a field because the bind reply under tag 10007 is routed through
        // mBindListener, not obj.
        mBindListener = myMiaoBindListener;
        HttpManager.getInstance().bindDevice(deviceSn, deviceNo, this);
    }

    /**
     * 解绑全部
     *
     * @param miaoUnBindAllListener
     */
    @Override
    public void unbindAllDevice(MiaoUnBindAllListener miaoUnBindAllListener) {
        // The listener returns as obj for tag 10038 and receives data.summary_rst on success.
        HttpManager.getInstance().unbindAllDevice(this, miaoUnBindAllListener);
    }

    /**
     * 解绑设备
     *
     * @param deviceSn
     * @param deviceNo                 设备编号
     * @param miaoUnBindListener
     */
    @Override
    public void unbindDevice(String deviceSn, String deviceNo, MiaoUnBindListener miaoUnBindListener) {
        // Stored in a field for tag 10008; the success path reports data.status.
        mUnBindListener = miaoUnBindListener;
        HttpManager.getInstance().unbindDevice(deviceSn, deviceNo, this);
    }

    /**
     * 获取绑定设备
     *
     * @param page                        页码
     * @param miaoUserDeviceListListener
     */
    @Override
    public void fetchUserDeviceList(DataTypeEnum dataTypeEnum, int page, MiaoUserDeviceListListener miaoUserDeviceListListener) {
        // Stored in a field for tag 10006; the reply data is parsed into BindDeviceListBeanImpl.
        mUserDeviceListListener = miaoUserDeviceListListener;
        HttpManager.getInstance().fetchUserDeviceList(dataTypeEnum, page, this);
    }

    /**
     * 设置设备数据来源开关
     * @param deviceSn
     * @param dataTypeEnum
     * @param dataSource
     * @param miaoSetDataSourceListener
     */
    @Override
    public void setDeviceDataSource(String deviceSn, String device_no, DataTypeEnum dataTypeEnum, int dataSource, MiaoSetDataSourceListener miaoSetDataSourceListener) {
        // Kept both in the field, for the success path, and passed on, because the error path of
        // tag 10047 reads obj.
        this.mSetDataSourceListener = miaoSetDataSourceListener;
        HttpManager.getInstance().setDeviceDataSource(deviceSn, device_no, dataTypeEnum, dataSource, this, miaoSetDataSourceListener);
    }
    /*
     * 获取服务器存储的设备数据
     *
     * @param deviceSn
     * @param dataType  获取设备部分数据
     * @param starTime     开始时间
     * @param endtime     结束时间
     * @param myMiaoQueryApiDataListener
     */
    @Override
    public void fetchApiDeviceData(String deviceSn, String device_no, long starTime, long endtime, DataTypeEnum dataType, MiaoQueryApiDataListener myMiaoQueryApiDataListener) {
        // Builds one range query and picks a tag and URL by data type. The tag must match a case
        // in onSuccess: DATA_HEART, for example, gives tag 10021, whose reply is read from
        // data.data into sorted HeartBeanImpl objects.
        NetParameter np = new NetParameter();
        np.setDevice_no(device_no);
        np.setDevice_sn(deviceSn);
        np.setStart_time(starTime);
        np.setEnd_time(endtime);
        np.setOnHttpResponseListener(this);
        np.setDataListener(myMiaoQueryApiDataListener);

        String url_ = null;
        if (dataType == DataTypeEnum.DATA_BLOOD_GLUCOSE) {
            np.setTag(10010);
            url_ = ApiUrls.GET_BLOOD_GLUCOSE;

        } else if (dataType == DataTypeEnum.DATA_BLOOD_PRESSURE) {
            np.setTag(10011);
            url_ = ApiUrls.GET_BLOOD_PRESSURE;

        } else if (dataType == DataTypeEnum.DATA_TEMPERATURE) {
            np.setTag(10015);
            url_ = ApiUrls.GET_TEMPERATURE;

        } else if (dataType == DataTypeEnum.DATA_SLIMMING) {
            np.setTag(10013);
            url_ = ApiUrls.GET_SLIMMING;

        } else if (dataType == DataTypeEnum.DATA_SPORT) {
            np.setTag(10017);
            url_ = ApiUrls.GET_SPORT;

        } else if (dataType == DataTypeEnum.DATA_SLEEP) {
            np.setTag(10019);
            url_ = ApiUrls.GET_SLEEP;
        } else if (dataType == DataTypeEnum.DATA_HEART) {
            np.setTag(10021);
            url_ = ApiUrls.GET_HEART;
        } else if (dataType == DataTypeEnum.DATA_SPO2) {
            np.setTag(10024);
            url_ = ApiUrls.GET_SPO2;
        }else if (dataType == DataTypeEnum.DATA_URINALYSIS) {
            np.setTag(10044);
            url_ = ApiUrls.GET_URINALYSIS;
        }else if (dataType == DataTypeEnum.DATA_SLEEP_PRO) {
            np.setTag(10042);
            url_ = ApiUrls.GET_SLEEP_PRO;
        }else if (dataType == DataTypeEnum.DATA_FETAL_HR) {
            np.setTag(10046);
            url_ = ApiUrls.GET_FETAL_HR;
        }else if (dataType == DataTypeEnum.DATA_ALL) {
            np.setTag(10025);
            url_ = ApiUrls.GET_ALL_DATA;
        } else {
            // A data type with no branch sends the parameter object with neither tag nor URL set.
            HttpManager.getInstance().request(np);
            return;
        }
        np.setUrl(url_);
        HttpManager.getInstance().request(np);

    }

    @Override
    public String getSign(JSONObject getRequestJsonObj) {
        // Signing is delegated unchanged to HttpManager.
        return HttpManager.getInstance().getSign(getRequestJsonObj);
    }

    @Override
    public void scanBLEDevice(String deviceSn, String deviceMac, long scanTimeOut,
                              MiaoScanBleListener miaoScanBleListener) {
        // The helper index is derived from deviceSn.
        MiaoBleHelper.getInstance(mContext).startScan(DeviceIdIndex.indexOf(deviceSn), scanTimeOut, miaoScanBleListener);
    }

    @Override
    public void stopScanBLEDevice() {
        MiaoBleHelper.getInstance(mContext).stopScan();
    }

    @Override
    public int checkDeviceConnect(String deviceSn) {
        // Returns the helper's connection state for the device index derived from deviceSn.
        return MiaoBleHelper.getInstance(mContext).checkConnect(DeviceIdIndex.indexOf(deviceSn));
    }

    @Override
    public void disConnectAll() {
        // Disconnects through the helper with no device argument.
        MiaoBleHelper.getInstance(mContext).disconnect();

    }

    @Override
    public void scanDevice_no(String deviceSn, String wifiName, String wifiPassword, ScanDeviceNoListener scanDeviceNoListener) {
        // Passes the Wi-Fi name and password, with the context stored in this object, to
        // ScanController.
        ScanController.getInstance().connect(mContext, deviceSn, wifiName, wifiPassword, scanDeviceNoListener);

    }

    //心跳数据上传
    public class HeartUploadTask implements Runnable {
        /**
         * The post and map of the heart reading that scheduled this task; run fills in the rest.
         */
        NetPostParameter post;
        HashMap<String, Object> postmap;
        public HeartUploadTask(NetPostParameter post, HashMap<String, Object> postmap) {
            this.post = post;
            this.postmap = postmap;
        }

        @Override
        public void run() {
            // The tag, URL and "heart" entry are set before the empty check, so an empty cache
            // only leaves the objects filled and sends nothing.
            post.setTag(10022);
            post.setUrl(ApiUrls.UPLOAD_HEART);
            // The map holds the cache array itself, so readings added before run is called are
            // included in this send.
            postmap.put("heart", heartDataCache);
            post.setParams(postmap);
            if (heartDataCache.length() == 0) {
                return;
            }
            Log.e("jdoe","心跳数据上传");
            HttpManager.getInstance().request(post);
            // A new array takes the place of the sent one, and readings after this point start the
            // next batch.
            heartDataCache = new JSONArray();//清空已上传的数据

        }
    }

    // 开始端口测量
    @Override
    public void startPortMeasure(Context mContext, String deviceSn, String deviceMac, String deviceNo,
                                 HashMap deviceProperties, MiaoConnectPortListener listener) {
        // Only index 90 starts a measurement, through SleepMeasurer; any other index returns
        // without doing anything.
        int index = DeviceIdIndex.indexOf(deviceSn);
        BleLog.i(tag, "type====" + index);
        if (index == 90) {
            SleepMeasurer.getInstance().startMeasure(mContext, deviceMac, deviceNo, listener);
        }

    }

    // 睡眠Pro数据上传至服务器
    @Override
    public void sendSleepProData(String deviceSn, final String deviceMac, SleepBeanProImpl data) {
        // Uploads a Sleep Pro result directly, not through the BLE callback, under the same tag
        // 10041 and URL. It also sends breath_times and data_source, which the BLE path leaves
        // out, and it has no zero-duration check.
        NetPostParameter post = new NetPostParameter();
        HashMap<String, Object> postmap = new HashMap<>();
        post.setOnHttpResponseListener(HealthManager.this);

        postmap.put("device_sn", deviceSn);
        try {
            // Same MAC encoding and fallback as in fetchBLEConnect.
            postmap.put("device_no", URLEncoder.encode(deviceMac, "UTF-8"));
        } catch (Throwable e) {
            e.printStackTrace();
            postmap.put("device_no", URLEncoder.encode(deviceMac));
        }
        // date_time is today's date from DateUtils, not the date_time held in the bean.
        postmap.put("date_time", DateUtils.getToday());
        postmap.put("awake_percent", data.getAwake_percent());
        postmap.put("moderate_duration", data.getModerate_duration());
        postmap.put("breath_times", data.getBreath_times());
        postmap.put("end_at", data.getEnd_at());
        postmap.put("light_percent", data.getLight_percent());
        postmap.put("start_at", data.getStart_at());
        postmap.put("deep_duration", data.getDeep_duration());
        postmap.put("data_source", data.getData_source());
        postmap.put("duration", data.getDuration());
        postmap.put("movement_times", data.getMovement_times());
        postmap.put("avg_heart_rate", data.getAvg_heart_rate());
        postmap.put("deep_percent", data.getDeep_percent());
        postmap.put("awake_duration", data.getAwake_duration());
        postmap.put("avg_breath", data.getAvg_breath());
        postmap.put("apnea_times", data.getApnea_times());
        postmap.put("moderate_percent", data.getModerate_percent());
        postmap.put("light_duration", data.getLight_duration());
        postmap.put("effect_duration", data.getEffect_duration());
        BleLog.i("test", "effect_duration====" + data.getEffect_duration());

        post.setParams(postmap);
        post.setTag(10041);
        post.setUrl(ApiUrls.UPLOAD_SLEEP_PRO);
        // The reply comes back to this object and, as an upload tag, produces no callback on
        // success.
        HttpManager.getInstance().request(post);
    }

    @Override
    public void stopPortMeasure() {
        // Stops the measurement started through SleepMeasurer by startPortMeasure.
        SleepMeasurer.getInstance().stopMeasure();
    }

    /**
     * Reads the results of the system's last Wi-Fi scan and does not start a new one. With Wi-Fi
     * off it shows a toast and returns an empty list. Otherwise each result becomes a map with
     * "apSSid" and "apBSSid", so one network name seen from two access points appears twice.
     */
    @Override
    public List<HashMap<String, String>> getWifiList() {
        List<HashMap<String, String>> wifiList = new ArrayList<>();
        // mContext must be set, by getInstance or init, before this call.
        WifiManager mWifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (!mWifiManager.isWifiEnabled()) {
            Toast.makeText(mContext, "请先打开系统WiFi", Toast.LENGTH_SHORT).show();
        } else {
            int wifiState = mWifiManager.getWifiState();
            // If Wi-Fi is enabled but not yet in the ENABLED state, the empty list is returned
            // with no toast.
            if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                StringBuilder sb = new StringBuilder();
                List<ScanResult> scanResults = mWifiManager.getScanResults();
                wifiList.clear();

                HashMap<String, String> wifiMap;
                for (ScanResult result : scanResults) {
                    wifiMap = new HashMap<>();
                    wifiMap.put("apSSid", result.SSID);
                    wifiMap.put("apBSSid", result.BSSID);
                    wifiList.add(wifiMap);
                }
            }
        }
        return wifiList;
    }

    /**
     * Scheduled 500 ms after each getCurrentSteps call. It reads all step records from the step
     * service, removes past days from the service, and posts every record with a nonzero step
     * count as a sport upload.
     */
    public class StepUploadTask implements Runnable {
        @Override
        public void run() {
            BleLog.i("run===");
            try {
                // The string from getStepRecords is read as a JSON array of daily records with
                // sportDate in milliseconds, stepNum, distance and date_str.
                String stepRecords = iSportStepInterface.getStepRecords();
                // Before the service connects, iSportStepInterface is null; the resulting
                // NullPointerException is caught below and nothing is sent.
                JSONArray data1 = new JSONArray(stepRecords);
                for (int i = 0; i < data1.length(); i++) {
                    JSONObject obj = data1.getJSONObject(i);
                    long dateTime = obj.optLong("sportDate");//获取毫秒时间戳
                    BleLog.i("data dateTime===" + dateTime);
                    // Recomputed for each record. For example, with nowSeconds 1000000, (28800 +
                    // 1000000) % 86400 is 78400, so the day starts at 921600; adding 28800 gives
                    // 950400, an exact multiple of 86400.
                    long nowSeconds = System.currentTimeMillis() / 1000;
                    // 当天零点（东八区）的秒级时间戳
                    long currentDayTime = nowSeconds - (28800 + nowSeconds) % 86400;
                    BleLog.i(tag, "currentDayTime====" + currentDayTime);
                    // sportDate is in milliseconds and currentDayTime is in seconds, hence the
                    // division. Records dated before today are passed to removeDayRecord, and they are
                    // still uploaded further down in the same pass.
                    if (dateTime/1000 < currentDayTime) {
                        BleLog.i(tag, "删除记录====" );
                        iSportStepInterface.removeDayRecord(dateTime);
                    }


                    int stepNum = obj.optInt("stepNum");
                    // Zero-step records are skipped only for the upload; the removal above has
                    // already happened for past days.
                    if (stepNum ==0){
                        continue;
                    }
                    NetPostParameter post = new NetPostParameter();
                    HashMap<String, Object> postmap = new HashMap<>();
                    post.setOnHttpResponseListener(HealthManager.this);
                    // Unlike BLE sport uploads, both device fields are the number -1, and distance
                    // is sent in the record's string form.
                    postmap.put("device_sn", -1);
                    postmap.put("device_no", -1);
                    postmap.put("steps", stepNum);
                    postmap.put("distance", obj.optString("distance"));
                    postmap.put("date_time", obj.optString("date_str"));

                    post.setParams(postmap);
                    // Same tag and URL as the BLE sport upload, so the replies are handled the
                    // same way.
                    post.setTag(10018);
                    post.setUrl(ApiUrls.UPLOAD_SPORT);
                    HttpManager.getInstance().request(post);

                    BleLog.i(tag, "requestUploadData====" + obj.optString("date_str"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Null until the step service connection has been made by initStepManager. getCurrentSteps and
     * StepUploadTask read it without a null check and fall into their catch blocks until then.
     */
    private ISportStepInterface iSportStepInterface;

    @Override
    public void initStepManager(Context mContext) {
        // The application context must be an Application for this cast. The service is both
        // started and bound, so it keeps running after an unbind.
        StepServiceInit.init((Application) mContext.getApplicationContext());
        Intent intent = new Intent(mContext, TodayStepService.class);
        mContext.startService(intent);
        // 绑定开启服务
        mContext.bindService(new Intent(mContext, TodayStepService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Set asynchronously once binding finishes, so a getCurrentSteps call right after
                // initStepManager can still see null.
                iSportStepInterface = ISportStepInterface.Stub.asInterface(service);
                try {
                    // Only logs the records; a RemoteException is printed and the interface stays
                    // set.
                    BleLog.i("", "onServiceConnected iSportStepInterface===" + iSportStepInterface.getStepRecords());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }

        }, Context.BIND_AUTO_CREATE);
        // commit writes the flag synchronously before this method returns.
        mContext.getSharedPreferences("step", Context.MODE_PRIVATE).edit().putBoolean("step_flag", true).commit();
    }

    /**
     * Looks for the step record whose date_str equals today's date. Zero steps reports error -1, a
     * nonzero count reports a SportBeanImpl with source "本机", and any exception reports error -2.
     * When no record matches today, the listener gets no callback at all.
     */
    @Override
    public void getCurrentSteps(final MiaoLocalDataListener miaoLocalDataListener) {
        try {
            String stepRecords = iSportStepInterface.getStepRecords();
            JSONArray data1 = new JSONArray(stepRecords);
            for (int i = 0; i < data1.length(); i++) {
                JSONObject obj = data1.getJSONObject(i);
                String dateTime = obj.optString("date_str");

                String currentDate = DateUtils.getToday();
                BleLog.i("TAG", "getCurrentSteps dateTime===" + dateTime);
                BleLog.i("TAG", "getCurrentSteps currentDate===" + currentDate);
                // Comparison is on exact strings, so date_str must use the same format as
                // DateUtils.getToday; if several records match today, the listener is called once
                // for each.
                if (currentDate.equals(dateTime)) {
                    int stepNum = obj.optInt("stepNum");
                    if (stepNum ==0){
                        miaoLocalDataListener.onError(-1,"当前无运动数据");
                    }else {
                        SportBeanImpl sportBean = new SportBeanImpl();
                        sportBean.setDate_time(dateTime);
                        sportBean.setSteps(stepNum);
                        sportBean.setDistance(obj.optDouble("distance"));
                        sportBean.setData_source("本机");
                        BleLog.i("TAG", "onLocalDataResponse===" + dateTime);
                        miaoLocalDataListener.onLocalDataResponse(sportBean);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            BleLog.i("TAG", "Exception===" + e.toString());
            miaoLocalDataListener.onError(-2,"获取本机运动数据失败");
        }
        // Reached after both success and failure, so every call schedules one more upload task;
        // two quick calls queue two uploads.
        mainHandler.postDelayed(new StepUploadTask(), 500);

    }

    // 静态内部类持有单例
    private static class InstanceHolder {
        /**
         * The JVM creates the instance when the holder class is first used, which is the first
         * getInstance call.
         */
        private static HealthManager INSTANCE = new HealthManager();
    }

}
