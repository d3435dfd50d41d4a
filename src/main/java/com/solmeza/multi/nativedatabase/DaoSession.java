/*
 * Builds one DAO per entry of the given config map. Each config is cloned and gets its own
 * identity scope of the requested type. The DAO class is created through its (DaoConfig,
 * DaoSession) constructor and registered under its entity class, so session calls such as load,
 * insert and queryBuilder find it by that class. Any reflection failure becomes a DaoException.
 */
package com.solmeza.multi.nativedatabase;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.DaoException;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/** Session over every DAO the DaoMaster registered, each with its own copy of the config. */
public class DaoSession extends AbstractDaoSession {

    @SuppressWarnings({"unchecked", "rawtypes"})
    public DaoSession(SQLiteDatabase db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        for (Map.Entry<Class<? extends AbstractDao<?, ?>>, DaoConfig> entry : daoConfigMap.entrySet()) {
            DaoConfig config = entry.getValue().clone();
            config.initIdentityScope(type);
            try {
                EntityDao dao = (EntityDao) entry.getKey()
                        .getConstructor(DaoConfig.class, DaoSession.class).newInstance(config, this);
                registerDao(dao.getEntityClass(), dao);
            } catch (ReflectiveOperationException e) {
                throw new DaoException(e);
            }
        }
    }
}
