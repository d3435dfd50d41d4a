/*
 * Bean for one detailed night of sleep, filled by its setters or rebuilt from a Parcel through
 * CREATOR. Unlike the other reading beans, it keeps no device serial, device number or
 * measure_time. The night is placed only by the strings date_time, start_at and end_at. Parcel
 * order is four strings followed by sixteen ints. Only getDate_time carries @Override, so every
 * other value is read through this class. Nothing here checks that the durations add up to
 * duration or that the percent fields add up to 100.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;

import cn.jalvovio.lib.model.SleepProBean;

/**
 * Detailed sleep of one night, from a device, the phone or the server.
 */
public class SleepBeanProImpl implements SleepProBean {
    /**
     * Only the Parcel constructor sets this field. A bean made with the no-arg constructor reports
     * null from getData_source.
     */
    private String data_source;
    private String date_time;
    private String start_at;
    private String end_at;
    /**
     * Each stage has a duration and a percent stored side by side, for example deep_duration and
     * deep_percent. Neither is derived from the other here, so a caller that changes one must set
     * the other too.
     */
    private int duration;
    private int effect_duration;
    private int deep_duration;
    private int deep_percent;
    private int light_duration;
    private int light_percent;
    private int awake_duration;
    private int awake_percent;
    private int moderate_duration;
    private int moderate_percent;
    /**
     * Night averages and counts, stored exactly as the source reports them. Nothing is computed
     * from the stage fields.
     */
    private int avg_heart_rate;
    private int avg_breath;
    private int apnea_times;
    private int apnea_duration;
    private int movement_times;
    private int breath_times;

    public SleepBeanProImpl() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected SleepBeanProImpl(Parcel in) {
        // Because all sixteen numeric fields are ints, swapping two reads here would not fail. It
        // would silently exchange their values, for example deep_duration reading as deep_percent.
        // Keep this order equal to writeToParcel line for line.
        data_source = in.readString();
        date_time = in.readString();
        start_at = in.readString();
        end_at = in.readString();
        duration = in.readInt();
        effect_duration = in.readInt();
        deep_duration = in.readInt();
        deep_percent = in.readInt();
        light_duration = in.readInt();
        light_percent = in.readInt();
        awake_duration = in.readInt();
        awake_percent = in.readInt();
        moderate_duration = in.readInt();
        moderate_percent = in.readInt();
        avg_heart_rate = in.readInt();
        avg_breath = in.readInt();
        apnea_times = in.readInt();
        apnea_duration = in.readInt();
        movement_times = in.readInt();
        breath_times = in.readInt();
    }

    /**
     * The Android Parcelable machinery rebuilds a SleepBeanProImpl through this field. newArray
     * returns an array of null slots.
     */
    public static final Creator<SleepBeanProImpl> CREATOR = new Creator<SleepBeanProImpl>() {
        @Override
        public SleepBeanProImpl createFromParcel(Parcel in) {
            return new SleepBeanProImpl(in);
        }

        @Override
        public SleepBeanProImpl[] newArray(int size) {
            return new SleepBeanProImpl[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getData_source() {
        return data_source;
    }

    @Override
    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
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

    public int getDeep_duration() {
        return deep_duration;
    }

    public void setDeep_duration(int deep_duration) {
        this.deep_duration = deep_duration;
    }

    public int getDeep_percent() {
        return deep_percent;
    }

    public void setDeep_percent(int deep_percent) {
        this.deep_percent = deep_percent;
    }

    public int getLight_duration() {
        return light_duration;
    }

    public void setLight_duration(int light_duration) {
        this.light_duration = light_duration;
    }

    public int getLight_percent() {
        return light_percent;
    }

    public void setLight_percent(int light_percent) {
        this.light_percent = light_percent;
    }

    public int getAwake_duration() {
        return awake_duration;
    }

    public void setAwake_duration(int awake_duration) {
        this.awake_duration = awake_duration;
    }

    public int getAwake_percent() {
        return awake_percent;
    }

    public void setAwake_percent(int awake_percent) {
        this.awake_percent = awake_percent;
    }

    public int getModerate_duration() {
        return moderate_duration;
    }

    public void setModerate_duration(int moderate_duration) {
        this.moderate_duration = moderate_duration;
    }

    public int getModerate_percent() {
        return moderate_percent;
    }

    public void setModerate_percent(int moderate_percent) {
        this.moderate_percent = moderate_percent;
    }

    public int getAvg_heart_rate() {
        return avg_heart_rate;
    }

    public void setAvg_heart_rate(int avg_heart_rate) {
        this.avg_heart_rate = avg_heart_rate;
    }

    public int getAvg_breath() {
        return avg_breath;
    }

    public void setAvg_breath(int avg_breath) {
        this.avg_breath = avg_breath;
    }

    public int getApnea_times() {
        return apnea_times;
    }

    public void setApnea_times(int apnea_times) {
        this.apnea_times = apnea_times;
    }

    public int getApnea_duration() {
        return apnea_duration;
    }

    public void setApnea_duration(int apnea_duration) {
        this.apnea_duration = apnea_duration;
    }

    public int getMovement_times() {
        return movement_times;
    }

    public void setMovement_times(int movement_times) {
        this.movement_times = movement_times;
    }

    /**
     * Only the Parcel constructor sets breath_times. A bean built with the no-arg constructor
     * returns 0 here.
     */
    public int getBreath_times() {
        return breath_times;
    }

    /**
     * Writes four strings then sixteen ints. Parcel.writeString accepts null, so the string fields
     * may be left unset. Any new field must be added at the same position here and in the
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(data_source);
        dest.writeString(date_time);
        dest.writeString(start_at);
        dest.writeString(end_at);
        dest.writeInt(duration);
        dest.writeInt(effect_duration);
        dest.writeInt(deep_duration);
        dest.writeInt(deep_percent);
        dest.writeInt(light_duration);
        dest.writeInt(light_percent);
        dest.writeInt(awake_duration);
        dest.writeInt(awake_percent);
        dest.writeInt(moderate_duration);
        dest.writeInt(moderate_percent);
        dest.writeInt(avg_heart_rate);
        dest.writeInt(avg_breath);
        dest.writeInt(apnea_times);
        dest.writeInt(apnea_duration);
        dest.writeInt(movement_times);
        dest.writeInt(breath_times);
    }
}
