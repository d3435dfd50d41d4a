package cn.jalvovio.lib.model;

import android.os.Parcelable;

/**
 * A health reading (or a set of readings) handed to the data listeners.
 */
public interface DataBean extends Parcelable {
}
