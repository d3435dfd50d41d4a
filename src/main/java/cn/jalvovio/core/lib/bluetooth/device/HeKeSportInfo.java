/*
 * Drives a band over Bluetooth LE and turns its replies into JSON. When services are discovered,
 * it turns on notifications for the sync and bind characteristics. A background thread then writes
 * three kinds of 20-byte request in a fixed order, 3 seconds apart: the user profile, the day's
 * activity request, and one sleep request per hour. Replies come back through parse. parse reads
 * the step totals straight away, but it only reports sleep once every hour that readSleepdDatas
 * asked for has answered. The two int arrays are shared state between that request loop and parse.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;
import android.text.format.Time;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 和科富客的连接
 */

public class HeKeSportInfo extends DeviceInfo {

    int[] sleepValue;//每小时睡眠记录 1 深睡  2 浅睡  3 其他
    int [] sleepValueMark;//0 未请求  1 已请求未返回  2 已返回
    private String deviceMac = "";
    private String deviceName = "BCD";


    /**
     * 蓝牙操作类
     *
     * @param context
     * @param bluetooth 蓝牙实例
     */
    public HeKeSportInfo(Context context, MMBluetooth bluetooth) {
        // The fixed name "BCD" is registered with the base class for both constructors.
        super(context, bluetooth);
        setDeviceName(deviceName);

    }


    /**
     * 蓝牙操作类
     *
     * @param context
     */
    public HeKeSportInfo(Context context) {
        this(context, null);
        setDeviceName(deviceName);

    }

