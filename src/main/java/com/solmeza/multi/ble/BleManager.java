/*
 * Keeps a single Bluetooth Low Energy link to one wristband-style peer and reports its state to
 * registered AppBleListener objects. The flow runs from reConnect() to a scan, to the scan
 * listener matching getMac(), then connect(). From there the GATT callback goes through
 * connection, service discovery, the normal notification descriptor and the health notification
 * descriptor. Only after that last step is callOnBLEConnected() reached and isDeviceConnected()
 * true. Outgoing commands go through write(), a FIFO of Request objects with at most one write in
 * flight, and a 10 second timeout message on mHandler. Disconnects feed a retry counter with a
 * long pause every tenth failure. init() must run before connect() so that mContext, the adapter
 * and mWriteHandler exist.
 */
package com.solmeza.multi.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.solmeza.multi.cmd.BaseCmdUtil;
import com.solmeza.multi.entity.BleDevice;
import com.solmeza.multi.event.stat.EventStat;
import com.solmeza.multi.inter.IGetStrDeviceLog;
import com.solmeza.multi.nativeprotocol.Protocol;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;
import com.solmeza.multi.share.BleSharedPreferences;
import com.solmeza.multi.util.AsyncTaskUtil;
import com.solmeza.multi.util.BleScanTool;
import com.solmeza.multi.util.ByteDataConvertUtil;
import com.solmeza.multi.util.LogUtil;
import com.solmeza.multi.util.MessageType;
import com.solmeza.multi.util.PairedDeviceUtils;
import com.solmeza.multi.util.PhoneSystemUtil;
import com.solmeza.multi.util.SPUtils;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Callers share one instance from getInstance(), and almost every method reads or changes the same
 * connection, queue and retry fields. Listener callbacks are posted to mHandler instead of being
 * called on the Bluetooth binder or Timer thread.
 */
public class BleManager {
    /**
     * Limit for disconnectedSuccess(): once mConnectFialCount reaches 20, retries stop and the
     * reconnect-failed callbacks fire.
     */
    private static final int MAX_RECONNECT_COUNT = 20;
    /**
     * Static lock held while mBluetoothGatt is closed and cleared in connect() and close(), so the
     * two never close the same client at once.
     */
    private static final Object mLock = new Object();
    private static BleManager mInstance = null;
    /**
     * SharedPreferences key under which connectedSuccess() stores the connect timestamp, read back
     * by disconnectedSuccess() to compute online minutes.
     */
    private static final String connecteTime = "connecteTime";
    private BluetoothGatt mBluetoothGatt;
    private Context mContext;
    /**
     * Consecutive failed-connection count for the backoff in disconnectedSuccess(). It is reset to
     * 0 by connectedSuccess(), by close() and when the limit is reached.
     */
    private int mConnectFialCount = 0;
    private boolean mDiscoverServices;
    /**
     * Holds BluetoothProfile state constants; the initial 0 equals STATE_DISCONNECTED. The
     * CONNECTING value makes connect() and reConnect() refuse new attempts.
     */
    private int mConnectionState = 0;
    /**
     * Number of scans in a row that ended without finding the bound device; it sets the rescan
     * delay in onFinish().
     */
    private int mScanFaildCount = 0;

    private boolean isResolverState = true;//为false时忽略扫描和GATT回调

    /*断开连接后控制重连*/
    public boolean unConnect = true;

    private BleScanTool mBleScanTool = BleScanTool.getInstance();
    private String mBluetoothDeviceAddress;
    private BluetoothAdapter mBluetoothAdapter;
    private SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss|SSS", Locale.CHINESE);
    /**
     * Copy-on-write list, so the posted notification loops can iterate while listeners are added
     * or removed from another thread.
     */
    private CopyOnWriteArrayList<AppBleListener> mListeners = new CopyOnWriteArrayList<AppBleListener>();
    /**
     * Pending characteristic writes, drained one at a time by nextRequest(); it is emptied on
     * disconnect, close and write timeout overflow.
     */
    private final Queue<Request> mTaskQueue = new LinkedList<Request>();
    /**
     * True while a GATT write is outstanding. nextRequest() does nothing while it is set, and it
     * is cleared by the write callback, the timeout message, descriptor and service callbacks, and
     * clearTaskQueue().
     */
    private boolean mOperationInProgress;
    /**
     * Lazily resolved from mBluetoothGatt on the first health or normal command after connecting.
     * Both are nulled on disconnect so a new GATT session looks them up again.
     */
    private BluetoothGattCharacteristic mWriteHealthGattCharacteristic;
    private BluetoothGattCharacteristic mWriteNormalGattCharacteristic;
    /**
     * Created in init() on the calling thread's Looper; writeForce() posts through it.
     */
    private PendingHandler mWriteHandler;
    /**
     * True between the log start marker and the first packet whose length is not 20, while
     * receiverLog() is capturing device text log packets.
     */
    private boolean isStrLog = false;

    public interface IReconnectCallBack {
        void reconnectFaild();
    }

