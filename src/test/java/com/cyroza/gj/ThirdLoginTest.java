/*
 * Robolectric tests that drive third-party sign-in and the phone binding that can follow it
 * through the app's real activities, checking the result codes they hand back and the static login
 * fields in GlobalConfig. Each test seeds the answer it wants first, through Tencent.authorize,
 * AuthTask.authorize, WXAPIFactory or LoginRoutes, and then clicks an icon on a login screen
 * reached by openLogin. Each started screen is built by hand, and its result code is passed back
 * to the screen that started it with receiveResult, so the order of calls in a test is the order
 * of the real flow. SMS codes come from the server object inherited from AppTestBase.
 */
package com.cyroza.gj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.AuthTask;
import com.cyroza.ecmall.business.login.LoginActivity;
import com.cyroza.ecmall.business.login.layout.ThirdLoginView;
import com.cyroza.ecmall.business.login.ui.activity.AccountBindSuccessActivity;
import com.cyroza.ecmall.business.login.ui.activity.LoginBindPhoneActivity;
import com.cyroza.ecmall.business.login.ui.activity.LoginForceBindPhoneActivity;
import com.cyroza.ecmall.business.login.ui.activity.ThirdLoginActivity;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.gj.wxapi.WXEntryActivity;
import com.cyroza.stub.server.LoginRoutes;
import com.tencent.connect.common.AssistActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Third-party sign-in (QQ, Alipay, WeChat, other quick-login codes) from the login screen that the
 * Mine tab opens, and the phone bindings that follow it, against the SDK stand-ins and the backend
 * stand-in. Accounts (stubs/data/login/users.json): gjtest is linked to qq-openid-100000001,
 * wx-code-100000001, alipay 2088000000000001 and weibo-100000001; gjphone (mobile 13600000006) to
 * none; gjnophone (identify level 3) to alipay 2088000000000002; gjforce (level 3) to
 * qq-openid-100000005; gjremind (level 2) to qq-openid-100000003; gjskip (level 2) to alipay
 * 2088000000000004. The server keeps its state for the whole class, so each test uses its own
 * accounts and mobiles.
 */
public class ThirdLoginTest extends AppTestBase {

    /**
     * Compared against the started intent's component class name as a string; only the
     * store-button check in the bind-success test uses it.
     */
    private static final String HOME_ACTIVITY = "com.cyroza.gj.business.home.ui.activity.HomeActivity";

    /**
     * Launched on the first openLogin of a test and reused by later calls in the same test, so a
     * second login screen comes from the same Mine tab; JUnit makes a fresh test instance per
     * method, so each test starts with null.
     */
    private Activity home;
    /**
     * Kept so a test can hand the login screen's result back to the Mine tab with receiveResult,
     * matched on this same intent.
     */
    private Intent loginIntent;
    /**
     * Kept so a test can drive the login screen's lifecycle after it is set up, as the WeChat test
     * does with pause and resume.
     */
    private ActivityController<LoginActivity> loginController;

    /** Each test starts logged out (statics outlive the per-test Application). */
    @Before
    public void loggedOut() {
        com.cyroza.gj.service.LoginOutTask.loginOut(app());
        // WeChat reads as not installed unless a test opts in, so the download-dialog path is the
        // default.
        WXAPIFactory.setInstalled(false);
    }

    /* ------------------------------------------------------------------ sign-in */

    @Test
    public void qqCancelledStaysOnLogin() throws Exception {
        LoginActivity login = openLogin();
        // Without a prior Tencent.authorize, the QQ round trip ends in the cancel toast, and the
        // idle gives the toast time to post.
        qqLogin(login);
        idle(100);
        assertEquals("登录取消", lastToast());
        assertFalse(login.isFinishing());
        assertFalse(GlobalConfig.isLogin);
    }

