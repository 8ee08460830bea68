package com.cyroza.gj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.view.View;

import com.cyroza.ecmall.core.util.crush.CrashHandler;
import com.cyroza.ecmall.core.util.crush.CrashSend;
import com.cyroza.ganalytics.GMClick;
import com.cyroza.ganalytics.db.DBManager;
import com.cyroza.ganalytics.utils.PubParamSharedPreference;
import com.cyroza.gj.business.home.ui.activity.HomeActivity;
import com.cyroza.gj.business.home.ui.fragment.HomeFragment_V2;
import com.cyroza.gj.business.mine.ui.fragment.MineFragment_V2;
import com.cyroza.gj.service.LoginOutTask;
import com.cyroza.mobile.core.crash.CrashLogBean;
import com.cyroza.stub.server.MineRoutes;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Analytics (GMClick, GMClickManager, GMAppStatusTracker, GMUploadManager) from the app's start:
 * launches, page views and clicks land in the greenDAO tables and are uploaded to the stand-in; the
 * launcher type, session and fragment rules. Crash capture and the release-build send of the logs.
 */
public class AnalyticsCrashTest extends AccountTestBase {

    /**
     * Size of MineRoutes' upload list when the test began; rows() skips every upload before this
     * index.
     */
    private int uploadsBefore;

    @Before
    public void countUploads() {
        // Taken before the test launches anything, so this test's launch uploads fall after the
        // mark.
        uploadsBefore = MineRoutes.analyticsUploads().size();
    }

