/*
 * Runs the device SDK's open-API calls as the app makes them against the stub server, with the SDK
 * initialised before each test by the base class. Tests seed devices and records straight into the
 * server, sign a user in, call the SDK and await the named listener callback. Some tests also read
 * the server's tables or log. Since await hands out callbacks in arrival order, each SDK call's
 * callback is awaited before the next call. Signing in again switches the SDK to another user
 * within a test. The cases cover binding, the catalogue, data sources, stored readings, uploads,
 * one retry, and refusals before setup, with a foreign id or with a wrong secret.
 */
package cn.jalvovio.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import cn.jalvovio.core.lib.config.OpenAppConfig;
import cn.jalvovio.core.lib.model.SleepBeanProImpl;
import cn.jalvovio.lib.enums.DataTypeEnum;
import cn.jalvovio.lib.listeners.MiaoBindListener;
import cn.jalvovio.lib.listeners.MiaoCheckBindListener;
import cn.jalvovio.lib.listeners.MiaoDeviceDetailListener;
import cn.jalvovio.lib.listeners.MiaoDeviceListListener;
import cn.jalvovio.lib.listeners.MiaoDeviceTypeListener;
import cn.jalvovio.lib.listeners.MiaoInitListener;
import cn.jalvovio.lib.listeners.MiaoQueryApiDataListener;
import cn.jalvovio.lib.listeners.MiaoRegisterListener;
import cn.jalvovio.lib.listeners.MiaoSetDataSourceListener;
import cn.jalvovio.lib.listeners.MiaoUnBindAllListener;
import cn.jalvovio.lib.listeners.MiaoUnBindListener;
import cn.jalvovio.lib.listeners.MiaoUserDeviceListListener;
import cn.jalvovio.lib.model.AllDeviceDataBean;
import cn.jalvovio.lib.model.BindDeviceBean;
import cn.jalvovio.lib.model.BindDeviceListBean;
import cn.jalvovio.lib.model.BloodPressureBean;
import cn.jalvovio.lib.model.DeviceBean;
import cn.jalvovio.lib.model.DeviceDetailBean;
import cn.jalvovio.lib.model.DeviceListBean;
import cn.jalvovio.lib.model.DeviceTypeBean;
import cn.jalvovio.lib.model.SleepProBean;
import incloud.enn.cn.commonlib.utils.ConfigManager;
import stubserver.MiaoEndpoints;
import stubserver.StubServer;

/** The device SDK's open-API calls as the app makes them, the server stand-in answering. */
@RunWith(RobolectricTestRunner.class)
public class MiaoHealthManagerTest extends MiaoTestBase {
    /**
     * Used as the device number for every device in this class.
     */
    private static final String MAC = "0A:1B:2C:3D:4E:5F";

    private MiaoHealth sdk() {
        return MiaoApplication.getMiaoHealthManager();
    }

    /** The app's bind flow: free device, bind, then it is the user's and in the user's list. */
    @Test
    public void bindsAFreeDeviceAndListsItAsTheUsers() throws Exception {
        MiaoEndpoints.addDevice(server, "BP-01", "血压计", 1, 3, 1, 3);
        signIn("user-bind");
        sdk().checkDevice("BP-01", MAC, listener(MiaoCheckBindListener.class));
        // A check result of 1 means the device is bound to no one; after the bind the same check
        // returns 3, so it is now this user's.
        assertEquals(1, (int) await("onCheckBindRespone").arg(0));
        sdk().bindDevice("BP-01", MAC, listener(MiaoBindListener.class));
        // A successful bind reports the device number it bound.
        assertEquals(MAC, await("onBindDeviceSuccess").arg(0));
        sdk().checkDevice("BP-01", MAC, listener(MiaoCheckBindListener.class));
        assertEquals(3, (int) await("onCheckBindRespone").arg(0));

        sdk().fetchUserDeviceList(DataTypeEnum.DATA_ALL, 1, listener(MiaoUserDeviceListListener.class));
        BindDeviceListBean list = await("onUserDeviceListResponse").arg(0);
        assertEquals(1, list.getTotal());
        BindDeviceBean device = list.getData().get(0);
        assertEquals("BP-01", device.getDevice_sn());
        assertEquals(MAC, device.getDevice_no());
        // The list entry's devcieId must be what MiaoApplication.getDevcieId gives for "3".
        assertEquals(MiaoApplication.getDevcieId("3"), device.getDevcieId());
        // The same user's list filtered by DATA_BLOOD_GLUCOSE is empty, so the kind filter
        // excludes this device.
        sdk().fetchUserDeviceList(DataTypeEnum.DATA_BLOOD_GLUCOSE, 1, listener(MiaoUserDeviceListListener.class));
        assertEquals(0, ((BindDeviceListBean) await("onUserDeviceListResponse").arg(0)).getTotal());
    }

