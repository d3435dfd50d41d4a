package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

import org.json.JSONObject;

/**
 * Heart-rate sensors speaking the Bluetooth SIG Heart Rate profile: service 0x180D, Heart Rate Measurement
 * 0x2A37 (notifications). Value: flags (bit 0 uint16 instead of uint8 value), heart rate, ... ->
 * {"deviceType":8,"HeartRate"}, or for fetal monitors {"deviceType":12,"fetal_hr"}; 0 (no contact) gives nothing.
 *
 * Scan-name filters (advertised name contains, case-insensitive):
 * MIOSdkInfo "MIO", BaolaiteFetusSdkInfo "BLT-FHR" (fetal), ComperFetusInfo "COMPER-FHR" (fetal).
 */
public abstract class HeartRateProfileInfo extends GattProfileInfo {

	private final boolean fetal;

	protected HeartRateProfileInfo(Context context, MMBluetooth bluetooth, String deviceName, boolean fetal) {
		super(context, bluetooth, deviceName, 0x180D, 0x2A37);
		this.fetal = fetal;
	}

	@Override
	protected JSONObject decode(byte[] v) throws Exception {
		int rate = (v[0] & 0x01) != 0 ? uint16(v, 1) : v[1] & 0xFF;
		if (rate == 0) {
			return null;
		}
		JSONObject json = new JSONObject();
		json.put("deviceType", fetal ? 12 : 8);
		json.put(fetal ? "fetal_hr" : "HeartRate", rate);
		return json;
	}
}
