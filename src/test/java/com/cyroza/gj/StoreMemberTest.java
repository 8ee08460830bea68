/*
 * Robolectric tests drive store-member login, its SMS checks, card password reset and the
 * member-card verification screens through real taps and typing, with replies from the test
 * `server`. Each screen is built from the intent the previous screen started. The `controllers`
 * and `startedWith` maps record how each screen was built, so `back` can hand a finished screen's
 * result to the one below it. `started` skips system permission requests, so `next` and
 * `nextIntent` only see the app's own navigation. Login state lives in `GlobalConfig` statics, so
 * `loggedOutPhone` resets it before every test. SMS codes and captchas come from the server's
 * records, as a user would read them.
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
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyroza.ecmall.business.login.LoginActivity;
import com.cyroza.ecmall.business.login.layout.CustomCaptchaLayout;
import com.cyroza.ecmall.business.login.layout.ThirdLoginView;
import com.cyroza.ecmall.business.login.ui.activity.PasswordResetActivity;
import com.cyroza.ecmall.business.login.ui.activity.RetrievePasswordStep2Activity;
import com.cyroza.ecmall.business.login.ui.activity.StoreMemberLoginActivity;
import com.cyroza.ecmall.business.login.ui.activity.UpgradeLoginPwdActivity;
import com.cyroza.ecmall.business.login.verification.MemberCardBridge;
import com.cyroza.ecmall.business.login.verification.VerificationBridge;
import com.cyroza.ecmall.business.login.verification.presenter.BindCardSendMsgPresenter;
import com.cyroza.ecmall.business.login.verification.presenter.BindCardVerCodePresenter;
import com.cyroza.ecmall.business.login.verification.presenter.CardModifyNameVerCodePresenter;
import com.cyroza.ecmall.business.login.verification.presenter.MemberLoginSendMsgPresenter;
import com.cyroza.ecmall.business.login.verification.presenter.MemberLoginVerCodePresenter;
import com.cyroza.ecmall.business.login.verification.view.VerificationCodeActivity;
import com.cyroza.ecmall.business.login.verification.view.VerificationPhoneActivity;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.measure.GomeMeasure;
import com.cyroza.ecmall.core.widget.flowLayout.TagFlowLayout;
import com.cyroza.ecmall.core.widget.titleBar.template.TitleRightTemplateImage;
import com.cyroza.stub.server.LoginRoutes;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Store-member login and the member verification flows, from the launcher: Mine tab (logged out)
 * -> LoginActivity -> the "门店会员" icon -> StoreMemberLoginActivity, against the backend stand-in
 * (store members in stubs/data/login, SMS codes read from its outbox as a user reads an SMS).
 */
public class StoreMemberTest extends AppTestBase {

    /**
     * Controller of every screen made by `build`, keyed by the screen; `back` pauses and resumes
     * the parent through it, so a parent must have been made by `build`.
     */
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
    /**
     * The intent each screen was built from; `back` needs it to deliver a result, and tests search
     * its keys to find the store screen further down the stack.
     */
    private final Map<Activity, Intent> startedWith = new HashMap<>();
    /**
     * Set by `openLogin`; null in tests that never open the login screen.
     */
    private Activity login;

    @Before
    public void loggedOutPhone() {
        // statics outlive the Application Robolectric makes per test
        GlobalConfig.isLogin = false;
        // Thread login is a separate static flag and must be cleared as well, or a later test
        // could start out logged in.
        GlobalConfig.isThreadLogin = false;
        // The map can be null before anything has used it; clearing it in place empties the map
        // GlobalConfig already holds, so no cookies carry over.
        if (GlobalConfig.getInstance().cookieMap != null) {
            GlobalConfig.getInstance().cookieMap.clear();
        }
        GlobalConfig.getInstance().cookieInfo = null;
    }

    /* ------------------------------------------------------------------ helpers */

    /**
     * The next screen started (by any screen; the system's permission prompts are passed over), or
     * null. Each screen started must be one the manifest declares, as on a phone, where an intent
     * nothing handles ends in ActivityNotFoundException.
     */
    private static Intent started() {
        Intent intent;
        // Peeking does not take the intent off the queue. Only permission requests are taken off,
        // so the loop stops at the first app intent or at null.
        while ((intent = shadowOf(app()).peekNextStartedActivity()) != null
                && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            shadowOf(app()).getNextStartedActivity();
        }
        // The peeked intent is still queued, so a following `getNextStartedActivity` returns this
        // same intent.
        return intent;
    }

    /**
     * Takes the next app intent off the queue. Tests use it for implicit intents (view, dial,
     * scheme links), which `build` cannot turn into a screen.
     */
    private static Intent nextIntent() {
        Intent intent = started();
        assertNotNull("no activity was started", intent);
        // `started` has already dropped the permission requests, so this takes the intent that
        // `started` checked.
        return shadowOf(app()).getNextStartedActivity();
    }

