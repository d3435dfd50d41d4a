/*
 * Runs the reconnect loop for one AutoDeviceConnector on the Looper of the thread that built it,
 * reading and writing that connector's fields directly. MSG_START makes one attempt: it counts it,
 * falls back from a device to its address after three direct tries, and then either connects
 * through a DeviceConnector or starts a scan. MSG_DELAYED acts as a watchdog that restarts trying
 * with a fresh count unless the connector is connected or has discovered services.
 */
package cn.lorrovel.bluetoothle.connector;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.lorrovel.bluetoothle.BluetoothLeApp;

//自动重连的消息处理
class ReconnectHandler extends Handler {
    private static final int MSG_START = 1;
    private static final int MSG_DELAYED = 2;
    final AutoDeviceConnector connector;
    //累计重连次数, 可以根据次数制定重连间隔
    int tryTimes;
    //当前是否在重连
    boolean trying = false;

    ReconnectHandler(AutoDeviceConnector connector){
        this.connector = connector;
    }

    public void startTry(){
        reset();
        // reset clears queued messages and the count first, so this MSG_START is the only one
        // pending.
        sendEmptyMessage(MSG_START);
    }

    public void scheduleCheck(long delay){
        sendEmptyMessageDelayed(MSG_DELAYED,delay);
    }

    public void scheduleNextTry(){
        trying = false;
        removeCallbacksAndMessages(null);
        // Removing all messages first cancels any pending watchdog; the delay comes from the
        // strategy given the attempts made so far.
        sendEmptyMessageDelayed(MSG_START,connector.tryTimeStrategy.nextTryTimes(tryTimes));
    }

    public void reset(){
        removeCallbacksAndMessages(null);
        tryTimes = 0;
        trying = false;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_START){
            removeMessages(MSG_DELAYED);
            // With Bluetooth off the attempt is dropped uncounted and nothing is rescheduled.
            if (!BluetoothLeApp.isBluetoothOn()) return;
            tryTimes ++;
            trying = true;
            // Example: MSG_START brings tryTimes to 1, 2 and 3 with direct connects; on the fourth
            // the device is turned back into targetAddress and a scan runs instead.
            if (connector.targetDevice != null && tryTimes > 3){
                connector.targetAddress = connector.targetDevice.getAddress();
                connector.targetDevice = null;
            }
            //有设备对象时直接连接, 否则按地址扫描
            if (connector.targetDevice != null){
                boolean newConnector = true;
                if (connector.connector != null){
                    BluetoothDevice device = connector.connector.getBluetoothDevice();
                    // Same address: the existing connector keeps its listeners and is only closed
                    // before reconnecting.
                    if (device != null && device.getAddress().equals(connector.targetDevice.getAddress())){
                        newConnector = false;
                    }
                }
                if (newConnector){
                    if (connector.connector != null){
                        connector.connector.setOnOperationListener(null);
                        connector.connector.setOnConnectListener(null);
                        connector.connector.close();
                    }
                    connector.connector = ConnectorCache.getOrCreate(connector.context,connector.targetDevice);
                    for (int i=0;i<connector.callbackEnabled.length;i++){
                        connector.connector.needCallback(i,connector.callbackEnabled[i]);
                    }
                    connector.connector.setOnConnectListener(connector.internalConnectListener);
                    connector.connector.setOnOperationListener(connector.operationListener);
                }else{
                    connector.connector.close();
                }
                connector.connector.connectDelayed(500L);
            }else if (!TextUtils.isEmpty(connector.targetAddress)){
                boolean isSuccess = false;
                if (connector.scanner != null){
                   // If a scan is already running, isSuccess stays false and the 15 s check is
                   // scheduled anyway.
                   if (!connector.scanner.isScanning()){
                       isSuccess = connector.scanner.start();
                   }
                }
                if (!isSuccess){
                    if (BluetoothLeApp.isDebugEnable()){
                        Log.e("AutoDeviceConnector","Start scan failed,delayStart(15s)");
                    }
                    //扫描启动失败,15s后再检查
                    scheduleCheck(15*1000);
                }
            }else {
                // Neither a device nor an address is set, so there is nothing to try and the
                // attempt ends.
                trying = false;
            }
        }else if (msg.what == MSG_DELAYED){
            removeMessages(MSG_DELAYED);
            if (connector.connector != null){
                ConnectState state = connector.connector.getConnectState();
                if (state == ConnectState.CONNECTED || state == ConnectState.SERVICES_DISCOVERED){
                    return;
                }
            }
            // startTry resets tryTimes, so a retry from the watchdog begins a fresh count.
            startTry();
        }
    }
}
