/*
 * Runs one GATT session with a device: it opens the connection, sends command frames, reads the
 * replies and rebuilds long frames that arrive in pieces. Every write goes through a FIFO queue.
 * The busy flag lets only one command be in flight. handleAck or clearBusy clears that flag and
 * then calls sendNext, and a single-thread executor runs each WriteTask. handleResponse drives the
 * login sequence: a bind ack (48) leads to a handshake (4), which is sent twice, then a core-data
 * request (66), and that reply reports the device through BleEventCallback. Frames that announce a
 * length in a header are gathered by handleFrame or handleLengthValue and checked with
 * FrameUtil.verify before they are passed on.
 */
package cc.norvaria.sdk.ble.manger;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Message;

import java.util.Arrays;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cc.norvaria.sdk.ble.data.PacketFormat;
import cc.norvaria.sdk.ble.data.PacketLengths;
import cc.norvaria.sdk.ble.data.PacketParser;
import cc.norvaria.sdk.ble.util.AdvertisementParser;
import cc.norvaria.sdk.ble.util.BleCommand;
import cc.norvaria.sdk.ble.device.BleDeviceInfo;
import cc.norvaria.sdk.ble.util.ByteUtils;
import cc.norvaria.sdk.ble.util.FrameUtil;
import cc.norvaria.sdk.ble.util.GattUuids;

public class BleGattManager extends BleEventAdapter {

    /**
     * Receives every result: the typed callbacks, plus Message objects that sendMessage hands to
     * onMessage.
     */
    BleEventCallback callback;

    /**
     * Set to -1 when no frame is being rebuilt for handleFrame; a value above 0 is the number of
     * payload bytes still expected.
     */
    int pktRemaining = -1;
    byte[] pktBuffer;
    int pktOffset = 0;
    /**
     * Tracks the two handshake acks: false before the first ack, which triggers a second
     * handshake, and reset to false on the second ack.
     */
    boolean alternate = false;

    /**
     * Set by onConnectType for BOND; handleResponse reads it to choose the bind path and clears it
     * on the second handshake ack of a bond.
     */
    boolean bonding = false;
    /**
     * Set after a non-bond handshake finishes, so that the next core-data reply (66) reports
     * onDeviceFound once and then clears it.
     */
    boolean infoPending = false;
    boolean authorized;
    /**
     * Commands that wait while another is in flight; enableNotification also adds to it, and
     * releaseGatt clears it.
     */
    Queue commandQueue = new ConcurrentLinkedQueue<BleCommand>();
    /**
     * handleAck reads this without a null check, so it must hold the in-flight command whenever an
     * ack is handled.
     */
    BleCommand currentCommand;
    BleCommand spareCommand = new BleCommand();

    BluetoothGatt gatt;
    private BluetoothDevice device;
    private Context context;
    BluetoothGattService serviceA;
    BluetoothGattService serviceB;
    BluetoothGattService serviceC;
    BluetoothGattCharacteristic notifyChar1;
    BluetoothGattCharacteristic notifyChar2;
    BluetoothGattCharacteristic indicateChar;
    BluetoothGattCharacteristic readChar;
    BluetoothGattCharacteristic cmdChar;
    BluetoothGattCharacteristic statusChar;
    BluetoothGattCharacteristic writeChar;
    BluetoothGattCharacteristic dataChar;
    BluetoothGattCharacteristic extraChar;

    BleDeviceInfo deviceInfo;
    /**
     * True from the moment a command is dispatched until its ack, or a reply that cannot be
     * matched, calls handleAck or clearBusy.
     */
    boolean busy = false;
    int pendingCount = 0;
    /**
     * Set back to 0 whenever a command completes.
     */
    int waitCount = 0;
    boolean pollStarted = false;
    PollThread pollThread;
    /**
     * One worker thread runs the WriteTasks one at a time, in the order they were submitted.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Receives the GATT events for connections opened in onConnectType.
     */
    private BluetoothGattCallback gattCallback = new GattCallback(this);

    /**
     * Same rebuild state as pktRemaining, pktOffset and pktBuffer, but used by handleLengthValue.
     */
    int lengthValueRemaining = -1;
    int lengthValueOffset = 0;
    byte[] lengthValueBuffer;

