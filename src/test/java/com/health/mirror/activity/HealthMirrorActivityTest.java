/*
 * Robolectric tests of the mirror home screen. Each test seeds the stub server's tables or the
 * local cache, starts HealthMirrorActivity with the user's id and token, and waits on the decor
 * view until the loaded values appear before asserting on them. One test makes every request fail
 * and checks the cached fallback. Another test drives the scanner and the member-login screen end
 * to end, checks the login row the server stored, and then checks that home loads the scanned
 * mirror's data.
 */
package com.health.mirror.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.health.mirror.MirrorTestBase;
import com.health.mirror.R;
import com.health.mirror.netutil.NetConfig;
import com.health.mirror.zxing.capture.MipcaActivityCapture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import testsupport.QrFrames;

/** The mirror home screen, started as a home screen starts it (the user's id and token). */
@RunWith(RobolectricTestRunner.class)
public class HealthMirrorActivityTest extends MirrorTestBase {

    /**
     * Runs the activity through setup (create, start, resume), so its loads begin at once and see
     * only what the test seeded before this call.
     */
    private HealthMirrorActivity home() {
        Intent intent = new Intent(app, HealthMirrorActivity.class).putExtra("userID", user.getId())
                .putExtra("userToken", user.getUserToken());
        return Robolectric.buildActivity(HealthMirrorActivity.class, intent).setup().get();
    }

    /**
     * Finds the view under the given root and returns its text as a plain string; the cast fails
     * if the id names a view that is not a TextView.
     */
    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The user's mirror reports its room, the mirror's last check and a blood pressure reading: all three shown. */
    @Test
    public void showsEnvironmentLatestCheckAndCheckItems() throws Exception {
        // Every seeded row is keyed or filtered by the user id as a string, and that shared value
        // ties the device, the check records and the reading to the same user.
        String uid = String.valueOf(user.getId());
        // One mirror device owned by the user; the env entry below is keyed by the same deviceId,
        // HM-0101, so home finds the room data through this device.
        server.<List<Map<String, Object>>>table("mirror.devices").add(map("deviceId", "HM-0101", "deviceType", "mirror",
                "type", 0, "publicDevice", 0, "tag", "", "uid", uid));
        server.<Map<String, Object>>table("mirror.env").put("HM-0101", map("pm", "120", "indoorTemperature", "24.5",
                "indoorHumidity", "45", "indoorCO2", "620", "indoorFormaldehyde", "0.03", "indoorAirPressure", "101.2", "ehi", "良"));
        // One check record with an evaluate text and the ur, face, tongue and moss lists; the
        // result rows asserted below are built from these lists.
        server.<Map<String, Object>>table("phr.records").put(uid, Arrays.asList(map("createTime", "2026-12-01 09:00:00",
                "evaluate", "气虚质", "ur", Arrays.asList(map("diseaseName", "乏力"), map("diseaseName", "心悸")),
                "face", Arrays.asList(map("quotaText", "面色萎黄", "quotaNormal", 1)),
                "tongue", Arrays.asList(map("quotaText", "淡红舌", "quotaNormal", 2)),
                "moss", Arrays.asList(map("quotaText", "薄白苔", "quotaNormal", 2)))));
        // A reading in the listed check category; its value 118 is later looked for in the quota
        // cache.
        server.<List<Map<String, Object>>>table("phr.readings").add(map("uid", uid, "quotaCode", "XYZBXY001003",
                "quotaValue", "118", "quotaDate", "2026-12-01 09:00:00", "received", System.currentTimeMillis()));
        HealthMirrorActivity home = home();
        View screen = home.getWindow().getDecorView();

        // The three loads answer independently, so the wait needs all of them: the PM value, the
        // evaluation text and a non-empty check list. Asserting earlier would race the responses.
        until(() -> text(screen, R.id.pm_text).equals("120") && text(screen, R.id.suggest_text).equals("气虚质")
                && ((RecyclerView) screen.findViewById(R.id.physical_test_recycler)).getAdapter().getItemCount() > 0);
        // With PM 120 the screen is expected to label the air 差; the temperature gets a ℃ suffix,
        // while PM is shown bare.
        assertEquals("差", text(screen, R.id.pm_quality_text));
        assertEquals("24.5℃", text(screen, R.id.temper_text));
        assertEquals("2026-12-01 09:00:00", text(screen, R.id.check_date_text));
        LinearLayout rows = screen.findViewById(R.id.result_layout);
        // Four rows, one for each list in the record; each row's title and value concatenate to
        // the label followed by the entries, and the symptoms are joined with a full-width comma.
        assertEquals(4, rows.getChildCount());
        assertEquals("症状：乏力，心悸", text(rows.getChildAt(0), R.id.title) + text(rows.getChildAt(0), R.id.value));
        assertEquals("面诊：面色萎黄", text(rows.getChildAt(1), R.id.title) + text(rows.getChildAt(1), R.id.value));
        // only the mirror's checks (category XYZBXY001) are listed, the blood pressure with its value
        assertTrue(NetConfig.getCache(app, "key_quotaCache").contains("\"quotaValue\":\"118\""));
        // The cache is raw JSON text, so these are substring checks: the reading's value is
        // present, and nothing with the PHRTZTZ prefix was stored.
        assertTrue(!NetConfig.getCache(app, "key_quotaCache").contains("PHRTZTZ"));
    }

