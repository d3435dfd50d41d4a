/*
 * Drives a sleep-monitoring device over a packet protocol. Each public request first checks
 * canSend with its own type code, then runs on the shared executor and reports one CallbackData
 * through dispatchCallback. Outgoing packets come from createPacket. Incoming bytes are gathered
 * by onDataReceived into frames; it reports unsolicited sleep-status frames directly and hands
 * command-3 replies to pendingRequests, where sendRequest callers pick them up. History sync first
 * reads the summaries, then reads each summary's detail records in chunks of 100.
 */
package com.f.a.device.sleep;

import android.content.Context;
import android.os.SystemClock;

import com.f.a.d.b.analysis.SleepDataAnalyzer;
import com.f.a.d.b.model.LoginBean;
import com.f.a.d.b.model.SleepData;
import com.f.a.d.b.model.SleepDetail;
import com.f.a.d.b.model.SleepStatus;
import com.f.a.d.b.model.Summary;
import com.f.a.protocol.CallbackData;
import com.f.a.protocol.DeviceType;
import com.vendor.sdk.protocol.base.BaseDeviceManager;
import com.f.a.protocol.packet.BasePacket;
import com.f.a.util.LogConfig;

import java.nio.Buffer;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class SleepDeviceManager extends BaseDeviceManager {

    /**
     * Singleton; the context passed on the first getInstance call is the one kept, and later
     * contexts are ignored.
     */
    private static SleepDeviceManager instance;

    /**
     * Frame being assembled from incoming bytes; it is replaced with a fresh packet after every
     * end marker, whether or not that frame passed its checks.
     */
    private SleepDotPacket parser;

    protected SleepDeviceManager(Context context) {
        super(context);
        parser = new SleepDotPacket();
    }

    public static synchronized SleepDeviceManager getInstance(Context context) {
        if (instance == null) {
            instance = new SleepDeviceManager(context);
        }
        return instance;
    }

    public void login(final String userId, final int userProfile) {
        // A non-positive profile fails at once with status 1, without contacting the device or
        // checking canSend.
        if (userProfile <= 0) {
            CallbackData<LoginBean> data = new CallbackData<>();
            data.setType((short) 1000);
            data.setStatus(1);
            dispatchCallback(data);
            return;
        }

        if (!canSend((short) 1000)) return;

        executor.execute(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(1000);
                CallbackData data = null;
                // Up to six attempts with no pause between them; data is the last reply whether or
                // not it succeeded.
                for (int i = 0; i < 6; i++) {
                    data = sendUserConfig(userProfile);
                    LogConfig.log(tag + " setUserCfg i:" + i + ",data:" + data);
                    if (data.isSuccess()) {
                        break;
                    }
                }
                data.setType((short) 1000);
                if (data.isSuccess()) {
                    // Time sync and profile read run only after the user config is accepted; the
                    // sync result is not checked.
                    syncTime();
                    SleepDotPacket.DeviceInfo deviceInfo = readProfile();
                    if (deviceInfo != null) {
                        LoginBean bean = new LoginBean();
                        bean.setDeviceId(deviceInfo.model);
                        bean.setHardwareVersion(String.valueOf(deviceInfo.swVersion));
                        data.setResult(bean);
                    } else {
                        // A failed profile read still reports failure, but unlike the branch below
                        // it leaves the login state unchanged.
                        data.setStatus(1);
                    }
                    dispatchCallback(data);
                } else {
                    data.setStatus(1);
                    dispatchCallback(data);

                    setLoginState(false);
                }
            }
        });
    }

    public void getDevicePower(final int msgId) {
        if (!canSend((short) 2008)) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                CallbackData data = sendRequest((byte) 64, msgId);
                data.setType((short) 2008);
                if (data.isSuccess()) {
                    SleepDotPacket.DevicePowerRsp rsp = (SleepDotPacket.DevicePowerRsp) data.getResult();
                    // On success the caller receives only the battery percentage, not the whole
                    // response object.
                    data.setResult(rsp.batteryPercent);
                }
                dispatchCallback(data);
            }
        });
    }

    public void syncHistoryData(final int startTime, final int recordCount) {
        if (!canSend((short) 2013)) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                List<Summary> summaries = queryRecords(startTime, recordCount);
                // -1 marks "not connected or query failed" (null), which is kept apart from an
                // empty list so that the two can be reported differently.
                int summariesSize = (summaries == null ? -1 : summaries.size());

                CallbackData<List<SleepData>> callbackData = new CallbackData<>();
                callbackData.setType((short) 2013);

                if (summariesSize == -1) {
                    callbackData.setStatus(1);
                    dispatchCallback(callbackData);
                    return;
                }

                // An empty summary list is still a success and gives an empty result list.
                callbackData.setStatus(0);
                List<SleepData> sleepDataList = new ArrayList<>();
                if (summariesSize > 0) {
                    for (int i = 0; i < summariesSize; i++) {
                        SleepData sleepData = new SleepData();
                        Summary summary = summaries.get(i);
                        // Summaries are read one after another on this thread; detail is null if
                        // the link drops or any chunk fails, and it is stored and analyzed as
                        // such.
                        SleepDetail detail = readSleepData(summary.getStartTime(), summary.getRecordCount());
                        sleepData.setSummary(summary);
                        sleepData.setDetail(detail);
                        sleepData.setAnalysis(SleepDataAnalyzer.analyze(sleepData));
                        sleepDataList.add(sleepData);
                    }
                }
                callbackData.setResult(sleepDataList);
                dispatchCallback(callbackData);
            }
        });
    }

    /** Enables every day of the week; starts 1 h 30 min before the given time and runs 90 min longer. */
    public void setMonitorSchedule(final int hour, final int minute, final int duration, final int timeout) {
        if (!canSend((short) 2000)) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                SleepDotPacket.StatusFlags statusFlags = new SleepDotPacket.StatusFlags();
                statusFlags.flag0 = true;
                statusFlags.flag1 = true;
                statusFlags.flag2 = true;
                statusFlags.flag3 = true;
                statusFlags.flag4 = true;
                statusFlags.flag5 = true;
                statusFlags.flag6 = true;

                // Worked example: hour 0, minute 10 gives min -20 → 40 and startHour -1 → -2 → 22,
                // so the record starts at 22:40; duration 480 becomes 570.
                int min = minute - 30; int startHour = hour - 1; int totalDuration = duration + 90;
                if (min < 0) { min += 60; startHour--; }
                if (startHour < 0) { startHour += 24; }
                SleepDotPacket.StatusRecord statusRecord = new SleepDotPacket.StatusRecord(
                        (byte) (startHour & 0xff), (byte) (min & 0xff), (short) (totalDuration & 0xffff), statusFlags);
                SleepDotPacket.CommandWrapper command = new SleepDotPacket.CommandWrapper(statusRecord);
                // Unlike most requests here, this one passes the caller's timeout to sendRequest.
                CallbackData data = sendRequest((byte) 33, command, timeout);
                data.setType((short) 2000);
                dispatchCallback(data);
            }
        });
    }

    public void appModify(final int startTime) {
        if (!canSend((short) 2004)) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                CallbackData data = sendRequest((byte) 48, startTime);
                data.setType((short) 2004);
                dispatchCallback(data);
            }
        });
    }

    @Override
    public BasePacket createPacket(byte type, byte code, BasePacket.Payload body) {
        // Every outgoing packet takes the next value from the shared sequence counter before the
        // packet is built.
        byte sequence = BasePacket.Sequence.next();
        SleepDotPacket sendPkt = new SleepDotPacket();
        sendPkt.codec = new SleepDotPacket.BodyCodec(code, body);
        sendPkt.buildPacket(type, sequence);
        return sendPkt;
    }

    @Override
    public void onDataReceived(byte[] src) {
        for (int i = 0; i < src.length; i++) {
            // The buffer is filled one byte at a time so that the end marker can be detected at
            // any byte boundary, even when it is split across calls.
            parser.buffer.put(src[i]);
            if (parser.buffer.position() >= 4) {
                // Reads the last four bytes written as one int, without moving the position.
                int teriminator = parser.buffer.getInt(parser.buffer.position() - 4);
                // end-of-packet marker
                if (teriminator == 0x245F402D) {
                    //处理获取到的数据
                    ((Buffer) parser.buffer).limit(parser.buffer.position());
                    boolean checksumResult = parser.checkChecksum();
                    if (checksumResult) {
                        SleepDotPacket pkt = parser;
                        boolean decodeResult = pkt.decode(pkt.buffer);
                        if (decodeResult) {
                            // Command id 65 is pushed by the device unprompted and is sent
                            // straight to listeners as type 2001.
                            if (parser.codec.commandId == 65) {
                                CallbackData<SleepStatus> data = new CallbackData<>();
                                data.setStatus(0);
                                data.setType((short) 2001);

                                SleepDotPacket.SleepStatusRsp statusRsp = (SleepDotPacket.SleepStatusRsp) parser.codec.payload;
                                SleepStatus status = new SleepStatus();
                                status.setSleepStatus(statusRsp.sleepStatus);
                                status.setWakeupStatus(statusRsp.wakeupStatus);

                                data.setResult(status);
                                dispatchCallback(data);
                            }
                            if (parser.header.command == 3) {
                                // Replies are matched to a waiting sendRequest by subCommand;
                                // putIfPending suggests that replies with no waiting request are
                                // dropped.
                                pendingRequests.putIfPending(parser, parser.header.subCommand);
                            }
                        }
                    }
                    parser = new SleepDotPacket();
                    // The new parser needs an explicit Header2 before the next frame is decoded.
                    parser.header = new SleepDotPacket.Header2();
                }
            }
        }
    }

    private SleepDetail readSleepData(int startTime, int recordCount) {
        if (!isConnected()) return null;
        if (recordCount < 0) return null;
        // Chunks of 100 records, with the last one shortened to the remainder. Example: 250
        // records gives requests at offsets 0, 100 and 200 with counts 100, 100 and 50; 200
        // records gives two full requests, because the loop condition stops at offset 200.
        int iteration = recordCount / 100;
        int remainder = recordCount % 100;
        // All five arrays have exactly recordCount slots. A count of 0 sends no request and
        // returns a detail with empty arrays.
        int[] pca = new int[recordCount];
        int[] pcaFiltered = new int[recordCount];
        int[] statusValues = new int[recordCount];
        int[] statusValuesExtend = new int[recordCount];
        int[] beginNoise = new int[recordCount];
        int len = 100; // records per request, offset = i * len

        CallbackData data;
        for (int i = 0; i * len < recordCount; i++) {
            SleepDotPacket.SleepRecord sleepRecord = new SleepDotPacket.SleepRecord(startTime, (short) ((i * len) & 0xffff), (byte) ((i == iteration && remainder != 0 ? remainder : len) & 0xff));
            data = sendRequest((byte) 81, sleepRecord);
            // Any failed chunk discards the chunks already read and returns null.
            if (data == null || data.getStatus() != 0) return null;

            SleepDotPacket.HistoryDetail[] details = (SleepDotPacket.HistoryDetail[]) ((SleepDotPacket.HistoryDetailQueryRsp) data.getResult()).items;
            if (details != null) {
                for (int j = 0, size = details.length; j < size; j++) {
                    int index = i * len + j;
                    // Guards against a reply that holds more items than were asked for, so that
                    // writes stay inside both the chunk and the arrays.
                    if (j >= len || index >= recordCount) break;
                    SleepDotPacket.HistoryDetail detail = details[j];
                    // Null items leave zeros at their index.
                    if (detail == null) continue;
                    pca[index] = detail.startTime;
                    pcaFiltered[index] = detail.endTime;
                    statusValues[index] = detail.quality;
                    // The two extended arrays are filled only for the 502T model with extended
                    // items; otherwise they stay all zeros.
                    if (getDeviceType() == DeviceType.DEVICE_TYPE_SLEEPDOT_502T
                            && detail instanceof SleepDotPacket.HistoryDetailExt) {
                        statusValuesExtend[index] = ((SleepDotPacket.HistoryDetailExt) detail).status;
                        beginNoise[index] = ((SleepDotPacket.HistoryDetailExt) detail).mode;
                    }
                }
            }
        }

        SleepDetail detail = new SleepDetail();
        detail.setRawCurve(pca);
        detail.setFilteredCurve(pcaFiltered);
        detail.setStatusFlags(statusValues);
        detail.setEventFlags(statusValuesExtend);
        detail.setArtifactFlags(beginNoise);
        return detail;
    }

    private void syncTime() {
        // Device time is sent as epoch seconds plus the standard UTC offset in seconds;
        // getRawOffset leaves out daylight saving.
        int second = (int) (System.currentTimeMillis() / 1000);
        int timezone = (TimeZone.getDefault().getRawOffset() / 1000);
        SleepDotPacket.QueryRecord queryRecord = new SleepDotPacket.QueryRecord(second, timezone, (byte) 0x00, 0);
        sendRequest((byte) 16, queryRecord, false);
    }

    private SleepDotPacket.DeviceInfo readProfile() {
        if (!isConnected()) return null;
        CallbackData data = sendRequest((byte) 17, false);
        // Null on disconnect or failure; login treats null as a failed login.
        return (data.isSuccess() ? ((SleepDotPacket.DeviceInfoRsp) data.getResult()).info : null);
    }

    private CallbackData sendUserConfig(int userProfile) {
        SleepDotPacket.TimeRequest timeRequest = new SleepDotPacket.TimeRequest(userProfile);
        return sendRequest((byte) 32, timeRequest, false);
    }

    private List<Summary> queryRecords(int startTime, int recordCount) {
        if (!isConnected()) return null;
        SleepDotPacket.TimeRange timeRange = new SleepDotPacket.TimeRange(startTime, recordCount);
        CallbackData data = null;
        // Up to six attempts with a 500 ms pause after each failure, including the last one.
        for (int i = 0; i < 6; i++) {
            data = sendRequest((byte) 80, timeRange);
            if (data.isSuccess()) {
                break;
            }
            SystemClock.sleep(500);
        }

        if (!data.isSuccess()) return null;

        List<Summary> result = new ArrayList<Summary>();
        SleepDotPacket.HistoryQueryRsp rsp = (SleepDotPacket.HistoryQueryRsp) data.getResult();
        // A successful reply with no body is treated as having no records, not as a failure.
        if (rsp == null) return result;

        SleepDotPacket.HistorySummary[] summaries = (SleepDotPacket.HistorySummary[]) rsp.records;
        int second = (int) (System.currentTimeMillis() / 1000);
        if (summaries != null) {
            for (int i = 0; i < summaries.length; i++) {
                // only records from the last 360 days
                if (summaries[i].startTime >= second - 31104000) {
                    Summary summary = new Summary();
                    summary.setStartTime(summaries[i].startTime);
                    summary.setRecordCount(summaries[i].recordCount);
                    summary.setStopMode(summaries[i].stopMode);
                    result.add(summary);
                }
            }
        }

        return result;
    }

}
