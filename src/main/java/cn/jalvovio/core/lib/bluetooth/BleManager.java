/*
 * Keeps one Bluetooth LE session for a single health device at a time and turns its activity into
 * events for observers. initBleManager looks up the device name for a type code, builds the
 * matching device object through getDeviceInfo and registers a receiver for adapter and ACL
 * broadcasts. connectDevice and scanBluetooth then drive that object and forward its callbacks.
 * Each result or status reaches observers through notifyObs as a HashMap carrying a "what" code,
 * and connectStatus keeps the latest code. bleStatis holds back a connect or scan asked for while
 * the adapter is off until STATE_ON arrives.
 */
package cn.jalvovio.core.lib.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.jalvovio.core.lib.bluetooth.bean.DeviceBean;
import cn.jalvovio.core.lib.bluetooth.bean.PersonBean;
import cn.jalvovio.core.lib.bluetooth.device.AgioSportInfo;
import cn.jalvovio.core.lib.bluetooth.device.AgioThermometerInfo;
import cn.jalvovio.core.lib.bluetooth.device.BJGlucoseInfo;
import cn.jalvovio.core.lib.bluetooth.device.BP37SdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.BaolaiteBPInfo;
import cn.jalvovio.core.lib.bluetooth.device.BaolaiteFetusSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.BaolaiteInfo;
import cn.jalvovio.core.lib.bluetooth.device.BaolaiteSPO2HInfo;
import cn.jalvovio.core.lib.bluetooth.device.BioLandBGInfo;
import cn.jalvovio.core.lib.bluetooth.device.BioLandBPInfoNew;
import cn.jalvovio.core.lib.bluetooth.device.BiolandA666GBPInfo;
import cn.jalvovio.core.lib.bluetooth.device.BodayPlusSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.BodyMiniScaleInfo;
import cn.jalvovio.core.lib.bluetooth.device.BosmaThermometerSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.BosmaWeightSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.BraceletSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.CarenovoGlucoseInfo;
import cn.jalvovio.core.lib.bluetooth.device.ComperFetusInfo;
import cn.jalvovio.core.lib.bluetooth.device.ComperPregnancyInfo;
import cn.jalvovio.core.lib.bluetooth.device.DeviceInfo;
import cn.jalvovio.core.lib.bluetooth.device.DiebetesPlusSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.DonghaLiteSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.DonghaPomSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.DonghaSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.GuangjuThermometerInfo;
import cn.jalvovio.core.lib.bluetooth.device.HanYouThermometerInfo;
import cn.jalvovio.core.lib.bluetooth.device.HeKeSportInfo;
import cn.jalvovio.core.lib.bluetooth.device.HiBabyThermometerInfo;
import cn.jalvovio.core.lib.bluetooth.device.WellaRixPregnancySdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.WellaRixSlimmingInfo;
import cn.jalvovio.core.lib.bluetooth.device.IcomonInfo;
import cn.jalvovio.core.lib.bluetooth.device.KKBPInfo;
import cn.jalvovio.core.lib.bluetooth.device.KangTaiSPO2HSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.KangTaiSdkInfoNew;
import cn.jalvovio.core.lib.bluetooth.device.KidooSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.LakalaMeSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.LeYuThermometerInfo;
import cn.jalvovio.core.lib.bluetooth.device.LeYuThermometerInfo2;
import cn.jalvovio.core.lib.bluetooth.device.LinkTopSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.MIOSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.MOSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.MaiBoBoSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.MiScaleInfo;
import cn.jalvovio.core.lib.bluetooth.device.MuMuBPInfo;
import cn.jalvovio.core.lib.bluetooth.device.MuMuLSBPInfo;
import cn.jalvovio.core.lib.bluetooth.device.MyBodydkInfo;
import cn.jalvovio.core.lib.bluetooth.device.OMLBPInfo;
import cn.jalvovio.core.lib.bluetooth.device.SanNuoGlucoseInfo;
import cn.jalvovio.core.lib.bluetooth.device.SannuoBGSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.SleepaceRestOnSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.SleepaceSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.TTSHSdkInfo1;
import cn.jalvovio.core.lib.bluetooth.device.TTSHSdkInfo2;
import cn.jalvovio.core.lib.bluetooth.device.UbuntaSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.WoQiShouHuanSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.XiMengBPInfo;
import cn.jalvovio.core.lib.bluetooth.device.YOLSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.YiAanGlucoseInfo;
import cn.jalvovio.core.lib.bluetooth.device.YiAanlBPInfo;
import cn.jalvovio.core.lib.bluetooth.device.YuWellBPInfo;
import cn.jalvovio.core.lib.bluetooth.device.YuwellGlucoseInfo;
import cn.jalvovio.core.lib.bluetooth.device.YwkSPO2HSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.Zeetion91SportInfo;
import cn.jalvovio.core.lib.bluetooth.device.Zeetion95SportInfo;
import cn.jalvovio.core.lib.bluetooth.device.ZhaoGuanSPO2HSdkInfo;
import cn.jalvovio.core.lib.bluetooth.exception.BleException;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.lanya.open.BjycGlucoseDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;

/**
 * Singleton Observable that owns the current DeviceInfo and also serves as its IDeviceCallback.
 * Device objects report parsed data, connection changes and messages back through the overridden
 * callback methods, which all end in notifyObs. Observers receive a HashMap whose "what" entry is
 * one of the WHAT_INT_BLUETOOTH_* codes, with further keys that depend on the event.
 */
