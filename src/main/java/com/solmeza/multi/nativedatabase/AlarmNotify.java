/*
 * Stored alarm for one device id: id, a sync flag, status, type, hour, minute, repetitions and
 * snooze duration, with two static helpers that convert app values into the band's form. Status
 * and snooze duration have setters only.
 */
package com.solmeza.multi.nativedatabase;

public class AlarmNotify {
    public long dId;
    public int alarmId;
    public boolean isSync;
    public int alarmStatus;
    public int alarmType;
    public int alarmHour;
    public int alarmMinute;
    public int alarmRepetitions;
    public int alarmSnoozeDuration;

    public AlarmNotify() {
    }

    /**
     * Assigns all nine fields in parameter order, unchecked.
     */
    public AlarmNotify(long dId, int alarmId, boolean isSync, int alarmStatus, int alarmType, int alarmHour, int alarmMinute, int alarmRepetitions, int alarmSnoozeDuration) {
        this.dId = dId;
        this.alarmId = alarmId;
        this.isSync = isSync;
        this.alarmStatus = alarmStatus;
        this.alarmType = alarmType;
        this.alarmHour = alarmHour;
        this.alarmMinute = alarmMinute;
        this.alarmRepetitions = alarmRepetitions;
        this.alarmSnoozeDuration = alarmSnoozeDuration;
    }

    public long getDId() {
        return dId;
    }

    public void setDId(long dId) {
        this.dId = dId;
    }

    public int getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(int alarmId) {
        this.alarmId = alarmId;
    }

    public boolean getIsSync() {
        return isSync;
    }

    public void setIsSync(boolean isSync) {
        this.isSync = isSync;
    }

    public void setAlarmStatus(int alarmStatus) {
        this.alarmStatus = alarmStatus;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public int getAlarmHour() {
        return alarmHour;
    }

    public void setAlarmHour(int alarmHour) {
        this.alarmHour = alarmHour;
    }

    public int getAlarmMinute() {
        return alarmMinute;
    }

    public void setAlarmMinute(int alarmMinute) {
        this.alarmMinute = alarmMinute;
    }

    public int getAlarmRepetitions() {
        return alarmRepetitions;
    }

    public void setAlarmRepetitions(int alarmRepetitions) {
        this.alarmRepetitions = alarmRepetitions;
    }

    public void setAlarmSnoozeDuration(int alarmSnoozeDuration) {
        this.alarmSnoozeDuration = alarmSnoozeDuration;
    }

    /** Bit 0 is the on/off switch, bits 1 to 7 are the weekdays in the order of the array. */
    public static int tobyte(boolean[] weeks, boolean onOff) {
        // Starts from the switch bit, so onOff true gives 1 and false gives 0.
        int value = onOff ? 1 : 0;
        // Null weeks leaves only the switch bit; entries past index 6 are ignored, so at most bits
        // 1 to 7 are set and the result stays within 0 to 255.
        for (int i = 0; weeks != null && i < weeks.length && i < 7; i++) {
            if (weeks[i]) {
                // Example: weeks {true, false, true} with onOff true gives 1 | 2 | 8 = 11.
                value |= 1 << (i + 1);
            }
        }
        return value;
    }

    /** The app's alarm types start at 0, the band's at 1. */
    public static int getType(int type) {
        // Example: app type 0 becomes 1; there is no range check, so any int shifts by one and
        // Integer.MAX_VALUE wraps to a negative value.
        return type + 1;
    }
}
