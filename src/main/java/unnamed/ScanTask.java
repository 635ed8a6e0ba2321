package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.TaskInfo;
import com.garrilix.wifi.vfun.activity.AppSelectActivity;
import com.garrilix.wifi.vfun.utils.Config.PERMISSION_DANGEROUS;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The antivirus scan, on a worker thread: every installed app that is not a system app, not this
 * app and not on the scan's white list is looked at in turn, one every stepMillis. An app that
 * asks for any dangerous permission is risky (dangerous); a risky app that can send text messages
 * and was not installed by an app store is a virus. No outside scan engine is asked.
 */
public class ScanTask extends AsyncTask<Void, String, Void> {
    /**
     * The installers of apps installed by hand from an APK file.
     */
    private static final String[] MANUAL_INSTALLERS = {"com.android.packageinstaller", "com.google.android.packageinstaller"};
    private static final Map<String, PERMISSION_DANGEROUS> GROUPS = new HashMap<>();

    static {
        GROUPS.put(Manifest.permission.READ_CALENDAR, PERMISSION_DANGEROUS.CALENDAR);
        GROUPS.put(Manifest.permission.WRITE_CALENDAR, PERMISSION_DANGEROUS.CALENDAR);
        GROUPS.put(Manifest.permission.CAMERA, PERMISSION_DANGEROUS.CAMERA);
        GROUPS.put(Manifest.permission.READ_CONTACTS, PERMISSION_DANGEROUS.CONTACTS);
        GROUPS.put(Manifest.permission.WRITE_CONTACTS, PERMISSION_DANGEROUS.CONTACTS);
        GROUPS.put(Manifest.permission.GET_ACCOUNTS, PERMISSION_DANGEROUS.CONTACTS);
        GROUPS.put(Manifest.permission.ACCESS_FINE_LOCATION, PERMISSION_DANGEROUS.LOCATION);
        GROUPS.put(Manifest.permission.ACCESS_COARSE_LOCATION, PERMISSION_DANGEROUS.LOCATION);
        GROUPS.put(Manifest.permission.RECORD_AUDIO, PERMISSION_DANGEROUS.MICROPHONE);
        GROUPS.put(Manifest.permission.READ_PHONE_STATE, PERMISSION_DANGEROUS.PHONE);
        GROUPS.put(Manifest.permission.CALL_PHONE, PERMISSION_DANGEROUS.PHONE);
        GROUPS.put(Manifest.permission.READ_CALL_LOG, PERMISSION_DANGEROUS.PHONE);
        GROUPS.put(Manifest.permission.WRITE_CALL_LOG, PERMISSION_DANGEROUS.PHONE);
        GROUPS.put(Manifest.permission.PROCESS_OUTGOING_CALLS, PERMISSION_DANGEROUS.PHONE);
        GROUPS.put(Manifest.permission.BODY_SENSORS, PERMISSION_DANGEROUS.SENSORS);
        GROUPS.put(Manifest.permission.SEND_SMS, PERMISSION_DANGEROUS.SMS);
        GROUPS.put(Manifest.permission.RECEIVE_SMS, PERMISSION_DANGEROUS.SMS);
        GROUPS.put(Manifest.permission.READ_SMS, PERMISSION_DANGEROUS.SMS);
        GROUPS.put(Manifest.permission.RECEIVE_MMS, PERMISSION_DANGEROUS.SMS);
        GROUPS.put(Manifest.permission.READ_EXTERNAL_STORAGE, PERMISSION_DANGEROUS.STORAGE);
        GROUPS.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PERMISSION_DANGEROUS.STORAGE);
    }

    private final Context context;
    private final int stepMillis;
    private final ScanListener listener;
    private final List<TaskInfo> dangerousTasks = new ArrayList<>();
    private final List<TaskInfo> virusTasks = new ArrayList<>();

    public interface ScanListener {
        void onScanFinished(List<TaskInfo> dangerousTasks, List<TaskInfo> virusTasks);

        /**
         * virus is the virus found in this app or empty, dangerous the number of risky apps found
         * so far and progress the percentage done, each as text.
         */
        void onScanProgress(String appName, String virus, String dangerous, String progress);
    }

    public ScanTask(Context context, int stepMillis, ScanListener listener) {
        this.context = context.getApplicationContext();
        this.stepMillis = stepMillis;
        this.listener = listener;
    }

    /**
     * The dangerous permission groups among the requested permissions, each once, in the enum's
     * order.
     */
    public static List<PERMISSION_DANGEROUS> dangerousGroups(String[] requestedPermissions) {
        Set<PERMISSION_DANGEROUS> groups = EnumSet.noneOf(PERMISSION_DANGEROUS.class);
        if (requestedPermissions != null) {
            for (String permission : requestedPermissions) {
                PERMISSION_DANGEROUS group = GROUPS.get(permission);
                if (group != null) {
                    groups.add(group);
                }
            }
        }
        return new ArrayList<>(groups);
    }

    /**
     * True for an app that can send text messages and was installed neither by an app store nor
     * with the system: by hand from an APK file, or with no installer known.
     */
    public static boolean isVirus(List<PERMISSION_DANGEROUS> groups, String installer) {
        if (!groups.contains(PERMISSION_DANGEROUS.SMS)) {
            return false;
        }
        if (installer == null) {
            return true;
        }
        for (String manual : MANUAL_INSTALLERS) {
            if (manual.equals(installer)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        PackageManager pm = context.getPackageManager();
        Set<String> whiteList = AppSelectActivity.getSelectedPackages(AppSelectActivity.TYPE_SCREEN.WHILE_LIST_VIRUS);
        List<PackageInfo> apps = new ArrayList<>();
        for (PackageInfo info : pm.getInstalledPackages(PackageManager.GET_PERMISSIONS)) {
            if (info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                    && !info.packageName.equals(context.getPackageName()) && !whiteList.contains(info.packageName)) {
                apps.add(info);
            }
        }
        for (int i = 0; i < apps.size(); i++) {
            PackageInfo info = apps.get(i);
            List<PERMISSION_DANGEROUS> groups = dangerousGroups(info.requestedPermissions);
            String virus = "";
            if (!groups.isEmpty()) {
                TaskInfo task = new TaskInfo();
                task.setAppinfo(info.applicationInfo);
                task.setPackageName(info.packageName);
                task.setTitle(pm.getApplicationLabel(info.applicationInfo).toString());
                task.setLstPermissonDangerous(groups);
                if (canSendSms(info.requestedPermissions) && isVirus(groups, installerOf(pm, info.packageName))) {
                    virus = context.getString(R.string.virus_sms_risk);
                    task.setVirusName(virus);
                    virusTasks.add(task);
                } else {
                    dangerousTasks.add(task);
                }
            }
            publishProgress(pm.getApplicationLabel(info.applicationInfo).toString(), virus,
                    String.valueOf(dangerousTasks.size()), String.valueOf((i + 1) * 100 / apps.size()));
            try {
                Thread.sleep(stepMillis);
            } catch (InterruptedException e) {
                return null;
            }
        }
        return null;
    }

    private static boolean canSendSms(String[] requestedPermissions) {
        if (requestedPermissions != null) {
            for (String permission : requestedPermissions) {
                if (Manifest.permission.SEND_SMS.equals(permission)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String installerOf(PackageManager pm, String packageName) {
        try {
            return pm.getInstallerPackageName(packageName);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        if (listener != null) {
            listener.onScanProgress(values[0], values[1], values[2], values[3]);
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        if (listener != null) {
            listener.onScanFinished(dangerousTasks, virusTasks);
        }
    }
}
