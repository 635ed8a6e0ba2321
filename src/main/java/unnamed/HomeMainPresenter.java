/*
 * Drives the home page's data loading. refresh asks HomeMainModel for the task list when a uid
 * exists; otherwise it loads the app config through AppConfigLoader, and that callback calls
 * refresh again once a uid is set. Results come back to this object, which clears the shared
 * refreshing flag and hands lists or errors to TaskPresenter. The flag keeps a second refresh from
 * starting until a success, failure or config callback clears it. Reward requests go separately
 * through HomeMainRewardModel.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.garrilix.wifi.bean.MainHeaderTaskBean;
import com.garrilix.wifi.utils.AppStateUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.UidManager;

import java.util.List;

public class HomeMainPresenter implements ResultCallback2 {
    private HomeMainModel mainPresenter;
    private HomeMainRewardModel rewardModel;
    private boolean refreshing;
    private TaskPresenter taskPresenter;
    private HomeMainHelper helper;

    private AppConfigLoader userInfoPresenter;
    private Context context;

    /**
     * Passed as the last argument of every HomeMainModel load; nothing in this class changes it.
     */
    private int pageType = 2;

    public HomeMainPresenter(Context context, RewardCallback rewardCallback, ResultCallback5 resultCallback) {
        this.context = context;
         taskPresenter = new TaskPresenter(context, this,resultCallback);
        mainPresenter = new HomeMainModel(this);
        helper = new HomeMainHelper(this);
        rewardModel = new HomeMainRewardModel(rewardCallback);

    }

    /**
     * Builds the AppConfigLoader on first use, with this presenter as its callback, and reuses it
     * afterwards. refresh calls this only when the uid is empty, so the uid sent here may be
     * empty.
     */
    private void loadUserInfo() {
        if (!AppStateUtils.isForeground()) {
            return;
        }

        if (userInfoPresenter == null) {
            userInfoPresenter = new AppConfigLoader(this);
        }

        String uid = UidManager.getInstance().getUid();
        userInfoPresenter.loadConfig(uid);
    }
    /**
     * A null context, or an Activity that is finishing or destroyed, counts as gone; any other
     * non-null context counts as alive.
     */
    private boolean isContextGone() {
        if (context == null) {
            return true;
        }

        if (context instanceof Activity) {
            return ((Activity) context).isFinishing() || ((Activity) context).isDestroyed();
        }

        return false;
    }
    public void onTaskListSuccess(List<Object> dataList, int param) {
        refreshing = false;
        if (taskPresenter == null) {
            return;
        }

        taskPresenter.showTaskList(dataList);
    }

    public void onTaskListFailure(String errorMessage, int errorCode) {
        refreshing = false;
        if (taskPresenter == null) {
            return;
        }

        taskPresenter.showError(errorMessage);
    }

    /**
     * Returns at once while a load is in flight. With an empty uid and the app in the background
     * nothing is requested, so the flag is reset here; in the other branches a callback must clear
     * it.
     */
    public void refresh(int param) {
        if (context == null || refreshing) {
            return;
        }
        refreshing = true;

        LogUtils.logError("HomeMainPresenter",  "onRefresh  requestType = "  + param);

        String uid = UidManager.getInstance().getUid();
        if (!TextUtils.isEmpty(uid)) {
            mainPresenter.load(uid,"home", param, pageType);
        } else if (AppStateUtils.isForeground()) {
            loadUserInfo();
        } else {
            refreshing = false;
        }
    }

    @Override
    public void onSuccess(String errMsg) {
            LogUtils.logError("HomeMainPresenter",  "onSuccess  errMsg = "  + errMsg);
        refreshing = false;
    }

    /**
     * Does nothing when the uid is empty or the reward model is missing.
     */
    public void requestData(String type) {
        String uid = UidManager.getInstance().getUid();
        if (rewardModel != null && !TextUtils.isEmpty(uid)) {
            rewardModel.requestReward(uid, type);
        }
    }

    /**
     * AppConfigLoader reports a loaded config here and a failed one through onSuccess. While the
     * context is alive, a loaded config clears the flag and, once a uid exists, refreshes type 2.
     */
    @Override
    public void onFailure(int errorCode, String message) {
        if (isContextGone()) {
            return;
        }

        LogUtils.logError("HomeMainPresenter","onSuccess  msg = " + message );

        // Cleared before calling refresh, because refresh returns early while the flag is set. The
        // early return above leaves the flag as it was.
        refreshing = false;
        if (!TextUtils.isEmpty(UidManager.getInstance().getUid())) {
            refresh(2);
        }
    }

    public void showHeaderTasks(List<MainHeaderTaskBean> tasks,String msg) {
        if (taskPresenter == null) {
            return;
        }

        taskPresenter.showHeaderTaskList(tasks);
    }

    /**
     * Called when the page closes: the presenter stops reloading on GetTaskListEvent.
     */
    public void release() {
        helper.release();
    }


}
