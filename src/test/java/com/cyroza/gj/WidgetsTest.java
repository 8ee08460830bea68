/*
 * Runs the shared widgets and helpers through their public calls inside a Robolectric app, reading
 * results back from views, shadows, broadcasts and recorded requests. Most tests first call
 * launch() from AppTestBase to get the home Activity, and then idle or waitUntil to let posted
 * work run. Several helpers keep static or singleton state (GFrameApp flags, the push callback,
 * ApiPlusV2's base URL, the thread pool), so the tests that change it put it back or reset it in
 * finally blocks. The nested Priced and Ping types feed Gson and Retrofit, and lastBroadcast reads
 * what the badge calls sent.
 */
package com.cyroza.gj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cyroza.ecmall.core.R;
import com.cyroza.ecmall.core.common.view.GCommonToast;
import com.cyroza.ecmall.core.util.GomePlusProcess;
import com.cyroza.ecmall.core.util.PushDecouplingUtils;
import com.cyroza.ecmall.core.util.PushNotifyUtils;
import com.cyroza.mobile.core.rx.SubscriberResult;
import com.mx.ixtero.MApiPlus;
import com.cyroza.ecmall.core.task.DeviceInfoTask;
import com.cyroza.ecmall.core.task.response.DeviceInfoResponse;
import com.cyroza.stub.server.MobileRoutes;
import android.widget.RemoteViews;
import com.cyroza.ecmall.core.util.badger.ShortcutBadgerManage;
import com.cyroza.ecmall.core.util.view.ListViewCommonFooterView;
import com.cyroza.ecmall.core.util.view.LoadingDialogWithMessage;
import com.cyroza.ecmall.core.widget.TabTopLayout;
import com.cyroza.ecmall.core.widget.searchbar.SearchBox;
import com.cyroza.ecmall.core.widget.searchbar.SearchType;
import com.cyroza.ecmall.core.widget.timer.TimerControlView;
import com.cyroza.ecmall.frame.app.GFrameApp;
import com.cyroza.gj.business.home.ui.activity.HomeActivity;
import com.cyroza.mobile.core.http.interceptor.HttpsOrHttpInterceptor;
import com.cyroza.mobile.core.thread.GThreadPool;
import com.mx.obverel.json.GsonFactory;
import com.mx.obverel.json.Money;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The public calls other screens make on the core widgets and helpers, on the running app's home
 * screen.
 */
public class WidgetsTest extends AppTestBase {

    @Test
    public void timerCountsDownEverySecondAndHidesItsParentAtZero() throws Exception {
        Activity home = launch();
        View parent = new View(home);
        // The timer is built from an empty attribute set, so any colours or sizes it shows come
        // from its own defaults, not from XML.
        TimerControlView timer = new TimerControlView(home, Robolectric.buildAttributeSet().build());
        ((android.view.ViewGroup) home.findViewById(android.R.id.content)).addView(timer);  // ticks run attached
        // The listeners cannot assign to a captured local, so the counts sit in an array; index 1
        // counts onFinish calls, which the later asserts track.
        int[] ticks = new int[2];
        timer.setOnCountDownListener(new TimerControlView.OnCountDownListener() {
            public void onTick() { ticks[0]++; }
            public void onFinish() { ticks[1]++; }
        });
        // 90061000 ms is 86400000 + 3600000 + 60000 + 1000, which is one day, one hour, one minute
        // and one second; the extra 2000 ms is added on top of that.
        timer.setCountDownTime(90061000L + 2000, parent);             // 1 day 01:01:03
        TextView day = timer.findViewById(R.id.pd_time_count_down_day_tv);
        TextView sec = timer.findViewById(R.id.pd_time_count_down_sec_tv);
        assertEquals("01", day.getText().toString());
        assertEquals("02", sec.getText().toString());
        // the text shows: the default colour is opaque when the layout gives none
        assertEquals(0xff, Color.alpha(sec.getCurrentTextColor()));
        // A new time replaces the running countdown; with under a day left the day field is
        // expected to be GONE rather than showing 00.
        timer.setCountDownTime(2000, parent);
        assertEquals(View.GONE, day.getVisibility());
        idle(1000);
        assertEquals("00", sec.getText().toString());
        // Reaching zero hides the View passed as parent, not the timer itself, and fires onFinish
        // once.
        assertEquals(View.GONE, parent.getVisibility());
        assertEquals(1, ticks[1]);
        idle(1000);
        assertFalse(timer.isRun());                                   // the chain ends after zero
        // A further second with no tick proves that onFinish is not called again once the
        // countdown has stopped.
        assertEquals(1, ticks[1]);
        // A negative time still ends with exactly one more onFinish after a second, bringing the
        // count to 2, and leaves the timer stopped.
        timer.setCountDownTime(-5000, parent);                        // an end time already past
        idle(1000);
        assertEquals(2, ticks[1]);
        assertFalse(timer.isRun());
    }

