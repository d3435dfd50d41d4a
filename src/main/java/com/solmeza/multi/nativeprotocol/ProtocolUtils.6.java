package com.solmeza.multi.nativeprotocol;
import com.solmeza.multi.ble.AppBleListener;
import com.solmeza.multi.ble.BaseCmdUtil;
import com.solmeza.multi.ble.BleManager;
import com.solmeza.multi.ble.CommissionCallBack;
import com.solmeza.multi.ble.ProtocalCallBack;
import com.solmeza.multi.entity.BindAuth;
import com.solmeza.multi.entity.EarlyWarn;
import com.solmeza.multi.entity.Shortcut;
import com.solmeza.multi.entity.SportModeSelectBool;
import com.solmeza.multi.inter.IActivityCallBack;
import com.solmeza.multi.inter.IBindCodeCallBack;
import com.solmeza.multi.inter.IExFunctionCallBack;
import com.solmeza.multi.inter.IShortCutCallBack;
import com.solmeza.multi.inter.ISynConfigCallBack;
import com.solmeza.multi.inter.ISyncHealthDataInter;
import com.solmeza.multi.inter.IWatchDialCallBack;
import com.solmeza.multi.inter.LogOutListener;
import com.solmeza.multi.jsonprotocol.BPCalibration;
import com.solmeza.multi.jsonprotocol.HeartRateMode;
import com.solmeza.multi.jsonprotocol.ScreenBrightness;
import com.solmeza.multi.jsonprotocol.UpHandGestrue;
import com.solmeza.multi.nativedatabase.DBHelper;
import com.solmeza.multi.nativedatabase.DisplayMode;
import com.solmeza.multi.nativedatabase.DoNotDisturb;
import com.solmeza.multi.nativedatabase.FindPhoneOnOff;
import com.solmeza.multi.nativedatabase.Goal;
import com.solmeza.multi.nativedatabase.GsensorParam;
import com.solmeza.multi.nativedatabase.HandParam;
import com.solmeza.multi.nativedatabase.HeartRateInterval;
import com.solmeza.multi.nativedatabase.HrSensorParam;
import com.solmeza.multi.nativedatabase.MotorParam;
import com.solmeza.multi.nativedatabase.MusicOnoff;
import com.solmeza.multi.nativedatabase.OneKeySos;
import com.solmeza.multi.nativedatabase.SystemClock;
import com.solmeza.multi.nativedatabase.Userinfos;
import com.solmeza.multi.presenter.HealthDataPresenter;
import com.solmeza.multi.presenter.UnitPresenter;
import com.solmeza.multi.share.BleSharedPreferences;
import com.solmeza.multi.util.BleScanTool;
import com.solmeza.multi.util.ByteDataConvertUtil;
import com.solmeza.multi.util.GsonUtil;
import com.solmeza.multi.util.MessageType;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Front for device settings. Most setters check the connection, persist the value (database or
 * shared preferences), and then send it. When not connected, int-returning methods return
 * isAvailable() and void ones return without doing anything.
 */
public class ProtocolUtils {
    /**
     * Every string sent to the device (numbers, names, message text) is encoded as UTF-8 bytes.
     */
    private static String CHAR_ENCODE = "UTF-8";
    /**
     * Copy-on-write list, so callbacks can be added while another thread iterates over them
     * without a concurrent-modification error.
     */
    private CopyOnWriteArrayList<IExFunctionCallBack> mExFunctionCallBacks = new CopyOnWriteArrayList<>();

    private LogOutListener mLogOutListener;
    // 用于记录APP日志文件名
    private String mLogSaveName;

    private UnitPresenter unitPresenter;
    /**
     * Listeners are added to the shared scan tool, not replaced, so each call registers one more.
     */
    public BleScanTool sTool = BleScanTool.getInstance();
    public boolean isRefused = false;

    /**
     * 绑定设备
     */
    public void setBind() {
        showMessage("\u7ed1\u5b9a\u8bbe\u5907\uff0c\u9ed8\u8ba4\u65b9\u5f0f");
        // Clears the refusal flag and the stored bind request result before retries start, so
        // results from an earlier bind are not read as this one's.
        isRefused = false;
        BleSharedPreferences.getInstance().setBindCmdRequestResult(false);
        RetryBindTimer.startBind();
    }


