package com.cyroza.gj;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cyroza.gj.business.home.bean.AddressSelectData;
import com.cyroza.gj.business.home.ui.activity.AddressSelectActivity;
import com.cyroza.gj.business.home.ui.widget.AddressSideBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@Config(shadows = AddressPickerTest.DeviceGeocoder.class)
public class AddressPickerTest extends AppTestBase {

    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        static List<Address> answer = new ArrayList<>();

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            return answer;
        }
    }

    private AddressSelectActivity openPicker() throws Exception {
        Activity home = launch();
        home.findViewById(R.id.btnSelectAddress).performClick();
        ShadowActivity.IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
        AddressSelectActivity picker = Robolectric.buildActivity(AddressSelectActivity.class, next.intent).setup().get();
        RecyclerView rv = picker.findViewById(R.id.rv_gj_address_select);
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() >= 17, 5000);
        idle(300);
        return picker;
    }

    @SuppressWarnings("unchecked")
    private static List<AddressSelectData> rows(AddressSelectActivity picker) throws Exception {
        Field f = AddressSelectActivity.class.getDeclaredField("addressSelectDataList");
        f.setAccessible(true);
        return (List<AddressSelectData>) f.get(picker);
    }

    private static void touchLetter(AddressSideBar bar, String letter) {
        int i = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(letter);
        float h = bar.getHeight() - bar.getPaddingTop() - bar.getPaddingBottom();
        float y = bar.getPaddingTop() + (i + 0.5f) * h / 26;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0));
        idle(200);
    }

    private static void dump(String tag, RecyclerView rv) {
        LinearLayoutManager m = (LinearLayoutManager) rv.getLayoutManager();
        StringBuilder sb = new StringBuilder(tag + " first=" + m.findFirstVisibleItemPosition() + " last=" + m.findLastVisibleItemPosition() + " h=" + rv.getHeight() + ":");
        for (int i = 0; i < rv.getChildCount(); i++) {
            View c = rv.getChildAt(i);
            TextView t = c.findViewById(R.id.tv_city);
            sb.append(" [").append(rv.getChildAdapterPosition(c)).append(" ").append(t == null ? "zones" : t.getText()).append(" top=").append(c.getTop()).append("]");
        }
        System.out.println(sb);
    }

    @Test
    public void explore() throws Exception {
        AddressSelectActivity picker = openPicker();
        RecyclerView rv = picker.findViewById(R.id.rv_gj_address_select);
        AddressSideBar bar = picker.findViewById(R.id.sidebar);
        dump("START", rv);
        for (String l : new String[]{"C", "N", "B", "T", "G", "Z", "B", "S"}) {
            touchLetter(bar, l);
            dump("JUMP " + l, rv);
        }
    }

    @Test
    public void exploreLocation() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Address a = new Address(Locale.CHINA);
        a.setLocality("北京市");
        a.setSubLocality("朝阳区");
        DeviceGeocoder.answer = Collections.singletonList(a);
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        System.out.println("PROV net=" + lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER) + " gps=" + lm.isProviderEnabled(LocationManager.GPS_PROVIDER) + " all=" + lm.getAllProviders());
        AddressSelectActivity picker = openPicker();
        System.out.println("LISTENERS " + shadowOf(lm).getLocationUpdateListeners());
        System.out.println("LOC1 " + visibleTexts(picker.findViewById(R.id.ll_gj_now_location)));
        idle(10500);
        System.out.println("LOC2 " + visibleTexts(picker.findViewById(R.id.ll_gj_now_location)));
        picker.findViewById(R.id.tv_gj_location).performClick();
        idle(100);
        Location loc = new Location(LocationManager.NETWORK_PROVIDER);
        loc.setLatitude(39.92);
        loc.setLongitude(116.44);
        loc.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(loc);
        idle(100);
        System.out.println("LOC3 " + visibleTexts(picker.findViewById(R.id.ll_gj_now_location)));
        picker.findViewById(R.id.ll_gj_now_location).performClick();
        waitUntil(picker::isFinishing, 5000);
        System.out.println("LOC4 result=" + shadowOf(picker).getResultCode());
    }
}
