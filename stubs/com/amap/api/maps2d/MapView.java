// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d, vendor-hosted, not served): the members the app calls.
// No map tiles: the view draws the user's position (or the location icon) at its centre once a fix arrived.
package com.amap.api.maps2d;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xE4));
        paint.setColor(Color.rgb(0x2E, 0xCD, 0x93));
    }

    public AMap getMap() { return map; }

    public void onCreate(Bundle savedInstanceState) { }
    public void onResume() { }
    public void onPause() { }
    public void onDestroy() { }
    public void onSaveInstanceState(Bundle outState) { }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (map.getMyLocation() == null) return;
        if (map.getMyLocationStyle() != null && map.getMyLocationStyle().getMyLocationIcon() != null) {
            int res = map.getMyLocationStyle().getMyLocationIcon().resId;
            android.graphics.drawable.Drawable d = getContext().getResources().getDrawable(res);
            int w = d.getIntrinsicWidth() / 2, h = d.getIntrinsicHeight() / 2;
            d.setBounds(getWidth() / 2 - w, getHeight() / 2 - h, getWidth() / 2 + w, getHeight() / 2 + h);
            d.draw(canvas);
        } else {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, 12f, paint);
        }
    }
}
