/*
 * Holds one record with start and end time longs and four strings (wear state, behavior state,
 * remark and position), accessed through getters and setters. It moves through an Android Parcel
 * with writeToParcel and the Parcel constructor sharing one fixed order of longs and strings.
 * ElderWearInfoListImpl rebuilds its elements with this class's CREATOR.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.ElderWearInfo;

public class ElderWearInfoImpl implements Parcelable, ElderWearInfo {
    /**
     * createFromParcel delegates to the protected constructor; newArray only allocates the array.
     */
    public static final Creator<ElderWearInfoImpl> CREATOR = new Creator<ElderWearInfoImpl>() {
        @Override
        public ElderWearInfoImpl createFromParcel(Parcel in) {
            return new ElderWearInfoImpl(in);
        }

        @Override
        public ElderWearInfoImpl[] newArray(int size) {
            return new ElderWearInfoImpl[size];
        }
    };

    public long getStart_time() {
        return start_time;
    }

    /**
     * No check ties start_time to end_time, so an end earlier than the start is stored as given.
     */
    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public String getWear_state() {
        return wear_state;
    }

    public void setWear_state(String wear_state) {
        this.wear_state = wear_state;
    }

    public String getBehavior_state() {
        return behavior_state;
    }

    public void setBehavior_state(String behavior_state) {
        this.behavior_state = behavior_state;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    @Override
    public String toString() {
        // Prints fields in parcel order, with null strings shown as the text null.
        return "ElderWearInfoImpl{" +
                "start_time=" + start_time +
                ", wear_state='" + wear_state + '\'' +
                ", behavior_state='" + behavior_state + '\'' +
                ", end_time=" + end_time +
                ", remark='" + remark + '\'' +
                ", position='" + position + '\'' +
                '}';
    }

    /**
     * Declared in the same order as the parcel layout.
     */
    private long start_time;
    private String wear_state;
    private String behavior_state;
    private long end_time;
    private String remark;
    private String position;

    /**
     * Times start at zero and strings at null until set.
     */
    public ElderWearInfoImpl() {
    }

    /**
     * Reads long, string, string, long, string, string, matching writeToParcel. Swapping two of
     * the strings would not fail but would put each value in the wrong field.
     */
    protected ElderWearInfoImpl(Parcel in) {
        start_time = in.readLong();
        wear_state = in.readString();
        behavior_state = in.readString();
        end_time = in.readLong();
        remark = in.readString();
        position = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing here is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must stay identical to the read order in the Parcel constructor.
        dest.writeLong(start_time);
        dest.writeString(wear_state);
        dest.writeString(behavior_state);
        dest.writeLong(end_time);
        dest.writeString(remark);
        dest.writeString(position);
    }
}
