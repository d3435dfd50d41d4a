/*
 * Covers ending a session, both by logging out from the settings screen and by a logout whose
 * token the server has already dropped. Both tests sign a phone in through TestLogin, open Home,
 * and then press log out on SetActivity. They check where the app goes next, that the stored login
 * info is gone, and the server's token and push-device tables.
 */
package incloud.enn.cn.laikang.activities.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import incloud.enn.cn.commonlib.BaseApplication;
import incloud.enn.cn.commonlib.bean.LoginRespBean;
import incloud.enn.cn.laikang.R;
import incloud.enn.cn.laikang.activities.AppJobTestBase;
import incloud.enn.cn.laikang.activities.home.HomeActivity;
import incloud.enn.cn.laikang.activities.mine.set.view.SetActivity;
import incloud.enn.cn.laikang.service.TestLogin;

/** Logging out from the settings screen, and an expired login sending the user back to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class SessionJobTest extends AppJobTestBase {

    /**
     * Logging out must start LoginActivity marked as coming from logout, clear the stored login,
     * drop the token on the server, and empty the user's push device bindings.
     */
    @Test
    public void logOutUnbindsAndOpensLogin() throws Exception {
        LoginRespBean user = TestLogin.signIn(server, "13900000901");
        open(HomeActivity.class, new Intent(app, HomeActivity.class));
        Map<String, Map<String, Map<String, String>>> devices = server.table("push.devices");
        String uid = String.valueOf(user.getId());
        // Home binds the device for push after it opens; the lambda yields null until the user's
        // entry is non-empty, so the later emptying is a real change.
        until("the device binding", () -> devices.get(uid) == null || devices.get(uid).isEmpty() ? null : true);

        SetActivity set = open(SetActivity.class, new Intent(app, SetActivity.class));
        click(set, R.id.btn_log_out);
        Intent login = started(set, LoginActivity.class);
        assertEquals(LoginSource.Companion.getFromLoginOut(), login.getStringExtra(LoginSource.Companion.getFromActivity()));
        assertNull(BaseApplication.getLoginInfo());
        assertFalse(server.<Map<String, String>>table("tokens").containsKey(user.getUserToken()));
        until("the device unbound", () -> devices.get(uid).isEmpty());
    }

    @Test
    public void expiredLoginReturnsToLogin() throws Exception {
        LoginRespBean user = TestLogin.signIn(server, "13900001001");
        HomeActivity home = open(HomeActivity.class, new Intent(app, HomeActivity.class));
        // This drains the intent Home started when it opened, so the later wait sees only what the
        // logout causes.
        shadowOf(home).getNextStartedActivity();
        // With its token removed, the server no longer accepts this user's session on the next
        // request.
        server.<Map<String, String>>table("tokens").remove(user.getUserToken());

        SetActivity set = open(SetActivity.class, new Intent(app, SetActivity.class));
        click(set, R.id.btn_log_out);
        // On the expired answer the app starts Home again with startMode 1; intents without that
        // extra are passed over until it appears.
        Intent relaunch = until("Home relaunched", () -> {
            Intent next = shadowOf(home).getNextStartedActivity();
            return next != null && next.getIntExtra("startMode", 0) == 1 ? next : null;
        });
        assertNull(BaseApplication.getLoginInfo());
        // Delivering that relaunch intent to the open Home makes it start the login screen with
        // the expiry toast.
        deliver(home, relaunch);
        started(home, LoginActivity.class);
        assertEquals("登录已过期，请重新登录!", ShadowToast.getTextOfLatestToast());
    }
}
