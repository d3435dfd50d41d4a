package cn.jalvovio.lib.listeners;

/**
 * Unbind result: the server's status.
 */
public interface MiaoUnBindListener {
    void onUnBindResponse(int status);

    void onError(int code, String message);
}
