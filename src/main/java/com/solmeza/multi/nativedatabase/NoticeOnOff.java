/*
 * Holds thirteen boolean flags for a dId, from callonOff to calendaronOff, all false after the
 * empty constructor. Only dId has accessors; the flags are read and written as public fields.
 */
package com.solmeza.multi.nativedatabase;

public class NoticeOnOff {
    public long dId;
    public boolean callonOff;
    public boolean msgonOff;
    public boolean emailonOff;
    public boolean wxonOff;
    public boolean qqonOff;
    public boolean weiboonOff;
    public boolean facebookonOff;
    public boolean twitteronOff;
    public boolean whatsapponOff;
    public boolean messengeronOff;
    public boolean instagramonOff;
    public boolean linkedinonOff;
    public boolean calendaronOff;

    public NoticeOnOff() {
    }

    public long getDId() {
        return dId;
    }

    public void setDId(long dId) {
        this.dId = dId;
    }

}
