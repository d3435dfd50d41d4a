/*
 * Reports either the list of DeviceTypeBean, each identified by getId, or an error code with its
 * message.
 */
package cn.jalvovio.lib.listeners;

import cn.jalvovio.lib.model.DeviceTypeBean;

import java.util.ArrayList;

/**
 * Device catalogue: the device types.
 */
public interface MiaoDeviceTypeListener {
    void onDeviceTyapeResponse(ArrayList<DeviceTypeBean> types);

    void onError(int code, String message);
}
