package com.cyroza.gj;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.EditText;

import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.gj.app.AppGj;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class AddressPickerTest extends AppTestBase {

    @Test
    public void explore() throws Exception {
        Activity home = launch();
        TabLayout tabs = home.findViewById(R.id.tab_layout_gj_tab);
        tabs.getTabAt(2).select();
        idle(300);
        ShadowActivity.IntentForResult req = shadowOf(home).getNextStartedActivityForResult();
        System.out.println("NEXT " + req.intent + " " + req.requestCode);
        Activity login = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(req.intent.getComponent().getClassName()), req.intent).setup().get();
        idle(500);
        ((EditText) login.findViewById(R.id.login_username_edit)).setText("gjtest");
        ((EditText) login.findViewById(R.id.login_password_edit)).setText("test1234");
        idle(100);
        login.findViewById(R.id.login_button).performClick();
        try {
            waitUntil(() -> login.isFinishing(), 8000);
        } catch (AssertionError e) {
            System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        }
        System.out.println("LOGIN " + GlobalConfig.isLogin + " " + AppGj.getInstance().isLogin() + " result " + shadowOf(login).getResultCode());
        System.out.println("REQ " + server.requests());
    }
}
