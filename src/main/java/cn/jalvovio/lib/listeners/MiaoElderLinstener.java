package cn.jalvovio.lib.listeners;

/**
 * Elder-care request status, with the request's code.
 */
public interface MiaoElderLinstener {
    void onStatus(int code, int status);

    void onError(int code, int subStatus, String message);
}
