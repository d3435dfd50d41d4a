/*
 * Drives the login screen under Robolectric against the stub server. It covers SMS-code login,
 * password login, WeChat login followed by phone binding, and the device SDK registering the user.
 * Each test opens LoginActivity with forceLogin set, then fills and clicks its fields in the order
 * the screen expects. It then checks the screen started next, the notice or toast shown,
 * BaseApplication's stored login info, and what the server recorded. Password tests first sign the
 * phone up through TestLogin and then clear LOGIN_INFO, so the screen starts logged out. actions
 * reads the statistics records for the action event.
 */
package incloud.enn.cn.laikang.activities.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.InputType;
import android.widget.EditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.jalvovio.lib.MiaoApplication;
import cn.jalvovio.lib.MiaoTestBase;
import cn.jalvovio.lib.listeners.MiaoInitListener;
import incloud.enn.cn.commonlib.BaseApplication;
import incloud.enn.cn.commonlib.utils.ConfigManager;
import incloud.enn.cn.laikang.R;
import incloud.enn.cn.laikang.activities.AppJobTestBase;
import incloud.enn.cn.laikang.activities.health.label.HealthLabelActivity;
import incloud.enn.cn.laikang.activities.home.HomeActivity;
import incloud.enn.cn.laikang.activities.statistics.StatisticsEvent;
import incloud.enn.cn.laikang.service.TestLogin;
import incloud.enn.cn.laikang.wxapi.WXEntryActivity;
import com.umeng.socialize.UMShareAPI;
import stubserver.AppEndpoints;

