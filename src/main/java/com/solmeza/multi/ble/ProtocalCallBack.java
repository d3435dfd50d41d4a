/*
 * Receives everything decoded from the band. Health records come as a record plus its items, and
 * setting acknowledgements come as success flags. The interface also carries device information
 * and parameter tables, raw byte arrays, blood pressure replies, and each stage of the sport-data
 * exchange with its status.
 */
package com.solmeza.multi.ble;

import com.solmeza.multi.entity.SportData;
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
import com.solmeza.multi.jsonprotocol.BPCalibrationReply;
import com.solmeza.multi.jsonprotocol.BPMeasureReply;
import com.solmeza.multi.nativedatabase.BasicInfos;
import com.solmeza.multi.nativedatabase.FitnessData;
import com.solmeza.multi.nativedatabase.FunctionInfos;
import com.solmeza.multi.nativedatabase.GsensorParam;
import com.solmeza.multi.nativedatabase.HealthBloodPressed;
import com.solmeza.multi.nativedatabase.HealthBloodPressedAndItems;
import com.solmeza.multi.nativedatabase.HealthHeartRate;
import com.solmeza.multi.nativedatabase.HealthHeartRateAndItems;
import com.solmeza.multi.nativedatabase.HealthSport;
import com.solmeza.multi.nativedatabase.HealthSportAndItems;
import com.solmeza.multi.nativedatabase.HrSensorParam;
import com.solmeza.multi.nativedatabase.RealTimeHealthData;
import com.solmeza.multi.nativedatabase.healthSleep;
import com.solmeza.multi.nativedatabase.healthSleepAndItems;

/** Everything the band reports back to the app. */
public interface ProtocalCallBack {
    /**
     * Each health callback pairs the record with its item-level details, for sport, heart rate,
     * sleep and blood pressure alike.
     */
    void onHealthSport(HealthSport sport, HealthSportAndItems items);

    void onHealthHeartRate(HealthHeartRate heartRate, HealthHeartRateAndItems items);

    void onSleepData(healthSleep sleep, healthSleepAndItems items);

    void onBloodPressed(HealthBloodPressed bloodPressed, HealthBloodPressedAndItems items);

    void onActivityData(SportData data, int count);

    void getFitnessData(FitnessData data);

    /**
     * These replies carry only whether the band accepted the setting.
     */
    void getMacAddressReply(boolean success);

    void setSportGoalReply(boolean success);

    void setUserInfoReply(boolean success);

    void setClockReply(boolean success);

    /**
     * Unlike the other setting replies, this one also passes back a type next to the flag.
     */
    void setCustomAntiLostParaReply(int type, boolean success);

    void setCustomAntiLostSwitchReply(boolean success);

    void setMusicOnoffReply(boolean success);

    void setUpHandGestrueReply(boolean success);

    void setHandModeReply(boolean success);

    /**
     * Takes no argument, so only the reply's arrival is signalled.
     */
    void setMaxHeartRateEarlyWarningReply();

    void onDeviceInfo(BasicInfos infos);

    /**
     * A system event, passed as four separate ints: base, type, error and value.
     */
    void onSysEvt(int evtBase, int evtType, int error, int value);

    void onHrSensorParam(HrSensorParam param);

    /**
     * Device identity and capabilities: the MAC address as raw bytes, plus the function,
     * heart-rate sensor and g-sensor parameter tables.
     */
    void onMacAddr(byte[] mac);

    void onFuncTable(FunctionInfos infos);

    void onGsensorParam(GsensorParam param);

    /**
     * These pass byte arrays straight through, without decoding them into entity objects.
     */
    void healthData(byte[] data);

    void onWriteDataToBle(byte[] data);

    void onSensorData(byte[] data);

    void onLiveData(RealTimeHealthData data);

    /**
     * isLog tells the receiver which kind of data the bytes are.
     */
    void onLogData(byte[] data, boolean isLog);

    /**
     * Blood pressure calibration and measurement replies arrive as objects from the jsonprotocol
     * package.
     */
    void bloodPressedCalibration(BPCalibrationReply reply);

    void bloodPressedMeasureReply(BPMeasureReply reply);

    /**
     * The sport-data exchange reports its stages (start, ongoing, pause, restore, end), each with
     * an int status. The App callbacks carry reply objects, while the Ble and AppBle callbacks
     * carry data objects.
     */
    void onSwitchDataAppEnd(SwitchDataAppEndReply reply, int status);

    void onSwitchDataAppIng(SwitchDataAppIngReply reply, int status);

    void onSwitchDataAppPause(SwitchDataAppPauseReply reply, int status);

    void onSwitchDataAppRestore(SwitchDataAppRestoreReply reply, int status);

    void onSwitchDataAppStart(SwitchDataAppStartReply reply, int status);

    void onSwitchDataBleEnd(SwitchDataBleEnd data, int status);

    void onSwitchDataBleIng(SwitchDataBleIng data, int status);

    void onSwitchDataBlePause(SwitchDataBlePause data, int status);

    void onSwitchDataBleRestore(SwitchDataBleRestore data, int status);

    void onSwitchDataBleStart(SwitchDataBleStart data, int status);

    void onSwitchDataAppBlePause(SwitchDataAppBlePause data, int status);

    void onSwitchDataAppBleRestore(SwitchDataAppBleRestore data, int status);

    void onSwitchDataAppBleEnd(SwitchDataAppBleEnd data, int status);
}
