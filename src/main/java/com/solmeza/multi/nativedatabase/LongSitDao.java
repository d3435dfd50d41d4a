/*
 * Describes the LONG_SIT table for LongSit. Properties lists seven greenDAO Property entries: dId
 * as primary key and six int columns. createTable and dropTable pass the table name, plus
 * Properties for creation, on to the inherited EntityDao helpers.
 */
package com.solmeza.multi.nativedatabase;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for the LONG_SIT table. */
public class LongSitDao extends EntityDao<LongSit, Long> {
    public static final String TABLENAME = "LONG_SIT";

    /**
     * Ordinals 0 to 6 follow the field order of LongSit, and each name matches a public field
     * there. Adding a field means adding a Property here too, with ordinal 7.
     */
    public static class Properties {
        public final static Property DId = new Property(0, long.class, "dId", true, "D_ID");
        public final static Property StartHour = new Property(1, int.class, "startHour", false, "START_HOUR");
        public final static Property StartMinute = new Property(2, int.class, "startMinute", false, "START_MINUTE");
        public final static Property EndHour = new Property(3, int.class, "endHour", false, "END_HOUR");
        public final static Property EndMinute = new Property(4, int.class, "endMinute", false, "END_MINUTE");
        public final static Property Interval = new Property(5, int.class, "interval", false, "INTERVAL");
        public final static Property Repetitions = new Property(6, int.class, "repetitions", false, "REPETITIONS");
    }

    public LongSitDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, LongSit.class);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME, Properties.class);
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }
}
