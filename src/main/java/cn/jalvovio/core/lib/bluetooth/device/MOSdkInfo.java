package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

/**
 * Driver of name key MO_SCALE: a scale on the Weight Scale profile, advertising a name containing "MO-SCALE".
 */
public class MOSdkInfo extends WeightScaleProfileInfo {

	public MOSdkInfo(Context context) {
		this(context, null);
	}

	public MOSdkInfo(Context context, MMBluetooth bluetooth) {
		super(context, bluetooth, "MO-SCALE");
	}
}