    /**
     * 解析数据帧
     *
     * @param data 需要解析的数据
     * @return 需要的数据字节长度
     */
    private int parseFrame(byte[] data) {
        // Only chunks that PacketParser accepts as length 7 or length 20 are read; headers A and C
        // are handled here and give -1, and only header B gives a payload length to collect.
        if (PacketParser.isLength7(data) || PacketParser.isLength20(data)) {
            if (PacketParser.isHeaderB(data)) {
                // Little-endian 32-bit length from bytes 2 to 5; for example, bytes 10 00 00 00
                // give 16. The top byte is not masked, so a high bit set makes the result
                // negative, and callers treat that as no frame to collect.
                int length = ((data[2] & 0xff) | ((data[3] & 0xff) << 8) | ((data[4] & 0xff) << 16) | (data[5] << 24));
                return length;
            } else if (PacketParser.isHeaderA(data)) {
                // Header A is acknowledged with command 0xef before the whole chunk goes to
                // onCoreData.
                sendFrame((byte) 0xd0, (byte) 0xef, (byte) 0x00);
                callback.onCoreData(data);

            } else if (PacketParser.isHeaderC(data)) {

                byte type = data[2];
                byte number = data[3];

                byte[] listNumber = new byte[1];
                listNumber[0] = data[3];

                // Copies bytes 4 to 18, so a header C chunk must be at least 19 bytes long or
                // arraycopy throws.
                byte[] sensorData = new byte[15];
                System.arraycopy(data, 4, sensorData, 0, sensorData.length);
                if (type == 0x01) {
                    callback.onHeartData(listNumber);
                    byte[] re = new byte[4];
                    // Each of re[1..3] becomes 1 or 2 when its sensor byte is one of two fixed
                    // values and stays 0 otherwise; all four bytes stay 0 unless sensor byte 0
                    // matches its marker.
                    if (sensorData[0] == 0x47) {
                        re[0] = 0x01;
                        if (sensorData[1] == 0x4D) {
                            re[1] = 0x01;
                        } else if (sensorData[1] == 0x46) {
                            re[1] = 0x02;
                        }
                        if (sensorData[2] == 0x53) {
                            re[2] = 0x01;
                        } else if (sensorData[2] == 0x54) {
                            re[2] = 0x02;
                        }
                        if (sensorData[3] == 0x41) {
                            re[3] = 0x01;
                        } else if (sensorData[3] == 0x53) {
                            re[3] = 0x02;
                        }
                    }
                    callback.onDataReceived(re);
                } else if (type == 0x04 && number != 0) {
                    // Type 4 with a non-zero list number only posts message 0x73 and sends no
                    // callback.
                    sendMessage(Message.obtain(null, 0x73));
                }
                // Every header C chunk is acknowledged with command 0xee, whatever its type.
                sendFrame((byte) 0xd0, (byte) 0xee, (byte) 0x00);
                return -1;
            }
            return -1;
        } else {
            return -1;
        }
    }

    /**
     * 发送数据帧，首字节固定为0xd0，第三字节固定为0
     */
    private void sendFrame(byte header, byte cmd, byte num) {
        // The frame is always 4 bytes: 0xd0, cmd, 0, then a checksum. The header and num arguments
        // do not affect it.
        byte[] data = new byte[4];
        data[0] = (byte) 0xd0;
        data[1] = cmd;
        data[2] = 0;
        // The checksum is computed while byte 3 is still 0, so it covers the first three bytes
        // plus that zero.
        data[3] = FrameUtil.checksum(data);
        if (writeChar != null) {
            // This write goes straight to the GATT without the queue or the busy flag, and nothing
            // is sent until writeChar has been found.
            writeChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            writeChar.setValue(data);
            gatt.writeCharacteristic(writeChar);
        }
    }

    private void sendMessage(Message msg) {
        callback.onMessage(msg);
    }

    /**
     * 按已接收的数据扩展缓冲区，容量不超过帧总长度
     */
    private static byte[] grow(byte[] buffer, int required, int total) {
        // Grows an array in steps while keeping it no larger than total.
        if (required <= buffer.length) {
            return buffer;
        }
        // Doubles the array but never goes past total. For example, with total 100: length 0 and
        // 20 needed gives 20; then 40 needed gives 40; then 47 needed gives min(100, 80) = 80;
        // then 100 needed gives 100. Once the frame is complete, the array length therefore equals
        // the frame length exactly.
        int capacity = Math.min(total, Math.max(required, buffer.length * 2));
        return Arrays.copyOf(buffer, capacity);
    }

