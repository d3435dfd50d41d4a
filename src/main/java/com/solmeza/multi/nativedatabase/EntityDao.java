/*
 * Generic greenDAO DAO driven entirely by reflection. Each Property in the config is paired with
 * the public entity field of the same name, and cursor column offset + i is read into field i.
 * Binding walks the same fields in the same order, with SQLite's 1-based indexes. Tables are
 * created from a Properties class by ordinal, with types mapped from Java types. Keys are handled
 * as Long, taken from the one field whose property is the primary key.
 */
package com.solmeza.multi.nativedatabase;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.lang.reflect.Field;
import java.util.Date;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.DaoException;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Common part of the DAOs: each column is the entity field named by its Property, so reading and
 * binding go through the fields; the tables are made from the DAO's Properties.
 */
public abstract class EntityDao<T, K> extends AbstractDao<T, K> {
    private final Class<T> entityClass;
    private final Property[] properties;
    /**
     * Parallel to properties, so fields[i] holds column i.
     */
    private final Field[] fields;
    /**
     * Null when no property is a primary key, which makes the key methods return null.
     */
    private final Field pkField;

    protected EntityDao(DaoConfig config, DaoSession daoSession, Class<T> entityClass) {
        super(config, daoSession);
        this.entityClass = entityClass;
        this.properties = config.properties;
        this.fields = new Field[properties.length];
        Field pk = null;
        try {
            for (int i = 0; i < properties.length; i++) {
                // getField finds public fields only. A missing name throws DaoException while the
                // session builds its DAOs.
                fields[i] = entityClass.getField(properties[i].name);
                if (properties[i].primaryKey) {
                    pk = fields[i];
                }
            }
        } catch (NoSuchFieldException e) {
            throw new DaoException(e);
        }
        this.pkField = pk;
    }

    public Class<T> getEntityClass() {
        return entityClass;
    }

    protected static void createTable(SQLiteDatabase db, boolean ifNotExists, String table, Class<?> propertiesClass) {
        StringBuilder sql = new StringBuilder("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"" + table + "\" (");
        Field[] declared = propertiesClass.getFields();
        Property[] props = new Property[declared.length];
        try {
            for (Field f : declared) {
                // Each Property is stored at its ordinal, so ordinals must cover 0 to n-1 exactly
                // once.
                Property p = (Property) f.get(null);
                props[p.ordinal] = p;
            }
        } catch (IllegalAccessException e) {
            throw new DaoException(e);
        }
        for (int i = 0; i < props.length; i++) {
            Property p = props[i];
            // String becomes TEXT, float and double become REAL, and every other type becomes
            // INTEGER.
            String type = (p.type == String.class) ? "TEXT" : (p.type == float.class || p.type == double.class) ? "REAL" : "INTEGER";
            sql.append(i == 0 ? "" : ",").append("\"").append(p.columnName).append("\" ").append(type);
            if (p.primaryKey) {
                sql.append(" PRIMARY KEY");
            }
            // Primitive fields can never hold null, so their columns are NOT NULL.
            if (p.type.isPrimitive()) {
                sql.append(" NOT NULL");
            }
        }
        db.execSQL(sql.append(");").toString());
    }

    protected static void dropTable(SQLiteDatabase db, boolean ifExists, String table) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + table + "\"");
    }

    @Override
    protected T readEntity(Cursor cursor, int offset) {
        try {
            T entity = entityClass.newInstance();
            readEntity(cursor, entity, offset);
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new DaoException(e);
        }
    }

    @Override
    protected void readEntity(Cursor cursor, T entity, int offset) {
        try {
            for (int i = 0; i < fields.length; i++) {
                fields[i].set(entity, read(cursor, offset + i, fields[i].getType()));
            }
        } catch (IllegalAccessException e) {
            throw new DaoException(e);
        }
    }

    private static Object read(Cursor c, int i, Class<?> type) {
        // NULL reads back as false for boolean, as 0 for other primitives, and as null for object
        // types.
        if (c.isNull(i)) {
            return type == boolean.class ? Boolean.FALSE : type.isPrimitive() ? (Object) 0 : null;
        }
        if (type == String.class) return c.getString(i);
        if (type == int.class || type == Integer.class) return c.getInt(i);
        if (type == long.class || type == Long.class) return c.getLong(i);
        // Byte is read as a short and then narrowed. Date is rebuilt from epoch milliseconds, and
        // every type not listed is read as a double.
        if (type == byte.class) return (byte) c.getShort(i);
        if (type == boolean.class || type == Boolean.class) return c.getShort(i) != 0;
        if (type == Date.class) return new Date(c.getLong(i));
        return c.getDouble(i);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected K readKey(Cursor cursor, int offset) {
        if (pkField == null) {
            return null;
        }
        int i = 0;
        // pkField always comes from fields, so this loop finds its index before running off the
        // end.
        while (fields[i] != pkField) {
            i++;
        }
        // The key is always returned as a Long, whatever K is declared as.
        return cursor.isNull(offset + i) ? null : (K) Long.valueOf(cursor.getLong(offset + i));
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, T entity) {
        // Cleared bindings stay NULL, so skipping a null value stores NULL.
        stmt.clearBindings();
        try {
            for (int i = 0; i < fields.length; i++) {
                Object v = fields[i].get(entity);
                int at = i + 1;
                if (v == null) continue;
                if (v instanceof String) stmt.bindString(at, (String) v);
                else if (v instanceof Boolean) stmt.bindLong(at, (Boolean) v ? 1 : 0);
                else if (v instanceof Date) stmt.bindLong(at, ((Date) v).getTime());
                else if (v instanceof Number) stmt.bindLong(at, ((Number) v).longValue());
            }
        } catch (IllegalAccessException e) {
            throw new DaoException(e);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected K updateKeyAfterInsert(T entity, long rowId) {
        if (pkField == null) {
            return null;
        }
        try {
            if (pkField.getType() == Long.class) {
                pkField.set(entity, rowId);
            }
            return (K) Long.valueOf(((Number) pkField.get(entity)).longValue());
        } catch (IllegalAccessException e) {
            throw new DaoException(e);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected K getKey(T entity) {
        try {
            // A null entity or a DAO without a key yields a null key.
            Object key = (entity == null || pkField == null) ? null : pkField.get(entity);
            return key == null ? null : (K) Long.valueOf(((Number) key).longValue());
        } catch (IllegalAccessException e) {
            throw new DaoException(e);
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Enables greenDAO's update and insertOrReplace paths for every DAO built on this class.
        return true;
    }
}
