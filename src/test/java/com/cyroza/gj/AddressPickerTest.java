/*
 * Drives the address picker end to end under Robolectric against the test server. The home tab's
 * address button opens it, and a city list with hot cities first and then letter groups loads.
 * Side-bar letters scroll that list, and city rows expand into district grids. A district or the
 * located place is then stored in preferences and, when logged in, saved on the server. Device
 * location comes from the shadowed LocationManager plus the Geocoder shadow below, whose answer
 * the @Before method sets. Helpers read private state of the activity by reflection and poll with
 * waitUntil or settle, because server answers arrive on other threads while the main looper only
 * moves when idled.
 */
package com.cyroza.gj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyroza.ecmall.business.login.LoginActivity;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.util.location.bean.InventoryDivision;
import com.cyroza.ecmall.core.util.location.util.DivisionUtils;
import com.cyroza.gj.app.ApiGJ;
import com.cyroza.gj.business.home.bean.AddressSelectData;
import com.cyroza.gj.business.home.bean.SelectSelectAreaResult;
import com.cyroza.gj.business.home.ui.activity.AddressSelectActivity;
import com.cyroza.gj.business.home.ui.widget.AddressSideBar;
import com.cyroza.mobile.core.http.ApiV2;
import com.cyroza.mobile.frame.util.PreferencesUtils;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Issue 4, the address picker (gaps/home.md J21-J30, gaps/mine.md 1g, gaps/core.md 1f): opened
 * from the home tab's address button, against the backend stand-in. The device's location comes
 * from Android's LocationManager (set here through Robolectric's shadow), which the Baidu
 * LocationClient stand-in reads; the device's geocoder (city and district of a fix) is
 * {@link DeviceGeocoder}. Logging in goes through the app's own login screen (Mine tab) with the
 * stand-in's test account.
 */
@Config(shadows = AddressPickerTest.DeviceGeocoder.class)
public class AddressPickerTest extends AppTestBase {

    /** The phone's geocoder: answers what the test says the device knows about a place. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        static List<Address> places = new ArrayList<>();

        /**
         * Reports a geocoder as present, so code that checks Geocoder.isPresent() before geocoding
         * goes on to ask.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * Ignores latitude, longitude and maxResults and returns the same list for every fix, so
         * any coordinates geocode to whatever the test put in places.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return places;
        }
    }

    /**
     * The one permission these tests grant, deny and expect the picker to request.
     */
    private static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;

    /**
     * Set by the first openPicker or logIn of a test and reused after that, so results and started
     * activities in one test all come from the same home screen; JUnit makes a new test instance
     * per test, so it starts null each time.
     */
    private Activity home;

    @Before
    public void loggedOutAndGeocoderKnowsChaoyang() {
        // statics outlive the Application Robolectric makes per test
        GlobalConfig.isLogin = false;
        // Without this, a session cookie from an earlier test's login would still reach the server
        // and make the logged-out tests act as logged in.
        GlobalConfig.getInstance().cookieMap.clear();
        Address chaoyang = new Address(Locale.CHINA);
        chaoyang.setLocality("北京市");
        chaoyang.setSubLocality("朝阳区");
        // Every fix now geocodes to locality 北京市 and sub-locality 朝阳区, which the picker shows
        // joined as "当前位置:北京市朝阳区".
        DeviceGeocoder.places = Collections.singletonList(chaoyang);
    }

    // ------------------------------------------------------------------ helpers

