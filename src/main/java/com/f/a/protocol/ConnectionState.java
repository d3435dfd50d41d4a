package com.f.a.protocol;

/**
 * 连接状态
 */
public enum ConnectionState {
    CONNECTING,     //连接中
    CONNECTED,      //连接到了设备
    DISCONNECT     // 断开连接

}
