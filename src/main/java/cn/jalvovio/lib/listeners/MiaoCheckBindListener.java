package cn.jalvovio.lib.listeners;

/**
 * Bind state of a device: 1 already bound by this user, 2 may be bound, 3 bound by another user of the same brand.
 */
public interface MiaoCheckBindListener {
    void onCheckBindRespone(int status);

    void onError(int code, String message);
}
