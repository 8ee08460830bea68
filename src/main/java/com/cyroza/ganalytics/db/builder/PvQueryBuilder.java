/*
 * Builds a greenDAO query for the newest Pv rows, ordered by T descending and returning at most
 * limit rows.
 */
package com.cyroza.ganalytics.db.builder;

import android.content.Context;

import com.cyroza.ganalytics.db.DBManager;
import com.cyroza.ganalytics.db.dao.PvDao;
import com.cyroza.ganalytics.db.entity.Pv;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.Query;

public class PvQueryBuilder {
    public static Query getQueryOrderByTimeLimit(Context context, int limit) {
        AbstractDao dao = DBManager.getInstance(context).getDao(new Pv());
        return dao.queryBuilder().orderDesc(PvDao.Properties.T).limit(limit).build();
    }
}
