package com.yc.pedometer.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yc.pedometer.utils.CalendarUtils;

/**
 * Stand-in for the UTE wristband SDK (com.yc.pedometer, a vendor jar not served by a registry): commands to the band. Plain stand-in: each command is answered as the
 * band answers it (settings -> OnResult 8; step sync -> today's steps to the step listener, then 2; sleep sync
 * -> sleep listener, then 5; rate sync -> today's last rate to the rate listener, then 23), from what the store
 * ({@link UTESQLOperate}) holds; the secure-element channel answers 33 on close.
 */
public class WriteCommandToBLE {
    private static WriteCommandToBLE instance;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private WriteCommandToBLE(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized WriteCommandToBLE getInstance(Context context) {
        if (instance == null) {
            instance = new WriteCommandToBLE(context);
        }
        return instance;
    }

    public static byte[] hexString2Bytes(String hex) {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    private void answer(final int code, final Runnable before) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (before != null) {
                    before.run();
                }
                BLEServiceOperate.getInstance(context).result(true, code);
            }
        });
    }

    public void sendStepLenAndWeightToBLE(int height, int weight, int offScreenTime, int stepTask,
                                          boolean raiseHand, boolean highRateRemind, int highRate) {
        answer(8, null);
    }

    public void syncAllStepData() {
        answer(2, new Runnable() {
            @Override
            public void run() {
                StepChangeListener l = DataProcessing.getInstance(context).stepListener;
                if (l != null) {
                    l.onStepChange(UTESQLOperate.getInstance(context).steps.get(CalendarUtils.getCalendar(0)));
                }
            }
        });
    }

    public void syncAllSleepData() {
        answer(5, new Runnable() {
            @Override
            public void run() {
                SleepChangeListener l = DataProcessing.getInstance(context).sleepListener;
                if (l != null) {
                    l.onSleepChange();
                }
            }
        });
    }

    public void syncAllRateData() {
        answer(23, new Runnable() {
            @Override
            public void run() {
                RateChangeListener l = DataProcessing.getInstance(context).rateListener;
                com.yc.pedometer.info.RateOneDayInfo r =
                        UTESQLOperate.getInstance(context).rates.get(CalendarUtils.getCalendar(0));
                if (l != null && r != null) {
                    l.onRateChange(r.getRate(), 0);
                }
            }
        });
    }

    public void sendRateTestCommand(int mode) {
    }

    public void sendQQWeChatVibrationCommand(int times) {
    }

    public void sendAPDUToBLE(byte[] apdu) {
    }

    public void closeBLEchannel() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ICallback cb = BLEServiceOperate.getInstance(context).getBleService().callback;
                if (cb != null) {
                    cb.OnDataResult(true, 33, null);
                }
            }
        });
    }
}
