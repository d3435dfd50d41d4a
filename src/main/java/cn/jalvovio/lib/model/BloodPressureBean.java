/*
 * One blood pressure reading carrying high_press, low_press and heart_rate with its measure_time
 * and device ids; as a DataBean it reaches the data listeners and fills AllDeviceDataBean's
 * pressure list.
 */
package cn.jalvovio.lib.model;

/**
 * Blood pressure reading.
 */
public interface BloodPressureBean extends DataBean {
    String getData_source();

    void setData_source(String data_source);

    String getDevice_no();

    void setDevice_no(String device_no);

    String getDevice_sn();

    void setDevice_sn(String device_sn);

    int getHeart_rate();

    void setHeart_rate(int heart_rate);

    int getHigh_press();

    void setHigh_press(int high_press);

    int getLow_press();

    void setLow_press(int low_press);

    long getMeasure_time();

    void setMeasure_time(long measure_time);

    int getOpen_profile_id();

    void setOpen_profile_id(int open_profile_id);
}
