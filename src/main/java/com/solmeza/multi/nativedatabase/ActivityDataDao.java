/*
 * Maps ActivityData to the ACTIVITY_DATA table through the shared EntityDao base, passing the
 * entity class, while the static helpers pass the table name and Properties. The fourth Property
 * argument, greenDAO's key flag, is false for all three columns, so none is declared a key column.
 */
package com.solmeza.multi.nativedatabase;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for the ACTIVITY_DATA table. */
public class ActivityDataDao extends EntityDao<ActivityData, Long> {
    public static final String TABLENAME = "ACTIVITY_DATA";

    /**
     * Ordinals 0 to 2 follow the field order; column names are the field names in upper snake
     * case.
     */
    public static class Properties {
        public final static Property DId = new Property(0, long.class, "dId", false, "D_ID");
        public final static Property Date = new Property(1, long.class, "date", false, "DATE");
        public final static Property ActivityData = new Property(2, String.class, "activityData", false, "ACTIVITY_DATA");
    }

    public ActivityDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, ActivityData.class);
    }

    /**
     * Delegates to the base helper with this table name and the Properties class, which supplies
     * the column list.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME, Properties.class);
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }
}
