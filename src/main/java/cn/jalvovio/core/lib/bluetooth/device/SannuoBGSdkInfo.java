/*
 * Adapts the shared MainHandler singleton for a glucose meter to the DeviceInfo contract. The
 * constructor registers a broadcast receiver for three handler actions and installs a result
 * listener on the handler. scanBluetooth collects devices whose name contains deviceName and stops
 * after a timeout. connectDevice replaces the search listener with one that connects only to the
 * device whose address equals deviceMac. Readings go to the caller as JSON through
 * mIDeviceCallback, which the descriptor and characteristic methods only store. Meter status
 * changes go to the MMBleGattCallback that connectDevice saved.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.dortano.listener.ConnectListener;
import com.dortano.listener.ResultListener;
import com.dortano.listener.SearchListener;
import com.dortano.device.DeviceType;
import com.dortano.model.GlucoseMeasurement;
import com.dortano.model.ScanResult;
import com.dortano.handler.MainHandler;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 血糖设备
 * 
 */
public class SannuoBGSdkInfo extends DeviceInfo {

	/**
	 * 扫描到的设备名称
	 */
	private String deviceName = "WEIXIN";
	/**
	 * 设备 MAC 地址
	 */
	private String deviceMac = "";

	/**
	 * Runs the scan timeout on the main thread; scanBluetooth first removes every pending callback
	 * on it, so an earlier scan's timeout cannot end a newer scan early.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Set only in connectDevice; onStatusChange reports connect success, service discovery and
	 * failure through it.
	 */
	private MMBleGattCallback callback;
	
	private IScanCallback mIScanCallback;

	private boolean connectState;

	private int scanStatus = 0;

	private MainHandler snMainHandler = null;
	public SannuoBGSdkInfo(Context context) {
		this(context, null);
	}

	/**
	 * Pushes the default name and empty MAC through the overridden setters, so the superclass copy
	 * and the local fields match before any scan.
	 */
	public SannuoBGSdkInfo(Context context, MMBluetooth mmBluetooth) {
		super(context, mmBluetooth);
		setDeviceName(deviceName);
		setDeviceMac(deviceMac);
		// The receiver only gets these three handler actions; other broadcasts never reach
		// onReceive.
		IntentFilter mFilter = makeIntentFilter();
		context.registerReceiver(mBtReceiver, mFilter);
		snMainHandler = MainHandler.getInstance(context);
		snMainHandler.setSyncListener(sC_CurrentDataCallBack);
	}

	private IntentFilter makeIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();

