package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

import org.json.JSONObject;

/**
 * Activity bands (deviceType 1) speaking the Bluetooth SIG Running Speed and Cadence profile: service 0x1814,
 * RSC Measurement 0x2A53 (notifications). Value: flags (bit 0 stride length present, bit 1 total distance
 * present), speed (uint16 1/256 m/s), cadence (uint8 /min), [stride length uint16 cm], [total distance uint32
 * dm] -> {"deviceType":1,"dist":metres,"step":distance / stride length (0 without a stride length)}; a value
 * without total distance gives nothing.
 *
 * Scan-name filters (advertised name contains, case-insensitive):
 * AgioSportInfo "AIGO-S", WoQiShouHuanSdkInfo "WOQI", LakalaMeSdkInfo "LAKALA", Zeetion95SportInfo "M95",
 * Zeetion91SportInfo "M91", UbuntaSdkInfo "UBUNTA".
 */
public abstract class RunningSpeedProfileInfo extends GattProfileInfo {

	protected RunningSpeedProfileInfo(Context context, MMBluetooth bluetooth, String deviceName) {
		super(context, bluetooth, deviceName, 0x1814, 0x2A53);
	}

	@Override
	protected JSONObject decode(byte[] v) throws Exception {
		int flags = v[0];
		if ((flags & 0x02) == 0) {
			return null;
		}
		int stride = (flags & 0x01) != 0 ? uint16(v, 4) : 0;
		int at = (flags & 0x01) != 0 ? 6 : 4;
		long decimetres = uint16(v, at) | (long) uint16(v, at + 2) << 16;
		JSONObject json = new JSONObject();
		json.put("deviceType", 1);
		json.put("dist", decimetres / 10);
		json.put("step", stride > 0 ? decimetres * 10 / stride : 0);
		return json;
	}
}
