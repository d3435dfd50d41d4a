/*
 * Transport contract: link state, data-listener registration, packet acceptance and OTA mode.
 */
package com.garbebex.sharkey.cmd;

public interface Link {
    int STATE_OK = 0;
    int STATE_BUSY = 1;

    int getState();

    void setListener(DataListener listener);

    boolean accept(BaseCommand<?> cmdPackage);

    boolean isOtaMode();
}
