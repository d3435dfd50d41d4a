package com.f.sdk.protocol.base;

/**
 * A frame sent to a sleep device: its bytes, the sequence its answer comes back with, and, once it
 * is an answer, the payload and the device's response code.
 */
public abstract class Command {

    public abstract byte[] getBytes();

    public abstract int getSequence();

    public abstract Object getPayload();

    /** 0 for success, else the device's response code. */
    public abstract int getStatus();

    public static class SequenceGenerator {
        private static byte sequence = 0;

        public static synchronized byte next() {
            return sequence++;
        }
    }
}
