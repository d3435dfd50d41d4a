package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

import org.json.JSONObject;

/**
 * Thermometers (deviceType 5) speaking the Bluetooth SIG Health Thermometer profile: service 0x1809,
 * Temperature Measurement 0x2A1C (indications). Value: flags (bit 0 Fahrenheit), temperature (32-bit FLOAT),
 * [time stamp], [type] -> {"deviceType":5,"temperature":"36.6"} in °C, one decimal.
 *
 * Scan-name filters (advertised name contains, case-insensitive):
 * AgioThermometerInfo "AIGO-T", BaolaiteInfo "BLT-T", GuangjuThermometerInfo "GJTX", HanYouThermometerInfo
 * "HANYOU", KidooSdkInfo "KIDOO", LeYuThermometerInfo "LEYU-T1", LeYuThermometerInfo2 "LEYU-T2",
 * ComperPregnancyInfo "COMPER-T".
 */
public abstract class ThermometerProfileInfo extends GattProfileInfo {

	protected ThermometerProfileInfo(Context context, MMBluetooth bluetooth, String deviceName) {
		super(context, bluetooth, deviceName, 0x1809, 0x2A1C);
	}

	@Override
	protected JSONObject decode(byte[] v) throws Exception {
		double value = float32(v, 1);
		if (Double.isNaN(value)) {
			return null;
		}
		double celsius = (v[0] & 0x01) != 0 ? (value - 32) * 5 / 9 : value;
		JSONObject json = new JSONObject();
		json.put("deviceType", 5);
		json.put("temperature", String.valueOf(round(celsius, 1)));
		return json;
	}
}
