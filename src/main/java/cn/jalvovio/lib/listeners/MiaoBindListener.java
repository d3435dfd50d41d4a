package cn.jalvovio.lib.listeners;

/**
 * Bind result: the bound device_no on success.
 */
public interface MiaoBindListener {
    void onBindDeviceSuccess(String deviceNo);

    void onError(int code, String message);
}
