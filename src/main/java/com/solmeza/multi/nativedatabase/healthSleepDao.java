/*
 * Maps the sleep day record to the HEALTH_SLEEP table for greenDAO. The Properties holder lists
 * each column with its field name and Java type. The constructor binds the DAO to its session and
 * entity class. The two static methods create or drop the table by passing this table name to the
 * EntityDao helpers of the same name.
 */
package com.solmeza.multi.nativedatabase;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for the HEALTH_SLEEP table. */
public class healthSleepDao extends EntityDao<healthSleep, Long> {
    public static final String TABLENAME = "HEALTH_SLEEP";

    /**
     * Each Property gives the ordinal, Java type, field name, whether it is the primary key, and
     * the column name; the ordinals run 0 to 14 with no gaps, and only Id is a key, mapped to the
     * _id column.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IsUpload = new Property(1, boolean.class, "isUpload", false, "IS_UPLOAD");
        public final static Property DId = new Property(2, long.class, "dId", false, "D_ID");
        public final static Property Year = new Property(3, int.class, "year", false, "YEAR");
        public final static Property Month = new Property(4, int.class, "month", false, "MONTH");
        public final static Property Day = new Property(5, int.class, "day", false, "DAY");
        public final static Property SleepEndedTimeH = new Property(6, int.class, "sleepEndedTimeH", false, "SLEEP_ENDED_TIME_H");
        public final static Property SleepEndedTimeM = new Property(7, int.class, "sleepEndedTimeM", false, "SLEEP_ENDED_TIME_M");
        public final static Property TotalSleepMinutes = new Property(8, int.class, "totalSleepMinutes", false, "TOTAL_SLEEP_MINUTES");
        public final static Property LightSleepCount = new Property(9, int.class, "lightSleepCount", false, "LIGHT_SLEEP_COUNT");
        public final static Property DeepSleepCount = new Property(10, int.class, "deepSleepCount", false, "DEEP_SLEEP_COUNT");
        public final static Property AwakeCount = new Property(11, int.class, "awakeCount", false, "AWAKE_COUNT");
        public final static Property LightSleepMinutes = new Property(12, int.class, "lightSleepMinutes", false, "LIGHT_SLEEP_MINUTES");
        public final static Property DeepSleepMinutes = new Property(13, int.class, "deepSleepMinutes", false, "DEEP_SLEEP_MINUTES");
        /**
         * Stored as a java.util.Date column beside the separate year, month and day integers;
         * HealthDataPresenter sets it to the start of that day before saving.
         */
        public final static Property Date = new Property(14, java.util.Date.class, "date", false, "DATE");
    }

    public healthSleepDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, healthSleep.class);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME, Properties.class);
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }
}
