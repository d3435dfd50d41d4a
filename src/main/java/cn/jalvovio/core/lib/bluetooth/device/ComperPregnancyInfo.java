package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

/**
 * Driver of name key COMPER_TEMP_BT: a pregnancy (basal) thermometer on the Health Thermometer profile,
 * advertising a name containing "COMPER-T".
 */
public class ComperPregnancyInfo extends ThermometerProfileInfo {

	public ComperPregnancyInfo(Context context) {
		this(context, null);
	}

	public ComperPregnancyInfo(Context context, MMBluetooth bluetooth) {
		super(context, bluetooth, "COMPER-T");
	}
}
