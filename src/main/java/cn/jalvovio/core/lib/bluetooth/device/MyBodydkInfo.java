package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

/**
 * Driver of name key TONGFANG_SCALE_BLUETOOTH: a scale on the Weight Scale profile, advertising a name
 * containing "TF-SCALE".
 */
public class MyBodydkInfo extends WeightScaleProfileInfo {

	public MyBodydkInfo(Context context) {
		this(context, null);
	}

	public MyBodydkInfo(Context context, MMBluetooth bluetooth) {
		super(context, bluetooth, "TF-SCALE");
	}
}
