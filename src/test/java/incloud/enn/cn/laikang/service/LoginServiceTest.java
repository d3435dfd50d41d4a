/*
 * Drives LoginService only through EventBus: each test posts a request event as a screen would,
 * blocks in await for the matching response event, and checks the answer or the stub server's
 * tables. The inherited app and server carry the state shared between steps. The code helper reads
 * the SMS code the server stored under "phone|purpose", so a test can send back the code that was
 * actually issued. The register helper chains a register-purpose code request with a registration.
 * Order inside each test matters: a code must be requested before code reads it, and a login must
 * come before a logout.
 */
package incloud.enn.cn.laikang.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import incloud.enn.cn.commonlib.BaseApplication;
import incloud.enn.cn.commonlib.bean.LoginRespBean;
import incloud.enn.cn.commonlib.retrofit.event.TokenInvalidEvent;
import incloud.enn.cn.laikang.R;
import incloud.enn.cn.laikang.activities.login.model.SignInWithBean;
import incloud.enn.cn.laikang.activities.login.response.SignLoginRespEvent;
import incloud.enn.cn.laikang.activities.mine.info.event.MineInfoEvents;
import incloud.enn.cn.laikang.service.model.CheckAppRespEvent;
import incloud.enn.cn.laikang.service.model.FindPswRespEvent;
import incloud.enn.cn.laikang.service.model.FindUserRespEvent;
import incloud.enn.cn.laikang.service.model.GetCodeRespEvent;
import incloud.enn.cn.laikang.service.model.LoginOutRespEvent;
import incloud.enn.cn.laikang.service.model.LoginRespEvent;
import incloud.enn.cn.laikang.service.model.RegisterLoginRespEvent;
import incloud.enn.cn.laikang.service.model.RegisterRespEvent;
import incloud.enn.cn.laikang.service.model.ResetPswRespEvent;
import incloud.enn.cn.laikang.service.request.CheckAppReqEvent;
import incloud.enn.cn.laikang.service.request.FindPswReqEvent;
import incloud.enn.cn.laikang.service.request.FindUserReqEvent;
import incloud.enn.cn.laikang.service.request.GetCodeReqEvent;
import incloud.enn.cn.laikang.service.request.LoginOutReqEvent;
import incloud.enn.cn.laikang.service.request.LoginReqEvent;
import incloud.enn.cn.laikang.service.request.RegisterLoginReqEvent;
import incloud.enn.cn.laikang.service.request.RegisterReqEvent;
import incloud.enn.cn.laikang.service.request.ResetPswReqEvent;
import incloud.enn.cn.laikang.service.request.SignLoginReqEvent;
import incloud.enn.cn.laikang.util.Md5Util;
import stubserver.AccountEndpoints;
import stubserver.StubServer;

/** Account jobs: request events posted as the login, register, forget, set and home presenters post them. */
@RunWith(RobolectricTestRunner.class)
public class LoginServiceTest extends ServiceTestBase {
    @Before
    public void initService() {
        // Runs before every test so the singleton service is bound to the application object of
        // the current test.
        LoginService.getInstance().init(app);
    }

    @Test
    public void smsCodeIsIssuedPerPhoneAndPurpose() throws Exception {
        EventBus.getDefault().post(new GetCodeReqEvent("13800000001", "login"));
        assertTrue(await(GetCodeRespEvent.class).isSuccess);
        // Codes are kept per phone and purpose, so asking for a login code leaves the register
        // entry for the same phone empty.
        assertNotNull(code("13800000001", "login"));
        assertNull(code("13800000001", "register"));

        // A find-password code is refused for a phone that has never registered, and the answer
        // carries the server's not-registered message.
        EventBus.getDefault().post(new GetCodeReqEvent("13800000001", "findpassword"));
        GetCodeRespEvent refused = await(GetCodeRespEvent.class);
        assertFalse(refused.isSuccess);
        assertEquals("该手机号未注册", refused.message);
    }

    @Test
    public void registerThenLogInAutomatically() throws Exception {
        EventBus.getDefault().post(new GetCodeReqEvent("13800000002", "register"));
        await(GetCodeRespEvent.class);
        // A fixed wrong code goes first to show that registration checks the code before any
        // account is created.
        EventBus.getDefault().post(new RegisterReqEvent("13800000002", Md5Util.getMd5("abc123"), "小王", "000000"));
        assertEquals("验证码错误", await(RegisterRespEvent.class).message);

        EventBus.getDefault().post(new RegisterReqEvent("13800000002", Md5Util.getMd5("abc123"), "小王", code("13800000002", "register")));
        RegisterRespEvent registered = await(RegisterRespEvent.class);
        assertTrue(registered.isSuccess);
        // The automatic login reuses the mobile and password echoed back in the registration
        // answer, with type 1 and an empty code.
        EventBus.getDefault().post(new RegisterLoginReqEvent(1, registered.getData().getMobileNo(), registered.getData().getPassword(), ""));
        LoginRespBean user = await(RegisterLoginRespEvent.class).getData();
        assertEquals("小王", user.getUserNickName());
        // The token from the login answer must also be the one stored as the application's login
        // info.
        assertEquals(user.getUserToken(), BaseApplication.getLoginInfo().getUserToken());
    }

