/*
 * Connects to a wristband through the vendor wristband SDK instead of raw GATT, and turns the
 * SDK's results into JSON strings for the app's device callback. connectDevice posts a message to
 * mHandler, which starts the SDK scanner. mScannerListener either lists every matching device
 * (plain scan) or, while isConnect is set, stops at the device whose MAC equals deviceMac and
 * calls connect. mConnectorListener reacts to the link by recording the binding and asking for a
 * data sync. mPerformerListener then emits sleep and step JSON, opens the real-time stream and
 * emits the first non-zero heart rate once.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.annotation.TargetApi;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import cn.lorrovel.bluetoothle.connector.TryTimeStrategy;
import cn.lorrovel.bluetoothle.scanner.ScanDeviceWrapper;
import cn.lorrovel.bluetoothle.scanner.ScannerListener;
import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.exception.ConnectException;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.a.a_2;
import com.htsmart.wristband.WristbandApplication;
import com.htsmart.wristband.bean.SyncRawData;
import com.htsmart.wristband.bean.TodayTotalData;
import com.htsmart.wristband.bean.WristbandConfig;
import com.htsmart.wristband.connector.ConnectorListener;
import com.htsmart.wristband.connector.IDeviceConnector;
import com.htsmart.wristband.performer.IDevicePerformer;
import com.htsmart.wristband.performer.SimplePerformerListener;
import com.htsmart.wristband.scanner.IDeviceScanner;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手环sdk 手环数据通过sdk来获取
 */
public class BraceletSdkInfo extends DeviceInfo {

    private final String TAG = BraceletSdkInfo.class.getSimpleName();
    private final BluetoothManager bluetoothManager;
    private IDeviceScanner mDeviceScanner;
    private IDeviceConnector mDeviceConnector;
    private IDevicePerformer mDevicePerformer;
    private Context mContext;
    private IDeviceCallback mIDeviceCallback;
    private IScanCallback mIScanCallback;
    private MMBleGattCallback callback;

    /**
     * Matched in onScan as a substring of the advertised name after that name is lowercased, so
     * only a lowercase value can match.
     */
    private String deviceName = "hck11s";
    private String deviceMac = "";
    /**
     * Set to 2 by connectDevice and reset to 0 by stopScanBluetooth.
     */
    private int bleState = 0;//蓝牙的匹配状态：0未开始匹配
    /***
     * 是否在连接中
     */
    private boolean isConnect = false;
    private BluetoothDevice bluetoothDevice;
    private a_2 mFakeUser;
    /***
     * 是否已获取心率
     */
    private boolean isGetHeart = false;


    public BraceletSdkInfo(Context context) {
        this(context, null);
    }

    /**
     * Only the first connectDevice on this instance delays its scan; later calls scan at once.
     */
    private boolean isFirstConnect = true;
    @TargetApi(18)
    public BraceletSdkInfo(Context context, MMBluetooth mmBluetooth) {
        super(context, mmBluetooth);
        mContext = context;
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
        bluetoothManager = (BluetoothManager) mContext.getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
        // The SDK must be initialised before any WristbandApplication getter below, which all read
        // from it.
        WristbandApplication.init((Application) context.getApplicationContext());
        mDeviceScanner = WristbandApplication.getDeviceScanner();
        WristbandApplication.setDebugEnable(true);
        // The scan period handed to the SDK scanner, in the SDK's own units.
        WristbandApplication.getDeviceScanner().setScanPeriods(15000);

        // Returns the same value, 1000, whatever attempt count the connector passes in.
        WristbandApplication.getDeviceConnector().setTryTimeStrategy(new TryTimeStrategy() {
            @Override
            public int nextTryTimes(int times) {
                return 1000;
            }
        });

        // The three listeners registered here are the only route for scan, connect and data
        // events; closeBluetoothGatt removes exactly these three.
        mDeviceScanner.addScannerListener(mScannerListener);
        mDeviceConnector = WristbandApplication.getDeviceConnector();
        mDevicePerformer = WristbandApplication.getDevicePerformer();
        mDeviceConnector.addConnectorListener(mConnectorListener);
        mDevicePerformer.addPerformerListener(mPerformerListener);

    }

