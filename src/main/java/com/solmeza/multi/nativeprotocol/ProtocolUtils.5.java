package com.solmeza.multi.nativeprotocol;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.a_2;
import com.solmeza.multi.ble.AppBleListener;
import com.solmeza.multi.ble.BleManager;
import com.solmeza.multi.ble.CommissionCallBack;
import com.solmeza.multi.ble.ProtocalCallBack;
import com.solmeza.multi.ble.SendLogListener;
import com.solmeza.multi.entity.Alarm;
import com.solmeza.multi.entity.DeviceBind;
import com.solmeza.multi.entity.SportData;
import com.solmeza.multi.event.stat.EventStat;
import com.solmeza.multi.inter.IActivityCallBack;
import com.solmeza.multi.inter.IExFunctionCallBack;
import com.solmeza.multi.inter.IGetLiveDataCallback;
import com.solmeza.multi.inter.IHealthBloodPressed;
import com.solmeza.multi.jsonprotocol.BPCalibration;
import com.solmeza.multi.nativedatabase.ActivityData;
import com.solmeza.multi.nativedatabase.AlarmNotify;
import com.solmeza.multi.nativedatabase.AntilostInfos;
import com.solmeza.multi.nativedatabase.DBHelper;
import com.solmeza.multi.nativedatabase.FunctionInfos;
import com.solmeza.multi.nativedatabase.HealthBloodPressed;
import com.solmeza.multi.nativedatabase.HealthBloodPressedItem;
import com.solmeza.multi.nativedatabase.HealthBloodPressedItemAvg;
import com.solmeza.multi.nativedatabase.RealTimeSensorDataStatus;
import com.solmeza.multi.presenter.HealthBloodPressedPresenter;
import com.solmeza.multi.service.BleConnectService;
import com.solmeza.multi.service.TimeZoneService;
import com.solmeza.multi.share.BleSharedPreferences;
import com.solmeza.multi.util.BleScanTool;
import com.solmeza.multi.util.DebugLog;
import com.solmeza.multi.util.GsonUtil;
import com.solmeza.multi.util.LogUtil;
import com.solmeza.multi.util.MessageType;
import com.solmeza.multi.util.PhoneSystemUtil;
import com.solmeza.multi.util.SPUtils;
import com.solmeza.multi.util.TimeUtils;
import com.solmeza.multi.util.XZip;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Entry point over BleScanTool, BleManager, Protocol and DBHelper. Methods that send a command
 * only do so while the device is connected. Otherwise they return the isAvailable code: -1 when
 * Bluetooth is off, -2 when the device is not connected.
 */
public class ProtocolUtils
{
   
    /**
     * 蓝牙未打开的返回码
     */
    public static int BLUETOOTH_NOT_OPEN = -1;
    /**
     * 设备未连接的返回码
     */
    public static int DEVICE_NOT_CONNECT = -2;
    /**
     * 成功返回码
     */
    public static int SUCCESS = 0;
    
    
    /**
     * 扫描时使用的服务UUID
     */
    public static final UUID RX_SERVICE_UUID = UUID.fromString("00000af0-0000-1000-8000-00805f9b34fb");
    
    /**
     * Iteration works on a snapshot, so callbacks can be added or removed while the list is being
     * walked without a ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<IExFunctionCallBack> mExFunctionCallBacks = new CopyOnWriteArrayList<>();

    /**
     * 扫描管理类
     */
    public BleScanTool sTool = BleScanTool.getInstance();
    
    /**
     * 手环设备的上一次的运动时间
     */
    private long mActivityDataTime;
    
    /**
     * 上下文对象
     */
    private Context context;
    
    /**
     * 实时数据回调
     */
    private IGetLiveDataCallback iGetLiveDataCallback;
    
    /**
     * 血压
     */
    private IHealthBloodPressed bpPresenter;
    
    public IGetLiveDataCallback getiGetLiveDataCallback() {
        return iGetLiveDataCallback;
    }

  

    /**
     * 初始化
     * 
     * @param context
     */
    public void init(Context context)
    {
        // This defaults isLogAll to true.
        init(context, true);
    }

