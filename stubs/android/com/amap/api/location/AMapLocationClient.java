/*
 * Stand-in for the AMap location SDK's client (com.amap.api.location.AMapLocationClient), which
 * can't be had here: the real one locates through AMap's servers. This one takes the newest last
 * known fix of Android's own LocationManager providers (the option's mode picks them) and the
 * city from android.location.Geocoder, and calls no outside address itself. The answer reaches
 * the listener on the main thread after startLocation returns; without a fix (or without a city
 * when the address is wanted) the AMapLocation carries a non-zero error code.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.List;

public class AMapLocationClient {

    private static Geocoder geocoder;
    private static Context geocoderContext;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    private final Runnable locateTask = new Runnable() {
        @Override
        public void run() {
            AMapLocation location = locate();
            if (!option.isOnceLocation()) {
                handler.postDelayed(this, option.getInterval());
            }
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.removeCallbacks(locateTask);
        handler.post(locateTask);
    }

    public void stopLocation() {
        handler.removeCallbacks(locateTask);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        Location fix;
        try {
            fix = lastKnownFix();
        } catch (SecurityException e) {
            return failure(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
        }
        if (fix == null) {
            return failure(AMapLocation.ERROR_CODE_FAILURE_NOWIFIANDAP);
        }
        AMapLocation location = new AMapLocation(fix);
        if (option.isNeedAddress()) {
            String city = cityOf(fix);
            if (TextUtils.isEmpty(city)) {
                location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_CONNECTION);
            }
            location.setCity(city);
        }
        return location;
    }

    private Location lastKnownFix() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        AMapLocationClientOption.AMapLocationMode mode = option.getLocationMode();
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            boolean gps = LocationManager.GPS_PROVIDER.equals(provider);
            if ((gps && mode == AMapLocationClientOption.AMapLocationMode.Battery_Saving)
                    || (!gps && mode == AMapLocationClientOption.AMapLocationMode.Device_Sensors)) {
                continue;
            }
            // Only the provider's cached fix is read, and no new fix is requested. A device that
            // has not located recently therefore gets error 13 even with providers on, whereas
            // AMap actively locates.
            Location fix = manager.getLastKnownLocation(provider);
            if (fix == null) {
                continue;
            }
            if (option.isGpsFirst() && gps) {
                return fix;
            }
            if (best == null || fix.getTime() > best.getTime()) {
                best = fix;
            }
        }
        return best;
    }

    private String cityOf(Location fix) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> addresses = getGeocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty()) {
                return null;
            }
            Address address = addresses.get(0);
            return !TextUtils.isEmpty(address.getLocality()) ? address.getLocality() : address.getSubAdminArea();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The one Geocoder the clients of this application ask for the city (tests reach it through
     * Robolectric's ShadowGeocoder).
     */
    public static synchronized Geocoder getGeocoder(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (geocoder == null || geocoderContext != appContext) {
            geocoder = new Geocoder(appContext);
            geocoderContext = appContext;
        }
        return geocoder;
    }

    private static AMapLocation failure(int errorCode) {
        AMapLocation location = new AMapLocation("");
        location.setErrorCode(errorCode);
        return location;
    }
}
