package unnamed;

import android.support.v4.app.FragmentActivity;

import com.garrilix.wifi.bean.DpRewardData;
import com.garrilix.wifi.utils.NumberUtils;
import com.garrilix.wifi.utils.UidManager;
import com.garrilix.wifi.view.DpRewardView;

/**
 * Joins the floating reward view (DpRewardView) and its reward request (DpRewardModel). The reward
 * video reports its ad code through onAidEvent, which asks the server for the reward; when the
 * video is done the result is shown and the progress starts over.
 */
public class DpRewardPresenter implements RewardListener {

    private final DpRewardView view;
    private final DpRewardModel model;
    private RewardCallback callback;

    private DpRewardPresenter(FragmentActivity activity) {
        view = new DpRewardView(activity, this);
        model = new DpRewardModel(this);
        view.initViews(null);
    }

    public static DpRewardPresenter create(FragmentActivity activity) {
        return new DpRewardPresenter(activity);
    }

    /**
     * Told the gold of each reward granted; may be null.
     */
    public void setCallback(RewardCallback callback) {
        this.callback = callback;
    }

    public void showView(FragmentActivity activity) {
        view.showView(activity);
    }

    public void hideView() {
        view.hideView();
    }

    /**
     * The reward video reported its ad code: the reward is requested for it.
     */
    public void onAidEvent(String aid) {
        model.requestReward(UidManager.getInstance().getUid(), aid);
    }

    /**
     * The reward video is done: the result of the last reward is shown.
     */
    public void dismissReward() {
        view.showResultDialog();
    }

    /**
     * Starts the progress toward the next reward.
     */
    public void refresh() {
        view.resetViews();
    }

    public void destroy() {
        model.cancel();
        view.destroy();
    }

    @Override
    public void onReward(DpRewardData data, String msg) {
        view.onFetchSuccess(data, msg);
        if (callback != null && data != null) {
            callback.onGoldReceived(NumberUtils.parseIntOrZero(data.getGold()), msg);
        }
    }

    @Override
    public void onError(String msg) {
        view.onFetchFail(msg);
        if (callback != null) {
            callback.onError(msg);
        }
    }
}
