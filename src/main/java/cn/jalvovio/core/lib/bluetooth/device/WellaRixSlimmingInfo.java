/*
 * Drives a Bluetooth LE body-composition scale through one service, writing commands to one
 * characteristic and receiving notifications on another. After service discovery it subscribes to
 * notifications and, once per instance, sends a fixed unit command and then the user's sex, age
 * and height on a background thread. Each notification reaches parse as space-separated hex byte
 * tokens, and token 6 picks the packet kind. Values build up in the shared jsonObject and bmi
 * fields across calls until a weight reading or a full body-composition set is returned as JSON
 * text. Outgoing frames are eight bytes that start with FLAG and end with the getByte7 checksum.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;
import android.text.TextUtils;

import cn.jalvovio.core.lib.bluetooth.BleManager;
import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance keeps protocol state across notifications, so each connected scale needs its own
 * instance.
 */
public class WellaRixSlimmingInfo extends DeviceInfo {
    /**
     * Service holding both characteristics. Commands are written to ffb1, and ffb2 is the one
     * subscribed for notifications.
     */
    static final public String MI_SERVICE_ID_00_1       = "0000ffb0-0000-1000-8000-00805f9b34fb";
    private static final String MI_SERVICE_CHAR_ID_00_2 = "0000ffb1-0000-1000-8000-00805f9b34fb";
    private static final String MI_SERVICE_CHAR_DES_ID_00_2_2 = "0000ffb2-0000-1000-8000-00805f9b34fb";

    /**
     * Marks the first byte of every outgoing frame. getByte7 computes a checksum only for frames
     * that start with it.
     */
    static final public byte FLAG = (byte) 0xAC;
    static final public byte DEVICE_UNKNOW      = (byte) 0xFF;
    static final public byte SYNC_USER_ID      = (byte) 0xFA;
    static final public byte USER_ID           = (byte) 0x01;
    static final public byte SETTING           = (byte) 0xCC;


    private String deviceName = "wellarix";
    private String unit = "";
    /**
     * Parsed as base 16 to give the user-id byte, so "02" gives 2. parse replaces it with token 0
     * of each long enough packet.
     */
    private String deviceType = "02";//用户ID

    /**
     * Kept between parse calls so a BMI from a CA packet can be reused by later CB packets. It is
     * reset only when a full set is returned.
     */
    private float bmi = 0;
    /**
     * Guards onServicesDiscovered so the setup thread starts at most once per instance.
     */
    boolean isSettingUser = false;
    /**
     * Collects fields from several packets. It is replaced only after a complete body-composition
     * set is returned.
     */
    JSONObject jsonObject = new JSONObject();
    public WellaRixSlimmingInfo(Context _context) {
        // Delegates with a null MMBluetooth.
        this(_context, null);
    }

    public WellaRixSlimmingInfo(Context _context, MMBluetooth bluetooth) {
        super(_context, bluetooth);
        setDeviceName(deviceName);
    }

    // Fixed unit-setting command; the arguments are not used
    private byte[] changeUnit(byte typeByte, int unitIndex) {
        // Example: bytes 2..6 are FA 01 00 00 CC, whose signed sum is -6+1+0+0-52 = -57, and -57 &
        // 0xff = 0xC7. So the hard-coded last byte equals getByte7 of this frame.
        return new byte[]{FLAG, DEVICE_UNKNOW, SYNC_USER_ID, USER_ID, 0, 0, SETTING, (byte) 0xC7};
    }

    // Checksum byte: low byte of the sum of bytes 2..6
    public static byte getByte7(byte[] data) {
        int sum = 0;
        // Bytes are summed as signed values, and the mask keeps the low eight bits. The input
        // needs at least seven bytes. A frame without FLAG gets DEVICE_UNKNOW instead of a
        // checksum.
        if (data[0] == FLAG) {
            for (int index = 2; index < 7; index++) {
                sum += data[index];
            }
            return (byte) (sum & 0xff);
        }
        return DEVICE_UNKNOW;
    }

