package cn.jalvovio.lib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.net.URI;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.jalvovio.core.lib.net.ApiUrls;
import cn.jalvovio.lib.listeners.MiaoInitListener;
import cn.jalvovio.lib.listeners.MiaoRegisterListener;
import incloud.enn.cn.commonlib.utils.ConfigManager;
import stubserver.StubServer;

/**
 * The server stand-in for the class, the SDK initialised with the settings' app id and secret as the app does, and
 * listeners that record each call the SDK makes on them.
 */
public abstract class MiaoTestBase {
    protected static StubServer server;
    protected Application app;
    private final List<Call> calls = new CopyOnWriteArrayList<>();

    /** One listener call: method name and arguments. */
    public static class Call {
        public final String name;
        public final Object[] args;

        Call(String name, Object[] args) {
            this.name = name;
            this.args = args == null ? new Object[0] : args;
        }

        @SuppressWarnings("unchecked")
        public <T> T arg(int i) {
            return (T) args[i];
        }

        @Override
        public String toString() {
            return name + Arrays.toString(args);
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = onSdkPort();
    }

    /** A server stand-in with the settings pointed at it, on the port of the SDK's host. */
    public static StubServer onSdkPort() throws Exception {
        StubServer server = StubServer.start(0).pointSettingsHere();
        // The SDK reads its host once (ApiUrls): answer on that port when an earlier class set it.
        int port = URI.create(ApiUrls.AUTHORIZED_URL).getPort();
        if (!server.base().endsWith(":" + port)) {
            server.stop();
            server = StubServer.start(port).pointSettingsHere();
        }
        return server;
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUpSdk() throws Exception {
        server.pointSettingsHere();
        app = RuntimeEnvironment.getApplication();
        MiaoApplication.init(app, ConfigManager.getConfig("miaoOpen_id"), ConfigManager.getConfig("miaoOpen_secret"),
                listener(MiaoInitListener.class));
        assertEquals("onSuccess", await().name);
    }

    /** Registers the app's user with the SDK, as the app does after its own login. */
    protected void signIn(String userId) throws InterruptedException {
        MiaoApplication.getMiaoHealthManager().registerUserIdentity(userId, listener(MiaoRegisterListener.class));
        Call call = await();
        assertEquals(call.toString(), "onSuccess", call.name);
    }

    /** A listener of the type recording every call made on it. */
    protected <T> T listener(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
            calls.add(new Call(method.getName(), args));
            return null;
        }));
    }

    /** The next listener call, waiting up to 10 s while the main looper runs. */
    protected Call await() throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            if (!calls.isEmpty()) return calls.remove(0);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("no listener call within 10 s");
    }

    /** The next call, which must be the named one. */
    protected Call await(String name) throws InterruptedException {
        Call call = await();
        assertEquals(call.toString(), name, call.name);
        return call;
    }
}
