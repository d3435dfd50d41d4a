package com.htsmart.wristband.performer;

import android.os.Handler;
import android.os.Looper;

import com.htsmart.wristband.bean.TodayTotalData;
import com.htsmart.wristband.connector.IDeviceConnector;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the wristband SDK's performer, over IDeviceConnector's band protocol: sync writes {10},
 * the band answers {91, deep u16, light u16 (min), steps u32, kcal u16, metres u32} (little-endian);
 * real-time data on/off writes {11, 1|0}, the band then notifies {92, heart, bp high, bp low, SpO2,
 * battery}.
 */
public class IDevicePerformer {
    private final IDeviceConnector connector;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<SimplePerformerListener> listeners = new CopyOnWriteArrayList<>();

    public IDevicePerformer(IDeviceConnector connector) {
        this.connector = connector;
        connector.setDataListener(new IDeviceConnector.DataListener() {
            @Override
            public void onData(byte[] v) {
                dispatch(v);
            }
        });
    }

    private static int le(byte[] v, int from, int n) {
        int r = 0;
        for (int i = n - 1; i >= 0; i--) r = r << 8 | (v[from + i] & 0xff);
        return r;
    }

    private void dispatch(final byte[] v) {
        main.post(new Runnable() {
            @Override
            public void run() {
                int kind = v[0] & 0xff;
                for (SimplePerformerListener l : listeners) {
                    if (kind == 0x91 && v.length >= 15) {
                        l.onSyncDataStart(0);
                        l.onSyncDataTodayTotalData(new TodayTotalData(le(v, 1, 2), le(v, 3, 2), le(v, 5, 4), le(v, 9, 2), le(v, 11, 4)));
                        l.onSyncDataEnd(true);
                    } else if (kind == 0x92 && v.length >= 6) {
                        l.onResultHealthyRealTimeData(v[1] & 0xff, v[2] & 0xff, v[3] & 0xff, v[4] & 0xff, v[5] & 0xff);
                    }
                }
            }
        });
    }

    public void addPerformerListener(SimplePerformerListener listener) {
        listeners.add(listener);
    }

    public void removePerformerListener(SimplePerformerListener listener) {
        listeners.remove(listener);
    }

    public boolean syncData() {
        return connector.isConnect() && connector.write(new byte[]{0x10});
    }

    public void openHealthyRealTimeData(int type) {
        if (connector.isConnect()) connector.write(new byte[]{0x11, 1});
    }

    public void closeHealthyRealTimeData(int type) {
        if (connector.isConnect()) connector.write(new byte[]{0x11, 0});
    }
}
