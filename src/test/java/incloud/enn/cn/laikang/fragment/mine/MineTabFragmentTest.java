/*
 * Drives the Home screen's Mine tab against the stub server. mineTab opens Home, switches tabs,
 * waits for the list's rows and clears any activities already started. Each test then signs in, or
 * does not, and clicks rows or header icons. Tests read the next started activity, the login info
 * kept by BaseApplication, or the server's accounts table. opened relies on mineTab having drained
 * the start queue, so the first intent it reads belongs to its own click.
 */
package incloud.enn.cn.laikang.fragment.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import incloud.enn.cn.commonlib.BaseApplication;
import incloud.enn.cn.commonlib.bean.LoginRespBean;
import incloud.enn.cn.laikang.R;
import incloud.enn.cn.laikang.activities.cms.CmsWebActivity;
import incloud.enn.cn.laikang.activities.forget.ForgetSecondActivity;
import incloud.enn.cn.laikang.activities.AppScreenTestBase;
import incloud.enn.cn.laikang.activities.home.HomeActivity;
import incloud.enn.cn.laikang.activities.hybrid.HybridActivity;
import incloud.enn.cn.laikang.activities.login.LoginActivity;
import incloud.enn.cn.laikang.activities.mine.feedback.view.MineFeedbackActivity;
import incloud.enn.cn.laikang.activities.mine.info.view.UserInfoActivity;
import incloud.enn.cn.laikang.activities.mine.message.view.MessageCenterActivity;
import incloud.enn.cn.laikang.activities.mine.set.view.SetActivity;
import incloud.enn.cn.laikang.service.TestLogin;

/** Mine tab (features 5-7): the header refreshed from the account server, a new avatar, and where each row leads. */
@RunWith(RobolectricTestRunner.class)
public class MineTabFragmentTest extends AppScreenTestBase {

    /**
     * Kept in a field so pickedAvatarIsUploadedAndStored can hand the picker result to the same
     * activity that mineTab opened.
     */
    private HomeActivity home;

    /** The Home screen on its Mine tab; the tab's list once its rows are laid out. */
    private RecyclerView mineTab() throws Exception {
        home = open(HomeActivity.class, null);
        home.findViewById(R.id.tab_mine).performClick();
        RecyclerView[] list = new RecyclerView[1];
        waitUntil(() -> {
            for (android.support.v4.app.Fragment tab : home.getSupportFragmentManager().getFragments()) {
                if (tab instanceof MineTabFragment && tab.getView() != null) list[0] = tab.getView().findViewById(R.id.swipe_target);
            }
            return list[0] != null && list[0].getChildCount() > 3;
        });
        while (shadowOf(app).getNextStartedActivity() != null) ;
        return list[0];
    }

    /**
     * Clicks the row with that text and returns the class of the first started activity that names
     * a component; intents without a component are skipped. If no such start happened, next is
     * null and the call throws.
     */
    private String opened(RecyclerView list, String row) {
        row(list, row).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        while (next != null && next.getComponent() == null) next = shadowOf(app).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void headerShowsTheAccountAsTheServerHasItAndKeepsTheToken() throws Exception {
        LoginRespBean user = TestLogin.signIn(server, "13800000501");
        // The nickname changes on the server after sign-in, so "康康" can only reach the header if
        // the tab asks the account server again.
        server.<Map<String, Map<String, Object>>>table("accounts").get("13800000501").put("userNickName", "康康");
        RecyclerView list = mineTab();
        waitUntil(() -> texts(list).contains("康康"));
        // The refresh must update the nickname but keep the token issued at sign-in.
        assertEquals(user.getUserToken(), BaseApplication.getLoginInfo().getUserToken());
        assertEquals("康康", BaseApplication.getLoginInfo().getUserNickName());
    }

    @Test
    public void pickedAvatarIsUploadedAndStored() throws Exception {
        TestLogin.signIn(server, "13800000601");
        mineTab();
        // Hands Home a successful result with request code 233 and a picked photo, as a picker
        // would return it; the account must then hold the uploaded avatar.
        shadowOf(home).callOnActivityResult(233, Activity.RESULT_OK, picked(photo("head.png")));
        Map<String, Object> account = server.<Map<String, Map<String, Object>>>table("accounts").get("13800000601");
        assertAvatarKept(account);
    }

    @Test
    public void rowsOpenTheirScreens() throws Exception {
        TestLogin.signIn(server, "13800000701");
        RecyclerView list = mineTab();
        assertEquals(HybridActivity.class.getName(), opened(list, "健康档案"));
        assertEquals(MineFeedbackActivity.class.getName(), opened(list, "建议与反馈"));
        assertEquals(ForgetSecondActivity.class.getName(), opened(list, "修改密码"));
        assertEquals(CmsWebActivity.class.getName(), opened(list, "关于我们"));
        // Child 0 is the header row, which holds the settings, notification and user-info targets.
        list.getChildAt(0).findViewById(R.id.iv_mine_set).performClick();
        assertEquals(SetActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        list.getChildAt(0).findViewById(R.id.iv_mine_notify).performClick();
        assertEquals(MessageCenterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        list.getChildAt(0).findViewById(R.id.ll_top).performClick();
        assertEquals(UserInfoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutLoginRowsLeadToLogin() throws Exception {
        // No sign-in here, so both rows that need an account open the login screen instead of
        // their own.
        RecyclerView list = mineTab();
        assertEquals(LoginActivity.class.getName(), opened(list, "健康档案"));
        assertEquals(LoginActivity.class.getName(), opened(list, "建议与反馈"));
    }

    @Test
    public void withoutLoginHeaderShowsTheDefaultAvatar() throws Exception {
        SimpleDraweeView avatar = mineTab().getChildAt(0).findViewById(R.id.iv_head);
        // Matches when the header's image request is the one built for the unlogged default mipmap
        // resource URI.
        assertTrue(avatar.getController().isSameImageRequest(Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse("res:///" + R.mipmap.mine_default_head_unlogin)).build()));
    }
}
