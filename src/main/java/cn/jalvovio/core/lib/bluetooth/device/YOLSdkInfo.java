/*
 * Adapts a vendor body-scale SDK (com.kitnew.ble) to the DeviceInfo interface, so the SDK's own
 * scan and connect calls replace raw GATT work. The constructor initialises the SDK once per
 * instance. scanBluetooth collects advertisements into a map keyed by name and MAC, and reports
 * that map on every hit and once more when the timeout stops the scan. connectDevice starts a
 * separate scan and connects whenever an advertisement's MAC equals the configured deviceMac, so
 * setDeviceMac must be called first. Measurements arrive in the SDK callback and are turned into
 * JSON for the IDeviceCallback most recently stored by any of the GATT-style overrides, which here
 * do nothing but store it.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.kitnew.ble.QNApiManager;
import com.kitnew.ble.QNBleApi;
import com.kitnew.ble.QNBleCallback;
import com.kitnew.ble.QNBleDevice;
import com.kitnew.ble.QNBleScanCallback;
import com.kitnew.ble.QNData;
import com.kitnew.ble.QNItemData;
import com.kitnew.ble.QNResultCallback;
import com.kitnew.ble.QNUser;
import com.kitnew.ble.utils.QNLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class YOLSdkInfo extends DeviceInfo {

    private String deviceName = "";
    private String deviceMac;
    private boolean isInitSDK = false;
    /**
     * Scan results for the current scan, keyed "name:mac"; the same map instance is handed to the
     * scan callback on every report, so later hits keep changing what the caller holds.
     */
    protected final HashMap<String, HashMap<String, Object>> mScanDeviceLists = new HashMap<String, HashMap<String, Object>>();
    /**
     * The no-argument Handler binds to the Looper of the thread running the constructor, so
     * instances must be built on a thread that has one, such as the main thread.
     */
    public Handler mHandler =new Handler();
    private QNBleApi qnBleApi;
    private com.kitnew.ble.QNUser user;
    private QNBleDevice device;
    private MMBleGattCallback callback;
    private IScanCallback mIScanCallback;
    private IDeviceCallback mIDeviceCallback;
    private Context mContext ;

    public YOLSdkInfo(Context cx){
        this(cx,null);
    }

    public YOLSdkInfo(Context context, MMBluetooth bluetooth) {
        super(context, bluetooth);
        mContext = context;
        // Field initialisers have run by this point, so the base class receives an empty name and
        // a null MAC until the setters are called again.
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
        initSDK();
    }

    @Override
    public void scanBluetooth(IScanCallback callback, long times) {
        mIScanCallback = callback;
        BleLog.e(TAG,"===scanBluetooth===");
        scanDevice(times);
    }

    private QNUser buildUser() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
        Date date = null;
        try {
            // The birthday must match "yyyy-M-d"; if parsing fails the exception is only printed
            // and the user is built with a null birthday.
            date = sdf.parse(personBean.getBirthday());// 2009-4-20
        } catch (Exception e) {
            e.printStackTrace();
        }
        int height = personBean.getHeight();
        // Inverts the stored sex flag for the SDK: 0 becomes 1 and any other value becomes 0.
        int sex = personBean.getSex() == 0 ? 1 : 0;
        // Every connection is made with this same user id.
        String userId = "11";
        return new QNUser(userId, height, sex, date);
    }

    /**
     * 进行连接
     */
    private void doConnect(QNBleDevice device) {
        // The API and user are created lazily and then reused, so later changes to personBean do
        // not reach a second connection from the same instance.
        if (qnBleApi == null) {
            qnBleApi = QNApiManager.getApi(mContext);
        }
        if (user == null) {
            user = buildUser();
        }
        qnBleApi.connectDevice(device, user.getId(), user.getHeight(), user.getGender(), user.getBirthday(), new QNBleCallback() {
            @Override
            public void onConnectStart(QNBleDevice device) {
                // 开始进行连接
            }

            // 连接成功
            @Override
            public void onConnected(QNBleDevice bleDevice) {
                // The SDK owns the connection, so null is passed as the GATT handle and receivers
                // of this callback must not dereference it; callback was set by connectDevice
                // before any connection could start.
                callback.onConnectSuccess(null,BluetoothProfile.STATE_CONNECTED);
                callback.onServicesDiscovered(null, 3);
            }

            @Override
            public void onDisconnected(QNBleDevice device) {
                // 断开连接
            }

            @Override
            public void onReceivedData(QNBleDevice device, QNData data) {
                // 收到测量数据
                JSONObject object = new JSONObject() ;
                // Every reading carries these three fixed fields, and each item type found in the
                // switch below adds one key. For items (2, 60.5) and (3, 21.3) the result is
                // {"deviceType":7,"operationType":2,"bodyFat":1,"weight":60.5,"unit":"kg","bmi":21.3}.
                // Types not listed are dropped, and a repeated type overwrites the earlier value.
                try {
                    object.put("deviceType",7);
                    object.put("operationType",2);
                    object.put("bodyFat",1);
                    List<QNItemData> qnItemData = data.getAll(); //QNData是一个容器，其中包含多个小的测量项
                    if(qnItemData != null){
                        for (QNItemData item : qnItemData) {

                            // 类型 13 的值按 0 处理
                            float value = 0.0F;
                            if(item.type != 13){
                                value = item.value;
                            }

                            switch (item.type){
                                case 2:
                                    object.put("weight",value);
                                    object.put("unit","kg");
                                    break;
                                case 3:
                                    object.put("bmi",value);
                                    break;
                                case 4:
                                    object.put("inFat",value);
                                    break;
                                case 7:
                                    object.put("water",value);
                                    break;
                                case 9:
                                    object.put("muscle",value);
                                    break;
                                case 10:
                                    object.put("bone",value);
                                    break;
                                case 12:
                                    object.put("bmr",value);
                                    break;
                            }
                        }
                    }
                }catch (Exception e){
                }
                // Any exception above is swallowed, so a partly filled object is still delivered.
                // If no data callback has been registered, the reading is discarded.
                if(mIDeviceCallback != null){
                    mIDeviceCallback.onParseCallback(0,object.toString(),true);
                }
            }

            @Override
            public void onReceivedStoreData(QNBleDevice device, List<QNData> arrayList) {
                // 内部可以得到离线存储信息, 这里是一个数组
            }

            @Override
            public void onDeviceModelUpdate(QNBleDevice qnBleDevice) {

            }

            @Override
            public void onUnsteadyWeight(QNBleDevice device, float weight) {
                // 测量实时体重回调
            }

            @Override
            public void onCompete(int errorCode) {
                // 错误码返回
                BleLog.e(TAG,"===onCompete===");
            }
        });
    }

    private void doDisconnect(){
        // Only a device matched by connectDevice can be disconnected here; before a match is found
        // this does nothing.
        if(device != null && qnBleApi != null){
            qnBleApi.disconnectDevice(device.getMac());
        }
    }


    private void initSDK(){
        // The guard is per instance, so each new YOLSdkInfo repeats SDK initialisation. The init
        // result code is only logged, and the weight unit is set without waiting for that result.
        if(!isInitSDK) {
            QNLog.DEBUG = true; // 开启QN库的Log调试日志
            QNLog.log( "sdk 启动");
            QNApiManager.getApi(mContext.getApplicationContext()).initSDK( "YOUR_APP_ID",true, new QNResultCallback() {
                @Override
                public void onCompete(int errorId) {
                    Log.i(TAG,"执行结果校验:"+errorId);

                }
            }); //调用初始化

            QNApiManager.getApi(mContext).setWeightUnit(0);// 单位更改
            qnBleApi = QNApiManager.getApi(mContext);
            isInitSDK = true;
        }
    }

    /**
     * 开始进行扫描
     */
    private void scanDevice(long times){
        if(qnBleApi == null){
            qnBleApi = QNApiManager.getApi(mContext);
        }
        // An already running scan is left alone, without clearing results or scheduling another
        // stop. Because its listener reads mIScanCallback at each hit, the callback just stored by
        // scanBluetooth still receives its reports.
        if(qnBleApi.isScanning()){
            return;
        }
        // Clearing before starting means each report contains only devices seen since this scan
        // began.
        mScanDeviceLists.clear();
        // The Thread is only used as a Runnable: postDelayed runs its run method on the handler's
        // Looper after times milliseconds, stops the scan and delivers the final map.
        Runnable thread =new Thread(new Runnable() {
            @Override
            public void run() {
                if(qnBleApi != null){
                    qnBleApi.stopScan();
                    if(mIScanCallback == null){
                        return ;
                    }
                    mIScanCallback.onScanResult(mScanDeviceLists);
                }
            }
        });
        mHandler.postDelayed(thread,times);
        qnBleApi.startLeScan(null, null, new QNBleScanCallback() {

            @Override
            public void onCompete(int errorId) {
                Log.i("hdr-ble","执行结果:"+errorId);
            }

            @Override
            public void onScan(QNBleDevice bleDevice) {
                QNLog.log("hdr-ble","name:" + bleDevice.getDeviceName() + " mac:" + bleDevice.getMac() + " model:" + bleDevice.getModel() + " 是否开机:" + bleDevice.getDeviceState());
                HashMap<String, Object> map = new HashMap<String,Object>();
                map.put("device", bleDevice);
                map.put("name", bleDevice.getDeviceName());
                map.put("mac", bleDevice.getMac());
                // A device that advertises repeatedly replaces its own entry instead of adding a
                // new one.
                mScanDeviceLists.put(bleDevice.getDeviceName()+":"+bleDevice.getMac(), map);
                if(mIScanCallback == null){
                    return ;
                }
                mIScanCallback.onScanResult(mScanDeviceLists);
            }

        });
    }

    @Override
    public void setDeviceName(String name){
        super.setDeviceName(name);
        this.deviceName = name;
    }

    @Override
    public void setDeviceMac(String mac){
        super.setDeviceMac(mac);
        this.deviceMac = mac;
    }

    @Override
    public void connectDevice(MMBleGattCallback callback, IScanCallback scanCallback) {
        this.callback = callback;
        this.mIScanCallback = scanCallback;
        // This scan has no timeout of its own. Each advertisement whose MAC equals deviceMac
        // triggers doConnect, and when deviceMac is null nothing ever connects.
        qnBleApi.startLeScan(null, null, new QNBleScanCallback() {

            @Override
            public void onCompete(int errorId) {
                Log.i("hdr-ble","执行结果:"+errorId);
            }

            @Override
            public void onScan(QNBleDevice bleDevice) {
                QNLog.log("hdr-ble","name:" + bleDevice.getDeviceName() + " mac:" + bleDevice.getMac() + " model:" + bleDevice.getModel() + " 是否开机:" + bleDevice.getDeviceState());
                if(deviceMac != null && deviceMac.equals(bleDevice.getMac())){
                    device = bleDevice;
                    doConnect(device);
                }
            }

        });
    }

    /**
     * 设置蓝牙返回数据回调
     */
    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback callback){
        // This and the following GATT-style overrides only replace mIDeviceCallback, so whichever
        // was called last decides who receives readings; the byte arrays passed to the write
        // methods are not used.
        this.mIDeviceCallback = callback;
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback callback){
        this.mIDeviceCallback = callback;
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback callback){
        this.mIDeviceCallback = callback;
    }
    /**
     * 读取数据的描述符
     */
    @Override
    public void readDataFromDescriptor(IDeviceCallback callback) {
        this.mIDeviceCallback = callback;
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback callback,byte[] cmd){
        this.mIDeviceCallback = callback;
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback callback,byte[] cmd){
        this.mIDeviceCallback = callback;
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback callback){
        this.mIDeviceCallback = callback;
    }

    @Override
    public String parse(int uuid_prype,String data){
        // Readings reach the caller through onReceivedData instead of this parser, so it always
        // returns null.
        return null;
    }

    @Override
    public void closeBluetoothGatt() {
        super.closeBluetoothGatt();
        // Any running scan is stopped first, then the known device is disconnected, then anything
        // else the SDK still holds open.
        qnBleApi.stopScan();
        doDisconnect();
        qnBleApi.disconnectAll();
    }
}