    @Test
    public void qqAuthorisedLogsIn() throws Exception {
        LoginActivity login = openLogin();
        // Seeded before qqLogin, because the QQ screen run inside it answers with whatever was
        // authorized last.
        Tencent.authorize("qq-openid-100000001", "qq-token-1", "7776000", "QQ测试");
        qqLogin(login);
        // The login screen finishing is the sign that the background login call came back; a fixed
        // idle could assert too early.
        waitUntil(login::isFinishing, 5000);
        assertLoggedIn("100000001", "gjtest");
        assertTrue(GlobalConfig.isThreadLogin);
        // 1 is the login screen's success code; every later flow that ends in login checks for the
        // same value.
        assertEquals(1, shadowOf(login).getResultCode());
        // the Mine tab takes the result and shows the user
        shadowOf(home).receiveResult(loginIntent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        // The name shows only after the Mine tab has loaded the profile, so it is polled for
        // rather than read once.
        TextView name = home.findViewById(R.id.tv_gj_mine_name);
        waitUntil(() -> "测试用户".equals(name.getText().toString()), 5000);
    }

    @Test
    public void alipayCancelledStaysOnLogin() throws Exception {
        LoginActivity login = openLogin();
        // No AuthTask.authorize was seeded, so the Alipay step fails; the toast comes
        // asynchronously and is polled for.
        clickMore(login, "支付宝");
        waitUntil(() -> "支付宝授权失败".equals(lastToast()), 5000);
        assertFalse(login.isFinishing());
        assertFalse(GlobalConfig.isLogin);
    }

    @Test
    public void alipayAuthorisedLogsIn() throws Exception {
        LoginActivity login = openLogin();
        AuthTask.authorize("2088000000000001");
        clickMore(login, "支付宝");
        waitUntil(login::isFinishing, 5000);
        assertLoggedIn("100000001", "gjtest");
        assertEquals(1, shadowOf(login).getResultCode());
    }

    @Test
    public void wechatNotInstalledOffersDownload() throws Exception {
        LoginActivity login = openLogin();
        // Not installed, set in loggedOut, so the click opens a confirm dialog instead of starting
        // the WeChat entry screen.
        thirdIcon(login, "微信").performClick();
        idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(dialog.getWindow().getDecorView()).contains("您尚未安装微信，是否马上下载安装？"));
        // The positive button hands off to a browser through an ACTION_VIEW intent on the login
        // screen.
        dialog.findViewById(R.id.custom_dialog_positive).performClick();
        Intent browser = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://weixin.qq.com/", browser.getDataString());
        assertFalse(GlobalConfig.isLogin);
    }

    @Test
    public void wechatCancelledClosesEntry() throws Exception {
        LoginActivity login = openLogin();
        // Installed but with no code seeded, so the entry screen gets the cancel answer and closes
        // itself.
        WXAPIFactory.setInstalled(true);
        thirdIcon(login, "微信").performClick();
        WXEntryActivity entry = startWxEntry(login);
        // Read with ShadowToast directly, since this toast's text is checked as plain toast text
        // rather than through lastToast's custom view.
        assertEquals("授权已取消", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
        assertFalse(GlobalConfig.isLogin);
    }

    @Test
    public void wechatAuthorisedLogsInAndLoginScreenCloses() throws Exception {
        LoginActivity login = openLogin();
        // The code is seeded here without setInstalled(true), yet the entry screen still starts,
        // as startWxEntry then asserts.
        WXAPIFactory.authorize("wx-code-100000001");
        thirdIcon(login, "微信").performClick();
        WXEntryActivity entry = startWxEntry(login);
        waitUntil(entry::isFinishing, 5000);
        // 105 is the entry screen's own success code, unlike the login screen's 1.
        assertEquals(105, shadowOf(entry).getResultCode());
        assertLoggedIn("100000001", "gjtest");
        // back on the login screen, which sees the login and closes with 1
        loginController.pause().resume();
        assertTrue(login.isFinishing());
        assertEquals(1, shadowOf(login).getResultCode());
    }

    /* ------------------------------------------------------------------ "more" and other codes */

    @Test
    public void moreSheetListsTheRestAndCallsTheHotline() throws Exception {
        LoginActivity login = openLogin();
        // The last visible icon opens a bottom sheet holding the codes that do not fit in the row.
        thirdIcon(login, "更多").performClick();
        idle(100);
        Dialog sheet = ShadowDialog.getLatestDialog();
        GridView grid = sheet.findViewById(R.id.custom_dialog_grid_view);
        // Two items, matching the loop bound below, so the loop reads every item.
        assertEquals(2, grid.getAdapter().getCount());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // gridItem forces a layout pass when needed, because the grid holds no child views
            // until it is laid out.
            names.add(((ThirdLoginView) gridItem(sheet, i)).nameView.getText().toString());
        }
        assertEquals("[支付宝, 微博]", names.toString());
        TextView announcement = sheet.findViewById(R.id.tv_announcement);
        assertEquals("如在登录过程中遇到问题，请致电客服热线 400-000-0000", announcement.getText().toString());
        // Exactly one clickable span is expected, and it must cover the hotline number.
        ClickableSpan[] spans = ((Spanned) announcement.getText()).getSpans(0, announcement.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        // The span opens a second dialog to confirm the call rather than dialling at once.
        spans[0].onClick(announcement);
        Dialog call = ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(call.getWindow().getDecorView()).contains("400-000-0000"));
        call.findViewById(R.id.custom_dialog_positive).performClick();
        Intent dial = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial URI carries the number with its hyphens removed.
        assertEquals("tel:4000000000", dial.getDataString());
    }

