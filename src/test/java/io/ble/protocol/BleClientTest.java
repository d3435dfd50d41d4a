/*
 * Exercises BleClient against Robolectric's GATT shadow acting as the ring. Before each test the
 * client connects, the ring's services are laid out, and the connection is reported. Tests then
 * push indications into the client's GATT callback and read back what the client wrote. Writes are
 * matched by their first byte, the op code. The bind frame's key and AES tail are checked against
 * values computed here on their own. Callback results land in a copy-on-write list and two atomic
 * references, which the tests poll with short sleeps.
 */
package io.ble.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothStatusCodes;
import android.content.Context;

import io.ble.protocol.model.RingInfo;
import io.ble.protocol.model.LiveData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The ring played through Robolectric's GATT shadow: FAB1 service, indications on FAB4, notifications on FAB5. */
@RunWith(RobolectricTestRunner.class)
public class BleClientTest {
  /**
   * Used both to connect and, in the bind test, as the six bytes the bind tail is derived from.
   */
  private static final String MAC = "C8:0F:10:22:33:44";
  /**
   * Hex-decodes to twelve bytes, which the bind frame carries at offsets 3 to 14.
   */
  private static final String TEST_KEY = "00112233445566778899AABB";  // a test value, 24 hex characters

  private final Context context = RuntimeEnvironment.getApplication();
  private final List<String> events = new CopyOnWriteArrayList<>();
  private final AtomicReference<String> token = new AtomicReference<>();
  private final AtomicReference<RingInfo> info = new AtomicReference<>();
  private BleClient client;
  private BluetoothGatt gatt;
  private ShadowBluetoothGatt ring;
  /**
   * indicate is FAB4, where the ring's answers arrive. ack is FAB6, the readable characteristic
   * whose value the device info is taken from.
   */
  private BluetoothGattCharacteristic indicate, ack;

  /**
   * Each callback appends a fixed word or stores its value; live data is dropped.
   */
  private final BleCallback callback = new BleCallback() {
    @Override public void onConnectionStateChange(boolean connected, RingInfo d) { events.add("connected " + connected); }
    @Override public void onStart() { events.add("start"); }
    @Override public void onDeviceInfoReceived(RingInfo d) { info.set(d); }
    @Override public void onSetUserInfo() { events.add("userInfo"); }
    @Override public void onIdle() { events.add("idle"); }
    @Override public void onKnockDevice() { events.add("knock"); }
    @Override public void onTokenReceived(String t) { token.set(t); }
    @Override public void onLiveDataReceived(LiveData d) { }
  };

  /**
   * Puts the 16-bit id into the Bluetooth base UUID, so 0xFAB4 gives
   * 0000FAB4-0000-1000-8000-00805f9b34fb. It also adds the client config descriptor, which
   * enabling notifications writes.
   */
  private static BluetoothGattCharacteristic chr(BluetoothGattService s, int uuid16, int props) {
    BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(
        UUID.fromString(String.format("0000%04X-0000-1000-8000-00805f9b34fb", uuid16)), props, 0);
    c.addDescriptor(new BluetoothGattDescriptor(BleConstants.CLIENT_CONFIG_UUID, 0));
    s.addCharacteristic(c);
    return c;
  }

  /** The ring's services on the shadow (FAB1, and more than three in all, as the client wants): its FAB4, FAB5, FAB6. */
  public static BluetoothGattCharacteristic[] services(ShadowBluetoothGatt ring) {
    BluetoothGattService main = new BluetoothGattService(BleConstants.MAIN_SERVICE_UUID, 0);
    chr(main, 0xFAB2, BluetoothGattCharacteristic.PROPERTY_WRITE);
    chr(main, 0xFAB3, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE);
    BluetoothGattCharacteristic[] c = {chr(main, 0xFAB4, BluetoothGattCharacteristic.PROPERTY_INDICATE),
        chr(main, 0xFAB5, BluetoothGattCharacteristic.PROPERTY_NOTIFY), chr(main, 0xFAB6, BluetoothGattCharacteristic.PROPERTY_READ)};
    ring.addDiscoverableService(main);
    // The services 0x1800 to 0x1802 bring the count to four, past the three the client requires.
    for (int s = 0x1800; s < 0x1803; s++) {
      ring.addDiscoverableService(new BluetoothGattService(UUID.fromString(String.format("0000%04X-0000-1000-8000-00805f9b34fb", s)), 0));
    }
    // Only FAB4 and FAB5 allow notification setup, matching their indicate and notify properties.
    ring.allowCharacteristicNotification(c[0]);
    ring.allowCharacteristicNotification(c[1]);
    return c;
  }

