/*
 * Checks the device screens against the stub server: the bound-device list, the catalogue of
 * devices to add, and the user's own device list. Each test seeds the server first, putting the
 * user's devices in mirror.userDevices under the signed-in user's id and catalogue entries through
 * MiaoEndpoints.addDevice. It then opens a screen and waits until the list shows the seeded names
 * and serial numbers, and finally checks the intents that the screen's buttons start.
 */
package incloud.enn.cn.laikang.activities.miaojia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.prisara.util.MiaoWebViewActivity;
import incloud.enn.cn.commonlib.utils.ConfigManager;
import incloud.enn.cn.laikang.R;
import incloud.enn.cn.laikang.activities.health.ScreenTestBase;
import stubserver.MiaoEndpoints;

/** Jobs 37 and 44: the user's devices with the device SDK started as at launch and login (default configuration). */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobTest extends MiaoJobTestBase {

    @Test
    public void myDevicesShowTheServersDevicesAndOpenTheStore() {
        // A device row needs id, name, sn and image keys; the list screen shows the name and sn.
        Map<String, Object> meter = new LinkedHashMap<>();
        meter.put("id", 1);
        meter.put("name", "血压计");
        meter.put("sn", "SN-13");
        meter.put("image", "");
        List<Map<String, Object>> own = new ArrayList<>();
        own.add(meter);
        // mirror.userDevices maps a user id string to that user's rows, so the list is filed under
        // this user's id.
        server.<Map<String, List<Map<String, Object>>>>table("mirror.userDevices").put(String.valueOf(user.getId()), own);

        // type_id 3 is passed through: the add button below starts MiaoAddDeviceActivity with
        // typeId 3.
        BlueToothDeviceActivity screen = open(BlueToothDeviceActivity.class, new Intent(app, BlueToothDeviceActivity.class).putExtra("type_id", 3));
        View list = screen.findViewById(R.id.device_list);
        until("the user's device", () -> ScreenTestBase.texts(list).contains("血压计") && ScreenTestBase.texts(list).contains("SN-13"));
        assertEquals("绑定设备", ScreenTestBase.texts(screen.findViewById(R.id.title_classical_name)).replace("|", ""));

        click(screen, R.id.device_store);
        String url = started(screen, MiaoWebViewActivity.class).getStringExtra("url");
        // The store URL must begin with the configured miaoUrl followed by user_id and this user's
        // id; the whole URL is the failure message.
        assertTrue(url, url.startsWith(ConfigManager.getConfig("miaoUrl") + "user_id=" + user.getId()));
        click(screen, R.id.title_classical_right);
        assertEquals(3, started(screen, MiaoAddDeviceActivity.class).getIntExtra("typeId", -1));
    }

    @Test
    public void myDevicesShowTheServersDeviceBesideACachedLaiKangDevice() {
        // The cached address under lkDeviceId1 makes the screen also list the app's own meter,
        // which appears by its model name beside the server's SN-14 device.
        app.getSharedPreferences("normal", 0).edit().putString("lkDeviceId1", "11:22:33:44:55:66").commit();
        Map<String, Object> meter = new LinkedHashMap<>();
        meter.put("id", 1);
        meter.put("name", "血压计");
        meter.put("sn", "SN-14");
        meter.put("image", "");
        server.<Map<String, List<Map<String, Object>>>>table("mirror.userDevices").put(uid(), new ArrayList<>(Collections.singletonList(meter)));

        BlueToothDeviceActivity screen = open(BlueToothDeviceActivity.class, new Intent(app, BlueToothDeviceActivity.class).putExtra("type_id", 3));
        View list = screen.findViewById(R.id.device_list);
        until("the user's device", () -> ScreenTestBase.texts(list).contains("设备号：SN-14"));
        assertTrue(ScreenTestBase.texts(list).contains("臂式电子血压计U80IH"));
    }

    @Test
    public void catalogueListsTheTypesDevicesAndRoutesACloudDeviceToItsAuthorisation() {
        // addDevice puts a catalogue entry on the server; clicking its name must start
        // MiaoApiConnectActivity carrying the entry's sn.
        MiaoEndpoints.addDevice(server, "SN-BAND-13", "云手环13", 1, 0, 3, 1);
        // The catalogue needs no extras, so a null intent is passed; the whole window is searched
        // for the entry's text.
        MiaoAddAllDeviceActivity screen = open(MiaoAddAllDeviceActivity.class, null);
        View root = screen.getWindow().getDecorView();
        until("the sport devices", () -> ScreenTestBase.texts(root).contains("云手环13"));
        clickText(root, "云手环13");
        assertEquals("SN-BAND-13", started(screen, MiaoApiConnectActivity.class).getStringExtra("deviceSn"));
    }

    /** Job 44: 我的设备 lists the devices bound through the SDK and the user's devices from the server; the detail shell opens. */
    @Test
    public void myDeviceListShowsBoundAndOwnDevices() {
        MiaoEndpoints.addDevice(server, "SN-API-44", "云血压计44", 3, 44, 3, 3);
        // bound records SN-API-44 as bound through the SDK under device number api-44, which is
        // the number the list is expected to show.
        bound("SN-API-44", "api-44");
        Map<String, Object> scale = new LinkedHashMap<>();
        scale.put("id", 2);
        scale.put("name", "体脂秤");
        scale.put("sn", "SN-44");
        scale.put("image", "");
        server.<Map<String, List<Map<String, Object>>>>table("mirror.userDevices").put(uid(), new ArrayList<>(Collections.singletonList(scale)));

        MiaoMineDeviceListActivity screen = open(MiaoMineDeviceListActivity.class, null);
        View list = screen.findViewById(R.id.device_list);
        until("both devices", () -> ScreenTestBase.texts(list).contains("设备号：api-44") && ScreenTestBase.texts(list).contains("体脂秤"));
        assertEquals("我的设备", ScreenTestBase.texts(screen.findViewById(R.id.title_name)).replace("|", ""));
        // The detail screen is only opened with no extras and checked to be shown.
        assertTrue(open(MiaoDeviceDetailActivity.class, null).getWindow().getDecorView().isShown());
    }
}
