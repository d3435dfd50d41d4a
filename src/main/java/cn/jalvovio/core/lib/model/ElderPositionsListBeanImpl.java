/*
 * Wraps a list of ElderPositionBeanImpl so a whole batch of position fixes can cross a Parcel in
 * one step. writeToParcel uses writeTypedList, and the Parcel constructor uses
 * createTypedArrayList with the element class's CREATOR. The getter lazily creates an empty list
 * so callers are not handed null.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.ElderPositionsListBean;

import java.util.ArrayList;

public class ElderPositionsListBeanImpl implements Parcelable, ElderPositionsListBean {

    public static final Creator<ElderPositionsListBeanImpl> CREATOR = new Creator<ElderPositionsListBeanImpl>() {
        @Override
        public ElderPositionsListBeanImpl createFromParcel(Parcel in) {
            return new ElderPositionsListBeanImpl(in);
        }

        @Override
        public ElderPositionsListBeanImpl[] newArray(int size) {
            return new ElderPositionsListBeanImpl[size];
        }
    };

    /**
     * A null field becomes a stored empty list, so repeated calls return the same instance and a
     * caller's additions persist here.
     */
    public ArrayList getElderPositionBeanArrayList() {
        if (elderPositionBeanArrayList == null) {
            elderPositionBeanArrayList = new ArrayList<ElderPositionBeanImpl>();
        }
        return elderPositionBeanArrayList;
    }

    /**
     * Null is accepted; the next getter call replaces it with an empty list.
     */
    public void setElderPositionBeanArrayList(ArrayList elderPositionBeanArrayList) {
        this.elderPositionBeanArrayList = elderPositionBeanArrayList;
    }

    private ArrayList<ElderPositionBeanImpl> elderPositionBeanArrayList;

    public ElderPositionsListBeanImpl() {
    }

    protected ElderPositionsListBeanImpl(Parcel in) {
        // A list written as null reads back as null and waits for the getter to replace it.
        elderPositionBeanArrayList = in.createTypedArrayList(ElderPositionBeanImpl.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(elderPositionBeanArrayList);
    }
}
