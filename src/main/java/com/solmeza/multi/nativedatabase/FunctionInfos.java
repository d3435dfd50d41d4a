/*
 * A flat record of feature switches for one dId. It holds booleans for step, sleep, heart-rate,
 * blood-pressure, fine-time and timeline support, a set of per-app notice flags, and one integer,
 * sport_show_num. All fields are public, and after the no-arg constructor they are false or 0.
 */
package com.solmeza.multi.nativedatabase;

public class FunctionInfos {
    public long dId;
    public boolean stepCalculation;
    public boolean sleepMonitor;
    public boolean heartRate;
    /**
     * Starts with a capital letter, and the DAO property name repeats it as BloodPressure.
     */
    public boolean BloodPressure;
    public boolean fineTImeControl;
    public boolean timeLine;
    /**
     * The only int setting besides the long dId; it is stored in column SPORT_SHOW_NUM.
     */
    public int sport_show_num;
    public boolean notice;
    public boolean noticeEmail;
    public boolean noticeFacebook;
    public boolean noticeQQ;
    public boolean noticeSinaWeibo;
    public boolean noticeTwitter;
    public boolean noticeWeixin;
    public boolean whatsapp;
    public boolean messengre;

    public FunctionInfos() {
    }

    public long getDId() {
        return dId;
    }

    public void setDId(long dId) {
        this.dId = dId;
    }

    public boolean getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(boolean heartRate) {
        this.heartRate = heartRate;
    }

    public boolean getNotice() {
        return notice;
    }

    public void setNotice(boolean notice) {
        this.notice = notice;
    }

    public boolean getNoticeEmail() {
        return noticeEmail;
    }

    public boolean getNoticeFacebook() {
        return noticeFacebook;
    }

    public boolean getNoticeQQ() {
        return noticeQQ;
    }

    public boolean getNoticeSinaWeibo() {
        return noticeSinaWeibo;
    }

    public boolean getNoticeTwitter() {
        return noticeTwitter;
    }

    public boolean getNoticeWeixin() {
        return noticeWeixin;
    }

    public boolean getWhatsapp() {
        return whatsapp;
    }

    public boolean getMessengre() {
        return messengre;
    }

    /**
     * Named with the is- prefix, while the other boolean getters here use get-.
     */
    public boolean isTimeLine() {
        return timeLine;
    }
}
