/*
 * Binds FindPhoneOnOff to a two-column table. The nested Properties list maps each field to its
 * SQL column, and the static helpers pass this table's name and that list to the inherited
 * createTable and dropTable overloads.
 */
package com.solmeza.multi.nativedatabase;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for the FIND_PHONE_ON_OFF table. */
public class FindPhoneOnOffDao extends EntityDao<FindPhoneOnOff, Long> {
    public static final String TABLENAME = "FIND_PHONE_ON_OFF";

    public static class Properties {
        /**
         * Ordinal 0 and the true flag mark D_ID as the primary key, and its type is the primitive
         * long that dId holds.
         */
        public final static Property DId = new Property(0, long.class, "dId", true, "D_ID");
        public final static Property OnOff = new Property(1, boolean.class, "onOff", false, "ON_OFF");
    }

    public FindPhoneOnOffDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, FindPhoneOnOff.class);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME, Properties.class);
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }
}
