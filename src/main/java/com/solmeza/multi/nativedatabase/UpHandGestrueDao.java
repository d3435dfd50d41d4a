/*
 * Describes the UP_HAND_GESTRUE table for UpHandGestrue, a class from the jsonprotocol package.
 * dId is the long primary key, and onOff and showSecond are int columns; here onOff is an int,
 * unlike the boolean onOff in MusicOnoffDao. createTable and dropTable forward the table name,
 * plus the Properties class when creating, to the inherited EntityDao helpers.
 */
package com.solmeza.multi.nativedatabase;

import android.database.sqlite.SQLiteDatabase;

import com.solmeza.multi.jsonprotocol.UpHandGestrue;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for the UP_HAND_GESTRUE table. */
public class UpHandGestrueDao extends EntityDao<UpHandGestrue, Long> {
    public static final String TABLENAME = "UP_HAND_GESTRUE";

    public static class Properties {
        public final static Property DId = new Property(0, long.class, "dId", true, "D_ID");
        public final static Property OnOff = new Property(1, int.class, "onOff", false, "ON_OFF");
        public final static Property ShowSecond = new Property(2, int.class, "showSecond", false, "SHOW_SECOND");
    }

    public UpHandGestrueDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, UpHandGestrue.class);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME, Properties.class);
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }
}
