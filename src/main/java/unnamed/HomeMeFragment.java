/*
 * Hosts a presenter-built view for the "me" tab and shows reward dialogs in response to EventBus
 * events and presenter callbacks. It registers with EventBus in onCreate and unregisters in
 * onDestroy. Matching GoldEvent and RefreshHomeEvent events either refresh the presenter, follow a
 * pending ad id, or show a reward dialog after a short delay. onResult stores an ad id, and
 * onGoldReceived shows the gold dialog and clears that id. A dialog requested between
 * onSaveInstanceState and onResume is deferred through pendingRefresh and replayed in onResume.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.AppConfigBean;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.RefreshHomeEvent;
import com.garrilix.wifi.utils.AppStateUtils;
import com.garrilix.wifi.utils.DailyRecordUtils;
import com.garrilix.wifi.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeMeFragment extends BaseFragment implements RewardCallback, ResultCallback5 {
    private String TAG = "HomeMeFragment";
    private View rootView;
    private LinearLayout containerLayout;
    private Activity activity;
    private HomePresenter presenter;
    private String goldType;
    private String pkgName;
    private String goldAction;
    /**
     * Set by onResult. A non-empty value makes an ad-type GoldEvent call presenter.onFollow
     * instead of showing a dialog; onGoldReceived resets it to empty.
     */
    private String pendingAdId;
    /**
     * Set when a GoldEvent arrives while inSaveState is true; onResume shows the deferred dialog
     * and clears it.
     */
    private boolean pendingRefresh;
    /**
     * True from onSaveInstanceState until onResume or onViewStateRestored. While it is set,
     * dialogs are deferred instead of shown.
     */
    private boolean inSaveState;
    private GoldDialog goldAdDialog;
    private GoldDialogFragment goldDialog;

    private void showGoldDialog(int gold) {
        LogUtils.logError(TAG, "showGoldDialog isVisible = " + isVisible);
        // Shows only while the activity is alive, the fragment is attached and the app is in the
        // foreground. One instance is reused and shown again only if it is not already showing.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed() && isAdded()
                && !isDetached() && AppStateUtils.isAppForeground()) {
            if (goldDialog == null) {
                goldDialog = GoldDialogFragment.newInstance();
                goldDialog.show(getChildFragmentManager(), TAG, "" + gold, RefreshHomeEvent.POSITION_HOME_ME,
                        "我的界面弹窗");
            } else {
                if (!goldDialog.isShowing()) {
                    goldDialog.show(getChildFragmentManager(), TAG, "" + gold, RefreshHomeEvent.POSITION_HOME_ME
                            , "我的界面弹窗");
                }
            }
        }
    }

    private void showGoldDialogInfo(String goldType, String goldAction, String pkgName) {
        LogUtils.logError(TAG, "showGoldDialog isVisible = " + isVisible);
        // Unlike showGoldDialog, this also requires the inherited isVisible flag and
        // AppStateUtils.isAppReady.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed() && isAdded() && isVisible
                && AppStateUtils.isAppReady()) {
            if (goldAdDialog == null) {
                goldAdDialog = GoldDialog.newInstance();
                // Passes both the goldAction field and the goldAction argument; callers in this
                // class pass the same value for both.
                goldAdDialog.show(getChildFragmentManager(), TAG, goldType,
                        this.goldAction, GoldEvent.POSITION_HOME, goldAction, pkgName,
                        RefreshHomeEvent.POSITION_HOME_ME, "我的界面弹窗");
            } else {
                if (!goldAdDialog.isShowing()) {
                    goldAdDialog.show(getChildFragmentManager(), TAG, goldType,
                            this.goldAction, GoldEvent.POSITION_HOME, goldAction, pkgName,
                            RefreshHomeEvent.POSITION_HOME_ME, "我的界面弹窗");

                }
            }
            // Reinstalled on every call. It reads the goldType field at confirm time, so only an
            // appInstall reward triggers a refresh.
            goldAdDialog.setConfirmCallback(new ConfirmCallback() {
                @Override
                public void onConfirm() {
                    if ("appInstall".equals(HomeMeFragment.this.goldType)) {
                        onRefresh();
                    }
                }
            });
        }
    }

    /**
     * Runs only when the config switch is on and DailyRecordUtils.isTodayDone(45) is false.
     */
    private void showCpggDialog() {
        AppConfigBean configBean = AppConfigLoader.config;
        if (configBean != null && configBean.isCpggSwitch()) {
            if (DailyRecordUtils.isTodayDone(45)) {
                return;
            }
            InteractionAdPresenter.getInstance(activity).showAd(activity, 1004);
        }
    }

    public static HomeMeFragment newInstance() {
        HomeMeFragment fragment = new HomeMeFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events still arrive while paused or
        // after the view is destroyed.
        EventBus.getDefault().register(this);
        pageName = "我的界面";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        rootView = inflater.inflate(R.layout.home_me_fragment, container, false);
        containerLayout = rootView.findViewById(R.id.fragment_root);
        presenter = new HomePresenter(activity, this, this);
        // A new presenter is built with each view and receives the saved state before its view is
        // attached.
        presenter.restoreState(savedInstanceState);
        View presenterView = presenter.getView();
        if (presenterView != null) {
            containerLayout.addView(presenterView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            presenter.onStop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoldEventEvent(GoldEvent gold) {
        if (gold != null) {
            // Handles only shown events addressed to this tab. It stores type, action and package
            // so a deferred replay can use them.
            if (gold.isShow() && gold.getPosition() == GoldEvent.POSITION_HOME_ME) {
                goldType = gold.getType();
                goldAction = gold.getAction();
                pkgName = gold.getPkgName();
                if (inSaveState) {
                    pendingRefresh = true;
                } else {
                    if ("ad".equals(gold.getType())
                            && pendingAdId != null && !TextUtils.isEmpty(pendingAdId)) {
                        if (presenter != null) {
                            presenter.onFollow(pendingAdId);
                        }
                    } else {
                        // The 100 ms delay means visibility and app state are checked when the
                        // task runs, not when the event arrives.
                        ThreadUtils.runDelayed(new DelayedTask() {
                            @Override
                            public void run() {
                                showGoldDialogInfo(gold.getType(), gold.getAction(), gold.getPkgName());
                            }
                        }, 100);
                    }
                }
            }
            LogUtils.logInfo(TAG, "onGoldEventEvent Position = " + gold.getPosition());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            // Pausing calls the presenter's onDestroy; onResume later calls onResume on the same
            // presenter.
            presenter.onDestroy();
        }
    }

    public void onRefresh() {
        if (presenter == null) {
            return;
        }
        presenter.onRefresh(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshHomeEvent(RefreshHomeEvent event) {
        if (event != null) {
            LogUtils.logInfo(TAG, "RefreshHomeMeEvent isVisible = " + isVisible);
            // Refreshes only while this tab is visible; requests that arrive while it is invisible
            // are not queued.
            if (event.isRefresh() && event.getPosition() == RefreshHomeEvent.POSITION_HOME_ME && isVisible) {
                onRefresh();
                LogUtils.logInfo(TAG, "RefreshHomeMeEvent");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
        inSaveState = false;
        // Replays the deferred dialog 200 ms later from the stored fields; the ad-follow branch is
        // not checked again here.
        if (pendingRefresh) {
            ThreadUtils.runDelayed(new DelayedTask() {
                @Override
                public void run() {
                    showGoldDialogInfo(goldType, goldAction, pkgName);
                }
            }, 200);
            pendingRefresh = false;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        inSaveState = true;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        inSaveState = false;
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(false);
        immersionBar.navigationBarDarkIcon(false);
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }

    @Override
    public void onGoldReceived(int gold, String desc) {
        showGoldDialog(gold);
        // Clears the pending ad id, so later ad-type events show a dialog instead of following.
        pendingAdId = "";
        LogUtils.logError(TAG, "msg = " + desc + " gold = " + gold);
    }

    @Override
    public void onVisible() {
        LogUtils.logDebug(TAG, "onVisible");
        // Skipped when the app is not resumed. Otherwise it refreshes after 300 ms and may show
        // the interaction ad immediately.
        if (!AppStateUtils.isAppResumed()) {
            return;
        }
        ThreadUtils.runDelayed(new DelayedTask() {
            @Override
            public void run() {
                onRefresh();
            }
        }, 300);

        showCpggDialog();
    }

    @Override
    public void onInvisible() {
        LogUtils.logDebug(TAG, "onInvisible");
    }

    @Override
    public void onResult(String msg) {
        // Stores the message as the ad id used by the next ad-type GoldEvent.
        pendingAdId = msg;
    }

    @Override
    public void onError(String errMsg) {
        LogUtils.logError(TAG, "errMsg = " + errMsg);
    }

    @Override
    public void onCancel() {
        if (presenter != null) {
            presenter.onPause();
        }

    }
}
