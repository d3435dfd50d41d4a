/*
 * Maps HealthBloodPressedItemAvg to its table through eight Property descriptors with ordinals 0
 * to 7. It forwards the table name and the Properties class to the inherited static create and
 * drop helpers.
 */
package com.solmeza.multi.nativedatabase;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for the HEALTH_BLOOD_PRESSED_ITEM_AVG table. */
public class HealthBloodPressedItemAvgDao extends EntityDao<HealthBloodPressedItemAvg, Long> {
    public static final String TABLENAME = "HEALTH_BLOOD_PRESSED_ITEM_AVG";

    public static class Properties {
        /**
         * Only _id is flagged as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * With no IS_UPLOAD column, D_ID sits at ordinal 1 here but at 2 in the item table, so the
         * same column has different ordinals in the two mappings.
         */
        public final static Property DId = new Property(1, long.class, "dId", false, "D_ID");
        public final static Property Year = new Property(2, int.class, "year", false, "YEAR");
        public final static Property Month = new Property(3, int.class, "month", false, "MONTH");
        public final static Property Day = new Property(4, int.class, "day", false, "DAY");
        /**
         * The pressure values use the same column names as the item table, SYS_BLOOD_PRESSURE and
         * DIASTOLIC_BLOOD_PRESSURE.
         */
        public final static Property SysBloodPressure = new Property(5, int.class, "sysBloodPressure", false, "SYS_BLOOD_PRESSURE");
        public final static Property DiastolicBloodPressure = new Property(6, int.class, "diastolicBloodPressure", false, "DIASTOLIC_BLOOD_PRESSURE");
        public final static Property Date = new Property(7, java.util.Date.class, "date", false, "DATE");
    }

    public HealthBloodPressedItemAvgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, HealthBloodPressedItemAvg.class);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME, Properties.class);
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }
}
