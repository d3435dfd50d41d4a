package cn.jalvovio.lib.model;

import android.os.Parcelable;

/**
 * Elder-care data.
 */
public interface ElderFamilyList extends Parcelable {
}
