package cn.jalvovio.lib.model;

import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Detail of a catalogue device.
 */
public interface DeviceDetailBean extends Parcelable {
    ArrayList<BindGuideBean> getBindGuide_info();
}
