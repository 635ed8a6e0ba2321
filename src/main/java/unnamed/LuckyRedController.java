/*
 * Ties a LuckyRedView and a LuckyRedPresenter together and forwards the host's lifecycle calls to
 * the view. The constructor builds both and passes itself into each. Results handed to onResult
 * are routed by type: page data goes to the view, and a draw result goes to the view and is
 * followed by a token submission. Errors reach the view through showMessage, and onDestroy
 * releases both the view and the presenter.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.garrilix.wifi.bean.LuckyRedGoBean;
import com.garrilix.wifi.bean.LuckyRedPageBean;
import com.garrilix.wifi.luckly.view.LuckyRedView;
import com.garrilix.wifi.utils.UidManager;

public class LuckyRedController {
    private Activity activity;
    private LuckyRedView view;
    private LuckyRedPresenter presenter;

    public LuckyRedController(Activity activity, LuckyRedListener listener, boolean isRewardVideoEnabled) {
       this.activity = activity;
       this.view = new LuckyRedView(activity, this, listener, isRewardVideoEnabled);
       this.presenter = new LuckyRedPresenter(this);
    }

    public void onCreate(Bundle savedInstanceState) {
       view.onCreate(savedInstanceState);
    }

    public void onResume() {
        if (view != null) {
            view.show();
        }
    }

    public void onPause() {
        if (view != null) {
            // Pausing reloads the card data. Hiding the view happens later, in onStop.
            view.loadCardData();
        }
    }

    public void onStop() {
        if (view != null) {
            view.hide();
        }
    }

    public void onStart() {
        if (view != null) {
            view.startBannerAutoPlay();
        }
    }

    public void onDestroy() {
        if(view != null) {
            view.onDestroy();
        }
        if (presenter != null) {
            presenter.release();
        }
    }

    public View getView(){
        return view != null ? view.getRootView() : null;
    }

    public void onResult(Object object, int code) {
        if (view == null) {
            return;
        }
        // Any result that is neither a page bean nor a draw bean is ignored.
        if (object instanceof LuckyRedPageBean) {
            view.setPageBean((LuckyRedPageBean) object);
        } else if (object instanceof LuckyRedGoBean) {
            view.handleDrawResult((LuckyRedGoBean) object);
            submitToken();
        }
    }

    public void showMessage(String message, int errorCode) {
        if (view == null) {
            return;
        }
        view.onDataError(message);
    }

    public void submitToken() {
       // Both submitToken and loadRedPacket send the uid from UidManager as the token. They do
       // nothing while the activity or presenter is null.
       if (activity != null && presenter != null) {
           String token = UidManager.getInstance().getUid();
           presenter.submitToken(token);
       }
    }

    public void loadRedPacket() {
       if (activity != null && presenter != null) {
           String token = UidManager.getInstance().getUid();
           presenter.loadRedPacket(token);
       }
    }

    public void showDialog() {
       if (view != null) {
           // The pending flag is set before tryAutoStart, so the view already sees it when
           // starting.
           view.setRewardPending(true);
           view.tryAutoStart();
       }
    }
}
