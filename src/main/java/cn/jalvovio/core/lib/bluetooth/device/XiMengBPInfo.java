package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

/**
 * Driver of name key XIMENG_BLOODPRESS: a blood-pressure monitor on the Blood Pressure profile, advertising a
 * name containing "XIMENG-BP".
 */
public class XiMengBPInfo extends BloodPressureProfileInfo {

	public XiMengBPInfo(Context context) {
		this(context, null);
	}

	public XiMengBPInfo(Context context, MMBluetooth bluetooth) {
		super(context, bluetooth, "XIMENG-BP");
	}
}
