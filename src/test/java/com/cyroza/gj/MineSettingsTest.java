/*
 * Covers the Mine tab logged in and out, the Settings screen with its logout, the handling of a
 * session the server has ended, and the task layer those screens use. Screen tests log in through
 * AccountTestBase, tap views, then check the url extra of the started GJWapActivity or which
 * activity was started next. Task tests run Probe, a BaseTask with a fixed JSON body, against
 * routes each test registers on the stub server, and record what onPost received. The signer test
 * recomputes the expected sn value with hmac and compares it with the value the server saw.
 */
package com.cyroza.gj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.cyroza.ecmall.business.login.LoginActivity;
import com.cyroza.ecmall.business.login.task.GetPlusImTokenTask;
import com.cyroza.ecmall.core.app.AppConstants;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.task.BaseTask;
import com.cyroza.ecmall.core.task.response.BaseResponse;
import com.cyroza.ecmall.core.util.storage.PreferenceUtils;
import com.cyroza.eshopnew.wap.GJWapActivity;
import com.cyroza.gj.business.home.ui.activity.HomeActivity;
import com.cyroza.gj.business.mine.ui.activity.SettingActivity;
import com.cyroza.gj.business.mine.ui.activity.SettingHeadBigActivity;
import com.cyroza.stub.server.Reply;
import com.cyroza.stub.server.Req;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The Mine tab (MineFragment_V2) logged in and out, Settings (SettingActivity) with the logout, the
 * expired-session path, and the rules of the task layer (GTask/BaseTask parse and error paths, the
 * request signer) that these screens stand on.
 */
public class MineSettingsTest extends AccountTestBase {

    /**
     * This is the base of the mine web pages. Row targets append a page name to it, and it must
     * start with the server URL followed by a slash, as mineRow_opensItsPage checks.
     */
    private static final String MINE_PAGES = com.cyroza.gj.app.AppConstants.baseMineUrl;

    @Test
    public void mineTab_loggedIn_showsTheAccountAndTheAdverts() throws Exception {
        logInFromMineTab();

        // stubs/data/mine/members.json, counted by the stand-in for this account
        assertEquals("G3", text(R.id.iv_gj_member_level));
        assertEquals("12万", text(R.id.tv_gj_mine_mei_dou_num));
        assertEquals("2", text(R.id.tv_gj_mine_coupons_num));
        assertEquals("1", text(R.id.tv_gj_mine_membership_card_num));
        assertEquals("2", text(R.id.iv_gj_mine_pay_num));
        assertEquals("1", text(R.id.iv_gj_mine_logistics_num));
        assertEquals("2", text(R.id.iv_gj_mine_evaluate_num));
        assertEquals("1", text(R.id.iv_gj_mine_mine_maintain_apply_num));

        // the adverts come from the stand-in's CMS channel; a tap opens the advert's page
        View top = mineView(R.id.iv_gj_mine_advert_top);
        assertTrue(top.isShown());
        assertTrue(mineView(R.id.ll_gj_mine_advert_center).isShown());
        tap(top);
        Intent page = startedFrom(home, GJWapActivity.class);
        // The advert's page is passed as the server URL plus a fixed path in GJWapActivity's url
        // extra.
        assertEquals(AppConstants.SERVER_URL + "/wap/promotion/promscms/cleanService.html", page.getStringExtra("url"));
    }

    @Test
    public void mineRow_opensItsPage() throws Exception {
        logInFromMineTab();

        tap(mineView(R.id.ll_gj_mine_all_order));
        // The rows differ only in odcate: 0 for all orders, 2 for the pay row.
        assertEquals(MINE_PAGES + "orderall.html?odcate=0", startedFrom(home, GJWapActivity.class).getStringExtra("url"));
        assertTrue(MINE_PAGES.startsWith(AppConstants.SERVER_URL + "/"));
        tap(mineView(R.id.ll_gj_mine_pay));
        assertEquals(MINE_PAGES + "orderall.html?odcate=2", startedFrom(home, GJWapActivity.class).getStringExtra("url"));
        tap(mineView(R.id.ll_gj_mine_account_security));
        assertEquals(MINE_PAGES + "changephone.html", startedFrom(home, GJWapActivity.class).getStringExtra("url"));
        tap(mineView(R.id.iv_gj_mine_setting));
        startedFrom(home, SettingActivity.class);
    }

