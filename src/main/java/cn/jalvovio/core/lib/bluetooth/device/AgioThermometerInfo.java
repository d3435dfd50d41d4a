package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

/**
 * Driver of name key AIGO_TEMP: a thermometer on the Health Thermometer profile, advertising a name containing
 * "AIGO-T".
 */
public class AgioThermometerInfo extends ThermometerProfileInfo {

	public AgioThermometerInfo(Context context) {
		this(context, null);
	}

	public AgioThermometerInfo(Context context, MMBluetooth bluetooth) {
		super(context, bluetooth, "AIGO-T");
	}
}
