package com.ralrovel.ft.diagnose.util

import android.content.res.Resources

object DeviceCheck {
    /** A screen less than 640 dp high, where the face guide is drawn smaller. */
    fun isCompactDevice(): Boolean {
        val metrics = Resources.getSystem().displayMetrics
        return metrics.heightPixels / metrics.density < 640
    }
}
