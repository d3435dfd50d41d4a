package com.dortano.protocol;

/**
 * Answers to AirSync requests: FE 01 LEN(2) CMD(2) SEQ(2) body, the body a protobuf response
 * whose header (field 1) carries the result code (field 1); put into the send ring.
 */
public class ResultNotifier {
    private static final int RESP_AUTH = 0x4E21;
    private static final int RESP_INIT = 0x4E23;

    /** The authentication a request waited for is done. */
    public static void notifyResult(Integer seq) {
        sendResponse(seq);
    }

    public static void sendInitResponse(int resultCode, int seq) {
        send(RESP_INIT, seq, resultCode);
    }

    public static void sendResponse(int seq) {
        send(RESP_AUTH, seq, 0);
    }

    private static void send(int command, int seq, int resultCode) {
        byte[] body = {0x0A, 0x02, 0x08, (byte) (resultCode & 0x7f)};
        int len = 8 + body.length;
        byte[] frame = {(byte) 0xFE, 0x01, (byte) (len >> 8), (byte) len, (byte) (command >> 8), (byte) command,
                (byte) (seq >> 8), (byte) seq};
        synchronized (CommandHelper.class) {
            for (byte b : frame) put(b);
            for (byte b : body) put(b);
        }
    }

    private static void put(byte b) {
        CommandHelper.buffer[CommandHelper.writeIndex] = b;
        CommandHelper.writeIndex = (CommandHelper.writeIndex + 1) % CommandHelper.buffer.length;
    }
}
