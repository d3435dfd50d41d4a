/*
 * Client-side singleton that starts and binds BleService, then turns each public request into a
 * Message with a numeric code sent to the service's Messenger. init must be called first: it binds
 * the service, and onServiceConnected stores serviceMessenger and sends a registration carrying
 * clientMessenger so replies reach BleManagerHandler. Messages go through one executor thread,
 * which keeps their order, and any message issued before the binding completes is dropped.
 * Listeners are kept by class name in callbacks, and the one registered as the current page also
 * receives notifyDataCallBack.
 */
package cc.norvaria.sdk.ble.manger;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cc.norvaria.sdk.ble.device.ScannedDevice;
import cc.norvaria.sdk.ble.dfu.DfuManager;
import no.nordicsemi.android.dfu.DfuProgressListener;

/**
 * BLE 服务统一管理
 */
public class BleManager implements ServiceConnection {

    /**
     * Each request code here is matched by number on the service side, e.g. 29 against
     * BleService.MSG_SET_AUTO_RECONNECT.
     */
    private static final int MSG_SET_AUTO_RECONNECT = 29;

    /*
     * 发送目标设备名
     * */
    private static final int MSG_SEND_TARGET = 31;

    private static final int MSG_REGISTER_CLIENT = 10;
    private static final int MSG_START_SCAN = 11;
    private static final int MSG_CONNECT_DEVICE = 12;
    private static final int MSG_DISCONNECT_DEVICE = 13;
    private static final int MSG_BOND_DEVICE = 14;
    private static final int MSG_SEND_CONNECT_REQUEST = 32;
    private static final int MSG_CONNECT = 18;
    private static final int MSG_SEND_STRING = 23;
    private static final int MSG_CLIENT_STATE = 24;
    private static final int MSG_REQUEST_POWER_LEVEL = 25;
    /**
     * Null until onServiceConnected; sendMessage drops every message while it is null.
     */
    Messenger serviceMessenger = null;

    /**
     * Created when the class loads, so the executor and clientMessenger exist before any call.
     */
    private static BleManager instance = new BleManager();

    /**
     * Raw map from listener class name to BleListener; BleManagerHandler iterates it directly for
     * every broadcast.
     */
    Map callbacks = new HashMap();

    private BleListener currentCallback;

    /**
     * Created once in the constructor and sent as replyTo of the registration message.
     */
    private static Messenger clientMessenger;

    private ExecutorService executor;

    private Application application;

    public static BleManager getInstance() {
        return instance;
    }

    private BleManager() {
        executor = Executors.newSingleThreadExecutor();
        clientMessenger = new Messenger(new BleManagerHandler(this));
    }

    /**
     * A null message or an unbound service makes this a silent no-op. Sending runs on the
     * executor, so callers never wait on the binder, and MessageSendTask reads serviceMessenger
     * when it runs, not when queued.
     */
    private void sendMessage(Message message) {
        if (message == null || serviceMessenger == null) return;
        executor.execute(new MessageSendTask(this, message));
    }


