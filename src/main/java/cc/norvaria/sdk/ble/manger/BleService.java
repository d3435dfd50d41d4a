/*
 * Background Service that owns the Bluetooth adapter, the scan thread and at most one
 * BleConnection, driven by request Messages that serviceMessenger passes to ServiceMessageHandler.
 * The stopped flag shapes the flow: ServiceCallbackImpl sets it when a device is found or bonded,
 * and while it is set connectDevice, bondDevice and StopScanTask start no new connection; release,
 * reset and a disconnect clear it. A device is connected only when its model starts with "2".
 * Replies and device events go back to the client through replyMessenger, and
 * BluetoothStateReceiver starts or stops scanning as the adapter turns on or off.
 */
package cc.norvaria.sdk.ble.manger;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import java.util.ArrayList;
import java.util.List;

import cc.norvaria.sdk.ble.device.ScannedDevice;
import cc.norvaria.sdk.ble.device.BleDeviceInfo;

/**
 *  蓝牙管理Service
 *  <p>
 *  BleService implements a Central role on BLE protocol, which scans for a device with a specific name
 *  in the background; once the device is found, connection establishment is handled to it and communication
 *  is maintained.
 *
 */
public class BleService
  extends Service{

  /**
   * Codes below 110 are requests read by ServiceMessageHandler. Codes from 110 up are replies sent
   * to the client. BleManager keeps its own copies of the request numbers, so any change here
   * must be made there as well.
   */
  public static final int MSG_UNUSED_20 = 20;
  public static final int MSG_UNUSED_21 = 21;
  public static final int MSG_UNUSED_22 = 22;
  public static final int MSG_REQUEST_POWER_LEVEL = 25;
  public static final int MSG_UNUSED_26 = 26;
  public static final int MSG_UNUSED_27 = 27;
  public static final int MSG_UNUSED_28 = 28;
  public static final int MSG_SET_AUTO_RECONNECT = 29;

  /*
   * 释放蓝牙资源
   * */
  public static final int MSG_RELEASE_BLE_MODULE = 30;

  /*
   * 发送目标设备名
   * */
  public static final int MSG_SEND_TARGET = 31;

  public static final int MSG_SEND_CONNECT_REQUEST = 32;

  public static final int MSG_CLIENT_CONNECTED = 111;
  public static final int MSG_CLIENT_DISCONNECTED = 110;
  public static final int MSG_CLIENT_REGISTERED = 112;
  /*
   * 设备断开
   */
  public static final int MSG_CLIENT_UNREGISTERED = 113;
  public static final int MSG_CLIENT_DATA = 114;
  /*
   * 心跳数据错误
   * 发送给用户
   * */
  public static final int MSG_HEART_ERROR = 115;

  public static final int MSG_RECEIVED_NOTHING = 116;

  /*
   * 当前功率发送至用户
   * */
  public static final int MSG_POWER_LEVEL = 117;
  public static final int MSG_UNUSED_118 = 118;
  public static final int MSG_UNUSED_119 = 119;
  public static final int MSG_UNUSED_120 = 120;
  public static final int MSG_UNUSED_122 = 122;
  public static final int MSG_UNUSED_123 = 123;
  public static final int MSG_UNUSED_125 = 125;
  public static final int MSG_UNUSED_127 = 127;
  public static final int MSG_UNUSED_128 = 128;
  public static final int MSG_UNUSED_129 = 129;

  /*
   * 重新匹配设备
   * */
  public static final int MSG_RECONNECT_DEVICE = 130;
  public static final int MSG_UNUSED_131 = 131;
  public static final int MSG_UNUSED_132 = 132;
  public static final int MSG_UNUSED_133 = 133;
  public static final int MSG_UNUSED_134 = 134;
  public static final int MSG_UNUSED_140 = 140;

  public static final int MSG_CORE_DATA = 141;
  public static final int MSG_UNUSED_142 = 142;
  public static final int MSG_UNUSED_143 = 143;

  /*
   * 蓝牙命令+数据集
   * */
  public static final int MSG_SEND_COMMAND = 144;

  public static final int MSG_REGISTER_CLIENT = 10;
  public static final int MSG_START_SCAN = 11;
  public static final int MSG_CONNECT_DEVICE = 12;
  public static final int MSG_DISCONNECT_DEVICE = 13;
  public static final int MSG_BOND_DEVICE = 14;
  public static final int MSG_STOP_SCAN = 15;
  public static final int MSG_UNUSED_16 = 16;
  public static final int MSG_UNUSED_17 = 17;
  public static final int MSG_CONNECT = 18;
  public static final int MSG_SEND_STRING = 23;
  public static final int MSG_CLIENT_STATE = 24;
  /**
   * Not assigned in this class; sendToClient and ServiceCallbackImpl send every reply through it,
   * and a send while it is null fails inside their catch.
   */
  Messenger replyMessenger;
  BluetoothAdapter bluetoothAdapter;
  /**
   * At most one scan thread: startScanThread refuses a second, and stopScanThread nulls this field
   * so a later start builds a fresh one.
   */
  private ScanThread scanThread;
  boolean scanning;
  BleConnection connection;
  /**
   * Set to true by requestPowerLevel; this class never sets it back.
   */
  boolean paused;
  /**
   * Written by LeScanCallbackImpl when the advertised name equals targetName and read by
   * StopScanTask; release and reset do not clear it.
   */
  BluetoothDevice foundDevice;
  /**
   * Null until setTargetName and empty after release; LeScanCallbackImpl compares advertised names
   * with it, and StopScanTask uses it as the model, so it must start with "2" for a connect.
   */
  String targetName;
  List scannedDevices = new ArrayList();
  List matchedDevices = new ArrayList();
  /**
   * True from a found or bonded device until a disconnect, release or reset.
   */
  boolean stopped;
  private Messenger serviceMessenger;
  protected BroadcastReceiver stateReceiver = new BluetoothStateReceiver(this);
  BleServiceCallback serviceCallback = new ServiceCallbackImpl(this);
  BluetoothAdapter.LeScanCallback scanCallback = new LeScanCallbackImpl(this);
  BluetoothAdapter.LeScanCallback secondScanCallback = new SecondLeScanCallbackImpl(this);
  ServiceMessageHandler serviceHandler = new ServiceMessageHandler(this,
                                                                   (byte)0);

  /**
   * interrupt only signals the thread; the field is cleared at once, so a following
   * startScanThread creates a new thread.
   */
  final synchronized void stopScanThread() {
    try {
      if (this.scanThread != null) {
        if (this.scanThread.isAlive()) {
          this.scanThread.interrupt();
        }
        this.scanThread = null;
      }
    } catch (Exception e) {
      return;
    }
  }

  /**
   * Does nothing while a thread object is held, even a finished one, so stopScanThread must run
   * before scanning can restart.
   */
  final synchronized void startScanThread() {
    if (this.scanThread != null) return;
    this.scanThread = new ScanThread(this, (byte)0);
    this.scanning = true;
    this.scanThread.start();
  }

  /*
   * 以目标型号连接扫描到的设备，型号须以"2"开头
   * */
  void connectDevice(BluetoothDevice device, String model) {
    // Once a device is found or bonded, stopped blocks any new connection until it is cleared.
    if (this.stopped || device == null) return;
    BleDeviceInfo deviceInfo = new BleDeviceInfo();
    deviceInfo.model = model;
    deviceInfo.name = device.getName();
    // A rejected model returns before the connection is touched: model "21" connects, while "12"
    // or null returns.
    if (deviceInfo.model == null || !deviceInfo.model.startsWith("2")) return;
    // One BleConnection is reused for every device; updateDevice swaps its target before connect.
    if (this.connection == null) {
      this.connection = new BleConnection(this, device, deviceInfo, this.serviceCallback);
    } else {
      this.connection.updateDevice(device, deviceInfo);
    }
    this.connection.connect();
  }

  /*
   * 按命令中的地址绑定设备
   * */
  void bondDevice(Message message) {
    // message.obj must be a ScannedDevice. An address that is not a valid Bluetooth address makes
    // getRemoteDevice throw. The same "2" model rule applies, and the call ends in bond rather
    // than connect.
    if (this.stopped) return;
    ScannedDevice device = (ScannedDevice) message.obj;
    BluetoothDevice remoteDevice = this.bluetoothAdapter.getRemoteDevice(device.getAddress());
    if (remoteDevice == null) return;
    BleDeviceInfo deviceInfo = new BleDeviceInfo();
    deviceInfo.name = device.getName();
    String model = device.getModel();
    deviceInfo.model = model;
    if (model == null || !model.startsWith("2")) return;
    if (this.connection == null) {
      this.connection = new BleConnection(this, remoteDevice, deviceInfo, this.serviceCallback);
    } else {
      this.connection.updateDevice(remoteDevice, deviceInfo);
    }
    this.connection.bond();
  }

  void setTargetName(String name) {
    this.targetName = name;
    startScanThread();
  }

  void release(Message message) {
    // targetName becomes empty instead of null, which scanForTarget rejects.
    this.stopped = false;
    this.targetName = "";
    if (this.connection != null) {
      this.connection.release();
      this.connection = null;
    }
    this.scanning = false;
    stopScanThread();
  }

  void setAutoReconnect(boolean flag) {
    if (this.connection == null) return;
    this.connection.setAutoReconnect(flag);
  }

  void requestPowerLevel(Message message) {
    // paused is set even when there is no connection to ask.
    this.paused = true;
    if (this.connection == null) return;
    this.connection.requestPowerLevel();
  }

  /*
   * 扫描目标设备，3秒后停止扫描
   * */
  void scanForTarget(String name) {
    // Null or empty names return before any timer is posted.
    if (name == null || "".equals(name)) return;
    if (this.bluetoothAdapter != null && this.bluetoothAdapter.isEnabled()) {
      // The stop task is posted before scanning starts; 3000 ms later StopScanTask stops this scan
      // callback and connects foundDevice if one matched. With the adapter missing or off, neither
      // happens.
      this.serviceHandler.postDelayed(new StopScanTask(this), 3000L);
      this.bluetoothAdapter.startLeScan(this.scanCallback);
    }
  }

  void updateAutoReconnect(boolean flag) {
    if (this.connection == null) return;
    this.connection.setAutoReconnect(flag);
  }

  void startDeviceScan() {
    // ScanTimeoutTask runs 3000 ms later; both lists are reset now so results from an earlier
    // round are not mixed in, and each call starts DeviceScanTask on a new thread.
    this.serviceHandler.postDelayed(new ScanTimeoutTask(this), 3000L);
    this.scannedDevices = new ArrayList();
    if (this.matchedDevices != null && this.matchedDevices.size() > 0) {
      this.matchedDevices.clear();
    }
    new Thread(new DeviceScanTask(this)).start();
  }

  void sendName(Message message) {
    String name = (String) message.obj;
    if (this.connection == null) return;
    this.connection.sendName(name);
  }

  void setReconnect(boolean enabled) {
    if (this.connection == null) return;
    this.connection.setReconnect(enabled);
  }

  void disconnectDevice() {
    if (this.connection == null) return;
    this.connection.disconnect();
  }

  void sendCommandData(Message message) {
    // The command code rides in arg2 and is narrowed to short, e.g. arg2 70000 becomes 4464.
    short command = (short) message.arg2;
    byte[] data = (byte[]) message.obj;
    if (this.connection == null) return;
    this.connection.sendCommandData(command, data);
  }

  void setConnectionPaused(boolean paused) {
    if (this.connection == null) return;
    this.connection.setPaused(paused);
  }

  void requestHeart() {
    if (this.connection == null) return;
    this.connection.requestHeart();
  }

  void sendToClient(Message message) {
    try {
      // A null or dead replyMessenger makes send throw; the error is printed and the message is
      // lost.
      this.replyMessenger.send(message);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  void reset() {
    // Unlike release, keeps targetName and the scan thread; only the lists, the flag and the
    // connection are reset.
    this.stopped = false;
    this.scannedDevices = new ArrayList();
    this.matchedDevices = new ArrayList();
    if (this.connection != null) {
      this.connection.release();
      this.connection = null;
    }
  }

  @Override
  public IBinder onBind(Intent intent) {
    // serviceMessenger is created in onCreate, which runs before onBind.
    return this.serviceMessenger.getBinder();
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // "bluetooth" is the value of Context.BLUETOOTH_SERVICE.
    this.bluetoothAdapter = ((BluetoothManager)getSystemService("bluetooth")).getAdapter();
    this.serviceMessenger = new Messenger(this.serviceHandler);
    // BluetoothStateReceiver gets adapter state broadcasts until onDestroy unregisters it.
    registerReceiver(this.stateReceiver, new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED"));
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Same teardown as release, except that stopped and targetName stay and the receiver is also
    // removed.
    if (this.connection != null) {
      this.connection.release();
      this.connection = null;
    }
    this.scanning = false;
    stopScanThread();
    unregisterReceiver(this.stateReceiver);
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    // Every path returns START_STICKY, including a null intent or a missing extra, where the
    // resulting exception is caught.
    try
    {
      String startType = intent.getStringExtra("start_type");
      if (!startType.equals("watchDog_start")) {
        return START_STICKY;
      }
    }
    catch (Exception e)
    {
      return START_STICKY;
    }
    return START_STICKY;
  }
}
