/*
 * Protocol codes and UUIDs shared by the package. Command codes are written as unsigned values
 * from 0 to 255. CommandPacket stores the same byte as a signed Java byte, so 176 appears there as
 * -80, and received data must be compared as unsigned values.
 */
package io.ble.protocol;

import java.util.UUID;

class BleConstants {

  // cmd list
  static final int CMD_ACK_INIT = 208;
  static final int CMD_ACK_BIND_WO_TOKEN = 176;
  static final int CNF_SYNC_TIME = 230;

  static final int CMD_GET_STATUS = 177;
  static final int CMD_GET_BATTERY = 178;
  static final int CMD_GET_INFO = 224;
  static final int CMD_GET_HISTORY = 237;
  static final int CMD_GET_SLEEP = 235;

  static final int CNF_SET_DISPLAY = 211;
  static final int CNF_SET_ALARM = 161;
  static final int CMD_SET_PROFILE = 227;
  static final int CMD_SET_GOAL = 226;
  static final int CMD_SET_UNIT = 210;
  static final int CNF_SET_WEAR_DEVICE = 228;

  static final int CMD_CLEAR_DATA = 233;
  static final int CMD_REBOOT = 245;
  static final int CMD_DAILY_DATA = 236;
  static final int CMD_LOG = 243;
  static final int CMD_CONFIG= 240;

  static final int CMD_SYNC_DATA = 229;
  static final int CMD_ACK_SYNC = 242;
  static final int CMD_MONITOR_DATA = 238;
  static final int CMD_FACTORY_RESET = 244;
  /**
   * BigDataReceiver compares the first byte of a finished transfer with these two to choose
   * onEvent or onStatus.
   */
  static final int CMD_EVENT_NOTIFY = 239;
  static final int CMD_STATUS_NOTIFY = 241;
  static final int DATA_PART_FIRST = 1;
  static final int DATA_PART_SECOND = 2;


  /**
   * BigDataReceiver writes this into byte 2 of its reply.
   */
  static final int STATUS_OK = 0x00;
  static final int STATUS_FAIL = 0x01;

  static final int FLAG_OFF = 0x00;
  static final int FLAG_ON = 0x01;
  static final int FLAG_TOGGLE = 0x02;
  static final int PAIR_MODE_ON = 0x01;
  static final int PAIR_MODE_OFF = 0x00;

  // characteristic UUIDs
  static final UUID MAIN_SERVICE_UUID = UUID.fromString("0000FAB1-0000-1000-8000-00805f9b34fb");
  static final UUID READ_CHAR_UUID = UUID.fromString("0000FAB2-0000-1000-8000-00805f9b34fb");
  static final UUID CONTROL_CHAR_UUID = UUID.fromString("0000FAB3-0000-1000-8000-00805f9b34fb");
  static final UUID PRIMARY_NOTIFY_UUID = UUID.fromString("0000FAB4-0000-1000-8000-00805f9b34fb");
  static final UUID SECONDARY_NOTIFY_UUID = UUID.fromString("0000FAB5-0000-1000-8000-00805f9b34fb");
  static final UUID ACK_CHAR_UUID = UUID.fromString("0000FAB6-0000-1000-8000-00805f9b34fb");
  /**
   * 0x2902 is the standard Client Characteristic Configuration descriptor, which is written to
   * turn notifications or indications on.
   */
  static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB"); // to enable indication/notification

  // DFU service related
  static final UUID DFU_SERVICE_UUID = UUID.fromString("00001530-1212-efde-1523-785feabcd123");
  static final UUID DFU_PACKET_UUID = UUID.fromString("00001532-1212-efde-1523-785feabcd123");
  static final UUID DFU_CONTROL_UUID = UUID.fromString("00001531-1212-efde-1523-785feabcd123");
  static final UUID DFU_VERSION_UUID = UUID.fromString("00001534-1212-efde-1523-785feabcd123");

}
