/*
 * Builds and decodes framed, big-endian binary messages for a sleep-monitoring device. A frame is
 * a 7-byte header, one command id byte, a command-specific body, a CRC32 over everything before
 * it, and a fixed 4-byte trailer. To send, the inherited codec must already hold a command id and
 * a Payload; buildPacket then writes header and body into the packet's 1024-byte buffer and
 * appends checksum and trailer. To receive, parse reads the header, and BodyCodec picks a Response
 * subclass from the header command and the command id byte, then lets it read the body. The nested
 * classes each hold one body layout and read or write their fields in wire order.
 */
package com.f.a.device.sleep;

import com.f.a.protocol.DeviceType;
import com.f.a.protocol.packet.BasePacket;
import com.f.a.util.LogConfig;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.zip.CRC32;

public class SleepDotPacket extends BasePacket {
    /**
     * The 1024-byte capacity is the upper bound for a whole frame; a larger body overflows the
     * buffer on write.
     */
    public SleepDotPacket() {
        // The buffer is big-endian, so every multi-byte field here is sent most significant byte
        // first.
        buffer = ByteBuffer.allocate(1024);
        buffer.order(ByteOrder.BIG_ENDIAN);
    }

    public boolean checkChecksum() {
        // Validates the packet's own buffer, so it only makes sense after that buffer holds a
        // complete frame.
        return checkChecksum(buffer);
    }

    /**
     * Precondition: codec must be set, because write passes the body to codec.write and that
     * dereferences it. The header always gets version 1, direction 0 and length 10.
     */
    public boolean buildPacket(byte command, byte subCommand) {
        header = new Header2(command, subCommand);
        ((Buffer) buffer).clear();
        // After this call the position marks the end of the body, for example 7 header bytes plus
        // 1 command id plus 5 body bytes gives 13.
        write(buffer);
        // CRC32 over header and body, followed by the 4-byte trailer
        CRC32 crc32 = new CRC32();
        // The CRC covers bytes from index 0 to the current position, meaning the header, the
        // command id and the body, exactly the span that checkChecksum recomputes.
        crc32.update(buffer.array(), 0, buffer.position());
        // getValue returns the checksum as a non-negative long; masking and casting keep its low
        // 32 bits, so 0xFFFFFFFF becomes -1 as an int.
        checksum = (int) (crc32.getValue() & 0xffffffffL);
        buffer.putInt(checksum);
        buffer.put(new byte[]{36, 95, 64, 45});
        ((Buffer) buffer).limit(buffer.position());
        return true;
    }

    /**
     * Recomputes the CRC over everything up to 8 bytes before the limit and compares it with the
     * int stored there. It reads the backing array from index 0 regardless of position, and a
     * limit below 8 gives update a negative length, which makes it throw.
     */
    public boolean checkChecksum(ByteBuffer byteBuffer) {
        if (byteBuffer != null) {
            // the checksum sits just before the 4-byte trailer
            CRC32 crc32 = new CRC32();
            crc32.update(byteBuffer.array(), 0, byteBuffer.limit() - 8);
            int cs = (int) (crc32.getValue() & 0xffffffffL);
            // The absolute getInt leaves the buffer's position unchanged.
            return cs == byteBuffer.getInt(byteBuffer.limit() - 8);
        }
        return false;
    }

    /**
     * Returns true only when parse succeeds; the checksum is not checked here, so callers must
     * call checkChecksum themselves.
     */
    public boolean decode(ByteBuffer byteBuffer) {
        if (byteBuffer != null) {
            return parse(byteBuffer) != null;
        }
        return false;
    }

    /**
     * Replaces both header and codec with fresh objects, so any earlier state on this packet is
     * discarded. Returns null when the codec rejects the header command or the body read throws;
     * on success the stored checksum is taken from 8 bytes before the limit.
     */
    public ByteBuffer parse(ByteBuffer byteBuffer) {
        header = new Header2();
        codec = new BodyCodec();
        // Header2.read rewinds to position 0, so parsing always starts at the frame start whatever
        // the incoming position was.
        header.read(byteBuffer);
        if (codec.read(header, byteBuffer) == null) {
            return null;
        }
        checksum = byteBuffer.getInt(byteBuffer.limit() - 8);
        return byteBuffer;
    }

    /**
     * Rewinds to 0 and writes the header, then the command id and body, leaving the position just
     * after the body.
     */
    public ByteBuffer write(ByteBuffer buffer) {
        ((Buffer) buffer).position(0);
        header.write(buffer);
        codec.write(header, buffer);
        return buffer;
    }

