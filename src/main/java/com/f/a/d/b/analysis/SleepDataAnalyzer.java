/*
 * Runs the native sleep algorithm over one recording and turns its output into a SleepAnalysis. It
 * also sets the SleepData result code and rewrites the Summary's start time and record count in
 * place. analyze first rejects missing parts and short records, then converts the detail curves to
 * char arrays and calls AlgorithmUtils.sleepdot with the device time-zone offset. It then gates on
 * the algorithm's invalid flag, copies per-minute arrays and derives the sleep start and end
 * timestamps. A result code of -1 always comes with a null return.
 */
package com.f.a.d.b.analysis;

import com.f.a.d.b.model.SleepAnalysis;
import com.f.a.d.b.model.SleepData;
import com.f.a.d.b.model.SleepDetail;
import com.f.a.d.b.model.Summary;
import com.f.a.util.ArrayConverter;
import com.f.a.util.TimeZoneUtils;
import com.medica.xiangshui.jni.AlgorithmUtils;
import com.medica.xiangshui.jni.sleepdot.SleepDotAlgorithmOut;

public class SleepDataAnalyzer {

	public static SleepAnalysis analyze(SleepData data) {
		Summary summary = data.getSummary();
		SleepDetail detail = data.getDetail();
		if (summary == null || detail == null) {
			data.setResultCode(-1);
			return null;
		}
		// 少于3小时
		int recordCount = summary.getRecordCount();
		// recordCount is treated as minutes, since it is later multiplied by 60 to get seconds;
		// 180 minutes is the three-hour floor.
		if (recordCount < 180) {
			data.setResultCode(-1);
			return null;
		}

		// 睡眠质量分析
		char[] curve = ArrayConverter.toCharArray(detail.getRawCurve());
		char[] bcurve = ArrayConverter.toCharArray(detail.getFilteredCurve());
		char[] betc = ArrayConverter.toCharArray(detail.getStatusFlags());

		int int32Alg = 0;
		int deviceTimeZoneSeconds = TimeZoneUtils.getTimeZoneOffsetSeconds();
		SleepDotAlgorithmOut out = AlgorithmUtils.sleepdot(
				summary.getStartTime(), curve, bcurve, betc, int32Alg,
				deviceTimeZoneSeconds);
		if (out == null) {
			data.setResultCode(-1);
			return null;
		}

		// A flagged result is accepted only for recordings of at least 270 minutes, e.g. a flagged
		// 200-minute recording is rejected here.
		if (out.getFlaginvalid() != 0 && summary.getRecordCount() < 270) {
			data.setResultCode(-1);
			return null;
		}
		// Bits 0x0300 reject the recording whatever its length.
		if ((out.getFlaginvalid() & 0x0300) != 0) {
			data.setResultCode(-1);
			return null;
		}

		// Result code 1 marks an accepted recording that still carries invalid flags, and 0 marks
		// an unflagged one.
		if ((out.getFlaginvalid() != 0 && summary.getRecordCount() >= 270)) {
			data.setResultCode(1);
		} else if (out.getFlaginvalid() == 0 && summary.getRecordCount() >= 180) {
			data.setResultCode(0);
		} else {
			data.setResultCode(-1);
		}

		SleepAnalysis analysis = new SleepAnalysis();

		// The offset is scaled by 60 and added to the start time, which is in seconds, e.g. an
		// offset of 15 moves it 900 seconds later.
		summary.setStartTime(summary.getStartTime() + out.getOffsetMS() * 60);
		// A zero monitored-minute count leaves recordCount unchanged, yet size below is still 0,
		// so every per-minute array comes out empty.
		if (out.getMonitormins() != 0) {
			summary.setRecordCount(out.getMonitormins());
		}

		int size = out.getMonitormins();

		byte[] sleepStage = new byte[size];
		float[] sleepCurve = new float[size];
		short[] sleepEvent = new short[size];
		int[] motionIntensity = new int[size];
		// Each algorithm output array must hold at least size entries, or indexing throws.
		for (int i = 0; i < size; i++) {
			motionIntensity[i] = out.getMotion_intensity()[i];
			sleepStage[i] = (byte) out.getSleep_stage()[i];
			sleepCurve[i] = out.getSleep_curve()[i];
			sleepEvent[i] = out.getSleep_event()[i];
		}

		// 睡眠质量参数
		analysis.setVersion(out.getAnalysVer());
		analysis.setLatencyMins(out.getLatencymins());
		analysis.setSleepScore(out.getSleepscore());
		// For example, 480 monitored minutes minus 20 get-up minutes minus 30 latency minutes
		// gives 430.
		analysis.setSleepMins(size - out.getGetupwakemins()
				- out.getLatencymins());
		analysis.setSleepEfficiency(out.getSleepefficient());
		analysis.setMotionFreq(out.getMotionfreq());
		analysis.setSleepCurve(sleepCurve);
		analysis.setSleepEvent(sleepEvent);
		analysis.setMotionIntensity(motionIntensity);
		analysis.setWakeTimesDurs(out.getWaketimesdurs());
		analysis.setWakeMins(out.getWakeminsdurs());
		// 睡眠结构参数
		analysis.setDeepPercent(out.getDeeppercent());
		analysis.setTransPercent(out.getTranspercent());
		analysis.setLightPercent(out.getLightpercent());
		analysis.setWakePercent(out.getWakepercent());
		analysis.setDeepMins(out.getDeepmins());
		// 睡眠时间参数
		analysis.setGetUpWakeMins(out.getGetupwakemins()); // 醒后赖床时间
		analysis.setWakeMins(out.getWakemins()); // 未起床时间
		analysis.setLightMins(out.getLightmins()); // 浅睡时长
		analysis.setTransMins(out.getTransmins());// 过渡时长
		analysis.setDeepMins(out.getDeepmins());// 深睡时长

		// 评分参数
		if (out.getMarkitem01() > 0) {
			analysis.setSleepTimeIncreaseScale(out.getMarkitem01());
		} else if (out.getMarkitem01() < 0) {
			analysis.setSleepTimeDecreaseScale((short) Math.abs(out
					.getMarkitem01()));
		}
		analysis.setFallAsleepTimeDecreaseScale(out.getMarkitem02());
		analysis.setWakeCountDecreaseScale(out.getMarkitem03());
		analysis.setSleepEfficiencyDecreaseScale(out.getMarkitem04());
		analysis.setPercEffectiveSleepDecreaseScale(out.getMarkitem05());
		analysis.setBodyMoveDecreaseScale(out.getMarkitem06());
		analysis.setStartTimeDecreaseScale(out.getMarkitem07());

		// This reads recordCount after it may have been replaced by monitormins, so 150 monitored
		// minutes yields type 2.
		if (summary.getRecordCount() >= 180) {
			analysis.setSensorType(1);
		} else {
			analysis.setSensorType(2);
		}

		// With start 1000 and latency 30, sleep begins at 2800; with 480 minutes and 20 get-up
		// minutes, the end is 1000 + 460×60 = 28600.
		int sleepMins = summary.getStartTime() + analysis.getLatencyMins() * 60;
		int wakeMins = summary.getStartTime()
				+ (summary.getRecordCount() - analysis.getGetUpWakeMins()) * 60;
		analysis.setStartTime(sleepMins);
		analysis.setEndTime(wakeMins);

		// analyze never stores the analysis on data, so the caller must call setAnalysis itself.
		if (data.getResultCode() >= 0) {
			return analysis;
		}
		return null;
	}
}