    /**
     * 将命令添加的队列中
     */
    private synchronized void enqueue(BleCommand command) {
        // While busy, new commands wait at the tail of the queue.
        if (busy) {
            commandQueue.add(command);
            return;
        }
        if (commandQueue.isEmpty()) {
            busy = true;
            execute(command);
        } else {
            // Any older queued command is sent first and the new one goes to the back, which keeps
            // FIFO order.
            busy = true;
            execute((BleCommand) commandQueue.poll());
            commandQueue.add(command);
        }
    }

    /**
     * 开启特征通知，描述符写入命令加入队列
     */
    void enableNotification(boolean enable, BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        if (gatt != null && characteristic != null) {
            // Always turns notification delivery on locally. The descriptor write is only queued,
            // so it goes out when the queue next drains through enqueue or sendNext.
            gatt.setCharacteristicNotification(characteristic, true);
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(GattUuids.CLIENT_CHARACTERISTIC_CONFIG);
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            BleCommand command = new BleCommand();
            command.type = 5;
            command.descriptor = descriptor;
            commandQueue.add(command);
        }
    }

    /**
     * 拼接分包数据，完整且校验通过后发送消息
     */
    void handleLengthValue(byte[] data) {
        // While a frame is being rebuilt, each chunk is appended. A chunk longer than the bytes
        // still expected drops the whole frame.
        if (lengthValueRemaining > 0) {
            int length = data.length;
            try {
                if (length > lengthValueRemaining) {
                    throw new ArrayIndexOutOfBoundsException(length);
                }
                // The target capacity is offset + remaining, which stays equal to the announced
                // frame length.
                lengthValueBuffer = grow(lengthValueBuffer, lengthValueOffset + length, lengthValueOffset + lengthValueRemaining);
                System.arraycopy(data, 0, lengthValueBuffer, lengthValueOffset, length);
                lengthValueOffset += length;
                lengthValueRemaining -= length;
            } catch (ArrayIndexOutOfBoundsException e) {
                lengthValueRemaining = -1;
                lengthValueOffset = 0;
                lengthValueBuffer = null;
                return;
            } catch (Exception e) {
                lengthValueRemaining = -1;
                lengthValueOffset = 0;
                lengthValueBuffer = null;
                return;
            }
            if (lengthValueRemaining != 0) {
                if (lengthValueRemaining < 0) {
                    lengthValueRemaining = -1;
                    lengthValueOffset = 0;
                    lengthValueBuffer = null;
                }
                return;
            }
            // The finished buffer is posted as message 123 only if it verifies. The state is reset
            // either way.
            if (FrameUtil.verify(lengthValueBuffer)) {
                Message message = Message.obtain(null, 123);
                message.obj = lengthValueBuffer;
                sendMessage(message);
            }
            lengthValueRemaining = -1;
            lengthValueOffset = 0;
            lengthValueBuffer = null;
        } else if (FrameUtil.verify(data)) {
            if (lengthValueBuffer != null) {
                lengthValueBuffer = null;
            }
            // A verified chunk outside a rebuild is read as a header; only header B starts a new
            // collection.
            lengthValueRemaining = parseFrame(data);
            if (lengthValueRemaining > 0) {
                lengthValueBuffer = new byte[0];
                lengthValueOffset = 0;
            }
        }
    }

    /**
     * 发送命令
     *
     * @param num
     * @param length
     */
    private void sendCommand(short num, byte length) {
        BleCommand command = new BleCommand();

        // Read request: 0xb0, the two bytes of num from ByteUtils.toBytes in reverse order, 1, the
        // expected reply length, then a checksum. The command is queued as type 1.
        byte[] bs = ByteUtils.toBytes(num);
        byte[] d = new byte[6];
        d[0] = (byte) 0xb0;
        d[1] = bs[1];
        d[2] = bs[0];
        d[3] = 1;
        d[4] = length;
        d[5] = FrameUtil.checksum(d);
        command.type = 0x01;
        command.data = d;
        enqueue(command);
    }

    /**
     * 执行队列
     *
     * @param command
     */
    private void execute(BleCommand command) {
        // Without a connection the command is dropped, while busy stays true.
        if (gatt == null) {
            return;
        }
        executor.execute(new WriteTask(this, command));
    }

