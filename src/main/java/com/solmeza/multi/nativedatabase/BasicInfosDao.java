/*
 * Maps BasicInfos entities to the BASIC_INFOS table. The nested Properties list declares each
 * column, and EntityDao uses it to build the CREATE TABLE statement and to read and write the
 * entity's public fields that have the same names.
 */
package com.solmeza.multi.nativedatabase;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for the BASIC_INFOS table. */
public class BasicInfosDao extends EntityDao<BasicInfos, Long> {
    public static final String TABLENAME = "BASIC_INFOS";

    /**
     * Ordinals must run from 0 to 6 without gaps, because createTable puts each column at its
     * ordinal. Each name must match a public field of BasicInfos, or the DAO constructor throws.
     */
    public static class Properties {
        public final static Property DId = new Property(0, long.class, "dId", true, "D_ID");
        public final static Property DeivceId = new Property(1, int.class, "deivceId", false, "DEIVCE_ID");
        public final static Property FirmwareVersion = new Property(2, int.class, "firmwareVersion", false, "FIRMWARE_VERSION");
        public final static Property Reboot = new Property(3, int.class, "reboot", false, "REBOOT");
        public final static Property MacAddress = new Property(4, String.class, "macAddress", false, "MAC_ADDRESS");
        public final static Property BasicName = new Property(5, String.class, "basicName", false, "BASIC_NAME");
        public final static Property SysTime = new Property(6, long.class, "sysTime", false, "SYS_TIME");
    }

    public BasicInfosDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, BasicInfos.class);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME, Properties.class);
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }
}