    /** Taps the home tab's address button and starts the screen it asks for. */
    private AddressSelectActivity openPicker() throws Exception {
        // Launching only once keeps a second openPicker, as in
        // storedChoiceIsShownAndGetLocationReplacesIt, on the same home screen.
        if (home == null) {
            home = launch();
        }
        home.findViewById(R.id.btnSelectAddress).performClick();
        // getNextStartedActivityForResult consumes the recorded start, so each tap is matched to
        // the activity it started and not to an earlier one.
        ShadowActivity.IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(AddressSelectActivity.class.getName(), next.intent.getComponent().getClassName());
        // Worked example: a request code of 0x10064 masked with 0xffff gives 0x64, which is 100.
        assertEquals(100, next.requestCode & 0xffff); // the fragment's index rides in the high bits
        // setup() runs the activity through create, start and resume, so the picker's requests for
        // hot cities and the city list begin here.
        AddressSelectActivity picker = Robolectric.buildActivity(AddressSelectActivity.class, next.intent).setup().get();
        // 17 is the row count this server's data gives with nothing expanded
        // (cityExpandsToItsDistrictsAndCollapses checks it again after collapsing). Waiting for
        // the count, not only for the adapter, means both racing requests have been answered.
        waitUntil(() -> list(picker).getAdapter() != null && rows(picker).size() >= 17, 5000);
        idle(300);
        return picker;
    }

    /** Logs in as the stand-in's test account through the Mine tab's login screen. */
    private void logIn() throws Exception {
        if (home == null) {
            home = launch();
        }
        // Selecting the Mine tab while logged out makes home start the login screen for a result,
        // which the next lines pick up.
        TabLayout tabs = home.findViewById(R.id.tab_layout_gj_tab);
        tabs.getTabAt(2).select();
        idle(300);
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, request.intent).setup().get();
        // Lets the login screen finish its own start-up before the fields are filled.
        idle(300);
        ((EditText) login.findViewById(R.id.login_username_edit)).setText("gjtest");
        ((EditText) login.findViewById(R.id.login_password_edit)).setText("test1234");
        login.findViewById(R.id.login_button).performClick();
        // The login screen finishes only after the server accepts the account. The 8 s limit
        // covers the round trip made on another thread.
        waitUntil(login::isFinishing, 8000);
        assertTrue(GlobalConfig.isLogin);
        // Hands the login result to home as onActivityResult would.
        // choiceMadeLoggedOutIsSavedOnLogin depends on this, because home uploads the stored
        // choice in answer to it.
        shadowOf(home).receiveResult(request.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        idle(300);
        // Back to the home tab, where the address button that openPicker taps lives.
        tabs.getTabAt(0).select();
        idle(300);
    }

    private static RecyclerView list(Activity picker) {
        // The picker's city list; the side bar and row taps are checked through its layout
        // manager.
        return picker.findViewById(R.id.rv_gj_address_select);
    }

    @SuppressWarnings("unchecked")
    private static List<AddressSelectData> rows(AddressSelectActivity picker) {
        try {
            // Field.get hands back the activity's own list object, so the tests can keep the
            // reference and see rows the picker later inserts or removes (expand adds one).
            Field f = AddressSelectActivity.class.getDeclaredField("addressSelectDataList");
            f.setAccessible(true);
            return (List<AddressSelectData>) f.get(picker);
        } catch (ReflectiveOperationException e) {
            // A renamed field fails the test as an assertion, so callers need not declare checked
            // reflection exceptions.
            throw new AssertionError(e);
        }
    }

    private static List<String> values(List<AddressSelectData> rows, int from, int to) {
        List<String> out = new ArrayList<>();
        // subList is from-inclusive and to-exclusive, so values(rows, 0, 4) gives the first four
        // rows' names.
        for (AddressSelectData row : rows.subList(from, to)) {
            out.add(row.getValue());
        }
        return out;
    }

    private static int firstOf(List<AddressSelectData> rows, String start) {
        for (int i = 0; i < rows.size(); i++) {
            // Matches a group key, either "热门" or a capital letter. For "A" no row matches and -1
            // comes back, which the side-bar test relies on for its no-move case.
            if (rows.get(i).getStart().equals(start)) {
                return i;
            }
        }
        return -1;
    }

    private static int firstVisible(Activity picker) {
        // The cast holds because the picker lays rows out in a list. With no child laid out,
        // RecyclerView answers NO_POSITION (-1).
        return ((LinearLayoutManager) list(picker).getLayoutManager()).findFirstVisibleItemPosition();
    }

