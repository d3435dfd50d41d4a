/*
 * Parses a version and battery report from raw bytes, and also frames a 0x10 0x30 command with an
 * empty payload.
 */
package com.zalsarel.lib.core.response;

import com.zalsarel.lib.core.response.entity.VersionPowerInfo;
import com.zalsarel.lib.core.scan.parser.BinaryUtil;
import com.zalsarel.lib.core.scan.parser.ScanUtils;
import com.zalsarel.lib.core.utils.Trace;

import java.util.Arrays;

public class VersionInfoResponse extends BaseAppResponseV2 {

	public static VersionPowerInfo parserFromRequestData(byte[] data) {
		VersionPowerInfo target = new VersionPowerInfo();
		boolean availableData = BinaryUtil.checkSumForRequestData(data);
		if (availableData) {
			// The first 6 bytes are skipped. After them come scale hardware (2), scale software
			// (3), scale power (2, unsigned), display hardware (2), display software (3), display
			// power (2) and the MAC (6).
			byte[] realData = Arrays.copyOfRange(data, 6, data.length);
			int counter = 0;
			target.scaleHWVersion = parserStringWithBytes(realData[counter++],
					realData[counter++]);
			target.scaleSWVersion = parserStringWithBytes(realData[counter++],
					realData[counter++], realData[counter++]);
			target.scalePower = ScanUtils
					.readUnSignedValueFromByteArray(new byte[] {
							realData[counter++], realData[counter++] });
			target.displayHWVersion = parserStringWithBytes(
					realData[counter++], realData[counter++]);
			target.displaySWVersion = parserStringWithBytes(
					realData[counter++], realData[counter++],
					realData[counter++]);
			target.displayPower = ScanUtils
					.readUnSignedValueFromByteArray(new byte[] {
							realData[counter++], realData[counter++] });
			// counter++ yields 14 as the start, and counter += 5 then gives 20 as the end, so 6
			// bytes are read and counter ends at 20.
			target.displayMacAddress = BinaryUtil
					.byteArrayToHexString(Arrays.copyOfRange(realData,
							counter++, counter += 5));

			// The Wi-Fi version needs two more bytes, so realData must hold at least 22 bytes;
			// shorter data reports "Unsupported".
			if (realData.length > counter + 1) {
				target.wifiVersion = parserStringWithBytes(realData[counter],
						realData[counter + 1]);
			} else {
				target.wifiVersion = "Unsupported";
			}
		} else {
			// On a failed check, the new object is returned with none of these fields assigned.
			Trace.e("CheckSum not satisfied for given data:"
					+ BinaryUtil.byteArrayToHexString(data));
		}

		return target;
	}

	/**
	 * Joins signed decimal values with no separator: {1, 2, 3} gives "123", and a byte of 0x80
	 * gives "-128".
	 */
	private static String parserStringWithBytes(byte... data) {
		StringBuilder sb = new StringBuilder();
		for (byte i : data) {
			sb.append(String.valueOf(i));
		}
		return sb.toString();
	}

	@Override
	public byte[] getRealDataBody() {
		return new byte[] {};
	}

	@Override
	public byte[] getResponseCommandId() {
		return new byte[] { (byte) 0x10, (byte) 0x30 };
	}

	public VersionInfoResponse() {
		initializeAuthResponse();
	}

}
