// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d, vendor-hosted, not served): the members the app calls.
package com.amap.api.maps2d;

public class CameraUpdateFactory {
    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(zoom);
    }
}
