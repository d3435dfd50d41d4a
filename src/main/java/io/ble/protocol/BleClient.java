/*
 * Manages one BLE connection to the device and routes its traffic. connect opens a GATT link. Once
 * services are discovered, it finds the main service's characteristics, enables the two notify
 * channels, and builds a CommandSender for outgoing commands and an IndicationDispatcher for
 * incoming ones; only after that can the command methods be used. Incoming changes go to the
 * dispatcher by characteristic UUID. switchToDfu writes an enter command to the DFU control point,
 * then reconnects to a related address with a smaller callback that only reports readiness.
 */
package io.ble.protocol;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import io.ble.protocol.model.RingInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class BleClient {

  private static final String TAG = "MegaBleClient";
  private BleCallback callback;

  private Context context;
  /**
   * Set by connect and connectDfu and cleared by closeGatt and releaseGatt; only one link is held
   * at a time, since each connect closes the previous one first.
   */
  private BluetoothGatt gatt;
  private RingInfo deviceInfo;

  private BluetoothGattCharacteristic primaryNotifyChar;
  private BluetoothGattCharacteristic secondaryNotifyChar;
  private BluetoothGattCharacteristic ackChar;
  private BluetoothGattCharacteristic readChar;
  private BluetoothGattCharacteristic controlChar;

  /**
   * Both stay null until the first successful service discovery, and the command methods use
   * helper without a check, so they must not be called before then.
   */
  private CommandSender helper;
  private IndicationDispatcher protocol;

  public BleClient(Context context, BleCallback callback) {
    this.context = context;
    this.callback = callback;
  }

  private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
      if (newState == BluetoothProfile.STATE_CONNECTED) {
        Logger.logDebug(TAG, "Connected to GATT server.");
        // Discovery is started on the stored gatt field; the logged boolean only shows whether the
        // request was started.
        Logger.logDebug(TAG, "Attempting to start service discovery:" + BleClient.this.gatt.discoverServices());

      } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
        // On disconnect the client is told first, then the handshake is cancelled, and closeGatt
        // disconnects, closes and clears the device info.
        Logger.logError(TAG, "Disconnected from GATT server.");
        callback.onConnectionStateChange(false, null);

        if (protocol != null) protocol.cancelHandshake();

        closeGatt();
        releaseGatt();
      }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
      if (status == BluetoothGatt.GATT_SUCCESS) {
        Logger.logDebug(TAG, "onServicesDiscovered GATT_SUCCESS");
        // The connection is reported as up only here, after discovery, not on the earlier
        // STATE_CONNECTED event.
        callback.onConnectionStateChange(true, deviceInfo);

        onServicesReady();

      } else {
        Logger.logError(TAG, "onServicesDiscovered Error, status: " + status);
      }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
      if (status == BluetoothGatt.GATT_SUCCESS) {
        Logger.logDebug(TAG, "onRead GATT_SUCCESS");
        Logger.logDebug(TAG, "-> onRead: " + Arrays.toString(characteristic.getValue()));

      } else {
        Logger.logError(TAG, "onRead Error, status: " + status);
        // The setup goes on without the device info, as a good read would move it on.
        if (protocol != null) protocol.advanceStep();
        return;
      }

      // Runs only when the read succeeded, and needs protocol and deviceInfo set.
      // Boolean.parseBoolean gives false for a missing "isRunning".
      HashMap<String, String> info = protocol.readDeviceInfo(characteristic);
      // Each field is taken from the map by its key; a missing key passes null to that setter.
      deviceInfo.setOtherInfo(info.get("otherInfo"));
      deviceInfo.setHwVersion(info.get("hwVer"));
      deviceInfo.setFwVersion(info.get("fwVer"));
      deviceInfo.setBlVersion(info.get("blVer"));
      deviceInfo.setSerialNumber(info.get("sn"));
      deviceInfo.setRunning(Boolean.parseBoolean(info.get("isRunning")));

      callback.onDeviceInfoReceived(deviceInfo);

      Logger.logDebug(TAG, deviceInfo.toString());
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
      if (status == BluetoothGatt.GATT_SUCCESS) {
        Logger.logDebug(TAG, "onWrite GATT_SUCCESS");
      } else {
        Logger.logError(TAG, "onWrite Error, status: " + status);
      }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
      dispatchNotification(characteristic);
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
      super.onReadRemoteRssi(gatt, rssi, status);

      if (status == BluetoothGatt.GATT_SUCCESS) {
        Logger.logDebug(TAG, "onReadRemoteRssi GATT_SUCCESS");
        callback.onRssiReceived(rssi);
      } else {
        Logger.logError(TAG, "onReadRemoteRssi Error, status: " + status);
      }
    }
  };

  private void onServicesReady() {
    // Order matters: the characteristics must be found before CommandSender is built, because it
    // receives the fields as they stand at that moment.
    locateCharacteristics();
    initProtocol();
  }

  private void createDeviceInfo(String name, String address) {
    deviceInfo = new RingInfo();
    deviceInfo.setName(name);
    deviceInfo.setAddress(address);
  }

  private void locateCharacteristics() {
    // With three or fewer services, the lookup and notification setup are skipped. The fields keep
    // their old values (null on a first connection), onStart never fires, and initProtocol still
    // runs.
    if (gatt.getServices().size() <= 3) {
      return;
    }

    BluetoothGattService mainService = gatt.getService(BleConstants.MAIN_SERVICE_UUID);
    primaryNotifyChar = mainService.getCharacteristic(BleConstants.PRIMARY_NOTIFY_UUID);
    secondaryNotifyChar = mainService.getCharacteristic(BleConstants.SECONDARY_NOTIFY_UUID);
    ackChar = mainService.getCharacteristic(BleConstants.ACK_CHAR_UUID);
    readChar = mainService.getCharacteristic(BleConstants.READ_CHAR_UUID);
    controlChar = mainService.getCharacteristic(BleConstants.CONTROL_CHAR_UUID);

    enableNotifications();
  }

  private void initProtocol() {
    helper = new CommandSender(gatt, primaryNotifyChar, secondaryNotifyChar, ackChar, readChar, controlChar);
    protocol = new IndicationDispatcher(helper, callback);
  }

  /**
   * The primary channel is enabled at once and the secondary 500 ms later on a Timer thread,
   * keeping the two requests apart; onStart fires only if both returned true, otherwise onError(0)
   * fires.
   */
  private void enableNotifications() {
    boolean primaryEnabled = setPrimaryNotify(true);

    new Timer().schedule(new TimerTask() {
      @Override
      public void run() {
        boolean secondaryEnabled = setSecondaryNotify(true);

        Logger.logDebug(TAG, "enableBothNotifyPipes: " + primaryEnabled +" "+ secondaryEnabled);
        if (primaryEnabled && secondaryEnabled)
          callback.onStart();
        else
          callback.onError(0);
      }
    }, 500);
  }

  private boolean setPrimaryNotify(boolean enabled) {
    return enabled ? CommandSender.enableNotification(gatt, primaryNotifyChar) : CommandSender.disableNotification(gatt, primaryNotifyChar);
  }

  private boolean setSecondaryNotify(boolean enabled) {
    return enabled? CommandSender.enableNotification(gatt, secondaryNotifyChar) : CommandSender.disableNotification(gatt, secondaryNotifyChar);
  }

  private void dispatchNotification(BluetoothGattCharacteristic characteristic) {
    // Matched by UUID, and a change on any other characteristic is ignored; both fields must
    // already be set by locateCharacteristics.
    if (characteristic.getUuid().equals(primaryNotifyChar.getUuid())) {
      protocol.onIndicate(characteristic);
    } else if (characteristic.getUuid().equals(secondaryNotifyChar.getUuid())) {
      protocol.onNotify(characteristic);
    }
  }

  private void closeGatt() {
    // Disconnects and closes, then drops the handle and wipes the device info, so a later connect
    // starts with no old state.
    if (gatt == null)
      return;

    gatt.disconnect();
    gatt.close();
    gatt = null;

    if (deviceInfo != null) deviceInfo.clear();
  }

  // ========== connect with device ==========

  public void connect(String address, String name) {
    // Any existing link is closed before a new one opens; autoConnect is false, so this is a
    // direct, one-time attempt.
    closeGatt();
    // getRemoteDevice throws IllegalArgumentException for a malformed address.
    BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);

    gatt = device.connectGatt(context, false, gattCallback);
    // Device info is created only after connectGatt returns a handle, and holds the name the
    // caller passed.
    if (gatt != null)
      createDeviceInfo(name, address);
  }

  /**
   * Reconnects in DFU mode with its own callback, which handles only connection state and
   * discovery, so no notifications are enabled and no protocol objects are built on this link.
   */
  private void connectDfu(String address) {
    closeGatt();
    BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
    gatt = device.connectGatt(context, false, new BluetoothGattCallback() {
      @Override
      public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        if (newState == BluetoothProfile.STATE_CONNECTED) {
          Logger.logNotice(TAG, "Connected to GATT server.");
          Logger.logNotice(TAG, "Attempting to start service discovery:" + BleClient.this.gatt.discoverServices());

        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
          Logger.logNotice(TAG, "Disconnected from GATT server.");
          callback.onConnectionStateChange(false, null);

          closeGatt();
        }
      }

      @Override
      public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
          Logger.logDebug(TAG, "onServicesDiscovered GATT_SUCCESS");
          callback.onConnectionStateChange(true, deviceInfo);

          // Readiness depends on the name: DFU_TARGET_NAME lowercases to "dfutarg", which contains
          // "targ".
          if (deviceInfo.getName().toLowerCase().contains("targ"))
            callback.onReadyToDfu();

        } else {
          Logger.logError(TAG, "onServicesDiscovered Error, status: " + status);
        }
      }
    });
    if (gatt != null)
      createDeviceInfo(DFU_TARGET_NAME, address);
  }

  // ========== commands ==========

  public void bindWithoutToken(String address, String uid) {
    Logger.logDebug(TAG, "[cmd] bind no token >>> ");

    // Delegates to CommandSender; like every command method here, it needs a completed service
    // discovery.
    helper.bindWithoutToken(address, uid);
  }

  public void bindWithToken(String address, String token) {
    Logger.logDebug(TAG, "[cmd] bind token >>> ");

    helper.bindWithToken(address, token);
  }

  public void setUserInfo(byte gender, byte birthYear, byte birthMonth, byte birthDate, byte ppgelectrode) {
    Logger.logDebug(TAG, "[cmd] set UserInfo >>> ");

    helper.setUserInfo(gender, birthYear, birthMonth, birthDate, ppgelectrode);
  }

  public void sendNegatedFlag(boolean flag) {
    // Delegates to the live data toggle on CommandSender.
    helper.toggleLiveData(flag);
  }

  public void disconnect() {
    // Only requests the disconnect; closing and clean-up happen when the callback later reports
    // STATE_DISCONNECTED.
    if (protocol != null) {
      protocol.cancelHandshake();
    }
    if (gatt != null) {
      gatt.disconnect();
    }
  }

  private void releaseGatt() {
    if (gatt != null) {
      gatt.close();
      gatt = null;
    }
  }

  // ========== firmware update (DFU mode) ==========

  private static final String DFU_TARGET_NAME = "DfuTarg";

  /**
   * Returns at once if there is no connection. A device already named like the DFU target is
   * reported ready with no write. Otherwise the control point's notifications are enabled, the
   * enter command is written 500 ms later, and connectDfu runs 1200 ms after the call, each on its
   * own Timer thread.
   */
  public void switchToDfu(final String address) {  // in main mode, switch to DFU
    if (deviceInfo == null || gatt == null) {
      return;
    }

    if (deviceInfo.getName().toLowerCase().contains("targ")) {
      callback.onReadyToDfu();
      return;
    }

    final BluetoothGattService dfuService = gatt.getService(BleConstants.DFU_SERVICE_UUID);
    final BluetoothGattCharacteristic dfuControl = dfuService.getCharacteristic(BleConstants.DFU_CONTROL_UUID);

    CommandSender.enableNotification(gatt, dfuControl);

    new Timer().schedule(new TimerTask() {
      @Override
      public void run() {
        byte[] enterDfu = new byte[]{0x01, 0x04};
        dfuControl.setValue(enterDfu);
        // The default write type requests a write response, so onCharacteristicWrite reports the
        // result.
        dfuControl.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        gatt.writeCharacteristic(dfuControl);
      }
    }, 500);

    new Timer().schedule(new TimerTask() {
      @Override
      public void run() {
        // The new address comes from ResponseParser.incrementHexSuffix, and connectDfu closes the
        // current connection first.
        String dfuAddress = ResponseParser.incrementHexSuffix(address);
        connectDfu(dfuAddress);
      }
    }, 1200);
  }

  // ========== monitor ==========

  public void sendFlag(boolean flag) {
    // Starts or stops monitoring through CommandSender.toggleMonitor.
    helper.toggleMonitor(flag);
  }

  public void sendQuery() {
    helper.syncMonitorData();
  }

  public void setDebugLogging(boolean enabled) {
    // Switches the static Logger between DEBUG and ERROR levels, which changes logging for this
    // whole package.
    Logger.setDebugMode(enabled);
  }
}
