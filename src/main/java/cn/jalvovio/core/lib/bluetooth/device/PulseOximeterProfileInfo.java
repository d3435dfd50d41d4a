package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

import org.json.JSONObject;

/**
 * Pulse oximeters (deviceType 9) speaking the Bluetooth SIG Pulse Oximeter profile: service 0x1822, PLX
 * Continuous Measurement 0x2A5F (notifications). Value: flags, SpO2 (SFLOAT %), pulse rate (SFLOAT bpm), ...
 * -> {"deviceType":9,"spO2","heartRate"}; a value without a reading (NaN, finger out) gives nothing.
 *
 * Scan-name filters (advertised name contains, case-insensitive):
 * BaolaiteSPO2HInfo "BLT-OX", YwkSPO2HSdkInfo "SQT-OX".
 */
public abstract class PulseOximeterProfileInfo extends GattProfileInfo {

	protected PulseOximeterProfileInfo(Context context, MMBluetooth bluetooth, String deviceName) {
		super(context, bluetooth, deviceName, 0x1822, 0x2A5F);
	}

	@Override
	protected JSONObject decode(byte[] v) throws Exception {
		double spo2 = sfloat(v, 1);
		double pulse = sfloat(v, 3);
		if (Double.isNaN(spo2) || Double.isNaN(pulse)) {
			return null;
		}
		JSONObject json = new JSONObject();
		json.put("deviceType", 9);
		json.put("spO2", Math.round(spo2));
		json.put("heartRate", Math.round(pulse));
		return json;
	}
}
