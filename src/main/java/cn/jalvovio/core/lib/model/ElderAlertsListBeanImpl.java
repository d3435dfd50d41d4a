/*
 * Wraps a list of ElderAlertBeanImpl so the whole list can be parceled in one step. writeToParcel
 * passes the list to writeTypedList, and the Parcel constructor rebuilds it with
 * createTypedArrayList using the element class's CREATOR. The getter lazily creates an empty list,
 * so callers get a list rather than null even when none was set.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.ElderAlertsListBean;

import java.util.ArrayList;

public class ElderAlertsListBeanImpl implements Parcelable, ElderAlertsListBean {
    public static final Creator<ElderAlertsListBeanImpl> CREATOR = new Creator<ElderAlertsListBeanImpl>() {
        @Override
        public ElderAlertsListBeanImpl createFromParcel(Parcel in) {
            return new ElderAlertsListBeanImpl(in);
        }

        @Override
        public ElderAlertsListBeanImpl[] newArray(int size) {
            return new ElderAlertsListBeanImpl[size];
        }
    };

    /**
     * A null field is replaced by a new empty list that is stored back, so later calls return the
     * same instance and items a caller adds stay in this object.
     */
    public ArrayList getElderAlertBeanArrayList() {
        if (elderAlertBeanArrayList == null) {
            elderAlertBeanArrayList = new ArrayList<ElderAlertBeanImpl>();
        }
        return elderAlertBeanArrayList;
    }

    public void setElderAlertBeanArrayList(ArrayList elderAlertBeanArrayList) {
        this.elderAlertBeanArrayList = elderAlertBeanArrayList;
    }

    private ArrayList<ElderAlertBeanImpl> elderAlertBeanArrayList;

    public ElderAlertsListBeanImpl() {
    }

    protected ElderAlertsListBeanImpl(Parcel in) {
        // If a null list was written, this reads back null, and the getter later swaps in an empty
        // list.
        elderAlertBeanArrayList = in.createTypedArrayList(ElderAlertBeanImpl.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(elderAlertBeanArrayList);
    }
}
