/*
 * Builds outgoing command frames and turns an incoming notification frame into a status string for
 * BluetoothLeService, choosing the decoder by the frame's first byte. Frames failing
 * BleFrameCodec's check yield "Rtd crc error.", unknown types and frames too short for their
 * decoder yield "Rcv Invalid data...", and many types yield the payload as hex. A few types are
 * decoded into numbers, and replies to setting commands share one static counter that turns
 * repeated rejections into a final write-error result.
 */
package com.wellarix.ble;

import java.text.DecimalFormat;

/**
 * 蓝牙数据解析
 * 
 */
public class FrameParser {
	/**
	 * Counts consecutive rejected set responses; static and shared by all six set-reply types, so
	 * rejections of different commands add up together.
	 */
	private static int failureCount = 0;

	public static byte[] buildQueryFrame() {
		return BleFrameCodec.buildFrame((byte) 0x09);
	}

	/**
	 * BluetoothLeService passes the current time in seconds, as four bytes from intToBytes, as the
	 * payload.
	 */
	public static byte[] buildCommandFrame(byte[] params) {
		return BleFrameCodec.buildFrameWithPayload((byte) 0x45, params);
	}

	/**
	 * Returns null for an empty array and never throws for an unknown type.
	 */
	public static String parseFrame(byte[] data) {
		if (data.length == 0)
			return null;

		String status;
		if (!BleFrameCodec.isValidFrame(data)) {
			status = "Rtd crc error.";
		} else {
			// Types 0x45 to 0x48, 0x4d and 0x4e are replies to set commands and all go to
			// parseSetResponse.
			switch (data[0]) {
			/* datatype: 0x00 */
			case 0x00:
				status = parseType0(data);
				break;
			/* datatype: 0x01 */
			case 0x01:
				status = parseFloatValue(data);
				break;
			/* datatype: 0x02 */
			case 0x02:
				status = parseType2(data);
				break;
			/* datatype: 0x03 */
			case 0x03:
				status = parseType3(data);
				break;
			/* datatype: 0x04 */
			case 0x04:
				status = parseType4(data);
				break;
			/* datatype: 0x05 */
			case 0x05:
				status = parseTimestamp(data);
				break;
			/* datatype: 0x06 */
			case 0x06:
				status = parseType6(data);
				break;
			/* datatype: 0x07 */
			case 0x07:
				status = parseType7(data);
				break;
			/* datatype: 0x08 */
			case 0x08:
				status = parseReversedHex(data);
				break;
			/* datatype: 0x09 */
			case(byte) 0x09:
				status = parseBattery(data);
				break;
			/* datatype: 0x0b */
			case (byte) 0x0b:
				status = parseFirmware(data);
				break;
			/* datatype: 0x0d */
			case (byte) 0x0d:
				status = parseType13(data);
				break;
			/* datatype: 0x0e */
			case (byte) 0x0e:
				status = parseType14(data);
				break;
			/* datatype: 0x45 */
			case (byte) 0x45:
				status = parseType69(data);
				break;
			/* datatype: 0x46 */
			case (byte) 0x46:
				status = parseType70(data);
				break;
			/* datatype: 0x47 */
			case (byte) 0x47:
				status = parseType71(data);
				break;
			/* datatype: 0x48 */
			case (byte) 0x48:
				status = parseType72(data);
				break;
			/* datatype: 0x4d */
			case (byte) 0x4d:
				status = parseType77(data);
				break;
			/* datatype: 0x4e */
			case (byte) 0x4e:
				status = parseType78(data);
				break;
			default:
				status = "Rcv Invalid data...";
			}
		}
		return status;
	}

	private static String parseType0(byte[] data) {
		String versionString = ByteUtils.bytesToHex(BleFrameCodec
				.extractPayload(data));

		return versionString;
	}

	/**
	 * Byte 1 minus one gives the value length, which must be from 4 to length − 2; for example
	 * data[1] = 5 gives 4 bytes, data[2..5], read as one float.
	 */
	private static String parseFloatValue(byte[] data) {
		if (data.length < 2)
			return "Rcv Invalid data...";
		int amount = data[1] - 0x01;
		if (amount < 4 || amount > data.length - 2)
			return "Rcv Invalid data...";
		byte[] param = new byte[amount];
		for (int i = 0; i < amount; i++) {
			param[i] = data[i + 2];
		}
		float mainData = ByteUtils.bytesToFloat(param, 0);

		return Float.toString(mainData);
	}

