/*
 * Runs on the service side and acts on each request code from BleManager, calling the matching
 * BleService method.
 */
package cc.norvaria.sdk.ble.manger;

import android.os.Handler;
import android.os.Message;

import cc.norvaria.sdk.ble.device.ScannedDevice;

/**
 * Requests of the client (BleManager) to the service, by code.
 */
final class ServiceMessageHandler extends Handler {
    private final BleService service;

    ServiceMessageHandler(BleService service, byte unused) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        BleService s = service;
        switch (msg.what) {
            case BleService.MSG_REGISTER_CLIENT:
                // Stores the client's reply channel, then confirms with MSG_CLIENT_REGISTERED.
                s.replyMessenger = msg.replyTo;
                s.sendToClient(Message.obtain(null, BleService.MSG_CLIENT_REGISTERED));
                break;
            case BleService.MSG_START_SCAN:
                s.startDeviceScan();
                break;
            case BleService.MSG_CONNECT_DEVICE:
                ScannedDevice device = (ScannedDevice) msg.obj;
                // obj must be a ScannedDevice; its address is resolved through the adapter, and
                // its model is passed along.
                s.connectDevice(s.bluetoothAdapter.getRemoteDevice(device.getAddress()), device.getModel());
                break;
            // Both codes stop both scans, and only the disconnect code also disconnects.
            // BleManager.stopScan sends the disconnect code, so it arrives here as well.
            case BleService.MSG_DISCONNECT_DEVICE:
            case BleService.MSG_STOP_SCAN:
                s.bluetoothAdapter.stopLeScan(s.secondScanCallback);
                s.bluetoothAdapter.stopLeScan(s.scanCallback);
                if (msg.what == BleService.MSG_DISCONNECT_DEVICE) s.disconnectDevice();
                break;
            case BleService.MSG_BOND_DEVICE:
            case BleService.MSG_SEND_CONNECT_REQUEST:
                // The bond request and the connect request both go to bondDevice, which receives
                // the whole message.
                s.bondDevice(msg);
                break;
            case BleService.MSG_CONNECT:
                s.scanForTarget(s.targetName);
                break;
            case BleService.MSG_SEND_STRING:
                s.sendName(msg);
                break;
            case BleService.MSG_CLIENT_STATE:
                // Ignored when no connection exists.
                if (s.connection != null) s.connection.requestState();
                break;
            case BleService.MSG_REQUEST_POWER_LEVEL:
                s.requestPowerLevel(msg);
                break;
            case BleService.MSG_SET_AUTO_RECONNECT:
                // obj must be a Boolean; a null value throws when it is unboxed.
                s.setAutoReconnect((Boolean) msg.obj);
                break;
            case BleService.MSG_RELEASE_BLE_MODULE:
                s.release(msg);
                break;
            case BleService.MSG_SEND_TARGET:
                s.setTargetName((String) msg.obj);
                break;
            default:
                // Unknown codes fall to Handler's default handling.
                super.handleMessage(msg);
        }
    }
}
