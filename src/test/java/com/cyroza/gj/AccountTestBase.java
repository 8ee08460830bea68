package com.cyroza.gj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyroza.ecmall.business.login.LoginActivity;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.util.device.MobileDeviceUtil;
import com.cyroza.ecmall.frame.http.internal.GHttpManager;
import com.cyroza.gj.business.home.ui.activity.HomeActivity;
import com.cyroza.gj.business.mine.ui.fragment.MineFragment_V2;
import com.cyroza.mobile.core.http.OkHttpClientFactoryV2;
import com.cyroza.stub.server.LoginRoutes;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The account screens as a user meets them: the launcher, the Mine tab, the login screen. Each test
 * starts as a fresh process would (no login in memory) and ends by checking that every connection
 * the app opened went to the stand-in on 127.0.0.1.
 */
public abstract class AccountTestBase extends AppTestBase {

    /** the registered test account of stubs/data/login/users.json */
    protected static final String USER = "gjtest";
    protected static final String PASSWORD = "test1234";
    protected static final String NICK = "测试用户";

    /** every URI the app's HTTP clients asked a proxy for, i.e. every host they connected to */
    private static final List<URI> CONTACTED = Collections.synchronizedList(new ArrayList<URI>());
    private static ProxySelector systemProxySelector;

    protected ActivityController<HomeActivity> homeController;
    protected HomeActivity home;

