/*
 * Holds the result of one sleep analysis: times, counts, rate extremes, stage totals and
 * percentages, a score, the scale values taken off or added to it, and per-record arrays for
 * plotting. SleepReportBuilder fills it from the native algorithm output in one pass and computes
 * startTime, endTime, sleepType and the four heart-rate series itself. Most accessors store and
 * return values unchanged. Only getAverageBreathRate and getAverageHeartRate translate a stored
 * 0xFF into -1. Array fields are kept by reference and never copied.
 */
package com.f.a.d.a.bean;

import com.f.a.device.BaseDevice;

public class SleepAnalysis extends BaseDevice {

    private static final long serialVersionUID = 1L;
    /**
     * The builder sets this to the summary start plus fallAsleepTime times 60, so it marks the
     * point of falling asleep, not the start of the recording; for example, a start of 1000 and a
     * fallAsleepTime of 15 give 1900.
     */
    private int startTime;
    /**
     * The builder derives this once, as startTime plus sleepAllTime times 60; a later call to
     * setStartTime does not move it.
     */
    private int endTime;
    private int bodyMoveCnt;
    /**
     * Filled from the algorithm's breath-stop count; the matching duration is kept in
     * breathStopAllTime.
     */
    private int apneaCount;
    private int heartStopCnt;
    /**
     * The rate minimums and maximums are stored as given; nothing here checks that a minimum is at
     * or below its maximum.
     */
    private int breathRateMin;
    private int heartRateMin;
    private int breathRateMax;
    private int heartRateMax;
    /**
     * The builder multiplies this by 60 before adding it to the summary start time.
     */
    private int fallAsleepTime;
    /**
     * The builder also multiplies this by 60, here to reach endTime from startTime.
     */
    private int sleepAllTime;
    private int wakeUpTime;
    private int turnOverCnt;
    /**
     * wakeAllTime and wakeAllTimes are copied from two separate algorithm outputs; neither is
     * computed from the other.
     */
    private int wakeAllTime;
    private int wakeAllTimes;
    private int lightAllTime;
    private int deepAllTime;
    private int remAllTime;
    /**
     * The four percentages are stored as given; nothing here checks that they add up to 100.
     */
    private int deepSleepPerc;
    private int remSleepPerc;
    private int lightSleepPerc;
    private int wakeSleepPerc;
    /**
     * Kept raw, 0xFF included; the matching getters turn 0xFF into -1 on the way out.
     */
    private int averageBreathRate;
    private int averageHeartRate;
    /**
     * These four durations are copied unchanged from the algorithm's high and low rate totals.
     */
    private int heartRateHighAllTime;
    private int heartRateLowAllTime;
    private int breathRateHighAllTime;
    private int breathRateLowAllTime;
    /**
     * The score as the algorithm computed it; the scale fields below are stored beside it and
     * never summed or checked against it here.
     */
    private int sleepScore;

    /**
     * Filled from the algorithm's breath-stop duration, alongside the count kept in apneaCount.
     */
    private int breathStopAllTime;
    private int heartStopAllTime;
    private int leaveBedCnt;
    private int leaveBedAllTime;

    /**
     * The builder sets 1 when the summary has 180 or more records and 2 otherwise; setSleepType
     * itself accepts any int.
     */
    private int sleepType;
    /**
     * Built as major.minor.minor_2 from the algorithm output, for example 3.1.4.
     */
    private String version;

    /*
     * 降低的分数
     */
    private short bodyMoveDecreaseScale;
    /**
     * Each scale is a short copied as is from the algorithm output; no range or sign is enforced.
     */
    private short leaveBedDecreaseScale;
    private short wakeCntDecreaseScale;
    private short startTimeDecreaseScale;
    private short fallAsleepTimeDecreaseScale;
    private short percDeepDecreaseScale;
    /**
     * At most one of these two is set per build: the increase field when the algorithm's
     * long-sleep flag is 1, the decrease field when it is 0. Any other flag value leaves both at
     * 0.
     */
    private short sleepTimeIncreaseScale;
    private short sleepTimeDecreaseScale;

