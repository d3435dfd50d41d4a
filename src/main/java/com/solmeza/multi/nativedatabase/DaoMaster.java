/*
 * Defines the greenDAO schema for this app's local SQLite database at version 5: the master
 * registers each DAO class, creates or drops every table, and hands out sessions that share the
 * registered configs. The nested helpers plug into Android's SQLiteOpenHelper. A new database gets
 * every table at once through onCreate. An older one is brought forward one version at a time,
 * with DevOpenHelper calling doSql for each step.
 */
package com.solmeza.multi.nativedatabase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.solmeza.multi.util.DebugLog;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 5): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
	/**
	 * Passed both to AbstractDaoMaster and to SQLiteOpenHelper, which compares it with the version
	 * stored in the file to choose between onCreate and onUpgrade. Raising it needs a matching
	 * doSql case for the previous version.
	 */
	public static final int SCHEMA_VERSION = 5;
	/**
	 * A single static instance that the version 3 and version 4 migration steps share to add
	 * tables from DAO classes.
	 */
	private static final DBMigHelper helper = new DBMigHelper();
	/**
	 * Each registration adds a config to daoConfigMap, which both newSession overloads hand to
	 * DaoSession. A DAO left out here has no config in any session.
	 */
	public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(AlarmNotifyDao.class);
        registerDaoClass(LongSitDao.class);
        registerDaoClass(UserinfosDao.class);
        registerDaoClass(BasicInfosDao.class);
        registerDaoClass(UserDeivceDao.class);
        registerDaoClass(AntilostInfosDao.class);
        registerDaoClass(UnitsDao.class);
        registerDaoClass(RealTimeHealthDataDao.class);
        registerDaoClass(UpHandGestrueDao.class);
        registerDaoClass(HealthSportDao.class);
        registerDaoClass(HealthSportItemDao.class);
        registerDaoClass(healthSleepDao.class);
        registerDaoClass(healthSleepItemDao.class);
        registerDaoClass(HealthHeartRateDao.class);
        registerDaoClass(HealthHeartRateItemDao.class);
        registerDaoClass(FindPhoneOnOffDao.class);
        registerDaoClass(FunctionInfosDao.class);
        registerDaoClass(NoticeOnOffDao.class);
        registerDaoClass(DisplayModeDao.class);
        registerDaoClass(DoNotDisturbDao.class);
        registerDaoClass(MusicOnoffDao.class);
        registerDaoClass(HeartRateIntervalDao.class);
        registerDaoClass(HeartRateModeDao.class);
        registerDaoClass(HandParamDao.class);
        registerDaoClass(ActivityDataDao.class);
        registerDaoClass(HealthBloodPressedDao.class);
        registerDaoClass(HealthBloodPressedItemDao.class);
        registerDaoClass(HealthBloodPressedItemAvgDao.class);
        registerDaoClass(FitnessDataDao.class);
    }
    
    /**
     * Creates the same 29 tables that the constructor registers, in the same order. Passing
     * ifNotExists as false makes creation fail on any table that already exists.
     */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        AlarmNotifyDao.createTable(db, ifNotExists);
        LongSitDao.createTable(db, ifNotExists);
        UserinfosDao.createTable(db, ifNotExists);
        BasicInfosDao.createTable(db, ifNotExists);
        UserDeivceDao.createTable(db, ifNotExists);
        AntilostInfosDao.createTable(db, ifNotExists);
        UnitsDao.createTable(db, ifNotExists);
        RealTimeHealthDataDao.createTable(db, ifNotExists);
        UpHandGestrueDao.createTable(db, ifNotExists);
        HealthSportDao.createTable(db, ifNotExists);
        HealthSportItemDao.createTable(db, ifNotExists);
        healthSleepDao.createTable(db, ifNotExists);
        healthSleepItemDao.createTable(db, ifNotExists);
        HealthHeartRateDao.createTable(db, ifNotExists);
        HealthHeartRateItemDao.createTable(db, ifNotExists);
        FindPhoneOnOffDao.createTable(db, ifNotExists);
        FunctionInfosDao.createTable(db, ifNotExists);
        NoticeOnOffDao.createTable(db, ifNotExists);
        DisplayModeDao.createTable(db, ifNotExists);
        DoNotDisturbDao.createTable(db, ifNotExists);
        MusicOnoffDao.createTable(db, ifNotExists);
        HeartRateIntervalDao.createTable(db, ifNotExists);
        HeartRateModeDao.createTable(db, ifNotExists);
        HandParamDao.createTable(db, ifNotExists);
        ActivityDataDao.createTable(db, ifNotExists);
        HealthBloodPressedDao.createTable(db, ifNotExists);
        HealthBloodPressedItemDao.createTable(db, ifNotExists);
        HealthBloodPressedItemAvgDao.createTable(db, ifNotExists);
        FitnessDataDao.createTable(db, ifNotExists);
    }
    
    /**
     * Mirrors createAllTables table for table. With ifExists false, dropping fails on a table that
     * is missing.
     */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        AlarmNotifyDao.dropTable(db, ifExists);
        LongSitDao.dropTable(db, ifExists);
        UserinfosDao.dropTable(db, ifExists);
        BasicInfosDao.dropTable(db, ifExists);
        UserDeivceDao.dropTable(db, ifExists);
        AntilostInfosDao.dropTable(db, ifExists);
        UnitsDao.dropTable(db, ifExists);
        RealTimeHealthDataDao.dropTable(db, ifExists);
        UpHandGestrueDao.dropTable(db, ifExists);
        HealthSportDao.dropTable(db, ifExists);
        HealthSportItemDao.dropTable(db, ifExists);
        healthSleepDao.dropTable(db, ifExists);
        healthSleepItemDao.dropTable(db, ifExists);
        HealthHeartRateDao.dropTable(db, ifExists);
        HealthHeartRateItemDao.dropTable(db, ifExists);
        FindPhoneOnOffDao.dropTable(db, ifExists);
        FunctionInfosDao.dropTable(db, ifExists);
        NoticeOnOffDao.dropTable(db, ifExists);
        DisplayModeDao.dropTable(db, ifExists);
        DoNotDisturbDao.dropTable(db, ifExists);
        MusicOnoffDao.dropTable(db, ifExists);
        HeartRateIntervalDao.dropTable(db, ifExists);
        HeartRateModeDao.dropTable(db, ifExists);
        HandParamDao.dropTable(db, ifExists);
        ActivityDataDao.dropTable(db, ifExists);
        HealthBloodPressedDao.dropTable(db, ifExists);
        HealthBloodPressedItemDao.dropTable(db, ifExists);
        HealthBloodPressedItemAvgDao.dropTable(db, ifExists);
        FitnessDataDao.dropTable(db, ifExists);
    }
    
    // Migrates the schema from version upTime to upTime + 1.
    public static void doSql(int upTime,SQLiteDatabase db) {
        // Each case does only the SQL for its own step, so jumping several versions relies on the
        // caller invoking every intermediate step in order.
        String sql = "";
    	switch (upTime) {
		// Adds the ACTIVITY_DATA table with raw SQL instead of ActivityDataDao.createTable. There
		// is no IF NOT EXISTS clause, so the statement fails if the table is already present.
		case 1:
			DebugLog.d("doSql="+upTime);
			sql = "CREATE TABLE \"ACTIVITY_DATA\" (\"D_ID\" INTEGER NOT NULL ,\"DATE\" INTEGER NOT NULL ,\"ACTIVITY_DATA\" TEXT);";
			db.execSQL(sql);
			break;
		// Rebuilds NOTICE_ON_OFF to add the CALENDARON_OFF column. The old table is renamed aside,
		// the new one is created, rows are copied across, and the old copy is dropped.
		case 2:
			DebugLog.d("doSql="+upTime);
			
			// The rename must come first so the new table can take the original name while the old
			// rows remain readable.
			db.execSQL("ALTER TABLE NOTICE_ON_OFF RENAME TO T_NOTICE_ON_OFF");
			
			db.execSQL("CREATE TABLE \"NOTICE_ON_OFF\" (\"D_ID\" INTEGER PRIMARY KEY NOT NULL ,\"CALLON_OFF\" INTEGER NOT NULL ,\"MSGON_OFF\" INTEGER NOT NULL ,\"EMAILON_OFF\" INTEGER NOT NULL ,\"WXON_OFF\" INTEGER NOT NULL ,\"QQON_OFF\" INTEGER NOT NULL ,\"WEIBOON_OFF\" INTEGER NOT NULL ,\"FACEBOOKON_OFF\" INTEGER NOT NULL ,\"TWITTERON_OFF\" INTEGER NOT NULL ,\"WHATSAPPON_OFF\" INTEGER NOT NULL ,\"MESSENGERON_OFF\" INTEGER NOT NULL ,\"INSTAGRAMON_OFF\" INTEGER NOT NULL ,\"LINKEDINON_OFF\" INTEGER NOT NULL ,\"CALENDARON_OFF\" INTEGER NOT NULL );");
			// Copies the thirteen existing columns by name. The select's last expression fills the
			// new NOT NULL CALENDARON_OFF column, so no copied row violates that constraint.
			db.execSQL("insert into NOTICE_ON_OFF(D_ID, CALLON_OFF, MSGON_OFF, EMAILON_OFF, WXON_OFF, QQON_OFF, WEIBOON_OFF, FACEBOOKON_OFF, TWITTERON_OFF, WHATSAPPON_OFF, MESSENGERON_OFF, INSTAGRAMON_OFF, LINKEDINON_OFF, CALENDARON_OFF) select D_ID, CALLON_OFF, MSGON_OFF, EMAILON_OFF, WXON_OFF, QQON_OFF, WEIBOON_OFF, FACEBOOKON_OFF, TWITTERON_OFF, WHATSAPPON_OFF, MESSENGERON_OFF, INSTAGRAMON_OFF, LINKEDINON_OFF, \"false\" from T_NOTICE_ON_OFF");
			sql = "DROP TABLE T_NOTICE_ON_OFF";
			db.execSQL(sql);
			break;
		// From version 3 to 4, the three blood-pressure tables are added through the shared
		// helper, which is given each DAO class.
		case 3:
			helper.onAddTable(db, HealthBloodPressedDao.class);
			helper.onAddTable(db, HealthBloodPressedItemDao.class);
			helper.onAddTable(db, HealthBloodPressedItemAvgDao.class);
			break;
		// From version 4 to 5, the fitness data table is added the same way.
		case 4:
			helper.onAddTable(db, FitnessDataDao.class);
			break; 
		// Any other step value runs no SQL.
		default:
			break;
		}
    }
    
    /**
     * Uses session-scoped identity tracking by default. The overload below lets the caller choose
     * the scope.
     */
    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
	/**
	 * The upgrade path used by this master: it applies the incremental doSql steps rather than
	 * recreating the schema.
	 */
	public static class DevOpenHelper extends OpenHelper {
		public DevOpenHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory) {
			super(context, name, factory);
		}
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion,
				int newVersion) {
			Log.i("greenDAO", "Upgrading schema from version " + oldVersion
					+ " to " + newVersion + " by dropping all tables");
			DebugLog.d("oldVersion===" + oldVersion + ",newVersion===" + newVersion);
			// The loop runs only when the target version is above 1.
			if (newVersion > 1) {
				// Steps run from oldVersion up to newVersion minus one. For example, oldVersion 2
				// and newVersion 5 run doSql(2), doSql(3) and doSql(4), each assuming the tables
				// left by the step before.
				for (int i = oldVersion; i < newVersion; i++) {
					doSql(i, db);

				}
			}
		}
	}
    
    /**
     * Fixes the database version at SCHEMA_VERSION but leaves onUpgrade to subclasses.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }
        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // A fresh database goes straight to the full version 5 schema, so none of the doSql
            // steps run for it.
            createAllTables(db, false);
        }
    }
}