    /** A device another user holds: check says 2, binding fails with 40120. */
    @Test
    public void aDeviceAnotherUserHoldsCannotBeBound() throws Exception {
        MiaoEndpoints.addDevice(server, "BG-01", "血糖仪", 2, 4, 1, 4);
        signIn("user-a");
        sdk().bindDevice("BG-01", MAC, listener(MiaoBindListener.class));
        // The bind's callback is consumed even though it is not checked, so the awaits after the
        // switch to user-b see only user-b's callbacks.
        await("onBindDeviceSuccess");
        // Registering a second user id switches the SDK to user-b while the device stays bound to
        // user-a.
        signIn("user-b");
        sdk().checkDevice("BG-01", MAC, listener(MiaoCheckBindListener.class));
        assertEquals(2, (int) await("onCheckBindRespone").arg(0));
        sdk().bindDevice("BG-01", MAC, listener(MiaoBindListener.class));
        // A refused bind arrives on onError with code 40120 instead of onBindDeviceSuccess.
        assertEquals(40120, (int) await("onError").arg(0));
    }

    /** Unbinding one device, then all. */
    @Test
    public void unbindsOneDeviceThenAll() throws Exception {
        MiaoEndpoints.addDevice(server, "T-01", "体温计", 4, 5, 1, 5);
        MiaoEndpoints.addDevice(server, "S-01", "体脂秤", 3, 7, 1, 7);
        signIn("user-unbind");
        for (String sn : new String[]{"T-01", "S-01"}) {
            // Each bind is awaited inside the loop, so the second bind's callback cannot be
            // mistaken for the first.
            sdk().bindDevice(sn, MAC, listener(MiaoBindListener.class));
            await("onBindDeviceSuccess");
        }
        sdk().unbindDevice("T-01", MAC, listener(MiaoUnBindListener.class));
        assertEquals(1, (int) await("onUnBindResponse").arg(0));
        sdk().fetchUserDeviceList(DataTypeEnum.DATA_ALL, 1, listener(MiaoUserDeviceListListener.class));
        // After T-01 is unbound, S-01 is the first entry of the user's list.
        assertEquals("S-01", ((BindDeviceListBean) await("onUserDeviceListResponse").arg(0)).getData().get(0).getDevice_sn());
        sdk().unbindAllDevice(listener(MiaoUnBindAllListener.class));
        // Unbinding everything reports through onUnBindResponse although the listener is a
        // MiaoUnBindAllListener; the total of 0 afterwards is what proves it worked.
        await("onUnBindResponse");
        sdk().fetchUserDeviceList(DataTypeEnum.DATA_ALL, 1, listener(MiaoUserDeviceListListener.class));
        assertEquals(0, ((BindDeviceListBean) await("onUserDeviceListResponse").arg(0)).getTotal());
    }

    /** The catalogue: devices by function (the app's device list), types, devices by type, search and detail. */
    @Test
    public void catalogueListsDevicesByFunctionTypeAndName() throws Exception {
        // BP-C is given an extra 8, the code DataTypeEnumTest pairs with DATA_HEART. BG-C gets
        // none, so only BP-C should come back for that function.
        MiaoEndpoints.addDevice(server, "BP-C", "臂式血压计", 1, 3, 1, 3, 8);
        MiaoEndpoints.addDevice(server, "BG-C", "血糖仪", 6, 4, 1, 4);
        signIn("user-catalogue");
        sdk().fetchDeviceListByFunction(DataTypeEnum.DATA_HEART, 1, listener(MiaoDeviceListListener.class));
        DeviceListBean byFunction = await("onDeviceLisResponse").arg(0);
        assertEquals(1, byFunction.getData().size());
        assertEquals("BP-C", byFunction.getData().get(0).getDevice_sn());

        sdk().fetchDeviceTypeList(listener(MiaoDeviceTypeListener.class));
        ArrayList<DeviceTypeBean> types = await("onDeviceTyapeResponse").arg(0);
        // The first type in the catalogue has id 1.
        assertEquals(1, types.get(0).getId());
        // Asks for devices of type 6, the first number BG-C was seeded with, and expects BG-C.
        sdk().fetchDeviceList(6, 1, listener(MiaoDeviceListListener.class));
        assertEquals("BG-C", ((DeviceListBean) await("onDeviceLisResponse").arg(0)).getData().get(0).getDevice_sn());
        // Search by name fragment: "臂式" must find the device named "臂式血压计".
        sdk().fetchSearchDevice(1, "臂式", listener(MiaoDeviceListListener.class));
        DeviceBean found = ((DeviceListBean) await("onDeviceLisResponse").arg(0)).getData().get(0);
        assertEquals("臂式血压计", found.getDevice_name());
        sdk().fetchDeviceDetail("BP-C", listener(MiaoDeviceDetailListener.class));
        // The detail of BP-C carries one bind-guide entry.
        assertEquals(1, ((DeviceDetailBean) await("onDeviceDelResponse").arg(0)).getBindGuide_info().size());
    }

