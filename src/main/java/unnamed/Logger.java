/*
 * Wraps Android logging behind a static enabled switch that starts on; while it is off, neither
 * verbose messages nor stack traces are printed.
 */
package unnamed;

import android.util.Log;

public class  Logger {

    private static boolean enabled = true;

    public static void logVerbose(String tag, String message) {
        if (enabled)
            Log.v(tag, message);
    }

    public static void logThrowable(Throwable throwable) {
        if (enabled && throwable!= null) {
            throwable.printStackTrace();
        }
    }

}
