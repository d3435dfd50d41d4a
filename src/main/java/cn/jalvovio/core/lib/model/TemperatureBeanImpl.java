/*
 * Bean for one body temperature reading, filled by its setters or rebuilt from a Parcel through
 * CREATOR. Parcel order is three strings, a long, a float, then an int. temperature is stored as
 * given, with no unit conversion or range check.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;

import cn.jalvovio.lib.model.TemperatureBean;

/**
 * Body temperature reading.
 */
public class TemperatureBeanImpl implements TemperatureBean {
    private String device_sn;
    private String device_no;
    private String data_source;
    private long measure_time;
    /**
     * A float, so the parcel methods must use writeFloat and readFloat for this field to keep the
     * fields after it aligned.
     */
    private float temperature;
    /**
     * level can be set and is carried through the parcel, but this class has no getter for it. It
     * can only be set and passed along.
     */
    private int level;

    public TemperatureBeanImpl() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected TemperatureBeanImpl(Parcel in) {
        device_sn = in.readString();
        device_no = in.readString();
        data_source = in.readString();
        measure_time = in.readLong();
        temperature = in.readFloat();
        level = in.readInt();
    }

    /**
     * The Android Parcelable machinery rebuilds a TemperatureBeanImpl through this field. newArray
     * returns an array of null slots.
     */
    public static final Creator<TemperatureBeanImpl> CREATOR = new Creator<TemperatureBeanImpl>() {
        @Override
        public TemperatureBeanImpl createFromParcel(Parcel in) {
            return new TemperatureBeanImpl(in);
        }

        @Override
        public TemperatureBeanImpl[] newArray(int size) {
            return new TemperatureBeanImpl[size];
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
    public float getTemperature() {
        return temperature;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * level is the last value written and must stay the last value read in the constructor.
     * Parcel.writeString accepts null for the three strings.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(device_sn);
        dest.writeString(device_no);
        dest.writeString(data_source);
        dest.writeLong(measure_time);
        dest.writeFloat(temperature);
        dest.writeInt(level);
    }
}
