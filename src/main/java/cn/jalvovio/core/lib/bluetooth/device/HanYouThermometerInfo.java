package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

/**
 * Driver of name key HANYOU_BLUETOOTH: a thermometer on the Health Thermometer profile, advertising a name
 * containing "HANYOU".
 */
public class HanYouThermometerInfo extends ThermometerProfileInfo {

	public HanYouThermometerInfo(Context context) {
		this(context, null);
	}

	public HanYouThermometerInfo(Context context, MMBluetooth bluetooth) {
		super(context, bluetooth, "HANYOU");
	}
}
