package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Remembers the free Wi-Fi networks the user has unlocked by watching a video, so the next
 * connect to the same network skips the tips and the video. The records are kept in the app's
 * preferences and live until the app's data is cleared.
 */
public class FreeWifiTracker {
    private static final String PREFS_NAME = "free_wifi_record";
    private static final String KEY_SSIDS = "ssids";

    private final SharedPreferences preferences;
    private final Set<String> savedSsids = new HashSet<>();

    public FreeWifiTracker(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        load();
    }

    /**
     * Reads the records again, so networks saved by another page since this one was made count.
     */
    public void load() {
        savedSsids.clear();
        savedSsids.addAll(preferences.getStringSet(KEY_SSIDS, new HashSet<String>()));
    }

    public boolean isSaved(String ssid) {
        return ssid != null && savedSsids.contains(ssid);
    }

    public void save(String ssid) {
        if (ssid == null || !savedSsids.add(ssid)) {
            return;
        }
        // The stored set must not be changed in place, so a copy is written.
        preferences.edit().putStringSet(KEY_SSIDS, new HashSet<>(savedSsids)).apply();
    }
}
