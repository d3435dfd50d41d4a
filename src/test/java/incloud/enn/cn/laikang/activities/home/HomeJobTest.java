/*
 * Checks the work Home does as it opens: it keeps the map fix and sends the place to the
 * statistics server, binds the push device and phone tag for a logged-in user, offers and
 * downloads a newer release, and opens the page of a waiting notification. Records sent for
 * statistics are read back from the stub server through AppEndpoints.records, and statistics()
 * filters them by event value. The tests without a login show what is left out: no device binding,
 * and the login screen instead of the assessment tab. The last test shows page views being sent
 * once and then cleared.
 */
package incloud.enn.cn.laikang.activities.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;
import incloud.enn.cn.commonlib.BaseApplication;
import incloud.enn.cn.commonlib.bean.LoginRespBean;
import incloud.enn.cn.commonlib.utils.PackageUtil;
import incloud.enn.cn.laikang.R;
import incloud.enn.cn.laikang.activities.AppJobTestBase;
import incloud.enn.cn.laikang.activities.health.assessment.AssessmentActivity;
import incloud.enn.cn.laikang.activities.hybrid.HybridActivity;
import incloud.enn.cn.laikang.activities.hybrid.HybridConfig;
import incloud.enn.cn.laikang.activities.login.LoginActivity;
import incloud.enn.cn.laikang.receiver.MsgHolder;
import incloud.enn.cn.laikang.receiver.MsgModel;
import incloud.enn.cn.laikang.service.TestLogin;
import incloud.enn.cn.laikang.views.CheckAppDialog;
import stubserver.AccountEndpoints;
import stubserver.AppEndpoints;

