package cc.norvaria.sdk.ble.manger;

/**
 * The ConnectType enum represents a possible startup type
 *
 */
public enum ConnectType {
  /**
   * BleConnection.bond passes BOND and BleConnection.connect passes CONNECT.
   */
  BOND,
  CONNECT;
}