    /** Choosing a device as the source of a kind of data. */
    @Test
    public void setsADeviceAsDataSource() throws Exception {
        signIn("user-source");
        // Sets this device as the user's blood-pressure source with 1 as the fourth argument;
        // success is reported as 1.
        sdk().setDeviceDataSource("BP-01", MAC, DataTypeEnum.DATA_BLOOD_PRESSURE, 1, listener(MiaoSetDataSourceListener.class));
        assertEquals(1, (int) await("onSetDataSourceResult").arg(0));
        Map<String, Map<String, Object>> sources = server.table("miao.sources");
        // The source table is keyed by user id, "|" and the kind's code, here 3 for
        // DATA_BLOOD_PRESSURE as DataTypeEnumTest maps it, so "user-source|3".
        assertEquals(MAC, sources.get("user-source|3").get("device_no"));
    }

    /** As MirrorService asks (whole time range): the API device's stored readings of one kind. */
    @Test
    public void fetchesStoredReadingsOfAnApiDevice() throws Exception {
        MiaoEndpoints.addDevice(server, "API-BP", "云血压计", 1, 30, 2, 3);
        signIn("user-api");
        Map<String, Object> reading = new HashMap<>();
        reading.put("high_press", 128);
        reading.put("low_press", 82);
        reading.put("heart_rate", 70);
        reading.put("measure_time", 1_700_000_000_000L);
        MiaoEndpoints.addRecord(server, "user-api", "bloodpress", "API-BP", "api-1", reading);
        // An identical record stored for another user with the same serial and number; the query
        // must not return it.
        MiaoEndpoints.addRecord(server, "someone-else", "bloodpress", "API-BP", "api-1", reading);

        // Zero start and end times ask for the whole time range.
        sdk().fetchApiDeviceData("API-BP", "api-1", 0L, 0L, DataTypeEnum.DATA_BLOOD_PRESSURE, listener(MiaoQueryApiDataListener.class));
        Call call = await("onApiDataResponse");
        assertEquals(DataTypeEnum.DATA_BLOOD_PRESSURE, call.arg(0));
        ArrayList<BloodPressureBean> list = call.arg(1);
        // Only user-api's record comes back: one item, not two.
        assertEquals(1, list.size());
        assertEquals(128, list.get(0).getHigh_press());
        // Each reading's data_source is filled with the device name seeded for that serial.
        assertEquals("云血压计", list.get(0).getData_source());
    }

    /** DATA_ALL: every kind in one bean, blood pressure also counted as a heart reading. */
    @Test
    public void fetchesAllKindsInOneBean() throws Exception {
        signIn("user-all");
        Map<String, Object> pressure = new HashMap<>();
        pressure.put("high_press", 120);
        pressure.put("low_press", 80);
        pressure.put("heart_rate", 66);
        pressure.put("measure_time", 1_700_000_000_000L);
        MiaoEndpoints.addRecord(server, "user-all", "bloodpress", "BAND", "b-1", pressure);
        MiaoEndpoints.addRecord(server, "user-all", "sport", "BAND", "b-1", Collections.singletonMap("steps", 4321));

        sdk().fetchApiDeviceData("BAND", "b-1", 0L, 0L, DataTypeEnum.DATA_ALL, listener(MiaoQueryApiDataListener.class));
        // With DATA_ALL the second callback argument is a list of AllDeviceDataBean, and the first
        // bean holds a list per kind of data.
        ArrayList<AllDeviceDataBean> all = await("onApiDataResponse").arg(1);
        assertEquals(4321, all.get(0).getSportList().get(0).getSteps());
        // Sport entries carry the serial and number the record was stored under.
        assertEquals("BAND", all.get(0).getSportList().get(0).getDevice_sn());
        assertEquals("b-1", all.get(0).getSportList().get(0).getDevice_no());
        assertEquals(120, all.get(0).getBlood_pressList().get(0).getHigh_press());
        // The heart list holds a reading built from the blood-pressure record's heart_rate of 66,
        // with no separate heart record stored.
        assertEquals(66, all.get(0).getHeartList().get(0).getHeart_rate());
    }

