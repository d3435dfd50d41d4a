// Stand-in for the vendor's native sleep algorithms (JNI; the library is not available). Plain rules
// over the per-minute records stage the night (wake / light / deep / REM or transition), count its
// events and score it; the raw-signal filter splits the bed sensor signal into breath and heart parts.
package com.medica.xiangshui.jni;

import com.medica.xiangshui.jni.reston.RestonAlgorithmOut;
import com.medica.xiangshui.jni.sleepdot.SleepDotAlgorithmOut;

public class AlgorithmUtils {

    private static final int WAKE = 0, LIGHT = 1, DEEP = 2, REM = 3;
    /** Samples in the breath filter's moving average. */
    private static final int FILTER_WINDOW = 25;
    private static int[] window;
    private static int windowPos, windowSum, windowFill;

    /** RestOn night: one record a minute of breath, heart, status (movement) and status value. */
    public static RestonAlgorithmOut reston(int startTime, int timeZone, int stopMode, int interval, int count,
                                            byte[] breath, byte[] heart, byte[] motion, byte[] quality, byte type) {
        RestonAlgorithmOut o = new RestonAlgorithmOut();
        o.major = 1;
        int heartSum = 0, heartN = 0, breathSum = 0, breathN = 0;
        o.MdHeartRateMin = o.MdBreathRateMin = Integer.MAX_VALUE;
        for (int i = 0; i < count; i++) {
            int h = at(heart, i), b = at(breath, i);
            if (h > 0) {
                heartSum += h; heartN++;
                o.MdHeartRateMax = Math.max(o.MdHeartRateMax, h); o.MdHeartRateMin = Math.min(o.MdHeartRateMin, h);
                o.MdHeartRateHigthAllTime += h > 100 ? 1 : 0; o.MdHeartRateLowAllTime += h < 50 ? 1 : 0;
            }
            if (b > 0) {
                breathSum += b; breathN++;
                o.MdBreathRateMax = Math.max(o.MdBreathRateMax, b); o.MdBreathRateMin = Math.min(o.MdBreathRateMin, b);
                o.MdBreathRateHigthAllTime += b > 24 ? 1 : 0; o.MdBreathRateLowAllTime += b < 10 ? 1 : 0;
            }
        }
        o.MdAverHeartRate = heartN == 0 ? 0 : heartSum / heartN;
        o.MdAverBreathRate = breathN == 0 ? 0 : breathSum / breathN;
        if (heartN == 0) o.MdHeartRateMin = 0;
        if (breathN == 0) o.MdBreathRateMin = 0;

        int[] stage = new int[count];
        o.SleepFlag_array = new short[count];
        o.SleepCycle_plot = new float[count];
        int first = -1, last = -1;
        for (int i = 0; i < count; i++) {
            boolean outOfBed = at(heart, i) == 0 && at(breath, i) == 0;
            stage[i] = outOfBed || movedNear(motion, i, 0) ? WAKE
                    : movedNear(motion, i, 5) ? LIGHT
                    : at(heart, i) <= o.MdAverHeartRate ? DEEP
                    : at(heart, i) > o.MdAverHeartRate * 11 / 10 ? REM : LIGHT;
            if (stage[i] != WAKE) {
                if (first < 0) first = i;
                last = i;
            }
            o.SleepFlag_array[i] = (short) (outOfBed ? 0x01 : stage[i] == WAKE ? 0x02 : stage[i] == LIGHT ? 0x04 : stage[i] == DEEP ? 0x08 : 0x10);
            o.SleepCycle_plot[i] = stage[i] == WAKE ? 0 : stage[i] == REM ? 1 : stage[i] == LIGHT ? 2 : 3;
        }
        if (first < 0) {
            return o;
        }
        o.MdFallasleepTime = first;
        o.mdSleepAllTime = last - first + 1;
        o.MdWakeUpTime = last + 1;
        for (int i = first; i <= last; i++) {
            boolean outOfBed = at(heart, i) == 0 && at(breath, i) == 0;
            boolean runStart = i == first || stage[i - 1] != stage[i];
            if (stage[i] == WAKE) { o.MdWakeAllTime++; if (runStart) o.MdWakeAllTimes++; }
            if (stage[i] == DEEP) o.MdDeepAllTime++;
            if (stage[i] == LIGHT) o.MdLightAllTime++;
            if (stage[i] == REM) o.MdRemAllTime++;
            if (outOfBed) { o.MdLeaveBedAllTime++; if (i == first || !(at(heart, i - 1) == 0 && at(breath, i - 1) == 0)) o.MdLeaveBedCnt++; }
            if (at(breath, i) == 0 && at(heart, i) > 0) { o.MdBreathStopAllTime++; if (i == first || at(breath, i - 1) != 0) o.MdBreathStopCnt++; }
            if (at(heart, i) == 0 && at(breath, i) > 0) { o.MdHeartStopAllTime++; if (i == first || at(heart, i - 1) != 0) o.MdHeartStopCnt++; }
            if (at(motion, i) != 0 && !outOfBed) { o.MdBodyMoveCnt++; if (i == first || at(motion, i - 1) == 0) o.MdTurnOverCnt++; }
        }
        int all = o.mdSleepAllTime;
        o.MdDeepSleepPerc = o.MdDeepAllTime * 100 / all;
        o.MdLightSleepPerc = o.MdLightAllTime * 100 / all;
        o.MdRemSleepPerc = o.MdRemAllTime * 100 / all;
        o.MdWakeSleepPerc = o.MdWakeAllTime * 100 / all;

        int asleep = all - o.MdWakeAllTime;
        o.md_is_sleep_time_long = asleep > 540 ? 1 : 0;
        o.md_sleep_time_decrease_scale = (short) (asleep > 540 ? (asleep - 540) / 30 : asleep < 420 ? (420 - asleep) / 30 : 0);
        o.md_fall_asleep_time_decrease_scale = (short) Math.max(0, (o.MdFallasleepTime - 30) / 10);
        o.md_perc_deep_decrease_scale = (short) Math.max(0, (20 - o.MdDeepSleepPerc) / 2);
        o.md_wake_cnt_decrease_scale = (short) (o.MdWakeAllTimes * 2);
        o.md_body_move_decrease_scale = (short) (o.MdBodyMoveCnt / 10);
        o.md_leave_bed_decrease_scale = (short) (o.MdLeaveBedCnt * 2);
        o.md_breath_stop_decrease_scale = (short) o.MdBreathStopCnt;
        o.md_heart_stop_decrease_scale = (short) o.MdHeartStopCnt;
        o.md_heart_high_decrease_scale = (short) (o.MdHeartRateHigthAllTime / 10);
        o.md_heart_low_decrease_scale = (short) (o.MdHeartRateLowAllTime / 10);
        o.md_breath_high_decrease_scale = (short) (o.MdBreathRateHigthAllTime / 10);
        o.md_breath_low_decrease_scale = (short) (o.MdBreathRateLowAllTime / 10);
        o.md_start_time_decrease_scale = lateStart(startTime + first * 60, timeZone);
        o.md_perc_effective_sleep_decrease_scale = (short) Math.max(0, (85 - asleep * 100 / count) / 3);
        int penalty = o.md_fall_asleep_time_decrease_scale + o.md_perc_deep_decrease_scale + o.md_wake_cnt_decrease_scale
                + o.md_body_move_decrease_scale + o.md_leave_bed_decrease_scale + o.md_breath_stop_decrease_scale
                + o.md_heart_stop_decrease_scale + o.md_heart_high_decrease_scale + o.md_heart_low_decrease_scale
                + o.md_breath_high_decrease_scale + o.md_breath_low_decrease_scale + o.md_start_time_decrease_scale
                + o.md_perc_effective_sleep_decrease_scale + (o.md_is_sleep_time_long == 1 ? 0 : o.md_sleep_time_decrease_scale);
        o.sleepScore = Math.max(0, 100 - penalty);
        return o;
    }