    /**
     * Seven-byte header: five single bytes followed by a big-endian short.
     */
    public static class Header2 extends Header {
        public void setFields(byte command, byte subCommand) {
            this.reserved = (byte) 0;
            this.command = command;
            this.version = (byte) 1;
            this.direction = (byte) 0;
            this.subCommand = subCommand;
            this.length = (short) 10;
        }

        public Header2(byte command, byte subCommand) {
            setFields(command, subCommand);
        }

        /**
         * Left empty for parse, which fills the fields via read.
         */
        public Header2() {
        }

        @Override
        public ByteBuffer read(ByteBuffer buffer) {
            ((Buffer) buffer).position(0);
            reserved = buffer.get();
            command = buffer.get();
            version = buffer.get();
            direction = buffer.get();
            subCommand = buffer.get();
            length = buffer.getShort();
            return buffer;
        }

        @Override
        public ByteBuffer write(ByteBuffer buffer) {
            ((Buffer) buffer).position(0);
            // The first byte is written as 0 whatever the reserved field holds.
            buffer.put((byte) 0);
            buffer.put(command);
            buffer.put(version);
            buffer.put(direction);
            buffer.put(subCommand);
            buffer.putShort(length);
            return buffer;
        }
    }

    /**
     * The record is read only when both the response code and the status byte are 0; otherwise
     * record stays null.
     */
    public static class StatusInfoRsp extends Response {
        public byte status;
        public StatusRecord record;

        @Override
        public ByteBuffer read(ByteBuffer buffer) {
            this.rspCode = buffer.get();
            if (this.rspCode == (byte) 0) {
                this.status = buffer.get();
                if (this.status == (byte) 0) {
                    this.record = new StatusRecord();
                    this.record.read(buffer);
                }
            }
            return buffer;
        }
    }

    /**
     * Seven independent flags packed into one byte, flagN in bit N; bit 7 is not used.
     */
    public static class StatusFlags {
        public boolean flag0;
        public boolean flag1;
        public boolean flag2;
        public boolean flag3;
        public boolean flag4;
        public boolean flag5;
        public boolean flag6;

        /**
         * ORs in 1, 2, 4 and so on for each set flag; for example flag0 and flag3 set give 1 | 8 =
         * 9.
         */
        public byte toByte() {
            int i = 0;
            byte v = (byte) 0;
            byte v2 = (byte) (((byte) (((byte) (((byte) (((byte) (((byte) (v | (this.flag0 ? (byte) 1 : (byte) 0))) | (this.flag1 ? (byte) 2 : (byte) 0)))) | (this.flag2 ? (byte) 4 : (byte) 0)))) | (this.flag3 ? (byte) 8 : (byte) 0))));
            byte v3 = (byte) ((byte) (((byte) (v2 | (this.flag4 ? (byte) 16 : (byte) 0))) | (this.flag5 ? (byte) 32 : (byte) 0)));
            // flag6 maps to bit value 64, the highest bit used.
            if (this.flag6) {
                i = 64;
            }
            return (byte) (v3 | i);
        }

        /**
         * Each flag is set from its bit regardless of the others, and bit 7 is ignored; the byte 9
         * sets flag0 and flag3 only. Returns this so it can be chained.
         */
        public StatusFlags fromByte(byte v) {
            boolean bitSet;
            boolean flag6Set = true;
            if ((v & 1) != 0) {
                bitSet = true;
            } else {
                bitSet = false;
            }
            this.flag0 = bitSet;
            if ((v & 2) != 0) {
                bitSet = true;
            } else {
                bitSet = false;
            }
            this.flag1 = bitSet;
            if ((v & 4) != 0) {
                bitSet = true;
            } else {
                bitSet = false;
            }
            this.flag2 = bitSet;
            if ((v & 8) != 0) {
                bitSet = true;
            } else {
                bitSet = false;
            }
            this.flag3 = bitSet;
            if ((v & 16) != 0) {
                bitSet = true;
            } else {
                bitSet = false;
            }
            this.flag4 = bitSet;
            if ((v & 32) != 0) {
                bitSet = true;
            } else {
                bitSet = false;
            }
            this.flag5 = bitSet;
            if ((v & 64) == 0) {
                flag6Set = false;
            }
            this.flag6 = flag6Set;
            return this;
        }