    public int setBindAuth(int[] authCode) {
        if (isConnectSuccess()) {
            showMessage("\u53d1\u9001\u7ed1\u5b9a\u786e\u8ba4\u547d\u4ee4");
            BindAuth bindAuth = new BindAuth(authCode);
            // The auth code is stored as JSON before the write, whatever the write returns.
            BleSharedPreferences.getInstance().setBindAuthCode(GsonUtil.toJson(bindAuth));
            return writeJsonData(bindAuth, ProtocolEvt.BIND_CMD_AUTH);
        } else {
            showMessage("\u53d1\u9001\u7ed1\u5b9a\u786e\u8ba4\u547d\u4ee4\u5931\u8d25");
            return isAvailable();
        }
    }

    /**
     * 设置绑定模式
     */
    public void setBindMode(int bindMode) {
        // Sent without a connection check.
        showMessage("\u8bbe\u7f6e\u7ed1\u5b9a\u6a21\u5f0f" + bindMode);
        Protocol.getInstance().SetMode(bindMode);
    }

    public void setBleListener(AppBleListener listener) {
        BleManager.getInstance().setBleListener(listener);
    }

    public void setBloodPressedCalibrationCmd(int diastolicPressure, int systolicPressure) {
        // Logged before the connection check, so the message appears even when nothing is sent.
        showMessage("\u8bbe\u7f6e\u8840\u538b\u6821\u51c6---\u8bbe\u7f6e\u8840\u538b\u6821\u51c6", MessageType.TYPE_BP);
        if (!isConnectSuccess()) {
            return;
        }
        // The constructor takes systolic before diastolic, the reverse of this method's parameter
        // order. Keep the swap if either signature changes.
        BPCalibration bpCalibration = new BPCalibration(1, systolicPressure, diastolicPressure);
        showMessage("PROTOCOL ===> \u8840\u538b\u6821\u51c6json = " + GsonUtil.toJson(bpCalibration), MessageType.TYPE_BP);
        writeJsonData(bpCalibration, ProtocolEvt.SET_CMD_BP_CAL);
    }

    /**
     * 设置电话提醒
     */
    public int setCallEvt(String number, String name) {
        showMessage("\u8bbe\u7f6e\u7535\u8bdd\u63d0\u9192");
        if (!isConnectSuccess()) {
            return isAvailable();
        }
        return ProtocolSetCmd.getInstance().ProtocolSetCallEvt(ByteDataConvertUtil.StringToByte(number, CHAR_ENCODE), ByteDataConvertUtil.StringToByte(name, CHAR_ENCODE));
    }

    /** 设置是否可以自动重连 */
    public void setCanConnect(boolean isCanConnect){
        showMessage("\u8bbe\u7f6e\u662f\u5426\u53ef\u4ee5\u81ea\u52a8\u91cd\u8fde");
        // Only stores the flag; nothing is sent to the device.
        BleSharedPreferences.getInstance().setIsCanConnect(isCanConnect);
    }

    /** 设置手表时间 */
    public int setClock() {
        if (isConnectSuccess()) {
            showMessage("\u8bbe\u7f6e\u65f6\u95f4");
            SystemClock mSystemClock = new SystemClock().getCurrentClock(true);
            return ProtocolSetCmd.getInstance().ProtocolSetTime(mSystemClock);
        } else {
            showMessage("\u8bbe\u7f6e\u65f6\u95f4\u5931\u8d25");
            return isAvailable();
        }

    }

    public void setCommissionCallBack(CommissionCallBack commissionCallBack){
        BleManager b= BleManager.getInstance();
        Protocol.getInstance().setCommissionCallBack(commissionCallBack,b);
    }

    /**
     * 设置手机的连接事件
     */
    public int setConnect() {
        showMessage("\u8bbe\u7f6e\u8fde\u63a5\u547d\u4ee4");
        // No connection check here, unlike setDefaultConfig; the event is passed to sysEvtSet in
        // either state.
        return sysEvtSet(ProtocolEvt.EVT_BASE_APP_SET, ProtocolEvt.SET_BLE_EVT_CONNECT);
    }

    public void setCustomAntiLostPara(int intervalTime, int rssiThreshold)
    {
        // The three counters default to 0 here.
        setCustomAntiLostPara(intervalTime,rssiThreshold,0,0,0);
    }

