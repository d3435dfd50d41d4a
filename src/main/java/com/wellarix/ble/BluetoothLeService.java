/*
 * Runs a bound Android service that scans for one BLE device, connects to it and exchanges command
 * frames with it, reporting each step to the app as broadcast intents. A scan started by
 * startDeviceScan or addDevice is followed by connect(), and the GATT callback then discovers
 * services and picks the notify and write characteristics. Clients then enable notifications with
 * setNotification and send commands through sendData or sendDataWithRetry. Incoming notifications
 * drive two interleaved flows that share pendingData and a set of mode flags. One flow handles
 * single real-time commands answered through FrameParser. The other is a multi-frame history
 * download parsed by BleDataParser that ends with a parameter-setting exchange, and during it a
 * real-time command is queued, sent between history frames, and followed by the parked history
 * command.
 */
package com.wellarix.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.wellarix.model.BoundDevice;

import java.util.UUID;

public class BluetoothLeService extends Service {
    private final static String TAG = BluetoothLeService.class.getSimpleName();

    private final IBinder binder = new LocalBinder();
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothGatt gatt;

    private Handler handler = new Handler();

    /**
     * Scan purpose: 0 before any scan, 1 while listing nearby devices for addDevice, 2 while
     * looking for the bound device from startDeviceScan; the scan callback and the timeout task
     * branch on it.
     */
    private int connectMode = 0;
    /**
     * 0 while history frames are collected; set to 1 when sleep data ends and the time-setting
     * command is built, after which history notifications no longer reach BleDataParser.
     */
    private int gatherPhase = 0;
    private long startTime = 0;
    /** true while the device parameters are being set after a history transfer. */
    private boolean paramSettingMode;
    /**
     * Checked before each send and on each notification to decide whether history frames are
     * flowing; resetHistory clears it.
     */
    private boolean historyModeOn;
    /**
     * True from sending a real-time command until its reply is handled; a second real-time command
     * in that window is queued instead of sent.
     */
    private boolean isRealFormModel;
    /**
     * Together with rlRealFormCommandtemp this is a one-slot queue for a real-time command that
     * could not be sent at once.
     */
    private boolean hasNewFormCommand;
    private byte[] rlRealFormCommandtemp = null;
    /**
     * History command parked while a real-time command is in flight; resent by
     * onCharacteristicChanged when that reply arrives.
     */
    private byte[] rlHistoryCommandtemp = null;
    /**
     * totalNumber counts whole-frame retries and postNumber packet retries; each allows three
     * before the transfer is dropped.
     */
    private int totalNumber;
    private int postNumber;
    /**
     * Set false on each new connection and only read to add a log line on disconnect.
     */
    private boolean connectionFlag = false;

    /**
     * Set to 1 by the scan callback when the bound device is seen, so the timeout task broadcasts
     * end of scan instead of not found.
     */
    private static int foundState = 0;
    private BluetoothDevice scannedDevice;
    private int lastRssi;

    private String deviceAddress;
    private String deviceName;
    private Handler scanHandler = new Handler();
    private Runnable scanTimeoutTask;
    private BluetoothGattCharacteristic notifyCharacteristic;
    private BluetoothGattCharacteristic writeCharacteristic;

    /**
     * Returns the notify characteristic chosen in onServicesDiscovered; null before discovery.
     */
    public BluetoothGattCharacteristic getCommandCharacteristic() {
        return notifyCharacteristic;
    }

    /**
     * Set the characteristic notification.
     *
     * @param characteristic characteristic whose notification will be enabled
     * @param enabled        true to enable notification
     */
    public void setNotification(BluetoothGattCharacteristic characteristic,
            boolean enabled) {
        if (!isConnected())
            return;

        gatt.setCharacteristicNotification(characteristic, enabled);
        // This is the standard Client Characteristic Configuration descriptor; writing the enable
        // value to it makes the peripheral push notifications, while setCharacteristicNotification
        // only routes them locally.
        BluetoothGattDescriptor descriptor = notifyCharacteristic
                .getDescriptor(UUID
                        .fromString("00002902-0000-1000-8000-00805f9b34fb"));
        if (enabled && descriptor != null) {
            descriptor
                    .setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        } else if (descriptor != null) {
            descriptor
                    .setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        }
        // The broadcast only says the descriptor write was issued; its status arrives in
        // onDescriptorWrite, which just logs it.
        if (descriptor != null) {
            gatt.writeDescriptor(descriptor);
            broadcast("com.wellarix.smartpregnant.ACTION_SET_CHARA");
        }

    }

