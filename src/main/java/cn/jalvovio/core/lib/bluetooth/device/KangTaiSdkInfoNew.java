package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.device.bluetooth3.DataCallBack;
import cn.jalvovio.core.lib.bluetooth.device.kangtaiBP.MtBuf;

import java.io.OutputStream;

/**
 * Driver of name key KANGTAI_BLOODPRESS: the Contec 08A blood-pressure monitor on classic Bluetooth, named
 * "CONTEC08A"; its serial packets go through kangtaiBP.MtBuf, which answers the monitor and reports the
 * latest reading as {"deviceType":3,"gaoya","diya","xinlv"}.
 */
public class KangTaiSdkInfoNew extends SerialPortInfo {

	private MtBuf mtBuf;

	public KangTaiSdkInfoNew(Context context) {
		this(context, null);
	}

	public KangTaiSdkInfoNew(Context context, MMBluetooth bluetooth) {
		super(context, bluetooth, "CONTEC08A");
	}

	@Override
	public void connectDevice(MMBleGattCallback callback, IScanCallback scanCallback) {
		// Each link starts the exchange from its first step.
		mtBuf = new MtBuf();
		mtBuf.setmDataCallBack(new DataCallBack() {
			@Override
			public void getData(String json) {
				report(json);
			}
		});
		super.connectDevice(callback, scanCallback);
	}

	@Override
	protected void onReceive(byte[] data, int len, OutputStream out) throws Exception {
		mtBuf.write(data, len, out);
	}
}