    public static String getDate() {
        // A new formatter is built per call, using the default locale and time zone, and it yields
        // six digits.
        return new SimpleDateFormat("yyMMdd").format(new Date(System.currentTimeMillis()));
    }

    public static String getTime() {
        return new SimpleDateFormat("HHmmss").format(new Date(System.currentTimeMillis()));
    }

    public static byte[] hexStringToBytes(String hexString) {
        // Null or empty input returns null. Each pair of characters becomes one byte, and a
        // trailing odd character is dropped.
        if (hexString != null && !hexString.equals("")) {
            String upper = hexString.toUpperCase();
            int length = upper.length() / 2;
            char[] hexChars = upper.toCharArray();
            byte[] result = new byte[length];
            for (int index = 0; index < length; index++) {
                int position = index * 2;
                int high = toByte(hexChars[position]) << 4;
                // Example: "ab" is upper-cased to "AB", giving 10 << 4 | 11 = 0xAB.
                result[index] = (byte) (toByte(hexChars[position + 1]) | high);
            }
            return result;
        }
        return null;
    }

    private static byte toByte(char c) {
        // A digit's position in the table is its value. The caller upper-cases first, so
        // lower-case hex maps correctly.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * Frame layout: FLAG, user id, FB, sex code, age, height, SETTING, checksum.
     */
    private void writeUserInfo(byte userId) {
        byte[] data = new byte[8];
        data[0] = FLAG;
        data[1] = userId;
        data[2] = (byte) 0xFB;
        // A sex of 0 is sent as 1, and any other value as 2.
        data[3] = (byte) (personBean.getSex() == 0 ? 1 : 2);
        // Age is cast straight to one byte. For height, Integer.toHexString gives one digit for
        // values below 16. That yields an empty array, so indexing [0] throws, and the caller
        // catches it. Values from 16 to 255 fit exactly in one byte.
        data[4] = (byte) personBean.getAge();
        data[5] = hexStringToBytes(Integer.toHexString(personBean.getHeight()))[0];
        data[6] = SETTING;
        // Must run after bytes 2..6 are filled, because the checksum covers them.
        data[7] = getByte7(data);
        // Sent through the BleManager singleton rather than this class's writeDataToCharacteristic
        // override.
        BleManager.getInstance().writeDataToCharacteristic(data);
    }

    @Override
    public void readDataFromCharacteristic( IDeviceCallback callback) {



    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback callback, byte[] data) {
        // Every write from a callback goes to the ffb1 characteristic in service ffb0.
        super.writeDataToCharacteristic(callback,MI_SERVICE_ID_00_1,MI_SERVICE_CHAR_ID_00_2,data);
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback callback) {

    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback callback, byte[] data) {

    }

    /**
     * These callback-only overloads do nothing. onServicesDiscovered calls the overloads that take
     * explicit UUIDs.
     */
    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback callback) {

    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback callback) {

    }