    @Override
    public void onServicesDiscovered(final IDeviceCallback mIDeviceCallback) {

        // Notifications are enabled before any write, so the replies to the writes below reach the
        // callback; 2902 is the standard Client Characteristic Configuration descriptor.
        enableNotificationOfCharacteristic(mIDeviceCallback, HEKE_SERVICE_ID, HEKE_SYN_CHAR_ID);//监听同步通道的回调
        enableNotificationOfDescriptor(mIDeviceCallback, HEKE_SERVICE_ID, HEKE_SYN_CHAR_ID, HEKE_SYN_DES_ID);
        enableNotificationOfDescriptor(mIDeviceCallback, HEKE_SERVICE_ID, HEKE_SYN_CHAR_ID, HEKE_SYN_DES_ID2);
        enableNotificationOfCharacteristic(mIDeviceCallback, HEKE_SERVICE_ID, HEKE_BIND_CHAR_ID); //监听绑定的回调
        // The steps run on their own thread so the 3-second pauses do not block the caller; each
        // pause gives the band time to answer before the next command.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    sleep(3000);
                } catch (InterruptedException e) {
                    // An interrupted pause is only logged, and the sequence carries on with the
                    // next write.
                    e.printStackTrace();
                }
                writeDataToCharacteristic(mIDeviceCallback, HEKE_SERVICE_ID, HEKE_BIND_CHAR_ID, saveUserData());//保存用户信息
                try {
                    sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                writeDataToCharacteristic(mIDeviceCallback, HEKE_SERVICE_ID, HEKE_SYN_CHAR_ID, readDayData());//读取当天数据
                try {
                    sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                readSleepdDatas(mIDeviceCallback);
            }
        }.start();

    }



    /**
     * 保存用户数据
     *
     * @return
     */
    public byte[] saveUserData() {
        Time time = new Time();
        time.setToNow();
        int hour = time.hour;
        // Each frame is 20 bytes: a header byte, a command byte, a payload, and a checksum in byte
        // 19; unset bytes stay 0.
        byte[] values = new byte[20];
        values[0] = -86;
        values[1] = 0;
        values[2] = (byte) (time.year - 2000);
        // Time.month counts from 0, so one is added to send 1 to 12; the year is sent as its
        // offset from 2000 so that it fits in a byte.
        values[3] = (byte) (time.month + 1);
        values[4] = (byte) time.monthDay;
        values[5] = (byte) time.hour;
        values[6] = (byte) time.minute;
        // Casting height and weight to byte keeps only their low 8 bits, so a value above 127 is
        // sent as the same bits in a negative byte.
        values[7] = (byte) personBean.getHeight();
        values[8] = (byte) personBean.getWeight();
        values[9] = 80;
        values[18] = (byte) -124;
        byte add = 0;
        // The checksum is the sum of bytes 0 to 18, held in a byte, so it wraps modulo 256 as it
        // goes.
        for (int i = 0; i < 19; i++) {
            add += values[i];
        }
        // Integer.parseInt("256", 16) is 598, and a byte sum lies in -128..127, so the modulo
        // leaves it unchanged; byte 19 ends up as the low 8 bits of the sum.
        values[19] = (byte) (add % Integer.parseInt("256", 16));

        BleLog.e(TAG, " add  " + add);
        BleLog.e(TAG, " values[19]  " + add % Integer.parseInt("256", 16));
        BleLog.e(TAG, "readDayData " + Arrays.toString(values));
        return values;
    }

    /**
     * 读取运动数据
     * @return
     */
    public byte[] readDayData() {
        Time time = new Time();
        time.setToNow();
        int hour = time.hour;
        // The day-data request has only the two header bytes set plus the checksum; the band
        // answers with a frame whose byte 18 is 04, which parse reads as steps.
        byte[] values = new byte[20];
        values[0] = -86;
        values[1] = -79;
        byte add = 0;
        for (int i = 0; i < 19; i++) {
            add += values[i];
        }
        values[19] = (byte) (add % Integer.parseInt("256", 16));

        BleLog.e(TAG, " add  " + add);
        BleLog.e(TAG, " values[19]  " + add % Integer.parseInt("256", 16));
        BleLog.e(TAG, "readDayData " + Arrays.toString(values));
        return values;
    }

    /**
     * 请求睡眠数据
     * @param i
     * @return
     */
    public byte[] readSleepData(int i) {
        byte[] values = new byte[20];
        values[0] = (byte) 170;
        values[1] = (byte) 161;
        // The hour index goes in byte 2; the band's reply carries it back in its byte 1, and parse
        // uses that as the array slot.
        values[2] = (byte) i;
        byte add = 0;
        for (int j = 0; j < 19; j++) {
            add += values[j];
        }
        values[19] = (byte) (add % Integer.parseInt("256", 16));
        BleLog.e(TAG, "读取睡眠数据 " + Arrays.toString(values));


        return values;
    }

    /**
     * 根据时间 逐小时请求睡眠数据
     */
    public void readSleepdDatas(IDeviceCallback mIDeviceCallback) {
        Time time = new Time();
        time.setToNow();
        int hour = time.hour;
        // The window runs from 7 hours before the next hour to 2 hours after it. At 10:xx,
        // startHour is 4 and endHour is 13, so hours 4 to 12 are asked for; at 03:xx, startHour is
        // clamped to 0 and endHour is 6.
        int startHour = 0;
        if (hour + 1 < 7) {
            startHour = 0;
        } else {
            startHour = hour + 1 - 7;
        }

        int endHour = hour + 1 + 2;
        // The arrays are sized to endHour so that an hour can be used directly as the index; slots
        // below startHour stay 0 and are never waited on.
        sleepValue = new int[endHour];
        sleepValueMark = new int[endHour];
        BleLog.e(TAG, "读取用户数据 " + startHour + " startHour " + endHour);
        // Every hour is marked pending before the first request goes out, so a quick first reply
        // cannot make parse treat the set as complete.
        for (int i = startHour; i < endHour; i++) {

            sleepValueMark[i] = 1;
        }
        for (int i = startHour; i < endHour; i++) {
            BleLog.e(TAG, "读取用户数据 " + startHour + " startHour " + endHour +
                    " i " + i);
            sleepValueMark[i] = 1;
            writeDataToCharacteristic(mIDeviceCallback, HEKE_SERVICE_ID, HEKE_SYN_CHAR_ID, readSleepData(i));
            try {
                // The requests are paced 3 seconds apart, so the 9 requests made at 10:xx take
                // about 27 seconds.
                Thread.sleep(3000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }
    }


    @Override
    public String parse(final int uuid_type, String data) {
        BleLog.e(TAG, "数据返回 "+data +" UUID_TYPE  "+uuid_type);

        JSONObject json = new JSONObject();
        BleLog.e(TAG, "数据返回 "+data);
        // data is expected as space-separated hex bytes; byte 18 tells which kind of frame it is,
        // 04 for activity and 03 for sleep.
        String[] split = data.split(" ");
        if (split.length >= 20 && split [18].equals("04")) {
            try { 
                // Each value is two bytes, low byte first. For example, split[1] "10" and split[2]
                // "27" give 0x27*256 + 0x10 = 10000 steps.
                String step = ""+(Integer.parseInt(split[2], 16) * 256 + Integer.parseInt(split[1], 16));
                String dist = ""+(Integer.parseInt(split[4], 16) * 256 + Integer.parseInt(split[3], 16));
                String calorie = ""+(Integer.parseInt(split[6], 16) * 256 + Integer.parseInt(split[5], 16));
                json.put("deviceType", 1);
                json.put("step", ""+Integer.parseInt(step));
                json.put("calorie", ""+Integer.parseInt(calorie));
                json.put("dist", ""+Integer.parseInt(dist));
                BleLog.e(TAG, json.toString());
                return json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }else if (split.length >= 20 && split [18].equals("03")) {
          //睡眠数据
            BleLog.e(TAG, "返回睡眠数据");
            try {
                // In a sleep reply, byte 1 is the hour index from readSleepData and byte 6 is a
                // motion value from 0 to 255.
                int sleepValues = Integer.parseInt(split[6], 16);
                int sleepTime = Integer.parseInt(split[1], 16);
                BleLog.e(TAG, "返回睡眠数据 motion "+sleepValues+" time "+sleepTime);
                // A reply is recorded only when the arrays exist and its hour lies inside them;
                // other replies change nothing but still run the completeness check.
                if (sleepValueMark!=null&&sleepValueMark.length > 0 &&
                        sleepValue != null&&sleepValue.length > 0&&sleepValueMark.length>sleepTime) {
                    sleepValueMark[sleepTime] = 2;
                    // Motion below 10 counts as deep sleep, 10 to 254 as light sleep, and 255 as
                    // other. For example, motion 0x05 gives 1 and motion 0x40 gives 2.
                    if (sleepValues < 10) {
                        sleepValue[sleepTime] = 1;
                    } else if (sleepValues >= 10 &&sleepValues < 255) {
                        sleepValue[sleepTime] = 2;
                    } else {
                        sleepValue[sleepTime] = 3;
                    }
                }
                // The slots are counted in order, but the first slot still marked 1 (pending)
                // makes parse return null, so the JSON is built only after every requested hour
                // has answered.
                int deepSleep = 0;
                int lightSleep = 0;
                for (int i = 0; i < sleepValueMark.length; i++) {
                    if (sleepValueMark[i] == 2) {
                        if (sleepValue[i] == 1) {
                            deepSleep++;
                        } else if (sleepValue[i] == 2) {
                            lightSleep++;
                        }
                    }
                    if (sleepValueMark[i] == 1) {
                        BleLog.e(TAG, "数据未完全返回 " +"1");
                        return null;
                    }
                }

                json.put("deviceType", 2);
                json.put("deepSleep", deepSleep);
                json.put("lightSleep", lightSleep);

                // Durations are counts of hours; hours marked other are left out of both the
                // effective duration and the total duration.
                json.put("effectDuration", deepSleep+lightSleep);
                json.put("takeOff", 0);
                json.put("duration", deepSleep+lightSleep);
                BleLog.e(TAG, json.toString());
                return json.toString();

            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }

        }
        // Frames shorter than 20 tokens, or with any other type byte, give null.
        return null;
    }



 
    /**
     * These single-callback overrides do nothing; all traffic goes through the overloads that take
     * the service and characteristic UUIDs.
     */
    @Override
    public void readDataFromDescriptor(final IDeviceCallback mIDeviceCallback) {

    }

    @Override
    public void writeDataToDescriptor(final IDeviceCallback mIDeviceCallback, byte[] data) {

    }

    @Override
    public void readDataFromCharacteristic(final IDeviceCallback mIDeviceCallback) {

    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback mIDeviceCallback, byte[] data) {

    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback mIDeviceCallback) {

    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback mIDeviceCallback) {

    }



    /**
     * All three characteristics sit under the FFF0 service: FFF2 takes the user-data write, and
     * FFF1 carries the data requests and their notified replies.
     */
    private static final String HEKE_BIND_CHAR_ID = "0000FFF2-0000-1000-8000-00805f9b34fb";//绑定
    private static final String HEKE_SERVICE_ID = "0000FFF0-0000-1000-8000-00805f9b34fb";
    private static final String HEKE_SYN_CHAR_ID = "0000FFF1-0000-1000-8000-00805f9b34fb";
    private static final String HEKE_SYN_DES_ID = "00002902-0000-1000-8000-00805f9b34fb";
    private static final String HEKE_SYN_DES_ID2 = "00002901-0000-1000-8000-00805f9b34fb";

}
