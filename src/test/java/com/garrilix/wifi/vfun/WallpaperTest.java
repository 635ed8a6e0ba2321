/*
 * Checks that the set-wallpaper button opens the system live-wallpaper chooser aimed at the app's
 * LiveWallpaperService, and that an OK result from the chooser starts HomeActivity. The class
 * swaps in Sdk35WallpaperManager as WallpaperManager's shadow, which reports no current wallpaper.
 * The started intents are read back from the activity's shadow, not launched.
 */
package com.garrilix.wifi.vfun;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;

import com.garrilix.AppApplication;
import com.garrilix.keep.service.LiveWallpaperService;
import com.garrilix.wifi.R;
import com.garrilix.wifi.locker.activity.SetWallpaperActivity;
import com.garrilix.wifi.main.activity.HomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.BackendServer;

/**
 * Live wallpaper: the wallpaper screen opens the system's live-wallpaper chooser on the app's
 * wallpaper service, and goes home when the chooser returns.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class, shadows = Sdk35WallpaperManager.class)
public class WallpaperTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.start();
    }

    @Test
    public void setWallpaperOpensTheChooserForTheAppsService() {
        Application app = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted before the screen is built.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        SetWallpaperActivity activity = Robolectric.buildActivity(SetWallpaperActivity.class,
                new Intent(app, SetWallpaperActivity.class)).setup().get();

        activity.findViewById(R.id.setWallpaperTv).performClick();

        // The chooser intent is recorded by the shadow, not launched, and the test reads its
        // action and component extra.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(app, LiveWallpaperService.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        // Delivers RESULT_OK with no data as the answer to the chooser intent. The screen must
        // then start HomeActivity.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
