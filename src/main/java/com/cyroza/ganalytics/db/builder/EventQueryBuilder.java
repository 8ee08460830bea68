/*
 * Builds a greenDAO query for the newest Event rows, ordered by T descending and capped at limit
 * rows.
 */
package com.cyroza.ganalytics.db.builder;

import android.content.Context;

import com.cyroza.ganalytics.db.DBManager;
import com.cyroza.ganalytics.db.dao.EventDao;
import com.cyroza.ganalytics.db.entity.Event;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.Query;

public class EventQueryBuilder {
    public static Query getQueryOrderByTimeLimit(Context context,int limit){
        AbstractDao dao= DBManager.getInstance(context).getDao(new Event());
        return dao.queryBuilder().orderDesc(EventDao.Properties.T).limit(limit).build();
    }
}
