/*
 * Turns device replies (JSON strings, decoded objects, byte arrays or integer error codes) into
 * calls on registered listeners. Listener lists and single callbacks are fetched again from the
 * Protocol and ProtocolUtils singletons on every use, so a registration made there applies from
 * the next reply on. Replies built from decoded objects, and a few others, are wrapped in a
 * Runnable and posted through the inherited mHandler. The JSON overloads and most error-code
 * replies call listeners directly on the caller's thread. Function tables, device info and live
 * data are stored through ProtocolUtils before listeners are called, and integer codes become
 * booleans where zero means success.
 */
package com.solmeza.multi.presenter;

import android.text.TextUtils;

import com.solmeza.multi.ble.ProtocalCallBack;
import com.solmeza.multi.entity.HIDInfoReply;
import com.solmeza.multi.entity.ShortcutReply;
import com.solmeza.multi.inter.IExFunctionCallBack;
import com.solmeza.multi.inter.IGetHidInfoCallback;
import com.solmeza.multi.inter.IShortCutCallBack;
import com.solmeza.multi.inter.IWatchDialCallBack;
import com.solmeza.multi.jsonprotocol.BPCalibrationReply;
import com.solmeza.multi.jsonprotocol.BPMeasureReply;
import com.solmeza.multi.jsonprotocol.GetLiveDataReply;
import com.solmeza.multi.nativedatabase.BasicInfos;
import com.solmeza.multi.nativedatabase.FunctionInfos;
import com.solmeza.multi.nativedatabase.RealTimeHealthData;
import com.solmeza.multi.nativeprotocol.BaseRunnable;
import com.solmeza.multi.nativeprotocol.Protocol;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;
import com.solmeza.multi.share.BleSharedPreferences;
import com.solmeza.multi.util.ByteDataConvertUtil;
import com.solmeza.multi.util.GsonUtil;
import com.solmeza.multi.util.MessageType;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Lazily created shared instance whose posted deliveries go through mHandler, inherited from
 * BaseRunnable.
 */
public class CommonPresenter extends BaseRunnable {

    private static CommonPresenter instance = null;

    private CommonPresenter(){}

    /**
     * Synchronized, so two threads making the first call at once cannot build two instances.
     */
    public synchronized static CommonPresenter getInstance(){
        if (null == instance) instance = new CommonPresenter();
            return instance;
    }

    /**
     * Each call asks Protocol again, and callers test it for null before iterating. Because the
     * list is a CopyOnWriteArrayList, a loop walks a snapshot, so listeners added or removed
     * during dispatch do not change the current pass.
     */
    private CopyOnWriteArrayList<ProtocalCallBack> getCallBacks(){
      return Protocol.getInstance().getProtocalCallBack();
    }

    private IShortCutCallBack getIShortCutCallBack(){
        return Protocol.getInstance().getIShortCutCallBack();
    }

    /**
     * Brightness listeners come from ProtocolUtils, not from Protocol like the other callbacks.
     */
    private CopyOnWriteArrayList<IExFunctionCallBack> getExFunctionCallBacks(){
        return ProtocolUtils.getInstance().getExFunctionCallBacks();
    }

    private IGetHidInfoCallback getIGetHidInfoCallback(){
        return Protocol.getInstance().getIGetHidInfoCallback();
    }

    private IWatchDialCallBack getIWatchDialCallBack(){
        return Protocol.getInstance().getIWatchDialCallBack();
    }

