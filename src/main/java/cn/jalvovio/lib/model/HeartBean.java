/*
 * A heart rate reading exposing only getters, with its device ids and data_source.
 */
package cn.jalvovio.lib.model;

/**
 * Heart rate reading.
 */
public interface HeartBean extends DataBean {
    long getMeasure_time();

    int getHeart_rate();

    String getData_source();

    String getDevice_sn();

    String getDevice_no();
}
