/*
 * Holds process-wide Bluetooth state in static fields. init must run first with the Application:
 * it fetches the system BluetoothManager and adapter, sets the support flags, and registers a
 * StateChangeReceiver for adapter state changes when LE is supported. Most accessors call
 * isInited, which throws until init has run, so early use fails loudly instead of returning null.
 * getDeviceScanner lazily builds one shared DeviceScanner with double-checked locking on the
 * volatile field. restartBluetooth sets the restarting flag and turns the adapter off; restarting
 * and bluetoothAdapter are package-visible, unlike the other fields.
 */
package cn.lorrovel.bluetoothle;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import cn.lorrovel.bluetoothle.scanner.DeviceScanner;

public class BluetoothLeApp {
    private static final String TAG = "BLE App";
    static BluetoothAdapter bluetoothAdapter;
    private static BluetoothManager bluetoothManager;
    private static Context context;
    private static boolean bluetoothSupported;
    private static boolean bluetoothLeSupported;
    private static  boolean inited;
    private static boolean debugEnable = false;
    private  static volatile DeviceScanner deviceScanner;
    //蓝牙是否正在重启
    static volatile boolean restarting =false;

    //弹出提示框提示用户 打开蓝牙(Bluetooth on需要用户确认)
    public static void askUserToEnableBluetoothIfNeeded(Activity activity, int requestCode){
        isInited();
        // The enable prompt appears only when LE is supported and the adapter is off; otherwise
        // nothing starts and the activity gets no result for requestCode.
        if (isBluetoothLeSupported() && !bluetoothAdapter.isEnabled()){
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            activity.startActivityForResult(enableBtIntent, requestCode);
        }
    }

    public static BluetoothAdapter getBluetoothAdapter() {
        isInited();
        return bluetoothAdapter;
    }

    public static BluetoothManager getBluetoothManager() {
        isInited();
        return bluetoothManager;
    }

    public static Context getContext() {
        isInited();
        return context;
    }

    public static DeviceScanner getDeviceScanner() {
        // Returns null without LE support, and throws through isBluetoothLeSupported if init has
        // not run; the double-checked block relies on deviceScanner being volatile.
        if (!isBluetoothLeSupported()){
            return null;
        }
        if (deviceScanner == null){
            synchronized (BluetoothLeApp.class){
                if (deviceScanner == null){
                    deviceScanner = DeviceScanner.newInstance(context);
                }
            }
        }
        return deviceScanner;
    }

    public static void init(Application mContext){
        // A second init call does nothing, so the context, flags and receiver are set up once per
        // process.
        if (!inited){
            context = mContext;
            bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                Log.e(TAG, "Unable to initialize BluetoothManager.");
                bluetoothAdapter = null;
                bluetoothLeSupported = bluetoothSupported = false;
            }else {
                bluetoothAdapter = bluetoothManager.getAdapter();
                // Bluetooth counts as supported only if there is an adapter reporting a non-empty
                // address; a null adapter or empty address means unsupported.
                bluetoothSupported = bluetoothAdapter != null && !TextUtils.isEmpty(bluetoothAdapter.getAddress());
                bluetoothLeSupported = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
            }
            // inited is set before the next line because isBluetoothLeSupported calls isInited and
            // would throw otherwise.
            inited = true;
            if (isBluetoothLeSupported()){
                context.registerReceiver(new StateChangeReceiver(),new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
            }
        }
    }


    public static boolean isBluetoothLeSupported(){
        isInited();
        return bluetoothSupported && bluetoothLeSupported;
    }

    public static boolean isBluetoothOn() {
        isInited();
        // Returns false instead of failing when init found no adapter.
        return  bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    public static boolean isBluetoothSupported() {
        isInited();
        return bluetoothSupported;
    }

    public static boolean isDebugEnable() {
        return debugEnable;
    }

    public static void isInited() {
        if (!inited){
            // Thrown by each accessor that calls this until init has finished.
            throw new IllegalArgumentException("Please init BluetoothLeApp in  <Your>Application class");
        }
    }

    public static boolean isRestarting() {
        return restarting;
    }

    //标记为重启中, 然后关闭蓝牙
    public static void restartBluetooth(){
        restarting = true;
        bluetoothAdapter.disable();
    }

    public static void setDebugEnable(boolean debugEnable) {
        BluetoothLeApp.debugEnable = debugEnable;
    }
}
