/*
 * Maps DoNotDisturb to DO_NOT_DISTURB. The six Properties give the column order by ordinal, and
 * each name must match a public field of DoNotDisturb. createTable and dropTable hand the table
 * name and this list to EntityDao.
 */
package com.solmeza.multi.nativedatabase;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for the DO_NOT_DISTURB table. */
public class DoNotDisturbDao extends EntityDao<DoNotDisturb, Long> {
    public static final String TABLENAME = "DO_NOT_DISTURB";

    public static class Properties {
        /**
         * As the only primary key, dId lets insertOrReplace overwrite the band's previous setting.
         */
        public final static Property DId = new Property(0, long.class, "dId", true, "D_ID");
        /**
         * A boolean property gets an INTEGER NOT NULL column and is bound as 1 or 0.
         */
        public final static Property OnOff = new Property(1, boolean.class, "onOff", false, "ON_OFF");
        public final static Property StartHour = new Property(2, int.class, "startHour", false, "START_HOUR");
        public final static Property StartMinute = new Property(3, int.class, "startMinute", false, "START_MINUTE");
        public final static Property EndHour = new Property(4, int.class, "endHour", false, "END_HOUR");
        public final static Property EndMinute = new Property(5, int.class, "endMinute", false, "END_MINUTE");
    }

    public DoNotDisturbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, DoNotDisturb.class);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME, Properties.class);
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }
}
