/*
 * Reads a thermometer's temperature from BLE advertisement data without making a GATT connection.
 * connectDevice stores the GATT callback and starts a long scan. Each advertisement from the
 * configured MAC is decoded into a temperature in JSON and handed to the IDeviceCallback. On the
 * first matching advertisement, the GATT callback is told that the device is connected and its
 * services discovered, so callers can follow their usual connect flow. The read, write, notify and
 * service-discovery overrides only record which IDeviceCallback receives the readings, and
 * closeBluetoothGatt stops the scan and reports failure.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;
import cn.jalvovio.core.lib.bluetooth.scan.PeriodScanCallback;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HiBaby 体温计，通过扫描广播数据读取体温
 */

public class HiBabyThermometerInfo extends DeviceInfo {
    /**
     * The GATT callback saved by connectDevice; it gets the emulated connect and service events
     * and the failure sent on close.
     */
    private MMBleGattCallback mCallback;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Set on the first matching advertisement so the connect events fire once; reset by
     * closeBluetoothGatt so a later scan reports them again.
     */
    private boolean isConnect;
    private String deviceMac = "";
    private String deviceName = "hibaby";


    /**
     * 蓝牙操作类
     *
     * @param context
     * @param bluetooth 蓝牙实例
     */
    public HiBabyThermometerInfo(Context context, MMBluetooth bluetooth) {
        super(context, bluetooth);
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
        final BluetoothManager mBluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = mBluetoothManager.getAdapter();
    }


    /**
     * 蓝牙操作类
     *
     * @param context
     */
    public HiBabyThermometerInfo(Context context) {
        this(context, null);

    }


    @Override
    public void closeBluetoothGatt() {
        // No GATT link exists, so closing means stopping the scan and telling the caller the link
        // has failed.
        isConnect = false;
        getBluetooth().stopScan(periodScanCallback);
        if (mCallback!=null){
            mCallback.onConnectFailure(null);
        }
    }

    @Override
    public void connectDevice(MMBleGattCallback mCallback, IScanCallback callback) {
        this.mCallback = mCallback;
        Log.i(TAG,"deviceMac="+deviceMac);
        scanBluetooth();
    }


    /**
     * The scan window is 20 * 60 * 1000 ms, which is 20 minutes; onScanTimeout only logs it.
     */
    private PeriodScanCallback periodScanCallback = new PeriodScanCallback(20 * 60 * 1000L) {
        @Override
        public void onLeScan(BluetoothDevice bluetoothDevice, int i, byte[] bytes) {
            String address = bluetoothDevice.getAddress();

            // Only advertisements whose address equals the stored deviceMac are decoded, so
            // setDevice or setDeviceMac must supply the address before any reading is delivered.
            if (!TextUtils.isEmpty(address) && address.equals(deviceMac)) {
                if (!isConnect){
                    if (mCallback!=null){
                        mCallback.onConnectSuccess(null,BluetoothProfile.STATE_CONNECTED);
                        mCallback.onServicesDiscovered(null,3);
                    }
                }
                isConnect = true;
                BleLog.d(TAG, "scanRecord: " + resolveData(bytes));
                String scanRecord = resolveData(bytes);
                String[] split = scanRecord.split(" ");
                // 广播数据第 24、25 字节为体温，单位 0.01 度
                if (split.length < 26) {
                    BleLog.e(TAG, "scanRecord too short: " + split.length);
                    return;
                }
                int temperatureInt;
                try {
                    // The two hex tokens are joined high byte first, in hundredths of a degree.
                    // For example, "0E" and "74" give 0x0E74 = 3700, which is 37.0.
                    temperatureInt = Integer.parseInt(split[24] + split[25], 16);
                } catch (NumberFormatException e) {
                    BleLog.e(TAG, "scanRecord invalid: " + scanRecord);
                    return;
                }
                BleLog.d(TAG, "temperatureInt: " +temperatureInt);
                JSONObject json = new JSONObject();
                // Readings below 2000 are raised to 2000, so the lowest temperature reported is
                // 20.0.
                if (temperatureInt<2000){
                    temperatureInt = 2000;
                }
                // The value is divided by 100 and formatted to one decimal; 3650 becomes "36.5".
                double temperature = temperatureInt/100F;
                DecimalFormat df = new DecimalFormat("0.0");
                String temperatrueText  = df.format(temperature);
                try {
                    json.put("deviceType", 5);
                    json.put("temperature", ""+temperatrueText);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Readings are dropped until one of the overrides below has stored an
                // IDeviceCallback.
                if (mIDeviceCallback!=null) {
                    mIDeviceCallback.onParseCallback(0, json.toString(), true);
                }
            }

        }

        @Override
        public void onScanTimeout() {
            BleLog.d(TAG, deviceMac + " ：扫描时间结束... " + timeoutMillis);
        }
    };

    private void scanBluetooth() {
        mBluetooth = getBluetooth();
        // No scan is started when isConnected() reports true.
        if (isConnected()) {
            return;
        }
        if (mBluetooth != null) {
            mBluetooth.startLeScan(periodScanCallback);
        }
    }


    /**
     * Every data-path override here just records the callback that onLeScan delivers readings to;
     * nothing is read from or written to the device.
     */
    @Override
    public void readDataFromDescriptor(final IDeviceCallback mIDeviceCallback) {
        this.mIDeviceCallback = mIDeviceCallback;
    }

    @Override
    public void writeDataToDescriptor(final IDeviceCallback mIDeviceCallback, byte[] data) {
        this.mIDeviceCallback = mIDeviceCallback;
    }

    @Override
    public void readDataFromCharacteristic(final IDeviceCallback mIDeviceCallback) {
        this.mIDeviceCallback = mIDeviceCallback;
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback mIDeviceCallback, byte[] data) {
        this.mIDeviceCallback = mIDeviceCallback;
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback mIDeviceCallback) {
        this.mIDeviceCallback = mIDeviceCallback;
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback mIDeviceCallback) {
        this.mIDeviceCallback = mIDeviceCallback;
    }

    @Override
    public void onServicesDiscovered(final IDeviceCallback mIDeviceCallback) {
        this.mIDeviceCallback = mIDeviceCallback;

    }


    /**
     * A local copy is kept because onLeScan compares advertisement addresses against this field.
     */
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
        BleLog.e(TAG, "deviceName   " + deviceName);
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);

    }

    /**
     * Readings are delivered from onLeScan instead, so this path returns an empty string.
     */
    @Override
    public String parse(final int uuid_type,final String data) {
        return "";
    }

    private static final String MI_SERVICE_CHAR_ID = "000034e2-0000-1000-8000-00805f9b34fb";
    private static final String MI_SERVICE_ID = "000056ef-0000-1000-8000-00805f9b34fb";




}
