package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

/**
 * Driver of name key BIOLAND_BPM: a blood-pressure monitor on the Blood Pressure profile, advertising a name
 * containing "BIOLAND-BPM".
 */
public class BioLandBPInfoNew extends BloodPressureProfileInfo {

	public BioLandBPInfoNew(Context context) {
		this(context, null);
	}

	public BioLandBPInfoNew(Context context, MMBluetooth bluetooth) {
		super(context, bluetooth, "BIOLAND-BPM");
	}
}
