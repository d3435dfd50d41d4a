package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

/**
 * Driver of name key LEYU_CHILD_THERMOMETER: a child thermometer on the Health Thermometer profile, advertising
 * a name containing "LEYU-T1".
 */
public class LeYuThermometerInfo extends ThermometerProfileInfo {

	public LeYuThermometerInfo(Context context) {
		this(context, null);
	}

	public LeYuThermometerInfo(Context context, MMBluetooth bluetooth) {
		super(context, bluetooth, "LEYU-T1");
	}
}
