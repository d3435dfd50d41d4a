package com.health.mirror.utils;

import android.content.Context;
import android.widget.Toast;

public class T {
    /** A toast; durations above 2 s show long. */
    public static void show(Context context, String message, int duration) {
        Toast.makeText(context, message, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
