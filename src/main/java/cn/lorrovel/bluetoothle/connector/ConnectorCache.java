/*
 * A process-wide LRU map from device address to DeviceConnector, holding four entries below API 19
 * and seven from API 19 on. getOrCreate reuses the cached connector for an address or builds one
 * on the application context. Whenever an entry leaves the map, by eviction, replacement or
 * trimAll, entryRemoved closes its connector.
 */
package cn.lorrovel.bluetoothle.connector;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import cn.lorrovel.bluetoothle.BluetoothLeApp;

// 以设备地址为key,缓存一些蓝牙连接
// 缓存老的连接对象,被移除时关闭连接
class ConnectorCache extends LruCache<String, DeviceConnector> {
    private static final String TAG = "ConnectorCache";
    private static ConnectorCache instance;
    static {
        int maxSize = 4;
        if (Build.VERSION.SDK_INT >= 19){
            maxSize = 7;
        }
        instance = new ConnectorCache(maxSize);
    }
    private ConnectorCache(int maxSize) {
        super(maxSize);
    }
    static DeviceConnector getOrCreate(Context context, BluetoothDevice device){
        if (device == null) throw new NullPointerException("BluetoothDevice device is null");
        String address = device.getAddress();
        DeviceConnector connector = instance.get(address);
        if (connector == null){
            connector = new DeviceConnector(context.getApplicationContext(),device);
            instance.put(address, connector);
        }
        return connector;
    }

    static void trimAll(){
        // A negative limit makes LruCache evict until the map is empty, so every cached connector
        // is closed through entryRemoved.
        instance.trimToSize(-1);
    }

    static  void closeConnector(String macAddress){
        if (TextUtils.isEmpty(macAddress)) return;
        DeviceConnector deviceConnector = instance.get(macAddress);
        if (deviceConnector != null){
            // Closes the connector but keeps its entry, so a later getOrCreate for this address
            // returns the same closed connector.
            deviceConnector.close();
        }
    }

    @Override
    protected void entryRemoved(boolean evicted, String key, DeviceConnector oldValue, DeviceConnector newValue) {
        super.entryRemoved(evicted, key, oldValue, newValue);
        if (BluetoothLeApp.isDebugEnable()){
            Log.e(TAG,"ConnectorCache remove connector:" + oldValue.getBluetoothDevice().getAddress());
        }
        oldValue.close();
    }
}
