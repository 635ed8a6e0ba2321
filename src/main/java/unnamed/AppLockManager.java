package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.garrilix.wifi.vfun.model.CommLockInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The app lock's list: which apps are locked (kept in the lock's settings file), the apps that can
 * be locked (those with a launcher icon, this app left out), and the one locked app the user has
 * just opened with the right pattern, which stays open until another app comes to the front.
 */
public class AppLockManager {
    private static final String FILE_NAME = "app_lock";
    private static final String KEY_LOCKED = "locked_apps";
    private static volatile List<ApplicationInfo> loadedApps;
    private static volatile String passedPackage;
    private final Context context;
    private final SharedPreferences prefs;

    public AppLockManager(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public void lockApp(String packageName) {
        Set<String> locked = new HashSet<>(prefs.getStringSet(KEY_LOCKED, Collections.<String>emptySet()));
        locked.add(packageName);
        prefs.edit().putStringSet(KEY_LOCKED, locked).apply();
    }

    public void unlockApp(String packageName) {
        Set<String> locked = new HashSet<>(prefs.getStringSet(KEY_LOCKED, Collections.<String>emptySet()));
        locked.remove(packageName);
        prefs.edit().putStringSet(KEY_LOCKED, locked).apply();
    }

    public boolean isLocked(String packageName) {
        return prefs.getStringSet(KEY_LOCKED, Collections.<String>emptySet()).contains(packageName);
    }

    /**
     * Reads the lockable apps from the package manager and keeps them for getAppList; locked
     * entries of apps no longer installed are dropped.
     */
    public List<ApplicationInfo> loadAppList() {
        PackageManager pm = context.getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ApplicationInfo> apps = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (ResolveInfo info : pm.queryIntentActivities(main, 0)) {
            ApplicationInfo app = info.activityInfo.applicationInfo;
            if (!app.packageName.equals(context.getPackageName()) && seen.add(app.packageName)) {
                apps.add(app);
            }
        }
        Collections.sort(apps, (a, b) -> pm.getApplicationLabel(a).toString().compareToIgnoreCase(pm.getApplicationLabel(b).toString()));
        Set<String> locked = new HashSet<>(prefs.getStringSet(KEY_LOCKED, Collections.<String>emptySet()));
        if (locked.retainAll(seen)) {
            prefs.edit().putStringSet(KEY_LOCKED, locked).apply();
        }
        loadedApps = apps;
        return apps;
    }

    /**
     * The lockable apps with their lock state, as the lock list pages take them.
     */
    public ArrayList<CommLockInfo> getAppList() {
        List<ApplicationInfo> apps = loadedApps != null ? loadedApps : loadAppList();
        ArrayList<CommLockInfo> list = new ArrayList<>();
        for (ApplicationInfo app : apps) {
            list.add(new CommLockInfo(app, isLocked(app.packageName)));
        }
        return list;
    }

    /**
     * The locked app the user opened with the right pattern; null clears it.
     */
    public static void setPassed(String packageName) {
        passedPackage = packageName;
    }

    public static boolean isPassed(String packageName) {
        return packageName != null && packageName.equals(passedPackage);
    }
}
