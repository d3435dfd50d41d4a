package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

/**
 * Driver of name key SANNUO_BLOODGLUCOSE: a glucose meter on the Glucose profile, advertising a name containing
 * "SANNUO-BG".
 */
public class SanNuoGlucoseInfo extends GlucoseProfileInfo {

	public SanNuoGlucoseInfo(Context context) {
		this(context, null);
	}

	public SanNuoGlucoseInfo(Context context, MMBluetooth bluetooth) {
		super(context, bluetooth, "SANNUO-BG");
	}
}
