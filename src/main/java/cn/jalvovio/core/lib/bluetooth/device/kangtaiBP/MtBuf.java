/*
 * Runs a command exchange with a device that reports blood-pressure and oxygen readings. Each
 * block of received bytes goes to write, which asks the pack manager to parse it under the current
 * mType and then sends the next command on the given stream, chosen from the returned code. mType
 * is a step counter kept across calls, so calls must come in the order the device replies. On a
 * blood-pressure result, write reports the last stored record as JSON through the callback, sends
 * a reply, and then asks the device to delete its stored readings.
 */
package cn.jalvovio.core.lib.bluetooth.device.kangtaiBP;

import android.util.Log;

import cn.jalvovio.core.lib.bluetooth.device.bluetooth3.DataCallBack;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.contec.jar.contec08a.DeviceCommand;
import com.contec.jar.contec08a.DevicePackManager;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class MtBuf{
	private static final String TAG = "com.testBlueTooth.Mtbuf";
	private static final boolean D = true;
	public static final int e_pack_pressure_back = 70; //血压
	public static final int e_pack_hand_back = 72;  //询问
	public static final int e_pack_oxygen_back = 71; //血氧

	/**
	 * This field is static, so each new MtBuf replaces the vector for every instance, and Count
	 * reads whichever vector was created last.
	 */
	public static Vector<Integer> m_buf = null;

	DevicePackManager mPackManager = new DevicePackManager();

	/**
	 * Starts at 0, so the first code 72 sends the time-correction notice and moves to step 3.
	 */
	private int mType = 0;

	private DataCallBack mDataCallBack;

	public void setmDataCallBack(DataCallBack mDataCallBack) {
		this.mDataCallBack = mDataCallBack;
	}

	public MtBuf() {
		m_buf = new Vector<Integer>();
	}

	public synchronized int Count() {
		return m_buf.size();
	}

	private DeviceData mDeviceData;
	public synchronized void write(byte[] a, int len, OutputStream mOutputStream) throws Exception {
		// The returned code picks the next command; any code without a case ends the call without
		// sending anything.
		byte code = mPackManager.arrangeMessage(a, len, mType);
		if(D) Log.e("=============", "数据类型"+mType);
		byte[] message;
		switch (code) { 
			case 64:
				message = DeviceCommand.REQUEST_HANDSHAKE();
				break;
			case 65:
				if(D) Log.e("===========", "校正时间失败");
				return;
			case 48:
				message = DeviceCommand.Correct_Time();
				break;
			case 49:
				if(D) Log.e("===========", "确认校正时间失败");
				return;
			case e_pack_hand_back: //询问
				switch (mType) {
				case 0:
					mType = 3;
					message = DeviceCommand.correct_time_notice;
					break;
				case 1:
					mType = 2;  //血氧
					message = DeviceCommand.REQUEST_OXYGEN();
					break;
				case 2:
					mType = 5;  //删除
					message = DeviceCommand.DELETE_OXYGEN();
					break;				//血压
				case 3:
					mType=1;
					// With Flag_User 0X11 the steps run 3, 7, 8, 5 (pressure, oxygen, delete
					// oxygen); otherwise the step becomes 1, and the next 72 requests oxygen and
					// moves to step 2.
					mType = DevicePackManager.Flag_User== 0X11 ? 7 : 1;
					message = DeviceCommand.REQUEST_BLOOD_PRESSURE();
					break;
				case 7:
					mType = 8;  //血氧
					message = DeviceCommand.REQUEST_OXYGEN();
					break;
				case 8:
					mType = 5;  //删除
					message = DeviceCommand.DELETE_OXYGEN();
					break;	
				case 9:
					mType = 5;  //删除
					message = DeviceCommand.DELETE_BP();
					break;
				default:
					return;
				}
				break;
			case 80:
				if(D) Log.e("===========", "删除成功");
				return;
			case 81:
				if(D) Log.e("===========", "删除失败");
				return;
			case e_pack_pressure_back:
				try {
					// Blocks the calling thread for 300 ms while holding this object's lock, so
					// other synchronized calls wait.
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				ArrayList <byte[]> alist = mPackManager.mDeviceData.mData_blood ;
				
				int size = alist.size() ;
				DeviceData mDeviceData=new DeviceData(null);
				for (int i = 0; i < size; i++) {
					byte[] b=alist.get(i);
					
					// diya and xinlv are single bytes masked with 0xff to read 0 to 255; gaoya1 is
					// big-endian from bytes 0 and 1, so 0x00 and 0x78 give 120.
					int diya=mPackManager.mDeviceData.mData_blood.get(i)[2]&0xff;

					int gaoya1=((mPackManager.mDeviceData.mData_blood.get(i)[0] & 0xff)<<8) | (mPackManager.mDeviceData.mData_blood.get(i)[1] & 0xff);
					
					
					int xinlv= mPackManager.mDeviceData.mData_blood.get(i)[3]&0xff;
					
					byte a11=mPackManager.mDeviceData.mData_blood.get(i)[4];

					String dates = (2000 + (mPackManager.mDeviceData.mData_blood.get(i)[5] & 0xff)) +"年"+ (mPackManager.mDeviceData.mData_blood.get(i)[6] & 0xff)+"月"
							 + (mPackManager.mDeviceData.mData_blood.get(i)[7] & 0xff)+"日" + (mPackManager.mDeviceData.mData_blood.get(i)[8] & 0xff)+"时"
							+ (mPackManager.mDeviceData.mData_blood.get(i)[9] & 0xff)+"分"+ (mPackManager.mDeviceData.mData_blood.get(i)[10] & 0xff)+"秒";
					
					// only the last (latest) record is reported
					if ((size - 1) == i) {
						JSONObject jobj = null;
						jobj = new JSONObject();
						try {
							jobj.put("deviceType", 3);
							jobj.put("gaoya", gaoya1);
							jobj.put("diya", diya);
							jobj.put("xinlv", xinlv);
							BleLog.e(TAG,"onResultDataChanged "+jobj.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// If no callback is set, the record is only logged.
						if (mDataCallBack!=null){
							mDataCallBack.getData(jobj.toString());
						}

					}
					
					
				}
				// Records or not, the device gets the reply command, then a 300 ms pause, then
				// DELETE_BP as the message written at the end.
				if (alist.size()==0) {
					mOutputStream.write(DeviceCommand.REPLAY_CONTEC08A());
					if (D) Log.e(TAG, "-------Pressure-------");
					if (D) Log.e(TAG, "血压血压血压血压血压");
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					message =DeviceCommand.DELETE_BP();
					break;
				}
				
				
				mOutputStream.write(DeviceCommand.REPLAY_CONTEC08A());
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				message =DeviceCommand.DELETE_BP();
				break;
			default:
				return;
			}

		// Only cases that set message reach this line, and each one writes exactly one command
		// after any reply already sent.
		mOutputStream.write(message);
			
	}
			
}