    private short breathStopDecreaseScale;
    private short heartStopDecreaseScale;
    private short heartHighDecreaseScale;
    private short heartLowDecreaseScale;
    private short breathHighDecreaseScale;
    private short breathLowDecreaseScale;
    private short percEffectiveSleepDecreaseScale;

    /**
     * Stored by reference from the algorithm output; its length is whatever the algorithm
     * returned.
     */
    private float[] sleepCyclePlot;
    /**
     * One flag word per record; the builder tests bits 0x08, 0x10, 0x04 and 0x06 of each to sort
     * signal-quality values into the four series below.
     */
    private short[] sleepFlags;

    /**
     * Each series has recordCount entries. An entry holds a signal-quality value only where that
     * record's flags chose this series; otherwise it is 0. This series takes records with bit 0x08
     * set.
     */
    private int[] heartRateSeries;
    /**
     * Takes records with bit 0x10 set and bit 0x08 clear.
     */
    private int[] heartRateSeriesAlt;
    /**
     * Takes records with bit 0x04 set, bits 0x08 and 0x10 clear, and a quality value above 0.
     */
    private int[] heartRateSeriesIrregular;
    /**
     * Takes records with bits 0x02 and 0x04 both set that the earlier tests passed over, so its
     * entries are only ever 0 or less.
     */
    private int[] heartRateSeriesMixed;


    public int getBreathRateLowAllTime() {
        return breathRateLowAllTime;
    }

    public void setTurnOverCnt(int turnOverCnt) {
        this.turnOverCnt = turnOverCnt;
    }

    public int getDeepAllTime() {
        return deepAllTime;
    }

    public void setWakeAllTime(int wakeAllTime) {
        this.wakeAllTime = wakeAllTime;
    }

    public int getWakeAllTime() {
        return wakeAllTime;
    }

    public int getSleepAllTime() {
        return sleepAllTime;
    }

    public void setWakeAllTimes(int wakeAllTimes) {
        this.wakeAllTimes = wakeAllTimes;
    }

    public int getHeartStopCnt() {
        return heartStopCnt;
    }

    public void setDeepSleepPerc(int deepSleepPerc) {
        this.deepSleepPerc = deepSleepPerc;
    }

    public int getHeartStopAllTime() {
        return heartStopAllTime;
    }

    public void setRemSleepPerc(int remSleepPerc) {
        this.remSleepPerc = remSleepPerc;
    }

    public int getLightAllTime() {
        return lightAllTime;
    }

    public void setLightSleepPerc(int lightSleepPerc) {
        this.lightSleepPerc = lightSleepPerc;
    }

    public int getBreathRateMax() {
        return breathRateMax;
    }

    public void setWakeSleepPerc(int wakeSleepPerc) {
        this.wakeSleepPerc = wakeSleepPerc;
    }

    public int getHeartRateMax() {
        return heartRateMax;
    }

    public void setWakeUpTime(int wakeUpTime) {
        this.wakeUpTime = wakeUpTime;
    }

    public int getBreathRateMin() {
        return breathRateMin;
    }

    public int getHeartRateMin() {
        return heartRateMin;
    }

    public int getLeaveBedCnt() {
        return leaveBedCnt;
    }

    public int getLeaveBedAllTime() {
        return leaveBedAllTime;
    }

    public int getRemAllTime() {
        return remAllTime;
    }

    public int getSleepScore() {
        return sleepScore;
    }

    public int getHeartRateHighAllTime() {
        return heartRateHighAllTime;
    }

    public int getBreathRateHighAllTime() {
        return breathRateHighAllTime;
    }

    public int getTurnOverCnt() {
        return turnOverCnt;
    }

    public int getWakeAllTimes() {
        return wakeAllTimes;
    }

    public int getDeepSleepPerc() {
        return deepSleepPerc;
    }

