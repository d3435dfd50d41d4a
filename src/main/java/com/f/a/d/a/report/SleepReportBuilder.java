/*
 * Turns a recording summary and its vital-sign arrays into a SleepAnalysis by running the native
 * sleep algorithm once and copying its output. build rejects null input, fills missing arrays,
 * converts four of them to bytes and calls AlgorithmUtils.reston. It then copies each result field
 * and computes sleepType, start and end times, and four per-record series sorted by sleep flag
 * bits. No state is kept between calls; the only side effect is on the given VitalSignsDetail.
 */
package com.f.a.d.a.report;

import com.f.a.d.a.bean.SleepAnalysis;
import com.f.a.d.a.bean.SleepSummary;
import com.f.a.d.a.bean.VitalSignsDetail;
import com.f.a.protocol.DeviceType;
import com.f.a.util.ArrayConverter;
import com.f.a.util.TimeZoneUtils;
import com.medica.xiangshui.jni.AlgorithmUtils;
import com.medica.xiangshui.jni.reston.RestonAlgorithmOut;

/**
 * 睡眠报告构造器，代理调用算法的类
 */
public class SleepReportBuilder {

    /**
     * 静态构造器，调用算法并返回报告
     *
     * @param summary   {@link SleepSummary}
     * @param vitalSigns {@link VitalSignsDetail}
     * @param stopMode  停止模式
     * @param type      {@link DeviceType}
     * @return {@link SleepAnalysis}
     */
    public static SleepAnalysis build(SleepSummary summary,
                                      VitalSignsDetail vitalSigns, int stopMode, DeviceType type) {

        // A missing input yields null rather than an exception, so callers must check the result.
        if (null == summary || null == vitalSigns) {
            return null;
        }

        // Mutates the caller's object: unset arrays become empty, so none of the conversions below
        // receives null.
        vitalSigns.fillEmptyArrays();

        int startTime = summary.getStartTime();
        int totalRecord = summary.getRecordCount();
        // The local offset in seconds, passed to the algorithm alongside startTime.
        int time_zone = TimeZoneUtils.getTimeZoneOffsetSeconds();

        // Heart rate goes into bs and breath rate into bb, and the call below takes bb before bs,
        // so that argument order must be kept. Humidity and temperature are not passed.
        byte[] bs = ArrayConverter.toByteArray(vitalSigns.getHeartRate());
        byte[] bb = ArrayConverter.toByteArray(vitalSigns.getBreathRate());
        byte[] bm = ArrayConverter.toByteArray(vitalSigns.getMotionLevels());
        byte[] bq = ArrayConverter.toByteArray(vitalSigns.getSignalQuality());

        //调用算法
        RestonAlgorithmOut rout = AlgorithmUtils.reston(startTime, time_zone,
                stopMode, 60, totalRecord, bb, bs, bm, bq, (byte) type.getCode());

        SleepAnalysis a = new SleepAnalysis();
        a.setVersion(rout.major + "." + rout.minor + "." + rout.minor_2);
        a.setApneaCount(rout.MdBreathStopCnt);
        a.setBreathStopAllTime(rout.MdBreathStopAllTime);
        a.setFallAsleepTime(rout.MdFallasleepTime);
        // The raw average is stored here; 0xFF becomes -1 only when read through the getter.
        a.setAverageBreathRate(rout.MdAverBreathRate);
        a.setAverageHeartRate(rout.MdAverHeartRate);
        a.setBodyMoveCnt(rout.MdBodyMoveCnt);
        a.setHeartRateLowAllTime(rout.MdHeartRateLowAllTime);
        a.setBreathRateLowAllTime(rout.MdBreathRateLowAllTime);
        a.setDeepAllTime(rout.MdDeepAllTime);
        a.setSleepAllTime(rout.mdSleepAllTime);
        a.setHeartStopCnt(rout.MdHeartStopCnt);
        a.setHeartStopAllTime(rout.MdHeartStopAllTime);
        a.setLightAllTime(rout.MdLightAllTime);
        a.setBreathRateMax(rout.MdBreathRateMax);
        a.setHeartRateMax(rout.MdHeartRateMax);
        a.setDeepSleepPerc(rout.MdDeepSleepPerc);
        a.setLightSleepPerc(rout.MdLightSleepPerc);
        a.setRemSleepPerc(rout.MdRemSleepPerc);
        a.setWakeSleepPerc(rout.MdWakeSleepPerc);
        a.setWakeUpTime(rout.MdWakeUpTime);
        a.setBreathRateMin(rout.MdBreathRateMin);
        a.setHeartRateMin(rout.MdHeartRateMin);
        a.setLeaveBedCnt(rout.MdLeaveBedCnt);
        a.setLeaveBedAllTime(rout.MdLeaveBedAllTime);
        a.setRemAllTime(rout.MdRemAllTime);
        a.setSleepScore(rout.sleepScore);
        a.setHeartRateHighAllTime(rout.MdHeartRateHigthAllTime);
        a.setBreathRateHighAllTime(rout.MdBreathRateHigthAllTime);
        a.setTurnOverCnt(rout.MdTurnOverCnt);
        a.setWakeAllTime(rout.MdWakeAllTime);
        a.setWakeAllTimes(rout.MdWakeAllTimes);

        //降低的分数
        a.setBodyMoveDecreaseScale(rout.md_body_move_decrease_scale);
        a.setLeaveBedDecreaseScale(rout.md_leave_bed_decrease_scale);
        a.setWakeCntDecreaseScale(rout.md_wake_cnt_decrease_scale);
        a.setStartTimeDecreaseScale(rout.md_start_time_decrease_scale);
        a.setFallAsleepTimeDecreaseScale(rout.md_fall_asleep_time_decrease_scale);
        a.setPercDeepDecreaseScale(rout.md_perc_deep_decrease_scale);
        // The algorithm's single sleep-time scale goes into one field only: a flag of 1 fills the
        // increase field, 0 fills the decrease field, and any other value fills neither.
        if (rout.md_is_sleep_time_long == 1) {
            //若睡眠时长过长，要显示超过
            a.setSleepTimeIncreaseScale(rout.md_sleep_time_decrease_scale);
        } else if (rout.md_is_sleep_time_long == 0) {
            a.setSleepTimeDecreaseScale(rout.md_sleep_time_decrease_scale);
        }
        a.setBreathStopDecreaseScale(rout.md_breath_stop_decrease_scale);
        a.setHeartStopDecreaseScale(rout.md_heart_stop_decrease_scale);
        a.setHeartHighDecreaseScale(rout.md_heart_high_decrease_scale);
        a.setHeartLowDecreaseScale(rout.md_heart_low_decrease_scale);
        a.setBreathHighDecreaseScale(rout.md_breath_high_decrease_scale);
        a.setBreathLowDecreaseScale(rout.md_breath_low_decrease_scale);
        a.setPercEffectiveSleepDecreaseScale(rout.md_perc_effective_sleep_decrease_scale);


        // For example, 200 records give type 1 and 179 give type 2.
        if (summary.getRecordCount() >= 180) {
            a.setSleepType(1);
        } else {
            a.setSleepType(2);
        }

        // With a start of 1000, a fallAsleepTime of 15 and a sleepAllTime of 420, startTime
        // becomes 1900 and endTime becomes 27100. This line must run before the next one, which
        // reads the updated startTime.
        a.setStartTime(startTime + a.getFallAsleepTime() * 60);
        a.setEndTime(a.getStartTime() + a.getSleepAllTime() * 60);

        //绘图曲线
        a.setSleepCyclePlot(rout.SleepCycle_plot);
        a.setSleepFlags(rout.SleepFlag_array);

        // Sized by the summary's record count, not by the input arrays, so entries beyond the
        // shortest array stay 0.
        int[] heartRateSeries = new int[summary.getRecordCount()];
        int[] heartRateSeriesAlt = new int[summary.getRecordCount()];
        int[] heartRateSeriesIrregular = new int[summary.getRecordCount()];
        int[] heartRateSeriesMixed = new int[summary.getRecordCount()];

        // Stops at the shortest of the record count, the flag array and the signal-quality array,
        // so every index stays in range.
        for (int i = 0; i < summary.getRecordCount() && i < a.getSleepFlags().length
                && i < vitalSigns.getSignalQuality().length; i++) {
            // The tests run in this order, and only the first match stores a value: 0x08, then
            // 0x10, then 0x04 with a positive quality, then 0x02 and 0x04 together. A flag of 0x0C
            // goes to heartRateSeries. A flag of 0x06 with quality 5 goes to the irregular series,
            // and with quality 0 to the mixed one.
            if ((a.getSleepFlags()[i] & 0x08) == 0x08) {
                heartRateSeries[i] = vitalSigns.getSignalQuality()[i];
            } else if ((a.getSleepFlags()[i] & 0x10) == 0x10) {
                heartRateSeriesAlt[i] = vitalSigns.getSignalQuality()[i];
            } else if ((a.getSleepFlags()[i] & 0x04) == 0x04 && vitalSigns.getSignalQuality()[i] > 0) {
                heartRateSeriesIrregular[i] = vitalSigns.getSignalQuality()[i];
            } else if ((a.getSleepFlags()[i] & 0x06) == 0x06) {
                heartRateSeriesMixed[i] = vitalSigns.getSignalQuality()[i];
            }
        }

        a.setHeartRateSeries(heartRateSeries);
        a.setHeartRateSeriesAlt(heartRateSeriesAlt);
        a.setHeartRateSeriesIrregular(heartRateSeriesIrregular);
        a.setHeartRateSeriesMixed(heartRateSeriesMixed);

        return a;
    }

}
