/*
 * Turns one JSON reply from the band into a call on the matching presenter. The constructor
 * decodes the raw bytes to a string. run logs the message on whatever thread executes it, then
 * switches on the event code. Most codes pass the JSON text to a presenter singleton, and a few
 * pass only the parsed ret_code or a parsed brightness level. Leftover codes go to switchData,
 * which parses them into a sport-exchange type and posts the result to every registered callback
 * on the main looper through the inherited handler.
 */
package com.solmeza.multi.nativeprotocol;

import com.solmeza.multi.ble.ProtocalCallBack;
import com.solmeza.multi.entity.SwitchDataAppBleEnd;
import com.solmeza.multi.entity.SwitchDataAppBlePause;
import com.solmeza.multi.entity.SwitchDataAppBleRestore;
import com.solmeza.multi.entity.SwitchDataAppEndReply;
import com.solmeza.multi.entity.SwitchDataAppIngReply;
import com.solmeza.multi.entity.SwitchDataAppPauseReply;
import com.solmeza.multi.entity.SwitchDataAppRestoreReply;
import com.solmeza.multi.entity.SwitchDataAppStartReply;
import com.solmeza.multi.entity.SwitchDataBleEnd;
import com.solmeza.multi.entity.SwitchDataBleIng;
import com.solmeza.multi.entity.SwitchDataBlePause;
import com.solmeza.multi.entity.SwitchDataBleRestore;
import com.solmeza.multi.entity.SwitchDataBleStart;
import com.solmeza.multi.jsonprotocol.ScreenBrightness;
import com.solmeza.multi.presenter.ActivityDataPresenter;
import com.solmeza.multi.presenter.BindPresenter;
import com.solmeza.multi.presenter.CommonPresenter;
import com.solmeza.multi.presenter.CustomPresenter;
import com.solmeza.multi.presenter.HealthDataPresenter;
import com.solmeza.multi.util.GsonUtil;
import com.solmeza.multi.util.MessageType;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * A JSON message from the band, handed up by the native library with its event code: sent to
 * the presenter that handles that reply.
 */
public class CallBackJsonRunnable extends BaseRunnable implements Runnable {
    private final String json;
    private final int typeId;

    public CallBackJsonRunnable(byte[] json, int totalLen, int typeId) {
        // Decodes at most totalLen bytes as UTF-8, and the min stops a totalLen larger than the
        // array from reading past its end: a 10-byte array with totalLen 12 decodes all 10 bytes,
        // while totalLen 4 decodes only the first 4.
        this.json = new String(json, 0, Math.min(totalLen, json.length), Charset.forName("UTF-8"));
        this.typeId = typeId;
    }

    /** The "ret_code" of a reply; a reply that does not parse counts as failed (-1). */
    private int retCode() {
        try {
            // A reply that parses but has no ret_code yields 0, the same as an explicit ret_code
            // of 0; each call parses the text into a new JSONObject.
            return new JSONObject(json).optInt("ret_code", 0);
        } catch (JSONException e) {
            return -1;
        }
    }

    @Override
    public void run() {
        // The code is mapped once and then used for both the log line and the switch.
        final ProtocolEvt evt = ProtocolEvt.valueOf(typeId);
        // Every reply is logged with its event and full text before it is handled, including
        // replies that no branch uses.
        ProtocolUtils.getInstance().showMessage("json callback " + evt + ": " + json, MessageType.TYPE_JSON);
        CommonPresenter common = CommonPresenter.getInstance();
        // Each case hands the JSON to the presenter that owns that reply; both function table
        // codes share one handler, and BIND_CMD_REFUSE passes no data on.
        switch (evt) {
            case BIND_CMD_REQUEST: BindPresenter.getInstance().requestBindDeviceReply(json); break;
            case BIND_CMD_AUTH: BindPresenter.getInstance().bindAuthReply(json); break;
            case BIND_CMD_REFUSE: BindPresenter.getInstance().bindRefuseReply(); break;
            case GET_DEVICE_INFO: common.getDeviceInfoReply(json); break;
            case GET_FUNC_TABLE:
            case GET_FUNC_TABLE_USER: common.functionTableReply(json); break;
            // For this code and for the dial and gesture codes, retCode parses the same text again
            // to pull out ret_code.
            case GET_MAC_ADDR: common.getMacAddressReply(json, retCode()); break;
            case GET_LIVE_DATA: common.getLiveDataReply(json); break;
            case GET_HID_INFO: common.getHidInfoReply(json); break;
            case SET_CMD_BP_CAL: common.bloodPressedCalibrationReply(json); break;
            case SET_CMD_BP_MEASURE: common.bloodPressedMeasureReply(json); break;
            case SET_CMD_SHORTCUT: common.setShortCutReply(json); break;
            case SET_CMD_WATCH_DIAL: common.setWatchDialReply(retCode()); break;
            case SET_UP_HAND_GESTURE: common.setUpHandGestrueReply(retCode()); break;
            case JSON_SET_SCREEN_BRIGHTNESS: {
                // When parsing gives null, the presenter receives level -1.
                ScreenBrightness brightness = GsonUtil.analysisJsonToObject(json, ScreenBrightness.class);
                common.getScreenBrightnessReply(brightness == null ? -1 : brightness.level);
                break;
            }
            case IBEACON_GET_HEAD_REPY: CustomPresenter.getInstance().getHeadReply(json); break;
            case IBEACON_GET_UUID_REPLY: CustomPresenter.getInstance().getUuidReply(json); break;
            case IBEACON_WRITE_HEAD_REPLY: CustomPresenter.getInstance().writeHeadReply(json); break;
            case IBEACON_WRITE_UUID_REPLY: CustomPresenter.getInstance().writeUuidReply(json); break;
            case IBEACON_WRITE_PASSWORD_REPLY: CustomPresenter.getInstance().writePasswordReply(json); break;
            case JSON_GET_ACTIVITY_COUNT: ActivityDataPresenter.getInstance().getActivityCountReply(json); break;
            case ACTIVITY_SYNC_ONCE_COMPLETE_JSON_NOTEICE: ActivityDataPresenter.getInstance().syncingActivityDataReply(json); break;
            case TRAN_JSON_HEALTH_SPORT: HealthDataPresenter.getInstance().sportDataReply(json); break;
            case TRAN_JSON_HEALTH_SLEEP: HealthDataPresenter.getInstance().sleepDataReply(json); break;
            case TRAN_JSON_HEALTH_HR: HealthDataPresenter.getInstance().heartRateDataReply(json); break;
            case TRAN_JSON_HEALTH_BP: HealthDataPresenter.getInstance().bloodPressedDataReply(json); break;
            // Codes not listed here are checked again in switchData, and codes that match neither
            // switch are only logged.
            default: switchData(evt); break;
        }
    }

