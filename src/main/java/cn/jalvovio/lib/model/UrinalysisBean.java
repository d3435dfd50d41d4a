/*
 * One urinalysis reading with a getter and setter for each field; the values have mixed types:
 * acr, sg and cr are doubles, ma and ph ints, bld and pro strings. It is a DataBean, but
 * AllDeviceDataBean keeps no urinalysis list.
 */
package cn.jalvovio.lib.model;

/**
 * Urinalysis reading.
 */
public interface UrinalysisBean extends DataBean {
    int getOpen_profile_id();

    void setOpen_profile_id(int open_profile_id);

    double getAcr();

    void setAcr(double acr);

    String getDevice_sn();

    void setDevice_sn(String device_sn);

    long getMeasure_time();

    void setMeasure_time(long measure_time);

    double getSg();

    void setSg(double sg);

    int getMa();

    void setMa(int ma);

    int getPh();

    void setPh(int ph);

    String getDevice_no();

    void setDevice_no(String device_no);

    String getBld();

    void setBld(String bld);

    String getPro();

    void setPro(String pro);

    String getData_source();

    void setData_source(String data_source);

    double getCr();

    void setCr(double cr);
}
