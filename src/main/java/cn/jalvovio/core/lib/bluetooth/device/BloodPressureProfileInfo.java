package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

import org.json.JSONObject;

/**
 * Blood-pressure monitors (deviceType 3) speaking the Bluetooth SIG Blood Pressure profile: service 0x1810,
 * Blood Pressure Measurement 0x2A35 (indications). Value: flags (bit 0 kPa instead of mmHg, bit 1 time stamp,
 * bit 2 pulse rate present), systolic, diastolic, mean arterial pressure (SFLOAT), [time stamp 7 bytes],
 * [pulse rate SFLOAT] -> {"deviceType":3,"gaoya":systolic,"diya":diastolic,"xinlv":pulse} in mmHg.
 *
 * Scan-name filters (advertised name contains, case-insensitive):
 * BaolaiteBPInfo "BLT-BP", YuWellBPInfo "YUWELL-BP", MuMuBPInfo "MUMU-BP", MuMuLSBPInfo "MUMU-LS",
 * BioLandBPInfoNew "BIOLAND-BPM", BiolandA666GBPInfo "A666", BP37SdkInfo "BP37", XiMengBPInfo "XIMENG-BP",
 * OMLBPInfo "OML-BP", LinkTopSdkInfo "LINKTOP".
 */
public abstract class BloodPressureProfileInfo extends GattProfileInfo {

	private static final double MMHG_PER_KPA = 7.500615;

	protected BloodPressureProfileInfo(Context context, MMBluetooth bluetooth, String deviceName) {
		super(context, bluetooth, deviceName, 0x1810, 0x2A35);
	}

	@Override
	protected JSONObject decode(byte[] v) throws Exception {
		int flags = v[0];
		double unit = (flags & 0x01) != 0 ? MMHG_PER_KPA : 1;
		double sys = sfloat(v, 1) * unit;
		double dia = sfloat(v, 3) * unit;
		if (Double.isNaN(sys) || Double.isNaN(dia)) {
			return null;
		}
		int at = 7 + ((flags & 0x02) != 0 ? 7 : 0);
		JSONObject json = new JSONObject();
		json.put("deviceType", 3);
		json.put("gaoya", Math.round(sys));
		json.put("diya", Math.round(dia));
		if ((flags & 0x04) != 0 && !Double.isNaN(sfloat(v, at))) {
			json.put("xinlv", Math.round(sfloat(v, at)));
		}
		return json;
	}
}
