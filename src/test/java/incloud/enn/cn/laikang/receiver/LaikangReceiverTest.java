/*
 * Sends push broadcasts shaped as JPush delivers them, with the app's package as category and the
 * payload in the extras. It checks what the app's receiver does with each. An opened notification
 * must start LaunchActivity and store the parsed message in MsgHolder. A custom message must be
 * posted as a MsgModel, which await collects.
 */
package incloud.enn.cn.laikang.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import incloud.enn.cn.laikang.activities.LaunchActivity;
import incloud.enn.cn.laikang.service.ServiceTestBase;

/** The push broadcasts as JPush sends them to the app's receiver. */
@RunWith(RobolectricTestRunner.class)
public class LaikangReceiverTest extends ServiceTestBase {

    /**
     * Idling the main looper runs the receiver before the caller asserts.
     */
    private void broadcast(String action, String extra) {
        Intent intent = new Intent(action).addCategory(app.getPackageName()).putExtra("cn.jpush.android.EXTRA", extra)
                .putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "通知").putExtra("cn.jpush.android.ALERT", "内容");
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openedNotificationStartsTheAppWithItsMessage() {
        // Clearing the holder first makes the later check depend only on this broadcast.
        MsgHolder.INSTANCE.setCurrentMsg(null);
        broadcast("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"genre\":\"content\",\"id\":\"12\",\"title\":\"春节问候\"}");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), started.getComponent().getClassName());
        // The launch comes from a broadcast, not from an activity, so it must carry
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("12", MsgHolder.INSTANCE.getCurrentMsg().getId());

        MsgHolder.INSTANCE.setCurrentMsg(null);
        // An extra that is not JSON still launches the app but leaves no message stored.
        broadcast("cn.jpush.android.intent.NOTIFICATION_OPENED", "not json");
        assertEquals(LaunchActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, MsgHolder.INSTANCE.getCurrentMsg());
    }

    @Test
    public void customMessageReachesTheBus() throws Exception {
        broadcast("cn.jpush.android.intent.MESSAGE_RECEIVED", "{\"genre\":\"index\",\"title\":\"新指标\",\"content\":\"今日体检\"}");
        // Blocks until the receiver posts a MsgModel; its title and content come from the extra's
        // JSON.
        MsgModel message = await(MsgModel.class);
        assertEquals("新指标", message.getTitle());
        assertEquals("今日体检", message.getContent());
    }
}
