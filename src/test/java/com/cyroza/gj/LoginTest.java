/*
 * Drives the login flow end to end under Robolectric against the stub server. Each test taps the
 * Mine tab on the home activity, which starts LoginActivity, then fills and submits the form
 * through AccountTestBase helpers. It then checks the activity result, the latest toast,
 * GlobalConfig's login flag and what PreferenceUtils stored. The auto-login tests log in first,
 * then call restartTheApp, which drops in-memory state but keeps preferences, so the server's
 * session store and the stored cookie map decide how the next start ends. Requests are checked as
 * strings of the form "METHOD path" in the server's request log.
 */
package com.cyroza.gj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyroza.ecmall.business.login.LoginActivity;
import com.cyroza.ecmall.business.login.bean.UserProfile;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.util.storage.PreferenceUtils;
import com.cyroza.stub.server.LoginRoutes;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Account login from the Mine tab (LoginActivity / LoginFragment / LoginTask against the stand-in's
 * account service), its checks and captcha, and the auto-login at the next start.
 */
public class LoginTest extends AccountTestBase {

    /**
     * Ids come from the login module's R class, while the Mine views use this app's R.
     */
    private static final int EDIT_USER = com.cyroza.ecmall.login.R.id.login_username_edit;
    private static final int EDIT_PASSWORD = com.cyroza.ecmall.login.R.id.login_password_edit;

    @Test
    public void logInFromMineTab_storesTheProfileAndReturnsToMineWithResult1() throws Exception {
        launchHome();
        tapTab(2);
        // The intent the home activity started for LoginActivity is kept because returnResult
        // needs it later to route the result back to home.
        Intent started = startedFrom(home, LoginActivity.class);
        LoginActivity login = openLogin(started);

        // LoginRoutes.lastCaptcha gives the code of the picture the server issued last, so the
        // captcha check passes on the first try.
        logIn(login, USER, PASSWORD, LoginRoutes.lastCaptcha());

        assertTrue(login.isFinishing());
        // Result code 1 with the action loginSuccess is the answer handed back to the Mine tab on
        // a successful login.
        assertEquals(1, shadowOf(login).getResultCode());
        assertEquals("loginSuccess", shadowOf(login).getResultIntent().getAction());
        assertEquals("登录成功", latestToast());
        assertTrue(GlobalConfig.isLogin);
        // the profile and the session cookies are stored for the next start
        UserProfile stored = (UserProfile) PreferenceUtils.getObjectInfo("user_info");
        assertEquals(NICK, stored.nickName);
        assertEquals("100000001", stored.profileId);
        @SuppressWarnings("unchecked")
        HashMap<String, String> cookies = (HashMap<String, String>) PreferenceUtils.getObjectInfo("gome_cookie");
        assertEquals("100000001", cookies.get("DYN_USER_ID"));
        assertNotNull(cookies.get("DYN_USER_CONFIRM"));
        assertNotNull(cookies.get("SCN"));
        assertTrue(PreferenceUtils.getBoolValue("isAutoLogin", false));

        // back on the Mine tab with result 1: it loads the account's data with the stored session
        returnResult(login, home, started);
        TextView name = (TextView) mineView(R.id.tv_gj_mine_name);
        waitUntil(() -> NICK.equals(name.getText().toString()), 5000);
        assertEquals("G3", ((TextView) mineView(R.id.iv_gj_member_level)).getText().toString());
    }

    @Test
    public void wrongPassword_isRefusedByTheServer() throws Exception {
        launchHome();
        tapTab(2);
        LoginActivity login = openLogin(startedFrom(home, LoginActivity.class));

        // The captcha is right, so only the password causes the refusal; the activity stays open
        // and no profile is stored.
        logIn(login, USER, "wrong-password", LoginRoutes.lastCaptcha());

        assertFalse(login.isFinishing());
        assertEquals("账号或密码错误", latestToast());
        assertFalse(GlobalConfig.isLogin);
        assertNull(PreferenceUtils.getObjectInfo("user_info"));
    }

