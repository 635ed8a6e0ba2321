package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.garrilix.wifi.bean.WiFiRepairBean;
import com.garrilix.wifi.utils.DateUtils;

/**
 * Keeps the repairs made by the Wi-Fi safety check, one per network. A network repaired today
 * counts as safe, so today's later checks show all its items passed.
 */
public class WifiSafeChecker {
    private static final String PREFS_NAME = "wifi_safe_repair";

    private final SharedPreferences preferences;

    public WifiSafeChecker(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean isSafe(String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            return false;
        }
        long repairTime = preferences.getLong(ssid, 0L);
        return repairTime > 0 && DateUtils.formatDate(repairTime, DateUtils.datePattern).equals(DateUtils.getToday());
    }

    public void saveRepairRecord(WiFiRepairBean repair) {
        if (repair == null || TextUtils.isEmpty(repair.getSsid())) {
            return;
        }
        preferences.edit().putLong(repair.getSsid(), repair.getTime()).apply();
    }
}