    void postStatusData(byte[] data) {
        // The given status bytes are posted as MSG_POWER_LEVEL.
        Message message = Message.obtain(null, BleService.MSG_POWER_LEVEL);
        message.obj = data;
        sendMessage(message);
    }

    private void handleAck(short ack) {
        BleCommand cmd = currentCommand;
        byte[] data = ByteUtils.toBytes(ack);
        // The command code is matched at bytes 1–2 or at bytes 2–3 of the sent frame. Frames from
        // sendCommand and sendPacket both have it at bytes 1–2.
        boolean handled = (cmd.data[2] == data[1] && cmd.data[3] == data[0])
                || (cmd.data[1] == data[1] && cmd.data[2] == data[0]);
        // A mismatched ack leaves busy set, so the queue does not advance.
        if (handled) {
            busy = false;
            waitCount = 0;
            sendNext();
        }
    }

    /**
     * 发送根命令
     *
     * @param code
     * @param versionData 指令后跟数据
     */
    final void sendPacket(short code, byte[] versionData) {
        // Layout: 0xa0, the code bytes in reverse ByteUtils order, the payload length, the
        // payload, then a checksum.
        byte[] bs = ByteUtils.toBytes(code);
        BleCommand c = new BleCommand();
        byte[] header = new byte[]{
                (byte) 0xa0, bs[1], bs[0],
        };
        // Adds 3 header bytes, 1 length byte and 1 checksum byte. A 7-byte payload gives 12 bytes,
        // with the payload at 4..10 and the checksum at 11.
        byte[] txData = new byte[5 + versionData.length];

        System.arraycopy(header, 0, txData, 0, header.length);
        // The length is stored in a single byte, so payloads longer than 255 bytes keep only the
        // low 8 bits.
        txData[3] = (byte) versionData.length;
        System.arraycopy(versionData, 0, txData, 4, versionData.length);
        txData[txData.length - 1] = FrameUtil.checksum(txData);

        c.type = 0x01;
        c.data = txData;

        enqueue(c);
    }

    /**
     * 处理升级相关的应答
     */
    void handleDfuResponse(byte[] data) {
        // The busy flag is cleared before the reply is parsed, so the next queued command is sent
        // whatever the outcome.
        clearBusy();
        if (data.length == 2) {
            if (data[0] == 79 && data[1] == 75) {
                Message message = Message.obtain(null, 118);
                message.obj = data;
                sendMessage(message);
                return;
            }
            Message message = Message.obtain(null, 119);
            message.obj = data;
            sendMessage(message);
            // Little-endian version. For example, {0x05, 0x01} gives 0x0105 = 261, so bootVersion
            // becomes "261".
            short high = (short) ((short) data[1] << 8);
            short version = (short) ((data[0] & 0xff) | high);
            deviceInfo.bootVersion = "" + (int) version;
            return;
        }
        if (data.length == 5 && data[2] == 46) {
            Message message = Message.obtain(null, 120);
            message.obj = data;
            sendMessage(message);
            // Byte 4 must be a decimal digit character, for example '3' becomes "3"; anything else
            // makes parseInt throw NumberFormatException.
            String version = "" + Integer.parseInt("" + (char) data[4]);
            deviceInfo.bootVersion = version;
        }
    }

    void startPolling() {
        // Only the first call creates and starts the thread.
        if (pollThread == null) {
            pollStarted = true;
            pollThread = new PollThread(this);
            pollThread.start();
        }
    }

