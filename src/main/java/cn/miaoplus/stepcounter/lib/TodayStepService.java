/*
 * Counts steps in a sticky service: each step detector event adds one to today's JSON record,
 * which is rewritten whole in preferences. Bound clients read all records as a JSON array or drop
 * one day's record through the ISportStepInterface stub. Preferences come from the Application
 * passed to StepServiceInit.init, else from the service itself; within one app both name the same
 * file.
 */
package cn.miaoplus.stepcounter.lib;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;
import java.util.Locale;

/**
 * Counts the phone's steps (step detector: one event a step) into one record a day, kept in
 * preferences "today_step" under the day's date (yyyy-MM-dd). Distance: 0.7 m a step.
 */
public class TodayStepService extends Service implements SensorEventListener {
    private static final String STORE = "today_step";
    private SensorManager sensorManager;

    private final ISportStepInterface.Stub binder = new ISportStepInterface.Stub() {
        @Override
        public String getStepRecords() {
            JSONArray days = new JSONArray();
            // Values that do not parse as JSON objects are skipped; the order follows the
            // preferences map, not the date.
            for (Object day : store().getAll().values()) {
                try {
                    days.put(new JSONObject(String.valueOf(day)));
                } catch (JSONException ignored) {
                    // not a record
                }
            }
            return days.toString();
        }

        @Override
        public void removeDayRecord(long sportDate) {
            // The key is the local yyyy-MM-dd, so any millisecond of a day removes that day's
            // record.
            store().edit().remove(DateUtils.format(sportDate)).apply();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor detector = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        if (detector != null) {
            sensorManager.registerListener(this, detector, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY has the system recreate the service after it is killed, so counting
        // resumes.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        sensorManager.unregisterListener(this);
        super.onDestroy();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_STEP_DETECTOR) {
            addSteps(1);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * synchronized keeps two events from reading the same stored total and losing a step.
     */
    private synchronized void addSteps(int steps) {
        String today = DateUtils.getToday();
        int total = steps;
        try {
            // A day with no record reads as {}, so optInt gives 0 and its first step yields 1; a
            // stored value that is not JSON throws here and surfaces as IllegalStateException.
            total += new JSONObject(store().getString(today, "{}")).optInt("stepNum");
            Calendar day = Calendar.getInstance();
            // sportDate is local midnight, the same for every write of the day.
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.MINUTE, 0);
            day.set(Calendar.SECOND, 0);
            day.set(Calendar.MILLISECOND, 0);
            JSONObject record = new JSONObject();
            record.put("sportDate", day.getTimeInMillis());
            record.put("stepNum", total);
            // Example: 1401 steps give 1401 * 0.7 / 1000 = 0.9807, stored as the string 0.98.
            record.put("distance", String.format(Locale.US, "%.2f", total * 0.7 / 1000));
            record.put("date_str", today);
            store().edit().putString(today, record.toString()).apply();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private SharedPreferences store() {
        Context owner = StepServiceInit.application != null ? StepServiceInit.application : this;
        return owner.getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }
}
