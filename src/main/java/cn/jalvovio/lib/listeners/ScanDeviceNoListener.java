package cn.jalvovio.lib.listeners;

/**
 * Wi-Fi device provisioning: the id the device reported.
 */
public interface ScanDeviceNoListener {
    void onScanResult(String deviceNo);

    void onError(int code, String message);
}
