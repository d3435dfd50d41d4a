/*
 * Shares one SleepDeviceManager link per process and tracks its requests the same way. Each
 * request stores its listener under a fixed short code and reaches the link only if that code is
 * free. The inner callback logs every event, forwards state changes to stateListeners, and logs in
 * with the saved address and channel on the first CONNECTED. It hands every result to
 * completeCallback, which removes and calls the listener registered under that result's type. An
 * unknown device type or a disconnect during connect is reported through completeWithCode with
 * status 5 or 3.
 */
package com.ixreno.sdk.manager;

import android.content.Context;

import com.ixreno.sdk.callback.FullCallback;
import com.ixreno.sdk.callback.Message;
import com.ixreno.sdk.callback.ResultCallback;
import com.ixreno.sdk.callback.StateCallback;
import com.f.a.device.sleep.SleepDeviceManager;
import com.f.a.d.b.model.LoginBean;
import com.f.a.d.b.model.SleepData;
import com.f.a.protocol.CallbackData;
import com.f.a.protocol.ConnectionState;
import com.f.a.protocol.DeviceType;
import com.f.a.util.LogConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeviceManager {

    private static final String TAG = DeviceManager.class.getSimpleName();

    private SleepDeviceManager link;
    private String address;
    private int channel;

    /**
     * Holds at most one listener per code, and an entry also blocks repeats of that request.
     */
    private HashMap<Short, ResultCallback> pendingCallbacks = new HashMap<Short, ResultCallback>();

    private final ArrayList<StateCallback> stateListeners = new ArrayList<StateCallback>();

    /**
     * Cleared when login is sent. DISCONNECT or a type 1000 result sets it, so the next CONNECTED
     * logs in again.
     */
    private boolean pendingConnect = true;

    private static DeviceManager instance;
    /**
     * Zero-length array used only as the monitor for getInstance.
     */
    private static final byte[] lock = new byte[0];

    private DeviceManager(Context context) {
        link = SleepDeviceManager.getInstance(context);
        link.setCallback(callback);
    }

    /**
     * Only the first call's Context builds the link; later calls return the same instance.
     */
    public static DeviceManager getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new DeviceManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Field initializer, so it is set before the constructor passes it to setCallback.
     */
    private FullCallback callback = new FullCallback() {

        @Override
        public void onStateChange(Message msg, ConnectionState state) {
            LogConfig.log(TAG + " onStateChange state:" + state);
            for (StateCallback listener : stateListeners) {
                if (listener != null) {
                    listener.onStateChange(msg, state);
                }
            }

            if (state == ConnectionState.DISCONNECT) {
                pendingConnect = true;
                if (pendingCallbacks.containsKey((short) 1000)) {
                    completeWithCode((short) 1000, 3, null);
                }
            } else if (state == ConnectionState.CONNECTED) {
                if (pendingConnect) {
                    pendingConnect = false;
                    link.login(address, channel);
                }
            }
        }

        @Override
        public void onResultCallback(CallbackData data) {
            LogConfig.log(TAG + " onDataCallback " + data);
            // Unlike DeviceSession, no type is streamed; a 1000 result still goes on to the
            // connect listener.
            if (data.getType() == 1000) {
                pendingConnect = true;
            }

            completeCallback(data);
        }

    };

    public void close() {
        link.release();
    }

    /**
     * Stored under 2008 and answered by the next result of that type.
     */
    public void requestSync(int type, ResultCallback listener) {
        if (!pendingCallbacks.containsKey((short) 2008)) {
            pendingCallbacks.put((short) 2008, listener);
            link.getDevicePower(type);
        }
    }

    public void startSync(int mode, ResultCallback<Void> listener) {
        if (!pendingCallbacks.containsKey((short) 2004)) {
            pendingCallbacks.put((short) 2004, listener);
            link.appModify(mode);
        }
    }

    /**
     * Example: queryRecords(20, 10, l) stores l under 2013 and calls syncHistoryData(20, 10); l
     * fires once, on the next 2013 result.
     */
    public void queryRecords(int startIndex, int recordCount, ResultCallback<List<SleepData>> listener) {
        if (!pendingCallbacks.containsKey((short) 2013)) {
            pendingCallbacks.put((short) 2013, listener);
            link.syncHistoryData(startIndex, recordCount);
        }
    }

    /**
     * 连接到设备
     *
     * @param listener 结果回调
     */
    @SuppressWarnings("rawtypes")
    public void connect(String device, String userId, String deviceType, int channel, int age, ResultCallback<LoginBean> listener) {
        if (!pendingCallbacks.containsKey((short) 1000)) {
            pendingCallbacks.put((short) 1000, listener);

            // Kept for the login sent on CONNECTED, and set even when the type check below fails.
            address = device;
            this.channel = channel;

            DeviceType type = DeviceType.parseDeviceType(deviceType);
            if (type == null) {
                completeWithCode((short) 1000, 5, null);
                return;
            }
            link.connect(userId, type, age);
        }
    }

    /**
     * Another call before a 2000 result returns without calling the link or this listener.
     */
    public void configureMeasure(int isOpen, int fromTime, int toTime, int hrLow, ResultCallback listener) {
        if (!pendingCallbacks.containsKey((short) 2000)) {
            pendingCallbacks.put((short) 2000, listener);
            link.setMonitorSchedule(isOpen, fromTime, toTime, hrLow);
        }
    }

    /**
     * Synchronized on this instance, so removing and calling a listener happen as one step.
     */
    private synchronized void completeCallback(CallbackData data) {
        @SuppressWarnings("unchecked")
        ResultCallback<Object> listener = pendingCallbacks.remove(data.getType());
        if (listener != null) {
            listener.onResultCallback(data);
        }
    }

    @SuppressWarnings("unchecked")
    private synchronized void completeWithCode(short notificationType, int code, Object result) {
        ResultCallback<Object> listener = pendingCallbacks.remove(notificationType);
        if (listener != null) {
            CallbackData data = new CallbackData();
            data.setStatus(code);
            data.setResult(result);
            listener.onResultCallback(data);
        }
    }
}
