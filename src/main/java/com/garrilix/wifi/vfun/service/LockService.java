package com.garrilix.wifi.vfun.service;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.garrilix.wifi.vfun.activity.GestureSelfUnlockLockActivity;
import com.garrilix.wifi.vfun.utils.AppPrefs;

import unnamed.AppLockManager;

/**
 * Watches which app comes to the front (from the usage events, so it needs usage access), once a
 * second while the app lock is on. When a locked app comes to the front the unlock screen opens
 * over it; an app opened with the right pattern stays open until another app comes to the front.
 */
public class LockService extends Service {
    public static final String LOCK_FROM_SERVICE = "lock_from_lock_service";
    private static final long CHECK_MILLIS = 1000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            checkForeground();
            handler.postDelayed(this, CHECK_MILLIS);
        }
    };
    private AppLockManager lockManager;
    private String lastPackage;

    @Override
    public void onCreate() {
        super.onCreate();
        lockManager = new AppLockManager(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.removeCallbacks(check);
        handler.post(check);
        return START_STICKY;
    }

    /**
     * The app of the last activity that came to the front in the past minute, or null.
     */
    private String foregroundPackage() {
        UsageStatsManager usm = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        if (usm == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        UsageEvents events = usm.queryEvents(now - 60 * 1000, now);
        String top = null;
        UsageEvents.Event event = new UsageEvents.Event();
        while (events != null && events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                top = event.getPackageName();
            }
        }
        return top;
    }

    private void checkForeground() {
        if (!AppPrefs.getInstance().getBoolean("app_lock_state", false)) {
            stopSelf();
            return;
        }
        String top = foregroundPackage();
        // This app's own screens, the unlock screen among them, do not count as leaving.
        if (top == null || top.equals(getPackageName()) || top.equals(lastPackage)) {
            return;
        }
        lastPackage = top;
        if (!AppLockManager.isPassed(top)) {
            AppLockManager.setPassed(null);
        }
        if (lockManager.isLocked(top) && !AppLockManager.isPassed(top)) {
            Intent intent = new Intent(this, GestureSelfUnlockLockActivity.class);
            intent.putExtra("lock_package_name", top);
            intent.putExtra("lock_from", LOCK_FROM_SERVICE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(check);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
