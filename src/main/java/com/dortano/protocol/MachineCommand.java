/*
 * Turns bytes from a glucose meter into measurements and app messages. onReceive copies incoming
 * chunks into a 1000-byte ring, and startLoop drains that ring one byte per pass of about 10 ms
 * into the device manager's sendByte. parseByte is a per-byte state machine that finds an
 * "SN"-prefixed frame, checks its additive checksum and hands it to handleFrame. handleFrame picks
 * the command from the code byte and reports results through MessageDispatcher codes, the history
 * search callback and the glucose database. All parser and ring state is static, so one parser
 * serves the whole process and one byte stream should feed parseByte at a time.
 */
package com.dortano.protocol;

import com.dortano.device.DeviceManager;
import com.dortano.device.DeviceType;
import com.dortano.config.AppConfig2;
import com.dortano.model.GlucoseMeasurement;
import com.dortano.handler.MainHandler;
import com.dortano.handler.MessageDispatcher;
import com.dortano.util.ByteUtils;
import com.dortano.util.Logger;
import com.dortano.upload.GlucoseDatabase;
import com.dortano.upload.UploadRequests;
import java.util.ArrayList;
import java.util.Date;

/**
 * Each constant pairs the code that handleFrame matches against byte 3 of a frame with a response
 * length; VALID_COMMAND's 0xff, like any code matching no constant, ends in handleFrame's default
 * branch.
 */
public enum MachineCommand {
    HAND_CONNECT(8, (byte) 0x01),   //握手
    ERROR_STATE(6, (byte) 0x02),    //机器错误状态
    PENDING_TEST(6, (byte) 0x03),    //请求测试
    READ_CURRENT_RESULT(16, (byte) 0x04),    //读取血糖值
    READ_HISTORY_RESULT(255, (byte) 0x05),    //读取历史记录
    SETTING_TIME(16, (byte) 0x06),    //设置时间
    READ_MACHINEID(16, (byte) 0x07),    //读取机器ID
    CLEAR_HISTORY_DATAS(6, (byte) 0x08), //清除所有历史记录
    MODIFY_CORRECTION_CODE(6, (byte) 0x09),//   设置当前校正码
    START_TEST(6, (byte) 0x0A),  //开始测试
    SHUTDOWN_MACHINE(6, (byte) 0x0B),  //关机
    SHUTDOWN_BLUETOOTH(6, (byte) 0x0C),  //关闭蓝牙
    DATA_SYNC(16, (byte) 0x0E),  //数据同步
    VALID_COMMAND(0xff, (byte) 0xff);

    /**
     * Parser state persists between parseByte calls, so a frame may arrive split across any number
     * of calls.
     */
    private static ParseState parseState = ParseState.SYN_FE;
    /**
     * Holds the length byte and the frame body, without the checksum; parseByte's length check
     * keeps frames at 127 bytes or less, well under 200.
     */
    private static byte[] frameBuffer = new byte[200];
    /**
     * writeIndex is the next slot onReceive fills and readIndex the next slot pumpRingBuffer
     * takes; equal indices mean empty, and both are changed only under the class lock.
     */
    private static byte[] ringBuffer = new byte[1000];
    private static int readIndex = 0;
    private static int writeIndex = 0;
    private final byte commandCode;
    private final int responseLength;
    private static int frameLength = 0;
    /**
     * Volatile so stop() from another thread ends the startLoop loop after its current sleep and
     * pump.
     */
    private static volatile boolean running = false;
    private static int sequence = 0;
    public static byte currentCommand = 0;

    MachineCommand(int responseLength, byte commandCode) {
        this.commandCode = commandCode;
        this.responseLength = responseLength;
    }

    /**
     * Adds bytes with byte wraparound, i.e. the sum mod 256; e.g. 6,0,1,3,0,0 gives 10, and 0x80
     * plus 0x80 gives 0.
     */
    private static byte checksum(byte[] data, int offset, int length) {
        byte sum = 0;
        for (int index = offset; index < offset + length; index++) {
            sum = (byte) (sum + data[index]);
        }
        return sum;
    }

