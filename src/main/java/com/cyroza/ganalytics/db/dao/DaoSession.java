/*
 * Gives greenDAO access to the Event, Launcher and Pv tables through one session over a single
 * Database. The constructor takes each DAO's config from the shared map, sets up an identity scope
 * of the requested type on it, builds the DAO and registers it under its entity class. clear()
 * empties those identity scopes, and the getters return the DAOs built once in the constructor.
 */
package com.cyroza.ganalytics.db.dao;

import com.cyroza.ganalytics.db.entity.Event;
import com.cyroza.ganalytics.db.entity.Launcher;
import com.cyroza.ganalytics.db.entity.Pv;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig eventDaoConfig;
    private final DaoConfig launcherDaoConfig;
    private final DaoConfig pvDaoConfig;

    private final EventDao eventDao;
    private final LauncherDao launcherDao;
    private final PvDao pvDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own copy of each config, so its identity scope (the cache
        // of loaded entities) is not shared with other sessions built from the same map. The map
        // must hold an entry for each of the three DAO classes, or get() returns null and the
        // clone call throws.
        eventDaoConfig = daoConfigMap.get(EventDao.class).clone();
        eventDaoConfig.initIdentityScope(type);

        launcherDaoConfig = daoConfigMap.get(LauncherDao.class).clone();
        launcherDaoConfig.initIdentityScope(type);

        pvDaoConfig = daoConfigMap.get(PvDao.class).clone();
        pvDaoConfig.initIdentityScope(type);

        eventDao = new EventDao(eventDaoConfig, this);
        launcherDao = new LauncherDao(launcherDaoConfig, this);
        pvDao = new PvDao(pvDaoConfig, this);

        // Registration lets the base session's generic methods find the right DAO from an entity
        // object's class.
        registerDao(Event.class, eventDao);
        registerDao(Launcher.class, launcherDao);
        registerDao(Pv.class, pvDao);
    }

    /**
     * After this, loads read fresh entity objects from the database instead of returning cached
     * instances. The DAOs themselves stay in place.
     */
    public void clear() {
        eventDaoConfig.clearIdentityScope();
        launcherDaoConfig.clearIdentityScope();
        pvDaoConfig.clearIdentityScope();
    }

    public EventDao getEventDao() {
        return eventDao;
    }

    public LauncherDao getLauncherDao() {
        return launcherDao;
    }

    public PvDao getPvDao() {
        return pvDao;
    }

}
