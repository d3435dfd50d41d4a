/*
 * Drives PushImp end to end against a stub server. It checks two things: the result broadcasts
 * RecordingReceiver writes down, and the rows the server keeps in its push.devices and push.tags
 * tables. Before each test a fresh server starts with the settings pointed at it, a receiver is
 * registered, and PushImp's static instance is cleared so getInstance builds a new one. The first
 * test binds, tags, untags and unbinds. The others cover refused answers, transport failures once
 * the server stops, a bind before registration, and an empty key.
 */
package incloud.enn.cn.push;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushImpTest {
    private StubServer server;
    private Application app;
    private RecordingReceiver receiver;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0).pointSettingsHere();
        app = RuntimeEnvironment.getApplication();
        receiver = RecordingReceiver.register(app);
        // the singleton lives as long as the process: each test starts as the app does
        ReflectionHelpers.setStaticField(PushImp.class, "instance", null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Maps user id to registration id to the device's stored fields, such as pushType, appkey,
     * phoneType and os.
     */
    private Map<String, Map<String, Map<String, String>>> devices() {
        return server.table("push.devices");
    }

    /**
     * Maps user id to tag type to tag value, for example user "42", type "1", value "13800000000".
     */
    private Map<String, Map<String, String>> tags() {
        return server.table("push.tags");
    }

    @Test
    public void bindsTagsAndUnbindsAUser() throws Exception {
        PushImp push = PushImp.getInstance(app);
        push.initPush("test-push-key");
        String id = JPushInterface.getRegistrationID(app);
        // The receiver reports the registration as "bind " plus the same id JPushInterface
        // returns, and that id keys the stored device below.
        assertEquals("bind " + id, receiver.await("bind"));

        push.bindUser("42");
        // A success line ends in a space because its error message is empty.
        assertEquals("request PUSH_BIND true ", receiver.await("request"));
        Map<String, String> device = devices().get("42").get(id);
        assertEquals("2", device.get("pushType"));
        assertEquals("test-push-key", device.get("appkey"));
        assertEquals(Build.MODEL, device.get("phoneType"));
        assertEquals("android", device.get("os"));

        push.updateUserTag("42", "1", "13800000000");
        assertEquals("request PUSH_UPDATE_TAG true ", receiver.await("request"));
        assertEquals("13800000000", tags().get("42").get("1"));

        push.removeTags(Collections.singletonList("13800000000"));
        assertEquals("request PUSH_REMOVE_TAG true ", receiver.await("request"));
        // Removing by value leaves user 42's tag map in place but empty.
        assertTrue(tags().get("42").isEmpty());

        push.unBindUser("42");
        assertEquals("request PUSH_UN_BIND true ", receiver.await("request"));
        assertTrue(devices().get("42").isEmpty());
    }

    @Test
    public void refusedAnswersBroadcastFailureWithTheServersMessage() throws Exception {
        PushImp push = PushImp.getInstance(app);
        push.initPush("test-push-key");
        push.unBindUser("7");
        // A refused request comes back with isSuccess false and the server's own message passed
        // through as the error text.
        assertEquals("request PUSH_UN_BIND false device token not bound to user 7", receiver.await("request"));
        push.removeTags(Collections.singletonList("none"));
        assertEquals("request PUSH_REMOVE_TAG false no such tag: none", receiver.await("request"));
        push.bindUser("");
        // An empty uid still reaches the server, which rejects it as a missing field.
        assertEquals("request PUSH_BIND false missing field uid", receiver.await("request"));
    }

    @Test
    public void transportFailuresBroadcastTheFixedMessages() throws Exception {
        PushImp push = PushImp.getInstance(app);
        push.initPush("test-push-key");
        // With the server stopped every request fails in transport, and bind and tag update each
        // broadcast their own fixed text; the two differ by a trailing exclamation mark.
        server.stop();
        push.bindUser("42");
        assertEquals("request PUSH_BIND false 服务器异常!", receiver.await("request"));
        push.updateUserTag("42", "1", "x");
        assertEquals("request PUSH_UPDATE_TAG false 服务器异常", receiver.await("request"));
    }

    @Test
    public void bindBeforeRegistrationRetriesThreeTimesThenBroadcastsFailure() throws Exception {
        // LKApplication's start registered this phone with the push service: here it has not registered yet
        app.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE).edit().clear().commit();
        PushImp.getInstance(app).bindUser("42");
        // Three one-second steps of the main looper give the retries time to run before the
        // failure broadcast is awaited.
        for (int i = 0; i < 3; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("failure bind failure,please check your config!", receiver.await("failure"));
        // Nothing reached the server, since every try came before a registration existed.
        assertTrue(server.log.isEmpty());
    }

    @Test
    public void emptyKeyFallsBackToManifestKeyAndListTagsEveryUser() throws Exception {
        PushImp push = PushImp.getInstance(app);
        // With an empty key the stored appkey still reads test-push-key, the key taken instead.
        push.initPush("");
        push.bindUser("5");
        receiver.await("request PUSH_BIND true");
        assertEquals("test-push-key", devices().get("5").get(JPushInterface.getRegistrationID(app)).get("appkey"));

        // The list form writes the same type and value as a tag for every user in the list.
        push.updateUserTag(Arrays.asList("5", "6"), "2", "vip");
        receiver.await("request PUSH_UPDATE_TAG true");
        assertEquals("vip", tags().get("5").get("2"));
        assertEquals("vip", tags().get("6").get("2"));
    }
}
