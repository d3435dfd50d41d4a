/*
 * Opens the search results screen directly with a search text and a source, and reads back the
 * rows it shows. Source 0 searches info, 1 actions, 2 the discover feed and 3 the forum. The
 * discover case publishes a post through the server's HTTP API first, then praises it, comments on
 * it and deletes it through the result list. Each search replaces the shared screen field, so
 * later lookups use the newest screen.
 */
package incloud.enn.cn.laikang.activities.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import incloud.enn.cn.laikang.R;
import incloud.enn.cn.commonlib.bean.LoginRespBean;
import incloud.enn.cn.laikang.activities.health.info.InfoResultActivity;
import incloud.enn.cn.laikang.service.TestLogin;
import incloud.enn.cn.laikang.views.sRecyclerView.SRecyclerView;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
public class InfoResultActivityTest extends ScreenTestBase {
    /**
     * The screen of the latest search; search() replaces it each time.
     */
    private InfoResultActivity screen;

    /**
     * The two extras carry the search text and the source the results screen queries.
     */
    private void search(String text, int source) {
        screen = open(InfoResultActivity.class, new Intent(app, InfoResultActivity.class)
                .putExtra("searchValue", text).putExtra("OPEN_SOURCE", source));
    }

    /** The rows the search shows, once they are there. */
    private String results(String text, int source) {
        search(text, source);
        // Returning null while the list is still empty keeps until polling; the first non-empty
        // text is the result.
        return until("results", () -> {
            String shown = texts(screen.findViewById(R.id.result_recyclerView));
            return shown.isEmpty() ? null : shown;
        });
    }

    /** Job 15: info, action and forum results show what the store holds under the words searched. */
    @Test
    public void infoActionAndForumResults() throws Exception {
        // Source 0 is the info search; both articles about the searched words must be shown.
        String info = results("春季养生", 0);
        assertTrue(info, info.contains("春季养生：多吃时令蔬菜|") && info.contains("中医讲春季养生重在养肝|"));
        // Source 1 searches actions.
        assertTrue(results("义诊", 1).contains("义诊活动|"));
        // Source 3 searches the forum; exactly one post matches, with its read and praise counts.
        assertEquals("健康大讲堂第3讲：颈椎保健|阅读 102  赞 2|", results("颈椎", 3));
        // A word with no match in the forum leads to the empty notice.
        search("马拉松", 3);
        notice("没有搜到任何结果");
    }

    /** Job 15: a text of blanks gets past the search screen; the server refuses it and its message is shown. */
    @Test
    public void blankTextShowsTheRefusal() throws Exception {
        // Blanks are passed straight to the results screen, which shows the server's message.
        search("  ", 0);
        notice("请输入搜索内容");
    }

    /** Job 15: a discover result is praised, commented on and, by its author, deleted. */
    @Test
    public void discoverResultPraisedCommentedAndDeleted() throws Exception {
        // Publishing needs a signed-in user's token.
        LoginRespBean user = TestLogin.signIn(server, "13800000095");
        // The post is published by a direct HTTP call to the stub server, outside the app, so the
        // discover search has something to find.
        new OkHttpClient().newCall(new Request.Builder().url(server.base() + "/main/dynamic/publish").header("UserToken", user.getUserToken())
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"content\":\"周末爬山打卡\"}")).build()).execute().close();
        // Source 2 searches the discover feed.
        String shown = results("爬山", 2);
        assertTrue(shown, shown.contains("周末爬山打卡|"));
        RecyclerView list = ((SRecyclerView) screen.findViewById(R.id.result_recyclerView)).getRecyclerView();

        // The praise button shows the count 0 before the first praise.
        clickText(list, "赞 0");
        until("the screen", () -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the praise the row reads 已赞 with a count of one.
        assertTrue(texts(list).contains("已赞 1|"));

        clickText(list, "评论 0");
        // The comment box opens as a popup window, not inside the list.
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.et_comment)).setText("一起去");
        popup.findViewById(R.id.btn_submit_comment).performClick();
        until("the screen", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // The row's comment count goes from 0 to 1.
        assertTrue(texts(list).contains("评论 1|"));

        // Only the author's row offers 删除, which asks for confirmation in a dialog.
        clickText(list, "删除");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // The deleted post leaves the list at once.
        until("the screen", () -> list.getAdapter().getItemCount() == 0);
        // A fresh search finding nothing shows the deletion reached the server.
        search("爬山", 2);
        notice("没有搜到任何结果");
    }
}
