/*
 * Coordinates Bluetooth search, connection and glucose-meter traffic on one Android Handler. It
 * turns numeric message codes posted through MessageDispatcher into state broadcasts and listener
 * callbacks. getInstance builds the single instance, which does several things in turn: it reads
 * keys from the service meta-data, registers a connectivity receiver, picks an adapter, opens a
 * classic and/or BLE connection, and starts three MessageTimer threads whose ticks come back as
 * messages. Public setters store a listener and then fire a CommandHelper or ReportManager
 * request, and handleMessage later delivers the reply; several listeners are cleared after one
 * reply. Connection state, the pending flags and the connected address are static fields shared by
 * the message cases and the timer ticks, and close stops the timers and unregisters the receiver.
 */
package com.dortano.handler;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.dortano.bluetoothle.BleConnection;
import com.dortano.bluetoothle.LeScanner;
import com.dortano.bluetoothle.SN_BluetoothLeService;
import com.dortano.bluetooth.ClassicConnection;
import com.dortano.bluetooth.DeviceSearcher;
import com.dortano.config.AppConfig2;
import com.dortano.config.DeviceHolder;
import com.dortano.device.DeviceManager;
import com.dortano.device.DeviceType;
import com.dortano.error.ConfigException;
import com.dortano.listener.BatteryListener;
import com.dortano.listener.ProgressCallback;
import com.dortano.listener.ClearListener;
import com.dortano.listener.ConnectListener;
import com.dortano.listener.DataListener;
import com.dortano.listener.ModifyCodeListener;
import com.dortano.listener.ResultListener;
import com.dortano.listener.SearchListener;
import com.dortano.listener.TimeListener;
import com.dortano.model.GlucoseMeasurement;
import com.dortano.model.ScanResult;
import com.dortano.protocol.CommandHelper;
import com.dortano.protocol.ReportManager;
import com.dortano.upload.GlucoseDatabase;
import com.dortano.util.ByteUtils;
import com.dortano.util.LogManager;
import com.dortano.util.Logger;
import com.dortano.util.MessageTimer;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

/**
 * The implicit super() call binds this Handler to the Looper of the thread that first calls
 * getInstance, so every message case below runs on that thread.
 */
public class MainHandler extends Handler {

    /**
     * Created and registered in initConnection, and unregistered in close.
     */
    private NetworkChangeReceiver connectivityReceiver;

    /**
     * Built on the first getInstance call; later calls return the same object and ignore the
     * context they pass.
     */
    private static MainHandler instance = null;

    private SearchListener<ScanResult> searchListener;
    private ConnectListener connectListener;
    private BatteryListener batteryListener;
    private DataListener dataListener;

    /**
     * Static, set by setSyncListener and cleared by initConnection and clearSyncListener. It gets
     * sync records, MC status changes, and current results whenever no resultListener is waiting.
     */
    private static ResultListener<GlucoseMeasurement> syncListener;
    private ResultListener<GlucoseMeasurement> resultListener;
    /**
     * Set by setSyncCallback just before the sync-data request is sent.
     */
    public static ProgressCallback<ArrayList<GlucoseMeasurement>> searchCallback;
    private ClearListener clearListener;
    private ModifyCodeListener modifyCodeListener;
    private TimeListener timeListener;
    /**
     * Extras keys for the three broadcast actions below: the ConnectionState code, the MC status
     * value and the error code.
     */
    public static final String EXTRA_CONNECT_STATUS_KEY = "EXTRA_CONNECT_STATUS";
    public static final String EXTRA_MC_STATUS_KEY = "EXTRA_MC_STATUS";
    public static final String EXTRA_ERROR_STATUS_KEY = "EXTRA_ERROR_STATUS";
    public static final String ACTION_CONNECTION_STATE_CHANGED = "SN_mainhandler.ACTION_SN_CONNECTION_STATE_CHANGED";
    public static final String ACTION_MC_STATE = "SN_mainhandler.ACTION_SN_MC_STATE";
    public static final String ACTION_ERROR_STATE = "SN_mainhandler.ACTION_SN_ERROR_STATE";
    private static Context appContext = null;
    /**
     * Each thread runs one MessageTimer; the references are kept so the stop methods can stop the
     * timer and interrupt its thread.
     */
    private static Thread receiveThread = null, secondThread = null, watchThread = null;


    /**
     * Assigned by initAdapter and again by openConnection, which receives the same adapter.
     */
    private static BluetoothAdapter bluetoothAdapter = null;
    /**
     * Chooses the BLE path over the classic one for search, connect error, disconnect and close,
     * but only together with hasBleFeature. Set by connectDevice and setLeEnabled.
     */
    private static boolean leEnabled = false;
    /**
     * True only when initAdapter was asked for BLE, the API level is at least JELLY_BEAN_MR2 and
     * the package manager reports the bluetooth_le feature.
     */
    private static boolean hasBleFeature = false;
    private static DeviceSearcher deviceSearcher = null;
    private static ClassicConnection classicConnection = null;
    private static LeScanner bleSearcher = null;
    private static BleConnection bleConnection = null;
    /**
     * Telephony device id, or a random UUID string when that id is null.
     */
    public static String deviceId = "";

