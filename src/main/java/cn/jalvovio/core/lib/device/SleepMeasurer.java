/*
 * Runs one sleep-monitoring session through SleepManager and turns its callbacks into a single
 * summary record. startMeasure stores the context, user and device, registers a SleepEventListener
 * once per session, and posts message 1 so the handler calls startService five seconds later.
 * stopMeasure cancels that pending message and stops the service. The listener writes durations,
 * movement count and start/end times into this singleton's fields. onComplete derives totals and
 * percentages from them, builds a SleepBeanProImpl, hands it to the caller's listener and sends it
 * through MiaoApplication's health manager.
 */
package cn.jalvovio.core.lib.device;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.jalvovio.core.lib.bluetooth.log.BleLog;
import cn.jalvovio.core.lib.model.SleepBeanProImpl;
import cn.jalvovio.lib.MiaoApplication;
import cn.jalvovio.lib.enums.DataTypeEnum;
import cn.jalvovio.lib.listeners.MiaoConnectPortListener;
import com.lanralix.qsleeplib.SleepManager;
import com.lanralix.qsleeplib.listener.SleepEventListener;

import java.io.File;

/**
 *  睡眠测量
 *
 */
public class SleepMeasurer {
    private final String tag=getClass().getSimpleName();

    private static SleepMeasurer instance;


    /**
     * 当前是否在测量睡眠状态
     */
    private boolean measuring =false;

    private String deviceMac;
    private String userId;

    /**
     * These duration and percent fields are written by the listener callbacks and by onComplete,
     * and are never reset between sessions. A value not updated in a later session therefore
     * carries over from the earlier one.
     */
    private int deepDuration=0;
    private int deepPercent=0;

    private int lightDuration=0;
    private int lightPercent=0;

    private int effectDuration=0;
    private int totalDuration=0;

    private int awakeDuration=0;
    private int awakePercent=0;

    private int movementTimes=0;
    /**
     * Start and end of sleep as decimal strings of the long values from startSleepTime and
     * stopSleepTime. They stay empty until those callbacks fire.
     */
    String startAt="";
    String endAt ="";

    private Context context;


    private SleepMeasurer() {

    }

