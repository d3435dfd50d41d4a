package com.solmeza.multi.mode;

import android.content.Context;

import com.solmeza.multi.nativedatabase.DBHelper;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;
import com.solmeza.multi.util.TimeUtils;

/** Health records kept on the phone. */
public class HealthModel {

    /** Removes today's sport, sleep and heart-rate records of the bound band. */
    public static void deleteTodayData(Context context) {
        long id = ProtocolUtils.getInstance().getBindId();
        int y = TimeUtils.getYear(), m = TimeUtils.getMonth(), d = TimeUtils.getDay();
        DBHelper db = DBHelper.getInstance();
        db.deleteHealthSport(id, y, m, d);
        db.deleteHealthSportItemByDate(id, y, m, d);
        db.deleteHealthSleepByDate(id, y, m, d);
        db.deleteHealthSleepItem(id, y, m, d);
        db.deleteHeartRateByDate(id, y, m, d);
        db.deleteHeartRateItemByDate(id, y, m, d);
    }
}