    @Test
    public void otherCodeLogsInThroughItsLoginPage() throws Exception {
        LoginActivity login = openLogin();
        // The server is told in advance to accept this quick-login code, since no SDK takes part
        // in this flow.
        LoginRoutes.authorizeQuickLogin("weibo", "weibo-100000001");
        clickMore(login, "微博");
        // Codes without an SDK start ThirdLoginActivity, which gets the code in the quickLoginCode
        // extra.
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(ThirdLoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("weibo", intent.getStringExtra("quickLoginCode"));
        ThirdLoginActivity page = Robolectric.buildActivity(ThirdLoginActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.third_login_webview);
        // The page sets its URL asynchronously, so the test polls for it before fetching it.
        waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null, 5000);
        // Fetching the URL lets the server set its session cookies; the page's onPageFinished then
        // finishes with 102.
        loadInBrowser(web, shadowOf(web).getLastLoadedUrl());
        waitUntil(page::isFinishing, 5000);
        assertEquals(102, shadowOf(page).getResultCode());
        assertLoggedIn("100000001", "gjtest");
        // The login screen turns the page's 102 into its own success result, 1.
        shadowOf(login).receiveResult(intent, 102, null);
        assertTrue(login.isFinishing());
        assertEquals(1, shadowOf(login).getResultCode());
    }

    /* ------------------------------------------------------------------ phone binding */

