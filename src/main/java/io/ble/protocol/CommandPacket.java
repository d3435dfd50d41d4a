/*
 * Builds the raw command packets written to the device. Most are 20 bytes, with the command code
 * in byte 0, zeros in bytes 1 and 2, and arguments from byte 3 on; the battery and version queries
 * are 4 bytes. Codes are signed bytes, so -80 is 176 unsigned.
 */
package io.ble.protocol;

public class CommandPacket {

  // Bind command: address bytes followed by key bytes derived from the MAC
  static byte[] buildBind(String macAddr, String mac) {
    byte[] pack = new byte[20];
    pack[0] = -80;
    pack[1] = 0;
    pack[2] = 0;

    final byte[] addressBytes = ByteUtils.hexStringToBytes(macAddr);
    // Copies exactly 12 bytes into positions 3 to 14, so hexStringToBytes must return at least 12
    // bytes, or arraycopy throws IndexOutOfBoundsException.
    System.arraycopy(addressBytes, 0, pack, 3, 12);

    final byte[] keyBytes = KeyGenerator.keyFromMac(mac);
    // The key fills the last five bytes, 15 to 19, so the key array must be at least five bytes
    // long.
    System.arraycopy(keyBytes, 0, pack, 15, 5);

    return pack;
  }

  // Bind command: address bytes followed by key bytes derived from a token
  static byte[] buildBindWithToken(String macAddr, String token) {
    byte[] pack = new byte[20];
    pack[0] = -80;
    pack[1] = 0;
    pack[2] = 0;

    final byte[] addressBytes = ByteUtils.hexStringToBytes(macAddr);
    System.arraycopy(addressBytes, 0, pack, 3, 12);

    final byte[] keyBytes = KeyGenerator.keyFromList(token);
    System.arraycopy(keyBytes, 0, pack, 15, 5);

    return pack;
  }

  static byte[] buildInitPacket() {
    byte[] pack = new byte[20];
    pack[0] = -45;
    pack[1] = 0;
    pack[2] = 0;
    pack[3] = 1;

    return pack;
  }

  // Current time in seconds, big-endian
  static byte[] buildTimeSync() {
    // Seconds since the Unix epoch; only the low 32 bits are sent, most significant byte first, so
    // 0x01020304 becomes 1, 2, 3, 4 in bytes 3 to 6.
    long timestampInSeconds = System.currentTimeMillis() / 1000;
    byte[] pack = new byte[20];
    pack[0] = -32;
    pack[1] = 0;
    pack[2] = 0;
    long timestamp = timestampInSeconds;
    long value = 255;

    pack[3] = (byte)(int)((timestamp & (value << 24)) >> 24);
    pack[4] = (byte)(int)((timestamp & (value << 16)) >> 16);
    pack[5] = (byte)(int)((timestamp & (value << 8)) >> 8);
    pack[6] = (byte)(int)(timestamp & value);

    return pack;

  }

  // CMD_SET_PROFILE
  static byte[] buildUserInfo(byte gender, byte birthYear, byte birthMonth, byte birthDate, byte ppgelectrode) {
    byte[] pack = new byte[20];
    pack[0] = -29;
    pack[1] = 0;
    pack[2] = 0;
    pack[3] = gender;
    pack[4] = birthYear;
    pack[5] = birthMonth;
    pack[6] = birthDate;
    pack[7] = ppgelectrode;
    return pack;
  }

  /**
   * Inverted: true writes 0 and false writes 1 in byte 3, the opposite of buildFlag.
   */
  static byte[] buildNegatedFlag(boolean flag) {
    byte[] pack = new byte[20];
    pack[0] = -19;
    pack[1] = 0;
    pack[2] = 0;
    pack[3] = (byte)(flag? 0 : 1);

    return pack;
  }

  static byte[] buildFlag(boolean flag) {
    byte[] pack = new byte[20];
    pack[0] = -48;
    pack[1] = 0;
    pack[2] = 0;
    pack[3] = (byte)(flag? 1 : 0);

    return pack;
  }

  /**
   * Stop and start share code -21 and differ only in byte 3.
   */
  static byte[] buildStopAction() {
    byte[] pack = new byte[20];
    pack[0] = -21;
    pack[1] = 0;
    pack[2] = 0;
    pack[3] = -17;

    return pack;
  }

  static byte[] buildStartAction() {
    byte[] pack = new byte[20];
    pack[0] = -21;
    pack[1] = 0;
    pack[2] = 0;
    pack[3] = -15;

    return pack;
  }

  static byte[] buildQueryBattery() {
    // Only four bytes long, unlike the 20-byte packets.
    return new byte[]{-30, 0, 0, 0};
  }

  static byte[] buildQueryVersion() {
    return new byte[]{-78, 0, 0, 0};
  }
}