    /** Installed before the app builds its HTTP clients (they read the default selector then). */
    @BeforeClass
    public static void recordConnections() {
        systemProxySelector = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                CONTACTED.add(uri);
                return Collections.singletonList(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
    }

    @AfterClass
    public static void restoreProxySelector() {
        ProxySelector.setDefault(systemProxySelector);
    }

    @Before
    public void recordFromHere() {
        CONTACTED.clear();
    }

    @After
    public void onlyTheStandInWasContacted() {
        synchronized (CONTACTED) {
            for (URI uri : CONTACTED) {
                assertEquals("connection to " + uri, "127.0.0.1", uri.getHost());
            }
        }
    }

    /** The next test's Application starts as in a new process (it is made before any @Before). */
    @After
    public void endProcess() throws Exception {
        newProcessState();
    }

    /**
     * The in-memory state a new process starts without (the JVM keeps statics between tests):
     * the singletons that keep the Application they were made with and point the shared
     * preferences at it (the HTTP clients' interceptors, the device info), GlobalConfig's statics
     * and the fields of its one instance.
     */
    protected static void newProcessState() throws Exception {
        Field manager = GHttpManager.class.getDeclaredField("mInstance");
        manager.setAccessible(true);
        manager.set(null, null);
        OkHttpClientFactoryV2.mInstance = null;
        // the device info holds its Application too, and points the preferences at it when asked
        Field device = MobileDeviceUtil.class.getDeclaredField("instance");
        device.setAccessible(true);
        device.set(null, null);
        for (Field f : GlobalConfig.class.getDeclaredFields()) {
            int mod = f.getModifiers();
            if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && f.getType() != GlobalConfig.class) {
                f.setAccessible(true);
                f.set(null, f.getType() == boolean.class ? false : null);
            }
        }
        Constructor<GlobalConfig> ctor = GlobalConfig.class.getDeclaredConstructor();
        ctor.setAccessible(true);
        GlobalConfig initial = ctor.newInstance();
        GlobalConfig config = GlobalConfig.getInstance();
        for (Field f : GlobalConfig.class.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                f.set(config, f.get(initial));
            }
        }
    }

    /** Starts the launcher activity (resolved through the PackageManager) and keeps its controller. */
    @SuppressWarnings("unchecked")
    protected HomeActivity launchHome() throws Exception {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        homeController = Robolectric.buildActivity(HomeActivity.class, launch).setup();
        home = homeController.get();
        idle(300);
        return home;
    }

    /** Taps a bottom tab of the home screen as a finger would (on its tab view). */
    protected void tapTab(int position) {
        TabLayout tabs = home.findViewById(R.id.tab_layout_gj_tab);
        ((View) tabs.getTabAt(position).getCustomView().getParent()).performClick();
        idle(300);
    }

    /** A tap: the view must be shown and enabled, as for a finger. */
    protected static void tap(View view) {
        assertTrue("view not shown: " + view, view.isShown());
        assertTrue("view disabled: " + view, view.isEnabled());
        view.performClick();
        idle(100);
    }

    protected MineFragment_V2 mineFragment() {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment_V2) {
                return (MineFragment_V2) f;
            }
        }
        throw new AssertionError("no Mine fragment");
    }

    protected View mineView(int id) {
        return mineFragment().getView().findViewById(id);
    }

    /** The activity the given activity started last, which must be of the given class. */
    protected static Intent startedFrom(Activity activity, Class<? extends Activity> expected) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started from " + activity.getClass().getSimpleName(), started);
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return started;
    }

    /**
     * Opens the login screen the intent names and waits until its image captcha has loaded (the
     * screen asks for one when it opens).
     */
    protected static LoginActivity openLogin(Intent started) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        waitForCaptcha(login, null);
        return login;
    }

    /** Waits until the captcha picture differs from the given one (null: until there is one). */
    protected static Drawable waitForCaptcha(LoginActivity login, Drawable before) throws InterruptedException {
        View image = login.findViewById(com.cyroza.ecmall.login.R.id.image_login_code);
        waitUntil(() -> image.getBackground() instanceof BitmapDrawable && image.getBackground() != before
                && noDialogShowing(), 5000);
        return image.getBackground();
    }

    protected static void type(Activity activity, int editId, String text) {
        EditText edit = activity.findViewById(editId);
        edit.requestFocus();
        edit.setText(text);
    }

    /** Fills the login form (the captcha with what the picture shows) and taps the login button. */
    protected static void submitLogin(LoginActivity login, String user, String password, String captcha) {
        type(login, com.cyroza.ecmall.login.R.id.login_username_edit, user);
        type(login, com.cyroza.ecmall.login.R.id.login_password_edit, password);
        type(login, com.cyroza.ecmall.login.R.id.login_code_edit, captcha);
        tap(login.findViewById(com.cyroza.ecmall.login.R.id.login_button));
    }

    /**
     * Logs in on the login screen and waits for the server's answer: the screen closes, or it
     * shows a message (a toast) with no loading dialog left.
     */
    protected static void logIn(LoginActivity login, String user, String password, String captcha)
            throws InterruptedException {
        int toasts = ShadowToast.shownToastCount();
        submitLogin(login, user, password, captcha);
        waitUntil(() -> login.isFinishing() || (ShadowToast.shownToastCount() > toasts && noDialogShowing()), 5000);
    }

    /** Hands the result of a finished activity back to the one that started it. */
    protected static void returnResult(Activity from, Activity to, Intent started) {
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle(100);
    }

    /**
     * From the launcher: the Mine tab (logged out) opens the login screen, the test account logs
     * in, and the Mine tab shows the account's data.
     */
    protected void logInFromMineTab() throws Exception {
        launchHome();
        tapTab(2);
        Intent started = startedFrom(home, LoginActivity.class);
        LoginActivity login = openLogin(started);
        logIn(login, USER, PASSWORD, LoginRoutes.lastCaptcha());
        assertEquals(1, shadowOf(login).getResultCode());
        returnResult(login, home, started);
        TextView name = (TextView) mineView(R.id.tv_gj_mine_name);
        waitUntil(() -> NICK.equals(name.getText().toString()) && noDialogShowing(), 5000);
    }

    /** The text of the latest toast (the app's toasts carry their own view). */
    protected static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        TextView msg = toast.getView().findViewById(com.cyroza.ecmall.core.R.id.common_toast_msg);
        return msg.getText().toString();
    }

    protected static boolean noDialogShowing() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                return false;
            }
        }
        return true;
    }
}
