/*
 * Turns BLE advertisements from nearby scales into weighing events for one registered
 * ScaleStatusListener, through a lazily created singleton that wraps an MODeviceScanner. startScan
 * saves the filter and listener and hands the scanner an inner callback. Each scanned device is
 * routed by its version string to a decoder for that payload format, which maps status flags to
 * idle, scaling, stepped-off or locked-weight callbacks. After each supported packet a CustomTimer
 * is restarted, and when it fires the scan is stopped and started again with the saved filter and
 * listener. terminate clears the listener and the singleton, so later timer ticks do nothing and
 * the next get builds a fresh instance.
 */
package com.zalsarel.lib.core;

import android.content.Context;
import android.os.ParcelUuid;

import com.zalsarel.lib.core.scan.MODeviceScanner;
import com.zalsarel.lib.core.scan.ScanFilter;
import com.zalsarel.lib.core.scan.protocal.DTOManafactureBase;
import com.zalsarel.lib.core.scan.protocal.DTOScaleManafactureV1;
import com.zalsarel.lib.core.scan.protocal.DTOScaleManafactureV2;
import com.zalsarel.lib.core.scan.protocal.DTOScaleManafactureV3;
import com.zalsarel.lib.core.utils.CustomTimer;
import com.zalsarel.lib.core.utils.Trace;

/**
 * Bluetooth(device) scanner component.
 */
public class BleScannerJB {

    public static final ParcelUuid MO_CON_SERVICE_UUID;
    public static final ParcelUuid MO_DFU_SERVICE_UUID;

    public static final int ERROR_NEED_OUTFEET = -1;
    public static final int ERROR_NEED_WAIT_IMP = -2;
    public static final int ERROR_INPUT_ANTENATAL = -4;
    public static final int ERROR_WEIGHTING_OK = -5;
    public static final int ERROR_NORMAL_WRONG_MODE = -6;

    static {
        MO_CON_SERVICE_UUID = ParcelUuid.fromString("0000a400-0000-1000-8000-00805f9b34fb");
        MO_DFU_SERVICE_UUID = ParcelUuid.fromString("00001580-0000-1000-8000-00805f9b34fb");
    }

    private ScanFilter scanFilter;
    private ScaleStatusListener onSupportListener;
    private MODeviceScanner mDeviceScanner;
    private CustomTimer mTimer;

    private static BleScannerJB sInstance;

    private BleScannerJB() {
    }

    /**
     * Bridges scanner results into this class; it is installed on the scanner by every startScan
     * call.
     */
    private MODeviceScanner.DeviceScanListener mDeviceScanListener = new MODeviceScanner.DeviceScanListener() {
        @Override
        public void onDeviceScanned(String device, String deviceVersion, DTOManafactureBase anyScaleData) {
            dispatchCallbackForVersionDiffs(device, deviceVersion, anyScaleData);
        }
    };

    /**
     * The version string picks the decoder and the payload cast, so the scanner must pass a
     * DTOScaleManafactureV1 for "MO", a V2 for "M1" and a V3 for "M2", or the cast throws
     * ClassCastException. Matching ignores case, so "m1" also selects the V2 path.
     */
    private void dispatchCallbackForVersionDiffs(String device, String deviceVersion, DTOManafactureBase manafactureDataV) {
        if ("MO".equalsIgnoreCase(deviceVersion)) {
            onHandleManafactureDataV1(device, (DTOScaleManafactureV1) manafactureDataV);

        } else if ("M1".equalsIgnoreCase(deviceVersion)) {
            onHandleManafactureDataV2(device, (DTOScaleManafactureV2) manafactureDataV);

        } else if ("M2".equalsIgnoreCase(deviceVersion)) {
            onHandleManafactureDataV3(device, (DTOScaleManafactureV3) manafactureDataV);
        } else {
            // Not supported device.
            return;
        }
        // Imp loop restarter.
        startTickTimer();
    }

    /**
     * The context is used only when the instance is first created; later calls return the same
     * object and ignore their argument until terminate sets sInstance back to null.
     */
    public static BleScannerJB get(Context context) {
        if (sInstance == null) {
            sInstance = new BleScannerJB();
            sInstance.mDeviceScanner = new MODeviceScanner(context);
        }
        return sInstance;
    }

    /**
     * A null listener means terminate has run or startScan was never called, and the timer
     * callback checks this before restarting a scan.
     */
    private boolean isTerminate() {
        return null == onSupportListener;
    }

