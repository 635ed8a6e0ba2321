/*
 * Hosts a security-detection screen whose view comes from DetectPresenter2 and sits in a
 * FrameLayout under a white immersive status bar. When the presenter asks to leave, checkJump or
 * checkJumpWithRefresh either starts a full-screen video at once or shows a TipsDialog whose
 * confirm starts it. The fragment registers on EventBus in onCreateView and unregisters in
 * onDestroy. The two subscribers filter events by position and activity state. The "hideBack" and
 * "IsWiFiGuide" arguments are read at each view creation and passed to the presenter.
 */
package com.garrilix.wifi.tool.fragment;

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
import com.garrilix.wifi.utils.StatisticsUtils;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ConfirmCallback;
import unnamed.DetectPresenter2;
import unnamed.DetectHost;
import unnamed.FullScreenVideoPresenter;
import unnamed.TipsDialog;

public class SecurityCheckFragment extends BaseFragment implements DetectHost {

    /**
     * Captured in onCreateView and null before that, which isActivityInvalid treats as invalid.
     */
    private Activity mActivity;
    /**
     * Created anew on each onCreateView; the null checks in onDestroy, onFragmentPause and
     * checkJumpWithRefresh cover the time before any view exists.
     */
    private DetectPresenter2 detectHelper;
    /**
     * Read from the "IsWiFiGuide" argument; jumpToMain checks it to decide whether the statistics
     * event is sent.
     */
    private boolean isWifiGuide;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = "工具版安全检测界面";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onCreateView can run more than once for one instance while the registration lasts until
        // onDestroy, and EventBus throws when a subscriber registers twice, so this check lets the
        // view be rebuilt.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mActivity = getActivity();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        FrameLayout view = (FrameLayout) inflater.inflate(R.layout.fragment_frame_layout, container, false);
        boolean hideBack = false;
        Bundle arguments = getArguments();
        if (arguments != null) {
            hideBack = arguments.getBoolean("hideBack", false);
            isWifiGuide = arguments.getBoolean("IsWiFiGuide", false);
        }


        setupStatusBar();
        detectHelper = new DetectPresenter2(mActivity, this, hideBack, isWifiGuide);
        // Forwards the incoming state, which is null on a first creation.
        detectHelper.onSaveState(savedInstanceState);
        View detectView = detectHelper.getView();
        if (detectView != null) {
            view.addView(detectView);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        if (detectHelper != null) {
            detectHelper.onDestroy();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    private boolean isActivityInvalid(){
        // Any one condition blocks dialogs and video: a missing, finishing or destroyed activity,
        // or a fragment that is not added or is detached.
        return mActivity==null || mActivity.isFinishing() || mActivity.isDestroyed() || !isAdded() || isDetached() ;
    }

    private void onVisibleChanged() {
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Runs after the superclass has written its state and replaces the support library's
        // saved-fragments entry with null, so this bundle carries no child fragment state.
        outState.putParcelable("android:support:fragments", null);
    }

    @Override
    public void setupStatusBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.barColor("#ffffff");
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.statusBarDarkFont(true, 0.2f);
        immersionBar.init();
    }

    @Override
    public void onFragmentResume() {
        onVisibleChanged();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        if (detectHelper != null) {
            detectHelper.onPause();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent event) {
        if (event == null) {
            return;
        }
        // Only events for the WiFi-detect position pass; all others fall through.
        if (event.getPosition() == GoldEvent.POSITION_WIFI_DETECT) {
            if (isActivityInvalid()) {
                return;
            }
            event.getType();

        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public  void onContinueEvent(CloseFullScreenVideoEvent event){
        if (event == null) {
            return;
        }
        // POSITION_NET_TJ is the position jumpToMain passes to the video, so this receives the
        // close of a video started here.
        if (event.getPosition() == CloseFullScreenVideoEvent.POSITION_NET_TJ) {
            if (isActivityInvalid()) {
                return;
            }
        }
    }

    @Override
    public void checkJump()  {
        if (isActivityInvalid()) {
                return;
        }
        // Hawk returns the default 1 when the key was never stored, so the direct-jump path is
        // open by default.
        int toMain = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
        if (toMain == 1) {
            // Either condition skips the dialog; when toMain is not 1, the dialog is shown on
            // every call.
            if (AppApplication.netFlowWindowVisible||DailyRecordUtils.isTodayDone(33)) {
                // 跳转
                jumpToMain();
                return;
            }
        }
        TipsDialog tipsDialog = TipsDialog.newInstance();
        tipsDialog.setListener(new ConfirmCallback() {
            @Override
            public void onConfirm() {
                jumpToMain();
            }
        });
        if (!tipsDialog.isViewReady()) {
            tipsDialog.showWithType(getChildFragmentManager(), "showTipsDialog", 1);
        }
    }

    /**
     * Makes the same decision as checkJump, but when refresh is true it pauses the presenter
     * before each jump, and it shows the dialog without the isViewReady check.
     */
    @Override
    public void checkJumpWithRefresh(final boolean refresh) {
        if (isActivityInvalid()) {
            return;
        }
        int toMain = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
        if (toMain == 1) {
            if (AppApplication.netFlowWindowVisible) {
                if (refresh && detectHelper != null) {
                   detectHelper.onPause();
                }
                // 跳转
                jumpToMain();
                return;
            }else if (DailyRecordUtils.isTodayDone(33)) {
                if (refresh && detectHelper != null) {
                    detectHelper.onPause();
                }
                // 跳转
                jumpToMain();
                return;
            }
        }
        TipsDialog tipsDialog = TipsDialog.newInstance();
        tipsDialog.setListener(new ConfirmCallback() {
            @Override
            public void onConfirm() {
                // Here the pause waits for the confirm instead of happening when the dialog opens.
                if (refresh && detectHelper != null) {
                    detectHelper.onPause();
                }
                jumpToMain();
            }
        });
        tipsDialog.showWithType(getChildFragmentManager(), "showTipsDialog", 1);

    }

    /**
     * Sends the guide statistics event only for a WiFi-guide entry, then asks
     * FullScreenVideoPresenter to play a video for POSITION_NET_TJ on mActivity.
     */
    private void jumpToMain() {
        if (isWifiGuide) {
            StatisticsUtils.getInstance().onEvent(AppApplication.getContext(), "count_into_wifi_detect_yd_video");
        }
        FullScreenVideoPresenter.getInstance(mActivity).showFullScreenVideo(mActivity, CloseFullScreenVideoEvent.POSITION_NET_TJ);
    }
}