    @Test
    public void searchBoxPicksATypeAndClearsItsText() throws Exception {
        Activity home = launch();
        SearchBox box = new SearchBox(home);
        home.setContentView(box);
        List<SearchType> types = Arrays.asList(new SearchType("商品"), new SearchType("店铺"));
        List<String> picked = new ArrayList<>();
        // The listener records the index followed by the type's text, so picking index 1 of the
        // list below is logged as "1" plus that entry's typeDes.
        box.setSearchTypeOnItemClickListener((t, i) -> picked.add(i + t.typeDes));
        box.setListSearchType(types);
        box.setSearchboxcanEd(true);
        box.setShowEdittextDelte(true);
        box.setEditTextHint("搜索");
        assertEquals("搜索", box.getEditText().getHint().toString());

        // Choosing a default filter goes through the same item listener as a user pick, which is
        // why the log already has one entry before any click.
        box.setDefalutFilter(1);
        assertEquals("[1店铺]", picked.toString());
        box.findViewById(R.id.ll_search_typeList).performClick();      // the type picker opens
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        android.widget.ListView list = popup.getContentView().findViewById(R.id.lv_search_type);
        // The item click on the popup list dismisses the popup, reports index 0 and copies that
        // type's text into tv_search_type.
        shadowOf(list).performItemClick(0);
        assertFalse(popup.isShowing());
        assertEquals("[1店铺, 0商品]", picked.toString());
        assertEquals("商品", ((TextView) box.findViewById(R.id.tv_search_type)).getText().toString());

        box.getEditText().setText("  手机 ");
        // getEdittextContent returns the text trimmed, so the leading and trailing spaces are
        // dropped.
        assertEquals("手机", box.getEdittextContent());
        View delete = box.getmTvDelete();
        // The delete control shows once the field holds text, because setShowEdittextDelte(true)
        // was set above.
        assertEquals(View.VISIBLE, delete.getVisibility());
        // Clicking delete empties the field, and with the field empty the control goes back to
        // GONE.
        delete.performClick();
        assertEquals("", box.getEdittextContent());
        assertEquals(View.GONE, delete.getVisibility());
    }

