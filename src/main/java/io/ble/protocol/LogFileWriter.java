/*
 * Saves a byte array as a new .dat file in a megaBle folder on external storage. The file is
 * created and written on a background thread, so the caller returns at once. The folder is checked
 * or created synchronously first. When storage isn't mounted or the folder can't be made, the data
 * is dropped after a log line.
 */
package io.ble.protocol;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 二进制数据存入文件
 *
 */
class LogFileWriter {

    private static final String tag = LogFileWriter.class.getSimpleName();
    private static final String logDirName = "megaBle";

    private static File getLogDirectory() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File dir = new File(Environment.getExternalStorageDirectory(), logDirName);
            if (dir.exists() || dir.mkdirs()) {
                return dir;
            }
        }
        Logger.logDebug(tag, "SD卡不存在或者不可读写");
        return null;
    }

    private static String createFileName() {
        SimpleDateFormat stf = new SimpleDateFormat("yy_MM_dd_HH_mm_ss");
        return "ble_" + stf.format(new Date()) + ".dat";
    }

    static void saveLogFile(byte[] source) {
        final byte[] data = source;
        final File dir = getLogDirectory();
        if (dir == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String name = createFileName();
                    File targetFile = new File(dir, name);
                    // createNewFile returns false when the name exists, so suffixes _1, _2 and so
                    // on are tried until one is free, e.g. ble_<stamp>.dat becomes
                    // ble_<stamp>_1.dat.
                    for (int i = 1; !targetFile.createNewFile(); i++) {
                        targetFile = new File(dir, name.replace(".dat", "_" + i + ".dat"));
                    }
                    Logger.logDebug(tag, "prepared file path: " + targetFile.getCanonicalPath());
                    FileOutputStream fos = new FileOutputStream(targetFile);
                    try {
                        // The caller's array is written as is, not copied, so changes made after
                        // the call can reach the file.
                        fos.write(data);
                    } finally {
                        fos.close();
                    }
                } catch (IOException e) {
                    // Errors are only printed; the caller is never told.
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
