/*
 * Lazily creates one process-wide greenDAO session over the gmclick.db database and uses it to
 * look up DAOs by entity class and insert rows. getInstance must be called before insert or
 * getDao, which work on the entity types the session holds, such as Event, Pv and Launcher.
 */
package com.cyroza.ganalytics.db;

import android.content.Context;

import com.cyroza.ganalytics.db.dao.DaoMaster;
import com.cyroza.ganalytics.db.dao.DaoSession;

import org.greenrobot.greendao.AbstractDao;

/**
 * 埋点数据库管理：一个库(gmclick.db)，表 EVENT、PV、LAUNCHER，按实体类找对应的 Dao
 */
public class DBManager {

    private static final String DB_NAME = "gmclick.db";

    private static volatile DBManager mInstance;

    private DaoSession mDaoSession;

    private DBManager(Context context) {
        // The application context keeps the singleton from holding an Activity; greenDAO's
        // DevOpenHelper drops and recreates all tables when the schema version changes.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), DB_NAME);
        mDaoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public static DBManager getInstance(Context context) {
        // Double-checked locking on the volatile field means only the first caller's context
        // builds the instance, and contexts passed later are ignored.
        if (mInstance == null) {
            synchronized (DBManager.class) {
                if (mInstance == null) {
                    mInstance = new DBManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * 实体对应的 Dao，如 new Event() 得到 EventDao
     */
    public AbstractDao getDao(Object entity) {
        return mDaoSession.getDao(entity.getClass());
    }

    /**
     * 插入一条记录
     */
    public void insert(Object entity) {
        insert(entity, null);
    }

    /**
     * 插入一条记录
     *
     * @param dao 指定的 Dao，为空时按实体类查找
     */
    @SuppressWarnings("unchecked")
    public void insert(Object entity, AbstractDao dao) {
        // Passing a DAO skips the lookup by class, which helps when many rows of one type are
        // inserted.
        if (dao == null) {
            dao = getDao(entity);
        }
        dao.insert(entity);
    }
}
