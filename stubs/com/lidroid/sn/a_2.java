// Stand-in for the obfuscated copy of the xUtils 2 library (com.lidroid.xutils) the glucose SDK was built with; not served by a registry.
// DbUtils: objects of classes marked @Table kept in an SQLite database, one column a field marked @Column or @Id
// (dates as epoch ms, booleans as 1/0); an int @Id is assigned by the database. Values always go in as parameters.
package com.lidroid.sn;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.sn.b.b_2;
import com.lidroid.sn.db.annotation.Column;
import com.lidroid.sn.db.annotation.Id;
import com.lidroid.sn.db.annotation.Table;
import com.lidroid.sn.db.b.h;
import com.lidroid.sn.db.b.l;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class a_2 {
    private static final Map<String, a_2> OPEN = new HashMap<>();
    private final SQLiteDatabase db;

    private a_2(SQLiteDatabase db) {
        this.db = db;
    }

    public static synchronized a_2 a(Context context, String name) {
        String path = context.getDatabasePath(name).getPath();
        a_2 utils = OPEN.get(path);
        if (utils == null || !utils.db.isOpen()) {
            utils = new a_2(context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null));
            OPEN.put(path, utils);
        }
        return utils;
    }

    /** Debug logging: nothing to log here. */
    public a_2 a(boolean debug) {
        return this;
    }

    /** Allow transactions: each call is its own statement here. */
    public a_2 b(boolean allow) {
        return this;
    }

    public void e(Class<?> type) throws b_2 {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + table(type) + "\" (");
        String sep = "";
        for (Field f : fields(type)) {
            sql.append(sep).append('"').append(column(f)).append("\" ").append(sqlType(f.getType()));
            if (f.isAnnotationPresent(Id.class)) {
                sql.append(isAuto(f) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
            sep = ", ";
        }
        exec(sql.append(')').toString());
    }

    public <T> List<T> b(h selector) throws b_2 {
        if (!exists(selector.type)) {
            return null;
        }
        String where = selector.where.sql.length() == 0 ? "" : " WHERE " + selector.where.sql;
        try (Cursor c = db.rawQuery("SELECT * FROM \"" + table(selector.type) + "\"" + where,
                selector.where.args.toArray(new String[0]))) {
            List<T> out = new ArrayList<>();
            while (c.moveToNext()) {
                out.add(this.<T>read(selector.type, c));
            }
            return out;
        } catch (RuntimeException e) {
            throw new b_2(e);
        }
    }

    public <T> T a(h selector) throws b_2 {
        List<T> all = b(selector);
        return all == null || all.isEmpty() ? null : all.get(0);
    }

    public <T> T b(Class<T> type) throws b_2 {
        return a(h.a(type));
    }

    public long d(Class<?> type) throws b_2 {
        if (!exists(type)) {
            return 0;
        }
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM \"" + table(type) + "\"", null)) {
            return c.moveToFirst() ? c.getLong(0) : 0;
        }
    }

    /** save: inserts; an int @Id is set from the new row. */
    public void c(Object entity) throws b_2 {
        e(entity.getClass());
        try {
            long row = db.insertOrThrow('"' + table(entity.getClass()) + '"', null, values(entity, false));
            for (Field f : fields(entity.getClass())) {
                if (f.isAnnotationPresent(Id.class) && isAuto(f)) {
                    f.setInt(entity, (int) row);
                }
            }
        } catch (Exception ex) {
            throw new b_2(ex);
        }
    }

    /** saveOrUpdate: the row with the same @Id is replaced. */
    public void a(Object entity) throws b_2 {
        e(entity.getClass());
        try {
            db.insertWithOnConflict('"' + table(entity.getClass()) + '"', null, values(entity, true), SQLiteDatabase.CONFLICT_REPLACE);
        } catch (RuntimeException ex) {
            throw new b_2(ex);
        }
    }

    /** update: only the named columns of the row with the entity's @Id. */
    public void a(Object entity, String... columns) throws b_2 {
        ContentValues all = values(entity, true);
        ContentValues some = new ContentValues();
        for (String col : columns) {
            some.put(col, all.getAsString(col));
        }
        Field id = idField(entity.getClass());
        try {
            db.update('"' + table(entity.getClass()) + '"', some, '"' + column(id) + "\" = ?", new String[]{l.toSql(id.get(entity))});
        } catch (Exception ex) {
            throw new b_2(ex);
        }
    }

    public void a(Class<?> type, l where) throws b_2 {
        if (exists(type)) {
            exec("DELETE FROM \"" + table(type) + "\" WHERE " + where.sql, where.args.toArray());
        }
    }

    private void exec(String sql, Object... args) throws b_2 {
        try {
            db.execSQL(sql, args);
        } catch (RuntimeException e) {
            throw new b_2(e);
        }
    }

    private boolean exists(Class<?> type) {
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table(type)})) {
            return c.moveToFirst();
        }
    }

    private static String table(Class<?> type) {
        Table t = type.getAnnotation(Table.class);
        return (t == null ? type.getSimpleName() : t.name()).replace("\"", "");
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> out = new ArrayList<>();
        for (Field f : type.getDeclaredFields()) {
            if (f.isAnnotationPresent(Column.class) || f.isAnnotationPresent(Id.class)) {
                f.setAccessible(true);
                out.add(f);
            }
        }
        return out;
    }

    private static Field idField(Class<?> type) throws b_2 {
        for (Field f : fields(type)) {
            if (f.isAnnotationPresent(Id.class)) return f;
        }
        throw new b_2(new IllegalArgumentException(type + " has no @Id"));
    }

    private static String column(Field f) {
        Column c = f.getAnnotation(Column.class);
        return (c == null ? f.getName() : c.column()).replace("\"", "");
    }

    private static boolean isAuto(Field f) {
        return f.getType() == int.class || f.getType() == long.class;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) return "TEXT";
        if (t == float.class || t == double.class) return "REAL";
        return "INTEGER";
    }

    private static ContentValues values(Object entity, boolean withAutoId) throws b_2 {
        ContentValues v = new ContentValues();
        try {
            for (Field f : fields(entity.getClass())) {
                if (f.isAnnotationPresent(Id.class) && isAuto(f) && !withAutoId) continue;
                Object value = f.get(entity);
                v.put(column(f), value == null ? null : l.toSql(value));
            }
        } catch (IllegalAccessException e) {
            throw new b_2(e);
        }
        return v;
    }

    /**
     * Fields of other types, such as Integer, Long, short or byte[], are left at their default
     * here; xUtils 2 has converters for these and stores byte[] as BLOB, where sqlType here gives
     * INTEGER.
     */
    @SuppressWarnings("unchecked")
    private <T> T read(Class<?> type, Cursor c) throws b_2 {
        try {
            java.lang.reflect.Constructor<?> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            Object o = ctor.newInstance();
            for (Field f : fields(type)) {
                int i = c.getColumnIndex(column(f));
                if (i < 0 || c.isNull(i)) continue;
                Class<?> t = f.getType();
                if (t == String.class) f.set(o, c.getString(i));
                else if (t == int.class) f.setInt(o, c.getInt(i));
                else if (t == long.class) f.setLong(o, c.getLong(i));
                else if (t == boolean.class) f.setBoolean(o, c.getInt(i) != 0);
                else if (t == float.class) f.setFloat(o, c.getFloat(i));
                else if (t == double.class) f.setDouble(o, c.getDouble(i));
                else if (t == Date.class) f.set(o, new Date(c.getLong(i)));
            }
            return (T) o;
        } catch (Exception e) {
            throw new b_2(e);
        }
    }
}
