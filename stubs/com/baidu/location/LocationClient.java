/*
 * Stand-in for the Baidu location SDK's (com.baidu.location, not served by any registry) location
 * client. It reads the device's location through Android's LocationManager (so a Robolectric test
 * sets one through ShadowLocationManager): start() takes the newest last-known fix of the
 * providers the mode allows, or else waits up to 10 s for one fix; a network fix is reported as
 * TypeNetWorkLocation, a GPS fix as TypeGpsLocation, none (or no permission) as
 * TypeCriteriaException. When an address is asked for, the city and district come from Android's
 * Geocoder. Results are delivered on the main thread; one fix per start() (scan span 0); stop()
 * drops a fix not yet delivered.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Finds a location using only Android's LocationManager and Geocoder. The Baidu SDK's client
 * instead locates through its own service and Baidu's servers, so no Baidu key, service or network
 * request is involved here.
 */
public class LocationClient {

    private static final long FIX_TIMEOUT_MS = 10000;

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private LocationListener waiting;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            stopWaiting();
            deliverFailure();
        }
    };

    private final Runnable locateTask = new Runnable() {
        @Override
        public void run() {
            locate();
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        handler.post(locateTask);
    }

    public void stop() {
        handler.removeCallbacks(locateTask);
        handler.removeCallbacks(timeout);
        stopWaiting();
    }

    private List<String> providers() {
        List<String> list = new ArrayList<>();
        if (option.locationMode != LocationClientOption.LocationMode.Device_Sensors) {
            list.add(LocationManager.NETWORK_PROVIDER);
        }
        if (option.locationMode != LocationClientOption.LocationMode.Battery_Saving) {
            list.add(LocationManager.GPS_PROVIDER);
        }
        return list;
    }

    private void locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            deliverFailure();
            return;
        }
        try {
            Location best = null;
            for (String provider : providers()) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
            }
            if (best != null) {
                deliver(best);
                return;
            }
            for (final String provider : providers()) {
                if (manager.isProviderEnabled(provider)) {
                    waiting = new LocationListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                            handler.removeCallbacks(timeout);
                            stopWaiting();
                            deliver(location);
                        }

                        @Override
                        public void onStatusChanged(String p, int status, Bundle extras) {
                        }

                        @Override
                        public void onProviderEnabled(String p) {
                        }

                        @Override
                        public void onProviderDisabled(String p) {
                        }
                    };
                    manager.requestSingleUpdate(provider, waiting, Looper.getMainLooper());
                    handler.postDelayed(timeout, FIX_TIMEOUT_MS);
                    return;
                }
            }
            deliverFailure();
        } catch (SecurityException e) {
            // no location permission
            deliverFailure();
        }
    }

    private void stopWaiting() {
        if (waiting != null) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            try {
                manager.removeUpdates(waiting);
            } catch (SecurityException ignored) {
                // nothing to remove without permission
            }
            waiting = null;
        }
    }

    private void deliver(Location location) {
        BDLocation result = new BDLocation();
        result.setLocType(LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        // The coordinate is Android's raw fix, and option.coorType is never applied. The Baidu SDK
        // returns coordinates converted to the requested type, which is gcj02 by default.
        result.setLatitude(location.getLatitude());
        result.setLongitude(location.getLongitude());
        if (option.isNeedAddress && Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(context, Locale.CHINA)
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    result.setCity(addresses.get(0).getLocality());
                    result.setDistrict(addresses.get(0).getSubLocality());
                }
            } catch (IOException | IllegalArgumentException e) {
                // no address for this fix
            }
        }
        notifyListeners(result);
    }

    private void deliverFailure() {
        notifyListeners(new BDLocation());
    }

    private void notifyListeners(BDLocation location) {
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }
}
