/*
 * Drives a BLE band from a single shared instance: it filters scan advertisements, binds
 * BluetoothLeService to connect, authenticates with a PIN, then reads device info, sends settings
 * and collects readings through GATT characteristics. Most multi-step exchanges are chained
 * through mGattUpdateReceiver, where a write-success or data broadcast for one characteristic UUID
 * triggers the next write, so monitor slices, threshold rows and firmware frames advance one
 * confirmation at a time. Sync data arrives as notification frames that are reassembled per
 * segment into syncData, CRC-checked, turned into BodyInfoBean lists or appended to cache files,
 * and acknowledged with wrtSyncStage. Firmware modules are listed by an HTTP service, downloaded
 * on background threads, then streamed frame by frame as the band requests them, with a silent
 * reconnect between modules. Most public calls check that initWithVendorKey has run, and most of
 * those also need a connected, PIN-authenticated device.
 */
package com.cysavia.band.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cysavia.band.ble.BleConst;
import com.cysavia.band.ble.BluetoothLeService;
import com.cysavia.band.ble.ByteUtil;
import com.cysavia.band.model.BodyInfoBean;
import com.cysavia.band.model.FiremareModBean;
import com.cysavia.band.model.ICTDeviceDetailsBean;
import com.cysavia.band.model.ICTDeviceScanBean;
import com.cysavia.band.model.MonitorBean;
import com.cysavia.band.model.MultFiremareVersionInfo;
import com.cysavia.band.model.SportBean;
import com.cysavia.band.model.ThresholdBean;
import com.cysavia.band.model.UserInfoBean;
import com.cysavia.band.util.AbAppUtil;
import com.cysavia.band.util.AbFileUtil;
import com.cysavia.band.util.AppConfig;
import com.cysavia.band.util.BitUtils;
import com.cysavia.band.util.CodecUtil;
import com.cysavia.band.util.DateUtil;
import com.cysavia.band.util.MultFiremareModComparator;
import com.cysavia.band.util.StringUtil;
import com.cysavia.band.util.UpdateFileUtil;
import com.cysavia.band.util.http.AbHttpUtil;
import com.cysavia.band.util.http.AbRequestParams;
import com.cysavia.band.util.http.AbStringHttpResponseListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All connection, sync and upgrade progress lives in instance fields of the one shared instance,
 * so each public request overwrites the listener and counters left by the previous request of the
 * same kind instead of queuing behind it.
 */
public class BandService implements IBandService {

    /**
     * Set through setDEBUG; when true, every broadcast payload is logged and raw sync frames are
     * appended to a per-serial log file in the cache download directory, which is closed again
     * after each complete segment.
     */
    private static boolean DebugModel = false;

    // SDK版本
    private static String sdkVersion = "1.0";

    /**
     * Created eagerly through the private constructor; getInstance hands out this one object, so
     * every caller shares its state.
     */
    private static final BandService mBandService = new BandService();

    /**
     * An advertisement containing a type 0x03 field is kept only if that field's first two data
     * bytes equal these two bytes.
     */
    private final static byte[] scanUUID1 = { 0x11, 0x23 };

    /**
     * Filled by downFiremareMod only after every module in the sorted list has downloaded;
     * checkUpdateState reads entry updateCrtCnt to pick the next file to flash.
     */
    private List<FiremareModBean> upgradeInfos;

    // interface
    private ICTBandChangeNameListener mICTBandChangeNameListener;

    /**
     * Receives the outcome of the SDK check started by initWithVendorKey: 0 when valid, when
     * offline or when the request fails, and -1 when the server reports an expired value.
     */
    private ICTBandListener mICTBandListener;

    /**
     * Receives each advertisement that passes the filters in mLeScanCallback; set by
     * startScanningWithICTBandType.
     */
    private DiscoveryICTBandListener mLeScanListener;

    /**
     * This and the listener fields after it are each set by one public request method and read in
     * mGattUpdateReceiver when the matching reply arrives; a later request replaces the stored
     * listener, and a null listener means the reply is not reported.
     */
    private ConnectedICTBandStateListener mConnectedICTBandStateListener;

    private PasswordAuthenticationListener mPasswordAuthenticationListener;

    private ICTBandDetailsInfoListener mICTBandDetailsInfoListener;

    private ICTBandsendUserInfoStateListener mICTBandsendUserInfoStateListener;

    private ICTBandsendMonitorStateListener mICTBandsendMonitorStateListener;

    private ICTBandsendThresholdStateListener mICTBandsendThresholdStateListener;

    private ICTBandElecStateListener mICTBandElecStateListener;

    private ICTBandSportListener mICTBandSportListener;

    private ICTBandMeasureListener mICTBandMeasureListener;

    private ICTBandSyncDataListener mICTBandSyncDataListener;

    private ICTBandCouldUpdateFirmwareListener mICTBandCouldUpdateFirmwareListener;

    /**
     * Null until innerInit and again after destroyBandSDK; checkInit throws when it is null, which
     * is how public calls detect that initWithVendorKey has not run.
     */
    private Context mContext;

    /**
     * Whole monitor packet, sent to the band in 20-byte slices by writeMonitorByteData and set to
     * null once the last slice is confirmed.
     */
    private byte[] monitorByteData;// 方案写入指令

    /**
     * One row per ThresholdBean; writeThresholdByteData sends one row per confirmation and drops
     * the array after the last.
     */
    private byte[][] thresholdByteData;// 阀门值写入指令

    /**
     * Built in innerInit; bound in connectICTBand, rebound in auto-connect mode after a
     * disconnect, and set to null by destroyBandSDK.
     */
    private Intent gattServiceIntent;

    /**
     * Read by onServiceConnected to connect once the service is bound, so a rebind after a
     * disconnect reconnects to the same device; cleared by clearLeData.
     */
    private String bluetoothMacAddress;

    /**
     * Created fresh by connectICTBand from the scan bean and then filled from band replies (name,
     * versions, battery, PIN, state); many receiver branches dereference it, so they rely on
     * connectICTBand having run first.
     */
    private ICTDeviceDetailsBean mConnectedICTDevice;

    /**
     * Holds the value passed to the most recent updateFiremare call and is appended to the
     * firmware list query in checkFiremareVersion.
     */
    private String sid;

    /**
     * Opened lazily in append mode only when DebugModel is set; closed and nulled after each
     * complete sync segment.
     */
    private FileOutputStream logfile;// 日志文件

    /**
     * Output file for type 1 and type 2 sync segments; while open its name ends in _doing.dat, and
     * after the last segment it is closed, nulled and renamed to end in _done.dat.
     */
    private FileOutputStream hzfile;

    /**
     * Readings collected during a measurement; created by beginMeasuring, delivered through
     * mHandler message 0 or directly in continuous mode, and set to null by stopMeasuring.
     */
    private List<BodyInfoBean> collectDatas;

    /**
     * Fetched once from BluetoothManager in initWithVendorKey and reused for starting and stopping
     * scans.
     */
    private BluetoothAdapter mBluetoothAdapter;

    /**
     * Parses each raw advertisement into an ICTDeviceScanBean and passes it to mLeScanListener,
     * dropping devices whose service field or serial number fails the checks below.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

        // The record is a series of structures, each a length byte followed by a type byte and
        // length minus one data bytes; the first structure is read separately and the loop walks
        // the rest.
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            try {
                // 用于区分正在使用的设备及设备类型
                int firstFiledLength = scanRecord[0] & 0xFF;

                String deviceName = device.getName();
                ICTDeviceScanBean mICTDeviceScanBean = new ICTDeviceScanBean();
                mICTDeviceScanBean.setDeviceName(deviceName);
                mICTDeviceScanBean.setmICTDeviceType(ICTDeviceType.ICT_BAND);

                if (TextUtils.isEmpty(deviceName)) {
                    // Without a system-reported name, the first structure's data bytes are taken
                    // as a UTF-8 name; for a first length of 7 that is bytes 2 through 7, cut with
                    // end index 8.
                    deviceName = new String(ByteUtil.cutByte(scanRecord, 2, firstFiledLength + 1), "UTF-8");
                    mICTDeviceScanBean.setDeviceName(deviceName);
                }
                // Devices default to ICT_BAND; only this exact name, ignoring case, gives ICT_BP.
                if ("iCT@BP".equalsIgnoreCase(deviceName)) {
                    mICTDeviceScanBean.setmICTDeviceType(ICTDeviceType.ICT_BP);
                }

                // Stays empty when the record has no type 0xFF structure, in which case the bean
                // is reported with an empty serial number.
                String serialNumber = "";
                int iFiledLength;
                // The index points at a length byte; the body moves it to the type byte and the
                // increment adds the length to reach the next length byte. Example: length 3 at
                // index 8 gives type at 9, data at 10 and 11, next length at 12.
                for (int indexofscanRecord = firstFiledLength + 1; indexofscanRecord < scanRecord.length; indexofscanRecord += iFiledLength) {
                    iFiledLength = scanRecord[indexofscanRecord] & 0xFF;
                    indexofscanRecord++;
                    int nDataType = scanRecord[indexofscanRecord] & 0xFF;

                    // Type 0x03 holds 16-bit service UUIDs; only its first two data bytes are
                    // compared with scanUUID1, and a mismatch returns before the listener is
                    // called, hiding that device.
                    if (nDataType == 0x03) {
                        byte[] bUUID128 = ByteUtil.cutByte(scanRecord, indexofscanRecord + 1, indexofscanRecord
                                + iFiledLength);
                        boolean iscaretechUuidOk = true;
                        for (int i = 0; i < scanUUID1.length; i++) {
                            if (bUUID128[i] != scanUUID1[i]) {
                                iscaretechUuidOk = false;
                                break;
                            }
                        }

                        if (!iscaretechUuidOk) {
                            Log.w(getClass().getSimpleName(), deviceName + "不是acme设备");
                            return;
                        }

                    } else if (nDataType == 0xFF) {
                        // Type 0xFF data bytes become hex text read as a base-16 long and
                        // rewritten in decimal, so bytes 00 00 01 2C give "300"; a value above
                        // Long.MAX_VALUE throws and the catch below drops the advertisement.
                        serialNumber = ByteUtil.bytesToHexString(ByteUtil.cutByte(scanRecord, indexofscanRecord + 1,
                                indexofscanRecord + iFiledLength));
                        serialNumber = Long.valueOf(serialNumber, 16).toString();
                        // A zero serial returns before reporting, so such devices never reach the
                        // listener.
                        if ("0".equals(serialNumber) || TextUtils.isEmpty(serialNumber)) {// 防止没有serialNumber
                            Log.e("TAG", "serialNumber=0");
                            return;
                        }
                    } else if (nDataType == 0x00) {
                        // End of Scan Response data
                        break;
                    }
                }
                Log.e(TAG, deviceName + ":" + serialNumber);
                mICTDeviceScanBean.setSerialNumber(serialNumber);
                mICTDeviceScanBean.setMacAddress(device.getAddress());
                mICTDeviceScanBean.setDeviceRSSI(rssi);
                if (null != mLeScanListener) {
                    mLeScanListener.discoveryICTBand(mICTDeviceScanBean);
                }
            } catch (Exception e) {
                // Any malformed record, such as a length that runs past the array, ends up here
                // and that advertisement is skipped without a callback.
                e.printStackTrace();
            }
        }
    };

    // Code to manage Service lifecycle.
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        // Runs when bindService completes; initialize must succeed before connect, and the connect
        // result arrives later as GATT broadcasts handled by mGattUpdateReceiver.
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            if (!mBluetoothLeService.initialize()) {
                Log.e(TAG, "Unable to initialize Bluetooth");
            } else {
                mBluetoothLeService.connect(bluetoothMacAddress);
            }
        }

        // Called when the bound service is lost; once mBluetoothLeService is nulled, writes, reads
        // and notification changes in this class skip their work.
        @Override
        public void onServiceDisconnected(ComponentName componentName) {

            mBluetoothLeService.disconnect();
            Log.d(TAG, "onServiceDisconnected");
            mBluetoothLeService = null;
        }
    };

    /**
     * BLE蓝牙连接服务
     */
    private BluetoothLeService mBluetoothLeService;

    /**
     * 手表同步数据的当前片段长度
     */
    private volatile int crtDataLen = 0;

    /**
     * 手表同步的剩余总长度
     */
    private volatile int remainDataLen = 0;

    /**
     * 分段同步数据的总长度
     */
    private volatile int hanZhengTotalLen = 0;

    /**
     * 分段同步数据当前已接收的总长度
     */
    private volatile int hanZhengCrtLen = 0;

    /**
     * 当前片段已接收的长度
     */
    private volatile int crtStageLen = 0;

    /**
     * 手表蓝牙同步数据已接收的总长度
     */
    private volatile int crtTotalLen = 0;


    /**
     * Payload of the sync segment being reassembled, 256 bytes from clearNotifyData; a segment
     * that does not fit throws BufferOverflowException, which the sync handler's catch turns into
     * syncDataFinish(-1).
     */
    private ByteBuffer syncData;

    /**
     * Type 2 records, 8 bytes each, whose fourth byte is outside 61 to 254; these are parsed into
     * readings.
     */
    private ByteBuffer zdySyncData;

    /**
     * Type 2 records whose fourth byte lies in 61 to 254; these are written raw to hzfile rather
     * than parsed.
     */
    private ByteBuffer hxlSyncData;

    /**
     * Path of the open _doing.dat file, kept so the finished file can be renamed by replacing
     * _doing.dat with _done.dat.
     */
    private String hzFilePath = "";

    private byte hzTime[] = new byte[7];// 解析数据的时间是7个字节，类型2的数据只用前4个字节，用来存放时间

    /**
     * Recomputed in every clearNotifyData call as the current time minus three years, in
     * milliseconds; type 1 headers timed at or before it are rejected.
     */
    private long threeYearsTimeL = 0;

    /**
     * Values 1 to 4 stored by setBleAlarm; the warning write-success branch reads it to tell which
     * operation just completed.
     */
    private int isSportGetData = 0;// 最近一次写入报警特征值的操作类型

    /**
     * False means the next sync data frame is a segment header; set once a header is accepted and
     * reset through clearNotifyData after each acknowledged segment and on errors caught in the
     * sync handler.
     */
    private boolean isStartSyncData = false;

    /**
     * True while the current segment is type 1, whose checked payload is appended unparsed to
     * hzfile.
     */
    private boolean isHanZhengSyncData = false;

    /**
     * True while the current segment is type 2, whose 8-byte records are sorted between parsing
     * and the file.
     */
    private boolean isHanZhengSyncDataNew = false;

    /**
     * Set on service discovery and cleared on disconnect or clearLeData; checkConState refuses
     * calls while it is false.
     */
    public volatile boolean isBleConnected = false;// 蓝牙连接

    /**
     * Set only when the band's authentication result reports 1; checkPwdConState and wrtSyncStage
     * require it.
     */
    public volatile boolean isBlePwdConnected = false;// 蓝牙认证连接

    /**
     * Set by wrtSyncDataOprt; the write-success broadcast for the sync data characteristic then
     * writes 0x01 to the sync switch once and clears it.
     */
    private boolean isSyncBegin = false;

