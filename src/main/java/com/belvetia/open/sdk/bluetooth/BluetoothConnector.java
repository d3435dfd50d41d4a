/*
 * Finds, pairs with and connects to a Bluetooth blood pressure device over the serial port
 * profile, then turns the bytes it sends back into status changes, live readings, results and
 * errors for three listeners. beginConnect turns the adapter on, registers the receiver and starts
 * periodic discovery. A found device whose name passes isOK is paired and then connected by a
 * retry loop, after which ConnectedThread reads the socket and feeds every byte to recbyte.
 * recbyte answers the device in a fixed order: the connect reply triggers the device id request,
 * the id reply triggers the battery request, and the battery reply marks the device ready, which
 * beginMeasure requires. A failure, a lost connection or a measurement error goes back through
 * initState, which clears the device and restarts scanning.
 */
package com.belvetia.open.sdk.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;

import com.belvetia.open.sdk.util.ClsUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class BluetoothConnector {
    //	上下文对象
    private Context context;
    //	设备反馈的心率
    private int heartrate;
    // 可用的蓝牙适配器
    private BluetoothAdapter mBluetoothAdapter;
    //	蓝牙设备对象
    private BluetoothDevice device = null;
    //	用来接收/发送数据的拟合串口蓝牙socket
    private BluetoothSocket socket = null;
    //	设备的mac地址
    private String macAddr = "";
    //	当前设备的系列号
    private String mDeviceId;
    //	设备的注册码
    private String dev_reg_id;
    //	连接状态的监听器
    private ConnectStatusListener connectStatusListener;
    //	蓝牙数据收发线程
    private ConnectedThread mConnectedThread = null;
    //	结果反馈的监听器
    private MeasureDataListener measureDataListener;
    //	异常信息回调的监听器
    private ExceptionListener exceptionListener;
    // 表示socket是否已经连接好
    private boolean connected = false;
    //	连接状态
    private ConnectStatus connectStatus;
    //	接收到的结果数据：最大的压
    private int maxpressure;
    //	接收到的结果数据：最小的压
    private int minpressure;
    //	接收到的数据缓存数组
    private byte[] recBuff = new byte[1024];
    //	表示是否取到结果
    private int getresulttime = 0;
    //	处理比特流数据需要下列这两个变量
    private int recIndex = 0;
    /**
     * Bytes still missing from the current frame; set from byte 3 to that byte plus one and
     * decremented for each later byte, so the frame ends when it reaches zero.
     */
    private int data_len = 0;

    //	串口服务(SPP)对应的UUID
    private static final UUID SPP_UUID = UUID
            .fromString("00001101-0000-1000-8000-00805F9B34FB");

    //	一个工作线程，不停地向周围扫描
    private TimerTask task;
    /**
     * Runs task every 4000 ms; startTask and stopTask rebuild and drop the pair together.
     */
    private Timer timer;

    //	收到的结果的消息处理器，在UI线程运行
    private Handler mHandler = new Handler() {

        // Messages come from the pairing and socket threads and from recbyte, so status changes
        // and results reach listeners on the looper this Handler was built on.
        @Override
        public void handleMessage(Message msg) {
            //	根据消息的类型来处理不同的事情
            switch (msg.what) {
                // what 0 carries the new ConnectStatus in obj.
                case 0:
                    //	更新连接状态并通知监听器
                    updateConnectStatus((ConnectStatus) msg.obj, mDeviceId);
                    break;
                // what 1 carries nothing; the values were stored in the fields by recbyte before
                // it was sent.
                case 1:
                    ///	收到结果信息，及时处理
                    measureDataListener.onResultDataChanged(maxpressure,
                            minpressure, heartrate);
                    break;
            }
        }

    };
    //	定义一个counter用于计算器多久没有收到数据
    private CountDownTimer downTimer = new CountDownTimer(3000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {

        }

        // Runs when 3000 ms pass without the timer being restarted by a live reading or cancelled
        // by a result or error, and then drops the connection and scans again.
        @Override
        public void onFinish() {
            sendException(new MeasureException(
                    ExceptionType.TYPE_CONNECT_DISRUPTED));
            initState();
        }
    };

    //	用于注册观察蓝牙适配器工作状态的广播接收器
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            BluetoothDevice device = intent
                    .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            // 从intent中获取设备
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Only the first matching device is taken; while device is set, later discovery
                // results are ignored.
                if (isOK(device.getName()) && BluetoothConnector.this.device == null) {
                    updateConnectStatus(ConnectStatus.STATUS_PAIRING,
                            BluetoothConnector.this.mDeviceId);
                    //	找到就停止对外的搜索
                    stopTask();
                    BluetoothConnector.this.device = device;
                    macAddr = BluetoothConnector.this.device.getAddress();
                    pairDevice();
                }
            }

            // Fires after pairing started by pairDevice completes, and also for any other bonded
            // device whose name passes isOK.
            if ((BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action))
                    && device.getBondState() == BluetoothDevice.BOND_BONDED) {
                if (isOK(device.getName())) {
                    updateConnectStatus(ConnectStatus.STATUS_PAIRED,
                            BluetoothConnector.this.mDeviceId);
                    getSocketToConnect();
                }
            }
        }

    };

    private BluetoothConnector() {
    }

    //	初始化
    public BluetoothConnector(Context context) {
        this.context = context;
    }

    //	建立数据收发线程并发送连接指令
    private void buildConnect() {
        // All three must hold, so this only runs after getSocketToConnect has connected the
        // socket.
        if (device != null && socket != null && connected) {
            if (mConnectedThread != null) {
                // A reader left from an earlier connection is closed so only one thread reads the
                // socket.
                mConnectedThread.cancel();
                mConnectedThread = null;
            }
            mConnectedThread = new ConnectedThread(socket);
            mConnectedThread.start();
            // The parser starts a fresh frame on a new connection.
            recIndex = 0;
            // Opens the exchange; the device's reply is handled in recbyte and leads to the device
            // id request.
            sendCommand(ConnectProtocol.ConnectMsg());
        }
    }

    //	启用蓝牙设备，初始化蓝牙适配器
    private void enableBluetooth() {
        // A null adapter makes beginConnect stop after registering the receiver, and startTask
        // never schedules discovery.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            /*
			 * If there's no adapter, this means there's no bluetooth
			 * capability on device.
			 */
            sendException(new MeasureException(ExceptionType.TYPE_NO_AVAILABLE_BT));
            return;
        }

		/*
		 * If the Bluetooth is not enabled, enable it.
		 */
        if (!mBluetoothAdapter.isEnabled()) {
            // enable() only starts turning the adapter on; false means it could not start.
            if (!mBluetoothAdapter.enable()) {
                sendException(new MeasureException(ExceptionType.TYPE_BT_ENABLED_FAILED));
            }
        }
    }

    //	根据给定的类对象寻求socket
    public static BluetoothSocket getBluetoothSocket(Class cls,
                                                     BluetoothDevice dev, UUID uuid) {
        BluetoothSocket bs = null;
        try {

            // The method is looked up by reflection on the class passed in and invoked on dev; any
            // failure is swallowed and yields null.
            Method mt = cls.getDeclaredMethod(
                    "createInsecureRfcommSocketToServiceRecord",
                    new Class[]{UUID.class});
            // A null result makes socket.connect throw in getSocketToConnect, which counts it as a
            // failed attempt.
            if (mt != null) {
                bs = (BluetoothSocket) mt.invoke(dev, new Object[]{uuid});
            }
        } catch (Exception e) {
        }

        return bs;
    }

    //	寻求socket连接，失败后每300毫秒重试，超过十次则释放资源重新查找
    private void getSocketToConnect() {
        // Runs on its own thread because socket.connect blocks until the link is made or fails.
        new Thread() {

            @Override
            public void run() {
                // Scanning stops for the whole connect attempt.
                stopTask();
                connected = false;
                int timeOut = 0;
                while (!connected) {
                    try {
                        // Discovery is cancelled before each attempt, because a task already
                        // scheduled may still have started a scan.
                        mBluetoothAdapter.cancelDiscovery();

                        socket = getBluetoothSocket(device.getClass(), device,
                                SPP_UUID);

                        socket.connect();// 让线程阻塞在此，如果配对失败就跳到catch里面重采

                        // The status goes through mHandler, so the listener hears STATUS_CONNECTED
                        // on the handler's thread.
                        Message msg = mHandler.obtainMessage(
                                0,
                                ConnectStatus.STATUS_CONNECTED);
                        mHandler.sendMessage(msg);

                        connected = true;
                        buildConnect();// 重做连接
                    } catch (Exception e) {
                        e.printStackTrace();
                        connected = false;
                        try {
                            if (socket != null) {
                                socket.close();
                            }
                            Thread.sleep(300);
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }

                        // timeOut counts failures; it exceeds 10 on the eleventh, so at most
                        // eleven attempts 300 ms apart are made before the device is dropped and
                        // scanning restarts.
                        timeOut++;
                        if (timeOut > 10) {
                            initState();
                            break;
                        }
                    }
                }
            }

        }.start();

    }

    //	绑定蓝牙广播动作
    private void initBroadcast() {
        // Only ACTION_FOUND and ACTION_BOND_STATE_CHANGED are acted on in mReceiver; the other two
        // actions reach onReceive and match neither branch.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Registered on each beginConnect call; destroy unregisters it.
        context.registerReceiver(mReceiver, filter);
    }

    //	状态复位，清空设备，工作线程关闭
    private void initState() {
        // Closing the reader thread ends the current link before the device is forgotten.
        if (mConnectedThread != null) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }
        // With connectStatus null, beginMeasure refuses until the next device reports ready.
        connectStatus = null;
        device = null;
        macAddr = null;

        // startTask is what resumes discovery; device is already null, so the next matching device
        // found will be accepted.
        startTask();
    }

    //	检查指定的设备是否是合格的血压仪
    private boolean isOK(String deviceName) {
        /*
		 * 设备名称须为13位，以RBP开头，第6-7位为生产月份，第8-9位为生产日期
		 */
        if (deviceName != null && deviceName.length() == 13 &&
                deviceName.substring(0, 3).equals("RBP")) {
            // Example: "RBP000315ABCD" gives month 03 and day 15, so it passes. Characters 3, 4
            // and 9 to 12 are not checked. Non-digits at 5 to 8 make Integer.valueOf throw
            // NumberFormatException, and the name is rejected.
            try {
                int month = Integer.valueOf(deviceName.substring(5, 7));
                if (month >= 1 && month <= 12) {
                    int day = Integer.valueOf(deviceName.substring(7, 9));
                    if (day >= 1 && day <= 31) {
                        return true;
                    }
                }
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return false;
    }

    //	完成与指定设备的配对
    private void pairDevice() {
        // Runs off the receiver's thread; an already bonded device goes straight to connecting,
        // and an unbonded one connects later from the bond state broadcast.
        new Thread() {

            public void run() {
                try {
                    BluetoothDevice bdDevice = mBluetoothAdapter
                            .getRemoteDevice(macAddr);
                    int bdstate = bdDevice.getBondState();
                    if (bdstate == BluetoothDevice.BOND_NONE) {
                        // Only starts pairing through ClsUtil; the connection follows when
                        // ACTION_BOND_STATE_CHANGED reports BOND_BONDED.
                        ClsUtil.pair(macAddr, "1234");
                    } else if (bdstate == BluetoothDevice.BOND_BONDED) {
                        Message msg = mHandler.obtainMessage(
                                0,
                                ConnectStatus.STATUS_PAIRED);
                        mHandler.sendMessage(msg);
                        getSocketToConnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    //	解析设备返回过来的数据
    private int recbyte(byte data) {
        // Index wraps to zero at the buffer end so a stream with no frame ends cannot write past
        // 1024 bytes.
        if (recIndex < 0 || recIndex >= recBuff.length) {
            recIndex = 0;
        }
        recBuff[recIndex] = data;
        boolean flag = false;
        // Indexes 0 and 1 must both be 0xaa or parsing restarts; index 2 has no case of its own
        // and passes through default, and index 3 then sets data_len afresh.
        switch (recIndex) {
            case 0:
                if (recBuff[0] != (byte) 0xaa) {
                    recIndex = 0;
                    flag = false;
                    return 0;
                }
                break;
            case 1:
                if (recBuff[1] != (byte) 0xaa) {
                    recIndex = 0;
                    flag = false;
                    return 0;
                }
                break;
            // Each accepted length byte maps to itself plus one; for example 0x03 gives data_len
            // 4, the frame completes at index 7 and holds 8 bytes. Any other value drops the
            // frame.
            case 3:
                data_len = 0;
                if (recBuff[3] == 0x03) {
                    data_len = 4;
                }
                if (recBuff[3] == 0x04) {
                    data_len = 5;
                }
                if (recBuff[3] == 0x08) {
                    data_len = 9;
                }
                if (recBuff[3] == 0x0A) {
                    data_len = 11;
                }
                if (recBuff[3] == 0x0F) {
                    data_len = 16;
                }
                if (data_len == 0) {
                    recIndex = 0;
                    return 0;
                }
                break;
            default:

                // flag is set only on the byte that takes data_len to zero, so the dispatch below
                // runs once per complete frame.
                data_len--;
                if (data_len == 0) {
                    flag = true;
                }

                if (flag) {
                    // Byte 4 selects the group and byte 5 the message within it.
                    if (recBuff[4] == 0x01) {
                        if (recBuff[5] == 0x01) {
                            if (recBuff[6] == 0x00) {
                                // Connect reply: 0x00 moves on to the device id request, 0x01
                                // sends the connect message again.
                                sendCommand(ConnectProtocol.GetDeviceId());
                            } else if (recBuff[6] == 0x01) {
                                sendCommand(ConnectProtocol.ConnectMsg());
                            }
                        }
                        if (recBuff[5] == 0x05) {
                            // Each value is the high byte times 256 plus the low byte XORed with
                            // the high byte; for example bytes 7 = 0x01 and 10 = 0x21 give (0x21 ^
                            // 0x01) + 256 = 32 + 256 = 288.
                            int xp = ((recBuff[10] ^ recBuff[7]) & 0xff)
                                    + (recBuff[7] & 0xff) * 256;
                            int xy = ((recBuff[11] ^ recBuff[8]) & 0xff)
                                    + (recBuff[8] & 0xff) * 256;

                            // Called on the reading thread, not through mHandler.
                            measureDataListener.onProcessDataChanged(xp, xy);
                            // Each live reading restarts the 3000 ms silence timer.
                            downTimer.cancel();
                            downTimer.start();
                        }
                        if (recBuff[5] == 0x07) {
                            downTimer.cancel();
                            //	给测量异常的消息处理一个接口
                            MeasureException me = null;
                            // Masked to 0 to 255; codes 2, 4, 5, 6 and 7 map to their own
                            // exception types and every other code to TYPE_MEASURE_ERROR_0.
                            int errorCode = recBuff[6] & 0xFF;
                            if (errorCode == 0x02) {
                                me = new MeasureException(ExceptionType.TYPE_MEASURE_ERROR_2);
                            } else if(errorCode == 0x04) {
                                me = new MeasureException(ExceptionType.TYPE_MEASURE_ERROR_4);
                            } else if(errorCode == 0x05) {
                                me = new MeasureException(ExceptionType.TYPE_MEASURE_ERROR_5);
                            } else if(errorCode == 0x06) {
                                me = new MeasureException(ExceptionType.TYPE_MEASURE_ERROR_6);
                            } else if (errorCode == 0x07) {
                                me = new MeasureException(ExceptionType.TYPE_MEASURE_ERROR_7);
                            } else {
                                me = new MeasureException(ExceptionType.TYPE_MEASURE_ERROR_0);
                            }
                            sendException(me);
                            initState();
                        }
                        if (recBuff[5] == 0x06) {
                            // getresulttime lets only the first result frame after beginMeasure
                            // through; beginMeasure resets it to 0.
                            if (getresulttime == 0) {

                                downTimer.cancel();

                                // Big-endian 16-bit values; for example bytes 13 = 0x00 and 14 =
                                // 0x78 give maxpressure 120. This reads up to index 18, so it
                                // needs a frame of at least 19 bytes.
                                maxpressure = ((recBuff[13] << 8) & 0xFF00)
                                        | (recBuff[14] & 0xff);
                                minpressure = ((recBuff[15] << 8) & 0xFF00)
                                        | (recBuff[16] & 0xff);
                                heartrate = ((recBuff[17] << 8) & 0xFF00)
                                        | (recBuff[18] & 0xff);

                                getresulttime++;
                                // 显示血压测量结果
                                mHandler.sendEmptyMessage(1);
                            }
                        }
                    }// 实时数据状态
                    // Device information group: 0x03 is the id reply and 0x04 the battery reply.
                    if (recBuff[4] == 0x04) {
                        if (recBuff[5] == 0x03) {
                            // Unlisted codes keep "9999" in type, model and color alike.
                            String deviceType = "9999";
                            switch (recBuff[6]) {
                                case 0x01:
                                    deviceType = "0001";
                                    break;
                                case 0x02:
                                    deviceType = "0002";
                                default:
                                    break;
                            }

                            String deviceModel = "9999";
                            switch (recBuff[7]) {
                                case 0x01:
                                    deviceModel = "0001";
                                    break;
                                case 0x02:
                                    deviceModel = "0002";
                                    break;
                                case 0x03:
                                    deviceModel = "0003";
                                default:
                                    break;
                            }

                            String deviceColor = "9999";
                            switch (recBuff[8]) {
                                case 0x50:
                                    deviceColor = "0080";
                                    break;
                                case 0x51:
                                    deviceColor = "0081";
                                    break;
                                case 0x52:
                                    deviceColor = "0082";
                                    break;
                                case 0x53:
                                    deviceColor = "0083";
                                    break;
                                default:
                                    break;
                            }

                            // Twelve characters, four from each of the three codes.
                            String deviceInfo = deviceType + deviceModel + deviceColor;
                            StringBuilder sb = new StringBuilder();
                            // Bytes 9 to 11 are written in decimal with at least two digits: 5
                            // becomes "05", 200 stays "200".
                            for (int i = 9; i < 12; i++) {
                                int temp = recBuff[i] & 0xff;

                                sb.append((temp < 10 ? "0" : "") + temp);
                            }
                            // 序号补足四位
                            int n = (recBuff[12] & 0xff) * 0x100 + (recBuff[13] & 0xff);
                            // Bytes 12 and 13 form an unsigned 16-bit number padded to four
                            // digits: 0x00 0x2A gives 42 and then "0042"; values of 10000 or more
                            // are written with five digits.
                            if (n >= 1000) {
                                sb.append(n);
                            } else if (n >= 100) {
                                sb.append("0");
                                sb.append(n);
                            } else if (n >= 10) {
                                sb.append("0");
                                sb.append("0");
                                sb.append(n);
                            } else if (n >= 0) {
                                sb.append("0");
                                sb.append("0");
                                sb.append("0");
                                sb.append(n);
                            }

                            String deviceSerial = sb.toString();
                            // mDeviceId holds the same text as deviceSerial and is what status
                            // listeners receive from here on.
                            mDeviceId = sb.toString();

                            // 注册码由固定前缀、设备信息和序列号组成
                            dev_reg_id = "00370001008202" + deviceInfo + deviceSerial;

                            // Blocks the reading thread for 500 ms before the battery request goes
                            // out.
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            sendCommand(ConnectProtocol.GetBattery());

                        }
                        // Battery reply: bytes 6 and 7 are read but not passed on; only the ready
                        // status is reported, which is what beginMeasure checks.
                        if (recBuff[5] == 0x04) {
                            byte power = recBuff[6];
                            byte pointerpower = recBuff[7];
                            updateConnectStatus(ConnectStatus.STATUS_MEASURE_PREPARED,
                                    mDeviceId);
                        }
                    }
                    if (recBuff[4] == 0x03) {
                        if (recBuff[5] == 0x02) {
                            if (recBuff[6] == 0x00) {

                            } else {

                                switch (recBuff[6]) {
                                    case 0x01:
                                        break;
                                    case 0x02:
                                        break;
                                    case 0x03:
                                        break;
                                    case 0x04:
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }

                }
                break;
        }
        // After a complete frame, flag sends the index back to 0 for the next frame's first byte.
        recIndex++;
        if (flag) {
            flag = false;
            recIndex = 0;
        }
        return 0;
    }

    //	向连接中的设备发送指令
    private void sendCommand(byte[] commandbyte) {
        // Needs a running ConnectedThread; callers reach it only after buildConnect has set one.
        mConnectedThread.write(commandbyte);
    }

    //	给异常管理者回调异常事件
    private void sendException(MeasureException e) {
        // With no listener set, errors are dropped.
        if (exceptionListener != null) {
            exceptionListener.onExceptionOcurred(e);
        }
    }

    private String setSignStr(String signMethod, String timeStamp, String secret) {
        String sign_str = "";

        // For example secret "s", time "t" and method "m" give "secret:s,time:t,method:m".
        sign_str += "secret" + ":" + secret + "," + "time" + ":" + timeStamp
                + "," + "method" + ":" + signMethod;

        return sign_str;
    }

    private String sign(String strsrc) {
        String result = "";
        try {
            // MD5 of the string's bytes in the platform default charset, as 32 lowercase hex
            // characters; an empty string comes back if MD5 is missing.
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");

            messageDigest.update(strsrc.getBytes());

            byte[] digest = messageDigest.digest();

            StringBuffer sb = new StringBuffer("");

            for (int i = 0; i < digest.length; i++) {
                int b = digest[i];
                // Java bytes are signed, so adding 256 maps -1 to 255, which is written "ff";
                // values under 16 get a leading zero so 10 is written "0a".
                if (b < 0) {
                    b += 256;
                }
                if (b < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(b));

                result = sb.toString();
            }
        } catch (NoSuchAlgorithmException e) {
            result = "";
        }

        return result;
    }

    //	给连接状态监听者同步更新的状态信息
    private void updateConnectStatus(ConnectStatus connectStatus, String deviceID) {
        // connectStatus is stored only when a listener is set, so without a status listener
        // beginMeasure always reports TYPE_NOT_CONNECTED.
        if (connectStatusListener != null) {
            connectStatusListener.onConnectStatusChanged(connectStatus, deviceID);
            this.connectStatus = connectStatus;
        }
    }

    //	连接设备，开始连接模块的工作
    public void beginConnect() {
        // The receiver is registered even when there is no adapter, so destroy can still
        // unregister it.
        enableBluetooth();
        initBroadcast();
        if (mBluetoothAdapter == null) {
            return;
        }
        initState();
    }

    //	发开始测量指令，开始测量模块的工作
    public void beginMeasure() {
        // Both the ready status from the battery reply and a live reader thread are required.
        if (connectStatus == ConnectStatus.STATUS_MEASURE_PREPARED && mConnectedThread != null) {
            getresulttime = 0;
            sendCommand(ConnectProtocol.StartMeasMsg());
            // The 3000 ms timer is armed at once, so a device that sends no live reading within
            // that time causes a disrupted error.
            downTimer.cancel();
            downTimer.start();
        } else {
            sendException(new MeasureException(ExceptionType.TYPE_NOT_CONNECTED));
        }
    }

    //	注销广播
    public void destroy() {
        // Must follow beginConnect, since unregistering a receiver that was never registered
        // throws IllegalArgumentException.
        stopTask();
        downTimer.cancel();
        if (mConnectedThread != null) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }
        context.unregisterReceiver(mReceiver);
    }

    //	设备返回消息的接收门户
    public void msgReceiver(byte[] recMsg, int size) {
        // Parses size bytes one at a time; parser state lives in the fields, so a frame split
        // across two reads is still put together.
        for (int i = 0; i < size; i++) {
            recbyte(recMsg[i]);
        }
    }

    //	暂停连接，关闭数据收发线程并停止搜索
    public void pause() {
        // Leaves device set, so resume or a later initState is needed to scan again.
        downTimer.cancel();
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.cancelDiscovery();
        }

        if (mConnectedThread != null) {
            try {
                mConnectedThread.mmInStream.close();
                mConnectedThread.mmOutStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mConnectedThread.cancel();
            mConnectedThread = null;
        }
        stopTask();
    }

    //	恢复设备连接，本质在于连接状态复位
    public void resume() {
        // A full reset rather than a reconnect: the old device is forgotten and scanning starts
        // again.
        initState();
    }


    //	连接状态的监听接口
    public interface ConnectStatusListener {
        public void onConnectStatusChanged(ConnectStatus connectStatus, String deviceID);
    }

    public void setConnectStatusListener(ConnectStatusListener connectStatusListener) {
        this.connectStatusListener = connectStatusListener;
    }

    //	结果反馈的监听接口
    public interface MeasureDataListener {
        public void onProcessDataChanged(int p, int q);

        public void onResultDataChanged(int p, int q, int r);
    }

    public void setMeasureDataListener(MeasureDataListener measureDataListener) {
        this.measureDataListener = measureDataListener;
    }

    //	测量异常回调的监听接口
    public interface ExceptionListener {
        public void onExceptionOcurred(MeasureException me);
    }

    public void setExceptionListener(
            ExceptionListener exceptionListener) {
        this.exceptionListener = exceptionListener;
    }

    //	工作线程启动
    public void startTask() {
        // A cancelled Timer or TimerTask cannot be scheduled again, so both are rebuilt. Calling
        // stopTask first keeps a single timer running. Discovery restarts every 4000 ms, and
        // never starts without an adapter.
        stopTask();
        if (mBluetoothAdapter == null) {
            return;
        }
        if (timer == null) {
            timer = new Timer();
        }
        if (task == null) {
            task = new TimerTask() {

                @Override
                public void run() {
                    // Any running scan is stopped before a new one is started every 4000 ms.
                    if (mBluetoothAdapter.isDiscovering()) {
                        mBluetoothAdapter.cancelDiscovery();
                    }
                    mBluetoothAdapter.startDiscovery();
                }

                @Override
                public boolean cancel() {
                    // Discovery is cancelled until the adapter reports it has stopped, so stopTask
                    // also ends a scan in progress.
                    while (mBluetoothAdapter.isDiscovering()) {
                        mBluetoothAdapter.cancelDiscovery();
                    }
                    return super.cancel();
                }

            };
        }
        if (timer != null && task != null) {
            timer.schedule(task, 0, 4000);
        }
    }

    //	工作线程关闭
    public void stopTask() {
        // The timer goes first, so no new run starts while the task's cancel is stopping
        // discovery.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    //	设备连接线程
    private class ConnectedThread extends Thread {
        private BluetoothSocket mmSocket;
        private InputStream mmInStream;
        private OutputStream mmOutStream;

        public ConnectedThread(BluetoothSocket socket) {
            mmSocket = socket;
            try {
                // If getting a stream fails it stays null; run then ends at once and write has
                // nothing to send on.
                mmInStream = mmSocket.getInputStream();
                mmOutStream = mmSocket.getOutputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Each read blocks until data comes; closing the streams or socket makes it throw, which
         * ends the loop.
         */
        public void run() {
            byte[] buffer = new byte[1024];
            int bytes;
            while (true) {
                try {
                    if (mmInStream != null) {
                        bytes = mmInStream.read(buffer);

                        // Parsing and listener callbacks all run on this thread.
                        msgReceiver(buffer, bytes);
                    } else
                        break;
                } catch (IOException e) {
                    break;
                }
            }
        }

        /**
         * Nulling each field makes a second cancel call a no-op.
         */
        public void cancel() {
            try {
                if (mmInStream != null) {
                    mmInStream.close();
                    mmInStream = null;
                }
                if (mmOutStream != null) {
                    mmOutStream.flush();
                    mmOutStream.close();
                    mmOutStream = null;
                }
                if (mmSocket != null) {
                    mmSocket.close();
                    mmSocket = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 发送指令数据
        public void write(byte[] bytes) {
            // Write failures are silently ignored, so a command lost on a dead link is noticed
            // only through the silence timer or a failed read.
            try {
                mmOutStream.write(bytes);
            } catch (IOException e) {
            }
        }
    }

    public interface BatteryListener {
        void onBatteryInfoGet(float battery);
    }

}
