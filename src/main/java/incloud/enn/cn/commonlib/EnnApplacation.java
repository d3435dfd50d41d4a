package incloud.enn.cn.commonlib;

import android.app.Application;
import android.content.Context;

/**
 * Application base of the app libraries: keeps the application context for their static helpers.
 */
public class EnnApplacation extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
