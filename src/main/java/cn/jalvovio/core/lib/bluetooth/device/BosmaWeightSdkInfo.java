/*
 * Connects a scale to the DeviceInfo GATT layer through the vendor SDK's general handle. Setup is
 * lazy: scanBluetooth and connectDevice call initBosma after the base call. initBosma configures
 * the SDK once with person data and a MAC and registers a listener. closeBluetoothGatt clears the
 * flag, so the next scan or connect sets everything up again. After service discovery the class
 * enables notifications and writes a setting command. From then on, notified hex passes through
 * parse to the SDK, whose parseResp either writes command hex back to the device or turns weight
 * results into JSON for the stored callback.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.bosma.blesdk.business.BleParseFactory;
import com.bosma.blesdk.business.bean.MeasureResp;
import com.bosma.blesdk.business.bean.RequestData;
import com.bosma.blesdk.business.interf.IParseBack;

import org.json.JSONObject;

public class BosmaWeightSdkInfo extends DeviceInfo {

    /**
     * These fixed IDs are used by every GATT call: the service, the write characteristic, the
     * notifying characteristic, and its notification descriptor.
     */
    private static final String Bo_SERVICE_ID = "6e400001-b5a3-f393-e0a9-e50e24dcca9e";
    private static final String Bo_WRITE_CHAR_ID = "6e400002-b5a3-f393-e0a9-e50e24dcca9e";
    private static final String Bo_SERVICE_CHAR_DES_ID = "6e400003-b5a3-f393-e0a9-e50e24dcca9e";
    private static final String Bo_NOTIFY_CHAR_DES_ID = "00002902-0000-1000-8000-00805f9b34fb";


    private String deviceName = "JustFit";
    private String deviceMac = "";
    /**
     * Holds the callback most recently given to a GATT override or to onServicesDiscovered. Both
     * write and the result reports use it, so it is null until one of those methods runs.
     */
    private IDeviceCallback mIDeviceCallback;

    /**
     * Becomes true once initBosma has configured the SDK, and only closeBluetoothGatt sets it back
     * to false.
     */
    public boolean isInit = false;


    /**
     * Runs at most once between closes. It builds the request, initializes the SDK with it, and
     * then registers the listener.
     */
    private void initBosma() {

        if (isInit) {
            return;
        }
        RequestData requestData = new RequestData();
        // When personBean is set, its values are copied into the request as strings; otherwise the
        // request carries only the MAC field.
        if (null != personBean) {
            requestData.setUserid("" + personBean.getHeight());
            requestData.setHeight("" + personBean.getHeight());
            requestData.setAge("" + personBean.getAge());
            requestData.setGender("" + personBean.getSex());
        }
        requestData.setMac(deviceMac);
        BleParseFactory.getHandle().init("1", "0")
                .initData(mContext.getApplicationContext(), requestData);

        BleParseFactory.getHandle().initIParseBack(new IParseBack() {

            @Override
            public void parseResp(int type, Object obj) {
                // 10001, 10002 and 20003 only log. 20001 and 20002 carry command hex that is
                // written straight back to the device. 30001 and 30002 become JSON for the
                // callback.
                switch (type) {
                    case 10001:
                        BleLog.e(TAG, "error:" + (String) obj);
                        break;
                    case 10002:
                        BleLog.e(TAG, (String) obj);
                        break;
                    //设置返回
                    case 20003:
                        //测脂或单位设置结果
                        if("00".equals((String)obj)){
                            BleLog.e(TAG, "测脂或单位设置成功");
                        }else{
                            BleLog.e(TAG, "测脂或单位设置失败");
                        }
                        break;
                    case 20001:
                        //连接命令返回
                        BleLog.e(TAG, "to ble :" + (String) obj);
                        write((String) obj);
                        break;
                    case 20002:
                        BleLog.e(TAG, "to ble : " + (String) obj);
                        write((String) obj);
                        break;
                    case 30001:  //实时体重
                        BleLog.e(TAG, "测量体重是：" + obj);

                        // Real-time weight is reported as operationType 1 with the
                        // body-composition fields set to 0. The raw value is halved, and BMI is
                        // that weight divided by height in metres squared. For example, a raw
                        // 130.0 gives 65.0 kg, and with a height of 170 the BMI is 65 / (1.7 ×
                        // 1.7) ≈ 22.49.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("deviceType", 7);
                            jsonObject.put("operationType", 1);
                            if(null != obj)
                            jsonObject.put("weight", (Float) obj / 2f);
                            jsonObject.put("unit", "kg");
                            jsonObject.put("bodyFat", 1);
                            jsonObject.put("bmi", (float) ((Float) obj / 2f / ((float) personBean.getHeight() / 100.0 * ((float) personBean.getHeight() / 100.0))));
                            jsonObject.put("bone", 0);
                            jsonObject.put("inFat", 0);
                            jsonObject.put("water", 0);
                            jsonObject.put("muscle", 0);
                            jsonObject.put("bmr", 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (null != mIDeviceCallback) {
                            mIDeviceCallback.onParseCallback(0, jsonObject.toString(), true);
                        }
                        break;
                    case 30002:  //体脂测量结果
                        // The final result is reported as operationType 2, with fat, bone, water,
                        // BMI and kCal copied from the SDK bean.
                        MeasureResp weightGf = (MeasureResp) obj;
                        BleLog.e(TAG, "测量体脂是：" + weightGf.getBodyFat());
                        jsonObject = new JSONObject();
                        try {
                            jsonObject.put("deviceType", 7);
                            jsonObject.put("operationType", 2);
                            if(null != obj)
                                jsonObject.put("weight", weightGf.getWeight());
                            jsonObject.put("unit", "kg");
                            jsonObject.put("bodyFat", 1);
                            jsonObject.put("inFat", weightGf.getBodyFat());
                            jsonObject.put("bone", weightGf.getBone());
                            jsonObject.put("water", weightGf.getTbw());
                            jsonObject.put("bmi", weightGf.getBmi());
                            jsonObject.put("bmr", weightGf.getkCal());
                            // Muscle is the bean's muscle percentage times the weight, divided by
                            // 100, and is sent as a string. For example, "40" and "65" give
                            // "26.0". If parseDouble throws, the empty catch drops the muscle
                            // field, and every field put before it is still sent.
                            jsonObject.put("muscle", "" + (Double.parseDouble(weightGf.getBoneMuscle())* Double.parseDouble(weightGf.getWeight()))/100f );
                        } catch (Exception e) {
                        }
                        if (null != mIDeviceCallback) {
                            mIDeviceCallback.onParseCallback(0, jsonObject.toString(), true);
                        }
                        break;
                }
            }
        });


        // This is set only after both SDK calls return, so an exception above leaves setup to be
        // retried on the next scan or connect.
        isInit = true;
    }


    /**
     * Converts SDK hex to bytes and sends it on the write characteristic with the stored callback.
     * Failures are logged instead of thrown back into the SDK listener.
     */
    private void write(String hex) {
        final byte[] value = hexStringToBytes(hex);
        try {
            super.writeDataToCharacteristic(mIDeviceCallback, Bo_SERVICE_ID, Bo_WRITE_CHAR_ID, value);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

    }

    public BosmaWeightSdkInfo(Context mContext) {
        this(mContext, null);
    }

    /**
     * The SDK is not touched here; setup waits for scanBluetooth or connectDevice.
     */
    public BosmaWeightSdkInfo(Context mContext, MMBluetooth mMMBluetooth) {
        super(mContext, mMMBluetooth);
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }


    @Override
    public void writeDataToCharacteristic(IDeviceCallback iDeviceCallback, byte[] values) {
        this.mIDeviceCallback = iDeviceCallback;
        super.writeDataToCharacteristic(iDeviceCallback, Bo_SERVICE_ID, Bo_WRITE_CHAR_ID, values);
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback iDeviceCallback) {

    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback iDeviceCallback) {
        this.mIDeviceCallback = iDeviceCallback;
        super.enableNotificationOfCharacteristic(iDeviceCallback, Bo_SERVICE_ID, Bo_SERVICE_CHAR_DES_ID);
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback iDeviceCallback, byte[] values) {
        this.mIDeviceCallback = iDeviceCallback;
        super.writeDataToDescriptor(iDeviceCallback, Bo_SERVICE_ID, Bo_SERVICE_CHAR_DES_ID, Bo_NOTIFY_CHAR_DES_ID, values);
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback iDeviceCallback) {

    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback iDeviceCallback) {
        this.mIDeviceCallback = iDeviceCallback;
        super.enableNotificationOfDescriptor(iDeviceCallback, Bo_SERVICE_ID, Bo_SERVICE_CHAR_DES_ID, Bo_NOTIFY_CHAR_DES_ID);
    }

    @Override
    public void closeBluetoothGatt() {
        super.closeBluetoothGatt();
        // Clearing the flag makes the next scan or connect rebuild the SDK request and register
        // the listener again.
        isInit = false;
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback iDeviceCallback) {
        // Notification setup comes before the command write, so the notify path is already in
        // place when the device answers.
        enableNotificationOfCharacteristic(iDeviceCallback);
        enableNotificationOfDescriptor(iDeviceCallback);
        this.mIDeviceCallback = iDeviceCallback;
        // parseFatAndUnit returns hex, and write converts it to bytes and sends it to the scale.
        write(BleParseFactory.getHandle().parseFatAndUnit("1", "1"));
    }

    @Override
    public String parse(int operationId, String data) {
        JSONObject jsonObject = new JSONObject();
        switch (operationId) {
            // Only operation 4 reaches the SDK, after lowercasing and removing spaces. Results
            // arrive through parseResp, so the returned JSON is always "{}".
            case 4: // 自动上传数据
                if (!TextUtils.isEmpty(data)) {
                    final String value = data.toLowerCase().replace(" ", "");
                    BleParseFactory.getHandle().parseFromBle(value);
                }

                break;
        }
        return jsonObject.toString();
    }


    /**
     * Pairs of hex characters become bytes, high nibble first. For example, "0aff" becomes "0AFF"
     * and yields 0x0A and 0xFF. Null or empty input returns null, and the last character of an
     * odd-length string is ignored.
     */
    public byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    /**
     * Returns the digit's index, 0–15, in the uppercase hex alphabet; its only caller uppercases
     * the input first.
     */
    private byte charToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    @Override
    public void scanBluetooth(IScanCallback iScanCallback, long timeout) {
        // The base scan runs first, then initBosma, which returns at once if isInit is already
        // true.
        super.scanBluetooth(iScanCallback, timeout);
        initBosma();
    }

    @Override
    public void connectDevice(MMBleGattCallback mMMBleGattCallback, IScanCallback iScanCallback) {
        // Initializing after the base connect lets a connect made without a prior scan still
        // configure the SDK.
        super.connectDevice(mMMBleGattCallback, iScanCallback);
        initBosma();
    }
}
