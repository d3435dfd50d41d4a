/*
 * Abstract listener whose methods all default to doing nothing, so a client overrides only the
 * events it needs; BleClient calls several of them, some from Timer threads rather than the main
 * thread.
 */
package io.ble.protocol;

import io.ble.protocol.model.RingInfo;
import io.ble.protocol.model.LiveData;

public abstract class BleCallback {
  /**
   * BleClient passes false with null on disconnect, and passes true with its device info only
   * after service discovery succeeds.
   */
  public void onConnectionStateChange(boolean connected, RingInfo deviceInfo) {}

  /**
   * BleClient reports 0 here when enabling either notification channel fails.
   */
  public void onError(int error) {}

  public void onStart() {}  // both notification pipes enabled

  public void onDeviceInfoReceived(RingInfo deviceInfo) {}
  public void onSetUserInfo() {}

  public void onIdle() {}

  public void onLiveDataReceived(LiveData data) {}

  public void onKnockDevice() {}

  public void onTokenReceived(String token) {}

  public void onRssiReceived(int rssi) {}

  public void onBatteryChanged(int battery, int status) {}

  public void onReadyToDfu() {}

  // for data sync phase
  public void onSyncingDataProgress(int progress) {}

  public void onSyncMonitorDataComplete(byte[] data) {}
  public void onDailyDataComplete(byte[] data) {}

  public void onOperationStatus(int status) {}

}
