package cn.jalvovio.core.lib.bluetooth.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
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
import cn.jalvovio.core.lib.bluetooth.exception.BleException;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Base of the drivers of classic-Bluetooth devices that talk over a serial link (RFCOMM, Serial Port Profile
 * 00001101-0000-1000-8000-00805f9b34fb). A scan lists the bonded devices and those found by discovery whose
 * name contains the driver's name; connecting opens the link to the set MAC and reports connected and
 * discovered; every chunk read is handed to onReceive with the link's output stream, and the packet buffer
 * there reports readings through report (pushed as onParseCallback(0, json, true)).
 *
 * Scan-name filters (name contains, case-insensitive): KangTaiSdkInfoNew "CONTEC08A", KangTaiSPO2HSdkInfo "CMS50D".
 */
public abstract class SerialPortInfo extends DeviceInfo {

	private static final UUID UUID_SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private volatile BluetoothSocket socket;
	private BroadcastReceiver discoveryReceiver;

	protected SerialPortInfo(Context context, MMBluetooth bluetooth, String deviceName) {
		super(context, bluetooth);
		setDeviceName(deviceName);
	}

	/**
	 * Hands one chunk of received bytes to the device's packet buffer, which answers on out.
	 */
	protected abstract void onReceive(byte[] data, int len, OutputStream out) throws Exception;

	/**
	 * Reports a reading decoded by the packet buffer.
	 */
	protected void report(final String json) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mIDeviceCallback != null) {
					mIDeviceCallback.onParseCallback(0, json, true);
				}
			}
		});
	}

	private void found(BluetoothDevice device, IScanCallback callback) {
		if (!nameMatches(device.getName())) {
			return;
		}
		addScanned(device);
		if (callback != null) {
			callback.onScanResult(mScanDeviceLists);
		}
	}

	@Override
	public void scanBluetooth(final IScanCallback callback, long timeoutMs) {
		final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		stopScanBluetooth();
		mScanDeviceLists.clear();
		if (adapter == null) {
			return;
		}
		for (BluetoothDevice device : adapter.getBondedDevices()) {
			found(device, callback);
		}
		discoveryReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				if (device != null) {
					found(device, callback);
				}
			}
		};
		mContext.registerReceiver(discoveryReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
		adapter.startDiscovery();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				stopScanBluetooth();
				if (callback != null) {
					callback.onScanResult(mScanDeviceLists);
				}
			}
		}, timeoutMs);
	}

	@Override
	public void stopScanBluetooth() {
		if (discoveryReceiver != null) {
			mContext.unregisterReceiver(discoveryReceiver);
			discoveryReceiver = null;
			mHandler.removeCallbacksAndMessages(null);
			BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
		}
	}

	@Override
	public void connectDevice(final MMBleGattCallback callback, IScanCallback scanCallback) {
		final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(getDeviceMac())) {
			callback.onConnectFailure(new BleException(BleException.ERROR_CODE_GATT, "no device " + getDeviceMac()));
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final BluetoothSocket link;
				InputStream in;
				OutputStream out;
				try {
					adapter.cancelDiscovery();
					link = adapter.getRemoteDevice(getDeviceMac()).createRfcommSocketToServiceRecord(UUID_SERIAL_PORT);
					// stored before the blocking connect, so that closeBluetoothGatt can cancel it
					socket = link;
					link.connect();
					in = link.getInputStream();
					out = link.getOutputStream();
				} catch (final Exception e) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onConnectFailure(new BleException(BleException.ERROR_CODE_GATT, e.toString()));
						}
					});
					return;
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (socket != link) {
							return;
						}
						callback.onConnectSuccess(null, 2);
						callback.onServicesDiscovered(null, 3);
					}
				});
				byte[] buffer = new byte[1024];
				try {
					int len;
					while (socket == link && (len = in.read(buffer)) > 0) {
						onReceive(buffer, len, out);
					}
				} catch (Exception e) {
					BleLog.e(TAG, "link closed " + e);
				}
				// a link lost while still stored (not closed by the caller) is closed and reported
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (socket == link) {
							closeBluetoothGatt();
							callback.onConnectFailure(new BleException(BleException.ERROR_CODE_GATT, "link closed"));
						}
					}
				});
			}
		}).start();
	}

	@Override
	public void closeBluetoothGatt() {
		super.closeBluetoothGatt();
		BluetoothSocket link = socket;
		socket = null;
		if (link != null) {
			try {
				link.close();
			} catch (Exception e) {
				BleLog.e(TAG, e.toString());
			}
		}
	}

	@Override
	public void onServicesDiscovered(IDeviceCallback callback) {
		mIDeviceCallback = callback;
	}

	@Override
	public void enableNotificationOfCharacteristic(IDeviceCallback callback) {
		mIDeviceCallback = callback;
	}

	@Override
	public void enableNotificationOfDescriptor(IDeviceCallback callback) {
		mIDeviceCallback = callback;
	}

	@Override
	public void readDataFromCharacteristic(IDeviceCallback callback) {
		mIDeviceCallback = callback;
	}

	@Override
	public void writeDataToCharacteristic(IDeviceCallback callback, byte[] data) {
		mIDeviceCallback = callback;
	}

	@Override
	public void readDataFromDescriptor(IDeviceCallback callback) {
		mIDeviceCallback = callback;
	}

	@Override
	public void writeDataToDescriptor(IDeviceCallback callback, byte[] data) {
		mIDeviceCallback = callback;
	}

	@Override
	public String parse(int type, String data) {
		return null;
	}
}
