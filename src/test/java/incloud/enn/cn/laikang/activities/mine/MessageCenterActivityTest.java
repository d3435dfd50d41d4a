/*
 * Drives the message center against the test server: notices are seeded by posting to the push
 * endpoints with OkHttp, warnings by appending straight to the server's "mine.warnings" store, and
 * the screen is then opened and searched for the visible list holding an expected text. The tests
 * check that tapping a notice sets its stored isRead to 1, that the warnings tab shows a warning
 * with its detect time, that a recreated screen holds one top-level fragment, and that the
 * warnings tab without a login stops its refresh spinner.
 */
package incloud.enn.cn.laikang.activities.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import incloud.enn.cn.commonlib.bean.LoginRespBean;
import incloud.enn.cn.laikang.R;
import incloud.enn.cn.laikang.activities.AppScreenTestBase;
import incloud.enn.cn.laikang.activities.mine.message.view.MessageCenterActivity;
import incloud.enn.cn.laikang.activities.mine.message.view.MessageCenterWarningFragment;
import incloud.enn.cn.laikang.service.TestLogin;
import incloud.enn.cn.laikang.views.swipeToLoadLayout.SwipeToLoadLayout;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The message center lists what was pushed to the user (notices) and the health warnings; a tap marks a notice read. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest extends AppScreenTestBase {

    /**
     * Pairs alternate name, value, name, value; an odd count throws at pairs[i + 1]. The call is
     * synchronous, so the server holds the push before the screen is opened, and the response is
     * closed without checking its status.
     */
    private void push(String path, String... pairs) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < pairs.length; i += 2) form.add(pairs[i], pairs[i + 1]);
        new OkHttpClient().newCall(new Request.Builder().url(server.base() + "/push/push/" + path).post(form.build()).build()).execute().close();
    }

    /**
     * A one-element array because the lambda can only capture effectively final locals; each poll
     * stores its match there, so the list waitUntil found is the one returned.
     */
    private static RecyclerView shownList(MessageCenterActivity screen, String text) throws Exception {
        RecyclerView[] found = new RecyclerView[1];
        waitUntil(() -> (found[0] = listShowing(screen.getWindow().getDecorView(), text)) != null);
        return found[0];
    }

    /**
     * Depth-first search returning the first RecyclerView that is shown and whose texts contain
     * the text; isShown skips lists that are attached but hidden, such as another tab's page. Any
     * other leaf view gives null.
     */
    private static RecyclerView listShowing(android.view.View view, String text) {
        if (view instanceof RecyclerView && view.isShown() && texts(view).contains(text)) return (RecyclerView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = listShowing(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    @Test
    public void listsPushedNoticesAndMarksOneRead() throws Exception {
        LoginRespBean user = TestLogin.signIn(server, "13800003101");
        String uid = String.valueOf(user.getId());
        // A device token is registered for the uid before the push by uid is sent, both under the
        // same appkey.
        push("deviceTokens", "uid", uid, "deviceToken", "device-3101", "pushType", "2", "appkey", "test-push-key");
        push("byUids", "toUids", uid, "title", "体检提醒", "content", "明天上午九点体检", "appkey", "test-push-key");

        MessageCenterActivity screen = open(MessageCenterActivity.class, null);
        RecyclerView notices = shownList(screen, "明天上午九点体检");
        row(notices, "明天上午九点体检").performClick();
        // The tapped notice is taken as the last entry of the stored list. The poll is needed
        // because marking it read is a request that finishes after performClick returns.
        List<Map<String, Object>> stored = (List<Map<String, Object>>) server.store.get("mine.notices");
        waitUntil(() -> Integer.valueOf(1).equals(stored.get(stored.size() - 1).get("isRead")));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void warningsTabListsTheUsersWarnings() throws Exception {
        LoginRespBean user = TestLogin.signIn(server, "13800003102");
        // Inserted directly into the store with the signed-in user's id as userId, so the warnings
        // request for that user returns it.
        Map<String, Object> warning = new LinkedHashMap<>();
        warning.put("id", 1);
        warning.put("userId", String.valueOf(user.getId()));
        warning.put("waringInfo", "血压偏高，请注意休息");
        warning.put("detectTime", "2026-12-16 08:00");
        warning.put("isRead", false);
        ((List<Map<String, Object>>) server.store.get("mine.warnings")).add(warning);

        // MESSAGE_TYPE 1 opens the screen on the warnings tab, where the warning text is expected
        // to show.
        Intent intent = new Intent(app, MessageCenterActivity.class).putExtra("MESSAGE_TYPE", 1);
        MessageCenterActivity screen = open(MessageCenterActivity.class, intent);
        assertEquals(true, texts(shownList(screen, "血压偏高，请注意休息")).contains("2026-12-16 08:00"));
    }

    /** Recreated (rotation, process restore), the screen builds its tabs again in place of the restored, empty ones. */
    @Test
    public void recreatedScreenHoldsOneTabView() {
        // Counts only top-level fragments of the support manager; the tab fragments live in that
        // fragment's child manager, as the last test reads them.
        ActivityController<MessageCenterActivity> controller = Robolectric.buildActivity(MessageCenterActivity.class).setup();
        controller.recreate();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
        controller.pause().stop().destroy();
    }

    @Test
    public void warningsTabWithoutLoginStopsRefreshing() throws Exception {
        // No signIn here, so the warnings tab loads with no user logged in.
        Intent intent = new Intent(app, MessageCenterActivity.class).putExtra("MESSAGE_TYPE", 1);
        MessageCenterActivity screen = open(MessageCenterActivity.class, intent);
        // Runs the tasks queued on the main looper so the fragments and their first load have
        // happened before they are inspected.
        shadowOf(Looper.getMainLooper()).idle();
        // The first top-level fragment holds the tabs; findFirst().get() throws if no warnings
        // fragment is among its children.
        Fragment tabs = screen.getSupportFragmentManager().getFragments().get(0);
        Fragment warnings = tabs.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MessageCenterWarningFragment).findFirst().get();
        assertFalse("the refresh spinner still runs", ((SwipeToLoadLayout) warnings.getView().findViewById(R.id.swipeToLoadLayout)).isRefreshing());
    }
}
