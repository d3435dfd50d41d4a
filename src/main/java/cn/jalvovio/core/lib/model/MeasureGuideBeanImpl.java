package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of a device detail's measure_guide list. No field of it is read, so none is kept: it only takes
 * its place in the list that DeviceDetailBeanImpl parcels.
 */
public class MeasureGuideBeanImpl implements Parcelable {

    public MeasureGuideBeanImpl() {
    }

    protected MeasureGuideBeanImpl(Parcel in) {
    }

    public static final Creator<MeasureGuideBeanImpl> CREATOR = new Creator<MeasureGuideBeanImpl>() {
        @Override
        public MeasureGuideBeanImpl createFromParcel(Parcel in) {
            return new MeasureGuideBeanImpl(in);
        }

        @Override
        public MeasureGuideBeanImpl[] newArray(int size) {
            return new MeasureGuideBeanImpl[size];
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