    /**
     * 拼接数据帧，完整且校验通过后回调
     */
    void handleFrame(byte[] data) {
        // When PacketParser.isLength7 accepts a chunk shorter than the bytes still expected, that
        // chunk is treated as a new header and the partial frame is dropped.
        if (PacketParser.isLength7(data) && data.length < pktRemaining) {
            resetBuffer();
        }
        // Same rebuild steps as handleLengthValue, but a finished frame goes to onPowerData.
        if (pktRemaining > 0) {
            int length = data.length;
            try {
                if (length > pktRemaining) {
                    throw new ArrayIndexOutOfBoundsException(length);
                }
                pktBuffer = grow(pktBuffer, pktOffset + length, pktOffset + pktRemaining);
                System.arraycopy(data, 0, pktBuffer, pktOffset, length);
                pktOffset += length;
                pktRemaining -= length;
            } catch (ArrayIndexOutOfBoundsException e) {
                resetBuffer();
                return;
            } catch (Exception e) {
                resetBuffer();
                return;
            }
            if (pktRemaining != 0) {
                if (pktRemaining < 0) {
                    resetBuffer();
                }
                return;
            }
            // A frame that is complete but fails to verify posts message 122 instead.
            if (FrameUtil.verify(pktBuffer)) {
                callback.onPowerData(pktBuffer);
            } else {
                sendMessage(Message.obtain(null, 122));
            }
            resetBuffer();
        } else if (FrameUtil.verify(data)) {
            if (pktBuffer != null) {
                pktBuffer = null;
            }
            pktRemaining = parseFrame(data);
            if (pktRemaining > 0) {
                pktBuffer = new byte[0];
                pktOffset = 0;
            }
        } else {
            // A chunk that arrives outside a rebuild and fails to verify also posts message 122.
            sendMessage(Message.obtain(null, 122));
        }
    }

