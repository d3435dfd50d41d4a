/*
 * Drives a sleep-monitoring device over a byte-stream link. Public requests (login, settings,
 * download and history sync) are gated by canRequest, then run on the inherited executor: they
 * build payloads, send them through sendRequest, mostly with retries, and post a typed
 * CallbackData through sendResult. Incoming bytes go through onDataReceived, which finds an 8-byte
 * header with a sliding ring buffer, collects the rest of the frame into a ByteBuffer, checks its
 * CRC and parses it. Frames with header type 1 become pushed results such as real-time vitals,
 * signal samples, status and version, while every other parsed frame is handed to pendingRequests
 * under its header sequence. History sync chains a summary query, paged detail fetches and
 * SleepReportBuilder.
 */
package com.f.reston.packet;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ixreno.sdk.callback.Message;
import com.f.a.d.a.bean.LoginBean;
import com.f.a.d.a.bean.RealTimeBean;
import com.f.a.d.a.bean.SignalSeries;
import com.f.a.d.a.bean.SleepAnalysis;
import com.f.a.d.a.bean.SleepDataBean;
import com.f.a.d.a.bean.SleepSummary;
import com.f.a.d.a.bean.VitalSignsDetail;
import com.f.a.d.a.report.SleepReportBuilder;
import com.f.a.protocol.CallbackData;
import com.f.a.protocol.ConnectionState;
import com.f.a.protocol.RingBuffer;
import com.f.sdk.protocol.base.BaseProtocol;
import com.f.sdk.protocol.base.Command;
import com.f.a.util.DateUtils;
import com.f.a.util.LogConfig;
import com.f.a.util.TimeZoneUtils;
import com.medica.xiangshui.jni.AlgorithmUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * One instance per process, through getInstance. The frame fields below carry partial-frame state
 * between onDataReceived calls, so a frame split across several callbacks is still assembled.
 */
public class DeviceSyncManager extends BaseProtocol {
    private static DeviceSyncManager instance;
    /**
     * Scratch copy of the last accepted 8-byte header. feedFrame fills it, and onDataReceived
     * writes it into the frame buffer ahead of the body bytes.
     */
    private byte[] header;
    /**
     * Sliding window over the most recently received bytes, scanned for a header while no frame is
     * open.
     */
    private RingBuffer frameParser;
    /**
     * Reused header object that feedFrame verifies candidates against. After it accepts one, its
     * length sizes the frame buffer.
     */
    private RestonPacket.PacketHeader frameInfo;
    /**
     * True from header acceptance until the byte that fills the buffer; it decides whether each
     * incoming byte goes to header scanning or to body collection.
     */
    private boolean inFrame;
    /**
     * Holds the frame being assembled, allocated fresh for each accepted header.
     */
    private ByteBuffer buffer;
    /**
     * Packet for the frame in progress. It is parsed from buffer once the frame is complete and,
     * for replies, passed to pendingRequests.
     */
    private RestonPacket session;
    /**
     * Records whether AlgorithmUtils.filterInit has run, so that type-29 frames call it only
     * before the first filterParse.
     */
    private boolean filterInit = false;

    private DeviceSyncManager(Context context) {
        super(context);

        header = new byte[8];
        // Window of 9 bytes. feedFrame tests it only when it is full and copies its first
        // capacity-1 bytes as the header.
        frameParser = new RingBuffer(9);
        frameInfo = new RestonPacket.PacketHeader();
        inFrame = false;


    }

