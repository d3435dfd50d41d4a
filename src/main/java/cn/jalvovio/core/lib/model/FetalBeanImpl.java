/*
 * Holds one heart-rate measurement with device strings, a long measure time, an int rate and a
 * data-source string, all reached through plain getters and setters. As a Parcelable it moves the
 * five fields through a Parcel in declaration order, which writeToParcel and the Parcel
 * constructor must both keep. Unlike most of its sibling models it does not override toString.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.FetalHeartBean;

public class FetalBeanImpl implements Parcelable, FetalHeartBean {
    /**
     * Android finds this public static CREATOR by name to rebuild instances; newArray only
     * allocates the array.
     */
    public static final Creator<FetalBeanImpl> CREATOR = new Creator<FetalBeanImpl>() {
        @Override
        public FetalBeanImpl createFromParcel(Parcel in) {
            return new FetalBeanImpl(in);
        }

        @Override
        public FetalBeanImpl[] newArray(int size) {
            return new FetalBeanImpl[size];
        }
    };

    public String getData_source() {
        return data_source;
    }

    public void setData_source(String data_source) {
        this.data_source = data_source;
    }

    public String getDevice_no() {
        return device_no;
    }

    public void setDevice_no(String device_no) {
        this.device_no = device_no;
    }

    public String getDevice_sn() {
        return device_sn;
    }

    public void setDevice_sn(String device_sn) {
        this.device_sn = device_sn;
    }

    public int getHeart_rate() {
        return heart_rate;
    }

    public void setHeart_rate(int heart_rate) {
        this.heart_rate = heart_rate;
    }

    public long getMeasure_time() {
        return measure_time;
    }

    public void setMeasure_time(long measure_time) {
        this.measure_time = measure_time;
    }

    /**
     * The parcel order follows these declarations, not the order of the getters above.
     */
    private String device_sn;
    private long measure_time;
    private int heart_rate;
    private String device_no;
    private String data_source;

    /**
     * Strings start null and numbers at zero until the setters run.
     */
    public FetalBeanImpl() {
    }

    /**
     * Reads string, long, int, string, string, exactly as written. device_sn, device_no and
     * data_source are all strings, so mixing up their order would not fail but would swap their
     * values.
     */
    protected FetalBeanImpl(Parcel in) {
        device_sn = in.readString();
        measure_time = in.readLong();
        heart_rate = in.readInt();
        device_no = in.readString();
        data_source = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are carried.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor; null strings are allowed and read back as
        // null.
        dest.writeString(device_sn);
        dest.writeLong(measure_time);
        dest.writeInt(heart_rate);
        dest.writeString(device_no);
        dest.writeString(data_source);
    }
}
