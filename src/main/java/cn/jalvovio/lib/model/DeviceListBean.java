package cn.jalvovio.lib.model;

import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One page of catalogue devices.
 */
public interface DeviceListBean extends Parcelable {
    ArrayList<DeviceBean> getData();

    void setData(ArrayList<DeviceBean> data);
}
