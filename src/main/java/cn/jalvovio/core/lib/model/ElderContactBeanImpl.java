package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One emergency contact of the elder's device, as the contact list returns it: the relation id the
 * edit and delete calls take, the name and the mobile number.
 */
public class ElderContactBeanImpl implements Parcelable {

    private int relation_id;
    private String name;
    private String mobile;

    public static final Creator<ElderContactBeanImpl> CREATOR = new Creator<ElderContactBeanImpl>() {
        @Override
        public ElderContactBeanImpl createFromParcel(Parcel in) {
            return new ElderContactBeanImpl(in);
        }

        @Override
        public ElderContactBeanImpl[] newArray(int size) {
            return new ElderContactBeanImpl[size];
        }
    };

    public ElderContactBeanImpl() {
    }

    protected ElderContactBeanImpl(Parcel in) {
        relation_id = in.readInt();
        name = in.readString();
        mobile = in.readString();
    }

    public int getRelation_id() {
        return relation_id;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(relation_id);
        dest.writeString(name);
        dest.writeString(mobile);
    }
}
