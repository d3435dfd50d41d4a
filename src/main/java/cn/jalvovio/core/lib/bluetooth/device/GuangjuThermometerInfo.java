package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

/**
 * Driver of name key GJTX_BLUETOOTH: a thermometer on the Health Thermometer profile, advertising a name
 * containing "GJTX".
 */
public class GuangjuThermometerInfo extends ThermometerProfileInfo {

	public GuangjuThermometerInfo(Context context) {
		this(context, null);
	}

	public GuangjuThermometerInfo(Context context, MMBluetooth bluetooth) {
		super(context, bluetooth, "GJTX");
	}
}
