/*
 * Maps AntilostInfos to ANTILOST_INFOS through EntityDao with one Property per field, ordinals 0
 * to 3 in field order.
 */
package com.solmeza.multi.nativedatabase;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for the ANTILOST_INFOS table. */
public class AntilostInfosDao extends EntityDao<AntilostInfos, Long> {
    public static final String TABLENAME = "ANTILOST_INFOS";

    public static class Properties {
        /**
         * The only Property here with the key flag true, so dId is the key column of this table,
         * unlike the ActivityData and AlarmNotify tables.
         */
        public final static Property DId = new Property(0, long.class, "dId", true, "D_ID");
        public final static Property Mode = new Property(1, int.class, "mode", false, "MODE");
        public final static Property Anti_disconnect_delay = new Property(2, int.class, "anti_disconnect_delay", false, "ANTI_DISCONNECT_DELAY");
        public final static Property Anti_delay = new Property(3, int.class, "anti_delay", false, "ANTI_DELAY");
    }

    public AntilostInfosDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, AntilostInfos.class);
    }

    /**
     * Column definitions come from Properties, key flag included; ifNotExists is forwarded
     * unchanged.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME, Properties.class);
    }

    /**
     * Drops only ANTILOST_INFOS; ifExists is passed on as given.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }
}