    @Test
    public void mineTab_loggedOut_showsTheDefaultsAndEveryTapAsksToLogIn() throws Exception {
        launchHome();
        tapTab(2);
        Intent started = startedFrom(home, LoginActivity.class);
        LoginActivity login = openLogin(started);
        // Backing out gives no result 1, so the Mine tab keeps its logged-out defaults.
        login.onBackPressed();
        returnResult(login, home, started);

        assertEquals(home.getString(R.string.gj_ming_user_name_default), text(R.id.tv_gj_mine_name));
        assertEquals("G1", text(R.id.iv_gj_member_level));
        assertEquals("0", text(R.id.tv_gj_mine_coupons_num));
        // When logged out, the pay badge is hidden rather than showing 0.
        assertFalse(mineView(R.id.iv_gj_mine_pay_num).isShown());
        // While logged out, a row tap starts LoginActivity instead of the row's page.
        tap(mineView(R.id.ll_gj_mine_coupons));
        startedFrom(home, LoginActivity.class);
    }

    @Test
    public void settings_showTheUserAndOpenTheRows() throws Exception {
        logInFromMineTab();
        SettingActivity settings = openSettings();

        assertEquals(NICK, ((TextView) settings.findViewById(R.id.tv_gj_setting_nick_name)).getText().toString());
        TextView phone = settings.findViewById(R.id.tv_gj_setting_phone_num);
        assertTrue(phone.isShown());
        // The phone number arrives masked, keeping only its first three and last four digits.
        assertEquals("138****8000", phone.getText().toString());

        tap(settings.findViewById(R.id.rl_gj_setting_nick_name_parent));
        assertEquals(MINE_PAGES + "nickname.html", startedFrom(settings, GJWapActivity.class).getStringExtra("url"));
        tap(settings.findViewById(R.id.rl_gj_setting_head_icon_parent));
        startedFrom(settings, SettingHeadBigActivity.class);
        tap(settings.findViewById(R.id.rl_gj_setting_phone_num_parent));
        // The phone row first asks in the common dialog; the left button leads to the change-phone
        // page with entry=1 and closes the dialog.
        tap(commonDialogButton(settings, R.id.dialog_common_left));
        assertEquals(MINE_PAGES + "changephone.html?entry=1", startedFrom(settings, GJWapActivity.class).getStringExtra("url"));
        assertTrue(noDialogShowing());
    }

    @Test
    public void settings_sessionEndedOnTheServer_saysSoAndLeavesNoLoading() throws Exception {
        logInFromMineTab();
        server.store.sessions.clear();
        // The toast count is taken before the screen opens, so the wait ends on the toast caused
        // by the user-info request.
        int toasts = ShadowToast.shownToastCount();

        Intent started = openSettingsIntent();
        // The activity is built directly because openSettings would wait for a nickname that never
        // loads.
        Robolectric.buildActivity(SettingActivity.class, started).setup();
        waitUntil(() -> ShadowToast.shownToastCount() > toasts, 5000);

        assertEquals("用户未登录", latestToast());
        // The loading dialog of the failed request must be closed as well.
        assertTrue(noDialogShowing());
    }

