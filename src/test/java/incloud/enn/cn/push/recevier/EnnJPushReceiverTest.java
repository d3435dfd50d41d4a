/*
 * Sends the broadcasts the push receiver handles straight to the application and checks, through
 * RecordingReceiver's lines, that each reaches its handler with the expected values. One test
 * walks all six actions in turn, and the other leaves extras out to show the values the receiver
 * falls back to.
 */
package incloud.enn.cn.push.recevier;

import android.app.Application;
import android.content.Intent;

import incloud.enn.cn.push.RecordingReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class EnnJPushReceiverTest {
    private Application app;
    private RecordingReceiver receiver;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        receiver = RecordingReceiver.register(app);
    }

    /** A broadcast as JPush sends it: the action, the app's package as category, the extras. */
    private void send(String action, Object... extras) {
        // The category must be the package name, or the receiver's filter does not match.
        Intent intent = new Intent(action).addCategory(app.getPackageName());
        // Extras come as key, value pairs. Each value is put with its own type: an Integer as int,
        // such as the notification id 7, a Boolean as boolean, and anything else cast to String.
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Integer) intent.putExtra((String) extras[i], (int) (Integer) extras[i + 1]);
            else if (extras[i + 1] instanceof Boolean) intent.putExtra((String) extras[i], (boolean) (Boolean) extras[i + 1]);
            else intent.putExtra((String) extras[i], (String) extras[i + 1]);
        }
        app.sendBroadcast(intent);
    }

    @Test
    public void handsEachBroadcastToItsHandler() throws Exception {
        send("cn.jpush.android.intent.REGISTRATION", "cn.jpush.android.REGISTRATION_ID", "rid-1");
        assertEquals("bind rid-1", receiver.await("bind"));
        send("cn.jpush.android.intent.MESSAGE_RECEIVED", "cn.jpush.android.MESSAGE", "hi",
                "cn.jpush.android.EXTRA", "{\"genre\":\"video\"}");
        assertEquals("message hi {\"genre\":\"video\"}", receiver.await("message"));
        send("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "cn.jpush.android.NOTIFICATION_ID", 7,
                "cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "title", "cn.jpush.android.ALERT", "alert");
        assertEquals("notification 7 title alert", receiver.await("notification"));
        send("cn.jpush.android.intent.NOTIFICATION_OPENED", "cn.jpush.android.NOTIFICATION_ID", 8,
                "cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "title", "cn.jpush.android.ALERT", "alert",
                "cn.jpush.android.EXTRA", "{\"id\":\"3\"}");
        assertEquals("opened 8 title alert {\"id\":\"3\"}", receiver.await("opened"));
        // The failure action carries no extras; the text in the line comes from the receiver
        // itself.
        send("enn.push.failure");
        assertEquals("failure bind failure,please check your config!", receiver.await("failure"));
        // The empty ERROR_MSG gives the trailing space in the expected line.
        send("enn.request.push.result", "IS_SUCCESS", true, "ERROR_MSG", "", "REQUEST_TYPE", "PUSH_BIND");
        assertEquals("request PUSH_BIND true ", receiver.await("request"));
    }

    @Test
    public void missingExtrasGiveDefaults() throws Exception {
        send("enn.request.push.result", "REQUEST_TYPE", "PUSH_UN_BIND");
        // Without IS_SUCCESS and ERROR_MSG the receiver reports false and null.
        assertEquals("request PUSH_UN_BIND false null", receiver.await("request"));
        send("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "cn.jpush.android.ALERT", "alert");
        // A missing notification id reads as 0 and a missing title as null.
        assertEquals("notification 0 null alert", receiver.await("notification"));
    }
}
