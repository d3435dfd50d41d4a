package cc.norvaria.sdk.ble.manger;

import android.os.Message;

import cc.norvaria.sdk.ble.data.PacketParser;
import cc.norvaria.sdk.ble.device.BleDeviceInfo;

/**
 * Every reply goes through replyMessenger. A failed send is printed and that event is lost.
 */
final class ServiceCallbackImpl implements BleServiceCallback {
    private BleService service;

    ServiceCallbackImpl(BleService service) {
        this.service = service;
    }

    /**
     * 设备连接断开
     */
    @Override
    public final void onDisconnected() {
        // 113 is MSG_CLIENT_UNREGISTERED. Clearing stopped lets a found device be connected again,
        // and scanning restarts when a target name exists.
        this.service.stopped = false;
        Message message = Message.obtain(null, 113);
        try {
            this.service.replyMessenger.send(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (this.service.targetName == null) {
            return;
        }
        this.service.targetName = this.service.targetName;
        this.service.startScanThread();
    }

    @Override
    public final void onMessage(Message message) {
        try {
            this.service.replyMessenger.send(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onDeviceFound(BleDeviceInfo deviceInfo) {
        // 111 is MSG_CLIENT_CONNECTED. stopped becomes true before the send, so heart data flows
        // and later connect attempts are ignored.
        this.service.stopped = true;
        Message message = Message.obtain(null, 111);
        message.obj = deviceInfo;
        try {
            this.service.replyMessenger.send(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.service.stopScanThread();
    }

    @Override
    public final void onCommandData(short command, byte[] data) {
        // The command goes out in arg1, whereas requests to the service read it from arg2.
        Message msg = Message.obtain(null, BleService.MSG_SEND_COMMAND);
        msg.arg1 = command;
        msg.obj = data;
        try {
            service.replyMessenger.send(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onDataReceived(byte[] data) {
        // 116 is MSG_RECEIVED_NOTHING. The received bytes are not attached.
        Message message = Message.obtain(null, 116);
        try {
            this.service.replyMessenger.send(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onBondDevice(BleDeviceInfo deviceInfo) {
        // 130 is MSG_RECONNECT_DEVICE, and it follows the same stopped rule as onDeviceFound.
        this.service.stopped = true;
        Message message = Message.obtain(null, 130);
        message.obj = deviceInfo;
        try {
            this.service.replyMessenger.send(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.service.stopScanThread();
    }

    @Override
    public final void onHeartData(byte[] data) {
        // Forwarded only after a device is found or bonded, as 114 (MSG_CLIENT_DATA).
        if (!this.service.stopped) return;
        Message message = Message.obtain(null, 114);
        message.obj = data;
        try {
            this.service.replyMessenger.send(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onPowerData(byte[] data) {
        // 141 is MSG_CORE_DATA, which the client routes to DataDispatcher.
        Message message = Message.obtain(null, 141);
        message.obj = data;
        try {
            this.service.replyMessenger.send(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onCoreData(byte[] data) {
        PacketParser.updateTime(data);
    }

    @Override
    public final void onOtherData(byte[] data) {
    }
}
