package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

/**
 * Driver of name key MUMU_BP: a blood-pressure monitor on the Blood Pressure profile, advertising a name
 * containing "MUMU-BP".
 */
public class MuMuBPInfo extends BloodPressureProfileInfo {

	public MuMuBPInfo(Context context) {
		this(context, null);
	}

	public MuMuBPInfo(Context context, MMBluetooth bluetooth) {
		super(context, bluetooth, "MUMU-BP");
	}
}
