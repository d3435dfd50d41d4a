/*
 * One day's step count, the bean MiaoLocalDataListener delivers for phone-counted steps.
 */
package cn.jalvovio.lib.model;

/**
 * Steps of one day.
 */
public interface SportBean extends DataBean {
    String getDate_time();

    int getSteps();

    long getMeasure_time();

    String getData_source();

    String getDevice_sn();

    String getDevice_no();
}
