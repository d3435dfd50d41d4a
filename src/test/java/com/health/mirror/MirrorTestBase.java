package com.health.mirror;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.health.mirror.netutil.NetConfig;

import org.junit.After;
import org.junit.Before;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import incloud.enn.cn.commonlib.bean.LoginRespBean;
import incloud.enn.cn.laikang.service.ServiceTestBase;
import incloud.enn.cn.laikang.service.TestLogin;

/** The server stand-in for the class and the settings pointed at it (as for the services), a user signed in and handed to the module. */
public abstract class MirrorTestBase extends ServiceTestBase {
    private static final AtomicInteger PHONES = new AtomicInteger();
    protected LoginRespBean user;

    @Before
    public void signIn() throws Exception {
        // FileProvider keeps the storage roots of the first test that used it; each Robolectric test has its own
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        user = TestLogin.signIn(server, String.format("139%08d", PHONES.incrementAndGet()));
        // as the app's home screens hand the login to the module
        NetConfig.setUserInfo(app, String.valueOf(user.getId()), user.getUserToken());
    }

    /** Settings a test changed go back to the server's. */
    @After
    public void pointSettingsBack() {
        server.pointSettingsHere();
    }


    /** Runs the main looper until the condition holds (10 s at most). */
    protected static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met within 10 s; requests: " + server.log);
    }
}
