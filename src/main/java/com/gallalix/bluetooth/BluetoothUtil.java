/*
 * Drives a serial link to a bridge device over a Bluetooth socket thread and, through that link,
 * sends framed commands to remote BLE peripherals. Public calls build a frame with getSendMSG and
 * pass it to sendMessage, which writes only while the thread reports state 3. Replies come back on
 * mHandler, which dispatches on event byte bt[2] to whichever callback the matching call stored.
 * Read, write and notify take three round trips: getCharhandler stores the char id and operation
 * and asks for the service, the service reply (event 11) asks for the char, and the char reply
 * (event 12) runs the stored operation. All state lives in one shared instance, so a request
 * started before the previous chain finishes overwrites its charUUID and charhandlerType.
 */
package com.gallalix.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.gallalix.intf.BLEDevConnectedResultCB;
import com.gallalix.intf.BlueConverConnectedCB;
import com.gallalix.intf.BlueConverScanDevResultCB;
import com.gallalix.intf.BluetoothScanDevicesCB;
import com.gallalix.intf.DeviceNotificationCallBack;
import com.gallalix.intf.DeviceRSSICallBack;
import com.gallalix.intf.ReadCharCallBack;
import com.linktop.bleutil.BLEcommend;
import com.linktop.bleutil.BLEstr;
import com.linktop.bleutil.ParseByte;

import java.util.HashMap;
import java.util.Set;
import java.util.UUID;

import org.apache.http.util.ByteArrayBuffer;

/**
 * 蓝牙工具
 */
public class BluetoothUtil {
	/**
	 * Eager singleton returned by instance(); every caller shares its fields and callbacks.
	 */
	private static BluetoothUtil util = new BluetoothUtil();; // 工具类
	/**
	 * Null on hardware without Bluetooth; cancelDiscovery and doDiscovery test for that before
	 * use.
	 */
	private static BluetoothAdapter bluetooth = BluetoothAdapter
			.getDefaultAdapter(); // 蓝牙
	/**
	 * Static and replaced on each instance() call, so regReceiver and unregister use the most
	 * recently passed context.
	 */
	private static Context context;
	/**
	 * Non-null means mReceiver is registered: regReceiver returns early on it and unregister sets
	 * it back to null.
	 */
	private IntentFilter discoveryFilter = null; // 蓝牙搜索过滤器
	/**
	 * Set true by startScanDevices and false by StopScanDevices.
	 */
	private boolean isBlueConverScan; // 正在扫描converDevices
	/**
	 * Set by connectToDevices and cleared by both disconnect methods.
	 */
	private boolean isConverConnToDev; // converDevices是否已连接devices

	/**
	 * 获取converDevice连接的device的charhandler
	 * 
	 */
	private final static int GETCHARHANDLER_TYPE_READ = 0x01;
	private final static int GETCHARHANDLER_TYPE_WRITE = 0x02;
	private final static int GETCHARHANDLER_TYPE_NOTIFY = 0x03;

	/*** read 、write、notify的任务变量 */

	private int charhandlerType; // 获取charhandler后要执行的操作类型
	private boolean enableNotify; // enableNotify的第二个参数 true为打开，false为关闭
	private BlueConverScanDevResultCB blueConverScanDevCB; // 扫描周围蓝牙的callback
	private BlueConverConnectedCB blueConverConnCB; // 连接converDevice的callback
	private BluetoothScanDevicesCB blueScanCB; // 扫描周围蓝牙的callback
	private BLEDevConnectedResultCB bleDevConnectCB; // 连接BLE的callback
	private DeviceRSSICallBack devRssiCB; // 扫描周围GATT设备获取的RSSI的callback
	private ReadCharCallBack readCharCB; // read char 的callback
	private DeviceNotificationCallBack devNotifiCB; // 接收到notification的callback
	/**
	 * Payload held between write() and the event-12 reply that finally sends it.
	 */
	private byte[] sendData; // write的数据
	/**
	 * Two-byte char id, low byte first, set by getCharhandler and sent by the event-11 branch when
	 * it asks for chars.
	 */
	private byte[] charUUID; // BLE 设备某一个Char的UUID的

	/**
	 * Created only by startBluetoothThread, with mHandler as the target for everything it reports.
	 */
	private BluetoothThread mBluetoothThread; // 与converDevice通信的线程

	private String mConnectedDeviceName; // 已连接的BondedDevice 的名称

