package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

/**
 * Driver of name key LINK_TOP: a multi-parameter monitor, read for its blood pressure on the Blood Pressure
 * profile, advertising a name containing "LINKTOP".
 */
public class LinkTopSdkInfo extends BloodPressureProfileInfo {

	public LinkTopSdkInfo(Context context) {
		this(context, null);
	}

	public LinkTopSdkInfo(Context context, MMBluetooth bluetooth) {
		super(context, bluetooth, "LINKTOP");
	}
}
