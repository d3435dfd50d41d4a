/*
 * Covers the user's own lists: data is seeded through the main server's form endpoints as the
 * signed-in user, then each screen is opened and its window text polled. Collections have an
 * article tab and a service tab switched by tapping "服务", and loading more must leave the single
 * item unrepeated; a booking shows its date, time slot and person count and can be cancelled,
 * which empties the server's reservations; the follows screen only has to show some text.
 */
package incloud.enn.cn.laikang.activities.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import incloud.enn.cn.commonlib.bean.LoginRespBean;
import incloud.enn.cn.laikang.R;
import incloud.enn.cn.laikang.activities.AppScreenTestBase;
import incloud.enn.cn.laikang.activities.mine.attention.view.MineAttentionActivity;
import incloud.enn.cn.laikang.activities.mine.collect.MineCollectActivity;
import incloud.enn.cn.laikang.activities.mine.service.view.MineServiceActivity;
import incloud.enn.cn.laikang.service.TestLogin;
import incloud.enn.cn.laikang.views.swipeToLoadLayout.SwipeToLoadLayout;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** J31a-J31c: the user's collections, service bookings and follows. */
@RunWith(RobolectricTestRunner.class)
public class MineListsTest extends AppScreenTestBase {

    /** A form POST to the main server as the user (what the service and news screens send). */
    private String post(LoginRespBean user, String path, String... pairs) throws Exception {
        // Pairs alternate name and value, as in the form posts elsewhere; an odd count throws.
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < pairs.length; i += 2) form.add(pairs[i], pairs[i + 1]);
        // The Authorization header carries the user's token so the server files the collection or
        // booking under that user.
        Request request = new Request.Builder().url(server.base() + "/main/" + path).header("Authorization", user.getUserToken())
                .post(form.build()).build();
        return new OkHttpClient().newCall(request).execute().body().string();
    }

    private static String firstDate(String json) {
        // (?s) lets .* cross line breaks; the lazy .*? stops at the first "data":[" and the group
        // captures up to the next quote, so {"data":["A","B"]} becomes A. With no match replaceAll
        // returns the JSON unchanged.
        return json.replaceAll("(?s).*?\"data\":\\[\"([^\"]+)\".*", "$1");
    }

    @Test
    public void collectionsShowWhatTheUserCollected() throws Exception {
        LoginRespBean user = TestLogin.signIn(server, "13800003111");
        post(user, "collect/add", "type", "1", "signId", "1");
        post(user, "collect/add", "type", "2", "signId", "2");
        MineCollectActivity screen = open(MineCollectActivity.class, null);
        View root = screen.getWindow().getDecorView();
        waitUntil(() -> texts(root).contains("春季养生：多吃时令蔬菜"));
        clickText(root, "服务");
        waitUntil(() -> texts(root).contains("朝阳区康复理疗"));
    }

    /** The collections list showing the text; loads its next page and waits for the answer. */
    private static RecyclerView loadMore(View view, String text) throws Exception {
        // Only a SwipeToLoadLayout whose texts contain the text is used, so the visible tab's list
        // is the one loaded; setLoadingMore(true) starts the next-page request and the wait ends
        // when the layout clears its flag.
        if (view instanceof SwipeToLoadLayout && texts(view).contains(text)) {
            SwipeToLoadLayout more = (SwipeToLoadLayout) view;
            more.setLoadingMore(true);
            waitUntil(() -> !more.isLoadingMore());
            return more.findViewById(R.id.swipe_target);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = loadMore(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void loadingMoreCollectionsAddsNoRepeat() throws Exception {
        LoginRespBean user = TestLogin.signIn(server, "13800003112");
        post(user, "collect/add", "type", "1", "signId", "1");
        post(user, "collect/add", "type", "2", "signId", "2");
        MineCollectActivity screen = open(MineCollectActivity.class, null);
        View root = screen.getWindow().getDecorView();
        waitUntil(() -> texts(root).contains("春季养生：多吃时令蔬菜"));
        // One item after loading more means the next page added nothing already listed.
        assertEquals(1, loadMore(root, "春季养生：多吃时令蔬菜").getAdapter().getItemCount());
        clickText(root, "服务");
        waitUntil(() -> texts(root).contains("朝阳区康复理疗"));
        assertEquals(1, loadMore(root, "朝阳区康复理疗").getAdapter().getItemCount());
    }

    @Test
    public void bookingsListTheUsersReservationAndCancelIt() throws Exception {
        LoginRespBean user = TestLogin.signIn(server, "13800003121");
        // The date list is fetched without a token; the first offered date is the one reserved.
        String dates = new OkHttpClient().newCall(new Request.Builder()
                .url(server.base() + "/main/healthServices/dateList?servicesId=1").build()).execute().body().string();
        String date = firstDate(dates);
        // Slot 10 and a person count of 2 produce the row asserted below: the date, the slot's
        // time range and "2人".
        post(user, "healthServices/reserve", "servicesId", "1", "timeId", "10", "personCount", "2", "phone", "13800003121", "startTime", date);

        MineServiceActivity screen = open(MineServiceActivity.class, null);
        View root = screen.getWindow().getDecorView();
        waitUntil(() -> texts(root).contains("朝阳区健康体检"));
        assertTrue(texts(root).contains(date + " 08:00-10:00 2人"));
        clickText(root, "取消预订");
        waitUntil(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        // Cancelling removes the reservation from the server's store, which held only this one.
        assertTrue(((List<?>) server.store.get("service.reserves")).isEmpty());
    }

    @Test
    public void followsShowTheirList() throws Exception {
        TestLogin.signIn(server, "13800003131");
        MineAttentionActivity screen = open(MineAttentionActivity.class, null);
        // Passes once the window's text is longer than 20 characters; no particular follow is
        // checked.
        waitUntil(() -> texts(screen.getWindow().getDecorView()).length() > 20);
    }
}
