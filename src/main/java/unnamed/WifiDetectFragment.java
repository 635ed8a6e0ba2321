/*
 * Hosts the Wi-Fi safety scan screen. onCreateView registers for EventBus events, reads the
 * hideBack and guide flags from the arguments and sets up the status bar. It then builds a
 * DetectPresenter whose view is placed in a FrameLayout. As a DetectHost it receives checkJump and
 * checkJumpWithRefresh, which either go straight to a full-screen video or first show a TipsDialog
 * whose confirmation plays it. onDestroy releases the presenter and unregisters from EventBus.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.utils.DailyRecordUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.StatisticsUtils;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * wifi 安全检测界面
 */
public class WifiDetectFragment extends BaseFragment implements DetectHost {
    private Activity activity;
    private DetectPresenter presenter;
    private boolean isFromGuide;

    /**
     * Only hideBack goes into the arguments. The guide flag is read from the IsWiFiGuide key,
     * which this factory never sets, so it stays false unless a caller adds it.
     */
    public static WifiDetectFragment newInstance(boolean hideBack) {
        Bundle args = new Bundle();
        args.putBoolean("hideBack", hideBack);

        WifiDetectFragment fragment = new WifiDetectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * True when the activity is missing, finishing or destroyed, or when the fragment is not
     * attached; callbacks return early in that case.
     */
    private boolean isActivityGone() {
        return activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() || isDetached();
    }

    private void jumpToMain() {
        if (isFromGuide) {
            // Entries from the guide are counted as a statistics event before the video is shown.
            StatisticsUtils.getInstance().onEvent(AppApplication.getContext(), "count_into_wifi_detect_yd_video");
        }
        FullScreenVideoPresenter.getInstance(activity).showFullScreenVideo(activity, CloseFullScreenVideoEvent.POSITION_NET_TJ);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent event) {
        // Only the close event for this screen's video position is handled, and after the activity
        // check the handler does nothing more.
        if (event == null || event.getPosition() != CloseFullScreenVideoEvent.POSITION_NET_TJ) {
            return;
        }
        if (isActivityGone()) {
            return;
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "安全检测界面";
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The check is needed because registering the same subscriber twice makes EventBus throw,
        // and onCreateView can run again for the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        this.activity = getActivity();
        FrameLayout baseView = (FrameLayout) inflater.inflate(R.layout.fragment_frame_layout, container, false);
        boolean hideBack = false;
        Bundle args = getArguments();
        if (args != null) {
            hideBack = args.getBoolean("hideBack", false);
            isFromGuide = args.getBoolean("IsWiFiGuide", false);
        }
        setupStatusBar();
        presenter = new DetectPresenter(activity, this, hideBack, isFromGuide);
        presenter.onCreate(savedInstanceState);

        View view = presenter.getView();
        if (view != null) {
            baseView.addView(view);
        }

        return baseView;
    }

    @Override
    public void onDestroy() {
        // The presenter is released, which also cancels its scan timer, before unregistering and
        // before super.onDestroy.
        if (presenter != null) {
            presenter.onDestroy();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("android:support:fragments", null);
    }

    @Override
    public void setupStatusBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(false);
        immersionBar.navigationBarDarkIcon(false);
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }

    @Override
    public void onDetectDone() {
        //检查结束
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    public void checkJump() {
        if (isActivityGone()) {
            return;
        }
        // The stored value defaults to 1 when the key is absent. With 1, the video plays at once
        // if the net-flow window is visible or daily record 33 is done. Any other value always
        // goes through the dialog; for example, a stored 0 always shows the TipsDialog.
        int action = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
        if (action == 1 && AppApplication.netFlowWindowVisible) {
            jumpToMain();
        } else if (action == 1 && DailyRecordUtils.isTodayDone(33)) {
            jumpToMain();
        } else {
            TipsDialog tipsDialog = TipsDialog.newInstance();
            tipsDialog.setListener(new ConfirmCallback() {
                @Override
                public void onConfirm() {
                    jumpToMain();
                }
            });
            // The new dialog is checked with isViewReady before it is shown; checkJumpWithRefresh
            // shows it without this check.
            if (!tipsDialog.isViewReady()) {
                tipsDialog.showWithType(getChildFragmentManager(), "showTipsDialog", 1);
            }
        }
    }

    /**
     * This makes the same choice as checkJump. With pauseDetect set, the presenter is paused
     * just before the video, which in the dialog path happens only after the user confirms.
     */
    @Override
    public void checkJumpWithRefresh(boolean pauseDetect) {
        LogUtils.logDebug("WifiDetectView", "---showTipsDialog---");
        if (isActivityGone()) {
            return;
        }
        int action = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
        if (action == 1 && AppApplication.netFlowWindowVisible) {
            if (pauseDetect && presenter != null) {
                presenter.onPause();
            }
            jumpToMain();
        } else if (action == 1 && DailyRecordUtils.isTodayDone(33)) {
            if (pauseDetect && presenter != null) {
                presenter.onPause();
            }
            jumpToMain();
        } else {
            TipsDialog tipsDialog = TipsDialog.newInstance();
            tipsDialog.setListener(new ConfirmCallback() {
                @Override
                public void onConfirm() {
                    if (pauseDetect && presenter != null) {
                        presenter.onPause();
                    }
                    jumpToMain();
                }
            });
            tipsDialog.showWithType(getChildFragmentManager(), "showTipsDialog", 1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent event) {
        // Only task-continue events for the Wi-Fi detect position get past these checks, and after
        // that only their type is read.
        if (event == null || event.getPosition() != GoldEvent.POSITION_WIFI_DETECT) {
            return;
        }
        if (isActivityGone()) {
            return;
        }
        event.getType();
    }
}
