package com.cyroza.gj;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.webkit.WebView;

import com.cyroza.eshopnew.wap.GJWapActivity;
import com.cyroza.gj.app.AppConstants;
import com.cyroza.gj.business.home.ui.activity.HomeActivity;

import org.apache.cordova.PluginManager;
import org.junit.Test;
import org.robolectric.Robolectric;

public class WebContainerTest extends AppTestBase {

    @Test
    public void explore() throws Exception {
        long t0 = System.currentTimeMillis();
        HomeActivity home = (HomeActivity) launch();
        System.out.println("launch ms " + (System.currentTimeMillis() - t0));
        TabLayout tabs = home.findViewById(R.id.tab_layout_gj_tab);
        tabs.getTabAt(1).select();
        idle(100);
        WebView wv = home.findViewById(com.cyroza.ecmall.core.wap.R.id.swv);
        System.out.println("loaded " + shadowOf(wv).getLastLoadedUrl() + " expected " + AppConstants.messageUrl);
        PluginManager pm = (PluginManager) shadowOf(wv).getJavascriptInterface("_cordovaNative");
        pm.exec("Route", "open", "Route1", "[\"" + server.url("/mobile/wap/plugins.html") + "\"]");
        idle(100);
        System.out.println("js " + shadowOf(wv).getLastEvaluatedJavascript());
        Intent next = shadowOf(home).getNextStartedActivity();
        System.out.println("next " + next);
        GJWapActivity wap = Robolectric.buildActivity(GJWapActivity.class, next).setup().get();
        WebView wv2 = wap.findViewById(com.cyroza.ecmall.core.wap.R.id.swv);
        System.out.println("wap loaded " + shadowOf(wv2).getLastLoadedUrl());
        System.out.println("texts " + visibleTexts(wap.getWindow().getDecorView()));
        pm = (PluginManager) shadowOf(wv2).getJavascriptInterface("_cordovaNative");
        pm.exec("Statistics", "sendNativeStatisticsToH5", "S1", "[]");
        System.out.println("js " + shadowOf(wv2).getLastEvaluatedJavascript());
        System.out.println("total ms " + (System.currentTimeMillis() - t0));
    }
}
