/*
 * Sends hex-encoded APDUs to the current device and returns the hex responses. sendApdus joins
 * several APDUs into one request beginning with FFFF and one four-hex-digit byte length before
 * each APDU, and caps a request at 536 hex characters (268 bytes). splitApdu may cut a request
 * into two parts; the second part is then sent under the first part's sequence id. For a single
 * APDU, transmit keeps sending follow-up commands while the status word starts with 61 or 6C.
 * parseResponse splits a batched reply back into one string per APDU.
 */
package com.garbebex.sharkey.traffic;

import com.garbebex.sharkey.connection.ConnectionManager;
import com.garbebex.sharkey.connection.device.DeviceConnectionManager;
import com.garbebex.sharkey.connection.device.cmd.apdu.ApduCommand;
import com.garbebex.sharkey.connection.device.cmd.apdu.ApduResponse;
import com.garbebex.sharkey.connection.device.model.Device;
import com.garbebex.sharkey.exception.SharkeyException;
import com.garbebex.sharkey.util.HexUtil;
import com.garbebex.sharkey.util.VersionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ApduSender {

	private static final String channelName = "sharkey_traffic";

	private static final Logger logger = LoggerFactory.getLogger(ApduSender.class.getSimpleName());

	/**
	 * Wraps one APDU as a one-element list, so the single-APDU path of sendApdus is taken and its
	 * response is checked for 61xx and 6Cxx.
	 */
	public static String sendApdu(String apdu) throws SharkeyException {
		ArrayList<String> apdus = new ArrayList<String>();
		apdus.add(apdu);
		List<String> apduResp = sendApdus(apdus);

		if (apduResp != null && apduResp.size() > 0) {
			return apduResp.get(0);
		} else {
			return null;
		}
	}
	
	//LEN(2字节)|RESP|LEN(2字节)|RESP ..
	private static List<String> parseResponse(String apduResponse,boolean isMultiApdu){
		List<String> apdus = new ArrayList<String>();
		if(isMultiApdu){
			int index = 0;
			int length = apduResponse.length();
			while (index < length) {
				// 二字长度
				int apdulength = Integer.parseInt(apduResponse.substring(index,
						index + 4), 16);
				int singleApduResLen = (index + 4) + apdulength * 2;
				String singleApduResp = apduResponse.substring(index + 4,
						singleApduResLen);
				apdus.add(singleApduResp);
				index = singleApduResLen;
			}
			return apdus;
		}else{
			apdus.add(apduResponse);
			return apdus;
		}
	}

	public static List<String> sendApdus(List<String> apdus)
			throws SharkeyException {
		String apduRequest = "";
		String apduResponse = "";
		boolean isMulti = false;
		if (apdus != null && apdus.size() > 0) {
			if (apdus.size() == 1) {
				apduRequest = apdus.get(0);
			} else {
				apduRequest = "FFFF";
				isMulti = true;
				for (String apdu : apdus) {
					// Length is in bytes, written in hex and zero-padded to 4 digits; ["00A40400",
					// "80CA"] becomes "FFFF000400A40400000280CA".
					String length4Str = Integer.toHexString(apdu.length() / 2);
					length4Str = String.format("%4s", length4Str).replace(" ",
							"0");
					apduRequest += length4Str + apdu;
				}
			}
		}

		// 536 hex characters equal 268 bytes, the limit named in the message; a null or empty list
		// leaves the request empty and fails the next check.
		if (apduRequest.length() > 536) {
			logger.info("apdu lengh over 268");
			throw new SharkeyException("apdu lengh over 268");
		}
		if (apduRequest.length() == 0) {
			logger.info("apdu lengh error");
			throw new SharkeyException("apdu lengh is 0");
		}

		List<byte[]> splitedPart = splitApdu(apduRequest);

		if (splitedPart.size() == 1) {
			logger.info("totla apdu to send");
			byte[] resp = transmit(splitedPart.get(0), isMulti, null);
			apduResponse = HexUtil.bytesToHex(resp);
		} else {
			logger.info("split apdu to send");
			Map<String, Object> ret = sendFirstPart(splitedPart.get(0));
			// If the first part gets no response the second part is not sent, and apduResponse
			// keeps its initial value.
			if ((boolean) ret.get("sendResult")) {
				byte id = (byte) ret.get("id");
				byte[] resp = transmit(splitedPart.get(1), isMulti,
						new byte[] { id });
				apduResponse = HexUtil.bytesToHex(resp);
			}
		}

		try {
			return parseResponse(apduResponse, isMulti);
		} catch (Exception e) {
			logger.error("parser apdu resp exception!!", e);
			return null;
		}
	}

	/**
	 * Returns the send result together with the sequence id the command used, so transmit can send
	 * the second part under the same id.
	 */
	private static Map<String, Object> sendFirstPart(byte[] apdu) {
		ApduCommand cmd = new ApduCommand(ApduCommand.CommandType.SEND_APDU,
				apdu, false);
		ApduResponse resp = cmd.send();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("sendResult", resp != null ? true : false);
		map.put("id", cmd.getSequenceId());
		return map;
	}

	/**
	 * Returns true without switching when device type 2 runs a firmware below 1.67 by
	 * VersionUtil.isGreater, or when the BLE speed mode is already 3. Otherwise it returns the
	 * outcome of switchToFastMode. It returns false when there is no device or anything throws.
	 */
	public static boolean ensureFastMode() {
		logger.info("query ble speed mode ");
		boolean needFast = false;
		try {
			ConnectionManager manager = ConnectionManager.getInstance();
			Device device = manager.getDevice();

			if (device == null) {
				return needFast;
			} else {
				// 旧版本W1无需切换到高速模式
				if (device.getDeviceType() == 2
						&& VersionUtil.isGreater("1.67", device.getFirmwareVersion())) {
					logger.info("old ver w1, no need turn to fast!");
					return true;
				}
				// 已处于高速模式
				if (device.getBleSpeedMode() == 3) {
					return true;
				} else {
					logger.info("query ble speed mode result not fast model,need turn to fast ");
					needFast = manager.switchToFastMode();
				}
			}

		} catch (Exception e) {
			logger.error("turn to fast ble model error!", e);
		}

		return needFast;
	}

	/**
	 * Reads SW1, the second-to-last byte, so the data must hold at least two bytes.
	 */
	private static boolean hasPendingResponse(ApduResponse resp) {
		byte[] respAry = resp.getData();
		byte sw1 = respAry[respAry.length - 2];
		if (0x61 == sw1) {
			logger.info("apdu resp with 61xx");
			return true;
		} else if (0x6c == sw1) {
			logger.info("apdu resp with 6cxx");
			return true;
		} else {
			return false;
		}
	}

	/**
	 * For 61xx it builds a GET RESPONSE command with Le = SW2; for example, SW2 0x1A gives
	 * 00C000001A. For 6Cxx it resends the original APDU with its last byte replaced by SW2. For
	 * any other status, or on an exception, it returns null.
	 */
	private static byte[] buildFollowUpApdu(ApduCommand orginCmd,
			ApduResponse resp) {
		try {
			byte[] respAry = resp.getData();
			byte sw1 = respAry[respAry.length - 2];
			byte sw2 = respAry[respAry.length - 1];

			if (0x61 == sw1) {
				logger.info("gen 61xx apdu");
				String hex = Integer.toHexString(sw2 & 0xFF);
				if (hex.length() < 2) {
					hex = 0 + hex;
				}
				byte[] apdu = HexUtil.hexToBytes("00C00000" + hex);
				return apdu;
			} else if (0x6c == sw1) {
				logger.info("gen 6cxx apdu");
				byte[] apdu = orginCmd.getApdu();
				apdu[apdu.length - 1] = sw2;
				return apdu;
			} else {
				logger.info("resp not 61xx nor  6cxx ,error,return null");
				return null;
			}
		} catch (Exception e) {
			logger.error("gen 61xx、6cxx", e);
			return null;
		}
	}

	/**
	 * A non-null continueCmdHead makes this command reuse the sequence id of the first split part.
	 * It returns null when a response is missing or empty.
	 */
	private static byte[] transmit(byte[] apdu, boolean isMulti,
			byte[] continueCmdHead) {
		ApduCommand cmd = new ApduCommand(ApduCommand.CommandType.SEND_APDU,
				apdu, false);
		if (continueCmdHead != null) {
			cmd.setSequenceId(continueCmdHead[0]);
		}
		ApduResponse resp = cmd.send();

		if (resp == null || resp.getData() == null
				|| resp.getData().length == 0) {
			logger.info("apdu resp is null!!");
			return null;
		}

		// 多条指令不检查INS、61xx、6cxx
		if (isMulti) {
			logger.info("multi  apdu resp ,not check INS、61xx、6cxx,return apdu resp!!");
			return resp.getData();
		} else {

			// Repeats until a response has neither 61 nor 6C as SW1, replacing cmd each round so
			// the next INS comparison and 6C retry use the latest command.
			while (true) {
				if (resp == null || resp.getData() == null
						|| resp.getData().length == 0) {
					logger.info("apdu resp is null!!");
					return null;
				}
				logger.info("single  apdu resp ,check is INS");
				// 判断是否原始指令
				boolean isINS = (cmd.getApdu()[1] == resp.getData()[0]);

				if (isINS) {
					logger.info("is INS,deal INS");
					// 去掉包头
					resp.setData(extractData(resp));

					// 是否有61xx 6cxx
					boolean flag = hasPendingResponse(resp);

					if (flag) {
						logger.info("apdu resp with 61xx or 6cxx,deal 61xx or 6cxx");
						// 生成新指令
						byte[] apdu2 = buildFollowUpApdu(cmd, resp);
						logger.info("resend apdu:" + HexUtil.bytesToHex(apdu2));

						cmd = new ApduCommand(
								ApduCommand.CommandType.SEND_APDU, apdu2, false);
						resp = cmd.send();
					} else {
						logger.info("apdu resp without 61xx or 6cxx,return resp");
						break;
					}
				} else {
					// 是否有61xx 6cxx
					boolean flag = hasPendingResponse(resp);

					if (flag) {
						logger.info("apdu resp with 61xx or 6cxx,deal 61xx or 6cxx");
						// 生成新指令
						byte[] apdu2 = buildFollowUpApdu(cmd, resp);
						logger.info("resend apdu:" + HexUtil.bytesToHex(apdu2));
						// 发送新指令
						cmd = new ApduCommand(
								ApduCommand.CommandType.SEND_APDU, apdu2, false);
						resp = cmd.send();
					} else {
						logger.info("single  apdu resp ,not  INS、61xx、6cxx,return apdu resp!!");
						break;
					}
				}

			}

			return resp.getData();
		}
	}

	/**
	 * Splits only for device type 2 with firmware below 1.68 and more than 16 hex characters (8
	 * bytes). The first part is the first 10 hex characters (5 bytes) and the second part is the
	 * rest. Otherwise the result holds just the whole request.
	 */
	private static List<byte[]> splitApdu(String orginApduReq) {
		// 要么返回一条完整apdu，要么返回拆分后的两段
		List<byte[]> parts = new ArrayList<byte[]>();
		byte[] apdu;
		byte[] apdu2;
		// Reads the current device without a null check, so a device must be connected before
		// sending.
		Device device = DeviceConnectionManager.getCurrentDevice();
		if (2 == device.getDeviceType()
				&& VersionUtil.isGreater("1.68", device.getFirmwareVersion())
				&& orginApduReq.length() > 16) {
			logger.info("device type=W1,device version<1.68,apdu length>8;  apdu need split!!");
			String str1 = orginApduReq.substring(0, 10);
			String str2 = orginApduReq.substring(10, orginApduReq.length());
			apdu = HexUtil.hexToBytes(str1);
			apdu2 = HexUtil.hexToBytes(str2);
			parts.add(apdu);
		} else {
			logger.info("apdu not need split!!");
			apdu2 = HexUtil.hexToBytes(orginApduReq);
		}

		parts.add(apdu2);

		return parts;
	}

	/**
	 * Succeeds only when the response hex equals ApduResponse.OPEN_SUCCESS ignoring case, and then
	 * records this class's channel name as open in TrafficState.
	 */
	public static boolean openChannel() {
		boolean result = false;
		logger.info("open apdu channel");

		ApduCommand cmd = new ApduCommand(ApduCommand.CommandType.OPEN_CHANNEL,
				null, false);
		ApduResponse resp = cmd.send();

		if (resp == null) {
			logger.info("open apdu channel fail");
			return false;
		}

		if (ApduResponse.OPEN_SUCCESS.equalsIgnoreCase(HexUtil.bytesToHex(resp.getData()))) {
			result = true;
			TrafficState.open(channelName);
			logger.info("open apdu channel  success!");
		} else {
			logger.info("open apdu channel fail");
		}
		return result;
	}

	/**
	 * Drops the first byte (two hex characters) of the response data.
	 */
	private static byte[] extractData(ApduResponse data) {
		String respTxt = HexUtil.bytesToHex(data.getData());
		respTxt = respTxt.substring(2, respTxt.length());// 去包头
		return HexUtil.hexToBytes(respTxt);
	}

	/**
	 * Any non-null response counts as closed and clears TrafficState; the response content is not
	 * checked.
	 */
	public static boolean closeChannel() {
		boolean result = false;
		logger.info("close apdu channel");

		ApduCommand cmd = new ApduCommand(
				ApduCommand.CommandType.CLOSE_CHANNEL, null, false);
		ApduResponse resp = cmd.send();
		if (resp != null) {
			result = true;
			TrafficState.close();
			logger.info("close apdu channel  success!");
		} else {
			logger.info("close apdu channel fail");
		}
		return result;
	}

}
