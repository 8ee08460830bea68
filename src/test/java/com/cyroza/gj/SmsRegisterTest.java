/*
 * Runs SMS quick login, registration, password reset and the upgrade login screen end to end in
 * Robolectric against the test server held in server. Screens are reached as a user reaches them.
 * homeController starts the launcher activity, and openLoginFromMineTab selects tab 2, which
 * starts the login screen. open and started build each activity the parent just started and stop
 * the parent; back later hands the child's result to the parent. SMS codes come from
 * server.store.lastSms and image captchas from LoginRoutes.lastCaptcha. requests counts server
 * calls by path, which proves when a screen sent nothing. Waits poll through waitUntil for up to
 * 5000 ms, and toasts are matched by the text of their custom view.
 */
package com.cyroza.gj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cyroza.ecmall.business.login.FastLoginActivity;
import com.cyroza.ecmall.business.login.LoginActivity;
import com.cyroza.ecmall.business.login.MyGomeUpgrateLoginActivity;
import com.cyroza.ecmall.business.login.ui.activity.NewRegisterActivity;
import com.cyroza.ecmall.business.login.ui.activity.RetrievePasswordStep2Activity;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.util.view.CustomDialog;
import com.cyroza.ecmall.home.mygome.ui.activity.TakePhotoActivity;
import com.cyroza.stub.server.LoginRoutes;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * SMS quick login, registration and password recovery, run from the launcher (Mine tab, then the
 * login screen) against the stand-in. Codes are read from the stand-in's SMS outbox, as a user
 * reads an SMS, and image captchas from its newest picture (LoginRoutes.lastCaptcha). No screen of
 * the tree opens MyGomeUpgrateLoginActivity, so its tests start it with an intent as a caller would.
 * The stand-in lives for the whole class: each test uses its own new mobiles, and the password
 * reset uses the seed account gjforget.
 */
public class SmsRegisterTest extends AppTestBase {

    /**
     * An already registered mobile: the quick login tests log into it, and the registration test
     * expects the already-registered dialog for it. Each registration test uses its own 139…
     * mobile so the shared server state never clashes between tests.
     */
    private static final String MOBILE = "13800138000";

    /** the login state is static and outlives each test's Application: every test starts logged out */
    @Before
    public void loggedOut() {
        // ShadowToast.reset clears the previous test's toasts, so lastToast can't match a stale
        // one.
        com.cyroza.gj.service.LoginOutTask.loginOut(app());
        ShadowToast.reset();
    }

    @Test
    public void quickLoginWithSmsCodeFromMineTab() throws Exception {
        ActivityController<?> home = homeController();
        ActivityController<?> login = openLoginFromMineTab(home);
        ActivityController<?> fast = open(login, R.id.login_fast_login, FastLoginActivity.class);
        Activity a = fast.get();

        type(a, R.id.fast_login_mobile_number, MOBILE);
        // The field inserts spaces as digits arrive, grouping 13800138000 as 3-4-4: "138 0013
        // 8000".
        assertEquals("138 0013 8000", text(a, R.id.fast_login_mobile_number));
        tap(a, R.id.fast_login_get_code);
        waitForToast("短信验证码已发送!");
        // The code is the latest SMS the server recorded for this mobile, exactly what the app
        // should accept.
        type(a, R.id.fast_login_verify_code, server.store.lastSms(MOBILE));
        tap(a, R.id.fast_login_submit);
        // The screen finishing is the success signal; RESULT_OK and the server's nickname are
        // checked after it.
        waitUntil(a::isFinishing, 5000);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(GlobalConfig.isLogin);
        assertEquals("测试用户", GlobalConfig.nickName);

        // After the quick-login screen returns, the login screen finishes in turn with result code
        // 1.
        back(login, fast);
        assertTrue(login.get().isFinishing());
        assertEquals(1, shadowOf(login.get()).getResultCode());
    }

