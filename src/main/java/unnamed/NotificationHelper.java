package unnamed;

import android.app.NotificationManager;

/**
 * The app's notification bar: the settings switch turns it off through cancelNotification.
 */
public class NotificationHelper {
    private static NotificationHelper instance;

    public static synchronized NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper();
        }
        return instance;
    }

    /**
     * Removes the app's notifications from the bar.
     */
    public void cancelNotification(NotificationManager manager) {
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
