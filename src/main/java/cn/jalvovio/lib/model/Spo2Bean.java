/*
 * A single blood_oxygen value with its measure_time and measuring device ids.
 */
package cn.jalvovio.lib.model;

/**
 * Blood oxygen reading.
 */
public interface Spo2Bean extends DataBean {
    long getMeasure_time();

    int getBlood_oxygen();

    String getData_source();

    String getDevice_sn();

    String getDevice_no();
}
