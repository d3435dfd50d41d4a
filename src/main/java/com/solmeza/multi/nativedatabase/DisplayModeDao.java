/*
 * Maps DisplayMode to DISPLAY_MODE. With ifNotExists set, createTable runs CREATE TABLE IF NOT
 * EXISTS "DISPLAY_MODE" ("D_ID" INTEGER PRIMARY KEY NOT NULL,"MODE" INTEGER NOT NULL);
 */
package com.solmeza.multi.nativedatabase;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for the DISPLAY_MODE table. */
public class DisplayModeDao extends EntityDao<DisplayMode, Long> {
    public static final String TABLENAME = "DISPLAY_MODE";

    public static class Properties {
        /**
         * The primary key on dId makes insertOrReplace keep one display row per band.
         */
        public final static Property DId = new Property(0, long.class, "dId", true, "D_ID");
        public final static Property Mode = new Property(1, int.class, "mode", false, "MODE");
    }

    public DisplayModeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, DisplayMode.class);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME, Properties.class);
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }
}
