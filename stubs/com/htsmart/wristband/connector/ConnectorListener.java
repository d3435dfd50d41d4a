package com.htsmart.wristband.connector;

import com.htsmart.wristband.bean.WristbandConfig;

/** Stand-in for the wristband SDK's connection listener. */
public interface ConnectorListener {
    void onConnect(WristbandConfig config);

    void onConnectFailed(int code);

    void onDisconnect(boolean isActive, boolean isManual);
}