    @Test
    public void logout_asksTheServerAndEndsTheSessionHere_thenHomeTab0() throws Exception {
        logInFromMineTab();
        SettingActivity settings = openSettings();

        assertTrue(visibleTexts(settings.findViewById(R.id.rl_gj_setting_exit_login_parent)).contains("退出登录"));
        tap(settings.findViewById(R.id.rl_gj_setting_exit_login_parent));
        // The left button of the question confirms the logout.
        tap(commonDialogButton(settings, R.id.dialog_common_left));

        assertTrue(noDialogShowing());
        assertFalse(GlobalConfig.isLogin);
        assertTrue(((HashMap<?, ?>) PreferenceUtils.getObjectInfo("gome_cookie")).isEmpty());
        assertFalse(PreferenceUtils.getBoolValue("isAutoLogin", true));
        // The logout request is sent in the background, hence the wait. By then the in-memory
        // cookie map has already lost the session cookies.
        waitUntil(() -> server.requests().contains("POST /mobile/profile/userLogout.jsp"), 5000);
        // the session's cookies are gone; the logout request goes out after they are cleared
        for (String name : new String[]{"DYN_USER_ID", "DYN_USER_CONFIRM", "SCN"}) {
            assertFalse(name, GlobalConfig.getInstance().cookieMap.containsKey(name));
        }

        // the login screen comes; leaving it goes back to the home tab
        Intent loginIntent = startedFrom(settings, LoginActivity.class);
        LoginActivity login = openLogin(loginIntent);
        login.onBackPressed();
        returnResult(login, settings, loginIntent);
        // After login is left, Settings starts HomeActivity with position as a string extra.
        // Handing that intent to the existing home through newIntent must select tab 0.
        Intent back = startedFrom(settings, HomeActivity.class);
        assertEquals("0", back.getStringExtra("position"));
        homeController.newIntent(back);
        TabLayout tabs = home.findViewById(R.id.tab_layout_gj_tab);
        assertEquals(0, tabs.getSelectedTabPosition());
    }

    /** The screen turns while the logout question is open: the question closes, nothing is done. */
    @Test
    public void logoutQuestion_closesWhenTheScreenIsRecreated() throws Exception {
        logInFromMineTab();
        // The controller is kept, rather than using openSettings, so the activity can be
        // recreated.
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class, openSettingsIntent()).setup();
        TextView nick = controller.get().findViewById(R.id.tv_gj_setting_nick_name);
        waitUntil(() -> nick.getText().length() > 0 && noDialogShowing(), 5000);
        tap(controller.get().findViewById(R.id.rl_gj_setting_exit_login_parent));
        // The button is only looked up, which asserts that the question is showing; nothing is
        // tapped.
        commonDialogButton(controller.get(), R.id.dialog_common_left);

        // recreate destroys and rebuilds the activity; the dialog must not come back and the
        // logout must not run.
        controller.recreate();
        idle(300);

