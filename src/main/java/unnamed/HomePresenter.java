/*
 * Coordinates a home "me" screen whose constructor builds a HomeMeView, a FollowPresenter and a
 * HomeMainRewardModel, passing itself to the first two. onItemsLoaded and onError forward loaded
 * data or a message to the view. Lifecycle calls such as onDestroy, onStop and restoreState fan
 * out to the collaborators. onRefresh loads the "mine" follow list for a page, and onFollow
 * requests a reward for a video. Both use the uid current at call time.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.UidManager;

import java.util.List;

public class HomePresenter {

    private HomeMeView listPresenter;
    private FollowPresenter followPresenter;
    private Context context;
    private HomeMainRewardModel statsPresenter;

    public HomePresenter(Context context, ResultCallback5 resultCallback5, RewardCallback rewardCallback) {
        this.context = context;
        listPresenter = new HomeMeView(context, this, resultCallback5);
        followPresenter = new FollowPresenter(this);
        statsPresenter = new HomeMainRewardModel(rewardCallback);
    }

    /**
     * The status code is ignored; only the list reaches the view.
     */
    public void onItemsLoaded(List<Object> data, int prologueStatus) {
        listPresenter.showData(data);
    }

    public void onError(String message, int prologueStatus) {
        listPresenter.showError(message);
    }

    public View getView() {
        return listPresenter != null ? listPresenter.getRootView() : null;
    }

    public void onDestroy() {
        if (listPresenter != null) listPresenter.onDestroyView();
        if (followPresenter != null) followPresenter.onIdle();
        if (statsPresenter != null) statsPresenter.onIdle();
    }

    public void onPause() {
        if (listPresenter != null) listPresenter.openSettings();
    }

    public void onRefresh(int page) {
        // Without a context, the refresh is skipped silently and no follow list is requested.
        if (context == null) {
            return;
        }
        LogUtils.logError("HomeMePresenter", "onRefresh  currentPage = " + page);
        String userId = UidManager.getInstance().getUid();

        followPresenter.loadFollowList(userId, "mine", page);
    }

    public void onFollow(String videoId) {
        String userId = UidManager.getInstance().getUid();

        // A null or empty uid skips the reward request entirely, since TextUtils.isEmpty treats
        // both as empty.
        if (statsPresenter != null && !TextUtils.isEmpty(userId)) {
            statsPresenter.requestReward(userId, videoId);
        }
    }

    public void onAttach() {

    }

    public void onResume() {
        if (listPresenter != null) listPresenter.refreshIfNeeded();
    }

    /**
     * These fields are always assigned in the constructor, so they are called here without the
     * null checks the other lifecycle methods use.
     */
    public void restoreState(Bundle savedInstanceState) {

        listPresenter.onCreateView(savedInstanceState);
        followPresenter.restoreState(savedInstanceState);
        statsPresenter.restoreState(savedInstanceState);
    }

    /**
     * Stopping unregisters the view from its event bus and releases the reward model, in that
     * order.
     */
    public void onStop() {
        if (listPresenter != null) listPresenter.unregisterEventBus();
        if (followPresenter != null) followPresenter.onStop();
        if (statsPresenter != null) statsPresenter.release();
    }
}
