/*
 * Tests the discover feed fragment against the stub server's discover.posts list. It covers
 * paging, an empty feed, pinning, praising, commenting, deleting one's own post and the login gate
 * on publishing. Each test builds a fresh feed through feed(), which waits for the first page, and
 * reads rows through row(), which lays out the list so the holders exist. Actions that reach the
 * server are followed by waitUntil on a toast, a label or the loading flag, because replies arrive
 * asynchronously. Changes to server state are checked by refreshing the feed or by reading
 * server.store.
 */
package incloud.enn.cn.laikang.fragment.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import incloud.enn.cn.commonlib.bean.LoginRespBean;
import incloud.enn.cn.commonlib.retrofit.event.TokenInvalidEvent;
import incloud.enn.cn.laikang.R;
import incloud.enn.cn.laikang.activities.hybrid.HybridActivity;
import incloud.enn.cn.laikang.activities.hybrid.HybridConfig;
import incloud.enn.cn.laikang.activities.login.LoginActivity;
import incloud.enn.cn.laikang.fragment.discover.view.DiscoverTabFragment;
import incloud.enn.cn.laikang.views.swipeToLoadLayout.SwipeToLoadLayout;

/** The discover feed (features 8): pages, pin, praise, comment, delete, and the login gate of publishing. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTabFragmentTest extends DiscoverTestBase {

    /**
     * The feed's RecyclerView; the fragment's view must exist, as it does after feed().
     */
    private static RecyclerView list(DiscoverTabFragment feed) {
        return feed.getView().findViewById(R.id.swipe_target);
    }

    private static SwipeToLoadLayout swipe(DiscoverTabFragment feed) {
        return feed.getView().findViewById(R.id.swipeToLoadLayout);
    }

    /** Pulls the list down and waits for the first page. */
    private static void refresh(DiscoverTabFragment feed) throws InterruptedException {
        // Setting refreshing starts the same reload a pull does. Once loading clears, the first
        // page has replaced the list.
        swipe(feed).setRefreshing(true);
        waitUntil(() -> !loading(feed));
    }

    @Test
    public void pagesFollowTheCursor() throws Exception {
        DiscoverTabFragment feed = feed();
        // The first page holds 10 posts, newest first, with issue 12 at the top.
        assertEquals(10, list(feed).getAdapter().getItemCount());
        assertEquals("健康小贴士第12期", text(row(list(feed), 0), R.id.discover_content));

        // Loading more fetches the posts after the last one shown.
        swipe(feed).setLoadingMore(true);
        waitUntil(() -> !loading(feed));
        List<?> posts = (List<?>) server.store.get("discover.posts");
        // The list length equals the whole store, so the later page brought every remaining post
        // and none twice; issue 1, the oldest, is last.
        assertEquals(posts.size(), list(feed).getAdapter().getItemCount());
        assertEquals("健康小贴士第1期", text(row(list(feed), posts.size() - 1), R.id.discover_content));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pullingUpAnEmptyFeedStopsLoading() throws Exception {
        // The store list is emptied in place so the server sees it. The finally block puts the
        // posts back, because the store outlives this test.
        List<Object> posts = (List<Object>) server.store.get("discover.posts");
        List<Object> kept = new ArrayList<>(posts);
        posts.clear();
        try {
            DiscoverTabFragment feed = feed();
            assertEquals(0, list(feed).getAdapter().getItemCount());
            swipe(feed).setLoadingMore(true);
            waitUntil(() -> !loading(feed));
            // Loading more on an empty feed has to end the loading state and add nothing.
            assertEquals(0, list(feed).getAdapter().getItemCount());
        } finally {
            posts.addAll(kept);
        }
    }

    @Test
    public void pinnedPostComesFirstUntilUnpinned() throws Exception {
        logIn("13800001001");
        DiscoverTabFragment feed = feed();
        // The post is identified by its text, since its position changes once it is pinned.
        String content = text(row(list(feed), 4), R.id.discover_content);

        row(list(feed), 4).findViewById(R.id.discover_stick).performClick();
        // The label turns to unpin once the server accepts, without a reload.
        waitUntil(() -> text(row(list(feed), 4), R.id.discover_stick).equals("取消置顶"));
        refresh(feed);
        // After a reload the pinned post heads the list.
        assertEquals(content, text(row(list(feed), 0), R.id.discover_content));

        row(list(feed), 0).findViewById(R.id.discover_stick).performClick();
        waitUntil(() -> text(row(list(feed), 0), R.id.discover_stick).equals("置顶"));
        refresh(feed);
        // Once unpinned, the post no longer heads the list after a reload.
        assertFalse(content.equals(text(row(list(feed), 0), R.id.discover_content)));
    }

    @Test
    public void praiseCountsOncePerUserAndTogglesBack() throws Exception {
        logIn("13800001002");
        DiscoverTabFragment feed = feed();
        row(list(feed), 1).findViewById(R.id.discover_praise).performClick();
        waitUntil(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        // The label shows the praised state and a count of 1.
        assertEquals("已赞 1", text(row(list(feed), 1), R.id.discover_praise));
        refresh(feed);
        // After a reload the count is still 1, so the praise was stored once for this user.
        assertEquals("已赞 1", text(row(list(feed), 1), R.id.discover_praise));

        row(list(feed), 1).findViewById(R.id.discover_praise).performClick();
        waitUntil(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        refresh(feed);
        // The second click cancels; after a reload the count is back to 0.
        assertEquals("赞 0", text(row(list(feed), 1), R.id.discover_praise));
    }

    @Test
    public void praiseWithoutLoginIsRefused() throws Exception {
        DiscoverTabFragment feed = feed();
        row(list(feed), 2).findViewById(R.id.discover_praise).performClick();
        // Signed out, the praise request produces a token-invalid event, and the row keeps its
        // count.
        waitUntil(() -> events.stream().anyMatch(e -> e instanceof TokenInvalidEvent));
        assertEquals("赞 0", text(row(list(feed), 2), R.id.discover_praise));
    }

    @Test
    public void firstCommentInlineThenTheDetailPage() throws Exception {
        logIn("13800001003");
        DiscoverTabFragment feed = feed();
        row(list(feed), 3).findViewById(R.id.discover_comment).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View submit = popup.getContentView().findViewById(R.id.btn_submit_comment);
        submit.performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        // An empty comment is refused on the device: the server log holds no add-comment request.
        assertFalse(server.log.contains("POST /main/comment/add"));

        ((EditText) popup.getContentView().findViewById(R.id.et_comment)).setText("说得好");
        submit.performClick();
        waitUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // The row's comment count rises to 1 without a reload.
        assertEquals("评论 1", text(row(list(feed), 3), R.id.discover_comment));

        // Now that the post has a comment, the same button opens the detail page in the hybrid
        // screen instead of the popup.
        row(list(feed), 3).findViewById(R.id.discover_comment).performClick();
        Intent detail = shadowOf(feed.getActivity()).getNextStartedActivity();
        assertEquals(HybridActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("发现详情", detail.getStringExtra(HybridConfig.Companion.getTitleName()));
        assertEquals(HybridConfig.Companion.getDynamicDetailPath(), detail.getStringExtra(HybridConfig.Companion.getActionName()));
    }

    @Test
    public void ownPostIsDeletedThroughTheDialog() throws Exception {
        LoginRespBean user = logIn("13800001004");
        // Sent straight to the server with the user's token, so it is the newest post and lands in
        // row 0.
        publishAs(user, "我的第一条动态");
        DiscoverTabFragment feed = feed();
        View mine = row(list(feed), 0);
        assertEquals("我的第一条动态", text(mine, R.id.discover_content));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.discover_delete).getVisibility());
        // Delete shows only on the user's own post; row 1 is someone else's.
        assertEquals(View.GONE, row(list(feed), 1).findViewById(R.id.discover_delete).getVisibility());

        mine.findViewById(R.id.discover_delete).performClick();
        // Confirming the dialog sends the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        waitUntil(() -> !"我的第一条动态".equals(text(row(list(feed), 0), R.id.discover_content)));
        // The post is gone from the server's store, not only from the list.
        for (Object post : (List<?>) server.store.get("discover.posts")) {
            assertFalse("我的第一条动态".equals(((Map<?, ?>) post).get("content")));
        }
    }

    @Test
    public void publishingNeedsTheLogin() throws Exception {
        DiscoverTabFragment feed = feed();
        // Signed out, the publish button opens the login screen.
        feed.getView().findViewById(R.id.title_classical_right).performClick();
        Intent next = shadowOf(feed.getActivity()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