		intentFilter.addAction("SN_mainhandler.ACTION_SN_CONNECTION_STATE_CHANGED");
		intentFilter.addAction("SN_mainhandler.ACTION_SN_ERROR_STATE");
		intentFilter.addAction("SN_mainhandler.ACTION_SN_MC_STATE");
		return intentFilter;
	}

	private final BroadcastReceiver mBtReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();

			// On an unsupported phone, handling stops after one log line; otherwise only the
			// connected state is logged and no callback is told.
			if ("SN_mainhandler.ACTION_SN_CONNECTION_STATE_CHANGED"
					.equals(action)) {
				if (snMainHandler.isUnsupported()) {
					BleLog.i(TAG, "手机设备不支持低功耗蓝牙，无法连接血糖仪");
					return;
				}

				if (snMainHandler.isConnected()) {
					BleLog.i(TAG, "snMainHandler.isConnected()");
				} else if (snMainHandler.isIdle()) {
				} else if (snMainHandler.isDisconnecting()) {
				}
			} else if ("SN_mainhandler.ACTION_SN_ERROR_STATE".equals(action)) {
				// Each known error code only produces a log line; codes not listed produce
				// nothing, and no caller is notified of errors.
				int errorState = intent.getExtras().getInt(
						"EXTRA_ERROR_STATUS");
				if (errorState == 2)
					BleLog.i(TAG, "错误码：E-2");
				else if (errorState == 16)
					BleLog.i(TAG, "错误：认证失败！");
				else if (errorState == 3)
					BleLog.i(TAG, "错误码：E-3！");
				else if (errorState == 6)
					BleLog.i(TAG, "错误码：E-6！");
				else if (errorState == 17)
					BleLog.i(TAG, "错误码：HI");
				else if (errorState == 18)
					BleLog.i(TAG, "错误码：LO");
				else if (errorState == 1)
					BleLog.i(TAG, "错误码：E-1！");
				else if (errorState == 255)
					BleLog.i(TAG, "未知错误！");
				else if(errorState == 6 )
					BleLog.i(TAG, "E-6");

			} else if ("SN_mainhandler.ACTION_SN_MC_STATE".equals(action)) {
				int Mc_state = intent.getExtras().getInt(
						"EXTRA_MC_STATUS");
			}
		}
	};
	
	/**
	 * Turns a live reading into a JSON string with deviceType 4 and glucoseValue set to the
	 * measured float, then hands it to the stored device callback.
	 */
	ResultListener<GlucoseMeasurement> sC_CurrentDataCallBack = new ResultListener<GlucoseMeasurement>() {
		@Override
		public void onReceiveSucess(GlucoseMeasurement result) {
			float bloodSugarValue=result.getGlucose();
			Date bloodSugarDate = result.getDate();
			float degree = result.getTemperature();
			BleLog.i(TAG, "测试结果：" + bloodSugarValue + "mmol/l,时间："
					+ bloodSugarDate.toLocaleString() + "当前温度：" + degree
					+ "°");
			JSONObject obj = new JSONObject();
			try {
				obj.put("deviceType", 4);
				obj.put("glucoseValue",bloodSugarValue);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// mIDeviceCallback is only set by the descriptor or characteristic methods below; if
			// none ran yet, the reading is logged and dropped.
			if(mIDeviceCallback!=null){
				mIDeviceCallback.onParseCallback(0, obj.toString(), true);
			}
			BleLog.i(TAG, "测试结果：" + bloodSugarValue + "mmol/l,时间："
					+ bloodSugarDate.toLocaleString() + "当前温度：" + degree
					+ "°");
		}
		
		
		@Override
		public void onReceiveSyncData(GlucoseMeasurement result) {
			
			float bloodSugarValue=result.getGlucose();
			Date bloodSugarDate = result.getDate();
			BleLog.i(TAG, "同步历史测试结果：" + bloodSugarValue + "mmol/l,时间："
					+ bloodSugarDate.toLocaleString());
		}
		
		@Override
		public void onStatusChange(int status) {
			// Status 1 (meter ready for a strip) is reported as connected, followed by services
			// discovered with 3. Status 5 (powered off) is reported as a connect failure. Statuses
			// 2 and 4 are only logged. These branches use the callback assigned in connectDevice,
			// so that call must come first.
			if (status == 1) {
				BleLog.i(TAG, "请插入试条测试！");
				callback.onConnectSuccess(null, BluetoothProfile.STATE_CONNECTED);
				callback.onServicesDiscovered(null, 3);
			} else if (status == 2) {
				BleLog.i(TAG, "正在测试，请稍后！");
			} else if (status == 4) {
				BleLog.i(TAG, "正在关机！");
			} else if (status == 5) {
				BleLog.i(TAG, "已关机！");
				callback.onConnectFailure(null);
			}
		}
	};
	
	@Override
	public String parse(int newState, String serviceData) {
		return null;
	}

	@Override
	public void closeBluetoothGatt() {
		// Clears the local flag before asking the handler to drop the link.
		connectState = false;
		snMainHandler.requestDisconnect();
	}

	@Override
	public void stopScanBluetooth() {
	}

	@Override
	public void connectDevice(MMBleGattCallback callback,
			IScanCallback mIScanCallback) {
		
		scanStatus = 2;
		
		BleLog.e(TAG, "connectDevice == ");
		this.callback = callback;
		this.mIScanCallback = mIScanCallback;
		snMainHandler.setSearchListener(new SearchListener<ScanResult>() {
			@Override
			public void onBlueToothSeaching(ScanResult result) {
				BluetoothDevice device = result.getDevice();
				String address = device.getAddress();
				BleLog.i(TAG, "action ===="
						+ (address != null && address.equals(deviceMac)));
				if (address == null || !address.equals(deviceMac))
					return;
		
				snMainHandler.connectDevice(device, new ConnectListener() {

					@Override
					public void onConnectFeedBack(int state) {
						if(state == 16){
							BleLog.e(TAG, "onConnectFeedBack-----------success");
						}else{
							BleLog.e(TAG, "onConnectFeedBack-----------fail");
						}

					}
				},DeviceType.WL_WEIXIN_AIR);

			}
		});
	}
	
	@Override
	public void setDeviceMac(String deviceMac) {
		super.setDeviceMac(deviceMac);
		this.deviceMac = deviceMac;
	}

	@Override
	public void setDeviceName(String deviceName) {
		super.setDeviceName(deviceName);
		this.deviceName = deviceName;
	}

	@Override
	public void setDevice(String deviceName, String deviceMac) {
		super.setDevice(deviceName, deviceMac);
		BleLog.e(TAG, "deviceName   " + deviceName);
		BleLog.e(TAG, "deviceMac  " + deviceMac);
		setDeviceName(deviceName);
		setDeviceMac(deviceMac);
	}

	@Override
	public void scanBluetooth(IScanCallback mIScanCallback, long time) {
		this.mIScanCallback = mIScanCallback;
		mScanDeviceLists.clear();

		snMainHandler.setSearchListener(new SearchListener<ScanResult>() {

			@Override
			public void onBlueToothSeaching(ScanResult result) {
				String deviceName=result.getDevice().getName();
				String deviceMacAddress=result.getDevice().getAddress();
				if (deviceName != null && deviceName.contains(SannuoBGSdkInfo.this.deviceName)) {
					HashMap map = new HashMap<>();
					map.put("device", null);
					map.put("name", deviceName);
					map.put("mac", deviceMacAddress);
					if (!mScanDeviceLists.containsKey(deviceName+":"+deviceMacAddress)) {
						mScanDeviceLists.put(deviceName+":"+deviceMacAddress, map);
					}
					SannuoBGSdkInfo.this.mIScanCallback.onScanResult(mScanDeviceLists);
				}
			}
		});
		// After the given delay, any search still running is cancelled and the final map is
		// reported.
		mainHandler.removeCallbacksAndMessages(null);
		mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (snMainHandler.isSearching())
					snMainHandler.requestCancelSearch();
				if (SannuoBGSdkInfo.this.mIScanCallback != null)
					SannuoBGSdkInfo.this.mIScanCallback
							.onScanResult(mScanDeviceLists);
			}
		}, time);
		
	}
	
	@Override
	public void readDataFromDescriptor(IDeviceCallback mIDeviceCallback) {
		this.mIDeviceCallback = mIDeviceCallback;
	}

	@Override
	public void enableNotificationOfDescriptor(IDeviceCallback mIDeviceCallback) {
		this.mIDeviceCallback = mIDeviceCallback;
		
	}

	@Override
	public void writeDataToDescriptor(IDeviceCallback mIDeviceCallback,
			byte[] data) {
		this.mIDeviceCallback = mIDeviceCallback;
	}

	@Override
	public void enableNotificationOfCharacteristic(
			IDeviceCallback mIDeviceCallback) {
		this.mIDeviceCallback = mIDeviceCallback;
	}

	@Override
	public void readDataFromCharacteristic(IDeviceCallback mIDeviceCallback) {
		this.mIDeviceCallback = mIDeviceCallback;
	}

	@Override
	public void writeDataToCharacteristic(IDeviceCallback mIDeviceCallback,
			byte[] data) {
		this.mIDeviceCallback = mIDeviceCallback;
	}

	@Override
	public void onServicesDiscovered(IDeviceCallback mIDeviceCallback) {
		this.mIDeviceCallback = mIDeviceCallback;
	}
}
