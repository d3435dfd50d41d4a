package incloud.enn.cn.laikang.greendao.helper;

import android.content.Context;

import incloud.enn.cn.laikang.activities.statistics.StatisticsDao2;

/**
 * 数据库访问dao
 */
public class GreenDaoHolder {

  private static StatisticsDao2 statisticsDao;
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
  public static StatisticsDao2 getStatisticsDao() {
    if (statisticsDao == null) {
      statisticsDao = new StatisticsDao2(appContext);
    }
    return statisticsDao;
  }
}
