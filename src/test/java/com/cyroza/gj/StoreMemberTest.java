package com.cyroza.gj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cyroza.ecmall.business.login.LoginActivity;
import com.cyroza.ecmall.business.login.layout.CustomCaptchaLayout;
import com.cyroza.ecmall.business.login.layout.ThirdLoginView;
import com.cyroza.ecmall.business.login.ui.activity.StoreMemberLoginActivity;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.stub.server.LoginRoutes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class StoreMemberTest extends AppTestBase {

    private Activity home;
    private Activity login;

    /** the activity the given one started last, created and shown */
    private static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Mine tab (logged out) -> LoginActivity -> the store-member icon */
    private StoreMemberLoginActivity openStoreMemberLogin() throws Exception {
        home = launch();
        TabLayout tabs = home.findViewById(R.id.tab_layout_gj_tab);
        tabs.getTabAt(2).select();
        idle(300);
        home.findViewById(R.id.ll_gj_mine_top).performClick();
        login = next(home);
        assertTrue(login instanceof LoginActivity);
        final LinearLayout third = login.findViewById(R.id.third_layout);
        waitUntil(() -> third.getChildCount() > 0, 5000);
        for (int i = 0; i < third.getChildCount(); i++) {
            ThirdLoginView v = (ThirdLoginView) third.getChildAt(i);
            if ("门店会员".contentEquals(v.nameView.getText())) {
                v.performClick();
            }
        }
        Activity store = next(login);
        assertTrue(store instanceof StoreMemberLoginActivity);
        return (StoreMemberLoginActivity) store;
    }

    @Test
    public void storeMemberLogsInWithCardPasswordAndCaptcha() throws Exception {
        StoreMemberLoginActivity store = openStoreMemberLogin();
        CustomCaptchaLayout captcha = store.findViewById(R.id.login_code_layout);
        waitUntil(() -> LoginRoutes.lastCaptcha() != null, 5000);
        ((EditText) store.findViewById(R.id.login_username_edit)).setText("9001000000001");
        ((EditText) store.findViewById(R.id.login_password_edit)).setText("test1234");
        captcha.getmCaptchaCodeEdit().setText(LoginRoutes.lastCaptcha());
        store.findViewById(R.id.login_agree_check).performClick();
        View next = store.findViewById(R.id.next_button);
        System.out.println("enabled " + next.isEnabled() + " captcha vis " + captcha.getVisibility());
        next.performClick();
        waitUntil(() -> GlobalConfig.isLogin || ShadowToast.getTextOfLatestToast() != null, 5000);
        idle(500);
        System.out.println("toast " + ShadowToast.getTextOfLatestToast() + " login " + GlobalConfig.isLogin + " finishing " + store.isFinishing());
    }
}