    @Test
    public void logInByPasswordAndByCode() throws Exception {
        register("13800000003", "pass01");
        // Type 1 sends a hashed password and no code, while the type 2 login below sends a code
        // with the hash of an empty password.
        EventBus.getDefault().post(new LoginReqEvent(1, "13800000003", Md5Util.getMd5("wrong1"), ""));
        assertEquals("用户名或密码错误", await(LoginRespEvent.class).message);

        EventBus.getDefault().post(new LoginReqEvent(1, "13800000003", Md5Util.getMd5("pass01"), ""));
        LoginRespEvent byPassword = await(LoginRespEvent.class);
        assertTrue(byPassword.isSuccess);
        // A successful password login also posts MineInfoEvents, which is awaited before the
        // stored login info is read.
        await(MineInfoEvents.class);
        assertEquals("13800000003", BaseApplication.getLoginInfo().getMobileNo());

        // a code login of a new phone registers it
        EventBus.getDefault().post(new GetCodeReqEvent("13800000004", "login"));
        await(GetCodeRespEvent.class);
        // The phone has no account yet, so the success below shows that the code login creates the
        // account.
        EventBus.getDefault().post(new LoginReqEvent(2, "13800000004", Md5Util.getMd5(""), code("13800000004", "login")));
        LoginRespEvent byCode = await(LoginRespEvent.class);
        assertTrue(byCode.isSuccess);
        assertEquals("13800000004", byCode.getData().getMobileNo());
    }

    @Test
    public void doctorIsRefusedAndNotKeptLoggedIn() throws Exception {
        register("13800000005", "pass01");
        // The doctor role is written straight into the server's accounts table after registration,
        // so the next login meets it.
        server.<Map<String, Map<String, Object>>>table("accounts").get("13800000005").put("roles", "user,SeniorDoctor");
        EventBus.getDefault().post(new LoginReqEvent(1, "13800000005", Md5Util.getMd5("pass01"), ""));
        LoginRespEvent refused = await(LoginRespEvent.class);
        assertFalse(refused.isSuccess);
        assertEquals("您是来康医生用户，请登录来康医生版!", refused.message);
        // The refused login must leave no login info behind.
        assertNull(BaseApplication.getLoginInfo());
    }

    @Test
    public void thirdPartyLoginAsksForAPhoneOnceThenLogsIn() throws Exception {
        SignInWithBean bean = new SignInWithBean();
        bean.setUnionid("wx-union-1");
        bean.setAccesstoken("wx-access");
        bean.setType(2);
        EventBus.getDefault().post(new SignLoginReqEvent(bean, "wx-app", false, "", 2, ""));
        // The first sign-in with an unknown union id succeeds, but its bind flag is "No", so the
        // user is asked for a phone.
        SignLoginRespEvent unbound = await(SignLoginRespEvent.class);
        assertTrue(unbound.isSuccess);
        assertEquals("No", unbound.getData().getThirdAcountBindFlag());

        EventBus.getDefault().post(new GetCodeReqEvent("13800000006", "login"));
        await(GetCodeRespEvent.class);
        // The second post sets the bind flag and sends a phone and its login code; it is answered
        // with a LoginRespEvent, not a SignLoginRespEvent.
        EventBus.getDefault().post(new SignLoginReqEvent(bean, "wx-app", true, "13800000006", 2, code("13800000006", "login")));
        LoginRespEvent bound = await(LoginRespEvent.class);
        assertTrue(bound.isSuccess);

        // The same request as the first one now gets a plain login answer carrying the bound phone
        // and the bind flag "Yes".
        EventBus.getDefault().post(new SignLoginReqEvent(bean, "wx-app", false, "", 2, ""));
        LoginRespEvent again = await(LoginRespEvent.class);
        assertEquals("13800000006", again.getData().getMobileNo());
        assertEquals("Yes", again.getData().getThirdAcountBindFlag());
    }