	/**
	 * Key into connhandler for every per-device command; set before the connect reply arrives and
	 * cleared on failure or disconnect. read, write and enableNotify refuse to start while it is
	 * null.
	 */
	private String connDevAddress = null; // 已经连接的device（GATT）address

	/**
	 * 已经连接的converDeivce的device所对应的handler（device连接成功后由converDeivce分配）
	 */

	private HashMap<String, byte[]> connhandler = new HashMap<String, byte[]>();

	/**
	 * The no-argument Handler binds to the Looper of the thread that creates this object, so all
	 * callbacks below run there. msg.what selects link state (1), received frame (2), written
	 * bytes (3), device name (4) or a text notice (5).
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 蓝牙连接状态改变
			case 1:
				Log.e("handleMessage", "MESSAGE_STATE_CHANGE: " + msg.arg1);
				// arg1 is the thread's new state: 2 connecting, 3 connected, 4 failed, 5 lost.
				// blueConverConnCB must have been set by connectToBlueConver first.
				switch (msg.arg1) {
				// 正在连接
				case 2:
					blueConverConnCB.connecting();
					break;
				// 连接成功
				case 3:
					blueConverConnCB.connResult(true);
					break;
				// 连接失败
				case 4:
					blueConverConnCB.connResult(false);
					break;
				// 连接丢失
				case 5:
					blueConverConnCB.connLost();
					break;
				}
				break;
			// 获取到converDevice返回的数据
			case 2:
				// Byte 2 of a received frame is the event code, byte 3 a command or status (0
				// means success in every branch that tests it), later bytes its data.
				byte[] bt = msg.getData().getByteArray("byteResult");

				/** 判断事件 */
				switch (bt[2]) {
				/** 原始返回数据，按命令分发 */
				case 1:
					// Raw reply: byte 3 names the command, routing the frame to the callback that
					// issued it; that callback must already be set.
					switch (bt[3]) {
					case 3:
						blueConverScanDevCB.getRsp(bt);
						break;
					case 5:
						bleDevConnectCB.getRsp(bt);
						break;
					case 7:
						devRssiCB.getRsp(bt);
						break;
					case 10:
						readCharCB.getRsp(bt);
						break;
					case 12:
						devNotifiCB.getRsp(bt);
						break;
					}
					break;

				/** converDevice初始化 */
				case 2:
					String intidev = "设备初始化成功";
					Log.e("", intidev);
					break;

				/** 扫描到的设备数据 */
				case 4:
					// The raw frame goes to the callback first; parsebytearray then reports name,
					// MAC and temperature only when the payload fits.
					blueConverScanDevCB.getByteRuselt(bt);
					parsebytearray(bt);
					break;

				/** 扫描结束 */
				case 5:
					// Status 0 here means nothing was found; the end of the scan is reported in
					// either case.
					if (bt[3] == 0) {
						blueConverScanDevCB.isNoBLEDevice(true);
					}
					blueConverScanDevCB.isBLEScanEND();
					break;

				/** 停止扫描 */
				case 6:
					String txt = bt[3] == 0 ? "停止扫描" : "停止扫描失败";
					Log.e("", txt);
					break;

				/** 设备连接结果 */
				case 7:
					// On success bytes 4 and 5 are the handle the bridge assigned, stored under
					// connDevAddress and prefixed to later per-device frames. E.g. bt[3]=0,
					// bt[4]=0x01, bt[5]=0x02 stores {0x01,0x02}.
					if (bt[3] == 0) {
						bleDevConnectCB.connResult(true);

						connhandler.put(connDevAddress, new byte[] { bt[4],
								bt[5] });

					} else {
						bleDevConnectCB.connResult(false);
						connDevAddress = null;

					}

					bleDevConnectCB.getByteRuselt(bt);

					break;

				/** 连接断开 */
				case 8:
					String str = "连接已断开";
					Log.e("", str);
					bleDevConnectCB.connResult(false);

					// The stored handle stays in connhandler; clearing the address alone makes
					// read, write and enableNotify refuse until the next connect.
					connDevAddress = null;

					break;

				/** RSSI开关结果 */
				case 9:
					if (bt[3] == 0)
						devRssiCB.ableResult(true);
					else
						devRssiCB.ableResult(false);

					break;

				/** get RSSI */
				case 10:
					// RSSI is the signed byte at index 5.
					devRssiCB.getRssi(bt[5]);
					break;

				/** 查找service返回，继续查找char */
				case 11:

					// Service reply: bytes 4-5 and 6-7 are sent back unchanged as the two groups
					// of the char query, followed by the char id kept by getCharhandler.
					byte uuunit[] = new byte[2];
					byte chanund[] = new byte[2];
					uuunit[0] = bt[4];
					uuunit[1] = bt[5];
					chanund[0] = bt[6];
					chanund[1] = bt[7];

					scanChar(uuunit, chanund, charUUID);

					break;

				/** 查找char返回charhandler */
				case 12:

					byte[] charhandler = new byte[] { bt[4], bt[5] };
					Log.e("MSG_DISCOVER_CHAR", "charhandler:"
							+ HexUtils.bytesToHexString(charhandler));
					Log.e("MSG_DISCOVER_CHAR", "charhandlerType:"
							+ charhandlerType);
					// charhandlerType was set by the read, write or enableNotify call that began
					// this chain, so the found handle goes to that operation.
					switch (charhandlerType) {
					case GETCHARHANDLER_TYPE_READ:

						readCharValue(charhandler);

						break;

					case GETCHARHANDLER_TYPE_WRITE:

						writeCharValue(charhandler);

						break;

					case GETCHARHANDLER_TYPE_NOTIFY:

						enableCharNotification(charhandler);

						break;

					default:
						break;
					}

					break;

				/** write指令返回 */
				case 13:

					String writeTxt = bt[3] == 0 ? "写入成功" : "写入失败";
					Log.e("", writeTxt);

					break;

				/** read指令返回 */
				case 14:

					// Byte 4 is the value length and data starts at byte 5; the loop also stops at
					// the frame end, so length 3 in a 7-byte frame copies only bt[5] and bt[6]. A
					// length byte of 0x80 or above is negative and copies nothing.
					if (bt[3] == 0) {

						// length
						byte readlength = bt[4];

						ByteArrayBuffer getbtarbffarry = new ByteArrayBuffer(
								1000);

						for (int i = 0; i < readlength && i + 5 < bt.length; i++) {

							getbtarbffarry.append(bt[i + 5]);
						}

						readCharCB.getByteRuselt(getbtarbffarry.toByteArray());

					}

					break;

				/** enableNotify指令返回 */
				case 15:

					if (bt[3] == 0) {
						devNotifiCB.ableResult(true);

					} else {
						devNotifiCB.ableResult(false);

					}

					break;

				/** notification数据 */
				case 16:

					// length
					byte notifylength = bt[5];

					// Notifications carry the length at byte 5 and data from byte 6, one byte
					// later than read replies, with the same frame-end bound.
					ByteArrayBuffer notifySendbtarbffarry = new ByteArrayBuffer(
							1000);

					for (int i = 0; i < notifylength && i + 6 < bt.length; i++) {

						notifySendbtarbffarry.append(bt[i + 6]);
					}

					devNotifiCB.getByteRuselt(notifySendbtarbffarry
							.toByteArray());

					break;

				default:
					break;
				}
				break;
			// 写信息
			case 3:
				byte[] writeBuf = (byte[]) msg.obj;
				break;
			// 当连接到另一台设备时返回
			case 4:
				// The name sent by the thread is only stored and logged here.
				mConnectedDeviceName = msg.getData().getString("device_name");
				String msgStr = "已连接到：" + mConnectedDeviceName;
				Log.e("", msgStr);
				break;
			// 获取信息
			case 5:
				String toast = msg.getData().getString("toast");