    /** the next screen started, created and resumed */
    private Activity next() {
        Intent intent = nextIntent();
        // `resolveActivity` returns null when no manifest entry matches, which is where a device
        // would throw ActivityNotFoundException.
        assertNotNull("no screen in this app handles " + intent, app().getPackageManager().resolveActivity(intent, 0));
        return build(intent);
    }

    /**
     * Does not take the intent off the queue. It is used after a tap whose server reply starts a
     * screen later, before calling `next`.
     */
    private static void awaitStart() throws InterruptedException {
        waitUntil(() -> started() != null, 5000);
    }

    private Activity build(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // `setup()` runs the screen through create, start and resume and makes it visible, so
            // its views can be read and tapped right away.
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            controllers.put(c.get(), c);
            startedWith.put(c.get(), intent);
            return c.get();
        } catch (ClassNotFoundException e) {
            // Reported as a test failure rather than as a checked exception, so callers need no
            // try block.
            throw new AssertionError(e);
        }
    }

    /** the finished child's result reaches the screen below it, which then comes back to the front */
    private void back(Activity child, Activity parent) {
        // Without this check a result code could be read from a screen that is still open.
        assertTrue(child.getClass().getSimpleName() + " did not finish", child.isFinishing());
        ActivityController<? extends Activity> c = controllers.get(parent);
        // The parent is paused, given the result, then resumed, so its result callback runs before
        // its resume, in the same order as on a phone.
        c.pause();
        // Robolectric matches the child's original intent against the ones the parent started for
        // a result to recover the request code, so the intent must be the one recorded in
        // `startedWith`.
        shadowOf(parent).receiveResult(startedWith.get(child), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        c.resume();
    }

    private static void tap(View v) {
        // `performClick` runs the click listener even on a disabled view, so this check keeps
        // tests from tapping what a user could not.
        assertTrue("disabled: " + v, v.isEnabled());
        v.performClick();
    }

    private static void type(EditText e, String text) {
        // Focus comes first so that any focus-driven behaviour runs before the text changes, as
        // when a user taps into the field.
        e.requestFocus();
        e.setText(text);
    }

    /** the text of the latest toast (ToastUtils shows its own view) */
    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Null when no toast has been shown yet in this test.
        if (t == null) {
            return null;
        }
        // The shadow records the text only for plain text toasts. For a custom-view toast it is
        // null, so the text is read from the `common_toast_msg` view.
        if (ShadowToast.getTextOfLatestToast() != null) {
            return ShadowToast.getTextOfLatestToast();
        }
        TextView msg = t.getView().findViewById(R.id.common_toast_msg);
        return msg.getText().toString();
    }

    private static void waitToast(String text) throws InterruptedException {
        // Compares the whole text exactly. If the latest toast already has this text, the wait
        // passes at once.
        waitUntil(() -> text.equals(toast()), 5000);
    }

    private static Dialog waitDialog(String text) throws InterruptedException {
        waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // The visible texts are joined with "|", so `text` may be part of any one view's text;
            // a missing or hidden dialog never matches.
            return d != null && d.isShowing() && String.join("|", visibleTexts(d.getWindow().getDecorView())).contains(text);
        }, 5000);
        // Returns whatever dialog is latest after the wait, which is the matching one whenever the
        // wait succeeded.
        return ShadowDialog.getLatestDialog();
    }

    /** taps the dialog's button with that text */
    private static void press(Dialog d, String label) {
        // The search starts at the decor view, so a label in the dialog's title or message counts
        // as well as a button's.
        View b = withText(d.getWindow().getDecorView(), label);
        assertNotNull("no button " + label, b);
        tap(b);
    }

    private static View withText(View v, String label) {
        // Invisible or gone views, and everything under them, are skipped, so a hidden view with
        // the same label is never pressed.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Exact match through `contentEquals`, which also works on styled text. The first match in
        // depth-first order wins.
        if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** how many requests the stand-in has had on the path */
    private long calls(String path) {
        // Counts requests whose recorded string ends with `path`, so a bare file name like
        // "storeMemberLogin.jsp" matches its full path. Tests compare counts taken before and
        // after a step.
        return server.requests().stream().filter(r -> r.endsWith(path)).count();
    }

    private static <T extends View> T find(View root, Class<T> cls) {
        // Depth-first, and the root itself counts. Unlike `withText`, hidden views are searched
        // too.
        if (cls.isInstance(root)) {
            return cls.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private String sms(String mobile) {
        // The latest SMS body the server recorded for that mobile. Tests type it as a verification
        // code, or in the reset test use it as the new card password.
        return server.store.lastSms(mobile);
    }

    /** Mine tab (logged out) -> LoginActivity */
    private void openLogin() throws Exception {
        Activity home = launch();
        TabLayout tabs = home.findViewById(R.id.tab_layout_gj_tab);
        tabs.getTabAt(2).select();
        // Gives the tab selection time to start the login screen before `next` looks for it.
        idle(300);
        login = next();
        assertTrue(login instanceof LoginActivity);
    }

    /** Mine tab (logged out) -> LoginActivity -> the store-member icon */
    private StoreMemberLoginActivity openStoreMemberLogin() throws Exception {
        openLogin();
        LinearLayout third = login.findViewById(R.id.third_layout);
        // The third-party icons are added after the screen opens, so the loop below could
        // otherwise see no children.
        waitUntil(() -> third.getChildCount() > 0, 5000);
        // Every child is cast to ThirdLoginView, and there is no break, so every entry whose name
        // matches gets clicked.
        for (int i = 0; i < third.getChildCount(); i++) {
            ThirdLoginView v = (ThirdLoginView) third.getChildAt(i);
            if ("门店会员".contentEquals(v.nameView.getText())) {
                v.performClick();
            }
        }
        Activity store = next();
        assertTrue(store instanceof StoreMemberLoginActivity);
        // With null as the old picture, any captcha picture at all ends the wait.
        waitCaptcha(store, null);
        return (StoreMemberLoginActivity) store;
    }

    /** waits until the captcha picture differs from the given one; returns the new picture */
    private static Drawable waitCaptcha(Activity store, Drawable before) throws InterruptedException {
        View image = store.findViewById(R.id.image_login_code);
        // Compares drawables by identity, so any new Drawable object counts as a new picture.
        waitUntil(() -> image.getBackground() != null && image.getBackground() != before, 5000);
        return image.getBackground();
    }

    /** fills card, password and the captcha the picture shows, and taps 登录 */
    private void submit(Activity store, String card, String password, String captcha) {
        type(store.findViewById(R.id.login_username_edit), card);
        type(store.findViewById(R.id.login_password_edit), password);
        CustomCaptchaLayout code = store.findViewById(R.id.login_code_layout);
        // Typing into a hidden captcha row would pass here while a user could not do it, so the
        // row must be visible.
        assertEquals(View.VISIBLE, code.getVisibility());
        type(code.getmCaptchaCodeEdit(), captcha);
        // `tap` asserts the button is enabled, so this also checks that card, password and captcha
        // together enable 登录.
        tap(store.findViewById(R.id.next_button));
    }

    /** store-member login of the card into the SMS check; returns the code screen */
    private VerificationCodeActivity checkFromStoreLogin(String card, String password) throws Exception {
        StoreMemberLoginActivity store = openStoreMemberLogin();
        // The captcha text the routes last issued is the one the picture on the screen shows.
        submit(store, card, password, LoginRoutes.lastCaptcha());
        // The code screen only starts after the login reply arrives.
        awaitStart();
        Activity code = next();
        assertTrue(code instanceof VerificationCodeActivity);
        return (VerificationCodeActivity) code;
    }

    private void typeCode(Activity codeScreen, String code) {
        EditText edit = codeScreen.findViewById(R.id.verification_edit_parent);
        edit.requestFocus();
        // One `append` per figure, so text watchers see each figure arrive. For "123456" the field
        // goes through six changes, where `type` would set all six at once.
        for (char ch : code.toCharArray()) {
            edit.append(String.valueOf(ch));
        }
    }

    private static String text(Activity a, int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** the new login password on the upgrade screen; it closes logged in with 106 */
    private void upgrade(UpgradeLoginPwdActivity upgrade, String password) throws InterruptedException {
        type(upgrade.findViewById(R.id.store_login_password_edit), password);
        tap(upgrade.findViewById(R.id.store_member_bind));
        // The upgrade reply arrives later; the screen only finishes after it.
        waitUntil(upgrade::isFinishing, 5000);
        // Result code 106 is what the code, phone and store screens pass down the stack in the
        // tests below.
        assertEquals(106, shadowOf(upgrade).getResultCode());
        assertTrue(GlobalConfig.isLogin);
    }

    /** store screen -> login screen -> back on the Mine tab with "logged in" */
    private void loginScreenClosesLoggedIn(Activity store) {
        // The store screen's result reaches the login screen, which must then finish with result
        // code 1.
        back(store, login);
        assertTrue(login.isFinishing());
        assertEquals(1, shadowOf(login).getResultCode());
    }

    private void logInAsGjtest() throws Exception {
        StoreMemberLoginActivity store = openStoreMemberLogin();
        // Card 9001000000001 logs in straight away, with no SMS check; later tests expect its
        // account mobile 138****8000.
        submit(store, "9001000000001", "test1234", LoginRoutes.lastCaptcha());
        waitUntil(store::isFinishing, 5000);
        assertTrue(GlobalConfig.isLogin);
    }

    /* ------------------------------------------------------------------ store-member login */

    @Test
    public void storeMemberLogsInWithCardPasswordAndCaptcha() throws Exception {
        StoreMemberLoginActivity store = openStoreMemberLogin();
        submit(store, "9001000000001", "test1234", LoginRoutes.lastCaptcha());
        waitUntil(store::isFinishing, 5000);

        assertTrue(GlobalConfig.isLogin);
        // The nickname comes from the server's data for this card.
        assertEquals("测试用户", GlobalConfig.nickName);
        loginScreenClosesLoggedIn(store);
    }

    @Test
    public void loginButtonNeedsAgreementAndFourCharCaptchaAndTheRightOne() throws Exception {
        StoreMemberLoginActivity store = openStoreMemberLogin();
        View next = store.findViewById(R.id.next_button);
        type(store.findViewById(R.id.login_username_edit), "9001000000001");
        type(store.findViewById(R.id.login_password_edit), "wrong-pwd");
        // Card and password are filled but the captcha is empty, so the button stays disabled.
        assertFalse("captcha empty", next.isEnabled());
        CustomCaptchaLayout code = store.findViewById(R.id.login_code_layout);
        // Three figures already enable the button; the four-figure rule is only checked on tap,
        // with a toast.
        type(code.getmCaptchaCodeEdit(), "123");
        assertTrue(next.isEnabled());
        // The checkbox is ticked at the start; one click clears it and disables the button, a
        // second click ticks it again.
        store.findViewById(R.id.login_agree_check).performClick();
        assertFalse("agreement not ticked", next.isEnabled());
        store.findViewById(R.id.login_agree_check).performClick();
        assertTrue(next.isEnabled());

        // an agreement tag opens its page
        TagFlowLayout tags = store.findViewById(R.id.login_agree_text);
        // The two tags are added after the screen opens; index 1 is the second tag.
        waitUntil(() -> tags.getChildCount() == 2, 5000);
        tags.getChildAt(1).performClick();
        // A view intent has no component, so it is read with `nextIntent` rather than built.
        Intent page = nextIntent();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString(), page.getDataString().endsWith("/mobile/profile/agreement/agreementPage.jsp?id=2"));

        String login = "storeMemberLogin.jsp";
        long before = calls(login);
        tap(next);
        assertEquals("请输入4位图片验证码", toast());
        // The count has not changed, so the three-figure captcha was stopped before any request
        // was sent.
        assertEquals(before, calls(login));

        // a wrong password: the server has the picture refreshed
        Drawable picture = store.findViewById(R.id.image_login_code).getBackground();
        // A correct captcha with the wrong password, so the server rejects the password and not
        // the captcha.
        type(code.getmCaptchaCodeEdit(), LoginRoutes.lastCaptcha());
        tap(next);
        waitToast("会员卡号或密码错误");
        waitCaptcha(store, picture);
        // the right password with a captcha other than the picture's
        String shown = LoginRoutes.lastCaptcha();
        type(store.findViewById(R.id.login_password_edit), "test1234");
        // Adds one to the first figure modulo 10 and keeps the rest: "7391" becomes "8391" and
        // "9391" becomes "0391". This assumes the first character is a digit.
        type(code.getmCaptchaCodeEdit(), (char) ('0' + (shown.charAt(0) - '0' + 1) % 10) + shown.substring(1));
        tap(next);
        waitToast("请输入正确的图片验证码");
        assertFalse(GlobalConfig.isLogin);
        // A captcha mismatch keeps the screen open and leaves the user logged out.
        assertFalse(store.isFinishing());
    }

    @Test
    public void questionsFromTheServerOpenYesNoDialogs() throws Exception {
        StoreMemberLoginActivity store = openStoreMemberLogin();
        // a normal account's name: "是否...登录" -> yes opens the account login with the name
        submit(store, "gjtest", "test1234", LoginRoutes.lastCaptcha());
        Dialog d = waitDialog("是否使用普通账号登录");
        assertTrue(visibleTexts(d.getWindow().getDecorView()).contains("门店会员卡"));
        press(d, "是");
        Activity accountLogin = next();
        assertTrue(accountLogin instanceof LoginActivity);
        // The name typed on the store screen is passed to the account login in the extra
        // membercardNumber.
        assertEquals("gjtest", accountLogin.getIntent().getStringExtra("membercardNumber"));
        assertTrue(store.isFinishing());

        // a card with no mobile kept: "是否咨询客服" -> no closes, yes dials customer service
        store = (StoreMemberLoginActivity) build(new Intent(app(), StoreMemberLoginActivity.class));
        waitCaptcha(store, null);
        submit(store, "9001000000005", "445566", LoginRoutes.lastCaptcha());
        d = waitDialog("是否咨询客服");
        press(d, "否");
        assertFalse(d.isShowing());
        // Pressing 否 only closes the dialog; no screen and no dial intent are started.
        assertNull(started());
        Drawable picture = store.findViewById(R.id.image_login_code).getBackground();
        // Tapping the picture gets a new captcha before the same card is submitted again.
        store.findViewById(R.id.image_login_code).performClick();
        waitCaptcha(store, picture);
        submit(store, "9001000000005", "445566", LoginRoutes.lastCaptcha());
        d = waitDialog("是否咨询客服");
        press(d, "是");
        Intent dial = nextIntent();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the number as a tel: URI.
        assertEquals(Uri.parse("tel:4000000000"), dial.getData());
        assertFalse(store.isFinishing());
    }

    /* ------------------------------------------------------------------ failCode paths */

    @Test
    public void firstCardLoginVerifiesTheStoreMobileResendsAndUpgrades() throws Exception {
        VerificationCodeActivity code = checkFromStoreLogin("9001000000002", "246810");
        // Type 0 is the first-login check against the mobile the store keeps.
        assertEquals(0, code.getIntent().getIntExtra(VerificationBridge.EXTRA_TYPE_ID, -1));
        assertEquals("输入短信验证码", text(code, R.id.verification_msg_title));
        assertTrue(text(code, R.id.verification_msg_des).startsWith("验证码已发送至您在门店预留的手机139****9002"));

        // countdown: the resend label is off for 60 s
        TextView reload = code.findViewById(R.id.verification_edit_reLoad);
        // After 10 ms the countdown shows 59. After another 1000 ms it shows 58. After 59000 ms
        // more, about 60.01 s in all, the label is plain and the resend is enabled again.
        idle(10);
        assertEquals("重新发送(59)", reload.getText().toString());
        assertFalse(reload.isEnabled());
        idle(1000);
        assertEquals("重新发送(58)", reload.getText().toString());
        assertFalse(reload.isEnabled());
        idle(59000);
        assertEquals("重新发送", reload.getText().toString());
        assertTrue(reload.isEnabled());

        // resend: a new code; the first one no longer passes
        String first = sms("13900139002");
        tap(reload);
        waitUntil(() -> !first.equals(sms("13900139002")), 5000);
        // The send confirmation is a plain text toast, so the shadow's own text is read.
        waitUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // The resend restarts the countdown, so the label is disabled again.
        assertFalse(reload.isEnabled());
        typeCode(code, first);
        waitToast("短信验证码错误或已过期");
        assertFalse(code.isFinishing());
        ((EditText) code.findViewById(R.id.verification_edit_parent)).setText("");
        typeCode(code, sms("13900139002"));
        awaitStart();
        UpgradeLoginPwdActivity upgrade = (UpgradeLoginPwdActivity) next();

        // upgrade: the button needs a password; the server wants 6-20 characters
        View bind = upgrade.findViewById(R.id.store_member_bind);
        // An empty password disables the button.
        type(upgrade.findViewById(R.id.store_login_password_edit), "");
        assertFalse(bind.isEnabled());
        // Three characters enable the button, but the server answers that the password must be 6
        // to 20 characters.
        type(upgrade.findViewById(R.id.store_login_password_edit), "abc");
        tap(bind);
        waitToast("请输入6-20位密码");
        upgrade(upgrade, "newpass88");

        // Result 106 passes from the upgrade screen to the code screen, then to the store screen,
        // then to the login screen, which finishes with result 1.
        back(upgrade, code);
        assertEquals(106, shadowOf(code).getResultCode());
        // Only one store screen has been built in this test so far, so the first match is that
        // screen.
        Activity store = startedWith.keySet().stream().filter(a -> a instanceof StoreMemberLoginActivity).findFirst().get();
        back(code, store);
        assertEquals(106, shadowOf(store).getResultCode());
        loginScreenClosesLoggedIn(store);

        // the card is now an online account: the new password logs in
        Activity again = build(new Intent(app(), StoreMemberLoginActivity.class));
        waitCaptcha(again, null);
        submit(again, "9001000000002", "newpass88", LoginRoutes.lastCaptcha());
        waitUntil(again::isFinishing, 5000);
        // After the upgrade, `GlobalConfig.mobile` holds the mobile that was verified.
        assertEquals("13900139002", GlobalConfig.mobile);
    }

    @Test
    public void movingTheCardToTheLoginMobileAsksFirstAndMayBeCancelled() throws Exception {
        VerificationCodeActivity code = checkFromStoreLogin("9001000000004", "112233");
        // The code was sent to 13900139014, so the server asks to move the card from 139****9014
        // to 139****9004.
        typeCode(code, sms("13900139014"));
        Dialog d = waitDialog("确认后门店会员卡预留手机号将由139****9014更换为139****9004");
        String check = "validateMobileVerifictioncode.jsp";
        long before = calls(check);
        press(d, "取消");
        assertFalse(d.isShowing());
        idle(500);
        // The wait is long enough that a late check request would have been counted; none was sent
        // after 取消.
        assertEquals(before, calls(check));

        // the typed code is confirmed again by retyping its last figure
        EditText edit = code.findViewById(R.id.verification_edit_parent);
        // Removes the sixth figure (index 5), which assumes a six-figure code. Retyping that
        // figure completes the code, and the code check runs again.
        edit.getText().delete(5, 6);
        typeCode(code, sms("13900139014").substring(5));
        d = waitDialog("更换为139****9004");
        press(d, "确定");
        awaitStart();
        UpgradeLoginPwdActivity upgrade = (UpgradeLoginPwdActivity) next();

        // closing the upgrade asks, then ends the check: back on the store screen, logged out
        find(upgrade.getWindow().getDecorView(), TitleRightTemplateImage.class).performClick();
        d = waitDialog("您正在升级门店账号，要中途取消吗？");
        press(d, "确定");
        back(upgrade, code);
        // Cancelling the upgrade also finishes the code screen. The store screen stays open, and
        // the user stays logged out.
        assertTrue(code.isFinishing());
        Activity store = startedWith.keySet().stream().filter(a -> a instanceof StoreMemberLoginActivity).findFirst().get();
        back(code, store);
        assertFalse(store.isFinishing());
        assertFalse(GlobalConfig.isLogin);
    }

    @Test
    public void takenStoreMobileIsVerifiedThenANewMobileThenUpgrades() throws Exception {
        VerificationCodeActivity oldCode = checkFromStoreLogin("9001000000003", "135790");
        assertTrue(text(oldCode, R.id.verification_msg_des).contains("138****8000"));
        typeCode(oldCode, sms("13800138000"));
        awaitStart();
        Activity phone = next();
        assertTrue(phone instanceof VerificationPhoneActivity);
        assertEquals(100, phone.getIntent().getIntExtra(VerificationBridge.EXTRA_TYPE_ID, -1));
        assertEquals("输入新手机号码", text(phone, R.id.verification_msg_title));
        assertTrue(text(phone, R.id.verification_msg_des).contains("请输入新的手机号码"));

        EditText mobile = phone.findViewById(R.id.verification_edit_parent);
        View commit = phone.findViewById(R.id.verification_phone_commit);
        // Seven figures leave the commit button disabled; eleven figures enable it.
        type(mobile, "1390013");
        assertFalse(commit.isEnabled());
        // The store mobile itself is rejected, since another account already uses it.
        type(mobile, "13800138000");
        tap(commit);
        waitToast("该手机号已被其他账号使用，请更换手机号");
        type(mobile, "13900139003");
        tap(commit);
        awaitStart();
        Activity newCode = next();
        assertEquals(100, newCode.getIntent().getIntExtra(VerificationBridge.EXTRA_TYPE_ID, -1));
        assertTrue(text(newCode, R.id.verification_msg_des).contains("139****9003"));
        typeCode(newCode, sms("13900139003"));
        awaitStart();
        UpgradeLoginPwdActivity upgrade = (UpgradeLoginPwdActivity) next();
        upgrade(upgrade, "wangwu66");

        // Results go down the stack one screen at a time, from the new code screen through the
        // phone screen and the old code screen to the store screen.
        back(upgrade, newCode);
        back(newCode, phone);
        back(phone, oldCode);
        Activity store = startedWith.keySet().stream().filter(a -> a instanceof StoreMemberLoginActivity).findFirst().get();
        back(oldCode, store);
        assertEquals(106, shadowOf(store).getResultCode());
        loginScreenClosesLoggedIn(store);
        // The account now uses the new mobile that was verified on the phone screen.
        assertEquals("13900139003", GlobalConfig.mobile);
    }

    @Test
    public void accountLoginOfAStoreMemberGoesThroughTheStoreCheck() throws Exception {
        openLogin();
        waitCaptcha(login, null);
        // A store member's mobile typed into the account login also goes through the store SMS
        // check.
        type(login.findViewById(R.id.login_username_edit), "13900139007");
        type(login.findViewById(R.id.login_password_edit), "member456");
        type(((CustomCaptchaLayout) login.findViewById(R.id.login_code_layout)).getmCaptchaCodeEdit(), LoginRoutes.lastCaptcha());
        tap(login.findViewById(R.id.login_button));
        awaitStart();
        Activity code = next();
        assertTrue(code instanceof VerificationCodeActivity);
        // The code is sent to 13900139017, not to the mobile that was typed.
        typeCode(code, sms("13900139017"));
        // no alert text from the account login: the app's own, with the mobile the code went to
        press(waitDialog("确认后门店会员卡将换绑到新手机号，原手机号：139****9017"), "确定");
        awaitStart();
        UpgradeLoginPwdActivity upgrade = (UpgradeLoginPwdActivity) next();
        upgrade(upgrade, "wujiu888");
        back(upgrade, code);
        // The code screen's result reaches the login screen, which then finishes with result code
        // 1.
        back(code, login);
        assertTrue(login.isFinishing());
        assertEquals(1, shadowOf(login).getResultCode());
    }

    /* ------------------------------------------------------------------ password reset */

    @Test
    public void cardPasswordResetChecksConfirmsAndSendsTheNewPassword() throws Exception {
        StoreMemberLoginActivity store = openStoreMemberLogin();
        // The view with id tv_customer_service opens the password reset screen.
        tap(store.findViewById(R.id.tv_customer_service));
        Activity reset = next();
        assertTrue(reset instanceof PasswordResetActivity);
        View next = reset.findViewById(R.id.next_button);
        type(reset.findViewById(R.id.login_username_edit), "9001000000006");
        // The button stays disabled until the mobile field has text as well.
        assertFalse(next.isEnabled());
        // Ten figures enable the button, but the tap is answered with a format toast.
        type(reset.findViewById(R.id.login_password_edit), "1390013900");
        tap(next);
        assertEquals("请输入正确的手机格式", toast());

        type(reset.findViewById(R.id.login_password_edit), "13900139006");
        tap(next);
        Dialog confirm = waitDialog("确定要重置门店会员密码吗？");
        String resetPath = "resetCardPassword.jsp";
        long before = calls(resetPath);
        press(confirm, "取消");
        idle(300);
        // Pressing 取消 sends no reset request.
        assertEquals(before, calls(resetPath));

        tap(next);
        confirm = waitDialog("确定要重置门店会员密码吗？");
        press(confirm, "确定");
        Dialog done = waitDialog("会员卡号：9001000000006");
        press(done, "去登录");
        assertTrue(reset.isFinishing());
        assertEquals(3, shadowOf(reset).getResultCode());
        Activity storeAgain = next();
        assertTrue(storeAgain instanceof StoreMemberLoginActivity);
        back(reset, store);
        // Given result 3, the old store screen finishes, leaving the new one on top.
        assertTrue(store.isFinishing());

        // the new card password came by SMS to the mobile the store keeps
        waitCaptcha(storeAgain, null);
        // The new password is the SMS the server sent to the card's store mobile. Logging in with
        // it leads to the SMS check, as for a first card login.
        submit(storeAgain, "9001000000006", sms("13900139006"), LoginRoutes.lastCaptcha());
        awaitStart();
        assertTrue(next() instanceof VerificationCodeActivity);
    }

    @Test
    public void resetOfAnUpgradedCardLeadsToFindPassword() throws Exception {
        StoreMemberLoginActivity store = openStoreMemberLogin();
        tap(store.findViewById(R.id.tv_customer_service));
        Activity reset = next();
        type(reset.findViewById(R.id.login_username_edit), "9001000000001");
        type(reset.findViewById(R.id.login_password_edit), "13800138000");
        tap(reset.findViewById(R.id.next_button));
        press(waitDialog("确定要重置门店会员密码吗？"), "确定");
        Dialog d = waitDialog("该会员卡已升级为管家账号");
        assertTrue(visibleTexts(d.getWindow().getDecorView()).contains("重要提示"));
        press(d, "前往找回密码");
        assertTrue(next() instanceof RetrievePasswordStep2Activity);
        // The reset screen stays open under the find-password screen.
        assertFalse(reset.isFinishing());
    }

    /* ------------------------------------------------------------------ member cards */

    @Test
    public void bindCardPhoneCodeThenCardListBridges() throws Exception {
        logInAsGjtest();
        // Clears intents left over from the login, so `nextIntent` only sees this flow's screens.
        shadowOf(app()).clearNextStartedActivities();
        // opened by the member-card screen of the larger program (none in this tree)
        Intent open = new Intent(app(), VerificationPhoneActivity.class).putExtra(VerificationBridge.EXTRA_TYPE_ID, 101);
        Activity phone = build(open);
        assertEquals("输入手机号码", text(phone, R.id.verification_msg_title));
        // The account's masked mobile fills in after the screen opens, so the test waits for it.
        waitUntil(() -> text(phone, R.id.verification_msg_des).contains("验证后可将该手机号下的会员卡绑定到账号138****8000"), 5000);

        type(phone.findViewById(R.id.verification_edit_parent), "13900139002");
        tap(phone.findViewById(R.id.verification_phone_commit));
        awaitStart();
        Activity code = next();
        // The phone step opens the code screen with type 1.
        assertEquals(1, code.getIntent().getIntExtra(VerificationBridge.EXTRA_TYPE_ID, -1));
        assertTrue(text(code, R.id.verification_msg_des).contains("验证码已发送至139****9002"));
        // the bridge opens a member-card screen by scheme; none in this app handles it
        typeCode(code, sms("13900139002"));
        waitUntil(code::isFinishing, 5000);
        // A scheme link that no screen in this app handles, so it is read as an intent and never
        // built.
        Intent bind = nextIntent();
        assertEquals(Uri.parse("gomegj://membercardbind"), bind.getData());
        assertEquals("短信校验", bind.getStringExtra(GomeMeasure.PRE_PAGE_NAME));
        assertTrue(app().getPackageManager().queryIntentActivities(bind, 0).isEmpty());
        back(code, phone);
        assertTrue(phone.isFinishing());

        // a mobile with no cards kept: create a card, with the server's tip
        Activity phone2 = build(open);
        type(phone2.findViewById(R.id.verification_edit_parent), "13700137000");
        tap(phone2.findViewById(R.id.verification_phone_commit));
        awaitStart();
        Activity code2 = next();
        typeCode(code2, sms("13700137000"));
        waitUntil(code2::isFinishing, 5000);
        Intent create = nextIntent();
        assertEquals(Uri.parse("gomegj://membercardcreate"), create.getData());
        // With no card on the mobile, the link opens card creation and carries the server's tip.
        assertEquals(MemberCardBridge.PAGE_TYPE_CREATE_CARD, create.getIntExtra(MemberCardBridge.PAGE_TYPE, -1));
        assertTrue(create.getStringExtra(MemberCardBridge.NAME_TIPS).contains("137****7000下没有可绑定的门店会员卡"));
    }

    @Test
    public void changeCardNameSendsVerifiesThenOpensTheNameScreen() throws Exception {
        logInAsGjtest();
        shadowOf(app()).clearNextStartedActivities();
        // These parameters are given directly, as the screen that normally opens this check is not
        // in this app.
        VerificationBridge.JumpParams params = new VerificationBridge.JumpParams();
        params.codeCount = 6;
        // With no time left, the resend label starts out enabled and reads 重新获取; tapping it sends
        // the code.
        params.leftTime = 0;
        params.messageDes = "修改会员卡姓名需验证门店预留手机138****8000";
        Intent open = new Intent(app(), VerificationCodeActivity.class)
                .putExtra(VerificationBridge.EXTRA_TYPE_ID, 2).putExtra(VerificationBridge.EXTRA_JUMP_PARAMS, params);
        Activity code = build(open);
        TextView reload = code.findViewById(R.id.verification_edit_reLoad);
        assertEquals("重新获取", reload.getText().toString());
        tap(reload);
        waitUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertTrue(reload.getText().toString().startsWith("重新发送("));
        assertFalse(reload.isEnabled());

        String sent = sms("13800138000");
        typeCode(code, sent);
        waitUntil(code::isFinishing, 5000);
        Intent name = nextIntent();
        assertEquals(Uri.parse("gomegj://membercardmodifyname"), name.getData());
        // The verified code is passed on to the name screen in the CODE extra.
        assertEquals(sent, name.getStringExtra(MemberCardBridge.CODE));
        assertEquals(MemberCardBridge.PAGE_TYPE_MODIFY_NAME, name.getIntExtra(MemberCardBridge.PAGE_TYPE, -1));
        assertEquals("会员卡姓名需与身份证件一致，修改后请到门店核实", name.getStringExtra(MemberCardBridge.NAME_TIPS));
        assertTrue(app().getPackageManager().queryIntentActivities(name, 0).isEmpty());
    }

    /* ------------------------------------------------------------------ rules */

    private static Object presenterOf(Activity a) throws Exception {
        // `getDeclaredField` only finds fields declared on the screen's own class, not on its
        // superclasses.
        Field f = a.getClass().getDeclaredField("presenter");
        f.setAccessible(true);
        return f.get(a);
    }

    @Test
    public void presenterIsChosenByTypeId() throws Exception {
        // Each row pairs a type with the presenter it selects. Type 7 matches no other row and
        // gets the member-login presenter; type 100 selects the same presenter on the code screen.
        Object[][] code = {{0, MemberLoginVerCodePresenter.class}, {1, BindCardVerCodePresenter.class},
                {2, CardModifyNameVerCodePresenter.class}, {100, MemberLoginVerCodePresenter.class},
                {7, MemberLoginVerCodePresenter.class}};
        for (Object[] c : code) {
            Activity a = build(new Intent(app(), VerificationCodeActivity.class).putExtra(VerificationBridge.EXTRA_TYPE_ID, (int) c[0]));
            assertEquals("code screen type " + c[0], c[1], presenterOf(a).getClass());
        }
        // Without the type extra, the code screen also uses the member-login presenter.
        assertEquals(MemberLoginVerCodePresenter.class, presenterOf(build(new Intent(app(), VerificationCodeActivity.class))).getClass());
        Object[][] phone = {{100, MemberLoginSendMsgPresenter.class}, {101, BindCardSendMsgPresenter.class},
                {7, MemberLoginSendMsgPresenter.class}};
        for (Object[] c : phone) {
            Activity a = build(new Intent(app(), VerificationPhoneActivity.class).putExtra(VerificationBridge.EXTRA_TYPE_ID, (int) c[0]));
            assertEquals("phone screen type " + c[0], c[1], presenterOf(a).getClass());
        }
        // Likewise, the phone screen without a type extra uses the member-login send presenter.
        assertEquals(MemberLoginSendMsgPresenter.class, presenterOf(build(new Intent(app(), VerificationPhoneActivity.class))).getClass());
    }

    @Test
    public void codeIsCheckedOnceWhenAllItsFiguresAreTyped() throws Exception {
        VerificationBridge.JumpParams params = new VerificationBridge.JumpParams();
        // A four-figure code, so the check should run only once the fourth figure is typed.
        params.codeCount = 4;
        Activity code = build(new Intent(app(), VerificationCodeActivity.class)
                .putExtra(VerificationBridge.EXTRA_TYPE_ID, 2).putExtra(VerificationBridge.EXTRA_JUMP_PARAMS, params));
        EditText edit = code.findViewById(R.id.verification_edit_parent);
        String path = "/mobile/profile/profileCard/changeCardUserNameValidateCode.jsp";
        typeCode(code, "123");
        idle(500);
        // Three figures send no check request, even after the wait.
        assertFalse(server.requests().stream().anyMatch(r -> r.endsWith(path)));
        typeCode(code, "45");
        // Five figures were typed, but the field holds only the first four.
        assertEquals("1234", edit.getText().toString());
        // Exactly one check request is sent, so the fifth figure does not trigger a second one.
        waitUntil(() -> server.requests().stream().filter(r -> r.endsWith(path)).count() == 1, 5000);
        // No one is logged in during this test, so the server rejects the check.
        waitToast("用户未登录");
    }
}
