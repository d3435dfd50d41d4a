/*
 * Keeps the device sleep period as JSON under SleepPeriod_KEY in SPUtils. When asked to send, it
 * also pushes the period to the device with the JSON_SET_SLEEP_PERIOD command, and reads turn the
 * stored JSON back into a SleepPeriod.
 */
package com.solmeza.multi.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.solmeza.multi.jsonprotocol.SleepPeriod;
import com.solmeza.multi.nativeprotocol.ProtocolEvt;
import com.solmeza.multi.util.DebugLog;
import com.solmeza.multi.util.SPUtils;

public class SleepPeriodPresenter extends BasePresenter {
    public static final String SleepPeriod_KEY = "SleepPeriod_KEY";
    private Gson gson = new Gson();

    public void addSleepPeriod(SleepPeriod sleepPeriod) {
        addSleepPeriod(sleepPeriod, true);
    }

    /**
     * With isSend true, the value is stored and sent only if isAvailable() reports SUCCESS, so an
     * unavailable device leaves the old stored value in place. With isSend false the value is
     * stored without sending.
     */
    public void addSleepPeriod(final SleepPeriod sleepPeriod, boolean isSend) {
        DebugLog.d("sleepPeriod:" + sleepPeriod.toString() + ",isSend:" + isSend);
        if (isSend) {
            if (isAvailable() == SUCCESS) {
                SPUtils.put(SleepPeriod_KEY, gson.toJson(sleepPeriod));
                sendCmd(sleepPeriod, ProtocolEvt.JSON_SET_SLEEP_PERIOD.toIndex());
            }
        } else {
            SPUtils.put(SleepPeriod_KEY, gson.toJson(sleepPeriod));
        }
    }

    /**
     * A missing or empty entry yields a fresh SleepPeriod instead of null.
     */
    public SleepPeriod getSleepPeriod() {
        String sleepPeriodJson = (String) SPUtils.get(SleepPeriod_KEY, "");
        if (TextUtils.isEmpty(sleepPeriodJson)) {
            return new SleepPeriod();
        }
        return gson.fromJson(sleepPeriodJson, SleepPeriod.class);
    }

    public void removeSleepPeriod() {
        remove(SleepPeriod_KEY);
    }
}