				Log.e("", toast);
				break;
			}
		}
	};

	/**
	 * Private, so instance() is the only way to obtain the object.
	 */
	private BluetoothUtil() {
	}

	/**
	 * 开启或关闭某一个char的notification
	 * 
	 * @param charhandler
	 *            char所对应的handler
	 */
	private void enableCharNotification(byte[] charhandler) {
		// Arguments: connection handle, char handle, then 1 to enable or 0 to disable as stored by
		// enableNotify.
		ByteArrayBuffer bArray = new ByteArrayBuffer(22);

		byte[] hand = connhandler.get(connDevAddress);
		bArray.append(hand, 0, hand.length);
		bArray.append(charhandler, 0, charhandler.length);
		if (enableNotify) {
			bArray.append(0x01);

		} else {
			bArray.append(0x00);

		}
		sendMessage(getSendMSG(BLECMD.CMD_NOTIFICATION_ENABLE,
				bArray.toByteArray()));

	}

	/** 获得蓝牙适配器 */
	public static BluetoothAdapter getBluetoothAdapter() {
		return bluetooth;
	}

	/**
	 * 获取device某一个Char的handler，之后按charhandlerType执行read、write或notify
	 * 
	 * @param serviceUUID
	 *            device所对应的Service的uuid
	 * @param charUUID
	 *            device所对应的Char的uuid
	 * 
	 */
	private void getCharhandler(UUID serviceUUID, UUID charUUID,
			int charhandlerType) {
		// Kept for the event-12 branch, which runs two round trips later.
		this.charhandlerType = charhandlerType;

		String UUIDString = charUUID.toString();
		String[] UUIDSplit = UUIDString.split("-");

		// Characters 4-7 of the first UUID group are the 16-bit short id, swapped to low byte
		// first. E.g. 0000fff1-… gives "fff1", bytes {FF,F1}, sent as {F1,FF}.
		byte[] uuid = HexUtils.hexStringToBytes(UUIDSplit[0].substring(4, 8));
		byte[] charid = new byte[] { uuid[1], uuid[0] };
		Log.e("UUID charUUID", "uuid:" + HexUtils.bytesToHexString(charid));

		this.charUUID = charid;
		scanService(serviceUUID);

	}

	/**
	 * Frame layout: command bytes, arguments, one check byte. E.g. command {AA,01} with argument
	 * {02}: check = 01^02 = 03, frame {AA,01,02,03}.
	 */
	private byte[] getSendMSG(byte[] command, byte[] arg1) {
		/**
		 * 校验值为除第一个字节外所有字节的异或
		 */
		int check = 0;
		ByteArrayBuffer bArray = new ByteArrayBuffer(512);

		bArray.append(command, 0, command.length);
		bArray.append(arg1, 0, arg1.length);

		byte[] bt = bArray.toByteArray();
		for (int i = 1; i < bt.length; i++) {
			check ^= bt[i];
		}
		// append(int) keeps only the low byte, so sign extension of negative bytes in the XOR does
		// not change the result.
		bArray.append(check);

		return bArray.toByteArray();
	}

	/**
	 * 获得唯一实例化对象
	 * 
	 * @param context
	 */
	public static BluetoothUtil instance(Context context) {
		// Replaces the stored context on each call; the same instance is returned whatever context
		// is passed.
		BluetoothUtil.context = context;
		return util;
	}

	/**
	 * 解析温度数据
	 * 
	 */
	private void parsebytearray(byte[] bt) {
		// Null unless frame byte 11 is 29 and all 29 payload bytes are present, in which case
		// nothing is reported.
		byte[] btar = HexUtils.dataToBonBonBeardata(bt);

		if (btar != null) {

			/** 设备的MAC，字节顺序需要倒置 */
			StringBuffer mac = new StringBuffer();
			// MAC is frame bytes 3-8 read from byte 8 down with colons between; e.g. bytes 3..8 =
			// 11 22 33 44 55 66 give 66:55:44:33:22:11.
			for (int i = 8; i > 2; i--) {

				String str = Integer.toHexString(bt[i] & 0xFF);

				if (str.length() == 1)
					str = "0" + str;

				str = i == 3 ? str : str + ":";

				mac.append(str);
			}

			/** 通过命令获得温度显示的数据 */
			ParseByte parsebyte = new ParseByte(btar);

			/** 设备名称 */
			String devname = parsebyte.getDevname();

			/** 温度值 */
			int temperatureeValue = parsebyte.getTemperature();

			// Reported only when ParseByte yields a name.
			if (devname != null) {
				blueConverScanDevCB.getResult(devname, mac.toString()
						.toUpperCase(), temperatureeValue);
			}

		}

	}

	/**
	 * read某一个char中的value
	 * 
	 * @param charhandler
	 *            char所对应的handler
	 * 
	 */
	private void readCharValue(byte[] charhandler) {
		ByteArrayBuffer bArray = new ByteArrayBuffer(22);

		// Arguments: connection handle then char handle; the value arrives later as event 14.
		byte[] hand = connhandler.get(connDevAddress);
		bArray.append(hand, 0, hand.length);
		bArray.append(charhandler, 0, charhandler.length);
		sendMessage(getSendMSG(BLECMD.CMD_READ_CHAR, bArray.toByteArray()));

	}

	/**
	 * 注册蓝牙扫描器
	 */
	private void regReceiver() {
		// The same receiver is registered once per action, and doDiscovery registers it again
		// only after unregister(). unregister() makes a single unregisterReceiver call, which drops every
		// registration of mReceiver.
		if (discoveryFilter != null) {
			return;
		}
		// discoveryFilter is reassigned, so afterwards it holds the second filter and serves only
		// as the registered marker.
		discoveryFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		context.registerReceiver(mReceiver, discoveryFilter);
		discoveryFilter = new IntentFilter(
				BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		context.registerReceiver(mReceiver, discoveryFilter);
	}

	/**
	 * 查找BLE 的chars
	 * 
	 * @param serviceUUID
	 *            service返回的第一组参数
	 * @param chacharUUID
	 *            service返回的第二组参数
	 * @param charUUID
	 *            device所对应的Char的uuid
	 */
	private void scanChar(byte[] serviceUUID, byte[] chacharUUID, byte[] charUUID) {

		// Arguments: connection handle, the two groups from the service reply, then the char id.
		ByteArrayBuffer bArray = new ByteArrayBuffer(22);
		byte[] hand = connhandler.get(connDevAddress);
		bArray.append(hand, 0, hand.length);
		bArray.append(serviceUUID, 0, serviceUUID.length);
		bArray.append(chacharUUID, 0, chacharUUID.length);
		bArray.append(charUUID, 0, charUUID.length);
		sendMessage(getSendMSG(BLECMD.CMD_DISCOVER_CHAR, bArray.toByteArray()));

	}

	/**
	 * 查找BLE 的services
	 * 
	 * @param serviceUUID
	 *            device所对应的Service的uuid
	 */
	private void scanService(UUID serviceUUID) {

		String UUIDString = serviceUUID.toString();
		String[] UUIDSplit = UUIDString.split("-");

		// Same short-id extraction and byte swap as getCharhandler.
		byte[] uuid = HexUtils.hexStringToBytes(UUIDSplit[0].substring(4, 8));
		byte[] serid = new byte[] { uuid[1], uuid[0] };

		Log.e("UUID serviceUUID", "uuid:" + HexUtils.bytesToHexString(serid));

		ByteArrayBuffer bArray = new ByteArrayBuffer(22);
		byte[] hand = connhandler.get(connDevAddress);
		bArray.append(hand, 0, hand.length);
		bArray.append(serid, 0, serid.length);
		sendMessage(getSendMSG(BLECMD.CMD_DISCOVER_SERVICE,
				bArray.toByteArray()));

	}

	/**
	 * 发送信息
	 * 
	 */
	private void sendMessage(byte[] bt) {
		// Check that we're actually connected before trying anything
		if (mBluetoothThread == null || mBluetoothThread.getState() != 3) {
			// Reached when the thread is not in state 3, the value the handler reports as
			// connected. mBluetoothThread is created only by connectToBlueConver, so calling this
			// before that also ends here.
			Log.e("", "未连接设备");
			return;
		}

		// Check that there's actually something to send
		if (bt.length > 0) {
			// Get the message bytes and tell the BluetoothService to write
			mBluetoothThread.write(bt);

		}
	}

	private void startBluetoothThread() {
		if (mBluetoothThread == null) {
			// Created only when none exists, so later connects reuse the same thread object.
			mBluetoothThread = new BluetoothThread(mHandler);
		}
	}

	private void test() {
		
	}

	/**
	 * write某一个char中写入value
	 * 
	 * @param charhandler
	 *            char所对应的handler
	 * 
	 */
	private void writeCharValue(byte[] charhandler) {

		ByteArrayBuffer bArray = new ByteArrayBuffer(22);
		byte[] hand = connhandler.get(connDevAddress);
		bArray.append(hand, 0, hand.length);
		bArray.append(charhandler, 0, charhandler.length);
		// The length goes in as one byte (append(int) keeps the low byte), so a 300-byte payload
		// is announced as 44.
		bArray.append(sendData.length);
		bArray.append(sendData, 0, sendData.length);
		sendMessage(getSendMSG(BLECMD.CMD_WRITE_CHAR, bArray.toByteArray()));

	}

	/**
	 * 停止搜索周局在线蓝牙设备(converDevices)
	 */
	public void StopScanDevices() {
		// Reports the end to the scan callback before sending, so startScanDevices must have set
		// that callback. The stop command is sent raw, without getSendMSG's check byte.
		isBlueConverScan = false;
		blueConverScanDevCB.isBLEScanEND();

		sendMessage(BLECMD.CMD_SCAN_STOP);

	}

	// cancel发现BluetoothDevice
	public void cancelDiscovery() {
		if (bluetooth != null) {
			bluetooth.cancelDiscovery();
		}
	}

	/**
	 * 连接确认(bluetoothDevice-bluetoothDevice)
	 */
	public void connConfirm() {
		// Goes through write(), so it does nothing while connDevAddress is null.
		write(BLEstr.CST_SERVICE_UUID, BLEstr.CST_TEMP_CONNECT_CONFIRM_CHAR_UUID,
				BLEcommend.CMD_CONFIRM);

	}

	/**
	 * 连接Device(converDevices-bluetoothDevice)
	 * 
	 * @param devAddress
	 *            devicesAddress
	 */
	public void connectToBlueConver(String devAddress,
			BlueConverConnectedCB blueCb) {

		blueConverConnCB = blueCb;

		cancelDiscovery();

		// getRemoteDevice throws IllegalArgumentException for a malformed address instead of
		// returning null.
		BluetoothDevice con_dev = bluetooth.getRemoteDevice(devAddress);

		if (con_dev != null) {
			startBluetoothThread();
			mBluetoothThread.connect(con_dev);

		} else {
			Log.e("", "警告  远程设备为空" + con_dev);
		}

	}

	/**
	 * 连接Device(converDevices-devices)
	 * 
	 * @param devAddress
	 *            devicesAddress
	 */
	public void connectToDevices(String devAddress, BLEDevConnectedResultCB cb) {
		bleDevConnectCB = cb;
		// Recorded before the reply so the event-7 branch can file the new handle under it.
		connDevAddress = devAddress;
		// Stopping the scan first also fires the scan callback's end notice.
		StopScanDevices();
		isConverConnToDev = true;

		// E.g. "11:22:33:44:55:66" becomes bytes 11..66 and is sent reversed as 66 55 44 33 22 11.
		// The address must be six bytes, the size of reversed.
		byte[] addressBytes = HexUtils.hexStringToBytes(devAddress.replaceAll(
				":", ""));
		// 地址字节倒序
		byte[] reversed = new byte[6];
		int index = addressBytes.length;
		for (int i = 0; i < addressBytes.length; i++) {
			index--;
			reversed[i] = addressBytes[index];
		}

		byte[] msg = getSendMSG(BLECMD.CMD_CONNECT, reversed);

		Log.e("", "connectToDevices:" + HexUtils.bytesToHexString(msg));
		sendMessage(msg);

	}

	/**
	 * 断开连接所有device(converDevice-bluetoothDevice和 converDevice-devices)
	 */
	public void disConnectAllDevices() {
		isConverConnToDev = false;

		// FF FF stands where disConnectDevices sends a stored handle; connDevAddress is cleared
		// only when the disconnect event (8) arrives.
		sendMessage(getSendMSG(BLECMD.CMD_DISCONNECT, new byte[] { (byte) 0xFF,
				(byte) 0xFF }));

	}

	/**
	 * 断开连接所connhandler[]对应的device(converDevice-devices)
	 */
	public void disConnectDevices(String address) {
		isConverConnToDev = false;

		// The handle is looked up by the given address, which need not equal connDevAddress.
		byte[] hand = connhandler.get(address);
		sendMessage(getSendMSG(BLECMD.CMD_DISCONNECT, hand));

	}

	/**
	 * 断开converDevice连接
	 */
	public void disconnectConver() {
		if (mBluetoothThread != null) {
			mBluetoothThread.disconnectSocket();

		}
	}

	/**
	 * 搜索BluetoothDevice
	 */
	public void doDiscovery(BluetoothScanDevicesCB blueCB) {

		// Stored before discovery starts so the receiver can deliver results to it.
		blueScanCB = blueCB;

		if (bluetooth != null) {
			regReceiver();

			// Cancelling a running discovery makes the following start begin a fresh one.
			if (bluetooth.isDiscovering()) {
				bluetooth.cancelDiscovery();
			}

			// 搜索BluetoothDevice
			bluetooth.startDiscovery();
		}

	}

	public void enableNotify(UUID serviceUuid, UUID charUuid, boolean isEnable,
			DeviceNotificationCallBack cb) {

		if (connDevAddress == null) {
			Log.e("", "没有连接设备");
			return;
		}
		// Callback and flag are kept for the event-12 and event-15 branches that complete this
		// request.
		devNotifiCB = cb;
		enableNotify = isEnable;
		getCharhandler(serviceUuid, charUuid, GETCHARHANDLER_TYPE_NOTIFY);

	}

	/**
	 * 获得已经bond了的bluetoothDevises
	 */
	public Set<BluetoothDevice> getBondedDevices() {

		return bluetooth.getBondedDevices();

	}

	/**
	 * read某一个char中的value
	 * 
	 * @param serviceUuid
	 *            device所对应的Service的uuid
	 * @param charUuid
	 *            device所对应的Char的uuid
	 * 
	 */
	public void read(UUID serviceUuid, UUID charUuid, ReadCharCallBack cb) {

		if (connDevAddress == null) {
			Log.e("", "没有连接设备");
			return;
		}
		readCharCB = cb;

		getCharhandler(serviceUuid, charUuid, GETCHARHANDLER_TYPE_READ);
	}

	public void resetDevices() {
		// Fixed two-byte argument; the overload below sends caller-supplied bytes instead.
		sendMessage(getSendMSG(BLECMD.CMD_DEVICE_RST, new byte[] { 0x00,
				0x10 }));
	}

	public void resetDevices(byte[] cmd) {

		sendMessage(getSendMSG(BLECMD.CMD_DEVICE_RST, cmd));
	}

	/**
	 * 设备返回RSSI
	 * 
	 * @param isEnable
	 *            true为打开，false为关闭
	 * @param cb
	 *            devRssiCB
	 * 
	 */
	public void setRSSIEnable(boolean isEnable, DeviceRSSICallBack cb) {
		devRssiCB = cb;
		// Arguments: connection handle, 1 or 0 for on or off, then bytes 0 and 16. Unlike read and
		// write it does not check connDevAddress first.
		ByteArrayBuffer bArray = new ByteArrayBuffer(22);
		byte[] hand = connhandler.get(connDevAddress);
		bArray.append(hand, 0, hand.length);

		if (isEnable) {
			bArray.append(0x01);
		} else {
			bArray.append(0x00);
		}
		bArray.append(0);
		bArray.append(16);
		sendMessage(getSendMSG(BLECMD.CMD_RSSI_ENABLE, bArray.toByteArray()));

	}

	/**
	 * 搜索周局在线蓝牙设备(converDevices)
	 * 
	 * @param cb
	 *            callback
	 */
	public void startScanDevices(BlueConverScanDevResultCB cb) {
		blueConverScanDevCB = cb;
		isBlueConverScan = true;

		// Sent raw like the stop command; results arrive as events 4 and 5.
		sendMessage(BLECMD.CMD_SCAN_START);

	}

	/**
	 * 停止BluetoothThread
	 * 
	 */
	public void stopService() {
		if (mBluetoothThread != null) {
			mBluetoothThread.stop();
		}
	}

	public void unregister() {

		if (context != null) {
			// Clearing discoveryFilter lets the next doDiscovery register again.
			// unregisterReceiver throws IllegalArgumentException when the receiver is not
			// registered.
			context.unregisterReceiver(mReceiver);
			discoveryFilter = null;
		}

	}

	/**
	 * write某一个char中写入value
	 * 
	 * @param serviceUuid
	 *            device所对应的Service的uuid
	 * @param charUuid
	 *            device所对应的Char的uuid
	 * 
	 */
	public void write(UUID serviceUuid, UUID charUuid, byte[] data) {

		if (connDevAddress == null) {
			Log.e("", "没有连接设备");
			return;
		}
		sendData = data;

		getCharhandler(serviceUuid, charUuid, GETCHARHANDLER_TYPE_WRITE);

	}

	/**
	 * 蓝牙扫描返回
	 * 
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				// 获得BluetoothDevice
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

				// The RSSI extra is a short.
				short rssi = intent.getExtras().getShort(
						BluetoothDevice.EXTRA_RSSI);

				if (device != null) {

					if (device.getName() != null) {
						// Only devices whose name contains this fixed substring reach the
						// callback; unnamed devices are skipped.
						if (device.getName().contains("Health Monitor")) {
							blueScanCB.scanResult(device.getName(),
									device.getAddress(), rssi);
						}
					}

				}

				// 扫描结束
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
					.equals(action)) {

				// 所有活动扫描都已经结束.
				blueScanCB.scanEnd();

			}
		}
	};

}
