/*
 * Builds a synthetic night of per-minute curves with night and checks how
 * SleepDataAnalyzer.analyze trims it, stages it and rejects short nights. analyze also updates the
 * SleepData it is given, so the tests read the summary and result code back from the input.
 */
package com.f.a.d.b.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.f.a.d.b.model.SleepAnalysis;
import com.f.a.d.b.model.SleepData;
import com.f.a.d.b.model.SleepDetail;
import com.f.a.d.b.model.Summary;

import org.junit.Test;

public class SleepDataAnalyzerTest {

    /** SleepDot night: no signal for 10 min, 20 min of high activity, quiet and calm sleep, 20 min of activity at the end. */
    @Test
    public void sleepDotNightIsStaged() {
        SleepData data = night(400);
        SleepAnalysis a = SleepDataAnalyzer.analyze(data);

        assertEquals(0, data.getResultCode());
        // The first 10 all-zero minutes are trimmed: the start moves by 600 s and the count drops
        // from 400 to 390.
        assertEquals(1_700_000_000 + 10 * 60, data.getSummary().getStartTime());
        assertEquals(390, data.getSummary().getRecordCount());
        assertEquals(20, a.getLatencyMins());
        assertEquals(20, a.getGetUpWakeMins());
        // 390 minutes less 20 to fall asleep and 20 of getting up leave 350 staged minutes.
        assertEquals(350, a.getDeepMins() + a.getLightMins() + a.getTransMins() + a.getWakeMins());
        assertTrue(a.getDeepMins() > 0 && a.getLightMins() > 0);
        assertEquals(data.getSummary().getStartTime() + 20 * 60, a.getStartTime());
    }

    @Test
    public void nightUnderThreeHoursGivesNoAnalysis() {
        SleepData data = night(170);
        // 170 minutes is under three hours, so analyze returns null and marks the data with result
        // code -1.
        assertNull(SleepDataAnalyzer.analyze(data));
        assertEquals(-1, data.getResultCode());
    }

    private static SleepData night(int minutes) {
        int[] raw = new int[minutes], filtered = new int[minutes], flags = new int[minutes];
        for (int i = 10; i < minutes; i++) {
            boolean active = i < 30 || i >= minutes - 20;
            // Between the active stretches the level alternates every 30 minutes: minute 45 gives
            // 45/30 = 1, odd, so 40; minute 65 gives 2, even, so 5.
            filtered[i] = active ? 200 : (i / 30) % 2 == 0 ? 5 : 40;
            // The raw curve stays one above the filtered curve, and the status flags stay zero.
            raw[i] = filtered[i] + 1;
        }
        Summary summary = new Summary();
        summary.setStartTime(1_700_000_000);
        summary.setRecordCount(minutes);
        SleepDetail detail = new SleepDetail();
        detail.setRawCurve(raw);
        detail.setFilteredCurve(filtered);
        detail.setStatusFlags(flags);
        SleepData data = new SleepData();
        data.setSummary(summary);
        data.setDetail(detail);
        return data;
    }
}
