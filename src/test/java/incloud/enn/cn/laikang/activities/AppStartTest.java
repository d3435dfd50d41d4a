package incloud.enn.cn.laikang.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import incloud.enn.cn.laikang.LKApplication;
import incloud.enn.cn.laikang.activities.home.HomeActivity;
import incloud.enn.cn.laikang.activities.login.LoginActivity;
import incloud.enn.cn.laikang.service.TestLogin;

/** The app starts as Android starts it: LKApplication from the manifest, then the launcher screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppJobTestBase {

    @Test
    public void launchOpensLoginThenHomeOnceLoggedIn() throws Exception {
        assertTrue(app instanceof LKApplication);
        LaunchActivity launch = open(LaunchActivity.class, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));     // its animation, then the permission
        assertTrue(started(launch, LoginActivity.class).getBooleanExtra("forceLogin", false));
        assertTrue(launch.isFinishing());

        TestLogin.signIn(server, "13900000009");
        LaunchActivity again = open(LaunchActivity.class, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        started(again, HomeActivity.class);
    }
}
