package com.cyroza.gj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyroza.gj.app.AppGj;
import com.cyroza.gj.business.home.ui.activity.HomeActivity;
import com.cyroza.gj.business.home.ui.adapter.HomeV2ListAdapter;
import com.cyroza.gj.business.home.ui.fragment.HomeFragment_V2;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The program's start: AppGj, then the launcher HomeActivity with its three bottom tabs and the
 * home tab's fragment. Also the README's start command (prints the screen, writes
 * target/screens/start.png): mvn -B -q test -Dtest=AppStartTest. The phone is on Wi-Fi, where the
 * app loads pictures.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTestBase {

    @Test
    public void appStartsOnHomeWithThreeTabs() throws Exception {
        assertTrue(app() instanceof AppGj);
        network(ConnectivityManager.TYPE_WIFI);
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
        // the header's banner and its twelve shortcut icons (stubs/data/home/pages/homeNg010Bj.json);
        // the first icon is served as a solid 27ADEA square
        View header = feed.findViewHolderForAdapterPosition(0).itemView;
        View banner = header.findViewById(R.id.banner_gj_home);
        View icon = header.findViewById(R.id.iv_gj_item_left1);
        List<View> pictures = new ArrayList<>();
        pictures.add(banner);
        for (int id : new int[]{R.id.iv_gj_item_left1, R.id.iv_gj_item_left2, R.id.iv_gj_item_right1, R.id.iv_gj_item_right2}) {
            pictures.add(header.findViewById(id));
        }
        RecyclerView grid = header.findViewById(R.id.rv_gj_item);
        for (int i = 0; i < grid.getChildCount(); i++) {
            pictures.add(grid.getChildAt(i).findViewById(R.id.iv_gj_item));
        }
        assertEquals(13, pictures.size());
        // the whole window is drawn until every picture shows and holds still: Fresco fades a picture
        // in from its first draw
        View decor = activity.getWindow().getDecorView();
        int[] last = new int[pictures.size()];
        waitUntil(() -> {
            Bitmap drawn = draw(decor);
            boolean shown = true;
            for (int i = 0; i < last.length; i++) {
                int now = centre(drawn, pictures.get(i));
                shown &= now != Color.WHITE && now == last[i];
                last[i] = now;
            }
            return shown;
        }, 10000);

        List<String> texts = visibleTexts(activity.getWindow().getDecorView());
        File png = screenshot(activity, "start.png");
        System.out.println("Screen of " + activity.getClass().getName() + " in " + app().getClass().getName()
                + " (server " + server.url("/") + "):");
        for (String t : texts) {
            System.out.println("  " + t);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        Bitmap shot = BitmapFactory.decodeFile(png.getPath());
        assertEquals(Color.parseColor("#27ADEA"), centre(shot, icon));
        // the banner turns through its three served colours
        List<Integer> bannerColours = Arrays.asList(Color.parseColor("#E8432A"), Color.parseColor("#F5A623"),
                Color.parseColor("#27ADEA"));
        assertTrue(bannerColours.contains(centre(shot, banner)));
    }

    /** The colour of the window's picture at the centre of the view. */
    private static int centre(Bitmap window, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return window.getPixel(at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
    }
}