    /**
     * Frame layout is 'S', 'N', a length byte L, then L-1 more bytes stored after L, then a
     * checksum over the L stored bytes. Any mismatch drops back to waiting for 'S', so a bad byte
     * costs at most the frame in progress.
     */
    public static void parseByte(byte b) {
        switch (parseState) {
            case SYN_FE:
                if (b != 'S')
                    return;
                parseState = ParseState.SYN_VR;
                break;
            case SYN_VR:
                // A wrong second sync byte resets to SYN_FE without re-testing this byte, so an
                // 'S' here does not begin a new frame.
                if (b != 'N') {
                    parseState = ParseState.SYN_FE;

                    return;
                }
                parseState = ParseState.LEN;
                break;
            case LEN:
                // b is signed, so lengths from 0x80 up are negative and rejected along with 0 to
                // 3; valid lengths are 4 to 127, enough for the sequence and code bytes at 1 to 3.
                if (b < 4) {
                    parseState = ParseState.SYN_FE;
                    return;
                }
                frameLength = 0;
                // The length byte is stored as byte 0, so frameLength counts it too.
                frameBuffer[frameLength++] = b;
                parseState = ParseState.PBODY;
                break;
            case PBODY:
                frameBuffer[frameLength++] = b;
                // Stops once frameLength reaches L; e.g. L=6 stores the length byte and five more
                // bytes.
                if (frameLength < frameBuffer[0])
                    return;
                parseState = ParseState.CHKSUM;
                break;
            case CHKSUM:
                // State is reset before the checksum test, so both a rejected and an accepted
                // frame leave the parser waiting for the next 'S'.
                parseState = ParseState.SYN_FE;
                if (b != checksum(frameBuffer, 0, frameLength))  //检验不出错
                    return;
                // Bytes 1 and 2 form a big-endian number, e.g. 0x01,0x02 gives 258.
                sequence = (0xff00 & ((frameBuffer[1] << 8))) | (0xff & frameBuffer[2]);//序列号。
                handleIfMatch(frameBuffer, frameLength);
                // Only frames that passed the checksum are echoed, as the stored bytes plus the
                // checksum byte but without the 'S','N' prefix.
                if (AppConfig2.isRawDataEnabled()) {
                    byte[] idlePackage = new byte[frameLength + 1];
                    System.arraycopy(frameBuffer, 0, idlePackage, 0, frameLength);
                    idlePackage[frameLength] = b;
                    MessageDispatcher.sendBytes(8193, idlePackage);
                }
                break;
        }
    }

    /**
     * Synchronized together with pumpRingBuffer and the index reset in startLoop. For
     * TRUE_METRIX_AIR the chunk skips the ring and goes to ForwardTarget with its address; other
     * types are appended at writeIndex, split in two when it would pass the end.
     */
    public static synchronized void onReceive(byte[] data, int length, String address) {
        Logger.log("SN_ReceiveLib", ByteUtils.toHexString(data));
        if (!AppConfig2.deviceType.equals(DeviceType.TRUE_METRIX_AIR)) {
            if (writeIndex + length <= 1000) {
                System.arraycopy(data, 0, ringBuffer, writeIndex, length);
                writeIndex += length;
                // Landing exactly on the end wraps to 0 so writeIndex stays within 0 to 999.
                if (writeIndex == 1000) {
                    writeIndex = 0;
                }
            } else {
                // Wrap case: e.g. writeIndex 990 and length 20 give i=10, so 10 bytes go to
                // 990..999, 10 go to 0..9, and writeIndex becomes 10.
                int i = writeIndex + length - 1000;
                int length0 = length - i;
                System.arraycopy(data, 0, ringBuffer, writeIndex,
                        length0);
                System.arraycopy(data, length - i, ringBuffer, 0, i);
                writeIndex = i;
            }
        } else {
            ForwardTarget.forward(data, address);
        }

    }