/** What Home does as it starts (location, push binding, version check, a notification's page). */
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest extends AppJobTestBase {

    /**
     * Each call opens a new Home screen.
     */
    private HomeActivity openHome() {
        return open(HomeActivity.class, new Intent(app, HomeActivity.class));
    }

    /**
     * The records whose eventValue equals the given value.
     */
    private List<Map<String, Object>> statistics(String value) {
        List<Map<String, Object>> found = new java.util.ArrayList<>();
        // The loop runs over a copy, so records the server adds meanwhile don't disturb it.
        for (Map<String, Object> record : new java.util.ArrayList<>(AppEndpoints.records(server))) {
            if (value.equals(record.get("eventValue"))) found.add(record);
        }
        return found;
    }

    /** The map SDK's fix is kept and its place goes to the statistics server. */
    @Test
    public void locationIsKeptAndCounted() throws Exception {
        // The statistics key below is built from this user's id.
        LoginRespBean user = TestLogin.signIn(server, "13900001201");
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Location and GPS must both be on for the fix below to reach the app.
        shadowOf(locations).setLocationEnabled(true);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        openHome();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setTime(System.currentTimeMillis());
        // Hands the fix to the location manager as if the GPS had reported it.
        shadowOf(locations).simulateLocation(fix);
        // The place is kept locally under "Statistics" plus the user id.
        until("the fix kept", () -> !android.text.TextUtils.isEmpty(BaseApplication.getSingleValue("Statistics" + user.getId(), "normal")));
        String kept = BaseApplication.getSingleValue("Statistics" + user.getId(), "normal"); // day,province,city,district
        // Drops the day: "day,P,C,D" becomes "P,C,D", which the location event carries as its
        // value.
        String place = kept.substring(kept.indexOf(',') + 1);

        until("the location event", () -> statistics(place).isEmpty() ? null : true);
        // The location event is sent under the signed-in user's id.
        assertEquals(((Number) statistics(place).get(0).get("userId")).intValue(), user.getId());
    }

    /** A logged-in start binds this device and the phone tag; a new registration is counted once. */
    @Test
    public void homeStartBindsPush() throws Exception {
        LoginRespBean user = TestLogin.signIn(server, "13900001301");
        // Marks the stored login as a new registration, so Home counts one registration event.
        user.setAction("register");
        BaseApplication.saveAny("LOGIN_INFO", user, "normal");
        openHome();
        String uid = String.valueOf(user.getId());
        Map<String, Map<String, Map<String, String>>> devices = server.table("push.devices");
        // The binding is keyed by the user's id, and its map holds the registration ids.
        until("the device binding", () -> devices.get(uid));
        // The device bound is this device's JPush registration id.
        assertTrue(devices.get(uid).containsKey(JPushInterface.getRegistrationID(app)));
        // The phone tag is kept under the phone number, with the number under the key "1".
        assertEquals("13900001301", until("the phone tag", () -> server.<Map<String, Map<String, String>>>table("push.tags").get("13900001301")).get("1"));
        until("the registration event", () -> statistics("register").isEmpty() ? null : true);
        // Home sets the action back to "login", so a second start won't count the registration
        // again.
        assertEquals("login", BaseApplication.getLoginInfo().getAction());
    }

    @Test
    public void noLoginNoBinding() throws Exception {
        // Only log lines written after this point are checked.
        int before = server.log.size();
        openHome();
        // Waits a little and idles the main looper so any binding work has run before the log is
        // checked.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // No request to bind device tokens was made.
        assertFalse(new java.util.ArrayList<>(server.log).stream().skip(before).anyMatch(l -> l.contains("deviceTokens")));
    }

    @Test
    public void noLoginAssessmentTabOpensLogin() {
        HomeActivity home = openHome();
        // Without a login, the assessment tab leads to the login screen.
        click(home, R.id.tab_customer);
        started(home, LoginActivity.class);
    }

    /** A newer release opens the update dialog; its button downloads the package with a progress bar. */
    @Test
    public void newerVersionIsOfferedAndDownloaded() {
        // Clears the releases, so only the one added below can be offered.
        server.<Map<String, Object>>table("appVersions").clear();
        int running = PackageUtil.getVersionCode(app);
        // A release one version code above the running app, with these notes.
        AccountEndpoints.release(server, "1", running + 1, "修复已知问题", 0);
        openHome();
        // The dialog appears once Home's version check has answered.
        CheckAppDialog dialog = until("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof CheckAppDialog
                ? (CheckAppDialog) ShadowDialog.getLatestDialog() : null);
        assertEquals("修复已知问题", dialog.getCheck_value().getText().toString());
        dialog.getGo_to_update().performClick();
        // The progress bar shows as soon as the download starts.
        assertEquals(View.VISIBLE, dialog.getNumber_progress_bar().getVisibility());
        // The button text says the download has finished.
        until("the finished download", () -> "下载完成".equals(dialog.getGo_to_update().getText().toString()));
    }

    @Test
    public void failedDownloadSaysSo() {
        server.<Map<String, Object>>table("appVersions").clear();
        // With the last argument 1, the dialog's close button is expected to be hidden.
        AccountEndpoints.release(server, "1", PackageUtil.getVersionCode(app) + 1, "新版本", 1);
        for (Map<String, Object> release : server.<Map<String, Map<String, Object>>>table("appVersions").values()) {
            // Every release's download url points at a file the server lacks, so the download
            // fails.
            release.put("updateUrl", server.base() + "/download/missing.apk");
        }
        openHome();
        CheckAppDialog dialog = until("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof CheckAppDialog
                ? (CheckAppDialog) ShadowDialog.getLatestDialog() : null);
        // The close button is hidden for this release.
        assertEquals(View.GONE, dialog.getClose_update().getVisibility());
        dialog.getGo_to_update().performClick();
        until("the failed download", () -> "下载失败".equals(dialog.getGo_to_update().getText().toString()));
    }

    /** A notification's message opens its page when Home starts; a link opens the web page. */
    @Test
    public void notificationOpensItsPage() {
        MsgModel news = new MsgModel();
        // A content notice with id "12" opens the news detail page.
        news.setGenre("content");
        news.setId("12");
        // The message waits in the holder until Home starts.
        MsgHolder.INSTANCE.setCurrentMsg(news);
        HomeActivity home = openHome();
        Intent page = started(home, HybridActivity.class);
        assertEquals(HybridConfig.Companion.getNewsDetailPath(), page.getStringExtra(HybridConfig.Companion.getActionName()));
        assertEquals(12, page.getIntExtra(HybridConfig.Companion.getActionId(), 0));
        // Home clears the message once it has opened the page.
        assertNull(MsgHolder.INSTANCE.getCurrentMsg());

        MsgModel link = new MsgModel();
        link.setLink(server.base() + "/h5/phr/notice");
        link.setTitle("健康提醒");
        MsgHolder.INSTANCE.setCurrentMsg(link);
        // A new intent on an open Home handles the waiting message again.
        deliver(home, new Intent(app, HomeActivity.class));
        // A message with a link opens the assessment page with that link as its url.
        assertEquals(server.base() + "/h5/phr/notice", started(home, AssessmentActivity.class).getStringExtra("url"));

        MsgModel broken = new MsgModel();
        broken.setGenre("video");
        // A video id that is not a number opens nothing.
        broken.setId("abc");
        MsgHolder.INSTANCE.setCurrentMsg(broken);
        deliver(home, new Intent(app, HomeActivity.class));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** A page view recorded on the Mine tab is sent when Home starts next, then leaves the local store. */
    @Test
    public void pageViewsReachTheStatisticsServer() throws Exception {
        TestLogin.signIn(server, "13900003201");
        HomeActivity home = openHome();
        click(home, R.id.tab_mine);
        // The Mine tab's 健康档案 entry records a page view locally.
        clickText(home.getWindow().getDecorView(), "健康档案");
        started(home, HybridActivity.class);

        // The next Home start sends the recorded page views.
        openHome();
        Map<String, Object> view = until("the page view", () -> {
            for (Map<String, Object> record : new java.util.ArrayList<>(AppEndpoints.records(server))) {
                // The page view's description starts with the platform and the page's name.
                if (String.valueOf(record.get("eventDesc")).startsWith("Android_健康档案_")) return record;
            }
            return null;
        });
        // A page view carries an empty event value.
        assertEquals("", view.get("eventValue"));
        // The record count after the first send; another start must not add to it.
        int before = AppEndpoints.records(server).size();
        openHome();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // No record was sent again, so the sent page views were removed from the local store.
        assertEquals(before, AppEndpoints.records(server).size());
    }
}
