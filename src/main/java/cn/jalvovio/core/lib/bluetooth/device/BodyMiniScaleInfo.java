/*
 * Drives a body-fat scale over a fixed GATT service. It writes a setup frame once services are
 * found, then polls the read characteristic every READ_TIME ms on mUIhandler while the link stays
 * up. parse decodes each hex frame by its third field. Type 2 yields weight and BMI, and type 3
 * yields body-composition values. After either type, a matching reply frame is written back
 * through the IDeviceCallback stored by onServicesDiscovered. Decoding a type-3 frame closes the
 * connection, which also stops the polling.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mini体脂秤：读取体重和体脂数据
 */

public class BodyMiniScaleInfo extends DeviceInfo {

    /**
     * Frames are read from the bca1 characteristic and written to the bca2 characteristic under
     * this service.
     */
    private static final String MI_SERVICE_ID = "0000bca0-0000-1000-8000-00805f9b34fb";
    private static final String MI_SERVICE_CHAR_READ_ID = "0000bca1-0000-1000-8000-00805f9b34fb";
    private static final String MI_SERVICE_CHAR_CONFIG_ID = "0000bca2-0000-1000-8000-00805f9b34fb";

    private String deviceName = "BodyMini";
    private String deviceMac = "00:A0:50:18:15:2C";

    /**
     * Reused across parse calls, so keys accumulate: a type-3 result still carries the weight and
     * bmi from an earlier type-2 frame.
     */
    private JSONObject jsonObject;

    public BodyMiniScaleInfo(Context context) {
        this(context, null);
    }

    public BodyMiniScaleInfo(Context context, MMBluetooth mMBluetooth) {
        super(context, mMBluetooth);

        setDeviceName(deviceName);
        setDeviceMac(deviceMac);

    }

    /**
     * Removing message 0 stops the polling loop that onServicesDiscovered started.
     */
    @Override
    public void closeBluetoothGatt() {
        super.closeBluetoothGatt();
        mUIhandler.removeMessages(0);
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback callback) {

    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback callback) {

    }

    /**
     * The stored callback is the one parse later uses to send reply frames. The setup frame is
     * written first, then the first read is scheduled READ_TIME ms later.
     */
    @Override
    public void onServicesDiscovered(IDeviceCallback callback) {

        this.mIDeviceCallback = callback;

        writeDataToCharacteristic(callback, packageInfoDownData());

        Message msg = new Message();
        msg.obj = callback;
        msg.what = 0;
        mUIhandler.sendMessageDelayed(msg, READ_TIME);

    }

    private static final int READ_TIME = 1500;// readDataFromCharacteristic读取数据的频率 单位毫秒

