package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

/**
 * Driver of name key MAIBOBO_BLOODGLUCOSE: a glucose meter on the Glucose profile, advertising a name containing
 * "MAIBOBO".
 */
public class MaiBoBoSdkInfo extends GlucoseProfileInfo {

	public MaiBoBoSdkInfo(Context context) {
		this(context, null);
	}

	public MaiBoBoSdkInfo(Context context, MMBluetooth bluetooth) {
		super(context, bluetooth, "MAIBOBO");
	}
}
