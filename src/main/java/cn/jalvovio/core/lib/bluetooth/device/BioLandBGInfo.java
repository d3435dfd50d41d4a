package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

/**
 * Driver of name key BIOLAND_BGM: a glucose meter on the Glucose profile, advertising a name containing
 * "BIOLAND-BGM".
 */
public class BioLandBGInfo extends GlucoseProfileInfo {

	public BioLandBGInfo(Context context) {
		this(context, null);
	}

	public BioLandBGInfo(Context context, MMBluetooth bluetooth) {
		super(context, bluetooth, "BIOLAND-BGM");
	}
}
