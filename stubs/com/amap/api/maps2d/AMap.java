// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d, vendor-hosted, not served): the members the app calls.
// The map keeps the camera zoom and the user's position fed by its LocationSource; MapView shows that position.
package com.amap.api.maps2d;

import android.location.Location;

import com.amap.api.maps2d.model.MyLocationStyle;

public class AMap {
    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private LocationSource locationSource;
    private MyLocationStyle myLocationStyle;
    private Location myLocation;
    private float zoom = 10f;

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() { return uiSettings; }

    public void setLocationSource(LocationSource source) { locationSource = source; }

    public void setMyLocationStyle(MyLocationStyle style) { myLocationStyle = style; view.invalidate(); }

    public void setMyLocationEnabled(boolean enabled) {
        if (locationSource == null) return;
        if (enabled) {
            locationSource.activate(location -> { myLocation = location; view.invalidate(); });
        } else {
            locationSource.deactivate();
        }
    }

    public Location getMyLocation() { return myLocation; }

    public void moveCamera(CameraUpdate update) { zoom = update.zoom; view.invalidate(); }

    public float getZoom() { return zoom; }

    MyLocationStyle getMyLocationStyle() { return myLocationStyle; }
}
