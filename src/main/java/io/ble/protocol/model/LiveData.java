package io.ble.protocol.model;

/**
 * One live-data notification (0xED) of the ring: bytes 3, 4 and 5 of the frame.
 */
public class LiveData {
  private final int spO2;
  private final int heartRate;
  private final int status;

  public LiveData(int spO2, int heartRate, int status) {
    this.spO2 = spO2;
    this.heartRate = heartRate;
    this.status = status;
  }

  public int getSpO2() {
    return spO2;
  }

  public int getHeartRate() {
    return heartRate;
  }

  @Override
  public String toString() {
    return "LiveData{spO2=" + spO2 + ", heartRate=" + heartRate + ", status=" + status + "}";
  }
}
