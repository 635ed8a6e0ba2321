package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.garrilix.net.QdNetworkRequest;
import com.garrilix.wifi.bean.HomeMainAppTaskInfo;
import com.garrilix.wifi.bean.HomeMainSignBean;
import com.garrilix.wifi.bean.SignRewardBean;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.UidManager;

import java.util.List;

/**
 * Presenter of the home step tab (HomeStepFragment): it owns the page's view (HomeStepView) and
 * its request models, passes the fragment's lifecycle on to them and sends their results back. The
 * home list model and the app gold requester report to it; rewards go to the fragment's
 * RewardCallback, which shows the gold dialogs.
 */
public class GoldListener {

    private static final String TAG = "GoldListener";
    private final Activity activity;
    private final HomeStepView homeView;
    private final HomeListModel listModel;
    private final GoldRequester goldRequester;
    private final HomeMainRewardModel rewardModel;
    private final HomeYunDongModel yunDongModel;
    private final RewardCallback rewardCallback;
    private final QdNetworkRequest signRequest = new QdNetworkRequest();
    private ResultCallback4<Long> callback;

    public GoldListener(Activity activity, HomeViewCallback viewCallback, RewardCallback rewardCallback) {
        this.activity = activity;
        this.rewardCallback = rewardCallback;
        homeView = new HomeStepView(activity, this, viewCallback);
        listModel = new HomeListModel(this);
        goldRequester = new GoldRequester(this);
        rewardModel = new HomeMainRewardModel(rewardCallback);
        yunDongModel = new HomeYunDongModel(rewardCallback);
    }

    /**
     * True when the activity is finishing or gone, so results no longer reach the view.
     */
    private boolean isActivityGone() {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * Told the remaining countdown of each home list load, in milliseconds.
     */
    public void setCallback(ResultCallback4<Long> callback) {
        this.callback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
        homeView.onCreateView(savedInstanceState);
        listModel.onCreate(savedInstanceState);
    }

    public View getContentView() {
        return homeView.getRootView();
    }

    public HomeStepView getHomeModel() {
        return homeView;
    }

    /**
     * requestType 1 is a pull to refresh, 2 any other load; results are reported with it.
     */
    public void loadData(int requestType) {
        listModel.requestData(UidManager.getInstance().getUid(), requestType);
    }

    public void onListLoaded(List<Object> list, int requestType) {
        if (isActivityGone()) {
            return;
        }
        homeView.onDataLoaded(list);
    }

    public void onRequestError(String msg, int requestType) {
        if (isActivityGone()) {
            return;
        }
        homeView.onLoadFailed(msg);
    }

    /**
     * time is in seconds; the callback gets milliseconds, e.g. 5 becomes 5000.
     */
    public void onResidueTimeLoaded(int time, int requestType) {
        if (callback != null) {
            callback.onResult(time * 1000L, requestType);
        }
    }

    /**
     * The gold of an app-use task (GoldRequester).
     */
    public void onGoldReceived(int gold, int requestCode) {
        if (rewardCallback != null && !isActivityGone()) {
            rewardCallback.onGoldReceived(gold, "");
        }
    }

    public void onGoldError(String msg, int requestCode) {
        if (rewardCallback != null && !isActivityGone()) {
            rewardCallback.onError(msg);
        }
    }

    /**
     * Signs today in. The reward is shown through the view, and the list is loaded again so that
     * the sign-in state follows.
     */
    public void submitSign(HomeMainSignBean bean) {
        String uid = UidManager.getInstance().getUid();
        signRequest.postQueryByPair(uid, String.valueOf(bean.getDay()), new QdNetworkRequest.ResultCallback() {
            @Override
            public void onSuccess(Object result, int status, String msg) {
                if (isActivityGone() || result == null) {
                    return;
                }
                Gson gson = new Gson();
                SignRewardBean signReward = gson.fromJson(gson.toJson(result), SignRewardBean.class);
                homeView.showSignReward(signReward);
                loadData(2);
            }

            @Override
            public void onFailure2(boolean isDataError, int status, String msg) {
                LogUtils.logError(TAG, "sign errCode = " + status + " errMsg = " + msg);
                if (rewardCallback != null && !isActivityGone()) {
                    rewardCallback.onError(msg);
                }
            }
        });
    }

    public void submitAppTask(HomeMainAppTaskInfo info) {
        goldRequester.requestGold(info.getUseAppRewardGold(), info.getmUsedTime() + "", info.getmPackageName(),
                UidManager.getInstance().getUid());
    }

    /**
     * The flow task's reward, after its video.
     */
    public void submitFlowTask(String taskId) {
        rewardModel.requestReward(UidManager.getInstance().getUid(), taskId);
    }

    /**
     * The reward of an ad the user watched.
     */
    public void reportAd(String adId) {
        rewardModel.requestReward(UidManager.getInstance().getUid(), adId);
    }

    /**
     * The video of a header red packet is done: its reward is requested and the header tasks are
     * loaded again, with the packet's cooldown.
     */
    public void showRedPackVideo(String taskId) {
        rewardModel.requestReward(UidManager.getInstance().getUid(), taskId);
        loadData(2);
    }

    /**
     * The video of the step reward is done: the steps' gold is requested.
     */
    public void showStepVideo() {
        yunDongModel.fetchGold();
    }

    /**
     * The floating red packet was opened, so it stops floating.
     */
    public void onFloatHbOpen() {
        homeView.stopFloatAnimation();
    }

    public void onStart() {
        homeView.onShow();
    }

    public void onResume() {
        homeView.onResume();
    }

    public void onVisible() {
        homeView.onShow();
    }

    public void onInvisible() {
        homeView.onHide();
    }

    public void onPause() {
        homeView.onPause();
    }

    public void onStop() {
        homeView.onHide();
    }

    public void onDestroy() {
        homeView.onDestroyView();
        listModel.cancelRequest();
        goldRequester.cancelRequest();
        rewardModel.release();
        signRequest.cancelAll();
    }
}
