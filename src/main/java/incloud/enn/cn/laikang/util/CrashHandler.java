/*
 * Installs one shared handler as the default for all threads. It logs the thread name and stack
 * trace of an uncaught exception, then passes the exception on to the handler that was installed
 * before.
 */
package incloud.enn.cn.laikang.util;

import android.content.Context;

import incloud.enn.cn.commonlib.utils.LogUtil;

/**
 * Logs uncaught exceptions, then hands them on to the previous handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        // The previous handler is saved first so that crashes still reach it after the
        // replacement.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        LogUtil.e("crash in " + t.getName() + ": " + android.util.Log.getStackTraceString(e));
        if (defaultHandler != null) defaultHandler.uncaughtException(t, e);
    }
}
