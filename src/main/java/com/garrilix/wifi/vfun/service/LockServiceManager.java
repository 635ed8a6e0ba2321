package com.garrilix.wifi.vfun.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

/**
 * Starts and stops the app lock's services from any screen it is attached to.
 */
public class LockServiceManager {
    private static LockServiceManager instance;
    private Context context;

    public static synchronized LockServiceManager getInstance() {
        if (instance == null) {
            instance = new LockServiceManager();
        }
        return instance;
    }

    /**
     * Only the application context is kept, so no screen is held.
     */
    public void attach(Context context) {
        this.context = context.getApplicationContext();
    }

    public void startService(Class<? extends Service> serviceClass) {
        if (context != null) {
            context.startService(new Intent(context, serviceClass));
        }
    }

    public void stopService(Class<? extends Service> serviceClass) {
        if (context != null) {
            context.stopService(new Intent(context, serviceClass));
        }
    }
}
