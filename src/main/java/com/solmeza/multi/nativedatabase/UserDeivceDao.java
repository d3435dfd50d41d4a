/*
 * Describes the USER_DEIVCE table for UserDeivce. The boxed Long id is flagged as primary key in
 * column _id, followed by an int USER_ID and a String MAC_ADDRESS. createTable and dropTable
 * forward the table name, plus Properties for creation, to the inherited EntityDao helpers.
 */
package com.solmeza.multi.nativedatabase;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for the USER_DEIVCE table. */
public class UserDeivceDao extends EntityDao<UserDeivce, Long> {
    public static final String TABLENAME = "USER_DEIVCE";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, int.class, "userId", false, "USER_ID");
        public final static Property MacAddress = new Property(2, String.class, "macAddress", false, "MAC_ADDRESS");
    }

    public UserDeivceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, UserDeivce.class);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME, Properties.class);
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }
}
