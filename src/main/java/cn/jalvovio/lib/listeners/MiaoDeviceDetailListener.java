/*
 * Reports either the DeviceDetailBean, which carries the bind-guide steps, or an error code with
 * its message.
 */
package cn.jalvovio.lib.listeners;

import cn.jalvovio.lib.model.DeviceDetailBean;

/**
 * Device catalogue: one device's detail.
 */
public interface MiaoDeviceDetailListener {
    void onDeviceDelResponse(DeviceDetailBean detail);

    void onError(int code, String message);
}