    public void setCustomAntiLostPara(int timeThreshold, int rssiThreshold, int rssiAndTimerCouldBreakAntiLost, int rssiCouldBreakAntiLost, int timerCouldBreakAntiLost)
    {
        if(!isConnectSuccess())
        {
            return;
        }

        // Payload is eight bytes. The time and RSSI thresholds are cut to one byte each, and each
        // of the three counters goes low byte first. For example, a counter of 300 becomes 0x2C,
        // 0x01, and an RSSI of -70 becomes 0xBA.
        byte value[] = BaseCmdUtil.createCmd((byte) 0x3, (byte) 0xE1, new byte[]{(byte) timeThreshold, (byte) rssiThreshold, (byte) rssiAndTimerCouldBreakAntiLost, (byte) (rssiAndTimerCouldBreakAntiLost>>8), (byte) rssiCouldBreakAntiLost, (byte) (rssiCouldBreakAntiLost>>8), (byte) timerCouldBreakAntiLost, (byte) (timerCouldBreakAntiLost>>8)});
        BleManager.getInstance().write(value);
    }

    public void setCustomAntiLostSwitch(boolean onOff)
    {
        if(!isConnectSuccess())
        {
            return;
        }

        // Single-byte payload: 0x01 for on, 0x00 for off.
        byte value[] = BaseCmdUtil.createCmd((byte) 0x3, (byte) 0xE2, onOff ? (byte)0x01 : (byte)0x00);
        BleManager.getInstance().write(value);
    }

    /**
     * 发送恢复默认设置的命令
     */
    public int setDefaultConfig() {
        if (isConnectSuccess()) {
            showMessage("\u53d1\u9001\u6062\u590d\u9ed8\u8ba4\u8bbe\u7f6e\u7684\u547d\u4ee4");
            return sysEvtSet(ProtocolEvt.EVT_BASE_APP_SET, ProtocolEvt.SET_CMD_DEFAULT_CONFIG);
        } else {
            showMessage("\u53d1\u9001\u6062\u590d\u9ed8\u8ba4\u8bbe\u7f6e\u7684\u547d\u4ee4\u5931\u8d25");
            return isAvailable();
        }
    }

    /**
     * 设置默认的单位和显示格式
     */
    public void setDefaultUnit() {
        showMessage("\u8bbe\u7f6e\u9ed8\u8ba4\u5355\u4f4d");
        unitPresenter.setDefaultUnit();
    }

    /**
     * 设置手机的断开事件
     */
    public int setDisConnect() {
        showMessage("\u8bbe\u7f6e\u65ad\u5f00\u4e8b\u4ef6");
        return sysEvtSet(ProtocolEvt.EVT_BASE_APP_SET, ProtocolEvt.SET_BLE_EVT_DISCONNECT);
    }

    /** 设置屏幕模式 */
    public int setDisplayMode(int mode){
        if (isConnectSuccess()) {
            showMessage("\u8bbe\u7f6e\u5c4f\u5e55\u6a21\u5f0f");
            DisplayMode mDisplayMode = new DisplayMode(getBindId(), mode);
            // The setting is saved to the database before the command is sent, so the local copy
            // changes even when the send result is a failure.
            DBHelper.getInstance().addScreenMode(mDisplayMode);
            return ProtocolSetCmd.getInstance().ProtocolSetDispLayMode(mDisplayMode);
        } else {
            showMessage("\u8bbe\u7f6e\u5c4f\u5e55\u6a21\u5f0f\u5931\u8d25");
            return isAvailable();
        }
    }

    /**
     * 设置勿扰模式提醒
     */
    public int setDisturbMode(DoNotDisturb mDoNotDisturb) {
        if (isConnectSuccess()) {
            showMessage("\u8bbe\u7f6e\u52ff\u6270\u6a21\u5f0f" + GsonUtil.toJson(mDoNotDisturb));
            // Writes the current bind id into the caller's object before saving, so the caller's
            // instance is changed too.
            mDoNotDisturb.setDId(getBindId());
            DBHelper.getInstance().addDoNotDisturb(mDoNotDisturb);
            return ProtocolSetCmd.getInstance().ProtocolSetDoNotDisturb(mDoNotDisturb);
        } else {
            showMessage("\u8bbe\u7f6e\u52ff\u6270\u6a21\u5f0f\u5931\u8d25" + GsonUtil.toJson(mDoNotDisturb));
            return isAvailable();
        }
    }