    @Test
    public void emptyUser_emptyPassword_noNetwork_areCheckedBeforeSending() throws Exception {
        launchHome();
        tapTab(2);
        LoginActivity login = openLogin(startedFrom(home, LoginActivity.class));
        String captcha = LoginRoutes.lastCaptcha();
        // This is the request count before the three attempts; it must be unchanged at the end,
        // which shows every check ran before sending.
        int requests = server.requests().size();

        // blanks enable the button but are no user name / password
        submitLogin(login, "   ", PASSWORD, captcha);
        assertEquals("请输入用户名", latestToast());
        submitLogin(login, USER, "   ", captcha);
        assertEquals("请输入密码", latestToast());
        // With no active network info, the third attempt, otherwise valid, fails the connectivity
        // check locally.
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        submitLogin(login, USER, PASSWORD, captcha);
        assertEquals("网络不可用，请检查网络设置", latestToast());

        // Queued main-thread work is allowed to run so that any late request would show up in the
        // count.
        idle(300);
        assertEquals(requests, server.requests().size());
        assertFalse(login.isFinishing());
        assertFalse(GlobalConfig.isLogin);
    }

    @Test
    public void captcha_askedAfterWrongPasswords_thenGiven() throws Exception {
        launchHome();
        tapTab(2);
        LoginActivity login = openLogin(startedFrom(home, LoginActivity.class));
        View image = login.findViewById(com.cyroza.ecmall.login.R.id.image_login_code);

        // wrong passwords until the server asks for the picture's code: the screen loads a new one
        Drawable shown = image.getBackground();
        // The loop ends when the captcha view's background changes to another object, meaning a
        // new picture loaded. With i counting 0, 1 and 2, at most three wrong passwords are
        // allowed before the assertion fails.
        for (int i = 0; image.getBackground() == shown; i++) {
            assertTrue("no captcha asked after " + i + " wrong passwords", i < 3);
            logIn(login, USER, "wrong-password", LoginRoutes.lastCaptcha());
            idle(300);
            // The failed request's dialog must close before the next attempt, or the taps would
            // land behind it.
            waitUntil(LoginTest::noDialogShowing, 5000);
        }
        // waitForCaptcha returns the new drawable, so the next picture change can be detected
        // against it.
        shown = waitForCaptcha(login, shown);
        // errorName holds the user name that led to the captcha demand; the successful login at
        // the end resets it to an empty string.
        assertEquals(USER, GlobalConfig.getInstance().errorName);

        // the right password with a wrong code is refused, and a new picture comes
        String code = LoginRoutes.lastCaptcha();
        // The code is chosen by comparison so it always differs from the issued one, even when
        // that is 0000.
        String wrongCode = code.equals("0000") ? "1111" : "0000";
        logIn(login, USER, PASSWORD, wrongCode);
        assertFalse(login.isFinishing());
        assertEquals("图片验证码错误，请重新输入", latestToast());
        waitForCaptcha(login, shown);

        // the code of the picture shown logs in
        logIn(login, USER, PASSWORD, LoginRoutes.lastCaptcha());
        assertTrue(login.isFinishing());
        assertEquals(1, shadowOf(login).getResultCode());
        assertTrue(GlobalConfig.isLogin);
        assertEquals("", GlobalConfig.getInstance().errorName);
    }

    @Test
    public void loginScreen_listsTheAgreementsAndTheOtherWaysToLogIn() throws Exception {
        launchHome();
        tapTab(2);
        LoginActivity login = openLogin(startedFrom(home, LoginActivity.class));

        List<String> agreements = visibleTexts(login.findViewById(com.cyroza.ecmall.login.R.id.login_pro_parent));
        // Exactly two visible texts sit under the agreement container, in the order user
        // agreement, then privacy policy.
        assertEquals(2, agreements.size());
        assertTrue(agreements.get(0).contains("用户注册协议"));
        assertTrue(agreements.get(1).contains("隐私政策"));
        // four icons: three providers and "更多", which holds the rest
        ViewGroup third = login.findViewById(com.cyroza.ecmall.login.R.id.third_layout);
        assertTrue(login.findViewById(com.cyroza.ecmall.login.R.id.lythirdAll).isShown());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < third.getChildCount(); i++) {
            names.addAll(visibleTexts(third.getChildAt(i)));
        }
        // The label order follows the child order of third_layout, one label per icon.
        assertEquals("[门店会员, 微信, QQ, 更多]", names.toString());

