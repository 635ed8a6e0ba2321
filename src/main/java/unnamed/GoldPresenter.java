package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.garrilix.net.QdNetworkRequest;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.HomeMainSignBean;
import com.garrilix.wifi.bean.RechargeGoldBean;
import com.garrilix.wifi.bean.SignRewardBean;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.UidManager;
import com.garrilix.wifi.view.BatteryView2;

import java.util.List;

/**
 * Presenter of the charging page (BatteryChangeFragment): it owns the page's view
 * (HomeNetChangeView, with the battery header and the reward list) and its request models, passes
 * the fragment's lifecycle on to them and sends their results back. The list's countdown goes to
 * the time callback in milliseconds; rewards and errors go to the attached RewardCallback, which
 * shows the gold dialogs.
 */
public class GoldPresenter implements RechargeGoldCallback {
    private static final String TAG = "GoldPresenter";
    private final Activity activity;
    private final ResultCallback4<Long> timeCallback;
    private final HomeNetChangeView homeView;
    private final HomeListLoader listLoader;
    private final RechargeGoldModel rechargeModel;
    private final QdNetworkRequest signRequest = new QdNetworkRequest();
    private RewardCallback rewardCallback;
    private HomeMainRewardModel rewardModel;

    public GoldPresenter(Activity activity, ResultCallback4<Long> timeCallback, OnWifiEventListener listener) {
        this.activity = activity;
        this.timeCallback = timeCallback;
        homeView = new HomeNetChangeView(activity, this, listener);
        listLoader = new HomeListLoader(null, this);
        rechargeModel = new RechargeGoldModel(null, this);
    }

    private boolean isActivityGone() {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public void attachView(RewardCallback view) {
        rewardCallback = view;
        rewardModel = new HomeMainRewardModel(view);
    }

    public void init(Bundle savedInstanceState) {
        homeView.initialize(savedInstanceState);
        listLoader.onCreate(savedInstanceState);
        rechargeModel.onCreate(savedInstanceState);
    }

    public View createView() {
        return homeView.getRootView();
    }

    /**
     * requestType 1 is a pull to refresh, 2 any other load; results are reported with it.
     */
    @Override
    public void loadData(int requestType) {
        listLoader.requestData(UidManager.getInstance().getUid(), requestType);
    }

    public void requestGold(int requestType) {
        loadData(requestType);
    }

    public void reload() {
        homeView.retryLoad();
    }

    /**
     * Shows the reward video of the charge box for the ad code the page was given; its reward
     * comes back through the continue events.
     */
    public void requestAd(String adCode) {
        RewardVideoPresenter presenter = RewardVideoPresenter.getInstance(activity);
        presenter.setPosition(GoldEvent.POSITION_CHARGE_BOX, adCode, "");
        presenter.setRewardCallback(null);
        presenter.showRewardVideo(5000, activity, false);
    }

    /**
     * The gold gathered by charging is claimed as the flow task's reward and the tally starts
     * again.
     */
    public void consumeFlow() {
        if (rewardModel != null) {
            rewardModel.requestReward(UidManager.getInstance().getUid(), String.valueOf(GoldEvent.POSITION_HOME_FLOW));
        }
        BatteryView2.totalGold = 0;
    }

    public void onVisible() {
        homeView.retryIfFailed();
    }

    public void onInvisible() {
        homeView.onStop();
    }

    public void resume() {
        homeView.onResume();
    }

    public void pause() {
        homeView.onPause();
        listLoader.onPause();
    }

    public void destroy() {
        homeView.release();
        listLoader.cancelRequest();
        rechargeModel.cancelRequest();
        signRequest.cancelAll();
        if (rewardModel != null) {
            rewardModel.release();
        }
    }

    /**
     * Signs today in; the reward shows through the view and the list is loaded again.
     */
    @Override
    public void submitSign(HomeMainSignBean bean) {
        signRequest.postQueryByPair(UidManager.getInstance().getUid(), String.valueOf(bean.getDay()), new QdNetworkRequest.ResultCallback() {
            @Override
            public void onSuccess(Object result, int status, String msg) {
                if (isActivityGone() || result == null) {
                    return;
                }
                Gson gson = new Gson();
                homeView.onSignRewardSuccess(gson.fromJson(gson.toJson(result), SignRewardBean.class));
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

    /**
     * The reward of the task whose video was just watched.
     */
    @Override
    public void submitMsg(String msg) {
        if (rewardModel != null) {
            rewardModel.requestReward(UidManager.getInstance().getUid(), msg);
        }
    }

    @Override
    public void onListLoaded(List<Object> list, int requestType) {
        if (!isActivityGone()) {
            homeView.onDataLoaded(list);
        }
    }

    @Override
    public void onListFailed(String msg, int requestType) {
        if (!isActivityGone()) {
            homeView.onLoadFailed(msg);
        }
    }

    /**
     * time is in seconds; the callback gets milliseconds, e.g. 5 becomes 5000.
     */
    @Override
    public void notifyTimer(int time, int requestType) {
        if (timeCallback != null) {
            timeCallback.onResult(time * 1000L, requestType);
        }
    }

    /**
     * The charge reward changed, so the list is loaded again to show it.
     */
    @Override
    public void onRechargeGoldLoaded(RechargeGoldBean bean, int requestType) {
        if (!isActivityGone()) {
            loadData(2);
        }
    }

    @Override
    public void onRechargeError(String msg, int requestType) {
        if (rewardCallback != null && !isActivityGone()) {
            rewardCallback.onError(msg);
        }
    }
}
