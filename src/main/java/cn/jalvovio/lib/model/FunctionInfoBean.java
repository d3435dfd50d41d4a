package cn.jalvovio.lib.model;

import android.os.Parcelable;

/**
 * One function (kind of data) a device offers.
 */
public interface FunctionInfoBean extends Parcelable {
}
