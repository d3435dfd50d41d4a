/*
 * Adapts a band vendor SDK, reached through the ProtocolUtils and BleManager singletons, to the
 * DeviceInfo contract: it scans, connects, binds and turns the band's heart-rate, sport and sleep
 * records into JSON for the stored IDeviceCallback. SDK connection events drive a timed sequence
 * on mainHandler. Once services are discovered, it binds an unbound band or starts health sync for
 * a bound one, after 3 s. A successful bind syncs config, sends user info 15 s later and starts
 * health sync 8 s after that. The GATT-style overrides only store the latest IDeviceCallback, and
 * health records are forwarded only when their month-day text matches today's.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.solmeza.multi.ble.AppBleListener;
import com.solmeza.multi.ble.BleManager;
import com.solmeza.multi.ble.ProtocalCallBack;
import com.solmeza.multi.entity.BleDevice;
import com.solmeza.multi.entity.GetActivityCount;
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
import com.solmeza.multi.inter.IActivityCallBack;
import com.solmeza.multi.inter.IBindCodeCallBack;
import com.solmeza.multi.inter.ISynConfigCallBack;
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
import com.solmeza.multi.nativeprotocol.ProtocolEvt;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;
import com.solmeza.multi.share.BleSharedPreferences;
import com.solmeza.multi.util.BleScanTool;

import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class DonghaPomSdkInfo extends DeviceInfo {

	private final String TAG = DonghaPomSdkInfo.class.getSimpleName();

	/**
	 * Set by connectDevice and scanBluetooth, but the scan listeners report through the parameter
	 * they were created with rather than this field.
	 */
	private IScanCallback mIScanCallback;

	private IDeviceCallback mIDeviceCallback;

	/**
	 * Connection callback stored by connectDevice; appBleListener reports success and every
	 * failure kind to it, and reports nothing if connectDevice has not run yet.
	 */
	private MMBleGattCallback callback;

	private String deviceName = "";

	/**
	 * Mirror of the superclass MAC, used by connectDevice for a first connection of an unbound
	 * band and in log lines.
	 */
	private String deviceMac = "";

	/**
	 * Message codes for mainHandler; closeBluetoothGatt removes all three so no queued step fires
	 * after a disconnect.
	 */
	private final int BINDDEVICE = 10;
	private final int SETUSERINFO = 11;
	private final int GETLIVEDATA = 12;

	/**
	 * Created with the no-argument Handler constructor, so it runs on the Looper of the thread
	 * that constructs this object; every delayed bind/sync step and the scan stop timer go through
	 * it.
	 */
	private Handler mainHandler;

	/**
	 * Kept so a new scan can cancel the earlier timer instead of letting it stop the new scan
	 * early.
	 */
	private Runnable scanStopRunnable;

	public DonghaPomSdkInfo(Context context) {
		this(context, null);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public DonghaPomSdkInfo(Context context, MMBluetooth mMBluetooth) {
		super(context, mMBluetooth);


		mainHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					// Asks the band to bind; the SDK answers through mIBindCodeCallBack, where
					// bindSuccess continues the sequence.
					case BINDDEVICE:
						ProtocolUtils.getInstance().setBind();
						break;
					case SETUSERINFO:

						BleLog.e(TAG, "SETUSERINFO   ");

						// The same birth date, 1 January 1990, is sent for every user; only weight
						// and height come from personBean.
						int day = 1;
						int month = 1;

						int year = 1990;
						ProtocolUtils.getInstance().setUserinfo("11aa", year, month, day, personBean.getWeight(),
								personBean.getHeight(), 0);
						// Health sync is chained 8 s after user info, so a newly bound band starts
						// syncing about 23 s after bindSuccess (15 s plus 8 s).
						mainHandler.sendEmptyMessageDelayed(GETLIVEDATA, 8 * 1000);
						break;
					case GETLIVEDATA:

						BleLog.e(TAG, "GETLIVEDATA   ");


						// Starts the SDK health sync; whatever records the SDK delivers are
						// filtered and forwarded in mBaseCallBack.
						ProtocolUtils.getInstance().StartSyncHealthData();
						break;

					default:
						break;
				}
			}
		};

		// Field initializers have already run after super(), so these calls push the fields'
		// initial values through the superclass setters, and the listener fields are non-null
		// before initListener registers them.
		setDeviceName(deviceName);
		setDeviceMac(deviceMac);
		BleLog.e(TAG, "DonghaSdkInfo   " + deviceName);


		initListener();

	}

	/**
	 * Builds today's key as month-day without zero padding: Calendar.MONTH is 0-based, so 5 March
	 * gives 2, then 3, and the key "3-5". Record dates are compared to this as text, so both sides
	 * must be formatted the same way.
	 */
	private String getTodayTime() {
		Calendar calendar = Calendar.getInstance();
		int month = calendar.get(Calendar.MONTH) ;
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		if(month == 12){
			month = 0;
		}else{
			month = month +1;
		}

		return month + "-" + day;
	}


	private void initListener() {
		ProtocolUtils.getInstance().setIBindCodeCallBack(mIBindCodeCallBack);
		ProtocolUtils.getInstance().setISynConfigCallBack(mISynConfigCallBack);
		ProtocolUtils.getInstance().setBleListener(appBleListener);
		ProtocolUtils.getInstance().setProtocalCallBack(mBaseCallBack);
		BleLog.e(TAG, "initListener   ");
	}
	
	/**
	 * Cancels every pending bind, user-info and sync step before disconnecting, so a step queued
	 * for an earlier connection cannot reach the SDK afterwards, then clears the BleManager
	 * unConnect flag that connectDevice sets on reconnect.
	 */
	@Override
	public void closeBluetoothGatt() {
		mainHandler.removeMessages(BINDDEVICE);
		mainHandler.removeMessages(SETUSERINFO);
		mainHandler.removeMessages(GETLIVEDATA);
		ProtocolUtils.getInstance().setUnConnect();
		BleManager.getInstance().unConnect = false;
	}

	@Override
	public void connectDevice(MMBleGattCallback callback,
			IScanCallback mIScanCallback) {
		this.callback = callback;
		this.mIScanCallback = mIScanCallback;
		// A band marked bound in the SDK's stored preferences is reconnected without a MAC;
		// otherwise the MAC from setDevice or setDeviceMac is used, so that must be set first for
		// a new band.
		if (BleSharedPreferences.getInstance().getIsBind()) {
			ProtocolUtils.getInstance().reConnect();
			BleManager.getInstance().unConnect = true;
		} else {
			ProtocolUtils.getInstance().connect(deviceMac);
		}
	}

	/**
	 * This and the other GATT-style overrides only store the callback; whichever was stored last
	 * receives all parsed health JSON.
	 */
	@Override
	public void enableNotificationOfCharacteristic(
			IDeviceCallback mIDeviceCallback) {
		this.mIDeviceCallback = mIDeviceCallback;
	}

	@Override
	public void enableNotificationOfDescriptor(IDeviceCallback mIDeviceCallback) {
		this.mIDeviceCallback = mIDeviceCallback;
	}

	@Override
	public void onServicesDiscovered(IDeviceCallback mIDeviceCallback) {
		this.mIDeviceCallback = mIDeviceCallback;
	}

	/**
	 * Always returns null; parsed data is delivered through IDeviceCallback.onParseCallback
	 * instead.
	 */
	@Override
	public String parse(int uuid, String oData) {
		return null;
	}

	@Override
	public void readDataFromCharacteristic(IDeviceCallback mIDeviceCallback) {
		this.mIDeviceCallback = mIDeviceCallback;
	}

	@Override
	public void readDataFromDescriptor(IDeviceCallback mIDeviceCallback) {
		this.mIDeviceCallback = mIDeviceCallback;
	}

	/**
	 * Starts an SDK scan that is stopped after scanPeriod ms; found devices accumulate in
	 * mScanDeviceLists, and the whole map is reported on each new device, on the SDK's finish and
	 * on the timeout.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	@Override
	public void scanBluetooth(final IScanCallback mIScanCallback, long scanPeriod) {

		this.mIScanCallback = mIScanCallback;

		// Clearing first means each scan reports only devices seen since it began.
		mScanDeviceLists.clear();

		BleLog.e(TAG, "scanBluetooth   ");

		// Inside these anonymous classes mIScanCallback resolves to the final parameter, which
		// shadows the field, so each listener reports to the callback it was created with.
		ProtocolUtils.getInstance().setScanDeviceListener(new BleScanTool.ScanDeviceListener() {
			@Override
			public void onFind(BleDevice deviceBean) {

				BleLog.e(TAG, "onSearchOneDevice,name:" + deviceBean.mDeviceName + " mac:" + deviceBean.mDeviceAddress);


				String name = deviceBean.mDeviceName;

				// Names containing "voactive" are skipped; a null name passes this check and is
				// kept.
				if(name != null && name.contains("voactive") ){

					return;

				}

				String address = deviceBean.mDeviceAddress;

				// No device object is kept, so "device" is null and callers can rely only on
				// "name" and "mac".
				HashMap map = new HashMap();
				map.put("device", null);
				map.put("name", name);
				map.put("mac", address);
				// Keyed by name:address, so a device that keeps advertising is reported once,
				// while the same address under another name makes a new entry; a null name gives
				// "null:" plus the address.
				if (!mScanDeviceLists.containsKey(name + ":" + address)) {
					mScanDeviceLists.put(name + ":" + address, map);
					if (mIScanCallback != null) {
						mIScanCallback.onScanResult(mScanDeviceLists);
					}
				}



			}

			@Override
			public void onFinish() {

				if (mIScanCallback != null) {
					mIScanCallback.onScanResult(mScanDeviceLists);
				}
			}
		});

		ProtocolUtils.getInstance().scanDevices(true);

		// Cancels a timer left by an earlier scan so it cannot stop this one early.
		if (scanStopRunnable != null) {
			mainHandler.removeCallbacks(scanStopRunnable);
		}
		scanStopRunnable = new Runnable() {
			@Override
			public void run() {
				ProtocolUtils.getInstance().scanDevices(false);

				if (mIScanCallback != null) {
					mIScanCallback.onScanResult(mScanDeviceLists);
				}
			}
		};
		// scanPeriod is in milliseconds, as postDelayed takes; with 10000 the scan is stopped
		// after 10 s.
		mainHandler.postDelayed(scanStopRunnable, scanPeriod);
	}

	@Override
	public void setDevice(String deviceName, String deviceMac) {
		super.setDevice(deviceName, deviceMac);
		BleLog.e(TAG, "deviceName   " + deviceName);
		BleLog.e(TAG, "deviceMac  " + deviceMac);
		// Run after super.setDevice so the local deviceName and deviceMac mirror the new values
		// for connectDevice and logging.
		setDeviceName(deviceName);
		setDeviceMac(deviceMac);
	}

	@Override
	public void setDeviceMac(String deviceMac) {
		super.setDeviceMac(deviceMac);
		this.deviceMac = deviceMac;
	}

	@Override
	public void setDeviceName(String deviceName) {
		super.setDeviceName(deviceName);
		this.deviceName = deviceName;
	}

	@Override
	public void stopScanBluetooth() {
		BleLog.e(TAG, "stopScanBluetooth 1 ");
	}

	@Override
	public void writeDataToCharacteristic(IDeviceCallback mIDeviceCallback,
			byte[] value) {
		this.mIDeviceCallback = mIDeviceCallback;
	}

	@Override
	public void writeDataToDescriptor(IDeviceCallback mIDeviceCallback,
			byte[] value) {

		this.mIDeviceCallback = mIDeviceCallback;
	}

	/**
	 * 蓝牙连接 监听
	 */
	private AppBleListener appBleListener = new AppBleListener() {

		// Timeout, disconnect and Bluetooth error all report onConnectFailure(null), so the caller
		// cannot tell them apart.
		@Override
		public void onBLEConnectTimeOut() {
			BleLog.e(TAG, "onBLEConnectTimeOut  == " + deviceMac);

			if (null != callback) {
				callback.onConnectFailure(null);
			}
		}

		@Override
		public void onBLEConnected(BluetoothGatt arg0) {

			BleLog.e(TAG, "onBLEConnected  == " + deviceMac);

			if (null != callback) {
				// The connected state is passed on as onServicesDiscovered with status 3;
				// onConnectSuccess comes later, from onServiceDiscover.
				callback.onServicesDiscovered(null, 3);
			}
		}

		@Override
		public void onBLEConnecting(String address) {

			// Logs the stored deviceMac field, not the address argument.
			BleLog.e(TAG, "onBLEConnecting  == " + deviceMac);

		}

		@Override
		public void onBLEDisConnected(String deviceMac) {

			// Here the parameter shadows the field, so the log shows the address the SDK passed.
			BleLog.e(TAG, "onBLEDisConnected  == " + deviceMac);

			if (null != callback) {
				callback.onConnectFailure(null);
			}

		}

		@Override
		public void onBlueToothError(int time) {

			BleLog.e(TAG, "onBlueToothError  == " + time);

			if (null != callback) {
				callback.onConnectFailure(null);
			}
		}

		@Override
		public void onDataSendTimeOut(byte[] arg0) {

			BleLog.e(TAG, "onDataSendTimeOut  == " + deviceMac);

		}

		@Override
		public void onServiceDiscover(BluetoothGatt arg0, int arg1) {

			BleLog.e(TAG, "onServiceDiscover  == " + arg1);

			// Success is reported first, then the next step is scheduled 3 s later: bind for an
			// unbound band, health sync for a bound one.
			if (null != callback) {
				callback.onConnectSuccess(null,
						BluetoothProfile.STATE_CONNECTED);
			}

			if (!BleSharedPreferences.getInstance().getIsBind()) {
				mainHandler.sendEmptyMessageDelayed(BINDDEVICE, 3 * 1000);
			} else {
				mainHandler.sendEmptyMessageDelayed(GETLIVEDATA, 3 * 1000);
			}

		}

	};

	/**
	 * 帮绑定监听
	 */

	private IBindCodeCallBack mIBindCodeCallBack = new IBindCodeCallBack() {

		@Override
		public void bindAuth() {
			BleLog.e(TAG, "bindAuth  == ");

		}

		// A failed bind is only logged; the connection callback is not told and no retry is
		// scheduled.
		@Override
		public void bindFail() {

			BleLog.e(TAG, "bindFail  == ");
		}

		// Marks the band bound, starts config sync and waits 15 s before sending user info, which
		// then schedules health sync 8 s later.
		@Override
		public void bindSuccess() {
			/**
			 * 表明 已经绑定!!
			 */
			ProtocolUtils.getInstance().setBindMode(1);
			/**
			 * 同步配置表
			 */
			ProtocolUtils.getInstance().StartSyncConfigInfo();
			mainHandler.sendEmptyMessageDelayed(SETUSERINFO, 15 * 1000);

		}

	};

	/**
	 * 同步配置表监听
	 */
	private ISynConfigCallBack mISynConfigCallBack = new ISynConfigCallBack() {

		@Override
		public void synConfig() {
			BleLog.e(TAG, "synConfig  =sex= " + 0);

		}

	};

	/**
	 * 活动信息
	 */
	private IActivityCallBack mActivityCallBack = new IActivityCallBack() {

		@Override
		public void getActivityCountReply(final GetActivityCount getActivityCount) {
			BleLog.e(TAG, "getActivityCountReply  == " + getActivityCount);

		}

		@Override
		public void syncActivityDataCompleteReply() {
			BleLog.e(TAG, "syncActivityDataCompleteReply  post== " );
			// Posts to mainHandler so the SDK reads for today run on the handler's thread; the
			// month gets the same 0-based to 1-based shift as getTodayTime.
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					Calendar calendar = Calendar.getInstance();
					int year = calendar.get(Calendar.YEAR);
					int month = calendar.get(Calendar.MONTH);
					if(month == 12){
						month = 0;
					}else{
						month = month +1;
					}

					int day = calendar.get(Calendar.DAY_OF_MONTH);
					// The sleep result is only logged and the sport result is discarded.
					healthSleep sleep =  ProtocolUtils.getInstance().getHealthSleepByDay(year,month,day);

					BleLog.e(TAG, "sleep size aa== " + sleep);

					ProtocolUtils.getInstance().getHealthSportByDay(year,month,day);

				}
			});
		}

		@Override
		public void syncActivityDataTimeOutReply() {
			BleLog.e(TAG, "syncActivityDataTimeOutReply  == ");
		}

		@Override
		public void syncActivityProcessBarReply(int process) {
			BleLog.e(TAG, "syncActivityProcessBarReply  == " + process);

		}

		@Override
		public void syncingActivityDataReply(SportData data) {
			BleLog.e(TAG, "syncingActivityDataReply  == " + data);
		}

	};

	/**
	 * Heart rate, sport and sleep records dated today become JSON with a deviceType field and go
	 * to mIDeviceCallback.onParseCallback(0, json, true); the other methods are empty or only log.
	 */
	protected ProtocalCallBack mBaseCallBack = new ProtocalCallBack() {

		@Override
		public void onHealthHeartRate(HealthHeartRate healthHeartRate, HealthHeartRateAndItems heartRateAndItems) {
			BleLog.e(TAG, "healthHeartRate  == " + healthHeartRate);

			// A null record, or one whose month-day text differs from getTodayTime, is dropped
			// without notice.
			if(healthHeartRate == null){
				return;
			}

			String timeToday = getTodayTime();
			BleLog.e(TAG, "timeToday  == " + timeToday);

			String time = healthHeartRate.getMonth() + "-" + healthHeartRate.getDay();
			BleLog.e(TAG, "time  == " + time);

			if (!timeToday.equals(time)) {

				return;
			}

			try {
				// Only the silent heart rate is sent, as HeartRate with deviceType 8; the broad
				// catch also swallows exceptions thrown by the callback itself.
				int silentHeart = healthHeartRate.getSilentHeart();
				BleLog.e(TAG, "测试心率返回  " + silentHeart);

				JSONObject jsonDevice = new JSONObject();
				jsonDevice.put("deviceType", 8);
				jsonDevice.put("HeartRate", silentHeart);
				if (mIDeviceCallback != null) {
					mIDeviceCallback.onParseCallback(0,
							jsonDevice.toString(), true);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onLiveData(RealTimeHealthData arg0) {
			BleLog.e(TAG, "realTimeHealthData  == " + arg0);
		}

		@Override
		public void onSysEvt(int group,int evt_type, int arg2, int arg3) {

			BleLog.e(TAG, "evt_type  == " + evt_type+"  evt_base==="+group);

			// evt_type is mapped to a ProtocolEvt; group is only logged.
			ProtocolEvt evt_type_enum =  ProtocolEvt.valueOf(evt_type);

			switch (evt_type_enum){
				case BIND_CMD_REMOVE://删除绑定

					BleLog.e(TAG, "BIND_CMD_REMOVE  == " + evt_type );

					// Clears the bind mode that bindSuccess set to 1.
					ProtocolUtils.getInstance().setBindMode(0);
					break;
				default:
					break;
			}
		}

		@Override
		public void onBloodPressed(HealthBloodPressed arg0, HealthBloodPressedAndItems arg1) {
			BleLog.e(TAG, "onBloodPressed  == " + arg0);
		}

		@Override
		public void onHealthSport(HealthSport healthSport, HealthSportAndItems sportAndItems) {

			BleLog.e(TAG, "healthSport  == " + healthSport);


			if(healthSport == null){
				return;
			}

			String timeToday = getTodayTime();
			BleLog.e(TAG, "timeToday  == " + timeToday);


			String time = healthSport.getMonth() + "-" +healthSport.getDay();

			BleLog.e(TAG, "time  == " + time);

			//只处理当天的数据
			if (!timeToday.equals(time)) {



				return;
			}



			JSONObject jsonObject = new JSONObject();



			try {
				// deviceType 1 carries the day's total steps, calories and distance as the SDK
				// returns them, with no unit conversion.
				jsonObject.put("deviceType",1);
				jsonObject.put("step",healthSport.getTotalStepCount());
				jsonObject.put("calorie",healthSport.getTotalCalory());
				jsonObject.put("dist",healthSport.getTotalDistance());

			} catch (JSONException e) {
				e.printStackTrace();
			}


			// If a put fails the exception is only printed and the partial JSON is still sent.
			if (mIDeviceCallback != null) {
				mIDeviceCallback.onParseCallback(0,
						jsonObject.toString(), true);
			}

		}

		@Override
		public void onSleepData(healthSleep sleep, healthSleepAndItems sleepAndItems) {
			BleLog.e(TAG, "healthSleep  == " + sleep);

			if(sleep == null){
				return;
			}
			String timeToday = getTodayTime();

			String time = sleep.getMonth() + "-" + sleep.getDay();

			BleLog.e(TAG, "time  == " + time);

			//只处理当天的数据
			if (!timeToday.equals(time)) {

				return;
			}
			/**
			 * 睡眠数据
			 */
			JSONObject jsonObject = new JSONObject();
			try {
				// Minutes become seconds: with deep 120, light 300 and total 450 minutes,
				// deepSleep is 7200, lightSleep 18000, effectDuration 25200, duration 27000, and
				// takeOff 1800, the total minus deep and light.
				jsonObject.put("deviceType", 2);
				/**
				 * 深度睡眠时间
				 */
				jsonObject.put("deepSleep", sleep.getDeepSleepMinutes()*60);
				/**
				 * 轻度睡眠时间
				 */
				jsonObject.put("lightSleep", sleep.getLightSleepMinutes()*60);
				/**
				 * 有效睡眠时长
				 */
				jsonObject.put("effectDuration", sleep.getDeepSleepMinutes()*60+sleep.getLightSleepMinutes()*60);
				/**
				 * 总睡眠时间
				 */
				jsonObject.put("duration", sleep.getTotalSleepMinutes()*60);
				/**
				 * 醒来时长
				 */
				jsonObject.put("takeOff", sleep.getTotalSleepMinutes()*60-(sleep.getDeepSleepMinutes()*60+sleep.getLightSleepMinutes()*60));

				// temp_mills is 00:00 UTC of the current local date (whole days since the epoch ×
				// 86,400,000).
				long current_mill_second =  System.currentTimeMillis();

				long current_mills = 24*60*60*1000;
				// Adding the offset before dividing makes the day count follow the local date;
				// integer division drops the time of day.
				int daycount = (int) ((current_mill_second + TimeZone.getDefault().getOffset(current_mill_second))/current_mills);
				long temp_mills = current_mills*daycount;
				// getOffset is the zone's offset at the current instant, including daylight saving.
				int offset  = TimeZone.getDefault().getOffset(current_mill_second);
				// Hour times 60 plus minute gives minutes past midnight, e.g. 06:45 gives 405;
				// start_at is then end_time minus the total sleep, so a 450-minute total starts
				// 27,000,000 ms earlier.
				long end_mill_second = sleep.getSleepEndedTimeM() + sleep.getSleepEndedTimeH()*60;
				// Turns the wall-clock end time into epoch ms on the current local date. Example at
				// UTC+8: 450*60000 = 27,000,000. Subtracting 28,800,000 gives UTC midnight −
				// 1,800,000, which is 23:30 UTC, i.e. 07:30 local.
				long end_time = (end_mill_second*60*1000 + temp_mills - offset);
				/**
				 * 开始睡眠时间
				 */
				jsonObject.put("start_at", end_time - (sleep.getTotalSleepMinutes()*60*1000));
				/**
				 * 结束睡眠时间
				 */
				jsonObject.put("end_at", end_time);


				BleLog.e(TAG, "healthSleep.getSleepEndedTimeM()  == " + sleep.getSleepEndedTimeM());
				BleLog.e(TAG, "healthSleep.getSleepEndedTimeH()  == " + sleep.getSleepEndedTimeH());
				BleLog.e(TAG, "healthSleep.getSleepEndedTimeH()  == " + sleep.getTotalSleepMinutes());


			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (mIDeviceCallback != null) {
				mIDeviceCallback.onParseCallback(0,
						jsonObject.toString(), true);
			}




		}

		// This and the remaining overrides are empty, so those SDK replies and data streams are
		// ignored here.
		@Override
		public void onActivityData(SportData arg0, int arg1) {

		}

		@Override
		public void bloodPressedCalibration(BPCalibrationReply arg0) {

		}

		@Override
		public void bloodPressedMeasureReply(BPMeasureReply arg0) {

		}

		@Override
		public void getFitnessData(FitnessData arg0) {

		}

		@Override
		public void getMacAddressReply(boolean arg0) {

		}

		@Override
		public void setClockReply(boolean arg0) {

		}

		@Override
		public void setCustomAntiLostParaReply(int arg0, boolean arg1) {

		}

		@Override
		public void setCustomAntiLostSwitchReply(boolean arg0) {

		}

		@Override
		public void setHandModeReply(boolean arg0) {

		}

		@Override
		public void setMaxHeartRateEarlyWarningReply() {

		}

		@Override
		public void setMusicOnoffReply(boolean arg0) {

		}

		@Override
		public void setSportGoalReply(boolean arg0) {

		}

		@Override
		public void setUpHandGestrueReply(boolean arg0) {

		}

		@Override
		public void setUserInfoReply(boolean arg0) {

		}

		@Override
		public void onSensorData(byte[] arg0) {

		}

		@Override
		public void onWriteDataToBle(byte[] arg0) {

		}

		@Override
		public void onMacAddr(byte[] arg0) {

		}

		@Override
		public void onDeviceInfo(BasicInfos arg0) {

		}

		@Override
		public void onFuncTable(FunctionInfos arg0) {


		}

		@Override
		public void healthData(byte[] arg0) {

		}

		@Override
		public void onSwitchDataAppBleEnd(SwitchDataAppBleEnd arg0, int arg1) {

		}

		@Override
		public void onSwitchDataAppBlePause(SwitchDataAppBlePause arg0,
				int arg1) {

		}

		@Override
		public void onSwitchDataAppBleRestore(SwitchDataAppBleRestore arg0,
				int arg1) {

		}

		@Override
		public void onSwitchDataAppEnd(SwitchDataAppEndReply arg0, int arg1) {

		}

		@Override
		public void onSwitchDataAppIng(SwitchDataAppIngReply arg0, int arg1) {

		}

		@Override
		public void onSwitchDataAppPause(SwitchDataAppPauseReply arg0, int arg1) {

		}

		@Override
		public void onSwitchDataAppRestore(SwitchDataAppRestoreReply arg0,
				int arg1) {

		}

		@Override
		public void onSwitchDataAppStart(SwitchDataAppStartReply arg0, int arg1) {

		}

		@Override
		public void onSwitchDataBleEnd(SwitchDataBleEnd arg0, int arg1) {

		}

		@Override
		public void onSwitchDataBleIng(SwitchDataBleIng arg0, int arg1) {

		}

		@Override
		public void onSwitchDataBlePause(SwitchDataBlePause arg0, int arg1) {

		}

		@Override
		public void onSwitchDataBleRestore(SwitchDataBleRestore arg0, int arg1) {

		}

		@Override
		public void onSwitchDataBleStart(SwitchDataBleStart arg0, int arg1) {

		}

		@Override
		public void onGsensorParam(GsensorParam arg0) {

		}

		@Override
		public void onHrSensorParam(HrSensorParam para) {

		}

		@Override
		public void onLogData(byte[] arg0, boolean arg1) {

		}

	};

}