    /** A finger on the side bar's letter. */
    private static void touchLetter(Activity picker, String letter) {
        AddressSideBar bar = picker.findViewById(R.id.sidebar);
        // The bar's 26 letters share its inner height in equal slots, so only the padding is taken
        // off.
        float height = bar.getHeight() - bar.getPaddingTop() - bar.getPaddingBottom();
        // The touch goes to the middle of the letter's slot. For "C" (index 2) on an inner height
        // of 520, y = paddingTop + 2.5 × 20 = paddingTop + 50.
        float y = bar.getPaddingTop() + ("ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(letter) + 0.5f) * height / 26;
        // Down and up at the same point, as a finger's tap, with both events dispatched straight
        // to the bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0));
        idle(200);
    }

    /** Taps the city row at the position and waits for its district row. */
    private static void expand(AddressSelectActivity picker, int position) throws Exception {
        // Expanding a city inserts exactly one row, its district grid, after it, so the size
        // before the tap is the baseline.
        int before = rows(picker).size();
        // findViewByPosition returns null for rows off the screen, which is why callers scroll
        // with the side bar before expanding a city further down.
        list(picker).getLayoutManager().findViewByPosition(position).performClick();
        waitUntil(() -> rows(picker).size() == before + 1, 5000);
        // Lets the main looper lay out the new grid row before tests search it for district views.
        idle(600);
    }

    private static TextView findText(View view, int id, String text) {
        // Every district in a grid shares the id tv_zone, so findViewById would only ever find the
        // first. This depth-first search also matches the text.
        if (view.getId() == id && view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> locationRow(Activity picker) {
        // Reads the shown texts of the location row, e.g. ["当前位置:北京市朝阳区", "GPS定位"] once a fix is
        // geocoded.
        return visibleTexts(picker.findViewById(R.id.ll_gj_now_location));
    }

    private static LocationManager locationManager() {
        return (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The device has location on (network provider) and the permission granted. */
    private static void deviceCanLocate() {
        // Without the grant the picker asks for the permission instead of locating, as
        // permissionPromptLocatesOnlyWhenGranted shows.
        shadowOf(app()).grantPermissions(FINE);
        // The network provider must be on for a network fix set on it to count as the device's
        // location.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    private static Location networkFix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // A fix with the current time carries a real timestamp rather than 0.
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    /** What UploadLocationUtil logged of the server's answers (the status it read). */
    private static List<String> uploadLog() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("test")) {
            // Keeps only all-digit messages, the status codes read from the server's answers. For
            // example "200" is kept and any wording is dropped.
            if (item.msg.matches("\\d+")) {
                out.add(item.msg);
            }
        }
        return out;
    }

    /** Lets the stand-in answer and the main looper run for about the given real time. */
    private static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Real time, not only looper time, has to pass because server answers come on other
        // threads. Each turn runs the looper 20 ms and sleeps 20 ms, so settle(500) gives about a
        // dozen turns.
        while (System.currentTimeMillis() < end) {
            idle(20);
            Thread.sleep(20);
        }
    }

    private long count(String request) {
        // Matches whole request strings such as "POST /mobile/gj/address/saveSelectArea". Most
        // tests compare counts before and after an action because other screens make requests too.
        return server.requests().stream().filter(request::equals).count();
    }

    /** The area the server holds for the logged-in user, asked through the app's own client. */
    private static SelectSelectAreaResult.BodyBean areaOnServer() throws Exception {
        // Goes through the app's own client so the login cookie is sent. execute() is synchronous,
        // so this runs on the test thread and needs no looper.
        SelectSelectAreaResult result = ApiV2.instance().getService(ApiGJ.class).selectSelectArea().execute().body();
        assertEquals(200, result.getStatus());
        return result.getBody();
    }

    // ------------------------------------------------------------------ J21, J22

    @Test
    public void homeAddressButtonOpensHotCitiesAndLetterGroupsWithStickyHeaders() throws Exception {
        AddressSelectActivity picker = openPicker();
        List<AddressSelectData> rows = rows(picker);

        // hot cities first, in reverse of the server's order (each is put at the head)
        assertEquals(Arrays.asList("深圳市", "广州市", "上海市", "北京市"), values(rows, 0, 4));
        assertEquals("热门", rows.get(3).getStart());
        // The hot 北京市 row carries its own id, 11010000, not the id of the same city in the B
        // group.
        assertEquals(Long.valueOf(11010000L), rows.get(3).getId());
        // then the cities sorted by initial; one letter keeps the server's order
        List<String> starts = new ArrayList<>();
        // Skips the four hot rows; what remains must already be in order of their group letters.
        for (AddressSelectData row : rows.subList(4, rows.size())) {
            starts.add(row.getStart());
        }
        List<String> sorted = new ArrayList<>(starts);
        Collections.sort(sorted);
        // A sorted copy equal to the original proves the starts never decrease. The three S cities
        // then show that order within one letter is left as the server gave it.
        assertEquals(sorted, starts);
        int s = firstOf(rows, "S");
        assertEquals(Arrays.asList("石家庄市", "上海市", "深圳市"), values(rows, s, s + 3));
        assertEquals(Long.valueOf(130100L), rows.get(s).getId());

        // one sticky header per group, showing the group's start
        RecyclerView rv = list(picker);
        // Assumes the sticky header decoration is the list's first decoration.
        StickyRecyclerHeadersDecoration headers = (StickyRecyclerHeadersDecoration) rv.getItemDecorationAt(0);
        List<String> groups = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            String header = ((TextView) headers.getHeaderView(rv, i)).getText().toString();
            assertEquals(rows.get(i).getStart(), header);
            // Consecutive rows with the same header collapse to one entry, leaving one per group
            // in screen order.
            if (groups.isEmpty() || !groups.get(groups.size() - 1).equals(header)) {
                groups.add(header);
            }
        }
        assertEquals(Arrays.asList("热门", "B", "C", "G", "H", "N", "S", "T", "W", "X", "Z"), groups);

        // the screen shows the rows; the loading dialog is gone; the side bar is there
        assertEquals(Arrays.asList("选择地区", "正在定位...", "获取定位", "深圳市", "广州市", "上海市", "北京市", "北京市"),
                visibleTexts(picker.getWindow().getDecorView()).subList(0, 8));
        Dialog loading = ShadowDialog.getLatestDialog();
        // Either no dialog was made or the loading one has been dismissed.
        assertTrue(loading == null || !loading.isShowing());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.sidebar).getVisibility());
    }

