/*
 * Drives a body-composition scale over BLE. After service discovery it enables notifications on
 * two services and, once per instance, sends a fixed series of 8-byte settings frames (unit, user,
 * user info, date, time) on a background thread. Each frame starts with FLAG, carries the user id
 * taken from deviceType, has SETTING at index 6 and a checksum from getByte7 at index 7. Incoming
 * packets reach parse as space-separated hex tokens: the first token updates deviceType for later
 * frames, and readings build up in the shared jsonObject across packets until a complete set can
 * be returned as JSON.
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

public class IcomonInfo extends DeviceInfo {

    private String deviceName = "icomon";
    private String deviceName1 = "SWAN";
    private String deviceMac ="";

    public IcomonInfo(Context context) {
        this(context, null);
    }

    public IcomonInfo(Context context, MMBluetooth bluethooth) {
        super(context, bluethooth);
        setDeviceName(deviceName);
        setDeviceName(deviceName1);
    }

    /**
     * Service ffb0: command frames are written to ffb1 (see writeDataToCharacteristic), and
     * notifications are enabled on ffb2 with both of its descriptors.
     */
    private static final String MI_SERVICE_ID_B0 = "0000ffb0-0000-1000-8000-00805f9b34fb";
    private static final String MI_SERVICE_CHAR_ID_B0_1 = "0000ffb1-0000-1000-8000-00805f9b34fb";
    private static final String MI_SERVICE_CHAR_ID_B0_2 = "0000ffb2-0000-1000-8000-00805f9b34fb";
    private static final String MI_SERVICE_CHAR_ID_B0_3 = "0000ffb3-0000-1000-8000-00805f9b34fb";
    private static final String MI_SERVICE_CHAR_DES_ID_B0_2_1 = "00002901-0000-1000-8000-00805f9b34fb";
    private static final String MI_SERVICE_CHAR_DES_ID_B0_2_2 = "00002902-0000-1000-8000-00805f9b34fb";

    /**
     * Second service; notifications are enabled on its D002 characteristic in
     * onServicesDiscovered.
     */
    public static final String MI_SERVICE_ID_00_1 = "D618D000-6000-1000-8000-000000000000";
    private static final String MI_SERVICE_CHAR_ID_00_1 = "D618D001-6000-1000-8000-000000000000";
    private static final String MI_SERVICE_CHAR_ID_00_2 = "D618D002-6000-1000-8000-000000000000";
    private static final String MI_SERVICE_CHAR_DES_ID_00_2_2 = "00002902-0000-1000-8000-00805f9b34fb";

    @Override
    public void onServicesDiscovered(IDeviceCallback iDeviceCallback) {
        // Notifications on both services are enabled before any settings frame is sent.
        BleLog.e(TAG, "onServicesDiscovered ");
        //开启特征值对应的特征
        enableNotificationOfCharacteristic(iDeviceCallback, MI_SERVICE_ID_B0, MI_SERVICE_CHAR_ID_B0_2);
        //设置特征值对应的描述
        enableNotificationOfDescriptor(iDeviceCallback, MI_SERVICE_ID_B0, MI_SERVICE_CHAR_ID_B0_2, MI_SERVICE_CHAR_DES_ID_B0_2_1);
        enableNotificationOfDescriptor(iDeviceCallback, MI_SERVICE_ID_B0, MI_SERVICE_CHAR_ID_B0_2, MI_SERVICE_CHAR_DES_ID_B0_2_2);

        enableNotificationOfCharacteristic(iDeviceCallback, MI_SERVICE_ID_00_1, MI_SERVICE_CHAR_ID_00_2);
        enableNotificationOfDescriptor(iDeviceCallback, MI_SERVICE_ID_00_1, MI_SERVICE_CHAR_ID_00_2, MI_SERVICE_CHAR_DES_ID_00_2_2);

        // Runs once per instance, because isSettingUser is set right after the thread starts;
        // deviceType defaults to "02", so the block runs on the first discovery.
        if (!TextUtils.isEmpty(deviceType) && !isSettingUser) {
            //设置用户信息
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // Unit 0 selects kg. deviceType is parsed as hex, so "02" becomes user id
                    // 0x02; a non-hex deviceType throws NumberFormatException here and ends the
                    // thread before any frame is sent.
                    BleManager.getInstance().writeDataToCharacteristic(changeUnit((byte) Integer.parseInt(deviceType, 16), 0));
                    unit = "kg";
                    try {
                        sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    writeUser((byte) Integer.parseInt(deviceType, 16));
                    try {
                        sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    try {
                        // Wrapped on its own so that a failure while building the user-info frame,
                        // such as a height under 16 whose hex string yields an empty array, still
                        // lets the date and time frames go out.
                        writeUserInfo((byte) Integer.parseInt(deviceType, 16));//性别 年龄 身高
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        sleep(200);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    writeDate((byte) Integer.parseInt(deviceType, 16));
                    try {
                        sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    writeTime((byte) Integer.parseInt(deviceType, 16));

                }


            }.start();
            // Set on the calling thread straight after start, before the frames are written.
            isSettingUser = true;
        }
    }

    /**
     * Left empty; onServicesDiscovered calls the variants that take UUIDs directly.
     */
    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback iDeviceCallback) {

    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback iDeviceCallback) {

    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback iDeviceCallback, byte[] data) {
        // Every command frame is written to characteristic ffb1 of service ffb0.
        super.writeDataToCharacteristic(iDeviceCallback, MI_SERVICE_ID_B0, MI_SERVICE_CHAR_ID_B0_1, data);
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback iDeviceCallback) {

    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback iDeviceCallback, byte[] data) {

    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback iDeviceCallback) {

    }

    /**
     * User id placed at index 1 of each frame, kept as a two-digit hex string; parse overwrites it
     * with token 0 of each type-4 packet.
     */
    String deviceType = "02";

    /**
     * Start-of-frame byte; getByte7 computes a checksum only when data[0] equals it.
     */
    public final static byte FLAG = (byte) 0xAC;
    public final static byte USER_ID = (byte) 0x01;//用户id
    public final static byte SYNC_USER_ID = (byte) 0xfa;//同步用户
    /**
     * End marker at index 6 of every outgoing frame.
     */
    public final static byte SETTING = (byte) 0xCC;
    /**
     * Returned by getByte7 when the frame does not start with FLAG.
     */
    public final static byte DEVICE_UNKNOW = (byte) 0xFF;//未知设备

    /**
     * @param iUserId 用户id
     * @param unit    单位
     * @return 切换单位指令
     */
    private byte[] changeUnit(byte iUserId, int unit) {
        // Example with user 0x02 and unit 0: AC 02 FE 06 00 00 CC, checksum (0xFE + 0x06 + 0x00 +
        // 0x00 + 0xCC) & 0xFF = 0x1D0 & 0xFF = 0xD0.
        byte[] data = new byte[8];
        data[0] = FLAG;//消息开始
        data[1] = iUserId;//用户 ID
        data[2] = (byte) 0xfe;//FE 命令码 切换单位
        data[3] = (byte) 0x06;//长度 TL
        byte b = changeUnitCmd(unit);
        // changeUnitCmd returns (byte) -1 for units outside 0–3; data[4] then keeps Java's default
        // 0, the kg code.
        if (b != -1)
            data[4] = b;//命令数据 切换单位：00 千克方式、01 英镑(lb)方式、02 斯通(st)方式、03 斤方式
        data[5] = 0x00;
        data[6] = SETTING;//结束
        data[7] = getByte7(data);
        return data;
    }

    /**
     * @param unit
     * @return 切换单位
     */
    public static byte changeUnitCmd(int unit) {
        // Units 0–3 map to the same byte value; any other unit leaves -1, which the cast turns
        // into 0xFF.
        int cmd = -1;
        switch (unit) {
            case 0:
                cmd = 0x00;//kg
                break;
            case 1:
                cmd = 0x01;//LB
                break;
            case 2:
                cmd = 0x02;//ST
                break;
            case 3:

                cmd = 0x03;//斤
                break;
        }
        return (byte) cmd;
    }
    public  static String getDate() {
        String str = "yyMMdd";
        // Two-digit year, month and day in the default time zone, which writeDate slices by
        // position.
        SimpleDateFormat sdf = new SimpleDateFormat(str);
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    public  static String getTime() {
        String str = "HHmmss";
        // Two-digit 24-hour hour, minute and second, which writeTime slices by position.
        SimpleDateFormat sdf = new SimpleDateFormat(str);
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    // 将指定字符串src，以每两个字符分割转换为16进制形式
// 如："2B44EFD9" --> byte[]{0x2B, 0x44, 0xEF, 0xD9}
    public  static byte[] hexStringToBytes(String src) {
        // Null or empty input returns null, not an empty array.
        byte[] ret = null;
        if (src == null || src.equals("")) {
            return ret;
        }
        src = src.toUpperCase();
        // An odd length drops the last character, so a one-character string gives an empty array.
        int len = src.length() / 2;
        char[] chs = src.toCharArray();
        byte[] b = new byte[len];
        byte high = 0;
        byte low = 0;
        for (int i = 0; i < len; i++) {
            // Each pair gives the high nibble and then the low nibble, e.g. "1e" becomes "1E" and
            // then 0x1E (30).
            high = (byte) (toByte(chs[2 * i]) << 4);
            low = toByte(chs[2 * i + 1]);
            b[i] = (byte) (high | low);
        }
        return b;
    }

    private static byte toByte(char c) {

        // Input is upper-cased first, so lower-case hex digits match; any other character gives -1
        // (0xFF), which fills that nibble's bits and, as the low nibble, makes the whole byte
        // 0xFF.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    private void writeDate(byte userId) {
        String time = getDate();
        // Fields are parsed as decimal and sent as raw values, so day 25 goes out as 0x19.
        int year = Integer.valueOf(time.substring(0, 2));
        int month = Integer.valueOf(time.substring(2, 4));
        int day = Integer.valueOf(time.substring(4, 6));
        byte[] data = new byte[8];
        data[0] = FLAG;
        data[1] = userId;
        // 0xFD is the date command; no length byte is sent, and the three values fill indices 3–5.
        data[2] = (byte) 0xFD;
        data[3] = (byte) year;
        data[4] = (byte) month;
        data[5] = (byte) day;
        data[6] = SETTING;
        data[7] = getByte7(data);
        BleManager.getInstance().writeDataToCharacteristic(data);
    }
    private void writeTime(byte userId) {
        String time = getTime();
        int hour = Integer.valueOf(time.substring(0, 2));
        int minute = Integer.valueOf(time.substring(2, 4));
        int second = Integer.valueOf(time.substring(4, 6));
        byte[] data = new byte[8];
        data[0] = FLAG;
        data[1] = userId;
        // 0xFC is the time command, with the hour in 0–23 from the HH pattern.
        data[2] = (byte) 0xFC;
        data[3] = (byte) hour;
        data[4] = (byte) minute;
        data[5] = (byte) second;
        data[6] = SETTING;
        data[7] = getByte7(data);
        BleManager.getInstance().writeDataToCharacteristic(data);
    }

    /**
     * 写用户
     *
     * @param userId
     */
    private void writeUser(byte userId) {
        // Index 4 is never assigned and stays 0, so the frame is AC id FA 01 00 00 CC followed by
        // the checksum.
        byte[] data = new byte[8];
        data[0] = FLAG;//消息开始
        data[1] = userId;//用户 ID
        data[2] = SYNC_USER_ID;//FA 同步用户 数据
        data[3] = (byte) 0x01;//01长度 TL
        data[5] = 0x00;
        data[6] = SETTING;//结束
        data[7] = getByte7(data);
        BleManager.getInstance().writeDataToCharacteristic(data);
    }

    /**
     * 写入用户的基本信息：性别、年龄、身高
     *
     * @param iUserId
     */
    private void writeUserInfo(byte iUserId) {
        byte[] data = new byte[8];
        data[0] = FLAG;
        data[1] = iUserId;//用户 ID
        data[2] = (byte) 0xfb;//FB 命令码 写入用户的基本信息
        // Sex is cast straight to a byte.
        data[3] = (byte) personBean.getSex();
        // Age goes through a two-digit hex string and back, so the byte equals the age: 30 -> "1e"
        // -> 0x1E. Ages of 256 or more give three digits, and only the first two are used.
        data[4] = hexStringToBytes(String.format("%02x", personBean.getAge()))[0];//年龄
        // Height has no padding: 170 -> "aa" -> 0xAA. A height under 16 gives one digit and an
        // empty array, so [0] throws; a height of 256 or more keeps only its first two hex digits.
        data[5] = hexStringToBytes(Integer.toHexString(personBean.getHeight()))[0];//身高
        data[6] = SETTING;
        data[7] = getByte7(data);
        BleManager.getInstance().writeDataToCharacteristic(data);
    }

    /**
     * Sums indices 2 to 6 as signed bytes and keeps the low 8 bits; signed and unsigned sums agree
     * modulo 256. FLAG and the user id are not included, and the array needs at least 7 elements.
     */
    public static byte getByte7(byte[] data) {
        byte datBtye = DEVICE_UNKNOW;
        if (data[0] == FLAG) {
            int sum = 0;
            for (int i = 2; i < 7; i++) {
                sum += data[i];
            }
            datBtye = (byte) (sum & 0xFF);
        }
        return datBtye;
    }

    /**
     * Guards onServicesDiscovered so the settings series is started once per instance.
     */
    boolean isSettingUser = false;

    /**
     * Reported alongside weights; reset to kg after every type-4 packet that does not return
     * early.
     */
    private String unit = "";

    /**
     * Shared across parse calls so that readings from separate packets accumulate; weight, bmi and
     * operationType stay in it between measurements.
     */
    JSONObject jsonObject = new JSONObject();

    @Override
    public String parse(int type, String value) {

        switch (type) {
            case 4:
                // 分类解析
                try {
                    // Needs at least eight tokens: token 0 is the user id, token 6 the packet
                    // kind, and tokens 2–5 the payload.
                    String[] usersToParse = value.split(" ");
                    if (usersToParse == null || usersToParse.length < 8)
                        break;

                    jsonObject.put("deviceType", 7);
                    jsonObject.put("bodyFat", 1);
                    unit = "kg";

                    // Stored for later settings frames, since onServicesDiscovered reads
                    // deviceType.
                    deviceType = usersToParse[0];
                    String individualForm = usersToParse[1];
                    String weightDecimal = usersToParse[2];
                    String decimal = usersToParse[3];
                    String weightUnder = usersToParse[4];
                    String weightHigh = usersToParse[5];
                    String totalGift = usersToParse[6];
                    String temp = usersToParse[7];
                    if ("00".equals(individualForm) || "01".equals(individualForm) || "02".equals(individualForm) || "03".equals(individualForm)){
                    } else if ("FF".equals(individualForm)) {

                    }
                    // CE gives a live weight from tokens 2 and 3 read as one hex number divided by
                    // 10, e.g. 02 58 -> 600 -> 60.0. It is recorded with operationType 0 but not
                    // returned.
                    if ("CE".equals(totalGift)) {
                        jsonObject.put("operationType", "0");
                        jsonObject.put("weight", "" + Integer.parseInt(weightDecimal + decimal, 16)/10f );
                        jsonObject.put("unit",  unit);
                        BleLog.e(TAG, null);

                    }else if ("CA".equals(totalGift)){
                        // CA gives the final weight using the CE formula; it is returned at once
                        // with operationType 1, together with any other keys still in jsonObject.
                        BleLog.e(TAG, null);
                        jsonObject.put("operationType", "1");
                        jsonObject.put("weight", "" + Integer.parseInt(weightDecimal + decimal, 16)/10f );
                        jsonObject.put("unit", unit);

                        if (jsonObject != null && jsonObject.has("operationType")) {
                            return jsonObject.toString();
                        }

                    }else if ("CB".equals(totalGift)) {//阻抗相关信息
                        BleLog.e(TAG,"operationType 1 " + value);
                        // Only frames whose token 2 is FE carry a body metric; token 3 selects
                        // which one, and tokens 4 and 5 form the raw hex value.
                        if ("FE".equals(weightDecimal)){
                            BleLog.e(TAG,"operationType 2 " + value);
                            jsonObject.put("operationType", "2");
                            if ("00".equals(decimal)) {
                                BleLog.e(TAG,"operationType  00");
                                // Example: tokens 02 58 give 60.0 kg, and with a height of 170 cm
                                // the BMI is 60.0 / (1.7 × 1.7) ≈ 20.76.
                                float weight = Integer.parseInt(weightUnder+weightHigh,16) / 10f;
                                jsonObject.put("weight",""+weight);
                                jsonObject.put("bmi", (float) (weight / ((float) personBean.getHeight() / 100.0 * ((float) personBean.getHeight() / 100.0))));
                                BleLog.e(TAG,"weight ===== " + weight + "  personBean.getHeight() ===== " + personBean.getHeight() + "   bmi ===== " + (float) (weight / ((float) personBean.getHeight() / 100.0 * ((float) personBean.getHeight() / 100.0))));

                            }else if ("05".equals(decimal)){
                                BleLog.e(TAG,"operationType  05     :  " + value);
                                // Raw value divided by 10 is a percentage of the stored weight,
                                // read back with optDouble (0.0 if absent): 0x01C2 = 450 -> 45.0%
                                // of 60.0 = 27.0.
                                jsonObject.put("muscle", ""+Integer.parseInt(weightUnder+weightHigh,16) / 10f / 100f * jsonObject.optDouble("weight",0.0) );
                            }else if ("06".equals(decimal)){
                                BleLog.e(TAG,"operationType  06     :  " + value);
                                // Used as the raw integer, with no scaling.
                                jsonObject.put("bmr", ""+Integer.parseInt(weightUnder+weightHigh,16));
                            }else if ("07".equals(decimal)){
                                BleLog.e(TAG,"operationType  07     :  " + value);
                                jsonObject.put("bone", ""+Integer.parseInt(weightUnder+weightHigh,16) / 10f);
                            }else if ("08".equals(decimal)){
                                BleLog.e(TAG,"operationType  08     :  " + value);
                                jsonObject.put("water", ""+Integer.parseInt(weightUnder+weightHigh,16) / 10f);
                            }else if ("02".equals(decimal)){
                                BleLog.e(TAG,"operationType  08     :  " + value);
                                // Divided by 10, like bone and water.
                                float infat = Integer.parseInt(weightUnder+weightHigh,16) / 10f;
                                BleLog.e(TAG,"infat:===  " + infat);
                                jsonObject.put("inFat", infat+"");
                            }
                        }
                        // JSON is returned only once water, bone, bmr, muscle and inFat have all
                        // been collected, possibly across several packets. These keys are cleared
                        // once a complete set is returned, so the next measurement starts afresh.
                        if (jsonObject != null && jsonObject.has("operationType") && jsonObject.has("water") && jsonObject.has("bone") && jsonObject.has("bmr") && jsonObject.has("muscle") && jsonObject.has("inFat")) {
                            String result = jsonObject.toString();
                            jsonObject.remove("water");
                            jsonObject.remove("bone");
                            jsonObject.remove("bmr");
                            jsonObject.remove("muscle");
                            jsonObject.remove("inFat");
                            return result;
                        }

                    }else if ("CC".equals(totalGift)) {//单位信息
                        // CC is a unit packet when token 3 is 06; token 4 selects the unit using
                        // the codes of changeUnitCmd.
                        if ("06".equals(decimal)){
                            if ("00".equals(weightUnder)) {
                                unit = "kg";
                            }else if ("01".equals(weightUnder)){
                                unit = "LB";
                            }else if ("02".equals(weightUnder)){
                                unit = "ST";
                            }else if ("03".equals(weightUnder)){
                                unit = "斤";
                            }
                            BleLog.e("单位"," "+unit+" "+weightUnder);
                        }
                    }  else if ("C9".equals(totalGift)) {
                    } else if ("C8".equals(totalGift)) {
                    } else if ("C7".equals(totalGift)) {
                    } else if ("C6".equals(totalGift)) {
                    }
                    // Reached after any branch that did not return, CC included, so each later
                    // packet starts with unit kg.
                    unit = "kg";
                } catch (JSONException e) {
                    // A JSONException is logged and parse returns null; a NumberFormatException
                    // from a non-hex token is not caught here.
                    BleLog.e(TAG, e.toString());
                }
                break;
            default:
                break;
        }

        return null;
    }

}