        // an agreement opens its page on the server
        ViewGroup tags = login.findViewById(com.cyroza.ecmall.login.R.id.login_pro_parent);
        // Child 1 is the privacy policy, the same entry as agreements.get(1) above.
        tap(tags.getChildAt(1));
        Intent page = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The page points at the local server, so readUrl can fetch it over plain HTTP and check
        // its text.
        assertEquals("127.0.0.1", page.getData().getHost());
        String html = new String(readUrl(page.getData().toString()), "UTF-8");
        assertTrue(html, html.contains("隐私政策"));
    }

    @Test
    public void autoLogin_atTheNextStart_fromTheStoredCookies() throws Exception {
        logInFromMineTab();

        // Only the requests made during the start are returned, so the contains check cannot match
        // anything sent during the earlier login.
        List<String> started = restartTheApp();

        // the stored session was shown to the server at the start, and the Mine tab opens logged in
        assertTrue(started.contains("POST /mobile/profile/autoLogin.jsp"));
        assertTrue(GlobalConfig.isLogin);
        tapTab(2);
        // Every activity home started after the tab tap is drained, and the test fails if any is
        // LoginActivity; an intent without a component passes.
        for (Intent i = shadowOf(home).getNextStartedActivity(); i != null; i = shadowOf(home).getNextStartedActivity()) {
            assertFalse(String.valueOf(i), i.getComponent() != null
                    && LoginActivity.class.getName().equals(i.getComponent().getClassName()));
        }
        TextView name = (TextView) mineView(R.id.tv_gj_mine_name);
        waitUntil(() -> NICK.equals(name.getText().toString()), 5000);
    }

    @Test
    public void autoLogin_sessionEndedOnTheServer_logsOutAtTheStart() throws Exception {
        logInFromMineTab();
        // Emptying the server's sessions leaves the stored cookies pointing at nothing, so the
        // start's autoLogin is refused.
        server.store.sessions.clear();

        restartTheApp();

        assertFalse(GlobalConfig.isLogin);
        // The refusal clears the stored cookie map and the auto-login flag as well as the
        // in-memory login flag.
        assertTrue(((HashMap<?, ?>) PreferenceUtils.getObjectInfo("gome_cookie")).isEmpty());
        assertFalse(PreferenceUtils.getBoolValue("isAutoLogin", true));
        tapTab(2);
        startedFrom(home, LoginActivity.class);
    }

    @Test
    public void storedCookies_withoutTheSession_doNotLogIn() throws Exception {
        logInFromMineTab();
        @SuppressWarnings("unchecked")
        HashMap<String, String> cookies = (HashMap<String, String>) PreferenceUtils.getObjectInfo("gome_cookie");
        // Without SCN the start does not ask the server at all, as the request list below shows.
        cookies.remove("SCN");
        // The map is written back so the restart reads the altered cookies from preferences.
        PreferenceUtils.setObjectInfo(cookies, "gome_cookie");

        List<String> started = restartTheApp();

        assertFalse(GlobalConfig.isLogin);
        assertFalse(started.contains("POST /mobile/profile/autoLogin.jsp"));
        tapTab(2);
        startedFrom(home, LoginActivity.class);
    }

    /**
     * The process ends (the in-memory state goes, the stored preferences stay) and the app starts
     * again: the Application, then the launcher activity; the start's own requests are answered.
     * Returns the requests of the start.
     */
    private List<String> restartTheApp() throws Exception {
        // The old home activity is torn down fully before the simulated process ends.
        homeController.pause().stop().destroy();
        // In-memory state is dropped while preferences remain.
        newProcessState();
        // base_url is cleared by reflection on both singleton API instances, so the fresh start
        // sets it again instead of reusing the old value.
        Field baseUrl = com.cyroza.mobile.core.http.BaseApiV2.class.getDeclaredField("base_url");
        baseUrl.setAccessible(true);
        baseUrl.set(com.cyroza.mobile.core.http.ApiV2.instance(), null);
        baseUrl.set(com.cyroza.mobile.core.http.ApiEmallV2.instance(), null);
        // This is where the start's requests begin in the log; both the wait and the returned list
        // start from this index.
        int served = server.requests().size();
        app().onCreate();
        launchHome();
        // the auto-login answer (if the start asked the server) is handled on the main thread
        if (GlobalConfig.isLogin) {
            waitUntil(() -> server.requests().subList(served, server.requests().size())
                    .contains("POST /mobile/profile/autoLogin.jsp"), 5000);
            // Ten rounds of a 30 ms sleep plus main-thread idling let the background reply reach
            // the main thread and be handled there.
            for (int i = 0; i < 10; i++) {
                Thread.sleep(30);
                idle(50);
            }
        }
        // The sublist is copied so that later requests do not change the list the caller holds.
        return new ArrayList<>(server.requests().subList(served, server.requests().size()));
    }

    /**
     * Reads the whole body through HttpURLConnection in 4 KB chunks, stopping when read returns 0
     * or -1; try-with-resources closes the stream.
     */
    private static byte[] readUrl(String url) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        try (java.io.InputStream in = c.getInputStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
