/*
 * Service-side receiver of connection events: turns each one into a reply Message on
 * BleService.replyMessenger, with codes that BleManagerHandler fans out to listeners, and updates
 * the service's stopped flag and scan thread. A found or bonded device sets stopped and halts
 * scanning; a disconnect clears it and may restart scanning. A failed send is printed and the
 * event lost, but the state changes still happen.
 */
package cc.norvaria.sdk.ble.manger;

import android.os.Message;

import cc.norvaria.sdk.ble.data.PacketParser;
import cc.norvaria.sdk.ble.device.BleDeviceInfo;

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
        // Clearing stopped lets a found device be connected again,
        // and scanning restarts when a target name exists.
        this.service.stopped = false;
        // Listeners receive this as bleDeviceDisconnect.
        Message message = Message.obtain(null, BleService.MSG_CLIENT_UNREGISTERED);
        try {
            this.service.replyMessenger.send(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After release targetName is "", not null, so scanning restarts then as well; only a name
        // never set skips the restart.
        if (this.service.targetName == null) {
            return;
        }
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
        // stopped becomes true before the send, so heart data flows
        // and later connect attempts are ignored.
        this.service.stopped = true;
        // MSG_CLIENT_CONNECTED has no case in BleManagerHandler, so listeners get it through
        // bleDispatchMessage with deviceInfo in obj.
        Message message = Message.obtain(null, BleService.MSG_CLIENT_CONNECTED);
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
        Message msg = Message.obtain(null, BleService.MSG_SEND_COMMAND);
        // The short widens with its sign, so command -1 arrives as arg1 -1, not 65535; listeners
        // get this code through bleDispatchMessage.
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
        // The received bytes are not attached.
        Message message = Message.obtain(null, BleService.MSG_RECEIVED_NOTHING);
        try {
            this.service.replyMessenger.send(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onBondDevice(BleDeviceInfo deviceInfo) {
        // It follows the same stopped rule as onDeviceFound.
        this.service.stopped = true;
        // Listeners receive this as bleReConnectDevice.
        Message message = Message.obtain(null, BleService.MSG_RECONNECT_DEVICE);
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
        // Forwarded only after a device is found or bonded.
        if (!this.service.stopped) return;
        // Listeners get only data[0], through bleCoreModule.
        Message message = Message.obtain(null, BleService.MSG_CLIENT_DATA);
        message.obj = data;
        try {
            this.service.replyMessenger.send(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onPowerData(byte[] data) {
        // The client routes MSG_CORE_DATA to DataDispatcher.
        Message message = Message.obtain(null, BleService.MSG_CORE_DATA);
        message.obj = data;
        try {
            this.service.replyMessenger.send(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onCoreData(byte[] data) {
        // Handled here; nothing is sent to the client.
        PacketParser.updateTime(data);
    }

    @Override
    public final void onOtherData(byte[] data) {
    }
}