    /** Without a network the screen shows what the last visit cached and the loading dialog closes. */
    @Test
    public void withoutNetworkShowsTheCache() throws Exception {
        // Cached env JSON holding only pm and indoorHumidity, so only those two fields are
        // asserted after the fallback.
        NetConfig.saveCache(app, "key_envBean", "{\"pm\":\"160\",\"indoorHumidity\":\"40\"}");
        // Both base URLs point at a local port where nothing listens, so every request fails and
        // the screen has to fall back to key_envBean.
        System.setProperty("mainUrl", "http://127.0.0.1:1/main/");
        System.setProperty("phrUrl", "http://127.0.0.1:1/phr/");
        HealthMirrorActivity home = home();
        // The closed loading dialog marks the end of the failed loads; only then are the cached
        // values read, and PM 160 is expected to read 极差.
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        View screen = home.getWindow().getDecorView();
        assertEquals("160", text(screen, R.id.pm_text));
        assertEquals("极差", text(screen, R.id.pm_quality_text));
        assertEquals("40", text(screen, R.id.wa_text));
    }

    /** The scan opens the scanner; a mirror's code logs the checked member in; home then shows that mirror. */
    @Test
    public void scansAMirrorAndLogsTheMemberIn() throws Exception {
        // The camera permission is granted first, because this path expects the scanner to start
        // directly on the click.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        HealthMirrorActivity home = home();
        home.findViewById(R.id.scan_code_img).performClick();
        Intent scan = shadowOf(home).getNextStartedActivity();
        assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());
        MipcaActivityCapture scanner = Robolectric.buildActivity(MipcaActivityCapture.class, scan).setup().get();
        // A frame holding a mirror code as JSON with did, deviceType, version and url; the scanner
        // answers it by starting the member login screen.
        QrFrames.show(scanner, "{\"did\":\"HM-0001\",\"deviceType\":\"mirror\",\"version\":1,\"url\":\"\"}");

        Intent login = shadowOf(scanner).getNextStartedActivity();
        ActivityDeviceMember members = Robolectric.buildActivity(ActivityDeviceMember.class, login).setup().get();
        ListView list = members.findViewById(R.id.lv_member);
        // The member list comes from the server; its one row is the test user, shown by mobile
        // number.
        until(() -> list.getChildCount() == 1);
        assertEquals(user.getMobileNo(), text(list.getChildAt(0), R.id.tv_name));
        // Confirming with nobody ticked only raises the 请选择用户 toast.
        members.findViewById(R.id.linear_sure).performClick();
        assertEquals("请选择用户", ShadowToast.getTextOfLatestToast());

        // With the row ticked, confirm sends the login; the screen finishes once the server has
        // accepted it, and the success toast confirms this.
        list.getChildAt(0).findViewById(R.id.checkbox).performClick();
        members.findViewById(R.id.linear_sure).performClick();
        until(members::isFinishing);
        assertEquals("登录设备成功", ShadowToast.getTextOfLatestToast());
        // The first row the stub server stored for the login holds the mobiles array that was sent
        // and an until time in milliseconds.
        Map<String, Object> done = server.<List<Map<String, Object>>>table("mirror.logins").get(0);
        assertEquals(Arrays.asList(user.getMobileNo()), Arrays.asList((String[]) done.get("mobiles")));
        // 20 minutes, the first choice
        assertTrue((long) done.get("until") - System.currentTimeMillis() <= 20 * 60_000L);
        View screen = home.getWindow().getDecorView();
        // The wait on PM 35 shows that home has reloaded for the scanned mirror HM-0001, whose
        // data this test never seeded; 35 is expected to read 优.
        until(() -> text(screen, R.id.pm_text).equals("35"));
        assertEquals("优", text(screen, R.id.pm_quality_text));
    }
}