    /**
     * Creates the single instance lazily under the class lock. The Context from the first call is
     * kept, and later arguments are ignored.
     */
    public static synchronized DeviceSyncManager getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceSyncManager(context);
        }
        return instance;
    }

    /**
     * 获取历史数据摘要信息
     *
     * @param fromTime
     *            - 起始时间
     * @param flags
     *            - 附加参数
     */
    private List<SleepSummary> queryHistory(int fromTime, int flags) {
        // Sends command 9 with the start time and flags, trying up to six times with 500 ms
        // between failures. Returns null when disconnected or when the last reply's status isn't
        // 0, and an empty list when the status is 0 but no response object came back. Otherwise it
        // returns one SleepSummary per record, taking the record's key as start time, its count as
        // record count and its type as stop mode.
        List<SleepSummary> reports = null;
        CallbackData<RestonPacket.QueryResponse> res = null;
        byte cmd = (byte) 9;
        if (isConnected()) {
            RestonPacket.IntPairPayload p1 = new RestonPacket.IntPairPayload(
                    fromTime, flags);
            RestonPacket.WrappedPayload payload = new RestonPacket.WrappedPayload(
                    (byte) 0, p1);

            // After six failures res holds the last failed reply, and that reply's status decides
            // the outcome below.
            for (int i = 0; i < 6; i++) {
                res = sendRequest(cmd, payload);
                if (res.isSuccess()) {
                    break;
                } else {
                    SystemClock.sleep(500);
                    continue;
                }

            }
            if (res.getStatus() == 0) {
                reports = new ArrayList<SleepSummary>();
                RestonPacket.QueryResponse response = res.getResult();
                if (response == null) {
                    return reports;
                }
                RestonPacket.RecordPayload[] summaries = (RestonPacket.RecordPayload[]) response.records;
                // A missing records array counts as zero records, which gives an empty list rather
                // than null.
                int nSummaries = summaries == null ? 0 : summaries.length;

                for (int i = 0; i < nSummaries; i++) {
                    SleepSummary summary = new SleepSummary();
                    summary.setStartTime(summaries[i].key);
                    summary.setRecordCount(summaries[i].count);
                    summary.setStopMode(summaries[i].type);
                    reports.add(summary);
                }
            }

        }

        return reports;
    }

    /**
     * 帧头识别：逐字节送入，识别到完整帧头时返回 true
     */
    private boolean feedFrame(RingBuffer parser, byte[] out, byte data, RestonPacket.PacketHeader info) {
        // Pushes one byte into the window. Only once the window is full does it check the fixed
        // marker bytes at positions 0, 1 and 4; if they match, it copies the header and asks
        // info.verify to accept it. On acceptance the window is cleared, so the next scan starts
        // empty. Otherwise the oldest byte is dropped and the window slides forward.
        parser.write(data);
        if (parser.isFull()) {
            if (parser.peekAt(0) == 18 && parser.peekAt(1) == -17 && parser.peekAt(4) == 0) {
                for (int i = 0; i < parser.getCapacity() - 1; i++) {
                    out[i] = parser.peekAt(i);
                }
                if (info.verify(out)) {
                    parser.clear();
                    return true;
                }
                // A candidate whose markers match but which fails verification drops one byte
                // here, then falls through and drops a second one below.
                parser.read();
            }
            parser.read();
        }
        return false;
    }

    private CallbackData<Byte> requestInfo(byte flag, int mode) {
        // Current Unix time in seconds, narrowed to int. The mask with ~0L keeps every bit, so
        // only the cast truncates.
        int timestamp = (int) (System.currentTimeMillis() / 1000L & ~0L);
        // Command 25 carries the timestamp and the flag, and mode is passed through to sendRequest
        // unchanged.
        return sendRequest((byte) 25, new RestonPacket.IntByteRequest(timestamp, flag), mode);
    }

    private CallbackData requestDetailPage(int startTime, int offset, int count) {
        // Version 3 devices are asked for six columns keyed 0, 1, 2, 3, 16 and 17, and other
        // versions for the first four only. fetchHistoryData maps each returned column back by
        // these keys.
        RestonPacket.BytePairArray layout = deviceInfo.getVersion() == 3
                ? new RestonPacket.BytePairArray(new RestonPacket.BytePairArray.PairEntry[]{
                new RestonPacket.BytePairArray.PairEntry((byte) 0, (byte) 1),
                new RestonPacket.BytePairArray.PairEntry((byte) 1, (byte) 1),
                new RestonPacket.BytePairArray.PairEntry((byte) 2, (byte) 1),
                new RestonPacket.BytePairArray.PairEntry((byte) 3, (byte) 1),
                new RestonPacket.BytePairArray.PairEntry((byte) 16, (byte) 1),
                new RestonPacket.BytePairArray.PairEntry((byte) 17, (byte) 1)})
                : new RestonPacket.BytePairArray(new RestonPacket.BytePairArray.PairEntry[]{
                new RestonPacket.BytePairArray.PairEntry((byte) 0, (byte) 1),
                new RestonPacket.BytePairArray.PairEntry((byte) 1, (byte) 1),
                new RestonPacket.BytePairArray.PairEntry((byte) 2, (byte) 1),
                new RestonPacket.BytePairArray.PairEntry((byte) 3, (byte) 1)});
        // The count is cut to 16 bits, so 70000 becomes 4464. Command 11 carries the start time,
        // offset, count and the column layout.
        return sendRequest((byte) 11, new RestonPacket.TimedRangePayload(startTime, offset, (short) (count & 0xffff), layout));
    }

    /**
     * 分页拉取一段历史记录的明细数据
     */
    private VitalSignsDetail fetchHistoryData(int startTime, int offset, int count) {
        // Fills six per-record arrays of length count, one page at a time, starting at offset.
        // Each page gets up to six tries 500 ms apart, and a missing or empty page makes the whole
        // call return null, dropping anything already fetched. With count 300 and pages of 120
        // rows, offset goes 0, 120, 240; the third page writes only 60 rows before offset reaches
        // 360 and the detail is returned.
        if (!isConnected()) {
            return null;
        }
        // A negative count throws here. A count of 0 gives empty arrays, returned after the first
        // non-empty page.
        int[] breathRates = new int[count];
        int[] heartRates = new int[count];
        int[] statuses = new int[count];
        int[] statusValues = new int[count];
        int[] scaledValues = new int[count];
        int[] extraValues = new int[count];
        while (true) {
            RestonPacket.TimedRangeResponse page = null;
            for (int i = 0; i < 6; i++) {
                // Every request repeats the original total count; only the offset moves forward
                // between rounds.
                CallbackData res = requestDetailPage(startTime, offset, count);
                if (res.isSuccess()) {
                    page = (RestonPacket.TimedRangeResponse) res.getResult();
                    break;
                }
                SystemClock.sleep(500);
            }
            if (page == null || page.count <= 0) {
                return null;
            }
            // Rows are bounded by the reported count, by the rows actually present and by the room
            // left in the arrays, so an oversized page can't write past count.
            int rows = Math.min(Math.min(page.count, page.values.length), count - offset);
            for (int i = 0; i < rows; i++) {
                int[] row = page.values[i];
                // Columns beyond the layout, and layout entries beyond the row, are ignored.
                int cols = Math.min(row.length, page.layout.pairs.length);
                for (int j = 0; j < cols; j++) {
                    byte key = page.layout.pairs[j].first;
                    switch (key) {
                        case 0:
                            breathRates[i + offset] = row[j];
                            break;
                        case 1:
                            heartRates[i + offset] = row[j];
                            break;
                        case 2:
                            statuses[i + offset] = row[j];
                            break;
                        case 3:
                            statusValues[i + offset] = row[j];
                            break;
                        case 16:
                            // Key 16 is stored multiplied by 100, so a raw 25 becomes 2500 in the
                            // temperature array.
                            scaledValues[i + offset] = row[j] * 100;
                            break;
                        case 17:
                            extraValues[i + offset] = row[j];
                            break;
                        default:
                            break;
                    }
                }
            }
            // Offset advances by the reported count even when fewer rows were stored, so once
            // offset reaches count the loop ends.
            offset += page.count;
            if (offset >= count) {
                VitalSignsDetail detail = new VitalSignsDetail();
                detail.setBreathRate(breathRates);
                detail.setHeartRate(heartRates);
                detail.setMotionLevels(statuses);
                detail.setSignalQuality(statusValues);
                detail.setTemperature(scaledValues);
                detail.setHumidity(extraValues);
                return detail;
            }
            // Short pause before requesting the next page.
            SystemClock.sleep(100);
        }
    }

    /**
     * Makes a single attempt at command 27. Returns null when disconnected or when isValidResult
     * rejects the reply, so any retry is up to the caller.
     */
    private RestonPacket.ProductInfoResponse getProductInfo() {
        if (isConnected()) {
            CallbackData<RestonPacket.ProductInfoResponse> res = sendRequest((byte) 27, new RestonPacket.ProductInfoResponse(), false);
            if (isValidResult(res)) {
                return res.getResult();
            }
        }
        return null;
    }

    @Override
    public Message getMessage() {
        // Returns this manager itself, through getBase, as the Message.
        return getBase();
    }

    @Override
    public Command createCommand(byte type, byte cmd, RestonPacket.Payload callback) {
        // Each command draws two counters: a frame sequence from Command.SequenceGenerator, passed
        // to build with the type, and a payload sequence from PacketCodec, stored with the command
        // code and payload.
        byte seq = Command.SequenceGenerator.next();
        short payloadSeq = RestonPacket.PacketCodec.nextSequence();
        RestonPacket packet = new RestonPacket();
        packet.message = new RestonPacket.PacketCodec(cmd, payloadSeq, callback);
        packet.build(type, seq);
        return packet;
    }


    /**
     * 加载历史数据信息
     */
    public void requestDownload(final int mode) {

        // Gated by canRequest for type 2004 and returns without posting a result here when
        // refused. On the executor it sends command 25 with flag 0 and the caller's mode, then
        // forwards the reply, relabelled as type 2004, to sendResult.
        short reqType = (short) 2004;
        if (!canRequest(reqType)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {

                CallbackData<Byte> res = requestInfo((byte) 0, mode);
                res.setType((short) 2004);
                sendResult(res);

            }
        });
    }

    // 使用同步同步历史数据
    public void syncHistory(final int fromTime, final int uploadLen, final int wakeFlag) {
        // On the executor it queries summaries from fromTime, with uploadLen sent as the query
        // flags. It then fetches each record's detail from offset 0 and builds a SleepAnalysis
        // with wakeFlag and the device type. A null summary list reports status 1; otherwise the
        // status is 0 with one SleepDataBean per summary whose detail was fetched, so records that
        // fail are left out and the list may be empty.
        final short reqType = (short) 2013;
        if (!canRequest(reqType)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                List<SleepSummary> summaries = queryHistory(fromTime,
                        uploadLen);
                // -1 marks a failed query, which is kept distinct from a successful query that
                // returned zero summaries.
                int size = summaries == null ? -1 : summaries.size();
                LogConfig.log(tag
                        + " downHistory querySummarySync size:" + size + ",dType:" + getDeviceType());
                CallbackData<List<SleepDataBean>> result = new CallbackData<List<SleepDataBean>>();
                result.setType(reqType);
                if (size == -1) {
                    result.setStatus(1);
                } else {
                    result.setStatus(0);
                    List<SleepDataBean> reports = new ArrayList<SleepDataBean>();
                    if (size > 0) {
                        for (int i = 0; i < size; i++) {
                            SleepSummary summary = summaries.get(i);
                            VitalSignsDetail vitals = fetchHistoryData(
                                    summary.getStartTime(),
                                    0,
                                    summary.getRecordCount());
                            if (vitals != null) {
                                SleepAnalysis analysis = SleepReportBuilder.build(
                                        summary, vitals, wakeFlag, getDeviceType()
                                );
                                SleepDataBean bean = new SleepDataBean();
                                bean.setSummary(summary);
                                bean.setDetail(vitals);
                                bean.setAnalysis(analysis);
                                reports.add(bean);
                            }
                        }

                    }
                    result.setResult(reports);
                }
                sendResult(result);
            }
        });


    }


    @Override
    protected void onStateChanged(ConnectionState connectionState) {
        // Adds nothing to BaseProtocol's handling of connection changes.
        super.onStateChanged(connectionState);

    }


    /**
     * Rejects an empty device id or a non-positive member id at once with a status-1, type-1000
     * result, before canRequest is consulted.
     */
    public void login(final String deviceId, final int memId) {
        if (TextUtils.isEmpty(deviceId) || memId <= 0) {
            CallbackData<LoginBean> res = new CallbackData<LoginBean>();
            res.setType((short) 1000);
            res.setStatus(1);
            sendResult(res);
            return;
        }
        short reqType = (short) 1000;
        if (!canRequest(reqType)) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Waits one second before the first login attempt.
                SystemClock.sleep(1000);
                int timezone = TimeZoneUtils.getTimeZoneOffsetSeconds();
                // The int literal 0xffffffff widens to -1L, so the mask keeps all bits and the
                // seconds value is only narrowed to int.
                int timestamp = (int) (System.currentTimeMillis() / 1000 & 0xffffffff);
                LogConfig.log(tag
                        + " login deviceId:" + deviceId + ",memId:" + memId + ",timezone:" + timezone + ",timestamp:" + timestamp + ",date:" + DateUtils.formatTimestamp(timestamp));
                CallbackData<LoginBean> res = null;
                // The login record carries fields keyed 2 and 3. values is filled in the same
                // order as pairs, so key 2 gets memId and key 3 gets the time zone offset.
                RestonPacket.BytePairArray bytePairArray = new RestonPacket.BytePairArray(new RestonPacket.BytePairArray.PairEntry[]{
                        new RestonPacket.BytePairArray.PairEntry((byte) 2, (byte) 4),
                        new RestonPacket.BytePairArray.PairEntry((byte) 3, (byte) 4)
                });
                Object[] values = new Object[bytePairArray.pairs.length];
                for (int i = 0; i < values.length; i++) {
                    switch (bytePairArray.pairs[i].first) {
                        case 2:
                            values[i] = memId;
                            break;
                        case 3:
                            values[i] = timezone;
                            break;
                        default:
                            break;

                    }
                }
                // The device id bytes, in the platform default charset, go into a fixed 13-byte
                // field. A longer id keeps its first 13 bytes, and a shorter one is padded with
                // zeros, so a 5-byte id is followed by 8 zero bytes.
                byte[] devId = new byte[13];
                byte[] tmp = deviceId.getBytes();
                int copyLen = tmp.length > 13 ? 13 : tmp.length;
                System.arraycopy(tmp, 0, devId, 0, copyLen);

                RestonPacket.DeviceRecordPayload payload = new RestonPacket.DeviceRecordPayload(devId, timestamp, bytePairArray, values);
                byte cmd = (byte) 0;
                // Makes up to six login attempts with command 0 and no pause between them. After a
                // successful attempt, up to six product-info reads follow; if all of them return
                // null, the next login attempt is sent.
                for (int i = 0; i < 6; i++) {
                    res = sendRequest(cmd, payload, false);
                    res.setType((short) 1000);
                    LogConfig.log(tag
                            + " login i:" + i + ",res:" + res);
                    if (res.isSuccess()) {

                        for (int j = 0; j < 6; j++) {
                            RestonPacket.ProductInfoResponse info = getProductInfo();
                            LogConfig.log(tag
                                    + " login getProductInfo j:" + j + ",info:" + info);
                            if (info != null) {
                                LoginBean loginBean = new LoginBean();
                                loginBean.setDeviceId(info.deviceId);
                                // The version string is the main value turned into a character, so
                                // 65 becomes 'A', followed by the minor value in its string form.
                                String version = (char) info.hardwareMainVer + "" + info.hardwareMinorVer;
                                loginBean.setHardwareVersion(version);
                                res.setResult(loginBean);

                                sendResult(res);
                                return;
                            }
                        }

                    }
                }
                // Reached only when no attempt produced product info; reports status 1 and clears
                // the logged-in state.
                CallbackData failState = new CallbackData<>();
                failState.setType((short) 1000);
                failState.setStatus(1);
                sendResult(failState);
                setLoggedIn(false);
            }
        });
    }


    /**
     * 仅做初始化状态使用
     *
     * @param filterInit:true,初始化过
     */
    public void setFilterInit(boolean filterInit) {
        // Setting false makes the next type-29 frame call AlgorithmUtils.filterInit again before
        // parsing.
        this.filterInit = filterInit;
    }

    /**
     * On the executor it sends command 30 with the four toggle values. monitorTime is not part of
     * the payload but is the third argument to sendRequest. The reply is relabelled as type 2000
     * and forwarded whatever its status.
     */
    public void sendSettings(final boolean autoMonitor,
                             final int sensitivity,
                             final int doorInductionMode,
                             final int smallPetMode,
                             final int monitorTime
    ) {
        short reqType = (short) 2000;
        if (!canRequest(reqType)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                RestonPacket.TogglePayload payload = new RestonPacket.TogglePayload(autoMonitor,
                        sensitivity, doorInductionMode, smallPetMode);
                byte cmd = (byte) 30;
                CallbackData<RestonPacket.TogglePayload> res = sendRequest(cmd, payload, monitorTime);
                res.setType((short) 2000);
                sendResult(res);
            }
        });

    }

    /**
     * 处理接收到的数据包
     */
    @Override
    public void onDataReceived(byte[] v) {


        // Consumes the chunk byte by byte with a two-state machine. While no frame is open, bytes
        // feed the header window; once a header is accepted, a buffer of the header's length is
        // opened and filled. One frame may span several calls, and one call may complete several
        // frames.
        for (byte data : v) {
            if (inFrame == false) {
                if (feedFrame(frameParser, header, data, frameInfo) == true) {
                    // parse next packet
                    inFrame = true;
                    session = new RestonPacket();
                    // The buffer is sized from the verified header length, and the 8 header bytes
                    // are written into it first, so that length covers header and body together.
                    buffer = ByteBuffer
                            .allocate(frameInfo.length)
                            .order(ByteOrder.BIG_ENDIAN);
                    ((Buffer) buffer).limit(frameInfo.length);
                    ((Buffer) buffer).position(0);
                    ((RestonPacket.PacketHeader) session.header).verify(header);
                    buffer.put(header);
                }
            } else {
                // The position check stops a full buffer from overflowing. The byte that completes
                // the frame is also the one that triggers parsing below.
                if (buffer.position() < buffer.limit()) {
                    buffer.put(data);
                }
                if (buffer.position() == buffer.limit()) {
                    // end of frame
                    inFrame = false;
                    ((Buffer) buffer).position(0);

                    // Both checks run on every completed frame and both must pass. A failed frame
                    // is dropped with no result, and scanning resumes with the next byte.
                    boolean verify1 = session.verifyCrc(buffer);
                    boolean verify2 = session.tryParse(buffer);
                    if (verify1 && verify2) {
                        // Header type 1 marks frames pushed by the device. Any other type is
                        // treated as a reply and handed to pendingRequests under its sequence
                        // number.
                        if (session.header.type == 1) {
                            CallbackData<Object> result = new CallbackData<Object>();


                            result.setStatus(0);
                            if (session.message.type == 28) {
                                RestonPacket.ByteTupleResponse response = (RestonPacket.ByteTupleResponse) session.message.payload;
                                // A type-28 push is reported as type 2008 carrying the response's
                                // minor value.
                                result.setType((short) 2008);
                                //返回小板本地版本
                                result.setResult(response.minor);
                            } else if (session.message.type == 26) {
                                RestonPacket.StatusResponse response = (RestonPacket.StatusResponse) session.message.payload;
                                result.setType((short) 2002);
                                // A status byte of 1 is reported as 1, and any other value as 0.
                                result.setResult((byte) (response.status == 0x01 ? 1 : 0));

                            } else if (session.message.type == 7) {
                                // 实时数据
                                RestonPacket.TableRecordPayload response = (RestonPacket.TableRecordPayload) session.message.payload;
                                // Only the first row of the table is used. Each column is applied
                                // by its layout key, and keys other than 0, 1, 2, 3, 5 and 6 are
                                // skipped.
                                if (response != null) {
                                    RealTimeBean bean = new RealTimeBean();
                                    int[] values = response.values[0];
                                    byte encoder;
                                    for (int i = 0; i < values.length && i < response.layout.pairs.length; i++) {
                                        encoder = response.layout.pairs[i].first;
                                        switch (encoder) {
                                            case 0:
                                                // Breath and heart rate keep their low 16 bits, and
                                                // status keeps its low 8 bits.
                                                bean.setBreathRate((short) (values[i] & 0xffff));
                                                break;
                                            case 1:
                                                bean.setHeartRate((short) (values[i] & 0xffff));
                                                break;
                                            case 2:
                                                bean.setStatus((byte) (values[i] & 0xff));
                                                break;
                                            case 3:
                                                bean.setStatusValue(values[i]);
                                                break;

                                            case 5:
                                                bean.setSleepFlag(values[i] & 0xffff);
                                                break;
                                            case 6:
                                                bean.setWakeFlag(values[i] & 0xffff);
                                                break;


                                            default:
                                                break;
                                        }
                                    }
                                    //发送唤醒数据
                                    if (bean.getWakeFlag() == 1 || bean.getSleepFlag() == 1) {
                                        // A wake or sleep flag of 1 first sends a separate
                                        // type-2001 alert carrying the same bean, ahead of the
                                        // regular type-2007 result.
                                        CallbackData<RealTimeBean> resAlert = new CallbackData<>();
                                        resAlert.setType((short) 2001);
                                        resAlert.setStatus(0);
                                        resAlert.setResult(bean);
                                        sendResult(resAlert);
                                    }

                                    result.setType((short) 2007);
                                    result.setResult(bean);
                                }


                            } else if (session.message.type == 29) {
                                //算法测试数据
                                RestonPacket.ShortArrayPayload response = (RestonPacket.ShortArrayPayload) session.message.payload;
                                int len = response != null && response.values != null ? response.values.length : 0;
                                SignalSeries signalSeries = new SignalSeries();
                                signalSeries.setValidFlags(response.values);
                                if (len > 0) {
                                    if (!getFilterInit()) {
                                        // The native filter is initialised once, before its first
                                        // filterParse, and the flag stops later frames from
                                        // initialising it again.
                                        AlgorithmUtils.filterInit();
                                        setFilterInit(true);
                                    }
                                    float[] resultArray = AlgorithmUtils.filterParse(response.values, 0);
                                    // filterParse returns four floats per sample: the first goes
                                    // to breath and the second to the heart waveform, and the
                                    // other two are ignored. 40 floats give 10 samples, 42 floats
                                    // also give 10, and a null result gives empty arrays.
                                    int length = resultArray == null ? 0 : resultArray.length / 4;
                                    float[] breathValues = new float[length];
                                    float[] heartValues = new float[length];
                                    for (int i = 0; i < length; i++) {
                                        breathValues[i] = resultArray[i * 4 + 0];
                                        heartValues[i] = resultArray[i * 4 + 1];
                                    }
                                    signalSeries.setRespirationSamples(breathValues);
                                    signalSeries.setWaveformSamples(heartValues);
                                }

                                result.setType((short) 2011);
                                result.setResult(signalSeries);

                            } else {
                                // Any other pushed message type passes through with its own type
                                // code and its raw payload.
                                result.setType(session.message.type);
                                result.setResult(session.message.payload);
                            }

                            sendResult(result);
                        } else {
                            pendingRequests.putIfPending(
                                    session,
                                    session.header.sequence
                            );
                        }
                    }
                }
            }
        }
    }

    /**
     * Read by the type-29 branch to decide whether the native filter still needs initialising.
     */
    public boolean getFilterInit() {
        return filterInit;
    }

    public BaseProtocol getBase() {
        // Returns this instance; getMessage relies on it.
        return this;
    }


}
