package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.security.SecureRandom;
import java.time.Duration;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import stubserver.StubServer;

/**
 * The start command (README): the app as Android starts it on the Robolectric host. The application from the manifest,
 * the server stand-in on this machine with the settings pointed at it, then the launcher activity (or the one named by
 * -Dstart.activity, with am-style extras in -Dstart.extras: "--es key text --ei key 1 --ez key true --el key 1").
 * It grants the permissions the app asks for and follows the activities it starts, then prints the one in front with its visible texts and writes a PNG of
 * its screen to target/screenshots/start.png. Left out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(Integer.getInteger("start.port", 0));
        server.pointSettingsHere();
        // the ANDROID_ID every device has (Robolectric leaves it null; Home's 评估 tab keeps it in a non-null field)
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                String.format("%016x", new SecureRandom().nextLong()));
        try {
            Activity front = follow(launch(startIntent()));
            System.out.println("foreground: " + front.getClass().getName());
            texts(front.getWindow().getDecorView());
            screenshot(front);
        } finally {
            server.stop();
        }
    }

    private static Intent startIntent() {
        String name = System.getProperty("start.activity", "");
        if (name.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
            name = found.get(0).activityInfo.name;
        }
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
        String[] args = System.getProperty("start.extras", "").trim().split("\\s+");
        for (int i = 0; i + 2 < args.length && args[i].startsWith("--"); i += 3) {
            String key = args[i + 1], value = args[i + 2];
            switch (args[i]) {
                case "--ei": intent.putExtra(key, Integer.parseInt(value)); break;
                case "--el": intent.putExtra(key, Long.parseLong(value)); break;
                case "--ez": intent.putExtra(key, Boolean.parseBoolean(value)); break;
                default: intent.putExtra(key, value);
            }
        }
        return intent;
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("start: " + type.getName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup().visible();
        settle();
        return controller.get();
    }

    /**
     * Runs the launch flow: a permission the activity in front asks for is granted, as the user would at the prompt,
     * and each activity it starts comes to the front, until it asks for nothing and starts nothing.
     */
    private static Activity follow(Activity front) throws ClassNotFoundException {
        Set<Object> answered = Collections.newSetFromMap(new IdentityHashMap<>());
        for (int step = 0; step < 20; step++) {
            ShadowActivity.PermissionsRequest ask = shadowOf(front).getLastRequestedPermission();
            if (ask != null && answered.add(ask)) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ask.requestedPermissions);
                int[] granted = new int[ask.requestedPermissions.length];
                front.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, granted);
                settle();
                continue;
            }
            Intent next = shadowOf(front).getNextStartedActivity();
            if (next == null || next.getComponent() == null) break;
            front = launch(next);
        }
        return front;
    }

    /** Lets the main looper run its delayed work and what background requests post back, for a few seconds. */
    private static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static void texts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i));
        }
    }

    private static void screenshot(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("screenshot.dir", "target/screenshots"), "start.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screen: " + out.getAbsolutePath());
    }
}