        @Override
        public String toString() {
            // Comma-separated flags from flag0 to flag6; the byte 9 prints as 1,0,0,1,0,0,0.
            return new StringBuilder(String.valueOf(this.flag0 ? "1" : "0")).append(",").append(this.flag1 ? "1" : "0").append(",").append(this.flag2 ? "1" : "0").append(",").append(this.flag3 ? "1" : "0").append(",").append(this.flag4 ? "1" : "0").append(",").append(this.flag5 ? "1" : "0").append(",").append(this.flag6 ? "1" : "0").toString();
        }
    }

    /**
     * Five bytes on the wire: two state bytes, a short duration, and a flags byte.
     */
    public static class StatusRecord extends Payload {
        public byte sleepState;
        public byte wakeState;
        public short duration;
        public StatusFlags flags;

        public StatusRecord(byte sleepState, byte wakeState, short duration, StatusFlags flags) {
            this.sleepState = sleepState;
            this.wakeState = wakeState;
            this.duration = duration;
            this.flags = flags;
        }

        public StatusRecord() {
        }

        @Override
        public ByteBuffer write(ByteBuffer buffer) {
            buffer.put(this.sleepState);
            buffer.put(this.wakeState);
            buffer.putShort(this.duration);
            // flags must be non-null here, or this throws.
            buffer.put(this.flags.toByte());
            return buffer;
        }

        @Override
        public ByteBuffer read(ByteBuffer buffer) {
            this.sleepState = buffer.get();
            this.wakeState = buffer.get();
            this.duration = buffer.getShort();
            this.flags = new StatusFlags();
            this.flags.fromByte(buffer.get());
            return buffer;
        }
    }

    /**
     * Reads a response code and two shorts with no check of the code.
     */
    public static class VoltageRsp extends ShortResponse {
        @Override
        public ByteBuffer read(ByteBuffer buffer) {
            this.rspCode = buffer.get();
            this.rawValue = buffer.getShort();
            // Integer division drops the remainder, so a raw 375 gives 3.
            this.value = buffer.getShort() / 100;
            return buffer;
        }
    }

    /**
     * time is read as a 4-byte int only when both the response code and status are 0.
     */
    public static class SleepTimeRsp extends Response {
        public byte status;
        public int time;

        @Override
        public ByteBuffer read(ByteBuffer buffer) {
            this.rspCode = buffer.get();
            if (this.rspCode == (byte) 0) {
                this.status = buffer.get();
                if (this.status == (byte) 0) {
                    this.time = buffer.getInt();
                }
            }
            return buffer;
        }
    }

    /**
     * mode is the header command that BodyCodec passes in.
     */
    public static class SleepStatusRsp extends Response {
        public byte sleepStatus;
        public byte wakeupStatus;
        private byte mode;

        public SleepStatusRsp(byte mode) {
            this.mode = mode;
        }

        @Override
        public ByteBuffer read(ByteBuffer buffer) {
            // With mode 1 no response code is read, so the two status bytes follow the command id
            // directly and are read only if rspCode already holds 0.
            if (this.mode != (byte) 1) {
                this.rspCode = buffer.get();
            }
            if (this.rspCode == (byte) 0) {
                this.sleepStatus = buffer.get();
                this.wakeupStatus = buffer.get();
            }
            return buffer;
        }

        @Override
        public String toString() {
            return "SleepStatusRsp{sleepStatus=" + this.sleepStatus + ", wakeupStatus=" + this.wakeupStatus + "}";
        }
    }

    /**
     * Five bytes: a type byte fixed at 1 by both constructors, then a 4-byte time.
     */
    public static class TimeRequest extends Payload {
        public byte type;
        public int time;

        public TimeRequest(int time) {
            this.type = (byte) 1;
            this.time = time;
        }

        public TimeRequest() {
            this.type = (byte) 1;
        }

        @Override
        public ByteBuffer write(ByteBuffer buffer) {
            buffer.put(this.type);
            buffer.putInt(this.time);
            return buffer;
        }
    }

    /**
     * On a non-zero response code batteryPercent is not read and keeps its old value, 0 for a
     * fresh object.
     */
    public static class DevicePowerRsp extends Response {
        public byte batteryPercent;

