/*
 * Adapts a BleClient ring SDK to the DeviceInfo interface by scanning for advertisers whose name
 * contains the stored device name. In scan mode each match is collected into mScanDeviceLists for
 * an IScanCallback; in connect mode the advertiser whose MAC equals the stored MAC is handed to
 * BleClient.connect. The SDK answers through megaBleCallback, which forwards connection state to
 * the MMBleGattCallback, persists the bind token in SharedPreferences and turns live readings into
 * a JSON string for the IDeviceCallback. The isConnect and needNotifyFail flags are shared between
 * the public entry points and the scan callbacks, so they must be set before a scan starts.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;
import cn.jalvovio.core.lib.bluetooth.scan.PeriodScanCallback;

import io.ble.protocol.model.RingInfo;
import io.ble.protocol.model.LiveData;
import io.ble.protocol.BleCallback;
import io.ble.protocol.BleClient;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhaoGuanSPO2HSdkInfo extends DeviceInfo {

    private static final String APP_KEY = "YOUR_APP_KEY";

    private final String TAG = ZhaoGuanSPO2HSdkInfo.class.getSimpleName();
    /**
     * Name filter used as a substring test, so with this default an advertised name such as
     * "MegaRing" matches while "mega" does not.
     */
    private String deviceName = "Mega";
    /**
     * While this stays empty, connect mode never connects, because the MAC comparison requires a
     * non-empty value; the scan then ends in a reported failure.
     */
    private String deviceMac = "";
    private Context mContext;
    private BluetoothAdapter mBluetoothAdapter;
    private MMBleGattCallback callback;

    private IDeviceCallback mIDeviceCallback;
    private RingInfo megaBleDevice;
    private StopRunnable stopRunnable;
    private BleClient megaBleClient;

    private  final int SHOWMESSAGE = 10000;
    /**
     * Set by connectDevice and cleared only when the stored MAC is found; the scan timeout reads
     * it to decide whether to report a connect failure.
     */
    private boolean needNotifyFail = false;
    private IScanCallback mIScanCallback;
    /**
     * Selects the scan mode: true connects to the stored device, false collects results.
     */
    private boolean isConnect = false;
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so this object must
     * be built on a Looper thread, and the toast is shown there.
     */
    public Handler bandHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SHOWMESSAGE) {
                Toast.makeText(mContext, "请摇晃戒指", Toast.LENGTH_LONG).show();
            }
        }
    };

    public ZhaoGuanSPO2HSdkInfo(Context context) {
        this(context, null);
    }

    public ZhaoGuanSPO2HSdkInfo(Context context, MMBluetooth bluetooth) {
        super(context, bluetooth);
        mContext = context;
        // Pushes the defaults into the superclass as well, so its getters agree with the fields
        // the scan filter reads.
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
        initBandSDK();
    }

    /**
     * Refreshes the adapter on every call but creates the client only once, so repeated
     * connectDevice calls reuse one client and one megaBleCallback.
     */
    private void initBandSDK(){

        BleLog.d(TAG, deviceMac + " ：initBandSDK...1 ");
        final BluetoothManager bluetoothManager =(BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter =  bluetoothManager.getAdapter();

        if (megaBleClient==null){
            megaBleClient = new BleClient(mContext, megaBleCallback);
            megaBleClient.setDebugLogging(true);

        }
    }


    /**
     * 停止扫描
     */
    public void stopScan() {
        stopScanBluetooth();
    }

    @Override
    public void setDevice(String deviceName, String deviceMac) {
        super.setDevice(deviceName, deviceMac);
        BleLog.e(TAG, "deviceName   " + deviceName);
        BleLog.e(TAG, "deviceMac  " + deviceMac);
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }

    @Override
    public String parse(int messageWhat, String msg) {
        return null;
    }


    /**
     * Builds a timed scan callback and starts it. If the base already reports a connection,
     * nothing is scanned and no callback fires. Without an MMBluetooth, a connect failure is
     * reported at once.
     */
    private void scanBluetooth(final long scanTime) {


        final PeriodScanCallback scanCallback = new PeriodScanCallback(scanTime) {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

                String deviceName = device.getName();
                String deviceMac = device.getAddress();

                BleLog.d(TAG, "device: " + deviceName + "  mac: " + deviceMac);
                BleLog.d(TAG, "deviceMac: " + ZhaoGuanSPO2HSdkInfo.this.deviceMac);

                if (!TextUtils.isEmpty(deviceName) && (deviceName.contains(ZhaoGuanSPO2HSdkInfo.this.deviceName))) {

                    // In connect mode a matching name stops the scan even when the MAC differs.
                    // The connection is made only when a stored, non-empty MAC equals the
                    // advertised one; only then is no failure left to report on timeout.
                    if (isConnect) {
                        if (!TextUtils.isEmpty(ZhaoGuanSPO2HSdkInfo.this.deviceMac) && ZhaoGuanSPO2HSdkInfo.this.deviceMac.equals(deviceMac)){
                            needNotifyFail = false;
                            megaBleClient.connect(device.getAddress(), device.getName());
                        }
                        stopScan();
                    } else {
                        // Keyed by "name:mac", so repeated advertisements from one device
                        // overwrite a single entry. The whole accumulated map is passed on each
                        // match.
                        Map<String, Object> scanDevice = new HashMap<>();
                        scanDevice.put("device", device);
                        scanDevice.put("name", deviceName);
                        scanDevice.put("mac", deviceMac);
                        mScanDeviceLists.put(deviceName + ":" + deviceMac, scanDevice);
                        if (mIScanCallback == null) return;
                        mIScanCallback.onScanResult(mScanDeviceLists);
                    }
                }
            }

            @Override
            public void onScanTimeout() {
                BleLog.d(TAG, deviceMac + " ：扫描时间结束... "+String.valueOf(mIScanCallback));
                // A plain scan reports its results on timeout. In connect mode a connect failure
                // is reported when the stored device was not found.
                if (!isConnect) {
                    if (mIScanCallback == null) return;
                    mIScanCallback.onScanResult(mScanDeviceLists);
                } else if (needNotifyFail) {
                    callback.onConnectFailure(null);
                }
            }
        };

        mBluetooth = getBluetooth();

        if (isConnected()) return;

        if (mBluetooth != null) {
            mBluetooth.startLeScan(scanCallback);
        } else {
            callback.onConnectFailure(null);
        }
    }


    @Override
    public void scanBluetooth(IScanCallback mIScanCallback, long scanTime) {


        // Leaves needNotifyFail unchanged; in scan mode the timeout ignores it anyway.
        isConnect = false;
        this.callback = callback;
        this.mIScanCallback = mIScanCallback;
        BleLog.d(TAG, deviceMac + " ：scanBluetooth... ");
        scanBluetooth(scanTime);
    }

    @Override
    public void connectDevice(MMBleGattCallback callback, IScanCallback mIScanCallback) {

        // The callbacks and flags are assigned before the scan starts, because onLeScan and
        // onScanTimeout read them. The scan is capped at 8000 ms, after which an unmatched device
        // is reported as a connect failure.
        this.callback = callback;
        this.mIScanCallback = mIScanCallback;
        isConnect = true;
        needNotifyFail = true;
        initBandSDK();

        Log.d(TAG, "connectDevice: scanBluetooth===");

        scanBluetooth(8000);
    }

    /**
     * Stops the scan, then reports a connect failure if the stored device was not reached, or
     * otherwise the collected scan results.
     */
    private class StopRunnable implements Runnable {

        @Override
        public void run() {
            stopScan();
            if (needNotifyFail) {
                ZhaoGuanSPO2HSdkInfo.this.callback.onConnectFailure(null);
            } else {
                if (mIScanCallback == null) return;
                mIScanCallback.onScanResult(mScanDeviceLists);
            }
        }
    }
    @Override
    public void closeBluetoothGatt() {
        super.closeBluetoothGatt();
        Log.d(TAG, "closeBluetoothGatt: ");
        blDisConnect();
    }

    /**
     * Sends both flags as false before disconnecting, the reverse of what onIdle sends. Exceptions
     * from the flag sends are caught, so the disconnect still runs afterwards.
     */
    public void blDisConnect() {

        try {
            megaBleClient.sendNegatedFlag(false);
            megaBleClient.sendFlag(false);

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (megaBleClient!=null) megaBleClient.disconnect();
    }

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

    /**
     * These overrides only record the callback and perform no GATT work. Whichever was called last
     * receives the live-data JSON.
     */
    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback mIDeviceCallback){
        this.mIDeviceCallback = mIDeviceCallback;
    }
    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback mIDeviceCallback){
        this.mIDeviceCallback = mIDeviceCallback;
    }
    @Override
    public void onServicesDiscovered(IDeviceCallback mIDeviceCallback){
        this.mIDeviceCallback = mIDeviceCallback;
    }
    @Override
    public void readDataFromCharacteristic(IDeviceCallback mIDeviceCallback){
        this.mIDeviceCallback = mIDeviceCallback;
    }
    @Override
    public void readDataFromDescriptor(IDeviceCallback mIDeviceCallback){
        this.mIDeviceCallback = mIDeviceCallback;
    }
    @Override
    public void writeDataToCharacteristic(IDeviceCallback mIDeviceCallback, byte[] bytes){
        this.mIDeviceCallback = mIDeviceCallback;
    }
    @Override
    public void writeDataToDescriptor(IDeviceCallback mIDeviceCallback, byte[] bytes){
        this.mIDeviceCallback = mIDeviceCallback;
    }



    private BleCallback megaBleCallback = new BleCallback() {
        @Override
        public void onBatteryChanged(int battery, int onBoxStatus) {

        }

        // On connect the RingInfo is stored because onStart later reads its MAC. Success and
        // services-discovered are then reported back to back with the codes shown, and any
        // disconnect is reported as a connect failure.
        @Override
        public void onConnectionStateChange(boolean isConnected, RingInfo device) {

            if (isConnected) {
                ZhaoGuanSPO2HSdkInfo.this.megaBleDevice = device;
                callback.onConnectSuccess(null,2);
                callback.onServicesDiscovered(null,3);
            } else {
                callback.onConnectFailure(null);
            }
        }

        @Override
        public void onDailyDataComplete(byte[] totalData) {

        }

        @Override
        public void onDeviceInfoReceived(RingInfo deviceInfo) {

            // Only logged; the received info is not stored.
            Log.d(TAG, "setUserInfo" + deviceInfo.toString());
        }

        @Override
        public void onError(int status) {
            Log.e(TAG, "Error code: " + status);
        }

        // Sends both flags as true when the device reports idle; blDisConnect later sends them as
        // false.
        @Override
        public void onIdle() {
            //设备空闲
            megaBleClient.sendNegatedFlag(true);
            megaBleClient.sendFlag(true);
        }

        @Override
        public void onKnockDevice() {
            // Posts to bandHandler, so the shake prompt is shown on the handler's thread rather
            // than on the SDK's callback thread.
            Log.d(TAG, "onKnockDevice!!!");
            bandHandler.sendEmptyMessage(SHOWMESSAGE);
        }

        @Override
        public void onLiveDataReceived(LiveData data) {
            Log.d(TAG, "onLiveDataReceived"+data.toString());

            // Builds, for example, {"deviceType":9,"spO2":98,"heartRate":72} from a reading of 98
            // and 72. A JSONException is only printed, so the callback still receives whatever
            // keys were added.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("deviceType", 9);
                jsonObject.put("spO2", data.getSpO2());
                jsonObject.put("heartRate", data.getHeartRate());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Readings are dropped when no device callback has been registered through the
            // overrides above.
            if (mIDeviceCallback != null) {
                // 直接返回字符串
                mIDeviceCallback.onParseCallback(0,jsonObject.toString(),true);
            }
        }

        @Override
        public void onOperationStatus(int status) {
            String toastMsg;
            // Maps the listed status codes to toast texts: low battery, busy or repeated, success,
            // no data, and refused. Any other code gives the unknown-status text.
            switch (status) {
                case 161:
                    toastMsg = "Err, 设备低电";
                    break;
                case 35:
                    toastMsg = "Err, 设备正忙, 或重复操作";
                    break;
                case 0:
                    toastMsg = "Success, 操作成功";
                    break;
                case 2:
                    toastMsg = "Err, 无数据可传输";
                    break;
                case 164:
                    toastMsg = "Err, 拒绝操作";
                    break;
                default:
                    toastMsg = "Err, 未知状态";
            }
            Toast.makeText(mContext, toastMsg + "", Toast.LENGTH_LONG).show();
        }



        @Override
        public void onReadyToDfu() {

        }

            @Override
            public void onRssiReceived(int rssi) {
                Log.d(TAG, "onRssiReceived: " + rssi);
            }

            @Override
            public void onSetUserInfo() {
                Log.d(TAG, "setUserInfo");
                // Answers the SDK's request with the fixed byte values passed here.
                megaBleClient.setUserInfo(
                        (byte) 0x19,
                        (byte) 1,
                        (byte) 0xAA,
                        (byte) 0x3C,
                        (byte) 0);

            }

            @Override
            public void onStart() {
                // Reads the same preferences file and key that onTokenReceived writes, so only the
                // first bind after install goes through the MAC path.
                final SharedPreferences sharedPreferences = mContext.getSharedPreferences("zhaoguan", Context.MODE_PRIVATE);
                String token = sharedPreferences.getString("zhaoguan_token", "");

                Log.e(TAG, "token onStart: "+ !TextUtils.isEmpty(token) );

                // Depends on megaBleDevice having been set by onConnectionStateChange before the
                // SDK calls onStart.
                Log.e(TAG, "megaBleDevice.getMac() ==="+megaBleDevice.getMac() );

                // With no stored token, the device is bound by its MAC; otherwise the saved token
                // is reused.
                if (TextUtils.isEmpty(token)) {
                    megaBleClient.bindWithoutToken(APP_KEY, megaBleDevice.getMac());
                } else {
                    megaBleClient.bindWithToken(APP_KEY, token);
                }
            }

            @Override
            public void onSyncMonitorDataComplete(byte[] totalData) {

                // Only logged; the synced bytes are not forwarded to any callback.
                Log.d(TAG, "onSyncMonitorDataComplete: "+ Arrays.toString(totalData));

            }

            @Override
            public void onSyncingDataProgress(int progress) {
                Log.d(TAG, "onSyncingDataProgress: " + progress);
            }

            @Override
            public void onTokenReceived(String token) {
                Log.d(TAG, "onTokenReceived");
                // apply writes asynchronously, but the in-memory SharedPreferences are updated at
                // once, so a following onStart already sees the token.
                SharedPreferences loginSp = mContext.getSharedPreferences("zhaoguan", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = loginSp.edit();
                edit.putString("zhaoguan_token", token);
                edit.apply();

            }

        };
}