    /**
     * 处理设备的应答与响应数据
     */
    void handleResponse(byte[] data) {
        // Acks are matched first by command code. Data replies carry their payload from byte 4,
        // laid out as sendPacket builds it. A reply that cannot be matched calls clearBusy so the
        // queue still moves.
        Object obj = data;
        if (!AdvertisementParser.isDataResponse(data)) {
            if (!AdvertisementParser.isAck(data)) {
                clearBusy();
                return;
            }
            Message message;
            // Ack 40 posts message 129 with byte 4, boxed as a Byte, unless it is an error ack.
            if (AdvertisementParser.isCommand(data, (short) 40)) {
                handleAck((short) 40);
                if (AdvertisementParser.isErrorAck(data)) {
                    return;
                }
                message = Message.obtain(null, 129);
                obj = data[4];
                message.obj = obj;
                sendMessage(message);
                return;
            }
            if (AdvertisementParser.isCommand(data, (short) 48)) {
                handleAck((short) 48);
                if (AdvertisementParser.isErrorAck(data)) {
                    return;
                }
                // When bonding, a successful bind asks for reply 64; otherwise it starts the
                // handshake.
                if (bonding) {
                    authorized = true;
                    sendCommand((short) 64, PacketFormat.lengthOf((short) 64));
                    return;
                }
                authorized = true;
                sendHandshake();
                return;
            }
            if (AdvertisementParser.isCommand(data, (short) 12)) {
                handleAck((short) 12);
                return;
            }
            if (!AdvertisementParser.isCommand(data, (short) 4)) {
                if (AdvertisementParser.isCommand(data, (short) 33)) {
                    handleAck((short) 33);
                    return;
                }
                if (!AdvertisementParser.isCommand(data, (short) 20)) {
                    clearBusy();
                    return;
                }
                handleAck((short) 20);
                message = Message.obtain(null, 118);
                message.obj = obj;
                sendMessage(message);
                return;
            }
            handleAck((short) 4);
            // The first handshake ack sends a second handshake; only the second ack goes on.
            if (!alternate) {
                alternate = true;
                sendHandshake();
                return;
            }
            alternate = false;
            if (AdvertisementParser.isErrorAck(data)) {
                return;
            }
            if (bonding) {
                bonding = false;
                return;
            }
            // A successful non-bond handshake falls through to requestCoreData at the end of this
            // method.
            infoPending = true;
        } else {
            if (AdvertisementParser.isCommand(data, (short) 40)) {
                handleAck((short) 40);
                return;
            }
            if (AdvertisementParser.isCommand(data, (short) 64)) {
                handleAck((short) 64);
                // A valid reply 64 sets hwVersion and then, because this branch does not return,
                // falls through to requestCoreData.
                if (AdvertisementParser.isLengthInvalid(data, PacketFormat.lengthOf((short) 64))) {
                    return;
                }
                byte[] value = new byte[PacketFormat.lengthOf((short) 64)];
                System.arraycopy(data, 4, value, 0, value.length);
                // Little-endian, as in the boot version: {0x02, 0x01} gives 258.
                short version = (short) ((value[1] << 8) | (value[0] & 0xff));
                deviceInfo.hwVersion = "" + (int) version;
            } else if (AdvertisementParser.isCommand(data, (short) 66)) {
                handleAck((short) 66);
                if (AdvertisementParser.isLengthInvalid(data, PacketFormat.lengthOf((short) 66))) {
                    return;
                }
                byte[] value = new byte[PacketFormat.lengthOf((short) 66)];
                System.arraycopy(data, 4, value, 0, value.length);
                short version = (short) (value[1] << 8 | value[0] & 0xff);
                deviceInfo.swVersion = "" + (int) version;
                // Outside bonding, the device is reported only if a handshake finished earlier;
                // after that come status (57) and heart (60) requests.
                if (!bonding) {
                    if (infoPending) {
                        authorized = true;
                        callback.onDeviceFound(deviceInfo);
                        infoPending = false;
                        requestStatusData();
                        requestHeartData();
                    }
                    return;
                }
                // On the bond path, the handshake that follows reaches the second-ack branch, and
                // that clears bonding.
                authorized = true;
                callback.onBondDevice(deviceInfo);
                sendHandshake();
                requestStatusData();
                requestHeartData();
                return;
            } else if (AdvertisementParser.isCommand(data, (short) 57)) {
                handleAck((short) 57);
                if (!AdvertisementParser.isLengthInvalid(data, PacketFormat.lengthOf((short) 57))) {
                    byte[] value = new byte[PacketFormat.lengthOf((short) 57)];
                    System.arraycopy(data, 4, value, 0, value.length);
                    Message message = Message.obtain(null, BleService.MSG_POWER_LEVEL);
                    message.obj = value;
                    sendMessage(message);
                }
                return;
            } else if (AdvertisementParser.isCommand(data, (short) 60)) {
                handleAck((short) 60);
                if (!AdvertisementParser.isLengthInvalid(data, PacketFormat.lengthOf((short) 60))) {
                    byte[] value = new byte[PacketFormat.lengthOf((short) 60)];
                    System.arraycopy(data, 4, value, 0, value.length);
                    callback.onHeartData(value);
                }
                return;
            } else if (AdvertisementParser.isCommand(data, (short) 20)) {
                handleAck((short) 20);
                if (AdvertisementParser.isLengthInvalid(data, PacketLengths.lengthOf((short) 20))) {
                    return;
                }
                byte[] value = new byte[PacketLengths.lengthOf((short) 20)];
                System.arraycopy(data, 4, value, 0, value.length);
                callback.onCommandData((short) 20, value);
                return;
            } else if (AdvertisementParser.isCommand(data, (short) 33)) {
                handleAck((short) 33);
                if (!AdvertisementParser.isLengthInvalid(data, PacketLengths.lengthOf((short) 33))) {
                    byte[] value = new byte[PacketLengths.lengthOf((short) 33)];
                    System.arraycopy(data, 4, value, 0, value.length);
                    callback.onCommandData((short) 33, value);
                }
                return;
            } else if (AdvertisementParser.isCommand(data, (short) 20)) {
                handleAck((short) 20);
                if (AdvertisementParser.isLengthInvalid(data, PacketLengths.lengthOf((short) 20))) {
                    return;
                }
                byte[] value = new byte[PacketLengths.lengthOf((short) 20)];
                System.arraycopy(data, 4, value, 0, value.length);
                callback.onCommandData((short) 20, value);
                return;
            } else if (AdvertisementParser.isCommand(data, (short) 34)) {
                handleAck((short) 34);
                if (AdvertisementParser.isLengthInvalid(data, PacketLengths.lengthOf((short) 34))) {
                    return;
                }
                byte[] value = new byte[PacketLengths.lengthOf((short) 34)];
                System.arraycopy(data, 4, value, 0, value.length);
                callback.onCommandData((short) 34, value);
                return;
            } else if (AdvertisementParser.isCommand(data, (short) 80)) {
                handleAck((short) 80);
                if (AdvertisementParser.isLengthInvalid(data, PacketLengths.lengthOf((short) 80))) {
                    return;
                }
                byte[] value = new byte[PacketLengths.lengthOf((short) 80)];
                System.arraycopy(data, 4, value, 0, value.length);
                callback.onCommandData((short) 80, value);
                return;
            } else if (AdvertisementParser.isCommand(data, (short) 81)) {
                handleAck((short) 81);
                if (AdvertisementParser.isLengthInvalid(data, PacketLengths.lengthOf((short) 81))) {
                    return;
                }
                byte[] value = new byte[PacketLengths.lengthOf((short) 81)];
                System.arraycopy(data, 4, value, 0, value.length);
                callback.onCommandData((short) 81, value);
                return;
            } else if (AdvertisementParser.isCommand(data, (short) 82)) {
                handleAck((short) 82);
                if (AdvertisementParser.isLengthInvalid(data, PacketLengths.lengthOf((short) 82))) {
                    return;
                }
                byte[] value = new byte[PacketLengths.lengthOf((short) 82)];
                System.arraycopy(data, 4, value, 0, value.length);
                callback.onCommandData((short) 82, value);
                return;
            } else if (AdvertisementParser.isCommand(data, (short) 83)) {
                handleAck((short) 83);
                if (AdvertisementParser.isLengthInvalid(data, PacketLengths.lengthOf((short) 83))) {
                    return;
                }
                byte[] value = new byte[PacketLengths.lengthOf((short) 83)];
                System.arraycopy(data, 4, value, 0, value.length);
                callback.onCommandData((short) 83, value);
                return;
            } else {
                clearBusy();
                return;
            }
        }
        // Reached only after a successful non-bond handshake or a reply 64.
        requestCoreData();
    }

