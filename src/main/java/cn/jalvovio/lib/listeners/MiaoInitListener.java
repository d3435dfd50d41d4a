package cn.jalvovio.lib.listeners;

/**
 * SDK initialisation result (MiaoApplication.init).
 */
public interface MiaoInitListener {
    void onSuccess();

    void onError(int code, String message);
}
