/*
 * Data access for Statistics records. It inherits BaseDao's generic insert, update, query and
 * delete helpers, and adds a batch delete that calls the session's Statistics dao directly.
 */
package incloud.enn.cn.laikang.activities.statistics;

import android.content.Context;

import incloud.enn.cn.laikang.greendao.helper.BaseDao;

import java.util.List;

/**
 * 埋点dao
 */
public class StatisticsRecordDao extends BaseDao<Statistics> {

    public StatisticsRecordDao(Context context) {
        super(context);
    }

    /**
     * Unlike BaseDao.deleteInTx, this batch delete has no null or empty check and no catch, so
     * exceptions reach the caller.
     */
    public void deleteList(List<Statistics> deleteList) {
        daoSession.getStatisticsDao().deleteInTx(deleteList);
    }
}
