/*
 * Checks what DeviceConnector sends when given Wi-Fi credentials, from the side of a module
 * listening on local UDP. The test collects 200 datagram lengths and skips discovery packets.
 * After the guide lengths it decodes the frame three lengths per byte, checking each byte's index
 * and CRC-8 nibbles. It then checks the password length, the password and the six address bytes in
 * the frame.
 */
package com.a.b.b;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.a.a.a.a.WifiProvisioner;
import com.a.a.a.e.Crc8Checksum;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The credentials as a Wi-Fi module on this machine sees them (setting wifiDiscoveryHost = 127.0.0.1). */
@RunWith(RobolectricTestRunner.class)
public class DeviceConnectorTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final DeviceConnector connector = new DeviceConnector();
    private DatagramSocket module;

    @After
    public void close() {
        // Stops the connector and releases the shared WifiProvisioner instance, then closes the
        // module socket so the next test can bind the port again.
        connector.disconnect();
        WifiProvisioner.getInstance().release();
        if (module != null) module.close();
    }

    @Test
    public void credentialsAreSentAsDatagramLengths() throws Exception {
        module = new DatagramSocket(988, InetAddress.getByName("127.0.0.1"));
        // A 5 s timeout makes receive throw instead of blocking forever if the connector stops
        // sending.
        module.setSoTimeout(5000);
        connector.initTasks();
        connector.sendWifiCredentials("home", "11:22:33:44:55:66", "secret", context);
        connector.connect();

        List<Integer> lengths = new ArrayList<>();
        byte[] buf = new byte[600];
        // The 200 lengths must contain a full guide followed by all three lengths of every data
        // byte, or the gets below run past the list.
        while (lengths.size() < 200) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            module.receive(p);
            if (new String(p.getData(), 0, p.getLength()).startsWith("hlkAT")) continue;  // the discovery sent beside them
            lengths.add(p.getLength());
        }

        // decode: after the guide 515..512, three lengths per byte (high nibbles, 0x100 + index, low nibbles) + 40
        int start = lengths.indexOf(512) + 1;
        assertEquals(Arrays.asList(515, 514, 513, 512), lengths.subList(start - 4, start));
        // Subtraction binds tighter than &, so each term is (length - 40) & 0x0F. The low nibbles
        // of the first and third lengths form data[0], the frame length; here 20 = 0x14 gives
        // nibbles 1 and 4.
        byte[] data = new byte[(lengths.get(start) - 40 & 0x0F) << 4 | (lengths.get(start + 2) - 40 & 0x0F)];
        for (int i = 0; i < data.length; i++) {
            int hi = lengths.get(start + 3 * i) - 40, index = lengths.get(start + 3 * i + 1) - 40, lo = lengths.get(start + 3 * i + 2) - 40;
            assertEquals(0x100 + i, index);
            // Worked example for data[1] = 6: hi holds nibble 0 and lo holds nibble 6 in their low
            // bits, and the index length is 40 + 0x100 + 1 = 297.
            data[i] = (byte) ((hi & 0x0F) << 4 | (lo & 0x0F));
            Crc8Checksum crc = new Crc8Checksum();
            crc.updateBytes(new byte[] {data[i], (byte) i});
            // The high nibbles of hi and lo together must equal the CRC-8 over the byte and its
            // index.
            assertEquals(crc.getValue(), (hi >> 4) << 4 | (lo >> 4));
        }
        assertEquals(6, data[1]);  // password length
        assertArrayEquals("secret".getBytes(), Arrays.copyOfRange(data, 8, 14));
        assertArrayEquals(new byte[] {0x11, 0x22, 0x33, 0x44, 0x55, 0x66}, Arrays.copyOfRange(data, 14, 20));
        assertTrue(data.length == 20);  // SSID not sent: not hidden
    }
}
