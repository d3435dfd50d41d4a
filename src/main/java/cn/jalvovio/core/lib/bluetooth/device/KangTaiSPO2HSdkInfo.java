package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.device.bluetooth3.DataCallBack;
import cn.jalvovio.core.lib.bluetooth.device.kangtaiSPO2H.MtBuf;

import java.io.OutputStream;

/**
 * Driver of name key KANGTAI_OXIMETER: the Contec CMS50D oximeter on classic Bluetooth, named "CMS50D"; its
 * serial packets go through kangtaiSPO2H.MtBuf, which runs the sync (clock, pedometer setup with the user's
 * height and weight, SpO2 records, pedometer records) and reports the latest SpO2 record as
 * {"deviceType":9,"spO2","heartRate"}.
 */
public class KangTaiSPO2HSdkInfo extends SerialPortInfo {

	private MtBuf mtBuf;

	public KangTaiSPO2HSdkInfo(Context context) {
		this(context, null);
	}

	public KangTaiSPO2HSdkInfo(Context context, MMBluetooth bluetooth) {
		super(context, bluetooth, "CMS50D");
	}

	@Override
	public void connectDevice(MMBleGattCallback callback, IScanCallback scanCallback) {
		mtBuf = new MtBuf();
		mtBuf.setPersionInfo(personBean.getHeight(), personBean.getWeight());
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
