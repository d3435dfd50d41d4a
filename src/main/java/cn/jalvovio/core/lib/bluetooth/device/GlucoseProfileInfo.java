package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

import org.json.JSONObject;

/**
 * Glucose meters (deviceType 4) speaking the Bluetooth SIG Glucose profile: service 0x1808, Glucose
 * Measurement 0x2A18 (notifications); after discovery the Record Access Control Point 0x2A52 (indications)
 * is asked for all stored records (op code 0x01, operator 0x01). Value: flags (bit 0 time offset present,
 * bit 1 concentration and type/location present, bit 2 mol/L instead of kg/L), sequence number (2), base time
 * (7), [time offset (2)], [concentration SFLOAT, type/location (1)] -> {"deviceType":4,"glucoseValue":mmol/L}
 * (kg/L: x 100 000 = mg/dL, / 18.016 = mmol/L; mol/L x 1000 = mmol/L), one decimal.
 *
 * Scan-name filters (advertised name contains, case-insensitive):
 * YuwellGlucoseInfo "YUWELL-BG", BioLandBGInfo "BIOLAND-BGM", SanNuoGlucoseInfo "SANNUO-BG", MaiBoBoSdkInfo
 * "MAIBOBO", DiebetesPlusSdkInfo "TANGPLUS", BJGlucoseInfo "BAIJIE-BG", com.lanya.open.BjycGlucoseDevice "YICHENG-BG".
 */
public abstract class GlucoseProfileInfo extends GattProfileInfo {

	private static final String UUID_SERVICE = uuid(0x1808);
	private static final String UUID_RACP = uuid(0x2A52);
	private static final byte[] REPORT_ALL_RECORDS = {0x01, 0x01};

	protected GlucoseProfileInfo(Context context, MMBluetooth bluetooth, String deviceName) {
		super(context, bluetooth, deviceName, 0x1808, 0x2A18);
	}

	@Override
	public void onServicesDiscovered(IDeviceCallback iDeviceCallback) {
		super.onServicesDiscovered(iDeviceCallback);
		enableNotificationOfCharacteristic(iDeviceCallback, UUID_SERVICE, UUID_RACP);
		enableNotificationOfDescriptor(iDeviceCallback, UUID_SERVICE, UUID_RACP, UUID_DESCRIPTOR);
		writeDataToCharacteristic(iDeviceCallback, UUID_SERVICE, UUID_RACP, REPORT_ALL_RECORDS);
	}

	@Override
	protected JSONObject decode(byte[] v) throws Exception {
		int flags = v[0];
		if ((flags & 0x02) == 0) {
			return null;
		}
		int at = 10 + ((flags & 0x01) != 0 ? 2 : 0);
		double concentration = sfloat(v, at);
		if (Double.isNaN(concentration)) {
			return null;
		}
		double mmol = (flags & 0x04) != 0 ? concentration * 1000 : concentration * 100000 / 18.016;
		JSONObject json = new JSONObject();
		json.put("deviceType", 4);
		json.put("glucoseValue", round(mmol, 1));
		return json;
	}
}
