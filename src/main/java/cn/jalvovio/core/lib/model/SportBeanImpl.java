/*
 * Bean for one day of steps, filled by its setters or rebuilt from a Parcel through CREATOR.
 * Parcel order is three strings, a long, a string, an int, then two doubles. The day is held
 * twice, as the long measure_time and the string date_time, and nothing here keeps the two in
 * agreement. distance and calories are stored as given rather than worked out from steps.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;

import cn.jalvovio.lib.model.SportBean;

/**
 * Steps of one day, from a device or the server.
 */
public class SportBeanImpl implements SportBean {
    private String device_sn;
    private String device_no;
    private String data_source;
    /**
     * Only the Parcel constructor sets this field. A bean made with the no-arg constructor reports
     * 0 from getMeasure_time.
     */
    private long measure_time;
    private String date_time;
    private int steps;
    private double distance;
    private double calories;

    public SportBeanImpl() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected SportBeanImpl(Parcel in) {
        device_sn = in.readString();
        device_no = in.readString();
        data_source = in.readString();
        measure_time = in.readLong();
        date_time = in.readString();
        steps = in.readInt();
        distance = in.readDouble();
        calories = in.readDouble();
    }

    /**
     * The Android Parcelable machinery rebuilds a SportBeanImpl through this field. newArray
     * returns an array of null slots.
     */
    public static final Creator<SportBeanImpl> CREATOR = new Creator<SportBeanImpl>() {
        @Override
        public SportBeanImpl createFromParcel(Parcel in) {
            return new SportBeanImpl(in);
        }

        @Override
        public SportBeanImpl[] newArray(int size) {
            return new SportBeanImpl[size];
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

    @Override
    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    @Override
    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getCalories() {
        return calories;
    }

    public void setCalories(double calories) {
        this.calories = calories;
    }

    /**
     * Parcel.writeString accepts null, so unset strings round-trip as null. Keep this order and
     * these types matched with the constructor, or the reads shift; the two trailing doubles are
     * the widest values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(device_sn);
        dest.writeString(device_no);
        dest.writeString(data_source);
        dest.writeLong(measure_time);
        dest.writeString(date_time);
        dest.writeInt(steps);
        dest.writeDouble(distance);
        dest.writeDouble(calories);
    }
}
