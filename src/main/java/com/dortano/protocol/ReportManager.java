/*
 * Keeps three static flags. pause clears only running, so the chosen reports survive it, while
 * stop clears all three.
 */
package com.dortano.protocol;

/** Which reports the app asked for, and whether reporting runs. */
public class ReportManager {
    private static boolean batteryReport;
    private static boolean dataReport;
    private static boolean running;

    public static void startBatteryReport() {
        batteryReport = true;
    }

    public static void startDataReport() {
        dataReport = true;
    }

    public static void start() {
        running = true;
    }

    public static void pause() {
        running = false;
    }

    public static void stop() {
        running = false;
        batteryReport = false;
        dataReport = false;
    }
}
