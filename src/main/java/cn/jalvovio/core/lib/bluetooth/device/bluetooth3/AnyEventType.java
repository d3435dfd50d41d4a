package cn.jalvovio.core.lib.bluetooth.device.bluetooth3;

/**
 * A progress message posted on EventBus by the classic-Bluetooth packet buffers.
 */
public class AnyEventType {

    private String msg;

    public AnyEventType(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
