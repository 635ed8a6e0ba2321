package unnamed;

import android.content.Context;

import com.google.gson.Gson;
import com.garrilix.wifi.bean.MainHeaderTaskBean;
import com.garrilix.wifi.utils.LogUtils;

import java.util.List;

/**
 * Hands the task lists that HomeMainPresenter loads to its callback as JSON text (onResult), and a
 * failed load as onCancel. The callback may be null, and then the lists are only logged.
 */
public class TaskPresenter {

    private final ResultCallback5 callback;

    public TaskPresenter(Context context, HomeMainPresenter presenter, ResultCallback5 callback) {
        this.callback = callback;
    }

    public void showTaskList(List<Object> taskList) {
        String json = new Gson().toJson(taskList);
        LogUtils.logDebug("TaskPresenter", "task list = " + json);
        if (callback != null) {
            callback.onResult(json);
        }
    }

    public void showHeaderTaskList(List<MainHeaderTaskBean> tasks) {
        String json = new Gson().toJson(tasks);
        LogUtils.logDebug("TaskPresenter", "header tasks = " + json);
        if (callback != null) {
            callback.onResult(json);
        }
    }

    public void showError(String msg) {
        LogUtils.logError("TaskPresenter", "errMsg = " + msg);
        if (callback != null) {
            callback.onCancel();
        }
    }
}