    /**
     * The analytics singletons hold the Application they were made with; the next test's
     * Application starts them again as a new process would.
     */
    @After
    public void newAnalyticsProcess() throws Exception {
        // Nulling each static mInstance makes the next getInstance build a fresh object bound to
        // the next test's Application.
        for (String cls : new String[]{"com.cyroza.ganalytics.manager.GMClickManager",
                "com.cyroza.ganalytics.manager.GMAppStatusTracker", "com.cyroza.ganalytics.db.DBManager"}) {
            Field f = Class.forName(cls).getDeclaredField("mInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    // ------------------------------------------------------------------ the jobs

    @Test
    public void launchAndPageViewReachTheStandIn() throws Exception {
        launchHome();
        // Waits for at least one session row and one page-view row, which may arrive in different
        // uploads.
        waitUntil(() -> rows("se").size() >= 1 && rows("pv").size() >= 1, 10000);
        // rows() orders by time, so index 0 is the earliest session row.
        JsonObject launcher = rows("se").get(0);
        assertEquals(1, launcher.get("lt").getAsInt());               // first start after install
        JsonObject pv = rows("pv").get(0);
        assertEquals(HomeActivity.class.getName(), pv.get("cn").getAsString());
        // The page view belongs to the session opened by the launch.
        assertEquals(launcher.get("sid").getAsLong(), pv.get("sid").getAsLong());
        assertEquals(GMClick.getPageId(app()), pv.get("pid").getAsString());
        // the uploaded rows leave the tables
        waitUntil(() -> DBManager.getInstance(app()).getDao(new com.cyroza.ganalytics.db.entity.Pv()).count() == 0, 5000);

        // closed (as a build without APPMEASURE is), nothing more is recorded
        int pvs = rows("pv").size();
        // Once closed, the refresh and the click below must add no page view and must store no
        // event.
        GMClick.setIsCloseGMAnalytics(app(), true);
        GMClick.onListRefresh(home);
        GMClick.onEvent(home.findViewById(R.id.tab_layout_gj_tab));
        // Gives any background write or upload time to happen before the counts are compared.
        Thread.sleep(300);
        assertEquals(pvs, rows("pv").size());
        assertEquals(0, DBManager.getInstance(app()).getDao(new com.cyroza.ganalytics.db.entity.Event()).count());
    }

    @Test
    public void clicksAndDialogClicksOfASignedInUserAreUploaded_signOffClearsTheUser() throws Exception {
        launchHome();
        // The user is stored as channel and id, joined later as "wx|123" in each event's uid.
        GMClick.onProfileSignIn(app(), "wx", "123");
        View tabs = home.findViewById(R.id.tab_layout_gj_tab);
        GMClick.onEvent(tabs);
        // The button's listener reports the click through the dialog form of onEvent.
        AlertDialog dialog = new AlertDialog.Builder(home).setMessage("m")
                .setPositiveButton("ok", (d, w) -> GMClick.onEvent(home, d, w)).show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        // Lets the event writes that run off the main looper finish before the next page view is
        // recorded.
        Thread.sleep(300);
        GMClick.onListRefresh(home);                                  // a new PV carries the events up
        // Two events are expected: the tab click and the dialog click.
        waitUntil(() -> rows("ev").size() >= 2, 10000);
        List<JsonObject> ev = rows("ev");
        // A view click's eid is a path from the DecorView that ends with the view's id name.
        JsonObject view = find(ev, "eid", null, "#tab_layout_gj_tab");
        assertEquals(HomeActivity.class.getName(), view.get("cn").getAsString());
        assertEquals("wx|123", view.get("uid").getAsString());
        assertTrue(view.get("eid").getAsString().startsWith("DecorView[0]/"));
        // A dialog click is recognised by its exact eid "dialog[-1]", and it still takes the
        // activity's class name.
        JsonObject dlg = find(ev, "eid", "dialog[-1]", null);
        assertEquals(HomeActivity.class.getName(), dlg.get("cn").getAsString());
        assertTrue(GMClick.getArg(app()).endsWith("|wx|123"));

        LoginOutTask.loginOut(app());                                 // the app's sign-off
        // After sign-off the user part of the argument string is "-".
        assertTrue(GMClick.getArg(app()).endsWith("|-"));
    }

    // ------------------------------------------------------------------ the rules

    /** 1 first install, 2 after onKillProcess, 4 after the screen went off in the background, else 3. */
    @Test
    public void launcherTypeFollowsHowTheAppCameToTheForeground() throws Exception {
        launchHome();
        waitUntil(() -> rows("se").size() >= 1, 10000);

        // A plain trip to the background and back, with the screen on, yields type 3.
        background();
        foreground();                                                 // plain return: 3
        waitUntil(() -> rows("se").size() >= 2, 10000);

        PowerManager pm = (PowerManager) app().getSystemService(Context.POWER_SERVICE);
        // The screen is off only while going to the background and is back on before the return,
        // so this return yields type 4.
        shadowOf(pm).setIsInteractive(false);
        background();                                                 // screen went off
        shadowOf(pm).setIsInteractive(true);
        foreground();
        waitUntil(() -> rows("se").size() >= 3, 10000);

        background();
        // Kill and then init stand in for a process restart, so the following return yields type
        // 2.
        GMClick.onKillProcess(app());                                 // what the settings restart does
        GMClick.init(app());                                          // the next process's start
        foreground();
        waitUntil(() -> rows("se").size() >= 4, 10000);

        List<Integer> types = new ArrayList<>();
        for (JsonObject se : rows("se")) {
            types.add(se.get("lt").getAsInt());
        }
        // Session rows in time order: the install launch, the plain return, the screen-off return,
        // the restart.
        assertEquals("[1, 3, 4, 2]", types.toString());
    }

    /** A return within 30 minutes of the session's start keeps the sid; a later one starts a new one. */
    @Test
    public void sessionTimesOutAfterThirtyMinutes() throws Exception {
        launchHome();
        waitUntil(() -> rows("se").size() >= 1, 10000);
        PubParamSharedPreference sp = new PubParamSharedPreference(app());
        // A known sid with a start 29 minutes ago is inside the 30-minute window, so the return
        // must reuse 42.
        sp.setSid(42);
        sp.setSidTime(System.currentTimeMillis() - 29 * 60 * 1000L);
        background();
        foreground();
        waitUntil(() -> rows("se").size() >= 2, 10000);
        assertEquals(42, rows("se").get(1).get("sid").getAsLong());

        // At 31 minutes the window has passed, so the return must make a new sid.
        sp.setSidTime(System.currentTimeMillis() - 31 * 60 * 1000L);
        background();
        foreground();
        waitUntil(() -> rows("se").size() >= 3, 10000);
        assertNotEquals(42, rows("se").get(2).get("sid").getAsLong());
        // The new sid is also written back to the preferences.
        assertEquals(rows("se").get(2).get("sid").getAsLong(), sp.getSid());
    }

    /**
     * The first fragment after an activity's PV is not reported (it is remembered under the
     * activity's name); fragment PVs closer than 200 ms are dropped; nested fragments never count.
     */
    @Test
    public void fragmentPageViewsSkipTheFirstAndAreThrottled() throws Exception {
        launchHome();
        // Going to the third tab and back makes both tab fragments available to the fragment()
        // lookups below.
        tapTab(2);
        tapTab(0);
        waitUntil(() -> rows("pv").size() >= 1, 10000);
        Fragment homeTab = fragment(HomeFragment_V2.class);
        Fragment mineTab = fragment(MineFragment_V2.class);
        // Waiting 300 ms moves past the 200 ms throttle of any page view from the tab taps.
        Thread.sleep(300);
        GMClick.onListRefresh(home);                                  // the activity's PV again
        GMClick.onFragmentResume(homeTab);                            // first fragment: not reported
        GMClick.onFragmentHiddenChanged(mineTab, false);              // reported
        GMClick.onFragmentHiddenChanged(mineTab, false);              // within 200 ms: dropped
        // A gap of 250 ms is over 200 ms, so the next fragment page view counts.
        Thread.sleep(250);
        GMClick.onFragmentResume(homeTab);                            // reported under the activity's name
        // Four rows are expected: the first activity page view plus the three asserted below.
        waitUntil(() -> rows("pv").size() >= 4, 10000);
        Thread.sleep(300);
        idle(100);
        List<String> names = new ArrayList<>();
        // The first row, the launch page view, is skipped.
        for (JsonObject pv : rows("pv").subList(1, rows("pv").size())) {
            names.add(pv.get("cn").getAsString());
        }
        assertEquals("[" + HomeActivity.class.getName() + ", " + MineFragment_V2.class.getName() + ", "
                + HomeActivity.class.getName() + "]", names.toString());
        // Exactly four rows exist, so index 3 is the last; its lcn names the page shown before it,
        // the Mine tab.
        JsonObject last = rows("pv").get(3);
        assertEquals(MineFragment_V2.class.getName(), last.get("lcn").getAsString());
    }

    // ------------------------------------------------------------------ crash

    @Test
    public void crashWritesALogThatTheReleaseBuildSendsToTheStandIn() throws Exception {
        launchHome();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof CrashHandler);                  // installed by the Application
        Field next = CrashHandler.class.getDeclaredField("mDefaultHandler");
        next.setAccessible(true);
        // With no next handler, the crash stays in the test instead of going on to a handler that
        // could end the JVM.
        assertEquals("the handler must not pass the crash on to one that ends the JVM", null, next.get(handler));
        // The thread is never started; it only supplies the name "worker" that the log records.
        handler.uncaughtException(new Thread("worker"), new IllegalStateException("boom-analytics"));

        File dir = new File(CrashHandler.getCrashDir(app()));
        File[] logs = dir.listFiles((d, n) -> n.endsWith(".log"));
        // Exactly one log is expected, so the directory must hold no log from before this test.
        assertEquals(1, logs.length);
        String text = new CrashSend(app()).getString(logs[0].getPath());
        assertTrue(text.contains("thread=worker"));
        assertTrue(text.contains("IllegalStateException: boom-analytics"));

        // the release build's start sends the logs (GlobalApplication's thread), then drops them
        int before = crashLogs().size();
        new CrashSend(app()).sendCrashlogs();
        waitUntil(() -> crashLogs().size() > before && dir.listFiles((d, n) -> n.endsWith(".log")).length == 0, 10000);
        assertTrue(crashLogs().get(crashLogs().size() - 1).contains("boom-analytics"));
    }

    @Test
    public void mobileCrashHandlerWritesLogsAndSendsThemOnItsNextInit() throws Exception {
        launchHome();
        // Saved and restored in finally, so the default handler after the test is the one it had
        // before, whatever init set.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        com.cyroza.mobile.core.crash.CrashHandler handler = com.cyroza.mobile.core.crash.CrashHandler.getInstance(app());
        CrashLogBean bean = new CrashLogBean();
        bean.appName = "gj";
        String url = com.cyroza.ecmall.core.app.AppConstants.CRUSH_URL;
        try {
            handler.init(url, bean);
            Field next = com.cyroza.mobile.core.crash.CrashHandler.class.getDeclaredField("mDefaultHandler");
            next.setAccessible(true);
            next.set(handler, null);                                  // keep the crash inside the test
            handler.uncaughtException(new Thread("w2"), new RuntimeException("boom-mobile"));
            File dir = new File(CrashHandler.getCrashDir(app()));
            // This handler writes to the same directory as the other CrashHandler.
            assertEquals(1, dir.listFiles((d, n) -> n.endsWith(".log")).length);

            int sent = crashLogs().size();
            handler.init(url, bean);                                  // the next start sends it
            // Cleared again after the second init, as after the first.
            next.set(handler, null);
            waitUntil(() -> crashLogs().size() > sent && dir.listFiles((d, n) -> n.endsWith(".log")).length == 0, 10000);
            assertTrue(crashLogs().get(crashLogs().size() - 1).contains("boom-mobile"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    // ------------------------------------------------------------------ helpers

    private void background() {
        // Pause, then stop, as when leaving the app; the idle lets the callbacks run.
        homeController.pause().stop();
        idle(100);
    }

    private void foreground() {
        homeController.restart().resume();                            // restart() also starts it
        // A longer idle lets the foreground callbacks record the new session row.
        idle(300);
    }

    private Fragment fragment(Class<? extends Fragment> cls) {
        // Returns the first fragment of the class; the AssertionError below fails the test if none
        // is attached.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** The rows of one kind (se, pv, ev) the stand-in received in this test, oldest first. */
    private List<JsonObject> rows(String kind) {
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> uploads = MineRoutes.analyticsUploads();
        // Only uploads received since this test began are read.
        for (JsonObject upload : uploads.subList(uploadsBefore, uploads.size())) {
            JsonElement e = upload.get(kind);
            // An upload with no array for this kind adds nothing.
            if (e != null && e.isJsonArray()) {
                List<JsonObject> batch = new ArrayList<>();
                for (JsonElement r : (JsonArray) e) {
                    batch.add(r.getAsJsonObject());
                }
                // each batch is the newest rows first (the query builders order by time, descending)
                batch.sort((a, b) -> Long.compare(a.get("t").getAsLong(), b.get("t").getAsLong()));
                out.addAll(batch);
            }
        }
        return out;
    }

    private static JsonObject find(List<JsonObject> rows, String key, String equals, String endsWith) {
        for (JsonObject r : rows) {
            String v = r.get(key).getAsString();
            // Returns the first row that matches one of the two tests; if both are null, nothing
            // matches and the error is thrown.
            if ((equals != null && equals.equals(v)) || (endsWith != null && v.endsWith(endsWith))) {
                return r;
            }
        }
        throw new AssertionError("no row with " + key + " " + (equals != null ? equals : "…" + endsWith) + " in " + rows);
    }

    @SuppressWarnings("unchecked")
    private static List<String> crashLogs() {
        try {
            Field f = Class.forName("com.cyroza.stub.server.CoreRoutes").getDeclaredField("CRASH_LOGS");
            f.setAccessible(true);
            // Copying while holding the list's own lock keeps a server thread from changing it
            // during the copy.
            synchronized (f.get(null)) {
                return new ArrayList<>((List<String>) f.get(null));
            }
        } catch (ReflectiveOperationException e) {
            // Any reflection failure fails the test as an AssertionError.
            throw new AssertionError(e);
        }
    }
}
