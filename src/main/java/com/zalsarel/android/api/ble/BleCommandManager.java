/*
 * Runs one BLE configuration command through IntentServiceCompat, retries failed connections and,
 * for wifi or display configuration, then watches the target device's advertisements to learn the
 * outcome. startCommandWithIntentService hands mConnectionCallback to the service through a static
 * field. Connect errors go through dispatchConnectError, which either gives up or restarts the
 * same request 500 ms later. A completed wifi or display request starts the rescan loop in
 * mScanHandler. Each matching advertisement is parsed into a progress flag and reported to
 * mResultListener until a terminal flag stops scanning. mRequestInfo, mResultListener and
 * transMessage are shared by all of these paths, so a new command replaces the state of the
 * previous one.
 */
package com.zalsarel.android.api.ble;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.zalsarel.android.api.R;
import com.zalsarel.android.api.utils.TextUtil;
import com.zalsarel.lib.core.BleScannerJB;
import com.zalsarel.lib.core.ConnectRequestInfo;
import com.zalsarel.lib.core.ConnectionCallback;
import com.zalsarel.lib.core.IntentServiceCompat;
import com.zalsarel.lib.core.SimpleConnectionListener;
import com.zalsarel.lib.core.response.BaseAppResponseV2.ResponseCommandType;
import com.zalsarel.lib.core.scan.parser.FlagTranslator;
import com.zalsarel.lib.core.scan.parser.ScanUtils;
import com.zalsarel.lib.core.scan.protocal.DTOScaleManafactureV2;
import com.zalsarel.lib.core.utils.Trace;

import java.util.ArrayList;
import java.util.List;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import no.nordicsemi.android.support.v18.scanner.ScanRecord;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

public class BleCommandManager {

	/**
	 * Counted after each connect error and compared with MAX_RETRY_TIMES after the increment:
	 * errors one to five retry, and the sixth reports failure.
	 */
	private int mRetryTimes = 0;
	private static final int MAX_RETRY_TIMES = 5;
	private ConnectRequestInfo mRequestInfo;
	private ScrennCfgListener mResultListener;
	private long mStartTime;
	/**
	 * Measured from mStartTime, which only a reset call sets, so retries do not extend the 50
	 * second window.
	 */
	private static final int MAX_TIME_OUT = 50 * 1000;
	/**
	 * Last translated flag text; it is logged only when it changes, and it is passed to the
	 * listener as the progress or result message.
	 */
	private String transMessage;
	private Activity mActivity;

	public BleCommandManager(Activity activity) {
		mActivity = activity;
	}