    @Test
    public void unboundQqBindsNewMobileWithPassword() throws Exception {
        LoginActivity login = openLogin();
        // An openid the server does not know, so no account is linked and the login screen starts
        // the bind-phone screen.
        Tencent.authorize("qq-openid-new-7", "qq-token-new-7", "7776000", "新QQ用户");
        qqLogin(login);
        Intent intent = waitForStarted(login, LoginBindPhoneActivity.class);
        LoginBindPhoneActivity bind = Robolectric.buildActivity(LoginBindPhoneActivity.class, intent).setup().get();
        EditText phone = bind.findViewById(R.id.et_gome_user_phone_phone_num);
        EditText code = bind.findViewById(R.id.et_gome_user_phone_phone_code);
        EditText password = bind.findViewById(R.id.et_relevance_phone_password);
        TextView getCode = bind.findViewById(R.id.tv_gome_user_phone_get_phone_code);
        Button complete = bind.findViewById(R.id.btn_gome_user_phone_complete);
        View passwordRow = bind.findViewById(R.id.ll_relevance_phone_password);
        View recommendRow = bind.findViewById(R.id.ll_relevance_phone_whether_show_recommend);

        // Ten digits keep the get-code button disabled and eleven enable it, so the button follows
        // length alone and the number's form is checked only on click.
        phone.setText("2390000000");
        assertFalse(getCode.isEnabled());
        phone.setText("23900000007");
        assertTrue(getCode.isEnabled());
        getCode.performClick();
        assertEquals("请输入正确的手机号", lastToast());

        // a code typed before asking: the button is on while the password row is hidden
        phone.setText("13900000007");
        code.setText("123456");
        // The complete button needs only a phone number and a code, so it is on before any code
        // has been asked for.
        assertTrue(complete.isEnabled());
        getCode.performClick();
        // failCode 400 (mobile not registered yet): countdown, password and recommend rows
        waitUntil(() -> passwordRow.getVisibility() == View.VISIBLE, 5000);
        assertEquals(View.VISIBLE, recommendRow.getVisibility());
        assertFalse(getCode.isEnabled());
        // The code that was sent is read from the server's SMS store, since the screen never shows
        // it.
        String sms = server.store.lastSms("13900000007");
        assertNotNull(sms);

        // the checks, in their order
        clickEnabled(complete);
        // The password row is now visible, so an empty password is refused first.
        assertEquals("请填写密码", lastToast());
        // Fails the password format, while the code typed earlier still passes.
        password.setText("ab-1234");
        clickEnabled(complete);
        assertEquals("请填写正确格式的密码", lastToast());
        // Now both the code and the password are malformed and the code message wins, so the
        // code's format is checked before the password's.
        code.setText("12a456");
        clickEnabled(complete);
        assertEquals("请填写正确格式的验证码", lastToast());
        code.setText("");
        // Clearing the code turns the complete button off again, so the button tracks whether the
        // code is empty.
        assertFalse(complete.isEnabled());
        code.setText(sms);
        password.setText("abc12345");
        CheckBox agree = bind.findViewById(R.id.new_register_agree_check);
        // The agreement is checked only once the code and password formats pass.
        agree.setChecked(false);
        clickEnabled(complete);
        assertEquals("请同意相关协议", lastToast());
        agree.setChecked(true);
        // The recommend row works as a toggle that reveals the recommend-code field.
        recommendRow.performClick();
        assertEquals(View.VISIBLE, bind.findViewById(R.id.ll_relevance_phone_recommend_code).getVisibility());
        complete.performClick();
        waitUntil(bind::isFinishing, 5000);
        assertEquals(1, shadowOf(bind).getResultCode());

        // Binding ends with 1, and the login screen then finishes with its own 1, logged in as the
        // new account.
        shadowOf(login).receiveResult(intent, 1, null);
        waitUntil(login::isFinishing, 5000);
        assertEquals(1, shadowOf(login).getResultCode());
        assertTrue(GlobalConfig.isLogin);
        assertEquals("13900000007", GlobalConfig.mobile);
        // The new account's user name is the bound mobile, and its nickname is the one the QQ
        // answer carried.
        assertEquals("13900000007", GlobalConfig.userName);
        assertEquals("新QQ用户", GlobalConfig.nickName);
    }

    @Test
    public void unboundWechatBindsRegisteredMobile() throws Exception {
        LoginActivity login = openLogin();
        WXAPIFactory.authorize("wx-code-new-8");
        thirdIcon(login, "微信").performClick();
        WXEntryActivity entry = startWxEntry(login);
        // For WeChat the bind screen is started by the entry screen, not by the login screen.
        Intent intent = waitForStarted(entry, LoginBindPhoneActivity.class);
        LoginBindPhoneActivity bind = Robolectric.buildActivity(LoginBindPhoneActivity.class, intent).setup().get();
        EditText phone = bind.findViewById(R.id.et_gome_user_phone_phone_num);
        phone.setText("13600000006");
        bind.findViewById(R.id.tv_gome_user_phone_get_phone_code).performClick();
        // The get-code button turns off once the countdown starts, which shows the code request
        // has come back.
        waitUntil(() -> !bind.findViewById(R.id.tv_gome_user_phone_get_phone_code).isEnabled(), 5000);
        // a registered mobile needs no password
        assertEquals(View.GONE, bind.findViewById(R.id.ll_relevance_phone_password).getVisibility());
        ((EditText) bind.findViewById(R.id.et_gome_user_phone_phone_code)).setText(server.store.lastSms("13600000006"));
        bind.findViewById(R.id.btn_gome_user_phone_complete).performClick();
        waitUntil(bind::isFinishing, 5000);

        // After a bind result of 1, the entry screen finishes with its own success code.
        shadowOf(entry).receiveResult(intent, 1, null);
        waitUntil(entry::isFinishing, 5000);
        assertEquals(105, shadowOf(entry).getResultCode());
        assertLoggedIn("100000006", "gjphone");
    }

