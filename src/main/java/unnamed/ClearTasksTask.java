/*
 * Kills, on a background thread, the background processes of the packages whose tasks are checked,
 * taking the entries from AppUtils.getTasks applied to the list given at construction.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;

import com.garrilix.wifi.bean.TaskInfo;

import java.util.List;

public class ClearTasksTask extends AsyncTask<Void, Void, Void> {
    private List<TaskInfo> taskList;
    private ActivityManager activityManager;

    public ClearTasksTask(Context context, List<TaskInfo> taskList) {
        this.taskList = taskList;
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    @Override
    protected Void doInBackground(Void... params) {
        for (TaskInfo task : com.garrilix.wifi.vfun.utils.AppUtils.getTasks(taskList)) {
            // Unchecked entries are left running; each checked entry's package name goes to
            // killBackgroundProcesses.
            if (task.isChceked()) {
                activityManager.killBackgroundProcesses(task.getAppinfo().packageName);
            }
        }

        return null;
    }
}