    public void setExFunctionCallBack(IExFunctionCallBack back){
        // Null and already-registered callbacks are ignored, so each listener is held at most
        // once.
        if(back != null && !mExFunctionCallBacks.contains(back))
            mExFunctionCallBacks.add(back);
    }

    public int setFindPhone(boolean onOff) {
        if (isConnectSuccess()) {
            showMessage("\u53d1\u9001\u5bfb\u627e\u624b\u673a\u5f00\u5173\u7684\u547d\u4ee4");
            FindPhoneOnOff mFindPhoneOnOff = new FindPhoneOnOff(getBindId(), onOff);
            DBHelper.getInstance().addFindPhone(mFindPhoneOnOff);
            return ProtocolSetCmd.getInstance().ProtocolSetFindPhoneOnOff(mFindPhoneOnOff);
        } else {
            showMessage("\u53d1\u9001\u5bfb\u627e\u624b\u673a\u5f00\u5173\u7684\u547d\u4ee4\u5931\u8d25");
            return isAvailable();
        }

    }

    /** 设置G sensor参数 */
    public int setGSensorParam(GsensorParam mGSensorParam){
        if(isConnectSuccess()){
            // Sensor and motor parameters are sent with VBUS_EVA_NONE and are not persisted
            // locally.
            return writeJsonData(mGSensorParam, ProtocolEvt.VBUS_EVA_NONE);
        }else{
            return isAvailable();
        }
    }

    /**
     * 获取手表活动总数命令
     * JSON 字符
     */
    public int setGetActivityCount() {
        if(isConnectSuccess()){
            showMessage("\u8bbe\u7f6e\u83b7\u53d6\u6d3b\u52a8\u603b\u6570\u547d\u4ee4", MessageType.TYPE_SYNC_HEALTH);
            return writeJsonData(ProtocolEvt.JSON_GET_ACTIVITY_COUNT);
        }else{
            showMessage("\u8bbe\u7f6e\u83b7\u53d6\u6d3b\u52a8\u603b\u6570\u547d\u4ee4\u5931\u8d25", MessageType.TYPE_SYNC_HEALTH);
            return isAvailable();
        }
    }

    /** 设置心率传感器参数 */
    public int setHRSensorParam(HrSensorParam mHrSensorParam){
        if(isConnectSuccess()){
            return writeJsonData(mHrSensorParam, ProtocolEvt.VBUS_EVA_NONE);
        }else{
            return isAvailable();
        }
    }

    /** 设置左右手 */
    public int setHandMode(int mode) {
        if (isConnectSuccess()) {
            showMessage("\u8bbe\u7f6e\u5de6\u53f3\u624b");
            HandParam mHandParam = new HandParam(getBindId(), mode);
            DBHelper.getInstance().addHandMode(mHandParam);
            return ProtocolSetCmd.getInstance().ProtocolSetHandParam(mHandParam);
        } else {
            showMessage("\u8bbe\u7f6e\u5de6\u53f3\u624b\u5931\u8d25" + GsonUtil.toJson(mode));
            return isAvailable();
        }
    }

    /**
     * 设置心率区间
     */
    public int setHeartRateInterval(HeartRateInterval mHeartRateInterval) {
        if (isConnectSuccess()) {
            showMessage("\u8bbe\u7f6e\u5fc3\u7387\u533a\u95f4");
            mHeartRateInterval.setDId(getBindId());
            DBHelper.getInstance().addHeartRateInterval(mHeartRateInterval);
            return writeJsonData(mHeartRateInterval, ProtocolEvt.SET_HEART_RATE_INTERVAL);
        } else {
            showMessage("\u8bbe\u7f6e\u5fc3\u7387\u533a\u95f4\u5931\u8d25");
            return isAvailable();
        }
    }


