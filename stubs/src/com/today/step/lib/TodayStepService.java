// Stand-in for the TodayStepCounter library's TodayStepService: counts steps from the step
// counter sensor (or the step detector where there is no counter), keeps the steps of the last
// seven days in preferences, serves them through ISportStepInterface and, when the start intent's
// "enableNotification" is true, shows today's steps in a notification.
package com.today.step.lib;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.IBinder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;

public class TodayStepService extends Service implements SensorEventListener {
    private static final String PREFS = "today_step";
    private static final String DAY_PATTERN = "yyyy-MM-dd";
    private static final int DAYS_KEPT = 7;
    private static final int NOTIFICATION_ID = 1000;
    private static final String CHANNEL_ID = "today_step";

    private SharedPreferences prefs;
    private SensorManager sensorManager;
    private boolean counterSensor;
    /** The counter sensor's last value (steps since boot); -1 before the first reading. */
    private float lastCounter = -1;
    private boolean notificationEnabled;

    private final ISportStepInterface.Stub binder = new ISportStepInterface.Stub() {
        @Override
        public int getCurrentTimeSportStep() {
            return todaySteps();
        }

        @Override
        public String getTodaySportStepArray() {
            return stepArray();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // This stub keeps each day's steps in SharedPreferences under the day's date, while the
        // library keeps its step records in its own SQLite database.
        prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
            counterSensor = sensor != null;
            if (sensor == null) {
                sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
            }
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("enableNotification")) {
            notificationEnabled = intent.getBooleanExtra("enableNotification", true);
            updateNotification();
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int added;
        if (counterSensor) {
            float counter = event.values[0];
            // The first reading only sets the base; a smaller value means the phone restarted.
            added = lastCounter < 0 ? 0 : (int) (counter >= lastCounter ? counter - lastCounter : counter);
            lastCounter = counter;
        } else {
            // The detector reports each step as one event.
            added = 1;
        }
        if (added > 0) {
            prefs.edit().putInt(day(0), todaySteps() + added).apply();
            prune();
            updateNotification();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private static String day(int daysAgo) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -daysAgo);
        return DateUtil.format(calendar.getTimeInMillis(), DAY_PATTERN);
    }

    private int todaySteps() {
        return prefs.getInt(day(0), 0);
    }

    /** Drops the days older than the kept ones. */
    private void prune() {
        SharedPreferences.Editor editor = prefs.edit();
        String oldest = day(DAYS_KEPT - 1);
        for (String key : prefs.getAll().keySet()) {
            if (key.compareTo(oldest) < 0) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    /** The kept days, oldest first, today included. */
    private String stepArray() {
        JSONArray array = new JSONArray();
        try {
            for (int i = DAYS_KEPT - 1; i >= 0; i--) {
                String day = day(i);
                array.put(new JSONObject().put("today", day).put("step", prefs.getInt(day, 0)));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return array.toString();
    }

    private void updateNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (!notificationEnabled) {
            manager.cancel(NOTIFICATION_ID);
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "计步",
                    NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        int icon = getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_more)
                .setContentTitle("今日步数")
                .setContentText(todaySteps() + " 步")
                .setOngoing(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
