/*
 * Maps HealthBloodPressed to its table through eight Property descriptors with ordinals 0 to 7. It
 * forwards the table name and the Properties class to the inherited static create and drop
 * helpers.
 */
package com.solmeza.multi.nativedatabase;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for the HEALTH_BLOOD_PRESSED table. */
public class HealthBloodPressedDao extends EntityDao<HealthBloodPressed, Long> {
    public static final String TABLENAME = "HEALTH_BLOOD_PRESSED";

    public static class Properties {
        /**
         * Here the boxed id on _id carries the primary-key flag, and D_ID at ordinal 2 is an
         * ordinary column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IsUpload = new Property(1, boolean.class, "isUpload", false, "IS_UPLOAD");
        public final static Property DId = new Property(2, long.class, "dId", false, "D_ID");
        public final static Property Year = new Property(3, int.class, "year", false, "YEAR");
        public final static Property Month = new Property(4, int.class, "month", false, "MONTH");
        public final static Property Day = new Property(5, int.class, "day", false, "DAY");
        /**
         * ITEM_COUNT is a plain int column, and this mapping ties it to no list.
         */
        public final static Property ItemCount = new Property(6, int.class, "itemCount", false, "ITEM_COUNT");
        /**
         * Typed java.util.Date, and stored alongside the separate YEAR, MONTH and DAY int columns.
         */
        public final static Property Date = new Property(7, java.util.Date.class, "date", false, "DATE");
    }

    public HealthBloodPressedDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, HealthBloodPressed.class);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME, Properties.class);
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }
}
