/*
 * Describes the UNITS table for Units. Properties holds dId as the long primary key followed by
 * seven int columns. createTable and dropTable forward the table name, plus the Properties class
 * for creation, to the inherited EntityDao helpers.
 */
package com.solmeza.multi.nativedatabase;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for the UNITS table. */
public class UnitsDao extends EntityDao<Units, Long> {
    public static final String TABLENAME = "UNITS";

    /**
     * Ordinals 0 to 7 follow the field order of Units, and timeMode maps to TIME_MODE by splitting
     * at its capital letter. A new setting needs a public field on Units and a Property here with
     * ordinal 8.
     */
    public static class Properties {
        public final static Property DId = new Property(0, long.class, "dId", true, "D_ID");
        public final static Property Dist = new Property(1, int.class, "dist", false, "DIST");
        public final static Property Weight = new Property(2, int.class, "weight", false, "WEIGHT");
        public final static Property Temp = new Property(3, int.class, "temp", false, "TEMP");
        public final static Property Stride = new Property(4, int.class, "stride", false, "STRIDE");
        public final static Property TimeMode = new Property(5, int.class, "timeMode", false, "TIME_MODE");
        public final static Property Mode = new Property(6, int.class, "mode", false, "MODE");
        public final static Property Language = new Property(7, int.class, "language", false, "LANGUAGE");
    }

    public UnitsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, Units.class);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME, Properties.class);
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }
}