/** The login screen as the launch screen opens it (forceLogin), logging in to Home. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest extends AppJobTestBase {

    /** The device SDK reads its host once per JVM. */
    @BeforeClass
    public static void startServer() throws Exception {
        // Binding the stub server to the SDK's port once, before any activity exists, keeps every
        // test in the class pointed at the same server instance and its recorded tables.
        server = MiaoTestBase.onSdkPort();
    }


    /**
     * Every test reaches the login screen through this helper, directly or through passwordTab and
     * smsLogin, so all of them see the screen as opened with forceLogin true.
     */
    private LoginActivity openLogin() {
        return open(LoginActivity.class, new Intent(app, LoginActivity.class).putExtra("forceLogin", true));
    }

    /** The login screen on its password tab with the phone and password typed. */
    private LoginActivity passwordTab(String phone, String password) {
        LoginActivity login = openLogin();
        // The tab is switched before typing, so the phone and password land in the fields the
        // password login reads.
        click(login, R.id.psw_login);
        type(login, R.id.phone_input, phone);
        type(login, R.id.psw_input, password);
        return login;
    }

    /** The action events (register, registerAndBind) the statistics server got. */
    private static List<Object> actions() {
        List<Object> actions = new ArrayList<>();
        // The records are copied into an array before the loop, so the loop walks a snapshot while
        // the app may still be posting events.
        for (Map<String, Object> record : AppEndpoints.records(server).toArray(new Map[0])) {
            // eventId is read as a Number and narrowed with intValue, so any numeric boxing
            // compares equal to the action id; only the eventValue (for example register) is kept.
            if (((Number) record.get("eventId")).intValue() == StatisticsEvent.Companion.actionEventId()) actions.add(record.get("eventValue"));
        }
        return actions;
    }

    /** The login screen after an SMS login of the phone with the code the server sent. */
    private LoginActivity smsLogin(String phone) {
        LoginActivity login = openLogin();
        type(login, R.id.phone_input, phone);
        // The code has to be requested with get_code before smsCode can read back the one the
        // server issued for this phone and the login purpose.
        click(login, R.id.get_code);
        type(login, R.id.code_input, smsCode(phone, "login"));
        click(login, R.id.login_action);
        return login;
    }

    /** A new phone's first SMS login makes its account: labels, then Home records "register"; the next login goes Home. */
    @Test
    public void logInWithPhoneAndSmsCode() {
        // A phone with no account lands on the health-label screen, not Home, after its first SMS
        // login; the stored login info already carries the phone at that point.
        HealthLabelActivity labels = follow(smsLogin("13900000401"), HealthLabelActivity.class);
        assertEquals("13900000401", BaseApplication.getLoginInfo().getMobileNo());
        // The register action is posted after Home opens and not at once, so it is waited for
        // rather than asserted.
        click(labels, R.id.title_right);
        follow(labels, HomeActivity.class);
        until("the register action", () -> actions().contains("register"));
        // The second SMS login of the same phone, whose account now exists, skips the labels and
        // starts Home directly.
        started(smsLogin("13900000401"), HomeActivity.class);
    }

    /**
     * The checks run in order: a five-digit phone fails the length check first, a valid phone with
     * no code fails the empty-code check, and a wrong code after a sent one is refused by the
     * server.
     */
    @Test
    public void smsLoginRefusals() {
        LoginActivity login = openLogin();
        type(login, R.id.phone_input, "12345");
        click(login, R.id.login_action);
        assertEquals("手机号应该为11位!", notice());

        type(login, R.id.phone_input, "13900000402");
        click(login, R.id.login_action);
        assertEquals("验证码不能为空!", notice());

        click(login, R.id.get_code);
        // The issued code is fetched but not typed; "wrong" is entered instead, so the server's
        // refusal is what gets exercised.
        smsCode("13900000402", "login");
        // The send confirmation comes as a toast that may appear after the click returns, so it is
        // waited for.
        assertEquals("验证码发送成功!", until("a toast", ShadowToast::getTextOfLatestToast));
        type(login, R.id.code_input, "wrong");
        click(login, R.id.login_action);
        notice("验证码错误");
        // A refused code must leave no login info stored.
        assertNull(BaseApplication.getLoginInfo());
    }

    @Test
    public void logInWithPasswordShownOrHidden() throws Exception {
        TestLogin.signIn(server, "13900000501"); // registered with 123456
        // signIn leaves the user logged in, so the stored login is removed to get the login screen
        // in its logged-out state.
        BaseApplication.cleanValue("LOGIN_INFO", "normal");
        LoginActivity login = passwordTab("13900000501", "654321");
        click(login, R.id.show_psw);
        // One click on show_psw switches the field to visible-password text; the server still
        // refuses the wrong password.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, ((EditText) login.findViewById(R.id.psw_input)).getInputType());
        click(login, R.id.login_action);
        notice("用户名或密码错误");

        type(login, R.id.psw_input, "123456");
        // A second click flips the same field back to the masked password variation before the
        // correct password is sent.
        click(login, R.id.show_psw);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, ((EditText) login.findViewById(R.id.psw_input)).getInputType());
        click(login, R.id.login_action);
        started(login, HomeActivity.class);
        assertEquals("13900000501", BaseApplication.getLoginInfo().getMobileNo());
    }

    @Test
    public void passwordFieldChecks() {
        LoginActivity login = passwordTab("13900000502", "");
        // before marks the log's size, so only requests made by the clicks below are examined.
        int before = server.log.size();
        click(login, R.id.login_action);
        assertEquals("密码不能为空!", notice());
        type(login, R.id.psw_input, "12");
        click(login, R.id.login_action);
        assertEquals("密码输入有误，请输入至少6位数字或字母!", notice());
        // The log is copied before streaming, and skip(before) drops earlier requests; neither
        // local refusal (empty password, two characters) may have reached sso/appLogin.
        assertFalse(new java.util.ArrayList<>(server.log).stream().skip(before).anyMatch(l -> l.contains("sso/appLogin")));
    }

    /** WeChat answers through the callback activity; the new account binds a phone, then Home. */
    @Test
    public void weChatLoginThenBindPhone() {
        // Installing a package with WeChat's name makes the app treat WeChat as present; without
        // it the click only toasts, as weChatNotInstalled checks.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        LoginActivity login = openLogin();
        click(login, R.id.login_wx);
        // The click starts the UMShare authorisation activity for a result; only its action is
        // checked here, and the answer comes through WXEntryActivity below.
        assertEquals(UMShareAPI.AUTH_ACTION, shadowOf(login).getNextStartedActivityForResult().intent.getAction());

        // WXEntryActivity is created with the union id, token, name, icon and gender extras of a
        // WeChat answer; for this new account the login screen then starts the bind-phone screen.
        Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("unionid", "wx-union-1")
                .putExtra("accessToken", "wx-token").putExtra("name", "微信用户").putExtra("iconurl", "")
                .putExtra("gender", "女")).create();
        Intent bindIntent = started(login, SignLoginBindPhoneActivity.class);
        // The bind screen is opened from the very intent the login screen started, so it gets that
        // intent's extras.
        SignLoginBindPhoneActivity bind = open(SignLoginBindPhoneActivity.class, bindIntent);
        type(bind, R.id.phone_input, "13900000601");
        click(bind, R.id.get_code);
        type(bind, R.id.code_input, smsCode("13900000601", "login"));
        click(bind, R.id.bing_action);
        // Binding finishes the screen after the server answers, so its closing is waited for
        // before its result code is read.
        until("the bound screen closing", bind::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        // The server's thirdBindings entry for this union id must now hold the bound phone.
        assertEquals("13900000601", server.<Map<String, String>>table("thirdBindings").get("3|wx-union-1"));

        // The bind screen's result is passed back by hand through the shadow; with RESULT_OK the
        // login screen goes on to Home.
        shadowOf(login).receiveResult(bindIntent, Activity.RESULT_OK, shadowOf(bind).getResultIntent());
        follow(login, HomeActivity.class);
        assertEquals("13900000601", BaseApplication.getLoginInfo().getMobileNo());
        until("the registerAndBind action", () -> actions().contains("registerAndBind"));
    }

    @Test
    public void weChatNotInstalled() {
        // No WeChat package is installed in this test, so the click only toasts and starts
        // nothing.
        LoginActivity login = openLogin();
        click(login, R.id.login_wx);
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** After login the device SDK (initialised at launch) registers the user with its server. */
    @Test
    public void deviceSdkRegistersTheUser() throws Exception {
        // The SDK is initialised with the id and secret from ConfigManager, as at launch; an init
        // error fails the test by throwing from the listener.
        MiaoApplication.init(app, ConfigManager.getConfig("miaoOpen_id"), ConfigManager.getConfig("miaoOpen_secret"), new MiaoInitListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String msg) {
                throw new AssertionError(msg);
            }
        });
        TestLogin.signIn(server, "13900003301");
        BaseApplication.cleanValue("LOGIN_INFO", "normal");
        LoginActivity login = passwordTab("13900003301", "123456");
        click(login, R.id.login_action);
        started(login, HomeActivity.class);
        // The server's miao.users table is keyed by the login's numeric id as a string, so the
        // wait looks up that key until the SDK's registration arrives.
        String id = String.valueOf(BaseApplication.getLoginInfo().getId());
        until("the SDK user " + id, () -> server.<Map<String, Object>>table("miao.users").get(id));
    }
}