    /**
     * Built with the no-argument Handler constructor while the singleton is created. It therefore
     * uses the Looper of the thread that first calls getInstance, and that thread must have one.
     * Only message 1 does anything: it starts the SleepManager service.
     */
    public Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg){
            BleLog.i(tag,"msg=----"+msg.what);
            if(msg.what==1){
                SleepManager.getInstance().startService(null);
            }
        }
    };


    public static synchronized SleepMeasurer getInstance() {
        if (instance == null) {
           instance=new SleepMeasurer();
        }
        return instance;
    }

    private void initMonitor(final MiaoConnectPortListener listener){
        BleLog.i(tag,"QXSleppUtil===init====");
        // Uses the application context stored by startMeasure, which assigns it before calling
        // this method.
        SleepManager.getInstance().start(context, new SleepEventListener() {
            @Override
            public void bodyMovement(int times, boolean arg1) {
                movementTimes=times;


                BleLog.i(tag,"bodyMovement====" + times + "  b=" + arg1);
            }

            @Override
            public void deepSleep(int duration, int arg1, boolean arg2) {
                deepDuration=duration;
                BleLog.i(tag,"deepSleep====" + duration + "  i1=" + arg1 + "  b=" + arg2);
            }

            @Override
            public void lightSleep(int duration, int arg1, boolean arg2) {
                lightDuration=duration;
                BleLog.i(tag,"lightSleep====" + duration + "  i1=" + arg1
                        + "  b=" + arg2);
            }

            @Override
            public void noNoticeWarn() {

            }

            @Override
            public void onComplete() {
                BleLog.i(tag,"onComplete====");
                SleepBeanProImpl bean=new SleepBeanProImpl();
                // Recomputed here from the three phase durations, replacing any value stored by
                // sleepDuration. Example: light 300, deep 100 and awake 50 give total 450 and
                // effect 400.
                totalDuration =lightDuration +deepDuration+awakeDuration;
                effectDuration =lightDuration +deepDuration;

                // Skipped when there is no light or deep sleep, which avoids dividing by zero.
                // Continuing the example, deep 100*100/400 = 25 and light 300*100/400 = 75, each
                // rounded with Math.round.
                if(effectDuration !=0){
                    float deepShare=deepDuration *100.0F/ effectDuration;
                    deepPercent = Math.round(deepShare);
                    float lightShare = lightDuration *100.0F / effectDuration;
                    lightPercent =Math.round(lightShare);
                }

                // The awake share is taken of the total, which includes awake time: 50*100/450 =
                // 11.11, rounded to 11.
                if(totalDuration !=0){
                    float awakeShare=awakeDuration*100.0F/ totalDuration;
                    awakePercent =Math.round(awakeShare);
                }

                bean.setEffect_duration(effectDuration);
                bean.setDuration(totalDuration);

                bean.setDeep_duration(deepDuration);
                bean.setDeep_percent(deepPercent);

                bean.setLight_duration(lightDuration);
                bean.setLight_percent(lightPercent);

                bean.setStart_at(startAt);
                bean.setEnd_at(endAt);


                bean.setAwake_duration(awakeDuration);
                bean.setAwake_percent(awakePercent);

                // Fields this measurement does not produce are set to -1.
                bean.setModerate_duration(-1);
                bean.setModerate_percent(-1);

                bean.setAvg_heart_rate(-1);
                bean.setAvg_breath(-1);
                bean.setApnea_times(-1);
                bean.setApnea_duration(-1);

                bean.setMovement_times(movementTimes);
                // Passes the current time in milliseconds, as a string, with the pattern
                // yyyy-MM-dd to TimeSlotUtil.
                bean.setDate_time(TimeSlotUtil.formatTimestamp(System.currentTimeMillis()+"","yyyy-MM-dd"));

                // The bean goes first to the listener from the startMeasure call that registered
                // this callback. It then goes to the health manager with the currently stored
                // device mac and user id.
                listener.onPortDataResponse(DataTypeEnum.DATA_SLEEP_PRO,bean);
                //发送睡眠数据
                MiaoApplication.getMiaoHealthManager().sendSleepProData(deviceMac,userId,bean);

            }

            @Override
            public void recordSound(File arg0, File arg1) {
                BleLog.i(tag,"recordSound====");
            }

            @Override
            public void sleepDuration(int duration, boolean arg2) {
                // The value stored below is replaced in onComplete by lightDuration + deepDuration
                // + awakeDuration.
                BleLog.i(tag,"sleepDuration====" + duration + "  b=" + arg2);
                //睡眠总时长   包含清醒
                totalDuration=duration;
            }

            @Override
            public void sleepGrade(int arg0) {
                BleLog.i(tag,"sleepGrade====" + arg0);
            }

            @Override
            public void sleepTimeWarn() {

            }

            @Override
            public void startSleepDuration(int arg0, boolean arg2) {
                BleLog.i(tag,"startSleepDuration====" + arg0 + "  b=" + arg2);
            }

            @Override
            public void startSleepTime(long time, boolean arg2) {
                BleLog.i(tag,"startSleepTime====" + time);
                // Kept as the decimal string of the time and used as the bean's start time.
                startAt=time+"";
            }

            @Override
            public void stopSleepTime(long time) {
                BleLog.i(tag,"stopSleepTime====" + time);
                endAt=time+"";
            }

            @Override
            public void wakeDream(int duration, int arg1, boolean arg2) {
                BleLog.i(tag,"wakeDream====" + duration + "  i1=" + arg1 + "  b=" + arg2);
                awakeDuration=duration;
            }
        });

        SleepManager.getInstance().setSoundEnabled(true);
        SleepManager.getInstance().setProximityEnabled(true);
        SleepManager.getInstance().setEndDelay(30);

    }





    public void startMeasure(Context context,String userId,String deviceMac,MiaoConnectPortListener listener){
        BleLog.i(tag,"startMeasure====" + measuring);
        this.context=context.getApplicationContext();
        this.deviceMac=deviceMac;
        this.userId=userId;
        // Registers a listener only when no session is running, so calling startMeasure again
        // before stopMeasure keeps the first listener. Context, mac and user id are still
        // overwritten on every call.
        if(!measuring){
             initMonitor(listener);
             measuring =true;
          }

        // Posted on every call, so two calls within five seconds queue two startService requests.
        Message message=new Message();
        message.what=1;
        //延迟5S 发送消息
        handler.sendMessageDelayed(message,5000);
    }


    /**
     * 停止测量
     */
    public void stopMeasure(){
         // Removes any startService message still waiting out its delay, so a stop within five
         // seconds of a start is not followed by a late service start. Clearing measuring lets the
         // next startMeasure register a listener again.
         handler.removeMessages(1);
         SleepManager.getInstance().stopService();
        measuring=false;
    }

}
