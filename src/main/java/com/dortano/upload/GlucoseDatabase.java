/*
 * Keeps glucose readings and authentication data in a local database held in one static dbManager,
 * and starts uploads of new readings. Since dbManager starts null, initDatabase must run before
 * any other method. saveMeasurement and saveNewMeasurements trim the table, skip readings already
 * stored for the current device, insert the rest as GlucoseRecord rows and pass them to
 * UploadRequests.uploadRecords, whose handler calls markRecordsCommitted on success. saveBaseInfo
 * stores what AuthResponseHandler receives, and isTokenValid and getStoredTokens read it back by
 * the current device's address.
 */
package com.dortano.upload;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import com.lidroid.sn.a_2;
import com.lidroid.sn.b.b_2;
import com.lidroid.sn.db.b.h;
import com.lidroid.sn.db.b.l;
import com.dortano.config.AppConfig2;
import com.dortano.config.DeviceHolder;
import com.dortano.model.GlucoseMeasurement;
import com.dortano.handler.MainHandler;
import com.dortano.device.DeviceType;
import com.dortano.util.PrefsUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GlucoseDatabase {
    private static a_2 dbManager = null;

    /**
     * Returns at most 100 rows whose isCommitServer is not true, in the order the list comes back.
     * For example, 250 such rows give the first 100 and none give an empty list; if the lookup
     * throws, null is returned.
     */
    public static ArrayList<GlucoseRecord> getUncommittedRecords() {
        dbManager.b(true);
        h selector = h.a(GlucoseRecord.class).a("isCommitServer", "!=", true);
        try {
            List<GlucoseRecord> recs = dbManager.b(selector);
            int len = recs.size() > 100? 100: recs.size();
            ArrayList<GlucoseRecord> results = new ArrayList<GlucoseRecord>();
            for (int i = 0; i < len; i++) {
                results.add(recs.get(i));
            }
            return results;
        } catch (b_2 e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void initDatabase(Context context) {
        dbManager = a_2.a(context, "Dortano");
        dbManager.a(AppConfig2.isDebug());
        try {
            dbManager.e(GlucoseRecord.class);
        } catch (b_2 e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes the access token and session key to preferences before saving the row, so
     * getStoredTokens finds them under the same keys; if the row save throws, the preference
     * values stay written.
     */
    public static void saveBaseInfo(BaseInfo info) {
        dbManager.a(AppConfig2.isDebug());
        try {
            dbManager.e(BaseInfo.class);
        } catch (b_2 e) {
            e.printStackTrace();
        }
        try {
            PrefsUtils.put(MainHandler.getContext(), "accessToken", info.getAccessToken());
            PrefsUtils.put(MainHandler.getContext(), "sessionKey", info.getSessionKey());
            dbManager.a(info);
        } catch (b_2 e) {
            e.printStackTrace();
        }
    }

    /**
     * Same row building as saveMeasurement but without the duplicate check or the upload: the row
     * is always uncommitted and its addTime is now.
     */
    private static void insertMeasurement(GlucoseMeasurement measurement, boolean history) {
        GlucoseRecord record = new GlucoseRecord();
        record.setMacAddress(DeviceHolder.getDevice().getAddress());
        record.setBloodSugar(measurement.getValue() + "");
        record.setCreateTime(measurement.getTestTime());
        record.setTemperature(measurement.getTemperature() + "");
        record.setHistory(history? "1": "-1");
        record.setCommitted(false);
        long l = System.currentTimeMillis();
        Date addTime = new Date(l);
        record.setAddTime(addTime);
        try {
            dbManager.c(record);
        } catch (b_2 e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores a single reading unless a row with exactly the same creatTime and the current device
     * address already exists; in that case it returns without uploading. With uploadDate set, the
     * row is saved as committed with that upload time. Either way the reading is then passed to
     * uploadRecords.
     */
    public static void saveMeasurement(GlucoseMeasurement measurement, boolean history, Date uploadDate) {
        trimOldRecords();
        try {
            dbManager.b(true);
            h selector = h.a(GlucoseRecord.class).a("creatTime",
                                                          "=",
                                                          measurement.getTestTime()).b("macAddress",
                                                                             "=",
                                                                             DeviceHolder.getDevice().getAddress());
            GlucoseRecord r = (GlucoseRecord) dbManager.a(selector);
            if (r != null) {
                return;
            }
        } catch (b_2 e) {
            e.printStackTrace();
        }
        GlucoseRecord record = new GlucoseRecord();
        record.setMacAddress(DeviceHolder.getDevice().getAddress());
        record.setBloodSugar(measurement.getValue() + "");
        record.setCreateTime(measurement.getTestTime());
        record.setTemperature(measurement.getTemperature() + "");
        record.setHistory(history? "1": "-1");
        long l = System.currentTimeMillis();
        Date addTime = new Date(l);
        record.setAddTime(addTime);
        if (uploadDate != null) {
            record.setUploadTime(uploadDate);
            record.setCommitted(true);
        } else {
            record.setCommitted(false);
        }

        dbManager.b(true);
        try {
            dbManager.c(record);
        } catch (b_2 e) {
            e.printStackTrace();
        }
        ArrayList<GlucoseMeasurement> records = new ArrayList<GlucoseMeasurement>();
        records.add(measurement);
        UploadRequests.uploadRecords(records);
    }

    /**
     * Accepts either the GlucoseMeasurement list of a fresh upload or GlucoseRecord rows, chosen
     * by the type of the first element. Measurements are matched to their row by creatTime and the
     * current address, and missing rows are skipped; GlucoseRecord rows are updated directly. Only
     * the isCommitServer and uploadTime columns are written, with uploadTime set to now.
     */
    public static <T> void markRecordsCommitted(ArrayList<T> records) {

        for (int i = 0; i < records.size(); i++) {
            if (records.get(0) instanceof GlucoseMeasurement) {
                try {
                    dbManager.b(true);
                    GlucoseMeasurement measurement = (GlucoseMeasurement) records.get(i);
                    h selector = h.a(GlucoseRecord.class).a("creatTime",
                                                                  "=",
                                                                  measurement.getTestTime()).b("macAddress",
                                                                                     "=",
                                                                                     DeviceHolder.getDevice().getAddress());
                    GlucoseRecord w = (GlucoseRecord) dbManager.a(selector);
                    if (w == null) {
                        continue;
                    }
                    w.setCommitted(true);
                    long l = System.currentTimeMillis();
                    Date uploadTime = new Date(l);
                    w.setUploadTime(uploadTime);
                    dbManager.a(w, "isCommitServer", "uploadTime");
                } catch (b_2 e) {
                    e.printStackTrace();
                } finally {
                    // Runs for each element, whether or not its update succeeded.
                    MainHandler.autoConnectEnabled = false;
                }

            } else {
                GlucoseRecord w = (GlucoseRecord) records.get(i);
                try {
                    dbManager.b(true);
                    long l = System.currentTimeMillis();
                    Date uploadTime = new Date(l);
                    w.setUploadTime(uploadTime);
                    w.setCommitted(true);
                    dbManager.a(w, "isCommitServer", "uploadTime");
                } catch (b_2 e) {
                    e.printStackTrace();
                } finally {
                    MainHandler.autoConnectEnabled = false;
                }
            }

        }
    }

    /**
     * Stores each reading whose minute has no row yet for the current device, and uploads only
     * those, in one request.
     */
    public static void saveNewMeasurements(ArrayList<GlucoseMeasurement> measurements, boolean history, Date uploadDate) {
        trimOldRecords();

        ArrayList<GlucoseMeasurement> toBeSaved = new ArrayList<GlucoseMeasurement>();

        for (int i = 0; i < measurements.size(); i++) {
            try {
                dbManager.b(true);
                // The match window is the whole minute of the test time. For example, 10:15:42.567
                // is cut to 10:15:42.000 by the division, setSeconds(0) gives 10:15:00 and dd is
                // 10:16:00, so any row with creatTime in [10:15:00, 10:16:00) counts as already
                // stored.
                Date d = new Date(measurements.get(i).getTestTime().getTime() / 1000 * 1000);
                d.setSeconds(0);
                Date dd = new Date(d.getTime() + 60 * 1000);
                h selector = h.a(GlucoseRecord.class).a(l.a("creatTime",
                                                                  ">=",
                                                                  d).b("creatTime",
                                                                       "<",
                                                                       dd)).b("macAddress",
                                                                              "=",
                                                                              DeviceHolder.getDevice().getAddress());

                GlucoseRecord r = (GlucoseRecord) dbManager.a(selector);
                if (r == null) {
                    // no record stored for that minute yet
                    toBeSaved.add(measurements.get(i));
                }
            } catch (b_2 e) {
                e.printStackTrace();
            }
        }
        // All checks finish before the first insert, so two readings of one batch within the same
        // minute are both stored. Rows are inserted with history "1".
        for (int i = 0; i < toBeSaved.size(); i++) {
            insertMeasurement(toBeSaved.get(i), true);
        }
        // No request is sent when nothing new was found.
        if (toBeSaved.size() > 0) {
            UploadRequests.uploadRecords(toBeSaved);
        }

    }

    /**
     * Decides in this order: true for the device type that uploadRecords skips, true for auth mode
     * 1, and false when no BaseInfo row exists for the current address. Once such a row exists,
     * auth mode 3 gives true; otherwise the result is whether the stored expiry in seconds is at
     * or after now, e.g. an expiry of 500 is valid while the current time is at most 500 s. A
     * lookup that throws gives false.
     */
    public static boolean isTokenValid() {
        if (AppConfig2.deviceType == DeviceType.TRUE_METRIX_AIR) {
            return true;
        }
        dbManager.b(true);
        if (AppConfig2.getAuthMode() == 1) {
            return true;
        }
        try {
            List<BaseInfo> users = dbManager.b(h.a(BaseInfo.class).a("macAddress",
                                                                            "=",
                                                                            DeviceHolder.getDevice().getAddress()));
            if (users == null || users.size() <= 0 || users.get(0) == null) {
                return false;
            } else {
                String expire = users.get(0).getAccessTokenExpire();
                if (AppConfig2.getAuthMode() == 3) {
                    return true;
                } else {
                    return Long.valueOf(expire) >= System.currentTimeMillis() / 1000;
                }

            }
        } catch (b_2 e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns {access token, session key}, or null when there is no device, its address is empty,
     * no BaseInfo row matches it or the lookup throws. Each value is read from preferences under
     * the keys saveBaseInfo writes, with the row's own value passed as the third argument.
     */
    public static String[] getStoredTokens() {
        dbManager.b(true);
        String[] token = new String[2];
        BluetoothDevice device;
        try {
            device = DeviceHolder.getDevice();
            if (device == null)
                return null;
            if (TextUtils.isEmpty(device.getAddress()))
                return null;
            List<BaseInfo> users = dbManager.b(h.a(BaseInfo.class).a("macAddress",
                                                                            "=",
                                                                            device.getAddress()));
            if (users == null || users.size() <= 0 || users.get(0) == null) {
                return null;
            } else {
                BaseInfo info = users.get(0);
                if (info != null) {
                    token[0] = (String) PrefsUtils.get(MainHandler.getContext(),
                                                           "accessToken",
                                                           info.getAccessToken());
                    token[1] = (String) PrefsUtils.get(MainHandler.getContext(),
                                                           "sessionKey",
                                                           info.getSessionKey());
                    return token;
                } else {
                    return null;
                }
            }
        } catch (b_2 e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs before each insert. When the table holds more than 10000 rows, it passes the condition
     * id < rowId - 9000, using the row id of the record dbManager returns; for example, rowId
     * 12000 gives id < 3000.
     */
    private static void trimOldRecords() {
        try {
            dbManager.b(true);
            long count = dbManager.d(GlucoseRecord.class);
            GlucoseRecord w = dbManager.b(GlucoseRecord.class);
            // With no record returned there is no row id to build the condition from, so the
            // method returns.
            if (w == null)
                return;
            int id = w.getRowId();
            if (count > 10000) {
                // keep the table from growing too large
                dbManager.a(GlucoseRecord.class, l.a("id",
                                                     "<",
                                                     id - 9000));
            }
        } catch (b_2 e) {
            e.printStackTrace();
        }
    }
}
