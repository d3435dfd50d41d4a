/*
 * Checks the step-counter service end to end under Robolectric. It installs a fake step-detector
 * sensor, starts TodayStepService, and feeds it 1000 detector events. It then reads today's record
 * through the service's binder interface as JSON and deletes that record by its sportDate.
 */
package cn.miaoplus.stepcounter.lib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class TodayStepServiceTest {

    /** Steps the phone detects make today's record; a record dropped by its day is gone. */
    @Test
    public void detectedStepsMakeTodaysRecord() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // StepServiceInit.init runs before the service is set up.
        StepServiceInit.init(app);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor detector = ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR);
        // The detector is added to the shadow SensorManager before setupService creates the
        // service, so any sensor lookup made during creation finds it.
        shadowOf(sensors).addSensor(detector);
        TodayStepService service = Robolectric.setupService(TodayStepService.class);
        // The binder from onBind is wrapped in-process by Stub.asInterface, so the calls below go
        // straight to the service.
        ISportStepInterface steps = ISportStepInterface.Stub.asInterface(service.onBind(null));

        for (int i = 0; i < 1000; i++) {
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(detector).setValues(new float[]{1f}).build());
        }

        JSONArray days = new JSONArray(steps.getStepRecords());
        assertEquals(1, days.length());
        JSONObject today = days.getJSONObject(0);
        assertEquals(DateUtils.getToday(), today.getString("date_str"));
        assertEquals(1000, today.getInt("stepNum"));
        // With 1000 steps the record's distance reads "0.70".
        assertEquals("0.70", today.getString("distance"));

        // Records are removed by their sportDate value, taken from the record itself; afterwards
        // the list is empty.
        steps.removeDayRecord(today.getLong("sportDate"));
        assertEquals(0, new JSONArray(steps.getStepRecords()).length());
    }
}
