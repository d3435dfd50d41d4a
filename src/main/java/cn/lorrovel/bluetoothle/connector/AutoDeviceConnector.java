/*
 * Keeps a link to one chosen device alive: connect records either a BluetoothDevice or a MAC
 * address, and ReconnectHandler then drives attempts, connecting directly through a cached
 * DeviceConnector when a device object is known or scanning for the address otherwise. As a
 * ScannerListener it turns a matching scan result into targetDevice and stops the scan; onStop
 * then connects or schedules the next try through tryTimeStrategy. The constructor registers a
 * state receiver that only destory unregisters. Data calls forward to the current connector and
 * return null, false or GATT_NULL while there is none.
 */
package cn.lorrovel.bluetoothle.connector;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import cn.lorrovel.bluetoothle.BluetoothLeApp;
import cn.lorrovel.bluetoothle.connector.listener.OnConnectListener;
import cn.lorrovel.bluetoothle.connector.listener.OnOperationListener;
import cn.lorrovel.bluetoothle.scanner.DeviceScanner;
import cn.lorrovel.bluetoothle.scanner.ScanDeviceWrapper;
import cn.lorrovel.bluetoothle.scanner.ScannerListener;

import java.util.UUID;

// 自动连接功能,内部使用DeviceConnector来实现连接

public class AutoDeviceConnector implements ScannerListener {
    private static final String TAG = "AutoDeviceConnector";
    Context context;
    //设备扫描器
    DeviceScanner scanner;
    //扫描设备地址(设备需重连，或未开启时)
    String targetAddress;
    //扫描到的设备(设备已打开，并且在范围内)
    BluetoothDevice targetDevice;
    OnConnectListener connectListener;
    volatile DeviceConnector connector;
    private BroadcastReceiver stateReceiver;
    OnConnectListener internalConnectListener;
    volatile OnOperationListener operationListener;
    //重新连接间隔策略
    TryTimeStrategy tryTimeStrategy;
    ReconnectHandler handler;

    //收取各个回调，默认全收
    boolean[] callbackEnabled = new boolean[]{true, true, true, true, true, true};

    public static final int GATT_SUCCESS = 0;
    /**
     * Result codes counted down from Integer.MAX_VALUE, kept apart from GATT_SUCCESS; GATT_NULL is
     * what the forwarding methods return when no connector exists.
     */
    public static final int GATT_NULL = 0x7fffffff;
    public static final int GATT_TIMEOUT = 0x7ffffffe;
    public static final int GATT_CANCELED = 0x7ffffffd;
    public static final int GATT_DISCONNECT = 0x7ffffffc;


