/*
 * Describes the HEART_RATE_INTERVAL table for HeartRateInterval. Its static createTable and
 * dropTable forward the table name, plus the Properties class when creating, to the inherited
 * EntityDao helpers.
 */
package com.solmeza.multi.nativedatabase;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for the HEART_RATE_INTERVAL table. */
public class HeartRateIntervalDao extends EntityDao<HeartRateInterval, Long> {
    public static final String TABLENAME = "HEART_RATE_INTERVAL";

    public static class Properties {
        /**
         * The primary key is the primitive long dId rather than a boxed _id column. Being
         * primitive, it is never null and reads 0 unless set. Ordinals 1 to 4 follow the field
         * order of HeartRateInterval.
         */
        public final static Property DId = new Property(0, long.class, "dId", true, "D_ID");
        public final static Property BurnFatThreshold = new Property(1, int.class, "burnFatThreshold", false, "BURN_FAT_THRESHOLD");
        public final static Property AerobicThreshold = new Property(2, int.class, "aerobicThreshold", false, "AEROBIC_THRESHOLD");
        public final static Property LimintThreshold = new Property(3, int.class, "limintThreshold", false, "LIMINT_THRESHOLD");
        public final static Property MaxValue = new Property(4, int.class, "maxValue", false, "MAX_VALUE");
    }

    public HeartRateIntervalDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, HeartRateInterval.class);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME, Properties.class);
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }
}
