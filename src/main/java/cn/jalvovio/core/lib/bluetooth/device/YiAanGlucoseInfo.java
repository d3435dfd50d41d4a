/*
 * Drives a glucose meter over GATT service FFE0 and characteristic FFE1, with the standard 0x2902
 * client configuration descriptor, by passing these fixed UUIDs to the base-class read, write and
 * notify helpers. When services are discovered, notifications are enabled and isGetResult is
 * armed. parse then reads each notification, given as space-separated hex text, and dispatches on
 * the command byte at index 3. A type 0x08 packet makes it write a request command back, and the
 * first type 0x06 packet after arming yields the glucose JSON.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import org.json.JSONException;
import org.json.JSONObject;

public class YiAanGlucoseInfo extends DeviceInfo{

    /** 血糖仪  */
    private String deviceName = "JHBG";
    private String deviceMac = "";

    private static final String MI_SERVICE_ID = "0000FFE0-0000-1000-8000-00805f9b34fb";
    private static final String MI_SERVICE_CHAR_ID = "0000FFE1-0000-1000-8000-00805f9b34fb";

    private static final String MI_SERVICE_CHAR_DES_ID = "00002902-0000-1000-8000-00805f9b34fb";
    /**
     * Allows one glucose reading per arming: it is set on service discovery or a type 0x02 packet
     * and cleared once a value has been returned.
     */
    private boolean isGetResult = false;

    public YiAanGlucoseInfo(Context cxt){
        this(cxt,null);
    }
    public YiAanGlucoseInfo(Context context,MMBluetooth target) {
        super(context,target);
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }

    /**
     * Turns space-separated hex tokens into bytes, keeping the low 8 bits of each token, so "93"
     * becomes 147 and is stored as -109. A token that is not hex throws NumberFormatException.
     */
    public byte[] StringToByteArray(String cmd){
        String[] cmds = cmd.split(" ");
        int size = cmds.length;
        byte[] result = new byte[size];
        for (int i=0;i<size;i++){
            result[i] = (byte) Integer.parseInt(cmds[i],16);
            BleLog.e(TAG,"StringToByteArray　"+i+"  "+result[i]);
        }
        return result;
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback callback) {
        BleLog.e(TAG,"enableNotificationOfCharacteristic ------------- ");
        super.enableNotificationOfCharacteristic(callback,MI_SERVICE_ID,MI_SERVICE_CHAR_ID);
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback callback) {
        // Enables notification on the characteristic and then on its descriptor, and arms
        // isGetResult so the next type 0x06 packet is reported.
        enableNotificationOfCharacteristic(callback);
        enableNotificationOfDescriptor(callback);
        isGetResult = true;
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback callback){
        super.enableNotificationOfDescriptor(callback,MI_SERVICE_ID,MI_SERVICE_CHAR_ID,MI_SERVICE_CHAR_DES_ID);
    }
    @Override
    public String parse(int uuid_prype,String data){
        BleLog.e(TAG,"UUID_TYPE=="+uuid_prype+" 一安血糖仪 数据解析 "+data);
        JSONObject object = new JSONObject();

        // Only uuid type 4 is decoded; any other type returns "{}".
        switch (uuid_prype){
            case 4:
                // The data must hold at least four hex tokens, or reading results[3] throws; type
                // 0x06 also needs thirteen tokens.
                String[] values = data.split(" ");
                int[] results = new int[values.length];
                for (int i=0;i<values.length;i++){
                    results[i] = Integer.parseInt(values[i],16);
                }
                // results[3] 是获取回来的数据命令类型
                int type = results[3];
                BleLog.e(TAG," 一安血糖仪 type ==="+type);
                switch (type){
//                    回复连接指令
                    case 0x2:
                        isGetResult = true;
                        break;
//                    设备准备好了，回复请求数据指令
                    case 0x08:
                        // Replies to the device using the callback held by the base class.
                        writeDataToCharacteristic(mIDeviceCallback,StringToByteArray("A5 1A 03 80 10 93"));
                        break;
                    case 0x04:
                        int v = results[4];
                        try {
                            object.put("deviceType",-1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 0x80:
                        break;
                    case 0x06:
                        if (isGetResult){
                            int a = results[11];
                            int b = results[12];
                            // The value is the big-endian 16-bit number in bytes 11 and 12,
                            // divided by ten: a=0x01 and b=0x2C give (256+44)/10.0 = 30.0.
                            double zhi = (double)(a*256+b)/10.0;
                            BleLog.e(TAG," 一安血糖仪 血糖值 "+zhi);
                            try {
                                 object.put("deviceType",4);
                                 object.put("glucoseValue",zhi);
                                // Clearing the flag makes a repeated 0x06 packet return "{}" until
                                // the flag is armed again.
                                isGetResult = false;
                                return object.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }
                break;
        }
        // Unhandled types, and type 0x06 while the flag is not armed, fall through to here and
        // return "{}". Type 0x04 returns {"deviceType":-1}.
        return object.toString();
    }


    @Override
    public void readDataFromCharacteristic(IDeviceCallback callback) {
        super.readDataFromCharacteristic(callback,MI_SERVICE_ID,MI_SERVICE_CHAR_ID);
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback callback,byte[] data){
        super.writeDataToCharacteristic(callback,MI_SERVICE_ID,MI_SERVICE_CHAR_ID,data);
    }

    /**
     * 读取数据的描述符
     */
    @Override
    public void readDataFromDescriptor(IDeviceCallback callback) {
        super.readDataFromDescriptor(callback,MI_SERVICE_ID,MI_SERVICE_CHAR_ID,MI_SERVICE_CHAR_DES_ID);
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback callback, byte[] data) {
        super.writeDataToDescriptor(callback,MI_SERVICE_ID,MI_SERVICE_CHAR_ID,MI_SERVICE_CHAR_DES_ID,data);
    }

}
