/*
 * Lazily opens one database file through getEncryptedWritableDb and hands out a shared DaoMaster
 * and DaoSession. Both are kept in static fields behind a double-checked singleton. setContext
 * must run before the first getDaoMaster or getDaoSession, because opening the database needs that
 * context. close clears the session's identity scope and drops it, and the next getDaoSession
 * makes a fresh session from the surviving DaoMaster.
 */
package incloud.enn.cn.laikang.greendao.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import incloud.enn.cn.laikang.greendao.gen.DaoMaster;
import incloud.enn.cn.laikang.greendao.gen.DaoSession;

import org.greenrobot.greendao.database.Database;

/**
 * 1. 管理类,在其中建立数据库, 初始化Session等.
 * 2. 对外提供Session,query等操作.
 */
public class DatabaseManager {
  private static final String TAG = DatabaseManager.class.getSimpleName();
  private static final String DB_NAME = "laikang.db"; //Database 的名称
  private Context context;
  private static DaoMaster daoMaster;
  private static DaoSession daoSession;
  private static UpgradeHelper helper;
  private static SQLiteDatabase database;
  /**
   * volatile, so the double-checked lock in getInstance never lets another thread see a partly
   * built instance.
   */
  private static volatile DatabaseManager instance = null;

  public static DatabaseManager getInstance() {
    if (instance == null) {
      synchronized (DatabaseManager.class) {
        if (instance == null) {
          instance = new DatabaseManager();
        }
      }
    }
    return instance;
  }

  /**
   * 使用DatabaseManager 前调用
   */
  public void setContext(Context context) {
    this.context = context;
  }

  /**
   * The first call also creates the session, so master and session are built together.
   */
  public DaoMaster getDaoMaster() {
    if (daoMaster == null) {
      DaoMaster.DevOpenHelper openHelper = new DaoMaster.DevOpenHelper(context, DB_NAME, null);
      Database encryptedDb = openHelper.getEncryptedWritableDb("laikang");
      daoMaster = new DaoMaster(encryptedDb);
      daoSession = daoMaster.createSession();
    }
    return daoMaster;
  }

  public DaoSession getDaoSession() {
    if (daoSession == null) {
      if (daoMaster == null) {
        daoMaster = getDaoMaster();
      }
      // Reached after close(): daoMaster is still set, so only a new session is created.
      daoSession = daoMaster.createSession();
    }
    return daoSession;
  }

  public void setDebugMode(boolean flag) {
  }

  public void close() {
    closeHelper();
    closeDaoSession();
  }

  private void closeHelper() {
    if (helper != null) {
      helper.close();
      helper = null;
    }
  }

  private void closeDaoSession() {
    if (daoSession != null) {
      daoSession.clearIdentityScope();
      daoSession = null;
    }
  }
}
