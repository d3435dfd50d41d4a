/*
 * Callback contract that the app passes to SleepManager.start, which hands it to SleepService
 * through setEventListener once the binding connects. Most reports pair a measured value with a
 * boolean flag, and the three stage reports carry an extra int scale.
 */
package com.lanralix.qsleeplib.listener;

import java.io.File;

public interface SleepEventListener {

    /**
     * 开始计时的时间
     */
    public void startSleepTime(long startTime, boolean isOk);

    public void stopSleepTime(long stopTime);

    /**
     * 计算的睡眠时长
     */
    public void sleepDuration(int dura, boolean isOK);

    /**
     * 计算的入睡时长
     */
    public void startSleepDuration(int duration, boolean isOK);

    /**
     * 醒梦时长
     */
    public void wakeDream(int time, int scale, boolean isOK);

    /**
     * 深睡长
     *
     * @param dura
     */
    public void deepSleep(int dura, int scale, boolean isOK);


    /**
     * 浅睡的时间
     *
     * @param dura
     */
    public void lightSleep(int dura, int scale, boolean isOK);


    /**
     * 睡眠等级
     *
     * @param grade
     */
    public void sleepGrade(int grade);


    public void  bodyMovement(int num, boolean isOK);

    /**
     * 结束
     */
    public void onComplete();

    /**
     * Takes no arguments, unlike the measured reports around it.
     */
    public void sleepTimeWarn();

    /**
     * 记录的声音文件
     */
    public void recordSound(File file, File file2);

    /**
     * 提醒没有通知权限
     */
    public void noNoticeWarn();

}
