/*
 * Runs one Bluetooth LE exchange per intent on the IntentService worker thread. It connects over
 * GATT and turns on indications. It then answers the peripheral's first message with an
 * AuthTimeResponse and writes the requested command, reading replies until the peripheral reports
 * no further data sequence. The worker blocks on mLock while mGattCallback, running on a Bluetooth
 * callback thread, updates mConnectionState, mError, mWriteComplete, mNotificationEnabled and the
 * receive fields, then calls wakeUp. Each wait loop rechecks its condition after every wakeUp and
 * also stops once mError is non-zero. Once a GATT object exists, the handled outcomes end in
 * terminateConnection, which reports through the static mCallback.
 */
package com.zalsarel.lib.core;

import android.app.IntentService;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.zalsarel.lib.core.entity.DisplayConfig;
import com.zalsarel.lib.core.exception.BleException;
import com.zalsarel.lib.core.exception.DisconnectException;
import com.zalsarel.lib.core.response.AuthTimeResponse;
import com.zalsarel.lib.core.response.BaseAppResponseV2;
import com.zalsarel.lib.core.response.DisplayConfigResponse;
import com.zalsarel.lib.core.response.DisplayFOAResponse;
import com.zalsarel.lib.core.response.ForceUpdateResponse;
import com.zalsarel.lib.core.response.HistoryRecordResponse;
import com.zalsarel.lib.core.response.M2ScaleConfigurationResponse;
import com.zalsarel.lib.core.response.M2ScaleUpgradeBLEResponse;
import com.zalsarel.lib.core.response.M2ScaleUpgradeWifiResponse;
import com.zalsarel.lib.core.response.M2ScaleWifiConfigResponse;
import com.zalsarel.lib.core.response.PushWifiResponse;
import com.zalsarel.lib.core.response.ResponseParser;
import com.zalsarel.lib.core.response.ScaleClearResponse;
import com.zalsarel.lib.core.response.ScaleFOAResponse;
import com.zalsarel.lib.core.response.ScaleLogResponse;
import com.zalsarel.lib.core.response.ScaleResetResponse;
import com.zalsarel.lib.core.response.VersionInfoResponse;
import com.zalsarel.lib.core.response.entity.HistoryRecord;
import com.zalsarel.lib.core.response.entity.ScaleLogEntity;
import com.zalsarel.lib.core.response.entity.VersionPowerInfo;
import com.zalsarel.lib.core.scan.parser.BinaryUtil;
import com.zalsarel.lib.core.utils.CustomTimer;
import com.zalsarel.lib.core.utils.ParserUtils;
import com.zalsarel.lib.core.utils.Trace;

import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

/**
 * 该服务用于和硬件设备通过蓝牙进行连接，并进行数据的传输和命令的收发
 */
public class IntentServiceCompat extends IntentService {
    /**
     * UUIDs for the default mode; the getters below return these unless the request sets
     * isWechatModeServiceUUID. Data from the peripheral arrives on the indicator characteristic,
     * and commands go out on the write characteristic.
     */
    static final UUID NORMAL_UUID_DEVICE_SERVICE = UUID.fromString("0000a400-0000-1000-8000-00805f9b34fb");

    static final UUID NORMAL_UUID_DEVICE_INDICATOR_CHARACTICS = UUID.fromString("0000a402-0000-1000-8000-00805f9b34fb");

    static final UUID NORMAL_UUID_DEVICE_WRITE_CHARACTICS = UUID.fromString("0000a401-0000-1000-8000-00805f9b34fb");

    /**
     * Alternative service and characteristic set with the same roles, chosen when
     * isWechatModeServiceUUID is true.
     */
    static final UUID WECHAT_UUID_DEVICE_SERVICE = UUID.fromString("0000FEE7-0000-1000-8000-00805f9b34fb");

    static final UUID WECHAT_UUID_DEVICE_INDICATOR_CHARACTICS = UUID.fromString("0000FEC8-0000-1000-8000-00805f9b34fb");

    static final UUID WECHAT_UUID_DEVICE_WRITE_CHARACTICS = UUID.fromString("0000FEC7-0000-1000-8000-00805f9b34fb");
   
    /**
     * Codes stored in mError and passed to ConnectionCallback.onConnectError. They are all
     * negative because mError == 0 means no error, and onHandleIntent treats any negative mError
     * after connecting as a failed connection.
     */
    public static final int ERROR_SERVICE_DISCOVER_FAILED=-1;
    public static final int ERROR_SERVICE_NOT_FOUND=-2;
    public static final int ERROR_ENABLE_NOTIFICATION_FAILED=-5;
    public static final int ERROR_WRITE_FAILED=-6;
    public static final int ERROR_BLUETOOTH_DISABLED=-7;
    public static final int ERROR_SERVICE_DISCOVERY_NOT_STARTED=-8;
    public static final int ERROR_CONNECT_TIME_OUT = -10;