    /**
     * Main-looper handler created in innerInit; its message 0 delivers collectDatas to the measure
     * listener, so single-shot measurement results arrive on the main thread.
     */
    Handler mHandler = null;

    /**
     * Central dispatcher for BluetoothLeService broadcasts: the action picks connection change,
     * write result or incoming data, and the characteristic UUID extra picks the handler.
     */
    private BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                final String action = intent.getAction();
                // The payload can be null; several branches below check for it before parsing.
                byte[] data = intent.getByteArrayExtra("com.cysavia.bandbluetooth.le.EXTRA_DATA");
                String strUuid = intent.getStringExtra("com.cysavia.bandbluetooth.le.EXTRA_UUID");

                if (DebugModel) {
                    if (data != null) {
                        Log.d(TAG, "Data->" + data.toString() + "  convert->"
                                + ByteUtil.bytesToString(data, 0, data.length));
                    } else {
                        Log.d(TAG, "Data->null  convert->null");
                    }
                }

                // In auto-connect mode a drop is repaired silently: unbinding and rebinding makes
                // onServiceConnected connect again to bluetoothMacAddress, and the return skips
                // the -1 callback.
                if ("com.cysavia.bandbluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                    isBleConnected = false;

                    if (isAutoConnect) {
                        mContext.unbindService(mServiceConnection);
                        mContext.bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
                        return;
                    } else {
                        if (mConnectedICTBandStateListener != null) {
                            mConnectedICTBandStateListener.connectedState(-1);
                        }

                    }
                } else if ("com.cysavia.bandbluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {

                    // In auto-connect mode the caller is not told; instead auth-result
                    // notifications are enabled, and their confirmation resends the stored PIN,
                    // which is how the band is re-authenticated after a firmware module.
                    isBleConnected = true;


                    if (isAutoConnect) {
                        setCharacteristicNotificatioinByUuid(BleConst.AUTHENTICATION_SERVICE_UUID,
                                BleConst.AUTHENTICATION_RESULT_UUID);
                        return;
                    } else {

                        if (mConnectedICTBandStateListener != null && !isAutoConnect) {

                            mConnectedICTBandStateListener.connectedState(0);
                        }
                    }


                } else if ("com.cysavia.bandbluetooth.le.ACTION_DATA_WRT_SUCC".equals(action)) {
                    // First of two separate if chains over the written UUID. A PIN write whose
                    // payload differs from the default written by requestAuthenticationPwd leads,
                    // outside auto-connect, to enabling auth-result notifications so the band's
                    // verdict arrives as data.
                    if (!"0000".equals(ByteUtil.asciiToStr(data))
                            && BleConst.AUTHENTICATION_PWD_UUID.toString().equals(strUuid)) {
                        if (!isAutoConnect) {
                            setCharacteristicNotificatioinByUuid(BleConst.AUTHENTICATION_SERVICE_UUID,
                                    BleConst.AUTHENTICATION_RESULT_UUID);
                        }
                    } else if (BleConst.AUTHENTICATION_RESULT_UUID.toString().equals(strUuid)) {
                        // Auto-connect continuation: once auth-result notifications are enabled,
                        // the PIN saved on mConnectedICTDevice is written again; a null listener
                        // is allowed because sendWithPwdToBand skips validation in this mode.
                        if (isAutoConnect) {
                            sendWithPwdToBand(mConnectedICTDevice.getPwd(), null);
                        }
                    } else if (BleConst.DEVICE_INFO_NAME_CHA_UUID.toString().equals(strUuid)) {
                        if (mICTBandChangeNameListener != null) {
                            // The new name is taken from the bytes that were written, and only
                            // when a rename listener is set.
                            mConnectedICTDevice.setDeviceName(new String(data, "UTF-8"));
                            mICTBandChangeNameListener.changeBandName(0);
                        }
                    } else if (BleConst.DEVICE_INFO_ELECTRONIC_QUANTITY_UUID.toString().equals(strUuid)) {
                        // The battery notification has been enabled, so setBleAlarm(4) writes a
                        // single 0x04 byte to the warning characteristic.
                        setBleAlarm(4);
                    }

                    // Auto-connect ends here: the time write is the last step after
                    // re-authentication, so the flag is cleared and checkUpdateState starts
                    // flashing the next firmware module or reports completion.
                    if (BleConst.DEVICE_INFO_CURRENT_TIME_UUID.toString().equals(strUuid)) {
                        if (isAutoConnect) {
                            Log.w(TAG, "isAutoConnect");
                            isAutoConnect = false;
                            checkUpdateState();
                            return;
                        }
                    } else if (BleConst.SETTINGS_THRESHOLD_LIMIT_CHA_UUID.toString().equals(strUuid)) {
                        // Each confirmed threshold row sends the next one, so rows go out strictly
                        // one at a time.
                        writeThresholdByteData();
                    } else if (BleConst.MONITOR_TEMPLATE_SET_CHA_UUID.toString().equals(strUuid)) {
                        // Each confirmed monitor slice sends the next 20 bytes.
                        writeMonitorByteData();
                    } else if (BleConst.WARNING_CHA_UUID.toString().equals(strUuid)) {
                        // The confirmed warning write means different things by the last
                        // setBleAlarm code: after 2 (notifications enabled) it writes 0x01 through
                        // setBleAlarm(3), after 1 it reports the user info as sent, and after 4 it
                        // only logs.
                        if (4 == isSportGetData) {
                            Log.e(TAG, "连接完成1234567890");
                        } else if (2 == isSportGetData) {
                            setBleAlarm(3);
                        } else if (1 == isSportGetData) {
                            if (!isAutoConnect && mICTBandsendUserInfoStateListener != null) {
                                mICTBandsendUserInfoStateListener.sendUserInfoState(0);
                            }
                        }
                    } else if (BleConst.DATA_SYNC_DATA_CHA_UUID.toString().equals(strUuid)) {
                        // After notifications on the sync data characteristic are enabled, 0x01
                        // goes to the sync switch; the flag makes this happen once per request.
                        if (isSyncBegin) {
                            isSyncBegin = false;
                            writeCharacteristic(BleConst.DATA_SYNC_SERVICE_UUID, BleConst.DATA_SYNC_SWITCH_CHA_UUID,
                                    new byte[] { 0x01 });
                        }
                    } else if (BleConst.FIRMWARE_UPDATE_CHA_UUID.toString().equals(strUuid)) {

                        // The flag lets only the first confirmation per module start the upgrade;
                        // upgradeFirmare itself writes to this characteristic, so without the
                        // guard its own confirmation would start it again.
                        if (!isUpgradeStart) {
                            isUpgradeStart = true;
                            upgradeFirmare();
                        }

                    } else if (BleConst.CHECKUP_PARAM_CHA_UUID.toString().equals(strUuid)) {
                        // Once the measurement parameters are confirmed, notifications for
                        // measurement data are enabled, once per beginMeasuring call.
                        if (isBeginMeasuring) {
                            isBeginMeasuring = false;
                            setCharacteristicNotificatioinByUuid(BleConst.CHECKUP_SERVICE_UUID,
                                    BleConst.CHECKUP_DATA_UPDATE_CHA_UUID);
                        }
                    }

                } else if ("com.cysavia.bandbluetooth.le.ACTION_DATA_WRT_FAIL".equals(action)) {
                    Log.e(TAG, "写入错误" + strUuid);
                } else if ("com.cysavia.bandbluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                    // The verdict is decoded as an integer; 1 means authenticated and triggers a
                    // time sync, anything else reports -1. isBlePwdConnected is cleared first, so
                    // a failed retry also revokes an earlier success.
                    if (BleConst.AUTHENTICATION_RESULT_UUID.toString().equals(strUuid) && null != data) {
                        isBlePwdConnected = false;
                        String result = ByteUtil.bytesToIntStr(data);
                        if (1 == Integer.valueOf(result)) {
                            isBlePwdConnected = true;
                            mConnectedICTDevice.setOperateState("已连接");
                            if (mPasswordAuthenticationListener != null && !isAutoConnect) {
                                mPasswordAuthenticationListener.passwordAuthenticationState(0);
                            }
                            syncTimeWithICTBand();
                        } else {
                            if (mPasswordAuthenticationListener != null && !isAutoConnect) {
                                mPasswordAuthenticationListener.passwordAuthenticationState(-1);
                            }
                        }

                    } else {
                        Log.e(TAG, "data:" + data.length + "|dataContent:" + ByteUtil.bytesToHexString(data));
                    }

                    // Basic info is UTF-8 text split on '|'; fields 0, 1, 2, 4 and 5 fill
                    // capability, hardware version, MA version, manufacturer and protocol version.
                    // Example: "c|h|m|x|f|p" gives manufacturer f and protocol p, with field 3
                    // ignored.
                    if (BleConst.DEVICE_BASISINFO_CHA_UUID.toString().equals(strUuid)) {
                        // 以"|"分隔的设备基本信息
                        String datastr = new String(data, "UTF-8");
                        try {
                            Log.e("TAG", "datastr:" + datastr);
                            if (!TextUtils.isEmpty(datastr)) {
                                String[] split = datastr.split("\\|");
                                mConnectedICTDevice.setCapability(split[0]);
                                mConnectedICTDevice.sethWVersion(split[1]);
                                mConnectedICTDevice.setFirmwareMAVersion(StringUtil.getSpecString(split[2]));
                                mConnectedICTDevice.setManufacture(split[4]);
                                mConnectedICTDevice.setProtocolVersion(split[5]);
                            } else {
                                if (mICTBandDetailsInfoListener != null && !isAutoConnect) {
                                    mICTBandDetailsInfoListener.receiveICTBandInfo(null);
                                }
                            }
                        } catch (Exception e) {
                            // With fewer than six fields the first attempt throws, and this retry
                            // keeps the first three fields and fills manufacturer and protocol
                            // version with fixed defaults.
                            try {
                                String[] split = datastr.split("\\|");
                                mConnectedICTDevice.setCapability(split[0]);
                                mConnectedICTDevice.sethWVersion(split[1]);
                                mConnectedICTDevice.setFirmwareMAVersion(StringUtil.getSpecString(split[2]));
                                mConnectedICTDevice.setManufacture("Acme");
                                mConnectedICTDevice.setProtocolVersion("1.0");
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }


                            e.printStackTrace();
                        }

                        // Re-enabling battery notifications with isElcReceved cleared makes the
                        // next multi-byte battery packet supply the module versions that complete
                        // the details reply.
                        isElcReceved = false;
                        setCharacteristicNotificatioinByUuid(BleConst.DEVICE_INFO_SERVICE_UUID,
                                BleConst.DEVICE_INFO_ELECTRONIC_QUANTITY_UUID);
                    } else if (BleConst.DATA_SYNC_DATA_CHA_UUID.toString().equals(strUuid) && null != data) {
                        // Reassembles one segment from a header frame plus continuation frames.
                        // Header: bytes 0-1 segment length, 2-5 bytes still to come in the whole
                        // sync, 6 type; types 1 and 2 add a 7-byte time at 7-13 and start payload
                        // at byte 15, other types at byte 6. Continuations carry up to 20 payload
                        // bytes.
                        try {
                            if (DebugModel) {
                                if (logfile == null) {
                                    String logsucceedPath = AppConfig.getCacheDownloadDir(mContext) + File.separator
                                            + "log_" + "_" + mConnectedICTDevice.getSerialNumber() + ".dat";
                                    logfile = new FileOutputStream(logsucceedPath, true);
                                }

                                logfile.write(data);
                            }

                            if (!isStartSyncData) {
                                Log.e(TAG, "有同步数据头过来-DATA_SYNC_DATA_CHA_UUID－>" + ByteUtil.bytesToHexString(data)
                                        + "长度是：" + data.length);

                                byte[] dataLen = ByteUtil.cutByte(data, 0, 2);
                                crtDataLen = (int) ByteUtil.byte2Short(dataLen);

                                // A segment length outside 3 to 230 is treated as noise: state is
                                // reset and nothing is acknowledged, so the next frame is read as
                                // a header again.
                                if (crtDataLen < 3 || crtDataLen > 230) {
                                    clearNotifyData(false);
                                    return;
                                }
                                byte remainDataLenByte[] = ByteUtil.cutByte(data, 2, 6);
                                remainDataLen = ByteUtil.byte2Int(remainDataLenByte);
                                // The remaining total must cover this segment's payload less its 2
                                // CRC bytes; for a segment length of 202 the header must announce
                                // at least 200 remaining.
                                if (remainDataLen < (crtDataLen - 2)) {
                                    clearNotifyData(false);
                                    return;
                                }


                                byte nDataType[] = ByteUtil.cutByte(data, 6, 7);

                                isStartSyncData = true;
                                isDataSyncing = true;


                                // Type 1: a header time at or before threeYearsTimeL, or later
                                // than now, discards the segment. The file is named by serial and
                                // start time, and an existing _done file of that name is renamed
                                // back to _doing so new data is appended to it.
                                if ((nDataType[0] & 0xFF) == 1) {// 类型1数据同步

                                    isHanZhengSyncData = true;
                                    isHanZhengSyncDataNew = false;
                                    String hzBaseFilePath = AppConfig.getCacheDownloadDir(mContext);
                                    long mGestationTime = DateUtil.timeStr2L(DateUtil.getMyTime(ByteUtil.cutByte(data,
                                            7, 14)));

                                    // 不同步3年前或未来时间的数据
                                    if (mGestationTime <= threeYearsTimeL || mGestationTime > System.currentTimeMillis()) {
                                        clearNotifyData(false);
                                        return;
                                    }

                                    String hzFileName = "_" + mConnectedICTDevice.getSerialNumber() + "_"
                                            + mGestationTime;

                                    String hzFilePreffixName = hzBaseFilePath + File.separator + hzFileName;

                                    if (hzfile == null) {

                                        File doneFile = new File(hzFilePreffixName + "_done.dat");
                                        if (doneFile.exists()) {
                                            doneFile.renameTo(new File(hzFilePreffixName + "_doing.dat"));
                                        }
                                        hzFilePath = hzFilePreffixName + "_doing.dat";
                                        hzfile = new FileOutputStream(hzFilePath, true);
                                    }
                                    // Every type 1 or type 2 header writes a four-'#' marker and
                                    // the 7 time bytes before the segment payload, the marker
                                    // validateByteBuffer later splits type 2 files on.
                                    hzfile.write(new byte[] { 0x23, 0x23, 0x23, 0x23 });

                                    // The remaining count shrinks as a sync proceeds, so a count
                                    // at or above the stored total marks a new run and restarts
                                    // progress. Example: totals 1000 then 800 keep the total at
                                    // 1000; a later 1200 starts over.
                                    if (hanZhengTotalLen <= remainDataLen) {
                                        hanZhengTotalLen = remainDataLen;
                                        hanZhengCrtLen = 0;
                                    }
                                    hzTime = ByteUtil.cutByte(data, 7, 14);
                                    hzfile.write(hzTime);

                                    // Payload carried by the header frame itself; byte 14 is
                                    // skipped.
                                    crtStageLen = (short) (data.length - 15);
                                    crtTotalLen = crtTotalLen + crtStageLen;
                                    byte[] bcFlagByte = ByteUtil.cutByte(data, 15, 20);

                                    syncData.put(data, 15, crtStageLen);

                                } else if ((nDataType[0] & 0xFF) == 2) {

                                    // Type 2: one file per serial with no time in its name,
                                    // _new_doing.dat while open; the same marker and time prefix
                                    // is written per segment.
                                    isHanZhengSyncData = false;
                                    isHanZhengSyncDataNew = true;
                                    String mgBaseFilePath = AppConfig.getCacheDownloadDir(mContext);
                                    String hzFileName = "_" + mConnectedICTDevice.getSerialNumber();
                                    String hzFilePreffixName = mgBaseFilePath + File.separator + hzFileName;

                                    if (hzfile == null) {

                                        File doneFile = new File(hzFilePreffixName + "_new_done.dat");
                                        if (doneFile.exists()) {
                                            doneFile.renameTo(new File(hzFilePreffixName + "_new_doing.dat"));
                                        }
                                        hzFilePath = hzFilePreffixName + "_new_doing.dat";
                                        hzfile = new FileOutputStream(hzFilePath, true);
                                    }
                                    hzfile.write(new byte[] { 0x23, 0x23, 0x23, 0x23 });

                                    if (hanZhengTotalLen <= remainDataLen) {
                                        hanZhengTotalLen = remainDataLen;
                                        hanZhengCrtLen = 0;
                                    }
                                    hzTime = ByteUtil.cutByte(data, 7, 14);
                                    hzfile.write(hzTime);

                                    crtStageLen = (short) (data.length - 15);
                                    crtTotalLen = crtTotalLen + crtStageLen;
                                    syncData.put(data, 15, crtStageLen);

                                } else {
                                    // Any other type has no time field; its payload starts at byte
                                    // 6 and is parsed straight into readings.
                                    isHanZhengSyncData = false;
                                    isHanZhengSyncDataNew = false;
                                    crtStageLen = (short) (data.length - 6);
                                    crtTotalLen = crtTotalLen + crtStageLen;
                                    syncData.put(data, 6, crtStageLen);
                                }
                            } else {
                                Log.e(TAG, "有同步数据过来-DATA_SYNC_DATA_CHA_UUID－>" + ByteUtil.bytesToHexString(data)
                                        + "长度是：" + data.length);

                                // If 20 or fewer bytes are still owed, exactly that many are
                                // copied, so trailing bytes of the last frame are ignored.
                                // Example: length 50 with 36 received copies 14 bytes and
                                // completes the segment.
                                if ((crtDataLen - crtStageLen) <= 20) {
                                    int remainDataBufLen = crtDataLen - crtStageLen;
                                    crtStageLen += remainDataBufLen;
                                    crtTotalLen += remainDataBufLen;
                                    syncData.put(data, 0, remainDataBufLen);
                                } else {
                                    // Otherwise the frame counts as 20 bytes while its full length
                                    // is copied.
                                    crtStageLen += 20;
                                    crtTotalLen += 20;
                                    syncData.put(data, 0, data.length);
                                }

                            }

                            // The segment is complete; after processing, the code below
                            // acknowledges it with its length and clears buffers for the next
                            // header.
                            if (crtStageLen == crtDataLen && crtDataLen > 0) {

                                if (!isHanZhengSyncData) {

                                    // Type 2 check: the last two payload bytes hold a CRC16
                                    // derived from the CRC32 of the bytes before them; a mismatch
                                    // re-requests sync through wrtSyncDataOprt and returns without
                                    // acknowledging.
                                    if (isHanZhengSyncDataNew) {
                                        byte[] syncDatabuf = syncData.array();
                                        byte[] crcByte = ByteUtil.cutByte(syncDatabuf, syncData.position() - 2,
                                                syncData.position());
                                        int iCrc16 = ByteUtil.byte2Short(crcByte);
                                        int iCal16 = CodecUtil.getCrc16(CodecUtil.getCrc32(0, syncDatabuf,
                                                syncData.position() - 2));
                                        if (iCal16 != iCrc16) {
                                            Log.e(TAG, "crc6　校验失败!  传输crc16值：" + iCrc16 + "计算crc16值：" + iCal16);
                                            wrtSyncDataOprt(true);
                                            return;
                                        }
                                        Log.d(TAG, "crc6　校验成功!  传输crc16值：" + iCrc16 + "计算crc16值：" + iCal16);

                                        // The checked payload is split into 8-byte records; a
                                        // fourth byte from 61 to 254 sends a record to the raw
                                        // file buffer, any other value to the parse buffer.
                                        int nStartcur = 0;
                                        byte[] bcParData;
                                        while (nStartcur < (syncData.position() - 2)) {
                                            bcParData = ByteUtil.cutByte(syncDatabuf, nStartcur, nStartcur + 8);
                                            if ((bcParData[3] & 0xFF) > 60 && (bcParData[3] & 0xFF) < 255) {
                                                hxlSyncData.put(bcParData);
                                            } else {
                                                zdySyncData.put(bcParData);
                                            }
                                            nStartcur += 8;
                                        }

                                        if (zdySyncData != null && zdySyncData.position() > 0) {
                                            byte[] zdySyncDatabuf = zdySyncData.array();
                                            int parafp = zdySyncData.position();
                                            List<BodyInfoBean> sDatas = new ArrayList<>();
                                            byte bcTime[];
                                            byte bData[];
                                            byte bParID[];
                                            byte[] bTimehead = ByteUtil.cutByte(hzTime, 0, 4);
                                            int nOffset = 0;
                                            // Each 8-byte record is 3 time bytes, a parameter id,
                                            // a skipped flag byte, one value byte and 2 more
                                            // skipped bytes; the 3 time bytes are combined with
                                            // the first 4 bytes of the header time.
                                            while (nOffset < parafp) {
                                                int mOffsetSet = nOffset;
                                                bcTime = ByteUtil.cutByte(zdySyncDatabuf, mOffsetSet,
                                                        (mOffsetSet = mOffsetSet + 3));

                                                bParID = ByteUtil.cutByte(zdySyncDatabuf, mOffsetSet,
                                                        (mOffsetSet = mOffsetSet + 1));

                                                // 跳过标志字节
                                                mOffsetSet += 1;

                                                bData = ByteUtil.cutByte(zdySyncDatabuf, mOffsetSet,
                                                        (mOffsetSet = mOffsetSet + 1));

                                                // 每条记录8个字节
                                                mOffsetSet += 2;
                                                nOffset = mOffsetSet;
                                                // Id 0x33 records are skipped. Any other id n
                                                // becomes bit 1 << (n - 1), so id 3 gives 4, and the
                                                // single value byte becomes the reading.
                                                if ((bParID[0] & 0xFF) != 0x33) {
                                                    BodyInfoBean bodyInfoBean = new BodyInfoBean();
                                                    bodyInfoBean.setBodyParID(1 << ((bParID[0] & 0xFF) - 1));
                                                    String gatherTimetmp = DateUtil.getMyTimeNew(bTimehead, bcTime);
                                                    bodyInfoBean.setGatherTime(DateUtil.timeStr2D2(gatherTimetmp));
                                                    bodyInfoBean.setBodyParValues((bData[0] & 0xFF) * 1.0);
                                                    bodyInfoBean.setGatherType(1);
                                                    bodyInfoBean.setUserName("");
                                                    bodyInfoBean.setIsSaved(1);
                                                    bodyInfoBean.setCheckupRoute(1);
                                                    bodyInfoBean.setCheckupSource(0);
                                                    bodyInfoBean.setSynSource(100);
                                                    bodyInfoBean.setDeviceSerialNumber(mConnectedICTDevice
                                                            .getSerialNumber());
                                                    bodyInfoBean.setOperateTime(0);
                                                    sDatas.add(bodyInfoBean);
                                                }

                                            }

                                            if (!sDatas.isEmpty()) {
                                                if (null != mICTBandSyncDataListener) {
                                                    mICTBandSyncDataListener.syncData(0, sDatas, hanZhengCrtLen,
                                                            hanZhengTotalLen, "数据同步中……");
                                                }
                                                sDatas.clear();
                                            }

                                        }

                                        // Raw records go to the file unparsed and the listener
                                        // gets progress code 1 without readings.
                                        if (hxlSyncData != null && hxlSyncData.position() > 0) {
                                            hzfile.write(hxlSyncData.array(), 0, hxlSyncData.position());
                                            if (null != mICTBandSyncDataListener) {
                                                mICTBandSyncDataListener.syncData(1, null, hanZhengCrtLen,
                                                        hanZhengTotalLen, "数据同步中……");
                                            }
                                        }

                                        // Progress counts payload bytes without the 2 CRC bytes.
                                        hanZhengCrtLen = hanZhengCrtLen + (crtDataLen - 2);

                                        // When this segment's payload equals the announced
                                        // remaining count it is the last one: the file is closed
                                        // and renamed, "_123_new_doing.dat" becoming
                                        // "_123_new_done.dat", then analysisFile splits it before
                                        // syncDataFinish(0).
                                        if ((crtDataLen - 2) == remainDataLen) {
                                            if (hzfile != null) {
                                                hzfile.close();
                                                hzfile = null;
                                                File renameFile = new File(hzFilePath);
                                                String renamegoodPath = hzFilePath.replace("_doing.dat", "_done.dat");
                                                renameFile.renameTo(new File(renamegoodPath));
                                            }
                                            if (null != mICTBandSyncDataListener) {
                                                mICTBandSyncDataListener.syncData(1, null, hanZhengCrtLen,
                                                        hanZhengTotalLen, "数据同步完成，开始解析文件数据……");
                                            }

                                            hanZhengTotalLen = 0;
                                            hanZhengCrtLen = 0;
                                            analysisFile();

                                            if (null != mICTBandSyncDataListener) {
                                                mICTBandSyncDataListener.syncDataFinish(0);
                                            }

                                            isDataSyncing = false;
                                        }

                                    } else {

                                        // Other types get no CRC check here; the whole buffer is
                                        // parsed as text records, and curParlen equal to the
                                        // segment length later marks the final segment.
                                        int curParlen = remainDataLen;
                                        int parafp = crtDataLen;
                                        byte[] syncDatabuf = syncData.array();
                                        int allPosv = syncData.position();
                                        hanZhengCrtLen = hanZhengCrtLen + parafp;
                                        // 更新进度
                                        int progress = (int) (hanZhengCrtLen * 100.0F / hanZhengTotalLen);
                                        // Progress above 100 percent is logged instead of
                                        // reported.
                                        if (progress <= 100) {
                                            if (null != mICTBandSyncDataListener) {
                                                mICTBandSyncDataListener.syncData(1, null, hanZhengCrtLen,
                                                        hanZhengTotalLen, "数据同步中……");
                                            }
                                        } else {
                                            Log.e(TAG, "SHOW_PROGRESS_BAND progress > 100");
                                        }

                                        List<BodyInfoBean> sDatas = new ArrayList<>();

                                        int nOffset = 0;
                                        byte[] bcTime;
                                        byte[] bParID;
                                        byte[] bFlag;
                                        byte[] bcData;
                                        // Each record is 7 time bytes, a parameter id, a flag
                                        // byte, then ASCII value bytes up to a '#'; nOffset is
                                        // already past that '#' before any continue below, so
                                        // skipping a record keeps the walk aligned.
                                        while (nOffset < allPosv) {

                                            int mOffsetSet = nOffset;

                                            bcTime = ByteUtil.cutByte(syncDatabuf, mOffsetSet,
                                                    (mOffsetSet = mOffsetSet + 7));

                                            bParID = ByteUtil.cutByte(syncDatabuf, mOffsetSet,
                                                    (mOffsetSet = mOffsetSet + 1));

                                            bFlag = ByteUtil.cutByte(syncDatabuf, mOffsetSet,
                                                    (mOffsetSet = mOffsetSet + 1));

                                            // 数据以'#'结尾
                                            nOffset = mOffsetSet;
                                            while (nOffset < allPosv) {
                                                if (syncDatabuf[nOffset] == '#') {
                                                    break;
                                                }
                                                nOffset++;
                                            }

                                            bcData = ByteUtil.cutByte(syncDatabuf, mOffsetSet, nOffset);

                                            nOffset = nOffset + 1;
                                            String values = null;

                                            // Id 0xFF marks a snapshot and becomes a reading with
                                            // id 255, value 0 and gather type 2.
                                            if ((bParID[0] & 0xFF) == 0xFF) {// 快照
                                                BodyInfoBean m = new BodyInfoBean();
                                                m.setBodyParID(255 * 1);
                                                m.setBodyParValues(0.0);
                                                m.setGatherType(2);
                                                m.setGatherTime(DateUtil.timeStr2D2(DateUtil.getMyTime(bcTime)));
                                                m.setUserName("");
                                                m.setIsSaved(1);
                                                m.setCheckupRoute(1);
                                                m.setCheckupSource(0);
                                                m.setSynSource(100);
                                                m.setDeviceSerialNumber(mConnectedICTDevice.getSerialNumber());
                                                m.setOperateTime(0);
                                                sDatas.add(m);
                                            } else {
                                                // Id 0x33 records, empty values and id 1 (bit value
                                                // 1) are dropped; other ids map to bit 1 << (id -
                                                // 1).
                                                if ((bParID[0] & 0xFF) == 0x33) {
                                                    continue;
                                                }

                                                BodyInfoBean m = new BodyInfoBean();
                                                int bodyParId = 1 << ((bParID[0] & 0xFF) - 1);
                                                m.setBodyParID(bodyParId);
                                                values = ByteUtil.asciiToStr(bcData);
                                                if (TextUtils.isEmpty(values)) {// 防止数据为null
                                                    Log.e("TAG", "数据为空：" + "bodyParId＝" + bodyParId + "|bTime="
                                                            + bcTime + "|bFlag=" + bFlag);
                                                    continue;
                                                }
                                                m.setBodyParValues(Double.valueOf(values));

                                                if (bodyParId == 1) {
                                                    continue;
                                                } else {

                                                    // A zero flag byte gives gather type 1, any other
                                                    // gives 2.
                                                    if (bFlag[0] == 0x00) {
                                                        m.setGatherType(1);
                                                    } else {
                                                        m.setGatherType(2);
                                                    }

                                                    String gatherTimetmp = DateUtil.getMyTime(bcTime);
                                                    m.setGatherTime(DateUtil.timeStr2D2(gatherTimetmp));

                                                    m.setUserName("");
                                                    m.setIsSaved(1);
                                                    m.setCheckupRoute(1);
                                                    m.setCheckupSource(0);
                                                    m.setSynSource(100);
                                                    m.setDeviceSerialNumber(mConnectedICTDevice.getSerialNumber());
                                                    m.setOperateTime(0);
                                                    // Readings with a negative id or negative time, or
                                                    // timed more than 60 seconds after now, are dropped;
                                                    // the comparison treats gather time as seconds.
                                                    if (m.getBodyParID() < 0 || m.getGatherTime() < 0
                                                            || m.getGatherTime() > (System.currentTimeMillis() / 1000.0 + 60)) {
                                                        continue;
                                                    }
                                                    sDatas.add(m);

                                                }
                                            }
                                        }

                                        isDataSyncing = false;

                                        if (!sDatas.isEmpty()) {
                                            if (null != mICTBandSyncDataListener) {
                                                mICTBandSyncDataListener.syncData(0, sDatas, hanZhengCrtLen,
                                                        hanZhengTotalLen, "数据同步中……");
                                            }
                                            sDatas.clear();
                                        }

                                        // A header remaining count equal to this segment's length
                                        // means nothing follows, so the sync is reported finished.
                                        if (curParlen == parafp) {
                                            isDataSyncing = false;
                                            if (null != mICTBandSyncDataListener) {
                                                mICTBandSyncDataListener.syncDataFinish(0);
                                            }
                                        }
                                    }
                                } else {

                                    // Type 1 check uses the same CRC rule; on success the whole
                                    // segment, CRC bytes included, is appended to the file after
                                    // the marker and time written with the header.
                                    byte[] syncDatabuf = syncData.array();

                                    byte[] crcByte = ByteUtil.cutByte(syncDatabuf, syncData.position() - 2,
                                            syncData.position());
                                    int iCrc16 = ByteUtil.byte2Short(crcByte);
                                    int iCal16 = CodecUtil.getCrc16(CodecUtil.getCrc32(0, syncDatabuf,
                                            syncData.position() - 2));
                                    if (iCal16 != iCrc16) {
                                        Log.e(TAG, "crc6　校验失败!  传输crc16值：" + iCrc16 + "计算crc16值：" + iCal16);
                                        wrtSyncDataOprt(true);
                                        return;
                                    }

                                    Log.d(TAG, "crc6　校验成功!  传输crc16值：" + iCrc16 + "计算crc16值：" + iCal16);

                                    hzfile.write(syncDatabuf, 0, syncData.position());

                                    hanZhengCrtLen = hanZhengCrtLen + (crtDataLen - 2);
                                    int progress = (int) (hanZhengCrtLen * 100.0F / hanZhengTotalLen);

                                    // Not the last segment: progress is reported only while below
                                    // 100 percent.
                                    if ((crtDataLen - 2) != remainDataLen) {
                                        if (progress < 100) {
                                            if (null != mICTBandSyncDataListener) {
                                                mICTBandSyncDataListener.syncData(1, null, hanZhengCrtLen,
                                                        hanZhengTotalLen, "数据同步中……");
                                            }
                                        }
                                    } else {
                                        if (hzfile != null) {
                                            hzfile.close();
                                            hzfile = null;
                                        }
                                        if (null != mICTBandSyncDataListener) {
                                            mICTBandSyncDataListener.syncData(1, null, hanZhengCrtLen,
                                                    hanZhengTotalLen, "数据同步完成，开始解析文件数据……");
                                        }

                                        hanZhengTotalLen = 0;
                                        hanZhengCrtLen = 0;

                                        isDataSyncing = false;

                                        // The finished type 1 file is renamed to _done and kept;
                                        // analysisFile then splits any type 2 _new_done files and
                                        // leaves this one for getMonitorDataFiles.
                                        File renameFile = new File(hzFilePath);
                                        String renamegoodPath = hzFilePath.replace("_doing.dat", "_done.dat");
                                        renameFile.renameTo(new File(renamegoodPath));

                                        analysisFile();

                                        if (null != mICTBandSyncDataListener) {
                                            mICTBandSyncDataListener.syncDataFinish(0);
                                        }

                                    }
                                }

                                if (DebugModel) {
                                    logfile.close();
                                    logfile = null;

                                    Log.e(TAG, "数据同步，一次完成！" + "crtDataLen=" + crtDataLen + "|crtStageLen=" + crtStageLen
                                            + "|crtTotalLen=" + crtTotalLen + "|remainDataLen=" + remainDataLen
                                            + "|hanZhengCrtLen=" + hanZhengCrtLen + "|hanZhengTotalLen="
                                            + hanZhengTotalLen);
                                }

                                // Acknowledges the segment by writing its received length to the
                                // done characteristic, then resets so the next frame is read as a
                                // header.
                                wrtSyncStage(crtStageLen);
                                clearNotifyData(false);

                            }


                        } catch (Exception e) {
                            // Any failure in reassembly, file writing or parsing resets the
                            // segment and progress counters and reports -1.
                            clearNotifyData(false);
                            hanZhengTotalLen = 0;
                            hanZhengCrtLen = 0;
                            isDataSyncing = false;
                            e.printStackTrace();
                            if (null != mICTBandSyncDataListener) {
                                mICTBandSyncDataListener.syncDataFinish(-1);
                            }
                        }
                    } else if (BleConst.CHECKUP_DATA_UPDATE_CHA_UUID.toString().equals(strUuid)) {
                        try {
                            // Measurement frame: bytes 0-1 length, then 7 time bytes, parameter
                            // id, a flag byte and ASCII value bytes up to '#' or the length; the
                            // id n becomes bit 1 << (n - 1).
                            int checkupLen = ByteUtil.byte2Short(ByteUtil.cutByte(data, 0, 2));
                            byte checkupData[] = ByteUtil.cutByte(data, 2, checkupLen + 1);
                            BodyInfoBean bodyInfoBean = new BodyInfoBean();

                            int nOffset = 0;// 设置偏移变量
                            int mOffsetSet = nOffset;
                            byte bParID;
                            byte[] bTime = ByteUtil.cutByte(checkupData, mOffsetSet, (mOffsetSet = mOffsetSet + 7));

                            byte[] bParIDTmp = ByteUtil
                                    .cutByte(checkupData, mOffsetSet, (mOffsetSet = mOffsetSet + 1));
                            bParID = bParIDTmp[0];

                            byte[] bFlagTime = ByteUtil
                                    .cutByte(checkupData, mOffsetSet, (mOffsetSet = mOffsetSet + 1));

                            for (nOffset = mOffsetSet; nOffset < checkupLen; nOffset++) {
                                if (checkupData[nOffset] == '#') {
                                    break;
                                }
                            }
                            byte[] bData = ByteUtil.cutByte(checkupData, mOffsetSet, nOffset);
                            int bodyParID = 1 << ((bParID & 0xFF) - 1);
                            bodyInfoBean.setGatherTime(DateUtil.timeStr2D2(DateUtil.getMyTime(bTime)));
                            bodyInfoBean.setBodyParID(bodyParID);
                            bodyInfoBean.setGatherType(16);
                            String values = ByteUtil.asciiToStr(bData);
                            Log.i(TAG, "values--" + values);
                            bodyInfoBean.setBodyParValues(Double.valueOf(values));
                            Log.i(TAG, "Double.valueOf(values)--" + Double.valueOf(values));
                            bodyInfoBean.setIsSaved(2);
                            bodyInfoBean.setCheckupRoute(1);
                            bodyInfoBean.setCheckupSource(0);
                            bodyInfoBean.setSynSource(100);
                            // Readings accumulate, and each bit is ORed into isCheckupDataOk.
                            // Example: measureParameter 7 is satisfied after ids 1, 2 and 3 give 1
                            // | 2 | 4.
                            collectDatas.add(bodyInfoBean);

                            // 检查测量人体指标是否完全
                            isCheckupDataOk = (short) (isCheckupDataOk | bodyParID);
                            // In continuous mode every reading is delivered at once and the list
                            // cleared; in single mode delivery waits until all requested bits are
                            // in, then cancels the 60-second timeout and posts message 0 now.
                            if (!isSingleCollect) {// 每次收到数据都通知
                                if (mICTBandMeasureListener != null) {
                                    mICTBandMeasureListener.measureDatas(collectDatas);
                                    collectDatas.clear();
                                }
                            } else {// 单次测量通知完整数据
                                if (isCheckupDataOk == measureParameter) {// 取消延时任务并通知
                                    mHandler.removeCallbacks(mDelayRunnable);
                                    mHandler.sendEmptyMessage(0);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (BleConst.DEVICE_INFO_ELECTRONIC_QUANTITY_UUID.toString().equals(strUuid)) {
                        // The first byte is the battery level, passed on for every notification
                        // outside auto-connect.
                        int ElecQuantity = Integer.valueOf(ByteUtil.bytesToIntStr(ByteUtil.cutByte(data, 0, 1)));
                        mConnectedICTDevice.setElecLevel(ElecQuantity);
                        if (mICTBandElecStateListener != null && !isAutoConnect) {
                            mICTBandElecStateListener.receiveElectronic(ElecQuantity);
                        }
                        // Versions come from the first multi-byte packet after isElcReceved is
                        // cleared. The packet is reversed; when longer than 13 bytes, bytes 1-2
                        // carry two protocol bytes checked against 2, and four 3-byte version
                        // fields follow. Example: 15 bytes give E at 3-5, D at 6-8, C at 9-11, B
                        // at 12-14.
                        if (!isElcReceved) {
                            if (data.length > 1) {
                                Log.e(TAG, "BleConst.DEVICE_INFO_ELECTRONIC_QUANTITY_UUID.toString().equals(uuid)" + new String(data, "UTF-8"));
                                isElcReceved = true;
                                data = ByteUtil.byteReverse(data);
                                byte mEDBytes[] = new byte[2];
                                int length = 0;
                                if (data.length > 13) {
                                    length = 1;
                                    mEDBytes = ByteUtil.cutByte(data, length, length += 2);
                                }

                                if ((mEDBytes[0] & 0xFF) > 2 || (mEDBytes[1] & 0xFF) > 2) {
                                    Toast.makeText(mContext, "此SDK版本不兼容此协议版本，请升级SDK.", Toast.LENGTH_LONG).show();
                                } else if ((mEDBytes[0] & 0xFF) < 0 || (mEDBytes[1] & 0xFF) < 0) {
                                    Toast.makeText(mContext, "此SDK版本不兼容此协议版本，请升级设备固件版本.", Toast.LENGTH_LONG).show();
                                }


                                byte fMedex[] = ByteUtil.cutByte(data, length, length += 3);
                                String fMedex1 = StringUtil.getSpecString(new String(fMedex, "UTF-8"));
                                byte fMddex[] = ByteUtil.cutByte(data, length, length += 3);
                                String fMddex1 = StringUtil.getSpecString(new String(fMddex, "UTF-8"));
                                byte fMcdex[] = ByteUtil.cutByte(data, length, length += 3);
                                String fMcdex1 = StringUtil.getSpecString(new String(fMcdex, "UTF-8"));
                                byte fMbdex[] = ByteUtil.cutByte(data, length, length += 3);
                                String fMbdex1 = StringUtil.getSpecString(new String(fMbdex, "UTF-8"));
                                mConnectedICTDevice.setFirmwareMBVersion(fMbdex1);
                                mConnectedICTDevice.setFirmwareMCVersion(fMcdex1);
                                mConnectedICTDevice.setFirmwareMDVersion(fMddex1);
                                mConnectedICTDevice.setFirmwareMEVersion(fMedex1);

                                // The details listener gets the now complete device record, and
                                // checkFiremareVersion starts the firmware lookup and downloads.
                                if (mICTBandDetailsInfoListener != null) {
                                    mICTBandDetailsInfoListener.receiveICTBandInfo(mConnectedICTDevice);
                                }

                                checkFiremareVersion();

                            }
                        }
                    } else if (BleConst.FIRMWARE_UPDATE_CHA_UUID.toString().equalsIgnoreCase(strUuid) && null != data) {// 固件
                        // Byte 2 is the frame type; type 3 frames carry the band's request in byte
                        // 3: 2 asks for the next firmware frame, 3 for a resend of the last,
                        // anything else aborts the upgrade and reports -1.
                        byte frameType = ByteUtil.cutByte(data, 2, 3)[0];
                        if (frameType == 3) {

                            byte readyByte[] = ByteUtil.cutByte(data, 3, 4);
                            Log.e(TAG, "readyByte=" + readyByte[0]);
                            if (readyByte[0] == 2 || readyByte[0] == 3) {
                                startWrtFirmareFileData(readyByte[0]);
                            } else {
                                if (upgradeFileReader != null) {
                                    upgradeFileReader.close();
                                }
                                upgradeFileReader = null;
                                lastFrameBytes = null;
                                lastFrameBytesCnt = 0;
                                if (null != mICTBandCouldUpdateFirmwareListener) {
                                    mICTBandCouldUpdateFirmwareListener.updateResultState(-1);// 错误
                                }
                            }

                        }

                    } else if (BleConst.WARNING_CHA_UUID.toString().equals(strUuid)) {
                        if (data != null) {
                            try {
                                // Sport frame: a zero first byte marks a reply; bytes 0-1 give its
                                // length, then records of one ASCII digit (1 steps, 2 distance, 3
                                // calories) followed by ASCII digits up to '#'. Example: "1120#"
                                // sets 120 steps.
                                byte flag = ByteUtil.cutByte(data, 0, 1)[0];
                                int flagconvert = Integer.valueOf((flag & 0xff) + "");
                                // 00返回的包
                                if (flagconvert == 0) {
                                    int sLen = ByteUtil.byte2Short(ByteUtil.cutByte(data, 0, 2));
                                    int mOffset = 2;
                                    SportBean sportBean = new SportBean();
                                    // The loop resumes one byte past each '#', so records are read
                                    // back to back until the length is reached.
                                    for (int i = mOffset; i < sLen + 2; i = mOffset + 1) {
                                        int mOffsetSet = i;
                                        byte[] bParIDTmp = ByteUtil.cutByte(data, mOffsetSet,
                                                (mOffsetSet = mOffsetSet + 1));
                                        int sportValueFlag = Integer.valueOf(new String(bParIDTmp));

                                        mOffset = mOffsetSet;
                                        for (int j = mOffset; j < sLen + 2; j++) {
                                            if (data[j] == '#') {
                                                break;
                                            }
                                            mOffset++;
                                        }
                                        byte[] bDataTmp = ByteUtil.cutByte(data, mOffsetSet, mOffset);
                                        if (sportValueFlag == 1) {
                                            sportBean.setCrtSteps(Integer.valueOf(new String(bDataTmp)));
                                        } else if (sportValueFlag == 2) {
                                            sportBean.setDistance(Integer.valueOf(new String(bDataTmp)));
                                        } else if (sportValueFlag == 3) {
                                            // 运动卡路里是一个浮点型
                                            try {
                                                sportBean.setCalorie(Double.valueOf(new String(bDataTmp)));
                                            } catch (Exception e) {
                                                try {
                                                    // Calorie text that does not parse is retried
                                                    // without its last two bytes.
                                                    byte[] newCalorie = ByteUtil.cutByte(bDataTmp, 0, bDataTmp.length - 2);
                                                    sportBean.setCalorie(Double.valueOf(new String(newCalorie)));
                                                } catch (Exception e2) {
                                                    e2.printStackTrace();
                                                }

                                                e.printStackTrace();
                                            }
                                        }

                                    }

                                    if (mICTBandSportListener != null) {
                                        mICTBandSportListener.receiveSportData(sportBean);
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Stops this ordered broadcast from going on to lower-priority receivers once it has
            // been handled here.
            abortBroadcast();
        }
    };

    /**
     * 是否正在同步数据
     */
    private boolean isDataSyncing = false;

    private final String TAG = this.getClass().getSimpleName();

    private BandService() {

    }

    /**
     * Splits a sync file into records, each starting with four '#' bytes followed by a non-'#'
     * byte; returns an empty list if the buffer does not start with the marker or is null.
     * Example: "####A..####B.." gives two records, each beginning with its marker.
     */
    private List<byte[]> validateByteBuffer(byte[] bufferByte) {
        List<byte[]> recordList = new ArrayList<>();
        int iOffset = 4;
        int iOffset2 = 0;

        try {
            byte[] tmpc = new byte[4];
            tmpc[0] = 0x23;
            tmpc[1] = 0x23;
            tmpc[2] = 0x23;
            tmpc[3] = 0x23;
            String curves = new String(tmpc);

            int length = bufferByte.length;
            byte[] tmpb = ByteUtil.cutByte(bufferByte, 0, 4);
            String curveHead = new String(tmpb);
            if (curves.equals(curveHead)) {
                while (iOffset < length) {
                    if (bufferByte[iOffset] == '#') {
                        // The bound leaves room to read the four marker bytes plus the one after
                        // them; near the end the scan just jumps ahead.
                        if (iOffset < (length - 5)) {
                            int endFp = iOffset + 4;
                            tmpb = ByteUtil.cutByte(bufferByte, iOffset, endFp);
                            curveHead = new String(tmpb);
                            if (curves.equals(curveHead) && 0x23 != ByteUtil.cutByte(bufferByte, endFp, iOffset + 5)[0]) {
                                // 子条记录偏移
                                recordList.add(ByteUtil.cutByte(bufferByte, iOffset2, iOffset));
                                iOffset2 = iOffset;
                                iOffset += 4;
                            } else {
                                iOffset++;
                            }
                        } else {
                            iOffset += 4;
                        }
                    } else {
                        iOffset++;
                    }
                }
                // The last record runs to the end of the buffer.
                recordList.add(ByteUtil.cutByte(bufferByte, iOffset2, length));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return recordList;
    }

    /**
     * Splits every _new_done.dat file in the cache directory into per-group files through
     * reAnalysisFiles, which deletes each source, then returns paths of the remaining _done.dat
     * files other than _new ones.
     */
    private List<String> analysisFile() {

        String basePath = AppConfig.getCacheDownloadDir(mContext);
        List<String> fileNames = new ArrayList<String>();// 放置生成好的文件路径
        String blankStr = "_" + "";

        File directory = new File(basePath);
        File[] doneFiles = directory.listFiles(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String filename) {
                return filename.startsWith(blankStr) && filename.endsWith("_new_done.dat");
            }
        });

        for (File doneFile : doneFiles) {
            if (doneFile.isFile()) {
                String donePath = doneFile.getPath();
                // The serial is the text between the first and second underscore of the full path,
                // which matches names like "_serial_new_done.dat" when the directory path itself
                // has no underscore.
                String deviceSerialnumber = donePath.split("_")[1];
                reAnalysisFiles(basePath, donePath, deviceSerialnumber);
            }
        }

        directory = new File(basePath);
        doneFiles = directory.listFiles(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String filename) {
                return filename.startsWith(blankStr) && filename.endsWith("_done.dat")
                        && !filename.endsWith("_new_done.dat");
            }
        });

        for (File doneFile : doneFiles) {
            if (doneFile.isFile()) {
                String donePath = doneFile.getPath();
                fileNames.add(donePath);
            }
        }

        return fileNames;

    }

    private void checkConState() throws Exception {
        checkInit();
        if (!isBleConnected) {
            throw new IllegalStateException("设备未连接，请先连接再操作!");
        }

    }

    /**
     * Posts the hardware version and five module versions as a JSON string nested under
     * "parameters", with sid in the query; a result of "0" with a non-empty module list sorts it
     * and starts downloading from index 0. Failures are only logged.
     */
    private void checkFiremareVersion() {
        try {
            HashMap<String, Object> manuData = new HashMap<String, Object>();
            HashMap<String, Object> manuSubData = new HashMap<String, Object>();
            manuData.put("deviceType", "Redhare");
            manuData.put("deviceHWVersion", mConnectedICTDevice.gethWVersion());
            manuData.put("redhare_MA_App", mConnectedICTDevice.getFirmwareMAVersion());
            manuData.put("redhare_MA_Boot", mConnectedICTDevice.getFirmwareMBVersion());
            manuData.put("redhare_MB_App", mConnectedICTDevice.getFirmwareMCVersion());
            manuData.put("redhare_MB_Boot", mConnectedICTDevice.getFirmwareMDVersion());
            manuData.put("redhare_MB_SD", mConnectedICTDevice.getFirmwareMEVersion());

            Gson gson = new Gson();
            String jsonStr = gson.toJson(manuData);
            manuSubData.put("parameters", jsonStr);

            jsonStr = gson.toJson(manuSubData);
            Log.d(TAG, jsonStr);

            StringEntity entity = new StringEntity(jsonStr.toString(), "utf-8");
            entity.setContentEncoding("UTF-8");
            entity.setContentType("application/json");
            AbRequestParams abRequestParams = new AbRequestParams();
            abRequestParams.setmStringEntity(entity);

            String url = "https://band.example:9091/plugins/ictService/getmultfirmware?jid=device@band.example/mobile"
                    + "&sid=" + sid;

            AbHttpUtil.getInstance(mContext).post(url, abRequestParams, new AbStringHttpResponseListener() {

                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onFailure(int statusCode, String content, Throwable error) {
                    Log.d("TAG", content);
                }

                @Override
                public void onSuccess(int statusCode, String content) {
                    if (statusCode == 200 && !TextUtils.isEmpty(content)) {
                        Gson gson = new Gson();
                        try {
                            MultFiremareVersionInfo multFiremareVersionInfo = gson.fromJson(content,
                                    MultFiremareVersionInfo.class);

                            if (multFiremareVersionInfo != null) {
                                if (!multFiremareVersionInfo.getResult().equals("0")) {
                                    Log.w(TAG, "getmultfirmwareinfo" + content);
                                    return;
                                }

                                List<FiremareModBean> infos = multFiremareVersionInfo.getInfo();
                                if (infos != null && !infos.isEmpty()) {
                                    Collections.sort(infos, new MultFiremareModComparator());

                                    crtDownIndex = 0;
                                    downFiremareMod(infos);

                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkInit() throws Exception {
        if (mContext == null) {
            throw new IllegalStateException("上下文为null异常,未初始化!");
        }
    }

    /**
     * updateFiremareCheck must have run since innerInit, which clears the flag.
     */
    private void checkIsUpdatedChecked() {
        if (!isUpdateFiremareChecked) {
            throw new IllegalStateException("请先检查是否有更新!");
        }
    }

    /**
     * checkConState already calls checkInit; on top of a live link this demands a successful PIN
     * verdict.
     */
    private void checkPwdConState() throws Exception {
        checkInit();
        checkConState();
        if (!isBlePwdConnected) {
            throw new IllegalStateException("设备通过密码验证并成功连接，请先验证PIN码再操作!");
        }
    }

    /**
     * With no network the check is skipped and the result is 0. Otherwise the server's "info" is
     * read as an expiry in seconds and compared with the current time in milliseconds after
     * multiplying by 1000; an expired value tears the SDK down and reports -1, a later one reports
     * 0, and a failed request also reports 0.
     */
    private void checkSDKVersion(final String facturerNo) {
        try {
            if (!AbAppUtil.isNetworkAvailable(mContext)) {
                if (mICTBandListener != null) {
                    mICTBandListener.validateResult(0);
                }
                return;
            }
            HashMap<String, Object> manuData = new HashMap<String, Object>();
            manuData.put("facturerNo", facturerNo);
            manuData.put("sdkVer", sdkVersion);

            Gson gson = new Gson();
            String jsonStr = gson.toJson(manuData);

            StringEntity entity = new StringEntity(jsonStr.toString(), "utf-8");
            entity.setContentEncoding("UTF-8");
            entity.setContentType("application/json");
            AbRequestParams abRequestParams = new AbRequestParams();
            abRequestParams.setmStringEntity(entity);

            String url = "https://band.example:9091/plugins/healthmanage/bluetoothsdkauth";

            AbHttpUtil.getInstance(mContext).post(url, abRequestParams, new AbStringHttpResponseListener() {

                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onFailure(int statusCode, String content, Throwable error) {
                    Log.d("TAG", content);
                    if (mICTBandListener != null) {
                        mICTBandListener.validateResult(0);
                    }
                }

                @Override
                public void onSuccess(int statusCode, String content) {
                    if (statusCode == 200 && !TextUtils.isEmpty(content)) {
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            String infoStr = jsonObject.optString("info");
                            if (Long.valueOf(infoStr) * 1000 < System.currentTimeMillis()) {// 验证过期
                                try {
                                    destroyBandSDK();
                                    if (mICTBandListener != null) {
                                        mICTBandListener.validateResult(-1);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                if (mICTBandListener != null) {
                                    mICTBandListener.validateResult(0);
                                }
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the next downloaded module: the file name is the URL text after the last '/', and the
     * counter advances before the band replies. After the last module it reports 0. Runs from
     * updateFiremare and after each auto-reconnect.
     */
    private void checkUpdateState() {
        Log.w(TAG, "checkUpdateState.updateCrtCnt=" + updateCrtCnt + " updateTotalCnt=" + updateTotalCnt);
        if (updateCrtCnt < updateTotalCnt) {
            String url = upgradeInfos.get(updateCrtCnt).getDownURL();
            String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
            upgradeStart(fileName);
            updateCrtCnt++;
            isUpdating = true;
        } else {
            if (null != mICTBandCouldUpdateFirmwareListener) {
                mICTBandCouldUpdateFirmwareListener.updateResultState(0);
            }
        }
    }

    /**
     * Forgets the device, clears both link flags and unbinds the service while mContext is still
     * set.
     */
    private void clearLeData() {
        bluetoothMacAddress = null;
        mConnectedICTDevice = null;
        isBleConnected = false;
        isBlePwdConnected = false;

        if (null != mContext) {
            mContext.unbindService(mServiceConnection);
        }
    }

    /**
     * Index of the next module to download; -1 after a failed download stops the chain.
     */
    private int crtDownIndex = 0;

    /**
     * Each call downloads one module on a new thread; success calls itself for the next index, so
     * downloads run one after another. After the last, the list is copied into upgradeInfos and
     * counters set; a failure leaves them unchanged.
     */
    private void downFiremareMod(final List<FiremareModBean> infos) {
        new Thread(new Runnable() {

            @Override
            public void run() {

                String url = infos.get(crtDownIndex).getDownURL();
                String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
                Log.d(TAG, "start downFiremareMod.url=" + url);
                int failedCode = AbFileUtil.downloadUpdateFile(url, fileName, mContext, false);
                if (failedCode == -1) {
                    crtDownIndex = -1;
                } else {
                    crtDownIndex++;
                }
                Log.d(TAG, "end downFiremareMod.crtDownIndex=" + crtDownIndex);

                if (crtDownIndex == -1) {
                    Log.e(TAG, "downFiremareMod 下载过程 有问题!");
                } else if (crtDownIndex == infos.size()) {
                    updateTotalCnt = infos.size();
                    updateCrtCnt = 0;
                    // Collections.copy needs a destination at least as long as the source, so the
                    // list is first filled with size null entries.
                    upgradeInfos = new ArrayList<>(Arrays.asList(new FiremareModBean[infos.size()]));
                    Collections.copy(upgradeInfos, infos);
                } else if (crtDownIndex < infos.size()) {
                    downFiremareMod(infos);
                }
            }
        }).start();
    }

    public static BandService getInstance() {
        return mBandService;
    }

    /**
     * Resets link and upgrade-check flags, stores the listener, and creates the main-thread
     * handler and service intent that later calls rely on.
     */
    private void innerInit(Context context, ICTBandListener ictBandListener) {
        mContext = context;
        isBleConnected = false;// 蓝牙连接
        isBlePwdConnected = false;// 蓝牙认证连接
        isUpdateFiremareChecked = false;
        mICTBandListener = ictBandListener;
        mHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        if (mICTBandMeasureListener != null) {
                            mICTBandMeasureListener.measureDatas(collectDatas);
                        }
                        break;
                }
            }
        };

        gattServiceIntent = new Intent(mContext, BluetoothLeService.class);
    }

    /**
     * Rewrites one type 2 file into separate files. Each record holds a marker, 7 time bytes at
     * 4-10, then 8-byte entries from byte 11. An entry whose fourth byte is 0xFE starts a new
     * output file named by serial, its time, a code from entry byte 5 and entry byte 4; later
     * entries go into that file. The source is deleted at the end.
     */
    private void reAnalysisFiles(String basePath, String allPath, String my_serialnumber) {
        FileOutputStream mgdataFile = null;
        try {
            byte[] fileByte = readFile(allPath);
            List<byte[]> fileList = validateByteBuffer(fileByte);
            fileByte = null;
            // The whole-file array is released and a collection requested before per-record
            // buffers are built.
            System.gc();
            String blTime = basePath + File.separatorChar + "_" + my_serialnumber;
            byte[] lbnameByte = new byte[] { 0x23, 0x23, 0x23, 0x23 };
            // 32 KB staging buffer, flushed when it cannot hold another marker, time and entry, 4
            // + 7 + 8 = 19 bytes.
            ByteBuffer bcBcGlID = ByteBuffer.allocate(1024 * 32);
            String hzFilePath;
            int batteryVoltage = 1;
            for (byte[] bytesTemp : fileList) {
                int dataFilesDataLength = bytesTemp.length;
                byte[] dataFilesTimeByte = ByteUtil.cutByte(bytesTemp, 4, 11);
                byte getPregTimehead[] = ByteUtil.cutByte(dataFilesTimeByte, 0, 4);

                int idataFilesTimeByteOffset = 11;
                while (idataFilesTimeByteOffset < dataFilesDataLength) {
                    if ((bytesTemp[idataFilesTimeByteOffset + 3] & 0xFF) == 0xFE) {
                        if (mgdataFile != null) {
                            if (null != bcBcGlID && bcBcGlID.position() > 0) {
                                mgdataFile.write(bcBcGlID.array(), 0, bcBcGlID.position());
                            }
                            mgdataFile.close();
                            bcBcGlID.clear();
                            mgdataFile = null;
                        }
                        String curTime = DateUtil.getMyTimeNew(getPregTimehead,
                                ByteUtil.cutByte(bytesTemp, idataFilesTimeByteOffset, idataFilesTimeByteOffset + 3));
                        long uTimeStamp = DateUtil.timeStr2L(curTime);
                        int mgBatteryVolume = bytesTemp[idataFilesTimeByteOffset + 4] & 0xff;
                        // Entry byte 5 of 16, 10, 11, 12 or 13 gives 1, 3, 2, 4 or 5; any other
                        // value keeps the previous value. Example: byte 5 = 11 names the file
                        // "..._<time>_2_<byte 4>_done.dat".
                        if (16 == bytesTemp[idataFilesTimeByteOffset + 5]) {
                            batteryVoltage = 1;
                        } else if (10 == bytesTemp[idataFilesTimeByteOffset + 5]) {
                            batteryVoltage = 3;
                        } else if (11 == bytesTemp[idataFilesTimeByteOffset + 5]) {
                            batteryVoltage = 2;
                        } else if (12 == bytesTemp[idataFilesTimeByteOffset + 5]) {
                            batteryVoltage = 4;
                        } else if (13 == bytesTemp[idataFilesTimeByteOffset + 5]) {
                            batteryVoltage = 5;
                        }
                        String blSuffix = "_" + uTimeStamp + "_" + batteryVoltage + "_" + mgBatteryVolume;
                        hzFilePath = blTime + blSuffix + "_done.dat";
                        mgdataFile = new FileOutputStream(hzFilePath, true);
                        bcBcGlID.put(lbnameByte);
                        bcBcGlID.put(dataFilesTimeByte);
                        bcBcGlID.put(bytesTemp, idataFilesTimeByteOffset, 8);

                        idataFilesTimeByteOffset += 8;
                        continue;
                    } else if (null != mgdataFile) {
                        if (bcBcGlID.remaining() < lbnameByte.length + dataFilesTimeByte.length + 8) {
                            mgdataFile.write(bcBcGlID.array(), 0, bcBcGlID.position());
                            bcBcGlID.clear();
                        }
                        byte _temp[] = ByteUtil.cutByte(bytesTemp, idataFilesTimeByteOffset, idataFilesTimeByteOffset
                                + 8);
                        // 检查前面3个字节是否都为0
                        byte tgscData[] = ByteUtil.cutByte(_temp, 0, 3);
                        // An entry whose first three bytes are all zero gets a new marker and time
                        // written before it, so it reads as the start of a new record.
                        if (tgscData[2] == 0x00 && tgscData[1] == 0x00 && tgscData[0] == 0x00) {
                            bcBcGlID.put(lbnameByte);
                            bcBcGlID.put(dataFilesTimeByte);
                        }
                        bcBcGlID.put(_temp);
                    } else {
                        // Entries before the first 0xFE entry have no file to go to and are logged
                        // and dropped.
                        Log.e("TAG", "数据分解有不可解析数据！");
                    }

                    idataFilesTimeByteOffset += 8;
                }
            }
            if (mgdataFile != null) {
                if (null != bcBcGlID && bcBcGlID.position() > 0) {
                    mgdataFile.write(bcBcGlID.array(), 0, bcBcGlID.position());
                }
                mgdataFile.close();
                bcBcGlID.clear();
                mgdataFile = null;
            }
            File deleteFile = new File(allPath);
            if (deleteFile.exists()) {
                deleteFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != mgdataFile) {
                try {
                    mgdataFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads a whole file into an array sized to its length; any failure, including a short read,
     * returns null.
     */
    private byte[] readFile(String filePath) {
        FileInputStream inputStream = null;
        try {
            File file = new File(filePath);
            int length = (int) file.length();
            inputStream = new FileInputStream(file);
            byte[] bytes = new byte[length];
            int offset = 0;
            int numRead = 0;
            while (offset < length && (numRead = inputStream.read(bytes, offset, bytes.length - offset)) >= 0) {
                offset += numRead;
            }
            if (offset < length) {
                throw new IOException("Could not completely read file " + file.getName());
            }
            inputStream.close();
            return bytes;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 写入报警特征值的操作
     *
     * @param param
     */
    private void setBleAlarm(int param) {
        setBleAlarm(param, null);
    }

    /**
     * 写入报警特征值的操作
     *
     * @param param
     */
    private void setBleAlarm(int param, UserInfoBean mUserinfo) {
        // 1：写入用户身高、体重、年龄、性别
        // 2：开启运动数据通知
        // 3、4：写入单字节指令
        this.isSportGetData = param;
        // Code 1 sends user info, 2 only enables warning notifications, 3 writes 0x01 and 4 writes
        // 0x04; other codes write nothing. The code is stored first so the write-success handler
        // knows what completed.
        byte data[] = null;
        byte rdata[] = new byte[3];
        if (isSportGetData == 4) {
            data = new byte[] { 0x04 };
        } else if (isSportGetData == 3) {
            data = new byte[] { 0x01 };
        } else if (isSportGetData == 2) {
            setCharacteristicNotificatioinByUuid(BleConst.ALARM_SERVICE_UUID, BleConst.WARNING_CHA_UUID);
            return;
        } else if (param == 1) {
            // User info packet: 3 header bytes, then four 3-byte items of index 1 to 4 and a
            // 2-byte value (height, weight, age, sex); bytes 1-2 are then set to the length after
            // the header, 12, for 15 bytes in all.
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            try {
                byteArrayOutputStream.write(rdata);
            } catch (IOException e) {
                e.printStackTrace();
            }
            int tData;
            short tDataS;
            for (int i = 1; i < 5; i++) {
                byte[] tmpByte = new byte[3];
                tmpByte[0] = (byte) i;

                tDataS = 0;
                try {
                    if (i == 1) {
                        tData = mUserinfo.getHeight();
                        tDataS = (short) tData;
                    } else if (i == 2) {
                        tData = mUserinfo.getWeight();
                        tDataS = (short) tData;
                    } else if (i == 3) {
                        tData = mUserinfo.getAgevalue();
                        tDataS = (short) tData;
                    } else if (i == 4) { // 性别
                        tData = mUserinfo.getSex();
                        tDataS = (short) tData;
                    }

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                byte[] tmp = ByteUtil.short2Byte(tDataS);
                tmpByte[1] = tmp[0];
                tmpByte[2] = tmp[1];
                try {
                    byteArrayOutputStream.write(tmpByte);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            data = byteArrayOutputStream.toByteArray();
            tDataS = (short) (data.length - 3);
            byte tmp[] = ByteUtil.short2Byte(tDataS);
            data[1] = tmp[0];
            data[2] = tmp[1];

        }

        if (data != null) {
            writeCharacteristic(BleConst.ALARM_SERVICE_UUID, BleConst.WARNING_CHA_UUID, data);
        }
    }

    private void setCharacteristicNotificatioinByUuid(UUID serUuid, UUID charUuid) {
        setCharacteristicNotificatioinByUuid(serUuid, charUuid, true);
    }

    /**
     * Looks up the characteristic on the bound service; nothing happens when the service is
     * unbound or the characteristic is absent.
     */
    private void setCharacteristicNotificatioinByUuid(UUID serUuid, UUID charUuid, boolean enabled) {
        if (mBluetoothLeService != null) {
            BluetoothGattCharacteristic gattCharacteristic = mBluetoothLeService.getCharacteristicByUuid(serUuid,
                    charUuid);
            if (gattCharacteristic != null) {
                final int characteristicProperties = gattCharacteristic.getProperties();
                if ((characteristicProperties | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                    mBluetoothLeService.setCharacteristicNotification(gattCharacteristic, enabled);
                }
            }
        }
    }

    private volatile byte[] lastFrameBytes = null; // 最近一帧（已加帧头和校验），便于重传

    private volatile int lastFrameBytesCnt = 0; // 已发送的固件字节数
    /**
     * Stream over the module file being sent; opened on the first next-frame request and closed at
     * end of file, on abort, or when upgradeFirmare starts a module.
     */
    private volatile FileInputStream upgradeFileReader = null;

    /**
     * 开始写入固件文件
     *
     * @param iFrameTp 0x02 读取并发送下一帧，0x03 重发上一帧
     */
    private void startWrtFirmareFileData(int iFrameTp) {
        // Next-frame requests read up to 512 bytes; resend requests skip reading and send
        // lastFrameBytes again. Frames go out without write response, and progress is the percent
        // of file bytes read, so 1024 of 4096 gives 25.
        try {


            if (iFrameTp == 0x02) {
                if (null == upgradeFileReader) {
                    upgradeFileLen = UpdateFileUtil.getFileLen(mContext, upgradeCrtFileName);
                    upgradeFileReader = UpdateFileUtil.openUpgradeFile(mContext, upgradeCrtFileName);
                }
                // A file length of zero or less stops the upgrade here without a callback.
                if (upgradeFileLen <= 0) {
                    Log.e(TAG, "固件文件长度为0");
                    return;
                }
                byte[] frameBuffer = new byte[512]; // 每帧最多512字节
                byte[] readbuff = new byte[3]; // 帧头：长度和帧类型

                int iReadIdx = upgradeFileReader.read(frameBuffer); // 每读一帧
                // At end of file an end frame tagged with this module's flag is sent, the stream
                // is reset and autoConnect is set, so the next disconnect and rediscovery
                // re-authenticate silently and move on to the next module.
                if (iReadIdx == -1) { // 已经读完了
                    byte frameflag_tmp = (byte) (frameFlagH << 4);
                    byte frameNum = (byte) (frameflag_tmp | 0x01);
                    byte brdata[] = new byte[] { 0x00, 0x04, frameNum, 0x04, 0x00, 0x00 };
                    writeCharacteristic(BleConst.FIRMWARE_SERVICE_UUID, BleConst.FIRMWARE_UPDATE_CHA_UUID, brdata); // 发送升级结束帧
                    if (null != upgradeFileReader) {
                        upgradeFileReader.close();
                    }
                    upgradeFileReader = null;
                    lastFrameBytes = null;
                    lastFrameBytesCnt = 0;
                    // 重新连接蓝牙
                    autoConnect();
                    return;
                } else {
                    if (iReadIdx > 0) {
                        // Frame layout: 2-byte length equal to payload plus 3, the request type
                        // byte, the payload, and a CRC16 of the payload's CRC32. Example: 512
                        // payload bytes give length 515 and a 517-byte frame.
                        byte tem[] = ByteUtil.short2Byte((short) (iReadIdx + 3));
                        readbuff[0] = tem[0];
                        readbuff[1] = tem[1];
                        readbuff[2] = (byte) iFrameTp;
                        byte[] framebuff = ByteUtil.cutByte(frameBuffer, 0, iReadIdx);
                        byte frameData[] = ByteUtil.byteMerger(readbuff, framebuff); // 合并帧头
                        byte crc32[] = CodecUtil.getCrc32(framebuff); // 计算CRC32校验值
                        int icrc16 = CodecUtil.getCrc16(crc32); // 计算CRC16校验值
                        byte[] crc16Buff = ByteUtil.short2Byte((short) icrc16);
                        frameData = ByteUtil.byteMerger(frameData, crc16Buff);
                        lastFrameBytes = frameData;
                        lastFrameBytesCnt += iReadIdx;
                    }
                }
            }
            Log.w(TAG, "lastFrameBytesCnt=" + lastFrameBytesCnt);
            if (mBluetoothLeService != null) {
                BluetoothGattCharacteristic gattCharacteristic = mBluetoothLeService.getCharacteristicByUuid(BleConst.FIRMWARE_SERVICE_UUID,
                        BleConst.FIRMWARE_UPDATE_CHA_UUID);
                if (gattCharacteristic != null) {
                    mBluetoothLeService.wirteCharacteristicOnNoResponse(gattCharacteristic, lastFrameBytes);
                } else {
                    Log.e(TAG, "startWrtFirmareFileData失败！" + BleConst.FIRMWARE_UPDATE_CHA_UUID.toString());
                }
            } else {
                Log.w(TAG, "startWrtFirmareFileData mBluetoothLeService != null");
            }
		/* 更新进度 */
            int crtPro = (int) (0.0f + ((float) lastFrameBytesCnt * 100) / upgradeFileLen);
            if (null != mICTBandCouldUpdateFirmwareListener) {
                mICTBandCouldUpdateFirmwareListener.updateProgress(updateCrtCnt, updateTotalCnt, crtPro);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a write whose result arrives as a write success or failure broadcast; nothing is sent
     * when the service is unbound.
     */
    private void writeCharacteristic(UUID serviceUUID, UUID charakUUID, byte[] value) {
        if (mBluetoothLeService != null) {
            BluetoothGattCharacteristic gattCharacteristic = mBluetoothLeService.getCharacteristicByUuid(serviceUUID,
                    charakUUID);
            if (gattCharacteristic != null) {
                gattCharacteristic.setValue(value);
                mBluetoothLeService.wirteCharacteristic(gattCharacteristic);
            } else {
                Log.e(TAG, "writeCharacteristic失败！" + charakUUID.toString());
            }
        }
    }

    // Monitor相关设置==============================>

    private short crtMonitorBytelen = 0;

    /**
     * Shared by monitor and threshold sending: bytes sent and total bytes for the monitor packet,
     * rows sent and total rows for thresholds, so starting either sequence resets the other.
     */
    private short crtMonitorByteTotallen = 0;

    /**
     * 当方案指令写入成功后,继续写入下一包数据
     */
    private void writeMonitorByteData() {

        // A zero total means no sequence is in progress, so stray confirmations are ignored.
        if (crtMonitorByteTotallen == 0) {
            return;
        }

        if (crtMonitorBytelen >= crtMonitorByteTotallen) {
            monitorByteData = null;
            if (mICTBandsendMonitorStateListener != null && !isAutoConnect) {
                mICTBandsendMonitorStateListener.sendMonitorState(0);
            }
            return;
        } else {

            // The end index advances by 20, and the last slice is shortened. Example: a 47-byte
            // packet sends 0-20, 20-40, then at 60 the surplus is 20 + 47 - 60 = 7, sending 40-47;
            // the next confirmation reports 0.
            crtMonitorBytelen += 20;

            byte[] monitorOnceByteData = null;

            short surplus = 20;
            if (crtMonitorBytelen >= crtMonitorByteTotallen) {

                surplus = (short) (20 + (crtMonitorByteTotallen - crtMonitorBytelen));

            }

            monitorOnceByteData = ByteUtil.cutByte(monitorByteData, crtMonitorBytelen - 20, crtMonitorBytelen - 20
                    + surplus);

            writeCharacteristic(BleConst.MONITOR_TEMPLATE_SERVICE_UUID, BleConst.MONITOR_TEMPLATE_SET_CHA_UUID,
                    monitorOnceByteData);
        }

    }

    // Threshold相关设置==============================>

    /**
     * 当阀值指令写入成功后,继续写入下一条
     */
    private void writeThresholdByteData() {

        // Same counters as the monitor sequence; here they count rows and are reset to zero when
        // the last row is confirmed.
        if (crtMonitorByteTotallen == 0) {
            return;
        }
        if (crtMonitorBytelen >= crtMonitorByteTotallen) {
            crtMonitorBytelen = 0;
            crtMonitorByteTotallen = 0;
            thresholdByteData = null;
            if (mICTBandsendThresholdStateListener != null && !isAutoConnect) {
                mICTBandsendThresholdStateListener.sendThresholdState(0);
            }
            return;
        } else {

            try {


                Log.w(TAG, "writeThresholdByteData:" + new String(thresholdByteData[crtMonitorBytelen], "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            writeCharacteristic(BleConst.SETTINGS_SERVICE_UUID, BleConst.SETTINGS_THRESHOLD_LIMIT_CHA_UUID,
                    thresholdByteData[crtMonitorBytelen]);
            crtMonitorBytelen = (short) (crtMonitorBytelen + 1);
        }
    }

    /**
     * Enables sync data notifications and sets isSyncBegin, so their confirmation writes the 0x01
     * start byte to the sync switch.
     */
    private void wrtSyncDataOprt(boolean isSyncStatus) {
        byte[] b = new byte[] { 0x01 };
        if (!isSyncStatus) {
            b[0] = 0x00;
        }
        isSyncBegin = true;
        setCharacteristicNotificatioinByUuid(BleConst.DATA_SYNC_SERVICE_UUID, BleConst.DATA_SYNC_DATA_CHA_UUID);
    }

    /**
     * Only sets the flag; the receiver then treats the next disconnect, service discovery,
     * authentication and time write as a silent reconnection that ends in checkUpdateState.
     */
    public void autoConnect() throws Exception {
        checkInit();
        isAutoConnect = true;

    }

    /**
     * 60-second timeout posted by beginMeasuring; delivers whatever readings are collected even if
     * not every requested parameter arrived.
     */
    private Runnable mDelayRunnable = new Runnable() {

        @Override
        public void run() {
            mHandler.removeCallbacks(mDelayRunnable);
            mHandler.sendEmptyMessage(0);
        }
    };

    private short measureParameter = 0;// 采集的参数

    private short isCheckupDataOk = 0;// 测量参数是否OK

    /**
     * True for single-shot collection, where readings are held until all requested bits arrive or
     * the timeout fires.
     */
    private boolean isSingleCollect = false;

    /**
     * Makes the confirmation of the parameter write enable measurement notifications once.
     */
    private boolean isBeginMeasuring = false;

    /**
     * Requires at least one of the three low parameter bits and mode 0 (report every reading) or 1
     * (report once). Example: 0x0008 has no low bit set and throws. The 60-second timeout is
     * scheduled in both modes.
     */
    @Override
    public void beginMeasuring(short parame,final int mICTSyncData,
            ICTBandMeasureListener ictBandMeasureListener) throws Exception {
        checkPwdConState();

        if (ictBandMeasureListener == null) {
            throw new IllegalArgumentException("参数为空异常!");
        }

        if ((parame & 7) != 0 && (mICTSyncData==0||mICTSyncData==1)) {
            collectDatas = new ArrayList<BodyInfoBean>();
            mICTBandMeasureListener = ictBandMeasureListener;

            measureParameter = parame;// 采集的参数
            isCheckupDataOk = 0;
            // 采集方式
            if (mICTSyncData == 0) {
                isSingleCollect = false;
            } else if (mICTSyncData == 1) {
                isSingleCollect = true;
            }

            isBeginMeasuring = true;
            startCollectCheckupData(parame, (byte) mICTSyncData);
            mHandler.postDelayed(mDelayRunnable, 60 * 1000);
        } else {
            throw new IllegalArgumentException("采集参数异常!");
        }

    }

    /**
     * Resets segment state before asking the band to start sending.
     */
    @Override
    public void beginSyncData(ICTBandSyncDataListener ictBandSyncDataListener) throws Exception {
        checkPwdConState();

        if (ictBandSyncDataListener == null) {
            throw new IllegalArgumentException("参数为空异常");
        }

        mICTBandSyncDataListener = ictBandSyncDataListener;

        clearNotifyData(false);

        wrtSyncDataOprt(true);

    }

    /**
     * Unregistering a receiver that is not registered throws, and that is swallowed here.
     */
    public void cancelReceiver() {
        if (null != mContext) {
            try {
                mContext.unregisterReceiver(mGattUpdateReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A name of 15 or more UTF-8 bytes is refused with -1: 14 ASCII characters pass, while five
     * Chinese characters take 15 bytes and fail.
     */
    @Override
    public void changeICTBandName(String name, ICTBandChangeNameListener ictBandChangeNameListener) throws Exception {
        checkPwdConState();
        if (TextUtils.isEmpty(name)) {
            throw new IllegalArgumentException("参数为空异常!");
        }
        mICTBandChangeNameListener = ictBandChangeNameListener;

        if (name.getBytes("UTF-8").length >= 15) {
            if (mICTBandChangeNameListener != null) {
                mICTBandChangeNameListener.changeBandName(-1);
            }
            return;
        }

        writeCharacteristic(BleConst.DEVICE_INFO_SERVICE_UUID, BleConst.DEVICE_INFO_NAME_CHA_UUID,
                name.getBytes("UTF-8"));
    }

    /**
     * Creates the three 256-byte buffers on first use and otherwise empties them, resets
     * per-segment counters but not the run totals, and recomputes threeYearsTimeL.
     */
    protected void clearNotifyData(boolean isStartSyncData) {
        if (null == syncData) {
            syncData = ByteBuffer.allocate(256);
        } else {
            syncData.clear();
        }

        if (null == zdySyncData) {
            zdySyncData = ByteBuffer.allocate(256);
        } else {
            zdySyncData.clear();
        }

        if (null == hxlSyncData) {
            hxlSyncData = ByteBuffer.allocate(256);
        } else {
            hxlSyncData.clear();
        }

        this.isStartSyncData = isStartSyncData;
        this.crtDataLen = 0;
        this.remainDataLen = 0;
        this.crtTotalLen = 0;

        Calendar curCalendar = Calendar.getInstance();
        curCalendar.add(Calendar.YEAR, -3);
        threeYearsTimeL = curCalendar.getTimeInMillis();
    }

    /**
     * Requires a valid MAC address. Registers the receiver and binds the service;
     * onServiceConnected then connects to the stored address, and results come back as broadcasts.
     */
    @Override
    public void connectICTBand(ICTDeviceScanBean mICTDeviceScanBean,
            ConnectedICTBandStateListener connectedICTBandStateListener) throws Exception {
        checkInit();
        if (null == mICTDeviceScanBean || !StringUtil.isMacAddress(mICTDeviceScanBean.getMacAddress())) {
            throw new IllegalArgumentException("mICTDeviceScanBean为null或者macAddress异常");
        }

        isAutoConnect = false;

        mConnectedICTDevice = new ICTDeviceDetailsBean();
        mConnectedICTDevice.setMacAddress(mICTDeviceScanBean.getMacAddress());
        mConnectedICTDevice.setDeviceName(mICTDeviceScanBean.getDeviceName());
        mConnectedICTDevice.setSerialNumber(mICTDeviceScanBean.getSerialNumber());
        mConnectedICTDevice.setOperateState("未连接");

        mConnectedICTBandStateListener = connectedICTBandStateListener;
        bluetoothMacAddress = mICTDeviceScanBean.getMacAddress();
        mContext.registerReceiver(mGattUpdateReceiver, BluetoothLeService.makeGattUpdateIntentFilter(999));
        mContext.bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);

    }

    /**
     * The 0 callback follows the loop whatever each File.delete returned; only an exception gives
     * -1.
     */
    @Override
    public void delMonitorDataFiles(List<String> fileNames, ICTBandDelMonitorDataFileListener delDataFileListener)
            throws Exception {
        checkPwdConState();

        if (null == fileNames || fileNames.isEmpty() || null == delDataFileListener) {
            throw new IllegalArgumentException("参数传入为空异常");
        }

        try {

            for (String name : fileNames) {
                File file = new File(name);
                file.delete();
                Log.w("TAG", name + "删除成功");
            }

            if (null != delDataFileListener) {
                delDataFileListener.delMonitorDataFiles(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (null != delDataFileListener) {
                delDataFileListener.delMonitorDataFiles(-1);
            }
        }
    }

    /**
     * clearLeData needs mContext to unbind, so it must run before mContext is cleared.
     */
    @Override
    public void destroyBandSDK() throws Exception {
        clearLeData();
        clearNotifyData(false);
        mContext = null;
        gattServiceIntent = null;
    }

    /**
     * Needs a live link; afterwards the device record and segment state are gone.
     */
    @Override
    public void disconnectICTBand() throws Exception {
        checkConState();
        clearLeData();
        clearNotifyData(false);
    }

    /**
     * The reply is handled by the basic info branch, which then asks for battery data; the
     * listener fires once the version packet arrives, or with null for empty info.
     */
    @Override
    public void getICTBandDetailsInfo(ICTBandDetailsInfoListener ictBandDetailsInfoListener) throws Exception {
        checkPwdConState();

        if (ictBandDetailsInfoListener == null) {
            throw new IllegalArgumentException("参数为空异常");
        }

        mICTBandDetailsInfoListener = ictBandDetailsInfoListener;

        readCharacteristicByUuid(BleConst.DEVICE_INFO_SERVICE_UUID, BleConst.DEVICE_BASISINFO_CHA_UUID);

    }

    /**
     * Clears isElcReceved so the next multi-byte packet is parsed for versions as well as the
     * level.
     */
    @Override
    public void getICTBandElec(ICTBandElecStateListener ictBandElecStateListener) throws Exception {
        checkPwdConState();

        if (ictBandElecStateListener == null) {
            throw new IllegalArgumentException("参数为空异常!");
        }

        isElcReceved = false;
        mICTBandElecStateListener = ictBandElecStateListener;
        setCharacteristicNotificatioinByUuid(BleConst.DEVICE_INFO_SERVICE_UUID,
                BleConst.DEVICE_INFO_ELECTRONIC_QUANTITY_UUID);


    }

    /**
     * Same pass as analysisFile, but the list of _done files, with type 2 files already split,
     * goes to the listener.
     */
    @Override
    public void getMonitorDataFiles(ICTBandGetMonitorDataFileListener getDataFileListener) throws Exception {
        checkPwdConState();

        if (null == getDataFileListener) {
            throw new IllegalArgumentException("mICTBandGetMonitorDataFileListener为null异常");
        }

        String basePath = AppConfig.getCacheDownloadDir(mContext);
        List<String> fileNames = new ArrayList<String>();// 放置生成好的文件路径
        String blankStr = "_" + "";

        File directory = new File(basePath);
        File[] doneFiles = directory.listFiles(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String filename) {
                return filename.startsWith(blankStr) && filename.endsWith("_new_done.dat");
            }
        });

        for (File doneFile : doneFiles) {
            if (doneFile.isFile()) {
                String donePath = doneFile.getPath();
                String deviceSerialnumber = donePath.split("_")[1];
                reAnalysisFiles(basePath, donePath, deviceSerialnumber);
            }
        }

        directory = new File(basePath);
        doneFiles = directory.listFiles(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String filename) {
                return filename.startsWith(blankStr) && filename.endsWith("_done.dat")
                        && !filename.endsWith("_new_done.dat");
            }
        });

        for (File doneFile : doneFiles) {
            if (doneFile.isFile()) {
                String donePath = doneFile.getPath();
                fileNames.add(donePath);
            }
        }
        if (getDataFileListener != null) {
            getDataFileListener.getMonitorDataFiles(fileNames);
        }

    }

    /**
     * setBleAlarm(2) enables warning notifications; their confirmation writes 0x01, and sport
     * frames arriving on that characteristic go to the sport listener.
     */
    @Override
    public void getSportsData(ICTBandSportListener ictBandSportListener) throws Exception {
        checkPwdConState();

        if (ictBandSportListener == null) {
            throw new IllegalArgumentException("参数为空异常!");
        }

        mICTBandSportListener = ictBandSportListener;

        setBleAlarm(2);

    }

    /**
     * The adapter is fetched once and Bluetooth must be on. The SDK check that follows runs
     * asynchronously and reports through the listener.
     */
    @Override
    public void initWithVendorKey(Context context, String userNumber, ICTBandListener ictBandListener) throws Exception {
        if (context == null || TextUtils.isEmpty(userNumber) || ictBandListener == null) {

            throw new IllegalArgumentException("参数为空错误");
        }

        if (mBluetoothAdapter == null) {
            BluetoothManager mBluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = mBluetoothManager.getAdapter();
        }

        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            Log.w(TAG, "蓝牙关闭或者 不可用!");
            throw new Exception("蓝牙关闭或者 不可用!");
        }

        innerInit(context, ictBandListener);
        checkSDKVersion(userNumber);

    }

    /**
     * The value arrives later as a data-available broadcast.
     */
    public void readCharacteristicByUuid(UUID serUuid, UUID charUuid) {
        if (mBluetoothLeService != null) {
            mBluetoothLeService.readCharacteristicByUuid(serUuid, charUuid);
        } else {
            Log.e(TAG, "读取" + serUuid.toString() + "|" + charUuid.toString() + "失败!");
        }
    }

    /**
     * Writes the fixed default PIN; because the payload equals that default, its confirmation does
     * not go on to enable auth-result notifications.
     */
    @Override
    public void requestAuthenticationPwd() throws Exception {
        checkConState();
        // 设置密码
        String dPwd = "0000";
        byte pwdBuffer[] = dPwd.getBytes();
        writeCharacteristic(BleConst.AUTHENTICATION_SERVICE_UUID, BleConst.AUTHENTICATION_PWD_UUID, pwdBuffer);

    }

    /**
     * Returns null rather than an empty list when no device is set.
     */
    @Override
    public List<ICTDeviceDetailsBean> retrieveConnectedBand() {
        if (mConnectedICTDevice != null) {
            List<ICTDeviceDetailsBean> scanDevicesList = new ArrayList<>(1);
            scanDevicesList.add(mConnectedICTDevice);
            return scanDevicesList;
        }
        return null;
    }

    /**
     * Builds '#'-delimited text with '|' fields, prefixes two bytes that are replaced by the text
     * length, then sends it in 20-byte slices. Example: a 60-character text becomes a 62-byte
     * packet whose first two bytes encode 60.
     */
    @Override
    public void sendMonitorToICTBand(MonitorBean monitorBean, ICTBandsendMonitorStateListener ictBandsendMonitorListener)
            throws Exception {
        checkPwdConState();

        if ((monitorBean == null) || (ictBandsendMonitorListener == null)) {
            throw new IllegalArgumentException("参数为空异常");
        }

        mICTBandsendMonitorStateListener = ictBandsendMonitorListener;

        StringBuffer monitorBuffer = new StringBuffer();

        monitorBuffer.append("#" + monitorBean.getTimeinterval() + "|");

        // 监控时间段的起始与终止
        int iConvertTime; // 将监控时间段从小数转换成时
        iConvertTime = monitorBean.getStartTime();
        String beginTime = DateUtil.doubleChangeTime(iConvertTime);
        iConvertTime = monitorBean.getEndTime();
        String endTime = DateUtil.doubleChangeTime(iConvertTime);
        String databeginStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

        // Needs doubleChangeTime to return at least 16 characters with HH:mm at positions 11-15.
        beginTime = beginTime.substring(11, 16);
        endTime = endTime.substring(11, 16);

        // A window crossing midnight is split: 22:00 to 06:00 is sent as
        // "22:00-24:00,00:00-06:00".
        if (endTime.compareTo(beginTime) < 0) {
            monitorBuffer.append(beginTime + "-24:00,00:00-" + endTime + "|"); // 起始时间
        } else {
            monitorBuffer.append(beginTime + "-" + endTime + "|"); // 起始时间
        }

        int resume = monitorBean.getIsPause();
        // The band's run switch is the inverse of isPause: 0 becomes 1 and any other value becomes
        // 0.
        if (resume == 0) {
            resume = 1;
        } else {
            resume = 0;
        }
        // 星期设置
        monitorBuffer.append("1111111|0|");
        // 监控参数ID
        if (monitorBean.getMonitorID() == 7) {
            // Monitor id 7 sends fixed bits 110; others send the parameter type in binary, so 5
            // becomes 101.
            monitorBuffer.append("110|");
        } else {
            monitorBuffer.append(Integer.toBinaryString(monitorBean.getParamType()) + "|");
        }

        // 危急值阀值
        monitorBean.getEmergencyParamID();
        monitorBuffer.append("000|0|0|");
        StringBuffer packageBuffer;
        packageBuffer = new StringBuffer();

        // 执行开关
        monitorBuffer.append(resume);
        // 监控类型
        monitorBuffer.append("|" + monitorBean.getDeviceRemoteType());
        monitorBuffer.append("|" + monitorBean.getMonitorID());

        int mSampleIterval = 3600;
        String strSampleIterval = "|" + mSampleIterval;
        monitorBuffer.append(strSampleIterval);
        monitorBean.getMonitorID();
        monitorBuffer.append("|0|0|");

        monitorBuffer.append("#");

        packageBuffer.append("00");
        packageBuffer.append(monitorBuffer);

        byte[] dataLen = ByteUtil.short2Byte((short) monitorBuffer.length());
        monitorByteData = null;
        monitorByteData = packageBuffer.toString().getBytes();
        monitorByteData[0] = dataLen[0];
        monitorByteData[1] = dataLen[1];
        Log.w("TAG", "写入方案" + packageBuffer.toString());

        // 置为0 开始从头写
        crtMonitorByteTotallen = (short) monitorByteData.length;
        crtMonitorBytelen = 0;

        writeMonitorByteData();

    }

    /**
     * Each row is "00" plus "id#low#a#b#high", values truncated to int, then "00" is replaced by
     * the length excluding itself. Example: "3#60#70#90#100" gives length 14. Threshold id 4 uses
     * less and little as the middle values, others little and big.
     */
    @Override
    public void sendThresholdToICTBand(List<ThresholdBean> threshbeans,
            ICTBandsendThresholdStateListener ictBandsendHighThresholdListener) throws Exception {

        checkPwdConState();

        if (threshbeans == null || threshbeans.size() == 0 || ictBandsendHighThresholdListener == null) {
            throw new IllegalArgumentException("参数为空异常");
        }

        int threshbeansSize = threshbeans.size();
        thresholdByteData = new byte[threshbeansSize][];
        StringBuffer thresholdBuffer;
        byte[] dataLen;
        byte[] dataBytes;

        int getParam = 0;

        for (int i = 0; i < threshbeansSize; i++) {
            thresholdBuffer = new StringBuffer();

            thresholdBuffer.append("00");

            ThresholdBean mHighThresholdBean = threshbeans.get(i);
            getParam = BitUtils.getPosBitValue(mHighThresholdBean.getThresholdId(), 1) + 1; // 参数ID
            // thresholdId 为 4 时使用 less 和 little
            if (mHighThresholdBean.getThresholdId() == 4) {
                thresholdBuffer.append(getParam + "#" + (int) mHighThresholdBean.getLowLimt() + "#"
                        + (int) mHighThresholdBean.getLess() + "#" + (int) mHighThresholdBean.getLittle() + "#"
                        + (int) mHighThresholdBean.getHighLimt()); // 数值
            } else {
                thresholdBuffer.append(getParam + "#" + (int) mHighThresholdBean.getLowLimt() + "#"
                        + (int) mHighThresholdBean.getLittle() + "#" + (int) mHighThresholdBean.getBig() + "#"
                        + (int) mHighThresholdBean.getHighLimt()); // 数值
            }

            dataBytes = thresholdBuffer.toString().getBytes();
            int sLen = dataBytes.length - 2;

            dataLen = ByteUtil.short2Byte((short) sLen);
            dataBytes[0] = dataLen[0];
            dataBytes[1] = dataLen[1];

            thresholdByteData[i] = dataBytes;
        }

        // 置为0 开始从头写
        crtMonitorByteTotallen = (short) threshbeansSize;
        crtMonitorBytelen = 0;
        mICTBandsendThresholdStateListener = ictBandsendHighThresholdListener;
        writeThresholdByteData();

    }

    @Override
    public void sendUserInfoToICTBand(UserInfoBean userInfoBean,
            ICTBandsendUserInfoStateListener ictBandsendUserInfoListener) throws Exception {
        checkPwdConState();

        if ((userInfoBean == null) || (ictBandsendUserInfoListener == null)) {
            throw new IllegalArgumentException("参数为空异常");
        }

        mICTBandsendUserInfoStateListener = ictBandsendUserInfoListener;

        setBleAlarm(1, userInfoBean);

    }

    /**
     * Outside auto-connect the PIN must be digits and not the default, and is stored on the
     * device; in auto-connect the stored PIN is resent and both parameters are ignored.
     */
    @Override
    public void sendWithPwdToBand(String pwd, PasswordAuthenticationListener passwordAuthenticationListener)
            throws Exception {
        checkConState();

        if (!isAutoConnect) {
            if (TextUtils.isEmpty(pwd) || passwordAuthenticationListener == null) {
                throw new IllegalArgumentException("参数为空异常");
            }

            if (!TextUtils.isDigitsOnly(pwd) || "0000".equals(pwd)) {
                throw new IllegalArgumentException("pwd只能为大于0数字字符串");
            }

            mPasswordAuthenticationListener = passwordAuthenticationListener;
            mConnectedICTDevice.setPwd(pwd);
        }

        writeCharacteristic(BleConst.AUTHENTICATION_SERVICE_UUID, BleConst.AUTHENTICATION_PWD_UUID,
                mConnectedICTDevice.getPwd().getBytes());
        Log.w(TAG, "sendWithPwdToBand");

    }

    /**
     * SDK内设置是否打开log数据
     *
     * @param b
     */
    public void setDEBUG(boolean b) {
        DebugModel = b;
    }

    /**
     * 启动采集体征数据请求
     *
     * @param measure_params 采集的体征参数位
     * @param nByte          0x00,重复上传所有指标数据
     *                       0x01,一次采集完毕，只上传一次
     */
    public void startCollectCheckupData(short measure_params, byte nByte) {

        // Three bytes: the parameter bits from short2Byte, then the mode byte; stopMeasuring sends
        // zero bits.
        byte bd[] = new byte[3];
        byte btmp[] = ByteUtil.short2Byte(measure_params);
        bd[0] = btmp[0];
        bd[1] = btmp[1];
        bd[2] = nByte;

        writeCharacteristic(BleConst.CHECKUP_SERVICE_UUID, BleConst.CHECKUP_PARAM_CHA_UUID, bd);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void startScanWithICTBandType(int[] mICTDeviceTypes, DiscoveryICTBandListener discoveryICTDeviceListener)
            throws Exception {
        startScanningWithICTBandType(mICTDeviceTypes, null, discoveryICTDeviceListener);

    }

    /**
     * Only the array length is checked, 1 or 2 entries, and its values are not used; null
     * serviceUUIDs means no filter on the deprecated startLeScan.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void startScanningWithICTBandType(int[] mICTDeviceTypes, UUID[] serviceUUIDs,
                                             DiscoveryICTBandListener discoveryICTDeviceListener) throws Exception {
        checkInit();

        if (mICTDeviceTypes == null || discoveryICTDeviceListener == null) {
            throw new IllegalArgumentException("参数为null");
        }

        if (mICTDeviceTypes.length == 0 || mICTDeviceTypes.length > 2) {
            throw new IllegalArgumentException("确定mICTDeviceTypes 参数为定义范围");
        }

        mLeScanListener = discoveryICTDeviceListener;

        mBluetoothAdapter.startLeScan(serviceUUIDs, mLeScanCallback);
    }


    /**
     * Cancels the timeout, drops the list and writes zero parameter bits.
     */
    @Override
    public void stopMeasuring() throws Exception {
        checkPwdConState();

        mHandler.removeCallbacks(mDelayRunnable);
        if (collectDatas != null) {
            collectDatas = null;
        }
        isBeginMeasuring = false;
        startCollectCheckupData((short) 0x0000, (byte) 0x00);

    }

    @Override
    public void stopScanning() {
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    /**
     * Runs automatically after a successful PIN verdict. For one handset model four extra bytes
     * are appended. Its confirmation ends auto-connect.
     */
    @Override
    public void syncTimeWithICTBand() throws Exception {
        checkPwdConState();
        byte[] crtTimeByte = DateUtil.getMyByteCrtTime();
        byte crtTimeByteAll[] = crtTimeByte;
        byte crtByte[] = new byte[] { 0x23, 0x01, 0x00, 0x23 };
        Log.d(TAG, Build.MODEL + "手机连接");
        if ("GT-I9152P".equals(Build.MODEL)) {
            crtTimeByteAll = ByteUtil.byteMerger(crtTimeByte, crtByte);
        }

        writeCharacteristic(BleConst.DEVICE_INFO_SERVICE_UUID, BleConst.DEVICE_INFO_CURRENT_TIME_UUID, crtTimeByteAll);
    }

    /**
     * sid is stored before the checks. updateCrtCnt is only zeroed when downloads finish, so after
     * a completed run this call goes straight to the completion callback until new downloads
     * finish.
     */
    @Override
    public void updateFiremare(ICTBandCouldUpdateFirmwareListener upgradeListener, String sid) throws Exception {
        this.sid = sid;
        // 判断是否连接
        checkPwdConState();

        checkIsUpdatedChecked();

        if (updateTotalCnt > 0) {
            mICTBandCouldUpdateFirmwareListener = upgradeListener;
            isUpdating = false;
            checkUpdateState();
        }

    }

    /**
     * Reports 0 if at least one module is downloaded, else -1, and unlocks updateFiremare.
     */
    @Override
    public void updateFiremareCheck(ICTBandCouldUpdateFirmwareCheckListener upgradeChecParamsListener) throws Exception {
        checkPwdConState();

        if (upgradeChecParamsListener == null) {
            throw new IllegalArgumentException("参数为空异常!");
        }
        isUpdateFiremareChecked = true;
        upgradeChecParamsListener.updateCheckState(updateTotalCnt > 0 ? 0 : -1);

    }

    /**
     * False makes the next multi-byte battery packet be parsed for module versions.
     */
    private boolean isElcReceved = false;

    private boolean isUpdateFiremareChecked = false;// 是否检查固件完成

    /**
     * Set by autoConnect and cleared by connectICTBand or the time write confirmation; while true,
     * most listener callbacks are suppressed and the receiver drives reconnection itself.
     */
    private boolean isAutoConnect = false;

    /**
     * The module comes from fields 1 and 2 of the underscore-split file name and sets frameFlagH.
     * Example: "f_MB_SD_v.bin" gives 4 and flag byte 0x41. The start frame carries the flag twice;
     * the reader is reset so the first next-frame request reopens the file from its start.
     */
    public int upgradeFirmare() {
        // 由文件名中的模块(MA/MB)和类型(APP/BOOT/SD)确定帧标志高位：
        // MA APP=0, MA BOOT=1, MB APP=2, MB BOOT=3, MB SD=4
        String[] subStrings = upgradeCrtFileName.split("_");
        // An unrecognised module or type keeps frameFlagH from the previous module.
        if ("MA".equalsIgnoreCase(subStrings[1])) {
            if ("BOOT".equalsIgnoreCase(subStrings[2])) {
                frameFlagH = 1;
            } else if ("APP".equalsIgnoreCase(subStrings[2])) {
                frameFlagH = 0;
            }
        } else if ("MB".equalsIgnoreCase(subStrings[1])) {
            if ("BOOT".equalsIgnoreCase(subStrings[2])) {
                frameFlagH = 3;
            } else if ("APP".equalsIgnoreCase(subStrings[2])) {
                frameFlagH = 2;
            } else if ("SD".equalsIgnoreCase(subStrings[2])) {
                frameFlagH = 4;
            }
        }
        byte frameflag_tmp = (byte) (frameFlagH << 4);
        byte frameFlag = (byte) (frameflag_tmp | 0x01);

        byte upgrade[] = new byte[] { 0x00, 0x04, frameFlag, frameFlag, 0x00, 0x00 };
        // 开始升级请求
        writeCharacteristic(BleConst.FIRMWARE_SERVICE_UUID, BleConst.FIRMWARE_UPDATE_CHA_UUID, upgrade);

        if (upgradeFileReader != null) {
            try {
                upgradeFileReader.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        upgradeFileReader = null;
        lastFrameBytes = null;
        lastFrameBytesCnt = 0;

        return 0;

    }

    private String upgradeCrtFileName = "";

    private boolean isUpgradeStart = false;

    private boolean isUpdating = false;

    /**
     * Number of modules downloaded; updateFiremareCheck and updateFiremare need it above zero.
     */
    private int updateTotalCnt = 0;// 更新总数

    /**
     * Index of the next module checkUpdateState will start.
     */
    private int updateCrtCnt = 0;

    /**
     * High nibble of frame flags for the current module, set by upgradeFirmare and reused in the
     * end frame.
     */
    private volatile int frameFlagH = 0x00;

    /**
     * Length of the current module file; divisor for progress.
     */
    private volatile long upgradeFileLen = 0;

    /**
     * Records the file to flash and enables firmware notifications; their confirmation calls
     * upgradeFirmare once.
     */
    public void upgradeStart(String fileName) {
        if (StringUtil.isEmpty(fileName)) {
            Log.w(TAG, "upgradeStart StringUtil.isEmpty(fileName)");
            return;
        }
        upgradeCrtFileName = fileName;

        isUpgradeStart = false;

        Log.e(TAG, "upgradeStart fileName=" + fileName);

        setCharacteristicNotificatioinByUuid(BleConst.FIRMWARE_SERVICE_UUID, BleConst.FIRMWARE_UPDATE_CHA_UUID);
    }

    /**
     * Acknowledges a segment by its length; without authentication nothing is written.
     */
    protected void wrtSyncStage(int len) {
        if (isBlePwdConnected) {
            Log.i(TAG, "写入手环同步片段长度：" + len);
            byte[] lenByte = ByteUtil.short2Byte((short) len);
            writeCharacteristic(BleConst.DATA_SYNC_SERVICE_UUID, BleConst.DATA_SYNC_DONE_CHA_UUID, lenByte);
        } else {
            Log.e(TAG, "wrtSyncStage出错，未连接蓝牙设备");
        }
    }

    /**
     * Device types stored on scan beans; ICT_BP comes only from the name match in mLeScanCallback.
     */
    public interface ICTDeviceType {
        int ICT_BAND = 0;
        int ICT_BP = 1;
    }
}
