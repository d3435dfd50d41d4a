package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;
import android.text.TextUtils;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import org.json.JSONObject;

/**
 * Base of the drivers that speak one standard Bluetooth SIG GATT profile: notifications (or indications) of
 * the profile's measurement characteristic are switched on after discovery and each value is decoded by the
 * per-kind base (BloodPressureProfileInfo, GlucoseProfileInfo, ThermometerProfileInfo, WeightScaleProfileInfo,
 * PulseOximeterProfileInfo, HeartRateProfileInfo, RunningSpeedProfileInfo) into the JSON MiaoBleHelper reads.
 * The scan-name filter of each driver is listed at the top of its per-kind base.
 */
public abstract class GattProfileInfo extends DeviceInfo {

	protected static final String UUID_DESCRIPTOR = "00002902-0000-1000-8000-00805f9b34fb";

	private final String serviceUuid;
	private final String measurementUuid;

	protected GattProfileInfo(Context context, MMBluetooth bluetooth, String deviceName, int service, int measurement) {
		super(context, bluetooth);
		serviceUuid = uuid(service);
		measurementUuid = uuid(measurement);
		setDeviceName(deviceName);
	}

	/** The full UUID of a 16-bit SIG number, e.g. 0x1810 -> "00001810-0000-1000-8000-00805f9b34fb". */
	protected static String uuid(int sig) {
		return String.format("0000%04x-0000-1000-8000-00805f9b34fb", sig);
	}

	/**
	 * @return the reading as JSON, or null when the value carries none
	 */
	protected abstract JSONObject decode(byte[] value) throws Exception;

	@Override
	public void onServicesDiscovered(IDeviceCallback iDeviceCallback) {
		enableNotificationOfCharacteristic(iDeviceCallback);
		enableNotificationOfDescriptor(iDeviceCallback);
	}

	@Override
	public void enableNotificationOfCharacteristic(IDeviceCallback iDeviceCallback) {
		super.enableNotificationOfCharacteristic(iDeviceCallback, serviceUuid, measurementUuid);
	}

	@Override
	public void enableNotificationOfDescriptor(IDeviceCallback iDeviceCallback) {
		super.enableNotificationOfDescriptor(iDeviceCallback, serviceUuid, measurementUuid, UUID_DESCRIPTOR);
	}

	@Override
	public void readDataFromCharacteristic(IDeviceCallback iDeviceCallback) {
		super.readDataFromCharacteristic(iDeviceCallback, serviceUuid, measurementUuid);
	}

	@Override
	public void writeDataToCharacteristic(IDeviceCallback iDeviceCallback, byte[] data) {
		super.writeDataToCharacteristic(iDeviceCallback, serviceUuid, measurementUuid, data);
	}

	@Override
	public void readDataFromDescriptor(IDeviceCallback iDeviceCallback) {
		super.readDataFromDescriptor(iDeviceCallback, serviceUuid, measurementUuid, UUID_DESCRIPTOR);
	}

	@Override
	public void writeDataToDescriptor(IDeviceCallback iDeviceCallback, byte[] data) {
		super.writeDataToDescriptor(iDeviceCallback, serviceUuid, measurementUuid, UUID_DESCRIPTOR, data);
	}

	@Override
	public String parse(int type, String value) {
		if (type != 4 || TextUtils.isEmpty(value)) {
			return null;
		}
		String[] hex = value.split(" ");
		byte[] bytes = new byte[hex.length];
		for (int i = 0; i < hex.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex[i], 16);
		}
		try {
			JSONObject json = decode(bytes);
			return json == null ? null : json.toString();
		} catch (Exception e) {
			// A value shorter than its flags announce carries no reading.
			BleLog.e(TAG, " parse ------ short value " + value);
			return null;
		}
	}

	protected static int uint16(byte[] v, int at) {
		return (v[at] & 0xFF) | (v[at + 1] & 0xFF) << 8;
	}

	/** IEEE-11073 16-bit SFLOAT: 4-bit signed exponent, 12-bit signed mantissa; NaN and the other specials give NaN. */
	protected static double sfloat(byte[] v, int at) {
		int raw = uint16(v, at);
		int mantissa = raw & 0x0FFF;
		if (mantissa >= 0x07FE && mantissa <= 0x0802) {
			return Double.NaN;
		}
		if (mantissa >= 0x0800) {
			mantissa -= 0x1000;
		}
		int exponent = raw >> 12;
		if (exponent >= 8) {
			exponent -= 16;
		}
		return mantissa * Math.pow(10, exponent);
	}

	/** IEEE-11073 32-bit FLOAT: 8-bit signed exponent, 24-bit signed mantissa; the specials give NaN. */
	protected static double float32(byte[] v, int at) {
		int mantissa = (v[at] & 0xFF) | (v[at + 1] & 0xFF) << 8 | (v[at + 2] & 0xFF) << 16;
		if (mantissa >= 0x7FFFFE && mantissa <= 0x800002) {
			return Double.NaN;
		}
		if (mantissa >= 0x800000) {
			mantissa -= 0x1000000;
		}
		return mantissa * Math.pow(10, v[at + 3]);
	}

	/** Rounds to {@code places} decimals. */
	protected static double round(double value, int places) {
		double scale = Math.pow(10, places);
		return Math.round(value * scale) / scale;
	}
}
