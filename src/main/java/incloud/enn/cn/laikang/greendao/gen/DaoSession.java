/*
 * Builds the Statistics DAO for one session from a copy of the master's config, so each session
 * gets its own identity scope of the requested type.
 */
package incloud.enn.cn.laikang.greendao.gen;

import incloud.enn.cn.laikang.activities.statistics.Statistics;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * The app database's session (greenDAO's generated form): one DAO, for Statistics.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig statisticsDaoConfig;
    private final StatisticsDao statisticsDao;

    public DaoSession(Database db, IdentityScopeType type,
                       Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // The config is cloned so that setting up the identity scope here leaves the master's
        // shared config untouched.
        statisticsDaoConfig = daoConfigMap.get(StatisticsDao.class).clone();
        statisticsDaoConfig.initIdentityScope(type);
        statisticsDao = new StatisticsDao(statisticsDaoConfig, this);
        registerDao(Statistics.class, statisticsDao);
    }

    public void clearIdentityScope() {
        // Drops cached entities, so later loads read from the database again.
        statisticsDaoConfig.clearIdentityScope();
    }

    public StatisticsDao getStatisticsDao() {
        return statisticsDao;
    }
}
