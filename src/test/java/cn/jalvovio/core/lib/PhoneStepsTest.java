/*
 * Runs the phone step counter in Robolectric. A shadow step-detector sensor is registered and the
 * step service is bound to a real instance. HealthManager then starts counting and 200 detector
 * events are fed in. getCurrentSteps must answer with one bean for today. The sensor and the
 * binding are set up before initStepManager, and the main looper runs before any event is sent.
 */
package cn.jalvovio.core.lib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;

import cn.jalvovio.lib.listeners.MiaoLocalDataListener;
import cn.jalvovio.lib.model.SportBean;
import cn.miaoplus.stepcounter.lib.DateUtils;
import cn.miaoplus.stepcounter.lib.TodayStepService;

/** The phone step counter: started by initStepManager, today's steps come back from getCurrentSteps. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PhoneStepsTest {

    @Test
    public void stepsOfTodayComeBack() {
        Application app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor detector = ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR);
        // Registering the shadow sensor lets the counter find a step detector on this
        // SensorManager, and the events sent below reach the listeners registered on it.
        shadowOf(sensors).addSensor(detector);
        TodayStepService service = Robolectric.setupService(TodayStepService.class);
        // Any bindService for TodayStepService now receives this instance's binder, so the counter
        // works against the service created here.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TodayStepService.class), service.onBind(null));
        HealthManager health = HealthManager.getInstance(app);
        health.initStepManager(app);
        // Runs the queued main-looper work, including the bind callback, before any sensor event
        // is sent.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 200; i++) {
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(detector).setValues(new float[]{1f}).build());
        }

        final List<SportBean> sports = new ArrayList<>();
        final List<Integer> errors = new ArrayList<>();
        health.getCurrentSteps(new MiaoLocalDataListener() {
            public void onLocalDataResponse(SportBean sport) { sports.add(sport); }
            public void onError(int code, String message) { errors.add(code); }
        });

        // Nothing is idled after getCurrentSteps, so the listener must be called during that call;
        // errors.toString is the failure message, so any error codes show up.
        assertEquals(errors.toString(), 1, sports.size());
        // Each of the 200 detector events must count as one step.
        assertEquals(200, sports.get(0).getSteps());
        assertEquals(DateUtils.getToday(), sports.get(0).getDate_time());
        assertEquals(0.14, ((cn.jalvovio.core.lib.model.SportBeanImpl) sports.get(0)).getDistance(), 0.001);
    }
}