    /**
     * Scan timeout, in milliseconds.
     */
    private static final int SCAN_PERIOD = 2 * 6000;

    /**
     * Start scanning for a device.
     *
     * @param deviceInfo the device to look for
     */
    public void startDeviceScan(Context context,BoundDevice deviceInfo) {
        // Mode 2 with foundState reset means the timeout reports not found unless the callback
        // matches both the stored address and name.
        connectMode = 2;
        foundState = 0;

        deviceAddress=deviceInfo.getAddress();
        deviceName=deviceInfo.getName();
        // Built before initBluetooth because startScan posts this task; after SCAN_PERIOD (2 *
        // 6000 = 12000 ms) it stops the scan and picks the broadcast from connectMode and
        // foundState.
        scanTimeoutTask = new Runnable() {

            @Override
            public void run() {
                bluetoothAdapter.stopLeScan(leScanCallback);
                scanHandler.removeCallbacks(scanTimeoutTask);
                if (connectMode == 2
                        && foundState == 0) {
                    broadcast("com.wellarix.smartpregnant.ACTION_DEVICE_NOT_FOUD");
                } else {
                    broadcast("com.wellarix.smartpregnant.ACTION_END_SCAN");
                }
            }
        };
        // Returns before scanning when BLE or the adapter is unavailable; that result is not
        // checked here.
        initBluetooth(context);

    }
    /**
     * Stores the target for connect() without starting a scan.
     */
    public void setDeviceInfo(BoundDevice deviceInfo)
    {
        deviceAddress=deviceInfo.getAddress();
        deviceName=deviceInfo.getName();
    }



    /**
     * Broadcast an action string.
     *
     * @param action
     */
    private void broadcast(final String action) {
        final Intent intent = new Intent(action);
        sendBroadcast(intent);
    }

    /**
     * Broadcast an action string with a string payload.
     *
     * @param action
     * @param value
     */
    public void broadcastString(final String action, String value) {
        final Intent intent = new Intent(action);
        // Null or empty values send the action without the EXTRA_DATA extra, so receivers must
        // allow for its absence.
        if (value != null && value.length() > 0) {
            intent.putExtra("com.wellarix.smartpregnant.EXTRA_DATA", value);
        }
        sendBroadcast(intent);
    }

    /**
     * Broadcast an action string with a byte[] payload. Include the passed
     * bytes as a hex string.
     *
     * @param action
     * @param bytes
     */
    public void broadcastBytes(final String action, byte[] bytes) {
        final Intent intent = new Intent(action);
        if (bytes != null && bytes.length > 0) {
            intent.putExtra("com.wellarix.smartpregnant.EXTRA_DATA", ByteUtils.bytesToHex(bytes));
        }
        sendBroadcast(intent);
    }

    /**
     * Finds a characteristic by UUID among the discovered services.
     *
     * @return the last matching characteristic, or null
     */
    private BluetoothGattCharacteristic findCharacteristic(String uuidString) {
        // Walks every service and overwrites the result on each match, so when several
        // characteristics share the UUID the last one wins; null when none match. Needs gatt set,
        // which holds inside onServicesDiscovered.
        UUID uuid = UUID.fromString(uuidString);
        BluetoothGattCharacteristic characteristic = null;
        for (int i = 0; i < gatt.getServices().size(); i++) {
            for (int j = 0; j < gatt.getServices().get(i)
                    .getCharacteristics().size(); j++) {
                if (gatt.getServices().get(i).getCharacteristics().get(j)
                        .getUuid().equals(uuid)) {
                    characteristic = gatt.getServices().get(i)
                            .getCharacteristics().get(j);
                }
            }
        }
        return characteristic;
    }