    @Test
    public void forcedBindLevel3BindsThenLogsIn() throws Exception {
        LoginActivity login = openLogin();
        // This Alipay account is linked but has identify level 3, so a forced bind comes before
        // any login.
        AuthTask.authorize("2088000000000002");
        clickMore(login, "支付宝");
        Intent intent = waitForStarted(login, LoginForceBindPhoneActivity.class);
        assertEquals("3", intent.getStringExtra("identifyLevel"));
        // At level 3 nothing is logged in until the forced bind ends.
        assertFalse(GlobalConfig.isLogin);
        LoginForceBindPhoneActivity bind = Robolectric.buildActivity(LoginForceBindPhoneActivity.class, intent).setup().get();
        // Level 3 offers no skip text; level 2, in the next test, does.
        assertNull(findText(bind.getWindow().getDecorView(), "跳过"));
        String sms = forceBind(bind, "13700000003");
        assertNotNull(sms);
        assertEquals(1, shadowOf(bind).getResultCode());

        shadowOf(login).receiveResult(intent, 1, null);
        waitUntil(login::isFinishing, 5000);
        assertEquals(1, shadowOf(login).getResultCode());
        assertLoggedIn("100000002", "gjnophone");
        assertEquals("13700000003", GlobalConfig.mobile);
    }

    @Test
    public void forcedBindLevel2VerifiesMobileOfLoggedInUser() throws Exception {
        LoginActivity login = openLogin();
        Tencent.authorize("qq-openid-100000003", "qq-token-3", "7776000", "QQ三");
        qqLogin(login);
        Intent intent = waitForStarted(login, LoginForceBindPhoneActivity.class);
        assertEquals("2", intent.getStringExtra("identifyLevel"));
        LoginForceBindPhoneActivity bind = Robolectric.buildActivity(LoginForceBindPhoneActivity.class, intent).setup().get();
        assertNotNull(findText(bind.getWindow().getDecorView(), "跳过"));
        // At level 2 the account is already logged in, and binding verifies the mobile for it.
        forceBind(bind, "13700000002");
        assertEquals(1, shadowOf(bind).getResultCode());

        shadowOf(login).receiveResult(intent, 1, null);
        waitUntil(login::isFinishing, 5000);
        assertLoggedIn("100000003", "gjremind");
        assertEquals("13700000002", GlobalConfig.mobile);
        // A verified mobile marks the account as activated.
        assertEquals("Y", GlobalConfig.isActivated);
    }

    @Test
    public void accountBindSuccessLoadsProfileAndLinks() throws Exception {
        LoginActivity login = openLogin();
        Tencent.authorize("qq-openid-100000001", "qq-token-9", "7776000", "QQ测试");
        qqLogin(login);
        waitUntil(login::isFinishing, 5000);
        // the session is open on the server; the app's login flags are what the screen sets
        GlobalConfig.isLogin = false;
        GlobalConfig.userName = null;

        // content is the text shown, and highLightContent names the part of it that becomes a
        // link.
        Intent intent = new Intent(app(), AccountBindSuccessActivity.class);
        intent.putExtra("content", "门店会员卡已绑定，如需修改密码请点击重置密码。");
        intent.putExtra("highLightContent", "重置密码");
        AccountBindSuccessActivity done = Robolectric.buildActivity(AccountBindSuccessActivity.class, intent).setup().get();
        // The screen loads the profile itself and sets the login flags again, so these are polled
        // for.
        waitUntil(() -> GlobalConfig.isLogin, 5000);
        assertEquals("gjtest", GlobalConfig.userName);
        TextView text = done.findViewById(R.id.accout_bind_instruments);
        ClickableSpan[] spans = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        // The one span covers exactly the highlight text within the content.
        assertEquals("重置密码", text.getText().subSequence(((Spanned) text.getText()).getSpanStart(spans[0]),
                ((Spanned) text.getText()).getSpanEnd(spans[0])).toString());
        spans[0].onClick(text);
        Intent reset = shadowOf(done).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, reset.getAction());
        // The reset link opens an ACTION_VIEW URI whose host is a string resource, and carries
        // flag 3.
        assertEquals(app().getString(R.string.mygome_VerifyMobileActivity), reset.getData().getHost());
        assertEquals(3, reset.getIntExtra("flag", 0));
        done.findViewById(R.id.btn_store).performClick();
        Intent store = shadowOf(done).getNextStartedActivity();
        assertEquals(HOME_ACTIVITY, store.getComponent().getClassName());
        // The store button opens the home screen on tab 1.
        assertEquals(1, store.getIntExtra("currentTab", -1));

