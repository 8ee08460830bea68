package com.cyroza.gj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.cyroza.ecmall.business.login.LoginActivity;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.gj.business.home.ui.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeFeedTest extends AppTestBase {

    @Test
    public void explore() throws Exception {
        HomeActivity activity = (HomeActivity) launch();
        final RecyclerView rv = activity.findViewById(R.id.rv_data);
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 1, 5000);
        idle(3000);
        TabLayout tabs = activity.findViewById(R.id.tab_layout_gj_tab);
        ((View) tabs.getTabAt(2).getCustomView().getParent()).performClick();
        idle(300);
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        System.out.println("STARTED " + login.intent + " " + login.requestCode);
        LoginActivity la = Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get();
        idle(500);
        ((EditText) la.findViewById(R.id.login_username_edit)).setText("gjtest");
        ((EditText) la.findViewById(R.id.login_password_edit)).setText("test1234");
        la.findViewById(R.id.login_button).performClick();
        waitUntil(() -> la.isFinishing(), 8000);
        System.out.println("LOGIN " + GlobalConfig.isLogin + " result " + shadowOf(la).getResultCode());
        shadowOf(activity).receiveResult(login.intent, shadowOf(la).getResultCode(), shadowOf(la).getResultIntent());
        idle(500);
        ((View) tabs.getTabAt(0).getCustomView().getParent()).performClick();
        int before = server.requests().size();
        waitUntil(() -> server.requests().subList(before, server.requests().size()).contains("GET /mobile/gj/home/stewardRemind"), 8000);
        idle(500);
        System.out.println("ROWS " + rv.getAdapter().getItemCount());
        for (int i = 0; i < rv.getChildCount(); i++) {
            System.out.println("child " + i + " " + visibleTexts(rv.getChildAt(i)));
        }
        String[] urls = new String[8];
        String[] colors = {"FF0000", "00FF00", "0000FF", "FFFF00", "00FFFF", "FF00FF", "000000", "FFFFFF"};
        for (int i = 0; i < 8; i++) {
            urls[i] = server.url("/mobile/web/img/48x48.png?color=" + colors[i]);
        }
        activity.setBottomNetData(urls, new String[]{"主页", "通知", "个人", "预约"});
        ImageView icon = tabs.getTabAt(0).getCustomView().findViewById(R.id.iv_gj_home_tab_pic);
        try {
            waitUntil(() -> icon.getDrawable() instanceof android.graphics.drawable.StateListDrawable, 8000);
        } catch (AssertionError e) {
            System.out.println("NO ICON " + icon.getDrawable() + " idx " + activity.mTabIndex);
        }
        System.out.println("REQ " + server.requests());
        screenshot(activity, "home-explore.png");
    }
}