    /**
     * Write data to the characteristic.
     *
     * @param characteristic characteristic to write
     */
    private void sendCharacteristic(BluetoothGattCharacteristic characteristic,
            byte[] data) {
        // Together these make a send before connection or before service discovery a silent no-op.
        if (!isConnected())
            return;

        if (characteristic == null) {
            return;
        }
        final int charaProp = characteristic.getProperties();
        if ((charaProp | BluetoothGattCharacteristic.PROPERTY_WRITE) > 0) {
            if (characteristic != null) {
                characteristic.setValue(data);
            }

            // write the data
            boolean isSucc = gatt.writeCharacteristic(characteristic);
            // isSucc only says whether the write was started; its outcome arrives in
            // onCharacteristicWrite, which only logs the status.
            System.out.println("writeCharacteristic result = " + isSucc);
        }
    }

    /**
     * Keeps the low 32 bits of a seconds count for ByteUtils.intToBytes; values within int range
     * pass through unchanged, larger ones wrap.
     */
    private byte[] toBytes(long timeStamp) {
        int temp = Long.valueOf(timeStamp).intValue();
        return ByteUtils.intToBytes(temp);
    }

    /**
     * Needs the adapter and both arguments; the remote device's name must equal the stored
     * deviceName or no connection is tried. Any earlier GATT object is closed first so only one is
     * held, and true only means the attempt started, with the outcome arriving in
     * onConnectionStateChange.
     */
    private boolean connectDevice(String address,String devicename) {
        if (bluetoothAdapter == null || address == null || devicename == null) {
            Log.w(TAG, "Unspecified device.");
            return false;
        }

        final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        if (device == null || !deviceName.equals(device.getName())) {
            Log.w(TAG, "Device not found.  Unable to connect.");
            return false;
        }

        close();
        this.gatt = device.connectGatt(this, false, gattCallback);
        connectionFlag = false;
        Log.d(TAG, "Trying to create a new connection.");

        return true;
    }

    /**
     * Acts on a FrameParser status. On isarahSetFailed the pending command is resent, first
     * rebuilt with the current time in seconds when its first byte has bits 0 and 2 set (0x45 & 5
     * = 5) during phase 1. Success ends parameter setting and clears history state;
     * isarahWriteError only broadcasts a message.
     */
    private void handleParseResult(String rtd) {
        if (rtd.equals("isarahSetFailed")) {
            if ((pendingData[0] & 5) == 5 && gatherPhase == 1) {
                byte[] datas = toBytes(TimeUtils.currentTimeMillis() / 1000);
                pendingData = FrameParser.buildCommandFrame(datas);
            }

            sendDataWithRetry(pendingData);
        } else if (rtd.equals("isarahSetSucceed")) {
            broadcastString("com.wellarix.smartpregnant.ACTION_DIS_HISTORY_PARSE", "完成参数设置。");
            paramSettingMode = false;
            resetHistory();
        } else if (rtd.equals("isarahWriteError")) {
            broadcastString("com.wellarix.smartpregnant.ACTION_DIS_HISTORY_PARSE", "参数设置失败。");
        }
    }

    /**
     * Parses a real-time reply, lets handleParseResult react to set responses, then broadcasts the
     * status string.
     */
    private void handleReceived(byte[] datas) {
        String rtd = FrameParser.parseFrame(datas);
        handleParseResult(rtd);
        broadcastString("com.wellarix.smartpregnant.ACTION_DIS_RTD_PARSE", rtd);
    }

