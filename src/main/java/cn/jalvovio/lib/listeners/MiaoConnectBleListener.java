package cn.jalvovio.lib.listeners;

import cn.jalvovio.lib.enums.DataTypeEnum;
import cn.jalvovio.lib.model.DataBean;

/**
 * Events of a BLE connection: status 1 connected, 2 services found, 3 failed, 5 disconnected; each reading as the bean of its kind.
 */
public interface MiaoConnectBleListener {
    void onBleStatusChange(int status, String message);

    void onBleDeviceMsg(int code, String message);

    <T extends DataBean> void onBleDataResponse(DataTypeEnum dataType, T data);

    void onBleDataErr();
}
