package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

/**
 * Driver of name key AIGO: an activity band on the Running Speed and Cadence profile, advertising a name
 * containing "AIGO-S".
 */
public class AgioSportInfo extends RunningSpeedProfileInfo {

	public AgioSportInfo(Context context) {
		this(context, null);
	}

	public AgioSportInfo(Context context, MMBluetooth bluetooth) {
		super(context, bluetooth, "AIGO-S");
	}
}
