package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

/**
 * Driver of name keys MIO_LINK, MIO_FUSE and MIO_ALPHA2: a heart-rate band on the Heart Rate profile,
 * advertising a name containing "MIO".
 */
public class MIOSdkInfo extends HeartRateProfileInfo {

	public MIOSdkInfo(Context context) {
		this(context, null);
	}

	public MIOSdkInfo(Context context, MMBluetooth bluetooth) {
		super(context, bluetooth, "MIO", false);
	}
}
