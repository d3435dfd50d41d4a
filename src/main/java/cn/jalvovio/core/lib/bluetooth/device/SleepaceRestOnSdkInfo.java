/*
 * Connects to a sleep-monitoring device through an SDK session rather than raw GATT, then reports
 * its newest sleep record as a JSON string. The overridden GATT methods do no I/O; they only store
 * the IDeviceCallback that later receives results. connectDevice starts a timed LE scan, and a
 * scan result whose address matches the stored MAC triggers loginDevice. On login success a fixed
 * chain runs: setAutoCollection, then stopCollection, then getSleepData, which queries ten days of
 * records. The newest record's analysis is sent through onParseCallback, so one of the GATT
 * overrides must have set mIDeviceCallback before that point, since it is called without a null
 * check.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;
import cn.jalvovio.core.lib.bluetooth.scan.PeriodScanCallback;

import com.ixreno.sdk.callback.ResultCallback;
import com.ixreno.sdk.session.CachedDeviceSession;
import com.f.a.d.a.bean.LoginBean;
import com.f.a.d.a.bean.SleepAnalysis;
import com.f.a.d.a.bean.SleepDataBean;
import com.f.a.protocol.CallbackData;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapts the session's callback-driven API to DeviceInfo, so callers drive it like any other
 * device and get results through MMBleGattCallback and IDeviceCallback.
 */
public class SleepaceRestOnSdkInfo extends DeviceInfo {
    private final String TAG = SleepaceRestOnSdkInfo.class.getSimpleName();
    private Context mContext ;
    private CachedDeviceSession restonHelper;
    private MMBleGattCallback callback;
    private IDeviceCallback mIDeviceCallback;
    private IScanCallback mIScanCallback;
    /**
     * Default name pushed to the base class by the constructor; setDevice or setDeviceName
     * replaces it.
     */
    private String deviceName = "Z2";
    /**
     * Address that each scan result is compared against in scanBluetooth; kept in step with the
     * base class by setDeviceMac.
     */
    private String deviceMac = "";
    /**
     * Set to true as soon as a scan result's address matches, before login finishes; onScanTimeout
     * reports failure only while it is still false.
     */
    private boolean isConnect = false;

    public SleepaceRestOnSdkInfo(Context context) {
        this(context, null);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public SleepaceRestOnSdkInfo(Context context, MMBluetooth bluetooth) {
        super(context, bluetooth);
        mContext = context;
        // Field initializers run after super(), so deviceName and deviceMac already hold their
        // defaults here and the overridden setters copy them into the base class.
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
        // Every later connect, configure, sync and query call goes through this session;
        // closeBluetoothGatt closes it.
        restonHelper = CachedDeviceSession.getInstance(context);
    }

    /**
     * Like the other GATT overrides below, this performs no Bluetooth operation and only records
     * the callback that getSleepData reports to.
     */
    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback callback) {
        mIDeviceCallback = callback;
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback callback) {
        mIDeviceCallback = callback;
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback callback, byte[] model) {
        mIDeviceCallback = callback;
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback callback) {
        mIDeviceCallback = callback;
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback callback) {
        mIDeviceCallback = callback;
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback callback, byte[] model) {
        mIDeviceCallback = callback;
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback callback) {
        mIDeviceCallback = callback;
    }

    /**
     * Always returns null; parsed results reach the caller through onParseCallback instead.
     */
    @Override
    public String parse(int type, String data) {
        return null;
    }

    // 从广播数据中取出指定类型的字段
    private String getBleDeviceName(final int type, byte[] record) {
        int nameLen = 0;
        int length = 0;
        byte[] subBytes = null;
        for (int index = 0; index < record.length; index++) {
            length = record[index] & 0xFF;
            int flag = record[index + 1] & 0xFF;
            // Stops at a zero length, which marks padding, or when the structure would run past
            // the 31-byte legacy advertising payload.
            if (index + length + 1 > 31 || length == 0) {
                break;
            }
            if (type == flag) {
                nameLen = length - 1;
                subBytes = new byte[nameLen];
                for (int i = 0; i < nameLen; i++) {
                    // The offset index + 2 skips the length byte and the type byte.
                    subBytes[i] = record[index + 1 + i + 1];
                }
                break;
            } else {
                // Together with the loop's own increment this moves index by length + 1, onto the
                // next structure's length byte.
                index += length;
            }
        }

        if (subBytes != null) {
            // Bytes are decoded with the platform default charset.
            return new String(subBytes);
        }
        return null;
    }

