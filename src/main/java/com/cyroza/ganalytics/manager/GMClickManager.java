/*
 * Central singleton that keeps configuration and user values in PubParamSharedPreference. It turns
 * activity and fragment resumes into page-view (PV) records, view and dialog clicks into event
 * records, and launcher types into launch records. PVs and launches go to
 * GMUploadManager.preUpload, while click events are written to DBManager on a single-thread
 * executor. Each PV takes a page id from buildPid and links to the previous PV held in a small
 * queue; later events are stamped with the same page id. The isClose flag, set by
 * startWithConfigure or setIsCloseGMAnalytics, makes the tracking and setter methods do nothing,
 * so configuration has to happen before init.
 */
package com.cyroza.ganalytics.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cyroza.ganalytics.R;
import com.cyroza.ganalytics.db.DBManager;
import com.cyroza.ganalytics.db.entity.Event;
import com.cyroza.ganalytics.db.entity.Launcher;
import com.cyroza.ganalytics.db.entity.Pv;
import com.cyroza.ganalytics.model.ActivityCache;
import com.cyroza.ganalytics.model.GMDataParam;
import com.cyroza.ganalytics.model.JSRequestParam;
import com.cyroza.ganalytics.model.LimitQueue;
import com.cyroza.ganalytics.model.PublicParam;
import com.cyroza.ganalytics.okhttp.OkHttp;
import com.cyroza.ganalytics.utils.DeviceUtils;
import com.cyroza.ganalytics.utils.GMSharedPreference;
import com.cyroza.ganalytics.utils.Logger;
import com.cyroza.ganalytics.utils.PubParamSharedPreference;
import com.cyroza.ganalytics.utils.Utils;
import com.cyroza.ganalytics.utils.ViewPathUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * GmClick核心管理者
 */
public final class GMClickManager {

    private static volatile GMClickManager mInstance;

    private GMUploadManager gmUploadManager;

    private Context mContext;
    /**
     * Holds the previous PV. buildPvInfo takes the head as the new PV's predecessor and then
     * queues the new PV.
     */
    private LimitQueue<Pv> mPvCache;
    private PubParamSharedPreference mSp;
    private ExecutorService mExcutor;
    private Gson mGson;

    private ActivityCache mCurrentActivityCache;


    /**
     * Volatile because the executor thread reads it when stamping events. It changes only when
     * buildPid generates a new id.
     */
    private volatile String mCurrentPageId;
    private Pv mCurrentPv;
    /**
     * Volatile so a change made through setIsCloseGMAnalytics or startWithConfigure is visible to
     * later calls on any thread.
     */
    private volatile boolean isClose;

    /**
     * One-shot switch. When it is false, the next buildPid reuses the current page id and sets the
     * switch back to true.
     */
    private boolean isNeedNewPid = true;

    /**
     * Maps a first fragment's class name to the activity cache stored when that fragment's PV was
     * skipped. Later PVs of that fragment then carry the cache's name.
     */
    private HashMap<String, ActivityCache> mFirstFragmentCache = new HashMap<>();
    /**
     * Activity onResume已上报PV，用于跳过其第一个Fragment的PV
     */
    boolean mUploadCurrentActivityPv = false;
    boolean mFirstFragmentPv = false;

    /**
     * Time of the last top-level fragment resume seen, used by the 200 ms throttle.
     */
    long mPreFragmentPvTime = 0;

    /**
     * Time of the last view click seen, used by the 100 ms throttle.
     */
    long mPreEventTime = 0;


    private GMClickManager(Context context) {
        // Keeps only the application context, so the singleton holds no activity.
        mContext = context.getApplicationContext();
        mSp = new PubParamSharedPreference(mContext);
        gmUploadManager = new GMUploadManager(mContext);
        mExcutor = Executors.newSingleThreadExecutor();
        mCurrentActivityCache = new ActivityCache();
        mPvCache = new LimitQueue<>(2);
        mGson = new Gson();
    }

