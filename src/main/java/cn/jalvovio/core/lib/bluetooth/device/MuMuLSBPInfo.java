package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

/**
 * Driver of name key MUMU_BLOODPRESS_BT: a blood-pressure monitor on the Blood Pressure profile, advertising a
 * name containing "MUMU-LS".
 */
public class MuMuLSBPInfo extends BloodPressureProfileInfo {

	public MuMuLSBPInfo(Context context) {
		this(context, null);
	}

	public MuMuLSBPInfo(Context context, MMBluetooth bluetooth) {
		super(context, bluetooth, "MUMU-LS");
	}
}
