package cn.jalvovio.lib.model;

import android.os.Parcelable;

/**
 * A device type of the catalogue.
 */
public interface DeviceTypeBean extends Parcelable {
    int getId();
}
