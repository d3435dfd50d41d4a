/*
 * Handles the device's replies during activity sync. It parses reply JSON with Gson, saves or
 * updates sport records through ProtocolUtils and passes the results to the IActivityCallBack
 * listeners that Protocol holds. The two JSON reply handlers post their listener calls to
 * mHandler, while the complete and timeout replies call the listeners on the caller's thread. When
 * the one-key sync preference is set, the count reply starts the data sync itself, or finishes it
 * at once if there is nothing to fetch.
 */
package com.solmeza.multi.presenter;

import android.text.TextUtils;

import com.solmeza.multi.entity.GetActivityCount;
import com.solmeza.multi.entity.SportData;
import com.solmeza.multi.inter.IActivityCallBack;
import com.solmeza.multi.nativedatabase.ActivityData;
import com.solmeza.multi.nativeprotocol.Protocol;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;
import com.solmeza.multi.share.BleSharedPreferences;
import com.solmeza.multi.util.GsonUtil;
import com.solmeza.multi.util.MessageType;
import com.solmeza.multi.util.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityDataPresenter extends SwitchDataBasePresenter {
	
	private static ActivityDataPresenter instance = null;
	
	/**
	 * The list is read from Protocol on every call, so listeners added there are seen at once;
	 * each use checks it for null.
	 */
	private CopyOnWriteArrayList<IActivityCallBack> getCallBacks() {
		return Protocol.getInstance().getIActivityCallBack();
	}
	
	private ActivityDataPresenter() {}
	
	/**
	 * Synchronized lazy creation gives one shared instance even when first requested from several
	 * threads.
	 */
	public static synchronized ActivityDataPresenter getInstance() {
		if (instance == null) {
			instance = new ActivityDataPresenter();
		}
		return instance;
	}
	
	/**
	 * 获取活动总数回复
	 * @param json
	 */
	public void getActivityCountReply(String json) {
		
		// Empty or null JSON still notifies listeners, with null, so a caller waiting on the count
		// is not left hanging.
		if (TextUtils.isEmpty(json)) {
			ProtocolUtils.getInstance().showMessage("获取活动总数的回复json为空", MessageType.TYPE_SYNC_HEALTH);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (getCallBacks() != null) {
						for(IActivityCallBack call : getCallBacks()) {
							call.getActivityCountReply(null);
						}
					}	
				}
			});
			return;
		}
		ProtocolUtils.getInstance().showMessage("获取活动总数json:" + json, MessageType.TYPE_SYNC_HEALTH);
		final GetActivityCount replyData = GsonUtil.analysisJsonToObject(json, GetActivityCount.class);
		ProtocolUtils.getInstance().showMessage("获取活动总数的回复replyData = " + replyData, MessageType.TYPE_SYNC_HEALTH);
		// If parsing fails, ProtocolUtils.activityCount keeps its previous value, but listeners
		// still receive the null reply.
		if (replyData != null) {
			ProtocolUtils.activityCount = replyData.getCount();
		}
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if (getCallBacks() != null) {
					for(IActivityCallBack call : getCallBacks()) {
						call.getActivityCountReply(replyData);
					}
				}
			}
		});
		boolean isOneKeyStartSyncActivityData = BleSharedPreferences.getInstance().getOneKeyStartSyncActivityData();
		if (isOneKeyStartSyncActivityData) {
			ProtocolUtils.getInstance().showMessage("支持一键同步活动数据", MessageType.TYPE_SYNC_HEALTH);
			// A count of zero, or a reply that failed to parse, ends the sync straight away; that
			// completion runs on this thread rather than through mHandler.
			if (replyData != null && replyData.getCount() > 0) {
				ProtocolUtils.getInstance().startSyncActivityData();
			} else {
				syncActivityDataCompleteReply(); //没有活动数据，直接回调同步完成
			}
		}
	}
	
	/**
	 * 同步完成回复
	 */
	public void syncActivityDataCompleteReply() {
		// Called directly, not posted to mHandler, so listeners run on whichever thread called
		// this method.
		if (getCallBacks() != null) {
			for(IActivityCallBack call : getCallBacks()) {
				call.syncActivityDataCompleteReply();
			}
		}	
	}
	
	/**
	 * 同步超时的回复
	 */
	public void syncActivityDataTimeOutReply() {
		if (getCallBacks() != null) {
			for(IActivityCallBack call : getCallBacks()) {
				call.syncActivityDataTimeOutReply();
			}
		}	
	}
	
	/**
	 * 同步进度条回复
	 * @param json
	 */
	public void syncActivityProcessBarReply(String json) {
		
	}
	
	/**
	 * 同步活动数据的回复
	 * @param json
	 */
	public void syncingActivityDataReply(String json) {
		if (TextUtils.isEmpty(json)) {
			ProtocolUtils.getInstance().showMessage("同步活动数据json为空", MessageType.TYPE_SYNC_HEALTH);
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					if (getCallBacks() != null) {
						for(IActivityCallBack call : getCallBacks()) {
							call.syncingActivityDataReply(null);
						}
					}	
				}
			});
			return;
		}
		
		setReset();

		ProtocolUtils.getInstance().showMessage("同步活动数据json:" + json, MessageType.TYPE_SYNC_HEALTH);
		final SportData data = GsonUtil.analysisJsonToObject(json, SportData.class);
		// A reply whose year, month and day are all zero is treated as carrying no record:
		// listeners get null and nothing is stored.
		if (data == null || (data.getYear() == 0 && data.getMonth() == 0 && data.getDay() == 0)){
			
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (getCallBacks() != null) {
						for(IActivityCallBack call : getCallBacks()) {
							call.syncingActivityDataReply(null);
						}
					}
					return;	
				}
			});
			return;
		}
		ProtocolUtils.getInstance().showMessage("同步活动数据data === " + data.toString(), MessageType.TYPE_SYNC_HEALTH);
		
		// The device sends the year as an offset from 2000, so 24 becomes 2024 before the
		// timestamp is built from the date and time fields.
		data.setYear(data.getYear() + 2000);
		long date = TimeUtils.dateToStamp(data.getYear(), data.getMonth(), data.getDay(), data.getHour(), data.getMinute(), data.getSecond());
		data.setdId(getBindId());
		data.setHaveSerial(false);
		data.setDate(date);
		data.setYear(data.getYear());
		data.isComplete = true;
		data.isSyncho = true;//这里是同步插入的数据，标记一下
		if (data.getType() == 38) {
			data.setIsSave(1);
		}
		// An existing heart-rate map is reused, and its key 0 is overwritten with the
		// hr_data_vlaue list, replacing anything stored under that key.
		Map<Integer, ArrayList<Integer>> map; 
		if (data.getHr() != null) {
			map = data.getHr();
		} else {
			map = new HashMap<Integer, ArrayList<Integer>>();
		}
		map.put(0, data.getHr_data_vlaue());
		data.setHr(map);
		
		// The start timestamp is the lookup key. A record already stored for the same time is
		// updated and keeps its saved isDeviceSend flag, while a new record is inserted and marked
		// as sent by the device.
		ActivityData activityData = ProtocolUtils.getInstance().getActivityData(date);
		if (activityData == null) {
			data.setDeviceSend(true);
			ProtocolUtils.getInstance().addActivityData(data);
			ProtocolUtils.getInstance().showMessage("其他运动,新增数据保存到数据库", MessageType.TYPE_SYNC_HEALTH);
		} else {
			SportData temp = GsonUtil.analysisJsonToObject(activityData.getActivityData(), SportData.class);
			data.setDeviceSend(temp.isDeviceSend);
			ProtocolUtils.getInstance().updateActivityData(data);
			ProtocolUtils.getInstance().showMessage("其他运动,更新到数据库", MessageType.TYPE_SYNC_HEALTH);
		}
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if (getCallBacks() != null) {
					for(IActivityCallBack call : getCallBacks()) {
						call.syncingActivityDataReply(data);
					}
				}
			}
		});
	}
	
	
}
