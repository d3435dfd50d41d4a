/*
 * Tests the health activity screen's three status tabs, each an ActionFragment with its own list.
 * page finds the fragment shown by the pager and flattens its view's texts, which the tests match
 * once the stub server's data loads. One test drives the list's end-of-list callback. Another
 * points the app at an unreachable address before refreshing. The third switches tabs and opens
 * the search.
 */
package incloud.enn.cn.laikang.fragment.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import incloud.enn.cn.laikang.R;
import incloud.enn.cn.laikang.activities.health.ScreenTestBase;
import incloud.enn.cn.laikang.activities.health.action.HealthActionActivity;
import incloud.enn.cn.laikang.activities.health.info.InfoSearchActivity;
import incloud.enn.cn.laikang.views.sRecyclerView.SRecyclerView;

/**
 * Each test opens its own screen and stores it in screen, which page reads.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionFragmentTest extends ScreenTestBase {
    private HealthActionActivity screen;

    /** The texts of the tab shown. */
    private String page() {
        // The pager counts from 0 while getCurrentIndex counts from 1, hence the shown + 1 below;
        // a tab whose view does not exist yet is skipped.
        int shown = ((ViewPager) screen.findViewById(R.id.action_pager)).getCurrentItem();
        for (Fragment tab : screen.getSupportFragmentManager().getFragments()) {
            if (((ActionFragment) tab).getCurrentIndex() == shown + 1 && tab.getView() != null) return texts(tab.getView());
        }
        // Until the shown tab's view exists this is empty, so until keeps polling.
        return "";
    }

    /** Job 10: the first tab lists the coming activities (free, address, title, times); pulling up finds no more. */
    @Test
    public void comingActivitiesAreListed() throws Exception {
        screen = open(HealthActionActivity.class, null);
        until("the screen", () -> page().contains("社区健步走|"));
        // A row's texts are joined by |: the title, two times written as dd-dd dd:dd:dd joined by
        // ~, the address and the free label.
        assertTrue(page(), page().matches("社区健步走\\|\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d~\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\|社区活动中心\\|免费\\|"));
        SRecyclerView list = ((ActionFragment) screen.getSupportFragmentManager().getFragments().get(0)).getView()
                .findViewById(R.id.action_recyclerView);
        list.getListener().initView(); // the list scrolled to its end
        // The toast is the list's answer when the end is reached with nothing more to load.
        until("the screen", () -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Job 10: a refresh the server fails finishes the pull and keeps the activities listed. */
    @Test
    public void aFailedRefreshFinishesAndKeepsTheList() throws Exception {
        screen = open(HealthActionActivity.class, null);
        until("the screen", () -> page().contains("社区健步走|"));
        SRecyclerView list = ((ActionFragment) screen.getSupportFragmentManager().getFragments().get(0)).getView()
                .findViewById(R.id.action_recyclerView);
        System.setProperty("mainUrl", "http://127.0.0.1:1/main/"); // the server not reachable
        list.getListener().clearCache(); // the list pulled down
        // clearCache and doRefresh take the pull-down path. The status returning to ready shows
        // that the failed request still ended the refresh.
        list.doRefresh();
        until("a finished refresh", () -> list.getStatus() == SRecyclerView.Companion.getReady());
        // The failed refresh keeps the rows already listed.
        assertTrue(page(), page().contains("社区健步走|"));
    }

    /** Job 12: three status tabs, each its own list; the search icon opens the search for activities. */
    @Test
    public void tabsSwitchListsAndSearchOpensForActivities() throws Exception {
        screen = open(HealthActionActivity.class, null);
        // The tab labels joined by |, in tab order.
        assertEquals("即将开始|火热进行中|已结束|", texts(screen.findViewById(R.id.action_tab)));
        ((TabLayout) screen.findViewById(R.id.action_tab)).getTabAt(2).select();
        until("the screen", () -> page().contains("义诊活动|"));
        // Selecting tab index 2 moves the pager to the same index.
        assertEquals(2, ((ViewPager) screen.findViewById(R.id.action_pager)).getCurrentItem());
        // Taps the view showing the search icon's text, as a user would.
        clickText(screen.getWindow().getDecorView(), screen.<android.widget.TextView>findViewById(R.id.action_search).getText().toString());
        // The started screen carries OPEN_SOURCE set to the activity source; -1 would mean the
        // extra was missing.
        assertEquals(InfoSearchActivity.Companion.getOPEN_SOURCE_ACTION(),
                shadowOf(screen).getNextStartedActivity().getIntExtra("OPEN_SOURCE", -1));
    }
}
