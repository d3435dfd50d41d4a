/*
 * Encodes a DisplayConfig into the 29-byte payload of a 0x90 0x30 command. The constructor stores
 * the config before calling initializeAuthResponse, so createResponseData can read it.
 */
package com.zalsarel.lib.core.response;

import com.zalsarel.lib.core.entity.DisplayConfig;
import com.zalsarel.lib.core.utils.DisplayConfigBuffer;

public class DisplayConfigResponse extends BaseAppResponseV2 {

	/**
	 * Sets rather than clears the given bit; for example, ORing bit 2 into 0 gives 4.
	 */
	private static byte resetBitForByte(byte oldByteValue, int bitIndex) {
		byte bitCode = (byte) (1 << bitIndex);
		return (byte) (oldByteValue | bitCode);
	}

	/**
	 * Reads two bytes little-endian, masking each to 0..255 first. {30, 1} gives 30 | 256 = 286,
	 * and {-1, 0} gives 255 rather than -1.
	 */
	public static short byteToShort(byte[] data) {
		short low = (short) (data[0] & 0xff);
		short high = (short) (data[1] & 0xff);
		high <<= 8;

		return (short) (low | high);
	}

	private DisplayConfig displayConfig;



	public DisplayConfigResponse(DisplayConfig config) {
		displayConfig = config;
		initializeAuthResponse();
	}

	private byte[] createResponseData() {
		DisplayConfigBuffer bb = new DisplayConfigBuffer(29);

		// The flag bits are 0 for "LB" and 1 for "F" (case-insensitive), and 2 for "12" and 3 for
		// "B" (exact match). Pounds with a 12-hour clock gives 1 + 4 = 5. The constants are on the
		// left of each comparison, so a null setting leaves its bit clear.
		byte configByte = 0;
		if (DisplayConfig.CONFIG_OPTION_WEIGHT_UNIT[1]
				.equalsIgnoreCase(displayConfig.getWeightUnit())) {
			configByte = resetBitForByte(configByte, 0);
		}

		if (DisplayConfig.CONFIG_OPTION_TEMPRETURE_UNIT[1]
				.equalsIgnoreCase(displayConfig.getTempUnit())) {
			configByte = resetBitForByte(configByte, 1);
		}

		if (DisplayConfig.CONFIG_OPTION_TIME_FORMAT[0].equals(displayConfig
				.getTimeFormat())) {
			configByte = resetBitForByte(configByte, 2);
		}

		if (DisplayConfig.CONFIG_OPTION_BACKGROUND_THEME[1]
				.equals(displayConfig.getBackgroundColor())) {
			configByte = resetBitForByte(configByte, 3);
		}

		bb.putByte(configByte);
		// The field sizes 1+2+2+2+1+2+4+1+2+2+1+4+4+1 add up to the 29 bytes allocated above.
		bb.putShort((short) Integer.valueOf(displayConfig.getOutdoorFreq()).intValue());
		bb.putShort((short) Integer.valueOf(displayConfig.getIndoorFreq()).intValue());
		bb.putShort((short) Integer.valueOf(displayConfig.getCityId())
				.intValue());
		bb.putByte((byte) displayConfig.getTimeSyncFreq());
		bb.putShort(Integer.valueOf(displayConfig.getTimeZone()).shortValue());
		bb.putInt(displayConfig.getBaseTime());

		bb.putByte(Integer.valueOf(displayConfig.getWeatherPttern()).byteValue());
		bb.putShort(byteToShort(displayConfig.getPowerStart()));
		bb.putShort(byteToShort(displayConfig.getPowerEnd()));
		bb.putByte(displayConfig.getDstOffset());
		bb.putInt(displayConfig.getDstFrom());
		bb.putInt(displayConfig.getDstTo());
		bb.putByte(displayConfig.getServerIndex());
		// response
		return bb.getBytes();
	}

	@Override
	public byte[] getRealDataBody() {
		return createResponseData();
	}

	@Override
	public byte[] getResponseCommandId() {
		return new byte[] { (byte) 0x90, (byte) 0x30 };
	}

}
