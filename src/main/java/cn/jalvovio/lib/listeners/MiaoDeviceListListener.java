package cn.jalvovio.lib.listeners;

import cn.jalvovio.lib.model.DeviceListBean;

/**
 * Device catalogue: one page of devices.
 */
public interface MiaoDeviceListListener {
    void onDeviceLisResponse(DeviceListBean devices);

    void onError(int code, String message);
}
