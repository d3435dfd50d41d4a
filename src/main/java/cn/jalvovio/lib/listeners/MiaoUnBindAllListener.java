package cn.jalvovio.lib.listeners;

/**
 * Unbind-all result: the server's summary status.
 */
public interface MiaoUnBindAllListener {
    void onUnBindResponse(int status);

    void onError(int code, String message);
}