    public int getRemSleepPerc() {
        return remSleepPerc;
    }

    public int getLightSleepPerc() {
        return lightSleepPerc;
    }

    public int getWakeSleepPerc() {
        return wakeSleepPerc;
    }

    public int getWakeUpTime() {
        return wakeUpTime;
    }

    public float[] getSleepCyclePlot() {
        return sleepCyclePlot;
    }

    /**
     * Returns the stored array itself; the builder reads its length and entries while filling the
     * series.
     */
    public short[] getSleepFlags() {
        return sleepFlags;
    }

    public int getSleepType() {
        return sleepType;
    }

    public void setSleepType(int sleepType) {
        this.sleepType = sleepType;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setSleepCyclePlot(float[] sleepCyclePlot) {
        this.sleepCyclePlot = sleepCyclePlot;
    }

    public void setHeartRateSeries(int[] heartRateSeries) {
        this.heartRateSeries = heartRateSeries;
    }

    public void setBodyMoveDecreaseScale(short bodyMoveDecreaseScale) {
        this.bodyMoveDecreaseScale = bodyMoveDecreaseScale;
    }

    public void setSleepFlags(short[] sleepFlags) {
        this.sleepFlags = sleepFlags;
    }

    public int[] getHeartRateSeries() {
        return heartRateSeries;
    }

    public int[] getHeartRateSeriesAlt() {
        return heartRateSeriesAlt;
    }

    public int[] getHeartRateSeriesIrregular() {
        return heartRateSeriesIrregular;
    }

    public int[] getHeartRateSeriesMixed() {
        return heartRateSeriesMixed;
    }

    public int getStartTime() {
        return startTime;
    }

    /**
     * Does not update endTime; the builder calls this first and then computes endTime from it, so
     * the order matters.
     */
    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setLeaveBedDecreaseScale(short leaveBedDecreaseScale) {
        this.leaveBedDecreaseScale = leaveBedDecreaseScale;
    }

    public void setHeartRateSeriesAlt(int[] heartRateSeriesAlt) {
        this.heartRateSeriesAlt = heartRateSeriesAlt;
    }

    /**
     * Stays 0 until the builder sets it.
     */
    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setWakeCntDecreaseScale(short wakeCntDecreaseScale) {
        this.wakeCntDecreaseScale = wakeCntDecreaseScale;
    }

    public void setHeartRateSeriesIrregular(int[] heartRateSeriesIrregular) {
        this.heartRateSeriesIrregular = heartRateSeriesIrregular;
    }

    public String getVersion() {
        return version;
    }

    public void setApneaCount(int apneaCount) {
        this.apneaCount = apneaCount;
    }

    public void setStartTimeDecreaseScale(short startTimeDecreaseScale) {
        this.startTimeDecreaseScale = startTimeDecreaseScale;
    }

    public void setHeartRateSeriesMixed(int[] heartRateSeriesMixed) {
        this.heartRateSeriesMixed = heartRateSeriesMixed;
    }

    public short getBodyMoveDecreaseScale() {
        return bodyMoveDecreaseScale;
    }

    public void setBreathStopAllTime(int breathStopAllTime) {
        this.breathStopAllTime = breathStopAllTime;
    }

    public void setFallAsleepTimeDecreaseScale(short fallAsleepTimeDecreaseScale) {
        this.fallAsleepTimeDecreaseScale = fallAsleepTimeDecreaseScale;
    }

    public short getLeaveBedDecreaseScale() {
        return leaveBedDecreaseScale;
    }

    public void setFallAsleepTime(int fallAsleepTime) {
        this.fallAsleepTime = fallAsleepTime;
    }

    public void setPercDeepDecreaseScale(short percDeepDecreaseScale) {
        this.percDeepDecreaseScale = percDeepDecreaseScale;
    }

    public short getWakeCntDecreaseScale() {
        return wakeCntDecreaseScale;
    }

    public void setAverageBreathRate(int averageBreathRate) {
        this.averageBreathRate = averageBreathRate;
    }

    public void setSleepTimeDecreaseScale(short sleepTimeDecreaseScale) {
        this.sleepTimeDecreaseScale = sleepTimeDecreaseScale;
    }

    public short getStartTimeDecreaseScale() {
        return startTimeDecreaseScale;
    }

    public void setAverageHeartRate(int averageHeartRate) {
        this.averageHeartRate = averageHeartRate;
    }

    public void setSleepTimeIncreaseScale(short sleepTimeIncreaseScale) {
        this.sleepTimeIncreaseScale = sleepTimeIncreaseScale;
    }

    public short getFallAsleepTimeDecreaseScale() {
        return fallAsleepTimeDecreaseScale;
    }

    public void setBodyMoveCnt(int bodyMoveCnt) {
        this.bodyMoveCnt = bodyMoveCnt;
    }

    public void setBreathStopDecreaseScale(short breathStopDecreaseScale) {
        this.breathStopDecreaseScale = breathStopDecreaseScale;
    }

    public short getPercDeepDecreaseScale() {
        return percDeepDecreaseScale;
    }

    public void setHeartRateLowAllTime(int heartRateLowAllTime) {
        this.heartRateLowAllTime = heartRateLowAllTime;
    }

    public void setHeartStopDecreaseScale(short heartStopDecreaseScale) {
        this.heartStopDecreaseScale = heartStopDecreaseScale;
    }

    public short getSleepTimeDecreaseScale() {
        return sleepTimeDecreaseScale;
    }

    public void setBreathRateLowAllTime(int breathRateLowAllTime) {
        this.breathRateLowAllTime = breathRateLowAllTime;
    }

    public void setHeartLowDecreaseScale(short heartLowDecreaseScale) {
        this.heartLowDecreaseScale = heartLowDecreaseScale;
    }

    public short getSleepTimeIncreaseScale() {
        return sleepTimeIncreaseScale;
    }

    public void setDeepAllTime(int deepAllTime) {
        this.deepAllTime = deepAllTime;
    }

    public void setHeartHighDecreaseScale(short heartHighDecreaseScale) {
        this.heartHighDecreaseScale = heartHighDecreaseScale;
    }

    public short getBreathStopDecreaseScale() {
        return breathStopDecreaseScale;
    }

    public void setSleepAllTime(int sleepAllTime) {
        this.sleepAllTime = sleepAllTime;
    }

    public void setBreathLowDecreaseScale(short breathLowDecreaseScale) {
        this.breathLowDecreaseScale = breathLowDecreaseScale;
    }

    public short getHeartStopDecreaseScale() {
        return heartStopDecreaseScale;
    }

    public void setHeartStopCnt(int heartStopCnt) {
        this.heartStopCnt = heartStopCnt;
    }

    public void setBreathHighDecreaseScale(short breathHighDecreaseScale) {
        this.breathHighDecreaseScale = breathHighDecreaseScale;
    }

    public short getHeartLowDecreaseScale() {
        return heartLowDecreaseScale;
    }

    public void setHeartStopAllTime(int heartStopAllTime) {
        this.heartStopAllTime = heartStopAllTime;
    }

    public void setPercEffectiveSleepDecreaseScale(short percEffectiveSleepDecreaseScale) {
        this.percEffectiveSleepDecreaseScale = percEffectiveSleepDecreaseScale;
    }

    public short getHeartHighDecreaseScale() {
        return heartHighDecreaseScale;
    }

    public void setLightAllTime(int lightAllTime) {
        this.lightAllTime = lightAllTime;
    }

    public short getBreathLowDecreaseScale() {
        return breathLowDecreaseScale;
    }

    public void setBreathRateMax(int breathRateMax) {
        this.breathRateMax = breathRateMax;
    }

    public short getBreathHighDecreaseScale() {
        return breathHighDecreaseScale;
    }

    public void setHeartRateMax(int heartRateMax) {
        this.heartRateMax = heartRateMax;
    }

    public short getPercEffectiveSleepDecreaseScale() {
        return percEffectiveSleepDecreaseScale;
    }

    public void setBreathRateMin(int breathRateMin) {
        this.breathRateMin = breathRateMin;
    }

    public int getApneaCount() {
        return apneaCount;
    }

    public void setHeartRateMin(int heartRateMin) {
        this.heartRateMin = heartRateMin;
    }

    public int getBreathStopAllTime() {
        return breathStopAllTime;
    }

    public void setLeaveBedCnt(int leaveBedCnt) {
        this.leaveBedCnt = leaveBedCnt;
    }

    public int getFallAsleepTime() {
        return fallAsleepTime;
    }

    public void setLeaveBedAllTime(int leaveBedAllTime) {
        this.leaveBedAllTime = leaveBedAllTime;
    }

    public int getAverageBreathRate() {
        // A stored 0xFF comes back as -1: 255 returns -1 and 60 returns 60. Any other value,
        // including -1 itself, passes through unchanged.
        return averageBreathRate == 0xFF ? -1 : averageBreathRate;
    }

    public void setRemAllTime(int remAllTime) {
        this.remAllTime = remAllTime;
    }

    public int getAverageHeartRate() {
        // Same 0xFF to -1 mapping as getAverageBreathRate, applied to the heart rate.
        return averageHeartRate == 0xFF ? -1 : averageHeartRate;
    }

    public void setSleepScore(int sleepScore) {
        this.sleepScore = sleepScore;
    }

    public int getBodyMoveCnt() {
        return bodyMoveCnt;
    }

    public void setHeartRateHighAllTime(int heartRateHighAllTime) {
        this.heartRateHighAllTime = heartRateHighAllTime;
    }

    public int getHeartRateLowAllTime() {
        return heartRateLowAllTime;
    }

    public void setBreathRateHighAllTime(int breathRateHighAllTime) {
        this.breathRateHighAllTime = breathRateHighAllTime;
    }

    @Override
    public String toString() {
        // Prints only the score, the apnea count, the four percentages and the fifteen scale
        // fields; times, counts, rates and arrays are left out. The labels differ from the field
        // names; for example, sleepScore prints as scale.
        return "Analysis [scale=" + sleepScore
                + ", apneaCount=" + apneaCount
                + ", mdDeepSleepPerc=" + deepSleepPerc
                + ", mdRemSleepPerc=" + remSleepPerc
                + ", mdLightSleepPerc=" + lightSleepPerc
                + ", mdWakeSleepPerc=" + wakeSleepPerc
                + ", md_body_move_decrease_scale=" + bodyMoveDecreaseScale
                + ", md_leave_bed_decrease_scale=" + leaveBedDecreaseScale
                + ", md_wake_cnt_decrease_scale=" + wakeCntDecreaseScale
                + ", md_start_time_decrease_scale=" + startTimeDecreaseScale
                + ", md_fall_asleep_time_decrease_scale=" + fallAsleepTimeDecreaseScale
                + ", md_perc_deep_decrease_scale=" + percDeepDecreaseScale
                + ", md_sleep_time_increase_scale=" + sleepTimeIncreaseScale
                + ", md_sleep_time_decrease_scale=" + sleepTimeDecreaseScale
                + ", md_breath_stop_decrease_scale=" + breathStopDecreaseScale
                + ", md_heart_stop_decrease_scale=" + heartStopDecreaseScale
                + ", md_heart_low_decrease_scale=" + heartLowDecreaseScale
                + ", md_heart_high_decrease_scale=" + heartHighDecreaseScale
                + ", md_breath_low_decrease_scale=" + breathLowDecreaseScale
                + ", md_breath_high_decrease_scale=" + breathHighDecreaseScale
                + ", md_perc_effective_sleep_decrease_scale=" + percEffectiveSleepDecreaseScale
                + "]";
    }
}
