package com.a.a.a.a;

import android.content.Context;
import android.util.Log;

import com.a.a.a.e.ByteUtils;
import com.a.a.a.e.Crc8Checksum;
import com.a.a.a.e.InetAddressUtils;
import com.a.a.a.f.WifiNetworkInfo;

import incloud.enn.cn.commonlib.utils.ConfigManager;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands the Wi-Fi credentials to a module that is not on the network yet: each value travels as the
 * length of a UDP datagram, which the module can see in the air. Guide lengths come first, then three
 * lengths per data byte: high nibbles (CRC-8 of byte and index, byte), the index, low nibbles.
 * Data: total length, password length, CRC-8 of SSID, CRC-8 of BSSID, phone IP, password, SSID (only
 * when hidden), BSSID. sendCredentials prepares, sendCommand(2) starts sending, release stops.
 * The datagrams go to the setting "wifiDiscoveryHost" (the broadcast address on a phone), port 988.
 */
public class WifiProvisioner {
    public static final int CMD_START = 2;
    private static final int[] GUIDE = {515, 514, 513, 512};
    private static final int EXTRA_LEN = 40;
    private static final long SEND_TIMEOUT_MS = 60000;
    private static WifiProvisioner instance;

    private Context context;
    private List<Integer> lengths;
    private volatile boolean sending;
    private volatile int session;

    public static synchronized WifiProvisioner getInstance() {
        if (instance == null) {
            instance = new WifiProvisioner();
        }
        return instance;
    }

    private static int crc8(byte[] data) {
        Crc8Checksum crc = new Crc8Checksum();
        crc.updateBytes(data);
        return (int) crc.getValue();
    }

    public void sendCredentials(String ssid, String bssid, String password, boolean ssidHidden, Context context) {
        this.context = context;
        byte[] ssidBytes = ByteUtils.stringToUtf8Bytes(ssid == null ? "" : ssid);
        byte[] pwdBytes = ByteUtils.stringToUtf8Bytes(password == null ? "" : password);
        byte[] bssidBytes = bssid == null ? new byte[6] : InetAddressUtils.parseMacAddress(bssid);
        InetAddress ip = InetAddressUtils.getLocalInetAddress(context);
        byte[] ipBytes = ip == null ? new byte[4] : ip.getAddress();

        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(ipBytes, 0, ipBytes.length);
        body.write(pwdBytes, 0, pwdBytes.length);
        if (ssidHidden) {
            body.write(ssidBytes, 0, ssidBytes.length);
        }
        body.write(bssidBytes, 0, bssidBytes.length);
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        data.write(4 + body.size());
        data.write(pwdBytes.length);
        data.write(crc8(ssidBytes));
        data.write(crc8(bssidBytes));
        byte[] bodyBytes = body.toByteArray();
        data.write(bodyBytes, 0, bodyBytes.length);

        List<Integer> out = new ArrayList<>();
        for (int g : GUIDE) {
            out.add(g);
        }
        byte[] all = data.toByteArray();
        for (int i = 0; i < all.length; i++) {
            byte[] crcNibbles = ByteUtils.charToNibbles((char) crc8(new byte[]{all[i], (byte) i}));
            byte[] dataNibbles = ByteUtils.charToNibbles(ByteUtils.byteToChar(all[i]));
            out.add((ByteUtils.combineNibbles(crcNibbles[0], dataNibbles[0]) & 0xFF) + EXTRA_LEN);
            out.add(0x100 + i + EXTRA_LEN);
            out.add((ByteUtils.combineNibbles(crcNibbles[1], dataNibbles[1]) & 0xFF) + EXTRA_LEN);
        }
        lengths = out;
    }

    public void sendCommand(int command) {
        if (command != CMD_START) {
            release();
            return;
        }
        final List<Integer> toSend = lengths;
        if (toSend == null || sending) {
            return;
        }
        final int mySession;
        synchronized (this) {
            sending = true;
            mySession = ++session;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                long end = System.currentTimeMillis() + SEND_TIMEOUT_MS;
                try (DatagramSocket socket = new DatagramSocket()) {
                    InetAddress target = InetAddress.getByName(ConfigManager.getConfig("wifiDiscoveryHost"));
                    while (sending && session == mySession && System.currentTimeMillis() < end) {
                        for (int len : toSend) {
                            if (!sending || session != mySession) break;
                            socket.send(new DatagramPacket(ByteUtils.filledBytes((char) len), len, target, 988));
                            Thread.sleep(8);
                        }
                    }
                } catch (Exception e) {
                    Log.e("HiPeeConnecting", "provisioning", e);
                }
                synchronized (WifiProvisioner.this) {
                    if (session == mySession) {
                        sending = false;
                    }
                }
            }
        }).start();
    }

    /** The phone itself is on a Wi-Fi network (the one whose credentials are handed on). */
    public boolean isWifiReady() {
        return context != null && new WifiNetworkInfo(context).getSsid() != null;
    }

    public void release() {
        sending = false;
        lengths = null;
    }
}