    private void onHandleManafactureDataV1(String device, DTOScaleManafactureV1 manafactureDataV1) {
        Trace.e("device:" + device + "\tonHandleMOManafactureData");
        if (null == onSupportListener)
            return;
        int scaleModeFlag;
        int status = manafactureDataV1.getStatusFlag();
        // Raw values are scaled here; for example a raw weight of 6550 gives 65.5 and a raw
        // impedance of 5123 gives 512.3.
        double weight = manafactureDataV1.getWeight() / 100.0;
        float imp = manafactureDataV1.getImpedance() / 10.0f;
        Trace.w(manafactureDataV1.toString());
        // Flag 0 yields NORMAL, and every other value, 1 included, yields SAFE.
        ScaleMode scaleMode = (((scaleModeFlag = manafactureDataV1.getScaleModeFlag()) == 0) ? ScaleMode.NORMAL
                : (scaleModeFlag == 1 ? ScaleMode.SAFE : ScaleMode.SAFE));
        // Status values other than 0 to 3 match no case, so no callback is made.
        switch (status) {
            case 0: // 待机状态
            case 1: // off状态
                onSupportListener.onIdle(device, scaleMode);
                break;

            case 2: // 测量状态
                if (weight > 0.0) {
                    // 重量变化中(跳动中)
                    onSupportListener.onScaling(device, weight);
                } else {
                    // 用户下秤了
                    onSupportListener.onScaleDown(device, scaleMode);
                }
                break;

            case 3: // lock状态
                // The impedance argument is true exactly when the mode is NORMAL, since this
                // format carries no separate impedance flag.
                onSupportListener.onLockedWeight(device, weight, imp, scaleMode,
                        scaleMode.equals(ScaleMode.NORMAL));
                break;
        }
    }

    private void onHandleManafactureDataV2(String device,
                                           DTOScaleManafactureV2 manafactureDataV2) {
        if (null == onSupportListener)
            return;
        Trace.i("manufacturer: " + manafactureDataV2.toString());
        // 实时体重(kg)
        double realWeight = manafactureDataV2.getRealWeight();
        // 实时阻抗
        float realImpedance = manafactureDataV2.getRealImp();
        // 模式标识
        ScaleMode scaleMode = manafactureDataV2.getScaleModeFlag() == 0 ? ScaleMode.NORMAL
                : ScaleMode.SAFE;
        // 体重
        double weight = manafactureDataV2.getWeight();
        // 秤状态标识
        int scaleWeightFlag = manafactureDataV2.getScaleWeightFlag();
        // With the weight flag unset, the packet is reported as idle whatever the weight and lock
        // flags hold.
        if (1 == scaleWeightFlag) { // Scale is working.
            int scaleLockedFlag = manafactureDataV2.getScaleLockedFlag();
            if (1 == scaleLockedFlag) { // Weight locked?
                int scaleimpedianceFlag = manafactureDataV2.getScaleImpedianceFlag();
                Boolean isImpedance = 1 == scaleimpedianceFlag;
                onSupportListener.onLockedWeight(device, realWeight, realImpedance, scaleMode,
                        isImpedance);
            } else { // !isLocked ? scaling OR user just scale down.
                // The test uses the weight field, but the value reported while scaling is
                // realWeight.
                if (weight > 0.0) {
                    onSupportListener.onScaling(device, realWeight); // Scale is weighting.
                } else {
                    onSupportListener.onScaleDown(device, scaleMode); // Scale down or unknown.
                }
            }
        } else {
            Trace.e("onIdle status weight: " + weight + ", scaleWeightFlag: " + scaleWeightFlag);
            onSupportListener.onIdle(device, scaleMode); // Scale is idle OR user has been placed to it.
        }
    }

    private void onHandleManafactureDataV3(String device,
                                           DTOScaleManafactureV3 manafactureDataV3) {
    }

    /**
     * Stopping the old timer first keeps at most one timer pending, so each supported packet
     * pushes the rescan back instead of adding another.
     */
    private void startTickTimer() {
        stopTimer();
        mTimer = new CustomTimer(2, new CustomTimer.CustomTimerCallback() {
            @Override
            protected void onTimeout(String tag) {
                if (isTerminate()) {
                    return;
                }
                Trace.d("Restart BLE scanning at fixed duration..");
                stopScan();
                // The listener is passed back in from the field, so a rescan keeps the same
                // callback and filter that the caller gave.
                startScan(scanFilter, onSupportListener);
            }
        }, "");
    }

    private void stopTimer() {
        if (null != mTimer) {
            mTimer.stop();
            mTimer = null;
        }
    }

    /**
     * A later call replaces the filter and listener, so only the most recent listener receives
     * events.
     */
    public void startScan(ScanFilter scanFilter, ScaleStatusListener onSupportListener) {
        this.scanFilter = scanFilter;
        this.onSupportListener = onSupportListener;
        mDeviceScanner.setScanFilter(scanFilter);
        mDeviceScanner.setDeviceScanListener(mDeviceScanListener);
        mDeviceScanner.startScan();
    }

    public void stopScan() {
        try {
            mDeviceScanner.stopScan();
            stopTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing the listener after stopping makes a timer callback already in flight return at its
     * isTerminate check.
     */
    public void terminate() {
        stopTimer();
        stopScan();
        onSupportListener = null;
        sInstance = null;
    }

    public static enum ScaleMode {
        SAFE, NORMAL
    }

    public static interface ScaleStatusListener {
        void onIdle(String device, ScaleMode scale);

        void onScaleDown(String device, ScaleMode scale);

        void onLockedWeight(String device, double weight, float imp, ScaleMode scale,
                            Boolean isImpedance);

        void onScaling(String device, double imediateWeight);
    }

}