    /**
     * Byte 0 is the frame length, bytes 1-2 the sequence, byte 3 the command code, and the payload
     * starts at byte 4. With an invalid upload token it starts authentication and returns true
     * without handling the frame; it returns false only for codes with no case.
     */
    private static boolean handleFrame(byte[] data) {
        if (!GlucoseDatabase.isTokenValid()) {
            UploadRequests.authenticate(null);
            return true;
        }
        MachineCommand command = VALID_COMMAND;
        byte code = data[3];
        for (MachineCommand test : MachineCommand.values()) {
            if (code == test.getCommandCode()) {
                command = test;
                break;
            }
        }
        switch (command) {
            case HAND_CONNECT:
                // The reply is 1 only when bytes 4 to 7 spell CARE.
                if (data[4] == 'C' && data[5] == 'A' && data[6] == 'R' && data[7] == 'E') {
                    MessageDispatcher.sendInt(8197, 1);
                } else {
                    MessageDispatcher.sendInt(8197, 0);
                }
                return true;
            case ERROR_STATE:
                // Byte 4 equal to 1 adds 16 to the code in byte 5, e.g. 1 and 3 send 19.
                MessageDispatcher.sendInt(8205, (byte) ((data[4] == 1 ? 16 : 0) + data[5]));
                return true;
            case PENDING_TEST:
                MessageDispatcher.send(8207);

                return true;
            case READ_CURRENT_RESULT:
                float value;
                float temperature = 0f;
                Date date0;
                byte state0;
                byte errorCode;
                // The layout of a current result is chosen by the frame length in byte 0: 16, 14,
                // 18 or anything else.
                if ((data[0] & 0xff) == 16) {
                    byte[] var = new byte[12];
                    // Length 16 carries a 12-byte payload: date to the second, value bytes at 6-7,
                    // temperature bytes at 9-10 and state at 11.
                    System.arraycopy(data, 4, var, 0, 12);
                    // Date's deprecated constructor counts years from 1900, so adding 100 makes
                    // the device byte an offset from 2000, and the 1-based month is reduced by
                    // one.
                    int year = (var[0] & 0xff) + 100;
                    int month = var[1] & 0xff;
                    int day = var[2] & 0xff;
                    int hour = var[3] & 0xff;
                    int minutes = var[4] & 0xff;
                    int seconds = var[5] & 0xff;
                    date0 = new Date(year, month - 1, day, hour, minutes, seconds);
                    int state = var[6] & 0xff;
                    int electricity = var[7] & 0xff;
                    int ambientTemperature = var[8] & 0xff;
                    value = ByteUtils.toMeasuredValue(state, electricity);
                    state0 = var[11];
                    temperature = ByteUtils.toMeasuredValue(var[9] & 0xff, var[10] & 0xff);
                } else if ((data[0] & 0xff) == 14) {
                    // Length 14 gives a date to the minute and value bytes at 5-6; state is 0 and
                    // temperature stays 0.
                    byte[] var = new byte[11];
                    System.arraycopy(data, 4, var, 0, 11);
                    int year = (var[0] & 0xff) + 100;
                    int month = var[1] & 0xff;
                    int day = var[2] & 0xff;
                    int hour = var[3] & 0xff;
                    int minutes = var[4] & 0xff;
                    date0 = new Date(year, month - 1, day, hour, minutes, 0);
                    value = ByteUtils.toMeasuredValue(var[5] & 0xff, var[6] & 0xff);
                    state0 = 0;
                } else if ((data[0] & 0xff) == 18) {
                    // Only 12 payload bytes are copied into the 14-byte array, so var[12] and
                    // var[13] stay zero; value is at 6-7 and temperature at 9-10.
                    byte[] var = new byte[14];
                    System.arraycopy(data, 4, var, 0, 12);
                    int year = (var[0] & 0xff) + 100;
                    int month = var[1] & 0xff;
                    int day = var[2] & 0xff;
                    int hour = var[3] & 0xff;
                    int minutes = var[4] & 0xff;
                    int seconds = var[5] & 0xff;
                    date0 = new Date(year, month - 1, day, hour, minutes, seconds);
                    value = ByteUtils.toMeasuredValue(var[6] & 0xff, var[7] & 0xff);
                    temperature = ByteUtils.toMeasuredValue(var[9] & 0xff, var[10] & 0xff);
                    errorCode = var[13];
                    state0 = 0;

                } else {
                    // Any other length: 7 payload bytes, a date to the minute and value bytes at
                    // 5-6.
                    byte[] var = new byte[7];
                    System.arraycopy(data, 4, var, 0, 7);
                    int year = (var[0] & 0xff) + 100;
                    int month = var[1] & 0xff;
                    int day = var[2] & 0xff;
                    int hour = var[3] & 0xff;
                    int minutes = var[4] & 0xff;
                    date0 = new Date(year, month - 1, day, hour, minutes, 0);
                    value = ByteUtils.toMeasuredValue(var[5] & 0xff, var[6] & 0xff);
                    state0 = 0;
                }
                GlucoseMeasurement measurement = new GlucoseMeasurement();
                measurement.setDate(date0);
                measurement.setValue(value);
                measurement.setState(state0);
                measurement.setSecondaryValue(temperature);
                // Type -1 marks a live reading, while parseRecord sets 1 on history records.
                measurement.setType("-1");

                MessageDispatcher.sendSerializable(8198, measurement);
                // Blocks the calling thread for one second between sending the reading and saving
                // it.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Storage modes 0 and 3 also save the reading to the database; other modes only
                // dispatch it.
                if (AppConfig2.getStorageMode() == 0 || AppConfig2.getStorageMode() == 3) {
                    GlucoseDatabase.saveMeasurement(measurement, false, null);
                }
                return true;
            case READ_HISTORY_RESULT:
                ArrayList<GlucoseMeasurement> result = new ArrayList<>();
                // A total of 0 reports an empty page with current and total 0 to the search
                // callback, if one is set.
                if (data[4] == 0) {
                    result.clear();
                    if (MainHandler.searchCallback != null)
                        MainHandler.searchCallback.onResult(result, 0, 0);
                    return true;
                }
                int total = data[4];
                int i;
                int count;
                // Total is at byte 4 and current page at 5. WL_WEIXIN_AIR frames hold one 14-byte
                // record from byte 6 and have current raised by one; others hold a count at 6 and
                // 8-byte records from 7, e.g. count 3 reads bytes 7 to 30.
                int current = data[5];
                int step;
                if (AppConfig2.deviceType == DeviceType.WL_WEIXIN_AIR) {
                    step = 14;
                    count = 1;
                    i = 6;
                    current++;
                } else {
                    step = 8;
                    count = data[6];
                    i = 7;
                }
                byte[] cap = new byte[count * step];
                result.clear();
                System.arraycopy(data, i, cap, 0, cap.length);
                for (int k = 0; k < count; k++) {
                    byte[] glucInformation = new byte[step];
                    System.arraycopy(cap, k * glucInformation.length, glucInformation, 0, step);
                    GlucoseMeasurement measurement1 = parseRecord(glucInformation);
                    result.add(measurement1);
                }
                if (GlucoseDatabase.isTokenValid() && MainHandler.searchCallback != null) {
                    MainHandler.searchCallback.onResult(result, current, total);

                }
                if (AppConfig2.getStorageMode() == 0 || AppConfig2.getStorageMode() == 3) {
                    GlucoseDatabase.saveNewMeasurements(result, true, null);
                }

                // After the last page the callback is cleared, so further pages are not reported
                // until a new callback is set.
                if (current == total) {
                    MainHandler.searchCallback = null;
                }
                return true;
            case SETTING_TIME:
                // Six payload bytes from byte 4 are forwarded as they are.
                byte[] bytes = new byte[6];
                System.arraycopy(data, 4, bytes, 0, 6);
                MessageDispatcher.sendBytes(8200, bytes);
                return true;
            case READ_MACHINEID:
                // Five bytes from offset 11 fill a six-byte array, so its last byte is 0; this
                // goes out under the same code 8200 as SETTING_TIME.
                byte[] macad = new byte[6];
                System.arraycopy(data, 11, macad, 0, 5);
                MessageDispatcher.sendBytes(8200, macad);
                return true;
            case CLEAR_HISTORY_DATAS:
                // The status byte is at 6 on WL_WEIXIN_AIR and at 5 otherwise; only a value of 1
                // reports 1.
                if (Byte.valueOf(AppConfig2.deviceType == DeviceType.WL_WEIXIN_AIR ? data[6] : data[5]) == 1) {
                    MessageDispatcher.sendInt(8202, 1);
                } else {
                    MessageDispatcher.sendInt(8202, 0);
                }
                return true;
            case MODIFY_CORRECTION_CODE:
                // The correction code in byte 5 is sent boxed as a Byte.
                MessageDispatcher.sendSerializable(8203, data[5]);
                return true;
            case START_TEST:
                MessageDispatcher.send(8208);
                return true;
            case SHUTDOWN_MACHINE:
                // Byte 4 equal to 1 reports 1, anything else reports 0.
                if (data[4] == 1) {
                    MessageDispatcher.sendInt(8204, 1);
                } else {
                    MessageDispatcher.sendInt(8204, 0);
                }
                return true;
            case DATA_SYNC:  //同步测试
                Date testData;
                int item;
                float manual;
                // Length 16 has a big-endian record number at bytes 4-5, e.g. 0x01,0x2C gives 300,
                // then a date to the second and value bytes at 12-13; other lengths have a date to
                // the minute and value bytes at 11-12.
                if ((data[0] & 0xff) == 16) {
                    byte[] mm = new byte[12];
                    System.arraycopy(data, 4, mm, 0, 12);
                    item = ((mm[0] & 0xff) << 8) + (mm[1] & 0xff);
                    int year = (mm[2] & 0xff) + 100;
                    int mouth = (mm[3] & 0xff);
                    int day = (mm[4] & 0xff);
                    int hour = (mm[5] & 0xff);
                    int minute = (mm[6] & 0xff);
                    int second = (mm[7] & 0xff);
                    testData = new Date(year, mouth - 1, day, hour, minute, second);
                    int temp = mm[8] & 0xff;
                    int temp2 = mm[9] & 0xff;
                    manual = ByteUtils.toMeasuredValue(temp, temp2);
                } else {
                    byte[] mm = new byte[10];
                    System.arraycopy(data, 4, mm, 0, 10);
                    item = ((mm[0] & 0xff) << 8) + (mm[1] & 0xff);
                    int year = (mm[2] & 0xff) + 100;
                    int mouth = (mm[3] & 0xff);
                    int day = (mm[4] & 0xff);
                    int hour = (mm[5] & 0xff);
                    int minute = (mm[6] & 0xff);
                    testData = new Date(year, mouth - 1, day, hour, minute);
                    int temp = mm[7] & 0xff;
                    int temp2 = mm[8] & 0xff;
                    manual = ByteUtils.toMeasuredValue(temp, temp2);
                }
                GlucoseMeasurement measurement1 = new GlucoseMeasurement();
                measurement1.setDate(testData);
                measurement1.setValue(manual);
                measurement1.setType("-1");
                measurement1.setRecordIndex(item);
                MessageDispatcher.sendSerializable(8206, measurement1);
                return true;
            default:
                return false;
        }
    }

