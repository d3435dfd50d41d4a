/*
 * Signs a user in, fills the stub server with blood readings, a home mirror with its air readings
 * and a mother as family member, then opens Home. The Home tab shows the family chips, this week's
 * quota list with its completion count and stars, and the mirror's environment card. dashboard()
 * builds that state and waits for it, and its callers check the chips and tiles and what their
 * clicks open. The scanner, add family and article tests show what each of those taps starts,
 * depending on the camera permission and on the login.
 */
package incloud.enn.cn.laikang.activities.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.health.mirror.netutil.NetConfig;
import com.health.mirror.zxing.capture.MipcaActivityCapture;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import incloud.enn.cn.commonlib.bean.LoginRespBean;
import incloud.enn.cn.commonlib.utils.ConfigManager;
import incloud.enn.cn.laikang.R;
import incloud.enn.cn.laikang.activities.AppScreenTestBase;
import incloud.enn.cn.laikang.activities.cms.CmsWebActivity;
import incloud.enn.cn.laikang.activities.health.assessment.AssessmentActivity;
import incloud.enn.cn.laikang.activities.login.LoginActivity;
import incloud.enn.cn.laikang.activities.mirror.FamilyMemberActivity;
import incloud.enn.cn.laikang.service.TestLogin;

/** Jobs 1-4: the Home tab's family chips, 3D quota pages, environment card, scanner, add family and article. */
@RunWith(RobolectricTestRunner.class)
public class HomeDashboardTest extends AppScreenTestBase {


    /**
     * Each reading is stored under the user's id with a fixed measuring time and a received time
     * of now.
     */
    private void reading(String uid, String code, String value) {
        server.<List<Map<String, Object>>>table("phr.readings").add(map("uid", uid, "quotaCode", code, "quotaValue", value,
                "quotaDate", "2026-12-17 08:00:00", "received", System.currentTimeMillis()));
    }

    /**
     * Home is opened with no extras.
     */
    private HomeActivity openHome() {
        return open(HomeActivity.class, new Intent(app, HomeActivity.class));
    }

    /**
     * The inner RecyclerView of the quota list, where the rows live.
     */
    private RecyclerView quotas(HomeActivity home) {
        return ((incloud.enn.cn.laikang.views.sRecyclerView.SRecyclerView) home.findViewById(R.id.rv_quota)).getRecyclerView();
    }

    /** A signed-in user with three blood readings this week, a mirror at home and a mother with one reading. */
    private HomeActivity dashboard(String phone) throws Exception {
        // The user id is the key of every record below.
        LoginRespBean user = TestLogin.signIn(server, phone);
        String uid = String.valueOf(user.getId());
        // Three of the six weekly quotas get a reading, giving the 3/6 count waited for below.
        reading(uid, "XYZBXY001003", "120");
        reading(uid, "XYZBXY001002", "80");
        reading(uid, "XYZBXY001005", "72");
        // The mother's id is the user's id plus 555000, which matches the member's cuid below, so
        // her one reading is counted on her chip.
        reading(String.valueOf(user.getId() + 555000), "XYZBXY001006", "36.5");
        // A private mirror bound to the user; its device id "HM-" plus the phone also keys its air
        // data.
        server.<List<Map<String, Object>>>table("mirror.devices").add(map("deviceId", "HM-" + phone, "deviceType", "mirror",
                "type", 1, "publicDevice", 0, "uid", uid));
        // The mirror's air readings; the pm value 35 is what the wait below looks for.
        server.<Map<String, Object>>table("mirror.env").put("HM-" + phone, map("pm", "35", "indoorTemperature", "24.5",
                "indoorHumidity", "45", "indoorCO2", "620", "indoorFormaldehyde", "0.03", "indoorAirPressure", "101.2", "ehi", "7"));
        // Links the mother to the user as a family member.
        server.<List<Map<String, Object>>>table("mirror.members").add(map("id", 9001, "uid", user.getId(), "cuid", user.getId() + 555000,
                "type", 2, "name", "妈妈", "icon", "", "gender", 2, "birthdayStr", "1960-01-01", "mobile", "99900009001", "mobileType", 2));
        HomeActivity home = openHome();
        try {
            // Waits until both the quota count and the mirror's PM value have loaded.
            waitUntil(() -> texts(quotas(home)).contains("本周检测完成度(3/6)") && texts(quotas(home)).contains("35"));
        } catch (AssertionError e) {
            // On a timeout the error carries the chips, the quota rows, their count and the
            // server's request log, for diagnosis.
            throw new AssertionError(texts(home.findViewById(R.id.rv_family)) + " / " + texts(quotas(home)) + " / "
                    + quotas(home).getAdapter().getItemCount() + " / " + server.log, e);
        }
        return home;
    }

