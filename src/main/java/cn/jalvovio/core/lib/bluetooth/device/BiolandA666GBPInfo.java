package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

/**
 * Driver of name key AIAOLE_A666B_BLUETOOTH: a blood-pressure monitor on the Blood Pressure profile, advertising
 * a name containing "A666".
 */
public class BiolandA666GBPInfo extends BloodPressureProfileInfo {

	public BiolandA666GBPInfo(Context context) {
		this(context, null);
	}

	public BiolandA666GBPInfo(Context context, MMBluetooth bluetooth) {
		super(context, bluetooth, "A666");
	}
}
