/*
 * Generic wrapper over the greenDAO DaoSession supplied by the DatabaseManager singleton. Each
 * method makes one session call and logs any Exception through LogUtil. The failure is then
 * reported as false, null or a plain return. The constructor hands the context to the manager and
 * caches daoSession. Some methods use that cached field, while others call
 * dbManager.getDaoSession() each time. After close(), the two can be different sessions.
 */
package incloud.enn.cn.laikang.greendao.helper;

import android.content.Context;

import incloud.enn.cn.commonlib.utils.LogUtil;
import incloud.enn.cn.laikang.greendao.gen.DaoSession;

import java.util.List;

/**
 * 定义dao的基类,封装主要的数据访问(增,删,改,查)的方法
 */
public class BaseDao<T> {

  /**
   * A single shared manager, so every BaseDao subclass works on the same database and session.
   */
  private DatabaseManager dbManager = DatabaseManager.getInstance();

  private static final boolean DEBUG = true;
  private static final String TAG = BaseDao.class.getSimpleName();

  public DaoSession daoSession;

  /**
   * Each construction overwrites the manager's context. The database is opened here on the first
   * construction, because getDaoSession builds it lazily.
   */
  public BaseDao(Context context) {
    dbManager.setContext(context);
    daoSession = dbManager.getDaoSession();
    dbManager.setDebugMode(DEBUG);
  }

  /**
   * 同 insert()方法
   */
  public boolean insert(T object) {
    boolean result = false;
    try {
      // Success means the returned row id is not -1; a thrown exception also yields false.
      if (dbManager.getDaoSession().insert(object) != -1) {
        result = true;
      }
    } catch (Exception e) {
      LogUtil.e(e.toString());
    }
    return result;
  }

  public boolean insertOrReplace(T object) {
    boolean result = false;
    try {
      if (dbManager.getDaoSession().insertOrReplace(object) != -1) {
        result = true;
      }
    } catch (Exception e) {
      LogUtil.e(e.toString());
    }
    return result;
  }

  /**
   * A null or empty list returns false without touching the database. Otherwise every row is
   * written inside one runInTx transaction, so an exception on any row rolls back the whole batch
   * and returns false.
   */
  public boolean insertOrReplaceInTx(final List<T> list) {
    boolean result = false;
    if (list == null || list.isEmpty()) {
      return false;
    }

    try {
      dbManager.getDaoSession().runInTx(new Runnable() {
        @Override
        public void run() {
          for (T object : list) {
            dbManager.getDaoSession().insertOrReplace(object);
          }
        }
      });
      result = true;
    } catch (Exception e) {
      LogUtil.e(e.toString());
    }
    return result;
  }

  public void update(T object) {
    if (object == null) {
      return;
    }
    try {
      dbManager.getDaoSession().update(object);
    } catch (Exception e) {
      LogUtil.e(e.toString());
    }
  }

  /**
   * clas is not used. A null or empty list returns at once, and all updates run in one transaction
   * whose failure is only logged.
   */
  public void updateInTx(final List<T> list, Class clas) {
    if (list == null || list.isEmpty()) {
      return;
    }
    try {
      daoSession.runInTx(new Runnable() {
        @Override public void run() {
          for (T t : list) {
            daoSession.update(t);
          }
        }
      });
    } catch (Exception e) {
      LogUtil.e(e.toString());
    }
  }

  /**
   * Removes every row of the table mapped to clas, returning true unless the session throws.
   */
  public boolean deleteAll(Class clas) {
    boolean result = false;
    try {
      dbManager.getDaoSession().deleteAll(clas);
      result = true;
    } catch (Exception e) {
      LogUtil.e(e.toString());
    }
    return result;
  }

  public void delete(T object) {
    try {
      daoSession.delete(object);
    } catch (Exception e) {
      LogUtil.e(e.toString());
    }
  }

  /**
   * Same contract as insertOrReplaceInTx: false for a null or empty list, otherwise one
   * transaction that is all-or-nothing. clas is not used.
   */
  public boolean deleteInTx(final List<T> list, Class clas) {
    boolean result = false;
    if (list == null || list.isEmpty()) {
      return false;
    }
    try {
      daoSession.runInTx(new Runnable() {
        @Override public void run() {
          for (T obj : list) {
            daoSession.delete(obj);
          }
        }
      });
      result = true;
    } catch (Exception e) {
      LogUtil.e(e.toString());
    }
    return result;
  }

  public String getTableName(Class clas) {
    return daoSession.getDao(clas).getTablename();
  }

  /**
   * Unchecked cast with no catch, so lookup errors propagate to the caller, unlike most methods
   * here.
   */
  public T loadByRowId(long id, Class clas) {
    return (T) daoSession.getDao(clas).loadByRowId(id);
  }

  /**
   * Returns null, not an empty list, both when no dao is found for clas and when the query throws.
   */
  public List<T> queryRaw(Class clas, String where, String... selectionArg) {
    List<T> list = null;
    try {
      if (daoSession.getDao(clas) == null) {
        return null;
      }
      list = daoSession.getDao(clas).queryRaw(where, selectionArg);
    } catch (Exception e) {
      LogUtil.e(e.toString());
    }
    return list;
  }

  /**
   * Returns null if loading throws, so callers must check for null.
   */
  public List<T> loadAll(Class clas) {
    List<T> list = null;
    try {
      list = daoSession.getDao(clas).loadAll();
    } catch (Exception e) {
      LogUtil.e(e.toString());
    }

    return list;
  }

  /**
   * 关闭SQLiteDatabase
   */
  public void close() {
    dbManager.close();
  }
}
