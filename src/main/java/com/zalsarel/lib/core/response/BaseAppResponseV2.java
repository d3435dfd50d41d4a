/*
 * Builds an outgoing command as one byte array and hands it out in 20-byte frames. A subclass
 * constructor calls initializeAuthResponse, which wraps the subclass's command id and payload with
 * a checksum and an 8-byte header, then stores the result and its frame count. Callers then
 * alternate hasMoreFrame and getNextFrame on a per-instance cursor that never rewinds.
 */
package com.zalsarel.lib.core.response;

import com.zalsarel.lib.core.scan.parser.BinaryUtil;
import com.zalsarel.lib.core.utils.Trace;

import java.nio.ByteBuffer;
import java.util.Arrays;

public abstract class BaseAppResponseV2 {

	public static enum ResponseCommandType {
		request_config_wifi, request_config_display, request_scale_FOA, request_history_data, request_pull_version_power, request_scale_reset, request_display_FOA, request_scale_log, request_force_upgrade_scale_hardware, request_scale_clear,
		// M2 scale.
		request_M2_scale_wifi, request_M2_scale_config, request_M2_scale_upgradeWifi, request_M2_scale_upgradeBLE
		;
	}

	/**
	 * Ceiling of length / 20: 45 bytes gives 2 + 1 = 3 frames, and 40 bytes gives exactly 2.
	 */
	private static int parserTotalFrame(int totalBodyLength) {
		int mod = totalBodyLength % 20;
		return totalBodyLength / 20 + (mod > 0 ? 1 : 0);
	}

	private int currentFrame = 0;

	private byte[] mtotalResponseBody;

	private int totalFrames;

	/**
	 * Advances the cursor before slicing, so the first call returns bytes 0..19, and for 45 bytes
	 * the third call returns the last 5. Past the last frame the start index exceeds the end and
	 * Arrays.copyOfRange throws. Before initializeAuthResponse runs, the array is null.
	 */
	public final byte[] getNextFrame() {
		currentFrame++;
		return Arrays.copyOfRange(mtotalResponseBody, (currentFrame - 1) * 20,
				Math.min(currentFrame * 20, mtotalResponseBody.length));
	}

	public abstract byte[] getRealDataBody();

	/**
	 * The result is the checksum followed by the command id, a zero byte, the payload length in
	 * one byte and the payload. The 4-byte allowance fits a 2-byte command id, and a payload over
	 * 255 bytes wraps in the length byte.
	 */
	public final byte[] getResponseBody() {
		byte[] appReponseHeader = getResponseCommandId();
		byte[] content = getRealDataBody();

		ByteBuffer bb = ByteBuffer.allocate(4 + content.length);
		bb.put(appReponseHeader);
		bb.put((byte) 0);
		bb.put((byte) content.length);
		bb.put(content);
		byte[] responseWithoutCountFlag = bb.array();

		byte[] checkSum = BinaryUtil.checkSum(responseWithoutCountFlag,
				responseWithoutCountFlag.length);
		ByteBuffer bufferTemp = ByteBuffer.allocate(responseWithoutCountFlag.length
				+ checkSum.length);
		bufferTemp.put(checkSum);
		bufferTemp.put(responseWithoutCountFlag);
		return bufferTemp.array();
	}

	public abstract byte[] getResponseCommandId();

	/**
	 * frameLength must be 0..255, because it is stored in a single unsigned length byte.
	 */
	public final byte[] getResponseHeaderWithLength(int frameLength) {
		Trace.w("App push response lenght: " + frameLength);
		String frameLengthHex = Integer.toHexString(frameLength);
		byte head0 = (byte) 0xfe;
		byte head1 = (byte) 0x1;
		byte head2 = (byte) 0;
		byte head3 = (byte) frameLength;
		byte head4 = (byte) 0x75;
		byte head5 = (byte) 0x31;
		byte head6 = (byte) 0;
		byte head7 = (byte) 0;
		byte[] header = new byte[] { head0, head1, head2, head3, head4, head5,
				head6, head7 };
		return header;
	}

	public final byte[] getTotalResponseBody() {
		return mtotalResponseBody;
	}

	public final boolean hasMoreFrame() {
		return currentFrame < totalFrames;
	}

	/**
	 * Calls the abstract methods, so any subclass fields they read must be assigned before this
	 * runs. totalLength counts the 8 header bytes plus the body.
	 */
	protected final void initializeAuthResponse() {
		byte[] body = getResponseBody();
		int totalLength = body.length + 8;
		byte[] header = getResponseHeaderWithLength(totalLength);
		mtotalResponseBody = BinaryUtil.combineArrays(header, body);
		totalFrames = parserTotalFrame(totalLength);
	}

}