        @Override
        public ByteBuffer read(ByteBuffer buffer) {
            this.rspCode = buffer.get();
            if (this.rspCode == (byte) 0) {
                this.batteryPercent = buffer.get();
            }
            LogConfig.log("DevicePowerRsp rspCode:" + this.rspCode + ",batteryPer:" + this.batteryPercent);
            return buffer;
        }
    }

    /**
     * info is created only on a zero response code and stays null otherwise.
     */
    public static class DeviceInfoRsp extends Response {
        public DeviceInfo info;

        @Override
        public ByteBuffer read(ByteBuffer buffer) {
            this.rspCode = buffer.get();
            if (this.rspCode == (byte) 0) {
                this.info = new DeviceInfo();
                this.info.read(buffer);
            }
            return buffer;
        }
    }

    /**
     * On success versionName shows the code as major.minor with two minor digits.
     */
    public static class VersionRsp extends Response {
        public short versionCode;
        public String versionName;

        @Override
        public ByteBuffer read(ByteBuffer buffer) {
            this.rspCode = buffer.get();
            if (this.rspCode == (byte) 0) {
                this.versionCode = buffer.getShort();
                // For example a versionCode of 123 gives "1.23" and 205 gives "2.05".
                this.versionName = String.format("%d.%02d", new Object[]{Integer.valueOf(this.versionCode / 100), Integer.valueOf(this.versionCode % 100)});
            }
            return buffer;
        }

        @Override
        public String toString() {
            return super.toString() + ",ver:" + this.versionName;
        }
    }

    /**
     * 42 bytes on the wire: two 14-byte text fields, then three shorts, an int and two shorts.
     */
    public static class DeviceInfo extends Payload {
        public String name;
        /**
         * write emits these raw buffers, not name or model, and only read fills them, so setting
         * name alone changes nothing on the wire.
         */
        private byte[] nameBuffer = new byte[14];
        public String model;
        private byte[] modelBuffer = new byte[14];
        public short hwVersion;
        public short swVersion;
        public short buildNumber;
        public int serialNumber;
        public short flags;
        public short reserved;

        @Override
        public ByteBuffer write(ByteBuffer buffer) {
            buffer.put(this.nameBuffer);
            buffer.put(this.modelBuffer);
            buffer.putShort(this.hwVersion);
            buffer.putShort(this.swVersion);
            buffer.putShort(this.buildNumber);
            buffer.putInt(this.serialNumber);
            buffer.putShort(this.flags);
            buffer.putShort(this.reserved);
            return buffer;
        }

        @Override
        public ByteBuffer read(ByteBuffer buffer) {
            buffer.get(this.nameBuffer);
            buffer.get(this.modelBuffer);
            // The bytes are decoded with the platform default charset, and trim strips padding of
            // spaces and control characters such as 0 bytes.
            this.name = new String(this.nameBuffer).trim();
            this.model = new String(this.modelBuffer).trim();
            this.hwVersion = buffer.getShort();
            this.swVersion = buffer.getShort();
            this.buildNumber = buffer.getShort();
            this.serialNumber = buffer.getInt();
            this.flags = buffer.getShort();
            this.reserved = buffer.getShort();
            return buffer;
        }
    }

    /**
     * Two 4-byte ints, start then end, eight bytes in total.
     */
    public static class TimeRange extends Payload {
        public int start;
        public int end;

        public TimeRange(int start, int end) {
            this.start = start;
            this.end = end;
        }

        public TimeRange() {
        }

        @Override
        public ByteBuffer write(ByteBuffer buffer) {
            buffer.putInt(start);
            buffer.putInt(end);
            return buffer;
        }

        @Override
        public ByteBuffer read(ByteBuffer buffer) {
            this.start = buffer.getInt();
            this.end = buffer.getInt();
            return buffer;
        }
    }

    /**
     * Write-only layout of 13 bytes: two ints, a flag byte, and an int.
     */
    public static class QueryRecord extends Payload {
        public int startTime;
        public int endTime;
        public byte flag;
        public int value;

        public QueryRecord(int startTime, int endTime, byte flag, int value) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.flag = flag;
            this.value = value;
        }

        public QueryRecord() {
        }