    /**
     * receiveTimer drives the 200 ms tick, secondTimer the 1 s tick and activeTimer the watch
     * tick. Each timeout in handleMessage compares getCount with a limit and restarts the count
     * with reset(0).
     */
    private static MessageTimer receiveTimer = null, secondTimer = null, activeTimer = null;

    /**
     * reconnectPending asks the 1 s tick for one reconnect attempt. connectingPending arms the
     * 15-tick BLE connect timeout. autoSendActive is toggled by the auto-send message, and
     * autoConnectPending lets the 1 s tick end a search after searchTimeout.
     */
    private static boolean autoConnectPending = false, autoSendActive = false, reconnectPending = false, connectingPending = false;
    /**
     * Seconds of search, compared with the 1 s tick count; setSearchListener restores it to 3.
     */
    private static int searchTimeout = 3;
    /**
     * Set true just before a SyncTask starts; while it is true the watch tick does not post
     * another sync start.
     */
    public static boolean autoConnectEnabled = false;
    /**
     * Address of the device that reached STATE_CONNECTED. A non-null value makes a connect error
     * or an unexpected disconnect schedule a reconnect; a user disconnect or a new search clears
     * it.
     */
    private static String connectedAddress = null;
    private static ConnectionState state = ConnectionState.STATE_NON;


    /**
     * Always configures for DeviceType.WL_1 with BLE requested; the real type is chosen later in
     * connectDevice.
     */
    private MainHandler(Context context) {
        initialize(context);
    }

    private void startWatchTimer() {
        // Its ticks are handled under the same code, 32770, as the watch tick in handleMessage.
        activeTimer = new MessageTimer(32770);
        watchThread = new Thread(activeTimer);
        watchThread.start();
    }

    private void stopWatchTimer() {
        // Nothing happens unless the thread exists. Stopping the timer before interrupting lets
        // its run loop end, and nulling both lets a later start create fresh ones.
        if (watchThread != null) {
            if (activeTimer != null)
                activeTimer.stop();
            watchThread.interrupt();
            watchThread = null;
            activeTimer = null;
        }
    }

    public static Context getContext() {
        return appContext;
    }

    public static MainHandler getInstance(Context context) {
        if (instance == null)
            instance = new MainHandler(context);
        return instance;
    }

