/*
 * Static helpers that map a millisecond timestamp to one of seven day-part codes, format a numeric
 * timestamp string with a date pattern, and read boolean flags from the app's manifest meta-data
 * through the application context.
 */
package cn.jalvovio.core.lib.device;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import cn.jalvovio.core.lib.MiaoCoreApplication;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeSlotUtil {


    /**
     * 获取时间段：
     * 清晨：4：00－7:59	1
     * 上午：8：00－10：59	2
     * 中午：11：00－12：59	3
     * 下午：13：00－15：59	4
     * 傍晚：16：00－17：59	5
     * 晚上：18：00－21：59	6
     * 夜间：22：00－3：59	7
     */
    public static Integer getTimeSlot(Long time) {
        // A null or zero timestamp stands for the current moment.
        if (time == null || time == 0)
            time = System.currentTimeMillis();
        Date date = new Date(time);
        // The hour comes from the default time zone and runs 0 to 23. For example, 12:30 falls in
        // 11–12 and yields 3, while 23:15 and 02:00 both yield 7 because that band wraps past
        // midnight.
        Integer hour = date.getHours();
        //清晨
        if (hour >= 4 && hour < 8) {
            return 1;
        }
        //上午
        else if (hour >= 8 && hour < 11) {
            return 2;
        }
        //中午
        else if (hour >= 11 && hour < 13) {
            return 3;
        }
        //下午
        else if (hour >= 13 && hour < 16) {
            return 4;
        }
        //傍晚
        else if (hour >= 16 && hour < 18) {
            return 5;
        }
        //晚上
        else if (hour >= 18 && hour < 22) {
            return 6;
        }
        //夜间
        else if (hour >= 22 || hour < 4) {
            return 7;
        }


        return null;
    }


    /**
     * Parses the string as epoch milliseconds, so a non-numeric value throws
     * NumberFormatException; the pattern follows SimpleDateFormat syntax and uses the default
     * locale and zone.
     */
    public static String formatTimestamp(String timestamp, String format) {

        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Long timeDate = Long.parseLong(timestamp);
        Date d = new java.sql.Date(timeDate);
        return sdf.format(d);
    }


    /**
     * 是否真实设备 通过读取manifest.xml文件
     */
    public static boolean isRealDevice() {
        // Reads the flag named MIAO_REAL; getMetaDataBoolean decides when this falls back to true.
        return getMetaDataBoolean("MIAO_REAL");
    }

    /**
     * 读取manifest.xml值
     */
    public static boolean getMetaDataBoolean(String name) {
        // Yields true when the context is null, when the key is absent, or when any Throwable is
        // thrown, such as a null meta-data bundle. Only an explicit false in the manifest returns
        // false.
        try {
            if (MiaoCoreApplication.getAppContext() != null) {
                ApplicationInfo ai = MiaoCoreApplication.getAppContext().getPackageManager()
                        .getApplicationInfo(MiaoCoreApplication.getAppContext().getPackageName(), PackageManager.GET_META_DATA);
                return ai.metaData.getBoolean(name, true);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return true; // 如果没有设置，默认返回真实
        }
        return true;
    }
}
