/*
 * Loads the user's health coach notices from the stub server's sent pushes and shows the newest
 * page, newest at the bottom. A pull down at the top fetches the next older page. A tap on a row
 * opens the page for its genre: the class room or news detail in HybridActivity, or the assessment
 * page for a row that carries a link. pushed() writes the server-side records; the list screen
 * reads them through the app's own requests. A second test points the main URL at a dead port and
 * checks that loading ends with the list empty.
 */
package incloud.enn.cn.laikang.activities.health.notice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import incloud.enn.cn.laikang.R;
import incloud.enn.cn.laikang.activities.AppScreenTestBase;
import incloud.enn.cn.laikang.activities.health.assessment.AssessmentActivity;
import incloud.enn.cn.laikang.activities.hybrid.HybridActivity;
import incloud.enn.cn.laikang.activities.hybrid.HybridConfig;
import incloud.enn.cn.laikang.service.TestLogin;
import incloud.enn.cn.laikang.views.sRecyclerView.SRecyclerView;

/** The health coach's notices pushed to the user, a page at a time from the newest; a row opens its page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HealthNoticeListActivityTest extends AppScreenTestBase {

    /** A push the push server sent to the user (its extras as the app's receiver reads them). */
    private void pushed(long uid, String genre, String id, String content, String link) {
        // A LinkedHashMap keeps the push's fields in the order they are put.
        Map<String, Object> push = new LinkedHashMap<>();
        // Recipients are kept as string ids, so only pushes naming this user's id are listed.
        push.put("uids", Arrays.asList(String.valueOf(uid)));
        push.put("title", "健康师提醒");
        push.put("content", content);
        // The message is a JSON string carrying genre, id, content and a fixed title; link is
        // added only when one is given.
        push.put("message", "{\"genre\":\"" + genre + "\",\"id\":\"" + id + "\",\"content\":\"" + content + "\",\"title\":\"评估邀请\""
                + (link == null ? "" : ",\"link\":\"" + link + "\"") + "}");
        // Added straight to the server's sent-push table, as if the push server had sent it.
        server.<List<Map<String, Object>>>table("push.sent").add(push);
    }

    /**
     * Opened with no extras; the list loads for the signed-in user.
     */
    private HealthNoticeListActivity openList() {
        return open(HealthNoticeListActivity.class, new Intent(app, HealthNoticeListActivity.class));
    }

    /**
     * The inner RecyclerView of the screen's SRecyclerView, where the rows live.
     */
    private static RecyclerView rows(HealthNoticeListActivity screen) {
        return ((SRecyclerView) screen.findViewById(R.id.push_history_view)).getRecyclerView();
    }

    /** The user pulls the list down from its top. */
    private static void pull(View list) {
        // Every event time is based on one start time, so the gesture's moves are spread in time.
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 100 and moves down to 400, 800 and 1400 before it lifts, which
        // reads as a pull from the top.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y : new int[]{400, 800, 1400}) list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, 100, 1400, 0));
        // Idling the main looper runs the work the pull posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheUsersNoticesPageByPageAndOpensEach() throws Exception {
        // The user's id addresses the pushes below.
        long uid = TestLogin.signIn(server, "13800001801").getId();
        // A push to another id, uid + 1, must never be listed.
        pushed(uid + 1, "content", "9", "别人的提醒", null);
        // Nine festival notices, then three more: twelve for this user, oldest first.
        for (int i = 1; i <= 9; i++) pushed(uid, "festival", "" + i, "节气提醒" + i, null);
        pushed(uid, "video", "31", "大讲堂提醒", null);
        pushed(uid, "content", "41", "资讯提醒", null);
        // Only this notice has a link; its genre and empty id don't decide where it opens.
        pushed(uid, "welcome", "", "欢迎提醒", server.base() + "/h5/assessment/?id=1");

        HealthNoticeListActivity screen = openList();
        RecyclerView list = rows(screen);
        // the newest page, the newest at the bottom, where the list opens
        waitUntil(() -> list.getAdapter().getItemCount() == 10 && texts(list).endsWith("欢迎提醒|"));
        // A video notice opens the class room detail page.
        row(list, "大讲堂提醒").performClick();
        Intent video = started(screen, HybridActivity.class);
        assertEquals(HybridConfig.Companion.getClassRoomDetailPath(), video.getStringExtra(HybridConfig.Companion.getActionName()));
        // The notice's id "31" reaches the page as the int 31.
        assertEquals(31, video.getIntExtra(HybridConfig.Companion.getActionId(), 0));
        row(list, "资讯提醒").performClick();
        Intent news = started(screen, HybridActivity.class);
        assertEquals(HybridConfig.Companion.getNewsDetailPath(), news.getStringExtra(HybridConfig.Companion.getActionName()));
        assertEquals(41, news.getIntExtra(HybridConfig.Companion.getActionId(), 0));
        // A notice with a link opens the assessment page, with the link as url and the message's
        // title.
        row(list, "欢迎提醒").performClick();
        Intent welcome = started(screen, AssessmentActivity.class);
        assertEquals(server.base() + "/h5/assessment/?id=1", welcome.getStringExtra("url"));
        assertEquals("评估邀请", welcome.getStringExtra("title"));

        // scrolled back to the top (the oldest of the page), the user pulls for the older ones: the user's two
        list.smoothScrollToPosition(0);
        // The newest page of ten starts at 节气提醒3, so once scrolled to the top that row comes
        // first.
        waitUntil(() -> list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && texts(list.getChildAt(0)).contains("节气提醒3"));
        pull(screen.findViewById(R.id.push_history_view));
        // The pull fetched the two notices older than the first page: 10 + 2 = 12 rows.
        waitUntil(() -> list.getAdapter().getItemCount() == 12);
        list.scrollToPosition(0);
        // The older notices are put above the page shown, in order.
        waitUntil(() -> texts(list.getChildAt(0)).contains("节气提醒1") && texts(list.getChildAt(1)).contains("节气提醒2")
                && texts(list.getChildAt(2)).contains("节气提醒3"));
    }

    @Test
    public void withNoNetworkTheListStaysEmptyAndStopsLoading() throws Exception {
        TestLogin.signIn(server, "13800001802");
        // Points the main URL at a local port that stands for having no network, so every list
        // request fails.
        System.setProperty("mainUrl", "http://127.0.0.1:1/main/");
        HealthNoticeListActivity screen = openList();
        // The loading dialog was shown and has been dismissed, so loading ended despite the
        // failure.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, rows(screen).getAdapter().getItemCount());
    }
}
