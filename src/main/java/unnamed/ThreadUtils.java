package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the main thread through one shared Handler. The several names are the same two
 * operations: run as soon as the main thread is free, or run after a delay in milliseconds.
 */
public class ThreadUtils {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void post(Runnable task) {
        mainHandler.post(task);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        mainHandler.postDelayed(task, delayMillis);
    }

    public static void execute(Runnable task) {
        post(task);
    }

    public static void runOnMain(Runnable task) {
        post(task);
    }

    public static void runOnMainThread(Runnable task) {
        post(task);
    }

    public static void runOnUiThread(Runnable task) {
        post(task);
    }

    public static void executeDelayed(Runnable task, long delayMillis) {
        postDelayed(task, delayMillis);
    }

    public static void runDelayed(Runnable task, long delayMillis) {
        postDelayed(task, delayMillis);
    }

    public static void runOnMainDelayed(Runnable task, long delayMillis) {
        postDelayed(task, delayMillis);
    }

    public static void runOnUiThreadDelayed(Runnable task, long delayMillis) {
        postDelayed(task, delayMillis);
    }
}
