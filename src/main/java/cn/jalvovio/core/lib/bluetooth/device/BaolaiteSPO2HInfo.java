package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

/**
 * Driver of name key BIOLIGHT_OXIMETER: a pulse oximeter on the Pulse Oximeter profile, advertising a name
 * containing "BLT-OX".
 */
public class BaolaiteSPO2HInfo extends PulseOximeterProfileInfo {

	public BaolaiteSPO2HInfo(Context context) {
		this(context, null);
	}

	public BaolaiteSPO2HInfo(Context context, MMBluetooth bluetooth) {
		super(context, bluetooth, "BLT-OX");
	}
}
