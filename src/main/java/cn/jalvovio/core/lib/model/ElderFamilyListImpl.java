/*
 * Wraps a list of ElderFamilyImpl entries so the whole list can be parceled in one step. The list
 * is written with writeTypedList and rebuilt with createTypedArrayList and
 * ElderFamilyImpl.CREATOR. The getter lazily replaces a null list with an empty one.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.ElderFamilyList;

import java.util.ArrayList;

public class ElderFamilyListImpl implements Parcelable, ElderFamilyList {
    public static final Creator<ElderFamilyListImpl> CREATOR = new Creator<ElderFamilyListImpl>() {
        @Override
        public ElderFamilyListImpl createFromParcel(Parcel in) {
            return new ElderFamilyListImpl(in);
        }

        @Override
        public ElderFamilyListImpl[] newArray(int size) {
            return new ElderFamilyListImpl[size];
        }
    };

    /**
     * The created empty list is kept in the field, so callers that add to the returned list change
     * this object.
     */
    public ArrayList getData() {
        if (data == null) {
            data = new ArrayList<ElderFamilyImpl>();
        }
        return data;
    }

    public void setData(ArrayList data) {
        this.data = data;
    }

    private ArrayList<ElderFamilyImpl> data;

    public ElderFamilyListImpl() {
    }

    protected ElderFamilyListImpl(Parcel in) {
        // A list written as null reads back as null until getData replaces it.
        data = in.createTypedArrayList(ElderFamilyImpl.CREATOR);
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
