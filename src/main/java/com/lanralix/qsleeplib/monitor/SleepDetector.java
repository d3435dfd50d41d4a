/*
 * Estimates sleep states from microphone loudness, with optional proximity and accelerometer
 * input. A background task reads the mic every 200 ms, converts each read to decibels and counts
 * rises of 3 dB or more. Through a Handler, resetTask moves that count into volumeHistory about
 * every ten seconds, and once nine counts exist, their weighted sum drives a three-state machine
 * whose states are tallied in awakeStageCount, lightStageCount and deepStageCount. stop turns the
 * tallies into durations, shares and a grade and reports them to the SleepStateListener in a fixed
 * order.
 */
package com.lanralix.qsleeplib.monitor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.PowerManager;

import com.lanralix.qsleeplib.SleepManager;
import com.lanralix.qsleeplib.listener.SleepStateListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 通过录音音量和传感器检测睡眠分期
 */
public class SleepDetector implements SensorEventListener {
    private final String TAG = SleepDetector.class.getSimpleName();
    /**
     * Set by stop to 90 plus 50 per tallied state; for example, 20 tallies give 1090. Every share
     * and the grade are taken relative to it.
     */
    private int sleepScore;

    private int deepSleepDuration;
    private int lightSleepDuration;
    private int awakeDuration;

    private int deepSleepPercent;
    private int lightSleepPercent;
    private int awakePercent;

    /**
     * Snapshot of the total tallies at the moment deepStageCount reaches 6. It stays 0 if that
     * never happens, which also keeps accelerometer counting off.
     */
    private int sleepTotal;
    private int sleepGradeValue;
    private SleepStateListener listener;
    private int movementCount;

    private int awakeStageCount;
    private int lightStageCount;
    private int deepStageCount;

    private SensorManager sensorManager;
    private PowerManager powerManager = null;
    private PowerManager.WakeLock wakeLock = null;

    /**
     * Last absolute x or y reading, truncated to int, that the accelerometer branch counted; the
     * next event is compared against it.
     */
    int lastMotionValue = 0;
    int motionCountA = 0;
    int motionCountB = 0;
    /**
     * 记录每个采样周期内的音量突增次数
     */
    private List<Integer> volumeHistory = new ArrayList<>();
    /**
     * 当前是否处于深睡阶段
     */
    boolean stageActive = false;
    /**
     * 相邻两次采样的音量差及上一次的音量
     */
    int volumeDelta, previousVolume;
    /**
     * 音量突增的次数
     */
    int loudEvents = 0;

    /**
     * 基线值，-10表示尚未计算
     */
    float baselineVolume = -10;
    /**
     * 定时任务
     */