        assertTrue(noDialogShowing());
        assertTrue(GlobalConfig.isLogin);
    }

    @Test
    public void expiredSession_onATaskReply_logsOutHere() throws Exception {
        logInFromMineTab();
        server.store.sessions.clear();
        final List<Boolean> posted = new ArrayList<>();

        // This task's reply, sent with the ended session, must log out locally without reaching
        // onPost, so posted stays empty.
        new GetPlusImTokenTask(home) {
            @Override
            public void onPost(boolean success, BaseResponse result, String failReason) {
                posted.add(success);
            }
        }.exec();
        waitUntil(() -> !GlobalConfig.isLogin, 5000);

        assertTrue(posted.isEmpty());
        assertTrue(GlobalConfig.getInstance().cookieMap.isEmpty());
        assertNull(GlobalConfig.nickName);
        assertFalse(PreferenceUtils.getBoolValue("isAutoLogin", true));
    }

    @Test
    public void task_parsesTheReply_andReportsEachKindOfFailure() throws Exception {
        launchHome();
        // The echo route answers with a failure whose failReason is the request's body parameter,
        // which lets the test see the body the task sent.
        server.route("POST", "/mobile/test/echo.jsp", req -> {
            Map<String, String> reply = new HashMap<>();
            reply.put("isSuccess", "N");
            reply.put("failCode", "E9");
            reply.put("failReason", req.param("body"));
            return Reply.json(reply);
        });
        // A 500 reply and an HTML page exercise the HTTP-error path and the parse-error path.
        server.route("POST", "/mobile/test/broken.jsp", req -> Reply.status(500, "broken"));
        server.route("POST", "/mobile/test/page.jsp", req -> Reply.text("<html>not json</html>", "text/html"));

        // a reply: parsed into the task's type, its failure reason handed on and shown
        Probe echo = Probe.run(home, AppConstants.SERVER_URL + "/test/echo.jsp");
        assertFalse(echo.success);
        assertEquals("E9", echo.result.failCode);
        // failReason equals Probe.builder's JSON, which shows the body went out as the body
        // parameter.
        assertEquals("{\"k\":\"v\"}", echo.failReason);
        assertEquals("{\"k\":\"v\"}", latestToast());
        // a server error, a reply that is not JSON, no server at all: no result, and the reason
        Probe broken = Probe.run(home, AppConstants.SERVER_URL + "/test/broken.jsp");
        assertNull(broken.result);
        assertEquals("服务器异常(500)", broken.failReason);
        assertEquals("服务器异常(500)", latestToast());
        assertEquals("数据解析失败", Probe.run(home, AppConstants.SERVER_URL + "/test/page.jsp").failReason);
        // Nothing is expected to answer on port 9 of the local host, so the connection fails and
        // the network-failure reason is given.
        assertEquals("网络连接失败，请稍后重试", Probe.run(home, "http://127.0.0.1:9/mobile/test/echo.jsp").failReason);
        // each time the loading dialog went away with the answer
        assertTrue(noDialogShowing());
    }

    @Test
    public void task_withoutNetwork_isNotSent() throws Exception {
        launchHome();
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // With no active network, BaseTask stops before sending.
        shadowOf(cm).setActiveNetworkInfo(null);
        int requests = server.requests().size();

        Probe probe = new Probe(home, AppConstants.SERVER_URL + "/test/echo.jsp");
        probe.exec();
        idle(300);

        // done stays false because onPost is not called when the task stops before sending.
        assertFalse(probe.done);
        assertEquals(home.getString(com.cyroza.ecmall.core.R.string.can_not_conntect_network_please_check_network_settings),
                latestToast());
        assertEquals(requests, server.requests().size());
    }

    @Test
    public void signer_signsTheBodyOrTheQueryWithTheSharedKey() throws Exception {
        launchHome();
        final AtomicReference<Req> seen = new AtomicReference<>();
        // A null method matches both POST and GET; the handler keeps the last request for
        // inspection.
        server.route(null, "/mobile/test/sign.jsp", req -> {
            seen.set(req);
            return Reply.json("{\"isSuccess\":\"Y\"}");
        });

        // a form POST: sn is a form field over "file@body@tsp"
        Probe.run(home, AppConstants.SERVER_URL + "/test/sign.jsp");
        Req post = seen.get();
        assertEquals("POST", post.method);
        String tsp = post.header("tsp");
        // tsp must be thirteen digits followed by -1.
        assertTrue(tsp, tsp.matches("\\d{13}-1"));
        // The signed text joins the last path segment, the JSON body and tsp with @, and the
        // result arrives as the sn form field.
        assertEquals(hmac("sign.jsp@{\"k\":\"v\"}@" + tsp), post.form.get("sn"));

        // a GET: sn is appended to the query it signs
        Probe get = new Probe(home, AppConstants.SERVER_URL + "/test/sign.jsp");
        // forceSignUseGet returns this flag, which switches the task to a GET with the body in the
        // query.
        get.useGet = true;
        get.exec();
        waitUntil(() -> get.done, 5000);
        Req query = seen.get();
        assertEquals("GET", query.method);
        // The expected signed text is the encoded query okhttp builds from the body parameter
        // alone, without sn, which then arrives as a separate query parameter.
        String signedQuery = okhttp3.HttpUrl.parse(AppConstants.SERVER_URL + "/test/sign.jsp").newBuilder()
                .addQueryParameter("body", "{\"k\":\"v\"}").build().encodedQuery();
        assertEquals(hmac("sign.jsp@" + signedQuery + "@" + query.header("tsp")), query.query.get("sn"));
    }

    // ------------------------------------------------------------------------------------------

    private String text(int id) {
        // The id must name a TextView inside the Mine fragment.
        return ((TextView) mineView(id)).getText().toString();
    }

    /**
     * Taps the settings icon and returns the started intent without building the activity, so each
     * caller can build it its own way.
     */
    private Intent openSettingsIntent() {
        tap(mineView(R.id.iv_gj_mine_setting));
        return startedFrom(home, SettingActivity.class);
    }

    /** Settings from the Mine tab's settings icon, with the user's info loaded. */
    private SettingActivity openSettings() throws InterruptedException {
        Intent started = openSettingsIntent();
        // setup runs the lifecycle up to resumed. The wait covers the user-info request and ends
        // once the nickname is set and its loading dialog is gone.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, started).setup().get();
        TextView nick = settings.findViewById(R.id.tv_gj_setting_nick_name);
        waitUntil(() -> nick.getText().length() > 0 && noDialogShowing(), 5000);
        return settings;
    }

    /** A button of the gj common dialog the activity shows. */
    private static View commonDialogButton(SettingActivity activity, int id) {
        // Idling first lets the dialog fragment's transaction run before the fragments are
        // searched.
        idle(100);
        // The button comes from the first DialogFragment whose dialog is showing; with none, the
        // AssertionError fails the test.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing()) {
                return ((DialogFragment) f).getDialog().findViewById(id);
            }
        }
        throw new AssertionError("no dialog shown");
    }

    /** HMAC-SHA1 with the signing key the stand-in shares with the app (GSecret), lower-case hex. */
    private static String hmac(String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        // The key and algorithm must match those the server checks sn with, or every signer
        // comparison fails.
        mac.init(new SecretKeySpec("gj-placeholder-sign-key".getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        StringBuilder sb = new StringBuilder();
        for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
            // %02x keeps the leading zero and prints a negative byte as its two-digit
            // two's-complement form: 0x0a becomes 0a, and -1 becomes ff.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** A task of the task layer with a JSON body, a BaseResponse reply, progress and error toasts. */
    private static class Probe extends BaseTask<BaseResponse> {
        final String url;
        boolean useGet;
        /**
         * done is volatile because waitUntil polls it while the task completes elsewhere.
         */
        volatile boolean done;
        boolean success;
        BaseResponse result;
        String failReason;

        Probe(Activity activity, String url) {
            // Both flags are passed to BaseTask; the tests rely on the loading dialog and failure
            // toast they enable.
            super(activity, true, true);
            this.url = url;
        }

        /**
         * Runs one task and waits up to five seconds until onPost has stored its outcome.
         */
        static Probe run(Activity activity, String url) throws InterruptedException {
            Probe p = new Probe(activity, url);
            p.exec();
            waitUntil(() -> p.done, 5000);
            return p;
        }

        @Override
        public String getServerUrl() {
            return url;
        }

        @Override
        public String builder() {
            return "{\"k\":\"v\"}";
        }

        @Override
        public boolean forceSignUseGet() {
            return useGet;
        }

        @Override
        public Class<BaseResponse> getTClass() {
            return BaseResponse.class;
        }

        @Override
        public void onPost(boolean success, BaseResponse result, String failReason) {
            // super.onPost runs first, so the failure toast is already shown when done turns true
            // and run returns.
            super.onPost(success, result, failReason);
            this.success = success;
            this.result = result;
            this.failReason = failReason;
            done = true;
        }
    }
}
