/*
 * Connects a pregnancy-monitoring Bluetooth LE device through an external BluetoothLeService and
 * exposes it through the DeviceInfo contract. The constructor reads the stored bind state, then
 * starts and binds the service; once the service is bound, scanAndBound asks it to add or scan for
 * a device. connectDevice registers a receiver for the service's broadcasts and runs a timed LE
 * scan through MMBluetooth; when a result's address equals deviceMac, connect hands that device to
 * the service. Later broadcasts drive the connection state: services-discovered reports success
 * and starts a repeating query, and real-time temperature results become JSON for the
 * IDeviceCallback. closeBluetoothGatt undoes the receiver, the binding, the service and the query
 * loop.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;
import cn.jalvovio.core.lib.bluetooth.scan.PeriodScanCallback;

import com.wellarix.model.BoundDevice;
import com.wellarix.ble.FrameParser;
import com.wellarix.ble.BluetoothLeService;
import com.wellarix.ble.DeviceInfoStore;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class WellaRixPregnancySdkInfo extends DeviceInfo {

    /**
     * Passed to the base class by the constructor through setDeviceName; setDevice replaces it
     * later.
     */
    private String deviceName = "wellarix";
    /**
     * While this stays empty, onLeScan never connects, because it only compares non-empty
     * addresses against this value.
     */
    private String deviceMac = "";
    private IScanCallback mIScanCallback;
    private IDeviceCallback mIDeviceCallback;
    private DeviceInfoStore mSmartDeviceBound;
    private BoundDevice mBoundedDevice;
    /**
     * Only the values 1, 2 and 3 lead to any action in scanAndBound; 0 and any other value do
     * nothing.
     */
    private int mDeviceBoundState = 0;
    /**
     * Set true by the first services-discovered broadcast and false by a disconnect broadcast, so
     * success is reported once per connection and the scan timeout knows whether to report
     * failure.
     */
    private boolean isConnect = false;
    private BluetoothLeService mBluetoothLeService;
    private BleBroadcastRcv mGattUpdateReceiver = new BleBroadcastRcv();
    private MMBleGattCallback callback;
    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that builds this
     * object.
     */
    private Handler mHandlerGetRtd = new Handler();
    /**
     * Sends a query frame and then reposts itself, repeating every 2000 ms until removeCallbacks
     * is called on disconnect or in closeBluetoothGatt.
     */
    private Runnable mGetRtdRunnable = new Runnable() {
        @Override
        public void run() {
            sendSlave(FrameParser.buildQueryFrame());
            mHandlerGetRtd.postDelayed(mGetRtdRunnable, 2000);

        }
    };

    /**
     * Code to manage Service lifecycle.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // The cast only works when the service returns its LocalBinder, meaning it runs in
            // this process; scanAndBound then uses the bind state read in the constructor.
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            scanAndBound();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBluetoothLeService = null;

        }
    };

    public WellaRixPregnancySdkInfo(Context context) {
        // Passes a null MMBluetooth to the base class, so scanning relies on whatever
        // getBluetooth() returns later.
        this(context, null);
    }

    public WellaRixPregnancySdkInfo(Context ctx, MMBluetooth bluetooth) {
        super(ctx, bluetooth);
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);

        // The bind state is read once, here. Only state 2 loads the stored device. Otherwise an
        // empty BoundDevice is kept, which connect() fills in later.
        mSmartDeviceBound = DeviceInfoStore.getInstance(ctx);
        mDeviceBoundState = mSmartDeviceBound.getBindState(ctx);
        mBoundedDevice = new BoundDevice();
        if (mDeviceBoundState == 2) {
            mBoundedDevice = mSmartDeviceBound.loadDeviceInfo();
        }
        // startService keeps the service running apart from the binding, and closeBluetoothGatt
        // stops it explicitly. The binding uses the application context, and the unbind in
        // closeBluetoothGatt has to use that same context.
        final Intent intent = new Intent();
        intent.setClass(ctx, BluetoothLeService.class);
        ctx.startService(intent);
        ctx.getApplicationContext().bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * States 1 and 3 ask the service to add a new device; state 2 scans for the device loaded from
     * the store in the constructor.
     */
    private void scanAndBound() {
        switch (mDeviceBoundState) {
            case 1:
                if (mBluetoothLeService != null) {
                    mBluetoothLeService.addDevice(mContext);
                }
                break;
            case 2:
                mBluetoothLeService.startDeviceScan(mContext, mBoundedDevice);
                break;
            case 3:
                if (mBluetoothLeService != null) {
                    mBluetoothLeService.addDevice(mContext);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The address and name are saved to the store before the service gets them. initBluetooth() must
     * come before connect().
     */
    private void connect(BluetoothDevice device) {
        mBoundedDevice.setAddress(device.getAddress());
        mBoundedDevice.setName(device.getName());
        mSmartDeviceBound.saveDeviceInfo(mBoundedDevice);
        mBluetoothLeService.setDeviceInfo(mBoundedDevice);
        mBluetoothLeService.initBluetooth(mContext);
        // The boolean result of connect() is ignored here; the progress that follows arrives only
        // as broadcasts to BleBroadcastRcv.
        mBluetoothLeService.connect();
    }

    /**
     * onReceive has a branch for most of these actions; ADD_DEVICE, END_SCAN, DIS_RTD_SEND and
     * SET_CHARA are received but match no branch.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.wellarix.smartpregnant.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.wellarix.smartpregnant.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.wellarix.smartpregnant.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.wellarix.smartpregnant.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.wellarix.smartpregnant.ACTION_ADD_DEVICE");
        intentFilter.addAction("com.wellarix.smartpregnant.ACTION_END_SCAN");
        intentFilter.addAction("com.wellarix.smartpregnant.ACTION_DEVICE_NOT_FOUD");
        intentFilter.addAction("com.wellarix.smartpregnant.ACTION_DEVICE_FOUD");
        intentFilter.addAction("com.wellarix.smartpregnant.ACTION_DIS_HISTORY_RESULT");
        intentFilter.addAction("com.wellarix.smartpregnant.ACTION_DIS_HISTORY_PARSE");
        intentFilter.addAction("com.wellarix.smartpregnant.ACTION_DIS_RTD_RESULT");
        intentFilter.addAction("com.wellarix.smartpregnant.ACTION_DIS_RTD_PARSE");
        intentFilter.addAction("com.wellarix.smartpregnant.ACTION_DIS_HISTORY_SEND");
        intentFilter.addAction("com.wellarix.smartpregnant.ACTION_DIS_RTD_SEND");
        intentFilter.addAction("com.wellarix.smartpregnant.ACTION_SET_CHARA");
        return intentFilter;
    }

    /**
     * The local copy is needed because the scan callback compares results against this class's
     * deviceMac field rather than the base class's value.
     */
    @Override
    public void setDeviceName(String deviceName) {
        super.setDeviceName(deviceName);
        this.deviceName = deviceName;
    }

    @Override
    public void setDeviceMac(String deviceMac) {
        super.setDeviceMac(deviceMac);
        this.deviceMac = deviceMac;
    }

    @Override
    public void setDevice(String deviceName, String deviceMac) {
        super.setDevice(deviceName, deviceMac);
        this.setDeviceName(deviceName);
        this.setDeviceMac(deviceMac);
    }

    /**
     * Only stores the callback, which later receives the temperature JSON built in onReceive.
     */
    @Override
    public void onServicesDiscovered(IDeviceCallback iDeviceCallback) {
        this.mIDeviceCallback = iDeviceCallback;
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback iDeviceCallback) {

    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback iBleGattCallback, byte[] data) {

    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback iDeviceCallback) {

    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback iDeviceCallback) {

    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback iDeviceCallback, byte[] data) {

    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback iDeviceCallback) {

    }

    @Override
    public String parse(int dataFlag, String data) {
        return null;
    }

    /**
     * Must run before any broadcast can be handled, because the receiver is registered only here.
     */
    @Override
    public void connectDevice(MMBleGattCallback callback, IScanCallback iScanCallback) {
        this.mIScanCallback = iScanCallback;
        this.callback = callback;
        // From API 33 the flagged overload is used with RECEIVER_NOT_EXPORTED, so only broadcasts
        // from inside this app reach the receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            mContext.registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
        }
        // 扫描
        scanBluetooth(10 * 1000);
    }

    /**
     * 扫描蓝牙设备
     */
    private void scanBluetooth(long scanPeriod) {

        // Refreshes the field from the base class on every call, so a scan uses the current
        // MMBluetooth.
        mBluetooth = getBluetooth();

        // Returns without scanning when the base class already reports a connection.
        if (this.isConnected()) {
            return;
        }

        if (mBluetooth != null) {
            mBluetooth.startLeScan(new PeriodScanCallback(scanPeriod) {
                @Override
                public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
                    String mac = bluetoothDevice.getAddress();
                    if (!TextUtils.isEmpty(mac)) {
                        // A match on address alone is enough; the device name is not checked.
                        if (mac.equals(deviceMac)) {
                            // Stopping the scan first means no further results arrive, so connect
                            // runs only once per scan.
                            mBluetooth.stopScan(null);
                            //扫描到设备
                            connect(bluetoothDevice);
                        }
                    }
                }

                @Override
                public void onScanTimeout() {
                    // With the 10 * 1000 = 10000 ms period from connectDevice, a device whose
                    // services are not discovered within that window gets onConnectFailure, even
                    // if connect() has already started.
                    BleLog.d(WellaRixPregnancySdkInfo.this.TAG, deviceMac + " ：扫描时间结束... " + timeoutMillis);
                    if (!isConnect) {
                        callback.onConnectFailure(null);
                    }
                }
            });
        }
    }

    @Override
    public void stopScanBluetooth() {
        super.stopScanBluetooth();
    }

    @Override
    public void closeBluetoothGatt() {
        // Throws if connectDevice never registered the receiver, so this belongs after
        // connectDevice.
        mContext.unregisterReceiver(mGattUpdateReceiver);
        mContext.getApplicationContext().unbindService(mServiceConnection);
        mContext.stopService(new Intent(mContext, BluetoothLeService.class));
        if (callback != null) {
            // Reports a failure as the closing signal for anyone waiting on the connection.
            callback.onConnectFailure(null);
        }
        // Stops the 2000 ms query loop, which would otherwise keep posting to the handler.
        mHandlerGetRtd.removeCallbacks(mGetRtdRunnable);
    }

    private static byte[] sendData;

    /**
     * Stores the frame in a static field and hands it to the service's retrying send.
     */
    private void sendSlave(byte[] bytes) {
        sendData = bytes;
        mBluetoothLeService.sendDataWithRetry(sendData);
    }

    /**
     * Turns service broadcasts into calls on the MMBleGattCallback and IDeviceCallback. The
     * receiver was registered without a Handler, so onReceive runs on the main thread.
     */
    private class BleBroadcastRcv extends BroadcastReceiver {
        String action = null;
        String parseResult = null;
        private String Tag = "BleBroadcastRcv";

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if ("com.wellarix.smartpregnant.ACTION_GATT_CONNECTED".equals(action)) {
                Log.d(Tag, "ACTION_GATT_CONNECTED");
            } else if ("com.wellarix.smartpregnant.ACTION_GATT_DISCONNECTED".equals(action)) {
                Log.d(Tag, "ACTION_GATT_DISCONNECTED");
                // A disconnect counts only after a connection was reported, which avoids a second
                // failure after the scan timeout has already fired.
                if (isConnect) {
                    isConnect = false;
                    mHandlerGetRtd.removeCallbacks(mGetRtdRunnable);
                    callback.onConnectFailure(null);
                }
            } else if ("com.wellarix.smartpregnant.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                Log.d(Tag, "ACTION_GATT_SERVICES_DISCOVERED");
                // Repeated services-discovered broadcasts are ignored until a disconnect resets
                // isConnect.
                if (isConnect) {
                    return;
                }
                isConnect = true;
                callback.onConnectSuccess(null, BluetoothProfile.STATE_CONNECTED);
                // The status value 3 is passed on unchanged from this code.
                callback.onServicesDiscovered(null, 3);
                // The first query goes out after 500 ms, and the next ones every 2000 ms.
                mHandlerGetRtd.postDelayed(mGetRtdRunnable, 500);
                try {
                    // Blocks the receiving thread for 50 ms before the service opens GATT on the
                    // connected device.
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (mBluetoothLeService.getConnectedDevice() != null) {

                    mBluetoothLeService.connectGatt(mBluetoothLeService.getConnectedDevice(), true);
                }else {
                    // Reports failure even though success was already reported above, while
                    // isConnect stays true.
                    callback.onConnectFailure(null);
                }
            } else if ("com.wellarix.smartpregnant.ACTION_DEVICE_FOUD".equals(action)) {
                // Asks the service to connect to the device it found; a false result becomes a
                // connection failure.
                if (mBluetoothLeService.connect()) {
                    Log.d(Tag, "Constants.ACTION_DEVICE_FOUD.equals(str1)");
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    callback.onConnectFailure(null);
                }
            } else if ("com.wellarix.smartpregnant.ACTION_DEVICE_NOT_FOUD".equals(action)) {
                //未发现设备
            } else if ("com.wellarix.smartpregnant.ACTION_DATA_AVAILABLE".equals(action)) {
                Log.d(Tag, "ACTION_DATA_AVAILABLE");
            } else if ("com.wellarix.smartpregnant.ACTION_DIS_HISTORY_RESULT".equals(action)) {
                // These result branches only store the extra in parseResult, and the next
                // broadcast overwrites it.
                parseResult = intent.getStringExtra("com.wellarix.smartpregnant.EXTRA_DATA");
            } else if ("com.wellarix.smartpregnant.ACTION_DIS_HISTORY_PARSE".equals(action)) {
                parseResult = intent.getStringExtra("com.wellarix.smartpregnant.EXTRA_DATA");
            } else if ("com.wellarix.smartpregnant.ACTION_DIS_RTD_RESULT".equals(action)) {
                parseResult = intent.getStringExtra("com.wellarix.smartpregnant.EXTRA_DATA");
                Log.d(Tag, "ACTION_DATA_AVAILABLE" + parseResult);
            } else if ("com.wellarix.smartpregnant.ACTION_DIS_RTD_PARSE".equals(action)) {
                parseResult = intent.getStringExtra("com.wellarix.smartpregnant.EXTRA_DATA");
                // Removes the degree sign so that only the number is left; for example, "36.5℃"
                // becomes "36.5".
                if (!TextUtils.isEmpty(parseResult) && parseResult.contains("℃")) {
                    parseResult = parseResult.replace("℃", "");
                }
                Log.d(Tag, "实时温度" + parseResult);
                // Builds {"deviceType":5,"temperature":"36.5"} for the example above; a missing
                // extra turns into the string "null" through the string concatenation.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("deviceType", 5);
                    jsonObject.put("temperature", "" + parseResult);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (mIDeviceCallback != null) {
                    // The first argument is always 0 and the third is true; nothing is sent until
                    // onServicesDiscovered has stored a callback.
                    mIDeviceCallback.onParseCallback(0, jsonObject.toString(), true);
                }
            } else if ("com.wellarix.smartpregnant.ACTION_DIS_HISTORY_SEND".equals(action)) {
                parseResult = intent.getStringExtra("com.wellarix.smartpregnant.EXTRA_DATA");
            }
        }
    }

    private Timer timer;
    private TimerTask task = new TimerTask() {

        @Override
        public void run() {
            if (!isConnected()) {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                return;
            }
            if (mIDeviceCallback != null) {
                readDataFromCharacteristic(mIDeviceCallback);
            }
        }
    };

}
