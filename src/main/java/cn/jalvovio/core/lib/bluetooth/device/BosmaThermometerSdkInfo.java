/*
 * Connects a thermometer to the shared DeviceInfo GATT layer and routes its data through the
 * vendor SDK's thermometer handle. The device notifies hex text, which arrives in parse, is
 * normalized and is handed to the SDK. The SDK then calls parseResp with a type code and a bean.
 * Real-time readings become a JSON string for the stored IDeviceCallback. For connect, real-time
 * and history replies, the bean's getParse hex is converted to bytes and written back on the write
 * characteristic.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.bosma.blesdk.business.BleParseFactory;
import com.bosma.blesdk.business.bean.CommonSetBean;
import com.bosma.blesdk.business.bean.TempBean;
import com.bosma.blesdk.business.bean.TherConnectBean;
import com.bosma.blesdk.business.bean.TherHistoryBean;
import com.bosma.blesdk.business.bean.TherRealTimeBean;
import com.bosma.blesdk.business.interf.IParseBack;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BosmaThermometerSdkInfo extends DeviceInfo {

    /**
     * These fixed IDs are passed to every GATT call below: the service, the characteristic for
     * outgoing writes, the characteristic whose notifications carry incoming data, and the
     * descriptor used to enable those notifications.
     */
    private static final String Bo_SERVICE_ID = "6e400001-b5a3-f393-e0a9-e50e24dcca9e";
    private static final String Bo_WRITE_CHAR_ID = "6e400002-b5a3-f393-e0a9-e50e24dcca9e";
    private static final String Bo_SERVICE_CHAR_DES_ID = "6e400003-b5a3-f393-e0a9-e50e24dcca9e";
    private static final String Bo_NOTIFY_CHAR_DES_ID = "00002902-0000-1000-8000-00805f9b34fb";


    /**
     * The constructor hands this default name and empty MAC to setDeviceName and setDeviceMac.
     */
    private String deviceName = "Bosma";
    private String deviceMac = "";

    private Handler mHandler = new Handler();
    private IParseBack iParseBack;


    /**
     * Holds the callback most recently given to a GATT override or to onServicesDiscovered.
     * parseResp reports readings to it and write sends through it, so it stays null until one of
     * those methods has run.
     */
    private IDeviceCallback mIDeviceCallback;

    public BosmaThermometerSdkInfo(Context mContext) {
        this(mContext, null);
    }

    public BosmaThermometerSdkInfo(Context mContext, MMBluetooth mMMBluetooth) {
        super(mContext, mMMBluetooth);
        initBosma();
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }

    /**
     * Builds the SDK listener and registers it with the thermometer handle. The null check allows
     * one listener per instance. Because the constructor calls this method, results can be
     * delivered from the first parse call onward.
     */
    private void initBosma() {
        if (null == iParseBack) {
            iParseBack = new IParseBack() {
                @Override
                public void parseResp(int type, Object obj) {
                    // The SDK supplies the type codes, and any code not listed here is ignored.
                    // 10001 and 21004 only log. 20001, 21002 and 21003 each send the bean's
                    // getParse hex back to the device.
                    switch (type) {
                        case 10001:  //数据错误
                            BleLog.e(TAG, " error 数据错误" + obj);
                            break;
                        case 21004:  //设置返回
                            boolean isOk = ((CommonSetBean) obj).isOk();
                            BleLog.e(TAG, "设置成功");
                            break;
                        //体温回复
                        case 21002:  //实时体温
                            TherRealTimeBean therRealTime = (TherRealTimeBean) obj;
                            BleLog.e(TAG, "to ble:实时温度" + therRealTime.getParse());
                            BleLog.e(TAG, therRealTime.getTempObj().getTemp() + "  " + therRealTime.getTempObj().getTime());
                            try {
                                // The reading goes out as JSON with deviceType 5 and the
                                // temperature as text. For example, a temp of 36.5 gives
                                // deviceType 5 and temperature "36.5".
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("deviceType", 5);
                                jsonObject.put("temperature", "" + therRealTime.getTempObj().getTemp());

                                BleLog.e(TAG, "mIDeviceCallback======" + String.valueOf(mIDeviceCallback));
                                if (null != mIDeviceCallback) {
                                    mIDeviceCallback.onParseCallback(0, jsonObject.toString(), true);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // This write sits after the try block, so it still runs when building
                            // or delivering the JSON failed.
                            write(therRealTime.getParse());
                            break;
                        case 20001:  //连接命令返回
                            TherConnectBean therConnect = (TherConnectBean) obj;
                            BleLog.e(TAG, " to ble: 连接命令返回" + therConnect.getParse());
                            BleLog.e(TAG, therConnect.toString());
                            write(therConnect.getParse());
                            break;
                        case 21003:  //历史温度
                            TherHistoryBean therHistory = (TherHistoryBean) obj;
                            BleLog.e(TAG, "to ble:历史温度" + therHistory.getParse());
                            List<TempBean> therHistoryTemps = therHistory.getTempList();
                            // History entries are only logged; none of them reach the callback.
                            for (int i = 0; i < therHistoryTemps.size(); i++) {
                                BleLog.e(TAG, therHistoryTemps.get(i).getTemp() + "  " + therHistoryTemps.get(i).getTime());
                            }
                            write(therHistory.getParse());
                            break;
                    }
                }
            };
            BleParseFactory.getTherHandle().initIParseBack(iParseBack);
        }
    }


    /**
     * Converts the SDK hex to bytes and sends it on the write characteristic with the stored
     * callback. Exceptions are logged instead of thrown, so a failed reply does not escape into
     * the SDK listener that called this method.
     */
    private void write(String hex) {
        final byte[] value = hexStringToBytes(hex);
        try {
            super.writeDataToCharacteristic(mIDeviceCallback, Bo_SERVICE_ID, Bo_WRITE_CHAR_ID, value);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

    }


    /**
     * Callers supply only the payload; the service and characteristic are fixed here.
     */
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
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback iDeviceCallback) {
        // After services are discovered, turns on notifications for the data characteristic and
        // then its descriptor, which opens the path by which device data reaches parse.
        enableNotificationOfCharacteristic(iDeviceCallback);
        enableNotificationOfDescriptor(iDeviceCallback);
        this.mIDeviceCallback = iDeviceCallback;
    }

    @Override
    public String parse(int operationId, String data) {
        JSONObject jsonObject = new JSONObject();
        switch (operationId) {
            // Only operation 4 feeds the SDK. The data is lowercased and stripped of spaces first,
            // so "AA 01 FF" becomes "aa01ff". Results return asynchronously through parseResp,
            // which is why the returned JSON is always "{}".
            case 4:
                if (!TextUtils.isEmpty(data)) {
                    final String value = data.toLowerCase().replace(" ", "");
                    BleLog.e(TAG, " parse 2-Bosma-----data " + value);
                    BleParseFactory.getTherHandle().parseFromBle(value);
                }

                break;
        }
        return jsonObject.toString();
    }

    /**
     * Maps a hex digit to 0–15 by its position in the uppercase digit string; hexStringToBytes
     * uppercases its input before calling this.
     */
    private byte charToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * Builds each byte from two hex characters, high nibble first. For example, "a1ff" is
     * uppercased to "A1FF" and yields 0xA1 and 0xFF. Null or empty input returns null. With an odd
     * length the last character is ignored, because the byte count is length / 2.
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

}
