/*
 * Holds one entry with an int id, two int type codes for repeat and remind, two time strings and a
 * content string, all set and read through plain accessors. It is parceled field by field in one
 * mixed order of strings and ints that writeToParcel and the Parcel constructor share.
 * ElderFamilyListImpl uses this class's CREATOR to rebuild its elements.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.ElderFamilyBean;

public class ElderFamilyImpl implements Parcelable, ElderFamilyBean {

    /**
     * Android finds this public static CREATOR to rebuild objects. newArray only allocates an
     * array of the given size.
     */
    public static final Creator<ElderFamilyImpl> CREATOR = new Creator<ElderFamilyImpl>() {
        @Override
        public ElderFamilyImpl createFromParcel(Parcel in) {
            return new ElderFamilyImpl(in);
        }

        @Override
        public ElderFamilyImpl[] newArray(int size) {
            return new ElderFamilyImpl[size];
        }
    };

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    /**
     * Stored exactly as given; the code applies no range check to either type code.
     */
    public int getRepeat_type() {
        return repeat_type;
    }

    public void setRepeat_type(int repeat_type) {
        this.repeat_type = repeat_type;
    }

    public int getRemind_type() {
        return remind_type;
    }

    public void setRemind_type(int remind_type) {
        this.remind_type = remind_type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * start_at and start_time are both free strings; nothing here parses or compares them.
     */
    public String getStart_at() {
        return start_at;
    }

    public void setStart_at(String start_at) {
        this.start_at = start_at;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Field order matches the parcel layout used by writeToParcel and the Parcel constructor.
     */
    private String start_time;
    private int repeat_type;
    private int remind_type;
    private int id;
    private String start_at;
    private String content;

    /**
     * Strings start null and ints start at zero until set.
     */
    public ElderFamilyImpl() {
    }

    /**
     * Reads string, int, int, int, string, string, mirroring writeToParcel. Reading an int where a
     * string was written breaks every later field.
     */
    protected ElderFamilyImpl(Parcel in) {
        start_time = in.readString();
        repeat_type = in.readInt();
        remind_type = in.readInt();
        id = in.readInt();
        start_at = in.readString();
        content = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are allowed by writeString and read back as null.
        dest.writeString(start_time);
        dest.writeInt(repeat_type);
        dest.writeInt(remind_type);
        dest.writeInt(id);
        dest.writeString(start_at);
        dest.writeString(content);
    }
}
