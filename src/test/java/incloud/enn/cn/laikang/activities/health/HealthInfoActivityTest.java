/*
 * Opens the health info screen on its first tab and polls until the views show the expected state,
 * checking in turn the tab titles, the forum's paging and where the search button leads.
 */
package incloud.enn.cn.laikang.activities.health;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import incloud.enn.cn.laikang.R;
import incloud.enn.cn.laikang.activities.health.info.HealthInfoActivity;
import incloud.enn.cn.laikang.views.sRecyclerView.SRecyclerView;

@RunWith(RobolectricTestRunner.class)
public class HealthInfoActivityTest extends ScreenTestBase {
    /** Job 13: the headline tabs are the news types; the forum pages ten posts at a time to its end; search opens for the forum. */
    @Test
    public void headlineTabsAndPagedForum() throws Exception {
        HealthInfoActivity screen = open(HealthInfoActivity.class,
                new Intent(app, HealthInfoActivity.class).putExtra("showIndex", 0));
        until("the screen", () -> texts(screen.findViewById(R.id.info_tab)).equals("健康资讯|养生保健|心理健康|"));
        SRecyclerView forum = screen.findViewById(R.id.forum_recyclerView);
        // The forum's first page holds ten posts.
        until("the screen", () -> forum.getRecyclerView().getAdapter().getItemCount() == 10);
        assertEquals("健康大讲堂第1讲：血压管理|阅读 100  赞 0|", texts(forum.getRecyclerView().getChildAt(0)));
        // Each initView call on the list's listener asks for the next page.
        forum.getListener().initView(); // pulled up at the end
        // Twelve rows means the second page brought only two more posts, so the forum ends there.
        until("the screen", () -> forum.getRecyclerView().getAdapter().getItemCount() == 12);
        forum.getListener().initView();
        // A third request finds nothing more, which shows up only as a toast.
        until("the screen", () -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
        screen.findViewById(R.id.search).performClick();
        // The search screen is started with source 3, the value InfoSearchActivityTest expects for
        // its forum source.
        assertEquals(3, shadowOf(screen).getNextStartedActivity().getIntExtra("OPEN_SOURCE", -1));
    }
}
