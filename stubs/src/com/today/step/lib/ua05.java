// Stand-in for the TodayStepCounter library's TodayStepManager under the obfuscated name ua05.
package com.today.step.lib;

import android.app.Application;
import android.content.Intent;

public class ua05 {
    /** startTodayStepService: starts the step service for the application. */
    public static void ᔑ(Application application) {
        application.startService(new Intent(application, TodayStepService.class));
    }
}
