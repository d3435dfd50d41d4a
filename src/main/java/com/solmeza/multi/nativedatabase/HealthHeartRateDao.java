/*
 * Maps HealthHeartRate to its table through fifteen Property descriptors with ordinals 0 to 14,
 * matching the entity's field and constructor order. It forwards the table name and the Properties
 * class to the inherited static create and drop helpers.
 */
package com.solmeza.multi.nativedatabase;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for the HEALTH_HEART_RATE table. */
public class HealthHeartRateDao extends EntityDao<HealthHeartRate, Long> {
    public static final String TABLENAME = "HEALTH_HEART_RATE";

    public static class Properties {
        /**
         * The boxed id on _id is the primary key, and D_ID at ordinal 2 is an ordinary column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IsUpload = new Property(1, boolean.class, "isUpload", false, "IS_UPLOAD");
        public final static Property DId = new Property(2, long.class, "dId", false, "D_ID");
        public final static Property Year = new Property(3, int.class, "year", false, "YEAR");
        public final static Property Month = new Property(4, int.class, "month", false, "MONTH");
        public final static Property Day = new Property(5, int.class, "day", false, "DAY");
        /**
         * SILENT_HEART through USER_MAX_HR, ordinals 6 to 13, are all int columns.
         */
        public final static Property SilentHeart = new Property(6, int.class, "silentHeart", false, "SILENT_HEART");
        /**
         * The three thresholds take ordinals 7 to 9, and their minute counts take 10 to 12, in the
         * same burnFat, aerobic, limit order.
         */
        public final static Property BurnFatThreshold = new Property(7, int.class, "burnFatThreshold", false, "BURN_FAT_THRESHOLD");
        public final static Property AerobicThreshold = new Property(8, int.class, "aerobicThreshold", false, "AEROBIC_THRESHOLD");
        public final static Property LimitThreshold = new Property(9, int.class, "limitThreshold", false, "LIMIT_THRESHOLD");
        public final static Property BurnFatMinutes = new Property(10, int.class, "burnFatMinutes", false, "BURN_FAT_MINUTES");
        public final static Property AerobicMinutes = new Property(11, int.class, "aerobicMinutes", false, "AEROBIC_MINUTES");
        public final static Property LimitMinutes = new Property(12, int.class, "limitMinutes", false, "LIMIT_MINUTES");
        /**
         * The column USER_MAX_HR splits userMaxHR only at the capital M, so HR stays together.
         */
        public final static Property UserMaxHR = new Property(13, int.class, "userMaxHR", false, "USER_MAX_HR");
        /**
         * Date comes last at ordinal 14 and is typed java.util.Date.
         */
        public final static Property Date = new Property(14, java.util.Date.class, "date", false, "DATE");
    }

    public HealthHeartRateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, HealthHeartRate.class);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME, Properties.class);
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }
}
