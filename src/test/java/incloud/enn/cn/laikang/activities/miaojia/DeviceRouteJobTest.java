package incloud.enn.cn.laikang.activities.miaojia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import cn.jalvovio.lib.MiaoApplication;
import com.health.mirror.zxing.capture.MipcaActivityCapture;
import com.prisara.util.MiaoWebViewActivity;
import incloud.enn.cn.laikang.R;
import incloud.enn.cn.laikang.activities.health.ScreenTestBase;
import incloud.enn.cn.laikang.activities.health.assessment.AssessmentActivity;
import incloud.enn.cn.laikang.activities.miaojia.bean.BindDeviceCache;
import incloud.enn.cn.laikang.activities.miaojia.bean.BindModel;
import incloud.enn.cn.laikang.activities.mirror.beans.MirrorHelper;
import incloud.enn.cn.laikang.service.request.FetchApiDataReqEvent;
import stubserver.MiaoEndpoints;
import testsupport.QrFrames;

/** Jobs 38, 39, 41, 42: adding a device by its link type (Bluetooth, QR code, cloud authorisation) and reading a bound one. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRouteJobTest extends MiaoJobTestBase {

    /** A blood pressure reading the device holds on the vendor's cloud. */
    private void measured(String sn, String deviceNo, int high, int low) {
        Map<String, Object> reading = new HashMap<>();
        reading.put("high_press", high);
        reading.put("low_press", low);
        reading.put("heart_rate", 70);
        reading.put("measure_time", 1_700_000_000_000L);
        MiaoEndpoints.addRecord(server, uid(), "bloodpress", sn, deviceNo, reading);
    }

    /** The user's latest value of each quota code the server received, once the systolic one is the given value. */
    private Map<String, String> uploaded(String systolic) {
        return until("the uploaded readings", () -> {
            Map<String, String> found = readings();
            return systolic.equals(found.get("XYZBXY001003")) ? found : null;
        });
    }

    /** The scanner the screen started for its result, shown a QR code with the text; its answer handed back. */
    private void scan(Activity screen, String code) throws Exception {
        ShadowActivity.IntentForResult scan = until("the scanner", () -> shadowOf(screen).getNextStartedActivityForResult());
        assertEquals(MipcaActivityCapture.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals("3", scan.intent.getStringExtra("scanType"));
        MipcaActivityCapture scanner = Robolectric.buildActivity(MipcaActivityCapture.class, scan.intent).setup().get();
        QrFrames.show(scanner, code);
        shadowOf(screen).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    /** The add-device screen for blood pressure (with the caller's extras), the named meter tapped in its list. */
    private MiaoAddDeviceActivity tapped(Intent intent, String name) {
        MiaoAddDeviceActivity screen = open(MiaoAddDeviceActivity.class, intent.putExtra("typeId", 3));
        View root = screen.getWindow().getDecorView();
        until("the meters", () -> ScreenTestBase.texts(root).contains(name));
        clickText(root, name);
        return screen;
    }

    /** Job 38: in the blood pressure tab a Bluetooth meter, the own meter and a QR-code meter each go their way. */
    @Test
    public void catalogueRoutesEachLinkType() throws Exception {
        MiaoEndpoints.addDevice(server, "SN-BLE-38", "蓝牙血压计38", 3, 29, 1, 3);
        MiaoEndpoints.addDevice(server, "SN-QR-38", "扫码血压计38", 3, 30, 2, 3);
        measured("SN-QR-38", "QR-38-0001", 131, 86);
        MiaoAddAllDeviceActivity screen = open(MiaoAddAllDeviceActivity.class, null);
        View root = screen.getWindow().getDecorView();
        until("the types", () -> ((ViewPager) screen.findViewById(R.id.device_pager)).getAdapter().getCount() == 8);
        ((ViewPager) screen.findViewById(R.id.device_pager)).setCurrentItem(2, false);
        until("the blood pressure meters", () -> ScreenTestBase.texts(root).contains("扫码血压计38"));

        clickText(root, "蓝牙血压计38");
        Intent ble = started(screen, MiaoBluConnectActivity.class);
        assertEquals(MiaoApplication.getDevcieId("29"), ble.getStringExtra("devcieId"));
        assertEquals("SN-BLE-38", ble.getStringExtra("deviceSn"));
        assertEquals("蓝牙血压计38", ble.getStringExtra("deviceName"));
        assertEquals(3, ble.getIntExtra("typeId", 0));
        clickText(root, "臂式电子血压计U80IH");
        assertEquals(1L, started(screen, LaiKangBluConnectActivity.class).getLongExtra("devcieId", 0));

        clickText(root, "扫码血压计38");
        scan(screen, "QR-38-0001");
        Map<String, String> quotas = uploaded("131");
        assertEquals("86", quotas.get("XYZBXY001002"));
    }

    /** Job 39: from the store a device opens its shop page; otherwise a scanned device is bound, cached and read. */
    @Test
    public void addDeviceOpensTheStoreOrBindsAScannedDevice() throws Exception {
        MiaoEndpoints.addDevice(server, "SN-QR-39", "扫码血压计39", 3, 31, 2, 3);
        MiaoAddDeviceActivity store = tapped(new Intent(app, MiaoAddDeviceActivity.class).putExtra("device_store", true), "扫码血压计39");
        assertEquals(MirrorHelper.INSTANCE.buildDeviceUrl("扫码血压计39"), started(store, MiaoWebViewActivity.class).getStringExtra("url"));

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MiaoAddDeviceActivity screen = tapped(new Intent(app, MiaoAddDeviceActivity.class), "扫码血压计39");
        scan(screen, "QR-39-0001");
        FetchApiDataReqEvent fetch = await(FetchApiDataReqEvent.class);
        assertEquals("QR-39-0001", fetch.getDevice_no());
        notice("绑定成功");
        BindModel cached = BindDeviceCache.INSTANCE.loadBindMap().get(3);
        assertEquals("SN-QR-39", cached.getDeviceSn());
        assertEquals("QR-39-0001", cached.getDeviceNo());
        assertEquals("扫码血压计39", cached.getDeviceName());
    }

    /** From the store the thermometer opens its shop page with the user id as the first parameter. */
    @Test
    public void storeOpensTheThermometersPageWithTheUserId() {
        MiaoEndpoints.addDevice(server, "SN-TEMP-39", "邦邦熊云体温计", 5, 35, 1, 5);
        MiaoAddDeviceActivity store = open(MiaoAddDeviceActivity.class, new Intent(app, MiaoAddDeviceActivity.class)
                .putExtra("device_store", true).putExtra("typeId", 5));
        View root = store.getWindow().getDecorView();
        until("the thermometers", () -> ScreenTestBase.texts(root).contains("邦邦熊云体温计"));
        clickText(root, "邦邦熊云体温计");
        String url = started(store, MiaoWebViewActivity.class).getStringExtra("url");
        assertTrue(url, url.contains("/660?user_id=" + uid() + "&open_appid="));
    }

    /** A scanned meter whose bind answers after the screen was recreated (rotated): the old page drops the answer. */
    @Test
    public void bindAnsweredAfterTheScreenWasRecreatedDoesNotCrash() throws Exception {
        MiaoEndpoints.addDevice(server, "SN-QR-53", "扫码血压计53", 3, 36, 2, 3);
        ActivityController<MiaoAddAllDeviceActivity> controller = Robolectric.buildActivity(MiaoAddAllDeviceActivity.class).setup();
        MiaoAddAllDeviceActivity screen = controller.get();
        View root = screen.getWindow().getDecorView();
        until("the types", () -> ((ViewPager) screen.findViewById(R.id.device_pager)).getAdapter().getCount() == 8);
        ((ViewPager) screen.findViewById(R.id.device_pager)).setCurrentItem(2, false);
        until("the blood pressure meters", () -> ScreenTestBase.texts(root).contains("扫码血压计53"));
        clickText(root, "扫码血压计53");
        scan(screen, "QR-53-0001");
        controller.recreate();
        until("the bind", () -> server.<Map<String, Map<String, Object>>>table("miao.binds").containsKey("SN-QR-53|QR-53-0001"));
        controller.pause().stop().destroy();
    }

    /** Job 41: the authorisation page binds the cloud meter; the app binds it too and uploads what the meter measured. */
    @Test
    public void cloudDeviceIsAuthorisedAndItsReadingsUploaded() throws Exception {
        MiaoEndpoints.addDevice(server, "SN-API-41", "云血压计41", 3, 40, 3, 3);
        MiaoApiConnectActivity screen = open(MiaoApiConnectActivity.class, new Intent(app, MiaoApiConnectActivity.class)
                .putExtra("devcieId", "dev-41").putExtra("deviceSn", "SN-API-41").putExtra("deviceName", "云血压计41").putExtra("typeId", 3));
        WebView web = screen.findViewById(R.id.api_webView).findViewById(R.id.webview);
        String next = authorisationAnswer(web);
        String deviceNo = next.substring(next.indexOf("device_no=") + 10, next.indexOf("&device_sn"));
        measured("SN-API-41", deviceNo, 142, 91);
        shadowOf(web).getWebViewClient().onPageFinished(web, server.base() + next);

        notice("绑定成功");
        assertEquals(deviceNo, BindDeviceCache.INSTANCE.loadBindMap().get(3).getDeviceNo());
        assertEquals("91", uploaded("142").get("XYZBXY001002"));
    }

    /** The page the web view was pointed at, fetched from the stand-in: where it sends the browser next. */
    private static String authorisationAnswer(WebView web) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        try (InputStream in = connection.getInputStream()) {
            String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            return page.substring(page.indexOf("replace('") + 9, page.indexOf("')"));
        }
    }

    /** Job 42: from the assessment page, the bound meters listed; a tap reads the cloud one and returns to the reloaded page. */
    @Test
    public void boundDeviceIsReadAndTheAssessmentReloads() throws Exception {
        MiaoEndpoints.addDevice(server, "SN-API-42", "云血压计42", 3, 42, 3, 3);
        bound("SN-API-42", "api-42");
        measured("SN-API-42", "api-42", 125, 79);
        app.getSharedPreferences("normal", Context.MODE_PRIVATE).edit().putString("lkDeviceId1", "11:22:33:44:55:42").commit();
        AssessmentActivity assessment = open(AssessmentActivity.class, new Intent(app, AssessmentActivity.class)
                .putExtra("url", server.base() + "/h5/assessment/index").putExtra("title", "健康评估"));
        WebView page = assessment.findViewById(R.id.enn_WebView);

        MiaoConnectDeviceListActivity screen = open(MiaoConnectDeviceListActivity.class,
                new Intent(app, MiaoConnectDeviceListActivity.class).putExtra("type_id", 3));
        View list = screen.findViewById(R.id.device_list);
        until("the bound meters", () -> ScreenTestBase.texts(list).contains("云血压计42") && ScreenTestBase.texts(list).contains("臂式电子血压计U80IH"));
        clickText(list, "云血压计42");
        notice("连接成功");
        assertEquals("79", uploaded("125").get("XYZBXY001002"));
        until("the assessment reloaded", () -> shadowOf(page).getReloadInvocations() == 1);
    }

    /** Failure paths: the camera refused opens the app's settings instead of the scanner; a refused data read is shown; another user's meter is not bound. */
    @Test
    public void refusedCameraOrDataReadIsShown() throws Exception {
        MiaoEndpoints.addDevice(server, "SN-QR-50", "扫码血压计50", 3, 33, 2, 3);
        MiaoAddDeviceActivity screen = tapped(new Intent(app, MiaoAddDeviceActivity.class), "扫码血压计50");
        screen.onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        StringBuilder opened = new StringBuilder();
        for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) opened.append(next.getAction()).append(next.getComponent()).append(' ');
        assertTrue(opened.toString(), opened.toString().contains(Settings.ACTION_APPLICATION_DETAILS_SETTINGS));
        assertFalse(opened.toString(), opened.toString().contains(MipcaActivityCapture.class.getName()));

        // a scanned meter another user holds: the bind is refused and nothing is cached
        MiaoEndpoints.addDevice(server, "SN-QR-52", "扫码血压计52", 3, 34, 2, 3);
        bound("SN-QR-52", "QR-52-0001");
        server.<Map<String, Map<String, Object>>>table("miao.binds").get("SN-QR-52|QR-52-0001").put("user", "another-user");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MiaoAddDeviceActivity scanning = tapped(new Intent(app, MiaoAddDeviceActivity.class), "扫码血压计52");
        scan(scanning, "QR-52-0001");
        notice("设备已经被其他用户绑定");
        BindModel cached = BindDeviceCache.INSTANCE.loadBindMap().get(3);
        assertTrue(cached == null || !"QR-52-0001".equals(cached.getDeviceNo()));
        ShadowDialog.getLatestDialog().dismiss();

        MiaoEndpoints.addDevice(server, "SN-API-51", "云血压计51", 3, 43, 3, 3);
        bound("SN-API-51", "api-51");
        MiaoConnectDeviceListActivity connect = open(MiaoConnectDeviceListActivity.class,
                new Intent(app, MiaoConnectDeviceListActivity.class).putExtra("type_id", 3));
        View list = connect.findViewById(R.id.device_list);
        until("the bound meter", () -> ScreenTestBase.texts(list).contains("云血压计51"));
        // the user signed in with the SDK elsewhere since: the server no longer takes this phone's token
        server.<Map<String, Map<String, Object>>>table("miao.users").get(uid()).put("access_token", "elsewhere");
        clickText(list, "云血压计51");
        assertTrue(notice(), notice().startsWith("获取Api数据错误"));
    }
}
