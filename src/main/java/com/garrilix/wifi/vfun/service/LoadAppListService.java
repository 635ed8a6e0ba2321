package com.garrilix.wifi.vfun.service;

import android.app.IntentService;
import android.content.Intent;

import unnamed.AppLockManager;

/**
 * Reads the lockable apps in the background when the app lock opens, so its list shows at once,
 * and drops locked entries of apps that were uninstalled.
 */
public class LoadAppListService extends IntentService {

    public LoadAppListService() {
        super("LoadAppListService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        new AppLockManager(this).loadAppList();
    }
}