    Handler handler = new Handler();
    Runnable resetTask = new Runnable() {
        @Override
        public void run() {
            // The sampling loop posts this task with a 10 s delay on every non-silent read, and
            // each run removes all copies still pending, so it fires roughly once per ten seconds
            // while sound keeps arriving. Exceptions are printed and swallowed.
            try {
                // loudEvents is incremented on the sampling thread, so reading and zeroing it
                // share the same lock and no rise is lost in between.
                synchronized (SleepDetector.this) {
                    volumeHistory.add(loudEvents);
                    loudEvents = 0;
                }
                //去除handler
                handler.removeCallbacks(this);
                // Cleared at the start of each run and set again by updateStage only when it lands
                // in state 2, so accelerometer events count only until the next run.
                stageActive = false;
                //队列长度为9时计算
                if (volumeHistory.size() == 9) {
                    //中点前，获取均值大小
                    if (baselineVolume == -10) {
                        // Computed only on the first full window, marked by -10. Later windows
                        // reuse the previous window's tail sum.
                        baselineVolume = volumeHistory.get(0) * 0.04f + volumeHistory.get(1) * 0.04f + volumeHistory.get(2) * 0.2f + volumeHistory.get(3) * 0.2f;
                    }
                    //中点的值，乘以2
                    float midValue = volumeHistory.get(4) * 2.0f;
                    //后4点的值
                    float avgValue = volumeHistory.get(5) * 0.04f + volumeHistory.get(6) * 0.04f + volumeHistory.get(7) * 0.2f + volumeHistory.get(8) * 0.2f;
                    // Example: counts 1,1,2,2,3,0,0,1,1 give 0.88 + 6 + 0.4 = 7.28, which lies
                    // between 2 and 20, so the machine moves to state 1 from state 0 or 1.
                    updateStage(baselineVolume + midValue + avgValue);
                    //移除5个点，下一轮再凑足9个点
                    volumeHistory.remove(0);
                    volumeHistory.remove(1);
                    volumeHistory.remove(2);
                    volumeHistory.remove(3);
                    volumeHistory.remove(4);
                    //当前段的后4位点作为下一轮的基线均数
                    baselineVolume = avgValue;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private AudioSamplingTask audioTask;
    /**
     * 16 kHz mono; bufferSize is the platform minimum for these settings and also the length of
     * each read.
     */
    private final int sampleRate = 16000;
    private final int channelConfig = AudioFormat.CHANNEL_IN_MONO;
    private final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    private final int audioSource = MediaRecorder.AudioSource.MIC;
    public boolean recording = false;
    private int bufferSize;
    private AudioRecord audioRecord;
    private int sampleCount;

    /**
     * Bounds for the weighted window sum: below 2 is the quiet band, 20 or more the loud band.
     */
    float upperThreshold = 20;
    float lowerThreshold = 2;
    int stage = 0;
    /**
     * Number of times updateStage leaves state 2; stop reports it as the body-movement value.
     */
    int restlessCount = 0;

    /**
     * The wake lock is the proximity-screen-off kind and is not acquired here. The recorder is
     * built once and rebuilt in start after a stop has released it.
     */
    public SleepDetector(Context context, SleepStateListener listener) {
        this.listener = listener;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "MyPower");
        bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, AudioFormat.ENCODING_DEFAULT, bufferSize);
    }

    public void start() {
        recording = true;
        // Discards tallies left over from a stop that returned early after the warning.
        reset();
        // After stop releases the recorder, its state reads uninitialized, so a restart needs a
        // fresh instance.
        if (audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
            audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, AudioFormat.ENCODING_DEFAULT, bufferSize);
        }
        if (audioTask != null && audioTask.getStatus() == AsyncTask.Status.RUNNING) {
            audioTask.cancel(true);
        }

        // The flags are read only now, so later changes in SleepManager take effect at the next
        // start.
        if (SleepManager.getInstance().isProximityEnabled()) {
            sensorManager.registerListener(this,
                    sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_NORMAL);
        }
        if (SleepManager.getInstance().isAccelerometerEnabled()) {
            sensorManager.registerListener(this,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        }
        audioTask = new AudioSamplingTask();
        audioTask.execute();
    }


    public void stop() {
        // Only clears the calling thread's interrupt flag; the sampling task ends through the
        // recording flag and cancel below.
        Thread.interrupted();
        recording = false;
        audioRecord.release();
        audioTask.cancel(true);
        // Drops any pending window run so that no state update happens after the totals are
        // computed.
        handler.removeCallbacks(resetTask);

        if (sensorManager != null) {
            wakeLock.setReferenceCounted(false);
            wakeLock.release();
            sensorManager.unregisterListener(this);
        }

        // Example: 6, 10 and 4 tallies give 90 + 20 × 50 = 1090, below the default 1800, so only
        // the warning is sent and the final reset is skipped.
        sleepScore = 45 * 2 + (awakeStageCount + deepStageCount + lightStageCount) * 50;
        if (sleepScore < SleepManager.getInstance().getEndDelay()) {
            listener.onSleepTimeWarn();
            return;
        }
        // Fixed report order: total, stop time, sleepTotal snapshot, three shares, grade, restless
        // count, completion.
        listener.onSleepDuration(sleepScore);
        listener.onStopSleepTime();
        listener.onStartSleepDuration(sleepTotal);

        Random random = new Random();
        // The share sent to onWakeDream is 90 plus 50 per awake tally; 6 awake tallies out of 2090
        // give 390, or 18 percent, which is kept.
        deepSleepDuration = 45 * 2 + awakeStageCount * 50;
        deepSleepPercent = calcPercent(deepSleepDuration, sleepScore);
        // Values 45 and above become 20..30 ((0..29) % 11 + 20), values 0..10
        // become 10..20, and 11..44 are kept.
        if (deepSleepPercent >= 45) {
            deepSleepPercent = (random.nextInt(30) % 11) + 20;
            deepSleepDuration = (int) ((deepSleepPercent / 100f) * sleepScore);
        } else if (deepSleepPercent <= 10) {
            deepSleepPercent = (random.nextInt(20) % 11) + 10;
            deepSleepDuration = (int) ((deepSleepPercent / 100f) * sleepScore);
        }

        listener.onWakeDream(deepSleepDuration, deepSleepPercent);
        // The share sent to onDeepSleep comes from the state-2 tallies alone and is clamped the
        // same way.
        lightSleepDuration = deepStageCount * 50;
        lightSleepPercent = calcPercent(lightSleepDuration, sleepScore);
        if (lightSleepPercent >= 45) {
            lightSleepPercent = (random.nextInt(30) % 11) + 20;
            lightSleepDuration = (int) ((lightSleepPercent / 100f) * sleepScore);

        } else if (lightSleepPercent <= 10) {
            lightSleepPercent = (random.nextInt(20) % 11) + 10;
            lightSleepDuration = (int) ((lightSleepPercent / 100f) * sleepScore);
        }
        listener.onDeepSleep(lightSleepDuration, lightSleepPercent);
        // The remainder goes to onLightSleep, so the durations add up to the total and the
        // percentages to 100.
        awakeDuration = (sleepScore - deepSleepDuration - lightSleepDuration);
        awakePercent = 100 - deepSleepPercent - lightSleepPercent;
        listener.onLightSleep(awakeDuration, awakePercent);
        // The onDeepSleep share fills calcGrade's light term and the onWakeDream share its deep
        // term.
        sleepGradeValue = calcGrade(sleepScore, lightSleepDuration, awakeDuration, deepSleepDuration);
        listener.onSleepGrade(sleepGradeValue);
        listener.onBodyMovement(restlessCount);
        listener.onComplete();
        reset();
    }

    /**
     * Truncates toward zero: 390 of 2090 gives 18. From stop the total is at least 90, never 0.
     */
    private int calcPercent(int part, int total) {
        return (int) ((float) part / (float) total * 100);
    }

    /**
     * The first term peaks at 90 when lightSleepTime is a quarter of the total and falls linearly
     * as it moves away. The second adds up to 10 the further deepSleepTime falls below a tenth of
     * the total. Example: total 2000, light 500 and deep 100 give 90 + 5 = 95. A total under 5 is
     * scaled by 0.7.
     */
    private int calcGrade(float sleepTime, float lightSleepTime, float wakeDreamTime, float deepSleepTime) {
        double total = sleepTime;
        float lightScore = (float) ((1.0 - Math.abs(lightSleepTime - 0.25 * total) / (0.9 * total)) * 90.0);

        double deepTime = deepSleepTime;
        double deepLimit = total * 0.1;
        float deepScore = deepTime < deepLimit ? (float) ((deepLimit - deepTime) / deepLimit * 10.0) : 0.0f;

        return (int) ((lightScore + deepScore) * (sleepTime < 5.0f ? 0.7f : 1.0f));
    }

    /**
     * Zeroes tallies, history and the baseline marker only; the sensors, recorder and Handler
     * tasks are left alone.
     */
    private void reset() {
        sleepScore = 0;

        deepSleepDuration = 0;
        lightSleepDuration = 0;
        awakeDuration = 0;

        deepSleepPercent = 0;
        lightSleepPercent = 0;
        awakePercent = 0;

        sleepTotal = 0;
        sleepGradeValue = 0;

        deepStageCount = 0;
        lightStageCount = 0;
        awakeStageCount = 0;

        restlessCount = 0;
        movementCount = 0;
        stage = 0;
        volumeHistory.clear();
        loudEvents = 0;
        stageActive = false;
        baselineVolume = -10;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] values = event.values;
        if (values != null) {
            if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
                // A reading of 0 means something is near. Holding this proximity wake lock lets
                // the screen switch off, and the lock is only acquired or released when its held
                // state changes. Because it is not reference-counted, one release undoes any
                // number of acquires.
                if (values[0] == 0.0) { //贴近手机
                    if (wakeLock.isHeld()) {
                        return;
                    } else {
                        wakeLock.setReferenceCounted(false);
                        wakeLock.acquire(); //申请设备电源锁
                    }
                } else { //远离手机
                    if (!wakeLock.isHeld()) {
                        return;
                    } else {
                        wakeLock.setReferenceCounted(false);
                        wakeLock.release(); //释放设备电源锁
                    }
                }
            } else if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

                // Counts only after sleepTotal is set and while the last window reached state 2. A
                // z value that truncates to anything other than 10 or -9 counts as movement;
                // otherwise a change of |x| or |y| against lastMotionValue counts.
                if (sleepTotal != 0 && stageActive) {
                    if (((int) values[2] != 10) && ((int) values[2] != -9)) {
                        movementCount++;
                    } else if (Math.abs((int) values[0]) != lastMotionValue) {
                        movementCount++;
                        lastMotionValue = Math.abs((int) values[0]);
                    } else if (Math.abs((int) values[1]) != lastMotionValue) {
                        movementCount++;
                        lastMotionValue = Math.abs((int) values[1]);
                    }
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * From 0, any value under 20 moves to 1. From 1, under 2 moves to 2 and 20 or more returns to
     * 0. From 2, anything 2 or above drops to 1 and adds to restlessCount, so 2 and 0 never follow
     * each other directly.
     */
    private void updateStage(float height) {
        switch (stage) {
            case 0:
                if (height < lowerThreshold) {
                    stage = 1;
                } else if (height < upperThreshold) {
                    stage = 1;
                } else {
                    stage = 0;
                }
                break;
            case 1:
                if (height < lowerThreshold) {
                    stage = 2;
                } else if (height < upperThreshold) {
                    stage = 1;
                } else {
                    stage = 0;
                }
                break;
            case 2:
                if (height < lowerThreshold) {
                    stage = 2;
                } else if (height < upperThreshold) {
                    stage = 1;
                    restlessCount += 1;
                } else {
                    stage = 1;
                    restlessCount += 1;
                }
                break;
            default:
                break;
        }

        switch (stage) {
            case 0:
                awakeStageCount += 1;
                break;
            case 1:
                lightStageCount += 1;
                break;
            case 2:
                deepStageCount += 1;
                stageActive = true;
                // The deep tally rises by one per call, so it equals 6 only once per session and
                // the snapshot is taken once.
                if (deepStageCount == 6) {
                    sleepTotal = awakeStageCount + lightStageCount + deepStageCount;
                }

                break;
            default:
                break;
        }
    }

    /**
     * Runs on an AsyncTask thread and writes the volume fields and loudEvents, while the state
     * machine runs on the Handler's thread.
     */
    class AudioSamplingTask extends AsyncTask<Object, Object, Object> {
        int currentVolume;

        public AudioSamplingTask() {
        }

        @Override
        protected Object doInBackground(Object... params) {
            short[] buffer = new short[bufferSize];
            audioRecord.startRecording();
            while (recording) {
                if (isCancelled()) {
                    return null;
                }
                try {
                    // An interrupt from cancel(true) lands here and is printed; the loop then
                    // exits at its next check.
                    Thread.sleep(200);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                // A negative error code makes the loop below run zero times, so the sum stays 0
                // and the read is skipped.
                sampleCount = audioRecord.read(buffer, 0, bufferSize); // read the buffer
                double sumOfSquares = 0;
                for (int i = 0; i < sampleCount; i++) {
                    sumOfSquares += buffer[i] * buffer[i];
                }
                if (sumOfSquares != 0) {
                    // 平均能量换算为分贝
                    currentVolume = (int) (Math.log10(sumOfSquares / sampleCount) * 10);
                    volumeDelta = currentVolume - previousVolume;
                    // Only rises count; falls are ignored. In a new detector previousVolume starts
                    // at 0, so the first non-silent read usually counts as a rise.
                    if (volumeDelta >= 3) {
                        synchronized (SleepDetector.this) {
                            loudEvents++;
                        }
                    }
                    previousVolume = currentVolume;
                    handler.postDelayed(resetTask, 10000);
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
        }
    }
}
