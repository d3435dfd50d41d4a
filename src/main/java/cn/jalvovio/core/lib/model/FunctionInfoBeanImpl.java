package cn.jalvovio.core.lib.model;

import android.os.Parcel;

import cn.jalvovio.lib.model.FunctionInfoBean;

/**
 * One entry of a device's function_info list. No field of it is read, so none is kept: it only
 * takes its place in the lists that DeviceBeanImpl, BindDeviceBeanImpl and DeviceDetailBeanImpl
 * parcel.
 */
public class FunctionInfoBeanImpl implements FunctionInfoBean {

    public FunctionInfoBeanImpl() {
    }

    protected FunctionInfoBeanImpl(Parcel in) {
    }

    public static final Creator<FunctionInfoBeanImpl> CREATOR = new Creator<FunctionInfoBeanImpl>() {
        @Override
        public FunctionInfoBeanImpl createFromParcel(Parcel in) {
            return new FunctionInfoBeanImpl(in);
        }

        @Override
        public FunctionInfoBeanImpl[] newArray(int size) {
            return new FunctionInfoBeanImpl[size];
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
