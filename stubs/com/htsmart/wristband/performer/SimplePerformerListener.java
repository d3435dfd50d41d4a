package com.htsmart.wristband.performer;

import com.htsmart.wristband.bean.SyncRawData;
import com.htsmart.wristband.bean.TodayTotalData;

import java.util.List;

/** Stand-in for the wristband SDK's performer listener: every event a no-op by default. */
public class SimplePerformerListener {
    public void onCommandSend(boolean success, int type) {
    }

    public void onFindPhone() {
    }

    public void onResponseBattery(int battery, int charging) {
    }

    public void onResultHealthyRealTimeData(int heart, int bloodPressHigh, int bloodPressLow, int bloodOxygen, int battery) {
    }

    public void onSyncDataEnd(boolean isOver) {
    }

    public void onSyncDataResult(List<SyncRawData> list) {
    }

    public void onSyncDataStart(int ret) {
    }

    public void onSyncDataTodayTotalData(TodayTotalData data) {
    }

    public void onUserUnBind(boolean isSuccess) {
    }
}
