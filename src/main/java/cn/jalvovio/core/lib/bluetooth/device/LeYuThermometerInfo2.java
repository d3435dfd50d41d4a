package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

/**
 * Driver of name key LEYU2_THERMOMETER_BLUETOOTH: a thermometer on the Health Thermometer profile, advertising a
 * name containing "LEYU-T2".
 */
public class LeYuThermometerInfo2 extends ThermometerProfileInfo {

	public LeYuThermometerInfo2(Context context) {
		this(context, null);
	}

	public LeYuThermometerInfo2(Context context, MMBluetooth bluetooth) {
		super(context, bluetooth, "LEYU-T2");
	}
}
