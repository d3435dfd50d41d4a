/*
 * Converts IPv4 addresses between an int, dotted text, raw bytes and InetAddress, and parses
 * colon-separated hex MAC text; getLocalInetAddress reads the Wi-Fi int address and passes it
 * through ipToString and intToBytes.
 */
package com.a.a.a.e;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Common utilities to manipulate IP address <br>
 */
public class InetAddressUtils {

    /**
     * Convert IP in Int to String
     */
    private static String ipToString(int ip) {
        String str = "";
        byte[] bytes = intToBytes(ip);
        for (int i = (bytes.length - 1); i >= 0; i--) {
            str += (bytes[i] & 0xFF);
            if (i > 0) {
                str += ".";
            }
        }
        return str;
    }

    public static InetAddress getLocalInetAddress(Context context) {
        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo winfo = wifiMgr.getConnectionInfo();
        int ipvalue = winfo.getIpAddress();
        String ipstr = ipToString(ipvalue);

        InetAddress addr = null;
        try {
            // A dotted numeric literal is parsed without a name lookup; on failure the stack trace
            // is printed and null is returned.
            addr = InetAddress.getByName(ipstr);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return addr;
    }

    public static InetAddress bytesToInetAddress(byte[] bytes, int offset, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(Integer.toString(bytes[offset + i] & 0xff));
            if (i != length - 1) {
                sb.append('.');
            }
        }
        InetAddress addr = null;
        try {
            addr = InetAddress.getByName(sb.toString());
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return addr;

    }

    public static byte[] parseMacAddress(String addrs) {
        String[] fields = addrs.split(":");
        byte[] result = new byte[fields.length];
        for (int i = 0; i < fields.length; i++) {
            // "aa:bb:0c" gives {0xAA, 0xBB, 0x0C}; a field that is not hex throws
            // NumberFormatException.
            result[i] = (byte) Integer.parseInt(fields[i], 16);
        }
        return result;
    }

    private static byte[] intToBytes(int value) {
        byte[] src = new byte[4];
        for (int i = 0; i < 4; i++) {
            src[i] = (byte) (value >>> (((src.length - 1) - i) * 8) & 0xFF);
        }
        return src;
    }
}
