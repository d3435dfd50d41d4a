package cn.jalvovio.lib.listeners;

/**
 * Web bind result with the bound device_no (null unless bound and found in the success URL).
 */
public interface WebBindResultNewListener {
    void setBindResult(int result, String deviceNo);
}
