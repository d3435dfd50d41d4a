// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d, vendor-hosted, not served): the members the app calls.
package com.amap.api.maps2d;

public class CameraUpdate {
    final float zoom;

    CameraUpdate(float zoom) {
        this.zoom = zoom;
    }
}
