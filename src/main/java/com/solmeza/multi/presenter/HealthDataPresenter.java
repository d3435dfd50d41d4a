/*
 * Handles health data replies one day at a time and relays sync progress. Each of the four reply
 * methods parses its *AndItems type and returns early when the day record is missing. It then
 * stamps the day and every item with the bound id and a Date, stores them, and advances the
 * matching offset. The data is posted to the callbacks only after storage is done on the calling
 * thread, so listeners see data that is already saved.
 */
package com.solmeza.multi.presenter;

import com.solmeza.multi.ble.ProtocalCallBack;
import com.solmeza.multi.inter.ISyncHealthDataInter;
import com.solmeza.multi.nativedatabase.DBHelper;
import com.solmeza.multi.nativedatabase.HealthBloodPressed;
import com.solmeza.multi.nativedatabase.HealthBloodPressedAndItems;
import com.solmeza.multi.nativedatabase.HealthBloodPressedItem;
import com.solmeza.multi.nativedatabase.HealthHeartRate;
import com.solmeza.multi.nativedatabase.HealthHeartRateAndItems;
import com.solmeza.multi.nativedatabase.HealthHeartRateItem;
import com.solmeza.multi.nativedatabase.HealthSport;
import com.solmeza.multi.nativedatabase.HealthSportAndItems;
import com.solmeza.multi.nativedatabase.HealthSportItem;
import com.solmeza.multi.nativedatabase.healthSleep;
import com.solmeza.multi.nativedatabase.healthSleepAndItems;
import com.solmeza.multi.nativedatabase.healthSleepItem;
import com.solmeza.multi.nativeprotocol.Protocol;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;
import com.solmeza.multi.share.BleSharedPreferences;
import com.solmeza.multi.util.GsonUtil;
import com.solmeza.multi.util.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A day of health data from the band, as JSON of the day record and its items (the shape of
 * *AndItems): stored in place of what was kept for that day, the sync offset moved past the
 * items received, then handed to the listeners on the main looper.
 */
public class HealthDataPresenter extends DataBasePresenter {
    private static HealthDataPresenter instance;
    /**
     * Only one progress listener is kept; setting another replaces it, and null makes the progress
     * and complete calls log only.
     */
    private ISyncHealthDataInter iSyncHealthDataInter;

    /**
     * Created lazily under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized HealthDataPresenter getInstance() {
        if (instance == null) {
            instance = new HealthDataPresenter();
        }
        return instance;
    }

    public void setISyncHealthDataInter(ISyncHealthDataInter inter) {
        this.iSyncHealthDataInter = inter;
    }

    public void syncHealthDataProgressReply(int progress) {
        // The message is logged even when no listener is set.
        showMessage("health sync progress " + progress);
        if (iSyncHealthDataInter != null) {
            iSyncHealthDataInter.syncHealthDataProgress(progress);
        }
    }

    public void syncHealthDataCompleteReply() {
        showMessage("health sync complete");
        if (iSyncHealthDataInter != null) {
            iSyncHealthDataInter.syncHealthDataComplete();
        }
    }

    private List<ProtocalCallBack> callBacks() {
        return Protocol.getInstance().getProtocalCallBack();
    }

    private static Date day(int y, int m, int d) {
        // Gives midnight of the given day, used as the Date of every day record.
        return new Date(TimeUtils.getDateToStampStart(y, m, d));
    }

    /** The day is now synced: later syncs only ask for items after these. */
    private static void synced(int itemCount, int offsetType) {
        BleSharedPreferences sp = BleSharedPreferences.getInstance();
        // The save time is written for every stored day, sleep days included.
        sp.setSaveTime(Integer.parseInt(TimeUtils.getCurTimeFormat(new Date())));
        // Each offset grows by the item count of the day, so an offset of 10 plus 24 items becomes
        // 34; any other type, such as the sleep type, matches no branch and changes no offset.
        if (offsetType == SynchPresenter.SYNC_HEALTH_SPORT_DATA) {
            sp.setSportOffsetIndex(sp.getSportOffsetIndex() + itemCount);
        } else if (offsetType == SynchPresenter.SYNC_HEALTH_HEART_RATE_DATA) {
            sp.setHeartRateOffsetIndex(sp.getHeartRateOffsetIndex() + itemCount);
        } else if (offsetType == SynchPresenter.SYNC_HEALTH_BLOOD_PRESSED_DATA) {
            sp.setBloodPressedOffsetIndex(sp.getBloodPressedOffsetIndex() + itemCount);
        }
    }

    private static <T> List<T> items(List<T> items) {
        // Turns a missing items array into an empty list, so the loops and counts need no null
        // checks.
        return items == null ? new ArrayList<T>() : items;
    }