    //与外部Activity的交互接口，用于回调相关的处理结果
    public static ConnectionCallback mCallback;
    /**
     * Static, so it is shared by all instances. It is set through setDebugLogCallback, cleared in
     * onDestroy, and read only inside the Runnable that postConnectionLogCallback posts to the
     * main thread.
     */
    private static DebugLogCallback mDebugLogCallback;

    // 与蓝牙交互相关全局变量
    private static final int STATE_CONNECTING = -1;
    /**
     * Values of mConnectionState. Data waits, writes and the notification wait continue only while
     * the state is STATE_CONNECTED_AND_READY; any other state ends them.
     */
    private static final int STATE_CONNECTED = -2;
    private static final int STATE_CONNECTED_AND_READY = -3; //仅在STATE_CONNECTED时，发现服务后切换
    private static final int STATE_DISCONNECTING = -4;
    private static final int STATE_CLOSED = -5;
    private static final int STATE_DISCONNECTED = -6;
    //错误代码
   
    public static final int ERROR_CONNECT_CANNOT_REACH = -9;

    /**
     * Written by both the worker and the GATT callback thread; the worker reads it after each
     * wakeUp.
     */
    private int mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
    /**
     * Zero means no error. Any non-zero value ends every wait loop, and it is reset only at the
     * start of connect.
     */
    protected int mError = 0;
    /**
     * Monitor for every blocking wait on the worker thread; wakeUp releases all waiters with
     * notifyAll.
     */
    private Object mLock = new Object();
    /**
     * While false, incoming indications are appended to mInterruptedDataBuffer instead of being
     * parsed. enableNotification clears it, and a successful onDescriptorWrite sets it.
     */
    private boolean mNotificationEnabled = true;
    /**
     * False from the start of each frame write until onCharacteristicWrite succeeds; data arriving
     * in that window is buffered rather than parsed.
     */
    private boolean mWriteComplete = true;
    private boolean mConnectTimeOut = false;
    /**
     * Collects the frames of the message being received; null means no frame has arrived yet.
     * onHandleIntent resets it before each exchange so the next indication starts a new
     * BluetoothRequest.
     */
    private BluetoothRequest mPeripheralRequest;
    /**
     * Bytes that arrived while a write was pending or before indications were confirmed, kept in
     * arrival order. They are passed to waitUntilDataReceived to seed the next message.
     */
    private byte[] mInterruptedDataBuffer = null;

    //服务uuid和读写uuid的切换
    private boolean isWechatModeServiceUUID=false;

    /**
     * Cached by isBleAdapterAvailable and fetched again whenever it is null or disabled.
     */
    private BluetoothAdapter mBtAdapter = null;

    /**
     * Armed by connect; when it fires it sets mError and wakes the connecting thread.
     */
    private CustomTimer mConnectTimer;

    /**
     * The name is handed to IntentService for its worker thread, which handles queued intents one
     * at a time, so requests never share these fields concurrently.
     */
    public IntentServiceCompat() {
        super("Mo_intent_service");
    }

