package com.htsmart.wristband;

import android.app.Application;

import com.htsmart.wristband.connector.IDeviceConnector;
import com.htsmart.wristband.performer.IDevicePerformer;
import com.htsmart.wristband.scanner.IDeviceScanner;

/**
 * Stand-in for the HTSmart wristband SDK entry (vendor library, not served): one scanner, connector
 * and performer per application. The band is reached over GATT with the small protocol in
 * IDeviceConnector.
 */
public class WristbandApplication {
    private static Application application;
    private static IDeviceScanner scanner;
    private static IDeviceConnector connector;
    private static IDevicePerformer performer;

    public static synchronized void init(Application app) {
        if (application == null) {
            application = app;
            scanner = new IDeviceScanner(app);
            connector = new IDeviceConnector(app);
            performer = new IDevicePerformer(connector);
        }
    }

    public static void setDebugEnable(boolean enable) {
    }

    public static IDeviceScanner getDeviceScanner() {
        return scanner;
    }

    public static IDeviceConnector getDeviceConnector() {
        return connector;
    }

    public static IDevicePerformer getDevicePerformer() {
        return performer;
    }
}
