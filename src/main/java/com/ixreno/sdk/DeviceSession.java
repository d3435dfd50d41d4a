/*
 * Turns calls on a DeviceSyncManager link into requests that each report back through a
 * ResultCallback. Each request stores its listener in pendingCallbacks under a fixed short code.
 * It calls the link only if that code is free, so a repeat while one is pending is dropped and its
 * listener is never called. The inner callback logs in on CONNECTED with the address and channel
 * saved by connect. It delivers each result to the listener registered under that result's type,
 * except that some types are streamed to a listener kept under 2005 or 2009.
 */
package com.ixreno.sdk;

import android.content.Context;

import com.ixreno.sdk.callback.FullCallback;
import com.ixreno.sdk.callback.Message;
import com.ixreno.sdk.callback.ResultCallback;
import com.ixreno.sdk.callback.StateCallback;
import com.f.reston.packet.DeviceSyncManager;
import com.f.a.d.a.bean.SleepDataBean;
import com.f.a.protocol.CallbackData;
import com.f.a.protocol.ConnectionState;
import com.f.a.protocol.DeviceType;
import com.medica.xiangshui.jni.AlgorithmUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeviceSession {

    /**
     * Simple name of the runtime class, so a subclass reports its own name.
     */
    protected final String tag = getClass().getSimpleName();

    private DeviceSyncManager link;
    private String address;
    private int channel;

    /**
     * Holds one listener per type code, and an entry blocks repeats of that request until a
     * matching result removes it.
     */
    private HashMap<Short, ResultCallback> pendingCallbacks = new HashMap<Short, ResultCallback>();

    private final ArrayList<StateCallback> stateListeners = new ArrayList<StateCallback>();

    /**
     * True until a CONNECTED event sends the login. DISCONNECT or a type 1000 result sets it
     * again, so the next connection logs in anew.
     */
    private boolean pendingConnect = true;

    protected DeviceSession(Context context) {
        link = DeviceSyncManager.getInstance(context);
        // Field initializers run before this body, so callback, declared below, is already set
        // here.
        link.setCallback(callback);
    }

    public void close() {
        link.release();
    }

    public void startSync(int uniqueId, ResultCallback<Void> listener) {
        if (!pendingCallbacks.containsKey((short) 2004)) {
            pendingCallbacks.put((short) 2004, listener);
            link.requestDownload(uniqueId);
        }
    }

    /**
     * Example: queryRecords(0, 10, 5, l) stores l under 2013 and calls syncHistory(0, 10, 5); a
     * second call before a 2013 result is ignored.
     */
    public void queryRecords(int startIndex, int endIndex, int recordCount, ResultCallback<List<SleepDataBean>> listener) {
        if (!pendingCallbacks.containsKey((short) 2013)) {
            pendingCallbacks.put((short) 2013, listener);
            link.syncHistory(startIndex, endIndex, recordCount);
        }
    }

    /**
     * 连接到设备
     *
     * @param listener	结果回调
     */
    @SuppressWarnings("rawtypes")
    public void connect(String device, String userId, String deviceType, int channel, int age, ResultCallback listener) {
        if (!pendingCallbacks.containsKey((short) 1000)) {
            pendingCallbacks.put((short) 1000, listener);

            // Saved before the type is parsed, so they change even when the connect fails below.
            address = device;
            this.channel = channel;

            DeviceType type = DeviceType.parseDeviceType(deviceType);
            // An unknown type completes at once with status 5, freeing code 1000 for a retry
            // without touching the link.
            if (type == null) {
                completeWithCode((short) 1000, 5, null);
                return;
            }
            link.connect(userId, type, age);
        }
    }

    public void configureMeasure(boolean mode, int t1, int t2, int t3, int t4, ResultCallback<Void> listener) {
        if (!pendingCallbacks.containsKey((short) 2000)) {
            pendingCallbacks.put((short) 2000, listener);
            link.sendSettings(mode, t1, t2, t3, t4);
        }
    }

    private synchronized void completeCallback(CallbackData data) {
        @SuppressWarnings("unchecked")
        ResultCallback<Object> listener = pendingCallbacks.remove(data.getType());
        if (listener != null) {
            listener.onResultCallback(data);
        }
    }

    private synchronized void completeWithCode(short notificationType, int code, Object result) {
        @SuppressWarnings("unchecked")
        ResultCallback<Object> listener = pendingCallbacks.remove(notificationType);
        if (listener != null) {
            CallbackData data = new CallbackData();
            data.setStatus(code);
            data.setResult(result);
            listener.onResultCallback(data);
        }
    }

    private FullCallback callback = new FullCallback() {

        @Override
        public void onStateChange(Message msg, ConnectionState state) {
            for (StateCallback listener : stateListeners) {
                if (listener != null) {
                    listener.onStateChange(msg, state);
                }
            }

            if (state == ConnectionState.DISCONNECT) {
                pendingConnect = true;
                // A drop while connect is pending ends it with status 3.
                if (pendingCallbacks.containsKey((short) 1000)) {
                    completeWithCode((short) 1000, 3, null);
                }
            } else if (state == ConnectionState.CONNECTED) {
                // Login is sent only on the first CONNECTED after a reset of pendingConnect.
                if (pendingConnect) {
                    pendingConnect = false;
                    link.login(address, channel);
                }
            }
        }

        @Override
        public void onResultCallback(CallbackData data) {

            if (data.getType() == 1000) {
                pendingConnect = true;
            } else if (data.getType() == 2005 || data.getType() == 2007 || data.getType() == 2001) {

                @SuppressWarnings("unchecked")
                ResultCallback<Object> listener = pendingCallbacks.get((short) 2005);
                if (listener != null) {
                    listener.onResultCallback(data);
                }
                return;
            } else if (data.getType() == 2006) {
                // Drops the streaming listener without calling it, then falls through to deliver
                // this result under type 2006.
                pendingCallbacks.remove((short) 2005);
            } else if (data.getType() == 2009 || data.getType() == 2011) {

                @SuppressWarnings("unchecked")
                ResultCallback<Object> listener = pendingCallbacks.get((short) 2009);
                if (listener != null) {
                    listener.onResultCallback(data);
                }
                return;
            } else if (data.getType() == 2010) {
                // 算法结束
                link.setFilterInit(false);
                // Ends the algorithm filter after the link's filter flag is cleared, then drops
                // the 2009 listener before delivering the 2010 result.
                AlgorithmUtils.filterEnd();
                pendingCallbacks.remove((short) 2009);
            }

            completeCallback(data);
        }

    };

}