    /**
     * Writes one frame and blocks until onCharacteristicWrite acknowledges it, the link leaves the
     * ready state, or mError is set. Callers loop over getNextFrame, so frames go out strictly one
     * after another. An unacknowledged write throws BleException when an error is set, and
     * DisconnectException when the link is no longer ready.
     */
    private void writeCharacteristicResponseData(final BluetoothGatt gatt,
                                                 final BluetoothGattCharacteristic characteristic,
                                                 byte[] data) throws BleException, DisconnectException {
        // Clearing the flag before writing also diverts any indication that arrives meanwhile into
        // mInterruptedDataBuffer until the acknowledgement comes.
        mWriteComplete = false;
        try {
            synchronized (mLock) {
                // Pauses up to 20 ms before the write; it returns earlier if any callback calls
                // wakeUp in the meantime.
                mLock.wait(20);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        postConnectionLogCallback("发送数据: " + BinaryUtil.byteArrayToString(data));
        characteristic.setValue(data);
        // A false return means the write was not queued, so no onCharacteristicWrite follows.
        // Setting mError makes the loop below skip waiting and the check after it throw
        // BleException(ERROR_WRITE_FAILED).
        if (!gatt.writeCharacteristic(characteristic)) {
            mError = ERROR_WRITE_FAILED;
        }
        try {
            synchronized (mLock) {
                // Loops because notifyAll also wakes this thread for unrelated callbacks, such as
                // a stray indication.
                while (mWriteComplete == false && mConnectionState == STATE_CONNECTED_AND_READY && mError == 0) {
                    mLock.wait();
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The error is checked before the state, so a write that fails with an error and also
        // loses the link surfaces as BleException.
        if (mWriteComplete == false && this.mError != 0) {
            throw new BleException(this.mError);
        }

        if (mWriteComplete == false && mConnectionState != STATE_CONNECTED_AND_READY) {
            throw new DisconnectException("Connection error on writing characteristic!");
        }
    }

    /**
     * Releases the GATT client; terminateConnection calls this last, and the object must not be
     * used afterwards.
     */
    private void close(BluetoothGatt mGatt) {
        postConnectionLogCallback("Cleaning up...gatt.close()");
        mGatt.close();
        mConnectionState = STATE_CLOSED;
    }

    /**
     * Does nothing once the callback has already reported STATE_DISCONNECTED. Otherwise it
     * requests a disconnect and blocks in waitUntilDisconnected.
     */
    private void disconnect(BluetoothGatt mGatt) {
        if (mConnectionState == STATE_DISCONNECTED)
            return;

        mConnectionState = STATE_DISCONNECTING;
        postConnectionLogCallback("Disconnecting from the device...");
        mGatt.disconnect();
        waitUntilDisconnected();
    }

    /**
     * Starts a GATT connection and blocks until service discovery finishes, an error occurs, or
     * the timer fires. It returns null only when no enabled adapter exists, with mError set to
     * ERROR_BLUETOOTH_DISABLED. Otherwise it returns the gatt even on failure, so the caller must
     * check mError and mConnectionState.
     */
    protected BluetoothGatt connect(final String _macAddr, boolean autoReconnect) {
        // Clearing mError here keeps an error from the previous intent from ending the new waits
        // at once.
        mError = 0;
        if(!isBleAdapterAvailable())
        {
            mError=ERROR_BLUETOOTH_DISABLED;
            return null;
        }
        this.mConnectionState = STATE_CONNECTING;
        mConnectTimeOut = false;
        // The timer is armed before connectGatt, so a peripheral that never answers still releases
        // the wait below.
        startConnectOutTimer();
        postConnectionLogCallback("*****Connecting to device " + _macAddr + "*****");
        final BluetoothDevice device = mBtAdapter.getRemoteDevice(_macAddr);
        // autoReconnect is passed to connectGatt's autoConnect argument (onHandleIntent passes
        // false), and all GATT events go to mGattCallback.
        BluetoothGatt mGatt = device.connectGatt(this, autoReconnect, mGattCallback);
        try {
            synchronized (mLock) {
                // STATE_CONNECTED alone does not end the wait, because discovery is still running.
                // The wait ends when onServicesDiscovered sets STATE_CONNECTED_AND_READY, on
                // disconnect, or when any error is written. For a timeout, that error is
                // ERROR_CONNECT_TIME_OUT.
                while ((this.mConnectionState == STATE_CONNECTING || this.mConnectionState == STATE_CONNECTED || this.mConnectTimeOut)
                        && this.mError == 0) {
                    mLock.wait();
                }
            }
        } catch (final InterruptedException e) {
            postConnectionLogCallback("Sleeping interrupted" + e.getMessage());
        }
        // The timer is stopped and dropped whatever the outcome, before the gatt is returned.
        stopConnectTimer();
        return mGatt;
    }
     
    /**
     * 创建响应对象
     * @param dataSequence 当命令接口为历史数据或扫描日志时，需带入数据序列
     * @return
     */
    private BaseAppResponseV2 createReponseWithCommand(ConnectRequestInfo requestInfo, byte dataSequence) {
        // Builds the response whose frames onHandleIntent writes. Only history data and scale log
        // use dataSequence; every other type reads its parameters from requestInfo. When the type
        // matches none of the branches, the result stays null.
        BaseAppResponseV2 response = null;
        BaseAppResponseV2.ResponseCommandType commandType = requestInfo.getCommandType();
        if (commandType == BaseAppResponseV2.ResponseCommandType.request_config_wifi) {
            // getWifiParameter holds the SSID at index 0 and the password at index 1; only the
            // SSID is written to the log.
            String ssid = requestInfo.getWifiParameter()[0];
            String password = requestInfo.getWifiParameter()[1];
            postConnectionLogCallback("ssid:" + ssid + ", pwd: ***");
            response = new PushWifiResponse(ssid, password);

        } else if (commandType == BaseAppResponseV2.ResponseCommandType.request_config_display) {
            DisplayConfig displayConfig = requestInfo.getDisplayConfigParameter();
            response = new DisplayConfigResponse(displayConfig);

        } else if (commandType == BaseAppResponseV2.ResponseCommandType.request_scale_FOA) {
            response = new ScaleFOAResponse();

        } else if (commandType == BaseAppResponseV2.ResponseCommandType.request_pull_version_power) {
            response = new VersionInfoResponse();

        } else if (commandType == BaseAppResponseV2.ResponseCommandType.request_history_data) {
            response = new HistoryRecordResponse(dataSequence);

        } else if (commandType == BaseAppResponseV2.ResponseCommandType.request_scale_reset) {
            response = new ScaleResetResponse();

        } else if (commandType == BaseAppResponseV2.ResponseCommandType.request_display_FOA) {
            response = new DisplayFOAResponse(requestInfo.getHwVersion(), requestInfo.getSwVersion());

        } else if (commandType == BaseAppResponseV2.ResponseCommandType.request_scale_log) {
            response = new ScaleLogResponse(dataSequence);
        } else if (commandType == BaseAppResponseV2.ResponseCommandType.request_scale_clear) {
            response = new ScaleClearResponse(requestInfo.isAutoZero());
        } else if (commandType == BaseAppResponseV2.ResponseCommandType.request_M2_scale_wifi) {
            String ssid = requestInfo.getWifiParameter()[0];
            String password = requestInfo.getWifiParameter()[1];
            postConnectionLogCallback("ssid:" + ssid + ", pwd: ***");
            response = new M2ScaleWifiConfigResponse(ssid, password);
        } else if (commandType == BaseAppResponseV2.ResponseCommandType.request_M2_scale_config) {
            response = new M2ScaleConfigurationResponse(requestInfo.getM2ScaleConfiguration());
        } else if (commandType == BaseAppResponseV2.ResponseCommandType.request_M2_scale_upgradeWifi) {
            response = new M2ScaleUpgradeWifiResponse();
        }else if(commandType == BaseAppResponseV2.ResponseCommandType.request_M2_scale_upgradeBLE)
        {
            response=new M2ScaleUpgradeBLEResponse();
        }
        else if(commandType== BaseAppResponseV2.ResponseCommandType.request_force_upgrade_scale_hardware)
        {
            response=new ForceUpdateResponse(requestInfo.getHardWareLowVersion(), requestInfo.getHardWareHighVersion());
        }

        return response;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Trace.i("IntentServiceCompat created!");
    }

    /**
     * Handles one request. Its steps are: connect, enable indications, receive the first message
     * and require command id 10001, write the AuthTimeResponse, then run command rounds until
     * parseResultFromPeripheral returns 0. The outcome is reported through terminateConnection.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Trace.i("onHandleIntent started!");
        // Starters must put a ConnectRequestInfo under the extra key "requestInfo".
        ConnectRequestInfo requestInfo = (ConnectRequestInfo) intent.getSerializableExtra("requestInfo");
        BaseAppResponseV2.ResponseCommandType commandType = requestInfo.getCommandType();
        // Must be set before connect, because onServicesDiscovered already looks up the service
        // through the UUID getters.
        isWechatModeServiceUUID=requestInfo.isWechatModeServiceUUID();
        // mCallback is called here without a null check, so it must be registered before the
        // service is started.
        mCallback.onConnecting(commandType);
        BluetoothGatt mBLEGatt;
        mBLEGatt = this.connect(requestInfo.getTargetDevice(), false);
        // Only an unavailable adapter yields null; no gatt exists, so the error is reported
        // directly and nothing is closed.
        if (mBLEGatt == null) {
            Trace.e("Ble adapter not opened!");
            mCallback.onConnectError(mError);
            return;
        }

        // For example, a timeout leaves mError at -10, while a missing service leaves the state
        // ready but mError at -1. Both are reported as ERROR_CONNECT_CANNOT_REACH.
        if (mError < 0 || mConnectionState != STATE_CONNECTED_AND_READY) {
            //如果蓝牙连接没有准备好（服务发现失败等） 或前期连接出错，不能发送后续指令
            Trace.e("An error occurred while connecting to the device:" + ERROR_CONNECT_CANNOT_REACH);
            terminateConnection(mBLEGatt, ERROR_CONNECT_CANNOT_REACH);
            return;
        }


        // mService cannot be null here: a missing service sets mError in onServicesDiscovered, and
        // that case was rejected above.
        final BluetoothGattService mService = mBLEGatt.getService(getConServiceUUID());
        final BluetoothGattCharacteristic mNotifyCharacteristic = mService.getCharacteristic(getCharacticsIndicatorUUID());
        final BluetoothGattCharacteristic mWriteCharacteristic = mService.getCharacteristic(getWriteCharacticsUUID());

        try {

            // The fields outlive each intent, so leftovers from the previous request are dropped
            // before new data can arrive.
            mInterruptedDataBuffer = null;
            mPeripheralRequest = null;
            // While the descriptor write is pending, mNotificationEnabled is false, so indications
            // that arrive early are kept in mInterruptedDataBuffer rather than lost.
            if (!enableNotification(mBLEGatt, true, mNotifyCharacteristic)) {
                throw new BleException(ERROR_ENABLE_NOTIFICATION_FAILED);
            }

            postConnectionLogCallback("start receiving the init(first) request!");
            // The argument is read at this point, so bytes captured while enabling indications
            // seed the first message.
            BluetoothRequest mScaleRequest = waitUntilDataReceived(mInterruptedDataBuffer);

            postConnectionLogCallback("received init(first) data with lenght:" + mScaleRequest.getContentLength());
            // Any other command id aborts the request with a BleException, which is reported as
            // ERROR_WRITE_FAILED.
            if (mScaleRequest.getCommandIdInt() != 10001) {
                throw new BleException("The scale does not send the first package after notification enabled!");
            }

            postConnectionLogCallback("start writing the time response !mScaleRequest = " + mScaleRequest);
            // Reset so that the next indication starts a fresh BluetoothRequest instead of being
            // appended to the first message.
            mPeripheralRequest = null;
            BaseAppResponseV2 response = new AuthTimeResponse();
            while (response.hasMoreFrame()) {
                writeCharacteristicResponseData(mBLEGatt, mWriteCharacteristic, response.getNextFrame());
            }

            postConnectionLogCallback("start writing data with expected commanad!("
                    + requestInfo.getCommandType().name() + ")");

            // A byte sequence number starting at -1. History and scale-log replies return the next
            // sequence to request, and 0 ends the loop. For example, if the first reply carries 2
            // and the second carries 0, two rounds run, sent with -1 and then 2. Other commands
            // return 0 after one round.
            byte sequence = -1;
            while (sequence != (byte) 0) {
                response = createReponseWithCommand(requestInfo, sequence);
                // Cleared each round; bytes that arrive while this round's frames are being
                // written collect again and are passed to the wait below.
                mInterruptedDataBuffer = null;
                mPeripheralRequest = null;
                while (response.hasMoreFrame()) {
                    writeCharacteristicResponseData(mBLEGatt, mWriteCharacteristic, response.getNextFrame());
                }

                // Returns once the message is complete, that is once hasMoreFrame is false; the
                // same object stays in mPeripheralRequest.
                waitUntilDataReceived(mInterruptedDataBuffer);
                int command = mPeripheralRequest.getSubCommandFromBodyInt();
                Object result = ResponseParser.postDataTransferComplete(command, mPeripheralRequest.getContentBody(), commandType);
                // Each page is reported to the callback as soon as it is parsed, before the next
                // round is requested.
                callbackReceivedData(result);
                //0: 传输完成， 如果为历史记录或扫描日志，返回对应的数据序列号
                sequence = parseResultFromPeripheral(result, command);
                if (sequence != (byte) 0) {
                    postConnectionLogCallback("Not reach the last data, continue requesting data!");
                }
            }
            postConnectionLogCallback("Request has been fully completed!");
            // Error code 0 makes terminateConnection call onRequestCompletely.
            terminateConnection(mBLEGatt, 0);
        } catch (DisconnectException e) {
            e.printStackTrace();
            postConnectionLogCallback(e.getMessage());
            Trace.e("DisconnectException..error = " + ERROR_CONNECT_CANNOT_REACH + ", callback: " + this.mCallback);
            // A lost link during any step is reported as ERROR_CONNECT_CANNOT_REACH.
            terminateConnection(mBLEGatt, ERROR_CONNECT_CANNOT_REACH);

        } catch (BleException e) {
            e.printStackTrace();
            // Every BleException is reported as ERROR_WRITE_FAILED, whatever code it carries,
            // including notification failures and a wrong first packet.
            terminateConnection(mBLEGatt, ERROR_WRITE_FAILED);
        }
    }

    /**
     * Reuses the cached adapter while it is enabled. Otherwise it fetches the adapter from
     * BluetoothManager again, so one enabled since the last call is picked up. It returns false
     * when there is no adapter or it is off.
     */
    private boolean isBleAdapterAvailable()
    {
        if(mBtAdapter!=null&&mBtAdapter.isEnabled())
        {
            return true;
        }
        else
        {
            BluetoothManager bluetoothManager = (BluetoothManager)getSystemService(Context.BLUETOOTH_SERVICE);
            mBtAdapter = bluetoothManager.getAdapter();
            if (mBtAdapter == null || !mBtAdapter.isEnabled())
            {
              return false;
            }
            else
            {
                return true;
            }
        }

    }
   
    /**
     * Runs on a Bluetooth callback thread. Each handler records its outcome in the shared fields
     * and then calls wakeUp; none of them throws to the worker.
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            final byte[] data = characteristic.getValue();
            // Data is parsed only when no write is pending and indications are confirmed;
            // otherwise it goes to the buffer below.
            if (mWriteComplete == true && mNotificationEnabled) {
                postConnectionLogCallback("接收数据: " + BinaryUtil.byteArrayToString(data) + ", mInterruptedDataBuffer:"
                        + mInterruptedDataBuffer + ", mPeripheralRequest: " + mPeripheralRequest + ", mConnectionState: "
                        + mConnectionState + ", mError: " + mError);

                // The first frame creates the request, and later frames are appended until
                // BluetoothRequest reports no more frames, which releases waitUntilDataReceived.
                if (mPeripheralRequest == null)
                    mPeripheralRequest = new BluetoothRequest(data);
                else
                    mPeripheralRequest.appendFrame(data);
                wakeUp();
            } else {
                /*
                 * 如果回调时，不在写入完成的情况下([onCharacteristicWrite]尚未回调), 或者通知位尚未打开，就先把数据暂存起来
                 */
                if (mInterruptedDataBuffer == null)
                    mInterruptedDataBuffer = new byte[0];
                // combineArrays places the new bytes after the earlier ones, so the buffer keeps
                // arrival order.
                mInterruptedDataBuffer = BinaryUtil.combineArrays(mInterruptedDataBuffer, data);
                Trace.e("===Caution, came un-welcomed data from scale: "
                        + BinaryUtil.byteArrayToHexString(mInterruptedDataBuffer));
            }
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            // Success sets mWriteComplete; a failed status sets mError, which ends the write wait
            // with BleException.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                postConnectionLogCallback("数据发送成功..");
                mWriteComplete = true;
            } else {
                postConnectionLogCallback("Error: onCharacteristicWrite failed!");
                mError = ERROR_WRITE_FAILED;
            }
            wakeUp();
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            // Any non-success status sets ERROR_CONNECT_CANNOT_REACH, whatever newState is.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    //建立连接
                    mConnectionState = STATE_CONNECTED;
                    postConnectionLogCallback("connection succeed: " + gatt.getDevice().getAddress());
                    // Waits on the callback object itself, which nothing in this class notifies,
                    // so discovery starts only after the full 1400 ms; this callback thread is
                    // blocked meanwhile.
                    try {
                        synchronized (this) {
                            wait(1400);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // A false return means discovery never starts and onServicesDiscovered never
                    // comes; the error set below is what ends connect's wait.
                    boolean serviceDiscored = gatt.discoverServices();
                    if (!serviceDiscored)
                        mError = ERROR_SERVICE_DISCOVERY_NOT_STARTED;

                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    // waitUntilDisconnected waits for this state.
                    mConnectionState = STATE_DISCONNECTED;
                    postConnectionLogCallback("onConnectionStateChange..Connection has been shut down!");
                }
            } else {
                postConnectionLogCallback("Connection state change error: " + status + " newState: " + newState);
                mError = ERROR_CONNECT_CANNOT_REACH;
            }
            // Also wakes the worker on the CONNECTED step, where connect simply rechecks its
            // condition and keeps waiting.
            wakeUp();
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, final int status) {
            // Only after this confirmation does onCharacteristicChanged parse incoming data.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                postConnectionLogCallback("onDescriptorWrite written to descr. " + descriptor.getUuid() + ", value: "
                        + ParserUtils.parse(descriptor));
                mNotificationEnabled = true;
            } else {
                postConnectionLogCallback("Error: onDescriptorWrite error " + status);
                mError = ERROR_ENABLE_NOTIFICATION_FAILED;
            }
            wakeUp();
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            // The ready state is set before the service check, so a missing service leaves the
            // state ready with mError at -1; onHandleIntent rejects that case because mError is
            // negative.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                mConnectionState = STATE_CONNECTED_AND_READY;
                postConnectionLogCallback("onServicesDiscovered... " + "status = " + status);
                BluetoothGattService mService = gatt.getService(getConServiceUUID());

                if (mService == null) {
                    postConnectionLogCallback("Error: 当前设备不可用(未发现可用服务(a400).)");
                    mError = ERROR_SERVICE_DISCOVER_FAILED;
                }
            } else {
                mError = ERROR_SERVICE_NOT_FOUND;
                postConnectionLogCallback("Error: onServicesDiscovered received status: " + status);
            }
            wakeUp();
        }
    };

    /**
     * All three getters depend on isWechatModeServiceUUID, which is set at the top of
     * onHandleIntent for each intent.
     */
    private UUID getCharacticsIndicatorUUID()
    {
      if(isWechatModeServiceUUID)
      {
          return WECHAT_UUID_DEVICE_INDICATOR_CHARACTICS;
      }
      else
      {
          return NORMAL_UUID_DEVICE_INDICATOR_CHARACTICS;
      }
    }

    private UUID getWriteCharacticsUUID()
    {
        if(isWechatModeServiceUUID)
        {
            return WECHAT_UUID_DEVICE_WRITE_CHARACTICS;
        }
        else
        {
            return NORMAL_UUID_DEVICE_WRITE_CHARACTICS;
        }
    }


    private UUID getConServiceUUID()
    {
        if(isWechatModeServiceUUID)
        {
            return WECHAT_UUID_DEVICE_SERVICE;
        }
        else
        {
            return NORMAL_UUID_DEVICE_SERVICE;
        }
    }
    /**
     * Enables indications (or disables notifications) and waits for onDescriptorWrite. It returns
     * false on local failures: no gatt, setCharacteristicNotification refused, no descriptor, or
     * writeDescriptor refused. It throws when the wait ends without confirmation.
     */
    private boolean enableNotification(final BluetoothGatt gatt, final boolean enable,
                                       BluetoothGattCharacteristic indicateCharacteristic) throws DisconnectException, BleException {
        // Cleared first so data arriving before confirmation is buffered; it stays false on every
        // early return.
        mNotificationEnabled = false;
        if (gatt == null)
            return false;

        boolean result = gatt.setCharacteristicNotification(indicateCharacteristic, enable);
        if (!result) {
            return false;
        }

        BluetoothGattDescriptor descriptor = null;
        List<BluetoothGattDescriptor> descList = indicateCharacteristic.getDescriptors();
        // Only the first descriptor of the characteristic is written; an empty list makes the
        // method return false.
        if (descList.size() > 0)
            descriptor = descList.get(0);

        if (descriptor == null) {
            return false;
        }

        byte[] descValue;
        if (enable) {
            postConnectionLogCallback("enable notification");
            // Enabling writes the indication value, not the notification value.
            descValue = BluetoothGattDescriptor.ENABLE_INDICATION_VALUE;
        } else {
            postConnectionLogCallback("disable notification");
            descValue = BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
        }
        descriptor.setValue(descValue);
        result = gatt.writeDescriptor(descriptor);
        if (!result) {
            return false;
        }

        try {
            synchronized (mLock) {
                while (mNotificationEnabled == false && mConnectionState == STATE_CONNECTED_AND_READY && this.mError == 0) {
                    mLock.wait();
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Here the state is checked before the error, so a lost link is reported as
        // DisconnectException even when mError is also set.
        if (mNotificationEnabled == false && mConnectionState != STATE_CONNECTED_AND_READY) {
            throw new DisconnectException("");

        } else if (mNotificationEnabled == false && mError != 0) {
            throw new BleException(mError);

        }

        return result;
    }

    /**
     * 等待外设的数据接收完成，可先带入已暂存的数据
     */
    private BluetoothRequest waitUntilDataReceived(byte[] interruptedBuffer) throws BleException, DisconnectException {
        // A non-empty buffer replaces mPeripheralRequest with a request built from those bytes, so
        // frames that arrived during a write or enable step are kept. Later indications are
        // appended to it.
        if (interruptedBuffer != null && interruptedBuffer.length > 0) {
            mPeripheralRequest = new BluetoothRequest(interruptedBuffer);
        }
        synchronized (mLock) {
            try {
                // Ends when a complete message exists, when the link leaves the ready state, or
                // when any error is set.
                while ((mPeripheralRequest == null || mPeripheralRequest.hasMoreFrame())
                        && mConnectionState == STATE_CONNECTED_AND_READY && mError == 0) {
                    mLock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // A complete message is returned even if an error was set meanwhile; for an incomplete
        // one, the error takes precedence over the disconnect.
        if (mPeripheralRequest == null || mPeripheralRequest.hasMoreFrame()) {
            if (mError != 0) {
                throw new BleException(mError);
            }
        }
        if (mPeripheralRequest == null || mPeripheralRequest.hasMoreFrame()) {
            if (mConnectionState != STATE_CONNECTED_AND_READY) {
                throw new DisconnectException("Connection error on receiving init data!");
            }
        }
        return mPeripheralRequest;
    }

    @Override
    public void onDestroy() {
        // Both static callbacks are cleared, so a later start needs mCallback registered again
        // before onHandleIntent calls it.
        super.onDestroy();
        Trace.d("Ble Core Service destroyed!");
        mCallback = null;
        mDebugLogCallback = null;
    }

    /**
     * 断开连接
     */
    protected final void terminateConnection(BluetoothGatt gatt, int error) {
        // disconnect and close the gatt
        if (mConnectionState != STATE_DISCONNECTED) {
            // The order is: disconnect and wait, report to the callback, refresh the cache, then
            // close the gatt. close() comes after the refresh because the refresh still uses the
            // gatt.
            disconnect(gatt);
            postConnectionLogCallback("Disconnected");
        }
        // callback
        if (IntentServiceCompat.mCallback != null) {
            // Code 0 calls onRequestCompletely and any other code calls onConnectError; nothing is
            // reported when no callback is registered.
            if (error == 0)
                mCallback.onRequestCompletely();
            else
                mCallback.onConnectError(error);
        }
        refreshDeviceCache(gatt, false);
        close(gatt);

        //队列中没有请求后 IntentService 自行停止该Service
    }

    /**
     * Returns once the callback reports STATE_DISCONNECTED or any error is set. If mError is
     * already non-zero on entry, it returns without waiting.
     */
    private void waitUntilDisconnected() {
        try {
            synchronized (mLock) {
                while (mConnectionState != STATE_DISCONNECTED && this.mError == 0) {
                    mLock.wait();
                }
            }
        } catch (final InterruptedException e) {
            postConnectionLogCallback("Sleeping interrupted" + e.getMessage());
        }
    }

    /**
     * Calls BluetoothGatt's refresh method, which is looked up by reflection at runtime. Any
     * failure, including a missing method or a null result being unboxed, is caught and only
     * logged.
     */
    private void refreshDeviceCache(final BluetoothGatt gatt, final boolean force) {
        
        // terminateConnection passes force as false, so the refresh runs only for devices whose
        // bond state is BOND_NONE.
        if (force || gatt.getDevice().getBondState() == BluetoothDevice.BOND_NONE) {
            postConnectionLogCallback("gatt.refresh()");
            try {
                final Method refresh = gatt.getClass().getMethod("refresh");
                if (refresh != null) {
                    final boolean success = (Boolean) refresh.invoke(gatt);
                    Trace.e("Refreshing result: " + success);
                }
            } catch (Exception e) {
                Trace.e("An exception occurred while refreshing device."); 
                postConnectionLogCallback("Refreshing failed"); 
            }
        }
    }

    /**
     * Returns the next data sequence for onHandleIntent's loop. HistoryRecord and ScaleLogEntity
     * give their own sequence. A null result or VersionPowerInfo is logged and gives 0, and any
     * other type gives 0 silently. For example, a HistoryRecord with sequence 3 makes the next
     * request carry 3.
     */
    private byte parseResultFromPeripheral(Object result, int command) {
        String log = "";
        if (result == null) {
            log = "数据传输完成";

        } else if (result instanceof VersionPowerInfo) {
            log = "Pull VersionInfo Complete:" + ((VersionPowerInfo) result);

        } else if (result instanceof HistoryRecord) {
            return ((HistoryRecord) result).getDataSequence();

        } else if (result instanceof ScaleLogEntity) { //和历史数据效果一样
            return ((ScaleLogEntity) result).getDataSequence();

        } else {
            return 0;
        }
        postConnectionLogCallback(log);
        return 0;
    }

    /**
     * 当接收完成后，按照接收数据的类型进行对应的回调操作
     *
     * @param receivedData
     */
    private void callbackReceivedData(Object receivedData) {
        // Dispatches by result type; a null result, a missing callback, or any other type is
        // ignored.
        if (receivedData == null || mCallback == null) return;

        if (receivedData instanceof VersionPowerInfo) {
            mCallback.onReadVersionData((VersionPowerInfo) receivedData);
        } else if (receivedData instanceof HistoryRecord) {
            mCallback.onReadHistoryData((HistoryRecord) receivedData);
        } else if (receivedData instanceof ScaleLogEntity) {
            mCallback.onReadScaleLog((ScaleLogEntity) receivedData);
        }
    }

    /**
     * notifyAll wakes whichever wait loop is active, and that loop rechecks its own condition.
     */
    private void wakeUp() {
        synchronized (mLock) {
            mLock.notifyAll();
        }
    }

    /**
     * Can be called from any thread. Messages containing "Error" are logged at error level.
     * Delivery happens on the main thread, where the callback field is read only when the Runnable
     * runs.
     */
    protected final void postConnectionLogCallback(final String message) {
        if (message != null && message.contains("Error")) {
            Trace.e(message);
        } else {
            Trace.i(message);
        }
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mDebugLogCallback != null)
                    mDebugLogCallback.onConenctionMessage(message);
            }
        });
    }

    /**
     * Static, so it applies to every instance until onDestroy clears it.
     */
    public static void setDebugLogCallback(DebugLogCallback mDebugLogCallback) {
        IntentServiceCompat.mDebugLogCallback = mDebugLogCallback;
    }

    /**
     * Each call creates a new timer for the "connect" operation. When it fires, it sets mError to
     * ERROR_CONNECT_TIME_OUT and mConnectTimeOut, and then wakes connect's wait.
     */
    private void startConnectOutTimer() {
        mConnectTimer = new CustomTimer(10, new CustomTimer.CustomTimerCallback() {
            @Override
            protected void onTimeout(String opName) {
                mError = ERROR_CONNECT_TIME_OUT;
                mConnectTimeOut = true;
                wakeUp();
            }
        }, "connect");
    }

    private void stopConnectTimer() {
        // The null check lets this be called when no timer is armed.
        if (mConnectTimer != null) {
            mConnectTimer.stop();
            mConnectTimer = null;
        }
    }
}