    @Override
    public void onServicesDiscovered(IDeviceCallback callback) {
        //订阅特征变更通知
        enableNotificationOfCharacteristic(callback,MI_SERVICE_ID_00_1, MI_SERVICE_CHAR_DES_ID_00_2_2);
        //回写描述
        enableNotificationOfDescriptor(callback,MI_SERVICE_ID_00_1, MI_SERVICE_CHAR_ID_00_2, MI_SERVICE_CHAR_DES_ID_00_2_2);
        // The write sequence runs on a new thread because it sleeps between writes and must not
        // block the discovery callback.
        if(!TextUtils.isEmpty(deviceType)&&!isSettingUser) {
            new Thread() {
                public void run() {
                    super.run();
                    // deviceType "02" is parsed to 2 here, but changeUnit ignores it and always
                    // sends the same frame.
                    BleManager.getInstance().writeDataToCharacteristic(changeUnit((byte) Integer.parseInt(deviceType, 16), 0));
                    unit = "kg";
                    try {
                        // The two sleeps leave 400 ms between the unit command and the user-info
                        // frame, so the scale can handle one before the next arrives.
                        sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    try {
                        sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    try {
                        writeUserInfo((byte) Integer.parseInt(deviceType, 16));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
            // Set on the calling thread right after start(), so a repeated discovery callback
            // cannot start a second thread even while the first is still sleeping.
            isSettingUser = true;
        }
    }

    @Override
    public String parse(int characteristicIndex, String logMsg) {
              // Only notifications tagged with index 4 are decoded. Every other index returns
              // null.
              switch (characteristicIndex) {
            case 4:
                try {
                    BleLog.i(TAG,"data=============="+logMsg);
                    String[] dataArray = logMsg.split(" ");
                    // A packet needs at least eight tokens. Each token must be two hex digits so
                    // that concatenating two of them forms one 16-bit value.
                    if(dataArray!=null&&dataArray.length >= 8) {
                        jsonObject.put("deviceType", 7);
                        jsonObject.put("bodyFat", 1);
                        //单位
                        unit="kg";

                        String[] string = dataArray;
                        // Token 0 is read back into deviceType, the value onServicesDiscovered
                        // parses as the user id.
                        deviceType = string[0];
                        if("00".equals(string[1])) {
                        //kg单位
                        }else if("01".equals(string[1])) {
                        //LB单位
                        }else if ("02".equals(string[1])) {
                        //ST单位
                        }else if ("03".equals(string[1])) {
                        //斤单位
                        }else if ("FF".equals(string[1])) {
                        //未知
                        }
                        if("CE".equals(string[6])) {
                        //实时体重
                        jsonObject.put("operationType", "0");
                            // Weight is tokens 2 and 3 as one big-endian value in tenths. For
                            // example, "02" "1C" gives 0x021C = 540, or 54.0. This branch returns
                            // nothing, so the reading only stays in jsonObject.
                            jsonObject.put("weight", "" + Integer.parseInt(string[2] + string[3], 16)/10.0f);

                        jsonObject.put("unit", unit);
                            BleLog.e(TAG,null);
                    }else if ("CA".equals(string[6])) {
                        //数据1
                            BleLog.e(TAG,null);
                        jsonObject.put("operationType", "1");
                        // CA carries the settled weight and is returned at once without clearing
                        // jsonObject, so its weight and bmi carry into the CB packets that follow.
                        float weight = Integer.parseInt(string[2] + string[3], 16) / 10.0f;
                        jsonObject.put("weight", "" + weight);

                        if(weight!=0)
                            bmi = (float) (weight / ((float) personBean.getHeight() / 100.0 * ((float) personBean.getHeight() / 100.0)));

                        jsonObject.put("unit", unit);
                            jsonObject.put("bmi", bmi);
                            BleLog.e(TAG,"put_bmi===  "+bmi);
                        if(jsonObject!=null&&jsonObject.has("operationType")){
                            return jsonObject.toString();
                        }
                    }else if ("CB".equals(string[6])) {
                            //数据2
                            BleLog.e(TAG,"operationType 1 "+logMsg);
                            // CB packets with FE in token 2 carry one body-composition field each.
                            // Token 3 selects the field, and tokens 4 and 5 hold the value.
                            if("FE".equals(string[2])) {
                                BleLog.e(TAG,"operationType 2 "+logMsg);
                                jsonObject.put("operationType", "2");
                            if("00".equals(string[3])) {
                                BleLog.e(TAG,"operationType  00");
                            jsonObject.put("weight", "" + Integer.parseInt(string[4] + string[5], 16)/10.00f);
                                // bmi is a field, so a value set by an earlier CA packet of the
                                // same weighing is kept and not recomputed here.
                                if(bmi==0){
                                    //bmi = 体重/身高/身高（米）
                                    bmi =(float)(Integer.parseInt(string[4] + string[5], 16) / 10.0f/((float)personBean.getHeight()/100.0*((float)personBean.getHeight()/100.0)));
                                }
                                    jsonObject.put("bmi", bmi);
                                    BleLog.e(TAG,"weight ===== "+(Integer.parseInt(string[4] + string[5], 16) / 10.00f)+"  personBean.getHeight() ===== "+personBean.getHeight()+"   bmi ===== "+(float)((Integer.parseInt(string[4] + string[5], 16) / 10.00f)/((float)personBean.getHeight()/100.0*((float)personBean.getHeight()/100.0))));
                            }else if("05".equals(string[3])) {
                                BleLog.e(TAG,"operationType  05     :  "+logMsg);
                                // The raw value is a percentage in tenths, converted to mass using
                                // the stored weight. For example, 0x01C2 = 450 gives 45.0%, and
                                // 45.0 / 100 * 54.0 = 24.3. With no weight stored yet, optDouble
                                // falls back to 0 and muscle becomes 0.
                                jsonObject.put("muscle", "" + Integer.parseInt(string[4] + string[5], 16) /10.0f/100*jsonObject.optDouble("weight",0.00));
                            }else if("06".equals(string[3])) {
                                BleLog.e(TAG,"operationType  06     :  "+logMsg);
                                // BMR is kept as the raw integer, with no scaling.
                                jsonObject.put("bmr", "" + Integer.parseInt(string[4] + string[5], 16));
                            }else if("07".equals(string[3])) {
                                BleLog.e(TAG,"operationType  07     :  "+logMsg);
                                jsonObject.put("bone", "" + Integer.parseInt(string[4] + string[5], 16)/10.0f);
                                if(bmi==0){
                                    // Uses whatever weight an earlier CA or 00 packet stored in
                                    // jsonObject.
                                    bmi =(float) (jsonObject.optDouble("weight")/((float)personBean.getHeight()/100.0*((float)personBean.getHeight()/100.0)));
                                }
                                jsonObject.put("bmi", bmi);
                                BleLog.e(TAG,"put:bmi===  "+bmi);
                            }else if("08".equals(string[3])) {
                                BleLog.e(TAG,"operationType  08     :  "+logMsg);
                                jsonObject.put("water", "" + Integer.parseInt(string[4] + string[5], 16)/10.0f);
                            }else if("02".equals(string[3])) {
                                BleLog.e(TAG,"operationType  08     :  "+logMsg);
                                float inFat = Integer.parseInt(string[4] + string[5], 16) / 10.0f;
                                BleLog.e(TAG,"infat:===  "+inFat);
                                jsonObject.put("inFat", "" + inFat);
                            }
                            }
                        // The body-composition object is returned only once water, bone, bmr,
                        // muscle and inFat have all arrived. jsonObject is a field, so values from
                        // earlier packets carry over between calls until the full set is returned.
                        if(jsonObject!=null&&jsonObject.has("operationType")&&jsonObject.has("water")&&jsonObject.has("bone")&&jsonObject.has("bmr")&&jsonObject.has("muscle")&&jsonObject.has("inFat")){
                            String result = jsonObject.toString();
                            // A fresh object and a zero bmi make the next weighing start empty, so
                            // fields from this weighing cannot leak into it.
                            jsonObject = new JSONObject();
                            bmi = 0;
                            return result;
                        }
                    }else if ("CC".equals(string[6])) {
                        // CC is a settings reply. When token 3 is 06, token 4 gives the unit code.
                        if("06".equals(string[3])) {
                            if("00".equals(string[4])) {
                                unit = "kg";
                            }else if("01".equals(string[4])) {
                                unit = "LB";
                            }else if ("02".equals(string[4])) {
                                unit = "ST";
                            }else if ("03".equals(string[4])) {
                                unit = "斤";
                            }
                            BleLog.e("单位", " "+unit+" "+string[4]);
                        }
                    }else if ("C9".equals(string[6])) {

                    }else if ("C8".equals(string[6])) {

                    }else if ("C7".equals(string[6])) {

                    }else if ("C6".equals(string[6])) {

                    }
                        // Runs after every packet of eight or more tokens, so unit is "kg"
                        // whenever the next packet is handled.
                        unit = "kg";
                    }
                } catch (JSONException e) {
                    // JSON errors are only logged, and the method then returns null.
                    BleLog.e(TAG, e.toString());
                }
                break;

        }
        // Reached for any other index, for short packets, and for any packet that did not return
        // from its branch.
        return null;
    }
}
