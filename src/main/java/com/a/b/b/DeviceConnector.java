/*
 * Drives one device pairing attempt: it hands Wi-Fi credentials to a WifiProvisioner, listens
 * through UdpClient for a device reply, and sends a start command once. initTasks must run first,
 * and connectWifi stores the password and context that connect needs later. connect then runs the
 * steps in order, and disconnect tears everything down and clears the flags. Replies are decoded
 * by ResponseParser and reported to a ConnectingStatusListener.
 */
package com.a.b.b;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.a.a.a.a.WifiProvisioner;
import com.a.a.a.f.WifiNetworkInfo;
import com.a.a.b.PacketListener;
import com.a.a.b.UdpClient;
import com.a.b.a.ConnectingStatusListener;

import java.net.DatagramPacket;

public final class DeviceConnector {
    private UdpClient udpClient;
    private WifiProvisioner provisioner;
    private ConnectingStatusListener listener;
    /**
     * Set once the start command is sent and cleared only by disconnect, so each attempt sends the
     * command at most once.
     */
    private boolean sent;
    /**
     * Set when connect starts a full attempt, so repeated calls do not restart discovery; cleared
     * only by disconnect.
     */
    private boolean connecting;
    private String password;
    private Context context;

    private void sendOnce() {
        if (!sent) {
            provisioner.sendCommand(WifiProvisioner.CMD_START);
            sent = true;
        }
    }

    public void initTasks() {
        provisioner = WifiProvisioner.getInstance();
        udpClient = UdpClient.getInstance();
        // Reopens the shared socket and closes any previous one, so this must run before
        // startConnecting.
        udpClient.openSocket();
    }


    public void startConnecting(ConnectingStatusListener listener) {
        this.listener = listener;
        if (this.listener == null) {
            Log.e("HiPeeConnecting", "the HiPeeDeviceConnectingStatusListener is Null!!");
            return;
        }
        // udpClient is set only by initTasks, so null here means initTasks has not run.
        if (udpClient == null) {
            Log.e("HiPeeConnecting", "the HiPeeDeviceConnectionTask have not been init()!!!!");
            return;
        }

        final ResponseParser parser = ResponseParser.getInstance();
        PacketListener packetListener = new PacketListener() {

            @Override
            public void onPacket(DatagramPacket dp) {
                Log.e("HiPeeConnecting", String.format("connecting response:%s", dp.getAddress().toString().substring(1)));

                final int length = dp.getLength();
                Log.e("HiPeeConnecting", String.format("connecting   size:%d", length));

                // Only the first length bytes of the 100-byte buffer belong to this reply, so the
                // parser is given that length.
                parser.setData(dp.getData(), length);
                final String deviceId = parser.parse();
                Log.d("HiPeeConnecting", String.format("connecting deviceId:%s", deviceId));
                // A null or empty id, such as from a frame that does not start with 0xAA, is
                // ignored rather than reported as a failure.
                if (!TextUtils.isEmpty(deviceId)) {
                    listener.onDeviceConnected(deviceId);
                }
            }

            @Override
            public void onError(Exception e) {
                // Every send or receive error counts as a failure, including the one raised when
                // the socket is closed.
                listener.onConnectFailed();
            }
        };

        udpClient.startBroadcastDiscovery(packetListener);
        // Replies land in a new 100-byte buffer that every receive of this attempt reuses.
        udpClient.startReceiving(new byte[100], packetListener);
    }

    public void connectWifi(String wifiPsw, Context context) {
        this.context = context;
        this.password = wifiPsw;
        // SSID and BSSID come from the phone's current connection and are null when Wi-Fi is not
        // connected.
        WifiNetworkInfo mWifiField = new WifiNetworkInfo(context);
        sendWifiCredentials(mWifiField.getSsid(), mWifiField.getBssid(), wifiPsw, context);
    }

    public void sendWifiCredentials(String ssid, String bssid, String password, Context context) {
        if (provisioner != null) {
            provisioner.sendCredentials(ssid, bssid, password, false, context);
        } else {
            Log.e("HiPeeConnecting", "the HiPeeDeviceConnectionTask have not been init()!!!!");
        }
    }

    public void connect() {
        String errMsg;
        if (provisioner == null) {
            // Throws when initTasks was never called, while the other entry points only log.
            throw new NullPointerException("the HiPeeDeviceConnectionTask must be init first!");
        }

        if (context == null) {
            errMsg = "Context is Null!Please check it";
            Log.e("HiPeeConnecting", errMsg);
        } else if (!TextUtils.isEmpty(password)) {
            // Only when Wi-Fi is ready and no attempt is running yet: reinitialize, send
            // credentials, listen, then send the command, in that order. Otherwise it falls
            // through to the final sendOnce.
            if (provisioner.isWifiReady() && !connecting) {
                connecting = true;
                //重新初始化
                initTasks();
                //1.设置wifi连接
                connectWifi(password, context);
                //2.监听UDP
                startConnecting(listener);
                //3.发送命令
                sendOnce();
                return;
            }
        } else {
            errMsg = "WifiPassword is Null!Please check it";
            Log.e("HiPeeConnecting", errMsg);
        }
        // Reached when the context or password is missing, Wi-Fi is not ready or an attempt is
        // already running. The command is still sent, at most once.
        sendOnce();
    }

    public void disconnect() {
        if (udpClient != null && provisioner != null) {
            // Teardown happens only when the provisioner reports Wi-Fi not ready; otherwise
            // nothing changes and the flags stay set.
            if (!provisioner.isWifiReady()) {
                udpClient.close();
                provisioner.release();
                sent = false;
                connecting = false;
            }
        } else {
            Log.e("HiPeeConnecting", "the HiPeeDeviceConnectionTask have not been init()!!!!");
        }
    }
}
