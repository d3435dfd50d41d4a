/*
 * Bean for one sleep record, filled by its setters or rebuilt from a Parcel through CREATOR.
 * Parcel order is three strings, a long, a string, four ints, then two strings. date_time,
 * start_at and end_at are kept as plain strings, and nothing here parses them or checks them
 * against measure_time. duration, effect_duration, deep_time and light_time are independent ints,
 * and no sum or range between them is enforced.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;

import cn.jalvovio.lib.model.SleepBean;

/**
 * Sleep of one night, from a device or the server.
 */
public class SleepBeanImpl implements SleepBean {
    private String device_sn;
    private String device_no;
    private String data_source;
    private long measure_time;
    /**
     * The day as text, kept apart from the numeric measure_time. The two are never reconciled
     * here.
     */
    private String date_time;
    /**
     * Four int durations in one unit. Nothing here checks that deep_time plus light_time fits
     * within duration.
     */
    private int duration;
    private int effect_duration;
    private int deep_time;
    private int light_time;
    private String start_at;
    private String end_at;

    public SleepBeanImpl() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected SleepBeanImpl(Parcel in) {
        device_sn = in.readString();
        device_no = in.readString();
        data_source = in.readString();
        measure_time = in.readLong();
        date_time = in.readString();
        duration = in.readInt();
        effect_duration = in.readInt();
        deep_time = in.readInt();
        light_time = in.readInt();
        start_at = in.readString();
        end_at = in.readString();
    }

    /**
     * The Android Parcelable machinery rebuilds a SleepBeanImpl through this field. newArray
     * returns an array of null slots.
     */
    public static final Creator<SleepBeanImpl> CREATOR = new Creator<SleepBeanImpl>() {
        @Override
        public SleepBeanImpl createFromParcel(Parcel in) {
            return new SleepBeanImpl(in);
        }

        @Override
        public SleepBeanImpl[] newArray(int size) {
            return new SleepBeanImpl[size];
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
    public void setMeasure_time(long measure_time) {
        this.measure_time = measure_time;
    }

    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getEffect_duration() {
        return effect_duration;
    }

    public void setEffect_duration(int effect_duration) {
        this.effect_duration = effect_duration;
    }

    @Override
    public int getDeep_time() {
        return deep_time;
    }

    public void setDeep_time(int deep_time) {
        this.deep_time = deep_time;
    }

    @Override
    public int getLight_time() {
        return light_time;
    }

    public void setLight_time(int light_time) {
        this.light_time = light_time;
    }

    public String getStart_at() {
        return start_at;
    }

    public void setStart_at(String start_at) {
        this.start_at = start_at;
    }

    public String getEnd_at() {
        return end_at;
    }

    public void setEnd_at(String end_at) {
        this.end_at = end_at;
    }

    /**
     * The types alternate (strings, long, string, ints, strings). A read that drifts out of step
     * with these writes therefore reads the wrong width and scrambles every later field. Keep this
     * list and the constructor in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(device_sn);
        dest.writeString(device_no);
        dest.writeString(data_source);
        dest.writeLong(measure_time);
        dest.writeString(date_time);
        dest.writeInt(duration);
        dest.writeInt(effect_duration);
        dest.writeInt(deep_time);
        dest.writeInt(light_time);
        dest.writeString(start_at);
        dest.writeString(end_at);
    }
}
