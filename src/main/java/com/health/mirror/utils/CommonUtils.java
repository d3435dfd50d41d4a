package com.health.mirror.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

public class CommonUtils {

    /** A time in milliseconds (as text) as the request timestamp: seconds since the epoch. */
    public static String dateToStamp(String millis) {
        return String.valueOf(Long.parseLong(millis) / 1000);
    }

    /** Asks for the storage permissions the photo needs, when not granted yet. */
    public static void verifyStoragePermissions(Activity activity) {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }
}