    //登录设备
    private void loginDevice(String device, String deviceMac) {
        // Logs in with the advertised name and the scanned MAC plus fixed arguments. On success it
        // reports connect and service discovery through the gatt callback with a null gatt and
        // starts the collection chain; on failure it reports onConnectFailure and the chain does
        // not run.
        restonHelper.connect(device, deviceMac, "9-0", 100, 10000, new ResultCallback<LoginBean>() {
            @Override
            public void onResultCallback(CallbackData<LoginBean> resultCallbackData) {
                BleLog.e(TAG, "cd.isSuccess===" + resultCallbackData.isSuccess());
                if (resultCallbackData.isSuccess()) {
                    callback.onConnectSuccess(null, 2);
                    callback.onServicesDiscovered(null, 3);
                    setAutoCollection();
                } else {
                    callback.onConnectFailure(null);
                }
            }
        });
    }

    //设置设备开启自动采集功能
    private void setAutoCollection() {
        // The result is only logged; stopCollection runs on success and on failure alike, so a
        // failed configuration does not block the data download.
        restonHelper.configureMeasure(true, 22, 0, 540, 1000,new ResultCallback() {
            @Override
            public void onResultCallback(CallbackData callbackData) {
                BleLog.d(TAG, "callbackData ==" + callbackData);
                if (callbackData != null && callbackData.isSuccess()) {
                    BleLog.d(TAG, "set success");
                } else {
                    BleLog.d(TAG, "set fail");
                }
                stopCollection();
            }
        });
    }

    //停止采集
    private void stopCollection() {
        // From 07:00 to 23:59 local time startSync runs before the query; before 07:00, for
        // example at 06:30 where hour is 6, it goes straight to getSleepData. Either branch calls
        // getSleepData exactly once.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        BleLog.i("hour===" + hour);
        if (hour >= 7) {
            restonHelper.startSync(1000,new ResultCallback() {
                        @Override
                        public void onResultCallback(CallbackData cd) {
                            BleLog.i("onDataCallback===" + cd.isSuccess());
                            if (cd.isSuccess()) {
                                BleLog.d(TAG, "停止采集成功");
                            } else {
                                BleLog.d(TAG, "停止采集失败");
                            }
                            getSleepData();
                        }
                    });
        } else {
            getSleepData();
        }
    }

