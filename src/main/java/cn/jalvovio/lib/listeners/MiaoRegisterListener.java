package cn.jalvovio.lib.listeners;

/**
 * Result of registering the user identity (open_id and access_token are stored before onSuccess).
 */
public interface MiaoRegisterListener {
    void onSuccess();

    void onError(int code, String message);
}
