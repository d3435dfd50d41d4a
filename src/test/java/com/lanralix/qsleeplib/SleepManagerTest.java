/*
 * Robolectric tests at SDK 35 of SleepManager driving a real SleepService. The service is set up
 * directly and registered as the answer to bindService, so the manager's bind reaches that
 * instance. A recording listener collects callback names for the assertions. The calls run in this
 * order: setEndDelay, start, idle the main looper, startService, stopService, idle. The third test
 * sends the completion action as a plain broadcast and expects no callback.
 */
package com.lanralix.qsleeplib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.lanralix.qsleeplib.listener.SleepEventListener;
import com.lanralix.qsleeplib.service.SleepService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SleepManagerTest {

    /**
     * Callback names in order of arrival; JUnit makes a new test instance for each method, so the
     * list starts empty every time.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Stays -1 until sleepDuration reports.
     */
    private int duration = -1;

    /** Start monitoring through the service the manager binds, stop it: the night's results come back. */
    @Test
    public void monitoringStartedAndStoppedReportsTheNight() {
        Application app = RuntimeEnvironment.getApplication();
        SleepService service = Robolectric.setupService(SleepService.class);
        // Binding to SleepService's component returns this instance's binder, so the manager talks
        // to the service set up above.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SleepService.class), service.onBind(null));
        SleepManager manager = SleepManager.getInstance();
        // An end delay of 30, against 30 * 60 in shortNightOnlyWarns; only this shorter delay
        // leads to complete.
        manager.setEndDelay(30);
        manager.start(app, listener);
        // Runs the queued main-thread work, including the service connection, before monitoring is
        // started.
        shadowOf(Looper.getMainLooper()).idle();

        manager.startService(null);
        shadowOf(Looper.getMainLooper()).idle();
        manager.stopService();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(events.toString(), events.contains("startSleepTime"));
        assertTrue(events.toString(), events.contains("complete"));
        // sleepDuration must have reported at least 90.
        assertTrue(duration >= 90);
        // complete is the last event, after the results.
        assertEquals(events.indexOf("complete"), events.size() - 1);
    }

    /** A night shorter than the end delay only warns. */
    @Test
    public void shortNightOnlyWarns() {
        Application app = RuntimeEnvironment.getApplication();
        SleepService service = Robolectric.setupService(SleepService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SleepService.class), service.onBind(null));
        SleepManager manager = SleepManager.getInstance();
        // A long end delay, so that stopping right after starting makes a night shorter than the
        // delay.
        manager.setEndDelay(30 * 60);
        manager.start(app, listener);
        shadowOf(Looper.getMainLooper()).idle();
        manager.startService(null);
        // Stop follows start with no idle in between, so the night is too short: sleepTimeWarn
        // arrives and complete never does.
        manager.stopService();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(events.toString(), events.contains("sleepTimeWarn"));
        assertTrue(events.toString(), !events.contains("complete"));
    }

    /** The service hears only the app's own monitor: the same action broadcast by another app reaches no listener. */
    @Test
    public void broadcastFromOutsideTheAppIsNotHeard() {
        SleepService service = Robolectric.setupService(SleepService.class);
        // The listener is set on the service directly, so anything the service acted on would be
        // recorded.
        service.setEventListener(listener);
        // A broadcast carrying only the action name, sent through the application context; after
        // idling, the listener must have heard nothing.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.lanralix.action.complete"));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(events.toString(), events.isEmpty());
    }

    /**
     * Records start, stop, duration, completion and the two warnings; the other callbacks do
     * nothing.
     */
    private final SleepEventListener listener = new SleepEventListener() {
        public void startSleepTime(long t, boolean ok) { events.add("startSleepTime"); }
        public void stopSleepTime(long t) { events.add("stopSleepTime"); }
        // Keeps the reported duration for the check against 90.
        public void sleepDuration(int d, boolean ok) { duration = d; events.add("sleepDuration"); }
        public void startSleepDuration(int d, boolean ok) { }
        public void wakeDream(int t, int s, boolean ok) { }
        public void deepSleep(int d, int s, boolean ok) { }
        public void lightSleep(int d, int s, boolean ok) { }
        public void sleepGrade(int g) { }
        public void bodyMovement(int n, boolean ok) { }
        public void onComplete() { events.add("complete"); }
        public void sleepTimeWarn() { events.add("sleepTimeWarn"); }
        public void recordSound(File a, File b) { }
        public void noNoticeWarn() { events.add("noNoticeWarn"); }
    };
}
