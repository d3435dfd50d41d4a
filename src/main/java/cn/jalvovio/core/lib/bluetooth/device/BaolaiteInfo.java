package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

/**
 * Driver of name key BAOLAITE_TIWENJI: a thermometer on the Health Thermometer profile, advertising a name
 * containing "BLT-T".
 */
public class BaolaiteInfo extends ThermometerProfileInfo {

	public BaolaiteInfo(Context context) {
		this(context, null);
	}

	public BaolaiteInfo(Context context, MMBluetooth bluetooth) {
		super(context, bluetooth, "BLT-T");
	}
}
