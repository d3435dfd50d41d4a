package incloud.enn.cn.laikang.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import incloud.enn.cn.laikang.LKApplication;
import incloud.enn.cn.laikang.R;
import incloud.enn.cn.laikang.activities.guide.GuideActivity;
import incloud.enn.cn.laikang.activities.home.HomeActivity;
import incloud.enn.cn.laikang.activities.login.LoginActivity;
import incloud.enn.cn.laikang.activities.login.LoginSource;
import incloud.enn.cn.laikang.service.TestLogin;

/** The app starts as Android starts it: LKApplication from the manifest, then the launcher screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppJobTestBase {

    private LaunchActivity launch() {
        LaunchActivity launch = open(LaunchActivity.class, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));     // its animation, then the permission
        return launch;
    }

    /** The guide on the first start, its 登录 to Login; later starts go to Login, then Home once logged in. */
    @Test
    public void firstStartShowsTheGuideThenLoginThenHomeOnceLoggedIn() throws Exception {
        assertTrue(app instanceof LKApplication);
        LaunchActivity first = launch();
        GuideActivity guide = follow(first, GuideActivity.class);
        assertTrue(first.isFinishing());
        clickText(guide.getWindow().getDecorView(), "登录");
        assertEquals(LoginSource.Companion.getFromGuideToLogin(),
                started(guide, LoginActivity.class).getStringExtra(LoginSource.Companion.getFromActivity()));

        LaunchActivity again = launch();
        assertTrue(started(again, LoginActivity.class).getBooleanExtra("forceLogin", false));
        assertTrue(again.isFinishing());
        TestLogin.signIn(server, "13900000009");
        started(launch(), HomeActivity.class);
    }

    /** Home's guide overlay: shown on its first start, two taps step through and close it, not shown again. */
    @Test
    public void homeShowsItsGuideUntilSteppedThrough() throws Exception {
        TestLogin.signIn(server, "13900000010");
        View overlay = open(HomeActivity.class, new Intent()).findViewById(R.id.main_guide_img);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        overlay.performClick();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        overlay.performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(View.GONE, open(HomeActivity.class, new Intent()).findViewById(R.id.main_guide_img).getVisibility());
    }
}
