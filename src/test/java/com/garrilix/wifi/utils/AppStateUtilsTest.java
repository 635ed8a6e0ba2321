/*
 * Before each test, AppApplication.startedActivityCount is reset to zero, so an activity left
 * started by an earlier test cannot open the gates. The first test moves a plain Activity through
 * its lifecycle with an ActivityController and checks the gates when it is only created, when it
 * is resumed and when it is stopped. The second test checks the tap throttle against Robolectric's
 * shadow clock.
 */
package com.garrilix.wifi.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.garrilix.AppApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * The gates every reward dialog, ad and tap of the app goes through.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class AppStateUtilsTest {

    @Before
    public void noActivityStarted() {
        // The counter is static and survives across tests in the same process.
        AppApplication.startedActivityCount = 0;
    }

    @Test
    public void dialogsAndAdsOnlyWhileAnActivityIsStarted() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        // After create() alone the activity is not started, so the gold-dialog gate stays shut.
        assertFalse(AppStateUtils.canShowGoldDialog());

        controller.start().resume();
        assertTrue(AppStateUtils.isForeground());
        assertTrue(AppStateUtils.canShowGoldDialog());
        assertTrue(AppStateUtils.checkState());

        // Once the activity is stopped no activity is started, and dialogs and ads are refused.
        controller.pause().stop();
        assertTrue(AppStateUtils.isAppBackground());
        assertFalse(AppStateUtils.canShowDialog());
        assertFalse(AppStateUtils.canShowAd());
    }

    @Test
    public void aSecondTapWithinHalfASecondIsRefused() {
        assertTrue(AppStateUtils.isNotFastClick());
        // This call comes at the same clock time as the accepted one, so it falls inside the
        // window.
        assertFalse(AppStateUtils.isNotFastClick());
        // Each gate keeps its own time.
        assertTrue(AppStateUtils.canClick());

        // With exactly 500 ms since the last accepted tap, the tap is accepted again, so the
        // boundary value itself counts as slow enough.
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        assertTrue(AppStateUtils.isNotFastClick());
    }
}
