/*
 * Keeps the up-hand gesture setting, an on/off flag and a display time in seconds, as JSON under
 * UpHandGestrue_KEY in SPUtils. It sends the setting to the device with SET_UP_HAND_GESTURE, and
 * getUpHandGestrue reads it back, returning a fresh object when nothing is stored.
 */
package com.solmeza.multi.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.solmeza.multi.jsonprotocol.UpHandGestrue;
import com.solmeza.multi.nativeprotocol.ProtocolEvt;
import com.solmeza.multi.util.DebugLog;
import com.solmeza.multi.util.SPUtils;

public class UpHandGesturePresenter extends BasePresenter {
    public static final String UpHandGestrue_KEY = "UpHandGestrue_KEY";
    private Gson gson = new Gson();
    
    public UpHandGestrue getUpHandGestrue() {
        String upHandGestrueJson = (String) SPUtils.get(UpHandGestrue_KEY, "");
        if (TextUtils.isEmpty(upHandGestrueJson)) {
            return new UpHandGestrue();
        }
        return gson.fromJson(upHandGestrueJson, UpHandGestrue.class);
    }
    
    public void removeUpHandGestrue() {
        remove(UpHandGestrue_KEY);
    }
    
    /**
     * Maps the boolean to UpHandGestrue.ON or OFF. The setting is saved only when isAvailable()
     * reports SUCCESS, and the method returns the sendCmd value or the isAvailable() code.
     */
    public int setUPHandGestrue(boolean onOff, int showSecond) {
    	UpHandGestrue upHandGestrueTmp = new UpHandGestrue();
        if(onOff) {
        	upHandGestrueTmp.onOff = UpHandGestrue.ON;
        }else {
        	upHandGestrueTmp.onOff = UpHandGestrue.OFF;
        }
        upHandGestrueTmp.showSecond = showSecond;
        if (isAvailable() == SUCCESS) {
            SPUtils.put(UpHandGestrue_KEY, gson.toJson(upHandGestrueTmp));
            return sendCmd(upHandGestrueTmp, ProtocolEvt.SET_UP_HAND_GESTURE.toIndex());
        } else {
            return isAvailable();
        }
    }

    public void setUpHandGestrue(final UpHandGestrue upHandGestrue) {
        setUpHandGestrue(upHandGestrue, true);
    }

    /**
     * Unlike setUPHandGestrue, this returns nothing. With isSend true, an unavailable device
     * leaves the stored value unchanged; with isSend false, the value is saved without sending.
     */
    public void setUpHandGestrue(final UpHandGestrue upHandGestrue, boolean isSend) {
        DebugLog.d("UpHandGestrue:" + upHandGestrue.toString() + ",isSend:" + isSend);
        if (isSend) {
            if (isAvailable() == SUCCESS) {
                SPUtils.put(UpHandGestrue_KEY, gson.toJson(upHandGestrue));
                sendCmd(upHandGestrue, ProtocolEvt.SET_UP_HAND_GESTURE.toIndex());
            }
        } else {
            SPUtils.put(UpHandGestrue_KEY, gson.toJson(upHandGestrue));
        }
    }
}