    /**
     * The get-code button wants a valid mobile and then waits 120 s; after a resend only the newest
     * code logs in.
     */
    @Test
    public void getCodeWantsValidMobileAndWaits120Seconds() throws Exception {
        ActivityController<?> login = openLoginFromMineTab(homeController());
        Activity a = open(login, R.id.login_fast_login, FastLoginActivity.class).get();
        Button getCode = a.findViewById(R.id.fast_login_get_code);

        // Ten digits, and eleven digits starting with 2, both keep the button disabled; only the
        // 11-digit number starting with 1 enables it.
        type(a, R.id.fast_login_mobile_number, "1380013800");
        assertFalse(getCode.isEnabled());
        type(a, R.id.fast_login_mobile_number, "23800138000");
        assertFalse(getCode.isEnabled());
        type(a, R.id.fast_login_mobile_number, MOBILE);
        assertTrue(getCode.isEnabled());
        tap(a, R.id.fast_login_get_code);
        waitForToast("短信验证码已发送!");
        String first = server.store.lastSms(MOBILE);
        assertFalse(getCode.isEnabled());
        // Right after the tap the label counts down from 120s. The pattern accepts 100s to 120s in
        // case some ticks have already run.
        assertTrue(getCode.getText().toString().matches("1[01][0-9]s|120s"));
        // idle(60_000) moves the looper clock 60 s on, so the label must show between 50s and 69s.
        // After another 61 s, 121 s in all, the button is enabled again.
        idle(60_000);
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString().matches("[56][0-9]s"));
        idle(61_000);
        assertTrue(getCode.isEnabled());
        assertEquals("获取验证码", getCode.getText().toString());

