/*
 * Manages one Bluetooth LE Sharkey connection at a time as a singleton, whose construction starts
 * the CmdTransceiver worker thread and registers it for EventBus events. handShake first checks
 * the host app's package name and signing certificate. It then starts a connection and blocks for
 * up to 30 seconds until a HandShakeOkEvent sets handShakeOk and signals connCondition. After
 * that, pair chooses numeric-code or click pairing from the device's pair type, and a numeric code
 * issued by pair stays in pairCode until the next pairConfirm uses it up.
 */
package com.garbebex.sharkey.sdk.api.conn;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.garbebex.sharkey.ble.connection.DeviceConnectionManager;
import com.garbebex.sharkey.cmd.CmdTransceiver;
import com.garbebex.sharkey.ble.connection.cmd.stage.ClickPairStage;
import com.garbebex.sharkey.ble.connection.cmd.stage.CodePairStage;
import com.garbebex.sharkey.ble.connection.cmd.stage.ResponseStageAb;
import com.garbebex.sharkey.ble.connection.device.CallbackCache;
import com.garbebex.sharkey.ble.connection.device.Device;
import com.garbebex.sharkey.ble.connection.state.ConnectionState;
import com.garbebex.sharkey.ble.connection.state.action.DisconnectCommand;
import com.garbebex.sharkey.ble.connection.state.action.HandShakeOkState;
import com.garbebex.sharkey.ble.connection.state.action.PairConfirmCommand;
import com.garbebex.sharkey.bus.event.BleEventListener;
import com.garbebex.sharkey.bus.event.HandShakeOkEvent;
import com.garbebex.sharkey.config.DefaultDeviceTypeProvider;
import com.garbebex.sharkey.config.DefaultSnPolicy;
import com.garbebex.sharkey.config.DeviceTypeProvider;
import com.garbebex.sharkey.config.SnPolicy;
import com.garbebex.sharkey.core.api.sdk.auth.SdkAuthChecker;
import com.garbebex.sharkey.sdk.Sharkey;
import com.garbebex.sharkey.sdk.SharkeyFuncImpl;
import com.garbebex.sharkey.sdk.api.SharkeyConverter;
import com.garbebex.sharkey.sdk.util.SignatureUtil;

import de.greenrobot.event.EventBus;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 连接和握手接口实现.
 */
public class SharkeyConnApiImpl implements ISharkeyConnApi {
    private static final Logger logger = LoggerFactory.getLogger(SharkeyConnApiImpl.class.getSimpleName());
    private static volatile ISharkeyConnApi instance = null;
    private static final Object instanceLock = new Object();
    
    /**
     * connLock and connCondition serve only the handshake wait: handShake parks in await_, and
     * onEventAsync(HandShakeOkEvent) wakes it through notify_.
     */
    private final Lock connLock = new ReentrantLock();
    private final Condition connCondition = connLock.newCondition();

    /**
     * handShakeOk is the condition await_ waits on; inHandShake gates the HandShakeOkEvent handler
     * so that an event arriving outside a handShake call does not count as success.
     */
    private boolean handShakeOk = false;
    private boolean inHandShake = false;
    /**
     * "xxxx" marks that no pairing code is pending; pairConfirm treats it as not initialised and
     * resets to it after every attempt, so each issued code can be checked only once.
     */
    private String pairCode = "xxxx";

    private DeviceTypeProvider deviceTypes = new DefaultDeviceTypeProvider();
    private SnPolicy snPolicy = new DefaultSnPolicy();
    private CallbackCache callbackCache = new CallbackCache();
    
    // 连接状态监听器
    private ISharkeyConnListener connStatusListener = null;
    
    // 设备链接管理器
    private DeviceConnectionManager connManager = DeviceConnectionManager.getInstance();
    //工作任务Runnable
    private Runnable workerTask;
    private Thread workerThread;

    /**
     * The CmdTransceiver runnable gets its own thread, and registering with EventBus is what lets
     * the onEventAsync methods below receive events.
     */
    private SharkeyConnApiImpl() {
        logger.info("sharkeyBLE init()");
        workerTask = CmdTransceiver.getInstance();
        workerThread = new Thread(workerTask);
        workerThread.start();
        EventBus.getDefault().register(this);  
    }

    /**
     * Because instance is volatile, the unlocked first read sees a fully built object; the locked
     * second check stops concurrent first calls from starting two worker threads.
     */
    public static ISharkeyConnApi getInstance() {
        if (null != instance) {
            return instance;
        }
        synchronized (instanceLock) {
            if (null == instance) {
                instance = new SharkeyConnApiImpl();
            }
        }
        return instance;
    }
    
    private String getAppPackageName(Context context){
        return context.getPackageName();
    }
    
