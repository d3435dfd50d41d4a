/*
 * Hex and byte conversions used for logging, MAC addresses and UUID short ids, plus extraction of
 * the fixed 29-byte payload that BluetoothUtil parses from scan frames.
 */
package com.gallalix.bluetooth;

public class HexUtils {

	/**
	 * 把bytes转化为hexString
	 * 
	 */

	public static String bytesToHexString(byte[] src) {

		// Null for empty input; otherwise two hex digits and a space per byte, e.g. {0x0A,0xFF}
		// gives "0a ff ".
		StringBuilder stringBuilder = new StringBuilder("");

		if (src == null || src.length <= 0) {
			return null;
		}

		for (int i = 0; i < src.length; i++) {
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			hv.toUpperCase();

			if (hv.length() < 2) {
				stringBuilder.append(0);
			}

			String finalhv = hv + " ";

			stringBuilder.append(finalhv);
		}
		return stringBuilder.toString();
	}

	private static byte charToByte(char c) {
		// Position in the digit string, or -1 for any other character; callers upper-case first.
		return (byte) "0123456789ABCDEF".indexOf(c);
	}

	// 截取数据中的温度数据(第11字节为长度，须为29，数据从第12字节开始)
	public static byte[] dataToBonBonBeardata(byte[] btdata) {

		if (btdata.length < 12) {
			return null;
		}

		// Byte 11 must be 29 and the frame must reach byte 40; anything else yields null.
		if (btdata[11] == 29 && btdata.length >= 12 + 29) {
			byte[] buffer = new byte[29];

			for (int i = 0; i < btdata[11]; i++) {

				buffer[i] = btdata[i + 12];
			}

			return buffer;

		} else {
			return null;
		}

	}

	public static byte[] hexStringToBytes(String hexString) {
		if (hexString == null || hexString.equals("")) {
			return null;
		}
		hexString = hexString.toUpperCase();
		// An odd-length string loses its last character; e.g. "fff1" gives {0xFF,0xF1}.
		int length = hexString.length() / 2;
		char[] hexChars = hexString.toCharArray();
		byte[] d = new byte[length];
		for (int i = 0; i < length; i++) {
			int pos = i * 2;
			d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));

		}
		return d;
	}

}
