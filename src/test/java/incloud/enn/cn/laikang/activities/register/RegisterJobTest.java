/*
 * Walks through registration starting from the login screen. The first screen takes the phone and
 * the SMS code, and the second takes the password; the second screen then logs the new user in and
 * opens the health labels. The second test checks the refusals: a phone already registered, a
 * password shorter than six characters and a wrong code, after which no login info is stored.
 */
package incloud.enn.cn.laikang.activities.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import incloud.enn.cn.commonlib.BaseApplication;
import incloud.enn.cn.laikang.R;
import incloud.enn.cn.laikang.activities.AppJobTestBase;
import incloud.enn.cn.laikang.activities.health.label.HealthLabelActivity;
import incloud.enn.cn.laikang.activities.login.LoginActivity;
import incloud.enn.cn.laikang.service.TestLogin;

/** From the login screen to registering a phone, logged in automatically and on to the health labels. */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobTest extends AppJobTestBase {

    /**
     * Opens the login screen with forceLogin set, then follows its register link to the first
     * register screen.
     */
    private RegisterFirstActivity openFromLogin() {
        LoginActivity login = open(LoginActivity.class, new Intent(app, LoginActivity.class).putExtra("forceLogin", true));
        click(login, R.id.go_to_register);
        return follow(login, RegisterFirstActivity.class);
    }

    @Test
    public void registerAndLogInAutomatically() {
        RegisterFirstActivity first = openFromLogin();
        type(first, R.id.phone_input, "13900000701");
        click(first, R.id.get_code);
        notice("发送验证码成功");
        // smsCode supplies the code the stub server issued for this phone, so the entered code is
        // the one the server expects.
        type(first, R.id.code_input, smsCode("13900000701", "register"));
        click(first, R.id.next_step);

        RegisterActivity second = follow(first, RegisterActivity.class);
        type(second, R.id.register_psw_input, "abc123");
        click(second, R.id.go_to_login);
        started(second, HealthLabelActivity.class);
        // Registering logs the user in automatically, so the stored login info carries the new
        // phone.
        assertEquals("13900000701", BaseApplication.getLoginInfo().getMobileNo());
        assertTrue(second.isFinishing());
    }

    @Test
    public void registeredPhoneAndWrongCodeAreRefused() throws Exception {
        TestLogin.signIn(server, "13900000702");
        // Signing in stores login info. Clearing it leaves the phone registered on the server
        // while the app is signed out.
        BaseApplication.cleanValue("LOGIN_INFO", "normal");
        RegisterFirstActivity first = openFromLogin();
        type(first, R.id.phone_input, "13900000702");
        // The code's value does not matter here, because the registered phone is refused.
        type(first, R.id.code_input, "123456");
        click(first, R.id.next_step);
        notice("手机号已经注册!请直接去登录!");

        // Opens the second screen directly with a new phone and a code the server refuses,
        // skipping the first screen's checks.
        Intent second = new Intent(app, RegisterActivity.class).putExtra("phone", "13900000703").putExtra("vCode", "000000x");
        RegisterActivity register = open(RegisterActivity.class, second);
        type(register, R.id.register_psw_input, "abc");
        click(register, R.id.go_to_login);
        // Three characters fail the rule of at least six digits or letters.
        assertEquals("密码输入有误，请输入至少6位数字或字母!", notice());
        type(register, R.id.register_psw_input, "abc123");
        click(register, R.id.go_to_login);
        notice("验证码错误");
        // A failed registration leaves the app signed out.
        assertNull(BaseApplication.getLoginInfo());
    }
}