	private static String parseType2(byte[] data) {
		return ByteUtils.bytesToHex(BleFrameCodec
				.extractPayload(data));
	}

	private static String parseType3(byte[] data) {
		return ByteUtils.bytesToHex(BleFrameCodec
				.extractPayload(data));
	}

	private static String parseType4(byte[] data) {
		return ByteUtils.bytesToHex(BleFrameCodec
				.extractPayload(data));
	}

	/**
	 * Bytes 2 to 5 are copied in reverse order before bytesToInt; the seconds value is widened to
	 * long before multiplying by 1000, so the milliseconds do not overflow int.
	 */
	private static String parseTimestamp(byte[] data) {
		if (data.length < 6)
			return "Rcv Invalid data...";
		byte[] param = new byte[4];
		param[0] = data[5];
		param[1] = data[4];
		param[2] = data[3];
		param[3] = data[2];

		int times = ByteUtils.bytesToInt(param);
		String date = TimeUtils.formatMillis((long) times * 1000);

		return date;
	}

	private static String parseType6(byte[] data) {
		return ByteUtils.bytesToHex(BleFrameCodec
				.extractPayload(data));
	}

	private static String parseType13(byte[] data) {
		return ByteUtils.bytesToHex(BleFrameCodec
				.extractPayload(data));
	}

	private static String parseType14(byte[] data) {
		return ByteUtils.bytesToHex(BleFrameCodec
				.extractPayload(data));
	}

	private static String parseType7(byte[] data) {
		return ByteUtils.bytesToHex(BleFrameCodec
				.extractPayload(data));
	}

	/**
	 * The payload hex is read as an integer in hundredths: hex 0E6A = 3690 becomes "36.90℃".
	 */
	private static String parseBattery(byte[] data) {
		String hex = ByteUtils.bytesToHex(BleFrameCodec
				.extractPayload(data));
		int decimal = Integer.parseInt(hex, 16);

		DecimalFormat df = new DecimalFormat("######0.00");
		return df.format((double) decimal / 100) + "℃";
	}

	/**
	 * The payload hex is read as a plain integer with a percent sign: hex 4B gives "75%".
	 */
	private static String parseFirmware(byte[] data) {
		String hex = ByteUtils.bytesToHex(BleFrameCodec
				.extractPayload(data));
		return String.valueOf(Integer.parseInt(hex, 16)) + "%";
	}

	/**
	 * Swaps the bytes within each pair: input bytes 2, 3, 4, 5 come out in the order 3, 2, 5, 4.
	 */
	private static String parseReversedHex(byte[] data) {
		if (data.length < 6)
			return "Rcv Invalid data...";
		byte[] param = new byte[4];
		param[0] = data[3];
		param[1] = data[2];
		param[2] = data[5];
		param[3] = data[4];
		return ByteUtils.bytesToHex(param);
	}

	/**
	 * data[1] == 2 with data[2] == 0 counts as a rejection. Rejections one to three return
	 * isarahSetFailed so the service resends; the fourth in a row returns isarahWriteError and
	 * resets the counter. Any other reply counts as success and also resets it.
	 */
	private static String parseSetResponse(byte[] data) {
		if (data[1] == 2 && data[2] == 0) {
			failureCount++;
			if (failureCount < 4) {
				return "isarahSetFailed";
			}

			failureCount = 0;
			return "isarahWriteError";
		} else {
			failureCount = 0;
			return "isarahSetSucceed";
		}
	}

	private static String parseType69(byte[] data) {
		return parseSetResponse(data);
	}

	private static String parseType70(byte[] data) {
		return parseSetResponse(data);
	}

	private static String parseType77(byte[] data) {
		return parseSetResponse(data);
	}

	private static String parseType78(byte[] data) {
		return parseSetResponse(data);
	}

	private static String parseType71(byte[] data) {
		return parseSetResponse(data);
	}

	private static String parseType72(byte[] data) {
		return parseSetResponse(data);
	}
}
