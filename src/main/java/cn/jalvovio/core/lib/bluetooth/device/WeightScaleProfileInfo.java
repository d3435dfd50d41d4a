package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

import org.json.JSONObject;

/**
 * Scales (deviceType 7) speaking the Bluetooth SIG Weight Scale profile: service 0x181D, Weight Measurement
 * 0x2A9D (indications). Value: flags (bit 0 imperial, bit 1 time stamp, bit 2 user id, bit 3 BMI and height),
 * weight uint16 (SI 0.005 kg, imperial 0.01 lb; 0xFFFF = measurement unsuccessful), [time stamp 7], [user id 1],
 * [BMI uint16 0.1, height uint16] -> {"deviceType":7,"operationType":1,"weight":kg,"unit":"kg","bmi"} (BMI from
 * the user's height when the scale sends none); an unsuccessful measurement -> {"deviceType":-1}.
 *
 * Scan-name filters (advertised name contains, case-insensitive):
 * MiScaleInfo "MI-SCALE", MOSdkInfo "MO-SCALE", MyBodydkInfo "TF-SCALE".
 */
public abstract class WeightScaleProfileInfo extends GattProfileInfo {

	private static final double KG_PER_LB = 0.45359237;

	protected WeightScaleProfileInfo(Context context, MMBluetooth bluetooth, String deviceName) {
		super(context, bluetooth, deviceName, 0x181D, 0x2A9D);
	}

	@Override
	protected JSONObject decode(byte[] v) throws Exception {
		int flags = v[0];
		int raw = uint16(v, 1);
		JSONObject json = new JSONObject();
		if (raw == 0xFFFF) {
			return json.put("deviceType", -1);
		}
		double weight = (flags & 0x01) != 0 ? raw * 0.01 * KG_PER_LB : raw * 0.005;
		json.put("deviceType", 7);
		json.put("operationType", 1);
		json.put("weight", round(weight, 2));
		json.put("unit", "kg");
		int at = 3 + ((flags & 0x02) != 0 ? 7 : 0) + ((flags & 0x04) != 0 ? 1 : 0);
		if ((flags & 0x08) != 0) {
			json.put("bmi", round(uint16(v, at) * 0.1, 1));
		} else if (personBean != null && personBean.getHeight() > 0) {
			double metres = personBean.getHeight() / 100.0;
			json.put("bmi", round(weight / (metres * metres), 1));
		}
		return json;
	}
}