    public int setHeartRateMode(int mode) {
        if (isConnectSuccess()) {
            showMessage("\u8bbe\u7f6e\u5fc3\u7387\u6a21\u5f0f");
            // Starts from the stored heart-rate mode and changes only the mode field, so the other
            // saved fields go to the device unchanged. The whole object is saved again before the
            // send.
            HeartRateMode heartRateModeNew = getHeartRateModeNew();
            heartRateModeNew.setMode(mode);
            BleSharedPreferences.getInstance().setHeartRateMode(GsonUtil.toJson(heartRateModeNew));
            return writeJsonData(heartRateModeNew, ProtocolEvt.SET_HEART_RATE_MODE);
        } else {
            showMessage("\u8bbe\u7f6e\u5fc3\u7387\u6a21\u5f0f\u5931\u8d25");
            return isAvailable();
        }
    }

    /**
     * Only the mode field of the argument is used; all other fields come from the stored copy. A
     * null argument throws.
     */
    public int setHeartRateMode(HeartRateMode mode) {
        showMessage("\u8bbe\u7f6e\u5fc3\u7387\u6a21\u5f0f");
        return setHeartRateMode(mode.getMode());
    }

    public void setIActivityCallBack(IActivityCallBack iActivityCallBack) {
        Protocol.getInstance().setIActivityCallBack(iActivityCallBack);
    }

    public void setIBindCodeCallBack(IBindCodeCallBack callBack){
        Protocol.getInstance().setIBindCodeCallBack(callBack);
    }


    public void setIShortCutCallBack(IShortCutCallBack iShortCutCallBack) {
        Protocol.getInstance().setIShortCutCallBack(iShortCutCallBack);
    }

    /**
     * 设置同步配置的回调
     */
    public void setISynConfigCallBack(ISynConfigCallBack iSynConfigCallBack) {
        Protocol.getInstance().setISynConfigCallBack(iSynConfigCallBack);
    }

    public void setISyncHealthDataInter(ISyncHealthDataInter iSyncHealthDataInter) {
        HealthDataPresenter.getInstance().setISyncHealthDataInter(iSyncHealthDataInter);

    }


    /**
     * 设置同步表盘回调
     */
    public void setIWatchDialCallBack(IWatchDialCallBack iWatchDialCallBack) {
        Protocol.getInstance().setIWatchDialCallBack(iWatchDialCallBack);
    }


    public void setLogOutListener(LogOutListener mLogOutListener) {
        this.mLogOutListener = mLogOutListener;
    }

    public void setLogSaveName(String logSaveName) {
        this.mLogSaveName = logSaveName;
    }

    public int setLongsit(int startHour, int startMinute, int stopHour, int stopMinute, int interval, boolean everyDay,
                          boolean[] repetitions) {
        if (isConnectSuccess()) {
            showMessage("\u8bbe\u7f6e\u4e45\u5750");
            com.solmeza.multi.nativedatabase.LongSit mLongsit = new com.solmeza.multi.nativedatabase.LongSit();
            mLongsit.setDId(getBindId());
            mLongsit.setStartHour(startHour);
            mLongsit.setStartMinute(startMinute);
            mLongsit.setEndHour(stopHour);
            mLongsit.setEndMinute(stopMinute);
            mLongsit.setRepetitions(com.solmeza.multi.nativedatabase.LongSit.tobytes(repetitions, everyDay));
            mLongsit.setInterval(interval);
            // Updates the existing record for this bind id when there is one and adds one
            // otherwise, so repeated calls do not add a second record for the same device.
            if (DBHelper.getInstance().isLongSitSaved(getBindId())) {
                DBHelper.getInstance().updataLongSit(mLongsit);
            } else {
                DBHelper.getInstance().addLongSit(mLongsit);
            }

            return ProtocolSetCmd.getInstance().ProtocolSetLongSit(mLongsit);

        } else {
            showMessage("\u8bbe\u7f6e\u4e45\u5750\u5931\u8d25");
            return isAvailable();
        }
    }

    /**
     * Only start, end and interval are taken from the object; the day pattern always comes from
     * everyDay and repetitions. A null object returns isAvailable() without sending.
     */
    public int setLongsit(com.solmeza.multi.nativedatabase.LongSit longSit, boolean everyDay, boolean[] repetitions) {
        if (longSit != null) {
            return setLongsit(longSit.getStartHour(), longSit.getStartMinute(), longSit.getEndHour(),
                    longSit.getEndMinute(), longSit.getInterval(), everyDay, repetitions);
        } else {
            showMessage("\u8bbe\u7f6e\u4e45\u5750\u5931\u8d25");
            return isAvailable();
        }
    }

