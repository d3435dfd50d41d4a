/*
 * Callbacks for each received UDP datagram and for each send, receive or lookup error.
 */
package com.a.a.b;

import java.net.DatagramPacket;

public interface PacketListener {
    void onPacket(DatagramPacket dp);

    void onError(Exception e);
}
