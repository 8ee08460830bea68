/*
 * Builds a greenDAO query for the newest Launcher rows, ordered by property T descending and
 * capped at limit rows.
 */
package com.cyroza.ganalytics.db.builder;

import android.content.Context;

import com.cyroza.ganalytics.db.DBManager;
import com.cyroza.ganalytics.db.dao.LauncherDao;
import com.cyroza.ganalytics.db.entity.Launcher;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.Query;

public class LauncherQueryBuilder {
    public static Query getQueryOrderByTimeLimit(Context context,int limit){
        AbstractDao dao= DBManager.getInstance(context).getDao(new Launcher());
        return dao.queryBuilder().orderDesc(LauncherDao.Properties.T).limit(limit).build();
    }
}