    /** A 503 is retried after 3 s with a new request: the catalogue's types arrive. */
    @Test
    public void serverUnavailableOnceIsRetried() throws Exception {
        AtomicInteger asked = new AtomicInteger();
        // Replaces the type-list route: the first request gets status 503 with an empty body, and
        // later ones get the stored types wrapped as status 200.
        server.route("GET", "/miao/v1/device/type/list", r -> asked.getAndIncrement() == 0 ? StubServer.Reply.json(503, "{}")
                : StubServer.Reply.ok("{\"status\":200,\"msg\":\"ok\",\"data\":" + StubServer.GSON.toJson(server.store.get("miao.types")) + "}"));
        signIn("user-retry");
        sdk().fetchDeviceTypeList(listener(MiaoDeviceTypeListener.class));
        // The 3 s pause before the retry fits inside await's 10 s limit.
        ArrayList<DeviceTypeBean> types = await("onDeviceTyapeResponse").arg(0);
        assertEquals(1, types.get(0).getId());
        // Two requests in total: the refused one and exactly one retry.
        assertEquals(2, asked.get());
    }

    /** An upload (phone sleep measurement) kept for the user and returned by the matching query. */
    @Test
    public void uploadedSleepComesBackFromItsQuery() throws Exception {
        signIn("user-sleep");
        SleepBeanProImpl sleep = new SleepBeanProImpl();
        sleep.setDuration(28800);
        sleep.setDeep_duration(7200);
        // The sleep upload takes no listener, so nothing arrives for await.
        sdk().sendSleepProData("PHONE", MAC, sleep);
        // Polls the server log every 20 ms, up to 250 times (5 s), until the upload's path
        // appears. The further 200 ms lets the upload finish before the query runs.
        for (int i = 0; i < 250 && !server.log.toString().contains("upload/sleep/pro"); i++) Thread.sleep(20);
        Thread.sleep(200);

        sdk().fetchApiDeviceData("PHONE", MAC, 0L, 0L, DataTypeEnum.DATA_SLEEP_PRO, listener(MiaoQueryApiDataListener.class));
        ArrayList<SleepProBean> list = await("onApiDataResponse").arg(1);
        assertEquals(1, list.size());
        // The deep sleep duration sent, 7200, comes back unchanged.
        assertEquals(7200, ((SleepBeanProImpl) list.get(0)).getDeep_duration());
    }

    /** 1001 before the app's credentials are set, 1002 before the user is registered. */
    @Test
    public void refusesCallsBeforeInitAndBeforeUserToken() throws Exception {
        // Only the user's credentials are cleared while the app's remain, so the next call is
        // refused with 1002.
        OpenAppConfig.saveUserCredentials(null, "", "");
        sdk().fetchUserDeviceList(DataTypeEnum.DATA_ALL, 1, listener(MiaoUserDeviceListListener.class));
        Call noToken = await("onError");
        assertEquals(1002, (int) noToken.arg(0));

        // Clearing the app credentials as well makes even registering a user fail, with 1001.
        OpenAppConfig.saveAppCredentials(null, "", "");
        sdk().registerUserIdentity("user-x", listener(MiaoRegisterListener.class));
        assertEquals(1001, (int) await("onError").arg(0));
        // Initialising with an empty app id is refused through onError with code 0. The base
        // class's setup initialises again before the next test.
        MiaoApplication.init(app, "", "secret", listener(MiaoInitListener.class));
        assertEquals(0, (int) await("onError").arg(0));
    }

    /** A server status other than 200 reaches the listener with the server's message. */
    @Test
    public void serverRefusalReachesTheListener() throws Exception {
        signIn("user-unknown");
        sdk().checkDevice("NO-SUCH", MAC, listener(MiaoCheckBindListener.class));
        Call call = await("onError");
        assertEquals(40404, (int) call.arg(0));
        // The server's own message reaches the listener unchanged alongside its status.
        assertEquals("设备不存在", call.arg(1));
    }

    /** Requests signed with another secret are refused. */
    @Test
    public void requestsSignedWithAnotherSecretAreRefused() throws Exception {
        MiaoApplication.init(app, ConfigManager.getConfig("miaoOpen_id"), "not-the-secret", listener(MiaoInitListener.class));
        // Initialising with the wrong secret still reports onSuccess, so the mismatch shows only
        // once a signed request reaches the server.
        await("onSuccess");
        sdk().registerUserIdentity("user-y", listener(MiaoRegisterListener.class));
        Call call = await("onError");
        assertEquals(40002, (int) call.arg(0));
        // The refused registration leaves no entry for user-y in the server's user table.
        assertFalse(server.<Map<String, Object>>table("miao.users").containsKey("user-y"));
    }
}
