package com.solmeza.multi.nativeprotocol;

/** Error codes the native library reports with its events; 0 is success. */
public enum ProtocolError {
    SUCCESS(0),
    FAILED(1),
    NOT_CONNECTED(2),
    BUSY(3),
    TIMEOUT(13);

    private final int code;

    ProtocolError(int code) {
        this.code = code;
    }

    public int toIndex() {
        return code;
    }

    /** An unknown code counts as FAILED. */
    public static ProtocolError valueOf(int code) {
        for (ProtocolError e : values()) {
            if (e.code == code) {
                return e;
            }
        }
        return FAILED;
    }
}
