/*
 * Runs device discovery over one shared UDP socket: a broadcast thread repeats a text probe while
 * a receive thread hands each reply to a PacketListener. openSocket must come first, because both
 * threads use the socket that is set when they run, and close ends both loops. The client itself
 * is a lazily created singleton.
 */
package com.a.a.b;

import android.util.Log;

import incloud.enn.cn.commonlib.utils.ConfigManager;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class UdpClient {
    private static UdpClient instance;
    private DatagramSocket socket;

    private UdpClient() {
    }

    /**
     * Created on the first call; every later call returns the same instance.
     */
    public static UdpClient getInstance() {
        if (instance == null) {
            synchronized (UdpClient.class) {
                if (instance == null) {
                    instance = new UdpClient();
                }
            }
        }
        return instance;
    }

    private void closeSocket() {
        if (socket != null) {
            socket.close();
        }
    }

    public void startBroadcastDiscovery(final PacketListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                InetAddress bcast = null;
                try {
                    // The target host comes from the configuration key wifiDiscoveryHost; if it
                    // cannot be resolved, the listener gets the error and the thread ends without
                    // sending.
                    bcast = InetAddress.getByName(ConfigManager.getConfig("wifiDiscoveryHost"));
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onError(e);
                    }
                    return;
                }
                byte[] data = "hlkAT at+mac=?\r".getBytes();
                DatagramPacket dp = new DatagramPacket(data, data.length);
                dp.setAddress(bcast);
                dp.setPort(988);
                // With no open socket this thread exits without reporting anything, unlike
                // startReceiving.
                if (socket != null) {
                    while (true) {
                        try {
                            socket.send(dp);
                            // Resends every 2 seconds; a failed send is reported and tried again,
                            // and an interrupt is only logged.
                            Thread.sleep(2000);
                        } catch (IOException e) {
                            if (listener != null) {
                                listener.onError(e);
                            }
                        } catch (InterruptedException e) {
                            Log.e("HiPee-Device", "", e);
                        }

                        // Checked after each pass, so close stops the loop within about one
                        // interval.
                        if (socket.isClosed()) {
                            break;
                        }
                    }
                }
            }
        }).start();
    }

    public void startReceiving(final byte[] data, final PacketListener listener) {
        new Thread() {
            @Override
            public void run() {
                // One packet and one buffer serve every receive, so a listener must copy any data
                // it needs after onPacket returns.
                DatagramPacket dp = new DatagramPacket(data, data.length);
                if (socket == null) {
                    if (listener != null) {
                        listener.onError(new SocketException("socket not open"));
                    }
                    return;
                }
                while (true) {
                    try {
                        // Blocks until a datagram arrives; closing the socket makes this throw, so
                        // the listener gets one last onError before the loop ends.
                        socket.receive(dp);
                        if (dp.getAddress() == null) {
                            throw new IOException("nothing");
                        }
                        if (listener != null) {
                            listener.onPacket(dp);
                        }

                    } catch (IOException e) {
                        if (listener != null) {
                            listener.onError(e);
                        }
                    }

                    if (socket.isClosed()) {
                        break;
                    }
                }
            }
        }.start();
    }

    public void openSocket() {
        // Any earlier socket is closed first and the new one binds to a free local port; if
        // creation fails, the error is only logged.
        closeSocket();
        try {
            socket = new DatagramSocket();
        } catch (SocketException e) {
            Log.e("HiPee-Device", "initSocket", e);
        }
    }

    public void close() {
        closeSocket();
    }
}
