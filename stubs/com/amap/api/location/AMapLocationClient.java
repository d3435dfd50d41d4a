// Stand-in for the AMap location SDK (com.amap.api.location, vendor-hosted, not served): the members the app calls.
// Fixes come from the platform LocationManager (GPS in high-accuracy mode, else network), address parts from Geocoder.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

/**
 * startLocation hands on the provider's last known fix, then asks for updates on the main looper
 * at the option's interval; each fix passes through deliver, which adds the first geocoder
 * address. A refused permission or unknown provider arrives as one fix with error code 12 rather
 * than updates, and after onDestroy nothing is delivered.
 */
public class AMapLocationClient {
    private final Context context;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private final LocationListener platformListener = new LocationListener() {
        @Override public void onLocationChanged(Location location) { deliver(location); }
        @Override public void onStatusChanged(String provider, int status, Bundle extras) { }
        @Override public void onProviderEnabled(String provider) { }
        @Override public void onProviderDisabled(String provider) { }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String provider = option.getLocationMode() == AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        try {
            Location last = manager.getLastKnownLocation(provider);
            if (last != null) deliver(last);
            manager.requestLocationUpdates(provider, option.getInterval(), 0f, platformListener, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            AMapLocation failed = new AMapLocation(provider);
            failed.setErrorCode(12); // AMap's "no location permission" code
            if (listener != null) listener.onLocationChanged(failed);
        }
    }

    public void stopLocation() {
        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(platformListener);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void deliver(Location location) {
        AMapLocation fix = new AMapLocation(location);
        try {
            List<Address> found = new Geocoder(context, Locale.CHINA).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (found != null && !found.isEmpty()) {
                Address a = found.get(0);
                fix.setAddress(a.getAddressLine(0));
                fix.setCountry(a.getCountryName());
                fix.setProvince(a.getAdminArea());
                fix.setCity(a.getLocality());
                fix.setDistrict(a.getSubLocality());
                fix.setStreet(a.getThoroughfare());
                fix.setCityCode(a.getPostalCode());
            }
        } catch (Exception ignored) {
            // no geocoder: the fix keeps its coordinates only
        }
        if (listener != null) listener.onLocationChanged(fix);
    }
}