public class BleManager extends Observable implements IDeviceCallback {
    public final String TAG = getClass().getName();
    private Context context;
    /**
     * Static, so every device object built in getDeviceInfo gets the same MMBluetooth instance. It
     * is set by init or initBleManager, so initDevice relies on one of them having run first.
     */
    private static MMBluetooth mBluetooth;
    /**
     * The one active device. It is null before initialization and again after disConnected, and
     * almost every public method returns early or returns null/false while it is null.
     */
    private DeviceInfo deviceInfo;
    /**
     * One PersonBean lives for the whole manager. setUserData fills it, and each init path and
     * setUserData hands this same instance to the current device.
     */
    private PersonBean personBean = new PersonBean();
    /**
     * connectDevice and scanBluetooth act only at 1. At 2 they store their request as 3 or 4, and
     * the STATE_ON branch of the receiver carries it out. At 0, before any init, neither of them
     * does anything.
     */
    private int bleStatis = 0;//0 默认，1 开启  2 关闭  3 开启后重连  4 开启后扫描
    /**
     * Guards registerReceiver and unRegisterReceiver so the receiver is registered at most once
     * and unregistered only while registered.
     */
    private boolean registerReceiver = false;
    /**
     * Handles adapter on/off broadcasts and ACL events for the current device. Any Throwable
     * inside is caught and printed, so a failing reconnect or scan never escapes onReceive.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                final String action = intent.getAction();
                if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                    // BluetoothAdapter.ERROR as the default matches none of the cases, so an
                    // intent without EXTRA_STATE is ignored.
                    final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    switch (state) {
                        case BluetoothAdapter.STATE_OFF:
                            connectStatus = -1;
                            // Marking the adapter off here makes a later connectDevice or
                            // scanBluetooth record a deferred request instead of touching the
                            // radio.
                            bleStatis = 2;
                            BleLog.d(TAG, "STATE_OFF 手机蓝牙关闭");
                            // Releases and nulls the device object. After the adapter comes back,
                            // initBleManager must build a new one before connectDevice can work
                            // again.
                            disConnected();

                            bluetoothStateCallback(false);
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            BleLog.d(TAG, "STATE_TURNING_OFF 手机蓝牙正在关闭");
                            // Drops the device while the adapter is still shutting down, before
                            // STATE_OFF arrives. disConnected does nothing if STATE_OFF later
                            // finds deviceInfo already null.
                            disConnected();
                            break;
                        case BluetoothAdapter.STATE_ON:
                            // The callback runs before connectStatus is set to 0, because it
                            // overwrites connectStatus with 7. In this order checkDeviceConnect
                            // reads 0 afterwards.
                            bluetoothStateCallback(true);
                            connectStatus = 0;
                            BleLog.d(TAG, "STATE_ON 手机蓝牙开启");
                            // bleStatis 2 means nothing was queued while off, so the state simply
                            // becomes on. With bleStatis 0 no branch matches and it stays 0.
                            if (bleStatis == 2) {//蓝牙未开启
                                bleStatis = 1;
                                return;
                            }
                            if (bleStatis == 3) {//蓝牙未开启，尝试重连
                                bleStatis = 1;
                                try {
                                    // Runs the connect that connectDevice queued while the adapter
                                    // was off. bleStatis is already 1, so connectDevice takes its
                                    // connect branch instead of queuing again.
                                    connectDevice();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return;
                            }
                            if (bleStatis == 4) {//蓝牙未开启，开始扫描
                                bleStatis = 1;
                                try {
                                    // Reuses the timeout stored by the scanBluetooth call that was
                                    // queued, not the 10 s default.
                                    scanBluetooth(customOutTime);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return;
                            }
                            break;
                        case BluetoothAdapter.STATE_TURNING_ON:
                            BleLog.d(TAG, "STATE_TURNING_ON 手机蓝牙正在开启");
                            break;
                    }
                } else if (!isCurrentDevice(intent)) {
                    return;
                } else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
                    // ACL events come for any remote device; only those of the current one get
                    // here. Each disconnect-type event releases the current device object through
                    // disConnected.
                    connectStatus = 0;
                    connectStateCallback(false);
                    disConnected();
                } else if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
                    connectStateCallback(true);
                } else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED)) {
                    connectStateCallback(false);
                    disConnected();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Matches the broadcast's device to the current device by address. It returns false if either
     * side is missing.
     */
    private boolean isCurrentDevice(Intent intent) {
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (device == null || deviceInfo == null) {
            return false;
        }
        String mac = deviceInfo.getDeviceMac();
        // Some devices carry only a BluetoothDevice and no stored MAC, so its address is used in
        // that case.
        if (TextUtils.isEmpty(mac) && deviceInfo.getBluetoothDevice() != null) {
            mac = deviceInfo.getBluetoothDevice().getAddress();
        }
        // The comparison ignores case, so "aa:bb:cc:dd:ee:ff" matches "AA:BB:CC:DD:EE:FF". If mac
        // is still empty or null, there is no match.
        return device.getAddress().equalsIgnoreCase(mac);
    }

    /**
     * connectDevice's scan callbacks let one result through and then set this to 0.
     * scanBluetooth's onScanResult passes results while it is 1, until stopScanBluetooth sets it
     * to 0. scanBluetooth sets it back to 1 each time.
     */
    private int scanStatus = 1;//0 停止扫描，1 扫描
    /**
     * Holds the last requested scan duration in milliseconds so a scan queued while the adapter
     * was off runs with it after STATE_ON.
     */
    private long customOutTime = 10 * 1000;
    /**
     * Static and shared across the one manager. Each notifying path overwrites it with its own
     * event code, and checkDeviceConnect reports it only for the current deviceType.
     */
    private static int connectStatus = -2;//-2未初始化设备，-1蓝牙关闭，0未连接，1连接成功，2服务已发现，3连接失败，5连接状态变化，6数据已接收，7蓝牙开关变化，10开始连接
    /**
     * Values placed under the "what" key of each event HashMap sent to observers.
     */
    public final int WHAT_INT_BLUETOOTH_CONNECT_SUCCESS = 1;
    public final int WHAT_INT_BLUETOOTH_SERVICE_DISCOVERED = 2;
    public final int WHAT_INT_BLUETOOTH_CONNECT_FAILURE = 3;
    public final int WHAT_INT_BLUETOOTH_SCAN = 4;
    public final int WHAT_INT_BLUETOOTH_CONNECT_STATIC = 5;
    public final int WHAT_INT_BLUETOOTH_DATA = 6;
    public final int WHAT_INT_BLUETOOTH_OPEN_STATIC = 7;
    public final int WHAT_INT_BLUETOOTH_BIND = 8;
    public final int WHAT_INT_BLUETOOTH_DEVICE_MSG = 9;