    /**
     * SleepDot night: one record a minute of activity (curve), filtered activity (bcurve) and status
     * (betc). Minutes without any signal at either end are cut off; fewer than 180 left marks it invalid.
     */
    public static SleepDotAlgorithmOut sleepdot(int startTime, char[] curve, char[] bcurve, char[] betc, int alg, int timeZone) {
        SleepDotAlgorithmOut o = new SleepDotAlgorithmOut();
        int n = curve.length, from = 0, to = n;
        while (from < n && curve[from] == 0 && at(bcurve, from) == 0) from++;
        while (to > from && curve[to - 1] == 0 && at(bcurve, to - 1) == 0) to--;
        int mins = to - from;
        o.offsetMS = from;
        o.monitormins = mins;
        o.flaginvalid = mins < 180 ? 0x0100 : 0;
        o.motion_intensity = new int[mins];
        o.sleep_stage = new int[mins];
        o.sleep_curve = new float[mins];
        o.sleep_event = new short[mins];
        if (mins == 0) {
            return o;
        }
        long sum = 0;
        for (int i = 0; i < mins; i++) {
            o.motion_intensity[i] = at(bcurve, from + i);
            o.sleep_event[i] = (short) at(betc, from + i);
            sum += o.motion_intensity[i];
        }
        int mean = (int) (sum / mins), moves = 0;
        for (int i = 0; i < mins; i++) {
            int v = o.motion_intensity[i];
            o.sleep_stage[i] = v > mean * 2 ? WAKE : v < mean / 2 ? DEEP : LIGHT;
            moves += v > mean * 2 ? 1 : 0;
        }
        for (int i = 0; i < mins; i++) {
            // a light minute beside a deep one is a transition
            if (o.sleep_stage[i] == LIGHT && ((i > 0 && o.sleep_stage[i - 1] == DEEP) || (i + 1 < mins && o.sleep_stage[i + 1] == DEEP))) {
                o.sleep_stage[i] = REM;
            }
            o.sleep_curve[i] = o.sleep_stage[i] == WAKE ? 0 : o.sleep_stage[i] == DEEP ? 3 : o.sleep_stage[i] == REM ? 2 : 1;
        }
        while (o.latencymins < mins && o.sleep_stage[o.latencymins] == WAKE) o.latencymins++;
        while (o.getupwakemins < mins - o.latencymins && o.sleep_stage[mins - 1 - o.getupwakemins] == WAKE) o.getupwakemins++;
        int period = mins - o.latencymins - o.getupwakemins;
        for (int i = o.latencymins; i < mins - o.getupwakemins; i++) {
            int s = o.sleep_stage[i];
            if (s == WAKE) { o.wakemins++; if (o.sleep_stage[i - 1] != WAKE) o.waketimesdurs++; }
            if (s == DEEP) o.deepmins++;
            if (s == LIGHT) o.lightmins++;
            if (s == REM) o.transmins++;
        }
        o.wakeminsdurs = o.wakemins;
        if (period > 0) {
            o.deeppercent = o.deepmins * 100 / period;
            o.lightpercent = o.lightmins * 100 / period;
            o.transpercent = o.transmins * 100 / period;
            o.wakepercent = 100 - o.deeppercent - o.lightpercent - o.transpercent;
        }
        int asleep = period - o.wakemins;
        o.sleepefficient = asleep * 100 / mins;
        o.motionfreq = moves * 60 / mins;
        o.markitems[0] = (short) (asleep > 540 ? (asleep - 540) / 30 : asleep < 420 ? -(420 - asleep) / 30 : 0);
        o.markitems[1] = (short) Math.max(0, (o.latencymins - 30) / 10);
        o.markitems[2] = (short) (o.waketimesdurs * 2);
        o.markitems[3] = (short) Math.max(0, (85 - o.sleepefficient) / 3);
        o.markitems[4] = (short) Math.max(0, (20 - o.deeppercent) / 2);
        o.markitems[5] = (short) o.motionfreq;
        o.markitems[6] = lateStart(startTime + (from + o.latencymins) * 60, timeZone);
        int penalty = 0;
        for (short m : o.markitems) penalty += Math.abs(m);
        o.sleepscore = Math.max(0, 100 - penalty);
        return o;
    }