    /**
     * 指令结束，清除command
     */
    final synchronized void sendNext() {
        // Dispatches the head of the queue only when nothing is in flight.
        if (!commandQueue.isEmpty() && !busy) {
            busy = true;
            execute((BleCommand) commandQueue.poll());
        }
    }

    final void resetBuffer() {
        pktRemaining = -1;
        pktOffset = 0;
        pktBuffer = null;
    }

    /**
     * 关闭连接并释放服务与特征
     */
    void releaseGatt() {
        // gatt must be non-null here; close is called without a check.
        gatt.close();
        gatt = null;
        callback.onStop();
        commandQueue.clear();
        busy = false;
        // Calling onConnect here resets pollStarted.
        onConnect();
        serviceA = null;
        serviceB = null;
        serviceC = null;
        notifyChar1 = null;
        notifyChar2 = null;
        indicateChar = null;
        cmdChar = null;
        statusChar = null;
        readChar = null;
        writeChar = null;
        dataChar = null;
        extraChar = null;
    }

    /**
     * 清除忙碌状态并发送下一条命令
     */
    final void clearBusy() {
        // Also used where a reply cannot be matched to the in-flight command.
        busy = false;
        waitCount = 0;
        sendNext();
    }

    final void requestCoreData() {
        // 0x0042 is 66, the reply branch that sets swVersion and reports the device.
        short coreData = 0x0042;
        sendCommand(coreData, PacketFormat.lengthOf(coreData));
    }

    final void requestStatusData() {
        // 0x0039 is 57, whose reply is posted as MSG_POWER_LEVEL.
        short deviceStatusData = 0x0039;
        sendCommand(deviceStatusData, PacketFormat.lengthOf(deviceStatusData));
    }

    final void requestHeartData() {
        // 0x003C is 60, whose reply goes to onHeartData.
        short heartData = 0x003C;
        sendCommand(heartData, PacketFormat.lengthOf(heartData));
    }

    final void sendHandshake() {
        // Code 4, the ack branch that uses the alternate flag.
        sendPacket((short) 0x0004, AdvertisementParser.handshakeData());
    }

    /**
     * 序列号长度不少于10字节时发送绑定命令
     */
    void sendBindRequest() {
        // Uses the platform default charset; shorter serials send nothing and no bind ack follows.
        byte[] bytes = deviceInfo.sn.getBytes();
        if (bytes.length >= 10) {
            sendPacket((short) 0x0030, AdvertisementParser.buildBindData(bytes));
        }
    }

    public BleGattManager(Context context, BluetoothDevice device, BleDeviceInfo deviceInfo, BleEventCallback callback) {
        super();
        this.deviceInfo = deviceInfo;
        this.context = context;
        this.device = device;
        this.callback = callback;
    }

