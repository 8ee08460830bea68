/*
 * Drives the launched app's home tab against the stub server and checks what a user would see and
 * what the server was asked for. Each test launches the home activity, then waits for the feed
 * RecyclerView to receive a new HomeV2ListAdapter. It then taps, drags or posts events, and
 * compares row view types, visible texts, recorded request lines and the "url" extra of the web
 * screen started. The rule tests swap the fragment's private service for a dynamic proxy returning
 * FakeCall, which answers before the call returns, so results can be asserted right after invoking
 * the fragment's private methods by reflection. The @After step takes the fragment off the
 * process-wide EventBus so later tests' fragments are its only listeners.
 */
package com.cyroza.gj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.chanven.lib.cptr.PtrFrameLayout;
import com.cyroza.ecmall.business.login.LoginActivity;
import com.cyroza.eshopnew.wap.GJWapActivity;
import com.cyroza.gj.app.ApiGJ;
import com.cyroza.gj.app.AppConstants;
import com.cyroza.gj.business.home.bean.AreaCodeKeyResponse;
import com.cyroza.gj.business.home.bean.HomeDataBeanV2Response;
import com.cyroza.gj.business.home.bean.HomeDataBean_V2;
import com.cyroza.gj.business.home.bean.StewardRemindBean;
import com.cyroza.gj.business.home.bean.StewardRemindBeanEvent;
import com.cyroza.gj.business.home.ui.adapter.HomeV2ListAdapter;
import com.cyroza.gj.business.home.ui.fragment.HomeFragment_V2;
import com.cyroza.gj.business.home.ui.widget.IndicatorView;
import com.cyroza.gj.business.message.ui.fragment.MessageFragment;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.ResponseBody;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The home tab (issue 3) from the launcher against the stand-in: the feed of the area page
 * (stubs/data/home/pages/homeNg010Bj.json, the page the stand-in names for area 110101), its
 * reloads, the steward strip of the logged-in test account, every tap that opens a web page,
 * Back twice, re-entry through a deep link, web routes and the server-driven tab icons; then the
 * rules these rest on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeFeedTest extends AccountTestBase {

    /**
     * The getItemViewType values of the feed's row kinds; tests compare lists of them in row
     * order, and BOTTOM closes every list asserted here.
     */
    private static final int TOP = 65537;
    private static final int STEWARD = 65538;
    private static final int FOUR_PIC = 65539;
    private static final int PAGER = 65540;
    private static final int DAILY = 65541;
    private static final int THREE = 65542;
    private static final int BOTTOM = 65536;

    /** a page's link as the stand-in hands it out (absolute on the stand-in) */
    private String promo(String id) {
        // The absolute URL on the stub server that tapped items are expected to carry; for example
        // promo("install") is what the first shortcut slot must open.
        return server.url("/mobile/gj/home/promo?id=" + id);
    }

    /** The JVM's EventBus outlives the test: this test's home tab stops listening on it. */
    @After
    public void leaveTheEventBus() {
        // Checks home first because a test that failed before launching leaves it null, and
        // homeFragment() would then throw. Only a registered fragment is unregistered.
        if (home != null && homeFragment() != null && EventBus.getDefault().isRegistered(homeFragment())) {
            EventBus.getDefault().unregister(homeFragment());
        }
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void feedLoadsOnStartFromTheAreaPage() throws Exception {
        launchHome();
        // Passing null accepts the first adapter the feed receives.
        HomeV2ListAdapter adapter = waitForFeed(null);

        assertEquals(Arrays.asList(TOP, FOUR_PIC, PAGER, DAILY, THREE, BOTTOM), rowTypes(adapter));
        List<String> requests = server.requests();
        // indexOf gives -1 for a missing line, so asserting key >= 0 and the page index > key
        // proves the key lookup came first and the page followed.
        int key = requests.indexOf("GET /mobile/gj/home/areaCodeKey");
        assertTrue(key >= 0);
        assertTrue(requests.indexOf("GET /mobile/wap/promotion/promscms/homeNg010Bj.jsp") > key);
        // logged out: no steward strip is asked for
        assertFalse(requests.contains("GET /mobile/gj/home/stewardRemind"));

        // Row 0 is the header: a three-slide banner, four shortcut slots, then the eight-entry
        // shortcut grid, all read as visible texts in layout order.
        View top = row(0);
        assertEquals(3, bannerPager(top.findViewById(R.id.banner_gj_home)).getAdapter().getCount());
        assertEquals(Arrays.asList("安装", "维修", "清洗", "回收", "空调", "冰箱", "洗衣机", "电视", "热水器", "油烟机", "净水器", "全部"),
                visibleTexts(top));
        // Row 2 is the product pager; only the three cards of its first page are visible, each
        // with title, price and buy label.
        assertEquals(Arrays.asList("精选服务", "空调移机", "¥199", "立即购买", "热水器安装", "¥99", "立即购买", "电视挂装", "¥69", "立即购买"),
                visibleTexts(row(2)));
        assertTrue(visibleTexts(row(4)).containsAll(Arrays.asList("热门回收", "手机", "最高2000元")));
    }

    @Test
    public void pullingDownReloadsTheFeed() throws Exception {
        launchHome();
        HomeV2ListAdapter first = waitForFeed(null);
        idle(3500); // the first refresh closes its header
        // The count is taken after the header settles, so the drag below should add exactly one
        // page request.
        int pages = count("GET /mobile/wap/promotion/promscms/homeNg010Bj.jsp");

        PtrFrameLayout ptr = home.findViewById(R.id.ptrClassicFrameLayout);
        // Pulls 400 px straight down inside the pull-to-refresh frame; isRefreshing right after
        // shows the release started a refresh.
        drag(ptr, 160, 100, 160, 500);

        assertTrue(ptr.isRefreshing());
        HomeV2ListAdapter second = waitForFeed(first);
        assertEquals(pages + 1, count("GET /mobile/wap/promotion/promscms/homeNg010Bj.jsp"));
        // The same page is fetched again, so the new adapter must have the same row kinds.
        assertEquals(rowTypes(first), rowTypes(second));
    }

    @Test
    public void retappingTheHomeTabReloadsTheFeed() throws Exception {
        launchHome();
        HomeV2ListAdapter first = waitForFeed(null);
        idle(3500);
        // Re-tapping the selected tab restarts from the key lookup, so the areaCodeKey count must
        // rise by exactly one.
        int keys = count("GET /mobile/gj/home/areaCodeKey");

        tapTab(0);

        HomeV2ListAdapter second = waitForFeed(first);
        assertEquals(keys + 1, count("GET /mobile/gj/home/areaCodeKey"));
        assertEquals(rowTypes(first), rowTypes(second));
    }

    @Test
    public void stewardStripShowsTheNewestRemindersWhenLoggedIn() throws Exception {
        View strip = loggedInStewardStrip();

        ViewFlipper flipper = strip.findViewById(R.id.gj_steward_remind_vf);
        // The three newest reminders, each as one flipper child with status and content texts in
        // the order below.
        assertEquals(3, flipper.getChildCount());
        String[][] expected = {
                {"已接单", "维修工程师已接单，预计今天 15:00 前上门"},
                {"已发货", "您的订单已发货，快递正在派送"},
                {"已生效", "延保服务已生效"}};
        for (int i = 0; i < 3; i++) {
            View child = flipper.getChildAt(i);
            assertEquals(expected[i][0], ((TextView) child.findViewById(R.id.tv_gj_home_steward_status)).getText().toString());
            assertEquals(expected[i][1], ((TextView) child.findViewById(R.id.tv_gj_home_steward_content)).getText().toString());
        }
        assertTrue(flipper.isFlipping());
        assertEquals(View.VISIBLE, strip.findViewById(R.id.gj_steward_remind_indicator_one).getVisibility());

        // a reply of status 200 without a body adds no row
        RecyclerView.Adapter<?> adapter = ((RecyclerView) home.findViewById(R.id.rv_data)).getAdapter();
        List<Integer> rows = rowTypes(adapter);
        StewardRemindBean noBody = new Gson().fromJson("{\"status\":200}", StewardRemindBean.class);
        Field service = HomeFragment_V2.class.getDeclaredField("mApiGHService");
        service.setAccessible(true);
        // Every method of the proxy returns a FakeCall answering at once with the body-less 200,
        // so whether the fragment executes or enqueues, the reply is handled before
        // getStewardRemindData returns.
        service.set(homeFragment(), Proxy.newProxyInstance(ApiGJ.class.getClassLoader(), new Class<?>[]{ApiGJ.class},
                (proxy, method, args) -> FakeCall.answer(Response.success(noBody))));
        homeFragment().getStewardRemindData();
        assertEquals(rows, rowTypes(adapter));
    }

    @Test
    public void tappingAReminderOpensItsOrderTracking() throws Exception {
        View strip = loggedInStewardStrip();
        ViewFlipper flipper = strip.findViewById(R.id.gj_steward_remind_vf);
        // Child 0 is shown, so the tap targets the first reminder and the expected order number.
        assertEquals(0, flipper.getDisplayedChild());

        tap(flipper.getCurrentView().findViewById(R.id.ll_gj_home_steward_remind_parent));

        Intent started = startedFrom(home, GJWapActivity.class);
        String url = started.getStringExtra("url");
        String prefix = AppConstants.baseUrl + "order/orderTrackGJ.html?otn=GJ2000000101&dodt=";
        assertTrue(url, url.startsWith(prefix) && url.endsWith("&isJkxOtn=1&ordertype=4194305"));
        // The dodt value varies from run to run, so only its shape is checked: exactly 13 digits
        // between the prefix and "&isJkxOtn".
        assertTrue(url, url.substring(prefix.length(), url.indexOf("&isJkxOtn")).matches("\\d{13}"));
        // Builds the web screen from the started intent and checks its WebView loaded the same URL
        // the intent carried.
        assertEquals(url, loadedUrl(started));
    }

    @Test
    public void tappingABannerSlideOpensItsPage() throws Exception {
        launchHome();
        waitForFeed(null);
        // The banner keeps its ViewPager as its first child.
        ViewPager pager = bannerPager(row(0).findViewById(R.id.banner_gj_home));

        // Taps the page lying at the pager's current scroll offset, which is the first slide here.
        tap(shownPage(pager));

        Intent started = startedFrom(home, GJWapActivity.class);
        assertEquals(promo("homeNg010Bj-banner1"), started.getStringExtra("url"));
        assertEquals(promo("homeNg010Bj-banner1"), loadedUrl(started));
    }

    @Test
    public void tappingTheFourShortcutSlotsOpensTheirPages() throws Exception {
        launchHome();
        waitForFeed(null);
        View top = row(0);
        // Slots and expected link ids pair by index: left1 opens install, left2 repair, right1
        // clean, right2 recycle.
        int[] slots = {R.id.ll_gj_item_left1, R.id.ll_gj_item_left2, R.id.ll_gj_item_right1, R.id.ll_gj_item_right2};
        String[] ids = {"install", "repair", "clean", "recycle"};
        for (int i = 0; i < 4; i++) {
            tap(top.findViewById(slots[i]));
            assertEquals(promo(ids[i]), startedFrom(home, GJWapActivity.class).getStringExtra("url"));
        }
    }

    @Test
    public void tappingAShortcutOfTheGridOpensItsPage() throws Exception {
        launchHome();
        waitForFeed(null);
        RecyclerView grid = row(0).findViewById(R.id.rv_gj_item);
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // With eight grid entries the span is four, so adapter position 4 (空调, 冰箱, 洗衣机, 电视, then
        // 热水器) is the first cell of the second grid line.
        View cell = grid.findViewHolderForAdapterPosition(4).itemView;
        assertEquals(Collections.singletonList("热水器"), visibleTexts(cell));

        tap(cell.findViewById(R.id.ll_gj_item));

        assertEquals(promo("cat-热水器"), startedFrom(home, GJWapActivity.class).getStringExtra("url"));
    }

    @Test
    public void tappingTheFourPicturesOpensTheirPages() throws Exception {
        launchHome();
        waitForFeed(null);
        View ad = row(1);
        int[] pictures = {R.id.iv_gj_home_adv_left, R.id.iv_gj_home_adv_right_top,
                R.id.iv_gj_home_adv_right_bottom_left, R.id.iv_gj_home_adv_right_bottom_right};
        // Pictures and link ids pair by index: the big left picture, the right top one, then the
        // two small bottom ones.
        String[] ids = {"homeNg010Bj-big", "homeNg010Bj-top", "homeNg010Bj-small1", "homeNg010Bj-small2"};
        for (int i = 0; i < 4; i++) {
            tap(ad.findViewById(pictures[i]));
            assertEquals(promo(ids[i]), startedFrom(home, GJWapActivity.class).getStringExtra("url"));
        }
    }

    @Test
    public void productPagerTurnsPagesAndItsCardsOpenTheirPages() throws Exception {
        launchHome();
        waitForFeed(null);
        View row = row(2);
        RecyclerView pager = row.findViewById(R.id.rv_gj_adv);
        IndicatorView dots = row.findViewById(R.id.indicator_view_gj_home);
        // seven products, three a page
        assertEquals(3, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isSelected());

        // Swipes 280 px to the left across the product pager; the idle lets the snap to the next
        // page finish before the dots are read.
        drag(pager, 300, 60, 20, 60);
        idle(1000);

        assertTrue(dots.getChildAt(1).isSelected());
        assertFalse(dots.getChildAt(0).isSelected());
        // Only a card lying wholly inside the pager counts, so a partly shown neighbour with the
        // same title is never tapped.
        View card = shownCard(pager, "净水器滤芯");
        assertEquals(Arrays.asList("净水器滤芯", "¥129", "立即购买"), visibleTexts(card));
        tap(card);
        assertEquals(promo("homeNg010Bj-svc3"), startedFrom(home, GJWapActivity.class).getStringExtra("url"));
        // The buy button opens the same page as the card itself.
        tap(card.findViewById(R.id.tv_gj_buy));
        assertEquals(promo("homeNg010Bj-svc3"), startedFrom(home, GJWapActivity.class).getStringExtra("url"));
    }

    @Test
    public void tappingADailyPhotoOpensItsPage() throws Exception {
        launchHome();
        waitForFeed(null);
        ViewPager pager = bannerPager(row(3).findViewById(R.id.banner_gj_adv_pic));
        // The daily photo row holds two photos; the one shown first is daily1.
        assertEquals(2, pager.getAdapter().getCount());

        tap(shownPage(pager));

        assertEquals(promo("homeNg010Bj-daily1"), startedFrom(home, GJWapActivity.class).getStringExtra("url"));
    }

    @Test
    public void tappingAThreeColumnProductOrMoreOpensItsPage() throws Exception {
        launchHome();
        waitForFeed(null);
        View row = row(4);
        RecyclerView grid = row.findViewById(R.id.rv_gj_adv);
        View phone = grid.findViewHolderForAdapterPosition(0).itemView;
        // the "热门回收" row marks its products as special
        assertEquals(View.VISIBLE, phone.findViewById(R.id.tv_gj_special).getVisibility());

        tap(phone);
        assertEquals(promo("recycle-手机"), startedFrom(home, GJWapActivity.class).getStringExtra("url"));
        // The row's "more" entry opens the row's own all-items page.
        tap(row.findViewById(R.id.ll_gj_more));
        assertEquals(promo("recycle-all"), startedFrom(home, GJWapActivity.class).getStringExtra("url"));
    }

    @Test
    public void backTwiceExits() throws Exception {
        launchHome();

        home.onBackPressed();
        // The first Back only warns with a toast and keeps the activity open.
        assertEquals("再次点击退出客户端", latestToast());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        // No looper time passes between the two presses, so the second one finishes the activity.
        assertTrue(home.isFinishing());
    }

    @Test
    public void deepLinkOrPositionExtraReturnsToTheHomeTab() throws Exception {
        launchHome();
        TabLayout tabs = home.findViewById(R.id.tab_layout_gj_tab);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("gomegj://home?p1=1"));
        // The deep link resolves through the manifest to the home activity's own class.
        ResolveInfo target = app().getPackageManager().resolveActivity(link, 0);
        assertEquals(home.getClass().getName(), target.activityInfo.name);

        tapTab(1);
        // p1=2 leaves the selected tab alone; only p1=1 below returns to the home tab.
        homeController.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("gomegj://home?p1=2")));
        assertEquals(1, tabs.getSelectedTabPosition());
        homeController.newIntent(link);
        // The idle lets the tab switch run before the selection and current fragment are read.
        idle(300);
        assertEquals(0, tabs.getSelectedTabPosition());
        assertTrue(currentFragment() instanceof HomeFragment_V2);

        tapTab(1);
        assertTrue(currentFragment() instanceof MessageFragment);
        // An explicit intent whose "position" extra is the string "0" returns to the home tab as
        // well.
        homeController.newIntent(new Intent(home, home.getClass()).putExtra("position", "0"));
        idle(300);
        assertEquals(0, tabs.getSelectedTabPosition());
        assertTrue(currentFragment() instanceof HomeFragment_V2);
    }

    @Test
    public void routeOpensTheAppPageItNamesElseAWebPage() throws Exception {
        launchHome();

        // A gomegj route opens the app's login screen with the route as its data URI.
        home.startPageFromRoute("gomegj://login");
        Intent login = startedFrom(home, LoginActivity.class);
        assertEquals(Uri.parse("gomegj://login"), login.getData());

        // Any other route, here an http URL, opens the web screen with it as the "url" extra.
        home.startPageFromRoute(promo("install"));
        assertEquals(promo("install"), startedFrom(home, GJWapActivity.class).getStringExtra("url"));
    }

    @Test
    public void serverTabIconsAndNamesReplaceTheDefaults() throws Exception {
        launchHome();
        TabLayout tabs = home.findViewById(R.id.tab_layout_gj_tab);
        // Each tab gets two pictures, its normal one at index 2*t and its selected one at 2*t+1,
        // each a solid colour so a single pixel tells which was drawn.
        String[] colors = {"FF0000", "00FF00", "0000FF", "FFFF00", "00FFFF", "FF00FF", "000000", "FFFFFF"};
        String[] urls = new String[8];
        for (int i = 0; i < 8; i++) {
            urls[i] = server.url("/mobile/web/img/48x48.png?color=" + colors[i]);
        }

        home.setBottomNetData(urls, new String[]{"主页", "通知", "个人", "预约"});
        ImageView mine = tabs.getTabAt(2).getCustomView().findViewById(R.id.iv_gj_home_tab_pic);
        // Waits until tab 2's icon holds a StateListDrawable whose current state is a loaded
        // BitmapDrawable, by which time the icon downloads have been answered.
        waitUntil(() -> mine.getDrawable() instanceof StateListDrawable && mine.getDrawable().getCurrent() instanceof BitmapDrawable, 8000);

        for (int tab = 0; tab < 3; tab++) {
            View view = tabs.getTabAt(tab).getCustomView();
            ImageView icon = view.findViewById(R.id.iv_gj_home_tab_pic);
            // the home tab is the selected one: it shows its "selected" picture, the others their normal one
            String color = colors[tab * 2 + (tab == 0 ? 1 : 0)];
            Bitmap shown = ((BitmapDrawable) icon.getDrawable().getCurrent()).getBitmap();
            // Pixel (24, 24) is the centre of the 48x48 picture.
            assertEquals(Color.parseColor("#" + color), shown.getPixel(24, 24));
        }
        assertEquals(Arrays.asList("主页", "通知", "个人"), Arrays.asList(tabName(tabs, 0), tabName(tabs, 1), tabName(tabs, 2)));
        // count compares whole strings, so this expects the recorded lines to leave out the
        // ?color= query; all eight pictures are fetched.
        assertEquals(8, count("GET /mobile/web/img/48x48.png"));

        home.setBottomDataDefault();
        // Restoring the defaults also restores the default tab names.
        assertEquals(Arrays.asList("首页", "消息", "我的"), Arrays.asList(tabName(tabs, 0), tabName(tabs, 1), tabName(tabs, 2)));
    }

    // ------------------------------------------------------------------ rules

    /** The app's default (SHOW_IMAGE_IN_MOBILE_NETWORK false): pictures come from the network on Wi-Fi only. */
    @Test
    public void picturesAreFetchedOnWifiOnly() throws Exception {
        launchHome();
        HomeV2ListAdapter first = waitForFeed(null);
        idle(3500); // the first refresh closes its header
        // Before Wi-Fi is set, the first load requests none of the 88x88 pictures.
        assertEquals(0, count("GET /mobile/web/img/88x88.png"));

        network(ConnectivityManager.TYPE_WIFI);
        // Re-tapping the home tab reloads the feed under the new network type.
        tapTab(0);
        waitForFeed(first);
        // Waits for exactly four picture requests; a fifth would keep the count from ever matching
        // and time out.
        waitUntil(() -> count("GET /mobile/web/img/88x88.png") == 4, 5000);
    }

    /**
     * Rows from another area's page (homeNg010Sh: 3 header shortcuts, a 6-shortcut grid, rows in
     * another order, a "list" image-text, floor photos and a second focus list): the header takes
     * the focus list at 0 and the shortcuts at 1 and 2; daily photos, three-column, four-picture
     * and carousel templates become rows in page order; other templates are left out.
     */
    @Test
    public void rowsAreBuiltFromTheTemplatesByTheirPlace() throws Exception {
        launchHome();
        HomeV2ListAdapter first = waitForFeed(null);
        // CmsDataByUrl is private and takes the page URL directly, so the key lookup is skipped
        // and another area's page can be loaded.
        Method load = HomeFragment_V2.class.getDeclaredMethod("CmsDataByUrl", String.class);
        load.setAccessible(true);

        load.invoke(homeFragment(), server.url("/mobile/wap/promotion/promscms/homeNg010Sh.jsp"));
        HomeV2ListAdapter adapter = waitForFeed(first);

        assertEquals(Arrays.asList(TOP, DAILY, THREE, FOUR_PIC, PAGER, BOTTOM), rowTypes(adapter));
        View top = row(0);
        assertEquals(3, bannerPager(top.findViewById(R.id.banner_gj_home)).getAdapter().getCount());
        // three shortcuts fill the three slots shown; the fourth slot stays hidden
        assertEquals(Arrays.asList("安装", "维修", "清洗", "空调", "冰箱", "洗衣机", "电视", "热水器", "油烟机"), visibleTexts(top));
        // With only three header shortcuts the fourth slot is GONE, so the visible texts skip
        // straight from the third one to the grid.
        assertEquals(View.GONE, top.findViewById(R.id.ll_gj_item_right2).getVisibility());
        tap(top.findViewById(R.id.ll_gj_item_right1));
        assertEquals(promo("clean"), startedFrom(home, GJWapActivity.class).getStringExtra("url"));
        // The six-entry grid takes three columns, matching the span rule test.
        assertEquals(3, ((GridLayoutManager) ((RecyclerView) top.findViewById(R.id.rv_gj_item)).getLayoutManager()).getSpanCount());
        View three = row(2);
        assertEquals("上海热销", ((TextView) three.findViewById(R.id.tv_gj_title)).getText().toString());
        View product = ((RecyclerView) three.findViewById(R.id.rv_gj_adv)).findViewHolderForAdapterPosition(0).itemView;
        // Unlike the 热门回收 row, this three-column row hides the special badge.
        assertEquals(View.GONE, product.findViewById(R.id.tv_gj_special).getVisibility());
    }

    /** Shortcut grid columns: 1 to 5 entries one each, 6 three, 7 and 8 four, more five. */
    @Test
    public void shortcutGridSpanCountFollowsTheEntryCount() throws Exception {
        launchHome();
        RecyclerView feed = waitForFeedView();
        // Pairs of grid entry count and expected span count.
        int[][] cases = {{1, 1}, {5, 5}, {6, 3}, {7, 4}, {8, 4}, {9, 5}};
        for (int[] c : cases) {
            HomeDataBean_V2.HomeData header = new HomeDataBean_V2.HomeData();
            header.setDataType(TOP);
            // The header always gets four shortcuts; only the grid size varies, e.g. shortcuts(6)
            // gives six entries and a span of 3.
            header.setData(new Gson().fromJson("{\"tagShortcutTemplet\":" + shortcuts(4)
                    + ",\"tagShortcutTemplet2\":" + shortcuts(c[0]) + "}", HomeDataBeanV2Response.BodyBean.TempletListBean.class));
            HomeV2ListAdapter adapter = new HomeV2ListAdapter(home, new ArrayList<>(Collections.singletonList(header)));
            // Creates and binds the holder directly with the feed as parent, so no layout pass or
            // scrolling is needed to read the grid's layout manager.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(feed, TOP);
            adapter.onBindViewHolder(holder, 0);
            RecyclerView grid = holder.itemView.findViewById(R.id.rv_gj_item);
            assertEquals(c[0] + " entries", c[1], ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        }
    }

    /**
     * The page URL: the one the key lookup gives for 110101 (no area picked yet); without that
     * key, on an HTTP error and on a failed request the default CMS page of the build (debug or
     * release). The default pages are on outside hosts, so the service is a stand-in that records
     * the URL and fetches nothing.
     */
    @Test
    public void pageUrlFallsBackToTheBuildsDefaultPageWithoutAKey() throws Exception {
        launchHome();
        waitForFeed(null);
        String debugPage = "http://prom.mobile.uat.example/wap/promotion/promscms/homeNgLrnuxwYBNOz.jsp";
        String releasePage = "http://prom.mobile.example/wap/promotion/promscms/homeNgLrnuxwYBNOz.jsp";
        String areaPage = server.url("/mobile/wap/promotion/promscms/homeNg010Bj.jsp");

        // A key for 110101 yields its page; a key only for 310101 leaves 110101 unmatched and
        // falls back to the debug default.
        assertEquals(areaPage, pageAskedFor(keyAnswer(Collections.singletonMap("110101", areaPage))));
        assertEquals(debugPage, pageAskedFor(keyAnswer(Collections.singletonMap("310101", areaPage))));
        // A 500 reply with an empty body falls back the same way as a missing key.
        assertEquals(debugPage, pageAskedFor(FakeCall.<AreaCodeKeyResponse>answer(
                Response.error(500, ResponseBody.create(null, "")))));
        assertEquals(debugPage, pageAskedFor(FakeCall.<AreaCodeKeyResponse>failure()));
        // isDebug is a static shared by every test in the JVM, so it is restored in finally even
        // when the assertion fails.
        boolean debug = AppConstants.isDebug;
        AppConstants.isDebug = false;
        try {
            assertEquals(releasePage, pageAskedFor(keyAnswer(new HashMap<String, String>())));
        } finally {
            AppConstants.isDebug = debug;
        }
    }

    /**
     * Order tracking pages of a reminder: source 3 goes to the 管家 page (isJkxOtn=1 for the
     * service order types, with the sub-order for type 19, else 0); other sources to the plus page.
     */
    @Test
    public void reminderTapsChooseTheOrderTrackingPageBySourceAndType() throws Exception {
        launchHome();
        String gj = AppConstants.baseUrl + AppConstants.orderTrackGJ;
        String plus = AppConstants.baseUrl + AppConstants.orderTrackPlus;

        // Worked values: source 3 with a service order type gives isJkxOtn=1, type 19 adds
        // subotn=O1-2, type 4194308 gives isJkxOtn=0, and source 1 goes to the plus page with oid,
        // shippingGroupId, odtype and resumeType.
        assertEquals(gj + "?otn=O1&dodt=5&isJkxOtn=1&ordertype=4194306", trackingPageOf(reminder(3, 4194306)));
        assertEquals(gj + "?otn=O1&dodt=5&isJkxOtn=1&ordertype=19&subotn=O1-2", trackingPageOf(reminder(3, 19)));
        assertEquals(gj + "?otn=O1&dodt=5&isJkxOtn=0&ordertype=4194308", trackingPageOf(reminder(3, 4194308)));
        assertEquals(plus + "?oid=O1&dodt=5&shippingGroupId=SG1&odtype=2097153&resumeType=2",
                trackingPageOf(reminder(1, 2097153)));
    }

    // ------------------------------------------------------------------ helpers

    private HomeFragment_V2 homeFragment() {
        // The tab 0 fragment is added under this tag; before launch or if absent the lookup gives
        // null.
        return (HomeFragment_V2) home.getSupportFragmentManager().findFragmentByTag("BaseHomeActivity:0");
    }

    private Object currentFragment() throws Exception {
        // The field is declared on the base tab activity, so getDeclaredField must be called on
        // that class rather than on the home activity's own class.
        Field current = com.cyroza.gj.business.base.ui.BaseBottomTabFragmentActivity.class.getDeclaredField("mCurrentFragment");
        current.setAccessible(true);
        return current.get(home);
    }

    private RecyclerView waitForFeedView() throws InterruptedException {
        waitForFeed(null);
        return home.findViewById(R.id.rv_data);
    }

    /** Waits for the feed's next adapter (a load makes a new one) and lets it lay out. */
    private HomeV2ListAdapter waitForFeed(HomeV2ListAdapter previous) throws InterruptedException {
        RecyclerView feed = home.findViewById(R.id.rv_data);
        // Compares by reference, so the adapter already present never counts; a load that has not
        // replaced it by 8 seconds fails the test.
        waitUntil(() -> feed.getAdapter() instanceof HomeV2ListAdapter && feed.getAdapter() != previous, 8000);
        // Lets the new adapter lay out its first rows before callers read them.
        idle(100);
        return (HomeV2ListAdapter) feed.getAdapter();
    }

    private static List<Integer> rowTypes(RecyclerView.Adapter<?> adapter) {
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // The row kinds in adapter order, not just those laid out on screen.
            types.add(adapter.getItemViewType(i));
        }
        return types;
    }

    /** The row at the position, scrolled into view as a finger would. */
    private View row(int position) {
        RecyclerView feed = home.findViewById(R.id.rv_data);
        // Scrolling first makes sure a row below the fold has a laid-out holder; the idle lets
        // that layout run.
        feed.scrollToPosition(position);
        idle(200);
        RecyclerView.ViewHolder holder = feed.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " not laid out", holder);
        return holder.itemView;
    }

    private View loggedInStewardStrip() throws Exception {
        // Logging in happens on the mine tab, so the home feed must be reloaded afterwards to ask
        // for the steward strip.
        logInFromMineTab();
        idle(3500); // the first refresh of the feed closes its header
        HomeV2ListAdapter before = (HomeV2ListAdapter) ((RecyclerView) home.findViewById(R.id.rv_data)).getAdapter();
        tapTab(0);
        HomeV2ListAdapter adapter = waitForFeed(before);
        // The strip row can arrive after the new adapter is set, so this waits separately for the
        // steward type at position 1.
        waitUntil(() -> adapter.getItemCount() > 1 && adapter.getItemViewType(1) == STEWARD, 8000);
        assertEquals(Arrays.asList(TOP, STEWARD, FOUR_PIC, PAGER, DAILY, THREE, BOTTOM), rowTypes(adapter));
        return row(1);
    }

    private static ViewPager bannerPager(View banner) {
        // Same layout as the header banner: the pager is the first child.
        return (ViewPager) ((ViewGroup) banner).getChildAt(0);
    }

    /** The page of a ViewPager on screen. */
    private static View shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // A page is on screen when its left edge equals the pager's horizontal scroll offset.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }

    /** The card of the horizontal pager that shows the title and lies within the pager's bounds. */
    private static View shownCard(RecyclerView pager, String title) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View card = pager.getChildAt(i);
            // Requires the card to lie wholly within 0 and the pager's width, so partly scrolled
            // cards are skipped.
            if (card.getLeft() >= 0 && card.getRight() <= pager.getWidth() && visibleTexts(card).contains(title)) {
                return card;
            }
        }
        throw new AssertionError("no card " + title + " on screen");
    }

    /** A finger moving from one point to another over the view, in small steps. */
    private static void drag(View view, float x0, float y0, float x1, float y1) {
        // All events share one down time, which marks them as a single gesture.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        int steps = 10;
        for (int i = 1; i <= steps; i++) {
            idle(16);
            // Ten moves 16 ms of looper time apart, each a tenth of the way; e.g. from (300, 60)
            // to (20, 60) the first move is at x 272.
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x1, y1, 0));
        // Lets work posted on release, such as a refresh start or a page snap, begin.
        idle(50);
    }

    private int count(String request) {
        int n = 0;
        for (String r : server.requests()) {
            // Counts only exact matches of the method and path line.
            if (r.equals(request)) {
                n++;
            }
        }
        return n;
    }

    private static String tabName(TabLayout tabs, int position) {
        // The tab's custom view holds its name in a TextView under this id.
        return ((TextView) tabs.getTabAt(position).getCustomView().findViewById(R.id.iv_gj_home_tab_name)).getText().toString();
    }

    /** The URL the web screen opened from the intent loads. */
    private static String loadedUrl(Intent started) {
        // Builds the web screen through its whole start-up so its WebView has loaded the URL from
        // the intent.
        GJWapActivity wap = Robolectric.buildActivity(GJWapActivity.class, started).setup().get();
        WebView page = wap.findViewById(com.cyroza.ecmall.core.wap.R.id.swv);
        return shadowOf(page).getLastLoadedUrl();
    }

    private static String shortcuts(int n) {
        StringBuilder list = new StringBuilder("{\"shortcutList\":[");
        for (int i = 0; i < n; i++) {
            // shortcuts(2) gives
            // {"shortcutList":[{"menuName":"s0","menuLink":"/mobile/gj/home/promo?id=s0"},{"menuName":"s1","menuLink":"/mobile/gj/home/promo?id=s1"}]};
            // an n of 0 gives an empty list.
            list.append(i == 0 ? "" : ",").append("{\"menuName\":\"s").append(i)
                    .append("\",\"menuLink\":\"/mobile/gj/home/promo?id=s").append(i).append("\"}");
        }
        return list.append("]}").toString();
    }

    private static Call<AreaCodeKeyResponse> keyAnswer(Map<String, String> body) {
        AreaCodeKeyResponse response = new AreaCodeKeyResponse();
        response.setBody(body);
        // A successful key reply whose body maps area codes to page URLs.
        return FakeCall.answer(Response.success(response));
    }

    /**
     * Runs the fragment's page lookup with a service whose key lookup gives the answer and whose
     * page request only records its URL; returns that URL.
     */
    private String pageAskedFor(Call<AreaCodeKeyResponse> keyAnswer) throws Exception {
        List<String> pages = new ArrayList<>();
        ApiGJ service = (ApiGJ) Proxy.newProxyInstance(ApiGJ.class.getClassLoader(), new Class<?>[]{ApiGJ.class},
                (proxy, method, args) -> {
                    // The key lookup must name channelNg010; any other channel fails the test.
                    if (method.getName().equals("areaCodeKey")) {
                        assertEquals("channelNg010", args[0]);
                        return keyAnswer;
                    }
                    if (method.getName().equals("homeDataV2")) {
                        // Records the page URL and fails the request, so no page from another host
                        // is loaded.
                        pages.add((String) args[0]);
                        return FakeCall.failure();
                    }
                    throw new AssertionError("unexpected request " + method.getName());
                });
        HomeFragment_V2 fragment = homeFragment();
        Field field = HomeFragment_V2.class.getDeclaredField("mApiGHService");
        field.setAccessible(true);
        Object real = field.get(fragment);
        // The real service is restored in finally, so the rest of the test and later helpers use
        // it again.
        field.set(fragment, service);
        try {
            Method lookup = HomeFragment_V2.class.getDeclaredMethod("areaCodeToCmsKey");
            lookup.setAccessible(true);
            lookup.invoke(fragment);
        } finally {
            field.set(fragment, real);
        }
        // FakeCall answers before the call returns, so exactly one page request must be recorded
        // once the lookup returns.
        assertEquals(1, pages.size());
        return pages.get(0);
    }

    private static StewardRemindBeanEvent reminder(int source, int type) {
        // Fixed fields, so the expected URLs contain O1, O1-2, dodt 5, SG1 and resumeType 2
        // exactly.
        StewardRemindBeanEvent e = new StewardRemindBeanEvent();
        e.msgSrc = source;
        e.odtype = type;
        e.oid = "O1";
        e.subotn = "O1-2";
        e.dodt = 5;
        e.shippingGroupId = "SG1";
        e.resumeType = 2;
        return e;
    }

    /** Posts the reminder tap as the strip does and returns the page the home tab opens. */
    private String trackingPageOf(StewardRemindBeanEvent tap) {
        // The intent is read right after the post, so this relies on the home tab handling the
        // event during the post.
        EventBus.getDefault().post(tap);
        Intent started = startedFrom(home, GJWapActivity.class);
        // Nothing more may be queued after that start, so a tap opens one page only.
        assertNull(shadowOf(home).getNextStartedActivity());
        return started.getStringExtra("url");
    }

    /** A call that answers at once with a response or a failure, without any network. */
    private static final class FakeCall<T> implements Call<T> {
        /**
         * A null response means the call fails instead of answering.
         */
        private final Response<T> response;
        private boolean executed;

        private FakeCall(Response<T> response) {
            this.response = response;
        }

        static <T> FakeCall<T> answer(Response<T> response) {
            return new FakeCall<>(response);
        }

        static <T> FakeCall<T> failure() {
            return new FakeCall<>(null);
        }

        @Override
        public Response<T> execute() throws IOException {
            // Marks the call executed before answering, as a real call is marked once used.
            executed = true;
            if (response == null) {
                // A failure surfaces as the IOException a network error would raise.
                throw new IOException("not fetched");
            }
            return response;
        }

        @Override
        public void enqueue(Callback<T> callback) {
            executed = true;
            if (response == null) {
                // Calls back on the calling thread before enqueue returns, unlike a real call.
                callback.onFailure(this, new IOException("not fetched"));
            } else {
                callback.onResponse(this, response);
            }
        }

        @Override
        public boolean isExecuted() {
            return executed;
        }

        @Override
        public void cancel() {
        }

        @Override
        public boolean isCanceled() {
            return false;
        }

        @Override
        public Call<T> clone() {
            // A clone answers the same response again, so a retried call gets the same result.
            return new FakeCall<>(response);
        }

        @Override
        public Request request() {
            // A fixed request for code that inspects the call; no request is ever sent.
            return new Request.Builder().url("http://127.0.0.1/").build();
        }

        @Override
        public Timeout timeout() {
            // No timeout applies, since nothing waits on I/O.
            return Timeout.NONE;
        }
    }
}
