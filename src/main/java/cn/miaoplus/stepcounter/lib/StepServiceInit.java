package cn.miaoplus.stepcounter.lib;

import android.app.Application;

/** Sets up the step counter for the app: the store of daily records lives in the app's preferences. */
public class StepServiceInit {
    static Application application;

    public static void init(Application app) {
        application = app;
    }
}