    /**
     * Used for the error-report message; receivers read the code under EXTRA_ERROR_STATUS_KEY.
     */
    private void broadcastError(int errorCode) {
        Intent intent = new Intent(ACTION_ERROR_STATE);
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_ERROR_STATUS_KEY, errorCode);
        intent.putExtras(bundle);
        appContext.sendBroadcast(intent);
    }

    /**
     * Registers the handler, starts the three timers and then opens transports by AppConfig2 mode.
     * Modes 1 and 2 create both BLE and classic connections. Mode 0 creates BLE when hasBleFeature
     * is set, otherwise classic, and any other mode opens no transport. For example, mode 0 on a
     * device without the BLE feature gets only a ClassicConnection. Any exception is only logged,
     * so timers started before it keep running.
     */
    private void openConnection(BluetoothAdapter adapter) {
        try {
            bluetoothAdapter = adapter;
            // Registered before the timers start, because the send calls in this class go through
            // MessageDispatcher.
            MessageDispatcher.setHandler(this);
            startSecondThread();
            startReceiveThread();
            startWatchTimer();
            if ((AppConfig2.getMode() == 1) || (AppConfig2.getMode() == 2)) {
                if (bleConnection == null)
                    bleConnection = BleConnection.getInstance(appContext);
                else {
                    Logger.log("SN_MainHandler", "BLEConnection has exsit!");
                }
                if (classicConnection != null) return;
                classicConnection = new ClassicConnection(appContext, bluetoothAdapter);
                return;
            }
            if (AppConfig2.getMode() == 0) {
                if (hasBleFeature) {
                    if (bleConnection == null)
                        bleConnection = BleConnection.getInstance(appContext);
                    else {
                        Logger.log("SN_MainHandler", "BLEConnection has exsit!");
                    }
                } else {
                    if (classicConnection != null) return;
                    classicConnection = new ClassicConnection(appContext, bluetoothAdapter);
                }
            }
        } catch (Exception e) {
            Logger.log("SN_MainHandler", "open.Excption: " + e);
        }
    }

    /**
     * The order matters: appContext must be set before the TelephonyManager, package-manager and
     * receiver calls, and initAdapter goes last because it opens connections using appContext and
     * sets hasBleFeature. For WL_WEIXIN it returns before any setup.
     */
    private void initConnection(Context context, DeviceType deviceType, boolean useBle) {
        if (DeviceType.WL_WEIXIN == deviceType) {
            return;
        }
        appContext = context;

        syncListener = null;

        AppConfig2.deviceType = deviceType;

        // A null deviceId falls back to a fresh random UUID, so the value differs between runs on
        // such devices.
        TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        deviceId = tm.getDeviceId();
        if (deviceId == null)
            deviceId = UUID.randomUUID().toString();

        GlucoseDatabase.initDatabase(context);

        ComponentName componentName = new ComponentName(context, SN_BluetoothLeService.class);
        ServiceInfo serviceInfo = null;
        try {
            // Looks up SN_BluetoothLeService's ServiceInfo and reads AccessKey and SecretKey from
            // its meta-data.
            serviceInfo = context.getPackageManager().getServiceInfo(componentName, 128);
            // The string concatenation turns a missing key into the text "null". The keys are
            // stored before the null check, so the check below throws ConfigException only after
            // that text has already been stored.
            AppConfig2.accessKey = serviceInfo.metaData.get("AccessKey") + "";
            AppConfig2.secretKey = serviceInfo.metaData.get("SecretKey") + "";
            if ((serviceInfo.metaData.get("AccessKey") == null) || (serviceInfo.metaData.get("SecretKey") == null))
                throw new ConfigException();
        } catch (PackageManager.NameNotFoundException e) {
            // A missing service entry also becomes ConfigException. It carries no throws clause,
            // so it is unchecked and escapes through the constructor and getInstance.
            throw new ConfigException();
        }
        // Listens for connectivity-change broadcasts; the receiver is handed this handler.
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        connectivityReceiver = new NetworkChangeReceiver(this);
        appContext.registerReceiver(connectivityReceiver, filter);
        bluetoothAdapter = initAdapter(useBle);
    }

    /**
     * Sends the broadcast first and then records the new state, so isConnected and related checks
     * follow the last broadcast value.
     */
    private void broadcastState(ConnectionState newState) {
        Intent intent = new Intent(ACTION_CONNECTION_STATE_CHANGED);
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_CONNECT_STATUS_KEY, newState.code);
        intent.putExtras(bundle);
        appContext.sendBroadcast(intent);
        state = newState;
    }

    public static void setLeEnabled(boolean enabled) {
        leEnabled = enabled;
    }

    /**
     * With useBle false or an API level below JELLY_BEAN_MR2, it takes the default adapter and
     * sets hasBleFeature false. Otherwise it reads the adapter from BluetoothManager and sets the
     * flag from the system feature check, then opens connections with that adapter.
     */
    @SuppressLint("NewApi")
    private BluetoothAdapter initAdapter(boolean useBle) {
        if ((!useBle) || (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)) {
            hasBleFeature = false;
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        } else {
            if (appContext.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le"))
                hasBleFeature = true;
            else {
                hasBleFeature = false;
            }
            BluetoothManager bluetoothManager = (BluetoothManager) appContext.getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = bluetoothManager.getAdapter();
        }
        openConnection(bluetoothAdapter);
        return bluetoothAdapter;
    }

    /**
     * Sent with 1 and 2 for the two MC status messages, and with 255 or 254 for the shutdown
     * reply.
     */
    private void broadcastMcState(int status) {
        Intent intent = new Intent(ACTION_MC_STATE);
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_MC_STATUS_KEY, status);
        intent.putExtras(bundle);
        appContext.sendBroadcast(intent);
    }

    private void initialize(Context context) {
        initConnection(context, DeviceType.WL_1, true);
    }

    /**
     * Code 16 is sent on a successful connection and drops the listener afterwards. Code 17, sent
     * on a connect error, keeps it.
     */
    private void feedbackConnect(int code) {
        if (connectListener != null)
            connectListener.onConnectFeedBack(code);
        if (code == 16) connectListener = null;
    }

    public static boolean isLeEnabled() {
        return leEnabled;
    }

    /**
     * Clears any pending reconnect and restarts the 1 s count, then posts the start-search
     * message, so the search itself runs in handleMessage.
     */
    private void resetSearch() {
        reconnectPending = false;
        secondTimer.reset(0);
        MessageDispatcher.send(4096);
    }

    /**
     * Stops all three timers first, then releases the transport chosen by leEnabled and
     * hasBleFeature. When connected, a classic link is shut down and a BLE link disconnected
     * before being released. Otherwise only the ACL receiver is unregistered or the BLE connection
     * closed. The other transport object, if any, is left as it is.
     */
    private void closeConnections() {
        stopReceiveThread();
        stopSecondThread();
        stopWatchTimer();
        if (isConnected()) {
            if (!leEnabled || !hasBleFeature) {
                if (classicConnection != null) {
                    classicConnection.shutdown();
                    classicConnection.unregisterAclReceiver();
                    classicConnection = null;
                }
            } else if (bleConnection != null) {
                bleConnection.disconnect();
                bleConnection.close();
                bleConnection = null;
            }
        } else {
            if (!leEnabled || !hasBleFeature) {
                if (classicConnection != null) {
                    classicConnection.unregisterAclReceiver();
                    classicConnection = null;
                }
            } else if (bleConnection != null) {
                bleConnection.close();
                bleConnection = null;
            }
        }
        // The state is set here without a broadcast.
        state = ConnectionState.STATE_NON;
    }

    /**
     * stopSearch first broadcasts STATE_NON, and then STATE_SEARCHING follows. BLE uses a
     * LeScanner tied to this handler, while classic search starts the DeviceSearcher before asking
     * the adapter to discover.
     */
    private void startSearch() {
        stopSearch();
        broadcastState(ConnectionState.STATE_SEARCHING);
        if (leEnabled && hasBleFeature) {
            if (bleSearcher == null) {
                bleSearcher = new LeScanner(this, bluetoothAdapter);
            }
            bleSearcher.setScanning(true);
        } else {
            if (deviceSearcher == null) {
                deviceSearcher = new DeviceSearcher(appContext);
            }
            deviceSearcher.start();
            bluetoothAdapter.startDiscovery();
        }
    }

    /**
     * Tears down whichever searcher exists; the BLE scanner is only stopped while the BLE path is
     * selected. It broadcasts STATE_NON even when nothing was searching.
     */
    private void stopSearch() {
        if (deviceSearcher != null) {
            if (bluetoothAdapter.isDiscovering())
                bluetoothAdapter.cancelDiscovery();
            deviceSearcher.stop();
            deviceSearcher = null;
        }
        if (leEnabled && hasBleFeature) {
            if (bleSearcher != null) {
                bleSearcher.setScanning(false);
                bleSearcher = null;
            }
        }
        broadcastState(ConnectionState.STATE_NON);
    }

    private void startReceiveThread() {
        // Its ticks are handled under the same code, 32768, as the 200 ms tick case.
        receiveTimer = new MessageTimer(32768);
        receiveThread = new Thread(receiveTimer);
        receiveThread.start();
    }

    private void stopReceiveThread() {
        if (receiveThread != null) {
            if (receiveTimer != null)
                receiveTimer.stop();
            receiveThread.interrupt();
            receiveThread = null;
            receiveTimer = null;
        }
    }

    private void startSecondThread() {
        // Its ticks are handled under the same code, 32769, as the 1 s tick case.
        secondTimer = new MessageTimer(32769);
        secondThread = new Thread(secondTimer);
        secondThread.start();
    }

    private void stopSecondThread() {
        if (secondThread != null) {
            if (secondTimer != null)
                secondTimer.stop();
            secondThread.interrupt();
            secondThread = null;
            secondTimer = null;
        }
    }

    /**
     * Ignored for the two AIR device types. Otherwise the listener waits for the modify-code
     * reply, which calls it once and clears it.
     */
    public void sendCommand(byte code, ModifyCodeListener listener) {
        if (AppConfig2.deviceType.equals(DeviceType.TRUE_METRIX_AIR) || AppConfig2.deviceType.equals(DeviceType.WL_WEIXIN_AIR))
            return;
        modifyCodeListener = listener;
        CommandHelper.sendCommand(code);
    }

    /**
     * Posts the connect message instead of connecting directly, so connection work runs on the
     * handler's thread.
     */
    public void connectDevice(BluetoothDevice device, ConnectListener listener, DeviceType deviceType) {
        if (DeviceType.WL_WEIXIN == deviceType) {
            return;
        }
        connectListener = listener;
        reconnectPending = false;
        AppConfig2.deviceType = deviceType;
        DeviceManager.setDeviceType(AppConfig2.deviceType);
        // The transport follows the device type: WL_1 uses BLE only when the hardware has it, the
        // AIR types force BLE, and other types keep the previous leEnabled.
        if (AppConfig2.deviceType == DeviceType.WL_WEIXIN) {
            leEnabled = false;
        } else if (AppConfig2.deviceType == DeviceType.WL_1) {
            leEnabled = hasBleFeature;
        } else if ((AppConfig2.deviceType == DeviceType.WL_WEIXIN_AIR) || (AppConfig2.deviceType == DeviceType.TRUE_METRIX_AIR)) {
            leEnabled = true;
        }
        // Stores the target device for the connect message, which reads it back from DeviceHolder.
        DeviceHolder.setTarget(device, -10, leEnabled);
        MessageDispatcher.send(4107);
    }

    /**
     * The battery report arrives as the battery message, which calls this listener.
     */
    public void setBatteryListener(BatteryListener listener) {
        batteryListener = listener;
        ReportManager.startBatteryReport();
    }

    /**
     * Uses the default 3-second search limit.
     */
    public void setSearchListener(SearchListener<ScanResult> listener) {
        searchListener = listener;
        searchTimeout = 3;
        resetSearch();
    }

    public void setSearchListenerWithTimeout(SearchListener<ScanResult> listener, int timeout) {
        searchListener = listener;
        searchTimeout = timeout;
        resetSearch();
    }

    /**
     * The clear-history reply passes its integer result to this listener.
     */
    public void setClearListener(ClearListener listener) {
        clearListener = listener;
        CommandHelper.clearHistory();
    }

    /**
     * The next current-result reply goes to this listener and then clears it; while it is set,
     * that result does not reach syncListener.
     */
    public void setResultListener(ResultListener<GlucoseMeasurement> listener) {
        resultListener = listener;
        CommandHelper.requestResult();
    }

    public void setSyncCallback(ProgressCallback<ArrayList<GlucoseMeasurement>> callback) {
        searchCallback = callback;
        CommandHelper.requestSyncData();
    }

    /**
     * Skipped for TRUE_METRIX_AIR, because there the time-reply message carries data-mode values
     * instead.
     */
    public void setTimeListener(TimeListener listener) {
        if (AppConfig2.deviceType.equals(DeviceType.TRUE_METRIX_AIR))
            return;
        timeListener = listener;
    }

    /**
     * The report is started before the listener is stored; a data reply handled in between finds
     * no listener.
     */
    public void setDataListener(DataListener listener) {
        ReportManager.startDataReport();
        dataListener = listener;
    }

    public void logMessage(String message) {
    }

    /**
     * Sends the new time; the device's time reply reaches timeListener once and clears it.
     */
    public void setTimeListenerWithDate(Date date, TimeListener listener) {
        if (AppConfig2.deviceType.equals(DeviceType.TRUE_METRIX_AIR))
            return;
        timeListener = listener;
        CommandHelper.setTime(date);
    }

    public void setSyncListener(ResultListener<GlucoseMeasurement> listener) {
        syncListener = listener;
    }

    /**
     * False when no adapter was obtained or Bluetooth is off.
     */
    public boolean isAdapterEnabled() {
        boolean enabled = false;
        if ((bluetoothAdapter != null) && (bluetoothAdapter.isEnabled()))
            enabled = true;
        return enabled;
    }

    /**
     * Calls stopSearch directly on the caller's thread, unlike requestCancelSearch, which posts a
     * message.
     */
    public void cancelSearch() {
        stopSearch();
    }

    public void clearSyncListener() {
        syncListener = null;
    }


    /**
     * Stops any search, closes the timers and transports, and unregisters the connectivity
     * receiver. An exception, such as unregistering a receiver a second time, is printed and
     * swallowed. The singleton is not reset, so getInstance keeps returning this closed handler.
     */
    public void close() {
        try {
            if (isSearching()) stopSearch();
            closeConnections();
            appContext.unregisterReceiver(connectivityReceiver);
        } catch (Exception e) {
            System.out.println("Handler close :" + e);
        }
    }

    public boolean isConnected() {
        return state.equals(ConnectionState.STATE_CONNECTED);
    }

    public boolean isSearching() {
        return state.equals(ConnectionState.STATE_SEARCHING);
    }

    public boolean isConnecting() {
        // PAIRING counts as connecting, so a connect error during pairing also reports code 17.
        return (state.equals(ConnectionState.STATE_CONNECTING)) || (state.equals(ConnectionState.STATE_PAIRING));
    }

    /**
     * msg.what selects the event. The 4096–4108 codes drive search and connection, the 8192–8210
     * codes carry device replies and commands, and 32768–32770 are timer ticks. Payloads come from
     * msg.getData() under "msgarg" or "msgbuf"; getData returns an empty Bundle when none was
     * attached, so the getInt calls with defaults then yield those defaults.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4096:
                Logger.log("SN_MainHandler", "MSG_CONNECTION_START_SEARCH");
                try {
                    // Forgetting the address keeps a later connect error or disconnect from
                    // scheduling a reconnect to the old device.
                    connectedAddress = null;
                    reconnectPending = false;
                    startSearch();
                } catch (Exception e) {
                    System.out.println("Hud_MainMsg MSG_CONNECTION_START_SEARCH:" + e);
                }
                break;
            case 4097:
                Logger.log("SN_MainHandler", "MSG_CONNECTION_SEARCH_STARTED");
                LogManager.dismiss();
                LogManager.show(appContext, "开始搜索设备");
                break;
            case 4098:
                Logger.log("SN_MainHandler", "MSG_CONNECTION_CANCEL_SEARCH");
                stopSearch();
                LogManager.dismiss();
                LogManager.show(appContext, "取消搜索");
                break;
            case 4099:
                Logger.log("SN_MainHandler", "MSG_CONNECTION_SHOW_NEW_DEVICE");
                // The found device arrives as a serialized ScanResult under "msgarg" and is passed
                // to searchListener when both exist.
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    ScanResult sr = new ScanResult();
                    Object obj = bundle.getSerializable("msgarg");
                    if (obj != null) {
                        sr = (ScanResult) obj;
                        if (searchListener != null)
                            searchListener.onBlueToothSeaching(sr);
                    }
                }
                break;
            case 4100:
                Logger.log("SN_MainHandler", "MSG_CONNECTION_SEARCH_FINISH");
                // A finish that arrives after the state has left SEARCHING, for example once a
                // connect has set STATE_CONNECTING, is ignored, so it cannot broadcast STATE_NON
                // over the new state.
                if (!isSearching())
                    break;
                stopSearch();
                DeviceHolder.getDevice();
                break;
            case 4107:
                Logger.log("SN_MainHandler", "MSG_CONNECTION_CONNECT_DEVICE");
                stopSearch();
                // When isAutoConnect() is false the device is connected over classicConnection, and
                // nothing happens if that was never opened. When it is true the device goes over
                // BLE, and without the BLE feature the state becomes UNSUPPORT.
                if (DeviceHolder.getDevice() != null) {
                    if (!DeviceHolder.isAutoConnect()) {
                        if (classicConnection == null)
                            break;
                        // Reconnects posted by the 1 s tick come after a successful connect has
                        // cleared connectListener, so they skip this broadcast and state stays as
                        // it was.
                        if (connectListener != null)
                            broadcastState(ConnectionState.STATE_CONNECTING);
                        classicConnection.connect(DeviceHolder.getDevice());
                    } else {
                        if (hasBleFeature) {
                            if (connectListener != null)
                                broadcastState(ConnectionState.STATE_CONNECTING);
                            // Arming the flag and restarting the 1 s count starts the connect
                            // timeout, which only fires while isConnecting is true.
                            connectingPending = true;
                            secondTimer.reset(0);
                            bleConnection.connect(DeviceHolder.getDevice().getAddress());
                        } else {
                            broadcastState(ConnectionState.STATE_UNSUPPORT);
                        }
                    }
                } else {
                    LogManager.dismiss();
                    LogManager.show(appContext, "未找到目标SN MAC地址，请重试!");
                }
                break;
            case 4108:
                // stops the connect timeout watched on the 1 s tick
                connectingPending = false;
                if (secondTimer != null) secondTimer.reset(0);
                break;
            case 4106:
                Logger.log("SN_MainHandler", "MSG_CONNECTION_PAIR_FAILED");
                // Drops the link on the active transport without changing the state; connect-error
                // or disconnect messages handle the state.
                if (leEnabled && hasBleFeature) {
                    if (bleConnection != null) bleConnection.disconnect();
                } else {
                    if (classicConnection != null) classicConnection.shutdown();
                }
                break;
            case 4102:
                Logger.log("SN_MainHandler", "MSG_CONNECTION_CONNECTED");
                // The classic socket is up: the pending connect attempt is cancelled and the I/O
                // threads started. STATE_CONNECTED comes later with the start-communication
                // message.
                classicConnection.cancelConnect();
                classicConnection.startThreads();
                break;
            case 4101:
                Logger.log("SN_MainHandler", "MSG_CONNECTION_CONNECT_ERROR");
                // Code 17 is reported only while connecting or pairing. The transport is then torn
                // down and the state set to STATE_NON. A device that had been connected gets a
                // reconnect on the 1 s tick; otherwise a status message asks for a new search.
                if (isConnecting())
                    feedbackConnect(17);
                if (leEnabled && hasBleFeature)
                    bleConnection.disconnect();
                else {
                    classicConnection.shutdown();
                }
                broadcastState(ConnectionState.STATE_NON);
                if (connectedAddress != null) {
                    reconnectPending = true;
                    secondTimer.reset(0);
                } else {
                    LogManager.dismiss();
                    LogManager.show(appContext, "连接异常，重新搜索！");
                }
                break;
            case 4103:
                Logger.log("SN_MainHandler", "MSG_CONNECTION_DISCONNECT_DEVICE");
                // Clearing connectedAddress and reconnectPending below makes the following
                // device-disconnected message end in STATE_NON without a reconnect.
                broadcastState(ConnectionState.STATE_DISCONNECTING);
                LogManager.dismiss();
                LogManager.show(appContext, "断开连接......");

                if (leEnabled && hasBleFeature)
                    bleConnection.disconnect();
                else {
                    if (classicConnection != null) classicConnection.shutdown();
                }
                connectedAddress = null;
                reconnectPending = false;
                break;
            case 4104:
                Logger.log("SN_MainHandler", "MSG_CONNECTION_DEVICE_DISCONNECTED");
                // For an unexpected loss, connectedAddress is still set. The state is then moved
                // to DISCONNECTING without a broadcast, the link is torn down and a reconnect is
                // armed. Because the state is DISCONNECTING by this point, the next block closes
                // the BLE connection or unregisters the classic ACL receiver, and STATE_NON is
                // then broadcast.
                if (state != ConnectionState.STATE_NON) {
                    LogManager.dismiss();
                    LogManager.show(appContext, "SN已断开连接！");
                }
                if (connectedAddress != null) {
                    Logger.log("SN_MainHandler", "MSG_CONNECTION_DEVICE_DISCONNECTED connected_device_address != null");
                    state = ConnectionState.STATE_DISCONNECTING;

                    if (leEnabled && hasBleFeature)
                        bleConnection.disconnect();
                    else {
                        classicConnection.shutdown();
                    }
                    reconnectPending = true;
                    secondTimer.reset(0);
                }
                if (isDisconnecting()) {
                    if (leEnabled && hasBleFeature)
                        bleConnection.close();
                    else {
                        classicConnection.unregisterAclReceiver();
                    }
                }
                broadcastState(ConnectionState.STATE_NON);
                break;
            case 4105:
                Logger.log("SN_MainHandler", "MSG_CONNECTION_START_COM");
                // Records the address for reconnects, clears both pending flags, reports success
                // with code 16 (which drops connectListener) and restarts all three timer counts.
                broadcastState(ConnectionState.STATE_CONNECTED);
                connectedAddress = DeviceHolder.getDevice().getAddress();
                LogManager.dismiss();
                LogManager.show(appContext, "已连接 ： " + DeviceHolder.getDevice().getName());

                connectingPending = false;
                reconnectPending = false;

                feedbackConnect(16);
                receiveTimer.reset(0);
                secondTimer.reset(0);
                activeTimer.reset(0);
                break;
            case 8203:
                Logger.log("SN_MainHandler", "MSG_COMMUNICATION_MODIFY_CODE_COMMAND");
                // The reply code comes from the byte under "msgarg", 0 if absent, and is handed to
                // the waiting listener once.
                byte code = msg.getData().getByte("msgarg", (byte) 0);
                if (modifyCodeListener != null) {
                    modifyCodeListener.onModifyCode(code);
                    modifyCodeListener = null;
                }
                break;
            case 8196:
                Logger.log("SN_MainHandler", "MSG_COMMUNICATION_AUTO_SEND_COMMAND");
                // Each auto-send message flips the flag; turning it on also restarts the 200 ms
                // count.
                if (autoSendActive) {
                    autoSendActive = false;
                } else if (receiveTimer != null) {
                    receiveTimer.reset(0);
                    autoSendActive = true;
                }
                break;
            case 8199:
                Logger.log("SN_MainHandler", "MSG_COMMUNICATION_HISTROY_RESULT_REQUST_COMMAND");
                break;
            case 8204:
                Logger.log("SN_MainHandler", "MSG_COMMUNICATION_SHUTDOWN_MC_COMMAND");
                // Status 0 broadcasts MC state 255 and sync status 5, and status 1 broadcasts 254
                // and sync status 4; other values do nothing. requestShutdown posts this code with
                // no payload, so it takes the status-0 branch.
                int status = msg.getData().getInt("msgarg", 0);
                if (status == 0) {
                    broadcastMcState(255);
                    if (syncListener != null)
                        syncListener.onStatusChange(5);
                } else if (status == 1) {
                    broadcastMcState(254);
                    if (syncListener != null)
                        syncListener.onStatusChange(4);
                }
                break;
            case 8198:
                Logger.log("SN_MainHandler", "MSG_COMMUNICATION_CURRENT_RESULT_REQUST_COMMAND");
                GlucoseMeasurement gm = (GlucoseMeasurement) msg.getData().getSerializable("msgarg");
                Logger.log("SN_MainHandler", gm.getDate().toLocaleString() + ":" + gm.getValue() + "温度：" + gm.getTemperature());
                // A waiting resultListener has priority and is cleared after one value; otherwise
                // syncListener receives it. Status 3 follows the value in both cases.
                if (resultListener != null) {
                    resultListener.onReceiveSucess(gm);
                    resultListener.onStatusChange(3);
                    resultListener = null;
                } else if (syncListener != null) {
                    syncListener.onReceiveSucess(gm);
                    syncListener.onStatusChange(3);
                }
                break;
            case 32768:
                // 200 ms timer tick
                if (receiveTimer == null)
                    break;
                int count = receiveTimer.getCount();
                if (autoSendActive) {
                    Logger.log("SN_MainHandler", "MSG_TIMER_TICK_200MS.autoSend");
                    // While auto-send is on, the count restarts once it reaches 1000 ticks, which
                    // is about 200 seconds at 200 ms per tick.
                    if (count < 1000)
                        break;
                    receiveTimer.reset(0);
                }
                break;
            case 32769:
                // 1 s timer tick: search timeout, reconnect and connect timeout
                if (secondTimer == null)
                    break;
                int count1 = secondTimer.getCount();
                // With searchTimeout 3, an armed auto-connect search is stopped on the first tick
                // whose count exceeds 3.
                if ((isSearching()) && (autoConnectPending) && (count1 > searchTimeout)) {
                    Logger.log("SN_MainHandler", "MSG_TIMER_TICK_1S.AutoConnect");
                    autoConnectPending = false;
                    stopSearch();
                    secondTimer.reset(0);
                }
                // The reconnect fires on a tick whose count is a multiple of 5 and below 3600. It
                // posts the connect message once, clears the flag and restarts the count, so each
                // connect error or disconnect yields one attempt.
                if ((reconnectPending) && (connectedAddress != null) && (count1 % 5 == 0) && (count1 < 3600)) {
                    Logger.log("SN_MainHandler", "MSG_TIMER_TICK_1S.Reconnect");
                    MessageDispatcher.send(4107);
                    reconnectPending = false;
                    secondTimer.reset(0);
                }
                // A BLE connect still in progress after more than 15 ticks is turned into a
                // connect error, which reports code 17 and tears the link down.
                if ((connectingPending) && (isConnecting()) && (count1 > 15)) {
                    Logger.log("SN_MainHandler", "MSG_TIMER_TICK_1S.Connecting");
                    MessageDispatcher.send(4101);
                    connectingPending = false;
                    secondTimer.reset(0);
                }
                break;
            case 32770:
                // watch timer tick: starts a sync once stored data is waiting
                if (activeTimer == null)
                    break;
                int count2 = activeTimer.getCount();
                // Starts a sync once stored tokens exist, no sync is running and more than 9 watch
                // ticks have passed; resetting the count spaces out later attempts.
                if (((GlucoseDatabase.getStoredTokens() != null) && (!autoConnectEnabled) && (count2 > 9))) {
                    activeTimer.reset(0);
                    MessageDispatcher.send(8209);
                }
                break;
            case 8209:
                // The flag is set before the thread starts, so the watch tick cannot start a
                // second SyncTask while this one runs.
                autoConnectEnabled = true;
                Thread t = new Thread(new SyncTask(this));
                t.start();
                break;
            case 8206:
                GlucoseMeasurement gm1 = (GlucoseMeasurement) msg.getData().getSerializable("msgarg");
                // The record is acknowledged by its serial only when a sync listener received it.
                if (syncListener != null) {
                    syncListener.onReceiveSyncData(gm1);
                    CommandHelper.acknowledgeMeasurement(gm1.getSerial());
                }
                break;
            case 8200:
                // For TRUE_METRIX_AIR this code carries an integer data mode for dataListener. For
                // other types it is the device time reply.
                if (AppConfig2.deviceType == DeviceType.TRUE_METRIX_AIR) {
                    int mode = (Integer) msg.getData().get("msgarg");
                    if (dataListener != null)
                        dataListener.onData(mode);
                    break;
                }
                Logger.log("SN_MainHandler", "MSG_COMMUNICATION_TIMER_SET_COMMAND");
                byte[] arrayOfByte = msg.getData().getByteArray("msgbuf");
                // The bytes map onto the Date constructor, which counts years from 1900 and months
                // from 0. A year byte of 24 gives year field 124, and a month byte of 3 gives
                // month index 2.
                int year = (0xFF & arrayOfByte[0]) + 100;
                int month = (0xFF & arrayOfByte[1]) - 1;
                int day = 0xFF & arrayOfByte[2];
                int hour = 0xFF & arrayOfByte[3];
                int minute = 0xFF & arrayOfByte[4];
                int second = 0xFF & arrayOfByte[5];
                Date localDate = new Date(year, month, day, hour, minute, second);
                if ((arrayOfByte != null) && (timeListener != null)) {
                    timeListener.onTime(localDate);
                    timeListener = null;
                }
                break;
            case 8210:
                Logger.log("SN_MainHandler", "MSG_COMMUNICATION_DEVICES_BATTERY");
                int battery = msg.getData().getInt("msgarg");
                batteryListener.onBattery(battery);
                break;
            case 8201:
                Logger.log("SN_MainHandler", "MSG_COMMUNICATION_READID_COMMAND");
                break;
            case 8202:
                Logger.log("SN_MainHandler", "MSG_COMMUNICATION_CLEAR_HISTORY_DATAS_COMMAND");
                int clearResult = msg.getData().getInt("msgarg", 0);
                if (clearListener != null)
                    clearListener.onClear(clearResult);
                break;
            case 8197:
                Logger.log("SN_MainHandler", "MSG_COMMUNICATION_ISCONNECT_COMMAND");
                msg.getData().getInt("msgarg");
                break;
            case 8205:
                // error report; code 16 also disconnects the device
                int errorCode = msg.getData().getInt("msgarg", 255);
                broadcastError(errorCode);
                if (errorCode == 16)
                    MessageDispatcher.send(4103);
                break;
            case 8207:
                // MC states 1 and 2 are mirrored to syncListener as status 1 and 2.
                broadcastMcState(1);
                if (syncListener != null)
                    syncListener.onStatusChange(1);

                break;
            case 8208:
                broadcastMcState(2);
                if (syncListener != null)
                    syncListener.onStatusChange(2);
                break;
            default:
                break;
            case 8192:
                Logger.log("SN_MainHandler", "MSG_COMMUNICATION_SEND_COMMAND:" + msg.getData().getByteArray("msgbuf"));
                if (!AppConfig2.isDebug())
                    break;
                // In debug builds only, it logs the outgoing bytes as hex behind a fixed prefix,
                // followed by a one-byte checksum that ByteUtils computes over the whole buffer.
                byte[] MSG_SEND_COMMAND = msg.getData().getByteArray("msgbuf");
                String MSG_SEND_COMMAND_Hex_String = ByteUtils.toHexString(MSG_SEND_COMMAND);
                byte[] MAC = new byte[1];
                MAC[0] = ByteUtils.checksum(MSG_SEND_COMMAND, 0, MSG_SEND_COMMAND.length);
                String MAC_HEXSTRING = ByteUtils.toHexString(MAC);
                Logger.log("SN_MainHandler", "SN:send 0x534E" + MSG_SEND_COMMAND_Hex_String.toString() + MAC_HEXSTRING);
                break;
            case 8194:
                Logger.log("SN_MainHandler", "MSG_COMMUNICATION_REQUEST_HUD_VERSION");
                break;
            case 8193:
                if (!AppConfig2.isDebug())
                    break;
                // In debug builds only, it logs the received bytes as hex behind the same fixed
                // prefix.
                byte[] MSG_RECEIVE_REPLY = msg.getData().getByteArray("msgbuf");
                String MSG_RECEIVE_REPLY_HEX_STRING = ByteUtils.toHexString(MSG_RECEIVE_REPLY);
                Logger.log("SN_MainHandler", "SN:receive 0x534E" + MSG_RECEIVE_REPLY_HEX_STRING.toString());
        }
    }


    public boolean isDisconnecting() {
        return state.equals(ConnectionState.STATE_DISCONNECTING);
    }

    public boolean isIdle() {
        return state.equals(ConnectionState.STATE_NON);
    }

    public boolean isUnsupported() {
        return state.equals(ConnectionState.STATE_UNSUPPORT);
    }

    /**
     * Posts the cancel message, so stopping the search and showing the status message happen on
     * the handler's thread.
     */
    public void requestCancelSearch() {
        MessageDispatcher.send(4098);
    }

    public void requestDisconnect() {
        MessageDispatcher.send(4103);
    }

    /**
     * Posts the shutdown message without a payload before sending the shutdown command.
     */
    public void requestShutdown() {
        MessageDispatcher.send(8204);
        CommandHelper.sendShutdown();
    }

    /**
     * Capture start, stop and pause are passed straight to ReportManager.
     */
    public void startCapture() {
        ReportManager.start();
    }

    public void stopCapture() {
        ReportManager.stop();
    }

    public void pauseCapture() {
        ReportManager.pause();
    }
}
