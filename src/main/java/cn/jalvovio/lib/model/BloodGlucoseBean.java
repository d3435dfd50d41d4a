/*
 * One blood glucose reading as a DataBean, so it can be delivered through the generic data
 * listeners and, as a Parcelable, across Intents; device_no and device_sn tie it to the measuring
 * device.
 */
package cn.jalvovio.lib.model;

/**
 * Blood glucose reading.
 */
public interface BloodGlucoseBean extends DataBean {
    String getData_source();

    void setData_source(String data_source);

    String getDevice_no();

    void setDevice_no(String device_no);

    String getDevice_sn();

    void setDevice_sn(String device_sn);

    float getGlucose_value();

    void setGlucose_value(float glucose_value);

    int getLevel();

    void setLevel(int level);

    long getMeasure_time();

    void setMeasure_time(long measure_time);

    int getOpen_profile_id();

    void setOpen_profile_id(int open_profile_id);

    int getPart_of_day();

    void setPart_of_day(int part_of_day);
}
