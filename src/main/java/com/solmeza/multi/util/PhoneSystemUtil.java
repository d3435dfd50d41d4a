/*
 * Reads the phone's brand, model and Android release text from android.os.Build.
 */
package com.solmeza.multi.util;

import android.os.Build;

/** The phone's maker, model and Android version. */
public class PhoneSystemUtil {
    public static String getPhoneDeviceBrand() {
        return Build.BRAND;
    }

    public static String getPhoneSystemModel() {
        return Build.MODEL;
    }

    public static String getPhoneSystemVersion() {
        // RELEASE is the user-visible version text, not the numeric API level.
        return Build.VERSION.RELEASE;
    }
}
