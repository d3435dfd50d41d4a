package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

/**
 * Driver of name key XIAOMI_WEIGHT: a scale on the Weight Scale profile, advertising a name containing "MI-
 * SCALE".
 */
public class MiScaleInfo extends WeightScaleProfileInfo {

	public MiScaleInfo(Context context) {
		this(context, null);
	}

	public MiScaleInfo(Context context, MMBluetooth bluetooth) {
		super(context, bluetooth, "MI-SCALE");
	}
}
