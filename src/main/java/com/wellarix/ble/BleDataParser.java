/*
 * Reassembles Bluetooth notification frames for two record streams, T1 values and sleep samples,
 * into block buffers, then decodes them into timestamped samples and writes them to files.
 * parseFrame takes every incoming frame. A start frame whose first byte is 48 or 51 loads a header
 * and selects the stream. Any other frame is a numbered part, which parseT1Part or parseSleepPart
 * copies into a 450-byte buffer; the buffer is committed to the stream's payload list once a
 * checksum-valid end marker arrives. All state is static and shared by both streams: the two
 * ParseState objects, the current stream type and one part sequence counter. After a transfer,
 * decodeT1Data and decodeSleepData fill the sample lists, and saveData writes them and then calls
 * resetAll.
 */
package com.wellarix.ble;

import com.wellarix.model.FrameHeader;
import com.wellarix.util.FileUtils;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class BleDataParser {

    // 功能码常量
    public static final byte cCmdModifyBound          = (byte) 0x10;
    public static final byte cCmdReadElectricQuantity = (byte) 0x33;
    public static final byte cCmdStartupMeasure       = (byte) 0x13;

    // 单次发送的数据字节数
    public static final int dataLengthPerTime = 18;

    /**
     * One decoded T1 reading. value is the unsigned 16-bit raw word divided by 100, formatted with
     * two decimals; time is the formatted timestamp of the sample.
     */
    public static class T1Sample {
        public String time;
        public String value;
    }

    /**
     * One decoded sleep reading. status is 1 when the two top bits of the word are both set,
     * otherwise 0; value holds the remaining 14 bits.
     */
    public static class SleepSample {
        public String time;
        public int status;
        public int value;
    }

    /**
     * Per-stream reassembly state. sampleIndex counts samples received during parsing and is then
     * reused as the insertion index while decoding. baseTime starts at the header start time and
     * advances by one interval per decoded sample. payloads holds committed blocks in block order.
     * frameBuffer is the block being filled; it is null until a start frame arrives.
     */
    public static class ParseState {
        public FrameHeader header = new FrameHeader();
        int sampleIndex = 0;
        long baseTime = 0;
        ArrayList<byte[]> payloads = new ArrayList<>();
        byte[] frameBuffer;
    }

    private enum FrameType {
        TypeT1,
        TypeSleep,
        TypeNull
    }

    private static List<Object> pendingItems = new ArrayList<>();
    /**
     * Decoded output lists, filled by decodeT1Data and decodeSleepData, written by saveData and
     * emptied by resetAll.
     */
    private static List<T1Sample> t1Samples = new ArrayList<>();
    private static List<SleepSample> sleepSamples = new ArrayList<>();

    public static ParseState t1State = new ParseState();
    public static ParseState sleepState = new ParseState();

    /**
     * Records the stream named by the last start frame. It starts as TypeT1, so part frames that
     * arrive before any start frame go to parseT1Part, where isExpectedPart rejects them because
     * frameBuffer is still null.
     */
    private static FrameType frameType = FrameType.TypeT1;

    /**
     * Sequence number of the current part frame, shared by both streams. It is incremented before
     * each part frame is checked and set back to 0 when a block finishes or fails, so each block's
     * parts must be numbered from 1.
     */
    private static int mPartPkgFrameSn = 0;

    /**
     * Ceiling of sumNum / 223, with a minimum of 1. Examples: 0 gives 1, 223 gives 1, 224 gives 2,
     * 446 gives 2, 447 gives 3. It yields the block count from a header total and the current
     * block number from a running sample count.
     */
    private static int generateBlockNum(int sumNum) {
        int blockHeaderNum = sumNum / 223;
        if (blockHeaderNum == 0) return 1;
        if ((sumNum % 223) != 0) blockHeaderNum++;
        return blockHeaderNum;
    }

    public static String parseFrame(byte[] frame) {
        // An empty frame yields null. Every other frame yields a status string.
        if (frame.length == 0) return null;
        String ret = null;
        // A first byte of 48 marks a T1 start frame and 51 a sleep start frame. Each must pass the
        // framing checksum before its header is parsed.
        if (frame[0] == 48) {
            if (!BleFrameCodec.isValidFrame(frame)) {
                ret = "error_t1_frame";
            } else {
                FrameHeader header = parseStartFrame(frame);
                // The stream's header is replaced only by a successfully parsed header, so a
                // malformed start frame leaves the previous header in place.
                if (header != null) t1State.header = header;
                if (header == null) {
                    ret = "error_t1_frame";
                } else if (t1State.header.getSumNum() == 0) {
                    ret = "end_t1_frame";
                } else {
                    ret = "start_t1_frame";
                    // payloads and sampleIndex are not cleared on a new start frame; only
                    // clearState and resetAll clear them.
                    t1State.baseTime = t1State.header.getStartTime();
                    frameType = FrameType.TypeT1;
                    // 450 bytes hold 25 parts of 18 payload bytes, which is the bound that
                    // isExpectedPart enforces.
                    t1State.frameBuffer = new byte[450];
                }
            }
        } else if (frame[0] == 51) {
            if (!BleFrameCodec.isValidFrame(frame)) {
                ret = "error_sleep_frame";
            } else {
                FrameHeader header = parseStartFrame(frame);
                if (header != null) sleepState.header = header;
                if (header == null) {
                    ret = "error_sleep_frame";
                } else if (sleepState.header.getSumNum() == 0) {
                    ret = "end_sleep_frame";
                } else {
                    ret = "start_sleep_frame";
                    sleepState.baseTime = sleepState.header.getStartTime();
                    frameType = FrameType.TypeSleep;
                    sleepState.frameBuffer = new byte[450];
                }
            }
        } else {
            // Every other first byte is a part frame, routed to the stream that was started most
            // recently.
            if (frameType == FrameType.TypeT1) {
                ret = parseT1Part(frame, t1State);
            } else if (frameType == FrameType.TypeSleep) {
                ret = parseSleepPart(frame, sleepState);
            }
        }
        return ret;
    }

    /**
     * Part frame layout: byte 0 is 0xFF, byte 1 the sequence number, and the rest is payload
     * copied to offset (sn - 1) * 18. A frame without the end marker adds 9 samples. A frame with
     * the marker adds the samples that precede it, then decides: the 25th part closes a full
     * block, a count equal to sumNum closes the last block, and any other case is an error. On an
     * error the samples counted for this block are subtracted again, so the block can be received
     * again starting from part 1.
     */
    private static String parseT1Part(byte[] frame, ParseState state) {
        String ret;
        String str = ByteUtils.bytesToHex(frame);
        // The pre-increment makes the counter equal to this frame's expected sequence number, both
        // for the check and for appendPayload.
        if (isExpectedPart(frame, state, ++mPartPkgFrameSn)) {
            if (findEndMarker(str) >= 0) {
                int endIndex = findEndMarker(str);
                // Each 2-byte word is 4 hex characters, and the first word is the FF/sn header.
                // Example: a marker at byte 14 gives hex index 28, so 28 / 4 - 1 = 6 samples taken
                // from bytes 2 to 13.
                state.sampleIndex += endIndex / 4 - 1;
                if (state.sampleIndex < state.header.getSumNum()) {
                    // A marker before part 25 while the count is still below sumNum is a short
                    // block. If the count already falls in the last block, the whole transfer is
                    // dropped; otherwise only this block is rolled back. Example: with sumNum 300,
                    // pkgNum is 2, and a count of 250 gives block 2, so the data is lost.
                    if (mPartPkgFrameSn != 25) {
                        if (generateBlockNum(state.sampleIndex) == state.header.getPkgNum()) {
                            ret = "error_t1_frame";
                            clearState(state);
                            System.out.println("--- T1 data lost ---");
                        } else {
                            ret = "error_part_t1";
                            // Example: a marker in part 4 that added 5 samples rolls back 9 * 3 +
                            // 5 = 32 samples.
                            state.sampleIndex -= (dataLengthPerTime/2) * (mPartPkgFrameSn - 1) + (endIndex / 4 - 1);
                            resetPartSn(state);
                            System.out.println("--- T1 part lost --- ");
                        }
                    } else {
                        appendPayload(state, frame);
                        if (BleFrameCodec.isValidPartFrame(state.frameBuffer)) {
                            // List.add inserts at index block - 1, so blocks must be committed in
                            // order; an index beyond the list size throws
                            // IndexOutOfBoundsException. Example: a count of 223 after the first
                            // block stores it at index 0, and 446 stores the second block at index
                            // 1.
                            state.payloads.add(generateBlockNum(state.sampleIndex) - 1, state.frameBuffer);
                            // The committed buffer stays referenced from payloads, so the next
                            // block needs a fresh array.
                            t1State.frameBuffer = new byte[450];
                            ret = "process_t1_frame";
                            System.out.println("--- T1 part over ---");
                        } else {
                            ret = "error_part_t1";
                            state.sampleIndex -= (dataLengthPerTime/2) * (mPartPkgFrameSn - 1) + (endIndex / 4 - 1);
                            System.out.println("--- T1  part crc error --- ");
                        }
                        // The counter is reset on both success and checksum failure, so the next
                        // frame must be part 1.
                        resetPartSn(state);
                    }
                } else if (state.sampleIndex == state.header.getSumNum()) {
                    // The status is set to end before the checksum test; a failed checksum
                    // overrides it with a part error.
                    ret = "end_t1_frame";
                    appendPayload(state, frame);
                    if (BleFrameCodec.isValidPartFrame(state.frameBuffer)) {
                        state.payloads.add(generateBlockNum(state.sampleIndex) - 1, state.frameBuffer);
                        // Zeroing the count lets decoding reuse sampleIndex as its insertion
                        // position.
                        state.sampleIndex = 0;
                        System.out.println("--- T1 end ---");
                    } else {
                        ret = "error_part_t1";
                        state.sampleIndex -= (dataLengthPerTime/2) * (mPartPkgFrameSn - 1) + (endIndex / 4 - 1);
                        System.out.println("--- T1 last part crc error --- ");
                    }
                    resetPartSn(state);
                } else {
                    // A count above sumNum means more data than the header announced, so the whole
                    // transfer is dropped.
                    ret = "error_t1_frame";
                    clearState(state);
                    System.out.println("--- T1 data more ---");
                }
            } else {
                ret = "part_t1_frame";
                appendPayload(state, frame);
                // A full 18-byte payload without a marker holds 9 two-byte samples.
                state.sampleIndex += dataLengthPerTime/2;
            }
        } else {
            ret = "error_part_t1";
            // Only the earlier parts of this block are undone. Example: a bad third part rolls
            // back 9 * 2 = 18 samples.
            state.sampleIndex -= (dataLengthPerTime/2) * (mPartPkgFrameSn - 1);
            resetPartSn(state);
            System.out.println("--- T1 sn error --- ");
        }
        System.out.println("--- T1 mPartPkgFrameSn = " + mPartPkgFrameSn + " - sum = " + state.sampleIndex + " ---");
        return ret;
    }

    private static void resetPartSn(ParseState state) {
        // The next part frame must carry sequence number 1.
        mPartPkgFrameSn = 0;
    }

    private static int findEndMarker(String str) {
        // Accepts only matches at a hex index that is a multiple of 4, that is, on a 2-byte word
        // boundary. Example: bytes 05 AA 5A A5 give "05AA5AA5"; the match at index 1 is skipped
        // and 4 is returned. Returns -1 when no aligned match exists.
        for (int i = str.indexOf("5AA5"); i >= 0; i = str.indexOf("5AA5", i + 1)) {
            if (i % 4 == 0) return i;
        }
        return -1;
    }

    private static boolean isExpectedPart(byte[] frame, ParseState state, int sn) {
        // Sequence numbers 1 to 25 of 20-byte frames fit: part 25 writes bytes 432 to 449 of the
        // 450-byte buffer, and part 26 would need 468 bytes, so it is rejected.
        return frame.length > 1 && sn == frame[1] && frame[0] == (byte) 0xFF
                && state.frameBuffer != null && sn > 0
                && (sn - 1) * dataLengthPerTime + (frame.length - 2) <= state.frameBuffer.length;
    }

    private static void decodeT1Samples(ParseState state, List<T1Sample> data) {
        // Returns without output when the header announced no samples. The first sample's time is
        // the start time plus one interval, not the start time itself.
        if (state == null || state.header.getSumNum() == 0) return;
        byte[] tempBytes = new byte[2];
        int interval = state.header.getInterval();
        DecimalFormat df = new DecimalFormat("######0.00");
        for (int i = 0; i < state.payloads.size(); i++) {
            for (int j = 0; j < state.payloads.get(i).length; j = j + 2) {
                // The two bytes are swapped into big-endian order for the hex conversion, so the
                // stored words are little-endian. The marker test below therefore matches buffer
                // bytes 5A then A5 at an even offset, and breaks only out of the current block.
                tempBytes[0] = state.payloads.get(i)[j + 1];
                tempBytes[1] = state.payloads.get(i)[j];
                // 5AA5 为数据结束标记
                if (tempBytes[0] == (byte)0xa5 && tempBytes[1] == 0x5a) {
                    break;
                }
                // The round trip through hex and decimal strings yields the unsigned word, 0 to
                // 65535. Example: bytes 34 12 give 0x1234 = 4660, which becomes "46.60".
                String hexstr = Integer.parseInt(ByteUtils.bytesToHex(tempBytes), 16) + "";
                double res = Integer.parseInt(hexstr) / 100.00;
                T1Sample sample = new T1Sample();
                sample.value = df.format(res) + "";
                // The interval comes from an unsigned 16-bit header field, so interval * 1000
                // stays within int range.
                state.baseTime += interval * 1000;
                sample.time = TimeUtils.formatTime(state.baseTime);
                // sampleIndex was left at 0 by the end frame and rises by one per sample, so each
                // sample is appended in order.
                data.add(state.sampleIndex, sample);
                state.sampleIndex++;
            }
        }
    }

    private static void appendPayload(ParseState state, byte[] frame) {
        // Copies bytes 2 onward to offset (sn - 1) * 18, using the shared counter. It must run
        // before resetPartSn and only after isExpectedPart has confirmed that the bytes fit.
        for (int i = 2, j = 0; i < frame.length; i++, j++) {
            state.frameBuffer[(mPartPkgFrameSn - 1) * dataLengthPerTime + j] = frame[i];
        }
    }

    public static void saveData(String timeStamp) {
        long startMillis = System.currentTimeMillis();
        // Both start times are read before resetAll zeroes the headers. Decoding must happen
        // before this call, because resetAll discards payloads and samples.
        FileUtils.writeT1File(t1Samples, "T" + timeStamp + TimeUtils.formatTime(t1State.header.getStartTime()));
        FileUtils.writeSleepFile(sleepSamples, "S" + timeStamp + TimeUtils.formatTime(sleepState.header.getStartTime()));
        resetAll();
        long endMillis = System.currentTimeMillis();
        System.out.println("写入文件时间：" + (endMillis - startMillis));
    }

    public static byte[] buildCommand16() {
        return BleFrameCodec.buildFrame(cCmdModifyBound);
    }

    private static FrameHeader parseStartFrame(byte[] frame) {
        // The header is accepted only when byte 1 is 0x0B. isValidFrame has then already required
        // at least 13 bytes, so indices 2 to 11 are in range.
        System.out.println("parseStartFrame, data=" + ByteUtils.bytesToHex(frame));
        FrameHeader header = new FrameHeader();
        if (frame[1] == 0x0B) {
            // Bytes 2 to 5 are reversed before bytesToInt, so the start time is read as
            // little-endian seconds.
            int time = ByteUtils.bytesToInt(new byte[]{frame[5], frame[4], frame[3], frame[2]});
            // The value is widened to long before multiplying so the millisecond value cannot
            // overflow an int.
            header.setStartTime(((long) time) * 1000);
            String intervalStr = ByteUtils.bytesToHex(new byte[]{frame[7], frame[6]});
            // Bytes 6 and 7, little-endian, give an unsigned interval from 0 to 65535.
            int interval = Integer.parseInt(intervalStr, 16);
            header.setInterval(interval);
            // Bytes 8 to 11 are little-endian. Example: 2C 01 00 00 gives a total of 300, so
            // pkgNum is 2.
            int sum = ByteUtils.bytesToInt(new byte[]{frame[11], frame[10], frame[9], frame[8]});
            header.setSumNum(sum);
            if (sum != 0) header.setPkgNum(generateBlockNum(sum));
            System.out.println("startTime = " + TimeUtils.formatTime(header.getStartTime()) + "interval = " + header.getInterval() + "sumNum = " + header.getSumNum() + "pkgNum = " + header.getPkgNum());
            return header;
        }
        return null;
    }

    /**
     * Follows the same part layout and sample accounting as parseT1Part with the branches in a
     * different order. It returns the sleep status strings, and reports the end status only after
     * the final block passes its checksum.
     */
    private static String parseSleepPart(byte[] frame, ParseState state) {
        String ret;
        String str = ByteUtils.bytesToHex(frame);
        if (isExpectedPart(frame, state, ++mPartPkgFrameSn)) {
            if (findEndMarker(str) >= 0) {
                int endIndex = findEndMarker(str);
                state.sampleIndex += endIndex / 4 - 1;
                if (state.sampleIndex < state.header.getSumNum()) {
                    // The 25th part closes a full block; a checksum failure rolls the block back
                    // so it can be received again.
                    if (mPartPkgFrameSn == 25) {
                        appendPayload(state, frame);
                        if (BleFrameCodec.isValidPartFrame(state.frameBuffer)) {
                            state.payloads.add(generateBlockNum(state.sampleIndex) - 1, state.frameBuffer);
                            sleepState.frameBuffer = new byte[450];
                            ret = "process_sleep_frame";
                            resetPartSn(state);
                            System.out.println("--- Sleep part over ---");
                        } else {
                            ret = "error_part_sleep";
                            state.sampleIndex -= (dataLengthPerTime/2) * (mPartPkgFrameSn - 1) + (endIndex / 4 - 1);
                            resetPartSn(state);
                            System.out.println("--- Sleep part crc error --- ");
                        }
                    } else {
                        // A short block that falls in the last block drops the whole transfer; an
                        // earlier one only rolls back this block.
                        if (generateBlockNum(state.sampleIndex) == state.header.getPkgNum()) {
                            ret = "error_sleep_frame";
                            clearState(state);
                            System.out.println("--- Sleep data lost ---");
                        } else {
                            ret = "error_part_sleep";
                            state.sampleIndex -= (dataLengthPerTime/2) * (mPartPkgFrameSn - 1) + (endIndex / 4 - 1);
                            resetPartSn(state);
                            System.out.println("--- Sleep part lost --- ");
                        }
                    }
                } else if (state.sampleIndex == state.header.getSumNum()) {
                    appendPayload(state, frame);
                    if (BleFrameCodec.isValidPartFrame(state.frameBuffer)) {
                        state.payloads.add(generateBlockNum(state.sampleIndex) - 1, state.frameBuffer);
                        ret = "end_sleep_frame";
                        state.sampleIndex = 0;
                        resetPartSn(state);
                        System.out.println("--- Sleep end ---");
                    } else {
                        ret = "error_part_sleep";
                        state.sampleIndex -= (dataLengthPerTime/2) * (mPartPkgFrameSn - 1) + (endIndex / 4 - 1);
                        resetPartSn(state);
                        System.out.println("--- Sleep last part crc error --- ");
                    }
                } else {
                    // A count above the announced total drops the whole transfer.
                    ret = "error_sleep_frame";
                    clearState(state);
                    System.out.println("--- Sleep data more ---");
                }
            } else {
                ret = "part_sleep_frame";
                appendPayload(state, frame);
                state.sampleIndex += dataLengthPerTime/2;
            }
        } else {
            ret = "error_part_sleep";
            state.sampleIndex -= (dataLengthPerTime/2) * (mPartPkgFrameSn - 1);
            resetPartSn(state);
            System.out.println("--- Sleep sn error --- ");
        }
        System.out.println("--- Sleep mPartPkgFrameSn = " + mPartPkgFrameSn + " - sum = " + state.sampleIndex + " ---");
        return ret;
    }

    private static void clearState(ParseState state) {
        // The header and frameBuffer are kept, so later part frames still pass isExpectedPart's
        // buffer check.
        state.sampleIndex = 0;
        state.payloads.clear();
        resetPartSn(state);
    }

    private static void decodeSleepSamples(ParseState state, List<SleepSample> data) {
        // Uses the same block walk, timing and insertion rule as decodeT1Samples, but splits each
        // word into flag bits and a 14-bit value.
        if (state == null || state.header.getSumNum() == 0) return;
        byte[] tempBytes = new byte[2];
        int interval = state.header.getInterval();
        for (int i = 0; i < state.payloads.size(); i++) {
            for (int j = 0; j < state.payloads.get(i).length; j = j + 2) {
                tempBytes[0] = state.payloads.get(i)[j + 1];
                tempBytes[1] = state.payloads.get(i)[j];
                // 5AA5 为数据结束标记
                if (tempBytes[0] == (byte)0xa5 && tempBytes[1] == 0x5a) {
                    break;
                }
                SleepSample sample = new SleepSample();
                // Example: bytes 05 C1 give a high byte of C1, whose top bits are both set, so
                // status is 1 and the value is 0x0105 = 261.
                if ((tempBytes[0] & 0xc0) == 0xc0) {
                    sample.status = 1;
                } else {
                    sample.status = 0;
                }
                tempBytes[0] = (byte) (tempBytes[0] & 0x3f);
                tempBytes[0] = (byte) (tempBytes[0] & 0x3f);
                // The two zero bytes make bytesToInt return the unsigned 14-bit value, from 0 to
                // 16383.
                sample.value = ByteUtils.bytesToInt(new byte[]{0, 0, tempBytes[0], tempBytes[1]});
                state.baseTime += interval * 1000;
                sample.time = TimeUtils.formatTime(state.baseTime);
                data.add(state.sampleIndex, sample);
                state.sampleIndex++;
            }
        }
    }

    public static byte[] buildCommandNeg112() {
        return BleFrameCodec.buildFrame((byte) 0x90);
    }

    public static boolean hasData() {
        // True only when both headers announced a non-zero total; it is false after resetAll or
        // when either stream reported being empty.
        return !(t1State.header.getSumNum() == 0 || sleepState.header.getSumNum() == 0);
    }

    public static void resetAll() {
        // The header objects are zeroed in place rather than replaced, and the null buffers make
        // part frames fail until the next start frame. mPartPkgFrameSn and frameType are left
        // unchanged.
        t1State.sampleIndex = 0;
        t1State.baseTime = 0;
        t1State.payloads.clear();
        t1State.frameBuffer = null;
        t1State.header.setInterval(0);
        t1State.header.setSumNum(0);
        t1State.header.setPkgNum(0);
        t1State.header.setStartTime(0L);
        sleepState.sampleIndex = 0;
        sleepState.baseTime = 0;
        sleepState.payloads.clear();
        sleepState.frameBuffer = null;
        sleepState.header.setInterval(0);
        sleepState.header.setSumNum(0);
        sleepState.header.setPkgNum(0);
        sleepState.header.setStartTime(0L);
        t1Samples.clear();
        sleepSamples.clear();
        pendingItems.clear();
    }

    public static void decodeT1Data() {
        // Call this after the T1 end status so that every block is in payloads.
        decodeT1Samples(t1State, t1Samples);
    }

    public static void decodeSleepData() {
        long startMillis = System.currentTimeMillis();
        decodeSleepSamples(sleepState, sleepSamples);
        long endMillis = System.currentTimeMillis();
        System.out.println("解析Sleep时间：" + (endMillis - startMillis));
    }

    /**
     * 构建命令: 0x33
     */
    public static byte[] buildCommand51() {
        return BleFrameCodec.buildFrame(cCmdReadElectricQuantity);
    }

    /**
     * 构建命令: 0x13
     */
    public static byte[] buildCommand19() {
        return BleFrameCodec.buildFrame(cCmdStartupMeasure);
    }

    /**
     * 构建命令: 0x93
     */
    public static byte[] buildCommandNeg109() {
        return BleFrameCodec.buildFrame((byte) 0x93);
    }
}