    //获取睡眠数据
    private void getSleepData() {
        int endTime;
        int startTime;
        Calendar calendar = Calendar.getInstance();
        // Current time in epoch seconds, narrowed to int.
        endTime = (int) (calendar.getTimeInMillis() / 1000);
        // The start is ten days back at 20:00:00; on 15 March it becomes 5 March 20:00:00.
        // Leftover milliseconds are dropped by the division by 1000.
        calendar.add(Calendar.DATE, -10);
        calendar.set(Calendar.HOUR_OF_DAY, 20);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        startTime = (int) (calendar.getTimeInMillis() / 1000);
        BleLog.i(TAG," startTime" + startTime);
        BleLog.i(TAG," endTime" + endTime);
        // Only the success branch is handled; when the query fails, mIDeviceCallback receives
        // nothing.
        restonHelper.queryRecords(startTime, endTime, 1,
                new ResultCallback() {
                    @Override
                    public void onResultCallback(CallbackData cd) {
                        BleLog.i(TAG," onDataCallback" + cd.isSuccess());
                        if (cd.isSuccess()) {
                            List<SleepDataBean> historyDatas = (List<SleepDataBean>) cd.getResult();
                            SleepDataBean historyData;
                            SleepAnalysis analysis;
                            BleLog.i(TAG," download data before sort:" + (historyDatas == null ? 0 : historyDatas.size()));
                            // This deviceType 2 object is the reply for every no-usable-data case
                            // below; a full result overwrites it with deviceType 11.
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("deviceType", 2);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            if (historyDatas != null && historyDatas.size() > 0) {
                                BleLog.i(TAG," download data after sort:" + historyDatas);
                                // After the newest-first sort, get(0) is the record with the
                                // latest summary start time.
                                Collections.sort(historyDatas, new HistoryDataComparator());
                                BleLog.i(TAG," download data after sort:" + historyDatas);
                                if (historyDatas != null && historyDatas.size() > 0) {
                                    historyData = historyDatas.get(0);
                                    if (historyData != null) {
                                        BleLog.i(TAG,"historyData 1 = " + historyData);
                                        BleLog.i(TAG,"analysis 0 = " + historyData.getAnalysis());
                                        analysis = historyData.getAnalysis();
                                        BleLog.i(TAG,"analysis 0 = " + analysis);
                                        // A record without analysis is answered with the
                                        // placeholder object, and the method stops there.
                                        if (analysis == null) {
                                            BleLog.i(TAG,"onParseCallback = " + jsonObject.toString());
                                            mIDeviceCallback.onParseCallback(0,jsonObject.toString(),true);
                                            return;
                                        }
                                    } else {
                                        mIDeviceCallback.onParseCallback(0,jsonObject.toString(),true);
                                        return;
                                    }
                                } else {
                                    mIDeviceCallback.onParseCallback(0,jsonObject.toString(),true);
                                    BleLog.i(TAG," 无数据");
                                    return;
                                }
                            } else {
                                mIDeviceCallback.onParseCallback(0,jsonObject.toString(),true);
                                BleLog.i(TAG," 无数据");
                                return;
                            }

                            //历史睡眠数据 analysis
                            int deepSleepTime = analysis.getDeepAllTime() * 60;//深睡时间
                            // Each stage total from the analysis is multiplied by 60 before it is
                            // used or stored.
                            int lightSleepTime = analysis.getLightAllTime() * 60;//浅睡时间
                            int effectiveTime = deepSleepTime + lightSleepTime;
                            int sunshineTime = analysis.getRemAllTime() * 60;
                            // duration counts every stage including wake, while effectDuration
                            // below leaves wake out, so the sleep-stage percentages and
                            // awake_percent use different denominators.
                            int duration = effectiveTime + sunshineTime + analysis.getWakeAllTime() * 60;
                            int deep_percent;
                            int light_percent;
                            int sunshine_percent;
                            int awake_percent;
                            int effectDuration = effectiveTime + analysis.getRemAllTime() * 60;
                            // The zero checks prevent division by zero when every stage total is
                            // 0.
                            if (effectDuration == 0) {
                                deep_percent = 0;
                                light_percent = 0;
                                sunshine_percent = 0;
                            } else {
                                // Integer division truncates, so the three stage percentages can
                                // sum below 100. Example with deep 120, light 240, rem 60 and wake
                                // 30: effectDuration 25200 gives deep 28, light 57 and moderate 14
                                // (99 in total), and duration 27000 gives awake 6.
                                deep_percent = (int) (deepSleepTime * 100 / effectDuration);
                                light_percent = (int) (lightSleepTime * 100 / effectDuration);
                                sunshine_percent = (int) (analysis.getRemAllTime() * 60 * 100 / effectDuration);
                            }
                            if (duration == 0) {
                                awake_percent = 0;
                            } else {
                                awake_percent = (int) (analysis.getWakeAllTime() * 60 * 100 / duration);
                            }
                            try {
                                jsonObject.put("deviceType", 11);
                                jsonObject.put("deepSleep", deepSleepTime);
                                jsonObject.put("deep_percent", deep_percent);
                                jsonObject.put("lightSleep", lightSleepTime);
                                jsonObject.put("light_percent", light_percent);
                                jsonObject.put("effectDuration", effectDuration);
                                jsonObject.put("duration", duration);
                                // Multiplying by 1000L widens to long, so scaling the start and
                                // end values cannot overflow int.
                                jsonObject.put("start_at", analysis.getStartTime() * 1000L);
                                jsonObject.put("end_at", analysis.getEndTime() * 1000L);
                                jsonObject.put("awake_percent", awake_percent);
                                jsonObject.put("awake_duration", analysis.getWakeAllTime() * 60);
                                jsonObject.put("moderate_duration", analysis.getRemAllTime() * 60);
                                jsonObject.put("moderate_percent", sunshine_percent);
                                jsonObject.put("avg_heart_rate", analysis.getAverageHeartRate());
                                jsonObject.put("avg_breath", analysis.getAverageBreathRate());
                                jsonObject.put("apnea_times", analysis.getApneaCount());
                                jsonObject.put("apnea_duration", analysis.getBreathStopAllTime());
                                jsonObject.put("movement_times", analysis.getBodyMoveCnt());
                                mIDeviceCallback.onParseCallback(0,jsonObject.toString(),true);
                                BleLog.e(TAG,jsonObject.toString());
                            } catch (JSONException e) {
                                // The partly filled object is still sent, so the success path
                                // always produces exactly one onParseCallback.
                                mIDeviceCallback.onParseCallback(0,jsonObject.toString(),true);
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    @Override
    public void setDevice(String deviceName, String deviceMac) {
        super.setDevice(deviceName, deviceMac);
        BleLog.e(TAG,"deviceName   " + deviceName);
        BleLog.e(TAG,"deviceMac  " + deviceMac);
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }

    @Override
    public void setDeviceMac(String deviceMac) {
        super.setDeviceMac(deviceMac);
        this.deviceMac = deviceMac;
    }

    @Override
    public void setDeviceName(String deviceName) {
        super.setDeviceName(deviceName);
        this.deviceName = deviceName;
    }

    @Override
    public void closeBluetoothGatt() {
        super.closeBluetoothGatt();
        if (restonHelper != null){
            restonHelper.close();
        }
    }

    @Override
    public void connectDevice(MMBleGattCallback callback, IScanCallback scanCallback) {
        isConnect = false;
        this.callback = callback;
        mIScanCallback = scanCallback;
        scanBluetooth(8000);
    }

    /**
     * Calls nothing on callback when isConnected() is true, and reports onConnectFailure at once
     * when no Bluetooth object is available.
     */
    public void scanBluetooth(long timeout) {
        mBluetooth = getBluetooth();
        if (isConnected()) {
            return;
        }

        if (mBluetooth != null) {
            mBluetooth.startLeScan(new PeriodScanCallback(timeout) {
                @Override
                public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                    // This local name only goes to the log; matching uses the address alone.
                    String deviceName = device.getName();
                    String mac = device.getAddress();
                    BleLog.d(TAG, "device: " + deviceName + "  mac: " + mac);
                    BleLog.d(TAG, "deviceMac: " + mac);
                    if (mac.equals(deviceMac)) {
                        isConnect = true;
                        // 0xFF is the Bluetooth manufacturer-specific data type; its trimmed
                        // content, or null when absent, is passed to loginDevice as the device
                        // name.
                        String advertisedName = getBleDeviceName(0xFF,scanRecord);
                        if (advertisedName != null){
                            advertisedName = advertisedName.trim();
                        }
                        BleLog.d(TAG, "loginDevice1 :" + advertisedName);
                        loginDevice(advertisedName, mac);
                    }
                }

                @Override
                public void onScanTimeout() {
                    BleLog.d(TAG, deviceMac + " ：扫描时间结束... " + mIScanCallback);
                    // A match whose login later fails is reported through loginDevice, not here.
                    if (!isConnect) {
                        callback.onConnectFailure(null);
                    }
                }
            });
        } else {
            callback.onConnectFailure(null);
        }
    }

    // 按开始时间倒序排列
    class HistoryDataComparator implements Comparator<SleepDataBean> {

        /**
         * Returns 1 when lhs starts earlier, so later start times come first; equal start times
         * return 0, and Collections.sort, being stable, keeps their existing order.
         */
        @Override
        public int compare(SleepDataBean lhs, SleepDataBean rhs) {
            if (lhs.getSummary().getStartTime() < rhs.getSummary().getStartTime()) {
                return 1;
            }
            if (lhs.getSummary().getStartTime() > rhs.getSummary().getStartTime()) {
                return -1;
            }
            return 0;
        }
    }
}
