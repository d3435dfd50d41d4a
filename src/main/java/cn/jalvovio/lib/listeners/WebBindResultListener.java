package cn.jalvovio.lib.listeners;

/**
 * Web bind result: 1 bound, -1 bind failed, -2 page load error.
 */
public interface WebBindResultListener {
    void setBindResult(int result);
}