  @Before
  public void connect() throws Exception {
    shadowOf(((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
    client = new BleClient(context, callback);
    client.connect(MAC, "Mega Ring");
    // connect has opened one GATT on the remote device's shadow. Services are added to it only
    // now, before the connection is reported.
    gatt = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)).getBluetoothGatts().get(0);
    ring = shadowOf(gatt);
    BluetoothGattCharacteristic[] c = services(ring);
    indicate = c[0];
    ack = c[2];
    ring.notifyConnection(MAC);
    waitFor("start");
  }

  @After
  public void disconnect() {
    ring.setGattCallback(null);  // the shadow would answer disconnect() synchronously, inside closeGatt
    client.disconnect();
  }

  private void waitFor(String event) throws InterruptedException {
    // Polls up to 250 times at 20 ms, about 5 s, then asserts so a failure shows the events seen.
    for (int i = 0; i < 250 && !events.contains(event); i++) Thread.sleep(20);
    assertTrue(event + " in " + events, events.contains(event));
  }

  private byte[] waitForWrite(int opCode) throws InterruptedException {
    for (int i = 0; i < 250; i++) {
      // Only the latest write is checked, so the wanted op code must be the last one written when
      // a poll runs.
      byte[] w = ring.getLatestWrittenBytes();
      if (w != null && (w[0] & 0xFF) == opCode) return w;
      Thread.sleep(20);
    }
    throw new AssertionError("no write " + Integer.toHexString(opCode));
  }

  /**
   * Bytes are given as ints so values above 0x7F read plainly, and each is cast down. Calling the
   * callback directly plays the ring sending the value.
   */
  private void ringSends(BluetoothGattCharacteristic c, int... bytes) {
    byte[] v = new byte[bytes.length];
    for (int i = 0; i < v.length; i++) v[i] = (byte) bytes[i];
    c.setValue(v);
    ring.getGattCallback().onCharacteristicChanged(gatt, c);
  }

  /**
   * Derives the bind frame's last five bytes. The six input bytes, zero-padded to 16, are both the
   * AES-128 key and the plaintext, and ciphertext bytes 11 to 15 are kept.
   */
  private static byte[] aesTail(byte[] six) throws Exception {
    byte[] block = Arrays.copyOf(six, 16);
    Cipher aes = Cipher.getInstance("AES/ECB/NoPadding");
    aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(block, "AES"));
    return Arrays.copyOfRange(aes.doFinal(block), 11, 16);
  }

  @Test
  public void bindThenDeviceInfoAndSetup() throws Exception {
    client.bindWithoutToken(TEST_KEY, MAC);  // argument order as ZhaoGuanSPO2HSdkInfo passes it
    byte[] bind = waitForWrite(0xB0);
    // Twenty bytes in all: three header bytes starting with B0, twelve key bytes, and the
    // five-byte tail.
    assertEquals(20, bind.length);
    assertArrayEquals(ByteUtils.hexStringToBytes(TEST_KEY), Arrays.copyOfRange(bind, 3, 15));
    // Without a token the tail comes from the MAC's six bytes.
    assertArrayEquals(aesTail(new byte[] {(byte) 0xC8, 0x0F, 0x10, 0x22, 0x33, 0x44}), Arrays.copyOfRange(bind, 15, 20));

    // device info the ring answers on the read after a successful bind
    ack.setValue(new byte[] {0x12, 0x21, 0, 5, 0x13, 20, 19, 0, 0, 42, 1, 7, 1});
    // Bind status 1 makes the client read ack, whose value was set just before.
    ringSends(indicate, 0xB0, 0, 0, 1);
    for (int i = 0; i < 250 && info.get() == null; i++) Thread.sleep(20);
    assertNotNull(info.get());
    assertEquals(MAC, info.get().getMac());
    // The serial number is built from the bytes set on ack; only the resulting string is checked.
    assertTrue(info.get().toString(), info.get().toString().contains("sn=P11B2019000042"));
    waitForWrite(0xE0);  // time set next
    // The ring's E0 answer leads to the user info callback, and the E3 answer below to idle.
    ringSends(indicate, 0xE0, 0, 0, 0x5F, 0x5E, 0x10, 0);
    waitFor("userInfo");
    ringSends(indicate, 0xE3, 0, 0);
    waitFor("idle");
  }

  @Test
  public void tokenKnockAndRebindWithToken() throws Exception {
    // Status 2 means knock and is handled during the callback call itself, since events is checked
    // without waiting.
    ringSends(indicate, 0xB0, 0, 0, 2);
    assertTrue(events.contains("knock"));
    // Status 0 followed by six bytes gives the token, joined as decimal values with commas.
    ringSends(indicate, 0xB0, 0, 0, 0, 11, 22, 33, 44, 55, 66);
    assertEquals("11,22,33,44,55,66", token.get());
    ringSends(indicate, 0xB0, 0, 0, 0, 1, 2);  // too short for a token: ignored
    assertEquals("11,22,33,44,55,66", token.get());

    client.bindWithToken(TEST_KEY, token.get());
    byte[] bind = waitForWrite(0xB0);
    // With a token the tail comes from the token's six bytes instead of the MAC.
    assertArrayEquals(aesTail(new byte[] {11, 22, 33, 44, 55, 66}), Arrays.copyOfRange(bind, 15, 20));
  }

  @Test
  public void refusedWriteDoesNotHoldUpLaterCommands() throws Exception {
    // Polled below: its value starts with B0 once the client has tried the refused bind.
    BluetoothGattCharacteristic control = gatt.getService(BleConstants.MAIN_SERVICE_UUID).getCharacteristic(BleConstants.READ_CHAR_UUID);
    ring.setWriteCharacteristicResult(BluetoothStatusCodes.ERROR_UNKNOWN);  // the stack refuses the bind write
    client.bindWithoutToken(TEST_KEY, MAC);
    for (int i = 0; i < 250 && (control.getValue() == null || (control.getValue()[0] & 0xFF) != 0xB0); i++) Thread.sleep(20);
    // Writes succeed again before the next command, which passes only if the refused bind left
    // nothing pending that holds it up.
    ring.setWriteCharacteristicResult(BluetoothStatusCodes.SUCCESS);

    client.bindWithToken(TEST_KEY, "11,22,33,44,55,66");
    byte[] bind = waitForWrite(0xB0);
    assertArrayEquals(aesTail(new byte[] {11, 22, 33, 44, 55, 66}), Arrays.copyOfRange(bind, 15, 20));
  }
}
