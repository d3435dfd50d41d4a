/*
 * Maps HandParam to a two-column table, with D_ID flagged as the primary key and HAND as an int
 * column. It forwards the table name and the Properties class to the inherited static create and
 * drop helpers.
 */
package com.solmeza.multi.nativedatabase;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for the HAND_PARAM table. */
public class HandParamDao extends EntityDao<HandParam, Long> {
    public static final String TABLENAME = "HAND_PARAM";

    public static class Properties {
        public final static Property DId = new Property(0, long.class, "dId", true, "D_ID");
        /**
         * Ordinal 1 follows the key at 0, in field order.
         */
        public final static Property Hand = new Property(1, int.class, "hand", false, "HAND");
    }

    public HandParamDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, HandParam.class);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME, Properties.class);
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }
}
