/*
 * One night's sleep as deep_time, light_time and duration; measure_time is its only field with a
 * setter.
 */
package cn.jalvovio.lib.model;

/**
 * Sleep of one night.
 */
public interface SleepBean extends DataBean {
    long getMeasure_time();

    void setMeasure_time(long measure_time);

    int getDeep_time();

    int getLight_time();

    int getDuration();

    String getData_source();

    String getDevice_sn();

    String getDevice_no();
}
