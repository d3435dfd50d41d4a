/*
 * Holds a sportType, a day, hour, minute and second, and a status as public ints. sportType has
 * only a getter and status only a setter; the time parts have both, and none of the setters checks
 * ranges.
 */
package com.solmeza.multi.entity;

public class SwitchDataAppStart {
    public int sportType;
    public int day;
    public int hour;
    public int minute;
    public int second;
    public int status;

    public int getSportType() {
        return sportType;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
