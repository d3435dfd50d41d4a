package com.solmeza.multi.nativeprotocol;
import android.os.Build;
import android.text.TextUtils;
import com.solmeza.multi.ble.BleManager;
import com.solmeza.multi.config.Constants;
import com.solmeza.multi.entity.EarlyWarn;
import com.solmeza.multi.entity.LongSit;
import com.solmeza.multi.entity.Shortcut;
import com.solmeza.multi.entity.SportData;
import com.solmeza.multi.entity.SportModeSelectBool;
import com.solmeza.multi.entity.WatchDial;
import com.solmeza.multi.jsonprotocol.SleepPeriod;
import com.solmeza.multi.jsonprotocol.UpHandGestrue;
import com.solmeza.multi.nativedatabase.ActivityData;
import com.solmeza.multi.nativedatabase.DBHelper;
import com.solmeza.multi.nativedatabase.HealthHeartRate;
import com.solmeza.multi.nativedatabase.HealthSport;
import com.solmeza.multi.nativedatabase.HealthSportItem;
import com.solmeza.multi.nativedatabase.MusicOnoff;
import com.solmeza.multi.nativedatabase.NoticeOnOff;
import com.solmeza.multi.nativedatabase.RealTimeHealthData;
import com.solmeza.multi.nativedatabase.Units;
import com.solmeza.multi.nativedatabase.Userinfos;
import com.solmeza.multi.nativedatabase.healthSleep;
import com.solmeza.multi.nativedatabase.healthSleepItem;
import com.solmeza.multi.presenter.NoticePresenter;
import com.solmeza.multi.presenter.SleepPeriodPresenter;
import com.solmeza.multi.presenter.UnitPresenter;
import com.solmeza.multi.share.BleSharedPreferences;
import com.solmeza.multi.util.DebugLog;
import com.solmeza.multi.util.GsonUtil;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Callers reach this through getInstance(). getNotice, getSleepPeriod and getUnits delegate to
 * presenter fields, so those fields must be set before these methods are called.
 */
public class ProtocolUtils {
	private static ProtocolUtils instance = null;
	private String mLogSaveName;
	private NoticePresenter noticePresenter;
	SleepPeriodPresenter sleepPeriodPresenter;
	private UnitPresenter unitPresenter;
	
	/*
	 * 获取实时数据
	 */
	public int getLiveData() {
		if (isConnectSuccess()) {
			showMessage("发送获取实时数据的命令");
			return sysEvtSet(ProtocolEvt.EVT_BASE_APP_GET, ProtocolEvt.GET_LIVE_DATA);
		}
		showMessage("发送获取实时数据的命令失败");
		// When not connected, nothing is sent and the caller gets isAvailable()'s code instead of
		// a send result.
		return isAvailable();
	}

	/*
	 * 获取日志
	 */
	public boolean getLog() {
		if (isConnectSuccess()) {
			showMessage("获取函数日志");
			// This builds a fixed 20-byte frame. Only the first two bytes are set and the rest
			// stay zero.
			byte[] buff = new byte[20];
			buff[0] = 0x21;
			buff[1] = 0x06;
			BleManager.getInstance().writeForce(buff);
			// true only means the frame was handed to the BLE layer. It does not mean a log has
			// arrived.
			return true;
		}
		showMessage("获取函数日志失败");
		return false;
	}
	/*
	 * 获取配置的日志的名称
	 */
	public String getLogSaveName() {
		// A null or empty configured name falls back to the default name.
		return TextUtils.isEmpty(mLogSaveName) ? "SolmeZa" : mLogSaveName;
	}

