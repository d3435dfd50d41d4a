/*
 * Checked IOException carrying a message, a message plus an attached cause, or only a cause with
 * no message.
 */
package beltero.errors;

import java.io.IOException;

public final class SdkException extends IOException {
    private static final long serialVersionUID = 1L;

    public SdkException(String msg) {
        super(msg);
    }

    public SdkException(String msg, Throwable e) {
        super(msg);
        initCause(e);
    }

    public SdkException(Throwable e) {
        initCause(e);
    }
}