    /**
     * startService before bindService keeps the service running beyond the binding, and
     * BIND_AUTO_CREATE creates it when needed. Requires application to be set by init.
     */
    private void bindBleService() {
        Intent intent = new Intent(application, BleService.class);
        application.startService(intent);
        application.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    /**
     * 固件升级
     */
    public int startDfu(Context context, String deviceAddress, String filePath, DfuProgressListener progressListener) {
        // Independent of the service binding; each call builds its own DfuManager.
        DfuManager dfuManager = new DfuManager(context);
        return dfuManager.startDfu(deviceAddress, filePath, progressListener);
    }


    /**
     * Only the listener registered with currentPage true gets this; with none, nothing happens.
     */
    public void notifyDataCallBack(int where, int value) {
        if (currentCallback != null) {
            currentCallback.bleDataCallBack(where, value);
        }
    }

    public void init(Application context) {
        this.application = context;
        bindBleService();
    }

    public void connectDevice(ScannedDevice device) {
        Message message = Message.obtain(null, MSG_CONNECT_DEVICE);
        message.obj = device;
        sendMessage(message);
    }

    /**
     * Removal goes by class name, so any instance of the same class removes the entry. If
     * currentCallback is null the comparison throws and the catch ends the method after the map
     * removal.
     */
    public synchronized void unregisterCallback(BleListener callback) {
        try {
            String key = callback.getClass().getName();
            if (this.callbacks.containsKey(key)) {
                this.callbacks.remove(key);
            }
            if (this.currentCallback.getClass().getName().equals(key)) {
                this.currentCallback = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * 注册回调
     *
     * @param currentPage 是否当前显示的界面,显示界面优先接收数据
     */
    public synchronized void registerCallback(BleListener callback, boolean currentPage) {
        // Keyed by class name, so registering a second instance of the same class replaces the
        // first. currentPage false leaves currentCallback as it was instead of clearing it.
        String tag;
        try {
            tag = callback.getClass().getName();
            this.callbacks.put(tag, callback);
            if (currentPage) {
                this.currentCallback = callback;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送目标设备名给服务
     */
    public void sendTargetName(String targetName){
        Message msg = Message.obtain(null, MSG_SEND_TARGET);
        msg.obj = targetName;
        sendMessage(msg);
    }

    public void setAutoReconnect(boolean autoReconnect){
        Message msg = Message.obtain(null, MSG_SET_AUTO_RECONNECT);
        // obj carries the flag as a boxed Boolean.
        msg.obj = autoReconnect;
        sendMessage(msg);
    }

    /**
     * 释放蓝牙资源
     */
    public void release(){
        // Listeners are cleared before the release code 30 is queued, so any reply arriving later
        // is dropped by BleManagerHandler's empty-map check.
        stopScan();
        callbacks.clear();
        currentCallback = null;
        sendMessage(Message.obtain(null, MSG_RELEASE_BLE_MODULE));
    }

    public void sendConnectRequest(ScannedDevice device){
        Message msg = Message.obtain(null, MSG_SEND_CONNECT_REQUEST);
        msg.obj = device;
        sendMessage(msg);
    }


    /**
     * 发送数据至服务
     */
    public void sendDataString(String data) {
        Message message = Message.obtain(null, MSG_SEND_STRING);
        message.obj = data;
        sendMessage(message);
    }


    private static final int MSG_RELEASE_BLE_MODULE = 30;

    /**
     * 开始扫描蓝牙
     */
    public void startScan() {
        sendMessage(Message.obtain(null, MSG_START_SCAN));
    }


    /**
     * 停止扫描
     */
    public void stopScan() {
        // Sends code 13, the number BleService names MSG_DISCONNECT_DEVICE.
        sendMessage(Message.obtain(null, MSG_DISCONNECT_DEVICE));
    }

    /**
     * 匹配设备
     */
    public void bondDevice() {
        sendMessage(Message.obtain(null, MSG_BOND_DEVICE));
    }


    /**
     * 连接设备
     */
    public void connectDevice() {
        sendMessage(Message.obtain(null, MSG_CONNECT));
    }

    /**
     * 发送获取目前蓝牙状态请求
     */
    public void requestState() {
        sendMessage(Message.obtain(null, MSG_CLIENT_STATE));
    }

    /**
     * 发送获取当前功率请求
     */
    public void requestPowerLevel() {
        sendMessage(Message.obtain(null, MSG_REQUEST_POWER_LEVEL));
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Must be set before sendMessage runs, since that method checks it; the registration
        // message is built only after this.
        this.serviceMessenger = new Messenger(service);
        Message message = Message.obtain(null, MSG_REGISTER_CLIENT);
        if (message == null) {
            return;
        }
        // The reply channel travels in replyTo of this first message.
        message.replyTo = clientMessenger;
        sendMessage(message);
    }
    /**
     * 服务崩溃处理：重新绑定服务
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        // serviceMessenger keeps the old value until onServiceConnected replaces it, so sends made
        // meanwhile fail inside MessageSendTask and are printed.
        bindBleService();
    }


}
