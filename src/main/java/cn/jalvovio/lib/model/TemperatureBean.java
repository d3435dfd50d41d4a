/*
 * A body temperature reading as a float, with measure_time and device ids.
 */
package cn.jalvovio.lib.model;

/**
 * Body temperature reading.
 */
public interface TemperatureBean extends DataBean {
    long getMeasure_time();

    float getTemperature();

    String getData_source();

    String getDevice_sn();

    String getDevice_no();
}
