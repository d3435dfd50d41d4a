/*
 * Clears the saved heart-rate mode by writing an empty value through the shared
 * BleSharedPreferences instance.
 */
package com.solmeza.multi.presenter;

import com.solmeza.multi.share.BleSharedPreferences;

/** The stored heart-rate measuring mode. */
public class HeartRateModePresenter extends BasePresenter {

    public void removeHeartRateMode() {
        BleSharedPreferences.getInstance().setHeartRateMode("");
    }
}
