/*
 * Wraps a list of ElderWearInfoImpl records for parceling as a single object. The list is written
 * with writeTypedList and rebuilt with createTypedArrayList and ElderWearInfoImpl.CREATOR. getData
 * lazily creates and keeps an empty list when the field is null.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.ElderWearInfoList;

import java.util.ArrayList;

public class ElderWearInfoListImpl implements ElderWearInfoList, Parcelable {
    public static final Creator<ElderWearInfoListImpl> CREATOR = new Creator<ElderWearInfoListImpl>() {
        @Override
        public ElderWearInfoListImpl createFromParcel(Parcel in) {
            return new ElderWearInfoListImpl(in);
        }

        @Override
        public ElderWearInfoListImpl[] newArray(int size) {
            return new ElderWearInfoListImpl[size];
        }
    };

    /**
     * The created list is stored back, so later calls and caller additions share the same
     * instance.
     */
    public ArrayList getData() {
        if (data == null) {
            data = new ArrayList<ElderWearInfoImpl>();
        }
        return data;
    }

    public void setData(ArrayList data) {
        this.data = data;
    }

    private ArrayList<ElderWearInfoImpl> data;

    public ElderWearInfoListImpl() {
    }

    protected ElderWearInfoListImpl(Parcel in) {
        // A list written as null comes back null here; getData then replaces it with an empty one.
        data = in.createTypedArrayList(ElderWearInfoImpl.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(data);
    }
}