	private ConnectionCallback mConnectionCallback = new SimpleConnectionListener() {

		@Override
		public void onConnectError(int error) {
			Trace.e("\n->***onConnectError, error: " + error);
			dispatchConnectError(error);
		}

		@Override
		public void onConnecting(ResponseCommandType type) {
			// Reports status 3 (BLE_RESULT_UPDATEING) straight away on the calling thread, while
			// the other two callbacks post their work to the UI thread.
			mResultListener.onBleCommandResult(3, mRequestInfo.getCommandType(), mActivity
					.getString(R.string.ble_connecting));
			Trace.e("\n->***onConnecting with command: " + type.name());
		}

		@Override
		public void onRequestCompletely() {
			Trace.e("\n->***命令成功完成 for command: " + mRequestInfo.getCommandType().name());
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					dispatchSucceedResult();
				}
			});
		}

	};
	// Restarts the BLE scan every 6 seconds until stopScan(true) removes the pending message
	private Handler mScanHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			stopScan(false);
			startScan();
			sendEmptyMessageDelayed(0, 6000);
		}
	};

	/**
	 * Only wifi and display configuration start the rescan loop, with the first scan 6 seconds
	 * after completion. Other command types end here without calling the listener.
	 */
	protected void dispatchSucceedResult() {
		switch (mRequestInfo.getCommandType()) {
		case request_config_wifi:
		case request_config_display:
			Trace.e("Continue starting ble scanning to detect desired result...");
			mScanHandler.sendEmptyMessageDelayed(0, 6000);
			break;
		default:
			break;
		}
	}

	public void startCommandWithIntentService(ConnectRequestInfo requestInfo,
			ScrennCfgListener listener, boolean resetFlag) {
		// A fresh command passes true and gets a new retry count and timeout window. Retries pass
		// false and keep both values.
		mRetryTimes = resetFlag ? 0 : mRetryTimes;
		mStartTime = resetFlag ? System.currentTimeMillis() : mStartTime;
		mRequestInfo = requestInfo;
		mResultListener = listener;
		final Intent bleIntent = new Intent(mActivity, IntentServiceCompat.class);
		bleIntent.putExtra("requestInfo", requestInfo);
		// The callback is set on the static field before the service starts, so the request this
		// Intent starts reports to this manager.
		IntentServiceCompat.mCallback = mConnectionCallback;
		mActivity.startService(bleIntent);
	}

	private void dispatchConnectError(final int error) {
		// The error is translated before posting. The counting and the retry decision then run on
		// the UI thread.
		final String content = ErrorParser.parse(error);
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mRetryTimes++;
				boolean reachMaxRetries = (mRetryTimes > MAX_RETRY_TIMES);
				boolean timeout = (System.currentTimeMillis() - mStartTime) >= MAX_TIME_OUT;
				// Example: on the third error at 52 seconds, the timeout alone ends the attempts
				// with status 2.
				if (reachMaxRetries || timeout) {
					mResultListener.onBleCommandResult(2, mRequestInfo.getCommandType(), mActivity
							.getString(R.string.ble_connect_error));
					Trace.e("连接改设备出错，请尝试将蓝牙重启后再试. 错误类型： " + content);
					return;
				}
				Trace.e("连接出错： " + content + "Retry (monitor user taps start button)..."
						+ mRetryTimes);
				mResultListener.onBleCommandResult(3, mRequestInfo.getCommandType(), mActivity
						.getString(R.string.ble_reconnect));
				// The same request and listener are reused. The "connecting again" status 3
				// message is sent before the retry is scheduled.
				startCommandRequest();
			}
		});
	}

	private void startCommandRequest() {
		// This Handler is created on the UI thread from the runnable above, so the retry is posted
		// to the main looper.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				startCommandWithIntentService(mRequestInfo, mResultListener, false);
			}
		}, 500);
	}

	private void startScan() {
		// Low latency, with every match reported immediately. The service UUID filter admits
		// devices of this kind, and onHandleManafactureData then narrows them to the target
		// address.
		ScanSettings settings = new ScanSettings.Builder()
				.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY) 
				.setReportDelay(0).setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
				.setUseHardwareBatchingIfSupported(true)
				.setUseHardwareCallbackTypesIfSupported(true).build();
		List<ScanFilter> filters = new ArrayList<ScanFilter>();
		filters.add(new ScanFilter.Builder().setServiceUuid(BleScannerJB.MO_CON_SERVICE_UUID)
				.build());
		BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
		scanner.startScan(filters, settings, scanCallback);
	}

	private ScanCallback scanCallback = new ScanCallback() {

		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			onHandleManafactureData(result.getScanRecord(), result.getDevice());
		}
	};

	/**
	 * The result codes are 1 (OK), 2 (error) and 3 (updating). The connection callbacks pass the
	 * literals 2 and 3, which match these constants.
	 */
	public interface ScrennCfgListener {
		public static final int BLE_RESULT_OK = 1;

		public static final int BLE_RESULT_ERROR = 2;

		public static final int BLE_RESULT_UPDATEING = 3;

		public void onBleCommandResult(int result, ResponseCommandType type, String message);
	}

	/**
	 * Passing true also removes the pending rescan message and ends the loop. The loop itself
	 * passes false because it schedules the next round.
	 */
	private void stopScan(boolean flag) {
		BluetoothLeScannerCompat scaner = BluetoothLeScannerCompat.getScanner();
		if (scaner != null) {
			scaner.stopScan(scanCallback);
		}
		if (flag) {
			mScanHandler.removeMessages(0);
		}
	}

	protected void onHandleManafactureData(ScanRecord scanRecord, BluetoothDevice dev) {
		String address = mRequestInfo.getTargetDevice();
		// The address comparison ignores case. If the target address is not valid, every
		// advertisement is ignored.
		if (TextUtil.isValidate(address) && address.equalsIgnoreCase(dev.getAddress())) {
			SparseArray<byte[]> manuData = scanRecord.getManufacturerSpecificData();
			if (manuData == null || manuData.size() == 0) {
				return;
			}
			// Only the first manufacturer-specific entry is read, whatever its company key.
			byte[] data = manuData.get(manuData.keyAt(0));
			if (data == null) {
				return;
			}
			DTOScaleManafactureV2 dtoScreen = ScanUtils.parserManufacturerFromAdvertisement(data);
			analysisManafactureResult(mRequestInfo.getCommandType(), dtoScreen);
		}
	}

	private void analysisManafactureResult(ResponseCommandType type, DTOScaleManafactureV2 dtoScreen ) {
		switch (type) {
		default:
			break;
		// Flags 17 and 0 end with an error, and flag 273 ends with success. Each of these stops
		// scanning. Any other value is reported as progress, and scanning continues.
		case request_config_display:
			int displayFreshFlag = dtoScreen.getDisplayFreshFlag();
			String message = FlagTranslator.transFreshFlag(mActivity.getApplicationContext(),
					displayFreshFlag);
			if (!TextUtils.equals(transMessage, message)) {
				transMessage = message;
				Trace.e(transMessage);
			}
			if (displayFreshFlag == 17) {
				stopScan(true);
				Trace.e("Done！");
				mResultListener.onBleCommandResult(ScrennCfgListener.BLE_RESULT_ERROR,
						ResponseCommandType.request_config_display, transMessage);
			} else if (displayFreshFlag == 273) {
				stopScan(true);
				Trace.e("Done！");
				mResultListener.onBleCommandResult(ScrennCfgListener.BLE_RESULT_OK, ResponseCommandType.request_config_display, transMessage);
			} else if (displayFreshFlag == 0) {
				stopScan(true);
				Trace.e("Done！");
				// Flag 0 sends a fixed timeout string instead of the translated flag text.
				mResultListener.onBleCommandResult(ScrennCfgListener.BLE_RESULT_ERROR, ResponseCommandType.request_config_display, mActivity
						.getString(R.string.display_config_connectouttime));
			} else {
				mResultListener.onBleCommandResult(ScrennCfgListener.BLE_RESULT_UPDATEING,
						ResponseCommandType.request_config_display, transMessage);
			}
			break;
		// Flag 0 ends with a timeout error and flag 273 ends with success. Flags 1 and 16 report
		// progress. Any other value stops scanning and reports an error with the translated text.
		case request_config_wifi:
			int wifiCfgFlag = dtoScreen.getDisplayWifiFlag();
			String transFlg = FlagTranslator.transWifiFlag(mActivity.getApplicationContext(),
					wifiCfgFlag);
			if (!TextUtils.equals(transMessage, transFlg)) {
				transMessage = transFlg;
				Trace.e(transMessage);
			}
			
			// flags 1 and 16 mean the configuration is still in progress
			boolean isValidFlag = (wifiCfgFlag == 1 || wifiCfgFlag == 16);
			if (wifiCfgFlag == 0) {
				stopScan(true);
				mResultListener
						.onBleCommandResult(ScrennCfgListener.BLE_RESULT_ERROR, ResponseCommandType.request_config_wifi,
								mActivity.getString(R.string.wifi_config_connectouttime));
				Trace.e("Done！0x000");
			} else if (wifiCfgFlag == 273) {
				stopScan(true);
				mResultListener.onBleCommandResult(ScrennCfgListener.BLE_RESULT_OK, ResponseCommandType.request_config_wifi, transMessage);
				Trace.e("Done！0x111");
			} else if (!isValidFlag) {
				stopScan(true);
				mResultListener.onBleCommandResult(ScrennCfgListener.BLE_RESULT_ERROR,
						ResponseCommandType.request_config_wifi, transMessage);
				Trace.e("Done！!noResult");
			} else {
				mResultListener.onBleCommandResult(ScrennCfgListener.BLE_RESULT_UPDATEING,
						ResponseCommandType.request_config_wifi, transMessage);
				Trace.e("Done！BLE_RESULT_UPDATEING");
			}
			break;
		}
	}

	public void close() {
		// Stops the rescan loop and clears this field. IntentServiceCompat.mCallback is left set: a
		// running request calls it without a null check, and the service clears it in onDestroy.
		stopScan(true);
		mConnectionCallback = null;
	}

}
