/*
 * Holds one blood glucose record (profile ID, device serial and number, measurement time, level,
 * part-of-day code, glucose value and data source) and carries it as a Parcelable. Values arrive
 * through setters or from a Parcel. The Parcel constructor and writeToParcel keep the same field
 * order: int, string, long, two ints, float, two strings.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;

import cn.jalvovio.lib.model.BloodGlucoseBean;

public class BloodGlucoseBeanImpl implements BloodGlucoseBean {
    private int open_profile_id; // 开放平台用户账号
    private String device_sn;
    private long measure_time;
    private int level;
    private int part_of_day;
    private float glucose_value;
    private String device_no;
    private String data_source;

    public BloodGlucoseBeanImpl() {
    }

    protected BloodGlucoseBeanImpl(Parcel in) {
        // Reads in write order. Reading glucose_value before part_of_day, for example, would take
        // the same four-byte slot and reinterpret an int's bits as a float, so the mismatch would
        // pass silently instead of failing.
        open_profile_id = in.readInt();
        device_sn = in.readString();
        measure_time = in.readLong();
        level = in.readInt();
        part_of_day = in.readInt();
        glucose_value = in.readFloat();
        device_no = in.readString();
        data_source = in.readString();
    }

    /**
     * Parcelable factory; newArray only allocates an array of nulls.
     */
    public static final Creator<BloodGlucoseBeanImpl> CREATOR = new Creator<BloodGlucoseBeanImpl>() {
        @Override
        public BloodGlucoseBeanImpl createFromParcel(Parcel in) {
            return new BloodGlucoseBeanImpl(in);
        }

        @Override
        public BloodGlucoseBeanImpl[] newArray(int size) {
            return new BloodGlucoseBeanImpl[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getData_source() {
        return data_source;
    }

    @Override
    public String getDevice_no() {
        return device_no;
    }

    @Override
    public String getDevice_sn() {
        return device_sn;
    }

    @Override
    public float getGlucose_value() {
        return glucose_value;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public long getMeasure_time() {
        return measure_time;
    }

    @Override
    public int getOpen_profile_id() {
        return open_profile_id;
    }

    @Override
    public int getPart_of_day() {
        return part_of_day;
    }

    @Override
    public void setData_source(String data_source) {
        this.data_source = data_source;
    }

    @Override
    public void setDevice_no(String device_no) {
        this.device_no = device_no;
    }

    @Override
    public void setDevice_sn(String device_sn) {
        this.device_sn = device_sn;
    }

    @Override
    public void setGlucose_value(float glucose_value) {
        this.glucose_value = glucose_value;
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public void setMeasure_time(long measure_time) {
        this.measure_time = measure_time;
    }

    @Override
    public void setOpen_profile_id(int open_profile_id) {
        this.open_profile_id = open_profile_id;
    }

    @Override
    public void setPart_of_day(int part_of_day) {
        this.part_of_day = part_of_day;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must stay in step with the Parcel constructor; null strings are
        // written as null and read back as null.
        dest.writeInt(open_profile_id);
        dest.writeString(device_sn);
        dest.writeLong(measure_time);
        dest.writeInt(level);
        dest.writeInt(part_of_day);
        dest.writeFloat(glucose_value);
        dest.writeString(device_no);
        dest.writeString(data_source);

    }
}
