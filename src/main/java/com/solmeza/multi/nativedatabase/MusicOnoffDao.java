/*
 * Describes the MUSIC_ONOFF table for MusicOnoff, with the long dId flagged as primary key and a
 * boolean ON_OFF column at ordinal 1. createTable and dropTable forward the table name, and for
 * creation the Properties class, to the inherited EntityDao helpers.
 */
package com.solmeza.multi.nativedatabase;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for the MUSIC_ONOFF table. */
public class MusicOnoffDao extends EntityDao<MusicOnoff, Long> {
    public static final String TABLENAME = "MUSIC_ONOFF";

    public static class Properties {
        public final static Property DId = new Property(0, long.class, "dId", true, "D_ID");
        public final static Property OnOff = new Property(1, boolean.class, "onOff", false, "ON_OFF");
    }

    public MusicOnoffDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, MusicOnoff.class);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME, Properties.class);
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }
}
