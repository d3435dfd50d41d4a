/*
 * Checks that the smart monitoring page, both as a fragment and as an activity, shows data from
 * several fake-server tables at once. The measuredUser helper links a device to the user, then
 * seeds that device's environment, a face examination record and a blood pressure reading. The
 * assertShowsAll helper then polls until all of those values appear in the page's text. A further
 * test only checks that the history screen opens.
 */
package incloud.enn.cn.laikang.activities.mirror;

import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import incloud.enn.cn.commonlib.bean.LoginRespBean;
import incloud.enn.cn.laikang.activities.AppScreenTestBase;
import incloud.enn.cn.laikang.service.TestLogin;

/** Jobs 34-36: the smart monitoring page (fragment and activity) shows head, face/tongue result, environment and body quotas. */
@RunWith(RobolectricTestRunner.class)
public class MirrorJobTest extends AppScreenTestBase {

    /** A mirror the user stands before, a face examination and a blood pressure reading on the servers. */
    private LoginRespBean measuredUser(String phone) throws Exception {
        LoginRespBean user = TestLogin.signIn(server, phone);
        String uid = String.valueOf(user.getId());
        // Inserted at the head of the device list so this user's device comes before any others
        // already stored.
        server.<List<Map<String, Object>>>table("mirror.devices").add(0, map("deviceId", "HM-0013", "uid", uid));
        // Environment readings are keyed by device ID, so they only reach the page through the
        // device linked above.
        server.<Map<String, Map<String, Object>>>table("mirror.env").put("HM-0013", map("pm", "35", "indoorTemperature", "24.5",
                "indoorHumidity", "45", "indoorCO2", "620", "indoorFormaldehyde", "0.03", "indoorAirPressure", "101.2", "ehi", "7"));
        // Examination records and readings are both keyed by the user's ID as a string, matching
        // the uid written on the device.
        server.<Map<String, List<Map<String, Object>>>>table("phr.records").put(uid, new ArrayList<>(Collections.singletonList(
                map("createTime", "2026-12-16 09:30", "evaluate", "平和质", "seqNo", "S-1"))));
        server.<List<Map<String, Object>>>table("phr.readings").add(map("uid", uid, "quotaCode", "XYZBXY001003",
                "quotaValue", "128", "quotaDate", "2026-12-16 09:31:00", "received", System.currentTimeMillis()));
        return user;
    }


    private void assertShowsAll(View page) throws InterruptedException {
        // The card texts are loaded asynchronously, so every value is checked inside one polling
        // condition rather than one assertion at a time.
        waitUntil(() -> texts(page).contains("2026-12-16 09:30") && texts(page).contains("平和质")
                && texts(page).contains("24.5") && texts(page).contains("收缩压") && texts(page).contains("128"));
    }

    @Test
    public void monitoringFragmentShowsEveryCard() throws Exception {
        measuredUser("13800013101");
        // The fragment is hosted inside a test activity so its view exists to search.
        Mirrorfragment fragment = host(new Mirrorfragment());
        assertShowsAll(fragment.getView());
    }

    @Test
    public void monitoringActivityShowsEveryCard() throws Exception {
        measuredUser("13800013111");
        MirrorActivity screen = open(MirrorActivity.class, null);
        assertShowsAll(screen.getWindow().getDecorView());
    }

    @Test
    public void historyOpens() {
        assertTrue(open(MirrorHistoryActivity.class, null).getWindow().getDecorView().isShown());
    }
}
