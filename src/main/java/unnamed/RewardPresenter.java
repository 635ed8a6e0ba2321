package unnamed;

import android.os.Bundle;

import com.garrilix.wifi.bean.HomeRewardVideoTaskEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts on the reward videos of the home page's traffic reward task (HomeRewardVideoTaskEvent at
 * POSITION_FLOW_REWARD_TASK), from onCreate to onDestroy: type 1 claims the task's reward, type 2
 * reloads the page.
 */
public class RewardPresenter {
    private HomeNetSpeedPresenter presenter;

    /**
     * callback: a second listener, which the home page does not give (null).
     */
    public RewardPresenter(HomeNetSpeedPresenter presenter, RechargeGoldCallback callback) {
        this.presenter = presenter;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRewardVideoTask(HomeRewardVideoTaskEvent event) {
        if (presenter == null || event.getPosition() != HomeRewardVideoTaskEvent.POSITION_FLOW_REWARD_TASK) {
            return;
        }
        if (event.getType() == 1) {
            presenter.requestTaskReward(event.getTask());
        } else if (event.getType() == 2) {
            presenter.loadPageData(2);
        }
    }

    public void onStop() {
    }

    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        presenter = null;
    }
}
