/*
 * Maps FitnessData to its table through six Property descriptors with ordinals 0 to 5 in field
 * order. The static helpers forward the table name and the Properties class to the inherited
 * createTable and dropTable overloads.
 */
package com.solmeza.multi.nativedatabase;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for the FITNESS_DATA table. */
public class FitnessDataDao extends EntityDao<FitnessData, Long> {
    public static final String TABLENAME = "FITNESS_DATA";

    public static class Properties {
        /**
         * The key column is named _id rather than ID. The other columns are their camel-case field
         * names in upper snake case, so macAddress becomes MAC_ADDRESS.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MacAddress = new Property(1, String.class, "macAddress", false, "MAC_ADDRESS");
        /**
         * Typed byte.class to match the byte status field.
         */
        public final static Property Status = new Property(2, byte.class, "status", false, "STATUS");
        public final static Property SportData = new Property(3, int.class, "sportData", false, "SPORT_DATA");
        public final static Property HeartRate = new Property(4, int.class, "heartRate", false, "HEART_RATE");
        public final static Property Calory = new Property(5, int.class, "calory", false, "CALORY");
    }

    public FitnessDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, FitnessData.class);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME, Properties.class);
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }
}
