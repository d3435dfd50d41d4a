/*
 * Wraps a vendor BLE SDK so a body-sensing device fits the DeviceInfo interface and reports heart
 * rate and breathing readings. Scanning and connecting share one flow. The SDK reports scanned
 * devices through BodyResuleListener as message 110, and the isConnect flag decides what happens
 * to them: they are either collected into mScanDeviceLists for the IScanCallback, or searched for
 * deviceMac and connected. A connection arrives as message 111 and is forwarded to the
 * MMBleGattCallback stored by connectDevice. Readings arrive through bleDataCallBack and are
 * turned into JSON for the last stored IDeviceCallback. Delayed messages on mainHandler register
 * the listener and start scans.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cc.norvaria.sdk.ble.device.ScannedDevice;
import cc.norvaria.sdk.ble.device.BleDeviceInfo;
import cc.norvaria.sdk.ble.manger.BleListener;
import cc.norvaria.sdk.ble.manger.BleManager;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过BodyPlus SDK扫描、连接设备，上报心率和呼吸数据
 */

public class BodayPlusSdkInfo extends DeviceInfo {

    private String deviceName = "BodyP";
    private String deviceMac = "";

    private IScanCallback mIScanCallback;
    private BodyResuleListener mBodyResuleListener = null;
    private BleDeviceInfo mDeviceInfo;

