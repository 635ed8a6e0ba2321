/*
 * Coordinates the home screen. The constructor builds one view and several request models, and
 * passes most of them this presenter so they can report back through methods such as onDataLoaded,
 * showSignReward, onFlowExchanged and onFlowRewardReceived. The host forwards lifecycle calls, and
 * each one fans out to the view and the models. Every request reads the user ID from UidManager at
 * call time. A successful page load triggers an exchange-data reload 300 ms later.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.garrilix.wifi.bean.FlowExchangeBean;
import com.garrilix.wifi.bean.FlowNetEvent;
import com.garrilix.wifi.bean.FlowRewardBean;
import com.garrilix.wifi.bean.HomeMainAppTaskInfo;
import com.garrilix.wifi.bean.HomeMainSignBean;
import com.garrilix.wifi.bean.MainHeaderTaskBean;
import com.garrilix.wifi.bean.SignRewardBean;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.UidManager;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class HomeNetSpeedPresenter {

    // 最近一次加载页面时使用的用户ID
    public static String currentUserId = "";
    /**
     * The host activity, checked through isContextInvalid before results are pushed to the view.
     */
    private Context context;
    private HomeNetSpeedView homeView;
    private HomeDataModel dataPresenter;
    /**
     * Null until setListener is called; only notifyTimer uses it.
     */
    private ResultCallback4 listener;
    private RechargeGoldModel taskPresenter;
    private ExchangePresenter exchangePresenter;
    private RewardPresenter rewardPresenter;
    private NetFlowModel signInPresenter;
    private GoldRequester appTaskPresenter;
    private BonusPresenter bonusPresenter;
    private HomeMainRewardModel flowRepository;

    /**
     * The reward model is the only one not given this presenter; it reports through networkStatus
     * instead.
     */
    public HomeNetSpeedPresenter(Activity activity, HomeViewCallback mainStatusOperate, RewardCallback networkStatus) {
        this.context = activity;
        this.homeView = new HomeNetSpeedView(activity,this, mainStatusOperate);
        this.dataPresenter = new HomeDataModel(this);
        this.taskPresenter = new RechargeGoldModel(this, null);
        this.exchangePresenter = new ExchangePresenter(this, null);
        this.rewardPresenter = new RewardPresenter(this, null);
        this.signInPresenter = new NetFlowModel(this);
        this.appTaskPresenter = new GoldRequester(this);
        this.bonusPresenter = new BonusPresenter(this);
        this.flowRepository = new HomeMainRewardModel(networkStatus);
        new HomeTracker();
    }

    /**
     * Model callbacks can arrive after the screen closes, so this reports true when there is no
     * context or the activity is finishing or destroyed. A non-activity context always counts as
     * valid.
     */
    private boolean isContextInvalid() {
        if (context == null) return true;
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()){
                return true;
            }
            if (((Activity) context).isDestroyed()){
                return true;
            }
        }
        return false;
    }

    /**
     * Records the user ID in the static field before the request, so other code can tell which
     * user the last page load was for.
     */
    public void loadPageData(int type) {
        if (context == null || dataPresenter == null) return;
        LogUtils.logDebug("HomeNetSpeedPresenter","---loadPageData----- requestType = "+type);
        String uid = UidManager.getInstance().getUid();
        currentUserId = uid;
        dataPresenter.request(uid, type);
    }

    public void onResume() {
        if (homeView != null) {
            homeView.clearSignCheck();
        }
    }

    public void showHeaderTasks(List<MainHeaderTaskBean> list, String method) {
        if(homeView == null) return;
        homeView.updateTaskList(list);
    }

    public void onDataLoaded(Object content, int code) {
        // Late results for a closed screen are dropped without scheduling the refresh.
        if (homeView == null || isContextInvalid()) return;

        // A List fills the main content and a FlowExchangeBean updates the exchange display. Any
        // other type changes nothing, but the refresh below is still scheduled.
        if (content instanceof List) {
            homeView.onDataLoaded((List) content);
        } else if (content instanceof FlowExchangeBean) {
            homeView.exchangeFlowByFlow((FlowExchangeBean) content);
        }

        // refreshData checks only that context and the exchange model are non-null, not whether
        // the activity is finishing.
        ThreadUtils.runDelayed(new DelayedTask() {
            @Override
            public void run() {
                refreshData();
            }
        }, 300L);
    }

    public void requestTaskReward(String mTaskType) {
        if (signInPresenter != null) {
            String uid =UidManager.getInstance().getUid();
            signInPresenter.requestFlowReward(uid, mTaskType);
        }
    }

    public void showSignReward(SignRewardBean signRewardBean) {
        if (homeView != null) {
            homeView.onSignReward(signRewardBean);
        }
    }

    public void signIn(HomeMainSignBean bean) {
        if (signInPresenter != null) {
            String uid =UidManager.getInstance().getUid();
            // The sign-in day is converted to a string by concatenation, e.g. day 3 becomes "3".
            signInPresenter.requestSignReward(uid, bean.getDay() + "");
        }
    }

    public void onPause() {
        if (homeView != null) {
            homeView.onPause();
        }
    }

    /**
     * Not null-guarded, so it must follow the constructor. The view is created before the models
     * restore their saved state.
     */
    public void onCreate(Bundle savedInstanceState) {
        homeView.onCreate(savedInstanceState);
        dataPresenter.onRestoreState(savedInstanceState);
        taskPresenter.onCreate(savedInstanceState);
        exchangePresenter.onCreate(savedInstanceState);
        rewardPresenter.onCreate(savedInstanceState);
        bonusPresenter.onCreate(savedInstanceState);
    }

    public void setListener(ResultCallback4 listener) {
        this.listener = listener;
    }

    public void onFlowExchanged(Object model) {
        // A non-FlowExchangeBean argument throws ClassCastException here, while null passes
        // through to the view.
        FlowExchangeBean flowExchangeBean = (FlowExchangeBean) model;
        if (homeView != null) {
            homeView.exchangeFlowGold(flowExchangeBean);
        }
    }

    /**
     * Tears down the view first, then each model. The app-task model is released, the data model
     * is detached, and the rest get onDestroy.
     */
    public void onDestroy() {
        if (homeView != null) {
            homeView.onDestroy();
        }
        if (dataPresenter != null) {
            dataPresenter.onDetach();
        }
        if (rewardPresenter != null) {
            rewardPresenter.onDestroy();
        }
        if (taskPresenter != null) {
            taskPresenter.onDestroy();
        }
        if (exchangePresenter != null) {
            exchangePresenter.onDestroy();
        }
        if (bonusPresenter != null) {
            bonusPresenter.onDestroy();
        }
        if (appTaskPresenter != null) {
            appTaskPresenter.release();
        }
    }

    public void onNetworkChanged(int networkType) {
        if (homeView == null || isContextInvalid()) return;
    }

    public void refreshData() {
        if (context == null ||exchangePresenter == null) return;
        String uid =UidManager.getInstance().getUid();
        exchangePresenter.loadData(uid);
    }

    public void onAppTaskClick(HomeMainAppTaskInfo item) {
        if (appTaskPresenter != null) {
            String uid =UidManager.getInstance().getUid();
            appTaskPresenter.requestGold(item.getUseAppRewardGold(), item.getmUsedTime() + "", item.getmPackageName(), uid);
        }
    }

    /**
     * The data, task and app-task models cancel their in-flight requests. The other models get onStop.
     */
    public void onStop() {
        if (homeView != null) {
            // The view's hook runs before any model is stopped.
            homeView.onWithdrawClick();
        }
        if (dataPresenter != null) {
            dataPresenter.cancelRequests();
        }
        if (rewardPresenter != null) {
            rewardPresenter.onStop();
        }
        if (taskPresenter != null) {
            taskPresenter.cancelRequest();
        }
        if (exchangePresenter != null) {
            exchangePresenter.onStop();
        }
        if (bonusPresenter != null) {
            bonusPresenter.onStop();
        }
        if (appTaskPresenter != null) {
            appTaskPresenter.cancelRequest();
        }
    }

    public void reportFlow(String amount) {
        String uid =UidManager.getInstance().getUid();
        // Nothing is reported when no user ID is available.
        if (flowRepository != null && !TextUtils.isEmpty(uid)) {
            flowRepository.requestReward(uid, amount);
        }
    }

    public void onPageShow() {
        if (homeView != null) {
            homeView.onHelperRefresh();
        }
    }

    public void onStart() {
        if (homeView != null) {
            homeView.scheduleSignCheck();
        }
    }

    public void updateSpeedText(String flowMsg) {
        if (homeView != null) {
            homeView.submitFlowMessage(flowMsg);
        }
    }

    public void onSpeedChanged(int newSpeed, int speedType) {
        if (homeView != null) {
            homeView.onTabChanged(newSpeed);
        }
    }

    public void onFlowRewardReceived(FlowRewardBean flowRewardBean) {
        if (homeView != null) {
            homeView.onFlowReward(flowRewardBean);
        }
        // After the view shows the reward, the stored gold and flow counters are reset to zero.
        Hawk.put("KEY_FLOW_REWARD_GOLD", 0.0);  // 金币
        Hawk.put("KEY_FLOW_COUNT", 0L);  //  流量

        // A zeroed event lets subscribers reset their own counters to match.
        EventBus.getDefault().post(new FlowNetEvent(0, 0, 0, 0, false));
    }

    public void showError(String msg, int code) {
        if (homeView == null || isContextInvalid()) return;
        homeView.onLoadFailed(msg);
    }

    public void onRequestFailed(int code, int requestType, String description) {
        if (homeView == null || isContextInvalid()) return;
    }

    public void onFinish() {
        if (homeView != null) {
            homeView.onResume();
        }
    }

    public void notifyTimer(int time, int state) {
        if (listener != null) {
            // Seconds become milliseconds, e.g. 5 becomes 5000. The long literal keeps large
            // values from overflowing int.
            listener.onResult(time * 1000L, state);
        }
    }

    public View getHomeView() {
        // Returns null when the view is gone.
        if (homeView != null) {
            return homeView.getView();
        }
        return null;
    }
}