    public void sportDataReply(String json) {
        dMessage("sport json:", json);
        final HealthSportAndItems data = GsonUtil.analysisJsonToObject(json, HealthSportAndItems.class);
        if (data == null || data.healthSport == null) {
            return;
        }
        final HealthSport sport = data.healthSport;
        long id = getBindId();
        DBHelper db = DBHelper.getInstance();
        // Deleting the day first makes a day that arrives again replace the stored one rather than
        // duplicate it.
        db.deleteHealthSport(id, sport.year, sport.month, sport.day);
        // Any id from the JSON is dropped, and dId is set to the bound id before storing.
        sport.id = null;
        sport.dId = id;
        sport.date = day(sport.year, sport.month, sport.day);
        db.addHealthSport(sport);
        // The loop writes the normalized list back into data, so the size below and the listeners
        // never meet a null items field.
        for (HealthSportItem item : data.items = items(data.items)) {
            item.dId = id;
            // Each item's time is built from its own fields down to the minute, with seconds at 0.
            item.date = new Date(TimeUtils.dateToStamp(item.year, item.month, item.day, item.hour, item.minute, 0));
            db.addHealthSportItem(item);
        }
        // Counted only after every item is stored, so if an add throws, the offset is not
        // advanced.
        synced(data.items.size(), SynchPresenter.SYNC_HEALTH_SPORT_DATA);
        // The data is captured in final locals, and the callback list is read when the post runs.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ProtocalCallBack cb : callBacks()) {
                    cb.onHealthSport(sport, data);
                }
            }
        });
    }

    public void sleepDataReply(String json) {
        dMessage("sleep json:", json);
        final healthSleepAndItems data = GsonUtil.analysisJsonToObject(json, healthSleepAndItems.class);
        if (data == null || data.healthSleep == null) {
            return;
        }
        final healthSleep sleep = data.healthSleep;
        long id = getBindId();
        DBHelper db = DBHelper.getInstance();
        // Follows the same replace-per-day order as sport, using the sleep delete by date.
        db.deleteHealthSleepByDate(id, sleep.year, sleep.month, sleep.day);
        sleep.id = null;
        sleep.dId = id;
        sleep.date = day(sleep.year, sleep.month, sleep.day);
        db.addHealthSleep(sleep);
        for (healthSleepItem item : data.items = items(data.items)) {
            item.dId = id;
            item.date = new Date(TimeUtils.dateToStamp(item.year, item.month, item.day, item.hour, item.minute, 0));
            db.addHealthSleepItem(item);
        }
        // Sleep passes 0 items, and its type matches no offset branch, so only the save time
        // changes.
        synced(0, SynchPresenter.SYNC_HEALTH_SLEEP_DATA);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ProtocalCallBack cb : callBacks()) {
                    cb.onSleepData(sleep, data);
                }
            }
        });
    }

    public void heartRateDataReply(String json) {
        dMessage("heart rate json:", json);
        final HealthHeartRateAndItems data = GsonUtil.analysisJsonToObject(json, HealthHeartRateAndItems.class);
        if (data == null || data.healthHeartRate == null) {
            return;
        }
        final HealthHeartRate rate = data.healthHeartRate;
        long id = getBindId();
        DBHelper db = DBHelper.getInstance();
        // Heart rate follows the sport order: delete by day, reset id and dId, add the record,
        // then add the items.
        db.deleteHeartRateByDate(id, rate.year, rate.month, rate.day);
        rate.id = null;
        rate.dId = id;
        rate.date = day(rate.year, rate.month, rate.day);
        db.addHealthRate(rate);
        for (HealthHeartRateItem item : data.items = items(data.items)) {
            item.dId = id;
            item.date = new Date(TimeUtils.dateToStamp(item.year, item.month, item.day, item.hour, item.minute, 0));
            db.addHealthRateItem(item);
        }
        synced(data.items.size(), SynchPresenter.SYNC_HEALTH_HEART_RATE_DATA);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ProtocalCallBack cb : callBacks()) {
                    cb.onHealthHeartRate(rate, data);
                }
            }
        });
    }

    public void bloodPressedDataReply(String json) {
        dMessage("blood pressure json:", json);
        final HealthBloodPressedAndItems data = GsonUtil.analysisJsonToObject(json, HealthBloodPressedAndItems.class);
        if (data == null || data.healthBloodPressed == null) {
            return;
        }
        final HealthBloodPressed bp = data.healthBloodPressed;
        long id = getBindId();
        bp.id = null;
        bp.dId = id;
        // The date must be set before the delete, which uses it as the day to clear.
        bp.date = day(bp.year, bp.month, bp.day);
        // Blood pressure goes through ProtocolUtils instead of DBHelper, and the delete receives
        // only the Date, not the bound id.
        ProtocolUtils.getInstance().deleteHealthBloodPressed(bp.date);
        ProtocolUtils.getInstance().addHealthBloodPressed(bp);
        for (HealthBloodPressedItem item : data.items = items(data.items)) {
            item.dId = id;
            item.date = new Date(TimeUtils.dateToStamp(item.year, item.month, item.day, item.hour, item.minute, 0));
            // Items also go through ProtocolUtils, one call per item.
            ProtocolUtils.getInstance().addHealthBloodPressedItem(item);
        }
        synced(data.items.size(), SynchPresenter.SYNC_HEALTH_BLOOD_PRESSED_DATA);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ProtocalCallBack cb : callBacks()) {
                    cb.onBloodPressed(bp, data);
                }
            }
        });
    }
}
