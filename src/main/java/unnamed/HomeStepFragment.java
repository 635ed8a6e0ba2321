/*
 * Hosts a home screen whose content view comes from a GoldListener presenter. It turns presenter
 * callbacks and EventBus events into reward dialogs, rewarded and interstitial ads, permission
 * prompts and server submissions. Gold and reward dialogs go through a FIFO queue so that only one
 * of them is on screen at a time. The stateSaved flag holds that queue from onSaveInstanceState
 * until onViewStateRestored or onResume. A sign-in bean or a flow task id is stored before a
 * rewarded video plays and is submitted when a CloseFullScreenVideoEvent or TaskContinueEvent
 * arrives. A new-user chain runs from the sign-in dialog to the interstitial, the withdrawal
 * guide, the WeChat binding check and finally the withdrawal screen.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.keep.service.LiveWallpaperService;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.BindWXEvent;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.FloatWindowEvent;
import com.garrilix.wifi.bean.FlowExchangeBean;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.HelpEvent;
import com.garrilix.wifi.bean.HomeMainAppTaskInfo;
import com.garrilix.wifi.bean.HomeMainSignBean;
import com.garrilix.wifi.bean.HomeMainUserDataBean;
import com.garrilix.wifi.bean.HomeRewardVideoTaskEvent;
import com.garrilix.wifi.bean.HomeSignTask;
import com.garrilix.wifi.bean.RefreshHomeEvent;
import com.garrilix.wifi.bean.RewardVideoBean;
import com.garrilix.wifi.bean.ShowCountDownDialogEvent;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.bean.WechatBean;
import com.garrilix.wifi.bean.YunDongEvent;
import com.garrilix.wifi.locker.activity.SetWallpaperActivity;
import com.garrilix.wifi.main.activity.AtmWithDrawActivity;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.main.activity.InnerSplashActivity;
import com.garrilix.wifi.utils.AppStateUtils;
import com.garrilix.wifi.utils.DailyRecordUtils;
import com.garrilix.wifi.utils.DeviceUtils2;
import com.garrilix.wifi.utils.LocationUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.PermissionUtils;
import com.garrilix.wifi.utils.RomUtils;
import com.garrilix.wifi.utils.StatisticsUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.UidManager;
import com.garrilix.wifi.v.sample.bean.AccessPoint;
import com.garrilix.base.BaseFragment;
import com.orhanobut.hawk.Hawk;

import java.util.LinkedList;
import java.util.Queue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements five callback interfaces so that GoldListener (which is given this three times) and
 * WeChatBindPresenter can report back directly, while other screens reach it only through the
 * EventBus subscriptions below.
 */
