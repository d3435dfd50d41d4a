/*
 * Holds one heart-rate reading as plain fields: device serial and number, data source, measure
 * time, heart rate and breath count, filled through setters and read back through getters. It is a
 * Parcelable: writeToParcel flattens the six fields in a fixed order, and CREATOR rebuilds an
 * instance through the Parcel constructor, which reads them in that same order. Fields left unset
 * travel as null strings or zero numbers and come back the same way.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;

import cn.jalvovio.lib.model.HeartBean;

/**
 * Heart rate (and breath rate) reading.
 */
public class HeartBeanImpl implements HeartBean {
    private String device_sn;
    private String device_no;
    private String data_source;
    private long measure_time;
    private int heart_rate;
    private int breath_times;

    public HeartBeanImpl() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected HeartBeanImpl(Parcel in) {
        device_sn = in.readString();
        device_no = in.readString();
        data_source = in.readString();
        measure_time = in.readLong();
        heart_rate = in.readInt();
        breath_times = in.readInt();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild parcelled instances, and
     * newArray gives the typed array used when a list or array of them is unparcelled.
     */
    public static final Creator<HeartBeanImpl> CREATOR = new Creator<HeartBeanImpl>() {
        @Override
        public HeartBeanImpl createFromParcel(Parcel in) {
            return new HeartBeanImpl(in);
        }

        @Override
        public HeartBeanImpl[] newArray(int size) {
            return new HeartBeanImpl[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getDevice_sn() {
        return device_sn;
    }

    public void setDevice_sn(String device_sn) {
        this.device_sn = device_sn;
    }

    public void setDevice_no(String device_no) {
        this.device_no = device_no;
    }

    @Override
    public String getDevice_no() {
        return device_no;
    }

    @Override
    public String getData_source() {
        return data_source;
    }

    public void setData_source(String data_source) {
        this.data_source = data_source;
    }

    @Override
    public long getMeasure_time() {
        return measure_time;
    }

    public void setMeasure_time(long measure_time) {
        this.measure_time = measure_time;
    }

    @Override
    public int getHeart_rate() {
        return heart_rate;
    }

    public void setHeart_rate(int heart_rate) {
        this.heart_rate = heart_rate;
    }

    public int getBreath_times() {
        return breath_times;
    }

    public void setBreath_times(int breath_times) {
        this.breath_times = breath_times;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change of order or type here needs the same change in the Parcel constructor; for
        // example, swapping writeLong and writeInt would shift every later read, so measure_time
        // would be misread.
        dest.writeString(device_sn);
        dest.writeString(device_no);
        dest.writeString(data_source);
        dest.writeLong(measure_time);
        dest.writeInt(heart_rate);
        dest.writeInt(breath_times);
    }
}
