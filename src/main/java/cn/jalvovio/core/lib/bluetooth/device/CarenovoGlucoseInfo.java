/*
 * Drives a glucose meter over plain GATT through the inherited DeviceInfo helpers, using one
 * service and one characteristic for reads, writes and notifications. onServicesDiscovered enables
 * notification on the characteristic and then on its configuration descriptor. After that,
 * received hex strings come back through parse. For a 20-token frame that passes a byte check,
 * parse writes a fixed 20-byte reply to the same characteristic, then returns a JSON string tagged
 * deviceType 4.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 血糖仪
 */
public class CarenovoGlucoseInfo extends DeviceInfo {

    private String deviceName = "Carenovo";
    private String deviceMac = "";

    /**
     * Two UUIDs are 16-bit values in the Bluetooth base UUID form, and 0x2902 is the standard
     * Client Characteristic Configuration descriptor.
     */
    private static final String MI_SERVICE_ID = "0000ffe0-0000-1000-8000-00805f9b34fb";
    private static final String MI_SERVICE_CHAR_ID = "0000ffe1-0000-1000-8000-00805f9b34fb";
    private static final String MI_SERVICE_CHAR_DES_ID = "00002902-0000-1000-8000-00805f9b34fb";

    public CarenovoGlucoseInfo(Context context) {
        this(context, null);
    }

    public CarenovoGlucoseInfo(Context context, MMBluetooth mmBluetooth) {
        super(context, mmBluetooth);
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }


    /**
     * 展示数据
     *
     * @param data 十六进制字符串，以空格分隔
     */
    private String displayData(String data) {
        // A null input returns "0.0".
        String sugar = "0.0";

        if (data != null) {
            String[] values = data.split(" ");
            String value = values[2] + values[1];//先高位再低位
            // Tokens 2 then 1 form a hex number that is scaled by 0.005. For example, "AA 10 27"
            // gives "2710", which is 10000 and formats as "50.0". Fewer than three tokens throws
            // ArrayIndexOutOfBoundsException.
            sugar = new DecimalFormat("###.0").format(Long.parseLong(value, 16) * 0.005f);
        }
        return sugar;
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback iDeviceCallback) {

        BleLog.e(TAG, "enableNotificationOfCharacteristic ------------- " );
        super.enableNotificationOfCharacteristic(iDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID);
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback iDeviceCallback) {

        super.enableNotificationOfDescriptor(iDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, MI_SERVICE_CHAR_DES_ID);
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback iDeviceCallback) {
        // Stored first because parse later writes its reply with this same callback.
        mIDeviceCallback = iDeviceCallback;
        enableNotificationOfCharacteristic(iDeviceCallback);
        // The local notification flag is set before the descriptor write that enables
        // notifications on the device.
        enableNotificationOfDescriptor(iDeviceCallback);
    }

    @Override
    public String parse(int uuidType, final String hexStr) {
        BleLog.e(TAG, "UUID_TYPE==" + uuidType + " 柯诺血糖仪 数据解析 " + hexStr);

        final JSONObject jsonObject = new JSONObject();

        switch (uuidType) {
            case 4:
                String[] hexStrs = hexStr.split(" ");
                // Only frames of exactly 20 space-separated tokens are checked. Any other frame
                // skips the write but still gets a JSON result.
                if (hexStrs != null && hexStrs.length == 20) {
                    String hex2 = hexStrs[2];
                    String hex3 = hexStrs[3];
                    String hex4 = hexStrs[4];
                    String hex5 = hexStrs[5];
                    // Case-sensitive token matches: (token 2 is "30" or token 3 is "39") and
                    // (token 4 is "31" or token 5 is "30"). For example, "30 00 31" at positions 2
                    // to 4 passes.
                    if (("30".equals(hex2) || "39".equals(hex3))
                            && ("31".equals(hex4) || "30".equals(hex5))) {
                        //写的数据
                        byte[] writeBytes = {0x41, 0x41, 0x30, 0x41, 0x31, 0x30, 0x30, 0x43, 0x38,
                                0x30, 0x30, 0x31, 0x32, 0x44, 0x33, 0x43, 0x34, 0x42, 0x35, 0x41};
                        BleLog.e(TAG, " 柯诺血糖仪 写入数据 " + resolveData(writeBytes));

                        // The reply goes to the same characteristic that notifications arrive on.
                        writeDataToCharacteristic(mIDeviceCallback, writeBytes);

                    }
                }
                final double glucoseValue = 0;
                BleLog.e(TAG, " 柯诺血糖仪 血糖值 " + glucoseValue);
                try {
                    // For uuidType 4 the result always carries deviceType 4 and glucoseValue,
                    // whether or not a reply was written. Any other uuidType returns "{}".
                    jsonObject.put("deviceType", 4);
                    jsonObject.put("glucoseValue", glucoseValue);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
        }

        return jsonObject.toString();
    }


    @Override
    public void readDataFromCharacteristic(IDeviceCallback iDeviceCallback) {

        // Reads use the same service and characteristic as writes and notifications.
        super.readDataFromCharacteristic(iDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID);
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback iDeviceCallback) {
        super.readDataFromDescriptor(iDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, MI_SERVICE_CHAR_DES_ID);
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback iDeviceCallback, final byte[] datas) {
        super.writeDataToCharacteristic(iDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, datas);
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback iDeviceCallback, final byte[] datas) {
        super.writeDataToDescriptor(iDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, MI_SERVICE_CHAR_DES_ID, datas);
    }
}