    /**
     * 设置最大心率预警
     */
    public void setMaxHeartRateEarlyWarning(int value) {
        if (!isConnectSuccess()) {
            return;
        }
        // Fixed 20-byte frame: two 0xf7 header bytes, then the value cut to one byte, and every
        // byte from index 3 to 19 left zero. A value of 200 goes out as 0xC8.
        byte getCmd[] = new byte[20];
        getCmd[0] = (byte) 0xf7;
        getCmd[1] = (byte) 0xf7;
        getCmd[2] = (byte) value;
        EarlyWarn earlyWarn = new EarlyWarn(value, getMaxHeartRateEarlyWarning());
        // The warning is stored before the frame is written, so the stored value stays even if the
        // write does nothing.
        BleSharedPreferences.getInstance().setMaxHeartRateEarlyWarning(GsonUtil.toJson(earlyWarn));
        BleManager.getInstance().write(getCmd);
    }

    /** 设置马达参数 */
    public int setMotorParam(MotorParam mMotorParam){
        if(isConnectSuccess()){
            return writeJsonData(mMotorParam, ProtocolEvt.VBUS_EVA_NONE);
        }else{
            return isAvailable();
        }
    }

    public int setMusicOnoff(boolean onOff) {
        if (isConnectSuccess()) {
            showMessage("\u53d1\u9001\u8bbe\u7f6e\u97f3\u4e50\u64ad\u653e\u5f00\u5173\u547d\u4ee4");
            MusicOnoff mMusicOnoff = new MusicOnoff(getBindId(), onOff);
            DBHelper.getInstance().addMusicOnoff(mMusicOnoff);
            return ProtocolSetCmd.getInstance().ProtocolSetMusicOnoff(mMusicOnoff);
        } else {
            showMessage("\u53d1\u9001\u8bbe\u7f6e\u97f3\u4e50\u64ad\u653e\u5f00\u5173\u547d\u4ee4\u5931\u8d25");
            return isAvailable();
        }
    }

    public void setNewUnConnect() {
        showMessage("\u8bbe\u7f6e\u65ad\u7ebf");
        BleManager.getInstance().disconnectBluethoothConnection();
    }

    public void setProtocalCallBack(ProtocalCallBack callBack){
        BleManager b= BleManager.getInstance();
        Protocol.getInstance().setProtocalCallBack(callBack,b);
    }

    public void setScanDeviceListener(final BleScanTool.ScanDeviceListener scanDeviceListener) {
        sTool.addScanDeviceListener(scanDeviceListener);
    }

    /**
     * 设置屏幕亮度
     *
     * @param value 值为0~100
     */
    public int setScreenBrightness(int value) {
        if (isConnectSuccess()) {
            showMessage("\u53d1\u9001\u8bbe\u7f6e\u5c4f\u5e55\u4eae\u5ea6\u547d\u4ee4");
            // Clamps to 0..100 before storing and sending, so -5 becomes 0 and 150 becomes 100.
            // The clamped value is what is saved.
            if (value <= 0) {
                value = 0;
            } else if (value >= 100) {
                value = 100;
            }
            ScreenBrightness screenBrightness = new ScreenBrightness(value);
            BleSharedPreferences.getInstance().setScreenBrightness(value);
            return writeJsonData(screenBrightness, ProtocolEvt.JSON_SET_SCREEN_BRIGHTNESS);
        } else {
            showMessage("\u53d1\u9001\u8bbe\u7f6e\u5c4f\u5e55\u4eae\u5ea6\u547d\u4ee4\u5931\u8d25");
            return isAvailable();
        }

    }

    /**
     * 设置快捷设置
     */
    public int setShortCut(Shortcut shortcut) {
        if (isConnectSuccess()) {
            showMessage("\u8bbe\u7f6e\u5feb\u6377\u65b9\u5f0f" + GsonUtil.toJson(shortcut));
            // Stored as JSON before sending, so the saved shortcut does not depend on the write
            // result.
            BleSharedPreferences.getInstance().setShortcut(GsonUtil.toJson(shortcut));
            return writeJsonData(shortcut, ProtocolEvt.SET_CMD_SHORTCUT);
        } else {
            showMessage("\u8bbe\u7f6e\u5feb\u6377\u65b9\u5f0f\u5931\u8d25");
            return isAvailable();
        }
    }

