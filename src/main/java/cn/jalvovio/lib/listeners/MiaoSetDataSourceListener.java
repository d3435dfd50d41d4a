package cn.jalvovio.lib.listeners;

/**
 * Result of setting a device as data source: the server's status.
 */
public interface MiaoSetDataSourceListener {
    void onSetDataSourceResult(int status);

    void onError(int code, String message);
}
