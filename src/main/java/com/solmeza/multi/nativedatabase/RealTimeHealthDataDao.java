/*
 * Describes the REAL_TIME_HEALTH_DATA table for RealTimeHealthData, with a long dId flagged as
 * primary key and five int columns. createTable and dropTable forward the table name, plus the
 * Properties class when creating, to the inherited EntityDao helpers.
 */
package com.solmeza.multi.nativedatabase;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for the REAL_TIME_HEALTH_DATA table. */
public class RealTimeHealthDataDao extends EntityDao<RealTimeHealthData, Long> {
    public static final String TABLENAME = "REAL_TIME_HEALTH_DATA";

    /**
     * Ordinals 0 to 5 follow the field order of RealTimeHealthData. Each name matches a public
     * field there, including the plural totalDistances, so renaming a field means editing its
     * Property as well.
     */
    public static class Properties {
        public final static Property DId = new Property(0, long.class, "dId", true, "D_ID");
        public final static Property TotalStep = new Property(1, int.class, "totalStep", false, "TOTAL_STEP");
        public final static Property TotalCalories = new Property(2, int.class, "totalCalories", false, "TOTAL_CALORIES");
        public final static Property TotalDistances = new Property(3, int.class, "totalDistances", false, "TOTAL_DISTANCES");
        public final static Property TotalActiveTime = new Property(4, int.class, "totalActiveTime", false, "TOTAL_ACTIVE_TIME");
        public final static Property HeartRate = new Property(5, int.class, "heartRate", false, "HEART_RATE");
    }

    public RealTimeHealthDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, RealTimeHealthData.class);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME, Properties.class);
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }
}
