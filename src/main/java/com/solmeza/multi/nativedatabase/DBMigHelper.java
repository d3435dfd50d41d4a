package com.solmeza.multi.nativedatabase;

import android.database.sqlite.SQLiteDatabase;

/** Schema steps for DaoMaster: adds the table of a DAO that a newer version brought in. */
public class DBMigHelper {

    public void onAddTable(SQLiteDatabase db, Class<?> daoClass) {
        try {
            daoClass.getMethod("createTable", SQLiteDatabase.class, boolean.class).invoke(null, db, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