    @Test
    public void tabsFooterLoadingDialogAndToasts() throws Exception {
        Activity home = launch();
        TabTopLayout tabs = new TabTopLayout(home);
        List<Integer> checked = new ArrayList<>();
        // Each label becomes one child view, and the method reference receives the index of the
        // tab that is checked.
        tabs.setTabItems(checked::add, "全部", "待付款", "待收货");
        assertEquals(3, tabs.getChildCount());
        tabs.setChecked(0);
        tabs.getChildAt(2).performClick();
        assertEquals("[2]", checked.toString());
        // The checked tab's indicator is VISIBLE while the others are INVISIBLE, not GONE, so
        // every tab keeps the same layout height.
        assertEquals(View.VISIBLE, tabs.getChildAt(2).findViewById(R.id.indicator).getVisibility());
        assertEquals(View.INVISIBLE, tabs.getChildAt(0).findViewById(R.id.indicator).getVisibility());
        TabTopLayout six = new TabTopLayout(home);
        // With six labels setTabItems adds no children at all, so callers must pass five labels or
        // fewer.
        six.setTabItems(checked::add, "1", "2", "3", "4", "5", "6");   // more than five: none
        assertEquals(0, six.getChildCount());

        ListViewCommonFooterView footer = new ListViewCommonFooterView(home);
        // A new footer starts hidden until a state that has something to show is set.
        assertEquals(View.GONE, footer.getVisibility());
        footer.setFooterState(ListViewCommonFooterView.STATE_NO_MORE);
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertEquals("没有更多了", ((TextView) footer.findViewById(R.id.load_message)).getText().toString());
        // STATE_NO_LOAD hides the footer again, and getStatus still reports that last state.
        footer.setFooterState(ListViewCommonFooterView.STATE_NO_LOAD);
        assertEquals(View.GONE, footer.getVisibility());
        assertEquals(ListViewCommonFooterView.STATE_NO_LOAD, footer.getStatus());

        boolean[] cancelled = new boolean[1];
        // The third argument makes the dialog cancelable, and the lambda is its cancel listener,
        // flagging the cancel in the array.
        LoadingDialogWithMessage dialog = LoadingDialogWithMessage.show(home, "正在提交", true, d -> cancelled[0] = true);
        assertTrue(dialog.isShowing());
        assertEquals("正在提交", ((TextView) dialog.findViewById(R.id.common_loading_title)).getText().toString());
        dialog.cancel();
        // The cancel listener only runs after the queued work is let through, hence the short idle
        // before the check.
        idle(50);
        assertTrue(cancelled[0]);

        GCommonToast.show(home, "已收藏");
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("已收藏", ((TextView) toast.getView().findViewById(R.id.textview_toast)).getText().toString());
        // Given only text, the toast's custom layout hides its icon view.
        assertEquals(View.GONE, toast.getView().findViewById(R.id.imageview_toast).getVisibility());
    }

    /** The badge goes to the home launcher's own broadcast; an unknown launcher gets the default one. */
    @Test
    public void badgeCountIsBroadcastForTheHomeLauncher() throws Exception {
        launch();
        // With no launcher resolved for the home intent, the default broadcast carries the count
        // together with the name of the app's launcher activity, HomeActivity.
        ShortcutBadgerManage.setBadgerCount(app(), 5);
        Intent sent = lastBroadcast();
        assertEquals(5, sent.getIntExtra("badge_count", -1));
        assertEquals(HomeActivity.class.getName(), sent.getStringExtra("badge_count_class_name"));

        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo adw = new ResolveInfo();
        adw.activityInfo = new ActivityInfo();
        adw.activityInfo.packageName = "org.adw.launcher";
        adw.activityInfo.name = "org.adw.launcher.Launcher";
        // Registering a resolve result for the home intent makes that package the current
        // launcher, which switches the broadcast to its own extra names.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(home, adw);
        ShortcutBadgerManage.setBadgerCount(app(), 7);
        sent = lastBroadcast();
        assertEquals(7, sent.getIntExtra("COUNT", -1));
        assertEquals(app().getPackageName(), sent.getStringExtra("PNAME"));
        // remove sends the same launcher's broadcast with a count of 0 rather than sending
        // nothing.
        ShortcutBadgerManage.remove(app());
        assertEquals(0, lastBroadcast().getIntExtra("COUNT", -1));
    }

