package incloud.enn.cn.laikang.greendao.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import incloud.enn.cn.laikang.greendao.gen.DaoMaster;

import org.greenrobot.greendao.database.Database;

/**
 * Open helper that keeps the data on a schema upgrade: missing tables are created, existing ones kept.
 */
public class UpgradeHelper extends DaoMaster.OpenHelper {
    public UpgradeHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        DaoMaster.createAllTables(db, true);
    }
}
