package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

/**
 * Driver of name key OMRON_BP_BT: a blood-pressure monitor on the Blood Pressure profile, advertising a name
 * containing "OML-BP".
 */
public class OMLBPInfo extends BloodPressureProfileInfo {

	public OMLBPInfo(Context context) {
		this(context, null);
	}

	public OMLBPInfo(Context context, MMBluetooth bluetooth) {
		super(context, bluetooth, "OML-BP");
	}
}
