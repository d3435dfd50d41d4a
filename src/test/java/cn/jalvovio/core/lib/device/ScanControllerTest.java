package cn.jalvovio.core.lib.device;

import static org.junit.Assert.assertEquals;

import com.a.a.a.a.WifiProvisioner;

import cn.jalvovio.lib.listeners.ScanDeviceNoListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.atomic.AtomicReference;

/** Wi-Fi device-id discovery (scanDevice_no): a module on this machine (setting wifiDiscoveryHost) answers the broadcast. */
@RunWith(RobolectricTestRunner.class)
public class ScanControllerTest {
    private DatagramSocket module;

    @After
    public void close() {
        WifiProvisioner.getInstance().release();
        if (module != null) module.close();
    }

    @Test
    public void moduleReplyGivesTheDeviceId() throws Exception {
        // Bound on loopback at port 988, where the discovery broadcast is expected to arrive in
        // this test.
        module = new DatagramSocket(988, InetAddress.getByName("127.0.0.1"));
        // A 5 s receive timeout makes the test fail with an exception instead of hanging if no
        // query arrives.
        module.setSoTimeout(5000);
        final AtomicReference<String> result = new AtomicReference<>();
        // arguments as HealthManager.scanDevice_no passes them: ssid, then BSSID, then password
        ScanController.getInstance().connect(RuntimeEnvironment.getApplication(), "home", "11:22:33:44:55:66", "secret",
                new ScanDeviceNoListener() {
                    @Override public void onScanResult(String deviceId) { result.set(deviceId); }
                    @Override public void onError(int code, String msg) { }
                });
        byte[] buf = new byte[600];
        // Datagrams other than the MAC query are skipped; only the first query is answered.
        while (true) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            module.receive(p);
            if (new String(p.getData(), 0, p.getLength()).equals("hlkAT at+mac=?\r")) {
                // After the first three bytes come six MAC bytes, which the listener should
                // receive as lowercase hex without separators, "c80f10223344".
                byte[] reply = {(byte) 0xAA, 0, 0, (byte) 0xC8, 0x0F, 0x10, 0x22, 0x33, 0x44};
                module.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
                break;
            }
        }
        // Polls up to 250 × 20 ms = 5 s for the listener result.
        for (int i = 0; i < 250 && result.get() == null; i++) Thread.sleep(20);
        assertEquals("c80f10223344", result.get());
    }
}
