/*
 * Maps HealthSport to its table through thirteen Property descriptors with ordinals 0 to 12 in the
 * entity's field order. It forwards the table name and the Properties class to the inherited
 * static create and drop helpers.
 */
package com.solmeza.multi.nativedatabase;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for the HEALTH_SPORT table. */
public class HealthSportDao extends EntityDao<HealthSport, Long> {
    public static final String TABLENAME = "HEALTH_SPORT";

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
         * The four totals occupy ordinals 6 to 9, each an int column named from its field, so
         * totalStepCount becomes TOTAL_STEP_COUNT.
         */
        public final static Property TotalStepCount = new Property(6, int.class, "totalStepCount", false, "TOTAL_STEP_COUNT");
        public final static Property TotalCalory = new Property(7, int.class, "totalCalory", false, "TOTAL_CALORY");
        public final static Property TotalDistance = new Property(8, int.class, "totalDistance", false, "TOTAL_DISTANCE");
        public final static Property TotalActiveTime = new Property(9, int.class, "totalActiveTime", false, "TOTAL_ACTIVE_TIME");
        public final static Property ItemCount = new Property(10, int.class, "itemCount", false, "ITEM_COUNT");
        /**
         * START_TIME is an int column, not a date type; only DATE at ordinal 12 uses
         * java.util.Date.
         */
        public final static Property StartTime = new Property(11, int.class, "startTime", false, "START_TIME");
        public final static Property Date = new Property(12, java.util.Date.class, "date", false, "DATE");
    }

    public HealthSportDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, HealthSport.class);
    }

    /**
     * Forwards ifNotExists, TABLENAME and Properties.class unchanged to the inherited overload.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME, Properties.class);
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }
}
