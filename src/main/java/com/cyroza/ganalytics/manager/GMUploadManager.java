/*
 * Stores and uploads analytics data on one background thread. preUpload saves new launch or PV
 * rows through DBManager; upload then reads pending launch, PV and click rows from the query
 * builders, posts them as one JSON body through OkHttp, and deletes the rows it sent when the
 * server answers isSuccess "Y". A single-thread executor runs every task in order, so no two tasks
 * of one manager overlap. Rows that fail to upload stay in the database and go out with the next
 * preUpload call.
 */
package com.cyroza.ganalytics.manager;

import android.content.Context;

import com.cyroza.ecmall.core.app.AppConstants;
import com.cyroza.ganalytics.db.DBManager;
import com.cyroza.ganalytics.db.builder.EventQueryBuilder;
import com.cyroza.ganalytics.db.builder.LauncherQueryBuilder;
import com.cyroza.ganalytics.db.builder.PvQueryBuilder;
import com.cyroza.ganalytics.db.entity.Event;
import com.cyroza.ganalytics.db.entity.Launcher;
import com.cyroza.ganalytics.db.entity.Pv;
import com.cyroza.ganalytics.model.GMDataParam;
import com.cyroza.ganalytics.model.PublicParam;
import com.cyroza.ganalytics.okhttp.OkHttp;
import com.cyroza.ganalytics.utils.Logger;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 上报管理：新数据先存库，再把库里待上报的启动、PV、点击事件一起上报，上报成功后从库中删除；
 * 失败的留在库里，随下一次上报再发
 */
public class GMUploadManager {

    /** 启动数据 */
    public static final int TYPE_LAUNCHER = 1;
    /** PV数据 */
    public static final int TYPE_PV = 2;

    /** 埋点上报接口 */
    private static final String UPLOAD_PATH = "/gmclick/upload.jsp";
    /** 每次每类最多上报的条数 */
    private static final int UPLOAD_LIMIT = 50;

    private Context mContext;
    /**
     * With one thread, an upload finishes and deletes its rows before the next upload reads the
     * tables; with parallel uploads, two could read and send the same rows.
     */
    private ExecutorService mExecutor;
    private Gson mGson;
    /**
     * Volatile because setIsDebugForHttp can be called from any thread while upload reads the flag
     * on the executor thread.
     */
    private volatile boolean isDebugForHttp;

    public GMUploadManager(Context context) {
        // The application context keeps the long-lived executor from holding an Activity.
        mContext = context.getApplicationContext();
        mExecutor = Executors.newSingleThreadExecutor();
        mGson = new Gson();
    }

    /**
     * @param type  1 启动数据(param.se)，2 PV数据(param.pv)
     * @param param 本次数据
     */
    public void preUpload(final int type, final GMDataParam param) {
        // Both steps run on the executor, so the caller never blocks on database or network work.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                save(type, param);
                upload();
            }
        });
    }

    public void setIsDebugForHttp(boolean isDebugForHttp) {
        this.isDebugForHttp = isDebugForHttp;
    }

    /**
     * Only the list that matches type is stored: type 1 inserts param.se and type 2 inserts
     * param.pv. Any other type, or a null list, stores nothing, but upload still runs and sends
     * whatever is pending, including click events, which this method never inserts.
     */
    private void save(int type, GMDataParam param) {
        DBManager dbManager = DBManager.getInstance(mContext);
        if (type == TYPE_LAUNCHER && param.se != null) {
            for (Launcher launcher : param.se) {
                dbManager.insert(launcher);
            }
        } else if (type == TYPE_PV && param.pv != null) {
            for (Pv pv : param.pv) {
                dbManager.insert(pv);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void upload() {
        // Each type is capped at UPLOAD_LIMIT: with 120 pending PV rows, one upload sends 50 and
        // the other 70 wait for later calls.
        List<Launcher> se = LauncherQueryBuilder.getQueryOrderByTimeLimit(mContext, UPLOAD_LIMIT).list();
        List<Pv> pv = PvQueryBuilder.getQueryOrderByTimeLimit(mContext, UPLOAD_LIMIT).list();
        List<Event> ev = EventQueryBuilder.getQueryOrderByTimeLimit(mContext, UPLOAD_LIMIT).list();
        // With nothing pending, no request is made.
        if (se.isEmpty() && pv.isEmpty() && ev.isEmpty()) {
            return;
        }
        GMDataParam data = new GMDataParam();
        // Public params are rebuilt for each upload, so they reflect the current saved values and
        // device state.
        data.pub = PublicParam.build(mContext);
        data.se = se;
        data.pv = pv;
        data.ev = ev;
        String json = mGson.toJson(data);
        String url = AppConstants.SERVER_URL + UPLOAD_PATH;
        try {
            if (isDebugForHttp) {
                Logger.e("GMClick-http", url + " <- " + json);
            }
            String result = OkHttp.getInstance().postJson(url, json);
            if (isDebugForHttp) {
                Logger.e("GMClick-http", url + " -> " + result);
            }
            // Rows are kept for the next attempt when the answer is anything other than "Y", when
            // the status is not 2xx (postJson throws IOException), or when the body is not a JSON
            // object (JSONObject throws).
            if ("Y".equals(new JSONObject(result).optString("isSuccess"))) {
                DBManager dbManager = DBManager.getInstance(mContext);
                if (!se.isEmpty()) {
                    // getDao needs an entity instance to find the DAO by class, which is why the
                    // first element is used; the emptiness check guarantees it exists. Only the
                    // rows read above are deleted, so rows added after the query stay.
                    dbManager.getDao(se.get(0)).deleteInTx(se);
                }
                if (!pv.isEmpty()) {
                    dbManager.getDao(pv.get(0)).deleteInTx(pv);
                }
                if (!ev.isEmpty()) {
                    dbManager.getDao(ev.get(0)).deleteInTx(ev);
                }
                Logger.e("GMClick", "上报成功 启动:" + se.size() + " PV:" + pv.size() + " 事件:" + ev.size());
            } else {
                Logger.e("GMClick", "上报失败:" + result);
            }
        } catch (Exception e) {
            Logger.e("GMClick", "上报失败:" + e);
        }
    }
}