    /**
     * These share the values -1, 0 and 10 that connectStatus uses for adapter off, not connected
     * and connect started.
     */
    public final int WHAT_INT_BLUETOOTH_OFF = -1;
    public final int WHAT_INT_BLUETOOTH_OPEN = 0;
    public final int WHAT_INT_BLUETOOTH_STARTCONNCET = 10;
    /**
     * device 的类型
     */
    private int deviceType;

    /**
     * 检测是否支持BLE蓝牙
     */
    private boolean checkBLE(Context context) {
        // Reports whether the phone declares the FEATURE_BLUETOOTH_LE system feature. Every init
        // path and scanBluetooth returns early when it is missing.
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return false;
        }
        return true;
    }

    /**
     * 根据设备名称构造设备对象
     *
     * @param name 设备名称
     * @return 设备对象，未匹配时返回当前设备对象
     */
    private DeviceInfo getDeviceInfo(String name) {
        BleLog.e(TAG, " getDeviceInfo " + name);
        // Each known name builds a new device class and stores it in deviceInfo. Names are
        // compared exactly, except KANGK_BLUETOOTH, which ignores case. A name with no branch
        // leaves deviceInfo as it was.
        if (name.equals("XIAOMI_WEIGHT")) {
            deviceInfo = new MiScaleInfo(context, mBluetooth);
        } else if (name.equals("AIGO")) {
            deviceInfo = new AgioSportInfo(context, mBluetooth);
        } else if (name.equals("WOLAI_WEIGHT") || name.equals("FG223LB")) {
            deviceInfo = new IcomonInfo(context, mBluetooth);
        } else if (name.equals("MYBODY")) {
            deviceInfo = new BodyMiniScaleInfo(context, mBluetooth);
        } else if (name.equals("MIO_LINK") || name.equals("MIO_FUSE") || name.equals("MIO_ALPHA2")) {
            deviceInfo = new MIOSdkInfo(context, mBluetooth);
        } else if (name.equals("UBUNTA")) {
            deviceInfo = new UbuntaSdkInfo(context, mBluetooth);
        } else if (name.equals("BAOLAITE_TIWENJI")) {
            deviceInfo = new BaolaiteInfo(context, mBluetooth);
        } else if (name.equals("BAOLAITE_BLOOD")) {
            deviceInfo = new BaolaiteBPInfo(context, mBluetooth);
        } else if (name.equals("YUWELL_BLOODGLUCOSE")) {
            deviceInfo = new YuwellGlucoseInfo(context, mBluetooth);
        } else if (name.equals("YUWELL_BP")) {
            deviceInfo = new YuWellBPInfo(context, mBluetooth);
        } else if (name.equals("MUMU_BP")) {
            deviceInfo = new MuMuBPInfo(context, mBluetooth);
        } else if (name.equals("BIOLAND_BGM")) {
            deviceInfo = new BioLandBGInfo(context, mBluetooth);
        } else if (name.equals("BIOLAND_BPM")) {
            deviceInfo = new BioLandBPInfoNew(context, mBluetooth);
        } else if (name.equals("SANNUO_BLOODGLUCOSE")) {
            deviceInfo = new SanNuoGlucoseInfo(context, mBluetooth);
        } else if (name.equals("MO_SCALE")) {
            deviceInfo = new MOSdkInfo(context, mBluetooth);
        } else if (name.equals("GJTX_BLUETOOTH")) {
            deviceInfo = new GuangjuThermometerInfo(context, mBluetooth);
        } else if (name.equals("HANYOU_BLUETOOTH")) {
            deviceInfo = new HanYouThermometerInfo(context, mBluetooth);
        } else if (name.equals("AIGO_TEMP")) {
            deviceInfo = new AgioThermometerInfo(context, mBluetooth);
        } else if (name.equals("HEKE_SPORT")) {
            deviceInfo = new HeKeSportInfo(context, mBluetooth);
        } else if (name.equals("LINK_TOP")) {
            deviceInfo = new LinkTopSdkInfo(context, mBluetooth);
        } else if (name.equals("WOQI_SPORT")) {
            deviceInfo = new WoQiShouHuanSdkInfo(context, mBluetooth);
        } else if (name.equals("KIDOO_TEMPERATURE")) {
            deviceInfo = new KidooSdkInfo(context, mBluetooth);
        } else if (name.equals("AIGO_BLOODGLUCOSE")) {
            // Builds nothing and returns the current device object. Because both init paths call
            // disConnected first, this is null there, and they return -1.
            return deviceInfo;
        } else if (name.equals("THREESEVEN_BLUETOOTH")) {
            deviceInfo = new BP37SdkInfo(context, mBluetooth);
        } else if (name.equals("XIMENG_BLOODPRESS")) {
            deviceInfo = new XiMengBPInfo(context, mBluetooth);
        } else if (name.equalsIgnoreCase("KANGK_BLUETOOTH")) {
            deviceInfo = new KKBPInfo(context, mBluetooth);
        } else if (name.equals("CARENOVO_BLOODGLUCOSE")) {
            deviceInfo = new CarenovoGlucoseInfo(context, mBluetooth);
        } else if (name.equals("MAIBOBO_BLOODGLUCOSE")) {
            deviceInfo = new MaiBoBoSdkInfo(context, mBluetooth);
        } else if (name.equals("KANGTAI_BLOODPRESS")) {
            deviceInfo = new KangTaiSdkInfoNew(context, mBluetooth);
        } else if (name.equals("TANGPLUS_CODE")) {
            deviceInfo = new DiebetesPlusSdkInfo(context, mBluetooth);
        } else if (name.equals("BAIJIE_BLOODGLUCOSE")) {
            deviceInfo = new BJGlucoseInfo(context, mBluetooth);
        } else if (name.equals("BIOLIGHT_OXIMETER")) {
            deviceInfo = new BaolaiteSPO2HInfo(context, mBluetooth);
        } else if (name.equals("LAKALA_BAND")) {
            deviceInfo = new LakalaMeSdkInfo(context, mBluetooth);
        } else if (name.equals("YIAN_BLUETOOTH_BLOODPRESS")) {
            deviceInfo = new YiAanlBPInfo(context, mBluetooth);
        } else if (name.equals("YIAN_BLUETOOTH_BLOODGLUCOSE")) {
            deviceInfo = new YiAanGlucoseInfo(context, mBluetooth);
        } else if (name.equals("LEYU_CHILD_THERMOMETER")) {
            deviceInfo = new LeYuThermometerInfo(context, mBluetooth);
        } else if (name.equals("KANGTAI_OXIMETER")) {
            deviceInfo = new KangTaiSPO2HSdkInfo(context, mBluetooth);
        } else if (name.equals("SHUQITONG_OXIMETER_BLUETOOTH")) {
            deviceInfo = new YwkSPO2HSdkInfo(context, mBluetooth);
        } else if (name.equals("TONGFANG_SCALE_BLUETOOTH")) {
            deviceInfo = new MyBodydkInfo(context, mBluetooth);
        } else if (name.equals("YUNKANGBAO_SCALE_BLUETOOTH")) {
            deviceInfo = new YOLSdkInfo(context, mBluetooth);
        } else if (name.equals("BOGUAN_THERMOMETER_BLUETOOTH")) {
            deviceInfo = new BosmaThermometerSdkInfo(context, mBluetooth);
        } else if (name.equals("BOGUAN_SCALE_BLUETOOTH")) {
            deviceInfo = new BosmaWeightSdkInfo(context, mBluetooth);
        } else if (name.equals("AIAOLE_A666B_BLUETOOTH")) {
            deviceInfo = new BiolandA666GBPInfo(context, mBluetooth);
        } else if (name.equals("LEYU2_THERMOMETER_BLUETOOTH")) {
            deviceInfo = new LeYuThermometerInfo2(context, mBluetooth);
        } else if (name.equals("JINGHONG_FILO1")) {
            deviceInfo = new TTSHSdkInfo1(context, mBluetooth);
        } else if (name.equals("JINGHONG_FILO2")) {
            deviceInfo = new TTSHSdkInfo2(context, mBluetooth);
        } else if (name.equals("FEIBITE_CK11S_BT")) {
            deviceInfo = new BraceletSdkInfo(context, mBluetooth);
        } else if (name.equals("FEIBITE_CK12_BT")) {
            deviceInfo = new BraceletSdkInfo(context, mBluetooth);
        } else if (name.equals("FEIBITE_CK13_BT")) {
            deviceInfo = new BraceletSdkInfo(context, mBluetooth);
        } else if (name.equals("MUMU_BLOODPRESS_BT")) {
            deviceInfo = new MuMuLSBPInfo(context, mBluetooth);
        } else if (name.equals("YICHENG_BLOODGLUCOSE_BT")) {
            // This device class comes from the com.lanya.open package rather than this library's
            // device package, and it is built with the same constructor arguments.
            deviceInfo = new BjycGlucoseDevice(context, mBluetooth);
        } else if (name.equals("SLEEPACE_DOT")) {
            deviceInfo = new SleepaceSdkInfo(context, mBluetooth);
        } else if (name.equals("XUNZHI_M95")) {
            deviceInfo = new Zeetion95SportInfo(context, mBluetooth);
        } else if (name.equals("XUNZHI_M91")) {
            deviceInfo = new Zeetion91SportInfo(context, mBluetooth);
        } else if (name.equals("SLEEPACE_REST_ON")) {
            deviceInfo = new SleepaceRestOnSdkInfo(context, mBluetooth);
        } else if (name.equals("DONGHA_BAND_BT")) {
            deviceInfo = new DonghaSdkInfo(context, mBluetooth);
        } else if (name.equals("OMRON_BP_BT")) {
            deviceInfo = new OMLBPInfo(context, mBluetooth);
        } else if (name.equals("DORTANO_AIR_BG_BT")) {
            deviceInfo = new SannuoBGSdkInfo(context, mBluetooth);
        } else if (name.equals("COMPER_TEMP_BT")) {
            deviceInfo = new ComperPregnancyInfo(context, mBluetooth);
        } else if (name.equals("WELLARIX_TEMP_BT")) {
            deviceInfo = new HiBabyThermometerInfo(context, mBluetooth);
        } else if (name.equals("WELLARIX_SCALES_BT")) {
            deviceInfo = new WellaRixSlimmingInfo(context, mBluetooth);
        } else if (name.equals("ZHAOGUAN_BO_BT")) {
            deviceInfo = new ZhaoGuanSPO2HSdkInfo(context, mBluetooth);
        } else if (name.equals("BODY_CLOTH_BT")) {
            deviceInfo = new BodayPlusSdkInfo(context, mBluetooth);
        } else if (name.equals("BIOLIGHT_FETAL_HR_BT")) {
            deviceInfo = new BaolaiteFetusSdkInfo(context, mBluetooth);
        } else if (name.equals("WELLARIX_PREG_TEMP_BT")) {
            deviceInfo = new WellaRixPregnancySdkInfo(context, mBluetooth);
        } else if (name.equals("COMPER_FETAL_HR_BT")) {
            deviceInfo = new ComperFetusInfo(context, mBluetooth);
        } else if (name.equals("DONGHUA_POM_BAND_BT")) {
            deviceInfo = new DonghaPomSdkInfo(context, mBluetooth);
        } else if (name.equals("DONGHA_DH115LITE_BAND_BT")) {
            deviceInfo = new DonghaLiteSdkInfo(context, mBluetooth);
        }
        // For an unmatched name this returns whatever deviceInfo held. Example: initBleManager
        // first calls disConnected, which nulls deviceInfo, so an unknown name yields null and
        // initBleManager returns -1.
        return deviceInfo;
    }

    private static BleManager bleManager;

    /**
     * Creates the single instance on first call and returns it afterwards. Device state, the
     * receiver flag and personBean therefore persist across callers.
     */
    public static BleManager getInstance() {
        if (bleManager == null) {
            bleManager = new BleManager();
        }
        return bleManager;
    }

    /**
     * Private so instances come only from getInstance.
     */
    private BleManager() {
    }

    /**
     * @param context Application 可能是Activity
     * @return true 可以开启 false 不可以开启
     * @description 初始化蓝牙设备
     */
    @Deprecated
    public boolean init(Activity context) {
        // Context must be set before registerReceiver, which registers on its application context.
        // This path builds no device object, so initDevice has to follow.
        this.context = context;
        if (!checkBLE(context)) {
            return false;
        }
        // MMBluetooth is created from the application context.
        mBluetooth = MMBluetooth.getInstance(context.getApplicationContext());
        registerReceiver();
        // When the adapter is off, the manager starts in the off state (bleStatis 2, connectStatus
        // -1) and hands the enable step to MMBluetooth. The receiver's STATE_ON branch then moves
        // bleStatis to 1.
        if (!mBluetooth.isEnabled()) {
            bleStatis = 2;
            connectStatus = -1;
            mBluetooth.enableBluetoothIfDisabled(context, 1);
        } else {
            bleStatis = 1;
            connectStatus = 0;
        }
        BleLog.e(TAG, " init ");
        return true;
    }

    /**
     * @param context Application 可能是Activity
     * @return 0 不支持Ble -1 设备类型不对  其他为蓝牙扫描类型
     * @description 初始化设备
     */
    public int initBleManager(Context context, int type) {
        // Order matters here: the context is stored, BLE support is checked, the type is looked
        // up, and the receiver and MMBluetooth are set up before any device object is built with
        // them. Example: an unknown type returns -1, and a known type whose scanType is neither
        // DeviceType.BLE nor 2 returns that scanType.
        this.context = context;
        if (!checkBLE(context)) {
            return 0;
        }
        DeviceBean deviceBean = DeviceType.getDevice(type);
        if (deviceBean == null) {
            return -1;
        }
        int scanType = deviceBean.getScanType();
        // Types scanned by other means get no BLE setup. Any current device is released, no
        // receiver is registered, and the caller receives the scan type.
        if (scanType != DeviceType.BLE && scanType != 2) {
            disConnected();
        } else {
            // Registered before the adapter check so a STATE_ON following the enable request is
            // not missed.
            registerReceiver();
            mBluetooth = MMBluetooth.getInstance(context.getApplicationContext());
            if (!mBluetooth.isEnabled()) {
                bleStatis = 2;
                connectStatus = -1;
                mBluetooth.enableBluetoothIfDisabled(context, 1);
            } else {
                bleStatis = 1;
                connectStatus = 0;
            }
            // The existing device object is reused when the type is unchanged, so its MAC and
            // connection survive a repeated init. A new type, or a device dropped by disConnected,
            // triggers a fresh build.
            if (deviceInfo == null || deviceType != type) {
                disConnected();
                deviceInfo = getDeviceInfo(deviceBean.getName());//根据type构造设备对象
                deviceType = type;
            }
            // Reached when getDeviceInfo found no class for the name.
            if (deviceInfo == null) {
                return -1;
            }
            // Pushes the current person data so devices that need it have it before connecting.
            deviceInfo.setUserData(personBean);
        }
        return scanType;
    }


    /**
     * @param type 设备类型
     * @return 0 不支持Ble -1 设备类型不对  其他为蓝牙扫描类型
     * @description 初始化设备
     */
    @Deprecated
    public int initDevice(int type) {
        // Uses the context stored by init or initBleManager, so one of them must have run first.
        // mBluetooth also comes from that earlier call.
        if (!checkBLE(context)) {
            return 0;
        }
        DeviceBean deviceBean = DeviceType.getDevice(type);
        if (deviceBean == null) {
            return -1;
        }
        int scanType = deviceBean.getScanType();
        // Unlike initBleManager, this keeps the current device when the type is not a BLE scan
        // type.
        if (scanType != DeviceType.BLE && scanType != 2) {
            return scanType;
        }
        BleLog.e(TAG, " initDevice " + deviceBean.getName() + " " + type);
        // Same reuse rule as initBleManager: rebuild only on a type change or a missing device.
        if (deviceType != type || deviceInfo == null) {
            disConnected();
            deviceInfo = getDeviceInfo(deviceBean.getName());//根据type构造设备对象
            deviceType = type;
        }
        if (deviceInfo == null) {
            return -1;
        }
        deviceInfo.setUserData(personBean);
        return scanType;
    }


    /**
     * @param macAddress
     * @description 按Mac地址连接蓝牙设备
     */
    public void connectDevice(String macAddress) {
        // The MAC is set on the device before connectDevice(), so the device uses it for this
        // attempt. With no device, the address is discarded.
        if (deviceInfo == null) {
            return;
        }
        deviceInfo.setDeviceMac(macAddress);
        connectDevice();
    }


    /**
     * @description 连接蓝牙设备，蓝牙未开启时在开启后重连
     */
    public void connectDevice() {
        // Connects the current device, or queues the connect when the adapter is off. In state 0
        // and in states 3 and 4 it does nothing.
        BleLog.e(TAG, "尝试重连(deviceInfo)：" + deviceInfo);
        if (deviceInfo == null) {
            return;
        }
        BleLog.e(TAG, "蓝牙状态：" + (bleStatis == 2 ? "未开启" : " 开启中，进行重连"));
        // Queues the connect. The receiver's STATE_ON branch calls this method again once the
        // adapter is on.
        if (bleStatis == 2) {//未开启
            bleStatis = 3;
        } else if (bleStatis == 1) {
            // connectStatus becomes 10 before the attempt. Later callbacks overwrite it with 3, 1
            // or 2.
            connectStatus = 10;//开始连接
            // The device object connects with two callbacks. The GATT callback reports failure,
            // success and service discovery. The scan callback reports what the device finds while
            // looking for its peer.
            deviceInfo.connectDevice(new MMBleGattCallback() {
                @Override
                public void onConnectFailure(BleException exception) {
                    BleLog.e(TAG, "onConnectFailure " + exception);
                    // The failure event carries the exception under "BleException".
                    HashMap hashMap = new HashMap<>();
                    hashMap.put("BleException", exception);
                    notifyObs(WHAT_INT_BLUETOOTH_CONNECT_FAILURE, hashMap);
                    connectStatus = WHAT_INT_BLUETOOTH_CONNECT_FAILURE;

                }

                @Override
                public void onConnectSuccess(BluetoothGatt bluetoothGatt, int status) {
                    BleLog.e(TAG, "onConnectSuccess " + status);
                    HashMap hashMap = new HashMap<>();
                    hashMap.put("status", status);
                    notifyObs(WHAT_INT_BLUETOOTH_CONNECT_SUCCESS, hashMap);
                    connectStatus = WHAT_INT_BLUETOOTH_CONNECT_SUCCESS;
                }

                @Override
                public void onServicesDiscovered(BluetoothGatt bluetoothGatt, int status) {
                    BleLog.e(TAG, "onServicesDiscovered " + status);
                    // The device gets to handle discovered services first, for example to
                    // subscribe to characteristics, before observers hear of discovery. The null
                    // check covers a disConnected call that arrived meanwhile.
                    if (deviceInfo != null) {
                        deviceInfo.onServicesDiscovered(BleManager.this);
                    }
                    HashMap hashMap = new HashMap<>();
                    hashMap.put("status", status);
                    notifyObs(WHAT_INT_BLUETOOTH_SERVICE_DISCOVERED, hashMap);
                    connectStatus = WHAT_INT_BLUETOOTH_SERVICE_DISCOVERED;
                }
            }, new IScanCallback() {
                @Override
                public void onScanResult(HashMap hashMap) {
                    // Only the first result after a scan starts is forwarded. scanStatus then
                    // drops to 0, so later results of the same attempt are ignored until
                    // scanBluetooth sets it to 1 again.
                    if (scanStatus == 1) {
                        scanStatus = 0;
                        BleLog.e(TAG, "onScanResult " + hashMap.toString());
                        HashMap map = new HashMap();
                        map.put("result", hashMap);
                        notifyObs(WHAT_INT_BLUETOOTH_SCAN, map);
                    }
                }

                @Override
                public void onScanResultId(HashMap hashMap) {
                    if (scanStatus == 1) {
                        scanStatus = 0;
                        BleLog.e(TAG, "onScanResult " + hashMap.toString());
                        HashMap map = new HashMap();
                        map.put("result", hashMap);
                        notifyObs(WHAT_INT_BLUETOOTH_BIND, map);
                    }
                }
            });
        }
    }

    /**
     * @description 断开设备
     */
    public void disConnected() {
        // Drops the connect instance, closes the GATT and forgets the device. Any later call needs
        // a new init before it can act, and repeated calls are harmless because of the null check.
        if (deviceInfo != null) {
            deviceInfo.delectConnectLinstance();
            deviceInfo.closeBluetoothGatt();
            deviceInfo = null;
        }
    }

    /**
     * 开启扫描
     */
    public boolean scanBluetooth() {
        // Default scan length is 10 000 ms.
        return scanBluetooth(10 * 1000);
    }

    /**
     * 开启扫描
     *
     * @param customOutTime 扫描时间
     */
    public boolean scanBluetooth(long customOutTime) {
        // Re-arms result forwarding before anything else, even when BLE support then turns out to
        // be missing.
        scanStatus = 1;
        if (!checkBLE(context)) {
            return false;
        }
        // Stored so a scan queued while the adapter is off runs later with the same duration.
        this.customOutTime = customOutTime;
        BleLog.e(TAG, "connectDevice 2");
        // Returns true even when the scan is only queued, or when there is no device and nothing
        // starts.
        if (bleStatis == 2) {//未开启
            bleStatis = 4;
        } else if (bleStatis == 1) {
            if (deviceInfo != null) {
                deviceInfo.scanBluetooth(new IScanCallback() {

                    @Override
                    public void onScanResult(HashMap hashMap) {
                        // Unlike the connect path, this does not clear scanStatus, so every result
                        // is forwarded until stopScanBluetooth sets it to 0.
                        if (scanStatus == 1) {
                            BleLog.e(TAG, "onScanResult " + hashMap.toString());
                            HashMap map = new HashMap();
                            map.put("result", hashMap);
                            notifyObs(WHAT_INT_BLUETOOTH_SCAN, map);
                        }
                    }

                    @Override
                    public void onScanResultId(HashMap hashMap) {
                        // Results with an id are sent as WHAT_INT_BLUETOOTH_BIND events whatever
                        // scanStatus is.
                        HashMap map = new HashMap();
                        map.put("result", hashMap);
                        notifyObs(WHAT_INT_BLUETOOTH_BIND, map);
                    }
                }, customOutTime);
            }
        }
        return true;
    }

    /**
     * 停止扫描
     */
    public void stopScanBluetooth() {
        // Clearing the flag first stops forwarding of results that arrive after the stop request.
        scanStatus = 0;
        if (deviceInfo != null) {
            deviceInfo.stopScanBluetooth();
        }
    }

    /**
     * 开始测量
     */
    public void startMeasure() {
        if (deviceInfo != null) {
            deviceInfo.startMeasure();
        }
    }

    /**
     * 停止测量
     */
    public void stopMeasure() {
        if (deviceInfo != null) {
            deviceInfo.stopMeasure();
        }
    }

    /**
     * 获取连接设备Mac地址
     */
    public String getDeviceMac() {
        // Returns the MAC stored on the device object, or null when no device exists.
        if (deviceInfo == null) {
            return null;
        }
        return deviceInfo.getDeviceMac();
    }

    /**
     * 设置连接设备Mac地址
     *
     * @param mac Mac 地址
     */
    public void setDeviceMac(String mac) {
        if (deviceInfo == null) {
            return;
        }
        deviceInfo.setDeviceMac(mac);
    }

    /**
     * 获取设备名称  这里返回的是一个名称集合
     */
    public ArrayList<String> getDeviceName() {
        // The device may answer to several names, so a list is returned, or null when there is no
        // device.
        if (deviceInfo == null) {
            return null;
        }
        return deviceInfo.getDeviceName();
    }

    /**
     * 设置设备名称
     */
    public void setDeviceName(String name) {
        if (deviceInfo == null) {
            return;
        }
        deviceInfo.setDeviceName(name);
    }

    /**
     * 设置设备
     */
    public void setBluetoothDevice(BluetoothDevice device) {
        // With no device the BluetoothDevice is discarded. isCurrentDevice uses its address when
        // no MAC was set.
        if (deviceInfo == null) {
            return;
        }
        deviceInfo.setBluetoothDevice(device);
    }

    /**
     * 获取设备
     */
    public BluetoothDevice getBluetoothDevice() {
        if (deviceInfo == null) {
            return null;
        }
        return deviceInfo.getBluetoothDevice();
    }

    /**
     * 设置连接设备名称和Mac地址
     *
     * @param name    名称
     * @param macStr mac 地址
     */
    public void setDevice(String name, String macStr) {
        // The name is applied before the MAC, and with no device both values are dropped.
        if (deviceInfo == null) {
            return;
        }
        deviceInfo.setDeviceName(name);
        deviceInfo.setDeviceMac(macStr);
    }

    /**
     * 设置测量人信息
     *
     * @param sex      性别
     * @param height   身高
     * @param birthday 生日
     * @param age      年纪
     * @param weight   体重
     */
    public void setUserData(int sex, int height, String birthday, int age, int weight) {
        // The fields are stored on personBean even without a device, so the next init passes them
        // on.
        personBean.setSex(sex);
        personBean.setHeight(height);
        personBean.setBirthday(birthday);
        personBean.setAge(age);
        personBean.setWeight(weight);
        if (deviceInfo != null) {
            deviceInfo.setUserData(personBean);
        }
    }

    /**
     * 获取蓝牙设备连接状态
     *
     * @return 连接返回true, 否则返回false
     */
    public boolean isDeviceConnected() {
        // Delegates to the device object and is false while none exists.
        if (deviceInfo == null) {
            return false;
        }
        return deviceInfo.isConnected();
    }

    /**
     * Same result as isDeviceConnected.
     */
    public boolean isBleConnected() {
        if (deviceInfo == null) {
            return false;
        }
        return deviceInfo.isConnected();
    }

    /**
     * 退出，需要在退出的地方调用。
     */
    public void exit() {
        // Releases the device before unregistering, and needs the context stored by an earlier
        // init for unregistering.
        disConnected();
        unRegisterReceiver();
    }

    //注册蓝牙打开广播接收器
    private void registerReceiver() {
        BleLog.e(TAG, "注册蓝牙广播接收器");
        // Listens for adapter state changes and for ACL connect, disconnect-requested and
        // disconnected events.
        if (!registerReceiver) {
            final IntentFilter intentFilter = new IntentFilter();
            //蓝牙打开关闭的广播
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
            intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            // Registered on the application context, matching the unregister call.
            context.getApplicationContext().registerReceiver(broadcastReceiver, intentFilter);
            registerReceiver = true;
        }
    }

    //取消注册蓝牙打开广播接收器
    private void unRegisterReceiver() {
        // Unregisters only if registered, so a second exit does not unregister twice.
        if (registerReceiver) {
            context.getApplicationContext().unregisterReceiver(broadcastReceiver);
            registerReceiver = false;
        }
    }

    private void notifyObs(int what, HashMap<String, Object> map) {
        // java.util.Observable only notifies after setChanged, so without it observers would
        // receive nothing.
        setChanged();
        HashMap event = new HashMap<>();
        event.putAll(map);
        // "what" is put after the caller's entries, so it always holds the event code even if the
        // map carried that key.
        event.put("what", what);
        notifyObservers(event);
    }

    /**
     * 蓝牙连接状态变化回调
     *
     * @param connect true 连接,false 未连接
     */
    @Override
    public void connectStateCallback(boolean connect) {
        // Reports an ACL or device-level connect change to observers with "isConnected".
        BleLog.e(TAG, "connectStateCallback " + connect);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("isConnected", connect);
        notifyObs(WHAT_INT_BLUETOOTH_CONNECT_STATIC, hashMap);
        connectStatus = WHAT_INT_BLUETOOTH_CONNECT_STATIC;
    }

    /**
     * 蓝牙开启状态变化回调
     *
     * @param open true 开启，false 未开启
     */
    @Override
    public void bluetoothStateCallback(boolean open) {
        // Reports adapter on/off to observers with "isOpen". The receiver calls it on STATE_ON and
        // STATE_OFF.
        BleLog.e(TAG, "bluetoothStateCallback " + open);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("isOpen", open);
        notifyObs(WHAT_INT_BLUETOOTH_OPEN_STATIC, hashMap);
        connectStatus = WHAT_INT_BLUETOOTH_OPEN_STATIC;
    }

    /**
     * 当前连接状态
     *
     * @param type 设备类型，与当前设备类型不同时返回 -2
     */
    public int checkDeviceConnect(int type) {
        // Example: with deviceType 5 and connectStatus 2, checkDeviceConnect(5) returns 2 and
        // checkDeviceConnect(7) returns -2.
        int status = -2;
        if (deviceType == type) {
            status = connectStatus;
        }
        return status;
    }

    /**
     * @param uuidType 接收到的类型
     * @param value    接收到的数据，为空时不通知
     * @param connect  数据是否有效
     */
    @Override
    public void onParseCallback(int uuidType, String value, boolean connect) {
        BleLog.e(TAG, "onParseCallback " + uuidType + "  " + value + "  " + connect);
        // TextUtils.isEmpty treats null and "" alike, so neither reaches observers nor changes
        // connectStatus.
        if (!TextUtils.isEmpty(value)) {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("UUID_TYPE", uuidType);
            hashMap.put("dataValue", value);
            hashMap.put("isValid", connect);
            notifyObs(WHAT_INT_BLUETOOTH_DATA, hashMap);
            connectStatus = WHAT_INT_BLUETOOTH_DATA;
        }
    }

    /**
     * 交由设备处理解析回调
     *
     * @param type
     */
    public void onParseCallback(int type) {
        // Hands parsing to the device with this manager as the callback argument, so results can
        // come back through onParseCallback(int, String, boolean).
        if (deviceInfo == null) {
            return;
        }
        deviceInfo.onParseCallback(this, type);
    }

    /**
     * 开启并监听特征值（通知）
     */
    public void enableNotificationOfCharacteristic() {
        // Each GATT helper below forwards to the device object with this manager as the callback
        // and does nothing while no device exists. The overloads without UUIDs leave the choice of
        // service and characteristic to the device object.
        if (deviceInfo == null) {
            return;
        }
        deviceInfo.enableNotificationOfCharacteristic(this);
    }

    /**
     * 读取特征值（指示）
     */
    public void readDataFromCharacteristic() {
        if (deviceInfo == null) {
            return;
        }
        deviceInfo.readDataFromCharacteristic(this);
    }

    /**
     * 写入特征值（指示）
     */
    public void writeDataToCharacteristic(byte[] data) {
        if (deviceInfo == null) {
            return;
        }
        deviceInfo.writeDataToCharacteristic(this, data);
    }

    /**
     * 开启并监听特征值（通知）
     */
    public void enableNotificationOfCharacteristic(String serviceUUid, String characterUUid) {
        // Here the caller names the service and characteristic by UUID string.
        if (deviceInfo == null) {
            return;
        }
        deviceInfo.enableNotificationOfCharacteristic(this, serviceUUid, characterUUid);
    }

    /**
     * 读取特征值（指示）
     */
    public void readDataFromCharacteristic(String serviceUUid, String characterUUid) {
        if (deviceInfo == null) {
            return;
        }
        deviceInfo.readDataFromCharacteristic(this, serviceUUid, characterUUid);
    }

    /**
     * 写入特征值（指示）
     */
    public void writeDataToCharacteristic(String serviceUUid, String characterUUid, byte[] data) {
        if (deviceInfo == null) {
            return;
        }
        deviceInfo.writeDataToCharacteristic(this, serviceUUid, characterUUid, data);
    }


    /**
     * 开启并监听描述值（通知）
     */
    public void enableNotificationOfDescriptor() {
        // The descriptor helpers follow the same pattern, and the UUID overloads also take a
        // descriptor UUID.
        if (deviceInfo == null) {
            return;
        }
        deviceInfo.enableNotificationOfDescriptor(this);
    }

    /**
     * 读取描述值（指示）
     */
    public void readDataFromDescriptor() {
        if (deviceInfo == null) {
            return;
        }
        deviceInfo.readDataFromDescriptor(this);
    }

    /**
     * 写入描述值（指示）
     */
    public void writeDataToDescriptor(byte[] data) {
        if (deviceInfo == null) {
            return;
        }
        deviceInfo.writeDataToDescriptor(this, data);
    }

    /**
     * 开启并监听描述值（通知）
     */
    public void enableNotificationOfDescriptor(String serviceUUid, String characterUUid, String descriptorUUid) {
        if (deviceInfo == null) {
            return;
        }
        deviceInfo.enableNotificationOfDescriptor(this, serviceUUid, characterUUid, descriptorUUid);
    }

    /**
     * 读取描述值（指示）
     */
    public void readDataFromDescriptor(String serviceUUid, String characterUUid, String descriptorUUid) {
        if (deviceInfo == null) {
            return;
        }
        deviceInfo.readDataFromDescriptor(this, serviceUUid, characterUUid, descriptorUUid);
    }

    /**
     * 写入描述值（指示）
     */
    public void writeDataToDescriptor(String serviceUUid, String characterUUid, String descriptorUUid, byte[] data) {
        if (deviceInfo == null) {
            return;
        }
        deviceInfo.writeDataToDescriptor(this, serviceUUid, characterUUid, descriptorUUid, data);
    }


    /**
     * 设备消息回调
     */
    @Override
    public void deviceMsgCallBack(int what, String msg) {
        // Sends device messages to observers under "code" and "msg". Unlike the other callbacks,
        // it leaves connectStatus unchanged.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("code", what);
        hashMap.put("msg", msg);
        notifyObs(WHAT_INT_BLUETOOTH_DEVICE_MSG, hashMap);
    }
}