    /** Hot cities answered after the city list (the two requests race) still reach the screen. */
    @Test
    public void hotCitiesAnsweredAfterTheListAreShown() throws Exception {
        AddressSelectActivity picker = openPicker();
        // Calling the private hot-city loader again makes its answer land after the list is
        // already shown, as when the two requests race.
        Method hot = AddressSelectActivity.class.getDeclaredMethod("getHotZoneNetData");
        hot.setAccessible(true);
        hot.invoke(picker);
        // 17 rows plus the four hot cities inserted again gives 21.
        waitUntil(() -> rows(picker).size() == 21, 5000);
        idle(300);

        RecyclerView rv = list(picker);
        // Each visible row must show its own row's name, which holds only if the adapter was told
        // about the rows inserted at the head.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            int position = rv.getChildAdapterPosition(child);
            assertEquals(rows(picker).get(position).getValue(), ((TextView) child.findViewById(R.id.tv_city)).getText().toString());
        }
    }

    // ------------------------------------------------------------------ J28

    @Test
    public void sideBarLetterBringsFirstCityOfThatLetterToTheTop() throws Exception {
        AddressSelectActivity picker = openPicker();
        List<AddressSelectData> rows = rows(picker);
        // The list starts at its first row, the first hot city.
        assertEquals(0, firstVisible(picker));

        touchLetter(picker, "C"); // on screen: scrolled by its offset
        assertEquals(firstOf(rows, "C"), firstVisible(picker));
        touchLetter(picker, "S"); // below the screen: brought in, then aligned
        assertEquals(firstOf(rows, "S"), firstVisible(picker));
        assertEquals("石家庄市", rows.get(firstVisible(picker)).getValue());
        touchLetter(picker, "B"); // above the screen
        assertEquals(firstOf(rows, "B"), firstVisible(picker));
        touchLetter(picker, "A"); // no city with A: nothing moves
        assertEquals(firstOf(rows, "B"), firstVisible(picker));
    }

    // ------------------------------------------------------------------ J26

    @Test
    public void cityExpandsToItsDistrictsAndCollapses() throws Exception {
        AddressSelectActivity picker = openPicker();
        List<AddressSelectData> rows = rows(picker);
        // The first B row is the 北京市 city row, not the hot one.
        int beijing = firstOf(rows, "B");
        // The row view is taken before expanding and reused to collapse, so it must still be the
        // on-screen view of the Beijing row afterwards.
        View cityRow = list(picker).getLayoutManager().findViewByPosition(beijing);

        expand(picker, beijing);
        AddressSelectData zones = rows.get(beijing + 1);
        // Type 1 marks the inserted district-grid row, as opposed to a city row.
        assertEquals(1, zones.getType());
        assertTrue(rows.get(beijing).isExpand());
        List<String> names = new ArrayList<>();
        for (AddressSelectData.Zone zone : zones.getZoneList()) {
            names.add(zone.getZoneName());
            assertEquals("北京市", zone.getCityName());
        }
        assertEquals(Arrays.asList("东城区", "西城区", "朝阳区", "丰台区", "海淀区", "昌平区"), names);
        View grid = list(picker).getLayoutManager().findViewByPosition(beijing + 1);
        assertNotNull(findText(grid, R.id.tv_zone, "海淀区"));
        // The city row's bottom line hides while its grid is open and shows again on collapse.
        assertEquals(View.GONE, cityRow.findViewById(R.id.v_down_line).getVisibility());

        cityRow.performClick();
        idle(600);
        // Collapsing removes the grid row, so the list is back to its 17 rows and 重庆市 follows
        // Beijing again.
        assertEquals(17, rows.size());
        assertFalse(rows.get(beijing).isExpand());
        assertEquals("重庆市", rows.get(beijing + 1).getValue());
        assertEquals(View.VISIBLE, cityRow.findViewById(R.id.v_down_line).getVisibility());
    }

    // ------------------------------------------------------------------ J27

    @Test
    public void pickedDistrictIsStoredAndClosesThePickerWithoutUploadWhenLoggedOut() throws Exception {
        AddressSelectActivity picker = openPicker();
        // Scrolls the S group into view; otherwise the Shanghai row would have no view to tap.
        touchLetter(picker, "S");
        // The S group runs 石家庄市, 上海市, 深圳市, so one past its first row is Shanghai.
        int shanghai = firstOf(rows(picker), "S") + 1;
        expand(picker, shanghai);
        // Baseline for the save request, so only a request caused by the tap below would change
        // the count.
        long saves = count("POST /mobile/gj/address/saveSelectArea");

        findText(list(picker), R.id.tv_zone, "浦东新区").performClick();
        idle(300);

        assertEquals("浦东新区", PreferencesUtils.getString("userAddressName"));
        assertEquals("310115", PreferencesUtils.getString("userAddressCode"));
        assertEquals("上海市", PreferencesUtils.getString("userAddressUpName"));
        // userAddressSelect true marks a district chosen by hand; a located one stores false, as
        // the location test checks.
        assertTrue(PreferencesUtils.getBoolean("userAddressSelect", false));
        assertEquals(100, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
        // Gives any save request time to reach the server before the count is compared.
        settle(500);
        assertEquals(saves, count("POST /mobile/gj/address/saveSelectArea"));
    }

    /** Back on the home tab, the feed loads the page of the district picked (黄浦区: Shanghai's). */
    @Test
    public void pickedDistrictReloadsTheHomeFeedForIt() throws Exception {
        AddressSelectActivity picker = openPicker();
        touchLetter(picker, "S");
        expand(picker, firstOf(rows(picker), "S") + 1);
        findText(list(picker), R.id.tv_zone, "黄浦区").performClick();
        idle(300);

        // Hands the picker's result to home as onActivityResult would; home then asks once for
        // Shanghai's feed page.
        shadowOf(home).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), null);
        waitUntil(() -> count("GET /mobile/wap/promotion/promscms/homeNg010Sh.jsp") == 1, 5000);
    }

    @Test
    public void pickedDistrictIsSavedOnTheServerWhenLoggedIn() throws Exception {
        logIn();
        AddressSelectActivity picker = openPicker();
        // Baseline of logged statuses, so only the upload caused by the tap below is counted.
        int logged = uploadLog().size();
        touchLetter(picker, "S");
        expand(picker, firstOf(rows(picker), "S") + 1);

        findText(list(picker), R.id.tv_zone, "浦东新区").performClick();
        waitUntil(() -> uploadLog().size() > logged, 5000);

        // The newest logged status is that of this upload.
        assertEquals("200", uploadLog().get(uploadLog().size() - 1));
        SelectSelectAreaResult.BodyBean area = areaOnServer();
        assertEquals("310115", area.getArcode());
        assertEquals("浦东新区", area.getArname());
        assertEquals("上海市", area.getParentDivisionName());
        assertNull(area.getFl()); // chosen by hand, not located
    }

    /** HomeActivity's login result uploads the area stored while logged out. */
    @Test
    public void choiceMadeLoggedOutIsSavedOnLogin() throws Exception {
        AddressSelectActivity picker = openPicker();
        expand(picker, firstOf(rows(picker), "B"));
        findText(list(picker), R.id.tv_zone, "海淀区").performClick();
        idle(300);
        // No upload while logged out, so nothing is logged yet.
        assertTrue(uploadLog().isEmpty());

        logIn();
        waitUntil(() -> !uploadLog().isEmpty(), 5000);
        // The first status logged in this test comes from the upload that the login result
        // triggered.
        assertEquals("200", uploadLog().get(0));
        SelectSelectAreaResult.BodyBean area = areaOnServer();
        assertEquals("110108", area.getArcode());
        assertEquals("海淀区", area.getArname());
        assertEquals("北京市", area.getParentDivisionName());
    }

    // ------------------------------------------------------------------ J23, J25

    @Test
    public void myLocationIsShownAndTappingItStoresAndSavesTheLocatedDistrict() throws Exception {
        logIn();
        deviceCanLocate();
        // The coordinates lie in Beijing, but the shadow geocoder would answer 朝阳区 for any fix.
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, networkFix(39.925, 116.447));
        AddressSelectActivity picker = openPicker();
        assertEquals(Arrays.asList("当前位置:北京市朝阳区", "GPS定位"), locationRow(picker));
        int logged = uploadLog().size();

        picker.findViewById(R.id.ll_gj_now_location).performClick();
        waitUntil(picker::isFinishing, 5000);

        assertEquals(100, shadowOf(picker).getResultCode());
        assertEquals("朝阳区", PreferencesUtils.getString("userAddressName"));
        assertEquals("110105", PreferencesUtils.getString("userAddressCode"));
        assertEquals("北京市", PreferencesUtils.getString("userAddressUpName"));
        // false here marks a located district, as opposed to one picked from the list.
        assertFalse(PreferencesUtils.getBoolean("userAddressSelect", false));
        // The upload runs on another thread, so the server is read only after its status is
        // logged.
        waitUntil(() -> uploadLog().size() > logged, 5000);
        SelectSelectAreaResult.BodyBean area = areaOnServer();
        assertEquals("110105", area.getArcode());
        assertEquals("dw", area.getFl()); // located, not chosen
    }

    /** Outdoors the fix comes from the GPS (the device's network location is off). */
    @Test
    public void gpsFixIsShownAsMyLocation() throws Exception {
        // Only the permission is granted; the network provider stays off, so the fix below must
        // come from the GPS provider.
        shadowOf(app()).grantPermissions(FINE);
        Location fix = networkFix(39.925, 116.447);
        fix.setProvider(LocationManager.GPS_PROVIDER);
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        AddressSelectActivity picker = openPicker();
        assertEquals(Arrays.asList("当前位置:北京市朝阳区", "GPS定位"), locationRow(picker));
    }

    @Test
    public void locationOutsideTheServedAreasStoresNothingAndKeepsThePickerOpen() throws Exception {
        deviceCanLocate();
        // London coordinates; the tap below must reach the server's location lookup.
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, networkFix(51.5, -0.12));
        AddressSelectActivity picker = openPicker();
        long asked = count("GET /mobile/gj/address/locationToCode");

        picker.findViewById(R.id.ll_gj_now_location).performClick();
        waitUntil(() -> count("GET /mobile/gj/address/locationToCode") > asked, 5000);
        // Gives the answer time to arrive and be acted on before checking that nothing changed.
        settle(500);

        assertFalse(picker.isFinishing());
        // Nothing was stored, so the preference has no value and reads as null.
        assertNull(PreferencesUtils.getString("userAddressCode"));
    }

    /** A stored choice is shown instead of locating; "获取定位" replaces it with the located district. */
    @Test
    public void storedChoiceIsShownAndGetLocationReplacesIt() throws Exception {
        AddressSelectActivity first = openPicker();
        touchLetter(first, "S");
        expand(first, firstOf(rows(first), "S") + 1);
        findText(list(first), R.id.tv_zone, "浦东新区").performClick();
        // The first picker stores 浦东新区 by hand before location is made available.
        idle(300);
        deviceCanLocate();
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, networkFix(39.925, 116.447));

        AddressSelectActivity picker = openPicker();
        assertEquals(Arrays.asList("所选位置:浦东新区", "获取定位"), locationRow(picker));
        // With a stored choice the picker registers no listener for location updates.
        assertTrue(shadowOf(locationManager()).getLocationUpdateListeners().isEmpty());

        // "获取定位" locates now and replaces the stored choice with the located 朝阳区.
        picker.findViewById(R.id.tv_gj_location).performClick();
        waitUntil(picker::isFinishing, 5000);
        assertEquals(100, shadowOf(picker).getResultCode());
        assertEquals("朝阳区", PreferencesUtils.getString("userAddressName"));
        assertEquals("110105", PreferencesUtils.getString("userAddressCode"));
        assertEquals("北京市", PreferencesUtils.getString("userAddressUpName"));
    }

    // ------------------------------------------------------------------ J24

    @Test
    public void failedFixOffersRetryAndRetryLocates() throws Exception {
        deviceCanLocate();
        AddressSelectActivity picker = openPicker();
        // Runs the looper long enough without a fix for the failure text and retry button to
        // appear.
        idle(10500); // no fix comes
        assertEquals(Arrays.asList("定位当前位置失败", "重新获取"), locationRow(picker));

        picker.findViewById(R.id.tv_gj_location).performClick();
        idle(100);
        // simulateLocation delivers the fix to the listeners the retry registered.
        shadowOf(locationManager()).simulateLocation(networkFix(39.925, 116.447));
        idle(100);
        assertEquals(Arrays.asList("当前位置:北京市朝阳区", "GPS定位"), locationRow(picker));
    }

    // ------------------------------------------------------------------ J30

    @Test
    public void permissionPromptLocatesOnlyWhenGranted() throws Exception {
        // The provider is on and a fix exists, but the permission is not granted, so the picker
        // must ask for it.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, networkFix(39.925, 116.447));
        AddressSelectActivity picker = openPicker();
        ShadowActivity.PermissionsRequest asked = shadowOf(picker).getLastRequestedPermission();
        // Request code 1 is the one the results below are sent back with.
        assertEquals(1, asked.requestCode);
        assertEquals(Collections.singletonList(FINE), Arrays.asList(asked.requestedPermissions));
        List<String> before = locationRow(picker);

        // A denial must leave the location row as it was.
        picker.onRequestPermissionsResult(1, new String[]{FINE}, new int[]{PackageManager.PERMISSION_DENIED});
        idle(300);
        assertEquals(before, locationRow(picker));

        // The grant is set before the result is sent, so a permission check made while handling
        // the result succeeds.
        shadowOf(app()).grantPermissions(FINE);
        picker.onRequestPermissionsResult(1, new String[]{FINE}, new int[]{PackageManager.PERMISSION_GRANTED});
        idle(300);
        assertEquals(Arrays.asList("当前位置:北京市朝阳区", "GPS定位"), locationRow(picker));
    }

    @Test
    public void rationaleDialogAsksForThePermissionAgain() throws Exception {
        // When a rationale is due, the picker shows its dialog instead of requesting the
        // permission at once.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(FINE, true);
        AddressSelectActivity picker = openPicker();
        assertNull(shadowOf(picker).getLastRequestedPermission());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof AlertDialog).findFirst().get();
        assertTrue(dialog.isShowing());
        assertEquals("请在系统设置中开启定位权限", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("去设置", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        // The positive button is what leads to the permission request.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        ShadowActivity.PermissionsRequest asked = shadowOf(picker).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        assertEquals(Collections.singletonList(FINE), Arrays.asList(asked.requestedPermissions));
    }

    // ------------------------------------------------------------------ J29

    @Test
    public void closeButtonClosesThePicker() throws Exception {
        AddressSelectActivity picker = openPicker();
        picker.findViewById(R.id.ib_gj_close).performClick();
        assertTrue(picker.isFinishing());
        // Closing stores no district.
        assertNull(PreferencesUtils.getString("userAddressCode"));
    }

    // ------------------------------------------------------------------ four-level division (core 1f)

    /** A successful fix with no stored division asks the server for the four levels and stores them once. */
    @Test
    public void locatedFourLevelAddressIsStoredOnlyWhenNoneIsStored() throws Exception {
        // No picker is opened; launching only brings up the app so DivisionUtils has an
        // Application to store into.
        launch();
        DivisionUtils divisions = DivisionUtils.getInstance(app());
        assertNull(divisions.getPreferenceDivision());

        // Coordinates and names are handed in directly. With no stored division, a request for the
        // four levels follows on another thread.
        DivisionUtils.updateLocationConfig(app(), true, 39.937, 116.455, "北京市", "北京市", "朝阳区", "三里屯");
        waitUntil(() -> divisions.getPreferenceDivision() != null, 5000);

        assertEquals(39.937, GlobalConfig.getInstance().lat, 1e-9);
        assertEquals(116.455, GlobalConfig.getInstance().log, 1e-9);
        assertEquals("朝阳区", GlobalConfig.getInstance().dependentLocalityName);
        InventoryDivision town = divisions.getPreferenceDivision();
        // The stored town with its three parents, from district up to province.
        assertEquals("110105008", town.divisionCode);
        assertEquals("三里屯街道", town.divisionName);
        assertEquals("110105", town.parentDivision.divisionCode);
        assertEquals("110100", town.parentDivision.parentDivision.divisionCode);
        assertEquals("110000", town.parentDivision.parentDivision.parentDivision.divisionCode);
        assertEquals("北京市北京市朝阳区三里屯街道", divisions.getLocationName());
        assertEquals("北京市 朝阳区 三里屯街道", divisions.getDetailLocationName());
        // The second region is the city level's code, 110100.
        assertEquals("110100", divisions.getSecondRegion());

        // Baseline for the four-level request. A second fix must not ask again once a division is
        // stored.
        long asked = count("POST /mobile/common/levelFourLocationByLongitudeAndLatitude.jsp");
        DivisionUtils.updateLocationConfig(app(), true, 31.236, 121.505, "上海市", "上海市", "浦东新区", "陆家嘴");
        settle(500);
        assertEquals(asked, count("POST /mobile/common/levelFourLocationByLongitudeAndLatitude.jsp"));
        // The stored division keeps the first fix's town, while dependentLocalityName follows the
        // newest fix.
        assertEquals("110105008", divisions.getPreferenceDivision().divisionCode);
        assertEquals("浦东新区", GlobalConfig.getInstance().dependentLocalityName);
    }
}