    /**
     * Advances the history download from one BleDataParser frame status, then sends the next
     * command. Partial frames return at once to wait for more packets; start and process frames
     * request more data with command 16 for t1 or 19 for sleep.
     */
    private void handleFrameEvent(String rtd) {
        if (rtd.equals("part_t1_frame")
                || rtd.equals("part_sleep_frame")) {
            return;
        } else if (rtd.equals("process_t1_frame")
                || rtd.equals("start_t1_frame")) {
            pendingData = BleDataParser.buildCommand16();
        } else if (rtd.equals("process_sleep_frame")
                || rtd.equals("start_sleep_frame")) {
            pendingData = BleDataParser.buildCommand19();
        } else if (rtd.equals("end_t1_frame")) {
            // The end-of-t1 command is kept in backupData so a whole-frame error can resend it.
            pendingData = BleDataParser.buildCommand51();
            backupData = pendingData;

            // Decoding runs on its own thread so the GATT callback returns promptly; nothing waits
            // for it to finish.
            new Thread(new Runnable() {
                public void run() {
                    BleDataParser.decodeT1Data();
                }
            }).start();
        } else if (rtd.equals("end_sleep_frame")) {
            // With data, counters reset and the data is decoded and saved on a separate thread
            // under the last two address characters plus "-" (an address ending "3F" gives "3F-").
            // The time-setting frame then becomes pendingData, and paramSettingMode with
            // gatherPhase 1 routes the device's reply to FrameParser. Without data the transfer is
            // abandoned.
            if (BleDataParser.hasData()) {
                resetRetryCounters();
                new Thread(new Runnable() {
                    public void run() {
                        BleDataParser.decodeSleepData();
                        BleDataParser.saveData(deviceAddress.substring(deviceAddress.length()-2) + "-");
                    }
                }).start();

                byte[] datas = toBytes(TimeUtils.currentTimeMillis() / 1000);
                pendingData = FrameParser.buildCommandFrame(datas);
                paramSettingMode = true;
                gatherPhase = 1;
            } else {
                resetTransfer();
                broadcastString("com.wellarix.smartpregnant.ACTION_DIS_HISTORY_PARSE", "温度或睡眠数据个数为零。");
            }
        } else if (rtd.equals("error_t1_frame")
                || rtd.equals("error_sleep_frame")) {
            // Whole-frame errors resend backupData when set; totalNumber goes 0→1→2→3 over three
            // retries, and the fourth error resets the transfer.
            if (totalNumber < 3) {
                totalNumber++;

                if (backupData != null) {
                    pendingData = backupData;
                }
            } else {
                resetTransfer();
                broadcastString("com.wellarix.smartpregnant.ACTION_DIS_HISTORY_PARSE", "总数据丢失了。");
            }
        } else if (rtd.equals("error_part_t1")
                || rtd.equals("error_part_sleep")) {
            // The first packet error replaces a non-null pendingData with the matching resend
            // command (-112 for t1, -109 for sleep). The second and third errors resend that same
            // command, and the fourth drops the transfer.
            if (postNumber >= 3) {
                resetTransfer();
                broadcastString("com.wellarix.smartpregnant.ACTION_DIS_HISTORY_PARSE", "包数据丢失了。");
            } else {
                postNumber++;
                if (postNumber == 1) {
                    if (pendingData != null) {
                        if (rtd.equals("error_part_t1")) {
                            pendingData = BleDataParser.buildCommandNeg112();
                        } else if (rtd.equals("error_part_sleep")) {
                            pendingData = BleDataParser.buildCommandNeg109();
                        }
                    }
                }
            }
        }

        // A queued real-time command goes out before the next history command, which is parked in
        // rlHistoryCommandtemp and resent once the real-time reply arrives.
        if (hasNewFormCommand) {
            sendData(rlRealFormCommandtemp);
            broadcastBytes("com.wellarix.smartpregnant.ACTION_DIS_RTD_SEND", rlRealFormCommandtemp);
            markRtdSending();
            rlHistoryCommandtemp = pendingData;
            pendingData = rlRealFormCommandtemp;
        } else {
            // pendingData is null after resetTransfer, so nothing further is sent then.
            if (pendingData != null) {
                sendData(pendingData);
                broadcastString("com.wellarix.smartpregnant.ACTION_DIS_HISTORY_SEND",
                        ByteUtils.bytesToHex(pendingData));
            }
        }
    }

    /**
     * Last command sent or about to be sent; every retry path resends it.
     */
    private byte[] pendingData;
    private byte[] backupData;