    public IReconnectCallBack iReconnectCallBack;
    public IGetStrDeviceLog iGetStrDeviceLog;
    /**
     * Created with the no-argument Handler constructor, so it runs on the Looper of the thread
     * that first calls getInstance(). Message what=0 is the write timeout scheduled in
     * internalWriteCharacteristic(). Runnables posted here also carry listener notifications and
     * delayed retries.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A timeout only matters if the write never got its onCharacteristicWrite. That
            // callback removes message 0, so an arriving message with the flag still set means the
            // device did not answer.
            if (mOperationInProgress) {
                ProtocolUtils.getInstance().showMessage("命令发送超时了 , 当前队列长度 = " + mTaskQueue.size(),
                        MessageType.TYPE_BLUETHOOTH_CONNECT);
                // With more than 10 writes backed up, for example 11 queued commands, the queue is
                // dropped and the link is torn down instead of retrying each one.
                if (mTaskQueue.size() > 10) {
                    ProtocolUtils.getInstance().showMessage("当前队列长度超过10个 , 清空队列",
                            MessageType.TYPE_BLUETHOOTH_CONNECT);
                    mTaskQueue.clear();
                    disconnectBluethoothConnection();
                }
                // The stalled request is abandoned and the next queued one is tried, so one lost
                // write does not block the queue forever.
                mOperationInProgress = false;
                nextRequest();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Registered with ProtocolUtils in init(). It turns scan results into a connect() for the
     * bound address and turns empty scans into delayed rescans.
     */
    private BleScanTool.ScanDeviceListener scanDevice = new BleScanTool.ScanDeviceListener() {

        @Override
        public void onFind(BleDevice device) {
            // Scan results are acted on only when a device is bound in preferences; unbound scans
            // belong to other code.
            if (!isBind()) {
                return;
            }
            ProtocolUtils.getInstance().showMessage("扫描到的设备列表, device.toString() = " + device.toString(),
                    MessageType.TYPE_BLUETHOOTH_CONNECT);

            if (!isResolverState) return;
            // Set on the first match of a scan cycle so repeated advertisements from the same
            // device do not start more connects. callOnBleConnecting(), close() and
            // callOnBLEDisConnected() reset it.
            if (isScanDevice) return;

            if (device != null && !TextUtils.isEmpty(device.mDeviceAddress)
                    && device.mDeviceAddress.equals(getMac())) {
                isScanDevice = true;
                mScanFaildCount = 0;
                ProtocolUtils.getInstance().showMessage("找到设备, 停止扫描, 去连接设备......",
                        MessageType.TYPE_BLUETHOOTH_CONNECT);
                // Scanning is stopped before connecting; connect() stops it again if it is still
                // running.
                ProtocolUtils.getInstance().scanDevices(false);
                connect(getMac());
            }
        }

        @Override
        public void onFinish() {
            if (!isBind()) {
                return;
            }
            ProtocolUtils.getInstance().showMessage("扫描结束",
                    MessageType.TYPE_BLUETHOOTH_CONNECT);
            if (!isResolverState) return;
            if (isScanDevice) return;
            mScanFaildCount++;
            // The delay grows by one second per empty scan and is capped at 60 s. For example, the
            // 5th empty scan waits 5000 ms, and the 61st and later wait 60000 ms.
            int mScanTime = mScanFaildCount * 1 * 1000;
            if (mScanTime > 60 * 1000) {
                mScanTime = 60 * 1000;
            }

            ProtocolUtils.getInstance().showMessage("未扫描到设备，" + "过[" + mScanTime + "]秒后再去扫描",
                    MessageType.TYPE_BLUETHOOTH_CONNECT);

            // The rescan goes through reConnect(), so it is skipped if a connection started or
            // succeeded in the meantime. callOnBLEDisConnected() and connectedSuccess() also
            // remove this runnable through removeCallbacksAndMessages(null).
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    reConnect();
                }
            }, mScanTime);

            EventStat.onConnectFailedEffectCause("未扫描到已绑定的设备");
        }
    };
    private int mConnTime = 0;
    /**
     * Counted in timer ticks. The timer fires at 0 ms and then every 1000 ms, so the 40th tick and
     * the timeout come about 39 s after the timer starts.
     */
    private final int MAX_CONN_TIME = 40; //  * 1000 ms = 40 s
    /**
     * Non-null only while a connection attempt is being timed; cancelConnTimer() cancels it and
     * sets it back to null.
     */
    private Timer mConnTimer = null;
    private static final int MAX_DELAY = 60 * 1000;
    /**
     * Results of the last attempts to enable the health and normal notifications. Each failure
     * gets one retry 200 ms later.
     */
    private boolean enablePeerDeviceNotifyHealth;
    /**
     * Set only once the health notification descriptor write succeeds. This, not mConnectionState,
     * is what write() and isDeviceConnected() check.
     */
    private boolean mOpenNotificationSuccess;
    private boolean notifyNormal;

    private BleManager() {
    }

    /**
     * init() 初始化 context 必须实现, 扫描的代理, 和蓝牙适配器,
     * 其他在扫描或者连接的时候会自动处理
     */
    /**
     * 初始化
     */
    public void init(Context context) {
        // The context is needed later by connectGatt(). mWriteHandler binds to this thread's
        // Looper, so init() must be called on a thread that has one.
        mContext = context;
        mBluetoothAdapter = BleScanTool.getInstance().getBluetoothAdapter();
        mWriteHandler = new PendingHandler(Looper.myLooper());
        ProtocolUtils.getInstance().setScanDeviceListener(scanDevice);
    }

    /**
     * Synchronized lazy creation, so concurrent first calls still produce one instance.
     */
    public static synchronized BleManager getInstance() {
        if (mInstance == null) {
            mInstance = new BleManager();
        }
        return mInstance;
    }

    public boolean isResolverState() {
        return isResolverState;
    }

    public void setResolverState(boolean resolverState) {
        isResolverState = resolverState;
    }

    /**
     * 连接蓝牙要保证 isBluetoothOpen() , 和 getMac() 不是空, 不是连接中
     */
    /**
     * true 执行重连操作 , false 不执行重连操作
     */
    public boolean reConnect() {
        // The checks run in this order: adapter off, attempt already running, link already up.
        // Each returns false and does nothing else.
        if (!mBleScanTool.isBluetoothOpen()) {
            ProtocolUtils.getInstance().showMessage("蓝牙未开启,不重连....",
                    MessageType.TYPE_BLUETHOOTH_CONNECT);
            return false;
        }
        if (deviceConnecting()) {
            ProtocolUtils.getInstance().showMessage("正在连接中,不重连......",
                    MessageType.TYPE_BLUETHOOTH_CONNECT);
            return false;
        }
        if (isConnBluetoothSuccess()) {
            ProtocolUtils.getInstance().showMessage("蓝牙连接成功,不重连......",
                    MessageType.TYPE_BLUETHOOTH_CONNECT);
            return false;
        }

        //自动连接
        ProtocolUtils.getInstance().showMessage("设备未被连接,正在尝试重连......",
                MessageType.TYPE_BLUETHOOTH_CONNECT);
        // Only starts a scan. The connect happens later in scanDevice.onFind when the bound
        // address is seen.
        ProtocolUtils.getInstance().scanDevices();

        // Recorded only if zero, so callOnBLEConnected() reports the time since the first attempt
        // across all retries. It is cleared there on success.
        if (statEventLastStartConnectTimeMs == 0) {
            statEventLastStartConnectTimeMs = System.currentTimeMillis();
        }

        return true;
    }

    /**
     * 发现服务在回调中执行, 所以, 要在收到回调后才能使用
     * 连接蓝牙要保证 isBluetoothOpen() , 和address不是空, 不是连接中
     *
     * @param address
     */
    public boolean connect(final String address) {
        if (!mBleScanTool.isBluetoothOpen()) {
            ProtocolUtils.getInstance().showMessage("蓝牙未打开,不连接......",
                    MessageType.TYPE_BLUETHOOTH_CONNECT);
            return false;
        }
        if (TextUtils.isEmpty(address)) {
            ProtocolUtils.getInstance().showMessage("蓝牙地址为空,不连接......",
                    MessageType.TYPE_BLUETHOOTH_CONNECT);
            return false;
        }
        if (deviceConnecting()) {
            ProtocolUtils.getInstance().showMessage("设备正在连接中,不连接......",
                    MessageType.TYPE_BLUETHOOTH_CONNECT);
            return false;
        }
        if (isConnBluetoothSuccess()) {
            ProtocolUtils.getInstance().showMessage("蓝牙连接成功,不连接......",
                    MessageType.TYPE_BLUETHOOTH_CONNECT);
            return false;
        }
        // getRemoteDevice() gives a device object for any well-formed address without a scan. The
        // name it reports, if any, is saved to preferences.
        final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            ProtocolUtils.getInstance().showMessage("获取的远程设备不存在,不连接......",
                    MessageType.TYPE_BLUETHOOTH_CONNECT);
            return false;
        } else {
            if (!TextUtils.isEmpty(device.getName())) {
                BleSharedPreferences.getInstance().setDeviceName(device.getName());
            }
        }

        // Any previous GATT client is closed before opening a new one. The 200 ms sleep blocks the
        // caller and gives the stack time to release it.
        synchronized (mLock) {
            if (mBluetoothGatt != null) {
                mBluetoothGatt.close();
                mBluetoothGatt = null;
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // If the phone holds an OS-level pairing for this address, the pairing is removed before
        // connecting over GATT.
        BluetoothDevice bondeddDevice = PairedDeviceUtils.getPairedDeviceByMacAddress(address); //获取到当前处于配对状态的设备对象
        if (bondeddDevice != null) {
            ProtocolUtils.getInstance().showMessage(
                    "[BaseConnect] connect() device is in paired state, and remove this state.",
                    MessageType.TYPE_BLUETHOOTH_CONNECT);
            PairedDeviceUtils.removeBondState(bondeddDevice); //配对状态删除该设备，非绑定
        }

        if (BleScanTool.getInstance().isScanning()) {
            ProtocolUtils.getInstance().scanDevices(false);
        }

        // Sets the CONNECTING state and starts the 40-tick timer before connectGatt(), so a
        // timeout fires even if no callback ever arrives.
        callOnBleConnecting(address);

        // Below API 21 the connectGatt() call is posted to mHandler's thread. On newer versions it
        // runs on the caller's thread. autoConnect is false in both cases, so the stack makes one
        // direct attempt instead of waiting for the device.
        if (getAndroidSystemVersionLessThanFive()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mBluetoothGatt = device.connectGatt(mContext, false, new MyBluetoothGattCallback());
                }
            });
        } else {
            mBluetoothGatt = device.connectGatt(mContext, false, new MyBluetoothGattCallback());
        }
        // True only means an attempt was started; the outcome arrives through the GATT callback
        // and the listeners.
        return true;
    }

    private long startTime;

    /**
     * Moves into the connecting phase. It resets the per-attempt flags, records the start time
     * used in later log durations and informs listeners on mHandler.
     */
    private void callOnBleConnecting(String address) {
        ProtocolUtils.getInstance().showMessage("设备未被连接,正在连接中...",
                MessageType.TYPE_BLUETHOOTH_CONNECT);

        this.mBluetoothDeviceAddress = address;
        startTime = System.currentTimeMillis();
        isScanDevice = false;
        mOpenNotificationSuccess = false;
        mConnectionState = BluetoothProfile.STATE_CONNECTING;  //设备连接中
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (AppBleListener listener : mListeners) {
                    listener.onBLEConnecting(getMac());
                }
            }
        });
        // A timer left running from an earlier attempt is not restarted, so its tick count keeps
        // going.
        if (mConnTimer == null) {
            startConnTimer();
        }

        if (statEventLastStartConnectTimeMs == 0) {
            statEventLastStartConnectTimeMs = System.currentTimeMillis();
        }
    }

    /**
     * Called only from openSecondNotifition() once the health notification is enabled, which is
     * the final step of the handshake.
     */
    private void callOnBLEConnected(final BluetoothGatt bluetoothGatt) {
        // Reports the whole-second duration since the first attempt, e.g. 12500 ms reports 12. The
        // statistics fields are then reset for the next connection.
        EventStat.onConnectSuccess((System.currentTimeMillis() - statEventLastStartConnectTimeMs) / 1000);
        statEventLastStartConnectTimeMs = 0;
        statEventReconnectTimes = 0;
        ProtocolUtils.getInstance().showMessage("蓝牙连接成功，总用时 = " + (System.currentTimeMillis() - startTime)
                / 1000, MessageType.TYPE_BLUETHOOTH_CONNECT);

        cancelConnTimer();
        ProtocolUtils.getInstance().setConnect();
        mOpenNotificationSuccess = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (AppBleListener listener : mListeners) {
                    listener.onBLEConnected(bluetoothGatt);
                }
            }
        });
    }

    /**
     * True only after both notifications are enabled, whereas isConnBluetoothSuccess() turns true
     * as soon as the GATT link is up.
     */
    public boolean isDeviceConnected() {
        return mOpenNotificationSuccess;
    }

    /**
     * 断开连接要保证启动连接.
     */
    public void close() {
        // Tears down all connection state and releases the GATT client. Unlike
        // callOnBLEDisConnected(), it notifies no listeners and leaves pending mHandler runnables
        // in place.
        statEventIsConnectToDevice = false;
        ProtocolUtils.getInstance().showMessage("关闭蓝牙资源",
                MessageType.TYPE_BLUETHOOTH_CONNECT);

        ProtocolUtils.getInstance().setDisConnect();
        mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
        clearTaskQueue();
        mWriteHealthGattCharacteristic = null;
        mWriteNormalGattCharacteristic = null;
        isScanDevice = false;
        mConnectFialCount = 0;
        discoverServicesCount = 0;
        mOperationInProgress = false;
        mOpenNotificationSuccess = false;
        // refreshDeviceCache() receives the reference just after close(), before it is cleared.
        // Any exception from the reflective call is only logged.
        synchronized (mLock) {
            if (mBluetoothGatt != null) {
                mBluetoothGatt.close();
                refreshDeviceCache(mBluetoothGatt);
                mBluetoothGatt = null;
            }
        }
    }

    /**
     * KITKAT_WATCH is API 20, so this is true on every release before Android 5.0.
     */
    private boolean getAndroidSystemVersionLessThanFive() {
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH;
    }

    /**
     * The bound address in preferences takes priority. The address from the last connect() is used
     * only when none is bound.
     */
    public String getMac() {
        String deviceAddr = BleSharedPreferences.getInstance().getBindDeviceAddr();
        return TextUtils.isEmpty(deviceAddr) ? mBluetoothDeviceAddress : deviceAddr;
    }

    /**
     * Null and already-registered listeners are ignored, so each listener is notified once per
     * event.
     */
    public void setBleListener(AppBleListener bleListener) {
        if (bleListener != null){
            if (mListeners.contains(bleListener)){
                return;
            }
            mListeners.add(bleListener);
        }
    }

    public void removeListener(AppBleListener bleListener) {
        if (bleListener == null || mListeners.isEmpty()){
            return;
        }
        mListeners.remove(bleListener);
    }

    /**
     * Removing inside the loop works because the copy-on-write iterator walks a snapshot taken
     * when the loop began.
     */
    public void clearListener() {
        for (AppBleListener listener: mListeners) {
            mListeners.remove(listener);
        }
    }

    public boolean isConnBluetoothSuccess() {
        return mConnectionState == BluetoothProfile.STATE_CONNECTED;
    }

    private boolean deviceConnecting() {
        return mConnectionState == BluetoothProfile.STATE_CONNECTING;
    }

    /**
     * The task runs on the Timer's own thread. On timeout it calls the disconnect, close and
     * reconnect paths from that thread.
     */
    private void startConnTimer() {
        if (mConnTimer == null) {
            mConnTimer = new Timer();
        }

        mConnTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mConnTime++;
                ProtocolUtils.getInstance().showMessage("连接计时器 ====> 连接中 , 连接时间 = " + mConnTime,
                        MessageType.TYPE_BLUETHOOTH_CONNECT);
                // Unbound devices also get the connect-timeout callback. Bound devices skip it and
                // go straight to reConnect() after cleanup.
                if (mConnTime >= MAX_CONN_TIME) {
                    ProtocolUtils.getInstance().showMessage("连接计时器 ====> 连接超时",
                            MessageType.TYPE_BLUETHOOTH_CONNECT);
                    cancelConnTimer();

                    if (isBind()) {
                        disconnectBluethoothConnection();
                    } else {
                        disconnectBluethoothConnection();
                        callOnBleConnectOutTime();
                    }
                    // Listeners receive a disconnect even if the link never came up. close() then
                    // resets the state to DISCONNECTED, so the reConnect() below is not rejected
                    // as "still connecting".
                    callOnBLEDisConnected();
                    close();

                    if (isBind()) {
                        reConnect();
                    }
                    EventStat.onConnectFailed();
                }
            }
        }, 0, 1000);
    }

    /**
     * 连接超时处理
     */
    public void callOnBleConnectOutTime() {
        ProtocolUtils.getInstance().showMessage("连接超时处理",
                MessageType.TYPE_BLUETHOOTH_CONNECT);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (AppBleListener listener : mListeners) {
                    listener.onBLEConnectTimeOut();
                }
            }
        });
    }

    /**
     * The tick count is reset even when no timer exists, so the next attempt counts from zero.
     */
    public void cancelConnTimer() {
        mConnTime = 0;
        if (mConnTimer != null) {
            mConnTimer.cancel();
            mConnTimer = null;
        }
    }

    /**
     * Text log capture from the device. The start marker switches capture on, each following
     * 20-byte packet is appended to the device log, and any packet of another length ends capture
     * and fires getStrDeviceLogSuccess(). The array must hold at least two bytes for the marker
     * test below.
     */
    public void receiverLog(byte[] data) {
        ProtocolUtils.getInstance().showMessage("data.length:" + data.length + ",isStrLog:" + isStrLog,
                MessageType.TYPE_BLETHOOTH_RECEIVE_SEND_LOG);
        if (isStrLog) {
            // The end check runs before the start check. The marker packet itself is therefore not
            // written as log content when capture begins.
            if (data.length != 20) {
                ProtocolUtils.getInstance().showMessage("接收文本日志结束........",
                        MessageType.TYPE_BLETHOOTH_RECEIVE_SEND_LOG);
                LogUtil.writeStrDeviceLog("获取手环的文本日志成功");
                isStrLog = false;
                if (iGetStrDeviceLog != null) {
                    iGetStrDeviceLog.getStrDeviceLogSuccess();
                }
            } else {
                // Bytes are written as signed decimals separated by commas, e.g. the bytes 0x21,
                // 0xF0 become "33,-16,".
                StringBuilder builder = new StringBuilder();
                int length = data.length;
                for (int i = 0; i < length; i++) {
                    int number = (int) data[i];
                    builder.append(number + ",");
                }
                ProtocolUtils.getInstance().showMessage(builder.toString());
                LogUtil.writeStrDeviceLog(builder.toString());
            }
        }

        // The first two bytes 0x21, 0x0B start capture on the next packet.
        if (data[0] == 0x21 && data[1] == 0x0B) {
            ProtocolUtils.getInstance().showMessage("开始接收文本日志........",
                    MessageType.TYPE_BLETHOOTH_RECEIVE_SEND_LOG);
            LogUtil.writeStrDeviceLog(new StringBuffer().append("\n蓝牙连接状态:" + BleManager.getInstance().isDeviceConnected())
                    .append("\n \u5f00\u59cb\u83b7\u53d6\u624b\u73af\u7684\u6587\u672c\u65e5\u5fd7").toString());
            isStrLog = true;
        }
    }

    /**
     * Forwards a successful service discovery to listeners before any notifications are enabled,
     * so listeners can look at the services early.
     */
    private void notifyServiceDiscover(final BluetoothGatt gatt, final int status) {
        ProtocolUtils.getInstance().showMessage("BleSharedPreferences.getInstance().getIsRebootCmd() = "
                + BleSharedPreferences.getInstance().getIsRebootCmd(), MessageType.TYPE_BLUETHOOTH_CONNECT);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (AppBleListener listener : mListeners) {
                    listener.onServiceDiscover(gatt, status);
                }
            }
        });
    }

    /**
     * Handles a disconnect for both the callback path and the connect timeout. It marks the link
     * down, tells listeners and drops queued writes and cached characteristics.
     */
    public void callOnBLEDisConnected() {

        ProtocolUtils.getInstance().showMessage("蓝牙断开连接......",
                MessageType.TYPE_BLUETHOOTH_CONNECT);
        // Clears every pending runnable and message on mHandler, including the write timeout,
        // delayed notification retries and scheduled rescans. The listener notification below is
        // posted after this, so it survives.
        mHandler.removeCallbacksAndMessages(null);
        mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
        ProtocolUtils.getInstance().setDisConnect();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (AppBleListener listener : mListeners) {
                    listener.onBLEDisConnected(getMac());
                }
            }
        });
        clearTaskQueue();
        mWriteHealthGattCharacteristic = null;
        mWriteNormalGattCharacteristic = null;
        isScanDevice = false;
        mOpenNotificationSuccess = false;
    }

    private boolean isBind() {
        return BleSharedPreferences.getInstance().getIsBind();
    }

    /******************************
     * 发送数据
     ******************************/
    public boolean enqueue(Request task) {
        if (task != null) {
            mTaskQueue.add(task);
            ProtocolUtils.getInstance().showMessage("添加了1条消息,消息队列里面有<" + mTaskQueue.size()
                    + ">条消息等待发送 "
                    + "mOperationInProgress:" + mOperationInProgress, MessageType.TYPE_BLETHOOTH_RECEIVE_SEND_LOG);
            nextRequest();
            return true;
        }
        return false;
    }

    public void clearTaskQueue() {
        mTaskQueue.clear();
        mOperationInProgress = false;
    }

    /**
     * Sends the head of the queue unless a write is outstanding. If a write cannot start, the
     * request is dropped and the next one is tried by recursion until one starts or the queue is
     * empty.
     */
    private void nextRequest() {
        ProtocolUtils.getInstance().showMessage("...mOperationInProgress:" + mOperationInProgress,
                MessageType.TYPE_BLETHOOTH_RECEIVE_SEND_LOG);
        if (mOperationInProgress) {
            return;
        }
        final Request request = mTaskQueue.poll();

        if (request == null) {
            return;
        }
        final BluetoothGattCharacteristic gattCharacteristic =
                request.characteristic;
        // The value is copied onto the characteristic only at send time, because several queued
        // requests share the same characteristic object.
        gattCharacteristic.setValue(request.value);
        mOperationInProgress = true;
        if (!internalWriteCharacteristic(gattCharacteristic)) {
            mOperationInProgress = false;
            nextRequest();
        }
    }

    /**
     * Returns false without writing when there is no GATT client, no characteristic, or a
     * characteristic that allows neither write with response nor write without response.
     */
    private boolean internalWriteCharacteristic(
            final BluetoothGattCharacteristic gattCharacteristic) {
        final BluetoothGatt gatt = mBluetoothGatt;
        if (gatt == null || gattCharacteristic == null) {
            return false;
        }
        final int charaProp = gattCharacteristic.getProperties();
        if ((charaProp & (BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) == 0) {
            return false;
        }
        ProtocolUtils.getInstance().showMessage("发送消息 , 还有<" + mTaskQueue.size() + ">条消息未发送",
                MessageType.TYPE_BLETHOOTH_RECEIVE_SEND_LOG);
        ProtocolUtils.getInstance().showMessage(
                "gatt.writeCharacteristic("
                        + gattCharacteristic.getUuid() + ")",
                MessageType.TYPE_BLETHOOTH_RECEIVE_SEND_LOG);

        // 写入超时后由 mHandler 处理
        mHandler.sendEmptyMessageDelayed(0, 10 * 1000);

        return gatt.writeCharacteristic(gattCharacteristic);
    }

    /**
     * Guards scanDevice.onFind so only one connect is started per scan cycle.
     */
    private boolean isScanDevice;

    /**
     * Runs on the Bluetooth binder thread. Every handler except the characteristic ones returns
     * early when isResolverState is false.
     */
    private class MyBluetoothGattCallback extends BluetoothGattCallback {

        @Override
        public void onCharacteristicChanged(
                BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            ProtocolUtils.getInstance().showMessage("onCharacteristicChanged:"
                    + characteristic.getUuid(), MessageType.TYPE_BLETHOOTH_RECEIVE_SEND_LOG);

            // Incoming data is copied into a buffer of fixed frame length. The code below indexes
            // that buffer, and only the hex log uses the raw value.
            byte[] value = new byte[BaseCmdUtil.FRAME_LENGTH];
            byte[] mybyte = characteristic.getValue();
            BaseCmdUtil.copy(characteristic.getValue(), value);

            // Frames are routed by their first two bytes: 0xF7 0xF7 goes to the max heart rate
            // warning callback, 0x03 0xE1 and 0x03 0xE2 to the two anti-loss callbacks, and
            // everything else to the general protocol parser and the health callback.
            if (value[0] == (byte) 0xf7 && value[1] == (byte) 0xf7) {
                ProtocolUtils.getInstance().showMessage("接收到获取设置最大心率预警值的命令", MessageType.TYPE_BLETHOOTH_RECEIVE_SEND_LOG);
                Protocol.getInstance().callBackMaxHeartRateEarlyWarning();
            } else if (value[0] == (byte) 0x03 && value[1] == (byte) 0xe1) {
                Protocol.getInstance().callBackSetCustomAntLiLostPara(value);
            } else if (value[0] == (byte) 0x03 && value[1] == (byte) 0xe2) {
                Protocol.getInstance().callBackSetCustomAntLiLostSwitch(value);
            } else {
                StringBuilder info = new StringBuilder();
                info.append(sdf3.format(new Date()));
                info.append(" : receive > ");
                info.append("[" + ByteDataConvertUtil.bytesToHexString(mybyte) + "]");
                info.append("\r\n");
                ProtocolUtils.getInstance().showMessage("接收到蓝牙的日志===" + info.toString(), MessageType.TYPE_BLETHOOTH_RECEIVE_SEND_LOG);
                Protocol.getInstance().ReceiveDatafromBle(value);
                Protocol.getInstance().callBackHealth(value);

                // During a health sync, each received frame is also written to the sync log file.
                if (Protocol.getInstance().isSyncHealth) {
                    LogUtil.writeSynch(info.toString());
                }
                info.delete(0, info.length() - 1);
            }

        }

        /**
         * Completion of the one outstanding write. It cancels the timeout message and releases the
         * next queued request, whatever the status value.
         */
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {
            String data = ByteDataConvertUtil.bytesToHexString(characteristic.getValue());
            ProtocolUtils.getInstance().showMessage("onCharacteristicWrite:" + data, MessageType.TYPE_BLETHOOTH_RECEIVE_SEND_LOG);
            ProtocolUtils.getInstance().showMessage("发送消息成功 , 还有[" + mTaskQueue.size() + "]条消息未发送",
                    MessageType.TYPE_BLETHOOTH_RECEIVE_SEND_LOG);
            mHandler.removeMessages(0);
            mOperationInProgress = false;
            nextRequest();
            LogUtil.writeInfo("send:" + data);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                            int newState) {
            ProtocolUtils.getInstance().showMessage("onConnectionStateChange , [status = " + status
                    + ", newState = " + newState + ",isResolverState = " + isResolverState + "]", MessageType.TYPE_BLUETHOOTH_CONNECT);
            if (!isResolverState) {
                return;
            }

            // Any status other than GATT_SUCCESS counts as a disconnect whatever newState says.
            // The statistics are recorded first, so disconnectedSuccess() can start its retry
            // logic afterwards.
            switch (status) {
                case BluetoothGatt.GATT_SUCCESS:
                    switch (newState) {
                        case BluetoothProfile.STATE_CONNECTED:
                            connectedSuccess();
                            // Cancelled here, at link level. The handshake steps that follow have
                            // no timer of their own.
                            cancelConnTimer();
                            break;
                        case BluetoothProfile.STATE_DISCONNECTED:
                            disconnectedSuccess();
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    statConnectFailOrBreakEvent(status, newState);
                    disconnectedSuccess();
                    break;
            }

        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt,
                                      BluetoothGattDescriptor descriptor, int status) {
            ProtocolUtils.getInstance().showMessage("onDescriptorWrite ,  , isResolverState = " + isResolverState,
                    MessageType.TYPE_BLUETHOOTH_CONNECT);
            if (!isResolverState) {
                return;
            }

            // Any failed descriptor write, for either notification, goes through the normal
            // notification failure path and disconnects.
            switch (status) {
                case BluetoothGatt.GATT_SUCCESS:
                    openSecondNotifition(gatt, descriptor);
                    break;
                default:
                    openNormalNotifyFail();
                    break;
            }
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            if (!isResolverState) {
                return;
            }
            switch (status) {
                case BluetoothGatt.GATT_SUCCESS:
                    serviceDiscoverSuccess(gatt, status);
                    break;
                default:
                    serviceDiscoverFail();
                    break;
            }
        }
    }

    /**
     * Counts the failure and drops the link. The resulting disconnect callback then drives the
     * retry logic in disconnectedSuccess().
     */
    private void openNormalNotifyFail() {
        EventStat.onConnectFailedEffectCause("开启通知失败");
        discoverServicesCount++;
        ProtocolUtils.getInstance().showMessage("开启服务失败，次数 = " + discoverServicesCount,
                MessageType.TYPE_BLUETHOOTH_CONNECT);
        disconnectBluethoothConnection();
    }

    /**
     * Marks the link up, records the connect time for the online duration statistic and starts
     * service discovery.
     */
    private void connectedSuccess() {
        statEventIsConnectToDevice = true;

        ProtocolUtils.getInstance().showMessage("蓝牙连接成功处理 ====> 从连接开始到连上蓝牙总用时 = "
                + (System.currentTimeMillis() - startTime) / 1000, MessageType.TYPE_BLUETHOOTH_CONNECT);
        SPUtils.put(connecteTime, System.currentTimeMillis());
        // Clears pending rescans and timeouts left from the connecting phase, so a scheduled
        // reConnect() does not fire on a live link.
        mHandler.removeCallbacksAndMessages(null);
        mConnectFialCount = 0;
        discoverServicesCount = 0;
        mConnectionState = BluetoothProfile.STATE_CONNECTED;

        if (mBluetoothGatt != null) {
            // Service discovery follows the same pre-API-21 rule as connect(): on older versions
            // it is posted to mHandler's thread.
            if (getAndroidSystemVersionLessThanFive()) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mDiscoverServices = mBluetoothGatt.discoverServices();
                        // If discoverServices() refuses to start, it is tried once more after 200
                        // ms. A second refusal reports failure and disconnects.
                        if (!mDiscoverServices) {
                            ProtocolUtils.getInstance().showMessage("开启通知服务失败，则再去尝试1次",
                                    MessageType.TYPE_BLUETHOOTH_CONNECT);
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mDiscoverServices = mBluetoothGatt.discoverServices();
                                    EventStat.onTest("discoverServices", mDiscoverServices);
                                    if (!mDiscoverServices) {
                                        serviceDiscoverFail();
                                    }
                                }
                            }, 200);
                        }
                    }
                });
            } else {
                mDiscoverServices = mBluetoothGatt.discoverServices();
                if (!mDiscoverServices) {
                    ProtocolUtils.getInstance().showMessage("开启通知服务失败，则再去尝试1次",
                            MessageType.TYPE_BLUETHOOTH_CONNECT);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mDiscoverServices = mBluetoothGatt.discoverServices();
                            EventStat.onTest("discoverServices", mDiscoverServices);
                            if (!mDiscoverServices) {
                                serviceDiscoverFail();
                            }
                        }
                    }, 200);
                }
            }
        }

    }

    /**
     * Notifies listeners and then, for a bound device, records statistics and decides whether to
     * retry. Unbound devices stop after the notification.
     */
    private void disconnectedSuccess() {

        callOnBLEDisConnected();

        if (!isBind()) {
            return;
        }
        long connecTime = (Long) SPUtils.get(connecteTime, 0L);
        // Whole minutes since the stored connect time, e.g. a 150000 ms session gives 2.
        long minute = (System.currentTimeMillis() - connecTime) / 1000 / 60;
        // Total disconnect count persisted across sessions in preferences.
        int unLine = (int) SPUtils.get("unLine", 0);
        unLine++;
        SPUtils.put("unLine", unLine);
        EventStat.onOnlineTime(minute);
        ProtocolUtils.getInstance().showMessage("蓝牙连接持续时长[" + minute + "]分钟,"
                + "断线次数:" + unLine, MessageType.TYPE_BLUETHOOTH_CONNECT);

        if (!mBleScanTool.isBluetoothOpen()) {
            ProtocolUtils.getInstance().showMessage("蓝牙未开启", MessageType.TYPE_BLUETHOOTH_CONNECT);
        } else if (TextUtils.isEmpty(getMac())) {
            ProtocolUtils.getInstance().showMessage("蓝牙地址为空", MessageType.TYPE_BLUETHOOTH_CONNECT);
        } else if (isConnBluetoothSuccess()) {
            ProtocolUtils.getInstance().showMessage("蓝牙连接成功", MessageType.TYPE_BLUETHOOTH_CONNECT);
        } else if (unConnect) {
            mConnectFialCount++;
            ProtocolUtils.getInstance().showMessage("蓝牙连接失败,重连次数:" + mConnectFialCount,
                    MessageType.TYPE_BLUETHOOTH_CONNECT);

            // Retries while the count is below 20. The background step sleeps 60 s first only when
            // the count is a multiple of 10, so failure 10 waits a minute and failures 1 to 9 and
            // 11 to 19 retry at once.
            if (mConnectFialCount < MAX_RECONNECT_COUNT) {
                // 每失败10次先等待一段时间再重连
                AsyncTaskUtil asyncTask = new AsyncTaskUtil();
                asyncTask.setIAsyncTaskCallBack(new AsyncTaskUtil.IAsyncTaskCallBack() {
                    @Override
                    public Object doInBackground(String... strings) {
                        if ((mConnectFialCount >= 10) && (mConnectFialCount % 10 == 0)) {
                            try {
                                Thread.sleep(MAX_DELAY);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        return null;
                    }

                    @Override
                    public void onPostExecute(Object o) {
                        ProtocolUtils.getInstance().showMessage("");
                        reConnect();
                    }
                }).execute("");
            } else {
                // On reaching 20, the count is reset so a later manual reconnect starts fresh.
                // Timeout listeners and iReconnectCallBack are then told that retrying stopped.
                mConnectFialCount = 0;
                callOnBleConnectOutTime();
                if (iReconnectCallBack != null) {
                    iReconnectCallBack.reconnectFaild();
                }

                EventStat.onConnectFailed();
            }
        } else {
            ProtocolUtils.getInstance().showMessage("断线不再重连", MessageType.TYPE_BLUETHOOTH_CONNECT);
        }
    }

    /**
     * Connection statistics state. The first flag tells a broken link from a failed attempt, and
     * the start time measures total connect duration across retries.
     */
    private boolean statEventIsConnectToDevice = false;
    private int statEventReconnectTimes = 0;
    private long statEventLastStartConnectTimeMs = 0;

    /**
     * For bound devices, an error reported after connectedSuccess() is logged as a broken link,
     * and one reported before it as a failed connect. The flag is then cleared, so only the first
     * error per link counts as a break.
     */
    private void statConnectFailOrBreakEvent(int status, int newState) {
        if (!isBind()) return;
        if (statEventIsConnectToDevice) {
            EventStat.onConnectBreak("status=" + status + ",newState=" + newState);
        } else {
            EventStat.onConnectFailedEffectCause("GATT错误(" + status + "," + newState + ")");
        }
        statEventIsConnectToDevice = false;
    }

    /**
     * Counts discovery and notification failures for logging. It is reset on link up, after
     * successful discovery and in close().
     */
    private int discoverServicesCount = 0;

    private void serviceDiscoverFail() {
        EventStat.onConnectFailedEffectCause("发现服务失败");
        discoverServicesCount++;
        ProtocolUtils.getInstance().showMessage("开启服务失败，次数 = " + discoverServicesCount,
                MessageType.TYPE_BLUETHOOTH_CONNECT);
        disconnectBluethoothConnection();
    }

    /**
     * Asks the stack to disconnect without closing the client, so the disconnect arrives later
     * through onConnectionStateChange. The service cache is refreshed first so the next connection
     * discovers services again.
     */
    public void disconnectBluethoothConnection() {
        ProtocolUtils.getInstance().setDisConnect();
        if (mBluetoothGatt != null) {
            refreshDeviceCache(mBluetoothGatt);
            // Before API 21 the disconnect is posted to mHandler's thread and re-checks
            // mBluetoothGatt, since close() may have cleared it in between.
            if (getAndroidSystemVersionLessThanFive()) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mBluetoothGatt != null) {
                            mBluetoothGatt.disconnect();
                        }
                    }
                });
            } else {
                mBluetoothGatt.disconnect();
                // On one phone brand and model reported by PhoneSystemUtil, the client is closed
                // at once. close() releases it, so listeners get the disconnect from here and not
                // from the callback.
                if (PhoneSystemUtil.getPhoneDeviceBrand().equalsIgnoreCase("Honor")
                        && PhoneSystemUtil.getPhoneSystemModel().equalsIgnoreCase("CHM-TL00")) {
                    close();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (AppBleListener listener : mListeners) {
                                listener.onBLEDisConnected(getMac());
                            }
                        }
                    });
                }
            }
        }
    }

    // 通过反射调用隐藏的 BluetoothGatt.refresh() 清除服务缓存
    private void refreshDeviceCache(BluetoothGatt gatt) {
        // Any exception, such as the method being absent, is caught and only logged. A failed
        // refresh never stops a disconnect.
        try {
            Method method = gatt.getClass().getMethod("refresh");
            if (method != null) {
                method.invoke(gatt);
            }
        } catch (Exception e) {
            ProtocolUtils.getInstance().showMessage(e.getMessage());
        }
    }

    /**
     * Handles a successful descriptor write, the second stage of the handshake. A confirmed normal
     * notification leads to enabling the health notification, and a confirmed health notification
     * completes the connection.
     */
    private void openSecondNotifition(final BluetoothGatt gatt, final BluetoothGattDescriptor descriptor) {
        ProtocolUtils.getInstance().showMessage("descriptor.getCharacteristic().getUuid() = "
                + descriptor.getCharacteristic().getUuid(), MessageType.TYPE_BLUETHOOTH_CONNECT);
        // The descriptor write counts as the outstanding operation being finished, so any queued
        // command may now be sent.
        mOperationInProgress = false;
        nextRequest();

        // 判断第一次的配置是否成功
        if (BleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG_UUID
                .equals(descriptor.getUuid())) {

            // Only the first byte is checked; 1 is the first byte of the standard
            // notification-enable value for the client configuration descriptor.
            final boolean enabled = descriptor.getValue()[0] == 1;
            ProtocolUtils.getInstance().showMessage("enabled characteristic : " + enabled, MessageType.TYPE_BLUETHOOTH_CONNECT);

            // 第一次配置成功了，进行第二次配置
            if (enabled) {

                final UUID uuid = descriptor.getCharacteristic().getUuid();
                // The handshake order is normal notification first, then health. The health
                // descriptor succeeding is the single point where callOnBLEConnected() runs.
                if (BleGattAttributes.NOTIFY_UUID_HEALTH.equals(uuid)) {
                    callOnBLEConnected(gatt);
                } else if (BleGattAttributes.NOTIFY_UUID_NORMAL.equals(uuid)) {
                    enablePeerDeviceNotifyHealth = BleGattAttributes.enablePeerDeviceNotifyHealth(gatt, true);
                    ProtocolUtils.getInstance().showMessage("开启第2个通知"+ (enablePeerDeviceNotifyHealth ? "成功" : "失败"), MessageType.TYPE_BLUETHOOTH_CONNECT);

                    // If enabling the health notification cannot start, it is tried once more
                    // after 200 ms; a second failure disconnects.
                    if (!enablePeerDeviceNotifyHealth) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ProtocolUtils.getInstance().showMessage("开启第2个通知失败，则再去尝试1次", MessageType.TYPE_BLUETHOOTH_CONNECT);
                                enablePeerDeviceNotifyHealth = BleGattAttributes.enablePeerDeviceNotifyHealth(gatt, true);
                                ProtocolUtils.getInstance().showMessage("开启第2个通知"+ (enablePeerDeviceNotifyHealth ? "成功" : "失败"), MessageType.TYPE_BLUETHOOTH_CONNECT);

                                EventStat.onTest("NotifyHealth-2", enablePeerDeviceNotifyHealth);
                                if (!enablePeerDeviceNotifyHealth) {
                                    openHealthNotifyFail();
                                }
                            }
                        }, 200);
                    }
                }
            }
        }
    }

    /**
     * Same handling as openNormalNotifyFail() but reached from the health notification retry. It
     * also leads to a disconnect.
     */
    private void openHealthNotifyFail() {
        EventStat.onConnectFailedEffectCause("开启通知失败");
        discoverServicesCount++;
        ProtocolUtils.getInstance().showMessage("开启服务失败，次数 = " + discoverServicesCount,
                MessageType.TYPE_BLUETHOOTH_CONNECT);
        disconnectBluethoothConnection();
    }

    /**
     * First stage after discovery: listeners are informed, then the normal notification is
     * enabled. Its descriptor write result comes back in onDescriptorWrite().
     */
    private void serviceDiscoverSuccess(final BluetoothGatt gatt, int status) {
        ProtocolUtils.getInstance().showMessage("开启服务成功", MessageType.TYPE_BLUETHOOTH_CONNECT);
        mOperationInProgress = false;
        nextRequest();

        notifyServiceDiscover(gatt, status);
        discoverServicesCount = 0;
        notifyNormal = BleGattAttributes.enablePeerDeviceNotifyNormal(gatt, true);
        ProtocolUtils.getInstance().showMessage("开启第1个通知"+ (notifyNormal ? "成功" : "失败"), MessageType.TYPE_BLUETHOOTH_CONNECT);
        // One retry after 200 ms if the enable call fails; a second failure goes to
        // openNormalNotifyFail() and disconnects.
        if (!notifyNormal) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ProtocolUtils.getInstance().showMessage("开启第1个通知失败，则再去尝试1次", MessageType.TYPE_BLUETHOOTH_CONNECT);
                    notifyNormal = BleGattAttributes.enablePeerDeviceNotifyNormal(gatt, true);

                    ProtocolUtils.getInstance().showMessage("开启第1个通知"+ (notifyNormal ? "成功" : "失败"), MessageType.TYPE_BLUETHOOTH_CONNECT);

                    EventStat.onTest("NotifyNormal-1", notifyNormal);
                    if (!notifyNormal) {
                        openNormalNotifyFail();
                    }
                }
            }, 200);
        }

    }

    /**
     * Posts the write through mWriteHandler.postF only when the handler reports nothing pending.
     * Otherwise it logs and returns false without queueing. The return value is whatever postF
     * reports.
     */
    public synchronized boolean writeForce(final byte[] cmd) {
        boolean postFront = false;
        if (!mWriteHandler.pending()) {
            postFront = mWriteHandler.postF(new Runnable() {
                @Override
                public void run() {
                    write(cmd);
                }
            });
        } else {
            ProtocolUtils.getInstance().showMessage("invalid state.(write)", MessageType.TYPE_BLETHOOTH_RECEIVE_SEND_LOG);
        }
        return postFront;
    }

    /**
     * Chooses the health or normal write characteristic with BaseCmdUtil.isHealthCmd() and queues
     * the command. It does nothing until both notifications are enabled, or when the GATT client
     * is null.
     */
    public synchronized void write(final byte[] cmd) {
        if (!isDeviceConnected()) {
            return;
        }

        if (mBluetoothGatt == null) {
            ProtocolUtils.getInstance().showMessage("mBluetoothGatt is null!",
                    MessageType.TYPE_BLETHOOTH_RECEIVE_SEND_LOG);
            return;
        }
        StringBuilder info = new StringBuilder();
        info.append(sdf3.format(new Date()));
        info.append("write : send > ");
        info.append("[" + ByteDataConvertUtil.bytesToHexString(cmd) + "]");
        info.append("\r\n");
        ProtocolUtils.getInstance().showMessage(info.toString(), MessageType.TYPE_BLETHOOTH_RECEIVE_SEND_LOG);
        LogUtil.writeBleReceiveSendLogInfo(info.toString());
        info.delete(0, info.length() - 1);
        if (BaseCmdUtil.isHealthCmd(cmd)) {
            // The first lookup after each connection finds the characteristic on the current GATT
            // client. If the device lacks it, the command is dropped with a log line.
            if (mWriteHealthGattCharacteristic == null) {
                mWriteHealthGattCharacteristic = BleGattAttributes.getHealthWriteCharacteristic(mBluetoothGatt);
                if (mWriteHealthGattCharacteristic == null) {
                    ProtocolUtils.getInstance().showMessage("mWriteHealthGattCharacteristic is nul",
                            MessageType.TYPE_BLETHOOTH_RECEIVE_SEND_LOG);
                    return;
                }
            }
            write(mBluetoothGatt, mWriteHealthGattCharacteristic, cmd);
        } else {
            if (mWriteNormalGattCharacteristic == null) {
                mWriteNormalGattCharacteristic = BleGattAttributes.getNormalWriteCharacteristic(mBluetoothGatt);
                if (mWriteNormalGattCharacteristic == null) {
                    ProtocolUtils.getInstance().showMessage("mWriteNormalGattCharacteristic is nul",
                            MessageType.TYPE_BLETHOOTH_RECEIVE_SEND_LOG);
                    return;
                }
            }
            write(mBluetoothGatt, mWriteNormalGattCharacteristic, cmd);
        }
    }

    /**
     * Checks the characteristic and turns the command into a queued Request, so this write waits
     * its turn behind any write still in flight.
     */
    private synchronized void write(final BluetoothGatt gatt, final BluetoothGattCharacteristic c, final byte[] cmd) {
        if (c != null && (c.getProperties() | BluetoothGattCharacteristic.PROPERTY_WRITE) > 0) {
            ProtocolUtils.getInstance().showMessage("向蓝牙设备发送数据 , write ["
                            + ByteDataConvertUtil.bytesToHexString(cmd) + "]",
                    MessageType.TYPE_BLETHOOTH_RECEIVE_SEND_LOG);
            enqueue(Request.newWriteRequest(c, cmd));
        } else {
            if (c != null) {
                ProtocolUtils.getInstance().showMessage("发送数据失败 , c.getProperties():" + c.getProperties(),
                        MessageType.TYPE_BLETHOOTH_RECEIVE_SEND_LOG);
            } else {
                ProtocolUtils.getInstance().showMessage("发送数据失败 , c is null", MessageType.TYPE_BLETHOOTH_RECEIVE_SEND_LOG);
            }
        }
    }

    /**
     * Immutable pairing of a target characteristic and the bytes to write, held in mTaskQueue
     * until nextRequest() copies the bytes onto the characteristic.
     */
    protected static final class Request {
        private final BluetoothGattCharacteristic characteristic;
        private final byte[] value;

        /**
         * Factory used by write(); the array is stored as given, so a caller that changes it
         * before sending changes what is written.
         */
        public static Request newWriteRequest(final BluetoothGattCharacteristic characteristic,
                                              final byte[] value) {
            return new Request(characteristic, value);
        }

        private Request(BluetoothGattCharacteristic characteristic, byte[] value) {
            this.characteristic = characteristic;
            this.value = value;
        }

        private enum Type {
            CREATE_BOND, WRITE, READ, WRITE_DESCRIPTOR, READ_DESCRIPTOR,
            ENABLE_NOTIFICATIONS, ENABLE_INDICATIONS,
            READ_BATTERY_LEVEL, ENABLE_BATTERY_LEVEL_NOTIFICATIONS,
            DISABLE_BATTERY_LEVEL_NOTIFICATIONS,
            ENABLE_SERVICE_CHANGED_INDICATIONS
        }
    }

}
