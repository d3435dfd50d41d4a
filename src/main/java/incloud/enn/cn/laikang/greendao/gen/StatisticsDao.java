/*
 * Maps Statistics objects to rows of the STATISTICS table and back. Column order is fixed by
 * Properties, and the same order, from 0 to 8, is used when binding an insert or update, when
 * reading a row at a cursor offset, and in CREATE TABLE. A column that is added or moved must
 * therefore change in all three alike. The _id key is AUTOINCREMENT, and after an insert the new
 * row id is written back into the entity.
 */
package incloud.enn.cn.laikang.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import incloud.enn.cn.laikang.activities.statistics.Statistics;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "STATISTICS" (tracking records kept until uploaded), in greenDAO's generated form.
 */
public class StatisticsDao extends AbstractDao<Statistics, Long> {

    public static final String TABLENAME = "STATISTICS";

    public static class Properties {
        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name; the
         * ordinal equals the bind index minus one and the offset added when reading.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, Long.class, "userId", false, "USER_ID");
        public final static Property EventId = new Property(2, Integer.class, "eventId", false, "EVENT_ID");
        public final static Property EventSort = new Property(3, Integer.class, "eventSort", false, "EVENT_SORT");
        public final static Property EventDesc = new Property(4, String.class, "eventDesc", false, "EVENT_DESC");
        public final static Property EventValue = new Property(5, String.class, "eventValue", false, "EVENT_VALUE");
        public final static Property Duration = new Property(6, Long.class, "duration", false, "DURATION");
        public final static Property DataTime = new Property(7, Long.class, "dataTime", false, "DATA_TIME");
        public final static Property AppCode = new Property(8, String.class, "appCode", false, "APP_CODE");
    }

    public StatisticsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating over an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"STATISTICS\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + "\"USER_ID\" INTEGER,\"EVENT_ID\" INTEGER,\"EVENT_SORT\" INTEGER,\"EVENT_DESC\" TEXT,"
                + "\"EVENT_VALUE\" TEXT,\"DURATION\" INTEGER,\"DATA_TIME\" INTEGER,\"APP_CODE\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STATISTICS\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Statistics entity) {
        // Bindings are cleared first because nulls are skipped below, and a reused statement must
        // not keep the previous entity's values.
        stmt.clearBindings();
        Object[] v = {entity.getId(), entity.getUserId(), entity.getEventId(), entity.getEventSort(),
                entity.getEventDesc(), entity.getEventValue(), entity.getDuration(), entity.getDataTime(),
                entity.getAppCode()};
        // Numbers of any width are bound as long and strings as text, while nulls stay unbound and
        // are stored as NULL; a null id lets SQLite assign the key. Example: an eventId of 7 at
        // index 2 binds long 7 to parameter 3, because SQL parameters count from 1.
        for (int i = 0; i < v.length; i++) {
            if (v[i] instanceof Number) stmt.bindLong(i + 1, ((Number) v[i]).longValue());
            else if (v[i] instanceof String) stmt.bindString(i + 1, (String) v[i]);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Statistics entity) {
        // Wraps the platform statement, so both binding paths share one mapping.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read at offset itself because _id is the first column.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    private static Long getLong(Cursor c, int i) {
        return c.isNull(i) ? null : c.getLong(i);
    }

    private static Integer getInt(Cursor c, int i) {
        // Each reader returns null for SQL NULL, so missing numbers do not turn into 0.
        return c.isNull(i) ? null : c.getInt(i);
    }

    private static String getString(Cursor c, int i) {
        return c.isNull(i) ? null : c.getString(i);
    }

    @Override
    public Statistics readEntity(Cursor cursor, int offset) {
        Statistics entity = new Statistics();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Statistics entity, int offset) {
        // offset is where this entity's columns start in the cursor row, and each field adds its
        // ordinal to it.
        entity.setId(getLong(cursor, offset));
        entity.setUserId(getLong(cursor, offset + 1));
        entity.setEventId(getInt(cursor, offset + 2));
        entity.setEventSort(getInt(cursor, offset + 3));
        entity.setEventDesc(getString(cursor, offset + 4));
        entity.setEventValue(getString(cursor, offset + 5));
        entity.setDuration(getLong(cursor, offset + 6));
        entity.setDataTime(getLong(cursor, offset + 7));
        entity.setAppCode(getString(cursor, offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(Statistics entity, long rowId) {
        // Stores the row id SQLite assigned, so the entity can be updated or deleted by key
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Statistics entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Statistics entity) {
        // An entity without an id counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
