/*
 * Shared helpers for tests of screens that read the stub server. start sets up an activity and
 * keeps its controller, so destroyScreens tears every one down after the test. feed hosts a
 * DiscoverTabFragment in a bare FragmentActivity and waits for its first load. row, text and
 * notice read what a screen shows, and publishAs posts to the stub server directly with a user's
 * token. Tests call start or feed rather than building controllers themselves, so no screen
 * outlives its test.
 */
package incloud.enn.cn.laikang.fragment.discover;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import incloud.enn.cn.commonlib.bean.LoginRespBean;
import incloud.enn.cn.laikang.R;
import incloud.enn.cn.laikang.fragment.discover.view.DiscoverTabFragment;
import incloud.enn.cn.laikang.service.ServiceTestBase;
import incloud.enn.cn.laikang.service.TestLogin;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** The discover, doctor and meal-diary screens' tests: screens started here are destroyed after each test. */
public abstract class DiscoverTestBase extends ServiceTestBase {
    /**
     * Controllers of the screens started in the current test, in start order. JUnit makes a new
     * instance per test, so each test begins with none.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @After
    public void destroyScreens() {
        // Pause, stop and destroy in that order, the lifecycle of a closing screen; a fragment
        // ends with its host.
        for (ActivityController<?> controller : started) controller.pause().stop().destroy();
    }

    protected <T extends Activity> T start(ActivityController<T> controller) {
        started.add(controller);
        // setup runs create, start, resume and visible, so the screen is on display when returned.
        return controller.setup().get();
    }

    protected LoginRespBean logIn(String phone) throws Exception {
        return TestLogin.signIn(server, phone);
    }

    /** The discover tab in a host screen (the home screen hosts no discover tab), its first page loaded. */
    protected DiscoverTabFragment feed() throws InterruptedException {
        // A bare FragmentActivity hosts the tab on its own.
        FragmentActivity host = start(Robolectric.buildActivity(FragmentActivity.class));
        DiscoverTabFragment feed = new DiscoverTabFragment();
        // commitNow attaches the fragment synchronously, so its view exists before loading is
        // checked.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        // Once neither refresh nor load-more is running, the first page has arrived.
        waitUntil(() -> !loading(feed));
        return feed;
    }

    protected static boolean loading(DiscoverTabFragment feed) {
        incloud.enn.cn.laikang.views.swipeToLoadLayout.SwipeToLoadLayout swipe = feed.getView().findViewById(R.id.swipeToLoadLayout);
        // A refresh or a load-more in progress both count as loading.
        return swipe.isRefreshing() || swipe.isLoadingMore();
    }

    /** The list row at the position as the screen binds it. */
    protected static View row(RecyclerView list, int position) {
        // Measures the list 1080 wide and 100000 tall and lays it out, so rows get holders.
        // Without a layout, findViewHolderForAdapterPosition finds no holder for unbound rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100000);
        // A position with no bound holder gives null here and the call fails.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the notice dialog the screen shows, null when none is showing. */
    protected static String notice() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches from the newest shown dialog backwards, so the latest notice still showing
        // wins.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            // Only dialogs that contain a notice_text view count; other dialogs are passed over.
            if (dialog.isShowing() && dialog.findViewById(R.id.notice_text) != null) {
                return text(dialog.getWindow().getDecorView(), R.id.notice_text);
            }
        }
        return null;
    }

    /** A post of the user, sent as the app sends it. */
    protected static void publishAs(LoginRespBean user, String content) throws Exception {
        // content goes into the JSON body as it is, so it must hold no quote or backslash.
        Request request = new Request.Builder().url(server.base() + "/main/dynamic/publish").header("Authorization", user.getUserToken())
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"content\":\"" + content + "\"}")).build();
        // execute waits for the reply before returning, so the next feed load can see the post;
        // closing the response frees the connection.
        new OkHttpClient().newCall(request).execute().close();
    }
}