    /**
     * 设置睡眠目标
     */
    public void setSleepGoal(int goal) {
        showMessage("\u8bbe\u7f6e\u7761\u7720\u76ee\u6807");
        // No connection check: this only updates the stored user info and sends nothing here.
        Userinfos userInfo = getUserinfos();
        userInfo.setSleepData(goal);
        upDataUserInfo(userInfo);
    }

    /**
     * 设置信息提醒
     */
    public int setSmsEvt(int indexNum, String des, String fromName,  String message) {
        showMessage("\u8bbe\u7f6e\u4fe1\u606f\u63d0\u9192");
        if (!isConnectSuccess()) {
            return isAvailable();
        }
        return ProtocolSetCmd.getInstance().ProtocolSetNoticeEvt(indexNum, ByteDataConvertUtil.StringToByte(des, CHAR_ENCODE), ByteDataConvertUtil.StringToByte(fromName, CHAR_ENCODE), ByteDataConvertUtil.StringToByte(message, CHAR_ENCODE));
    }

    /**
     * 设置紧急呼叫
     */
    public int setSos(boolean onOff) {
        if (isConnectSuccess()) {
            showMessage("\u7d27\u6025\u547c\u53eb");
            OneKeySos mOneKeySos = new OneKeySos();
            mOneKeySos.setOnOff(onOff);
            BleSharedPreferences.getInstance().setSos(onOff);
            return ProtocolSetCmd.getInstance().ProtocolSetOneKeySos(mOneKeySos);
        } else {
            showMessage("\u7d27\u6025\u547c\u53eb\u5931\u8d25" + GsonUtil.toJson(onOff));
            return isAvailable();
        }

    }

    /**
     * 设置运动目标
     */
    public int setSportGoal(int goal) {
        if (isConnectSuccess()) {
            showMessage("\u53d1\u9001\u8bbe\u7f6e\u8fd0\u52a8\u76ee\u6807\u547d\u4ee4");
            // The same step count goes into both the goal sent to the device and the stored user
            // info. The user info is updated before the send and is not rolled back.
            Goal mGoal = getGoal();
            mGoal.setSport_step(goal);
            Userinfos userInfo = getUserinfos();
            userInfo.setSportData(goal);
            upDataUserInfo(userInfo);
            return ProtocolSetCmd.getInstance().ProtocolSetGoal(mGoal);
        } else {
            showMessage("\u53d1\u9001\u8bbe\u7f6e\u8fd0\u52a8\u76ee\u6807\u547d\u4ee4\u5931\u8d25");
            return isAvailable();
        }

    }

    public int setSportMode(SportModeSelectBool sportModeSelectBool){
        if(isConnectSuccess()){
            showMessage("\u8bbe\u7f6e\u8fd0\u52a8\u6a21\u5f0f");
            BleSharedPreferences.getInstance().setSportMode(GsonUtil.toJson(sportModeSelectBool));
            return writeJsonData(sportModeSelectBool, ProtocolEvt.JSON_SET_SPORT_MODE_SELECT);
        }else{
            showMessage("\u8bbe\u7f6e\u8fd0\u52a8\u6a21\u5f0f\u5931\u8d25");
            return isAvailable();
        }
    }

    /**
     * Reads the current gesture setting, changes only on/off and display seconds, and passes the
     * rest through unchanged. There is no connection check at this level.
     */
    public int setUPHandGestrue(boolean onOff,int showSecond){
        UpHandGestrue gestrue = getUpHandGestrue();
        gestrue.setOnOff(onOff);
        gestrue.setShowSecond(showSecond);
        return setUpHandGestrue(gestrue);
    }

    /**
     * 设置单位和显示格式
     */
    public int setUint(int unit) {
        showMessage("\u8bbe\u7f6e\u5355\u4f4d");
        return unitPresenter.setUint(unit);
    }

    /**
     * 设置单位和显示格式
     */
    public int setUint(int unit, int timeZones, int timeFormat, int hpaOrMmhp) {
        showMessage("\u8bbe\u7f6e\u5355\u4f4d");
        return unitPresenter.setUint(unit, timeZones, timeFormat, hpaOrMmhp);
    }

    /**
     * 解绑
     */
    public int setUnBind() {
        // The no-argument form always passes true.
        return setUnBind(true);
    }

}
