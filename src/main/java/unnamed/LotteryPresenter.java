/*
 * Mediates a circle lottery screen. It owns a CircleLotteryView and two request presenters and
 * passes itself to all three. startRequest asks CircleLotteryPresenter2 for a draw, and
 * loadRecords asks CircleLotteryPresenter for data, each with the uid read at call time.
 * onDataLoaded dispatches by runtime type, sending a draw result to the rotation animation and
 * page data to the page update. The remaining lifecycle and visibility methods forward to the view
 * or presenters. onDataLoaded and startLottery skip the view once the hosting Activity is
 * finishing or destroyed.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.garrilix.wifi.bean.CircleLotteryPageData;
import com.garrilix.wifi.bean.CircleLotteryResultData;
import com.garrilix.wifi.luckly.view.CircleLotteryView;
import com.garrilix.wifi.utils.UidManager;

public class LotteryPresenter {
    private CircleLotteryView lotteryView;
    private CircleLotteryPresenter2 requestPresenter;
    private CircleLotteryPresenter dataPresenter;
    private Context context;
    private boolean fromHome;

    public LotteryPresenter(Context context, boolean fromHome, LotteryCallback lotteryCallback) {
        this.context = context;
        this.fromHome = fromHome;
        lotteryView = new CircleLotteryView(context, fromHome, this, lotteryCallback);
        requestPresenter = new CircleLotteryPresenter2(this);
        dataPresenter = new CircleLotteryPresenter(this);
    }

    /**
     * Returns true for a null context or an Activity that is finishing or destroyed; a context
     * that is not an Activity never counts as gone.
     */
    private boolean isContextGone() {

        if (context == null) {
            return true;
        } else {
            return (context instanceof Activity) && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed());
        }
    }

    public void restoreState(Bundle savedInstanceState) {
        lotteryView.onCreateView(savedInstanceState);
        dataPresenter.onCreate(savedInstanceState);
    }

    public void onDestroy() {
        if (lotteryView != null) lotteryView.stopBannerPlay();
        if (dataPresenter != null) dataPresenter.onStart();
        if (requestPresenter != null) requestPresenter.release();
    }

    /**
     * Only a null context stops the request here; a finishing Activity does not.
     */
    public void startRequest() {
        if (context == null) {
            return;
        }
        String userId = UidManager.getInstance().getUid();


        requestPresenter.requestLottery(userId);
    }

    /**
     * Results are dropped once the screen is gone, so a late response cannot update a dead view.
     */
    public void onDataLoaded(Object data, int prologueStatus) {
        if (lotteryView == null || isContextGone()) {
            return;
        }
        // Any other data type, including null, falls through both checks and is ignored.
        if (data instanceof CircleLotteryResultData) {
            CircleLotteryResultData model = (CircleLotteryResultData) data;
            lotteryView.onRotateResult(model);
        } else if (data instanceof CircleLotteryPageData) {
            CircleLotteryPageData chanceModel = (CircleLotteryPageData) data;
            lotteryView.updatePageData(chanceModel);
        }
    }


    public void onStop() {
        if (lotteryView != null) {
            lotteryView.onShown();
        }
    }

    public View getView() {
        return lotteryView != null ? lotteryView.getRootView() : null;
    }

    public void onResume() {
        if (lotteryView == null) return;

        lotteryView.triggerAutoLottery();
    }

    /**
     * Unlike onDataLoaded, this checks only the view and not whether the context is gone; the
     * status code is not used.
     */
    public void showTip(String message, int prologueStatus) {
        if (lotteryView == null) return;

        lotteryView.onLotteryError(message);
    }

    public void onPause() {
        if (lotteryView != null) {
            lotteryView.unregisterEventBus();
        }

        if (dataPresenter != null) {
            dataPresenter.onDestroy();
        }

        if (requestPresenter != null) {
            requestPresenter.cancelRequest();
        }
    }

    /**
     * Only shows the view's no-times tip, and only while the context is alive; no request is
     * started here.
     */
    public void startLottery() {
        if (lotteryView != null && !isContextGone()) {
            lotteryView.showNoTimesTip();
        }
    }

    public void onStart() {
        if (lotteryView != null) lotteryView.loadBannerAds();
    }

    public void onHide() {
        if (lotteryView != null) lotteryView.onHidden();
    }

    public void onShow() {
        if (lotteryView != null) lotteryView.startBannerPlay();
    }

    /**
     * Uses the same null-context guard as startRequest but goes to the other presenter.
     */
    public void loadRecords() {
        if (context == null) return;

        String userId = UidManager.getInstance().getUid();


        dataPresenter.requestData(userId);
    }

}