    /**
     * Double-checked locking. Only the first caller's context is used, and it is reduced to its
     * application context.
     */
    public static GMClickManager getInstance(Context context) {

        if (mInstance == null) {
            synchronized (GMClickManager.class) {
                if (mInstance == null) {
                    mInstance = new GMClickManager(context);
                }
            }
        }
        return mInstance;
    }


    public void init(Application application) {
        if (!isClose) {//关闭埋点统计后，不初始化
            Logger.e("GMClick", "====init GMCLick=====");
            OkHttp.getInstance().initOkhttp(application);
            initCid(application);//初始化全局CID
            GMAppStatusTracker.getInstance(application).registerGMActivityLifecycleCallbacks();
            // FInstall 0 means the flag was never set, and 1 marks a first install. The tracker
            // turns 1 into launcher type 1 and then sets it to -1, so later init calls leave it
            // alone.
            if (mSp.getFInstall() == 0) {
                mSp.setFInstall(1);
            }
        }

    }

    public void startWithConfigure(GMConfig config) {
        if (!TextUtils.isEmpty(config.appkey)) {//集成方传递的appkey，有则赋值
            mSp.setAk(config.appkey);
        }
        // init reads isClose, so this must be called before init for a closed configuration to
        // skip initialization.
        isClose = config.isCloseAnalytics;
        Logger.setIsDebug(config.isShowLogger);
    }


    /**
     * activityonResume记录pv
     */
    public void onResume(final Context context) {
        if (!isClose) {
            // Tells onFragmentResume that the activity PV was just sent, so the first top-level
            // fragment after it is not reported a second time.
            mUploadCurrentActivityPv = true;
            // mCurrentActivityCache is one shared object that each resume overwrites.
            mCurrentActivityCache.name = context.getClass().getName();
            mCurrentActivityCache.hashCode = context.getClass().hashCode();
            Logger.e("GMClick", "Activity onResume PV事件 ");
            // buildPvInfo also generates or reuses the page id that later events carry.
            gmUploadManager.preUpload(GMUploadManager.TYPE_PV, buildPvInfo(context, null));
        }

    }

    /**
     * 列表刷新需要重新记录pv
     */
    public void onListRefresh(final Object object) {
        if (!isClose) {
            if (object instanceof Activity) {
                // Re-runs the resume path so a refreshed list counts as a new PV. Fragment
                // refreshes pass through the same throttle and first-fragment rules.
                getInstance((Activity) object).onResume((Activity) object);
            } else if (object instanceof Fragment) {
                getInstance(((Fragment) object).getContext()).onFragmentResume((Fragment) object);
            }
        }

    }

    public void onFragmentResume(final Fragment object) {
        if (!isClose) {
            // Only fragments without a parent count as pages. Nested fragments are logged and
            // ignored.
            if (object.getParentFragment() != null) {
                Logger.e("GMClick", "非底层Fragment " + (object.getClass().getName()));
            } else if (mUploadCurrentActivityPv && !mFirstFragmentPv) {//activity启动的第一个fragment不上报PV
                Logger.e("!!!activity启动后的第一个fragment不上报PV");
                mUploadCurrentActivityPv = false;
                mFirstFragmentPv = false;
                mFirstFragmentCache.clear();
                // Stores the shared activity cache object itself. A later PV of this fragment
                // therefore uses whatever activity name the latest onResume wrote.
                mFirstFragmentCache.put(object.getClass().getName(), mCurrentActivityCache);
            } else if (System.currentTimeMillis() - mPreFragmentPvTime < 200) {
                mPreFragmentPvTime = System.currentTimeMillis();
            } else {
                mPreFragmentPvTime = System.currentTimeMillis();
                // Null for fragments the skip branch never stored; buildPvInfo then uses the
                // fragment's own class name.
                ActivityCache activityCache = mFirstFragmentCache.get(object.getClass().getName());
                Logger.e("GMClick", "Fragment onResume PV事件 ");
                gmUploadManager.preUpload(GMUploadManager.TYPE_PV, buildPvInfo(object, activityCache));
            }
        }

    }

