package com.cyroza.gj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyroza.ecmall.business.login.LoginActivity;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.gj.business.home.ui.activity.HomeActivity;
import com.cyroza.stub.server.LoginRoutes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    @Test
    public void logIn() throws Exception {
        Activity home = launch();
        TabLayout tabs = home.findViewById(R.id.tab_layout_gj_tab);
        tabs.getTabAt(2).select();
        idle(300);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        waitUntil(() -> LoginRoutes.lastCaptcha() != null, 5000);
        idle(500);
        ((EditText) login.findViewById(com.cyroza.ecmall.login.R.id.login_username_edit)).setText("gjtest");
        ((EditText) login.findViewById(com.cyroza.ecmall.login.R.id.login_password_edit)).setText("test1234");
        ((EditText) login.findViewById(com.cyroza.ecmall.login.R.id.login_code_edit)).setText(LoginRoutes.lastCaptcha());
        Button button = login.findViewById(com.cyroza.ecmall.login.R.id.login_button);
        System.out.println("enabled=" + button.isEnabled());
        button.performClick();
        waitUntil(login::isFinishing, 5000);
        System.out.println("result=" + shadowOf(login).getResultCode() + " toast=" + ShadowToast.getTextOfLatestToast());
        System.out.println("requests=" + server.requests());
        assertTrue(GlobalConfig.isLogin);
    }
}
