package cn.lorrovel.bluetoothle.scanner;

/**
 * Results of a device scan: each device seen, then onStop when the scan period ends.
 */
public interface ScannerListener {
    void onScan(ScanDeviceWrapper device);

    void onStop();
}
