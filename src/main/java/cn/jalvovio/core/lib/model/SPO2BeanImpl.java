/*
 * Bean for one blood oxygen reading, filled by its setters or rebuilt from a Parcel through
 * CREATOR. The Parcel constructor and writeToParcel share one fixed field order: three strings,
 * one long, then two ints. getHeart_rate carries no @Override, so heart_rate is reached only
 * through this class, not through Spo2Bean.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;

import cn.jalvovio.lib.model.Spo2Bean;

/**
 * Blood oxygen reading with the pulse measured with it.
 */
public class SPO2BeanImpl implements Spo2Bean {
    private String device_sn;
    private String device_no;
    private String data_source;
    private long measure_time;
    private int blood_oxygen;
    private int heart_rate;

    public SPO2BeanImpl() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected SPO2BeanImpl(Parcel in) {
        device_sn = in.readString();
        device_no = in.readString();
        data_source = in.readString();
        measure_time = in.readLong();
        blood_oxygen = in.readInt();
        heart_rate = in.readInt();
    }

    /**
     * The Android Parcelable machinery looks up this static field to rebuild the bean. newArray
     * only sizes an empty array, and each slot stays null.
     */
    public static final Creator<SPO2BeanImpl> CREATOR = new Creator<SPO2BeanImpl>() {
        @Override
        public SPO2BeanImpl createFromParcel(Parcel in) {
            return new SPO2BeanImpl(in);
        }

        @Override
        public SPO2BeanImpl[] newArray(int size) {
            return new SPO2BeanImpl[size];
        }
    };

    /**
     * 0 means the parcel holds no file descriptors, which is true of the plain values written
     * here.
     */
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
    public int getBlood_oxygen() {
        return blood_oxygen;
    }

    public void setBlood_oxygen(int blood_oxygen) {
        this.blood_oxygen = blood_oxygen;
    }

    public int getHeart_rate() {
        return heart_rate;
    }

    public void setHeart_rate(int heart_rate) {
        this.heart_rate = heart_rate;
    }

    /**
     * Parcel.writeString accepts null and readString hands it back as null, so unset strings
     * survive the trip. Adding a field means writing it here and reading it in the constructor at
     * the same position; otherwise every later read takes the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(device_sn);
        dest.writeString(device_no);
        dest.writeString(data_source);
        dest.writeLong(measure_time);
        dest.writeInt(blood_oxygen);
        dest.writeInt(heart_rate);
    }
}