    /**
     * Each message performs one read and schedules the next one. The loop ends when isConnected()
     * is false, because no new message is posted, or when closeBluetoothGatt removes the pending
     * message.
     */
    private final Handler mUIhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isConnected()) {
                return;
            }
            IDeviceCallback callback = (IDeviceCallback) msg.obj;
            readDataFromCharacteristic(callback);

            Message nextMsg = new Message();
            nextMsg.obj = callback;
            nextMsg.what = 0;

            mUIhandler.sendMessageDelayed(nextMsg, READ_TIME);
        }
    };

    @Override
    public void readDataFromCharacteristic(IDeviceCallback callback) {
        super.readDataFromCharacteristic(callback, MI_SERVICE_ID, MI_SERVICE_CHAR_READ_ID);
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback callback) {

    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback callback, byte[] value) {
        super.writeDataToCharacteristic(callback, MI_SERVICE_ID, MI_SERVICE_CHAR_CONFIG_ID, value);
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback callback, byte[] value) {

    }

    /**
     * Sent once from onServicesDiscovered to the bca2 characteristic.
     */
    private byte[] packageInfoDownData() {
        byte[] info = new byte[]{
                Integer.valueOf(0xBC).byteValue(),
                Integer.valueOf(0x01).byteValue(),
                Integer.valueOf(0x81).byteValue(),
                Integer.valueOf(0x03).byteValue(),
                Integer.valueOf(0x31).byteValue(),
                Integer.valueOf(0x19).byteValue(),
                Integer.valueOf(0xAA).byteValue(),
                Integer.valueOf(0xD4).byteValue(),
                Integer.valueOf(0xC6).byteValue(),
                Integer.valueOf(0xC8).byteValue(),
                Integer.valueOf(0xD4).byteValue(),
        };
        return info;
    }

    /**
     * Written after each type-2 frame; bytes 8 to 10 are left zero. replyFatData differs only in
     * byte 2 and is written after type-3 frames.
     */
    private byte[] replyWeightData() {
        byte[] value = new byte[11];
        value[0] = Integer.valueOf(0xBC).byteValue();
        value[1] = Integer.valueOf(0x01).byteValue();
        value[2] = Integer.valueOf(0x82).byteValue();
        value[3] = Integer.valueOf(0x00).byteValue();

        value[4] = Integer.valueOf(0xD4).byteValue();
        value[5] = Integer.valueOf(0xC6).byteValue();
        value[6] = Integer.valueOf(0xC8).byteValue();
        value[7] = Integer.valueOf(0xD4).byteValue();

        return value;
    }

    private byte[] replyFatData() {
        byte[] value = new byte[11];
        value[0] = Integer.valueOf(0xBC).byteValue();
        value[1] = Integer.valueOf(0x01).byteValue();
        value[2] = Integer.valueOf(0x83).byteValue();
        value[3] = Integer.valueOf(0x00).byteValue();

        value[4] = Integer.valueOf(0xD4).byteValue();
        value[5] = Integer.valueOf(0xC6).byteValue();
        value[6] = Integer.valueOf(0xC8).byteValue();
        value[7] = Integer.valueOf(0xD4).byteValue();

        return value;
    }

    /**
     * Fields 5 and 6 are required, so a frame with fewer than 7 fields yields 0.
     */
    private float parseWeight(String[] data) {
        float weight = 0f;
        if (data == null || data.length < 7) {
            return weight;
        }
        String value = data[5];
        int weightH = Integer.parseInt(value, 16);
        value = data[6];
        int weightL = Integer.parseInt(value, 16);
        // For example, fields "01", "2C" and "32" give 1, 44 and 50/10=5. The weight is
        // (100+44+0.5)*10 = 1445, ceiled and divided by 10, which gives 144.5. A frame without
        // field 7 has no tenths.
        int weightL1 = data.length > 7 ? Integer.parseInt(data[7], 16) / 10 : 0;

        weight = ((float) (Math.ceil((weightH * 100.0f + weightL + weightL1 / 10.0f) * 10.0f))) / 10;

        return weight;
    }

    /**
     * Reads 61 values, four fields each, starting at field 4, so the last value ends at field 247
     * and a frame needs 248 fields. A shorter frame throws ArrayIndexOutOfBoundsException, which
     * parse catches, and then parse returns null. For example, value 3 uses fields 16 to 19: "00
     * 01 2C 32" gives 100 + 44 + 50/100 = 144.5, and a sign field of "01" makes it -144.5.
     */
    private void decodeUpdata(String[] fields, JSONObject jsonObject) {
        Log.e(TAG, "decodeUpdata: " + Arrays.toString(fields));
        if (fields == null) {
            return;
        }

        // 每个数值占4个字段：符号位、百位、个位、百分位
        float[] values = new float[61];
        for (int i = 0; i < 61; i++) {
            int offset = i * 4 + 4;
            int sign = Integer.parseInt(fields[offset], 16);
            Log.e(TAG, "decodeUpdata: " + i + " " + offset + " " + fields[offset] + " " + sign);
            int hundredsIndex = offset + 1;
            float hundreds = Integer.parseInt(fields[hundredsIndex], 16) * 100;
            Log.e(TAG, "decodeUpdata: " + i + " " + offset + " " + fields[hundredsIndex] + " " + hundreds);
            int unitsIndex = offset + 2;
            float units = Integer.parseInt(fields[unitsIndex], 16);
            Log.e(TAG, "decodeUpdata: " + i + " " + offset + " " + fields[unitsIndex] + " " + units);
            float decimals = Integer.parseInt(fields[offset + 3], 16) / 100.0F;
            if (sign == 1) {
                values[i] = 0.0F - (hundreds + units + decimals);
            } else {
                values[i] = hundreds + units + decimals;
            }
            Log.e(TAG, "decodeUpdata: " + i + " " + values[i] + " " + sign + " " + hundreds + " " + units + " " + decimals);
        }
        try {
            // Only values 3, 9, 12, 18 and 28 are stored; value 29 is only logged.
            jsonObject.put("muscle", Float.valueOf(values[3]));
            jsonObject.put("bone", Float.valueOf(values[9]));
            jsonObject.put("water", Float.valueOf(values[12]));
            jsonObject.put("inFat", values[18]);
            jsonObject.put("bmr", values[28]);
            Log.e(TAG, "decodeUpdata:  arrayOfFloat[29] " + values[29]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String parse(int contentType, String jsonMessage) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        try {
            // Added on every call, so an empty message still returns a JSON object containing
            // bodyFat 1.
            jsonObject.put("bodyFat", 1);
            if (TextUtils.isEmpty(jsonMessage)) {
                return jsonObject.toString();
            }

            String data = jsonMessage;
            // Cuts the message at the last occurrence of this sequence, the same four bytes the
            // reply frames carry in positions 4 to 7, dropping it and everything after it.
            if (data.contains("D4 C6 C8 D4")) {
                data = data.substring(0, data.lastIndexOf("D4 C6 C8 D4"));
            }

            BleLog.e(TAG, "同方mini体重秤，数据解析:" + data);

            String[] nums = data.split(" ");
            if (nums == null || nums.length <= 0) {
                return jsonObject.toString();
            }

            // Field 2, read as hex, selects the frame type. A frame with fewer than 3 fields
            // throws here and ends in the catch below.
            int index = Integer.parseInt(nums[2], 16);
            float weight = 0;
            if (index == 2) {// 体重
                weight = parseWeight(nums);
                jsonObject.put("deviceType", 7);
                jsonObject.put("unit", "kg");
                jsonObject.put("operationType", "1");
                jsonObject.put("weight", weight + "");
                // Divides the weight by the square of height/100. For example, weight 70 and
                // height 175 give 70 / (1.75 × 1.75) ≈ 22.86; a height of 0 gives the string
                // "Infinity".
                jsonObject.put("bmi", (float) (weight / ((float) personBean.getHeight() / 100.0 * ((float) personBean.getHeight() / 100.0))) + "");
                writeDataToCharacteristic(mIDeviceCallback, replyWeightData());
                return jsonObject.toString();
            } else if (index == 3) {// 上传数据
                // The reply is written before decoding, so it is sent even if decoding then
                // throws.
                writeDataToCharacteristic(mIDeviceCallback, replyFatData());

                parseBodyFat(nums, jsonObject);

                jsonObject.put("operationType", "2");
                BleLog.e(TAG, "同方称体脂数据 " + jsonObject.toString());
                return jsonObject.toString();
            }
        } catch (Exception e) {

        }

        // Reached for frame types other than 2 and 3, and for any exception caught above.
        return null;
    }

    /**
     * closeBluetoothGatt runs only if decoding finished without throwing.
     */
    private void parseBodyFat(String[] nums, JSONObject jsonObject) throws JSONException {
        decodeUpdata(nums, jsonObject);

        closeBluetoothGatt();
    }
}
