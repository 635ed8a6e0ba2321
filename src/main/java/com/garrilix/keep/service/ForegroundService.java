/*
 * Keeps the process running in the foreground: each start command, including those JlJobService
 * sends on its periodic runs, calls startForeground under one fixed notification id, so repeated
 * starts replace the same ongoing notification. The notification is rebuilt every time, creating
 * its low-importance channel first on Android 8 and later, and tapping it opens WelcomeActivity.
 */
package com.garrilix.keep.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.garrilix.wifi.R;
import com.garrilix.wifi.main.activity.WelcomeActivity;

/**
 * Keep-alive service: runs in the foreground with an ongoing notification that opens the app.
 * HomeActivity starts it when the app config's keep_alive switch is on.
 */
public class ForegroundService extends Service {
    private static final int NOTIFICATION_ID = 1001;
    private static final String CHANNEL_ID = "keep_alive";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(NOTIFICATION_ID, buildNotification());
        // START_STICKY has the system recreate the service after killing it; the intent, which may
        // then be null, is never read.
        return START_STICKY;
    }

    private Notification buildNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        Intent open = new Intent(this, WelcomeActivity.class);
        PendingIntent content = PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("网络守护中")
                .setContentIntent(content)
                .setOngoing(true)
                .build();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused; the service is only started.
        return null;
    }
}
