/*
 * A scale's body composition reading; weight is a double while the other measures are floats, all
 * getter-only.
 */
package cn.jalvovio.lib.model;

/**
 * Body composition reading of a scale.
 */
public interface SlimmingBean extends DataBean {
    long getMeasure_time();

    double getWeight();

    float getFat_ratio();

    float getMuscle();

    float getBone_mass();

    float getMetabolism();

    float getMoisture();

    String getData_source();

    String getDevice_sn();

    String getDevice_no();
}
