package com.lanralix.qsleeplib;

/**
 * The sleep library's resources, kept in the app's resources.
 */
public final class AppResources {

    public static final class raw {
        /** Sound played in a loop while monitoring with the wake lock on. */
        public static final int t00 = incloud.enn.cn.laikang.R.raw.t00;
    }
}
