/*
 * Mutable holder for the connected ring's details. Name and address are set from the connection,
 * while the version, serial, run-state and summary fields are set from the parsed device-info map.
 * clear() resets only that second group, and toString prints everything on one line.
 */
package io.ble.protocol.model;

/**
 * The connected ring: name and address from the connection, the rest from the device-info read.
 */
public class RingInfo {
  private String name;
  private String address;
  private String otherInfo;
  private String hwVersion;
  private String fwVersion;
  private String blVersion;
  private String serialNumber;
  private boolean running;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * Returns the value stored by setAddress.
   */
  public String getMac() {
    return address;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public void setOtherInfo(String otherInfo) {
    this.otherInfo = otherInfo;
  }

  public void setHwVersion(String hwVersion) {
    this.hwVersion = hwVersion;
  }

  public void setFwVersion(String fwVersion) {
    this.fwVersion = fwVersion;
  }

  public void setBlVersion(String blVersion) {
    this.blVersion = blVersion;
  }

  public void setSerialNumber(String serialNumber) {
    this.serialNumber = serialNumber;
  }

  public void setRunning(boolean running) {
    this.running = running;
  }

  /** Forgets what the device-info read filled in; name and address stay. */
  public void clear() {
    otherInfo = null;
    hwVersion = null;
    fwVersion = null;
    blVersion = null;
    serialNumber = null;
    // Not-running is the reset state because the primitive cannot hold null.
    running = false;
  }

  @Override
  public String toString() {
    return "RingInfo{name=" + name + ", mac=" + address + ", sn=" + serialNumber + ", hw=" + hwVersion
        + ", fw=" + fwVersion + ", bl=" + blVersion + ", running=" + running + ", " + otherInfo + "}";
  }
}
