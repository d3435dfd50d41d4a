/*
 * Writes downloaded sample lists to text files in a wellarix folder on external storage, one
 * comma-separated line per sample in list order. FileWriter opens without append, so each call
 * replaces any earlier file of the same name, and an empty list leaves an empty file.
 */
package com.wellarix.util;

import android.os.Environment;
import android.util.Log;

import com.wellarix.ble.BleDataParser;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.List;

/**
 * Writes a downloaded history as text, one sample a line, to {@code <external storage>/wellarix/<name>.txt}:
 * temperature "time,value", sleep "time,status,value".
 */
public class FileUtils {
    private static File file(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), "wellarix");
        // The result of mkdirs is ignored. If the folder cannot be made, opening the writer fails
        // and the error is only logged.
        dir.mkdirs();
        return new File(dir, name + ".txt");
    }

    public static void writeT1File(List<BleDataParser.T1Sample> samples, String name) {
        try (Writer out = new FileWriter(file(name))) {
            for (BleDataParser.T1Sample s : samples) {
                // A sample with time t and value v becomes the line "t,v".
                out.write(s.time + "," + s.value + "\n");
            }
        } catch (IOException e) {
            // An IO error is logged and not thrown, so the caller gets no sign of it.
            Log.e("FileUtils", "writeT1File", e);
        }
    }

    public static void writeSleepFile(List<BleDataParser.SleepSample> samples, String name) {
        try (Writer out = new FileWriter(file(name))) {
            for (BleDataParser.SleepSample s : samples) {
                // Each sleep sample gives "time,status,value" in that order.
                out.write(s.time + "," + s.status + "," + s.value + "\n");
            }
        } catch (IOException e) {
            Log.e("FileUtils", "writeSleepFile", e);
        }
    }
}
