/*
 * Scans for Bluetooth LE devices with the legacy startLeScan API and reports each new device whose
 * advertisement data matches one of the configured byte patterns. Each matching device is wrapped
 * in a Device, together with the Integer mapped to its pattern, and passed to the ScanListener
 * once per scan, unless its address is in filterAddresses. A scan ends either after a fixed
 * timeout run by a scheduled task or by stopScan(); both share the volatile scanning flag, so only
 * the first of them reports onScanStopped.
 */
package com.garbebex.sharkey.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.garbebex.sharkey.ble.api.ScanListener;
import com.garbebex.sharkey.ble.model.device.Device;
import com.garbebex.sharkey.util.VersionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 蓝牙扫描.</br>
 */
public class BleScanner {
    private static final Logger LOG = LoggerFactory.getLogger(BleScanner.class.getSimpleName());

    /**
     * The timeout after which stopScanTask ends a scan that stopScan() has not already ended.
     */
    private static final int SCAN_TIMEOUT_SECONDS = 6;
    private ScheduledExecutorService scheduler;
    /**
     * Devices already reported in this scan; only devices that matched and were not filtered are
     * added, so others are checked again on each advertisement.
     */
    private ArrayList<BluetoothDevice> foundDevices = new ArrayList<>();
    /**
     * Runs once, on the scheduler's thread. It returns early if stopScan() already cleared
     * scanning, and otherwise reports code 1 when no device was found and code 2 when at least one
     * was.
     */
    private Runnable stopScanTask = new Runnable() {
        @Override
        public void run() {
            LOG.debug("time to stop scan");
            // shutdown() is enough here, because this task is the only one ever scheduled on this
            // executor.
            scheduler.shutdown();

            if (!scanning) {
                return;
            }
            scanning = false;
            bluetoothAdapter.stopLeScan(leScanCallback);

            if (foundDevices.size() == 0) {
                LOG.debug("stop scan, no device");
                if (null != scanListener) {
                    scanListener.onScanStopped(1);
                }
            } else {
                LOG.debug("stop scan, find devices");
                if (null != scanListener) {
                    scanListener.onScanStopped(2);
                }
            }
        }
    };

    /**
     * Called by the system for every advertisement received, so the same device can arrive many
     * times during one scan.
     */
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (!foundDevices.contains(device)) {
                byte[] matchedRecord = null;
                // The first pattern that matches wins; the order depends on the map's key set.
                for(byte[] key : scanRecordKeys){
                    if(matchRecord(scanRecord, key)){
                        matchedRecord = key;
                        break;
                    }
                }
                if (matchedRecord == null) {
                    return;
                }

                // Addresses in the list are excluded, not required; a null or empty list lets
                // every matching device through.
                if (null != filterAddresses && !filterAddresses.isEmpty() && filterAddresses.contains(device.getAddress())) {
                    return;
                }

                if (null == scanListener) {
                    LOG.error("No scanResListener init!");
                } else {
                    // Arrays compare by identity, so this lookup works only because matchedRecord
                    // is the very array taken from the key set.
                    Device scanResult = Device.create(device, scanRecords.get(matchedRecord));
                    scanListener.onDeviceFound(scanResult);
                }

                // The device is recorded even when no listener is set, so a listener added later
                // does not get it again in this scan.
                foundDevices.add(device);
            } else {
                LOG.debug("ble scan,mDeviceList.contains(device)");
            }
        }
    };
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Keys are byte patterns of at least four bytes, matched against advertisements by
     * matchRecord(); each value is passed to Device.create() for devices that match that pattern.
     */
    private Map<byte[], Integer> scanRecords;
    private Set<byte[]> scanRecordKeys;
    private List<String> filterAddresses;
    private ScanListener scanListener;
    private volatile boolean scanning;

    /**
     * Rejects a null or empty pattern map, since no device could ever match; the adapter comes
     * from the system BluetoothManager.
     */
    public BleScanner(Map<byte[], Integer> scanRecords, List<String> filterAddresses, ScanListener scanRes) {
        this.scanRecords = scanRecords;
        if(scanRecords == null || scanRecords.isEmpty()){
            throw new IllegalArgumentException("scanRecords cannot be empty!");
        }
        scanRecordKeys = scanRecords.keySet();

        this.filterAddresses = filterAddresses;
        scanListener = scanRes;
        scanning = false;

        BluetoothManager bluetoothManager = (BluetoothManager) VersionUtil.getContext()
                .getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
    }

    /**
     * Finds the first zero byte in the advertisement and compares the four bytes right after it
     * with the first four bytes of the pattern. For example, with the first zero at index 3, bytes
     * 4 to 7 are compared, and the data must be at least 8 bytes long.
     */
    private boolean matchRecord(byte[] src, byte[] record) {
        int scanRecordIdx = 0;
        // Position right after the first zero byte.
        for (int i = 0; i < src.length; ++i) {
            if (src[i] == 0) {
                scanRecordIdx = i + 1;
                break;
            }
        }

        // With no zero byte the index stays 0 and the match fails; it also fails when fewer than
        // four bytes follow the zero.
        if (scanRecordIdx <= 0 || scanRecordIdx + 4 > src.length) {
            return false;
        }

        // A quick check on the first byte before the full four-byte comparison.
        if (src[scanRecordIdx] != record[0]) {
            return false;
        }

        int match = 0;
        for (int j = scanRecordIdx; j < scanRecordIdx + 4; ++j) {
            if (record[j - scanRecordIdx] == src[j]) {
                ++match;
            }
        }

        return match == 4;
    }

    public void setScanListener(ScanListener scanResListener) {
        this.scanListener = scanResListener;
    }

    /**
     * 开始扫描蓝牙.
     */
    public boolean startScan() {
        // The found list is cleared even when the adapter is off, so the next scan reports devices
        // again.
        foundDevices.clear();

        if (!bluetoothAdapter.isEnabled()) {
            return false;
        }

        LOG.debug("startLeScan");
        boolean startScanSuccess = bluetoothAdapter.startLeScan(leScanCallback);
        if (startScanSuccess) {
            LOG.debug("scan start successfully");
            scanning = true;

            // A new scheduler is created for each scan, because the timeout task or stopScan()
            // shuts down the one before it.
            scheduler = Executors.newSingleThreadScheduledExecutor();
            scheduler.schedule(stopScanTask, SCAN_TIMEOUT_SECONDS, TimeUnit.SECONDS);

            return true;
        }
        LOG.debug("scan start error");
        return false;
    }

    /**
     * 停止扫描蓝牙.
     */
    public void stopScan() {
        if (!scanning) {
            return;
        }

        LOG.debug("stop stopScanLeDevice");

        if (scheduler != null) {
            // shutdownNow() cancels the pending timeout, so stopScanTask does not fire for this
            // scan.
            scheduler.shutdownNow();
        }

        scanning = false;
        bluetoothAdapter.stopLeScan(leScanCallback);
        // Stopping by hand reports code 3 and empties the found list, unlike the timeout path,
        // which keeps it until the next startScan().
        foundDevices.clear();
        if (null != scanListener) {
            scanListener.onScanStopped(3);
        }
    }

    public boolean isScanning() {
        return scanning;
    }
}
