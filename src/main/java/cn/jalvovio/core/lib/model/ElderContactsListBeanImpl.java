/*
 * Carries a list of ElderContactBeanImpl elements through a Parcel. writeToParcel passes the list
 * to writeTypedList, and the Parcel constructor rebuilds it with createTypedArrayList and that
 * element class's CREATOR. The getter turns a null field into an empty list, so code reading
 * through it does not see null.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.ElderContactsListBean;

import java.util.ArrayList;

public class ElderContactsListBeanImpl implements Parcelable, ElderContactsListBean {
    public static final Creator<ElderContactsListBeanImpl> CREATOR = new Creator<ElderContactsListBeanImpl>() {
        @Override
        public ElderContactsListBeanImpl createFromParcel(Parcel in) {
            return new ElderContactsListBeanImpl(in);
        }

        @Override
        public ElderContactsListBeanImpl[] newArray(int size) {
            return new ElderContactsListBeanImpl[size];
        }
    };

    /**
     * The new list is stored in the field, so repeated calls return the same list and a caller's
     * additions remain here.
     */
    public ArrayList getElderContactsBeen() {
        if (elderContactsBeen == null) {
            elderContactsBeen = new ArrayList<ElderContactBeanImpl>();
        }
        return elderContactsBeen;
    }

    /**
     * Null is accepted here; the next getter call replaces it with an empty list.
     */
    public void setElderContactsBeen(ArrayList elderContactsBeen) {
        this.elderContactsBeen = elderContactsBeen;
    }

    private ArrayList<ElderContactBeanImpl> elderContactsBeen;

    public ElderContactsListBeanImpl() {
    }

    protected ElderContactsListBeanImpl(Parcel in) {
        // A list written as null comes back as null and is left for the getter to replace.
        elderContactsBeen = in.createTypedArrayList(ElderContactBeanImpl.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(elderContactsBeen);
    }
}
