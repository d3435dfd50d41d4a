/*
 * Gives SleepDot frames one shape for the Command interface. A frame holds its raw ByteBuffer, a
 * Header, a Codec with the command id and Payload, and a checksum. The byte, sequence, payload and
 * status getters read straight from these fields, while subclasses override the empty read and
 * write methods to lay out the real bytes.
 */
package com.f.a.protocol.packet;

import com.f.sdk.protocol.base.Command;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * A SleepDot frame: header, codec (command id, payload), CRC32 and trailer. Subclasses lay out
 * the header and the payloads.
 */
public abstract class BasePacket extends Command {

    public ByteBuffer buffer;
    public Header header;
    public Codec codec;
    public int checksum;

    @Override
    public byte[] getBytes() {
        // Only bytes up to the buffer's limit are copied, so the limit must mark the end of the
        // frame; a buffer without a backing array throws here.
        return Arrays.copyOf(buffer.array(), buffer.limit());
    }

    @Override
    public int getSequence() {
        // The header's subCommand serves as the sequence that replies are matched by in
        // BaseProtocol.exchange.
        return header.subCommand;
    }

    @Override
    public Object getPayload() {
        return codec == null ? null : codec.payload;
    }

    @Override
    public int getStatus() {
        Object payload = getPayload();
        // A missing codec, or a payload that is not a Response, gives status 0.
        return payload instanceof Response ? ((Response) payload).rspCode : 0;
    }

    public static class Header {
        public byte reserved;
        public byte command;
        public byte version;
        public byte direction;
        public byte subCommand;
        public short length;

        public ByteBuffer read(ByteBuffer buffer) {
            return buffer;
        }

        public ByteBuffer write(ByteBuffer buffer) {
            return buffer;
        }
    }

    /** A payload with no bytes; subclasses read and write their fields. */
    public static class Payload {
        public ByteBuffer read(ByteBuffer buffer) {
            return buffer;
        }

        public ByteBuffer write(ByteBuffer buffer) {
            return buffer;
        }
    }

    public static class Response extends Payload {
        public byte rspCode;

        @Override
        public ByteBuffer read(ByteBuffer buffer) {
            rspCode = buffer.get();
            return buffer;
        }
    }

    public static class ShortResponse extends Response {
        public short rawValue;
        public int value;
    }

    public static class Codec {
        public byte commandId;
        public Payload payload;

        public Codec() {
        }

        public Codec(byte commandId, Payload payload) {
            this.commandId = commandId;
            this.payload = payload;
        }

        public ByteBuffer read(Header header, ByteBuffer buffer) {
            commandId = buffer.get();
            // The command id is read first, so the payload starts at the byte after it.
            return payload == null ? buffer : payload.read(buffer);
        }

        public ByteBuffer write(Header header, ByteBuffer buffer) {
            buffer.put(commandId);
            return payload == null ? buffer : payload.write(buffer);
        }
    }

    public static class Sequence {
        private static byte sequence = 0;

        /**
         * The byte wraps from 127 to -128, so values repeat after 256 calls; synchronized keeps
         * concurrent callers from getting the same value.
         */
        public static synchronized byte next() {
            return sequence++;
        }
    }
}