    /**
     * 初始化
     * 
     * @param context
     */
    public void init(Context context, boolean isLogAll)
    {
        DebugLog.d("sdk init ..., version is 1.0.29");
        // is24 and is24HourFormat read this context, so they need init to have run first.
        this.context = context;
        BleScanTool.getInstance().init(context);
        BleManager.getInstance().init(context);
        // BleSharedPreferences must be initialised before the getIsBind read on the next line.
        BleSharedPreferences.getInstance().init(context);
        Protocol.getInstance().callBackEnable();
        // Bind mode is 1 when a device is recorded as bound and 0 otherwise.
        setBindMode(BleSharedPreferences.getInstance().getIsBind() ? 1 : 0);
        initPresenter();
        // 开启蓝牙连接的后台Service
        context.startService(new Intent(context, BleConnectService.class));
        context.startService(new Intent(context, TimeZoneService.class));
        // 如果蓝牙链接断开,则进行重连接
        isReconnect();
        SPUtils.context = context;
        // bpPresenter is only created here, so every blood pressure query method needs init to
        // have run first.
        bpPresenter = new HealthBloodPressedPresenter();
        EventStat.onInit();
    }
    
    /**
     * 判断是否是24小时制
     * 
     * @return true是，false否
     */
    public boolean is24()
    {
        showMessage("是否是24小时制");
        // This reads the raw system setting, so it is false when the setting is unset.
        // is24HourFormat falls back to the locale default in that case.
        String timeFormat = Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);
        return "24".equals(timeFormat);
    }
    
    /**
     * 判断是否是24小时格式
     * 
     * @return true是，false否
     */
    public boolean is24HourFormat()
    {
        showMessage("是否是24小时格式");
        return DateFormat.is24HourFormat(context);
    }
    
    /**
     * 判断蓝牙是否可用，主要是扫描设备前判断
     * 
     * @return -1：未打开，-2：未连接，0：可用
     */
    public int isAvailable()
    {
        // The Bluetooth check comes first, so -1 is returned whenever Bluetooth is off, even when
        // the device is also not connected.
        if (!BleScanTool.getInstance().isBluetoothOpen())
        {
            return BLUETOOTH_NOT_OPEN;
        }
        else if (BleManager.getInstance() != null && !BleManager.getInstance().isDeviceConnected())
        {
            return DEVICE_NOT_CONNECT;
        }
        return SUCCESS;
    }

   
    /**
     * 判断蓝牙是否已连接
     * 
     * @return true已连接, false未连接
     */
    public boolean isBluetoothConnection()
    {
        // This is true only when isAvailable returns SUCCESS.
        return ProtocolUtils.SUCCESS == isAvailable();
    }

   

    /**
     * 判断蓝牙是否打开
     * 
     * @return 0：已打开，-1：未打开
     */
    public int isBluetoothOpen()
    {
    	  showMessage("判断蓝牙是否打开");
        if (!BleScanTool.getInstance().isBluetoothOpen())
        {
            return BLUETOOTH_NOT_OPEN;
        }
        return SUCCESS;
    }

    /**
     * 判断蓝牙是否连接成功
     */
    public boolean isConnBluetoothSuccess()
    {
        return BleManager.getInstance().isConnBluetoothSuccess();
    }

    /**
     * 判断当前设备是否连接成功
     * 
     * @return true成功，false失败
     */
    public boolean isConnectSuccess()
    {
        return BleManager.getInstance().isDeviceConnected();
    }

    
  
    
   
    /**
     * 判断是否已连接
     * 
     * @return true已连接，false未连接
     */
    public boolean isDeviceConnected()
    {
        return BleManager.getInstance().isDeviceConnected();
    }

    /**
     * 判断是否保存了心率模式
     * 
     * @return true保存,false没有保存
     */
    public boolean isHeartRateModeSaved()
    {
        showMessage("是否保存了心率模式");
        // The lookup is keyed by the current bind id, so the answer changes after binding another
        // device.
        return DBHelper.getInstance().isHeartRateModeSaved(getBindId());
    }

    /**
     * 判断根据时间显示的界面是不是24小时制
     * 
     * @return true 24小时制，false 12小时制
     */
    public boolean isIsShowNormalTimeFormat()
    {
        return a_2.b();
    }

    
   
    /**
     * @return 判断是否正在扫描
     */
    public boolean isScanning()
    {
        return sTool.isScanning();
    }
    
    
    /**
     * 查询某天数据是否上传
     * 
     * @param data
     * @return true上传，false没有上传
     */
    public boolean isSportDataUpLoad(long data)
    {

        // The lookup uses the current bind id and this date value. No row for the date gives
        // false.
        ActivityData activityData = DBHelper.getInstance().getActivityDataByDate(getBindId(), data);
        if (activityData != null)
        {

            SportData sportdata = GsonUtil.analysisJsonToObject(activityData.getActivityData(), SportData.class);
            return sportdata.isUpLoad();
        }
        return false;

    }
    
    
    
    
    /**
     * 判断设备是否支持时间线
     * 
     * @return true支持，false不支持
     */
    public boolean isSupportTimeLine()
    {
        FunctionInfos functionInfos = getFunctionInfosByDb();
        if (functionInfos != null)
        {
            // This is false until function info for the device has been stored.
            return functionInfos.isTimeLine();
        }
        return false;
    }
    
    /**
     * 判断是否保存了单位数据
     * 
     * @return true保存,false没有保存
     */
    public boolean isUintsSaved()
    {
        showMessage("是否已保存单位数据");
        return DBHelper.getInstance().isUnitsSaved(getBindId());
    }
    
    /**
     * 判断是否保存过抬腕识别
     * 
     * @return true保存,false没有保存
     */
    public boolean isUpHandSaved()
    {
        showMessage("查看是否保存过抬碗识别");
        // 数据库查询设备ID,查看是否保存
        return DBHelper.getInstance().isUpHandSaved(getBindId());
    }
    
    
    /**
     * 一键删除今日数据
     */
    public void oneKeyDeleteTodayData()
    {
        int year = TimeUtils.getYear();
        int month = TimeUtils.getMonth();
        int day = TimeUtils.getDay();
        Date date = new Date(year, month, day);
        // 删除实时运动数据
        deleteHealthSport(date);
        // 删除运动数据
        deleteHealthSportItem(date);
        // 删除睡眠数据
        deleteHealthSleep(date);
        // 删除睡眠明细数据
        deleteHealthSleepItem(date);
        // 删除心率数据
        deleteHeartRate(date);
        // 删除心率明细数据
        deleteHealthRateItem(date);

        // 删除活动数据
        deleteActivityDataByDay(year, month, day);
        // 删除血压数据
        deleteHealthBloodPressed(date);
        // 删除血压明细数据
        deleteHealthBloodPressedItem(date);
        // 删除用户信息
        deleteUserInfo();

        // The preference reset runs after all database deletions, including the user info.
        BleSharedPreferences.getInstance().onkeyReset();
    }
    
    /**
     * 一键同步活动数据
     * 
     * @return 开始结果
     */
    public int oneKeyStartSyncActivityData()
    {
        if (isConnectSuccess())
        {
            showMessage("一键同步活动数据", MessageType.TYPE_SYNC_HEALTH);
            // The one-key flag is stored before the activity count request goes out.
            BleSharedPreferences.getInstance().setOneKeyStartSyncActivityData(true);
            return setGetActivityCount();
        }
        else
        {
            showMessage("一键同步活动数据失败", MessageType.TYPE_SYNC_HEALTH);
            // When the device is not connected, the isAvailable code is returned instead of a sync
            // start result.
            return isAvailable();
        }
    }
    
    public List<HealthBloodPressed> queryAllHealthBloodPressed()
    {
        showMessage("获取所有的血压数据汇总数据");
        return bpPresenter.queryAllHealthBloodPressed();
    }

    public List<HealthBloodPressedItem> queryAllHealthBloodPressedItem()
    {
        showMessage("查询所有的血压详情数据");
        return bpPresenter.queryAllHealthBloodPressedItem();
    }

    
 
    public List<HealthBloodPressedItemAvg> queryAllHealthBloodPressedItemsAvg()
    {
        showMessage("查询所有的平均血压数据");
        return bpPresenter.queryAllHealthBloodPressedItemsAvg();
    }

    /**
     * 血压校准---查询血压校准结果
     */
    public void queryBloodPressedCalibrationResult()
    {
        showMessage("血压校准---查询血压校准结果", MessageType.TYPE_BP);
        if (isConnectSuccess())
        {
            // The request is only sent while connected. Otherwise nothing is sent and nothing is
            // reported to the caller.
            BPCalibration cal = new BPCalibration(2);
            showMessage("血压校准json = " + GsonUtil.toJson(cal), MessageType.TYPE_BP);
            writeJsonData(cal, ProtocolEvt.SET_CMD_BP_CAL);
        }
    }
    
    public HealthBloodPressed queryHealthBloodPressedByDate(Date date)
    {
        showMessage("根据日期获取血压数据汇总数据");
        return bpPresenter.queryHealthBloodPressedByDate(date);
    }
    
   
    public List<HealthBloodPressedItemAvg> queryHealthBloodPressedItemAvgByMonth(int year, int month)
    {
        showMessage("查询一月的平均血压数据,year = " + year + ",month = " + month);
        return bpPresenter.queryHealthBloodPressedItemAvgByMonth(year, month);
    }

    
    public List<HealthBloodPressedItemAvg> queryHealthBloodPressedItemAvgByWeek(int week)
    {
        showMessage("查询一周的平均血压数据,week = " + week);
        return bpPresenter.queryHealthBloodPressedItemAvgByWeek(week);
    }


   
    public List<HealthBloodPressedItemAvg> queryHealthBloodPressedItemAvgByWeek(int sYear, int sMonth, int sDay,
            int eYear, int eMonth, int eDay)
    {
        showMessage("查询一周的平均血压数据,sYear = " + sYear + ",sMonth = " + sMonth + ",sDay = " + sDay + ",eYear = "
                + eYear + ",eMonth = " + eMonth + ",eDay = " + eDay);
        return bpPresenter.queryHealthBloodPressedItemAvgByWeek(sYear, sMonth, sDay, eYear, eMonth, eDay);
    }

    public List<HealthBloodPressedItemAvg> queryHealthBloodPressedItemAvgByWeek(Date startDate, Date endDate)
    {
        showMessage("查询一周的平均血压数据,startDate = " + startDate + ",endDate = " + endDate);
        return bpPresenter.queryHealthBloodPressedItemAvgByWeek(startDate, endDate);
    }

  
    
    /**
     * 获取最后一次的血压详情数据
     * 
     * @return
     */
    public HealthBloodPressedItem queryHealthBloodPressedItemLast()
    {
        showMessage("查询最近一次的血压详情数据");
        return bpPresenter.queryHealthBloodPressedItemLast();
    }

    /**
     * 查询某一天的血压详情数据
     * 
     * @param year
     * @param month
     * @param day
     * @return
     */
    public List<HealthBloodPressedItem> queryHealthBloodPressedItemsByDay(int year, int month, int day)
    {
        showMessage("查询某一天的血压详情数据,year = " + year + ",month = " + month + ",day =" + day);
        return bpPresenter.queryHealthBloodPressedItemsByDay(year, month, day);
    }

    /**
     * 重新连接
     */
    public void reConnect()
    {
    	showMessage("重新连接");
        // Reconnecting needs Bluetooth on and a stored bound address. Otherwise the call does
        // nothing.
        if (isBluetoothOpen() == SUCCESS)
        {
            String macAdress = BleSharedPreferences.getInstance().getBindDeviceAddr();
            if (!TextUtils.isEmpty(macAdress))
            {
            	showMessage("重新连接,macAddress = " + macAdress);
                BleManager.getInstance().reConnect();
            }
        }
    }
    
    /**
     * 重启设备
     * 
     * @return 成功还是失败
     */
    public int reStartDevice()
    {
        if (isConnectSuccess())
        {
            showMessage("发送重启设备命令");
            return sysEvtSet(ProtocolEvt.EVT_BASE_APP_SET, ProtocolEvt.REBOOT_CMD);
        }
        else
        {
            showMessage("发送重启设备命令失败");
            return isAvailable();
        }
    }
    
   
    public int realTimeSensorDataStatus(RealTimeSensorDataStatus status)
    {
        if (isConnectSuccess())
        {
            showMessage("控制实时传感器数据");
            return ProtocolSetCmd.getInstance().ProtocolRealTimeSensorDataStatus(status);
        }
        else
        {
            showMessage("控制实时传感器数据失败");
            return isAvailable();
        }
    }
    
    public void removeCommissionCallBack(CommissionCallBack commissionCallBack)
    {
        Protocol.getInstance().removeCommissionCallBack(commissionCallBack);
    }
    
    public void removeExFunctionCallBack(IExFunctionCallBack funCallBack)
    {
        // A null callback is ignored.
        if ((funCallBack != null) && mExFunctionCallBacks.contains(funCallBack))
        {
            mExFunctionCallBacks.remove(funCallBack);
        }
    }
    
   

    public void removeIActivityCallBack(IActivityCallBack iActivityCallBack)
    {
        Protocol.getInstance().removeIActivityCallBack(iActivityCallBack);
    }
    
    
    /**
     * 删除绑定码回调
     */
    public void removeIBindCodeCallBack()
    {
        Protocol.getInstance().removeIBindCodeCallBack();
    }
    
  
    /**
     * 删除快捷方式回调
     */
    public void removeIShortCutCallBack()
    {
        Protocol.getInstance().removeIShortCutCallBack();
    }

    public void removeISynConfigCallBack()
    {
        // Removal is done by setting the callback to null.
        Protocol.getInstance().setISynConfigCallBack(null);
    }

    
   
    /**
     * 删除手表表盘回调
     */
    public void removeIWatchDialCallBack()
    {
        Protocol.getInstance().removeIWatchDialCallBack();
    }
    
   
    /**
     * 移除回调
     * 
     * @param bleCallback
     *            监听器
     */
    public void removeListener(AppBleListener bleCallback)
    {
        BleManager.getInstance().removeListener(bleCallback);
    }
    
    /**
     * 取消蓝牙的回调方法
     * 
     * @param callBack
     *            检听器
     */
    public void removeProtocalCallBack(ProtocalCallBack callBack)
    {
        Protocol.getInstance().removeCallBack(callBack);
    }

    /**
     * 移除扫描设备的监听器
     * 
     * @param scanDeviceListener
     *            监听器
     */
    public void removeScanDeviceListener(BleScanTool.ScanDeviceListener scanDeviceListener)
    {
        sTool.removeScanDeviceListener(scanDeviceListener);
    }

    /**
     * 手动删除抬腕识别
     */
    public void removeUpHandGestrue()
    {
        showMessage("移除抬碗识别");
        BleSharedPreferences.getInstance().setUpHandGestrue("");
    }
    
    
    public void resetOffset()
    {
        // The sport, heart rate and blood pressure offsets are all reset to 0 together with the
        // save time.
        BleSharedPreferences.getInstance().setSportOffsetIndex(0);
        BleSharedPreferences.getInstance().setHeartRateOffsetIndex(0);
        BleSharedPreferences.getInstance().setBloodPressedOffsetIndex(0);
        // The current time is formatted by TimeUtils and parsed as an int. parseInt throws
        // NumberFormatException if that format contains non-digits.
        int time = Integer.parseInt(TimeUtils.getCurTimeFormat(new Date()));
        BleSharedPreferences.getInstance().setSaveTime(time);
    }

    /**
     * 扫描设备
     * 
     * @return 返回的状态码
     */
    public int scanDevices()
    {
        return scanDevices(true);
    }

    /**
     * 扫描设备
     * 
     * @return 返回的状态码
     */
    public int scanDevices(boolean enable)
    {
        // The default timeout is 15000 when extended scan is on and 12000 otherwise.
        return scanDevices(enable, isExtendScan() ? 15000 : 12000);
    }

    /**
     * 扫描设备
     * 
     * @return 返回的状态码
     */
    public int scanDevices(boolean enable, long timeout)
    {
        // 获得手机硬件基本信息
        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append("扫描设备的基本信息: ");
        logBuilder.append("手机品牌 = ").append(PhoneSystemUtil.getPhoneDeviceBrand());
        logBuilder.append(" , ");
        logBuilder.append("手机型号 = ").append(PhoneSystemUtil.getPhoneSystemModel());
        logBuilder.append(" , ");
        logBuilder.append("Android系统版本 = ").append(PhoneSystemUtil.getPhoneSystemVersion());
        logBuilder.append(" , 扫描状态 = ").append(enable ? "启动扫描" : "停止扫描");
        showMessage(logBuilder.toString(), MessageType.TYPE_BLUETHOOTH_CONNECT);

        if (checkBluethoothIsAvailable())
        {

            // A scan is only started after dropping an existing connection. Stopping a scan leaves
            // the connection as it is.
            if (BleManager.getInstance().isConnBluetoothSuccess() && enable)
            {
                showMessage("设备已经被连接，强制断线", MessageType.TYPE_BLUETHOOTH_CONNECT);
                BleManager.getInstance().disconnectBluethoothConnection();
            }

            // The scan only looks for devices advertising RX_SERVICE_UUID.
            sTool.scanLeDeviceByService(enable, RX_SERVICE_UUID, timeout);

        }
        // The return value comes from checkBluethoothConection whether or not a scan was started
        // or stopped above.
        return checkBluethoothConection();
    }

    /**
     * 压缩并发送日志文件
     * 
     * @param context
     * @param listener
     */
    public void sendLog(final Context context, final SendLogListener listener)
    {
    	showMessage("发送本地log日志");
        String destZip = "/logzip";
        // Any archive left from an earlier run is removed so the mail does not attach a stale
        // file.
        File file = new File(Environment.getExternalStorageDirectory() + destZip);
        if (file.exists())
        {
            file.delete();
        }

        try
        {
            XZip zz = new XZip();
            // The finish callback is registered before ZipFolder starts.
            zz.OnZip(new XZip.Zip()
            {
                @Override
                public void onFinish()
                {
                    // 压缩完成后通知监听器，并通过邮件发送压缩文件
                    listener.onFinish();
                    String path = "logzip";
                    // This builds the same path as destZip above, under external storage.
                    File zip = new File(Environment.getExternalStorageDirectory(), path);
                    String[] tos =
                    { "logs@device-maker.example" };
                    Intent email = new Intent(android.content.Intent.ACTION_SEND);
                    email.setType("message/rfc822");
                    email.putExtra(Intent.EXTRA_EMAIL, tos);
                    email.putExtra(Intent.EXTRA_SUBJECT, "android_log");
                    email.putExtra(Intent.EXTRA_TEXT, "日志");
                    // 附件
                    email.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(zip));
                    context.startActivity(Intent.createChooser(email, "Select Application"));

                }
            });

            zz.ZipFolder(LogUtil.APP_ROOT_PATH, android.os.Environment.getExternalStorageDirectory() + destZip);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 记录手环的sport数据上一次同步的时间
     * 
     * @param time
     *            记录的时间
     */
    public void setActivityDataTime(long time)
    {
        mActivityDataTime = time;
    }
    
    /**
     * 设置闹钟，列表为空时重置设备上的10个闹钟
     * 
     * @param list
     *            集合
     * @return 发送是否成功
     */
    public int setAlarm(List<Alarm> list)
    {
        if (isConnectSuccess())
        {
            showMessage("设置闹钟");

            // 清除闹钟
            ProtocolSetCmd.getInstance().ProtooclCleanAlarm();

            // 全部不重复的星期设置
            boolean[] week = new boolean[7];
            for (int i = 0; i < week.length; i++)
            {
                week[i] = false;
            }

            // 先关闭设备上已保存的闹钟，再重新发送传入的闹钟
            if ((list != null) && (list.size() > 0))
            {
                List<AlarmNotify> allAlarms = DBHelper.getInstance().getAllAlarms(getBindId());
                if ((allAlarms != null) && (allAlarms.size() > 0))
                {
                    for (AlarmNotify alarm : allAlarms)
                    {
                        // This changes the stored entity only in memory, and those rows are
                        // deleted at the clearAlarms call below.
                        alarm.setAlarmRepetitions(AlarmNotify.tobyte(week, false));
                        ProtocolSetCmd.getInstance().ProtocolSetAlarm(alarm);
                    }
                }
                DBHelper.getInstance().clearAlarms();
                for (Alarm alarm : list)
                {
                    AlarmNotify alarmNotify = new AlarmNotify();
                    alarmNotify.setDId(getBindId());
                    // Marked as synced because it is sent in the same pass that saves it.
                    alarmNotify.setIsSync(true);
                    alarmNotify.setAlarmId(alarm.getAlarmId());
                    alarmNotify.setAlarmHour(alarm.getAlarmHour());
                    alarmNotify.setAlarmMinute(alarm.getAlarmMinute());
                    alarmNotify.setAlarmStatus(85);
                    alarmNotify.setAlarmSnoozeDuration(0);
                    alarmNotify.setAlarmType(AlarmNotify.getType(alarm.getAlarmType()));
                    alarmNotify.setAlarmRepetitions(AlarmNotify.tobyte(alarm.getWeek(), alarm.isOff_on()));
                    ProtocolSetCmd.getInstance().ProtocolSetAlarm(alarmNotify);
                    DBHelper.getInstance().addAlarm(alarmNotify);
                }

                // 结束设置闹钟
                return ProtocolSetCmd.getInstance().ProtocolSetAlarmEnd();
            }
            else
            {
                // With a null or empty list, alarm ids 1 to 10 are overwritten with no weekdays
                // and the off flag, and the local table is cleared. This is the reset of 10 alarms
                // described above.
                for (int i = 1; i <= 10; i++)
                {
                    // 如果传过来的集合为空
                    AlarmNotify notify = new AlarmNotify(getBindId(), i, false, 170, 7, 8, 30,
                            AlarmNotify.tobyte(week, false), 0);
                    ProtocolSetCmd.getInstance().ProtocolSetAlarm(notify);
                }
                DBHelper.getInstance().clearAlarms();
                return ProtocolSetCmd.getInstance().ProtocolSetAlarmEnd();
            }

        }
        else
        {
            showMessage("设置闹钟失败");
            return isAvailable();
        }

    }

    /**
     * 设置防丢属性
     * 
     * @param antlostType
     *            防丢模式
     * @return 设置结果
     */
    public int setAntilost(int antlostType)
    {
        if (isConnectSuccess())
        {
            showMessage("设置防丢");
            AntilostInfos my = new AntilostInfos();
            my.setDId(getBindId());
            my.setMode(antlostType);
            my.setAnti_disconnect_delay(2);
            my.setAnti_delay(2);
            // The new mode is stored locally before sending, so the database keeps it even if the
            // send fails.
            DBHelper.getInstance().addAntilostInfos(my);
            return ProtocolSetCmd.getInstance().ProtocolSetAntiLoast(my);
        }
        else
        {
            showMessage("设置防丢失败");
            return isAvailable();
        }
    }
    
    /**
     * 绑定设备
     * 
     * @param obj
     */
    public int setBind(DeviceBind obj)
    {
        if (isConnectSuccess())
        {
            // obj must not be null, because toString is called before anything is sent.
            showMessage("绑定设备,obj = " + obj.toString());
            // The reboot and getDeviceSuccess state on Protocol is reset before every bind
            // request.
            Protocol.getInstance().reboot = 0;
            Protocol.getInstance().getDeviceSuccess = false;

            final int writeJsonData = writeJsonData(obj, ProtocolEvt.BIND_CMD_REQUEST);
            // A failure is reported to EventStat, and the raw write result is returned in both
            // cases.
            if (ProtocolError.SUCCESS != ProtocolError.valueOf(writeJsonData))

            {
                EventStat.onBindFailed("error:" + writeJsonData);
            }

            return writeJsonData;
        }
        else
        {
            showMessage("绑定设备失败");
            return isAvailable();
        }

    }
    
}
