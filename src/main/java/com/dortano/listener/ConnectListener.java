package com.dortano.listener;

/** Connection outcome: 16 connected, 17 failed. */
public interface ConnectListener {
    void onConnectFeedBack(int code);
}
