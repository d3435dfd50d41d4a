// Stand-in for the result object of the vendor's native RestOn sleep algorithm (JNI, library not
// available); filled by AlgorithmUtils.reston.
package com.medica.xiangshui.jni.reston;

public class RestonAlgorithmOut {
    public int major, minor, minor_2;
    public int MdBreathStopCnt, MdBreathStopAllTime, MdFallasleepTime, MdAverBreathRate, MdAverHeartRate, MdBodyMoveCnt;
    public int MdHeartRateLowAllTime, MdBreathRateLowAllTime, MdDeepAllTime, mdSleepAllTime, MdHeartStopCnt, MdHeartStopAllTime;
    public int MdLightAllTime, MdBreathRateMax, MdHeartRateMax, MdDeepSleepPerc, MdLightSleepPerc, MdRemSleepPerc, MdWakeSleepPerc;
    public int MdWakeUpTime, MdBreathRateMin, MdHeartRateMin, MdLeaveBedCnt, MdLeaveBedAllTime, MdRemAllTime, sleepScore;
    public int MdHeartRateHigthAllTime, MdBreathRateHigthAllTime, MdTurnOverCnt, MdWakeAllTime, MdWakeAllTimes;
    public short md_body_move_decrease_scale, md_leave_bed_decrease_scale, md_wake_cnt_decrease_scale, md_start_time_decrease_scale;
    public short md_fall_asleep_time_decrease_scale, md_perc_deep_decrease_scale, md_sleep_time_decrease_scale;
    public short md_breath_stop_decrease_scale, md_heart_stop_decrease_scale, md_heart_high_decrease_scale;
    public short md_heart_low_decrease_scale, md_breath_high_decrease_scale, md_breath_low_decrease_scale;
    public short md_perc_effective_sleep_decrease_scale;
    /** 1 when the night was longer than the goal (the sleep-time scale then raises the score). */
    public int md_is_sleep_time_long;
    public float[] SleepCycle_plot;
    public short[] SleepFlag_array;
}
