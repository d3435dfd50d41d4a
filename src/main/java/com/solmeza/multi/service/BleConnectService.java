/*
 * Runs as a long-lived started service that watches the Bluetooth adapter's on/off broadcasts and
 * reacts to them. onCreate registers the receiver and, from API 26, promotes the service to the
 * foreground. When the adapter turns off, the receiver announces it, counts the event in
 * preferences and tears down the BleManager connection. When it turns on, it resets the scan tool
 * and, 500 ms later, asks BleManager to reconnect if BleSharedPreferences says a device is bound
 * and connecting is allowed. onDestroy unregisters the receiver that onCreate registered.
 */
package com.solmeza.multi.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.solmeza.multi.ble.BleManager;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;
import com.solmeza.multi.share.BleSharedPreferences;
import com.solmeza.multi.util.BleScanTool;
import com.solmeza.multi.util.DebugLog;
import com.solmeza.multi.util.SPUtils;

public class BleConnectService extends Service {
    /**
     * Preference key for a counter the receiver bumps on every Bluetooth-off event; it is a public
     * instance field, not a static constant.
     */
    public String BLUETOOTH_STATE_ = "BLUETOOTH_STATE_";
    /**
     * Built when the service object is constructed, so it posts to that thread's looper, which for
     * a service is the main thread; used only for the delayed reconnect.
     */
    private Handler mHandler = new Handler();


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        // START_STICKY asks the system to recreate the service after killing it, possibly with a
        // null intent; the intent is never read here, so that case needs no handling.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service works only as a started service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("启动service==========" , "******************************");
        // The receiver is registered here and unregistered in onDestroy, so it lives exactly as
        // long as this service instance.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(mBluetoothStatusReceiver, intentFilter);

        // From API 26 a notification must name a channel, so the channel is created before the
        // notification that uses it; startForeground with id 1 then shows it with an empty title
        // and text.
        if (Build.VERSION.SDK_INT >= 26) {
            DebugLog.d("启用前台服务");
            String CHANNEL_ONE_ID = "my_channel_01";
            String CHANNEL_ONE_NAME = "Channel human readable title";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                    CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
            startForeground(1, new NotificationCompat.Builder(BleConnectService.this, CHANNEL_ONE_ID)
                            .setSmallIcon(android.R.drawable.stat_sys_data_bluetooth)
                            .setContentTitle("")
                            .setContentText("")
                            .build());
        }
    }


    private BroadcastReceiver mBluetoothStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            DebugLog.d(action);
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // A missing extra falls back to STATE_OFF and takes the disconnect path; the
                // transitional TURNING_ON and TURNING_OFF states match neither branch and are
                // ignored.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                if (state == BluetoothAdapter.STATE_OFF) {
                    ProtocolUtils.getInstance().showMessage("蓝牙关闭");
                    Intent closeIntent = new Intent("blueetooth.close");
                    sendBroadcast(closeIntent);
                    // SPUtils.get returns the stored count or 0 when absent, so a stored 2 is
                    // written back as 3.
                    int temp = (int) SPUtils.get(BLUETOOTH_STATE_, 0);
                    temp++;
                    SPUtils.put(BLUETOOTH_STATE_, temp);
                    // The disconnect callback fires first, then the connection is closed and its
                    // timer cancelled, in that order.
                    BleManager.getInstance().callOnBLEDisConnected();
                    BleManager.getInstance().close();
                    BleManager.getInstance().cancelConnTimer();
                } else if (state == BluetoothAdapter.STATE_ON) {
                    ProtocolUtils.getInstance().showMessage("蓝牙打开");
                    Intent connectIntent = new Intent("blueetooth.connect");
                    sendBroadcast(connectIntent);
                    // The bound address is captured now, but the two flags are read again when the
                    // delayed task runs, so a change to them within the 500 ms still counts.
                    final String bindDeviceMac = BleSharedPreferences.getInstance().getBindDeviceAddr();
                    BleScanTool.getInstance().reset();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // All three must hold: connecting allowed, a non-empty bound address
                            // and the bound flag; after BleSharedPreferences.onkeyReset the
                            // address is empty and both flags false, so no reconnect is attempted.
                            if (BleSharedPreferences.getInstance().getIsCanConnect() && !TextUtils.isEmpty(bindDeviceMac) && BleSharedPreferences.getInstance().getIsBind()) {
                                BleManager.getInstance().reConnect();
                            }
                        }
                    }, 500);
                }
            }
        }
    };

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning false means onRebind will not be called when clients bind again.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.d("onDestroy");
        unregisterReceiver(mBluetoothStatusReceiver);
    }
}
