/*
 * Holds the sleep results that SleepDataAnalyzer.analyze copies out of the algorithm output. It
 * keeps timestamps in seconds, durations in minutes, stage percentages, score adjustment items and
 * per-minute arrays. Every member is a plain getter or setter with no validation or
 * cross-checking. Whether the minutes, percentages and array lengths agree therefore depends
 * entirely on whoever fills the object.
 */
package com.f.a.d.b.model;

import com.f.a.device.BaseDevice;

public class SleepAnalysis extends BaseDevice {
	private static final long serialVersion = 1L;
	private String version;
	/**
	 * Seconds: analyze sets it to the adjusted recording start plus latency minutes times 60.
	 */
	private int startTime;// 调整后的开始时间
	/**
	 * Seconds: the adjusted start plus (record count minus get-up wake minutes) times 60.
	 */
	private int endTime;// 调整后起床时间

	private int latencyMins;// 睡眠潜伏期
	private int getUpWakeMins;// 赖床时间
	/**
	 * analyze derives this as monitored minutes minus get-up wake minutes minus latency minutes.
	 */
	private int sleepMins;// 睡眠周期
	private int motionFreq;// 体动频率
	private int sleepEfficiency;// 睡眠效率
	private int wakeTimesDurs;// 醒来次数
	private int wakeMins;
	private int sleepScore;// 睡眠评分
	/**
	 * analyze sets 1 when the adjusted record count is at least 180 minutes, and 2 otherwise.
	 */
	private int sensorType;// 睡眠仪类型
	/**
	 * Stage durations in minutes, copied unchanged from the algorithm output.
	 */
	private int deepMins;
	private int lightMins;
	private int transMins;

	/**
	 * Whole-number percentages passed through from the algorithm; nothing here checks that the
	 * four sum to 100.
	 */
	private int deepPercent;// 深睡百分比
	private int transPercent;// 过渡睡眠百分比
	private int lightPercent;// 浅睡百分比
	private int wakePercent;// 清醒百分比

	// for sleep score
	private short sleepTimeIncreaseScale;
	/**
	 * The remaining scale items are copied directly from the algorithm's second to seventh score
	 * items.
	 */
	private short fallAsleepTimeDecreaseScale;
	private short wakeCountDecreaseScale;
	private short sleepEfficiencyDecreaseScale;
	private short percEffectiveSleepDecreaseScale;
	private short bodyMoveDecreaseScale;
	private short startTimeDecreaseScale;

	/**
	 * Holds the absolute value of a negative first score item, e.g. -5 is stored as 5.
	 */
	private short sleepTimeDecreaseScale;

	/**
	 * Each array has one entry per monitored minute, as filled by analyze.
	 */
	private float[] sleepCurve; // 睡眠曲线条
	private short[] sleepEvent; // 睡眠事件
	private int[] motionIntensity;

	/**
	 * Seconds, the same unit used by the Summary start time.
	 */
	public int getStartTime() {
		return startTime;
	}

	// for sleep score

	public short getBodyMoveDecreaseScale() {
		return bodyMoveDecreaseScale;
	}

	public void setBodyMoveDecreaseScale(short bodyMoveDecreaseScale) {
		this.bodyMoveDecreaseScale = bodyMoveDecreaseScale;
	}

	public short getSleepTimeDecreaseScale() {
		return sleepTimeDecreaseScale;
	}

	public void setSleepTimeDecreaseScale(short sleepTimeDecreaseScale) {
		this.sleepTimeDecreaseScale = sleepTimeDecreaseScale;
	}

	/**
	 * Stores the given array reference, so later changes by the caller show through the getter.
	 */
	public void setSleepCurve(float[] sleepCurve) {
		this.sleepCurve = sleepCurve;
	}

	public void setMotionIntensity(int[] motionIntensity) {
		this.motionIntensity = motionIntensity;
	}

	public void setSleepEvent(short[] sleepEvent) {
		this.sleepEvent = sleepEvent;
	}

	public int getEndTime() {
		return endTime;
	}

	public int getSensorType() {
		return sensorType;
	}

	public int getSleepEfficiency() {
		return sleepEfficiency;
	}

	public String getVersion() {
		return version;
	}

