/*
 * Checks the profile screen and each of its editors against the fake server. The openProfile
 * helper signs in, rewrites the kept login with a real name, gender and ID card but no birthday,
 * and records the server's account map in the shared account field. Tests then compare three
 * places: the text a screen shows, the server's account map, and the login kept by
 * BaseApplication. The editor and save helpers model the common row-to-editor-to-save path. The
 * openProfile helper must run first in every test, since both the profile and account fields come
 * from it.
 */
package incloud.enn.cn.laikang.activities.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import incloud.enn.cn.commonlib.BaseApplication;
import incloud.enn.cn.commonlib.bean.LoginRespBean;
import incloud.enn.cn.laikang.R;
import incloud.enn.cn.laikang.activities.AppScreenTestBase;
import incloud.enn.cn.laikang.activities.mine.info.view.UserInfoActivity;
import incloud.enn.cn.laikang.activities.mine.info.view.UserNameActivity;
import incloud.enn.cn.laikang.activities.mine.info.view.UserNickNameActivity;
import incloud.enn.cn.laikang.activities.mine.info.view.UserSexActivity;
import incloud.enn.cn.laikang.service.TestLogin;

/** The profile screen and its editors; each change reaches the server's account and the kept login. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest extends AppScreenTestBase {
    /**
     * Set by openProfile and read by the editor helper, so it is null until a profile has been
     * opened.
     */
    private UserInfoActivity profile;
    /**
     * The live map the server keeps for this phone, so later reads see what the server saved
     * without another request.
     */
    private Map<String, Object> account;

    /** A user with a real name, gender and ID card (no birthday) on the profile screen. */
    private void openProfile(String phone) throws Exception {
        // The login is edited after sign-in and saved again under the login key, so the profile
        // screen reads the altered fields rather than those the sign-in returned.
        LoginRespBean user = TestLogin.signIn(server, phone);
        user.setUserRealName("王康");
        user.setGender(2);
        user.setIdcardNo("110101199001151234");
        BaseApplication.saveAny("LOGIN_INFO", user, "normal");
        // The account is looked up after sign-in because sign-in is what creates it in the
        // accounts table.
        account = server.<Map<String, Map<String, Object>>>table("accounts").get(phone);
        profile = open(UserInfoActivity.class, null);
    }

    private String shown(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The editor the profile row opens, started with the profile's intent. */
    private <A extends Activity> A editor(int row, Class<A> type) {
        // The editor is opened from the intent the profile started, so any extras the profile
        // passes reach it.
        profile.findViewById(row).performClick();
        return open(type, shadowOf(profile).getNextStartedActivity());
    }

    private void save(Activity editor, String text) {
        // A null text skips typing, for editors such as the gender one that have no name field and
        // save from the title button alone.
        if (text != null) ((EditText) editor.findViewById(R.id.et_name)).setText(text);
        editor.findViewById(R.id.title_classical_right).performClick();
    }

    @Test
    public void showsTheProfileAndSavesTheBirthdayPicked() throws Exception {
        openProfile("13800002601");
        assertEquals("王康", shown(profile, R.id.tv_name));
        // Gender 2 must show as this label; the gender test later expects 1 to show as the other.
        assertEquals("女", shown(profile, R.id.tv_sex));
        // No birthday was stored, so the date shown must come from the ID card number that
        // openProfile set.
        assertEquals("1990-01-15", shown(profile, R.id.tv_birth));
        assertEquals("13800002601", shown(profile, R.id.tv_phone));

        profile.findViewById(R.id.ll_birth).performClick();
        // Confirming the date dialog without changing it submits the date already shown.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        // The save runs off the main thread, so the test polls the server's account instead of
        // asserting at once.
        waitUntil(() -> "1990-01-15".equals(account.get("birthdayStr")));
        assertEquals("1990-01-15", BaseApplication.getLoginInfo().getBirthdayStr());
    }

    @Test
    public void refusedBirthdayIsRolledBack() throws Exception {
        openProfile("13800002602");
        // Removing the user's token from the server's token table makes the next request fail as
        // an expired login.
        server.<Map<String, String>>table("tokens").remove(BaseApplication.getLoginInfo().getUserToken());
        profile.findViewById(R.id.ll_birth).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the birth row is emptied rather than keeping the picked date, and the
        // server account still has no birthday.
        assertEquals("", shown(profile, R.id.tv_birth));
        assertEquals(null, account.get("birthdayStr"));
    }

    @Test
    public void pickedAvatarIsUploadedAndKept() throws Exception {
        openProfile("13800002603");
        profile.findViewById(R.id.ll_head).performClick();
        Intent picker = shadowOf(profile).getNextStartedActivity();
        // The photo is returned as the picker's result, which is what starts the upload.
        shadowOf(profile).receiveResult(picker, Activity.RESULT_OK, picked(photo("avatar.png")));
        assertAvatarKept(account);
    }

    @Test
    public void failedAvatarUploadClosesTheLoadingDialog() throws Exception {
        openProfile("13800002604");
        // Port 1 on the loopback address refuses connections, so the upload fails with a network
        // error.
        System.setProperty("mainUrl", "http://127.0.0.1:1/main/");   // the upload cannot reach the server
        profile.findViewById(R.id.ll_head).performClick();
        Intent picker = shadowOf(profile).getNextStartedActivity();
        shadowOf(profile).receiveResult(picker, Activity.RESULT_OK, picked(photo("avatar.png")));
        // The latest dialog right after the photo arrives is the loading dialog that the upload
        // opened.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        waitUntil(() -> ShadowToast.showedToast(profile.getString(R.string.network_error_message)));
        // The dialog must be dismissed on the failure path, not only on success.
        assertFalse("the loading dialog is still showing", loading.isShowing());
    }

    @Test
    public void nicknameIsCheckedThenSavedAndShown() throws Exception {
        // A second account is created and given the nickname that is later refused as already
        // taken.
        TestLogin.signIn(server, "13800002702");
        server.<Map<String, Map<String, Object>>>table("accounts").get("13800002702").put("userNickName", "康小宝");
        openProfile("13800002701");
        UserNickNameActivity nick = editor(R.id.ll_nick, UserNickNameActivity.class);
        // With no nickname set, the nickname editor starts from the phone number.
        assertEquals("13800002701", ((EditText) nick.findViewById(R.id.et_name)).getText().toString());
        save(nick, "a");
        // Each invalid entry is refused locally, by length and then by the all-digit check, before
        // anything is sent.
        assertEquals("昵称长度2-20位", ShadowToast.getTextOfLatestToast());
        save(nick, "123456");
        assertEquals("请输入汉字、字母或数字组合", ShadowToast.getTextOfLatestToast());
        save(nick, "康小宝");
        // The taken name passes the local checks and is refused by the server, so the toast
        // arrives asynchronously.
        waitUntil(() -> "昵称已被占用".equals(ShadowToast.getTextOfLatestToast()));

        save(nick, "康大宝");
        // A successful save finishes the editor, after which both the server account and the
        // profile row carry the new nickname.
        waitUntil(nick::isFinishing);
        assertEquals("康大宝", account.get("userNickName"));
        assertEquals("康大宝", shown(profile, R.id.tv_nick_name));
    }

    @Test
    public void realNameNeedsTwoCharactersAndIsSaved() throws Exception {
        openProfile("13800002801");
        UserNameActivity name = editor(R.id.ll_name, UserNameActivity.class);
        // A single character is refused by the editor before any request is made.
        save(name, "王");
        assertEquals("请至少输入两个字符", ShadowToast.getTextOfLatestToast());
        save(name, "王小康");
        waitUntil(name::isFinishing);
        assertEquals("王小康", account.get("userRealName"));
        assertEquals("王小康", shown(profile, R.id.tv_name));
    }

    @Test
    public void genderIsSaved() throws Exception {
        openProfile("13800002901");
        UserSexActivity sex = editor(R.id.ll_sex, UserSexActivity.class);
        sex.findViewById(R.id.ll_man).performClick();
        // The gender editor is saved with no text, after the male option is chosen.
        save(sex, null);
        waitUntil(sex::isFinishing);
        // Choosing male stores gender 1 on the server and shows the matching label on the profile.
        assertEquals(1, account.get("gender"));
        assertEquals("男", shown(profile, R.id.tv_sex));
    }
}