    /**
     * Callback for GATT events.
     */
    public final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        // Runs on a binder thread for every notification from the device.
        @Override
        public
        void onCharacteristicChanged(BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic) {
            Log.w(TAG, "--onCharacteristicChanged--");
            if (characteristic == null) {
                return;
            }

            byte[] datas = characteristic.getValue();
            String rtd = ByteUtils
                    .bytesToHex(characteristic.getValue());
            System.out.println("rcv from slave : " + rtd);
            // A reply to a real-time command. After reporting it, the service resumes the parked
            // history command, or sends the next queued real-time command, or leaves real-time
            // mode when nothing waits.
            if (isRealFormModel) {
                handleReceived(datas);
                broadcastString("com.wellarix.smartpregnant.ACTION_DIS_RTD_RESULT", rtd);

                if (historyModeOn) {
                    isRealFormModel = false;

                    sendData(rlHistoryCommandtemp);
                    broadcastBytes("com.wellarix.smartpregnant.ACTION_DIS_HISTORY_SEND",
                            rlHistoryCommandtemp);

                    pendingData = rlHistoryCommandtemp;
                    rlHistoryCommandtemp = null;
                } else if (hasNewFormCommand) {
                    sendData(rlRealFormCommandtemp);
                    broadcastBytes("com.wellarix.smartpregnant.ACTION_DIS_RTD_SEND",
                            rlRealFormCommandtemp);

                    pendingData = rlRealFormCommandtemp;
                    rlRealFormCommandtemp = null;

                    markRtdSending();
                } else {
                    isRealFormModel = false;
                }

            } else if (historyModeOn) {
                broadcastString("com.wellarix.smartpregnant.ACTION_DIS_HISTORY_RESULT", rtd);

                if (!paramSettingMode) {
                    if (gatherPhase == 0) {
                        String rtdHistory = BleDataParser.parseFrame(datas);
                        handleFrameEvent(rtdHistory);
                    }
                } else {
                    String rtdParse = FrameParser.parseFrame(datas);
                    handleParseResult(rtdParse);

                    if (hasNewFormCommand) {
                        sendData(rlRealFormCommandtemp);

                        pendingData = rlRealFormCommandtemp;
                        rlRealFormCommandtemp = null;

                        markRtdSending();

                        broadcastString("com.wellarix.smartpregnant.ACTION_DIS_RTD_SEND",
                                ByteUtils.bytesToHex(pendingData));
                    }
                }
            }
        }