    /** Job 1: chips, this week's stars from the stored readings, the lists and the mirror's air; a chip re-queries. */
    @Test
    public void dashboardShowsFamilyQuotasAndEnvironment() throws Exception {
        HomeActivity home = dashboard("13900001101");
        RecyclerView family = home.findViewById(R.id.rv_family);
        // One chip for the user and one for the mother.
        assertEquals("本人|母亲|", texts(family));
        RecyclerView quotas = quotas(home);
        // The first quota row's stars, expected to be 2.5 with three readings.
        assertEquals(2.5f, ((SimpleRatingBar) quotas.getChildAt(0).findViewById(R.id.rate)).getRating(), 0.01f);
        // Three of six quotas lack a reading, so three remain.
        assertTrue(texts(quotas), texts(quotas).contains("未完成检测(余3项)") && texts(quotas).contains("已完成检测项"));
        // The stored ehi of "7" is expected to be shown as "中".
        assertEquals("中", ((TextView) home.findViewById(R.id.env_ehi)).getText().toString());

        // Tapping the mother's chip reloads the quotas for her.
        family.getChildAt(1).performClick();
        // Her single reading gives 1/6, and "--" appears where a value is missing.
        waitUntil(() -> texts(quotas(home)).contains("本周检测完成度(1/6)") && texts(quotas(home)).contains("--"));
    }

    /** Job 2: the PM2.5 tile opens the assessment page for quota code 1 at the user's mirror. */
    @Test
    public void environmentTileOpensAssessment() throws Exception {
        HomeActivity home = dashboard("13900001102");
        home.findViewById(R.id.pm_layout).performClick();
        Intent page = started(home, AssessmentActivity.class);
        // The url joins the configured PHR base with the environment path, quota code 1 and this
        // user's mirror id.
        assertEquals(ConfigManager.getConfig("HybridPhrUrl") + "mirror/environmentHealth?quotaCode=1&deviceNum=HM-13900001102",
                page.getStringExtra("url"));
        assertEquals("PM2.5", page.getStringExtra("title"));
    }

    /** Job 3: with the camera allowed the mirror scanner opens (the user's token handed over); refused, the settings. */
    @Test
    public void scanIconOpensScannerOrSettings() throws Exception {
        LoginRespBean user = TestLogin.signIn(server, "13900001103");
        // With the camera granted, the scanner opens at once.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        HomeActivity home = openHome();
        click(home, R.id.scan_code_img);
        assertEquals("1", started(home, MipcaActivityCapture.class).getStringExtra("scanType"));
        // The scan starts only after the user's token has been stored for the scanner's network
        // calls.
        assertEquals(user.getUserToken(), NetConfig.getUserToken(app));

        // Once the permission is denied, the app has to ask for it.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        click(home, R.id.scan_code_img);
        // The request code of the app's own request, so the answer below reaches the same handler.
        int request = shadowOf(home).getLastRequestedPermission().requestCode;
        // The denial is delivered by hand, as Robolectric shows no system dialog.
        home.onRequestPermissionsResult(request, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        Intent settings = until("the settings page", () -> shadowOf(app).getNextStartedActivity());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings page is opened for this app's own package.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    /** Job 4: add family asks a logged-out user to log in, else opens the family list; the title opens the article. */
    @Test
    public void addFamilyAndArticle() throws Exception {
        // No one is signed in yet.
        HomeActivity home = openHome();
        click(home, R.id.btn);
        started(home, LoginActivity.class);
        // The title opens the article page.
        click(home, R.id.tv_title);
        assertEquals("三维健检", started(home, CmsWebActivity.class).getStringExtra("title"));

        // Signing in after Home is open changes what the same button does.
        TestLogin.signIn(server, "13900001104");
        click(home, R.id.btn);
        // The family list is opened as if from the Mine tab.
        assertEquals(FamilyMemberActivity.Companion.getFROM_MINE(), started(home, FamilyMemberActivity.class)
                .getIntExtra(FamilyMemberActivity.Companion.getFROM(), -1));
    }
}
