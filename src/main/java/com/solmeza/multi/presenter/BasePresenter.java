/*
 * Base for presenters. It shares one ProtocolUtils instance, its context and a Gson object with
 * subclasses. It also provides a Bluetooth availability check, the bind id lookup, preference
 * removal and a helper that sends any object to the device as a JSON command.
 */
package com.solmeza.multi.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.solmeza.multi.ble.BleManager;
import com.solmeza.multi.nativeprotocol.Protocol;
import com.solmeza.multi.nativeprotocol.ProtocolEvt;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;
import com.solmeza.multi.util.BleScanTool;
import com.solmeza.multi.util.ByteDataConvertUtil;
import com.solmeza.multi.util.LogUtil;
import com.solmeza.multi.util.SPUtils;

public class BasePresenter {
	
	public static int BLUETOOTH_NOT_OPEN = -1;
	public static int DEVICE_NOT_CONNECT = -2;
	public static int DEVICE_NO_BLUEETOOTH = -3;
	public static int SUCCESS = 0;
	
	protected ProtocolUtils protocolUtils = ProtocolUtils.getInstance();
	/**
	 * Field initializers run in declaration order, so protocolUtils is already set when the
	 * context is read from it at construction.
	 */
	protected Context context = protocolUtils.getContext();
	
	protected Gson gson = new Gson();
	
	/**
	 * 判断当前蓝牙状态
	 * @return
	 */
	public int isAvailable() {
		// Bluetooth being off is checked first, so -1 is returned even when the device is also
		// disconnected; this method only ever returns -1, -2 or 0.
		if (!BleScanTool.getInstance().isBluetoothOpen()) {
			return BLUETOOTH_NOT_OPEN;
		}
		
		if (!BleManager.getInstance().isDeviceConnected()) {
			return DEVICE_NOT_CONNECT;
		}
		
		return SUCCESS;
	}
	
	/**
	 * 获取绑定id
	 * @return
	 */
	public long getBindId() {
		return ProtocolUtils.getInstance().getBindId();
	}
	
	/**
	 * 删除SharedPreferences中的数据
	 * @param key
	 */
	protected void remove(String key) {
		SPUtils.remove(key);
	}
	
	/**
	 * 通过json发送指令
	 * @param obj
	 * @param eva
	 */
	protected int sendCmd(Object obj, int eva) {
		// obj must not be null, because toString is called on it for the log line before anything
		// is sent.
		LogUtil.writeNightSynch("evt_type:" + eva + "," + ProtocolEvt.valueOf(eva) + "," + obj.toString());
		// The object is serialized to JSON, converted to bytes and written with the event type,
		// and the result of WriteJsonData is returned unchanged.
		return Protocol.getInstance().WriteJsonData(ByteDataConvertUtil.getJsonByte(gson.toJson(obj)), eva);
	}
}