    @Test
    public void threadPoolSizesMoneyJsonAndHttpsRewrite() throws Exception {
        ThreadPoolExecutor pool = GThreadPool.getThreadPool();
        int core = pool.getCorePoolSize();
        // Raising the maximum by 4 over the default changes only the maximum; the core size read
        // before it must stay the same.
        GThreadPool.setMaximumPoolSize(GThreadPool.DEFAULT_THREAD_MAX_SIZE + 4);
        assertEquals(GThreadPool.DEFAULT_THREAD_MAX_SIZE + 4, pool.getMaximumPoolSize());
        assertEquals(core, pool.getCorePoolSize());
        // The pool is shut down once the size checks are done.
        GThreadPool.shutdownPool();

        Gson gson = GsonFactory.newGson();
        Priced p = gson.fromJson("{\"price\":12.5,\"name\":\"a\"}", Priced.class);
        assertEquals(12.5, p.price.getValue(), 0);
        // Gson writes fields in declaration order, which is why the expected JSON lists price
        // before name.
        assertEquals("{\"price\":0.0,\"name\":\"b\"}", gson.toJson(new Priced(new Money(0.5), "b")));
        // an unreadable amount counts as 0 and the fields after it are still read
        Priced bad = gson.fromJson("{\"price\":\"abc\",\"name\":\"c\"}", Priced.class);
        assertEquals(0, bad.price.getValue(), 0);
        assertEquals("c", bad.name);

        // ishttpsUrl chooses the scheme from the GFrameApp flags and the interceptor's own
        // setting, so each case below sets them first.
        HttpsOrHttpInterceptor rewrite = new HttpsOrHttpInterceptor();
        boolean debug = GFrameApp.isDebug;
        try {
            GFrameApp.isDebug = false;                                // a release build
            GFrameApp.isAppSupportedHttps = true;
            // In a release build that supports https, an http URL has its scheme rewritten to
            // https.
            assertEquals("https://127.0.0.1/mobile/a.jsp", rewrite.ishttpsUrl("http://127.0.0.1/mobile/a.jsp"));
            GFrameApp.isAppSupportedHttps = false;
            // With both the app flag and this instance's setting off, an https URL is turned back
            // to http.
            rewrite.setSupportedHttps(false);
            assertEquals("http://127.0.0.1/mobile/a.jsp", rewrite.ishttpsUrl("https://127.0.0.1/mobile/a.jsp"));
            GFrameApp.isDebug = true;                                 // debug, not PRD: unchanged
            GFrameApp.isPrd = false;
            assertEquals("https://127.0.0.1/mobile/a.jsp", rewrite.ishttpsUrl("https://127.0.0.1/mobile/a.jsp"));
        } finally {
            // Only isDebug is saved beforehand; isAppSupportedHttps is simply set back to false.
            GFrameApp.isDebug = debug;
            GFrameApp.isAppSupportedHttps = false;
        }
    }

    /**
     * Push is a service of the larger program: with its PushUtils absent the calls end quietly (or
     * tell the not-found callback); the process name is the app's own.
     */
    @Test
    public void pushCallsEndWherePushIsAbsentAndProcessNameIsTheApps() throws Exception {
        launch();
        int[] notFound = new int[1];
        // Registering the callback returns false, and the counter then records each time a push
        // call cannot find its class.
        assertFalse(PushDecouplingUtils.setPushClassfindCallback(() -> notFound[0]++));
        try {
            PushDecouplingUtils.openPush(app());                      // no class: nothing to do
            PushDecouplingUtils.registerPushAndGetHeartTime(app());
            // The first two calls end without calling the callback, so the count is still 0.
            assertEquals(0, notFound[0]);
            PushDecouplingUtils.pushDestory();                        // looked up by name: not found
            assertEquals("", PushDecouplingUtils.getCurrentPushToken(app()));
            // pushDestory and getCurrentPushToken each call the callback once, giving 2, and the
            // token comes back as an empty string.
            assertEquals(2, notFound[0]);
        } finally {
            // The callback is a static field, so it is cleared here to keep it from reaching later
            // tests.
            PushDecouplingUtils.pushClassNotfindCallback = null;
        }
        // The notification RemoteViews are built for the app's own package with the core library's
        // notification layout.
        RemoteViews views = PushNotifyUtils.getRemoteViews(app());
        assertEquals(app().getPackageName(), views.getPackage());
        assertEquals(R.layout.xiaomi_notification_layout, views.getLayoutId());
        assertEquals(app().getPackageName(), GomePlusProcess.getInstance(app()).getProcessName());

        // Rx events through SubscriberResult's own callbacks are dropped
        List<Object> got = new ArrayList<>();
        rx.Observable.just(1).subscribe(new SubscriberResult<Integer>() {
            public void onFailure(Throwable t) { got.add(t); }
            public void onError(int code, String message) { got.add(code); }
            public void onSuccess(Integer o) { got.add(o); }
        });
        assertTrue(got.isEmpty());
    }