    /**
     * 断开并关闭连接
     */
    @Override
    public void onStop() {
        // Any exception from disconnect or close is swallowed, and gatt then stays set.
        try {
            if (gatt != null) {
                gatt.disconnect();
                gatt.close();
                gatt = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * 设备信息
     *
     * @param device
     * @param deviceInfo
     */
    @Override
    public void onDeviceChanged(BluetoothDevice device, BleDeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
        this.device = device;
    }

    /**
     * 连接到设备
     *
     * @param connectType
     */
    @Override
    public void onConnectType(ConnectType connectType) {
        // Any other type leaves bonding as it was.
        if (connectType == ConnectType.BOND) {
            bonding = true;
        }
        onStop();
        // The previous connection is closed first. autoConnect is false, so this is a direct
        // connection attempt.
        gatt = device.connectGatt(context, false, gattCallback);
    }

    /**
     * 获取设备命令
     *
     * @param command
     */
    @Override
    public void onCommand(short command) {
        // Queues a read request whose expected length comes from PacketLengths.
        sendCommand(command, PacketLengths.lengthOf(command));
    }

    /**
     * 设置设备数据
     *
     * @param cmd
     * @param data
     */
    @Override
    public void onCommandData(short cmd, byte[] data) {
        // Queues a write packet carrying data as its payload.
        sendPacket(cmd, data);
    }

    /**
     * 设置功能开关
     *
     * @param enable
     */
    @Override
    public void onFlag(boolean enable) {
        // Enabled gives {1,1,1,0,0,0,0}, disabled gives seven zeros; both go out as code 12.
        byte[] data = new byte[7];
        if (enable) {
            for (int i = 0; i < 7; i++) {
                if (i > 2) {
                    data[i] = 0;
                } else {
                    data[i] = 1;
                }
            }
        }
        sendPacket((short) 0x000C, data);
    }

    @Override
    public void onReset() {
        requestStatusData();
    }

    /**
     * 设置设备别名
     *
     * @param cmd
     */
    @Override
    public void onDataString(String cmd) {
        // With cmdChar found, a type 7 command is queued holding "NAM", one length byte, then the
        // name. For example, "abc" becomes 7 bytes, with byte 3 = 3.
        if (cmdChar != null) {
            byte[] name = "NAM".getBytes();
            byte[] value = cmd.getBytes();
            byte[] data = new byte[name.length + value.length + 1];
            System.arraycopy(name, 0, data, 0, name.length);
            data[name.length] = (byte) value.length;
            System.arraycopy(value, 0, data, name.length + 1, value.length);

            BleCommand command = new BleCommand();
            command.type = 7;
            command.data = data;
            enqueue(command);
        } else {
            // Otherwise code 20 is sent, and its ack posts message 118.
            sendPacket((short) 0x0014, cmd.getBytes());
        }
    }

    /**
     * 设置断开连接重连设置
     *
     * @param enable
     */
    @Override
    public void onAutoReconnect(boolean enable) {
        // Enabled gives {1,2,1,0,0,0,0}, disabled gives seven zeros; both go out as code 12.
        byte[] data = new byte[7];
        if (enable) {
            for (int i = 0; i < 7; i++) {
                if (i > 2) {
                    data[i] = 0;
                } else if (i == 1) {
                    data[i] = 2;
                } else {
                    data[i] = 1;
                }
            }
        } else {
            for (int i = 0; i < 7; i++) {
                data[i] = 0;
            }
        }
        sendPacket((short) 0x000C, data);
    }

    @Override
    public void onRequestHeart() {
        requestHeartData();
    }

    /**
     * 设置是否自动重新连接
     *
     * @param enable
     */
    @Override
    public void onReconnect(boolean enable) {
        // Enabled gives {1,0,1,0,0,0,0}.
        byte[] data = new byte[7];
        if (enable) {
            data[0] = 1;
            data[2] = 1;
        }
        sendPacket((short) 0x000C, data);
    }

    /**
     * 请求进入DFU模式
     */
    @Override
    public void onBond() {
        // Uses the same type 7 path as onDataString when cmdChar exists; otherwise it sends code
        // 33 with payload {1}.
        if (cmdChar != null) {
            byte[] data = "DFU".getBytes();

            BleCommand command = new BleCommand();
            command.type = 7;
            command.data = data;
            enqueue(command);
        } else {
            sendPacket((short) 0x0021, new byte[]{1});
        }
    }

    @Override
    public void onConnect() {
        // Clears only the polling flag; the poll thread reference is kept.
        pollStarted = false;
    }

    @Override
    public void onDisconnect() {
    }
}
