package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

/**
 * Driver of name key TANGPLUS_CODE: a glucose meter on the Glucose profile, advertising a name containing
 * "TANGPLUS".
 */
public class DiebetesPlusSdkInfo extends GlucoseProfileInfo {

	public DiebetesPlusSdkInfo(Context context) {
		this(context, null);
	}

	public DiebetesPlusSdkInfo(Context context, MMBluetooth bluetooth) {
		super(context, bluetooth, "TANGPLUS");
	}
}
