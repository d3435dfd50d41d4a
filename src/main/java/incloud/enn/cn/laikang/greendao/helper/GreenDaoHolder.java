/*
 * Static holder that keeps the application context from init and lazily builds one shared
 * StatisticsRecordDao from it. init must run before the first getStatisticsDao, because the dao
 * passes this context on to DatabaseManager.
 */
package incloud.enn.cn.laikang.greendao.helper;

import android.content.Context;

import incloud.enn.cn.laikang.activities.statistics.StatisticsRecordDao;

/**
 * 数据库访问dao
 */
public class GreenDaoHolder {

  private static StatisticsRecordDao statisticsDao;
  public static Context appContext;
  /**
   * 初始化
   */
  public static void init(Context context) {
    appContext = context.getApplicationContext();
  }

  /**
   * 埋点dao
   */
  public static StatisticsRecordDao getStatisticsDao() {
    if (statisticsDao == null) {
      statisticsDao = new StatisticsRecordDao(appContext);
    }
    return statisticsDao;
  }
}
