/*
 * Holds the action names and extra keys shared by the code that sends sleep results as local
 * broadcasts and by SleepService, which filters on these actions and reads these extras. It also
 * fixes the recording folder under the external storage root. A sender and the receiver must use
 * the same strings, so changing a value here changes both ends at once.
 */
package com.lanralix.qsleeplib.d;

import android.os.Environment;

import java.io.File;

/**
 * 睡眠常量
 */
public class SleepConstants {

    /**
     * Returns true only when the storage state string equals MEDIA_MOUNTED; any other state gives
     * false.
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    // 体动检测
    public static final String bodyMovementExtra = "bodyMovement";
    /**
     * Each "_decide" key carries a boolean that SleepService reads with a default of false when it
     * is absent.
     */
    public static final String bodyMovementDecideExtra = "bodyMovement_decide";
    /**
     * Each action string is added to SleepService's IntentFilter; a broadcast whose action is
     * missing from that filter never reaches the receiver.
     */
    public static final String bodyMovementAction = "com.lanralix.action.bodyMovement";

    // 睡眠分数
    public static final String sleepGradeExtra = "sleepGrade";
    public static final String sleepGradeAction = "com.lanralix.action.sleepGrade";


    // 完成
    public static final String completeAction = "com.lanralix.action.complete";

    // 开始睡眠时间
    public static final String startSleepTimeAction = "com.lanralix.action.startSleepTime";
    /**
     * SleepService reads this extra as a long with a default of -1.
     */
    public static final String startSleepTimeExtra = "startSleepTime";
    public static final String startSleepTimeDecideExtra = "startSleepTime_decide";

    // 睡眠时间预警
    public static final String sleepTimeWarnAction = "com.lanralix.action.sleepTimeWarn";

    // 睡眠时长
    public static final String sleepDurationExtra = "sleepDuration";
    public static final String sleepDurationDecideExtra = "sleepDuration_decide";
    public static final String sleepDurationAction = "com.lanralix.action.sleepDuration";

    // 停止睡眠时间
    public static final String stopSleepTimeAction = "com.lanralix.action.stopSleepTime";
    /**
     * SleepService reads this extra as a long with a default of -1; this action has no decide
     * flag.
     */
    public static final String stopSleepTimeExtra = "stopSleepTime";

    // 苏醒
    public static final String wakeDreamAction = "com.lanralix.action.wakeDream";
    public static final String wakeDreamExtra = "wakeDream";
    public static final String wakeDreamDecideExtra = "wakeDream_decide";
    /**
     * The scale keys are read as ints with a default of 0, while the matching value keys default
     * to -1.
     */
    public static final String wakeScaleExtra = "wakeScale";

    // 深睡
    public static final String deepSleepAction = "com.lanralix.action.deepSleep";
    public static final String deepSleepExtra = "deepSleep";
    public static final String deepSleepDecideExtra = "deepSleep_decide";
    public static final String deepScaleExtra = "deepScale";

    // 浅睡
    public static final String lightSleepAction = "com.lanralix.action.lightSleep";
    public static final String lightSleepExtra = "lightSleep";
    public static final String lightSleepDecideExtra = "lightSleep_decide";
    public static final String lightScaleExtra = "lightScale";

    // 开始睡眠时长
    public static final String startSleepDurationAction = "com.lanralix.action.startSleepDuration";
    public static final String startSleepDurationExtra = "startSleepDuration";
    public static final String startSleepDurationDecideExtra = "startSleepDuration_decide";

    // pcm和wav
    public static final String recordPcmExtra = "recordPcm";
    /**
     * These extras hold file paths as strings, which SleepService wraps in File objects; both must
     * be present for the recordSound event.
     */
    public static final String recordWavExtra = "recordWav";
    public static final String recordSoundAction = "com.lanralix.action.recordSound";


    /**
     * Computed once when the class is first loaded, from the external storage root at that moment.
     */
    public static final String recordDirectory = Environment.getExternalStorageDirectory() + "/record";

    /**
     * 确保存储目录存在
     */
    public static void ensureRecordDirectory() {
        // Both branches run the same steps, so the folder is created whether or not storage is
        // mounted; mkdirs also creates any missing parent folders.
        if (isExternalStorageMounted()) {
            File recordFolder = new File(recordDirectory);
            // 文件夹不存在，创建文件夹
            if (!recordFolder.exists()) {
                recordFolder.mkdirs();
            }
        } else {
            File recordFolder = new File(recordDirectory);
            // 文件夹不存在，创建文件夹
            if (!recordFolder.exists()) {
                recordFolder.mkdirs();
            }
        }
    }
}
