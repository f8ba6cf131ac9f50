/*
 * greenDAO session that holds the single DAO, for ClockRecord. The constructor clones the shared
 * config, gives it an identity scope of the requested type, builds the DAO and registers it for
 * the entity class.
 */
package com.mireno.xinduoda;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Master of DAO: knows all DAOs.
*/
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig clockRecordDaoConfig;

    private final ClockRecordDao clockRecordDao;


    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own config and identity cache, so the entry in the shared
        // map stays unchanged.
        clockRecordDaoConfig = daoConfigMap.get(ClockRecordDao.class).clone();
        clockRecordDaoConfig.initIdentityScope(type);

        clockRecordDao = new ClockRecordDao(clockRecordDaoConfig, this);

        registerDao(ClockRecord.class, clockRecordDao);
    }
    
    public void clear() {
        // Empties the cache of loaded entities, so later loads read from the database again.
        clockRecordDaoConfig.getIdentityScope().clear();
    }

    public ClockRecordDao getClockRecordDao() {
        return clockRecordDao;
    }

}