	/*
	 * 获取久坐
	 */
	public LongSit getLongSit() {
		showMessage("获取久坐信息");
		com.solmeza.multi.nativedatabase.LongSit longSit = DBHelper
				.getInstance().getLongSit(getBindId());
		// The repetitions value feeds both the on/off flag and the weekday flags.
		if (longSit != null) {
			LongSit longSitData = new LongSit();
			longSitData.setdId(longSit.getDId());
			longSitData.setEndHour(longSit.getEndHour());
			longSitData.setEndMinute(longSit.getEndMinute());
			longSitData.setInterval(longSit.getInterval());
			longSitData.setOnOff(getOnOff(longSit.getRepetitions()));
			longSitData.setStartHour(longSit.getStartHour());
			longSitData.setStartMinute(longSit.getStartMinute());
			longSitData.setWeeks(getWeeks(longSit.getRepetitions()));
			return longSitData;
		} else {
			// When nothing is stored for the bound id, a new default object is returned, never
			// null.
			return new LongSit(getBindId(), 9, 0, 20, 0, 15, false, getWeeks());
		}
	}
	/*
	 * 获取MAC地址
	 */
	public int getMacAddress() {
		if (isConnectSuccess()) {
			showMessage("获取MAC地址");
			return sysEvtSet(ProtocolEvt.EVT_BASE_APP_GET, ProtocolEvt.GET_MAC_ADDR);
		}
		showMessage("获取MAC地址失败");
		return isAvailable();
	}

