/*
 * Describes the USERINFOS table for Userinfos. The long userId is flagged as primary key and is
 * followed by a String name and eight int columns. createTable and dropTable forward the table
 * name, plus the Properties class for creation, to the inherited EntityDao helpers.
 */
package com.solmeza.multi.nativedatabase;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for the USERINFOS table. */
public class UserinfosDao extends EntityDao<Userinfos, Long> {
    public static final String TABLENAME = "USERINFOS";

    /**
     * Ordinals 0 to 9 follow the field order of Userinfos. Unlike the dId-keyed tables, the key
     * column here is USER_ID. USER_NAME maps the only String field, which as a Java object field
     * stays null until set.
     */
    public static class Properties {
        public final static Property UserId = new Property(0, long.class, "userId", true, "USER_ID");
        public final static Property UserName = new Property(1, String.class, "userName", false, "USER_NAME");
        public final static Property Year = new Property(2, int.class, "year", false, "YEAR");
        public final static Property Month = new Property(3, int.class, "month", false, "MONTH");
        public final static Property Day = new Property(4, int.class, "day", false, "DAY");
        public final static Property Weight = new Property(5, int.class, "weight", false, "WEIGHT");
        public final static Property Height = new Property(6, int.class, "height", false, "HEIGHT");
        public final static Property Gender = new Property(7, int.class, "gender", false, "GENDER");
        public final static Property SportData = new Property(8, int.class, "sportData", false, "SPORT_DATA");
        public final static Property SleepData = new Property(9, int.class, "sleepData", false, "SLEEP_DATA");
    }

    public UserinfosDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, Userinfos.class);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME, Properties.class);
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }
}
