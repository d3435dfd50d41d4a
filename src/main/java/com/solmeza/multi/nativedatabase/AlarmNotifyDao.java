/*
 * Maps AlarmNotify to ALARM_NOTIFY through EntityDao, one Property per field in declaration order,
 * ordinals 0 to 8. No Property sets greenDAO's key flag, so none of these columns is declared a
 * key.
 */
package com.solmeza.multi.nativedatabase;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for the ALARM_NOTIFY table. */
public class AlarmNotifyDao extends EntityDao<AlarmNotify, Long> {
    public static final String TABLENAME = "ALARM_NOTIFY";

    /**
     * Each entry gives ordinal, Java type, field name, key flag and column name; the ordinals here
     * match the field order of AlarmNotify, and the column names are the field names in upper
     * snake case.
     */
    public static class Properties {
        public final static Property DId = new Property(0, long.class, "dId", false, "D_ID");
        public final static Property AlarmId = new Property(1, int.class, "alarmId", false, "ALARM_ID");
        public final static Property IsSync = new Property(2, boolean.class, "isSync", false, "IS_SYNC");
        public final static Property AlarmStatus = new Property(3, int.class, "alarmStatus", false, "ALARM_STATUS");
        public final static Property AlarmType = new Property(4, int.class, "alarmType", false, "ALARM_TYPE");
        public final static Property AlarmHour = new Property(5, int.class, "alarmHour", false, "ALARM_HOUR");
        public final static Property AlarmMinute = new Property(6, int.class, "alarmMinute", false, "ALARM_MINUTE");
        public final static Property AlarmRepetitions = new Property(7, int.class, "alarmRepetitions", false, "ALARM_REPETITIONS");
        public final static Property AlarmSnoozeDuration = new Property(8, int.class, "alarmSnoozeDuration", false, "ALARM_SNOOZE_DURATION");
    }

    public AlarmNotifyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, AlarmNotify.class);
    }

    /**
     * Column definitions come from the Properties class passed here; ifNotExists is forwarded
     * unchanged.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME, Properties.class);
    }

    /**
     * Drops only ALARM_NOTIFY; ifExists is passed on as given.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }
}
