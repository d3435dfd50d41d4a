/*
 * Stand-in for Android-SpinKit's SpinKitView (com.github.ybq:Android-SpinKit, not served by the registries):
 * the loading spinner the device and mirror screens show and hide. Draws the DoubleBounce style.
 */
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.github.ybq.android.spinkit.style.DoubleBounce;

public class SpinKitView extends ProgressBar {
    public SpinKitView(Context context) {
        this(context, null);
    }

    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        DoubleBounce drawable = new DoubleBounce();
        drawable.setColor(0xFF2ECD93);
        setIndeterminateDrawable(drawable);
        setIndeterminate(true);
    }
}