    /**
     * Only the first signing certificate is converted; any exception, such as an unknown package
     * or an empty signature array, is printed and yields null.
     */
    private String getAppSignature(Context context) {
        String packageName = context.getPackageName();  
        try {
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);    
        Signature[] signatures = packageInfo.signatures;   
        return SignatureUtil.toSignatureString(signatures[0].toByteArray());  
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void notifyConnStatus(int connStatus){
        // Reading the field once into a local keeps a concurrent setConnStatusListener(null) from
        // causing a null dereference between the check and the call.
        ISharkeyConnListener listener = connStatusListener;
        if (listener != null){
            listener.connStatus(connStatus);
        }
    }
    
    private void notify_(final Lock lock, final Condition condition) {
        lock.lock();
        try {
            condition.signalAll();
        } finally {
            lock.unlock();
        }
    }
    
    /**
     * Waits at most timeout ms until handShakeOk is set, but can return early on an
     * interrupt. Callers must check their own flag afterwards.
     */
    private void await_(final Lock lock, final Condition condition, final long timeout) {
        lock.lock();
        try {
            // awaitNanos returns the time still left, so a spurious wakeup loops with the
            // remainder; for example, 30000 ms becomes 30,000,000,000 ns, and the loop ends when
            // handShakeOk is true or the remainder is zero or less. An interrupt restores the
            // thread's interrupt flag and returns early.
            long nanos = TimeUnit.MILLISECONDS.toNanos(timeout);
            while (!this.handShakeOk && nanos > 0L) {
                nanos = condition.awaitNanos(nanos);
            }
        } catch (InterruptedException e) {
            logger.error("lockIt InterruptedException", e);
            Thread.currentThread().interrupt();
        } finally {
            lock.unlock();
        }
    }
    
    
    /**
     * A new connection is started only from DIS_CONNECT; any other status, including CONNECTING,
     * is refused with false.
     */
    private boolean connectDevice(Device device) {
        
        if (getConnStatus() == DIS_CONNECT) {
            connManager.connect(device);
            return true;
        } 

        logger.error("connected one device, cannot connect another!");
        return false;
    }
    
    /**
     * The pending code is cleared first, so a failed request leaves nothing to confirm; the code
     * is stored only after the device answers, and a null answer disconnects and returns null.
     */
    private String requestPairCode(){
        this.pairCode = "xxxx";
        
        CodePairStage codePairStage = new CodePairStage();
        String code = codePairStage.getPairCode();
        
        ResponseStageAb resp = (ResponseStageAb) codePairStage.execute();
        
        if (resp == null) {
            logger.warn("codePair resp error!");
            disConnect();
            return null;
        }
        
        this.pairCode = code;
        return code;
    }
    
    /**
     * Returns -1 and disconnects both when the device gives no response and when it responds
     * without confirming; a confirmed click goes straight to confirmPair.
     */
    private int clickPair(){
        ClickPairStage stage = new ClickPairStage();
        ResponseStageAb resp = stage.execute();
        if (resp == null) {
            logger.info("clickPair timeout!");
            disConnect();
            return -1;
        }
        
        if (resp.isConfirmed()) {
            logger.info("clickPair succ");
            return confirmPair();
        }
        
        logger.info("clickPair user not click!");
        disConnect();
        return -1;
    }
    
    /**
     * Pairing is accepted only while the connection state is HandShakeOkState and a current device
     * exists; otherwise it disconnects and returns -1. On success the device is flagged as paired
     * before PairConfirmCommand is sent, and 0 is returned without waiting for a reply.
     */
    private int confirmPair(){
        
        ConnectionState currState = currentState();
        if (currState == null || !(currState instanceof HandShakeOkState)) {
            logger.warn("codeConfirmSucc fail! curr state is not HandShakeOkState!");
            disConnect();
            return -1;
        } 
        
        Device device = DeviceConnectionManager.getCurrentDevice();
        if (null == device){
            logger.warn("codeConfirmSucc fail! device is empty!");
            disConnect();
            return -1;
        } 
        
        device.setPaired(true);
        connManager.send(new PairConfirmCommand());
        
        return 0;
    }
    
    private ConnectionState currentState() {
        if (null == connManager) {
            connManager = DeviceConnectionManager.getInstance();
        }
        
        return connManager.getCurrentState();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void connect(final Sharkey sharkey) {
        // The checks run in this order: type set, MAC present, serial number present when snPolicy
        // requires one, type supported; the first that fails throws, and nothing is connected.
        if (sharkey.getType() < 0) {
            throw new IllegalArgumentException("Sharkey must setType first!");
        }
        if (StringUtils.isBlank(sharkey.getMac())) {
            throw new IllegalArgumentException("Sharkey Mac is blank!");
        } 
        
        if (StringUtils.isBlank(sharkey.getSerNum()) && snPolicy.isSnRequired()) {
            throw new IllegalArgumentException("sn is blank!");
        }
        
        if (!deviceTypes.getSupportedTypes().contains(sharkey.getType())) {
            throw new UnsupportedOperationException("device type:" + sharkey.getType() + " no support!");
        } 
        
        Device device = SharkeyConverter.toDevice(sharkey, true);
        //新连接
        device.setSnRequired(snPolicy.isSnRequired());
        connectDevice(device);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void disConnect() {
        int connStatus = getConnStatus();
        // Any status but DIS_CONNECT, including CONNECTING, leads to a DisconnectCommand being
        // sent.
        if (connStatus != DIS_CONNECT) {
            connManager.send(new DisconnectCommand());
        } else {
            logger.warn("No device connect, no need to disconnect!");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getConnStatus() {
        Device device = DeviceConnectionManager.getCurrentDevice();
        if (device == null) {
            return DIS_CONNECT;
        }
        return device.getConnStatus();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Sharkey getSharkey() {
        Device device = DeviceConnectionManager.getCurrentDevice();
        if (device == null) {
            return null;
        }
        return SharkeyConverter.toSharkey(device);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int handShake(Sharkey sharkey) {
        
        // Returns -3 when the auth check does not answer "0000" and -2 when it throws. It returns
        // -1 after disconnecting on a timeout, a missing device or a blank serial number, and 0 on
        // success. inHandShake is set first and cleared in finally, so handshake events count only
        // during this call.
        this.pairCode = "xxxx";
        
        this.inHandShake = true;
        try {
            try {
                
                Context appContext = SharkeyFuncImpl.ContextHolder.getInstance().getContext();
                
                String packageName = getAppPackageName(appContext);
                String signature = getAppSignature(appContext);
                logger.debug("app pn:{}; sign:{}", packageName, signature);
                
                String checkRes = SdkAuthChecker.check(packageName, signature, "");
                //"0000" 表示成功
                if (!"0000".equals(checkRes)) {
                    logger.info("app skd auth fail!");
                    return -3;
                }
                logger.info("app skd auth success!");
            } catch (Throwable authorizedEx) {
                logger.error("app skd auth error!", authorizedEx);
                return -2;
            }

            // Clearing handShakeOk before connecting keeps a value left over from an earlier
            // handshake from ending the wait at once.
            this.handShakeOk = false;
            Device device = SharkeyConverter.toDevice(sharkey, false);
            connectDevice(device);
            await_(this.connLock, this.connCondition, 30000L);
            if (this.handShakeOk) {
                device = DeviceConnectionManager.getCurrentDevice();
                if (device == null) {
                    disConnect();
                    return -1;
                }
                
                sharkey.setSerNum(device.getSerNum());
                
                if (StringUtils.isBlank(device.getSerNum())) {
                    disConnect();
                    return -1;
                }
                
                return 0;
            } else {
                disConnect();
                return -1;
            }
        } finally {
            inHandShake = false;
        }
    }
    
	/**
	 * EventBus calls onEventAsync methods on a background thread; the status carried by each
	 * BleEventListener event is passed on to the listener.
	 */
	@SuppressWarnings("unused")
	public void onEventAsync(BleEventListener bleEvent) {
        notifyConnStatus(bleEvent.getConnStatus());
    }
	
	@SuppressWarnings("unused")
    public void onEventAsync(HandShakeOkEvent event) {
	    // handShakeOk is set before signalling, so the woken waiter's loop condition sees it and
	    // stops waiting.
	    if (this.inHandShake) {
	        this.handShakeOk = true;
	        notify_(this.connLock, this.connCondition);
	    }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int pair() {
        // Without a current device, pairing disconnects and returns -1. A numeric-code device
        // returns 0 once the code request is answered, leaving the user's entry to pairConfirm,
        // while a click device finishes pairing inside this call. Any other pair type disconnects
        // and throws.
        Sharkey sharkey = getSharkey();
        if (sharkey == null) {
            logger.warn("pair fail for conn error!");
            disConnect();
            return -1;
        }
        if (Sharkey.PAIR_TYPE_NUMCODE == sharkey.getPairType()) {
            if (StringUtils.isBlank(requestPairCode())) {
                return -1;
            }
            
            return 0;
        } else if (Sharkey.PAIR_TYPE_CLICK == sharkey.getPairType()) {
            return clickPair();
        }

        disConnect();
        throw new UnsupportedOperationException("device no support PairType!");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int pairConfirm(String code) {
        
        // With no current device this disconnects and returns -1, and a device that is not
        // numeric-code throws without disconnecting. With no pending code it disconnects and
        // returns -1, a wrong code returns -2 and stays connected, and a matching code returns
        // confirmPair's result. The finally block clears pairCode on every path, so retrying the
        // same code finds nothing pending.
        try {
            Sharkey sharkey = getSharkey();
            if (sharkey == null) {
                logger.warn("codeConfirm fail for conn error!");
            } else {
                if (Sharkey.PAIR_TYPE_NUMCODE != sharkey.getPairType()) {
                    throw new UnsupportedOperationException("device no support pairConfirm!");
                }
                if (StringUtils.equals(this.pairCode, "xxxx")) {
                    logger.info("codeConfirm fail for not init");
                } else if (StringUtils.equals(this.pairCode, code)) {
                    logger.info("codeConfirm Succ");
                    return confirmPair();
                } else {
                    logger.info("codeConfirm fail");
                    return -2;
                }
            }
        } finally {
            this.pairCode = "xxxx";
        }
        disConnect();
        return -1;
    }

    @Override
    public void setConnStatusListener(ISharkeyConnListener connListener) {
        this.connStatusListener = connListener;
    }

}