        // The reset keeps the first send's toast from satisfying the wait after the resend.
        ShadowToast.reset();
        tap(a, R.id.fast_login_get_code);
        waitForToast("短信验证码已发送!");
        String second = server.store.lastSms(MOBILE);
        // The server may resend the same code. Only when the codes differ can the first one be
        // shown as refused.
        if (!second.equals(first)) {
            type(a, R.id.fast_login_verify_code, first);
            tap(a, R.id.fast_login_submit);
            waitForToast("短信验证码错误或已过期");
            assertFalse(GlobalConfig.isLogin);
        }
        type(a, R.id.fast_login_verify_code, second);
        tap(a, R.id.fast_login_submit);
        waitUntil(a::isFinishing, 5000);
        assertTrue(GlobalConfig.isLogin);
    }

    /** Three wrong SMS codes: the next code is sent only with the image captcha. */
    @Test
    public void captchaAskedAfterThreeWrongCodes() throws Exception {
        ActivityController<?> login = openLoginFromMineTab(homeController());
        Activity a = open(login, R.id.login_fast_login, FastLoginActivity.class).get();
        // The captcha row is hidden until the SMS code has been wrong three times.
        View captcha = a.findViewById(R.id.fast_login_code);
        assertEquals(View.GONE, captcha.getVisibility());

        type(a, R.id.fast_login_mobile_number, MOBILE);
        for (int i = 0; i < 3; i++) {
            ShadowToast.reset();
            // The codes 000000, 000001 and 000002 are all wrong. The reset before each try makes
            // each refusal toast be waited for separately.
            type(a, R.id.fast_login_verify_code, "00000" + i);
            tap(a, R.id.fast_login_submit);
            waitForToast("短信验证码错误或已过期");
        }
        assertFalse(GlobalConfig.isLogin);

        // The captcha request count is taken before the tap, so the wait below proves that a new
        // captcha was fetched.
        int requests = requests("/profile/checkCode.jsp");
        tap(a, R.id.fast_login_get_code);
        waitUntil(() -> captcha.getVisibility() == View.VISIBLE && requests("/profile/checkCode.jsp") > requests, 5000);
        // The image is set as the row's background only after the fetch answers, so the test waits
        // before reading the captcha text.
        waitUntil(() -> captchaImage(captcha) != null, 5000);

        ShadowToast.reset();
        // With the captcha typed, the next get-code tap sends the SMS and hides the captcha row
        // again.
        type(a, R.id.login_code_edit, LoginRoutes.lastCaptcha());
        tap(a, R.id.fast_login_get_code);
        waitForToast("短信验证码已发送!");
        assertEquals(View.GONE, captcha.getVisibility());
        type(a, R.id.fast_login_verify_code, server.store.lastSms(MOBILE));
        tap(a, R.id.fast_login_submit);
        waitUntil(a::isFinishing, 5000);
        assertTrue(GlobalConfig.isLogin);
    }

    /**
     * Register steps 1-3 from the login screen (with the nickname rule at step 3), then log out and
     * log in with the new account.
     */
    @Test
    public void registerThenLogInWithNewAccount() throws Exception {
        String mobile = "13900139001";
        ActivityController<?> home = homeController();
        ActivityController<?> login = openLoginFromMineTab(home);
        ActivityController<?> register = open(login, R.id.login_register, NewRegisterActivity.class);
        Activity a = register.get();

        registerUpToStep2(a, mobile);
        // Step 2 shows the mobile masked: the first three and the last four digits stay, the
        // middle four become stars.
        assertEquals("139****9001", text(a, R.id.new_register_mobile_text));
        type(a, R.id.new_register_code_edit, server.store.lastSms(mobile));
        type(a, R.id.new_register_password_edit, "abc12345");
        tap(a, R.id.new_register_submit_button);
        waitForToast("注册成功");
        // Step 3 is detected by its save-nickname button appearing. The account is already logged
        // in at this point.
        waitUntil(() -> a.findViewById(R.id.btn_save_nickname) != null, 5000);
        assertTrue(GlobalConfig.isLogin);

        // step 3: the nickname counts a Chinese character twice and must come to 4-20
        ((RadioButton) a.findViewById(R.id.rb_sex_man)).setChecked(true);
        int modify = requests("/profile/modifyUserInfo.jsp");
        // "abc" weighs 3 and the 11-character Chinese string weighs 22. Both fall outside 4-20, so
        // both are refused before any request, as the unchanged modifyUserInfo count shows.
        for (String bad : new String[]{"abc", "中文中文中文中文中文中"}) {
            ShadowToast.reset();
            type(a, R.id.nickname_edit, bad);
            tap(a, R.id.btn_save_nickname);
            assertEquals("昵称为4-20个字符", lastToast());
        }
        assertEquals(modify, requests("/profile/modifyUserInfo.jsp"));
        // Two Chinese characters weigh 4, the smallest accepted weight.
        type(a, R.id.nickname_edit, "中文");
        tap(a, R.id.btn_save_nickname);
        waitForToast("保存成功");
        assertTrue(a.isFinishing());
        // The register screen answers 102; the login screen, on receiving it, finishes with 1.
        assertEquals(102, shadowOf(a).getResultCode());
        back(login, register);
        assertTrue(login.get().isFinishing());
        assertEquals(1, shadowOf(login.get()).getResultCode());
        // Home must get the login result too before the Mine tab can start a new login screen.
        back(home, login);

        // After the logout, logging in with the new account shows the server kept both the
        // password and the nickname saved at step 3.
        com.cyroza.gj.service.LoginOutTask.loginOut(app());
        ActivityController<?> again = openLoginFromMineTab(home);
        Activity l = again.get();
        logIn(l, mobile, "abc12345");
        waitUntil(l::isFinishing, 5000);
        assertEquals(1, shadowOf(l).getResultCode());
        assertEquals(mobile, GlobalConfig.mobile);
        assertEquals("中文", GlobalConfig.nickName);
    }

    /** Step 3: the avatar opens the photo screen, which asks the picker; the picture comes back. */
    @Test
    public void registerStep3AvatarTakesPickedPicture() throws Exception {
        String mobile = "13900139005";
        ActivityController<?> login = openLoginFromMineTab(homeController());
        Activity a = open(login, R.id.login_register, NewRegisterActivity.class).get();
        registerUpToStep2(a, mobile);
        type(a, R.id.new_register_code_edit, server.store.lastSms(mobile));
        type(a, R.id.new_register_password_edit, "abc12345");
        tap(a, R.id.new_register_submit_button);
        waitUntil(() -> a.findViewById(R.id.btn_save_nickname) != null, 5000);
        // Save starts disabled while the nickname is empty.
        assertFalse(a.findViewById(R.id.btn_save_nickname).isEnabled());
        type(a, R.id.nickname_edit, "中文");                           // weighs 4, as the save check counts
        assertTrue(a.findViewById(R.id.btn_save_nickname).isEnabled());
        type(a, R.id.nickname_edit, "");
        assertFalse(a.findViewById(R.id.btn_save_nickname).isEnabled());

        tap(a, R.id.iv_user_photo);
        // Tapping the avatar starts TakePhotoActivity for a result. That intent is then used to
        // build the photo screen by hand.
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(TakePhotoActivity.class.getName(), request.intent.getComponent().getClassName());
        // As soon as it is set up, the photo screen asks the system picker for any image.
        Activity photo = Robolectric.buildActivity(TakePhotoActivity.class, request.intent).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(photo).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        // A real 12×9 PNG is written so that decoding the returned Uri produces a bitmap.
        File png = new File(app().getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(12, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri picture = Uri.fromFile(png);
        // The picker's answer makes the photo screen finish. Its own result is then relayed to the
        // register screen, as back would do.
        shadowOf(photo).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        assertTrue(photo.isFinishing());
        shadowOf(a).receiveResult(request.intent, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());
        // Robolectric's MediaStore.getBitmap names the Uri it was asked for in the bitmap's description
        Drawable avatar = ((ImageView) a.findViewById(R.id.iv_user_photo)).getDrawable();
        assertEquals("Bitmap for " + picture, shadowOf(((BitmapDrawable) avatar).getBitmap()).getDescription());
        // Save is enabled again after the picture arrives, even though the nickname was cleared
        // above.
        assertTrue(a.findViewById(R.id.btn_save_nickname).isEnabled());
    }

    /** A registered mobile at step 1: the dialog offers the login, which gets the mobile. */
    @Test
    public void alreadyRegisteredMobileOffersLogin() throws Exception {
        ActivityController<?> login = openLoginFromMineTab(homeController());
        ActivityController<?> register = open(login, R.id.login_register, NewRegisterActivity.class);
        Activity a = register.get();

        // MOBILE is already registered, so asking for a code brings up the offer to log in
        // instead.
        type(a, R.id.new_register_mobile_edit, MOBILE);
        tap(a, R.id.new_register_get_code_button);
        // The dialog appears only after the server answers, so the test polls for a showing
        // CustomDialog.
        waitUntil(() -> shownDialog(CustomDialog.class) != null, 5000);
        Dialog dialog = shownDialog(CustomDialog.class);
        assertEquals("手机号码已注册，是否直接登录?", ((TextView) dialog.findViewById(com.cyroza.ecmall.core.R.id.custom_dialog_message)).getText().toString());
        Button yes = dialog.findViewById(com.cyroza.ecmall.core.R.id.custom_dialog_positive);
        assertEquals("是", yes.getText().toString());
        yes.performClick();
        assertTrue(a.isFinishing());
        // Result 108 makes the login screen stay open and put the mobile into its username field.
        assertEquals(108, shadowOf(a).getResultCode());

        back(login, register);
        assertFalse(login.get().isFinishing());
        assertEquals(MOBILE, text(login.get(), R.id.login_username_edit));
    }

    /**
     * Step 1 wants the agreement ticked; step 2 refuses a wrong SMS code (no account made) and
     * passwords outside 6-20 characters.
     */
    @Test
    public void registerRefusesNoAgreementWrongCodeAndPasswordOutside6To20() throws Exception {
        String mobile = "13900139002";
        ActivityController<?> login = openLoginFromMineTab(homeController());
        Activity a = open(login, R.id.login_register, NewRegisterActivity.class).get();
        CheckBox agree = a.findViewById(R.id.new_register_agree_check);
        View getCode = a.findViewById(R.id.new_register_get_code_button);
        type(a, R.id.new_register_mobile_edit, mobile);
        // The agreement starts ticked. Unticking it disables get-code, and the second click ticks
        // it again before step 1 runs.
        assertTrue(agree.isChecked());
        assertTrue(getCode.isEnabled());
        agree.performClick();
        assertFalse(getCode.isEnabled());
        agree.performClick();
        registerUpToStep2(a, mobile);
        String code = server.store.lastSms(mobile);
        Button submit = a.findViewById(R.id.new_register_submit_button);

        // The wrong code is chosen so that it can never equal the real one, whatever the server
        // sent.
        type(a, R.id.new_register_code_edit, code.equals("000000") ? "111111" : "000000");
        type(a, R.id.new_register_password_edit, "abc12345");
        tap(a, R.id.new_register_submit_button);
        waitForToast("短信验证码错误或已过期");
        assertFalse(GlobalConfig.isLogin);
        // The submit button is still there, so the screen stayed at step 2 after the refusal.
        assertNotNull(a.findViewById(R.id.new_register_submit_button));

        // The registration request count is taken before the password checks, so the comparison
        // below shows that neither bad password reached the server.
        int registers = requests("/profile/newRegister.jsp");
        type(a, R.id.new_register_code_edit, code);
        type(a, R.id.new_register_password_edit, "abc12");
        // Five characters keep submit disabled. The 21-character password leaves it enabled, but
        // tapping it only shows the range toast.
        assertFalse(submit.isEnabled());
        ShadowToast.reset();
        type(a, R.id.new_register_password_edit, "abcdefghij0123456789x");
        tap(a, R.id.new_register_submit_button);
        assertEquals("请输入6-20位密码", lastToast());
        // The idle gives any request that was sent time to reach the server before the count is
        // compared.
        idle(300);
        assertEquals(registers, requests("/profile/newRegister.jsp"));
        assertFalse(GlobalConfig.isLogin);
    }

    /**
     * After three code requests from one device, step 1 shows the image captcha before the next
     * code is sent.
     */
    @Test
    public void registerAsksCaptchaAfterThreeCodeRequests() throws Exception {
        String mobile = "13900139003";
        ActivityController<?> login = openLoginFromMineTab(homeController());
        Activity a = open(login, R.id.login_register, NewRegisterActivity.class).get();
        // Each round goes through step 1 to step 2, which sends a code, and back to step 1. Three
        // rounds make three code requests from this device.
        for (int i = 0; i < 3; i++) {
            registerUpToStep2(a, mobile);
            a.onBackPressed();
            idle(100);
            waitUntil(() -> a.findViewById(R.id.new_register_mobile_edit) != null, 5000);
        }
        View captcha = a.findViewById(R.id.new_register_code);
        waitUntil(() -> captcha.getVisibility() == View.VISIBLE && captchaImage(captcha) != null, 5000);
        type(a, R.id.new_register_mobile_edit, mobile);
        // While the captcha field is empty, get-code stays disabled even with a valid mobile.
        assertFalse(a.findViewById(R.id.new_register_get_code_button).isEnabled());
        type(a, R.id.login_code_edit, LoginRoutes.lastCaptcha());
        ShadowToast.reset();
        tap(a, R.id.new_register_get_code_button);
        waitForToast("短信验证码已发送!");
        waitUntil(() -> a.findViewById(R.id.new_register_submit_button) != null, 5000);
    }

    /** Forgot password from the login screen, then the old password is refused and the new one logs in. */
    @Test
    public void resetPasswordThenLogInWithNewOne() throws Exception {
        ActivityController<?> login = openLoginFromMineTab(homeController());
        ActivityController<?> retrieve = open(login, R.id.login_find_password_text, RetrievePasswordStep2Activity.class);
        Activity a = retrieve.get();

        // The reset screen fetches its captcha on open, so the test waits for the image before
        // reading LoginRoutes.lastCaptcha.
        waitUntil(() -> ((ImageView) a.findViewById(R.id.retrieve_pwd_captcha_image)).getDrawable() != null, 5000);
        type(a, R.id.retrieve_pwd_account_edit, "gjforget");
        type(a, R.id.retrieve_pwd_captcha_edit, LoginRoutes.lastCaptcha());
        tap(a, R.id.retrieve_pwd_get_code_button);
        // The code goes to the account's own mobile, shown masked in the toast. For the seed
        // account that mobile is 13700137000, whose SMS is read below.
        waitForToast("短信验证码已发送至137****7000");
        assertFalse(a.findViewById(R.id.retrieve_pwd_get_code_button).isEnabled());
        type(a, R.id.retrieve_pwd_code_edit, server.store.lastSms("13700137000"));
        type(a, R.id.retrieve_pwd_password_edit, "newpass88");
        type(a, R.id.retrieve_pwd_confirm_password_edit, "newpass88");
        tap(a, R.id.retrieve_pwd_submit_button);
        waitForToast("密码设置成功，请重新登录");
        assertTrue(a.isFinishing());
        assertEquals(RetrievePasswordStep2Activity.RESULT_PASSWORD_RESET, shadowOf(a).getResultCode());

        // The reset result doesn't finish the login screen; it stays open for the new login.
        back(login, retrieve);
        Activity l = login.get();
        assertFalse(l.isFinishing());
        ShadowToast.reset();
        // forget123 is the seed account's old password and must now be refused.
        logIn(l, "gjforget", "forget123");
        waitForToast("账号或密码错误");
        assertFalse(GlobalConfig.isLogin);
        logIn(l, "gjforget", "newpass88");
        waitUntil(l::isFinishing, 5000);
        assertEquals(1, shadowOf(l).getResultCode());
        assertEquals("忘记密码用户", GlobalConfig.nickName);
    }

    /** MyGomeUpgrateLoginActivity: a new captcha on tap, then account + password + captcha log in. */
    @Test
    public void upgradeLoginScreenRefreshesCaptchaAndLogsIn() throws Exception {
        homeController();
        // The className extra is handed back in the result intent, as the asserts at the end
        // check.
        Intent intent = new Intent(app(), MyGomeUpgrateLoginActivity.class).putExtra("className", "caller");
        Activity a = Robolectric.buildActivity(MyGomeUpgrateLoginActivity.class, intent).setup().get();
        ImageView image = a.findViewById(R.id.image_login_code);
        // This screen shows its captcha as the image's background rather than its drawable.
        waitUntil(() -> image.getBackground() != null, 5000);
        Drawable first = image.getBackground();
        int captchas = requests("/profile/checkCode.jsp");

        tap(a, R.id.image_login_code);
        // The identity comparison waits for a new Drawable object, and exactly one more captcha
        // request must have been made.
        waitUntil(() -> image.getBackground() != first, 5000);
        assertEquals(captchas + 1, requests("/profile/checkCode.jsp"));

        type(a, R.id.login_username_edit, "gjtest");
        type(a, R.id.login_password_edit, "test1234");
        // Login stays disabled until the captcha is typed as well.
        assertFalse(a.findViewById(R.id.login_button).isEnabled());
        type(a, R.id.login_code_edit, LoginRoutes.lastCaptcha());
        tap(a, R.id.login_button);
        waitUntil(a::isFinishing, 5000);
        assertEquals(1, shadowOf(a).getResultCode());
        assertEquals("loginSuccess", shadowOf(a).getResultIntent().getAction());
        assertEquals("caller", shadowOf(a).getResultIntent().getStringExtra("className"));
        assertTrue(GlobalConfig.isLogin);
    }

    /** MyGomeUpgrateLoginActivity: forgot password opens the reset screen; back answers 404. */
    @Test
    public void upgradeLoginScreenForgotPasswordAndBack() throws Exception {
        homeController();
        // The screen is started without extras; only the forgot-password link and the back button
        // are used.
        Activity a = Robolectric.buildActivity(MyGomeUpgrateLoginActivity.class).setup().get();
        tap(a, R.id.login_find_password_text);
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(RetrievePasswordStep2Activity.class.getName(), next.intent.getComponent().getClassName());
        // The reset screen is started with request code 100; building it only checks that its
        // intent can be set up.
        assertEquals(100, next.requestCode);
        Robolectric.buildActivity(RetrievePasswordStep2Activity.class, next.intent).setup();

        tap(a, R.id.common_title_btn_back_layout);
        assertTrue(a.isFinishing());
        // Back answers 404 and leaves the app logged out.
        assertEquals(404, shadowOf(a).getResultCode());
        assertFalse(GlobalConfig.isLogin);
    }

    /* ------------------------------------------------------------------ helpers */

    private ActivityController<?> homeController() throws Exception {
        // The launch intent names the launcher activity. Its class is loaded by name so the test
        // doesn't depend on which class that is.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, launch).setup();
        idle(300);
        return c;
    }

    private ActivityController<?> openLoginFromMineTab(ActivityController<?> home) {
        TabLayout tabs = home.get().findViewById(R.id.tab_layout_gj_tab);
        // If the Mine tab is already selected, tab 0 is chosen first, because selecting an
        // already-selected tab counts only as a reselection. Selecting tab 2 then fires a real
        // selection change, which starts the login screen.
        if (tabs.getSelectedTabPosition() == 2) {
            tabs.getTabAt(0).select();
        }
        tabs.getTabAt(2).select();
        return started(home, LoginActivity.class);
    }

    /** taps a view of the parent and builds the activity it starts */
    private ActivityController<?> open(ActivityController<?> parent, int viewId, Class<? extends Activity> cls) {
        tap(parent.get(), viewId);
        return started(parent, cls);
    }

    private ActivityController<?> started(ActivityController<?> parent, Class<? extends Activity> cls) {
        // The idle lets the tap's posted work start the activity before the intent is read.
        idle(100);
        // peek leaves the intent queued, so back can later take the same intent with
        // getNextStartedActivityForResult.
        Intent intent = shadowOf(parent.get()).peekNextStartedActivityForResult().intent;
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // The parent is paused and stopped before the child is built, as it would be when the
        // child covers it.
        parent.pause().stop();
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        idle(100);
        return c;
    }

    /** the child has finished: its result goes back to the parent, which comes to the front again */
    private void back(ActivityController<?> parent, ActivityController<?> child) {
        Activity c = child.get();
        // This takes the intent that started peeked earlier, so the result is matched to the
        // request that started the child.
        Intent request = shadowOf(parent.get()).getNextStartedActivityForResult().intent;
        parent.restart();
        // The result arrives after restart and before resume, in the order Android delivers
        // results to an activity coming back.
        shadowOf(parent.get()).receiveResult(request, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        parent.resume();
        // The finished child is destroyed so it no longer takes part in later steps.
        child.pause().stop().destroy();
        idle(100);
    }

    /** step 1 with a new mobile: the code is sent and step 2 is shown */
    private void registerUpToStep2(Activity a, String mobile) throws InterruptedException {
        // The reset makes the wait below match only this round's sent-code toast.
        ShadowToast.reset();
        type(a, R.id.new_register_mobile_edit, mobile);
        tap(a, R.id.new_register_get_code_button);
        waitForToast("短信验证码已发送!");
        waitUntil(() -> a.findViewById(R.id.new_register_submit_button) != null, 5000);
        Button getCode = a.findViewById(R.id.new_register_get_code_button);
        // After a send, the get-code button is counting down and therefore disabled.
        assertFalse(getCode.isEnabled());
    }

    /** account login on the login screen, with the image captcha as the user reads it */
    private void logIn(Activity l, String user, String password) throws InterruptedException {
        View captcha = l.findViewById(R.id.login_code_layout);
        // The login screen fetches its captcha when it opens; typing before the image is there
        // would read an older captcha.
        waitUntil(() -> captchaImage(captcha) != null, 5000);
        type(l, R.id.login_username_edit, user);
        type(l, R.id.login_password_edit, password);
        type(l, R.id.login_code_edit, LoginRoutes.lastCaptcha());
        tap(l, R.id.login_button);
    }

    private static Drawable captchaImage(View captchaLayout) {
        return captchaLayout.findViewById(R.id.image_login_code).getBackground();
    }

    private static Dialog shownDialog(Class<? extends Dialog> cls) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // getShownDialogs also lists dialogs that were dismissed later, so isShowing picks
            // only one that is up now.
            if (cls.isInstance(d) && d.isShowing()) {
                return d;
            }
        }
        return null;
    }

    private int requests(String path) {
        int n = 0;
        for (String r : server.requests()) {
            // The space before /mobile anchors the match to the full path at the end of the
            // recorded request.
            if (r.endsWith(" /mobile" + path)) {
                n++;
            }
        }
        return n;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        TextView v = a.findViewById(id);
        // The view takes focus first, as typing would, and then its text is replaced.
        v.requestFocus();
        v.setText(text);
    }

    private static void tap(Activity a, int id) {
        View v = a.findViewById(id);
        // A disabled view fails the test with a message instead of the click being ignored.
        // performClick returns true only when a click listener ran.
        assertTrue("view is disabled", v.isEnabled());
        assertTrue(v.performClick());
    }

    private static String lastToast() {
        Toast t = ShadowToast.getLatestToast();
        // Returns null when there is no toast or a plain one; only the app's custom-view toasts
        // are matched.
        if (t == null || t.getView() == null) {
            return null;
        }
        TextView msg = t.getView().findViewById(com.cyroza.ecmall.core.R.id.common_toast_msg);
        return msg == null ? null : msg.getText().toString();
    }

    private static void waitForToast(String text) throws InterruptedException {
        // The wait ends as soon as the latest custom toast has exactly this text, and fails after
        // 5000 ms.
        waitUntil(() -> text.equals(lastToast()), 5000);
    }
}
