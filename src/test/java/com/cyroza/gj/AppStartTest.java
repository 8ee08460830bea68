package com.cyroza.gj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cyroza.gj.app.AppGj;
import com.cyroza.gj.business.home.ui.activity.HomeActivity;
import com.cyroza.gj.business.home.ui.adapter.HomeV2ListAdapter;
import com.cyroza.gj.business.home.ui.fragment.HomeFragment_V2;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

/**
 * The program's start: AppGj, then the launcher HomeActivity with its three bottom tabs and the
 * home tab's fragment. Also the README's start command (prints the screen, writes
 * target/screens/start.png): mvn -B -q test -Dtest=AppStartTest
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTestBase {

    @Test
    public void appStartsOnHomeWithThreeTabs() throws Exception {
        assertTrue(app() instanceof AppGj);
        Activity activity = launch();
        assertTrue(activity instanceof HomeActivity);

        TabLayout tabs = activity.findViewById(R.id.tab_layout_gj_tab);
        assertEquals(3, tabs.getTabCount());
        assertEquals(0, tabs.getSelectedTabPosition());
        String[] names = {"首页", "消息", "我的"};
        for (int i = 0; i < 3; i++) {
            TextView name = tabs.getTabAt(i).getCustomView().findViewById(R.id.iv_gj_home_tab_name);
            assertEquals(names[i], name.getText().toString());
        }
        Fragment content = ((HomeActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fl_gj_content);
        assertTrue(content instanceof HomeFragment_V2);
        assertTrue(content.isVisible());

        // let the home feed load from the stand-in and its refresh header close
        RecyclerView feed = activity.findViewById(R.id.rv_data);
        waitUntil(() -> feed.getAdapter() instanceof HomeV2ListAdapter, 8000);
        idle(2500);

        List<String> texts = visibleTexts(activity.getWindow().getDecorView());
        File png = screenshot(activity, "start.png");
        System.out.println("Screen of " + activity.getClass().getName() + " in " + app().getClass().getName()
                + " (server " + server.url("/") + "):");
        for (String t : texts) {
            System.out.println("  " + t);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
