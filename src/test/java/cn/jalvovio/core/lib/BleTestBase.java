package cn.jalvovio.core.lib;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.jalvovio.core.lib.bluetooth.BleManager;
import cn.jalvovio.lib.MiaoApplication;
import cn.jalvovio.lib.MiaoTestBase;
import cn.jalvovio.lib.enums.DataTypeEnum;
import cn.jalvovio.lib.listeners.MiaoConnectBleListener;
import cn.jalvovio.lib.model.DataBean;

import org.junit.After;
import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import testsupport.BlePeripheral;

/** SDK set up as the app does (init), Bluetooth on, the server stand-in answering uploads. */
public abstract class BleTestBase extends MiaoTestBase {

    protected final Listener listener = new Listener();

    @Before
    public void setUpBle() {
        freshBluetooth();
    }

    /** Bluetooth on and the SDK's BLE singletons dropped: it keeps them (and the first application) across Robolectric tests. */
    public static void freshBluetooth() {
        ReflectionHelpers.setStaticField(MiaoBleHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(BleManager.class, "bleManager", null);
        BlePeripheral.bluetoothOn();
    }

    @After
    public void disconnectAll() {
        MiaoApplication.getMiaoHealthManager().disConnectAll();
    }

    /** Device id of a DeviceType connect_type, as the server lists it. */
    protected static String deviceId(int connectType) {
        return MiaoApplication.getDevcieId("" + connectType);
    }

    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    /** Connects to the peripheral through the SDK (advertising until the phone links up). */
    protected void connect(final BlePeripheral device, int connectType) throws Exception {
        MiaoApplication.getMiaoHealthManager().fetchBLEConnect(deviceId(connectType), "SN-" + connectType,
                device.getDevice().getAddress(), null, listener);
        waitFor(() -> {
            device.advertise();
            return listener.status.contains(2);
        });
    }

    protected static class Listener implements MiaoConnectBleListener {
        public final List<Integer> status = new ArrayList<>();
        public final List<DataTypeEnum> types = new ArrayList<>();
        public final List<DataBean> data = new ArrayList<>();
        public int errors;

        @Override
        public void onBleStatusChange(int s, String message) {
            status.add(s);
        }

        @Override
        public void onBleDeviceMsg(int code, String message) {
        }

        @Override
        public <T extends DataBean> void onBleDataResponse(DataTypeEnum dataType, T bean) {
            types.add(dataType);
            data.add(bean);
        }

        @Override
        public void onBleDataErr() {
            errors++;
        }
    }
}
