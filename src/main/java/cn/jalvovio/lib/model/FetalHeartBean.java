package cn.jalvovio.lib.model;

/**
 * Fetal heart rate reading.
 */
public interface FetalHeartBean extends DataBean {
    int getHeart_rate();

    long getMeasure_time();
}