    /** Sport data exchanged between app and band: to the listeners as the type of its code. */
    private void switchData(ProtocolEvt evt) {
        // The class is chosen per code so that Gson builds the matching entity; any other code
        // returns before parsing.
        final Class<?> type;
        switch (evt) {
            case SWITCH_APP_START_REPLY: type = SwitchDataAppStartReply.class; break;
            case SWITCH_APP_ING_REPLY: type = SwitchDataAppIngReply.class; break;
            case SWITCH_APP_PAUSE_REPLY: type = SwitchDataAppPauseReply.class; break;
            case SWITCH_APP_RESTORE_REPLY: type = SwitchDataAppRestoreReply.class; break;
            case SWITCH_APP_END_REPLY: type = SwitchDataAppEndReply.class; break;
            case SWITCH_BLE_START: type = SwitchDataBleStart.class; break;
            case SWITCH_BLE_ING: type = SwitchDataBleIng.class; break;
            case SWITCH_BLE_PAUSE: type = SwitchDataBlePause.class; break;
            case SWITCH_BLE_RESTORE: type = SwitchDataBleRestore.class; break;
            case SWITCH_BLE_END: type = SwitchDataBleEnd.class; break;
            case SWITCH_APP_BLE_PAUSE: type = SwitchDataAppBlePause.class; break;
            case SWITCH_APP_BLE_RESTORE: type = SwitchDataAppBleRestore.class; break;
            case SWITCH_APP_BLE_END: type = SwitchDataAppBleEnd.class; break;
            default: return;
        }
        // Parsing runs on the caller's thread; only the listener calls below move to the main
        // looper.
        final Object data = GsonUtil.analysisJsonToObject(json, type);
        // Unparsable JSON is dropped without calling any listener.
        if (data == null) {
            return;
        }
        // Posting runs every callback on the main thread, and the callback list is read when the
        // post runs, not when it is queued.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Each registered callback receives the same parsed object.
                for (ProtocalCallBack cb : Protocol.getInstance().getProtocalCallBack()) {
                    dispatch(cb, data);
                }
            }
        });
    }

    /**
     * Picks the callback method from the runtime class of the parsed object and passes the object
     * together with its status field; an object of none of these classes calls nothing.
     */
    private static void dispatch(ProtocalCallBack cb, Object d) {
        if (d instanceof SwitchDataAppStartReply) cb.onSwitchDataAppStart((SwitchDataAppStartReply) d, ((SwitchDataAppStartReply) d).status);
        else if (d instanceof SwitchDataAppIngReply) cb.onSwitchDataAppIng((SwitchDataAppIngReply) d, ((SwitchDataAppIngReply) d).status);
        else if (d instanceof SwitchDataAppPauseReply) cb.onSwitchDataAppPause((SwitchDataAppPauseReply) d, ((SwitchDataAppPauseReply) d).status);
        else if (d instanceof SwitchDataAppRestoreReply) cb.onSwitchDataAppRestore((SwitchDataAppRestoreReply) d, ((SwitchDataAppRestoreReply) d).status);
        else if (d instanceof SwitchDataAppEndReply) cb.onSwitchDataAppEnd((SwitchDataAppEndReply) d, ((SwitchDataAppEndReply) d).status);
        else if (d instanceof SwitchDataBleStart) cb.onSwitchDataBleStart((SwitchDataBleStart) d, ((SwitchDataBleStart) d).status);
        else if (d instanceof SwitchDataBleIng) cb.onSwitchDataBleIng((SwitchDataBleIng) d, ((SwitchDataBleIng) d).status);
        else if (d instanceof SwitchDataBlePause) cb.onSwitchDataBlePause((SwitchDataBlePause) d, ((SwitchDataBlePause) d).status);
        else if (d instanceof SwitchDataBleRestore) cb.onSwitchDataBleRestore((SwitchDataBleRestore) d, ((SwitchDataBleRestore) d).status);
        else if (d instanceof SwitchDataBleEnd) cb.onSwitchDataBleEnd((SwitchDataBleEnd) d, ((SwitchDataBleEnd) d).status);
        else if (d instanceof SwitchDataAppBlePause) cb.onSwitchDataAppBlePause((SwitchDataAppBlePause) d, ((SwitchDataAppBlePause) d).status);
        else if (d instanceof SwitchDataAppBleRestore) cb.onSwitchDataAppBleRestore((SwitchDataAppBleRestore) d, ((SwitchDataAppBleRestore) d).status);
        else if (d instanceof SwitchDataAppBleEnd) cb.onSwitchDataAppBleEnd((SwitchDataAppBleEnd) d, ((SwitchDataAppBleEnd) d).status);
    }
}