    /** MApiPlus's plain-http client sends the public parameters as headers (PublicParamInterceptor). */
    @Test
    public void plusApiSendsThePublicParameters() throws Exception {
        launch();
        // The false argument selects the plain-http client described in the test's comment; its
        // call factory is then rebuilt below with one extra hook.
        retrofit2.Retrofit retrofit = MApiPlus.instance().getRetrofit(server.url("/mobile/"), false);
        List<okhttp3.Request> seen = new ArrayList<>();
        okhttp3.OkHttpClient client = ((okhttp3.OkHttpClient) retrofit.callFactory()).newBuilder()
                .addNetworkInterceptor(chain -> {
                    seen.add(chain.request());
                    return chain.proceed(chain.request());
                }).build();
        // The response is closed at once because only the outgoing headers and the server's
        // request log are checked.
        client.newCall(new okhttp3.Request.Builder().url(server.url("/mobile/plus/ping")).build()).execute().close();
        okhttp3.Request sent = seen.get(0);
        assertEquals("2", sent.header("clientOs"));
        assertEquals("2", sent.header("appType"));
        assertEquals(android.os.Build.VERSION.RELEASE, sent.header("clientOsVersion"));
        assertNotNull(sent.header("appVersion"));
        assertNotNull(sent.header("devId"));
        assertTrue(server.requests().contains("GET /mobile/plus/ping"));

        // ApiPlusV2 reads its base URL with "/api/" turned into "/v3/"
        com.cyroza.mobile.core.http.ApiPlusV2 plus = com.cyroza.mobile.core.http.ApiPlusV2.instance();
        // The base URL given ends in /api/, yet the request that arrives is expected under /v3/.
        plus.initBaseUrl(server.url("/api/"));
        try {
            plus.getServiceV2(Ping.class).ping().execute();
            assertTrue(server.requests().contains("GET /v3/ping"));
        } finally {
            // base_url lives on the ApiPlusV2 singleton, so it is set back to null through
            // reflection to keep this server's URL out of later tests.
            java.lang.reflect.Field f = com.cyroza.mobile.core.http.BaseApiV2.class.getDeclaredField("base_url");
            f.setAccessible(true);
            f.set(plus, null);
        }
    }

    interface Ping {
        /**
         * The path has no leading slash, so Retrofit resolves it against the base URL's path and
         * the request goes to /v3/ping.
         */
        @retrofit2.http.GET("ping")
        retrofit2.Call<okhttp3.ResponseBody> ping();
    }

    /** The device facts go to the stand-in DES-encrypted with their SHA-1, which it checks. */
    @Test
    public void deviceFingerprintReachesTheStandInEncryptedAndSigned() throws Exception {
        launch();
        int before = MobileRoutes.fingerprints().size();
        Boolean[] ok = new Boolean[1];
        // The anonymous subclass calls super.onPost first so the task's own handling still runs,
        // and then records whether it succeeded.
        new DeviceInfoTask(app(), false) {
            @Override
            public void onPost(boolean success, DeviceInfoResponse result, String failReason) {
                super.onPost(success, result, failReason);
                ok[0] = success;
            }
        }.exec();
        // ok[0] stays null until onPost runs, so the test waits for it for up to 10 seconds.
        waitUntil(() -> ok[0] != null, 10000);
        assertTrue(ok[0]);
        List<com.google.gson.JsonObject> got = MobileRoutes.fingerprints();
        // Exactly one new fingerprint must be recorded, and the newest entry is the one read
        // below.
        assertEquals(before + 1, got.size());
        com.google.gson.JsonObject facts = got.get(got.size() - 1);
        assertEquals("android", facts.get("platform").getAsString());
        assertEquals(app().getPackageName(), facts.get("appid").getAsString());
        assertEquals(android.os.Build.MODEL, facts.get("phoneType").getAsString());
    }

    /**
     * Carries a Money field next to a plain String, so the Gson tests can check that an unreadable
     * amount leaves the next field intact.
     */
    static class Priced {
        Money price;
        String name;

        Priced(Money price, String name) {
            this.price = price;
            this.name = name;
        }
    }

    /**
     * Fails the test when nothing was broadcast; otherwise returns the most recent intent, which
     * after each badge call is that call's broadcast.
     */
    private static Intent lastBroadcast() {
        List<Intent> all = shadowOf(app()).getBroadcastIntents();
        assertFalse(all.isEmpty());
        return all.get(all.size() - 1);
    }
}
