/*
 * Walks the forgot-password flow from the login screen through its three steps, with the test
 * server answering. A known phone leads to the code step, where a wrong code gets 验证码错误 and the
 * server's issued code passes. The new password is then stored as its MD5, and the user ends up
 * logged in on Home. An unknown phone leads to a dialog offering to register; its right button
 * closes the first step.
 */
package incloud.enn.cn.laikang.activities.forget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

import incloud.enn.cn.commonlib.BaseApplication;
import incloud.enn.cn.laikang.R;
import incloud.enn.cn.laikang.activities.AppJobTestBase;
import incloud.enn.cn.laikang.activities.home.HomeActivity;
import incloud.enn.cn.laikang.activities.login.LoginActivity;
import incloud.enn.cn.laikang.service.TestLogin;
import incloud.enn.cn.laikang.util.Md5Util;

/** Forgot password from the login screen, a new one set, and back logged in with it. */
@RunWith(RobolectricTestRunner.class)
public class ForgetJobTest extends AppJobTestBase {

    @Test
    public void resetPasswordThenLoggedInWithIt() throws Exception {
        // The account must exist on the server, so it is signed in once and the kept login is then
        // cleared. That leaves a known phone with nobody logged in.
        TestLogin.signIn(server, "13900000801");
        BaseApplication.cleanValue("LOGIN_INFO", "normal");
        LoginActivity login = open(LoginActivity.class, new Intent(app, LoginActivity.class).putExtra("forceLogin", true));
        // The password login mode is chosen first, and only then is the forget link clicked.
        click(login, R.id.psw_login);
        click(login, R.id.go_to_forget);
        ForgetFirstActivity first = follow(login, ForgetFirstActivity.class);
        type(first, R.id.phone_input, "13900000801");
        click(first, R.id.next_step);

        ForgetSecondActivity second = follow(first, ForgetSecondActivity.class);
        // Asking for a code makes the server issue one under the phone and the findpassword
        // purpose, which smsCode reads later.
        click(second, R.id.get_code);
        type(second, R.id.code_input, "wrong");
        click(second, R.id.next_step);
        notice("验证码错误");
        // smsCode waits until the server has issued the code, so the correct code is typed only
        // after the wrong one was refused.
        type(second, R.id.code_input, smsCode("13900000801", "findpassword"));
        click(second, R.id.next_step);

        ReSetActivity reset = follow(second, ReSetActivity.class);
        type(reset, R.id.reset_psw_input, "new123");
        click(reset, R.id.next_step);
        notice("重置密码成功");
        // Two seconds run on the main looper after the success notice, so the reset screen can
        // close and the login can carry on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(reset.isFinishing());
        // Home is started from the login screen, not from the reset screen.
        started(login, HomeActivity.class);
        assertEquals("13900000801", BaseApplication.getLoginInfo().getMobileNo());
        // The server keeps the password as the MD5 of the typed text, so the stored value is
        // compared with Md5Util's hash of new123.
        assertEquals(Md5Util.getMd5("new123"), server.<Map<String, Map<String, Object>>>table("accounts").get("13900000801").get("password"));
    }

    @Test
    public void unknownPhoneOffersRegistering() {
        ForgetFirstActivity first = open(ForgetFirstActivity.class, new Intent(app, ForgetFirstActivity.class));
        type(first, R.id.phone_input, "13900000802");
        click(first, R.id.next_step);
        // The wait takes only a dialog that has a right_button, so an earlier dialog without one
        // is not mistaken for the register dialog.
        Dialog dialog = until("the register dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.right_button) != null ? ShadowDialog.getLatestDialog() : null);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.right_button).performClick();
        assertTrue(first.isFinishing());
    }
}