public class HomeStepFragment extends BaseFragment
        implements ResultCallback4<Long>, NewUserCallback, HomeViewCallback, RewardCallback, WeChatBindCallback {
    /**
     * Created in onCreateView, so it is null before the view exists and every use checks for null;
     * it supplies the header view, the user data read by getUserData and all task submissions.
     */
    private GoldListener homePresenter;
    /**
     * Starts WeChat authorization and exchanges the returned code; its outcome comes back through
     * onBindSuccess or onBindError.
     */
    private WeChatBindPresenter goldPresenter;
    private String TAG = "HomeStepFragment";
    /**
     * Set by onMessage just before a rewarded video; sendFlowTask submits it and sets it back to
     * null.
     */
    private String flowTaskId;
    /**
     * Captured in onCreateView; most show methods refuse to run while it is null, finishing or
     * destroyed.
     */
    private Activity activity;
    /**
     * Once it holds "index_videoInstall", later GoldEvents no longer overwrite it or goldAction,
     * so that type and its action stick.
     */
    private String goldType;
    /**
     * Updated together with goldType and passed into every GoldDialog that showGoldDialog builds.
     */
    private String goldAction;

    /**
     * A non-empty value makes an "ad" GoldEvent report this id instead of showing a dialog;
     * onGoldReceived resets it to an empty string.
     */
    private String pendingAdId;
    private RedPackSignInDialogFragment signInDialog;
    private HelpNetDialog helpDialog;
    private RequestPermissionDialog floatPermissionDialog;
    /**
     * Pending sign-in, set by onMainSignInfo or onNetworkError and sent and cleared by submitSign;
     * while non-null it takes priority over other pending work in onContinueEvent.
     */
    private HomeMainSignBean signBean;
    /**
     * Submitted and cleared by submitAppTask, which only runs when a CloseFullScreenVideoEvent
     * arrives while no sign-in is pending.
     */
    private HomeMainAppTaskInfo appTaskInfo;

    /**
     * 弹窗队列
     */
    private Queue<BaseDialogFragment> dialogQueue = new LinkedList<>();

    /**
     * The queued dialog now on screen; null lets enqueueDialog show the next head, and only the
     * dismiss callback puts it back to null.
     */
    private BaseDialogFragment currentDialog = null;

    // 记录是否已保存实例状态
    private boolean stateSaved = false;

    /**
     * Shared instance fetched in onCreateView; checkNewUserReward returns at once while it is
     * still null.
     */
    private InteractionAdPresenter interstitialAd;

    /**
     * 加入队列
     */
    private void enqueueDialog(BaseDialogFragment dialog) {
        // A null argument adds nothing and only tries to show the next queued dialog, which is how
        // onResume and the dismiss callback below use it.
        if (dialog != null) {
            dialogQueue.offer(dialog);
            LogUtils.logDebug(TAG, "加入队列 size = " + dialogQueue.size());
        }
        LogUtils.logDebug(TAG, "addDialogToFifoShow currentDialog = " + currentDialog + " isOnSaveStatus = " + stateSaved);
        // A DialogFragment shown after onSaveInstanceState makes the fragment manager throw
        // IllegalStateException, so while stateSaved is true dialogs wait in the queue until
        // onResume flushes it.
        if (currentDialog == null && !stateSaved) {
            // poll returns null on an empty queue, which leaves currentDialog null and shows
            // nothing.
            currentDialog = dialogQueue.poll();
            LogUtils.logDebug(TAG, "读取队列 size = " + dialogQueue.size());
            if (currentDialog != null) {
                // The dismiss callback clears currentDialog and then calls enqueueDialog(null), so
                // three queued dialogs appear one after another, each only after the previous one
                // closes.
                currentDialog.setDismissCallback(new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        // Only a GoldDialogFragment whose getAmount equals POSITION_HOME_SIGN
                        // continues into the new-user chain on close; every other dialog just lets
                        // the queue advance.
                        if (currentDialog instanceof GoldDialogFragment
                                && (((GoldDialogFragment) currentDialog).getAmount() == RefreshHomeEvent.POSITION_HOME_SIGN)) {
                            checkNewUserReward();
                        }
                        // Set to 4 while a queued gold dialog is showing and back to 0 on close;
                        // onNetworkError sets 3 for the sign-in dialog.
                        HomeActivity.redDialogState = 0;
                        // Must be cleared before the recursive call, because enqueueDialog shows
                        // nothing while currentDialog is non-null.
                        currentDialog = null;
                        enqueueDialog(null);
                        LogUtils.logDebug(TAG, "关闭弹窗监听");
                        Log.d("GoldDialogFragment", "关闭弹窗监听");
                    }
                });
                // Both dialog subtypes are shown on the child fragment manager under the same tag;
                // only the cast differs.
                if (currentDialog instanceof GoldDialog) {
                    LogUtils.logDebug(TAG, "显示GoldDialogFragment弹窗");
                    HomeActivity.redDialogState = 4;
                    ((GoldDialog) currentDialog).show(getChildFragmentManager(), TAG);
                } else if (currentDialog instanceof GoldDialogFragment) {
                    LogUtils.logDebug(TAG, "显示ShowGoldDialogFragment弹窗");
                    HomeActivity.redDialogState = 4;
                    ((GoldDialogFragment) currentDialog).show(getChildFragmentManager(), TAG);
                }
            }
        }
    }

    /**
     * 新用户提现流程---显示插屏广告 或者提现引导。
     */
    public void checkNewUserReward() {
        // Also covers calls made before onCreateView has fetched the interstitial presenter.
        if (isActivityGone() || interstitialAd == null) {
            return;
        }
        //KEY_STEP_CHAPING_FIRST 在插屏广告展示后置为 false
        boolean first = Hawk.get("KEY_STEP_CHAPING_FIRST", Boolean.TRUE);
        // After the first showing, the interstitial repeats only while app_cp_switch is on. For
        // example, first false and switch off goes straight to the guide; first false, switch on
        // and daily record 37 not done shows the ad.
        if (!first && !AppConfigLoader.config.isApp_cp_switch()) {
            showTxGuide();
            return;
        }
        // Once daily record 37 is done today, the ad is skipped and the chain moves on to the
        // guide.
        if (DailyRecordUtils.isTodayDone(37)) {
            showTxGuide();
            return;
        }
        LogUtils.logDebug("NewUserToAds ", "---显示插屏广告---");
        interstitialAd.showAd(activity, 1000);
        interstitialAd.setAdCallback(new AdCallback() {
            // Recording today's date and clearing the first flag here means later runs are decided
            // by the config switch.
            @Override
            public void onAdShow() {
                //插屏广告展示回调
                Hawk.put("KEY_STEP_CHAPING", DailyRecordUtils.getTodayDate());
                Hawk.put("KEY_STEP_CHAPING_FIRST", Boolean.FALSE);
            }

            // Both closing and completing the ad lead to showTxGuide, so the guide follows the ad
            // either way.
            @Override
            public void onAdClose() {
                //插屏广告关闭回调
                StatisticsUtils.getInstance().onEvent(AppApplication.getContext(),"count_show_cp");
                showTxGuide();
            }

            @Override
            public void onAdComplete() {
                showTxGuide();
            }
        });
    }

    /**
     * 新用户提现流程--引导提现
     */
    private void showTxGuide() {
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded()) {
            return;
        }
        // Stops the chain for the rest of the day once daily record 38 is done.
        if (DailyRecordUtils.isTodayDone(38)) {
            return;
        }
        // 判断开关
        HomeMainUserDataBean userData = getUserData();
        // Needs user data already loaded through homePresenter with first_tx_switch on; otherwise
        // the chain ends here.
        if (userData == null || !userData.isFirst_tx_switch()) {
            LogUtils.logDebug("NewUserToAds ", "---提现引导弹窗，已引导---");
            return;
        }
        if (AppStateUtils.canShowTxGuide()) {
            // One instance is kept and reused; it is shown again only when it is not already
            // showing.
            if (txGuideDialog == null) {
                txGuideDialog = TxGuideDialog.newInstance();
            }
            if (!txGuideDialog.isShowing()) {
                LogUtils.logDebug("NewUserToAds ", "---提现引导弹窗---");
                //保存当天显示了提现引导Dialog
                Hawk.put("KEY_STEP_TX_DIALOG", DailyRecordUtils.getTodayDate());
                txGuideDialog.show(getChildFragmentManager(), "TxGuideDialog");
                StatisticsUtils.getInstance().onEvent(AppApplication.getContext(),"count_show_tx_yd");
            }
            // Set on every call, even when the dialog was already showing, so closing the guide
            // always leads to the WeChat binding check.
            txGuideDialog.setDismissCallback(() ->
                    checkWxBinding()
            );

        }
    }

    /**
     * 已绑定微信则直接进入提现，否则请求绑定
     */
    private void checkWxBinding() {
        // An already bound account skips authorization and opens the withdrawal screen through
        // onBindSuccess(null). Otherwise authorization is tagged with POSITION_HOME so that
        // onBindWXEvent accepts only the code it returns.
        if (AppConfigLoader.config.getUserData() != null && AppConfigLoader.config.getUserData().isBind_wx()) {
            onBindSuccess(null);
        } else if (goldPresenter != null) {
            goldPresenter.startWechatAuth("" + GoldEvent.POSITION_HOME);
        }
    }

    private YunDongRedDialog yunDongDialog;
    private CountdownDialogFragment countDownDialog;
    private RandomRedPackDialog floatHbDialog;
    private TxGuideDialog txGuideDialog;

    private void loadFloatingHb() {
        if (floatingHbModel == null) {
            floatingHbModel = new FloatingHbModel(new RewardCallback() {
                @Override
                public void onGoldReceived(int gold, String msg) {
                    if (HomeStepFragment.this.isInactive()) {
                        return;
                    }
                    // The gold amount goes through showRewardDialog, so it is queued behind any
                    // dialog already on screen.
                    showRewardDialog(gold);
                }

                @Override
                public void onError(String errMsg) {
                    if (HomeStepFragment.this.isInactive()) {
                        return;
                    }
                    LogUtils.logError(TAG, "FloatingHbModel errMsg = " + errMsg);
                }
            });
        }
        // The model is created once and reused. Its cancel() posts the floating red packet
        // request; its callbacks re-check isInactive because they can arrive after the fragment
        // is gone.
        floatingHbModel.cancel();
    }

    private FloatingHbModel floatingHbModel;


    /**
     * 唤起开启位置服务
     */
    private void openLocationSettings() {
        // With location services on, only the runtime permission is requested. Otherwise location
        // settings open under request 1002, falling back to general settings, and to the
        // permission request if neither screen can be started; onActivityResult rechecks under
        // 1002.
        if (LocationUtils.isLocationEnabled(activity)) {
            requestLocationPermission();
        } else {
            try {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, 1002);
            } catch (Exception e) {
                try {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivityForResult(intent, 1002);
                } catch (Exception e1) {
                    requestLocationPermission();
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Captured before any presenter exists, so activity-based guards fail while the view has
        // not yet been created.
        activity = getActivity();
        View view = inflater.inflate(R.layout.home_main_fragment, container, false);
        FrameLayout fragmentRoot = view.findViewById(R.id.fragment_root);
        view.setBackgroundResource(0);
        homePresenter = new GoldListener(activity, this, this);
        goldPresenter = new WeChatBindPresenter(activity, this);
        homePresenter.setCallback(this);
        // The presenter is given savedInstanceState before its content view is read; a null
        // content view leaves fragment_root empty.
        homePresenter.onCreate(savedInstanceState);
        View headerView = homePresenter.getContentView();
        if (headerView != null) {
            fragmentRoot.addView(headerView);
        }
        interstitialAd = InteractionAdPresenter.getInstance(activity);
        return view;
    }

    public static HomeStepFragment newInstance() {
        return new HomeStepFragment();
    }


    @Override
    public void onMainSignInfo(HomeMainSignBean signBean) {
        // Kept until a CloseFullScreenVideoEvent or a TaskContinueEvent with POSITION_SIGN_IN
        // arrives, at which point submitSign sends it.
        this.signBean = signBean;
        showVideoAd(GoldEvent.POSITION_SIGN_IN);
    }

    private void showVideoAd(int position) {
        LogUtils.logError(TAG, "--showVideoAd--调用激励视频");
        // When no video may be shown, the pending sign-in or flow task stays stored until a later
        // continue event.
        if (!AppStateUtils.canShowRewardVideo()) {
            return;
        }
        AppApplication.rewardHint = "观看完整视频可领取金币奖励";
        RewardVideoPresenter rewardPresenter = RewardVideoPresenter.getInstance(activity);
        rewardPresenter.setPosition(position, "", "");
        rewardPresenter.setRewardCallback(null);
        rewardPresenter.showRewardVideo(5000, activity, false);
    }

    @Override
    public void onRefreshEnd() {
        // Opens InnerSplashActivity with position extra 5 each time the presenter reports a
        // finished refresh.
        Intent intent = new Intent(activity, InnerSplashActivity.class);
        intent.putExtra(InnerSplashActivity.positionExtraKey, 5);
        startActivity(intent);
    }

    @Override
    public void onResult(Long result, int requestType) {
        // A request of type 2 with a positive result is only logged.
        if (requestType == 2 && result > 0) {
            LogUtils.logInfo(TAG, "requestType REQUEST_AUTO");
            return;
        }
        if (!HomeActivity.launchFlag) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindWXEvent(BindWXEvent event) {
        // The event is dropped when the fragment is inactive, the presenter is missing, or the
        // code is empty.
        if (isInactive()) {
            return;
        }
        if (goldPresenter == null) {
            return;
        }
        if (event == null) {
            return;
        }
        String code = event.getCode();
        if (TextUtils.isEmpty(code)) {
            return;
        }
        String position = event.getPosition();
        // Only codes tagged POSITION_HOME, as requested by checkWxBinding, are exchanged for an
        // access token; codes from other positions are ignored.
        if (TextUtils.equals(position, "" + GoldEvent.POSITION_HOME)) {
            goldPresenter.requestAccessToken(code);
        }
    }

    /**
     * 获取用户信息
     */
    private HomeMainUserDataBean getUserData() {
        // Each link of the presenter, model and user info chain may be null; any missing link
        // gives null, and callers treat that as data not yet loaded.
        if (homePresenter == null) {
            return null;
        }
        if (homePresenter.getHomeModel() == null) {
            return null;
        }
        if (homePresenter.getHomeModel().getUserInfo() == null) {
            return null;
        }
        return homePresenter.getHomeModel().getUserInfo().getData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent event) {
        if (event == null) {
            return;
        }
        // Only one pending item is submitted per event, in the order sign-in, app task, flow task.
        // If both signBean and flowTaskId are set, the flow task waits for the next event.
        if (signBean != null) {
            submitSign();
        } else if (appTaskInfo != null) {
            submitAppTask();
        } else if (!TextUtils.isEmpty(flowTaskId)) {
            sendFlowTask();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent event) {
        if (event == null) {
            return;
        }
        // A sign-in is submitted only for POSITION_SIGN_IN with a pending bean;
        // POSITION_HOME_FLOAT_HB, which showHongBao's video uses, starts the floating red packet
        // request.
        if (event.getPosition() == GoldEvent.POSITION_SIGN_IN && signBean != null) {
            submitSign();
            LogUtils.logError(TAG, "sign");
        } else if (event.getPosition() == GoldEvent.POSITION_HOME_FLOAT_HB) {
            loadFloatingHb();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestFloatPermissionEvent(FloatWindowEvent event) {
        if (event == null) {
            return;
        }
        // Passes true so that the once-a-day limit in showFloatPermissionDialog does not block a
        // requested prompt.
        showFloatPermissionDialog(true);
    }

    private void submitSign() {
        if (signBean != null && homePresenter != null) {
            // Cleared after submission so that a second continue event cannot send the same
            // sign-in again.
            homePresenter.submitSign(signBean);
            signBean = null;
        }
    }

    private void submitAppTask() {
        if (appTaskInfo != null && homePresenter != null) {
            homePresenter.submitAppTask(appTaskInfo);
            appTaskInfo = null;
        }
    }

    private void sendFlowTask() {
        if (homePresenter != null) {
            // Does not check for an empty id itself; onContinueEvent checks for one before
            // calling.
            homePresenter.submitFlowTask(flowTaskId);
            flowTaskId = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeRewardVideoTaskEvent(HomeRewardVideoTaskEvent event) {
        if (event == null) {
            return;
        }
        // Only flow reward task events with a non-empty task id are handled.
        if (event.getPosition() == HomeRewardVideoTaskEvent.POSITION_FLOW_REWARD_TASK) {
            if (TextUtils.isEmpty(event.getTask())) {
                LogUtils.logInfo(TAG, "Task rule id is null ");
                return;
            }
            RewardVideoTaskModel rewardVideoTaskModel = new RewardVideoTaskModel(new DataCallback3<RewardVideoBean>() {
                @Override
                public void onSuccess(RewardVideoBean rewardVideoBean, int paramType) {
                    LogUtils.logInfo(TAG, "HomeRewardVideoModel onLoadDataSuccess ");
                    loadHomeData(2);
                }

                @Override
                public void onFailure(String msg, int paramType) {
                    LogUtils.logInfo(TAG, "HomeRewardVideoModel onLoadDataFail ");
                }
            });
            if (activity != null) {
                // Type 1 asks the server for the reward and reloads home data only on success;
                // this request is skipped while activity is null.
                if (event.getType() == 1) {
                    rewardVideoTaskModel.requestReward(UidManager.getInstance().getUid(), event.getTask());
                }
            }
            // Type 2 reloads home data directly, without a reward request and without the activity
            // check.
            if (event.getType() == 2) {
                loadHomeData(2);
            }
            LogUtils.logInfo(TAG, "onHomeRewardVideoTaskEvent ");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoldEventEvent(GoldEvent event) {
        if (event == null) {
            return;
        }
        if (event.isShow()) {
            // Only these three positions lead to a dialog or an ad report; events for other
            // positions are only logged.
            if (event.getPosition() == GoldEvent.POSITION_HOME
                    || event.getPosition() == GoldEvent.POSITION_CHARGE_BOX
                    || event.getPosition() == GoldEvent.POSITION_HOME_HEADER_TASK_RIGHT_TOP) {
                if (!"index_videoInstall".equals(goldType)) {
                    goldType = event.getType();
                    goldAction = event.getAction();
                }
                if ("ad".equals(event.getType())) {
                    // An "ad" event with a pending ad id reports it instead of showing a dialog;
                    // onGoldReceived later clears the id, so the next "ad" event shows a dialog.
                    if (pendingAdId != null && !TextUtils.isEmpty(pendingAdId)) {
                        if (homePresenter != null) {
                            homePresenter.reportAd(pendingAdId);
                        }
                    } else {
                        showGoldDialog(event.getType(), event.getTaskId(), event.getPkgName());
                    }
                } else {
                    showGoldDialog(event.getType(), event.getTaskId(), event.getPkgName());
                }
            }
        }
        LogUtils.logInfo(TAG, "onGoldEventEvent Position = " + event.getPosition());
    }

    private void showGoldDialog(String type, String taskId, String pkgName) {
        Log.e(TAG, "showGoldDialog isVisible = " + isVisibleToUser);
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded()) {
            Log.e(TAG, "showGoldDialog return ");
            return;
        }
        if (AppStateUtils.canShowRedDialog()) {
            // enqueueDialog shows the queue head at once only when no queued dialog is on screen
            // and state is not saved.
            GoldDialog goldDialog = GoldDialog.newInstance();
            // Uses the goldAction kept from the last accepted GoldEvent rather than one passed in.
            goldDialog.setData(type, goldAction, GoldEvent.POSITION_HOME, taskId, pkgName, RefreshHomeEvent.POSITION_HOME_MAIN, "运动界面弹窗");
            //加入队列，如果当前没有显示，直接显示
            enqueueDialog(goldDialog);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshHomeEvent(RefreshHomeEvent event) {
        if (event == null) {
            return;
        }
        LogUtils.logInfo(TAG, "RefreshHomeEvent isVisible = " + isVisibleToUser);
        if (event.isRefresh()) {
            // Reloads only while the fragment is visible; when it is hidden, onVisible reloads
            // after its delay instead.
            if (event.getPosition() == RefreshHomeEvent.POSITION_HOME_MAIN && isVisibleToUser) {
                loadHomeData(2);
                LogUtils.logInfo(TAG, "RefreshHomeEvent");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowCountDownDialogEvent(ShowCountDownDialogEvent event) {
        if (event == null) {
            return;
        }
        if (!event.isShow()) {
            return;
        }
        // A countdown requested while state is saved is dropped, not queued.
        if (stateSaved) {
            return;
        }
        showCountDown(event.getResidueTime(), event.getType());
        LogUtils.logInfo(TAG, "onShowCountDownDialogEvent");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onYunDongEvent(YunDongEvent event) {
        if (event == null) {
            return;
        }
        // With showVideo set, the presenter plays the red packet or step video for the position;
        // otherwise the daily red packet dialog path runs.
        if (event.isShowVideo()) {
            if (YunDongEvent.POSITION_RED == event.getPosition()) {
                if (homePresenter != null) {
                    homePresenter.showRedPackVideo(event.getTaskId());
                }
            } else if (YunDongEvent.POSITION_STEP == event.getPosition()) {
                if (homePresenter != null) {
                    homePresenter.showStepVideo();
                }
            }
        } else {
            showYunDong(event.getTaskId(), event.getPosition());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHelpEvent(HelpEvent event) {
        if (isInvalid()) {
            return;
        }
        // Only type 2 shows the help dialog.
        if (event.getType() == 2) {
            showHelpDialog();
        }
    }

    private boolean isInvalid() {
        // Returns true whenever state is saved, even with a live activity; otherwise the activity
        // must be alive and the fragment added and attached.
        if (!stateSaved) {
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed() && isAdded() && !isDetached()) {
                return false;
            }
        }
        return true;
    }

    private void showCountDown(long residueTime, String type) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded()) {
            //拦截弹窗
            return;
        }
        if (AppStateUtils.canShowCountDown()) {
            // The first call creates and shows the dialog; later calls show it again only if its
            // view is not initialized, and the listener is set back to this on each call.
            if (countDownDialog == null) {
                countDownDialog = CountdownDialogFragment.newInstance();
                countDownDialog.showWithTime(getChildFragmentManager(), "CountDownFragment", residueTime, type);
            } else if (!countDownDialog.isViewInitialized()) {
                countDownDialog.showWithTime(getChildFragmentManager(), "CountDownFragment", residueTime, type);
            }
            countDownDialog.setCountdownListener(this);
        }
    }

    /**
     * 添加请求定位权限
     */
    private void requestLocationPermission() {
        // Asks only when the permission is not yet granted; onRequestPermissionsResult passes the
        // result to super and does not act on code 1001.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1001);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 显示每日运动红包
     */
    private void showYunDong(String taskId, int position) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded()) {
            return;
        }
        // Until daily record 49 is done and while the wallpaper switch is on, a missing live
        // wallpaper opens SetWallpaperActivity and returns before the red packet dialog is
        // considered.
        if (!DailyRecordUtils.isTodayDone(49)) {
            // 开关控制
            if (AppConfigLoader.config.isBizhi_switch()) {
                // 没设置保活壁纸，去设置
                if (!LiveWallpaperService.isLiveWallpaperSet(activity, activity.getPackageName())) {
                    LogUtils.logDebug("NewUserToAds ", "---设置保活壁纸---");
                    //保存当天显示了保活壁纸了
                    Hawk.put("KEY_SET_WALLPAPER", DailyRecordUtils.getTodayDate());
                    startActivity(new Intent(activity, SetWallpaperActivity.class));
                    return;
                }
            }
        }
        if (AppStateUtils.canShowRedDialog()) {
            // The dialog is created once and reused; showForTask runs again only when it is not
            // showing, so a second event while it is open does nothing.
            if (yunDongDialog == null) {
                yunDongDialog = YunDongRedDialog.newInstance();
                yunDongDialog.showForTask(getChildFragmentManager(), "YunDongRedDialogFragment", taskId, position);
            } else {
                if (!yunDongDialog.isShowing()) {
                    yunDongDialog.showForTask(getChildFragmentManager(), "YunDongRedDialogFragment", taskId, position);
                }
            }
        }
    }

    private void showHelpDialog() {
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded()) {
            //拦截弹窗
            return;
        }
        if (AppStateUtils.canShowHelpDialog()) {
            // Same reuse rule as the other single-instance dialogs: create on first use, show
            // again only when hidden.
            if (helpDialog == null) {
                helpDialog = HelpNetDialog.newInstance();
                helpDialog.show(getChildFragmentManager(), "HelpDialog");
            } else if (!helpDialog.isShowing()) {
                helpDialog.show(getChildFragmentManager(), "HelpDialog");
            }
        }

    }

    private void showFloatPermissionDialog(boolean callback) {
        // Unlike the other dialogs, this one also refuses while state is saved.
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() || stateSaved) {
            //拦截弹窗
            return;
        }
        // 如果已经有权限 直接返回
        if (PermissionUtils.hasOverlayPermission(activity)) {
            return;
        }
        //一天只显示一次  或者回调进来
        if (DailyRecordUtils.isTodayDone(11) && !callback) {
            return;
        }
        // 特定系统 8.1.0 不弹
        if (RomUtils.isRestrictedRom()) {
            if ("8.1.0".equals(DeviceUtils2.getOsVersion())) {
                return;
            }
        }
        if (AppStateUtils.canShowFloatPermission()) {
            if (floatPermissionDialog == null) {
                floatPermissionDialog = RequestPermissionDialog.newInstance();
                floatPermissionDialog.show(getChildFragmentManager(), "RequestFloatPermissionDialog");
            } else if (!floatPermissionDialog.isShowing()) {
                floatPermissionDialog.show(getChildFragmentManager(), "RequestFloatPermissionDialog");
            }
            // Cancelling does nothing beyond closing; only confirm leads to the system overlay
            // settings.
            floatPermissionDialog.setCancelListener(new ConfirmCallback() {
                @Override
                public void onConfirm() {

                }
            });
            floatPermissionDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestOverlayPermission();
                }
            });
        }
    }

    private void requestOverlayPermission() {
        if (activity == null) {
            return;
        }
        // Overlay permission is a runtime grant only from Android M, so on older versions nothing
        // happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionUtils.hasOverlayPermission(activity)) {
                try {
                    if (RomUtils.isRestrictedRom()) {
                        if ("8.1.0".equals(DeviceUtils2.getOsVersion())) {
                            ToastUtils.showResource(R.string.permission_result);
                            return;
                        }
                    }
                    // Set only when the settings screen is about to be launched, not on the
                    // restricted 8.1.0 path.
                    AppApplication.skipNextSplash = true;
                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + AppApplication.getContext().getPackageName())), 11);
                } catch (Exception e) {

                }
            }
        }
    }

    private void showRewardDialog(int gold) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() || isDetached()) {
            return;
        }
        // Goes through the queue, so a reward that arrives while another gold dialog is open
        // appears after that one closes.
        if (AppStateUtils.canShowRewardDialog()) {
            GoldDialogFragment shortVideoDetailDialog = GoldDialogFragment.newInstance();
            shortVideoDetailDialog.setData("" + gold, RefreshHomeEvent.POSITION_HOME_OTHER, false, "运动界面弹窗");
            //加入队列，如果当前没有显示，直接显示
            enqueueDialog(shortVideoDetailDialog);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (activity == null) {
            return;
        }
        // Only request 1002 from openLocationSettings is handled; location now enabled moves on to
        // the runtime permission, otherwise a toast explains why.
        if (requestCode == 1002) {
            // 判断开启位置服务成功
            if (LocationUtils.isLocationEnabled(activity)) {
                requestLocationPermission();
                return;
            } else {
                ToastUtils.showShort("定位功能不开启，无法获取WiFi信息！");
            }
        }
    }

    /**
     * 浮框
     */
    private void showHongBao() {
        if (AppStateUtils.canShowFloatHb()) {
            if (floatHbDialog == null) {
                floatHbDialog = RandomRedPackDialog.newInstance();
            }
            if (!floatHbDialog.isShowing()) {
                floatHbDialog.show(getChildFragmentManager(), TAG);
            }
            // Opening plays a rewarded video at POSITION_HOME_FLOAT_HB and notifies the presenter;
            // the TaskContinueEvent for that position later triggers loadFloatingHb.
            floatHbDialog.setListener(new RandomRedPackDialog.OnRedPackActionListener() {
                @Override
                public void onOpen() {
                    showVideoAd(GoldEvent.POSITION_HOME_FLOAT_HB);
                    if (HomeStepFragment.this.homePresenter == null) {
                        return;
                    }
                    HomeStepFragment.this.homePresenter.onFloatHbOpen();
                }

                @Override
                public void onClose() {

                }
            });
        }
    }

    @Override
    public void onSignTask(HomeSignTask result) {

    }


    @Override
    public void onLoginRequired() {
        // Shows the floating red packet dialog.
        showHongBao();
    }

    @Override
    public void onFlowExchanged(FlowExchangeBean flowExchangeBean) {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed() && !isAdded()) {

        }
    }

    @Override
    public void onGoldReceived(int gold, String msg) {
        if (isActivityGone()) {
            return;
        }
        showRewardDialog(gold);
        // Clearing the pending ad id makes the next "ad" GoldEvent show a dialog instead of
        // reporting.
        pendingAdId = "";
        LogUtils.logError(TAG, "msg = " + msg + " gold = " + gold);
    }

    private boolean isActivityGone() {
        // Shared guard used by several callbacks that can arrive after the fragment or its
        // activity is gone.
        return activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() || isDetached();
    }

    @Override
    public void onBindError(String msg) {
        if (isActivityGone()) {
            return;
        }
        ToastUtils.showShort("绑定失败，请稍后再试！");
    }

    @Override
    public void onBindSuccess(WechatBean data) {
        if (isActivityGone()) {
            return;
        }
        if (activity != null) {
            // The from_guide extra is set on every path, including the direct call from
            // checkWxBinding with null data.
            Intent intent = new Intent(activity, AtmWithDrawActivity.class);
            intent.putExtra("from_guide", true);
            startActivity(intent);
        }
    }

    @Override
    public void onProgress(int progress) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() || isDetached()) {
            return;
        }
        if (AppStateUtils.canShowProgressReward()) {
            // The progress value becomes the amount shown in a queued gold dialog.
            GoldDialogFragment shortVideoDetailDialog = GoldDialogFragment.newInstance();
            shortVideoDetailDialog.setData("" + progress, RefreshHomeEvent.POSITION_HOME_OTHER, false, "运动界面弹窗");
            //加入队列，如果当前没有显示，直接显示
            enqueueDialog(shortVideoDetailDialog);
        }
    }

    @Override
    public void onStateChanged(String state, boolean login) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() || isDetached()) {
            return;
        }
        if (AppStateUtils.canShowStateDialog()) {
            GoldDialogFragment goldDialogFragment = GoldDialogFragment.newInstance();
            // A login state passes POSITION_HOME_SIGN, the same constant the queue's dismiss
            // callback compares getAmount against before starting checkNewUserReward.
            goldDialogFragment.setData(state, login ? RefreshHomeEvent.POSITION_HOME_SIGN : RefreshHomeEvent.POSITION_HOME_OTHER, false, "运动界面弹窗");
            // 加入队列，如果当前没有显示，直接显示
            enqueueDialog(goldDialogFragment);
        }
    }

    @Override
    public void onCountUpdated(int count) {
        showRewardDialog(count);
    }

    @Override
    public void onMessage(String messageId) {
        // Stored before the video so that a later CloseFullScreenVideoEvent can submit it,
        // provided no sign-in or app task is pending.
        flowTaskId = messageId;
        showVideoAd(GoldEvent.POSITION_HOME_FLOW);
    }

    @Override
    public void onError(String msg) {
        LogUtils.logError(TAG, "errMsg = " + msg);
    }

    @Override
    public void onNetworkError() {
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded()) {
            //拦截弹窗
            return;
        }
        // Starts the new-user chain; without user data nothing happens.
        HomeMainUserDataBean userData = getUserData();
        if (userData == null) {
            return;
        }
        // 判断是否显示签到弹窗
        if (!userData.isSign_pop_switch()) {
            LogUtils.logDebug("NewUserToAds ", "---已显示签到弹窗---");
            checkNewUserReward();
            return;
        }
        // An empty bean is created up front so that onFinish can hand it to onMainSignInfo.
        signBean = new HomeMainSignBean();

        if (AppStateUtils.canShowSignIn()) {
            HomeActivity.redDialogState = 3;
            if (signInDialog == null) {
                signInDialog = RedPackSignInDialogFragment.newInstance();
            }
            if (!signInDialog.isShown()) {
                LogUtils.logDebug("NewUserToAds ", "---签到弹窗---");
                signInDialog.show(getChildFragmentManager(), "UserSignInDialogFragment");
            }
            // onStart continues with the interstitial and guide; onFinish plays a rewarded video
            // and leaves the sign-in pending for submission.
            signInDialog.setListener(new LifecycleCallback() {
                @Override
                public void onStart() {
                    LogUtils.logDebug("NewUserToAds ", "---签到弹窗关闭，显示插屏---");
                    checkNewUserReward();
                }

                @Override
                public void onFinish() {
                    LogUtils.logDebug("NewUserToAds ", "---签到弹窗，激励视频---");
                    onMainSignInfo(signBean);
                }
            });
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events can arrive while no view
        // exists; handlers check activity and state for that reason.
        EventBus.getDefault().register(this);
        pageName = "首页运动Tab";
    }

    @Override
    public void onResume() {
        super.onResume();
        if (homePresenter != null) {
            homePresenter.onResume();
        }
        // The flag is cleared before the queue is flushed, so dialogs queued while state was saved
        // appear now.
        stateSaved = false;
        enqueueDialog(null);
        LogUtils.logError(TAG, "onResume");
    }

    @Override
    public void onInvisible() {
        LogUtils.logError(TAG, "onInvisible");
        if (homePresenter != null) {
            homePresenter.onInvisible();
        }
    }

    @Override
    public void onNewUserReward(int paramInt, String paramString) {

    }

    @Override
    public void onItemAction(int position, WifiListHelper wifiListHelper) {
        openLocationSettings();
    }

    @Override
    public void onAccessPointConnect(AccessPoint accessPoint, int position, WifiListHelper wifiListHelper) {

    }

    @Override
    public void onStart() {
        super.onStart();
        if (homePresenter != null) {
            homePresenter.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (homePresenter != null) {
            homePresenter.onStop();
        }
    }

    @Override
    public void onPause() {
        LogUtils.logError(TAG, "onPause");
        super.onPause();
        if (homePresenter != null) {
            homePresenter.onPause();
        }
    }

    /**
     * 保存当前界面状态
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // From here until onViewStateRestored or onResume, queued dialogs are held and countdown
        // and float permission requests are dropped.
        stateSaved = true;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        stateSaved = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration in onCreate; the presenter is destroyed after the fragment
        // stops receiving events.
        EventBus.getDefault().unregister(this);
        if (homePresenter != null) {
            homePresenter.onDestroy();
        }
    }

    @Override
    public void onVisible() {
        if (homePresenter != null) {
            homePresenter.onVisible();
        }
        LogUtils.logError(TAG, "onVisible");
        // When refreshing on visible is not allowed, the delayed reload and the status bar update
        // are both skipped.
        if (!AppStateUtils.canRefreshOnVisible()) {
            return;
        }
        //延迟刷新首页
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                if (!HomeStepFragment.this.isInactive()) {
                    loadHomeData(2);
                }
            }
        }, 800);
        //更新状态栏
        initImmersion();
    }

    @Override
    public void onRefreshStart() {
    }


    public void loadHomeData(int request) {
        if (homePresenter == null) {
            return;
        }
        // Every caller in this fragment passes request 2.
        homePresenter.loadData(request);
    }


    @Override
    public void initImmersion() {
        // Applies white status and navigation bars with fitsSystemWindows on; onVisible calls it
        // each time the tab becomes visible.
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(false);
        mImmersionBar.navigationBarDarkIcon(false);
        mImmersionBar.fitsSystemWindows(true);
        mImmersionBar.statusBarColor("#ffffff");
        mImmersionBar.navigationBarColor("#ffffff");
        mImmersionBar.init();
    }
}