    /**
     * parseByte stops storing exactly at L, so this check passes for every frame it delivers;
     * handleFrame's result is not passed on.
     */
    private static boolean handleIfMatch(byte[] data, int length) {
        if ((byte) length != data[0]) {

            return false;
        }
        handleFrame(data);
        return true;
    }

    /**
     * Decodes one history record of 8 or 14 bytes; only the first 8 are copied, which covers
     * either layout. Longer records carry seconds at 5 and value bytes at 6-7, 8-byte ones end at
     * minutes with value bytes at 5-6.
     */
    private static GlucoseMeasurement parseRecord(byte[] glucInformation) {
        int index = glucInformation.length;
        byte[] data = new byte[index];
        System.arraycopy(glucInformation, 0, data, 0, 8);
        int year = (data[0] & 0xff) + 100;
        int mouth = (data[1] & 0xff);
        int day = (data[2] & 0xff);
        int hour = (data[3] & 0xff);
        int minute = (data[4] & 0xff);
        Date recordDate;
        int value1;
        int value2;
        if (index > 8) {
            int second = (data[5] & 0xff);
            recordDate = new Date(year, mouth - 1, day, hour, minute, second);
            value1 = (data[6] & 0xff);
            value2 = (data[7] & 0xff);
        } else {
            recordDate = new Date(year, mouth - 1, day, hour, minute);
            value1 = (data[5] & 0xff);
            value2 = (data[6] & 0xff);
        }
        float glucose = ByteUtils.toMeasuredValue(value1, value2);
        GlucoseMeasurement measurement = new GlucoseMeasurement();
        measurement.setDate(recordDate);
        measurement.setValue(glucose);
        measurement.setType("1");
        return measurement;
    }

    public static boolean isRunning() {
        return running;
    }

    public byte getCommandCode() {
        return this.commandCode;
    }

    public static void stop() {
        running = false;
    }

    /**
     * Runs on the caller's thread until stop(); resetting both ring indices first drops any unread
     * bytes, then each pass of about 10 ms hands at most one byte to the device manager for the
     * current device type.
     */
    public static void startLoop() {
        running = true;
        synchronized (MachineCommand.class) {
            writeIndex = 0;
            readIndex = 0;
        }
        while (running) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException ignored) {

            }
            pumpRingBuffer();
        }
    }

    /**
     * The byte is taken under the lock but sendByte is called outside it, so onReceive is not held
     * up while the byte is handled.
     */
    private static void pumpRingBuffer() {
        byte next;
        synchronized (MachineCommand.class) {
            if (readIndex == writeIndex)
                return;
            next = ringBuffer[readIndex++];
            if (readIndex >= 1000)
                readIndex = 0;
        }
        DeviceManager.getInstance(AppConfig2.deviceType).sendByte(next);
    }
}
