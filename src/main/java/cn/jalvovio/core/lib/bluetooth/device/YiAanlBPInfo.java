/*
 * Drives a blood-pressure monitor over GATT service FFF0 and characteristic FFF6, with the
 * standard 0x2902 client configuration descriptor, through the base-class helpers. After service
 * discovery it enables notifications and writes two fixed commands. parse turns type 0xCC
 * notifications, given as space-separated hex text, into a JSON reading.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import org.json.JSONException;
import org.json.JSONObject;

public class YiAanlBPInfo extends DeviceInfo{

    /** 血压仪  */
    private String deviceName = "FSRKB_BT";
    private String deviceMac;

    private static final String MI_SERVICE_ID = "0000FFF0-0000-1000-8000-00805f9b34fb";
    private static final String MI_SERVICE_CHAR_ID = "0000FFF6-0000-1000-8000-00805f9b34fb";

    private static final String MI_SERVICE_CHAR_DES_ID = "00002902-0000-1000-8000-00805f9b34fb";

    public YiAanlBPInfo(Context cxt){
        this(cxt,null);
    }
    public YiAanlBPInfo(Context context, MMBluetooth target) {
        super(context,target);
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }
    /**
     * Splits on spaces and keeps the low 8 bits of each hex token, so "ce" becomes 206 and is
     * stored as -50; a token that is not hex throws NumberFormatException.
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
        super.enableNotificationOfCharacteristic(callback,MI_SERVICE_ID,MI_SERVICE_CHAR_ID);
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback callback) {
        // Notification is enabled before the two commands are written, so replies on FFF6 arrive
        // through the notify path set up here.
        enableNotificationOfCharacteristic(callback);
        enableNotificationOfDescriptor(callback);
        writeDataToCharacteristic(callback,StringToByteArray("BE B0 01 B0 ce"));
        writeDataToCharacteristic(callback,StringToByteArray("BE B0 01 C0 36"));
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback callback){
        super.enableNotificationOfDescriptor(callback,MI_SERVICE_ID,MI_SERVICE_CHAR_ID,MI_SERVICE_CHAR_DES_ID);
    }
    @Override
    public String parse(int uuid_prype,String data){
        JSONObject object = new JSONObject();

        // Only uuid type 4 is decoded; any other type, or a command byte other than 0xCC, returns
        // "{}".
        switch (uuid_prype){
            case 4:
                BleLog.e(TAG," parse ------ data "+data);
                // The data must hold at least four hex tokens for results[3], and seven for a type
                // 0xCC packet.
                String[] values = data.split(" ");
                int[] results = new int[values.length];
                for (int i=0;i<values.length;i++){
                    results[i] = Integer.parseInt(values[i],16);
                }
                // results[3] 是获取回来的数据命令类型
                int type = results[3];
                switch (type){
//                    血压
                    case 0XCC:
                        int zhi_x = results[4];
                        int zhi_y = results[5];
                        int zhi_z = results[6];
                        try {
                            // A nonzero first value with both others zero yields
                            // {"deviceType":-1}; for bytes 78 00 00 that is the result. Any other
                            // combination, including all zeros, is reported as deviceType 3 with
                            // the three values, so bytes 78 50 48 give gaoya 120, diya 80 and
                            // xinlv 72.
                            if(zhi_x != 0 && zhi_y == 0 &&zhi_z == 0){
                                object.put("deviceType",-1);
                            }else {
                                object.put("deviceType",3);
                                object.put("gaoya",zhi_x);
                                object.put("diya",zhi_y);
                                object.put("xinlv",zhi_z);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
                break;
        }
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