    @Override
    public void closeBluetoothGatt() {
        super.closeBluetoothGatt();
        // The connector is closed only when the SDK reports a live connection.
        if (mDeviceConnector.isConnect()) {
            mDeviceConnector.close();
        }
        mDeviceConnector.removeConnectorListener(mConnectorListener);
        mDevicePerformer.removePerformerListener(mPerformerListener);
        mDeviceScanner.removeScannerListener(mScannerListener);
        // Drops a scan request still queued by connectDevice, so no scan starts after teardown.
        mHandler.removeMessages(CONNECT_MSG);
    }

    @Override
    public void connectDevice(MMBleGattCallback gattCallback, IScanCallback iScanBluetoothCallback) {
        BleLog.e(TAG, "connextDevice deviceMac====" + deviceMac);
        this.callback = gattCallback;
        mIScanCallback = iScanBluetoothCallback;
        // Marks connect mode before any scan can run, so onScan connects to deviceMac instead of
        // listing devices.
        bleState = 2;
        isConnect = true;
        // Clearing this lets onResultHealthyRealTimeData report a heart rate again for this
        // connection.
        isGetHeart =false;
        // Builds mFakeUser now, because connect and the bound-state key in isUserBound both read
        // it.
        initUser();
        if (isFirstConnect) {
            isFirstConnect = false;
            mHandler.sendEmptyMessageDelayed(CONNECT_MSG, 6000);
        }else {
            mHandler.sendEmptyMessage(CONNECT_MSG);
        }
    }
    private final int CONNECT_MSG =  1;
    /**
     * Created with the Handler() constructor, so it is bound to the Looper of the constructing
     * thread, and that thread must have one.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case CONNECT_MSG:
                    startScanning();
                    break;
            }
        }
    };

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback iDeviceCallback) {
        // Only stored: the most recently stored callback receives every JSON string built by
        // mPerformerListener.
        mIDeviceCallback = iDeviceCallback;

    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback iDeviceCallback) {
        mIDeviceCallback = iDeviceCallback;

    }

    @Override
    public void onServicesDiscovered(IDeviceCallback iDeviceCallback) {
        mIDeviceCallback = iDeviceCallback;

    }

    @Override
    public String parse(int uuidType, String hexStr) {
        // Returns null because data arrives through the SDK listeners, not as hex strings.
        return null;
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback iDeviceCallback) {
        mIDeviceCallback = iDeviceCallback;

    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback iDeviceCallback) {
        mIDeviceCallback = iDeviceCallback;

    }

    @TargetApi(18)
    @Override
    public void scanBluetooth(IScanCallback iScanBluetoothCallback, long ms) {
        BleLog.e(TAG, "scanBluetooth deviceMac====" + ms);
        mIScanCallback = iScanBluetoothCallback;
        // Puts onScan into listing mode, so found devices are reported through mIScanCallback and
        // no connection is attempted.
        isConnect = false;
        startScanning();
    }

    @Override
    public void setDevice(String deviceName, String deviceMac) {
        super.setDevice(deviceName, deviceMac);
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
    public void stopScanBluetooth() {
        stopScanning();
        // Resets bleState, whether or not connectDevice set it to 2.
        bleState = 0;
        BleLog.e(TAG, "stopScanBluetooth 1 ");
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback iDeviceCallback, byte[] datas) {
        mIDeviceCallback = iDeviceCallback;
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback iDeviceCallback, byte[] datas) {
        mIDeviceCallback = iDeviceCallback;
    }

    private void connect() {
        // Binding state is kept per user and MAC pair: a pair already bound uses login, any other
        // pair uses bind.
        if (isUserBound()) {
            mDeviceConnector.connectWithLogin(bluetoothDevice, mFakeUser);
        } else {
            mDeviceConnector.connectWithBind(bluetoothDevice, mFakeUser);
        }
    }

    /**
     * SDK用户：身高、体重、生日取自personBean
     */
    private void initUser() {
        mFakeUser = new a_2();
        // Each connectDevice replaces mFakeUser with a new object filled from the current
        // personBean.
        mFakeUser.a(100);
        mFakeUser.b(personBean.getHeight());
        mFakeUser.c(personBean.getWeight());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            // The birthday must match yyyy-MM-dd. If it fails to parse, the stack trace is
            // printed, no date is set, and connection still goes ahead.
            Date date = sdf.parse(personBean.getBirthday());
            mFakeUser.a(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        mFakeUser.a(true);
    }

    /**
     * 是否已经绑定过
     */
    private boolean isUserBound() {
        // The key joins "user_bind", a value read from mFakeUser and deviceMac, so it requires
        // initUser to have run. A missing key reads as false, which leads to bind.
        return PreferenceManager.getDefaultSharedPreferences(mContext)
                .getBoolean("user_bind" + mFakeUser.a() + deviceMac, false);
    }

    /**
     * 保存绑定状态
     */
    private void setUserBound(boolean isBound) {
        // apply writes in the background, while the in-memory preferences change at once for the
        // next isUserBound.
        PreferenceManager.getDefaultSharedPreferences(mContext)
                .edit().putBoolean("user_bind" + mFakeUser.a() + deviceMac, isBound)
                .apply();
    }

    private void startScanning() {
        // Each scan starts with an empty inherited map, so results from an earlier scan are not
        // reported again.
        mScanDeviceLists.clear();
        mDeviceScanner.start();
    }

    private void stopScanning() {
        mDeviceScanner.stop();
        // Stopping a scan also closes the real-time health stream, including just before connect.
        mDevicePerformer.closeHealthyRealTimeData(0);
    }


    private ScannerListener mScannerListener = new ScannerListener() {
        @Override
        public void onScan(ScanDeviceWrapper wrapper) {
            BluetoothDevice device = wrapper.getDevice();
            BleLog.e(TAG, "device   " + device.getName());
            String strName = device.getName();
            // Devices with no advertised name are skipped before any lowercasing.
            if (strName == null) {
                return;
            }
            if (device.getName().toLowerCase().contains(deviceName)) {
                String bluetoothName = device.getName();
                String bluetoothMac = device.getAddress();
                /***
                 * 正在连接中
                 */
                if (isConnect) {
                    // Plain case-sensitive string comparison, so deviceMac must use the same
                    // letter case as BluetoothDevice.getAddress.
                    if (bluetoothMac.equals(deviceMac)) {
                        // Cleared before connecting, so later scan hits for the same MAC cannot
                        // start a second connect.
                        isConnect = false;
                        bluetoothDevice = device;
                        BleLog.e(TAG, "bluetoothDevice   " + bluetoothDevice);
                        stopScanning();
                        connect();
                    }

                } else {
                    /***
                     * 未在连接中
                     */
                    HashMap<String, Object> mapStr = new HashMap<String, Object>();
                    mapStr.put("device", device);
                    mapStr.put("name", bluetoothName);
                    mapStr.put("mac", bluetoothMac);
                    // The key is "name:mac", so a device seen several times is stored once and its
                    // first entry is kept.
                    if (!mScanDeviceLists.containsKey(bluetoothName + ":" + bluetoothMac)) {
                        mScanDeviceLists.put(bluetoothName + ":" + bluetoothMac, mapStr);
                    }
                    if (mIScanCallback != null) {
                        BleLog.e(TAG, "mScanDeviceLists size   " + mScanDeviceLists.size());
                        // The whole accumulated map is passed on each hit, not just the new
                        // device.
                        mIScanCallback.onScanResult(mScanDeviceLists);
                    }

                }
            }

        }

        @Override
        public void onStop() {
            // When the SDK scan period ends, stopScanning also closes the real-time stream.
            stopScanning();
        }
    };


    private ConnectorListener mConnectorListener = new ConnectorListener() {
        @Override
        public void onConnect(WristbandConfig config) {
            // Records the binding first, so the next connect for this user and MAC uses login.
            setUserBound(true);
            // Reports success and service discovery with codes 2 and 3 and no GATT object, because
            // the SDK owns the link.
            callback.onConnectSuccess(null, 2);
            callback.onServicesDiscovered(null, 3);
            // A true return only means the sync request was accepted. The data arrives later in
            // the onSyncData callbacks.
            if (mDevicePerformer.syncData()) {
                BleLog.e(TAG, "prepare_sync");
            } else {
                BleLog.e(TAG, "sync_data_cmd_failed");
            }

        }

        @Override
        public void onConnectFailed(int code) {
            callback.onConnectFailure(new ConnectException(null, 0));
        }

        @Override
        public void onDisconnect(boolean isActive, boolean isManual) {
        }
    };


    private SimplePerformerListener mPerformerListener = new SimplePerformerListener() {
        @Override
        public void onCommandSend(boolean success, int type) {
            Log.e(TAG, "onCommandSend  success:" + success + "   commandType:" + type);
        }

        @Override
        public void onFindPhone() {
            Log.e(TAG, "onFindPhone");
        }

        @Override
        public void onResponseBattery(int battery, int charging) {
            Log.e(TAG, "onResponseBattery  percentage:" + battery + "    charging:" + charging);
        }

        @Override
        public void onResultHealthyRealTimeData(int heart, int bloodPressHigh, int bloodPressLow, int bloodOxygen, int battery) {
            // Zero readings are ignored, and only the first non-zero heart rate after
            // connectDevice is sent. For example, readings 0, 72 and 75 send just 72.
            if (heart != 0) {
                if (!isGetHeart) {
                    isGetHeart = true;
                    JSONObject heartRateJson = new JSONObject();
                    try {
                        heartRateJson.put("deviceType", 8);
                        heartRateJson.put("HeartRate", heart);
                        if (mIDeviceCallback != null) {
                            mIDeviceCallback.onParseCallback(0, heartRateJson.toString(), true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onSyncDataEnd(boolean isOver) {
            BleLog.d(TAG,"onSyncDataEnd:" + isOver);
        }

        @Override
        public void onSyncDataResult(List<SyncRawData> list) {
            // Reads the type of the first record only, so the list is expected to be non-empty.
            int dataType = list.get(0).getType();
            BleLog.d(TAG,"dataType:" + dataType + "  size:" + list.size());

        }

        @Override
        public void onSyncDataStart(int ret) {
            // A ret of 0 is logged as a started sync, and any other value as a failed one.
            if (ret == 0) {
                BleLog.e(TAG, "SYNC_STARTED");
            } else {
                BleLog.e(TAG, "SYNC_FILED");
            }
        }

        @Override
        public void onSyncDataTodayTotalData(TodayTotalData data) {

            Log.d(TAG, "TodayTotalData:" + data);
            if (data != null) {
                JSONObject sleepJson = new JSONObject();
                try {
                    sleepJson.put("deviceType", 2);
                    // The sleep values from the SDK are multiplied by 60, and both durations are
                    // their sum. For example, deep 90 and light 30 give 5400, 1800, 7200 and 7200.
                    sleepJson.put("deepSleep", data.getDeepSleep() * 60);
                    sleepJson.put("lightSleep", data.getLightSleep() * 60);
                    sleepJson.put("effectDuration", data.getDeepSleep() * 60 + data.getLightSleep() * 60);
                    sleepJson.put("duration", data.getDeepSleep() * 60 + data.getLightSleep() * 60);
                    //是否脱手环 0 否，1是
                    sleepJson.put("takeOff", 0);
                    if (mIDeviceCallback != null) {
                        mIDeviceCallback.onParseCallback(0, sleepJson.toString(), true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                JSONObject stepJson = new JSONObject();
                try {
                    stepJson.put("deviceType", 1);
                    // Steps, calories and distance are passed through unchanged.
                    stepJson.put("step", data.getSteps());
                    stepJson.put("calorie", data.getCalories());
                    stepJson.put("dist", data.getDistance());
                    if (mIDeviceCallback != null) {
                        mIDeviceCallback.onParseCallback(0, stepJson.toString(), true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            // The real-time stream is opened even when data is null, so heart-rate reports only
            // start after the day totals arrive.
            mDevicePerformer.openHealthyRealTimeData(0);
        }

        @Override
        public void onUserUnBind(boolean isSuccess) {
            BleLog.e(TAG, "onUserUnBind  success:" + isSuccess);
            // Only a successful unbind clears the stored flag, so the next connect uses bind.
            if (isSuccess) {
                setUserBound(false);
            }
        }
    };
}