    public AutoDeviceConnector(Context context) {
        // The receiver, listener and default strategy all take this instance, so they are built
        // before the scanner or context can call back.
        this.stateReceiver = new StateChangeReceiver(this);
        this.internalConnectListener = new DeviceConnectListener(this);
        this.tryTimeStrategy = new DefaultTryTimeStrategy(this);
        this.context = context;
        scanner = BluetoothLeApp.getDeviceScanner();
        if (scanner != null){
            scanner.addScannerListener(this,null);
        }
        handler = new ReconnectHandler(this);
        // Registered here and unregistered only in destory; close alone leaves it registered.
        this.context.registerReceiver(stateReceiver,new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    /**
     * Unlike close, detaches both listeners before closing, so the old connector's callbacks no
     * longer reach this object; both clear pending handler messages and both targets.
     */
    private void releaseConnection(){
        if (connector != null){
            connector.setOnConnectListener(null);
            connector.setOnOperationListener(null);
            connector.close();
            connector = null;
        }
        handler.reset();
        targetDevice = null;
        targetAddress = null;
    }

    public void close(){
        if (connector != null){
            connector.close();
            connector = null;
        }
        handler.reset();
        targetDevice = null;
        targetAddress = null;
    }

    public void connect(BluetoothDevice bluetoothDevice){
        if (bluetoothDevice == null) throw new NullPointerException("");
        releaseConnection();
        // Closes any cached connector for the same address, even one held by another
        // AutoDeviceConnector, before the fresh attempt starts.
        ConnectorCache.closeConnector(bluetoothDevice.getAddress());
        this.targetDevice = bluetoothDevice;
        // startTry posts MSG_START, and because targetDevice is set the handler connects directly
        // instead of scanning.
        handler.startTry();
    }

    public void connect(String macAddress){
        if (TextUtils.isEmpty(macAddress))throw new NullPointerException("address不允许为空");
        releaseConnection();
        ConnectorCache.closeConnector(macAddress);
        this.targetAddress = macAddress;
        // With only an address, MSG_START starts a scan and onScan and onStop finish the lookup.
        handler.startTry();
    }

    public void destory(){
        close();
        context.unregisterReceiver(stateReceiver);
    }

    public BluetoothDevice getBluetoothDevice(){
        if (connector != null){
            return connector.getBluetoothDevice();
        }
        return null;
    }

    public final BluetoothGattCharacteristic getGattCharacteristic(UUID serviceUUID, UUID characteristicUUID){
        if (connector != null){
            return connector.getGattCharacteristic(serviceUUID, characteristicUUID);
        }
        return null;
    }

    public final BluetoothGattService getGattService(UUID serviceUUID){
        if (connector != null){
            return  connector.getGattService(serviceUUID);
        }
        return null;
    }

    //当前正在重连的设备地址
    public String getTryingDeviceAddress(){
        // Null once connected or when no attempt is running; when both targets are set, the
        // address wins over the device.
        if (isReady() || !isTrying()) return null;
        if (!TextUtils.isEmpty(targetAddress)) return targetAddress;
        return targetDevice == null? null : targetDevice.getAddress();
    }

    public boolean isReady(){
        return connector != null && connector.isReady();
    }

    public boolean isTrying(){
        return handler.trying;
    }

    //index范围 0-5
    public void needCallback(int index,boolean need){
        // Indexes outside 0-5 are ignored without error.
        if (index >= 0 && index <= 5){
            callbackEnabled[index] = need;
        }
    }

    @Override
    public void onScan(ScanDeviceWrapper device) {
        // Scan results matter only while an address search is pending; the match uses equals, so
        // the address case must match exactly.
        if (TextUtils.isEmpty(targetAddress)) return;
        BluetoothDevice bluetoothDevice = device.getDevice();
        if (bluetoothDevice != null && bluetoothDevice.getAddress().equals(targetAddress)){
            targetDevice = bluetoothDevice;
            if (scanner != null){
                scanner.stop();
            }
        }
    }

    @Override
    public void onStop() {
        if (TextUtils.isEmpty(targetAddress)) return;
        // No match in this scan: wait the strategy's delay for the current tryTimes and scan
        // again. A match: clearing targetAddress makes the next MSG_START connect directly, and
        // startTry resets tryTimes to 0, so up to three direct attempts run before the handler
        // falls back to scanning on the fourth.
        if (targetDevice == null){
            handler.scheduleNextTry();
        }else {
            targetAddress = null;
            handler.startTry();
        }
    }

    @Deprecated
    public final int readCharacteristic(BluetoothGattCharacteristic characteristic){
        if (connector != null){
            return connector.readCharacteristic(characteristic);
        }
        return GATT_NULL;
    }

    public void resetTryTimes(){
        // Zeros the count without clearing queued messages, then schedules a check in 15 s that
        // restarts trying unless the connector is connected or has discovered services by then.
        handler.tryTimes = 0;
        handler.scheduleCheck(15*1000);
    }

    public boolean sendCommand(Command command){
        return  connector != null && connector.sendCommand(command);
    }

    public int sendCommandSync(Command command){
        if (connector != null){
            return connector.sendCommandSync(command);
        }
        return  GATT_NULL;
    }

    public void setOnConnectListener(OnConnectListener onConnectListener) {
        this.connectListener = onConnectListener;
    }

    public void setOnOperationListener(OnOperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public void setTryTimeStrategy(TryTimeStrategy tryTimeStrategy) {
        this.tryTimeStrategy = tryTimeStrategy;
    }

    public void terminateCommandSend(){
        if (connector != null){
            connector.terminateCommandSend();
        }
    }

    //有尝试的次数便认为在尝试中
    public boolean waitTrying(){
        // Differs from isTrying: during a scheduled wait trying is false while tryTimes stays
        // above zero, so this still reports true.
        return handler.tryTimes > 0;
    }

    @Deprecated
    public final int writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] value){
        if (connector != null){
            return connector.writeCharacteristic(characteristic, value);
        }
        return GATT_NULL;
    }
}
