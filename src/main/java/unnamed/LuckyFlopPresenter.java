/*
 * Connects a lucky card-flip view with its request model. The view is built with this presenter
 * and the host's listener, and the model is built with this presenter; the model reports back
 * through onDataReceived, showFlopInfo and showMessage. A card click sends a flip request for the
 * current user. When a flip result arrives, the view shows it and flip info is requested again, so
 * the board's data follows each flip.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.garrilix.wifi.bean.LuckyFlopData;
import com.garrilix.wifi.bean.LuckyFlopInfoData;
import com.garrilix.wifi.luckly.view.LuckyFlopView;
import com.garrilix.wifi.utils.UidManager;

public class LuckyFlopPresenter {
    private Activity activity;
    private LuckyFlopView flopView;
    private final LuckyFlopModel presenter;

    public LuckyFlopPresenter(Activity context, LuckyFlopListener flopListener) {
        activity = context;
        flopView = new LuckyFlopView(context, this, flopListener);
        presenter = new LuckyFlopModel(this);
    }

    public void onDestroy() {
        if (flopView != null) {
            flopView.releaseResources();
        }
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    /**
     * 创建View
     */
    public void onCreate(Bundle arguments) {
        // Not null-guarded, so it relies on the view created in the constructor.
        flopView.onCreateView(arguments);
    }

    /**
     * 返回View
     */
    public View getView() {
        if (flopView != null) {
            return flopView.getRootView();
        }
        return null;
    }

    public void onDataReceived(Object content, int type) {
        if (flopView == null) {
            return;
        }
        // LuckyFlopData refreshes the board. LuckyFlopInfoData is a flip result: it is shown first
        // and then fresh info is requested. Other types are ignored.
        if (content instanceof LuckyFlopData) {
            flopView.updateFlopData((LuckyFlopData) content);
        } else if (content instanceof LuckyFlopInfoData) {
            flopView.onCardFlipped((LuckyFlopInfoData) content);
            requestFlopInfo();
        }
    }

    /**
     * 展示翻牌的信息
     */
    public void showFlopInfo(LuckyFlopInfoData data) {
        if (flopView == null) {
            return;
        }
        flopView.onFlopInfoReady(data);
    }

    /**
     * 显示错误信息
     */
    public void showMessage(String message, int code) {
        if (flopView == null) {
            return;
        }
        flopView.onFlopDataError(message);
    }

    /**
     * 开始
     */
    public void startFlop() {
        if (flopView != null) {
            // Delegates to the view's banner auto-play.
            flopView.startBannerAutoPlay();
        }
    }

    /**
     * 停止
     */
    public void stopFlop() {
        if (flopView != null) {
            // Delegates to the view's banner-ad loading.
            flopView.loadBannerAds();
        }
    }

    /**
     * 重置
     */
    public void resetFlop() {
        if (flopView != null) {
            // Delegates to the view's ad-view setup.
            flopView.initAdView();
        }
    }

    /**
     * 获取翻牌信息
     */
    public void requestFlopInfo() {
        // The user ID is read at call time, so a user change between requests is picked up.
        if (null == activity) {
            return;
        }
        String uid = UidManager.getInstance().getUid();
        presenter.requestInfo(uid);
    }

    /**
     * 翻牌点击处理
     */
    public void onFlopClicked(View target) {
        if (null == activity) {
            return;
        }
        String uid = UidManager.getInstance().getUid();
        // Only the user ID is sent; the model decides the flip outcome.
        presenter.requestFlop(uid);
    }

    public void prepare() {
    }
}