	public void setMotionFreq(int motionFreq) {
		this.motionFreq = motionFreq;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setLatencyMins(int latencyMins) {
		this.latencyMins = latencyMins;
	}

	public void setSleepMins(int sleepMins) {
		this.sleepMins = sleepMins;
	}

	public void setDeepMins(int deepMins) {
		this.deepMins = deepMins;
	}

	public void setLightMins(int lightMins) {
		this.lightMins = lightMins;
	}

	public void setTransMins(int transMins) {
		this.transMins = transMins;
	}

	public int getLatencyMins() {
		return latencyMins;
	}

	public int getDeepMins() {
		return deepMins;
	}

	public int getSleepMins() {
		return sleepMins;
	}

	public int getLightMins() {
		return lightMins;
	}

	public void setGetUpWakeMins(int getUpWakeMins) {
		this.getUpWakeMins = getUpWakeMins;
	}

	public int getTransMins() {
		return transMins;
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	public int getSleepScore() {
		return sleepScore;
	}

	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}

	public int getWakeMins() {
		return wakeMins;
	}

	public void setSensorType(int sensorType) {
		this.sensorType = sensorType;
	}

	public int getWakeTimesDurs() {
		return wakeTimesDurs;
	}

	public void setSleepEfficiency(int sleepEfficiency) {
		this.sleepEfficiency = sleepEfficiency;
	}

	public int getDeepPercent() {
		return deepPercent;
	}

	public int getTransPercent() {
		return transPercent;
	}

	public int getLightPercent() {
		return lightPercent;
	}

	public int getWakePercent() {
		return wakePercent;
	}

	public int getGetUpWakeMins() {
		return getUpWakeMins;
	}

	public void setSleepScore(int sleepScore) {
		this.sleepScore = sleepScore;
	}

	public void setWakeMins(int wakeMins) {
		this.wakeMins = wakeMins;
	}

	// for sleep score
	public short getSleepTimeIncreaseScale() {
		return sleepTimeIncreaseScale;
	}

	public void setSleepTimeIncreaseScale(short sleepTimeIncreaseScale) {
		this.sleepTimeIncreaseScale = sleepTimeIncreaseScale;
	}

	public short getFallAsleepTimeDecreaseScale() {
		return fallAsleepTimeDecreaseScale;
	}

	public void setFallAsleepTimeDecreaseScale(
			short fallAsleepTimeDecreaseScale) {
		this.fallAsleepTimeDecreaseScale = fallAsleepTimeDecreaseScale;
	}

	public short getWakeCountDecreaseScale() {
		return wakeCountDecreaseScale;
	}

	public void setWakeCountDecreaseScale(short wakeCountDecreaseScale) {
		this.wakeCountDecreaseScale = wakeCountDecreaseScale;
	}

	public short getSleepEfficiencyDecreaseScale() {
		return sleepEfficiencyDecreaseScale;
	}

	public void setSleepEfficiencyDecreaseScale(
			short sleepEfficiencyDecreaseScale) {
		this.sleepEfficiencyDecreaseScale = sleepEfficiencyDecreaseScale;
	}

	public short getPercEffectiveSleepDecreaseScale() {
		return percEffectiveSleepDecreaseScale;
	}

	public void setPercEffectiveSleepDecreaseScale(
			short percEffectiveSleepDecreaseScale) {
		this.percEffectiveSleepDecreaseScale = percEffectiveSleepDecreaseScale;
	}

	public short getStartTimeDecreaseScale() {
		return startTimeDecreaseScale;
	}

	public void setStartTimeDecreaseScale(short startTimeDecreaseScale) {
		this.startTimeDecreaseScale = startTimeDecreaseScale;
	}

	public void setWakeTimesDurs(int wakeTimesDurs) {
		this.wakeTimesDurs = wakeTimesDurs;
	}

	public void setDeepPercent(int deepPercent) {
		this.deepPercent = deepPercent;
	}

	public void setTransPercent(int transPercent) {
		this.transPercent = transPercent;
	}

	public void setLightPercent(int lightPercent) {
		this.lightPercent = lightPercent;
	}

	public void setWakePercent(int wakePercent) {
		this.wakePercent = wakePercent;
	}

	public int[] getMotionIntensity() {
		return motionIntensity;
	}

	public float[] getSleepCurve() {
		return sleepCurve;
	}

	public short[] getSleepEvent() {
		return sleepEvent;
	}

	public int getMotionFreq() {
		return motionFreq;
	}

	/**
	 * The output covers the score, version, percentages and scale items, but leaves out times,
	 * durations and the per-minute arrays.
	 */
	@Override
	public String toString() {
		return "Analysis [ scale=" + sleepScore + ",ver=" + version
				+ ", mdDeepSleepPerc=" + deepPercent + ", mdRemSleepPerc="
				+ transPercent + ", mdLightSleepPerc=" + lightPercent
				+ ", mdWakeSleepPerc=" + wakePercent
				+ ", md_body_move_decrease_scale=" + bodyMoveDecreaseScale
				+ ", md_perc_effective_sleep_decrease_scale="
				+ percEffectiveSleepDecreaseScale
				+ ", md_wake_cnt_decrease_scale=" + wakeCountDecreaseScale
				+ ", md_start_time_decrease_scale=" + startTimeDecreaseScale
				+ ", md_fall_asleep_time_decrease_scale="
				+ fallAsleepTimeDecreaseScale
				+ ", md_sleep_time_increase_scale=" + sleepTimeIncreaseScale
				+ ", md_sleep_time_decrease_scale=" + sleepTimeDecreaseScale
				+ ", md_sleep_efficiency_decrease_scale="
				+ sleepEfficiencyDecreaseScale + "]";
	}
}
