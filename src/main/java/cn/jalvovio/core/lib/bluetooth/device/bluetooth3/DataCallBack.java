package cn.jalvovio.core.lib.bluetooth.device.bluetooth3;

/**
 * Receives the JSON reading decoded by a classic-Bluetooth packet buffer (MtBuf).
 */
public interface DataCallBack {

    void getData(String json);
}
