/*
 * Appends timestamped lines to one text file per log category under a folder on external storage.
 * Each public write method only picks a fixed file name and delegates to write. write creates the
 * folder on demand, prefixes the local time to the second, and opens the file for every call, so
 * nothing stays open between writes. Because write is static synchronized, calls from different
 * threads append one line at a time across all files.
 */
package com.solmeza.multi.util;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The SDK's log files: one file a kind, lines stamped with the time, under APP_ROOT_PATH. */
public class LogUtil {
    /**
     * Public and non-final, so the folder can be changed before writing. Its default is computed
     * once, when the class loads.
     */
    public static String APP_ROOT_PATH = Environment.getExternalStorageDirectory() + "/solmeza_multi/log/";

    private static synchronized void write(String file, String msg) {
        File dir = new File(APP_ROOT_PATH);
        // If the folder is missing and cannot be created, the message is dropped without notice.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        // The second argument opens the file in append mode. try-with-resources closes the writer
        // even when the write fails.
        try (FileWriter w = new FileWriter(new File(dir, file), true)) {
            w.write(time + " " + msg + "\n");
        } catch (IOException e) {
            // Write failures go only to the debug log; callers are not told.
            DebugLog.d("log write failed: " + e.getMessage());
        }
    }

    public static void writeBindBandLog(String msg) { write("bind.txt", msg); }
    public static void writeBleConnectInfo(String msg) { write("connect.txt", msg); }
    public static void writeBleReceiveSendLogInfo(String msg) { write("receive_send.txt", msg); }
    public static void writeBpMeasureLog(String msg) { write("bp.txt", msg); }
    public static void writeCRequestLog(String msg) { write("c_request.txt", msg); }
    public static void writeCommonCallBackLog(String msg) { write("common.txt", msg); }
    public static void writeDeviceLogInfo(String msg) { write("device.txt", msg); }
    public static void writeGps(String msg) { write("gps.txt", msg); }
    public static void writeInfo(String msg) { write("info.txt", msg); }
    public static void writeJsonCallBackLog(String msg) { write("json.txt", msg); }
    public static void writeNightSynch(String msg) { write("night_sync.txt", msg); }
    public static void writeStrDeviceLog(String msg) { write("str_device.txt", msg); }
    public static void writeSyncLog(String msg) { write("sync_log.txt", msg); }
    public static void writeSynch(String msg) { write("sync.txt", msg); }
    public static void writeSysEvtCallBackLog(String msg) { write("sys_evt.txt", msg); }
}
