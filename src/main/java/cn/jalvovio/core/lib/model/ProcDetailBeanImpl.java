package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of a device detail's proc_details list. No field of it is read, so none is kept: it only takes
 * its place in the list that DeviceDetailBeanImpl parcels.
 */
public class ProcDetailBeanImpl implements Parcelable {

    public ProcDetailBeanImpl() {
    }

    protected ProcDetailBeanImpl(Parcel in) {
    }

    public static final Creator<ProcDetailBeanImpl> CREATOR = new Creator<ProcDetailBeanImpl>() {
        @Override
        public ProcDetailBeanImpl createFromParcel(Parcel in) {
            return new ProcDetailBeanImpl(in);
        }

        @Override
        public ProcDetailBeanImpl[] newArray(int size) {
            return new ProcDetailBeanImpl[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