        @Override
        public ByteBuffer write(ByteBuffer buffer) {
            buffer.putInt(this.startTime);
            buffer.putInt(this.endTime);
            buffer.put(this.flag);
            buffer.putInt(this.value);
            return buffer;
        }
    }

    /**
     * Fields are read in wire order mode, value, length, which differs from their declared order.
     */
    public static class SettingRsp extends Response {
        public int length;
        public byte mode;
        public int value;

        @Override
        public ByteBuffer read(ByteBuffer buffer) {
            this.rspCode = buffer.get();
            if (this.rspCode == (byte) 0) {
                this.mode = buffer.get();
                this.value = buffer.getInt();
                // Masking with 65535 reads the short as unsigned, so the bytes 0xFF 0xFF give
                // 65535, not -1.
                this.length = buffer.getShort() & 65535;
            }
            return buffer;
        }
    }

    /**
     * Writes the prefix byte 1 then the five-byte StatusRecord, six bytes in total; payload must
     * be non-null.
     */
    public static class CommandWrapper extends Payload {
        public byte prefix;
        public StatusRecord payload;

        public CommandWrapper(StatusRecord payload) {
            this.prefix = (byte) 1;
            this.payload = payload;
        }

        public CommandWrapper() {
            this.prefix = (byte) 1;
        }

        @Override
        public ByteBuffer write(ByteBuffer buffer) {
            buffer.put(this.prefix);
            this.payload.write(buffer);
            return buffer;
        }
    }

    /**
     * getChar reads each time as an unsigned 16-bit value from 0 to 65535; five bytes per entry.
     */
    public static class HistoryDetail extends Payload {
        public char startTime;
        public char endTime;
        public byte quality;

        @Override
        public ByteBuffer read(ByteBuffer buffer) {
            this.startTime = buffer.getChar();
            this.endTime = buffer.getChar();
            this.quality = buffer.get();
            return buffer;
        }
    }

    /**
     * Adds a status byte then a mode byte after the base five, seven bytes per entry.
     */
    public static class HistoryDetailExt extends HistoryDetail {
        public byte mode;
        public byte status;

        @Override
        public ByteBuffer read(ByteBuffer buffer) {
            super.read(buffer);
            this.status = buffer.get();
            this.mode = buffer.get();
            return buffer;
        }
    }

    /**
     * The device type, taken from the constructor's code, decides whether each entry is read as a
     * 5-byte or a 7-byte layout.
     */
    public static class HistoryDetailQueryRsp extends Response {
        public int count;
        public Payload[] items;
        private DeviceType deviceType;
        public ByteBuffer buffer;

        public HistoryDetailQueryRsp(short deviceCode) {
            // BodyCodec passes the header's length field as this code.
            this.deviceType = DeviceType.fromCode(deviceCode);
        }

        @Override
        public ByteBuffer read(ByteBuffer buffer) {
            this.buffer = buffer;
            this.rspCode = buffer.get();
            if (this.rspCode == (byte) 0) {
                // The count byte is read as unsigned, giving 0 to 255 entries.
                this.count = buffer.get() & 255;
                if (this.count > 0) {
                    int i;
                    // On a fresh object the array is built with count entries; if items was
                    // already set, its existing entries are reread in place and count does not
                    // change the array size.
                    if (this.items == null) {
                        if (this.deviceType == DeviceType.DEVICE_TYPE_SLEEPDOT_502T) {
                            this.items = new HistoryDetailExt[(this.count & 65535)];
                        } else {
                            this.items = new HistoryDetail[(this.count & 65535)];
                        }
                        for (i = 0; i < this.items.length; i++) {
                            if (this.deviceType == DeviceType.DEVICE_TYPE_SLEEPDOT_502T) {
                                this.items[i] = new HistoryDetailExt();
                            } else {
                                this.items[i] = new HistoryDetail();
                            }
                            this.items[i].read(buffer);
                        }
                    } else {
                        for (i = 0; i < this.items.length; i++) {
                            if (this.items[i] != null) {
                                this.items[i].read(buffer);
                            }
                        }
                    }
                } else {
                    // A count of 0 clears items to null, so callers must handle a null array.
                    this.items = null;
                }
            }
            return buffer;
        }

        @Override
        public String toString() {
            return "SleepDotHistoryDetailQueryRsp{count=" + this.count + ", deviceType=" + this.deviceType + '}';
        }
    }

    /**
     * Eight bytes: an int start time, a step byte, a short record count, and a stop-mode byte.
     */
    public static class HistorySummary extends Payload {
        public int startTime;
        public byte timeStep;
        public short recordCount;
        public byte stopMode;

        @Override
        public ByteBuffer write(ByteBuffer buffer) {
            buffer.putInt(this.startTime);
            buffer.put(this.timeStep);
            buffer.putShort(this.recordCount);
            buffer.put(this.stopMode);
            return buffer;
        }

        @Override
        public ByteBuffer read(ByteBuffer buffer) {
            this.startTime = buffer.getInt();
            this.timeStep = buffer.get();
            this.recordCount = buffer.getShort();
            this.stopMode = buffer.get();
            return buffer;
        }

        @Override
        public String toString() {
            return "SleepDotHistorySummary [startTime=" + this.startTime + ", timeStep=" + this.timeStep + ", recordCount=" + this.recordCount + ", stopMode=" + this.stopMode + "]";
        }
    }

    public static class HistoryQueryRsp extends Response {
        public short count;
        public Payload[] records;

        @Override
        public ByteBuffer read(ByteBuffer buffer) {
            this.rspCode = buffer.get();
            if (this.rspCode == (byte) 0) {
                // Count is taken as an unsigned byte, 0 to 255, and each summary consumes 8 bytes.
                this.count = (short) (buffer.get() & 255);
                if (this.count > (short) 0) {
                    this.records = new HistorySummary[(this.count & 65535)];
                    for (int i = 0; i < this.records.length; i++) {
                        this.records[i] = new HistorySummary();
                        this.records[i].read(buffer);
                    }
                } else {
                    // With no summaries records is null, which Arrays.toString prints as "null".
                    this.records = null;
                }
            }
            return buffer;
        }

        @Override
        public String toString() {
            return "SleepDotHistoryQueryRsp [rspCode=" + this.rspCode + ", count=" + this.count + ", responseMsg=" + Arrays.toString(this.records) + "]";
        }
    }

    /**
     * Seven bytes: an int timestamp, a short duration, and a type byte.
     */
    public static class SleepRecord extends Payload {
        public int timestamp;
        public short duration;
        public byte type;

        public SleepRecord(int timestamp, short duration, byte type) {
            this.timestamp = timestamp;
            this.duration = duration;
            this.type = type;
        }

        public SleepRecord() {
        }

        @Override
        public ByteBuffer write(ByteBuffer buffer) {
            buffer.putInt(this.timestamp);
            buffer.putShort(this.duration);
            buffer.put(this.type);
            return buffer;
        }

        @Override
        public ByteBuffer read(ByteBuffer buffer) {
            this.timestamp = buffer.getInt();
            this.duration = buffer.getShort();
            this.type = buffer.get();
            return buffer;
        }
    }

    /**
     * Reads or writes the command id byte and the body that follows the header.
     */
    public static class BodyCodec extends Codec {
        public BodyCodec(byte commandId, Payload payload) {
            super(commandId, payload);
        }

        public BodyCodec() {
        }

        @Override
        public ByteBuffer read(Header header, ByteBuffer buffer) {
            Response rsp;
            // The command id is read before any check, so it is consumed even when the header
            // command is rejected.
            this.commandId = buffer.get();
            // Header command 0 gets a generic Response whatever the command id is.
            if (header.command == (byte) 0) {
                rsp = new Response();
            } else if (header.command == (byte) 3 || header.command == (byte) 1) {
                switch (this.commandId) {
                    case (byte) 17:
                        rsp = new DeviceInfoRsp();
                        break;
                    case (byte) 18:
                        rsp = new VersionRsp();
                        break;
                    case (byte) 32:
                        rsp = new SleepTimeRsp();
                        break;
                    case (byte) 33:
                        rsp = new StatusInfoRsp();
                        break;
                    case (byte) 64:
                        rsp = new DevicePowerRsp();
                        break;
                    case (byte) 65:
                        rsp = new SleepStatusRsp(header.command);
                        break;
                    case (byte) 66:
                        rsp = new SettingRsp();
                        break;
                    case (byte) 67:
                        rsp = new VoltageRsp();
                        break;
                    case (byte) 80:
                        rsp = new HistoryQueryRsp();
                        break;
                    case (byte) 81:
                        rsp = new HistoryDetailQueryRsp(header.length);
                        break;
                    default:
                        rsp = new Response();
                        break;
                }
            } else {
                // Any other header command makes parse return null and decode return false.
                return null;
            }
            this.payload = rsp;
            try {
                this.payload.read(buffer);
                return buffer;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public ByteBuffer write(Header header, ByteBuffer buffer) {
            // Mirrors read: command id byte first, then the payload's own bytes.
            buffer.put(this.commandId);
            this.payload.write(buffer);
            return buffer;
        }
    }
}
