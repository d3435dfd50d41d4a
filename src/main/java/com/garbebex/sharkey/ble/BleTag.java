package com.garbebex.sharkey.ble;

/**
 * 连接状态常量.
 */
interface BleTag {

    /**
     * 表示bluetoothGatt已断开连接.
     * */
    int STATE_DISCONNECTED = 0;

    /**
     *  表示正在连接.
     */
    int STATE_CONNECTING = 1;

    /**
     * 表示bluetoothGatt已连上.
     */
    int STATE_CONNECTED = 2;

    /**
     * 表示bluetoothGatt已连上,且刷过mac小卡特征值及描述值.
     */
    int STATE_INITIALED = 3;

}