	/*
	 * 获取最大心率预警值
	 */
	public int getMaxHeartRateEarlyWarning() {
		String json = BleSharedPreferences.getInstance().getMaxHeartRateEarlyWarning();
		// When nothing is stored, the result is 0, not a parsed value.
		if (!TextUtils.isEmpty(json)) {
			return GsonUtil.analysisJsonToObject(json, EarlyWarn.class).getNormalValue();
		} else {
			return 0;
		}
	}
	/*
	 * 获取月睡眠数据
	 */
	@Deprecated
	public List<healthSleep> getMonthHealthSleep(int currentMonth) {
		showMessage("获取月睡眠数据");
		boolean isHave = false;
		List<healthSleep> mHealthSleeps = ProtocolUtils.getInstance().getAllHealthSleep();
		List<healthSleep> mHealthSleepsTemp = new ArrayList<healthSleep>();
	    Calendar nowCalendar = Calendar.getInstance(); // 获取系统当前年月
	    // The +24 keeps the sum non-negative for offsets of -24 months or more, and a remainder of
	    // 0 means December. For example, in March with currentMonth = -4: 3 - 4 + 24 = 23, and 23
	    // % 12 = 11, so November.
	    int month = (nowCalendar.get(Calendar.MONTH) + 1 + currentMonth + 24) % 12 == 0 ? 12 : (nowCalendar.get(Calendar.MONTH) + 1 + currentMonth + 24) % 12; // 获取多少月前/后的月份
	    // The year steps back once for every 12 months that the offset reaches past January of the
	    // current year. For example, in March with currentMonth = -4: (12 - 3 + 4) / 12 = 1, so
	    // last year. With an offset of 0 the year never changes, because (12 - m) / 12 is 0 for m
	    // from 1 to 12.
	    int year = nowCalendar.get(Calendar.YEAR) - (12 - (nowCalendar.get(Calendar.MONTH) + 1) + (-currentMonth)) / 12;
	    int lastDay = Constants.getLastDay(year, month);
		List<Date> date = Constants.printDates(Constants.getMonth(currentMonth), lastDay - 1);
		for (int i = 0; i < date.size(); i++) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date.get(i));
			healthSleep mHealthSleep = null;
			// There is no break, so when several stored records share one day, the last one in the
			// list is kept.
			for (int j = 0; j < mHealthSleeps.size(); j++) {
				healthSleep lHealthSleep = mHealthSleeps.get(j);
				if (lHealthSleep.year == calendar.get(Calendar.YEAR)
						&& lHealthSleep.month == (calendar.get(Calendar.MONTH) + 1)
						&& lHealthSleep.day == calendar.get(Calendar.DAY_OF_MONTH)) {
					mHealthSleep = mHealthSleeps.get(j);
				}
			}
			if (mHealthSleep != null) {
				isHave = true;
				mHealthSleepsTemp.add(mHealthSleep);
			} else {
				// A day with no stored record still gets a zero-valued record dated that day, so
				// the list holds one entry per date. These placeholders are thrown away if no day
				// matched.
				mHealthSleepsTemp.add(new healthSleep(getBindId(), false, getBindId(), calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1),
						calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0, 0, 0, 0, 0, 0, new Date()));
			}
		}
		// The result is null, not a list of zero-valued placeholders, when not a single day in the
		// range had stored data. Callers must check for null.
		if (isHave) {
			return mHealthSleepsTemp;
		} else {
			return null;
		}
	}
	/*
	 * 获取月运动数据
	 */
	@Deprecated
	public List<HealthSport> getMonthHealthSprort(int currentMonth) {
		showMessage("获取运动月数据");
		boolean isHave = false;
		List<HealthSport> mHealthSports = ProtocolUtils.getInstance().getAllHealthSport();
		List<HealthSport> mHealthSportsTemp = new ArrayList<HealthSport>();
	    Calendar nowCalendar = Calendar.getInstance(); // 获取系统当前年月
	    // This uses the same month and year arithmetic as getMonthHealthSleep. For example, in
	    // March with currentMonth = -4 it gives November of last year.
	    int month = (nowCalendar.get(Calendar.MONTH) + 1 + currentMonth + 24) % 12 == 0 ? 12 : (nowCalendar.get(Calendar.MONTH) + 1 + currentMonth + 24) % 12; // 获取多少月前/后的月份
	    int year = nowCalendar.get(Calendar.YEAR) - (12 - (nowCalendar.get(Calendar.MONTH) + 1) + (-currentMonth)) / 12;
	    int lastDay = Constants.getLastDay(year, month);
		List<Date> mListDate = Constants.printDates(Constants.getMonth(currentMonth), lastDay - 1);
		for (int i = 0; i < mListDate.size(); i++) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(mListDate.get(i));
			HealthSport mHealthSport = null;
			for (int j = 0; j < mHealthSports.size(); j++) {
				HealthSport tempmHealthSport = mHealthSports.get(j);
				if (tempmHealthSport.year == calendar.get(Calendar.YEAR)
						&& tempmHealthSport.month == (calendar.get(Calendar.MONTH) + 1)
						&& tempmHealthSport.day == calendar.get(Calendar.DAY_OF_MONTH)) {
					mHealthSport = mHealthSports.get(j);
				}
			}
			if (mHealthSport != null) {
				isHave = true;
				mHealthSportsTemp.add(mHealthSport);
			} else {
				mHealthSportsTemp.add(new HealthSport(getInstance().getBindId(), false,
						getInstance().getBindId(), calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1),
						calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0, 0, 0, 0, new Date()));
			}
		}
		if (isHave) {
			return mHealthSportsTemp;
		} else {
			return null;
		}
	}
	/*
	 * 获取运动心率月汇总数据
	 */
	public List<HealthHeartRate> getMonthHeartRate(int currentMonth) {
		showMessage("获取月心率汇总数据");
		boolean isHave = false;
		List<HealthHeartRate> mHealthHeartRates = ProtocolUtils.getInstance().getAllHealthRate();
		List<HealthHeartRate> mHealthHeartRatesTemp = new ArrayList<HealthHeartRate>();
	    Calendar nowCalendar = Calendar.getInstance(); // 获取系统当前年月
	    // This uses the same month and year arithmetic as getMonthHealthSleep. For example, in
	    // December with currentMonth = 0: (12 + 24) % 12 = 0, which maps to 12.
	    int month = (nowCalendar.get(Calendar.MONTH) + 1 + currentMonth + 24) % 12 == 0 ? 12 : (nowCalendar.get(Calendar.MONTH) + 1 + currentMonth + 24) % 12; // 获取多少月前/后的月份
	    int year = nowCalendar.get(Calendar.YEAR) - (12 - (nowCalendar.get(Calendar.MONTH) + 1) + (-currentMonth)) / 12;
	    int lastDay = Constants.getLastDay(year, month);
		List<Date> date = Constants.printDates(Constants.getMonth(currentMonth), lastDay - 1);
		for (int i = 0; i < date.size(); i++) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date.get(i));
			HealthHeartRate mHealthHeartRate = null;
			// As in the monthly lookups, the last record matching a day wins.
			for (int j = 0; j < mHealthHeartRates.size(); j++) {
				HealthHeartRate lHealthHeartRate = mHealthHeartRates.get(j);
				if (lHealthHeartRate.year == calendar.get(Calendar.YEAR)
						&& lHealthHeartRate.month == (calendar.get(Calendar.MONTH) + 1)
						&& lHealthHeartRate.day == calendar.get(Calendar.DAY_OF_MONTH)) {
					mHealthHeartRate = mHealthHeartRates.get(j);
				}
			}
			if (mHealthHeartRate != null) {
				isHave = true;
				mHealthHeartRatesTemp.add(mHealthHeartRate);
			} else {
				mHealthHeartRatesTemp.add(new HealthHeartRate(getBindId(), false, getBindId(), calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1),
						calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0, 0, 0, 0, 0, 0, new Date()));
			}
		}
		if (isHave) {
			return mHealthHeartRatesTemp;
		} else {
			return null;
		}
	}

	/*
	 * 获取音乐控制开关状态
	 */
	public boolean getMusicControlStatus() {
		// The stored control status only counts while the music on/off record is on. A missing
		// record reads as off.
		if (getMusicOnoff()) {
			return BleSharedPreferences.getInstance().getMusicControlStatus();
		}
		return false;
	}

	/*
	 * 获取音乐播放开关
	 */
	public boolean getMusicOnoff() {
		showMessage("获取音乐播放开关");
		MusicOnoff mMusicOnoff = DBHelper.getInstance().getMusicOnoff(
				getBindId());
		if (mMusicOnoff != null) {
			return mMusicOnoff.getOnOff();
		} else {
			return false;
		}
	}

	/*
	 * 获取通知开关
	 */
	public NoticeOnOff getNotice() {
		return noticePresenter.getNotice();
	}
	/*
	 * 获取手机的设备厂商
	 */
	public String getPhoneManufacturer() {
		// toLowerCase() uses the default locale, so callers should compare against lowercase
		// names.
		return Build.MANUFACTURER.toLowerCase();
	}
	/*
	 * 从数据库获取RealTimeHealthData
	 */
	public RealTimeHealthData getRealTimeHealthDataByDb() {
		showMessage("获取实时数据");
		return DBHelper.getInstance()
				.getRealTimeHealthData(getBindId());
	}
	
	/*
	 * 获取屏幕亮度
	 */
	public int getScreenBrightness() {
		return BleSharedPreferences.getInstance().getScreenBrightness();
	}

	/*
	 * 获取快捷方式
	 */
	public Shortcut getShortCut() {
		showMessage("获取快捷键");
		String json = BleSharedPreferences.getInstance().getShortcut();
		// A null or empty stored JSON gives a freshly constructed Shortcut.
		if (TextUtils.isEmpty(json)) {
			return new Shortcut();
		} else {
			return GsonUtil.analysisJsonToObject(json, Shortcut.class);
		}
	}
	/*
	 * 获取睡眠目标
	 */
	public int getSleepGoal() {
		showMessage("获取睡眠目标");
		return getUserinfos().getSleepData();
	}
	/*
	 * 根据日期获取睡眠 详情数据
	 */
	public boolean getSleepItemIsUpLoad(Date date) {
		showMessage("更新睡眠详情数据是否上传服务器");
		List<healthSleepItem> mHealthSleepItems = getInstance().getHealthSleepItem(
				date);
		// Only the first item's flag is read. When there are no items the result is true.
		if (mHealthSleepItems != null && mHealthSleepItems.size() > 0) {
			return mHealthSleepItems.get(0).getIsUpload();
		} else {
			return true;
		}
	}
	/*
	 * 获取睡眠时段
	 */
	public SleepPeriod getSleepPeriod() {
		return sleepPeriodPresenter.getSleepPeriod();
	}
	/*
	 * 获取SOS开关状态
	 */
	public boolean getSos() {
		return BleSharedPreferences.getInstance().getSos();
	}
	/*
	 * 根据 日期获取活动数据
	 */
	public List<SportData> getSportDataByDate(int year, int month, int day) {
		showMessage("根据日期获取运动数据" + "year=" + year + "month=" + month + "day=" + day);
		List<ActivityData> mActivityDatas = DBHelper.getInstance().getActivityDataByDay(
				getBindId(), year, month, day);
		// The result is null, not an empty list, when the bound id has no activity rows for that
		// day. Each row's JSON is parsed into one SportData.
		if (mActivityDatas != null && mActivityDatas.size() > 0) {
			List<SportData> mFSportDatas = new ArrayList<SportData>();
			for (int i = 0; i < mActivityDatas.size(); i++) {
				ActivityData mActivityData = mActivityDatas.get(i);
				SportData mSportData = GsonUtil.analysisJsonToObject(mActivityData.getActivityData(), SportData.class);
				mFSportDatas.add(mSportData);
			}
			return mFSportDatas;
		} else {
			return null;
		}
	}
	/*
	 * 根据时间获取活动数据
	 */
	public SportData getSportDataData(long time) {
		showMessage("获取活动数据SportData,time = " + time);
		SportData sportData;
		ActivityData activityData = getActivityData(time);
		// The result is null when no activity row exists for that time.
		if (activityData != null) {
			sportData = GsonUtil.analysisJsonToObject(activityData.getActivityData(), SportData.class);
		} else {
			sportData = null;
		}
		return sportData;
	}
	/*
	 * 获取运动目标
	 */
	public int getSportGoal() {
		showMessage("获取运动目标");
		return getUserinfos().getSportData();
	}
	/*
	 * 根据日期获取运动详情数据
	 */
	public boolean getSportItemIsUpLoad(Date date) {
		showMessage("根据日期获取睡眠详情数据是否上传服务器");
		List<HealthSportItem> mHealthSportItemList = getInstance().getHealthSportItem(
				date);
		// Only the first item's flag is read. When there are no items the result is true.
		if (mHealthSportItemList != null && mHealthSportItemList.size() > 0) {
			return mHealthSportItemList.get(0).getIsUpload();
		} else {
			return true;
		}
	}
	/*
	 * 获取运动模式
	 */
	public SportModeSelectBool getSportModeSelectBool() {
		showMessage("获取运动模式");
		String json = BleSharedPreferences.getInstance().getSportMode();
		// A null or empty stored JSON gives a freshly constructed SportModeSelectBool.
		if (TextUtils.isEmpty(json)) {
			return new SportModeSelectBool();
		} else {
			SportModeSelectBool sportModeSelectBool = GsonUtil.analysisJsonToObject(json, SportModeSelectBool.class);
			return sportModeSelectBool;
		}
	}
	/*
	 * 该函数用来获取同步活动数据的状态
	 */
	public boolean getSyncActivityDataStatus() {
		showMessage("获取同步状态");
		return Protocol.getInstance().getSyncActivityDataStatus();
	}
	/*
	 * 获取单位数据
	 */
	public Units getUnits() {
		showMessage("获取单位数据");
		return unitPresenter.getUnits();
	}
	/*
	 * 获取抬腕识别
	 */
	public UpHandGestrue getUpHandGestrue() {
		showMessage("获取抬碗识别");
		String json = BleSharedPreferences.getInstance().getUpHandGestrue();
		// A null or empty stored JSON gives a freshly constructed UpHandGestrue.
		if (TextUtils.isEmpty(json)) {
			return new UpHandGestrue();
		} else {
			return GsonUtil.analysisJsonToObject(json,
					UpHandGestrue.class);
		}
	}
	/*
	 * 获取用户属性
	 */
	public Userinfos getUserinfos() {
		showMessage("获取用户信息");
		// User info is always read with id 1. A missing row falls back to
		// createDefaultUserInfos(), and getSleepGoal and getSportGoal read from this result.
		Userinfos mUserInfo = DBHelper.getInstance().getUserInfo(1);
		if (mUserInfo == null) {
			return createDefaultUserInfos();
		} else {
			return mUserInfo;
		}
	}
	/*
	 * 获取uuid
	 */
	public void getUuid() {
		showMessage("获取uuid");
		// When not connected, nothing is sent and the caller gets no indication, because the
		// method returns void.
		if (isConnectSuccess()) {
			// The request carries an empty JSON payload.
			writeJsonData("",ProtocolEvt.IBEACON_GET_UUID);
		}
	}
	/*
	 * 获取表盘
	 */
	public WatchDial getWatchDial() {
		showMessage("获取表盘");
		String json = BleSharedPreferences.getInstance().getWatchDial();
		// A null or empty stored JSON gives a freshly constructed WatchDial.
		if (TextUtils.isEmpty(json)) {
			return new WatchDial();
		} else {
			return GsonUtil.analysisJsonToObject(json, WatchDial.class);
		}
	}
	/*
	 * 获取天气开关
	 */
	public boolean getWeatherOnOff() {
		return BleSharedPreferences.getInstance().getWeatherSwitch();
	}

	/*
	 * 获取周心率数据
	 */
	public List<HealthHeartRate> getWeekHealthHeartRate(int currentWeek) {
		showMessage("获取周心率数据");
		List<HealthHeartRate> mHealthHeartRates = ProtocolUtils.getInstance().getAllHealthRate();
		List<Date> mListDate = Constants.printDates(Constants.getWeeks(currentWeek), 6);
		List<HealthHeartRate> mHealthHeartRatesTemp = new ArrayList<HealthHeartRate>();
		boolean isHave = false;
		for (int i = 0; i < mListDate.size(); i++) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(mListDate.get(i));
			DebugLog.d("calendars=" + calendar.get(Calendar.DAY_OF_MONTH));
			HealthHeartRate mHealthHeartRate = null;
			for (int j = 0; j < mHealthHeartRates.size(); j++) {
				HealthHeartRate lHealthHeartRate = mHealthHeartRates.get(j);
				if (lHealthHeartRate.year == calendar.get(Calendar.YEAR)
						&& lHealthHeartRate.month == (calendar.get(Calendar.MONTH) + 1)
						&& lHealthHeartRate.day == calendar.get(Calendar.DAY_OF_MONTH)) {
					mHealthHeartRate = mHealthHeartRates.get(j);
				}
			}
			if (mHealthHeartRate != null) {
				isHave = true;
				mHealthHeartRatesTemp.add(mHealthHeartRate);
			} else {
				mHealthHeartRatesTemp.add(new HealthHeartRate(getBindId(), false, getBindId(), calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1),
						calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0, 0, 0, 0, 0, 0, new Date()));
			}
		}
		// The result is null when none of the seven dates had a stored record, even though
		// placeholders were built.
		if (isHave) {
			return mHealthHeartRatesTemp;
		} else {
			return null;
		}

	}
	/*
	 * 获取周睡眠数据
	 */
	public List<healthSleep> getWeekHealthSleep(int currentWeek) {
		showMessage("获取周睡眠数据");
		List<healthSleep> mHealthSleeps = getInstance().getAllHealthSleep();
		List<Date> list = Constants.printDates(Constants.getWeeks(currentWeek), 6);
		List<healthSleep> mHealthSleepsTemp = new ArrayList<healthSleep>();
		boolean isHave = false;
		for (int i = 0; i < list.size(); i++) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(list.get(i));
			healthSleep mHealthSleep = null;
			for (int j = 0; j < mHealthSleeps.size(); j++) {
				healthSleep lHealthSleep = mHealthSleeps.get(j);
				if (lHealthSleep.year == calendar.get(Calendar.YEAR)
						&& lHealthSleep.month == (calendar.get(Calendar.MONTH) + 1)
						&& lHealthSleep.day == calendar.get(Calendar.DAY_OF_MONTH)) {
					mHealthSleep = mHealthSleeps.get(j);
				}
			}
			if (mHealthSleep != null) {
				isHave = true;
				mHealthSleepsTemp.add(mHealthSleep);
			} else {
				mHealthSleepsTemp.add(new healthSleep(getBindId(), false, getBindId(), calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1),
						calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0, 0, 0, 0, 0, 0, new Date()));
			}
		}
		// The result is null when no date in the week matched a stored record.
		if (isHave) {
			return mHealthSleepsTemp;
		} else {
			return null;
		}
	}
	/*
	 * 获取周运动数据
	 */
	@Deprecated
	public List<HealthSport> getWeekHealthSport(int currentWeek) {
		showMessage("获取周运动数据");
		List<HealthSport> mHealthSports = getInstance().getAllHealthSport();
		Calendar calendar = Constants.getWeeks(currentWeek);
		DebugLog.d("Date=" + calendar.get(Calendar.DAY_OF_MONTH));
		List<Date> list = Constants.printDates(calendar, 6);
		List<HealthSport> mHealthSportsTemp = new ArrayList<HealthSport>();
		boolean isHave = false;
		for (int i = 0; i < list.size(); i++) {
			Calendar calendar1 = Calendar.getInstance();
			calendar1.setTime(list.get(i));
			HealthSport mHealthSport = null;
			for (int j = 0; j < mHealthSports.size(); j++) {
				HealthSport lHealthSport = mHealthSports.get(j);
				if (lHealthSport.year == calendar1.get(Calendar.YEAR)
						&& lHealthSport.month == (calendar1.get(Calendar.MONTH) + 1)
						&& lHealthSport.day == calendar1.get(Calendar.DAY_OF_MONTH)) {
					mHealthSport = mHealthSports.get(j);
				}
			}
			if (mHealthSport != null) {
				isHave = true;
				mHealthSportsTemp.add(mHealthSport);
			} else {
				mHealthSportsTemp.add(new HealthSport(getInstance().getBindId(), false, getInstance()
						.getBindId(), calendar1.get(Calendar.YEAR), (calendar1.get(Calendar.MONTH) + 1),
						calendar1.get(Calendar.DAY_OF_MONTH), 0, 0, 0, 0, 0, 0, new Date()));
			}
		}

		// The result is null when no date in the week matched a stored record.
		if (isHave) {
			return mHealthSportsTemp;
		} else {
			return null;
		}
	}
	
	/**
	 * Bit i of week, for i from 1 to 7, sets weeks[i - 1], so bit 0 is never read. For example,
	 * week = 0x06 sets weeks[0] and weeks[1].
	 */
	public boolean[] getWeeks(int week) {
		showMessage("获取周开关");
        boolean[] weeks = new boolean[7];
        for (int i = 1; i < 8; i++) {
            if (((week >> i) & 0x01) == 0x01) {
                weeks[i - 1] = true;
            }
        }
        return weeks;
    }
	/*
	 * 获取年心率汇总数据
	 */
	public List<HealthHeartRate> getYearHealthHeartRate(int currentYear) {
		showMessage("获取年心率汇总数据");
		List<HealthHeartRate> mHealthHeartRates = getInstance().getAllHealthRate();
		Calendar calendar = Calendar.getInstance();
		// currentYear is an offset from the current year. For example, -1 selects last year. Only
		// the year field is compared, and the records keep their stored order.
		int year = calendar.get(Calendar.YEAR) + currentYear;
		List<HealthHeartRate> mHealthHeartRatesTemp = new ArrayList<HealthHeartRate>();
		boolean isHave = false;
		for (int i = 0; i < mHealthHeartRates.size(); i++) {
			if (mHealthHeartRates.get(i).year == year) {
				mHealthHeartRatesTemp.add(mHealthHeartRates.get(i));
				isHave = true;
			}
		}

		// The result is null, not an empty list, when no record falls in that year.
		if (isHave) {
			return mHealthHeartRatesTemp;
		} else {
			return null;
		}
	}
	/*
	 * 获取年睡眠数据
	 */
	@Deprecated
	public List<healthSleep> getYearHealthSleep(int currentYear) {
		showMessage("获取年睡眠数据");
		List<healthSleep> mHealthSleeps = getInstance().getAllHealthSleep();
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR) + currentYear;
		List<healthSleep> mHealthSleepsTemp = new ArrayList<healthSleep>();
		boolean isHave = false;
		for (int i = 0; i < mHealthSleeps.size(); i++) {
			healthSleep mHealthSleep = mHealthSleeps.get(i);
			if (mHealthSleep.year == year) {
				mHealthSleepsTemp.add(mHealthSleeps.get(i));
				isHave = true;
			}
		}
		// The result is null, not an empty list, when no record falls in that year.
		if (isHave) {
			return mHealthSleepsTemp;
		} else {
			return null;
		}
	}
	/*
	 * 获取年运动数据
	 */
	@Deprecated
	public List<HealthSport> getYearHealthSport(int currentYear) {
		showMessage("获取年运动数据");
		List<HealthSport> mHealthSports = getInstance().getAllHealthSport();
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR) + currentYear;
		List<HealthSport> mHealthSportsTemp = new ArrayList<HealthSport>();
		boolean isHave = false;
		for (int i = 0; i < mHealthSports.size(); i++) {
			HealthSport mHealthSport = mHealthSports.get(i);
			if (mHealthSport.year == year) {
				mHealthSportsTemp.add(mHealthSports.get(i));
				isHave = true;
			}

		}

		// The result is null, not an empty list, when no record falls in that year.
		if (isHave) {
			return mHealthSportsTemp;
		} else {
			return null;
		}
	}
}