        @Override
        public
        void onCharacteristicRead(BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.i(TAG, "--onCharacteristicRead called--");
            }
        }

        @Override
        public
        void onCharacteristicWrite(BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic, int status) {
            Log.w(TAG, "--onCharacteristicWrite status: " + status);
        }

        @Override
        public
        void onConnectionStateChange(BluetoothGatt gatt, int status,
                int newState) {
            String intentAction;
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                intentAction = "com.wellarix.smartpregnant.ACTION_GATT_CONNECTED";
                broadcast(intentAction);
                Log.i(TAG, "Connected to GATT server.");

                // The 100 ms pause blocks this callback thread before discovery; discovery results
                // come to onServicesDiscovered.
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                Log.i(TAG, "Attempting to start service discovery:"
                        + BluetoothLeService.this.gatt.discoverServices());
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                intentAction = "com.wellarix.smartpregnant.ACTION_GATT_DISCONNECTED";
                Log.i(TAG, "----- Disconnected from GATT server.");
                // Both branches end in the same broadcast; the flag only adds a log line.
                if (!connectionFlag) {
                    Log.i(TAG, "--- doWith133 ---");
                }
                broadcast(intentAction);
            }
        }

        @Override
        public
        void onDescriptorRead(BluetoothGatt gatt,
                BluetoothGattDescriptor descriptor, int status) {
            Log.w(TAG, "----onDescriptorRead status: " + status);
        }

        @Override
        public
        void onDescriptorWrite(BluetoothGatt gatt,
                BluetoothGattDescriptor descriptor, int status) {

            Log.w(TAG, "----onDescriptorWrite status: " + status);

        }

        @Override
        public
        void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            Log.w(TAG, "----onReadRemoteRssi status: " + status);
            // The RSSI value goes out on the parse action, so receivers get it in the same stream
            // as parsed replies.
            broadcastString("com.wellarix.smartpregnant.ACTION_DIS_RTD_PARSE", Integer.toString(rssi));
        }

        @Override
        public
        void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            Log.w(TAG, "----onReliableWriteCompleted status: " + status);
        }

        @Override
        public
        void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // These pick the characteristic that notifies and the one sendData writes to;
                // either stays null if the device lacks it, and sends then do nothing.
                notifyCharacteristic = findCharacteristic("000034e2-0000-1000-8000-00805f9b34fb");
                writeCharacteristic = findCharacteristic("000034e1-0000-1000-8000-00805f9b34fb");

                broadcast("com.wellarix.smartpregnant.ACTION_GATT_SERVICES_DISCOVERED");
                Log.i(TAG, "--onServicesDiscovered called--");
            } else {
                Log.w(TAG, "onServicesDiscovered failed, received: " + status);
            }
        }
    };

    /**
     * Sends a real-time command now or puts it in the one-slot queue, setting pendingData to the
     * argument in every case. With no history transfer and no reply pending, it is sent and the
     * service waits for its reply. With a reply pending and a command already queued, it returns
     * false without queuing. Otherwise it replaces the queued command.
     */
    private boolean sendOrQueue(byte[] commbineNatalCare) {
        pendingData = commbineNatalCare;

        if (!historyModeOn) {
            if (isRealFormModel) {
                if (hasNewFormCommand) {
                    return false;
                }
            } else {
                sendData(pendingData);
                broadcastBytes("com.wellarix.smartpregnant.ACTION_DIS_RTD_SEND", pendingData);

                markRtdSending();
                return true;
            }
        }

        hasNewFormCommand = true;
        rlRealFormCommandtemp = pendingData;
        return true;
    }

    /**
     * A failed startLeScan is only printed; the timeout is posted regardless, so the end or
     * not-found broadcast still follows SCAN_PERIOD later.
     */
    private void startScan() {
        try {
            bluetoothAdapter.startLeScan(leScanCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
        scanHandler.postDelayed(scanTimeoutTask, SCAN_PERIOD);
    }

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    /**
     * Device scan callback.
     */
    public BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {

        // Mode 2 stops at the first result matching both stored address and name. Mode 1 reports
        // every advertisement, keeping only the latest device and RSSI, and leaves ending the scan
        // to the timeout.
        @Override
        public void onLeScan(final BluetoothDevice bluetoothDevice, int rssi, byte[] scanData) {
            System.out.println("Device Address : " + bluetoothDevice.getAddress() + "Device Name : " + bluetoothDevice.getName());
            if (connectMode == 2
                    && bluetoothDevice.getAddress().equals(deviceAddress)
                    && deviceName.equals(bluetoothDevice.getName())) {

                bluetoothAdapter.stopLeScan(leScanCallback);
                broadcast("com.wellarix.smartpregnant.ACTION_DEVICE_FOUD");
                foundState = 1;
                System.out.println("mmmmmmmmmmmmmmmmmmmmmmm");
            } else if (connectMode == 1) {
                scannedDevice = bluetoothDevice;
                lastRssi = rssi;
                broadcast("com.wellarix.smartpregnant.ACTION_ADD_DEVICE");
            }
        }
    };

    private Handler initHandler = new Handler();
    /**
     * Posted through initHandler rather than called directly, so the scan can be delayed when the
     * adapter had to be switched on.
     */
    private Runnable initRunnable = new Runnable() {
        @Override
        public void run() {
            startScan();

        }
    };

    /**
     * Returns false with a toast when BLE, the manager or the adapter is missing; otherwise it
     * schedules a scan and returns true without waiting for it. An enabled adapter scans at once;
     * a disabled one is switched on and the scan waits 2000 ms.
     */
    public boolean initBluetooth(Context context) {
        // Check for BLE support.
        if (!context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(context, "手机不支持蓝牙4.0", Toast.LENGTH_LONG).show();
            return false;
        }

        // Initialize the Bluetooth adapter.
        if (bluetoothManager == null) {
            // The manager is fetched once and reused; the adapter is read again on every call.
            bluetoothManager = (BluetoothManager) context
                    .getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                Toast.makeText(context, "初始化蓝牙失败", Toast.LENGTH_LONG).show();
                return false;
            }
        }

        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            Toast.makeText(context, "初始化蓝牙失败", Toast.LENGTH_LONG).show();
            return false;
        }

        if (bluetoothAdapter != null) {
            if (bluetoothAdapter.isEnabled()) {
                initHandler.post(initRunnable);
            } else {
                bluetoothAdapter.enable();
                initHandler.postDelayed(initRunnable, 2000);
            }
        }

        return true;
    }

    /**
     * Mode 1 makes the scan callback report every nearby device.
     */
    public void addDevice(Context context) {
        connectMode = 1;
        initBluetooth(context);
    }

    /**
     * All outgoing commands end here and are written to writeCharacteristic.
     */
    public void sendData(byte[] optionData) {
        if (optionData != null) {
            System.out.println("[S]: " + ByteUtils.bytesToHex(optionData));
            sendCharacteristic(writeCharacteristic, optionData);
        } else {
            System.out.println("[S]: null");
        }
    }

    /**
     * Calls sendOrQueue up to four times back to back, stopping at the first true; after four
     * false results the command is neither sent nor queued, though pendingData still holds it.
     */
    public void sendDataWithRetry(byte[] optionData) {
        if (!sendOrQueue(optionData)) {
            int i = 0;
            do {
                if (i >= 3) {
                    return;
                }
                i++;
            } while (!sendOrQueue(optionData));
        }
    }

    /** The device of the current GATT connection, or null. */
    public BluetoothDevice getConnectedDevice() {
        return gatt == null ? null : gatt.getDevice();
    }

    /** Replaces the current GATT connection by a new one to device. */
    public boolean connectGatt(BluetoothDevice device, boolean autoConnect) {
        close();
        this.gatt = device.connectGatt(this, autoConnect, gattCallback);
        // Unlike connect(), this skips the name check; true only means a GATT object was created.
        return this.gatt != null;
    }

    /**
     * True as soon as a GATT object exists, before the link or service discovery completes;
     * sending, notification setup and disconnect all depend on this check alone.
     */
    public boolean isConnected() {
        return (bluetoothAdapter != null && gatt != null);
    }

    /**
     * Needs the adapter set by an earlier initBluetooth call.
     */
    public void stopScan() {
        bluetoothAdapter.stopLeScan(leScanCallback);
        scanHandler.removeCallbacks(scanTimeoutTask);
    }

    /**
     * Disconnects an existing connection or cancels a pending connection. The
     * disconnection result is reported asynchronously through the
     * {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
     * callback.
     */
    public void disconnect() {
        if (!isConnected())
            return;
        gatt.disconnect();
    }

    /**
     * Connects to the GATT server hosted on the Bluetooth LE device.
     *
     * @return Return true if the connection is initiated successfully. The
     *         connection result is reported asynchronously through the
     *         {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
     *         callback.
     */
    public boolean connect() {
        // Uses the target stored by startDeviceScan or setDeviceInfo.
        return connectDevice(deviceAddress,deviceName);
    }

    /**
     * After using a given BLE device, the app must call this method to ensure
     * resources are released properly.
     */
    public void close() {
        // Setting gatt to null makes isConnected false, so later sends and disconnect become
        // no-ops.
        if (gatt == null)
            return;
        gatt.close();
        gatt = null;
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        disconnect();
        close();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // After using a given device, you should make sure that
        // BluetoothGatt.close() is called
        // such that resources are cleaned up properly. Here close() is
        // invoked when the UI is disconnected from the Service.
        close();
        return super.onUnbind(intent);
    }

    private void resetRetryCounters() {
        totalNumber = 0;
        postNumber = 0;
    }

    /**
     * Clears the history flag, parked command, retry counters and backupData; gatherPhase and
     * paramSettingMode are left as they are.
     */
    private void resetHistory() {
        historyModeOn = false;
        rlHistoryCommandtemp = null;
        resetRetryCounters();
        backupData = null;
    }

    /**
     * Called after each real-time send: the service now waits for the reply and the queue slot is
     * free.
     */
    private void markRtdSending() {
        isRealFormModel = true;
        hasNewFormCommand = false;
    }

    /**
     * Abandons the transfer; with pendingData cleared, handleFrameEvent sends nothing more.
     */
    private void resetTransfer() {
        pendingData = null;
        resetHistory();
    }
}
