/*
 * Adapts a sleep-recording device to the DeviceInfo contract by handing connection and data work
 * to a DeviceManager singleton instead of doing raw GATT reads and writes. connectDevice starts a
 * timed BLE scan. When a scanned address equals the stored deviceMac, the advertised name is taken
 * from the scan record and loginDevice connects through the manager. A successful login drives a
 * fixed asynchronous chain: configureMeasure, then startSync (only at or after 07:00), then
 * queryRecords over roughly the last ten days. The newest record's analysis becomes a JSON summary
 * sent to the IDeviceCallback that the read, write, notify and onServicesDiscovered overrides
 * store, so one of them must have run before the query answers.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;
import cn.jalvovio.core.lib.bluetooth.scan.PeriodScanCallback;

import com.ixreno.sdk.callback.ResultCallback;
import com.f.a.d.b.model.SleepData;
import com.f.a.d.b.model.LoginBean;
import com.f.a.d.b.model.SleepAnalysis;
import com.ixreno.sdk.manager.DeviceManager;
import com.f.a.protocol.CallbackData;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SleepaceSdkInfo extends DeviceInfo {

    private final String TAG = SleepaceSdkInfo.class.getSimpleName();
    private Context mContext;
    private IScanCallback mIScanCallback;
    private IDeviceCallback mIDeviceCallback;
    private MMBleGattCallback callback;
    /**
     * Reset by connectDevice and set true on the first scanned address match; onScanTimeout reads
     * it to decide whether to report failure.
     */
    private boolean isConnect = false;
    /**
     * Every connect, configure, sync and query call goes through this instance, obtained once in
     * the constructor and closed by closeBluetoothGatt.
     */
    private DeviceManager sleepDotHelper;

    private String deviceName = "B5";
    /**
     * The address the scan compares against; it must be set through setDevice or setDeviceMac
     * before connectDevice is called.
     */
    private String deviceMac = "";

    public SleepaceSdkInfo(Context context) {
        this(context,null);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public SleepaceSdkInfo(Context context, MMBluetooth mBluetooth) {
        super(context,mBluetooth);
        this.mContext = context;

        // These calls go through the overrides below, so the base class and the local fields both
        // start with the same defaults.
        this.setDeviceName(deviceName);
        this.setDeviceMac(deviceMac);
        sleepDotHelper = DeviceManager.getInstance(mContext);
    }

    @Override
    public void closeBluetoothGatt() {
        super.closeBluetoothGatt();
        if(sleepDotHelper != null) {
            sleepDotHelper.close();
        }
    }

    @Override
    public void connectDevice(MMBleGattCallback gattCallback, IScanCallback scanCallback) {
        this.isConnect = false;
        this.callback = gattCallback;
        this.mIScanCallback = scanCallback;
        scanBluetooth(8000);
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback deviceCallback, byte[] data) {
        this.mIDeviceCallback = deviceCallback;
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback deviceCallback, byte[] data) {
        this.mIDeviceCallback = deviceCallback;
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback deviceCallback) {
        this.mIDeviceCallback = deviceCallback;
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback deviceCallback) {
        this.mIDeviceCallback = deviceCallback;
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback deviceCallback) {
        this.mIDeviceCallback = deviceCallback;
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback deviceCallback) {
        this.mIDeviceCallback = deviceCallback;
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback deviceCallback) {
        this.mIDeviceCallback = deviceCallback;
    }

    @Override
    public String parse(int type, String jsonString) {
        return null;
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
    public void setDevice(String deviceName, String deviceMac) {
        super.setDevice(deviceName, deviceMac);
        BleLog.e(TAG,"deviceName   "+deviceName);
        BleLog.e(TAG,"deviceMac  "+deviceMac);
        this.setDeviceName(deviceName);
        this.setDeviceMac(deviceMac);
    }

    public void scanBluetooth(long period) {
        // If already connected, this returns without calling either callback, so the caller gets
        // neither success nor failure.
        mBluetooth = getBluetooth();
        if(isConnected()) {
            return;
        }

        if(mBluetooth != null) {
            mBluetooth.startLeScan(new PeriodScanCallback(period) {

                @Override
                public void onLeScan(BluetoothDevice device, int rssi,
                                     byte[] scanRecord) {
                    String deviceName = device.getName();
                    String macAddress = device.getAddress();

                    BleLog.d(TAG, "device: " + deviceName + "  mac: " + macAddress);

                    BleLog.d(TAG, "deviceMac: " + macAddress);
                    // Matching is by address only; on a match, the name sent to login comes from
                    // the scan record rather than device.getName().
                    if(macAddress.equals(deviceMac)) {
                        isConnect = true;

                        deviceName = getBleDeviceName(255,scanRecord);

                        if(deviceName != null) {
                            deviceName = deviceName.trim();
                        }

                        BleLog.d(TAG, "loginDevice1 :" + deviceName);
                        loginDevice(deviceName, macAddress);
                    }
                }

                @Override
                public void onScanTimeout() {
                    BleLog.d(TAG, deviceMac +" ：扫描时间结束... " + mIScanCallback);
                    if(!isConnect) {
                        // Failure is reported here only when no matching address was seen during
                        // the period; a failed login is reported separately by loginDevice.
                        callback.onConnectFailure(null);
                    }
                }
            });
        } else {
            // Without a Bluetooth object, failure is reported at once and no scan starts.
            callback.onConnectFailure(null);
        }
    }

    /**
     * Walks the scan record as length-type-value fields, where the length byte counts the type
     * byte plus the data. For example, with bytes 3, 255, 'A', 'B' at index 0, the length is 3,
     * the type matches the requested 255, and 3 - 1 = 2 bytes from index 2 give "AB". It returns
     * null when no field of that type is found before the loop stops, and it decodes with the
     * platform default charset.
     */
    private String getBleDeviceName(int CUSTOM_ADV_TYPE_04, byte[] bt) {

        String retName = "";
        byte[] tempByteArr = null;
        int filedLen = 0, fieldType;
        int index = 0;

        while (index < bt.length) {
            filedLen = (bt[index] & 0xFF);
            fieldType= (bt[index+1] & 0xFF);

            // The field's last byte sits at index + filedLen, so the check stops once a field
            // would reach past index 30, keeping parsing within the first 31 bytes; a zero length
            // marks the end of the data.
            if (((index + filedLen + 1) > 0x1F) || filedLen == 0) {
                break;
            }

            if (fieldType == CUSTOM_ADV_TYPE_04) {
                tempByteArr = new byte[filedLen - 1];
                for (int i = 0; i < filedLen - 1; i++) {
                    tempByteArr[i] = bt[index + 2 + i];
                }
                break;
            }
            //跳过1个字节的长度标志位。
            index += (filedLen + 1);
        }

        if (tempByteArr != null){
            retName = new String(tempByteArr);
        }else {
            retName = null;
        }
        return retName;
    }

    private void loginDevice(String deviceName ,String macAddress) {
        String extraInfo = "10-0";
        int deviceType = 100;
        int timeout = 10000;
        // On success, the gatt callback is told it is connected with STATE_CONNECTED and that
        // services were discovered with status 3, passing null in place of a GATT object, and only
        // then does the configuration chain start.
        sleepDotHelper.connect(deviceName, macAddress, extraInfo, deviceType, timeout, new ResultCallback<LoginBean>() {
            @Override
            public void onResultCallback(CallbackData<LoginBean> data) {
                BleLog.e(TAG,"cd.isSuccess==="+data.isSuccess());

                if (data.isSuccess()) {
                    callback.onConnectSuccess(null, BluetoothProfile.STATE_CONNECTED);
                    callback.onServicesDiscovered(null, 3);
                    setAutoCollection();
                }else {
                    callback.onConnectFailure(null);
                }
            }
        });
    }

    /**
     * 设置自动采集
     */
    private void setAutoCollection(  ) {
        // endTime evaluates to 540.
        int autoCollect = 22;
        int startTime = 0;
        int endTime = 9 * 60;
        int loopInterval = 1000;
        sleepDotHelper.configureMeasure(autoCollect, startTime, endTime, loopInterval, new ResultCallback() {
            @Override
            public void onResultCallback(CallbackData data) {
                if (data.isSuccess()) {
                    BleLog.d(TAG, "set success");
                } else {
                    BleLog.d(TAG, "set fail");
                }
                // Called on both outcomes, so reading records continues even when the
                // configuration fails.
                stopCollection();
            }
        });
    }

    /**
     * 7点以后先停止采集，再读取睡眠数据
     */
    private void stopCollection() {
        // HOUR_OF_DAY is the local 0 to 23 hour: at 06:59 it is 6 and the sync step is skipped,
        // while at 07:00 it is 7 and startSync runs first. getSleepData follows in every branch,
        // whether or not the sync succeeded.
        if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 7) {
            sleepDotHelper.startSync(1000, new ResultCallback() {
                @Override
                public void onResultCallback(CallbackData data) {
                    BleLog.i("onDataCallback===" + data.isSuccess());
                    if (data.isSuccess()) {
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

    private void getSleepData(){
        Calendar calendar = Calendar.getInstance();
        // Current time in whole seconds since the epoch, narrowed to int.
        int endTime = (int) (calendar.getTimeInMillis() / 1000);
        // The start is ten days back, with time pinned to 20:00:00.
        calendar.add(Calendar.DAY_OF_MONTH, -10);
        calendar.set(Calendar.HOUR_OF_DAY, 20);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // For example, at 09:30 on the 15th the start becomes the 5th at 20:00:00; the
        // milliseconds are not reset, but dividing by 1000 drops them.
        int startTime = (int) (calendar.getTimeInMillis() / 1000);
        BleLog.i(TAG," startTime"+startTime);
        BleLog.i(TAG," endTime"+endTime);
        // queryRecords answers asynchronously; requestSync below is issued straight away without
        // waiting for this result.
        sleepDotHelper.queryRecords(startTime, endTime, new ResultCallback<List<SleepData>>() {

            @Override
            public void onResultCallback(CallbackData<List<SleepData>> data) {

                BleLog.i(TAG," onDataCallback"+data.isSuccess());
                if(data.isSuccess()) {
                    List<SleepData> list = data.getResult();
                    BleLog.i(TAG," download data before sort:"+(list == null ? 0 : list.size()));
                    JSONObject resultObject = new JSONObject();

                    try {
                        // deviceType is put first so every reply, including the empty ones sent
                        // below, carries it.
                        resultObject.put("deviceType",11);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (list != null && list.size() > 0) {
                        BleLog.i(TAG," download data after sort:"+list);
                        // The comparator orders newest first, so get(0) below picks the most
                        // recent record.
                        Collections.sort(list, new HistoryDataComparator());
                        BleLog.i(TAG," download data after sort:"+list);
                    }
                    if (list != null && list.size() > 0){
                        SleepData historyData = list.get(0);
                        if (historyData != null) {

                            BleLog.i(TAG,"historyData = " + historyData);
                            SleepAnalysis analysis = historyData.getAnalysis();
                            if (analysis == null){

                                BleLog.i(TAG,"onParseCallback = " + resultObject.toString());
                                // With no analysis, the callback still fires, with a JSON object
                                // holding only deviceType.
                                mIDeviceCallback.onParseCallback(0,resultObject.toString(),true);
                            }else {
                                int deepSleep = analysis.getDeepMins() * 60;
                                int lightSleep = analysis.getLightMins() * 60;
                                int transSleep = analysis.getTransMins() * 60;

                                // effectDuration excludes waking time and duration adds it. For
                                // example, 60 deep, 180 light, 60 transitional and 30 wake minutes
                                // give 3600 + 10800 + 3600 = 18000 and 19800 seconds. Stage
                                // percentages use effectDuration (20, 60, 20), but wake uses
                                // duration: 1800 * 100 / 19800 = 9.09, which rounds to 9.
                                int effectDuration = deepSleep + lightSleep + transSleep;
                                int duration = effectDuration + analysis.getWakeMins() * 60;

                                // The zero checks give 0 instead of NaN from a 0/0 float division
                                // when no sleep was recorded.
                                float deep_percent = effectDuration == 0 ? 0 : deepSleep*100.0f
                                        /effectDuration;
                                float light_percent = effectDuration == 0 ? 0 : lightSleep*100.0f
                                        /effectDuration;
                                float transSleep_percent = effectDuration == 0 ? 0 :
                                        transSleep * 100.0f / effectDuration;
                                float awake_percent = duration == 0 ? 0 : analysis.getWakeMins() * 60 * 100.0f / duration;
                                // Each value is rounded on its own, so the stage percentages need
                                // not add up to exactly 100.
                                int deepPercent =  Math.round(deep_percent);
                                int lightPercent = Math.round(light_percent);
                                int transPercent = Math.round(transSleep_percent);
                                int awakePercent = Math.round(awake_percent);
                                try {
                                    resultObject.put("deviceType",11);

                                    resultObject.put("deepSleep",(analysis.getDeepMins() *
                                            60));
                                    resultObject.put("deep_percent",deepPercent);
                                    resultObject.put("lightSleep",(analysis.getLightMins() *
                                            60));
                                    resultObject.put("light_percent",lightPercent);
                                    resultObject.put("effectDuration",effectDuration);
                                    resultObject.put("duration",duration);
                                    // The 1000L factor makes the seconds-to-milliseconds product a
                                    // long, so it does not wrap as int arithmetic would.
                                    resultObject.put("start_at",analysis.getStartTime() *
                                            1000L);
                                    resultObject.put("end_at",analysis.getEndTime() * 1000L);
                                    resultObject.put("awake_percent",awakePercent);
                                    resultObject.put("awake_duration",(analysis.getWakeMins() *
                                            60));
                                    resultObject.put("moderate_duration",(analysis.getTransMins() *
                                            60));
                                    resultObject.put("moderate_percent",transPercent);
                                    // The -1 entries mark fields this summary never fills from the
                                    // analysis.
                                    resultObject.put("avg_heart_rate",-1);
                                    resultObject.put("avg_breath",-1);
                                    resultObject.put("apnea_times",-1);
                                    resultObject.put("apnea_duration",-1);
                                    // movement_times is filled from getBodyMoveDecreaseScale as
                                    // is, not from a count.
                                    resultObject.put("movement_times",(analysis.getBodyMoveDecreaseScale()));


                                    //睡眠分析结果数据回调
                                    mIDeviceCallback.onParseCallback(0,resultObject.toString(),true);

                                    BleLog.e(TAG,resultObject.toString());

                                } catch (JSONException e) {
                                    // If a put throws, the callback still receives whatever keys
                                    // were added before the failure.
                                    mIDeviceCallback.onParseCallback(0,resultObject.toString
                                            (),true);
                                    e.printStackTrace();
                                }


                            }


                        }else {
                            mIDeviceCallback.onParseCallback(0, resultObject.toString(),true);
                        }
                    }else {
                        mIDeviceCallback.onParseCallback(0,resultObject.toString(),true);
                        //无历史数据
                        BleLog.i(TAG," 无数据");
                    }
                }
            }

        });

        // Its Byte result is only logged as a percentage and does not affect any callback.
        sleepDotHelper.requestSync(1000, new ResultCallback<Byte>() {
            @Override
            public void onResultCallback(CallbackData<Byte> data) {
                Byte result = data.getResult();
                BleLog.i(TAG," power:"+result+"%");
            }
        });
    }

    /**
     * Orders records by summary start time, descending: for start times 100 and 200, compare
     * returns 1, so 200 sorts first. Equal times return 0, and because Collections.sort is stable,
     * such records keep their incoming order.
     */
    class HistoryDataComparator implements Comparator<SleepData> {

        @Override
        public int compare(SleepData obj1, SleepData obj2) {
            // 新的记录排在前面
            if (obj1.getSummary().getStartTime() < obj2.getSummary().getStartTime()) {
                return 1;
            } else if (obj1.getSummary().getStartTime() > obj2.getSummary().getStartTime()) {
                return -1;
            } else {
                return 0;
            }
        }

    }


}
