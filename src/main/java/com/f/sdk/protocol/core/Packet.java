/*
 * Packet makes a Command out of a header, a message and a buffer. getBytes copies the buffer,
 * getSequence reads the header, and getStatus takes the response code from a ResponsePayload.
 * Header, Message and the payloads each read and write themselves at a ByteBuffer's position and
 * return the same buffer, so calls can be chained. The base Header and Payload move no bytes.
 * Message reads its own type byte and then hands the buffer to its payload, so the payload object
 * must be set before read for its fields to be parsed.
 */
package com.f.sdk.protocol.core;

import com.f.sdk.protocol.base.Command;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * A RestOn frame: header, message (type, payload), CRC32. Subclasses lay out the header.
 */
public abstract class Packet extends Command {

    protected final String TAG = getClass().getSimpleName();

    public Header header;
    public Message message;
    public ByteBuffer buffer;
    public int crc32;

    @Override
    public byte[] getBytes() {
        // Copies only up to the limit, so a buffer flipped after writing gives exactly the frame
        // bytes, and changes to the returned array do not reach the buffer.
        return Arrays.copyOf(buffer.array(), buffer.limit());
    }

    @Override
    public int getSequence() {
        return header.sequence;
    }

    @Override
    public Object getPayload() {
        return message == null ? null : message.payload;
    }

    @Override
    public int getStatus() {
        Object payload = getPayload();
        // Any other payload, or none, counts as success (0); rspCode is a signed byte, so a code
        // byte of 0xFF comes back as -1.
        return payload instanceof ResponsePayload ? ((ResponsePayload) payload).rspCode : 0;
    }

    public static class Header {
        public byte version;
        public byte type;
        public byte sequence;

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

    public static class ResponsePayload extends Payload {
        public byte rspCode;

        @Override
        public ByteBuffer read(ByteBuffer buffer) {
            rspCode = buffer.get();
            return buffer;
        }

        @Override
        public ByteBuffer write(ByteBuffer buffer) {
            buffer.put(rspCode);
            return buffer;
        }
    }

    /** The bytes up to the frame's CRC32, kept as they came. */
    public static class RawPayload extends Payload {
        public byte[] data;

        @Override
        public ByteBuffer read(ByteBuffer buffer) {
            // Takes every byte between the position and the last 4 (the CRC32): with limit 20 and
            // position 6 it reads 10 bytes; when 4 or fewer bytes remain the array is empty and
            // nothing is consumed.
            data = new byte[Math.max(0, buffer.limit() - 4 - buffer.position())];
            buffer.get(data);
            return buffer;
        }

        @Override
        public ByteBuffer write(ByteBuffer buffer) {
            // A payload whose data was never set writes nothing.
            if (data != null) {
                buffer.put(data);
            }
            return buffer;
        }
    }

    public static class Message {
        public byte type;
        public Payload payload;

        public Message() {
        }

        public Message(byte type, Payload payload) {
            this.type = type;
            this.payload = payload;
        }

        public ByteBuffer read(Header header, ByteBuffer buffer) {
            type = buffer.get();
            // Without a payload only the type byte is consumed and the rest stays in the buffer.
            return payload == null ? buffer : payload.read(buffer);
        }

        public ByteBuffer write(Header header, ByteBuffer buffer) {
            buffer.put(type);
            return payload == null ? buffer : payload.write(buffer);
        }
    }
}
