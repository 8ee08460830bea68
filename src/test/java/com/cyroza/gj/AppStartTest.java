package com.cyroza.gj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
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
        // the first header shortcut's icon, served as a solid 27ADEA square (stubs/data/home/pages/homeNg010Bj.json)
        View icon = feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_gj_item_left1);
        int served = Color.parseColor("#27ADEA");
        // drawn until it shows the served colour: Fresco fades a picture in from its first draw
        waitUntil(() -> centre(icon) == served, 8000);

        List<String> texts = visibleTexts(activity.getWindow().getDecorView());
        File png = screenshot(activity, "start.png");
        System.out.println("Screen of " + activity.getClass().getName() + " in " + app().getClass().getName()
                + " (server " + server.url("/") + "):");
        for (String t : texts) {
            System.out.println("  " + t);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        int[] at = new int[2];
        icon.getLocationInWindow(at);
        Bitmap shot = BitmapFactory.decodeFile(png.getPath());
        assertEquals(served, shot.getPixel(at[0] + icon.getWidth() / 2, at[1] + icon.getHeight() / 2));
    }

    /** The colour at the centre of the view as it draws now. */
    private static int centre(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }
}