        // a highlight that the text lacks leaves the text plain
        intent.putExtra("highLightContent", "修改手机");
        // The same intent, changed, is built into a new screen, so only the highlight differs from
        // the first run.
        done = Robolectric.buildActivity(AccountBindSuccessActivity.class, intent).setup().get();
        text = done.findViewById(R.id.accout_bind_instruments);
        assertEquals("门店会员卡已绑定，如需修改密码请点击重置密码。", text.getText().toString());
        assertEquals(0, ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class).length);
    }

    /* ------------------------------------------------------------------ result routing */

    @Test
    public void backingOutOfBindPhoneIsAFailure() throws Exception {
        LoginActivity login = openLogin();
        Tencent.authorize("qq-openid-new-5", "qq-token-new-5", "7776000", "新QQ五");
        qqLogin(login);
        Intent intent = waitForStarted(login, LoginBindPhoneActivity.class);
        LoginBindPhoneActivity bind = Robolectric.buildActivity(LoginBindPhoneActivity.class, intent).setup().get();
        // Backing out of the bind screen answers 404.
        pressBack(bind);
        assertEquals(404, shadowOf(bind).getResultCode());
        // The login screen treats 404 from the bind screen as a failure: it shows a toast and
        // stays open, logged out.
        shadowOf(login).receiveResult(intent, 404, null);
        idle(100);
        assertEquals("绑定失败了", lastToast());
        assertFalse(login.isFinishing());
        assertFalse(GlobalConfig.isLogin);

        // the WeChat entry screen closes on the same answer
        WXAPIFactory.authorize("wx-code-new-5");
        // The same login screen is reused for WeChat, because the QQ failure left it open.
        thirdIcon(login, "微信").performClick();
        WXEntryActivity entry = startWxEntry(login);
        Intent wxBind = waitForStarted(entry, LoginBindPhoneActivity.class);
        // The entry screen finishes as soon as it gets 404; no polling is needed.
        shadowOf(entry).receiveResult(wxBind, 404, null);
        assertTrue(entry.isFinishing());
        assertFalse(GlobalConfig.isLogin);
    }

    @Test
    public void skippingRemindBindStillLogsInButBackingOutOfForcedBindDoesNot() throws Exception {
        LoginActivity login = openLogin();
        AuthTask.authorize("2088000000000004");
        clickMore(login, "支付宝");
        Intent remind = waitForStarted(login, LoginForceBindPhoneActivity.class);
        LoginForceBindPhoneActivity skip = Robolectric.buildActivity(LoginForceBindPhoneActivity.class, remind).setup().get();
        // The skip text may have no listener of its own, so the click goes to its nearest
        // clickable ancestor.
        clickable(findText(skip.getWindow().getDecorView(), "跳过")).performClick();
        assertEquals(404, shadowOf(skip).getResultCode());
        // The same 404 as a back-out, yet after a skipped level-2 reminder the login screen still
        // finishes logged in.
        shadowOf(login).receiveResult(remind, 404, null);
        waitUntil(login::isFinishing, 5000);
        assertLoggedIn("100000004", "gjskip");

        // Logs out between the two halves so the second login starts clean; openLogin reuses the
        // same home screen.
        com.cyroza.gj.service.LoginOutTask.loginOut(app());
        LoginActivity again = openLogin();
        Tencent.authorize("qq-openid-100000005", "qq-token-5", "7776000", "QQ五");
        qqLogin(again);
        Intent forced = waitForStarted(again, LoginForceBindPhoneActivity.class);
        LoginForceBindPhoneActivity back = Robolectric.buildActivity(LoginForceBindPhoneActivity.class, forced).setup().get();
        pressBack(back);
        assertEquals(404, shadowOf(back).getResultCode());
        // At level 3, 404 leaves the login screen open and logged out.
        shadowOf(again).receiveResult(forced, 404, null);
        idle(100);
        assertFalse(again.isFinishing());
        assertFalse(GlobalConfig.isLogin);
    }

    /* ------------------------------------------------------------------ helpers */

    /** Launcher → Mine tab (not logged in) → LoginActivity, once its third-party row has loaded. */
    private LoginActivity openLogin() throws Exception {
        if (home == null) {
            home = launch();
        }
        TabLayout tabs = home.findViewById(R.id.tab_layout_gj_tab);
        // Selecting another tab first makes the Mine selection a real change, so its listener
        // fires even when Mine was already selected.
        tabs.getTabAt(0).select();
        tabs.getTabAt(2).select();
        idle(100);
        // When logged out, the Mine tab starts LoginActivity.
        loginIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        loginController = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup();
        LoginActivity login = loginController.get();
        LinearLayout third = login.findViewById(R.id.third_layout);
        View captcha = login.findViewById(R.id.image_login_code);
        // settled: the third-party row and the image captcha (two loading tasks) have come
        waitUntil(() -> third.getChildCount() == 4 && captcha.getBackground() instanceof android.graphics.drawable.BitmapDrawable, 5000);
        return login;
    }

    /**
     * Finds a row icon by exact label and fails the test when none matches, so a renamed icon
     * shows up at once.
     */
    private static ThirdLoginView thirdIcon(LoginActivity login, String name) {
        LinearLayout third = login.findViewById(R.id.third_layout);
        for (int i = 0; i < third.getChildCount(); i++) {
            ThirdLoginView v = (ThirdLoginView) third.getChildAt(i);
            if (name.equals(v.nameView.getText().toString())) {
                return v;
            }
        }
        throw new AssertionError("no icon " + name);
    }

    /**
     * The QQ icon: the QQ SDK's screen (its stand-in) is started for a result and run; its answer
     * goes back to the login screen as the phone would hand it.
     */
    private static void qqLogin(LoginActivity login) {
        thirdIcon(login, "QQ").performClick();
        // The QQ SDK starts its screen for a result, so the intent is taken from the for-result
        // queue.
        ShadowActivity.IntentForResult qq = shadowOf(login).getNextStartedActivityForResult();
        // The intent must resolve, which shows the app's manifest declares the QQ SDK screen.
        assertNotNull(login.getPackageManager().resolveActivity(qq.intent, 0));
        // The screen answers and finishes during setup, so its result can be read at once.
        Activity assist = Robolectric.buildActivity(AssistActivity.class, qq.intent).setup().get();
        assertTrue(assist.isFinishing());
        shadowOf(login).receiveResult(qq.intent, shadowOf(assist).getResultCode(), shadowOf(assist).getResultIntent());
    }

    /** "更多" → the bottom sheet → the grid item with that name. */
    private static void clickMore(LoginActivity login, String name) {
        thirdIcon(login, "更多").performClick();
        idle(100);
        Dialog sheet = ShadowDialog.getLatestDialog();
        GridView grid = sheet.findViewById(R.id.custom_dialog_grid_view);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            ThirdLoginView item = (ThirdLoginView) gridItem(sheet, i);
            if (name.equals(item.nameView.getText().toString())) {
                item.performClick();
                // A short idle lets the click's work run before the caller goes on.
                idle(50);
                return;
            }
        }
        throw new AssertionError("no item " + name);
    }

    /** The grid's item view as laid out in the shown sheet. */
    private static View gridItem(Dialog sheet, int position) {
        GridView grid = sheet.findViewById(R.id.custom_dialog_grid_view);
        if (grid.getChildCount() == 0) {
            View decor = sheet.getWindow().getDecorView();
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
        }
        // A GridView holds children only for visible positions, so the adapter position is offset
        // by the first visible one.
        return grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    /** What the WeChat stand-in started (its answer), run as an activity. */
    private static WXEntryActivity startWxEntry(Activity from) {
        // The WeChat SDK is expected to have started WXEntryActivity next; any other next start
        // fails the check.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    /**
     * Drains the started-activity queue on each poll and drops intents for other classes, keeping
     * the first match; the one-slot array lets the lambda store it.
     */
    private static Intent waitForStarted(Activity from, Class<? extends Activity> cls) throws InterruptedException {
        final Intent[] found = new Intent[1];
        waitUntil(() -> {
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
                found[0] = next;
            }
            return found[0] != null;
        }, 5000);
        return found[0];
    }

    /** Gets the code (from the SMS outbox), types it and binds; returns the code. */
    private String forceBind(LoginForceBindPhoneActivity bind, String mobile) throws InterruptedException {
        EditText phone = bind.findViewById(R.id.et_gome_user_phone_phone_num);
        EditText code = bind.findViewById(R.id.et_gome_user_phone_phone_code);
        TextView getCode = bind.findViewById(R.id.tv_gome_user_phone_get_phone_code);
        Button complete = bind.findViewById(R.id.btn_gome_user_phone_complete);
        phone.setText(mobile);
        getCode.performClick();
        // The button turning off shows the SMS request has come back, so the store now holds the
        // code.
        waitUntil(() -> !getCode.isEnabled(), 5000);
        String sms = server.store.lastSms(mobile);
        code.setText("12a456");
        clickEnabled(complete);
        assertEquals("请填写正确格式的验证码", lastToast());
        code.setText(sms);
        clickEnabled(complete);
        waitUntil(bind::isFinishing, 5000);
        return sms;
    }

    /**
     * Robolectric's WebView loads nothing: this does what the browser engine would for one page,
     * fetching it with the cookies it sets kept in the CookieManager, then tells the page's client.
     */
    private static void loadInBrowser(WebView web, String url) throws Exception {
        // getResponseCode sends the request, and the 200 check fails the test on any other status.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        for (java.util.Map.Entry<String, List<String>> header : c.getHeaderFields().entrySet()) {
            // Header names are matched without regard to case, and each cookie is stored under the
            // page URL, so later calls in that session carry them.
            if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                for (String cookie : header.getValue()) {
                    CookieManager.getInstance().setCookie(url, cookie);
                }
            }
        }
        // Closing the body stream frees the connection; the body itself is never read.
        c.getInputStream().close();
        // The page's own WebViewClient gets the finish event, as a real engine would give it.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
    }

    private static void assertLoggedIn(String userId, String loginName) {
        assertTrue(GlobalConfig.isLogin);
        // userId is read from the singleton instance, while isLogin and userName are static
        // fields.
        assertEquals(userId, GlobalConfig.getInstance().userId);
        assertEquals(loginName, GlobalConfig.userName);
    }

    /** The text of the newest toast (the app's toasts carry their text in a custom view). */
    private static String lastToast() {
        Toast t = ShadowToast.getLatestToast();
        // Null when no toast has been shown.
        if (t == null) {
            return null;
        }
        View v = t.getView() == null ? null : t.getView().findViewById(R.id.common_toast_msg);
        // Falls back to the plain toast text when there is no custom view or it lacks the message
        // view.
        return v instanceof TextView ? ((TextView) v).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /**
     * Searches depth-first in child order for a TextView whose whole text equals the given one;
     * returns the first match, or null.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView found = findText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void pressBack(Activity activity) {
        // Only the key-down event is sent, and that alone must close the screen.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    private static void clickEnabled(View v) {
        // performClick runs the listener even on a disabled view, so asserting enabled first keeps
        // a test from passing through a button the user could not press.
        assertTrue(v.isEnabled());
        v.performClick();
    }

    private static View clickable(View v) {
        // Walks up the parents until a view has a click listener; returns null if the walk runs
        // out.
        while (v != null && !v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return v;
    }
}
