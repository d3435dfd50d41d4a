package incloud.enn.cn.laikang.activities;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import incloud.enn.cn.commonlib.BaseApplication;
import incloud.enn.cn.commonlib.utils.BaseActivityManager;
import incloud.enn.cn.industrycloud.view.ValidateTextView;
import incloud.enn.cn.laikang.R;
import incloud.enn.cn.laikang.service.ServiceTestBase;

/**
 * App jobs driven from their screens: the server stand-in answers, the permissions the screens ask for are granted,
 * nobody is logged in at the start, and the screens a test opened are destroyed after it (their presenters leave
 * the bus).
 */
public abstract class AppJobTestBase extends ServiceTestBase {
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void grantAndLogOut() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE);
        BaseApplication.cleanValue("LOGIN_INFO", "normal");
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished or never resumed
            }
        }
        BaseActivityManager.getInstance().finishAllActivity();
    }

    /** Starts the screen as Android does for the intent (created, started, resumed, visible). */
    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Hands the screen an intent as Android does for a running singleTask activity (onNewIntent). */
    protected void deliver(Activity activity, Intent intent) {
        for (ActivityController<?> controller : opened) {
            if (controller.get() == activity) controller.newIntent(intent);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the nearest clickable view around the first visible text equal to the given one. */
    protected static void clickText(View root, String text) {
        View view = withText(root, text);
        if (view == null) throw new AssertionError("no text " + text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Starts the screen the activity started last, with the intent it made. */
    protected <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = started(from, type);
        return open(type, next);
    }

    /** The next intent the activity started, which must open the given screen; waits for it. */
    protected Intent started(Activity from, Class<?> type) {
        Intent next = until("an activity started by " + from.getClass().getSimpleName(), () -> shadowOf(from).getNextStartedActivity());
        if (!type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("opened " + next.getComponent().getClassName() + ", expected " + type.getName());
        }
        return next;
    }

    protected void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Clicks the view (a code button: its text, as the user taps it) and lets the main looper run. */
    protected void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view instanceof ValidateTextView) view = ((ViewGroup) view).getChildAt(0);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the notice dialog in front, waiting until it shows one. */
    protected String notice() {
        return until("a notice", AppJobTestBase::noticeText);
    }

    /** Waits until the notice dialog shows the text (a server's answer may replace an earlier notice). */
    protected void notice(String expected) {
        until("the notice \"" + expected + "\" (showing: " + noticeText() + ")", () -> expected.equals(noticeText()));
    }

    private static String noticeText() {
        String text = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View view = dialog.isShowing() ? dialog.findViewById(R.id.notice_text) : null;
            if (view != null) text = ((TextView) view).getText().toString();
        }
        return text;
    }

    /** The SMS code the server issued to the phone for the purpose, waiting until it has. */
    protected String smsCode(String phone, String purpose) {
        return until("an SMS code for " + phone, () -> server.<Map<String, String>>table("sms").get(phone + "|" + purpose));
    }

    /** The first non-null value the supplier gives while the main looper runs (requests come back), up to 10 s. */
    protected static <T> T until(String what, Supplier<T> value) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T found = value.get();
            if (found != null && !Boolean.FALSE.equals(found)) return found;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no " + what + " within 10 s");
    }
}
