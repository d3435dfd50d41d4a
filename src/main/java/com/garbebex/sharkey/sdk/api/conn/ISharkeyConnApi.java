/*
 * Declares how a Sharkey device is connected, handshaken, paired and watched; the status codes are
 * chained from zero, so DIS_CONNECT is 0, CONNECTED 1 and CONNECTING 2, and getConnStatus reports
 * one of them.
 */
package com.garbebex.sharkey.sdk.api.conn;

import com.garbebex.sharkey.sdk.Sharkey;

/**
 *                                                                          <br>
 * <p>Description: 设备连接API.                                        </p>
 *                                                                          <br>
 */
public interface ISharkeyConnApi {

    int DIS_CONNECT = 0;
    int CONNECTED = DIS_CONNECT + 1;
    int CONNECTING = CONNECTED + 1;
    
    void connect(Sharkey sharkey);

    void disConnect();

    int getConnStatus();

    int handShake(Sharkey sharkey);

    int pair();

    int pairConfirm(String pairCode);

    Sharkey getSharkey();
    

    /**
     * 监听连接器状态
     *
     * @param connListener ISharkeyConnListener
     */
    void setConnStatusListener(ISharkeyConnListener connListener);
    
}
