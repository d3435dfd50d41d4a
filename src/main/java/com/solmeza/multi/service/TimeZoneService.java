/*
 * An Android Service that, while it exists, listens for time zone, time and date change broadcasts
 * and calls ProtocolUtils.setClock on each one. The receiver is registered in onCreate and
 * unregistered in onDestroy, so it lives exactly as long as the service. Binding is not offered,
 * so the service has to be started.
 */
package com.solmeza.multi.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.solmeza.multi.nativeprotocol.ProtocolUtils;

/** Sends the phone's clock to the band again when the time, date or time zone changes. */
public class TimeZoneService extends Service {
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ProtocolUtils.getInstance().setClock();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
