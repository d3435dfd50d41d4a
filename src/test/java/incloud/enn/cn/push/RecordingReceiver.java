/*
 * Subclasses the app's push receiver so tests can see which callback fired and with what
 * arguments. Each override appends one space-joined line to a list, and await takes the first line
 * with a given prefix off that list. register listens for the four JPush actions and the app's own
 * failure and request-result actions. Its filter also requires the app's package name as category.
 */
package incloud.enn.cn.push;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Looper;

import incloud.enn.cn.push.recevier.EnnJPushReceiver;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** A push receiver of the app, registered for the broadcasts it handles, writing down each callback as a line. */
public class RecordingReceiver extends EnnJPushReceiver {
    /**
     * A broadcast whose action is not listed here never reaches the receiver.
     */
    static final String[] ACTIONS = {"cn.jpush.android.intent.REGISTRATION", "cn.jpush.android.intent.MESSAGE_RECEIVED",
            "cn.jpush.android.intent.NOTIFICATION_RECEIVED", "cn.jpush.android.intent.NOTIFICATION_OPENED",
            "enn.push.failure", "enn.request.push.result"};
    private final List<String> got = new ArrayList<>();

    public static RecordingReceiver register(Context context) {
        IntentFilter filter = new IntentFilter();
        for (String action : ACTIONS) filter.addAction(action);
        // Broadcasts must carry the package name as a category to match this filter.
        filter.addCategory(context.getPackageName());
        RecordingReceiver receiver = new RecordingReceiver();
        context.registerReceiver(receiver, filter);
        return receiver;
    }

    /** The first callback line starting with the prefix (taken off the list), waiting up to 10 s for it. */
    public String await(String prefix) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            // Idling the main looper delivers pending broadcasts, so each pass sees the callbacks
            // they produced.
            shadowOf(Looper.getMainLooper()).idle();
            for (String line : got) {
                if (line.startsWith(prefix)) {
                    // Taking the matched line off lets a later await with the same prefix find the
                    // next callback instead of this one.
                    got.remove(line);
                    return line;
                }
            }
            Thread.sleep(20);
        }
        // fail throws, so the return below is never reached; the message lists the lines that did
        // arrive.
        fail("no callback " + prefix + " in " + got);
        return null;
    }

    @Override
    public void onEnnFailure(Context context, String failureMessage) {
        got.add("failure " + failureMessage);
    }

    @Override
    public void onEnnBind(Context context, String id) {
        got.add("bind " + id);
    }

    @Override
    public void onEnnMessage(Context context, String message, String extras) {
        got.add("message " + message + " " + extras);
    }

    @Override
    public void onEnnNotification(Context context, int notifactionId, String title, String alert) {
        got.add("notification " + notifactionId + " " + title + " " + alert);
    }

    @Override
    public void onEnnClickNotification(Context context, int notifactionId, String title, String alert, String extras) {
        got.add("opened " + notifactionId + " " + title + " " + alert + " " + extras);
    }

    @Override
    public void onEnnRequest(Context context, boolean isSuccess, String errorMsg, String reqestType) {
        // The error text is printed as it comes: an empty one leaves a trailing space, a missing
        // one shows as "null".
        got.add("request " + reqestType + " " + isSuccess + " " + errorMsg);
    }
}
