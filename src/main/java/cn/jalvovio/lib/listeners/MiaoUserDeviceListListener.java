package cn.jalvovio.lib.listeners;

import cn.jalvovio.lib.model.BindDeviceListBean;

/**
 * One page of the devices the user has bound.
 */
public interface MiaoUserDeviceListListener {
    void onUserDeviceListResponse(BindDeviceListBean devices);

    void onError(int code, String message);
}
