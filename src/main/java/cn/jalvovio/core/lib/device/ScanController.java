/*
 * Singleton that drives a DeviceConnector through one Wi-Fi provisioning round. connect lazily
 * builds the connector and its status listener, sends the SSID, password and handler id, then
 * starts connecting. The listener reports either a failure or a non-empty device id, after which
 * it disconnects the connector. The connector is a static field that getInstance clears on every
 * call, so each getInstance().connect(...) sequence builds a fresh connector bound to that call's
 * listener.
 */
package cn.jalvovio.core.lib.device;

import android.content.Context;
import android.text.TextUtils;

import cn.jalvovio.core.lib.bluetooth.log.BleLog;
import cn.jalvovio.lib.listeners.ScanDeviceNoListener;
import com.a.b.a.ConnectingStatusListener;
import com.a.b.b.DeviceConnector;

/**
 * Device scan & connect controller
 */
public class ScanController {
    private static ScanController instance;

    private static DeviceConnector connector;
    private final String tag=getClass().getSimpleName();

    private ScanController() {

    }


    public static synchronized ScanController getInstance() {
        if (instance == null) {
           instance=new ScanController();
        }
        // Cleared on each call, even when the instance already exists, so the next connect cannot
        // reuse a connector from an earlier round.
        connector=null;
        return instance;
    }



    private void initScan(final ScanDeviceNoListener listener){
      connector = new DeviceConnector();
      connector.initTasks();
      connector.startConnecting(new ConnectingStatusListener() {
          @Override
          public void onConnectFailed() {
              BleLog.i(tag,"onFailure====");

              // Reports error code 0 with a fixed message to the listener given to the connect
              // call that built this connector.
              listener.onError(0,"扫描失败");

          }

          @Override
          public void onDeviceConnected(String hiPeeDeviceId) {
              BleLog.i(tag,"hiPeeDeviceId====" + hiPeeDeviceId);
              // Empty or null ids are ignored, so only a non-empty id reaches the listener. The
              // connector may have been cleared by getInstance meanwhile, hence the null check
              // before disconnecting.
              if(!TextUtils.isEmpty(hiPeeDeviceId)){
                  listener.onScanResult(hiPeeDeviceId);
                  if(connector!=null){
                      connector.disconnect();
                  }
              }
          }
      });
    }


    public void connect(Context context,String ssid,String pwd,String wifiBleHandlerId,ScanDeviceNoListener listener){
        BleLog.i(tag,"connectionTask====" + connector);
        // initScan must run before the two calls below, since they dereference connector. If
        // connect is called twice on the same instance with no getInstance in between, the second
        // call reuses the existing connector and the first call's listener.
        if(connector==null){
            initScan(listener);
        }
        connector.sendWifiCredentials(ssid, pwd, wifiBleHandlerId, context);
        connector.connect();

    }

}
