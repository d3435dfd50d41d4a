/*
 * Keeps a shared buffer of received integer values and runs the command exchange with an SpO2 and
 * pedometer device. Each packet passed to write goes to DevicePackManager.arrangeMessage, and the
 * code it returns picks the next command. A short-lived thread sends that command on the caller's
 * stream after a 500 ms pause. The exchange moves from the device number through time sync,
 * pedometer settings, SpO2 records, day pedometer records and minute pedometer records. Along the
 * way status text gathers in fields; the last SpO2 record goes out as JSON through the
 * DataCallBack, and summary text is posted on the EventBus.
 */
package cn.jalvovio.core.lib.bluetooth.device.kangtaiSPO2H;

import android.os.Environment;
import android.util.Log;

import cn.jalvovio.core.lib.bluetooth.device.bluetooth3.AnyEventType;
import cn.jalvovio.core.lib.bluetooth.device.bluetooth3.DataCallBack;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.contec.cms50dj_jar.DeviceCommand;
import com.contec.cms50dj_jar.DeviceDataPedometerJar;
import com.contec.cms50dj_jar.DevicePackManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class MtBuf {
    /**
     * Static, so every instance shares one vector; each constructor call replaces it with a new
     * empty one, and Count and read on any instance then see only the newest vector.
     */
    static public Vector<Integer> m_buf = null;
    private static final String TAG = "com.testBlueTooth.Mtbuf";
    /**
     * Keeps parsing state across write calls, because a device message can arrive in several
     * packets; the SpO2 and pedometer lists are read back from this same object once a stage
     * finishes.
     */
    private DevicePackManager m_DevicePackManager = new DevicePackManager();
    private String mDeviceData;
    private String mDayData;
    private String mMinData;
    /**
     * Starts as an empty string so that the first append in case 5 does not begin with "null"; it
     * only ever grows, so records from every SpO2 transfer on this instance pile up in it.
     */
    private String mAllData = "";
    public MtBuf() {
        m_buf = new Vector<Integer>();
    }
    /**
     * Synchronized on this instance; the vector is static, so the lock does not cover access
     * through another instance.
     */
    public synchronized int Count() {
        return m_buf.size();
    }

    /**
     * Copies the oldest values from the head of the buffer into readData, removes them and returns
     * how many were moved; with 5 buffered values, an array of 3 gets 3 and leaves 2 buffered,
     * while an array of 8 gets all 5, returns 5 and keeps its slots 5 to 7 unchanged.
     */
    public synchronized int read(int[] readData) {
        int lenth = 0;
        if (readData.length <= m_buf.size()) {
            for (int i = 0; i < readData.length; i++)
                readData[i] = m_buf.get(i);
            lenth = readData.length;
            // Removing index 0 once per copied value drops exactly the values just copied and
            // keeps the remaining ones in arrival order.
            for (int i = 0; i < lenth; i++)
                m_buf.remove(0);
        } else if (readData.length > m_buf.size()) {
            for (int i = 0; i < m_buf.size(); i++)
                readData[i] = m_buf.get(i);
            lenth = m_buf.size();
            for (int i = 0; i < lenth; i++)
                m_buf.remove(0);
        }
        return lenth;
    }

    /**
     * Appends s to Cmssxt_Data.txt in a contec folder on external storage, creating the folder if
     * it is absent; the result of mkdirs is not checked, so a failure shows up only when the file
     * is opened.
     */
    public void saveAsString(String s) {
        final File contecDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/contec");
        if (!contecDir.exists()) {
            contecDir.mkdirs();
        }
        // The true flag opens the file in append mode; try-with-resources closes the writer, which
        // also flushes it, and any exception is only printed.
        try (OutputStreamWriter outputStream = new OutputStreamWriter(new FileOutputStream(contecDir + "/Cmssxt_Data.txt", true))) {
            outputStream.write(s);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Height and weight are sent in the pedometer settings of case 2 and stay 0 until
     * setPersionInfo is called.
     */
    private int height = 0;
    private int weight = 0;

    /**
     * Must run before the device confirms the time sync, since the case 2 thread reads these
     * fields when it sends the settings.
     */
    public void setPersionInfo(int height, int weight) {
        this.height = height;
        this.weight = weight;
    }


    int mSettimeCount = 0;

    /**
     * Synchronized, so each packet is parsed fully before the next one; each reply is sent by its
     * own thread after 500 ms, so this method returns before that command has gone out, and errors
     * inside those threads are only printed.
     */
    public synchronized void write(final byte[] buffer, int size, final OutputStream outputStream) throws Exception {
        // A return code with no case below, like the default branch, leaves the exchange unchanged
        // and sends nothing.
        switch (m_DevicePackManager.arrangeMessage(buffer, size)) {
            /*得到设备号，发送校时命令*/
            case 1:
                // The pause before the time-correction command gives the device time before the
                // next command; this same pattern of sleep then write repeats in every branch that
                // replies.
                new Thread() {
                    public void run() {
                        try {
                            Thread.sleep(500);
                            outputStream.write(DeviceCommand.correctionDateTime());
                            Log.i(TAG, "得到设备号 发送校时命令");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                break;

            /*对时成功，发送设置计步器信息的命令*/
            case 2:
                new Thread() {
                    public void run() {
                        try {
                            Thread.sleep(500);
                            // Concatenating with "" turns each int into its decimal string, so a
                            // height of 170 is sent as "170"; the remaining arguments are fixed.
                            outputStream.write(DeviceCommand.setPedometerInfo("" + height + "", "" + weight + "", 0, 24, 10000, 1, 2));
                            Log.i(TAG, "对时成功  设置计步器信息");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }.start();
                break;
            /*对时间失败*/
            case 3:
                Log.i(TAG, "对时间失败");
                break;
            /*血氧无数据*/
            case 4:
                // Stores the no-data status for the summaries of cases 16 and 18, then skips
                // straight to the day pedometer request.
                mDeviceData = "血氧无数据";
                new Thread() {
                    public void run() {
                        try {
                            Thread.sleep(500);
                            outputStream.write(DeviceCommand.dayPedometerDataCommand());
                            Log.i(TAG, "血氧无新数据  请求以天为单位的 计步器数据");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                break;

            /*整个血氧接收完成*/
            case 5:
                Log.i(TAG, " 整个血氧数据接收完成" + "  发送以天为单位请求数据命令");
					/*接收所有的血氧数据*/
                m_DevicePackManager.getDeviceData50dj();
                Log.e("获取当前血氧的数据", "" + m_DevicePackManager.getDeviceData50dj());
					/*血氧数据中的列表数据*/
                    for (int i = 0; i < m_DevicePackManager.getDeviceData50dj().getmSp02DataList().size(); i++) {
                        byte back_data[] = m_DevicePackManager.getDeviceData50dj().getmSp02DataList().get(i);
                              byte year=    m_DevicePackManager.getDeviceData50dj().getmSp02DataList().get(i)[0];
                            byte month=    m_DevicePackManager.getDeviceData50dj().getmSp02DataList().get(i)[1];
                            byte day=    m_DevicePackManager.getDeviceData50dj().getmSp02DataList().get(i)[2];
                            byte hour=    m_DevicePackManager.getDeviceData50dj().getmSp02DataList().get(i)[3];
                            byte min=    m_DevicePackManager.getDeviceData50dj().getmSp02DataList().get(i)[4];
                            byte second=    m_DevicePackManager.getDeviceData50dj().getmSp02DataList().get(i)[5];
                            byte spo2value=    m_DevicePackManager.getDeviceData50dj().getmSp02DataList().get(i)[6];
                            byte plusevalue=    m_DevicePackManager.getDeviceData50dj().getmSp02DataList().get(i)[7];
                        mAllData =mAllData+ "时间\n" + year + "年"
                                + month + "月"+ day + "日"
                                + hour + "时"
                                + min + "分"
                                +second + "秒" + "\n"
                                +"血氧"+spo2value+"脉率"+plusevalue+"\n"+"";
                        // The JSON is built only for the last record in the list, so only the most
                        // recent reading reaches the callback; an empty list sends nothing.
                        if(m_DevicePackManager.getDeviceData50dj().getmSp02DataList().size()-1==i){
                            JSONObject result = new JSONObject();
                            try {
                                result.put("deviceType", 9);
                                result.put("spO2", back_data[6]);
                                // Masking with 0xFF reads the pulse byte as unsigned, so a byte of
                                // -56 is reported as 200; spO2 is put in as the raw byte.
                                result.put("heartRate", back_data[7] & 0xFF);
                                BleLog.e(TAG, "onResultDataChanged " + result.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (mDataCallBack != null) {
                                mDataCallBack.getData(result.toString());
                            }
                        }

                    }
                // After the SpO2 data has been read, the day pedometer data is requested next,
                // just as in the no-data and failure cases.
                mDeviceData = "血氧有数据";
                /*以天为单位接收计步器的数据*/
                new Thread() {
                    public void run() {
                        try {
                            Thread.sleep(500);
                            outputStream.write(DeviceCommand.dayPedometerDataCommand());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                break;
            /*血氧数据一包接收完毕*/
            case 6:
                Log.i(TAG, "一包血氧数据接收完毕 ");
                new Thread() {
                    public void run() {
                        try {
                            Thread.sleep(500);
                            // Confirms that one SpO2 packet arrived, so the device can go on; case
                            // 20 then asks for the next packet.
                            outputStream.write(DeviceCommand.dataUploadSuccessCommand());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                break;

            /*血氧数据接收失败 */
            case 7:
                // A failed SpO2 transfer does not stop the exchange; it goes on to the day
                // pedometer data.
                Log.i(TAG, "血氧数据接收失败  请求以天为单位的 计步器数据");
                new Thread() {
                    public void run() {
                        try {
                            Thread.sleep(500);
                            outputStream.write(DeviceCommand.dayPedometerDataCommand());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                break;
            // Cases 8 and 9 both request the SpO2 data, so whether the pedometer settings succeed
            // or fail, the exchange goes on.
            case 8:
                new Thread() {
                    public void run() {
                        try {
                            Thread.sleep(500);
                            outputStream.write(DeviceCommand.getDataFromDevice());
                            Log.i(TAG, "设置计步器 成功  发送 请求血氧数据命令");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                break;
            case 9:
                new Thread() {
                    public void run() {
                        try {
                            Thread.sleep(500);
                            outputStream.write(DeviceCommand.getDataFromDevice());
                            Log.i(TAG, "设置计步器 失败    发送 请求血氧数据命令 ");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                break;
            case 10:
                new Thread() {
                    public void run() {
                        try {
                            Thread.sleep(500);
                            // Confirms one day-pedometer packet; case 11 then requests the next
                            // one.
                            outputStream.write(DeviceCommand.dayPedometerDataSuccessCommand());
                            Log.i(TAG, "以天为单位计步器 数据 一包上传完成  发送上传完成命令");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                break;
            case 11:
                new Thread() {
                    public void run() {
                        try {
                            Thread.sleep(500);
                            outputStream.write(DeviceCommand.dayPedometerDataCommand());
                            Log.i(TAG, "以天为单位计步器 数据上一包上传成功  请求下一包数据 ");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                break;
            /*以天为单位计步器 数据 */
            case 12:
                // All day data has arrived, so minute data is requested while the day records are
                // logged on this thread.
                mDayData = "每天计步器有数据，请求数据";
                new Thread() {
                    public void run() {
                        try {
                            Thread.sleep(500);
                            outputStream.write(DeviceCommand.minPedometerDataCommand());
                            Log.i(TAG, "以天为单位计步器 数据  全部   上传成功  请求以分为单位的数据");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                DeviceDataPedometerJar m_DeviceDataPedometers = m_DevicePackManager.getM_DeviceDataPedometers();
                for (int i = 0; i < m_DeviceDataPedometers.getmPedometerDataDayList().size(); i++) {
                    byte[] back_data = m_DeviceDataPedometers.getmPedometerDataDayList().get(i);
                    Log.e("=======================", "=========================");
                    Log.e("请求获取计步时间", "" + back_data[0] + "年" + back_data[1] + "月" + back_data[2] + "日");
                    // Steps are two bytes in big-endian order, each masked to unsigned before
                    // shifting; bytes 0x01 and 0x2C give 256 + 44 = 300, and calories at positions
                    // 5 to 8 are read the same way.
                    Log.e("每天计步步数", "====步数：" + (((back_data[3] & 0xFF) << 8) | (back_data[4] & 0xFF)));
                    Log.e("每天计步目标卡路里", "====目标卡路里：" + (((back_data[5] & 0xFF) << 8) | (back_data[6] & 0xFF)));
                    Log.e("每天计步卡路里", "====卡路里：" + (((back_data[7] & 0xFF) << 8) | (back_data[8] & 0xFF)));
                    Log.e("=======================", "=======================");
                }
                break;
            /*以天为单位计步器 数据上传失败  */
            case 13:
                new Thread() {
                    public void run() {
                        try {
                            Thread.sleep(500);
                            // As with the SpO2 data, a failed day transfer still goes on to the
                            // minute data.
                            outputStream.write(DeviceCommand.minPedometerDataCommand());
                            Log.i(TAG, " 以天为单位计步器 数据上传失败 请求以分为单位的数据");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                break;
            /*以 分 为单位计步器数据 一包上传完成 */
            case 14:
                new Thread() {
                    public void run() {
                        try {
                            Thread.sleep(500);
                            // Case 14 confirms one minute-pedometer packet, and case 15 then
                            // requests the next one.
                            outputStream.write(DeviceCommand.minPedometerDataSuccessCommand());
                            Log.i(TAG, "以 分 为单位 计步器数据 一包上传完成 发送上传完成命令");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                break;
            /*以分为单位计步器 数据 一包上传完成 */
            case 15:
                new Thread() {
                    public void run() {
                        try {
                            Thread.sleep(500);
                            outputStream.write(DeviceCommand.minPedometerDataCommand());
                            Log.i(TAG, "以分为单位计步器 数据 一包上传完成  发送请求下一包的命令");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                break;
            /*以分为单位计步器 数据 全部 上传完成*/
            case 16:
                // Final stage with data; the summary text posted includes mAllData twice and ends
                // with the delete marker, and the return value of the next line is discarded.
                mMinData = "每五分钟有数据，请求数据";
                m_DevicePackManager.getM_DeviceDataPedometers().getmPedometerDataMinList();
                EventBus.getDefault().post(new AnyEventType("对时成功\n"+mDeviceData + mAllData+ mDayData + mMinData+"数据请求完成\n" + mAllData + "进行删除数据" ));
                // getMinString receives the raw packet buffer of this last call; its result is not
                // kept.
                m_DevicePackManager.getM_DeviceDataPedometers().getMinString(buffer);
                break;
            /*以天为单位计步器无新数据*/
            case 17:
                // Records the no-day-data status used by the check in case 18, then requests
                // minute data.
                mDayData = "全天计步器无数据";
                Log.i(TAG, " 以天为单位 计步器无新数据    请求以分为单位的数据");
                new Thread() {
                    public void run() {
                        try {
                            Thread.sleep(500);
                            outputStream.write(DeviceCommand.minPedometerDataCommand());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                break;
            /*以分为单位计步器无新数据*/
            case 18:
                mMinData = "全天每五分钟无数据";
                // The == operator compares references; all three fields are set only from string
                // literals in this class, which Java interns, so the check is true only when each
                // field was last set in its no-data case, and a field that is still null makes it
                // false.
                if ( mDeviceData == "血氧无数据" &&mDayData == "全天计步器无数据" &&mMinData == "全天每五分钟无数据"){
                    EventBus.getDefault().post(new AnyEventType("对时成功\n"+mDeviceData + mAllData+ mDayData + mMinData+"\n" ));
                }else{
                    // Once any stage has had data, the posted text ends with the delete marker;
                    // the only other difference from the branch above is that final line.
                    EventBus.getDefault().post(new AnyEventType("对时成功\n"+mDeviceData + mAllData+ mDayData + mMinData+"\n" + "进行删除数据" ));
                }
                Log.i(TAG, " 以分为单位 计步器无新数据   ");
                break;
            /*以分为单位计步器 数据上传失败*/
            case 19:
                // Only logs; no further command is sent, so the exchange stops here and no summary
                // is posted.
                Log.i(TAG, " 以分为单位 计步器数据上传失败   ");

                break;

            /*下一包上传成功*/
            case 20:
                new Thread() {
                    public void run() {
                        try {
                            Thread.sleep(500);
                            Log.i(TAG, " 请求下一包血氧数据   ");
                            // Requests the next SpO2 packet after the previous one was confirmed
                            // in case 6; this loop goes on until case 5 reports the full set.
                            outputStream.write(DeviceCommand.getDataFromDevice());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();

                break;

            default:
                break;
        }
    }

    /**
     * Optional receiver for the JSON reading; while it is null, the result built in case 5 is only
     * logged.
     */
    private DataCallBack mDataCallBack;

    public void setmDataCallBack(DataCallBack mDataCallBack) {
        this.mDataCallBack = mDataCallBack;
    }

}
