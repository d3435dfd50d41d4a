/*
 * Robolectric test that feeds hand-built frames straight into BleGattManager.handleFrame and
 * records what reaches the service callback. It checks that a frame whose checksum byte is wrong
 * is not delivered as data but reported as a message.
 */
package cc.norvaria.sdk.ble.manger;

import static org.junit.Assert.assertEquals;

import android.os.Message;

import cc.norvaria.sdk.ble.device.BleDeviceInfo;
import cc.norvaria.sdk.ble.util.FrameUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The garment's frames: the handshake and data path is played through its driver (BodayPlusSdkInfoTest). */
@RunWith(RobolectricTestRunner.class)
public class BleServiceTest {

    /** The bytes followed by their checksum, as the garment frames them. */
    public static byte[] framed(int... bytes) {
        // One extra byte holds the checksum, which FrameUtil.checksum computes over the whole
        // array with that last slot still zero. framed(0x01, 0x02), for example, returns three
        // bytes, the third being the checksum.
        byte[] v = new byte[bytes.length + 1];
        for (int i = 0; i < bytes.length; i++) v[i] = (byte) bytes[i];
        v[bytes.length] = FrameUtil.checksum(v);
        return v;
    }

    @Test
    public void frameWithBadChecksumIsDroppedAndReported() {
        final List<Object> got = new CopyOnWriteArrayList<>();
        BleServiceCallback record = new BleServiceCallback() {
            @Override public void onPowerData(byte[] data) { got.add(data); }
            @Override public void onMessage(Message message) { got.add(message.what); }
            @Override public void onDisconnected() { }
            @Override public void onDeviceFound(BleDeviceInfo info) { }
            @Override public void onCommandData(short command, byte[] bytes) { }
            @Override public void onDataReceived(byte[] data) { }
            @Override public void onBondDevice(BleDeviceInfo info) { }
            @Override public void onHeartData(byte[] data) { }
            @Override public void onCoreData(byte[] data) { }
            @Override public void onOtherData(byte[] data) { }
        };
        BleGattManager manager = new BleGattManager(RuntimeEnvironment.getApplication(), null, new BleDeviceInfo(),
                new ConnectionEventCallback(new BleConnection(null, null, null, record)));
        // A first frame is handled before the corrupted one, and the size check below expects it
        // to add nothing to the recorded list.
        manager.handleFrame(framed(0xD0, 0xDF, 9, 0, 0, 0));
        byte[] frame = framed(0x02, 0x10, 0x00, 72, 0x05, 0x20, 0x00, 16);
        // Index 8 is the checksum slot for this eight-byte payload, so bumping it makes the check
        // fail while leaving the payload intact.
        frame[8]++;
        manager.handleFrame(frame);
        // The bad frame yields exactly one callback, a message with what 122, and no power data.
        assertEquals(1, got.size());
        assertEquals(122, got.get(0));
        manager.handleFrame(frame);  // without a header: a chunk that fails the checksum is reported too
        assertEquals(122, got.get(1));
    }
}
