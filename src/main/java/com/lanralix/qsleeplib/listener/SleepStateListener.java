package com.lanralix.qsleeplib.listener;

/**
 * SleepDetector.stop calls these once, in this order: onSleepDuration, onStopSleepTime,
 * onStartSleepDuration, onWakeDream, onDeepSleep, onLightSleep, onSleepGrade, onBodyMovement,
 * onComplete. Alternatively it calls only onSleepTimeWarn.
 */
public interface SleepStateListener {
    /**
     * 结束睡眠时间
     */
    public void onStopSleepTime();

    /**
     * 睡眠时间
     *
     * @param dura
     */
    public void onSleepDuration(int dura);

    /**
     * 睡眠时间小于指定值（亦可由用户定义）
     */
    public void onSleepTimeWarn();

    /**
     * 开始睡的时长
     *
     * @param dura
     */
    public void onStartSleepDuration(int dura);

    /**
     * 醒梦时长
     */
    public void onWakeDream(int dura, int sleepScale);

    /**
     * 深睡长
     *
     * @param dura
     */
    public void onDeepSleep(int dura, int deepSleepScale);


    /**
     * 浅睡的时间
     *
     * @param dura
     */
    public void onLightSleep(int dura, int lightSleepScale);

    /**
     * 睡眠等级
     *
     * @param grade
     */
    public void onSleepGrade(int grade);

    /**
     * 体动值
     *
     * @param value
     */
    public void onBodyMovement(int value);

    /**
     * 开始到完成的动作
     */
    public void onComplete();
}
