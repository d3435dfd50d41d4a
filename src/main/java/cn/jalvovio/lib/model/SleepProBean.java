package cn.jalvovio.lib.model;

/**
 * Detailed sleep of one night.
 */
public interface SleepProBean extends DataBean {
    String getDate_time();
}