    /**
     * A null or empty json skips parsing and logging, so listeners then receive null instead of a
     * BPCalibrationReply.
     */
    public void bloodPressedCalibrationReply(String json) {
        BPCalibrationReply replyData = null;
        if (!TextUtils.isEmpty(json)) {
            ProtocolUtils.getInstance().showMessage("血压校准数据json:" + json, MessageType.TYPE_BP);
            replyData = GsonUtil.analysisJsonToObject(json, BPCalibrationReply.class);
            ProtocolUtils.getInstance().showMessage("血压校准数据回调replyData = " + replyData.toString(), MessageType.TYPE_BP);
        }
        // A final copy is needed so the anonymous Runnable can capture the possibly reassigned
        // local.
        final BPCalibrationReply finalReplyData = replyData;
        // Delivery is queued on mHandler rather than made inline, so listeners run when that
        // handler processes the Runnable, not inside this call.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getCallBacks() != null) {
                    for (ProtocalCallBack callback : getCallBacks()) {
                        callback.bloodPressedCalibration(finalReplyData);
                    }
                }
            }
        });
    }

    /**
     * Same flow as the calibration reply: empty input means listeners receive null.
     */
    public void bloodPressedMeasureReply(String json) {
        BPMeasureReply replyData = null;
        if (!TextUtils.isEmpty(json)) {
            ProtocolUtils.getInstance().showMessage("血压测量json:" + json, MessageType.TYPE_BP);
            replyData = GsonUtil.analysisJsonToObject(json, BPMeasureReply.class);
            ProtocolUtils.getInstance().showMessage("血压测量回复replyData===" + replyData.toString(), MessageType.TYPE_BP);
        }
        final BPMeasureReply finalReplyData = replyData;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getCallBacks() != null) {
                    for (ProtocalCallBack callback : getCallBacks()) {
                        callback.bloodPressedMeasureReply(finalReplyData);
                    }
                }
            }
        });
    }

    /**
     * Overload for an already decoded table, which must be non-null. It derives the aggregate
     * notice flag, stores the table, then posts onFuncTable to listeners.
     */
    public void functionTableReply(FunctionInfos functable) {

        // Reset first so the aggregate flag reflects only the per-app flags checked below. For
        // example, only WhatsApp on gives true, and all eight off gives false.
        functable.setNotice(false);

        if (functable.getNoticeEmail() || functable.getNoticeFacebook() || functable.getNoticeQQ() || functable.getNoticeSinaWeibo()
                || functable.getNoticeTwitter() || functable.getNoticeWeixin() || functable.getWhatsapp() ||  functable.getMessengre()) {
            functable.setNotice(true);
        }

        ProtocolUtils.getInstance().showMessage("获取功能列表,replyData:" + functable.toString(),
                MessageType.TYPE_JSON);

        // Stored before the post, so a listener that reads function info back from ProtocolUtils
        // already sees this table.
        ProtocolUtils.getInstance().addFunctionInfos(functable);

         mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getCallBacks() != null) {
                    for (ProtocalCallBack callback : getCallBacks()) {
                        callback.onFuncTable(functable);
                    }
                }
            }
        });
    }

    /**
     * JSON overload. Empty input is logged and returns without notifying anyone. Otherwise it
     * parses, derives notice and stores exactly like the object overload, but calls onFuncTable
     * inline on the caller's thread instead of posting.
     */
    public void functionTableReply(String json) {
        if (TextUtils.isEmpty(json)) {
            ProtocolUtils.getInstance().showMessage("获取功能列表json为空", MessageType.TYPE_JSON);
            return;
        }

        ProtocolUtils.getInstance().showMessage("获取功能列表json===" + json, MessageType.TYPE_JSON);
        FunctionInfos functable = GsonUtil.analysisJsonToObject(json, FunctionInfos.class);
        functable.setNotice(false);

        if (functable.getNoticeEmail() || functable.getNoticeFacebook() || functable.getNoticeQQ() || functable.getNoticeSinaWeibo()
                || functable.getNoticeTwitter() || functable.getNoticeWeixin() || functable.getWhatsapp() ||  functable.getMessengre()) {
            functable.setNotice(true);
        }

        ProtocolUtils.getInstance().showMessage("获取功能列表,replyData:" + functable.toString(),
                MessageType.TYPE_JSON);

        ProtocolUtils.getInstance().addFunctionInfos(functable);

        if (getCallBacks() != null) {
            for (ProtocalCallBack callback : getCallBacks()) {
                callback.onFuncTable(functable);
            }
        }
    }

    /**
     * Overwrites sysTime with the current wall-clock milliseconds, and overwrites the MAC address
     * and name with values held in BleSharedPreferences. It then stores the record and applies
     * device-specific flags before posting onDeviceInfo.
     */
    public void getDeviceInfoReply(BasicInfos basicInfos){
        ProtocolUtils.getInstance().showMessage("获取设备信息", MessageType.TYPE_JSON);

        basicInfos.setSysTime(System.currentTimeMillis());
        basicInfos.setMacAddress(BleSharedPreferences.getInstance().getBindDeviceAddr());
        basicInfos.setBasicName(BleSharedPreferences.getInstance().getDeviceName());

        ProtocolUtils.getInstance().showMessage("获取设备信息,basicInfos.toString() = " + basicInfos);
        ProtocolUtils.getInstance().addBasicInfos(basicInfos);

        // 型号580、固件版本10的手环需要打补丁
        if (basicInfos.deivceId == 580 && basicInfos.firmwareVersion == 10) {
            Protocol.getInstance().SetPatch(1, true);
        }
        // Only the value 1 is copied, so a reply with any other value never clears a reboot flag
        // already set on Protocol.
        if (basicInfos.reboot == 1) {
            Protocol.getInstance().reboot = basicInfos.reboot;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getCallBacks() != null) {
                    for (ProtocalCallBack callback : getCallBacks()) {
                        callback.onDeviceInfo(basicInfos);
                    }
                }
            }
        });
    }

    /**
     * JSON overload. Empty input returns without any listener call. Otherwise it follows the same
     * enrichment, storage and patch steps as the object overload, but calls onDeviceInfo inline.
     */
    public void getDeviceInfoReply(String json) {
        if (TextUtils.isEmpty(json)) {
            ProtocolUtils.getInstance().showMessage("获取设备信息json为空", MessageType.TYPE_JSON);
            return;
        }

        ProtocolUtils.getInstance().showMessage("获取设备信息json===" + json, MessageType.TYPE_JSON);
        BasicInfos basicInfos = GsonUtil.analysisJsonToObject(json, BasicInfos.class);

        basicInfos.setSysTime(System.currentTimeMillis());
        basicInfos.setMacAddress(BleSharedPreferences.getInstance().getBindDeviceAddr());
        basicInfos.setBasicName(BleSharedPreferences.getInstance().getDeviceName());
        ProtocolUtils.getInstance().showMessage("获取设备信息,basicInfos.toString() = " + basicInfos);
        ProtocolUtils.getInstance().addBasicInfos(basicInfos);

        // 型号580、固件版本10的手环需要打补丁
        if (basicInfos.deivceId == 580 && basicInfos.firmwareVersion == 10) {
            Protocol.getInstance().SetPatch(1, true);
        }
        if (basicInfos.reboot == 1) {
            Protocol.getInstance().reboot = basicInfos.reboot;
        }
        if(null == getCallBacks()) return;
        for (ProtocalCallBack callback : getCallBacks()) {
            callback.onDeviceInfo(basicInfos);
        }
    }

    public void setSportModeReply(int err) {

    }

    /**
     * The error code is turned into a boolean by getCmdtReplyResult and delivered inline.
     */
    public void setSportGoalReply(int err) {
        if(null == getCallBacks()) return;
        for (ProtocalCallBack callback : getCallBacks()) {
            callback.setSportGoalReply(getCmdtReplyResult(err));
        }
    }

    public void setAlarmSyncCompleteReply(int err) {

    }

    public void setAlarmReply(int err) {

    }

    public void setFindPhoneReply(int err) {
    }

    public void setAntiLostReply(int err) {
    }

    public void setLongSitReply(int err) {
    }

    public void setDoNotDisturbReply(int err) {
    }

    public void setUnitReply(int err) {
    }

    public void setAlarmProgressReply(int err) {
    }

    /**
     * The raw value is passed unchanged to each extended-function listener on the handler.
     */
    public void getScreenBrightnessReply(final int replyData) {
         mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(null == getExFunctionCallBacks()) return;
                for (IExFunctionCallBack callback : getExFunctionCallBacks()) {
                    callback.setScreenBrightnessReply(replyData);
                }
            }
        });
    }

    /**
     * Unlike most error-code replies, this one is posted through mHandler.
     */
    public void setUpHandGestrueReply(final int err) {
         mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(null == getCallBacks()) return;
                for (ProtocalCallBack callback : getCallBacks()) {
                    callback.setUpHandGestrueReply(getCmdtReplyResult(err));
                }
            }
        });
    }

    /**
     * The raw err goes to the single watch-dial callback without boolean conversion. It is skipped
     * if no callback is set.
     */
    public void setWatchDialReply(final int err) {
         mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(null == getIWatchDialCallBack()) return;
                getIWatchDialCallBack().watchDialCallBack(err);
            }
        });
    }

    /**
     * The hex conversion runs inside the posted Runnable. Listeners learn only whether the
     * resulting string is non-empty; the address text itself is only logged.
     */
    public void getMacAddressReply(final byte[] replyData) {
         mHandler.post(new Runnable() {
            @Override
            public void run() {
                String macArrds = ByteDataConvertUtil.bytesToHexString(replyData);
                if (TextUtils.isEmpty(macArrds)) {
                    ProtocolUtils.getInstance().showMessage("获取mac地址json为空", MessageType.TYPE_JSON);
                    if(null == getCallBacks()) return;
                    for (ProtocalCallBack callback : getCallBacks()) {
                        callback.getMacAddressReply(false);
                    }
                    return;
                }

                ProtocolUtils.getInstance().showMessage("获取mac地址json===" + macArrds, MessageType.TYPE_JSON);

                if(null == getCallBacks()) return;
                for (ProtocalCallBack callback : getCallBacks()) {
                    callback.getMacAddressReply(true);
                }
            }
        });
    }

    /**
     * Unlike the byte overload, empty json returns without notifying listeners. Otherwise success
     * comes from err, not from the JSON, which is only logged.
     */
    public void getMacAddressReply(String json, int err) {
        if (TextUtils.isEmpty(json)) {
            ProtocolUtils.getInstance().showMessage("获取mac地址json为空", MessageType.TYPE_JSON);
            return;
        }

        ProtocolUtils.getInstance().showMessage("获取mac地址json===" + json, MessageType.TYPE_JSON);

        if(null == getCallBacks()) return;
        for (ProtocalCallBack callback : getCallBacks()) {
            callback.getMacAddressReply(getCmdtReplyResult(err));
        }
    }

    public void setUserInfoReply(int err) {
        if(null == getCallBacks()) return;
        for (ProtocalCallBack callback : getCallBacks()) {
            callback.setUserInfoReply(getCmdtReplyResult(err));
        }
    }

    /**
     * The bound device id is set and the record stored inside the Runnable. Both therefore happen
     * when the handler runs, after this method has returned.
     */
    public void getLiveDataReply(final RealTimeHealthData _data) {
         mHandler.post(new Runnable() {
            @Override
            public void run() {
                _data.setDId(ProtocolUtils.getInstance().getBindId());
                ProtocolUtils.getInstance().addRealTimeHealthData(_data);
                if(null == getCallBacks()) return;
                for (ProtocalCallBack callback : getCallBacks()) {
                    callback.onLiveData(_data);
                }
            }
        });
    }

    /**
     * Empty input is logged, and each listener then receives null inline. A non-empty reply is
     * parsed, converted, stored and delivered inline.
     */
    public void getLiveDataReply(String json) {
        if (TextUtils.isEmpty(json)) {
            ProtocolUtils.getInstance().showMessage("获取实时数据json为空", MessageType.TYPE_JSON);

            if(null == getCallBacks()) return;
            for (ProtocalCallBack callback : getCallBacks()) {
                callback.onLiveData(null);
            }

            return;
        }
        ProtocolUtils.getInstance().showMessage("获取实时数据json:" + json);
        GetLiveDataReply replyData = GsonUtil.analysisJsonToObject(json, GetLiveDataReply.class);
        ProtocolUtils.getInstance().showMessage("获取实时数据replyData = " + replyData.toString(),
                MessageType.TYPE_JSON);

        // Heart rate, active time, calories, distance and steps are copied into a new record. Its
        // other fields keep their defaults, and the bound id is set before storage.
        RealTimeHealthData _data = new RealTimeHealthData();
        _data.heartRate = replyData.heartRate;
        _data.totalActiveTime = replyData.totalActiveTime;
        _data.totalCalories = replyData.totalCalories;
        _data.totalDistances = replyData.totalDistances;
        _data.totalStep = replyData.totalStep;
        _data.setDId(ProtocolUtils.getInstance().getBindId());
        ProtocolUtils.getInstance().addRealTimeHealthData(_data);

        if(null == getCallBacks()) return;
        for (ProtocalCallBack callback : getCallBacks()) {
            callback.onLiveData(_data);
        }
    }

    /**
     * Delivered to one HID callback rather than a list. Empty json means that callback receives
     * null.
     */
    public void getHidInfoReply(String json) {
        HIDInfoReply replyData = null;
        if (!TextUtils.isEmpty(json)) {
            ProtocolUtils.getInstance().showMessage("获取HID信息json:" + json);
            replyData = GsonUtil.analysisJsonToObject(json, HIDInfoReply.class);
            ProtocolUtils.getInstance().showMessage("获取HID信息replyData = " + replyData.toString(),
                    MessageType.TYPE_JSON);
        }
        final HIDInfoReply finalReplyData = replyData;
         mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getIGetHidInfoCallback() != null) {
                    getIGetHidInfoCallback().getHidInfo(finalReplyData);
                }

            }
        });
    }

    public void setPhotoStartReply(int err) {
    }

    public void setPhotoStopReply(int err) {
    }

    /**
     * Like the HID reply, this posts to a single shortcut callback and passes null when json is
     * empty.
     */
    public void setShortCutReply(String json) {
        ShortcutReply replyData = null;
        if (!TextUtils.isEmpty(json)) {
            ProtocolUtils.getInstance().showMessage("设置快捷方式json:" + json);
            replyData = GsonUtil.analysisJsonToObject(json, ShortcutReply.class);
            ProtocolUtils.getInstance().showMessage("设置快捷方式replyData = " + replyData.toString(),
                    MessageType.TYPE_JSON);
        }
        final ShortcutReply finalReplyData = replyData;
         mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getIShortCutCallBack() != null) {
                    getIShortCutCallBack().shortCutCallBack(finalReplyData);
                }
            }
        });
    }

    public void setMusicStartReply(int err) {
    }

    public void setMusicStopReply(int err) {
    }

    /**
     * Converted to a boolean and delivered inline, as are the hand-mode and clock replies below.
     */
    public void setMusicOnoffReply(int err) {
        if(null == getCallBacks()) return;
        for (ProtocalCallBack callback : getCallBacks()) {
            callback.setMusicOnoffReply(getCmdtReplyResult(err));
        }
    }

    public void setHeartRateModeReply(int err) {
    }

    public void setHeartRateIntervalReply(int err) {
    }

    public void setHandModeReply(int err) {
        if(null == getCallBacks()) return;
        for (ProtocalCallBack callback : getCallBacks()) {
            callback.setHandModeReply(getCmdtReplyResult(err));
        }
    }

    public void setClockReply(int result){
        if(null == getCallBacks()) return;
        for (ProtocalCallBack callback : getCallBacks()) {
            callback.setClockReply(getCmdtReplyResult(result));
        }
    }

    public void setDisplayModeReply(int err) {

    }

    /**
     * Zero maps to true. Any other code, for example 1 or -1, maps to false.
     */
    private boolean getCmdtReplyResult(int err) {
        if (0 == err) return true;
        return false;
    }
}