    /** Starts the raw-signal filter afresh. */
    public static void filterInit() {
        window = new int[FILTER_WINDOW];
        windowPos = windowSum = windowFill = 0;
    }

    /**
     * Each raw sample gives four values: the breath part (moving average), the heart part (the
     * sample less the breath part), the sample, and 0.
     */
    public static float[] filterParse(int[] samples, int mode) {
        if (window == null) filterInit();
        float[] out = new float[samples.length * 4];
        for (int i = 0; i < samples.length; i++) {
            windowSum += samples[i] - window[windowPos];
            window[windowPos] = samples[i];
            windowPos = (windowPos + 1) % FILTER_WINDOW;
            windowFill = Math.min(FILTER_WINDOW, windowFill + 1);
            float breath = windowSum / (float) windowFill;
            out[i * 4] = breath;
            out[i * 4 + 1] = samples[i] - breath;
            out[i * 4 + 2] = samples[i];
        }
        return out;
    }

    public static void filterEnd() {
        window = null;
    }

    private static int at(byte[] a, int i) {
        return i < a.length ? a[i] & 0xff : 0;
    }

    private static int at(char[] a, int i) {
        return i < a.length ? a[i] : 0;
    }

    /** Whether the status shows movement within d minutes of minute i. */
    private static boolean movedNear(byte[] motion, int i, int d) {
        for (int j = Math.max(0, i - d); j <= i + d; j++) {
            if (at(motion, j) != 0) return true;
        }
        return false;
    }

    /** Two points an hour for falling asleep after 23:00 local time (till noon). */
    private static short lateStart(int epochSeconds, int timeZone) {
        int minuteOfDay = (((epochSeconds + timeZone) % 86400) + 86400) % 86400 / 60;
        int late = minuteOfDay >= 23 * 60 ? minuteOfDay - 23 * 60 : minuteOfDay < 12 * 60 ? minuteOfDay + 60 : 0;
        return (short) (late / 30);
    }
}
