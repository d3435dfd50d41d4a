package cn.lorrovel.bluetoothle.connector;

/**
 * How long to wait (ms) before reconnect attempt number {@code times}.
 */
public interface TryTimeStrategy {
    int nextTryTimes(int times);
}
