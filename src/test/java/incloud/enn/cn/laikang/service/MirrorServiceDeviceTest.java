/*
 * Checks that readings fetched for a device travel through MirrorService into the user's health
 * quotas. Each test either seeds a reading in the stub server or simulates a BLE peripheral, posts
 * a fetch request, waits for FetchDeviceDataRespEvent and then polls the quota list until the
 * expected value shows up. The class extends BleTestBase instead of ServiceTestBase. It collects
 * every EventBus event itself in a list that next reads through ServiceTestBase.await. Registering
 * in @Before and unregistering in @After keep one test's events out of the next test.
 */
package incloud.enn.cn.laikang.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.jalvovio.core.lib.BleTestBase;
import incloud.enn.cn.laikang.activities.mirror.beans.QuotaTestBean;
import incloud.enn.cn.laikang.service.model.FetchDeviceDataRespEvent;
import incloud.enn.cn.laikang.service.model.GetAllQuotaRespEvent;
import incloud.enn.cn.laikang.service.request.FetchApiDataReqEvent;
import incloud.enn.cn.laikang.service.request.FetchBluDataReqEvent;
import incloud.enn.cn.laikang.service.request.GetAllQuotaReqEvent;
import stubserver.MiaoEndpoints;
import testsupport.BlePeripheral;

/** A device's readings fetched through the device SDK, as the device screens ask, reach the user's health record. */
@RunWith(RobolectricTestRunner.class)
public class MirrorServiceDeviceTest extends BleTestBase {
    /**
     * The three UUIDs use the Bluetooth base UUID form and serve as the meter's service and its
     * two characteristics.
     */
    private static final String FFF0 = "0000fff0-0000-1000-8000-00805f9b34fb";
    private static final String FFF1 = "0000fff1-0000-1000-8000-00805f9b34fb";
    private static final String FFF2 = "0000fff2-0000-1000-8000-00805f9b34fb";
    /**
     * A copy-on-write list, so events can be appended on posting threads while the test thread
     * reads them.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();

    @Before
    public void initService() {
        MirrorService.getInstance().init(app);
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    @Test
    public void apiDeviceReadingsBecomeQuotas() throws Exception {
        String uid = "" + TestLogin.signIn(server, "13900000151").getId();
        signIn(uid);
        Map<String, Object> reading = new HashMap<>();
        reading.put("high_press", 128);
        reading.put("low_press", 82);
        reading.put("heart_rate", 70);
        reading.put("measure_time", 1_700_000_000_000L);
        // The record is stored for this user under the same device sn and number that the fetch
        // below names.
        MiaoEndpoints.addRecord(server, uid, "bloodpress", "API-BP", "api-1", reading);

        FetchApiDataReqEvent fetch = new FetchApiDataReqEvent();
        fetch.setDevice_sn("API-BP");
        fetch.setDevice_no("api-1");
        fetch.setTypeId(3);
        EventBus.getDefault().post(fetch);
        assertTrue(next(FetchDeviceDataRespEvent.class).isSuccess);
        // The fetched 128 must show up under XYZBXY001003 and the 82 under XYZBXY001002.
        assertEquals("82", quotas(uid, "XYZBXY001003", "128").get("XYZBXY001002"));
    }

    /** Deep and light sleep fetched through the API go under the same quotas as over Bluetooth. */
    @Test
    public void apiSleepRecordsBecomeQuotas() throws Exception {
        String uid = "" + TestLogin.signIn(server, "13900000153").getId();
        signIn(uid);
        Map<String, Object> reading = new HashMap<>();
        reading.put("deep_time", 7200);
        reading.put("light_time", 14400);
        reading.put("duration", 21600);
        reading.put("measure_time", 1_700_000_000_000L);
        MiaoEndpoints.addRecord(server, uid, "sleep", "API-SL", "api-2", reading);

        FetchApiDataReqEvent fetch = new FetchApiDataReqEvent();
        fetch.setDevice_sn("API-SL");
        fetch.setDevice_no("api-2");
        fetch.setTypeId(2);
        EventBus.getDefault().post(fetch);
        assertTrue(next(FetchDeviceDataRespEvent.class).isSuccess);
        // The seconds become whole hours: duration 21600 / 3600 = 6, deep 7200 / 3600 = 2 and
        // light 14400 / 3600 = 4.
        Map<String, String> quotas = quotas(uid, "XYZBXY001026", "6");
        assertEquals("2", quotas.get("XYZBXY001027"));
        assertEquals("4", quotas.get("XYZBXY001028"));
    }

    @Test
    public void bloodPressureMeasuredOverBluetoothBecomesQuotas() throws Exception {
        String uid = "" + TestLogin.signIn(server, "13900000152").getId();
        // the meter (connect_type 29) measures when the phone writes 0x0A and notifies pulse, systolic, diastolic
        final BlePeripheral meter = new BlePeripheral("YMETECH", "11:22:33:44:55:67").service(FFF0, FFF1, FFF2)
                .onWrite((device, characteristic, value) -> {
                    // Only a write whose first byte is 0x0A makes the meter notify; any other
                    // write is ignored.
                    if (value[0] == 0x0A) device.notify(FFF1, new byte[]{0x55, 0x01, 72, 121, 81});
                });
        FetchBluDataReqEvent fetch = new FetchBluDataReqEvent();
        fetch.setDeviceId(deviceId(29));
        fetch.setDeviceSn("SN-29");
        fetch.setDevice_no(meter.getDevice().getAddress());
        fetch.setDataSource("血压计");
        EventBus.getDefault().post(fetch);
        // Advertises again on each check until the first event lands in the list, so the fetch can
        // find the meter whenever its scan starts.
        waitFor(() -> {
            meter.advertise();
            return !events.isEmpty();
        });
        assertTrue(next(FetchDeviceDataRespEvent.class).isSuccess);
        // The asserted 121 and 81 are the last two notified bytes, now stored under XYZBXY001003
        // and XYZBXY001002.
        assertEquals("81", quotas(uid, "XYZBXY001003", "121").get("XYZBXY001002"));
    }

    /** The user's quotas once the code has the value (the upload runs on after the event). */
    private Map<String, String> quotas(String uid, String code, String value) throws InterruptedException {
        Map<String, String> quotas = new HashMap<>();
        // Asks for the quota list up to 50 times, each round overwriting earlier entries, and
        // stops as soon as the code holds the expected value. If it never does, the assertion
        // after the loop fails.
        for (int i = 0; i < 50 && !value.equals(quotas.get(code)); i++) {
            EventBus.getDefault().post(new GetAllQuotaReqEvent("1", "", uid, uid));
            for (QuotaTestBean quota : next(GetAllQuotaRespEvent.class).getDataList()) quotas.put(quota.getQuotaCode(), quota.getQuotaValue());
        }
        assertEquals(value, quotas.get(code));
        return quotas;
    }

    private <T> T next(Class<T> type) throws InterruptedException {
        // Reads from this test's own event list, not from the base class's list.
        return ServiceTestBase.await(events, type);
    }
}
