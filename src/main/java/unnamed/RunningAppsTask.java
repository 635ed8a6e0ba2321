package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.garrilix.AppApplication;
import com.garrilix.wifi.bean.TaskInfo;
import com.garrilix.wifi.vfun.activity.AppSelectActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Gathers the apps that have a running process, on a worker thread: each package once, leaving out
 * this app, system apps and the apps the user put on the boost's ignore list. Each app's name is
 * reported as it is found, with a short pause so the scan can be followed.
 */
public class RunningAppsTask extends AsyncTask<Void, String, List<TaskInfo>> {
    private static final long STEP_MILLIS = 100;
    private final TaskCallback callback;

    public interface TaskCallback {
        void onTitleUpdate(String title);

        void onTasksLoaded(List<TaskInfo> result);
    }

    public RunningAppsTask(TaskCallback callback) {
        this.callback = callback;
    }

    @Override
    protected List<TaskInfo> doInBackground(Void... voids) {
        Context context = AppApplication.getContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = context.getPackageManager();
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        Set<String> ignored = AppSelectActivity.getSelectedPackages(AppSelectActivity.TYPE_SCREEN.IGNORE);
        Set<String> seen = new HashSet<>();
        List<TaskInfo> tasks = new ArrayList<>();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            String[] packages = process.pkgList != null ? process.pkgList : new String[]{process.processName};
            for (String packageName : packages) {
                if (packageName == null || packageName.equals(context.getPackageName())
                        || ignored.contains(packageName) || !seen.add(packageName)) {
                    continue;
                }
                try {
                    ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
                    if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        continue;
                    }
                    TaskInfo task = new TaskInfo();
                    task.setAppinfo(info);
                    task.setPackageName(packageName);
                    task.setTitle(pm.getApplicationLabel(info).toString());
                    tasks.add(task);
                    publishProgress(task.getTitle());
                    Thread.sleep(STEP_MILLIS);
                } catch (PackageManager.NameNotFoundException e) {
                    // The process belongs to no installed package (e.g. it just went away).
                } catch (InterruptedException e) {
                    return tasks;
                }
            }
        }
        return tasks;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        if (callback != null) {
            callback.onTitleUpdate(values[0]);
        }
    }

    @Override
    protected void onPostExecute(List<TaskInfo> result) {
        if (callback != null) {
            callback.onTasksLoaded(result);
        }
    }
}
