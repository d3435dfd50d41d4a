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
        Message localMessage = Message.obtain(null, 113);
        try {
            this.service.replyMessenger.send(localMessage);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        if (this.service.targetName == null) {
            return;
        }
        this.service.targetName = this.service.targetName;
        this.service.startScanThread();
    }

    @Override
    public final void onMessage(Message paramMessage) {
        try {
            this.service.replyMessenger.send(paramMessage);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    @Override
    public final void onDeviceFound(BleDeviceInfo paramBleDeviceInfo) {
        // 111 is MSG_CLIENT_CONNECTED. stopped becomes true before the send, so heart data flows
        // and later connect attempts are ignored.
        this.service.stopped = true;
        Message localMessage = Message.obtain(null, 111);
        localMessage.obj = paramBleDeviceInfo;
        try {
            this.service.replyMessenger.send(localMessage);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        this.service.stopScanThread();
    }

    @Override
    public final void onCommandData(short paramShort, byte[] paramArrayOfByte) {
        // The command goes out in arg1, whereas requests to the service read it from arg2.
        Message msg = Message.obtain(null, BleService.MSG_SEND_COMMAND);
        msg.arg1 = paramShort;
        msg.obj = paramArrayOfByte;
        try {
            service.replyMessenger.send(msg);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    @Override
    public final void onDataReceived(byte[] paramArrayOfByte) {
        // 116 is MSG_RECEIVED_NOTHING. The received bytes are not attached.
        Message localMessage = Message.obtain(null, 116);
        try {
            this.service.replyMessenger.send(localMessage);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    @Override
    public final void onBondDevice(BleDeviceInfo paramBleDeviceInfo) {
        // 130 is MSG_RECONNECT_DEVICE, and it follows the same stopped rule as onDeviceFound.
        this.service.stopped = true;
        Message localMessage = Message.obtain(null, 130);
        localMessage.obj = paramBleDeviceInfo;
        try {
            this.service.replyMessenger.send(localMessage);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        this.service.stopScanThread();
    }

    @Override
    public final void onHeartData(byte[] paramArrayOfByte) {
        // Forwarded only after a device is found or bonded, as 114 (MSG_CLIENT_DATA).
        if (!this.service.stopped) return;
        Message localMessage = Message.obtain(null, 114);
        localMessage.obj = paramArrayOfByte;
        try {
            this.service.replyMessenger.send(localMessage);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    @Override
    public final void onPowerData(byte[] paramArrayOfByte) {
        // 141 is MSG_CORE_DATA, which the client routes to DataDispatcher.
        Message localMessage = Message.obtain(null, 141);
        localMessage.obj = paramArrayOfByte;
        try {
            this.service.replyMessenger.send(localMessage);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    @Override
    public final void onCoreData(byte[] paramArrayOfByte) {
        PacketParser.updateTime(paramArrayOfByte);
    }

    @Override
    public final void onOtherData(byte[] paramArrayOfByte) {
    }
}
