// Stand-in for the TodayStepCounter library's TodayStepManager.
package com.today.step.lib;

import android.app.Application;
import android.content.Intent;

public class TodayStepManager {
    /** Starts the step service for the application. */
    public static void startTodayStepService(Application application) {
        application.startService(new Intent(application, TodayStepService.class));
    }
}
