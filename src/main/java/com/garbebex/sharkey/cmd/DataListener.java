/*
 * Receives raw bytes from the link for CmdTransceiver to parse and dispatch.
 */
package com.garbebex.sharkey.cmd;

public interface DataListener {
    void onRawData(byte[] data);
}