    private MMBleGattCallback callback;
    /**
     * Chooses how message 110 is handled. When false, scanned devices are collected and reported.
     * When true, they are searched for deviceMac and the first match is connected.
     */
    private boolean isConnect = false;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so
     * construction needs a thread with a Looper. Message 11 registers the listener and message 12
     * starts the SDK scan; only delayed sends from this class post them.
     */
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 11:
                    BleLog.e(TAG, "addConnectionListener 1 ");
                    BleManager.getInstance().registerCallback(mBodyResuleListener, false);
                    break;
                case 12:
                    BleManager.getInstance().startScan();
                    break;
            }
        }
    };

    public BodayPlusSdkInfo(Context context) {
        this(context, null);
    }

    public BodayPlusSdkInfo(Context context, MMBluetooth mMBluetooth) {
        super(context, mMBluetooth);
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);

        mBodyResuleListener = new BodyResuleListener();
        // The cast requires the application context to be an Application. The manager is
        // initialized here, before the delayed message 11 registers the listener on it.
        BleManager.getInstance().init((Application) context.getApplicationContext());

        // Registers the listener 500 ms after construction with flag false; connectDevice
        // registers the same listener again with flag true.
        mainHandler.sendEmptyMessageDelayed(11, 500);
    }

    /**
     * scanBluetooth resets isConnect to false, so setting it true after that call is what makes
     * the delayed scan's results be matched against deviceMac instead of reported. Success is
     * signalled later by message 111, not here.
     */
    @Override
    public void connectDevice(MMBleGattCallback gattCallback, IScanCallback callback) {
        BleLog.e(TAG, "connectDevice bod ");

        this.callback = gattCallback;
        mIScanCallback = callback;
        BleManager.getInstance().registerCallback(mBodyResuleListener, true);
        scanBluetooth(callback, 10000);

        isConnect = true;

    }

    /**
     * Removing a pending message 12 keeps a delayed scan from starting after the close.
     * Unregistering the listener stops further gatt and data callbacks, and auto reconnect is
     * turned off before the scan stops.
     */
    @Override
    public void closeBluetoothGatt() {
        super.closeBluetoothGatt();
        mainHandler.removeMessages(12);
        BleManager.getInstance().unregisterCallback(mBodyResuleListener);
        BleManager.getInstance().setAutoReconnect(false);
        BleManager.getInstance().stopScan();
    }

    /**
     * Like the other IDeviceCallback overrides here, it only stores the callback; bleDataCallBack
     * delivers every reading to whichever callback was stored last.
     */
    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback callback) {
        this.mIDeviceCallback = callback;
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback callback) {
        this.mIDeviceCallback = callback;
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback callback) {
        this.mIDeviceCallback = callback;
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback callback) {
        this.mIDeviceCallback = callback;
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback callback) {
        this.mIDeviceCallback = callback;
    }

    /**
     * The SDK scan starts 3000 ms later through message 12, and a second call within that time
     * queues a second start. Clearing the map drops entries from earlier scans.
     */
    @Override
    public void scanBluetooth(IScanCallback iScanCallback, long duration) {

        BleLog.e(TAG, "scanBluetooth bod " + BleManager.getInstance());

        isConnect = false;
        mIScanCallback = iScanCallback;
        mScanDeviceLists.clear();

        mainHandler.sendEmptyMessageDelayed(12, 3000);

    }

    /**
     * The overridden setters keep local copies; deviceMac is the address that message 110 compares
     * in connect mode.
     */
    @Override
    public void setDevice(String name, String mac) {
        super.setDevice(name, mac);
        BleLog.e(TAG, "deviceName   " + name);
        BleLog.e(TAG, "deviceMac  " + mac);
        setDeviceName(name);
        setDeviceMac(mac);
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

    /**
     * Unlike closeBluetoothGatt, this leaves the listener registered, so later SDK events are
     * still handled.
     */
    @Override
    public void stopScanBluetooth() {
        BleLog.e(TAG, "stopScanBluetooth 1 ");
        mainHandler.removeMessages(12);
        BleManager.getInstance().setAutoReconnect(false);
        BleManager.getInstance().stopScan();
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback callback, byte[] value) {
        this.mIDeviceCallback = callback;
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback callback, byte[] value) {
        this.mIDeviceCallback = callback;
    }

    /**
     * Returns null; readings for this device are built as JSON in bleDataCallBack rather than
     * parsed from a message.
     */
    @Override
    public String parse(int contentType, String jsonMessage) {
        return null;
    }

    /**
     * Receives all SDK events: scan batches and connection in bleDispatchMessage, readings in
     * bleDataCallBack, and disconnect and reconnect in their own methods.
     */
    private class BodyResuleListener implements BleListener {

        @SuppressWarnings("unchecked")
        @Override
        public void bleDispatchMessage(Message msg) {
            BleLog.i(TAG, "bleDispatchMessage====" + msg.what);
            switch (msg.what) {
                // callback is assigned only in connectDevice, so this path expects connectDevice
                // to have run first. Success and service discovery are reported back to back, with
                // no gatt object, as codes 2 and 3.
                case 111:
                    mDeviceInfo = (BleDeviceInfo) msg.obj;
                    BleManager.getInstance().setAutoReconnect(true);
                    callback.onConnectSuccess(null, 2);
                    callback.onServicesDiscovered(null, 3);

                    break;
                case 110:
                    ArrayList<ScannedDevice> devices = (ArrayList<ScannedDevice>) msg.obj;
                    for (ScannedDevice device : devices) {
                        if (!isConnect) {// 如果不是连接 --- 》扫描回调
                            HashMap deviceInfo = new HashMap();
                            deviceInfo.put("device", null);
                            deviceInfo.put("name", device.getName());
                            deviceInfo.put("mac", device.getAddress());
                            // Keyed by name and address, so a device seen again in a later batch
                            // overwrites its entry instead of adding a duplicate; the device slot
                            // stays null.
                            mScanDeviceLists.put(device.getName() + ":" + device.getAddress(), deviceInfo);
                        } else {// 需要连接传进来的mac
                            String mac = device.getAddress();
                            BleLog.i(TAG, "mac====" + mac);
                            BleLog.i(TAG, "deviceMac====" + deviceMac);
                            if (deviceMac != null && deviceMac.equals(mac)) {
                                BleManager.getInstance().connectDevice(device);
                                // Leaves only the for loop, after the first matching address; the
                                // report below is skipped because isConnect is true.
                                break;
                            }
                        }
                    }
                    // Reports the whole accumulated map after each batch, not only the devices in
                    // this batch.
                    if (mIScanCallback != null && !isConnect) {
                        mIScanCallback.onScanResult(mScanDeviceLists);
                    }

                    break;
                default:
                    break;
            }
        }

        @Override
        public void bleDataCallBack(int model, int value) {
            // A reading of 0 is dropped before any JSON is built, so zero is never reported.
            if (value == 0) {
                return;
            }

            JSONObject object = new JSONObject();
            // Model 3 goes to HeartRate and model 4 to breath_times, both tagged deviceType 8;
            // other models send nothing. For example, model 3 with value 72 sends
            // {"deviceType":8,"HeartRate":72} with content type 0.
            switch (model) {
                case 3:
                    // 心率数据
                    BleLog.i(TAG, "心率====" + value);
                    try {
                        object.put("deviceType", 8);
                        object.put("HeartRate", value);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    // If no IDeviceCallback has been stored yet, the reading is discarded.
                    if (mIDeviceCallback == null) {
                        return;
                    }
                    mIDeviceCallback.onParseCallback(0, object.toString(), true);

                    break;
                case 4:
                    // 呼吸率
                    BleLog.i(TAG, "呼吸====" + value);
                    try {
                        object.put("deviceType", 8);
                        object.put("breath_times", value);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    if (mIDeviceCallback == null) {
                        return;
                    }
                    mIDeviceCallback.onParseCallback(0, object.toString(), true);
                    break;
            }
        }

        @Override
        public void bleDeviceDisconnect() {
            BleLog.i(TAG, "bleDeviceDisconnect====");
            // A disconnect is reported to the gatt callback as a connection failure with no gatt
            // object.
            callback.onConnectFailure(null);
        }

        @Override
        public void bleHeartDataError() {
            BleLog.i(TAG, "bleHeartDataError+");
        }

        @Override
        public void blePowerLevel(byte level) {
            BleLog.i(TAG, "blePowerLevel====" + level);
        }

        @Override
        public void bleCoreModule(byte model) {
            BleLog.i(TAG, "bleCoreModule====" + model);
        }

        @Override
        public void bleReConnectDevice(BleDeviceInfo deviceInfo) {
            BleLog.i(TAG, "bleReConnectDevice====" + deviceInfo);

            // A reconnect only refreshes the stored device info; no success callback is sent
            // again.
            mDeviceInfo = deviceInfo;
        }

    }
}