    public void onPause(Context context) {
        if (isClose) {

        }
    }


    public void onEvent(final View view) {
        if (!isClose) {
            // Sliding throttle. Clicks at 0, 80 and 160 ms record only the first: each dropped
            // click resets the timestamp, and 80 and 160 are each under 100 ms after the click
            // before them.
            if (System.currentTimeMillis() - mPreEventTime < 100) {
                mPreEventTime = System.currentTimeMillis();
            } else {
                mPreEventTime = System.currentTimeMillis();
                // Building the view path and inserting run on the single executor, so events are
                // written in click order away from the calling thread.
                mExcutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        long start = System.currentTimeMillis();
                        String eid = ViewPathUtils.buildViewPath(view);
                        Logger.e("GMClick", "onEvent,事件id：" + eid);
                        Event event = new Event();
                        event.setCn(view.getContext().getClass().getName());
                        event.setEid(eid);
                        // Reads the page id when the task runs, which is the id of the latest PV
                        // at that moment.
                        event.setPid(mCurrentPageId);
                        event.setSid(mSp.getSid());
                        event.setUid(mSp.getUid());
                        event.setT(System.currentTimeMillis());
                        Object o = view.getTag(R.id.tag_id_gmclick_event);
                        // A missing tag becomes the string "null".
                        String tag = String.valueOf(o);
                        event.setI(tag);
                        DBManager.getInstance(mContext).insert(event);
                        Logger.e("GMClick", "onEvent耗时：" + (System.currentTimeMillis() - start));
                    }
                });
            }
        }

    }


    /**
     * Dialog clicks are not throttled. The event id comes from the button index and the class name
     * from the passed object.
     */
    public void onEvent(final Object object, final Dialog dialog, final int which) {
        if (!isClose) {
            mExcutor.execute(new Runnable() {
                @Override
                public void run() {
                    long start = System.currentTimeMillis();
                    Logger.e("GMClick", "onEvent,dialog");
                    Event event = new Event();
                    event.setCn(object.getClass().getName());
                    event.setEid(ViewPathUtils.buildDialogId(which));
                    event.setPid(mCurrentPageId);
                    event.setSid(mSp.getSid());
                    event.setUid(mSp.getUid());
                    event.setT(System.currentTimeMillis());
                    DBManager.getInstance(mContext).insert(event);
                    Logger.e("GMClick", "onEvent耗时：" + (System.currentTimeMillis() - start));
                }
            });
        }

    }

    public void onLauncher(int laucherType) {
        if (!isClose) {
            long start = System.currentTimeMillis();
            Logger.e("GMClick", "onLauncher 启动事件 " + laucherType);
            Launcher launcher = new Launcher();
            launcher.setT(System.currentTimeMillis());
            // Type 1 always starts a new session id. Types 3 and 4 start one only when
            // Utils.isOutofSession reports the stored session time as expired. Type 2 and any
            // other value keep the stored session id.
            if (laucherType == 1) {//首次安装-重新生成sid并更新时间
                mSp.setSid(Utils.getTimeSecondFrom2011());
                mSp.setSidTime(System.currentTimeMillis());
            } else if (laucherType == 3 || laucherType == 4) {//切换前台，存在间隔，则生成sid ，不存在，sid继承之前的
                if (Utils.isOutofSession(mSp.getSidTime())) {
                    mSp.setSid(Utils.getTimeSecondFrom2011());
                    mSp.setSidTime(System.currentTimeMillis());
                }
            }
            launcher.setSid(mSp.getSid());
            launcher.setLt(laucherType);
            // Memory is the total|available string that GMAppStatusTracker writes on foreground
            // entry.
            launcher.setM(mSp.getMemory());
            Logger.e("GMClick", "onLauncher耗时：" + (System.currentTimeMillis() - start));
            GMDataParam param = new GMDataParam();
            List<Launcher> launcherList = new ArrayList<>();
            launcherList.add(launcher);
            param.se = launcherList;
            // Launch records go through preUpload like PVs, wrapped as a one-element list.
            gmUploadManager.preUpload(GMUploadManager.TYPE_LAUNCHER, param);
        }

    }

    public void onKillProcess(Application application) {
        if (!isClose) {
            // Unregistering stops foreground tracking. The exit flag makes the next foreground
            // entry report launcher type 2.
            GMAppStatusTracker.getInstance(application).unRegisterGMActivityLifecycleCallbacks();
            mSp.setIsExit(true);
        }

    }

    public void setAppVersion(String appVersion) {
        if (!isClose) {
            if (!TextUtils.isEmpty(appVersion)) {
                mSp.setAv(appVersion);
            }
        }
    }

    public void setOpenChannel(String openChannel) {
        if (!isClose) {
            if (TextUtils.isEmpty(openChannel)) {
                // Null or empty is stored as an empty string, so every call overwrites the
                // previous channel.
                openChannel = "";
            }
            mSp.setC(openChannel);
        }
    }

    public void setInstallChannel(String installChannel) {
        if (!isClose) {
            if (!TextUtils.isEmpty(installChannel)) {
                mSp.setIc(installChannel);
            }
        }
    }

    public void setLocation(double lon, double lat) {
        if (!isClose) {
            // If either coordinate equals 0, the update is skipped. Values are stored as lon|lat;
            // for example, 116.4 and 39.9 give "116.4|39.9".
            if (lon != 0 && lat != 0) {
                mSp.setLl(lon + "|" + lat);
            }
        }
    }


    public void onProfileSignIn(String uid) {
        if (!isClose) {
            if (!TextUtils.isEmpty(uid)) {
                mSp.setUid(uid);
            }
        }
    }

    public void onProfileSignOut() {
        if (!isClose) {
            // Sign-out stores an empty uid; the key is not removed.
            mSp.setUid("");
        }
    }


    private void showToast(Context context, String eid) {
    }


    /**
     * 构建当前PV信息,返回实体类，上报需要使用
     *
     * @param object        当前Reusme的Activity或者Fragment
     * @param activityCache 辅助优化，处理最底层Fragment
     */
    private GMDataParam buildPvInfo(Object object, ActivityCache activityCache) {
        // Each call builds one PV, links it to the previous one, and makes it the current PV that
        // getPVJsonToJS reads.
        Pv pv = new Pv();
        pv.setT(System.currentTimeMillis());
        pv.setSid(mSp.getSid());
        // buildPid has side effects: it may replace mCurrentPageId and it resets the one-shot
        // reuse switch.
        pv.setPid(buildPid());
        pv.setUid(mSp.getUid());
        //处理一开始启动的第一个fragmetn不上报pv
        if (activityCache == null) {
            pv.setCn(object.getClass().getName());
        } else {
            pv.setCn(activityCache.name);
        }
        // On the first PV of the process poll returns null, so that PV has no previous-page
        // fields.
        Pv thePv = mPvCache.poll();
        if (thePv != null) {
            pv.setLpid(thePv.getPid());
            pv.setLcn(thePv.getCn());
            pv.setLst(thePv.getT());
        }
        mCurrentPv = pv;
        // Offering right after polling leaves only this PV queued for the next call.
        mPvCache.offer(pv);
        GMDataParam param = new GMDataParam();
        List<Pv> pvList = new ArrayList<>();
        pvList.add(pv);
        param.pv = pvList;
        Logger.e("上报pv,当前pv cn:" + pv.getCn() + ",pid:" + pv.getPid());
        Logger.e("上报pv,前一个pv cn:" + pv.getLcn() + ",pid:" + pv.getLpid());
        return param;
    }


    /**
     * 生产PID 6位随机数+时间戳
     */
    public String buildPid() {
        if (isClose) {
            return "";
        }
        // When the reuse switch is off, the current id is returned unchanged and the switch is
        // turned back on, so only one PV shares the id.
        if (!isNeedNewPid) {
            isNeedNewPid = true;
        } else {
            Random random = new Random();
            // nextInt gives 0 to 999998, and modulo 900000 maps that to 0 to 899999, so the prefix
            // always has six digits from 100000 to 999999. For example, 950000 % 900000 = 50000,
            // which gives 150000.
            int randomInt = 100000 + random.nextInt(999999) % 900000;
            // The id is the six-digit prefix followed by the current millisecond time. It is
            // persisted so getPid can return it before any PV exists in a later process.
            mCurrentPageId = randomInt + "" + System.currentTimeMillis();
            mSp.setPageId(mCurrentPageId);
            Logger.e("PID:" + mCurrentPageId);
        }
        return mCurrentPageId;
    }


    public String getPid() {
        // Before any PV in this process the in-memory id is empty, so the last persisted id is
        // returned.
        if (TextUtils.isEmpty(mCurrentPageId)) {
            return mSp.getPageId();
        }
        return mCurrentPageId;
    }

    public void setIsNeedNewPid(boolean isNeedNewPid) {
        this.isNeedNewPid = isNeedNewPid;
    }

    /**
     * 初始化cid，每个App全局CID都是唯一的
     */
    private String initCid(Context context) {
        PubParamSharedPreference spf = new PubParamSharedPreference(context.getApplicationContext());
        // The client id is generated once from device parameters and persisted; later calls reuse
        // it.
        String cidStr = spf.getCid();
        if (TextUtils.isEmpty(cidStr)) {
            cidStr = DeviceUtils.getDeviceIdParam(context);
            spf.setCid(cidStr);
        }
        // The MAC is read only while none is stored.
        if (TextUtils.isEmpty(spf.getMac())) {
            spf.setMac(DeviceUtils.getDeviceMac(context));
        }
        return cidStr;
    }

    /**
     * 该方法用于获取Web页面地址。webview.load封装的URL中，必须包含URL统计参数，格式如下： +
     * http://[domain]/[项目]/[渠道]/[一级目录]/[二级目录]/[三级目录]/[文件名] <p>
     * [项目]=C <p>
     * [渠道]=app,various channel.app-AppStore <p>
     * [一级目录]= 一级栏目,before “-“,after "" <p>
     * [二级目录]= 二级栏目,before “-“,after "" <p>
     * [三级目录]= 三级栏目,before “-“,after "" <p>
     * [文件名]= 栏目名称属性,before “-“,after cid
     */
    public String getH5Gmz() {
        // Example: install channel abc and cid X give "app-abc-C----X"; with no channel the result
        // is "app-C----X". Unlike getH5Arg, this method does not check isClose.
        StringBuilder builder = new StringBuilder();
        builder.append("app");
        builder.append(TextUtils.isEmpty(mSp.getIc()) ? "-" : "-" + mSp.getIc() + "-");
        builder.append("C");
        builder.append("-");
        builder.append("-");
        builder.append("-");
        builder.append("-");
        builder.append(TextUtils.isEmpty(mSp.getCid()) ? "-" : mSp.getCid());
        return builder.toString();
    }

    /**
     * H5中URL统计参数Arg构建,以“|”分隔,空值为“-”: <p>
     * 设备类型（1-手机，2-平板）|系统版本|设备类型|App版本号|SDK版本号|包名|MAC|品牌|型号|设备ID|运营商|-|uid
     */
    public String getH5Arg() {
        if (isClose) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        // Thirteen pipe-separated fields. Every empty value becomes "-", so each field keeps its
        // position.
        builder.append(DeviceUtils.isPad(mContext) ? "2" : "1");
        String osv = DeviceUtils.getDeviceSoftwareVersion(mContext);
        builder.append("|" + (TextUtils.isEmpty(osv) ? "-" : osv));
        String deviceBrand = DeviceUtils.getDeviceType();
        builder.append("|" + (TextUtils.isEmpty(deviceBrand) ? "-" : deviceBrand));
        // Reads av and macAddress directly from the pubSp preferences file instead of going
        // through mSp.
        GMSharedPreference sharedPreference = new GMSharedPreference(mContext.getApplicationContext(),
                GMSharedPreference.SharedPreferenceName.pubSp);
        String av = sharedPreference.getStringValue("av", "");
        // Pipes in the app version become underscores, so they cannot add extra fields.
        builder.append("|" + (TextUtils.isEmpty(av) ? "-" : av.replace("|", "_")));
        builder.append("|3.0.13-plus");
        String appPackage = DeviceUtils.getPackageName(mContext);
        builder.append("|" + (TextUtils.isEmpty(appPackage) ? "-" : appPackage));
        String mac = sharedPreference.getStringValue("macAddress", "");
        builder.append("|" + (TextUtils.isEmpty(mac) ? "-" : mac));
        builder.append("|" + (TextUtils.isEmpty(Build.BRAND) ? "-" : Build.BRAND));
        builder.append("|" + (TextUtils.isEmpty(Build.MODEL) ? "-" : Build.MODEL));
        String pi = DeviceUtils.getDeviceId(mContext);
        builder.append("|" + (TextUtils.isEmpty(pi) ? "-" : pi));
        String simoperName = DeviceUtils.getDeviceSimProviderName(mContext);
        builder.append("|" + (TextUtils.isEmpty(simoperName) ? "-" : simoperName));
        builder.append("|-");
        String uid = mSp.getUid();
        builder.append("|" + (TextUtils.isEmpty(uid) ? "-" : uid));
        return builder.toString();
    }

    public String getPVJsonToJS() {
        if (isClose) {
            return "";
        }
        JSRequestParam jsRequestParam = new JSRequestParam();
        // Fills the JS request with the public params and the current PV. mCurrentPv stays null
        // until the first PV is built.
        PublicParam.getNativeToJsPubParam(mContext, jsRequestParam, mCurrentPv);
        return mGson.toJson(jsRequestParam);
    }


    /**
     * 拦截JS事件，以JS传递的PV为准
     *
     * @param pJson 以json字符串传递
     */
    public void setJsJsonToPv(String pJson) {
        if (isClose) {
            return;
        }
        // Gson throws on malformed JSON, and the exception propagates to the caller.
        Pv jsPv = mGson.fromJson(pJson, Pv.class);
        // Replaces the PV cache head so the next native PV records the JS page as its previous page.
        mPvCache.poll();
        mPvCache.offer(jsPv);
        // The JS PV is stored directly in the database instead of going through GMUploadManager.
        DBManager.getInstance(mContext).insert(jsPv, null);
    }

    /**
     * Shows a dialog whose text field is filled with the event id after show(); the OK button only
     * closes the dialog.
     */
    private void showInputDialog(Context context, String eid) {
        /*@setView 装入一个EditView*/
        EditText editText = new EditText(context);
        AlertDialog.Builder inputDialog = new AlertDialog.Builder(context);
        inputDialog.setTitle("埋点统计SDK对话框").setView(editText);
        inputDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
        editText.setText(eid);
    }

    public void setIsCloseGMAnalytics(boolean isClose) {
        // Takes effect at once for all later calls, because each guarded method reads the flag on
        // entry.
        this.isClose = isClose;
    }

    public void setIsDebugForHttp(boolean isShowInfo) {
        gmUploadManager.setIsDebugForHttp(isShowInfo);
    }
}