    @Test
    public void findUserAndResetPassword() throws Exception {
        register("13800000007", "old001");
        EventBus.getDefault().post(new FindUserReqEvent("13800000007"));
        assertTrue(await(FindUserRespEvent.class).getFindResuslt());
        // This phone differs from the registered one, so the lookup reports it as not found.
        EventBus.getDefault().post(new FindUserReqEvent("13800000070"));
        assertFalse(await(FindUserRespEvent.class).getFindResuslt());

        EventBus.getDefault().post(new GetCodeReqEvent("13800000007", "findpassword"));
        await(GetCodeRespEvent.class);
        // The lookup by "cellphone" uses the find-password code, and its answer supplies the
        // change-password token and user id needed for the reset.
        EventBus.getDefault().post(new FindPswReqEvent("", "13800000007", "", "cellphone", code("13800000007", "findpassword")));
        FindPswRespEvent found = await(FindPswRespEvent.class);
        String token = found.getData().getChangePasswordToken();
        String userId = found.getData().getUserId();
        EventBus.getDefault().post(new ResetPswReqEvent(token, Md5Util.getMd5("new001"), userId));
        assertTrue(await(ResetPswRespEvent.class).isSuccess);
        // Using the same token a second time is refused, so each change-password token works for
        // one reset only.
        EventBus.getDefault().post(new ResetPswReqEvent(token, Md5Util.getMd5("new002"), userId));
        assertEquals("修改密码凭证无效", await(ResetPswRespEvent.class).message);

        // The account now logs in with the new password.
        EventBus.getDefault().post(new LoginReqEvent(1, "13800000007", Md5Util.getMd5("new001"), ""));
        assertTrue(await(LoginRespEvent.class).isSuccess);
    }

    @Test
    public void logoutEndsTheTokenAndAStaleTokenIsInvalid() throws Exception {
        register("13800000008", "pass01");
        EventBus.getDefault().post(new LoginReqEvent(1, "13800000008", Md5Util.getMd5("pass01"), ""));
        await(LoginRespEvent.class);
        LoginRespBean user = BaseApplication.getLoginInfo();
        // Logs out with the id and token of the login info stored by the login just above.
        EventBus.getDefault().post(new LoginOutReqEvent(user.getId(), user.getUserToken()));
        assertTrue(await(LoginOutRespEvent.class).isSuccess);
        await(MineInfoEvents.class);

        // The token has already ended, so the server treats it as invalid: a TokenInvalidEvent is
        // posted and the logout fails with the generic network error text rather than a server
        // message.
        EventBus.getDefault().post(new LoginOutReqEvent(user.getId(), user.getUserToken()));
        LoginOutRespEvent stale = await(LoginOutRespEvent.class);
        assertNotNull(await(TokenInvalidEvent.class));
        assertFalse(stale.isSuccess);
        assertEquals(app.getString(R.string.network_error_message), stale.message);
    }

    @Test
    public void checkAppVersionAnswersTheLatestRelease() throws Exception {
        // Seeds three releases, versions 3 and 5 under "1" and 9 under "2"; the check must answer
        // 5 with its content, not 9 from the other release set.
        AccountEndpoints.release(server, "1", 3, "修复问题", 0);
        AccountEndpoints.release(server, "1", 5, "新功能", 1);
        AccountEndpoints.release(server, "2", 9, "其他平台", 0);
        EventBus.getDefault().post(new CheckAppReqEvent(0, "1", 1));
        CheckAppRespEvent answer = await(CheckAppRespEvent.class);
        assertTrue(answer.isSuccess);
        assertEquals(5, answer.getData().getLatestVersion());
        assertEquals("新功能", answer.getData().getContent());
    }

    @Test
    public void transportFailureGivesTheNetworkErrorText() throws Exception {
        // Points the settings at a stub server and then stops it, so the login request below gets
        // no answer from any server.
        StubServer.start(0).pointSettingsHere().stop();
        EventBus.getDefault().post(new LoginReqEvent(1, "13800000009", Md5Util.getMd5("pass01"), ""));
        LoginRespEvent failed = await(LoginRespEvent.class);
        assertFalse(failed.isSuccess);
        assertEquals(app.getString(R.string.network_error_message), failed.message);
    }

    /**
     * Uses the phone as the nickname. It asserts success so that a later step never runs against
     * an account that was not created.
     */
    private void register(String phone, String password) throws Exception {
        EventBus.getDefault().post(new GetCodeReqEvent(phone, "register"));
        await(GetCodeRespEvent.class);
        EventBus.getDefault().post(new RegisterReqEvent(phone, Md5Util.getMd5(password), phone, code(phone, "register")));
        assertTrue(await(RegisterRespEvent.class).isSuccess);
    }

    private String code(String phone, String type) {
        // The key is the phone and purpose joined by "|"; the lookup gives null when no code was
        // issued for that pair.
        return server.<Map<String, String>>table("sms").get(phone + "|" + type);
    }
}
