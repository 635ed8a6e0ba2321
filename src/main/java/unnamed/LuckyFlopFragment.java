/*
 * Fragment that hosts the view built by a LuckyFlopPresenter and turns presenter callbacks, reward
 * callbacks and EventBus events into dialogs. Gold and reward dialogs go into a FIFO queue and are
 * shown one at a time. Each dialog's confirm callback releases the slot and shows the next one.
 * The lifecycle methods keep the stopped and stateSaved flags current, and these flags gate what
 * may be shown. adId carries the last reward error message and decides whether an "ad" gold event
 * requests a reward or opens a reward dialog.
 */
package unnamed;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.AppConfigBean;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.JLLoadEvent;
import com.garrilix.wifi.bean.LuckyFlopInfoData;
import com.garrilix.wifi.bean.RedPackRewardEvent;
import com.garrilix.wifi.bean.RefreshHomeEvent;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.utils.AppStateUtils;
import com.garrilix.wifi.utils.DailyRecordUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.UidManager;

import java.util.LinkedList;
import java.util.Queue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 幸运翻牌Fragment
 */
public class LuckyFlopFragment extends BaseFragment implements LuckyFlopListener, RewardCallback {

    /**
     * Recreated on every onCreateView; any previous presenter gets onDestroy first.
     */
    private LuckyFlopPresenter presenter;
    private FragmentActivity activity;
    private String tag = "LuckyFlopFragment";

    private LuckyFlopInfoData flopInfo;
    private LuckyFlopGoldDialogFragment luckyFlopDialog;
    private LuckyFlopRulesDialog ruleDialog;//规则弹窗
    /**
     * Rebuilt alongside the presenter with this fragment passed in; any previous instance is
     * released first.
     */
    private HomeMainRewardModel adHelper;
    private String adId;

    /**
     * 事件类型
     */
    private String eventType;

    /**
     * 已经暂停
     */
    private boolean stopped;
    /**
     * 已经保存状态
     */
    private boolean stateSaved;

    /**
     * Dialogs wait here while another dialog is on screen or instance state is saved.
     */
    private Queue<BaseDialogFragment> dialogQueue = new LinkedList<>();

    /**
     * Non-null while a queued dialog is displayed, which blocks the queue until onDialogDismissed
     * clears it.
     */
    private BaseDialogFragment currentDialog = null;

    /**
     * Created lazily in onClose and reused afterwards.
     */
    private RedPackDialogFragment adPromptDialog;

    /**
     * Does nothing when the config has not loaded yet (null), when the switch is off, or when
     * today's record is already done.
     */
    private void showCpggAdIfEnabled() {
        AppConfigBean bean = AppConfigLoader.config;
        if (bean != null && bean.isCpggSwitch()) {
            if (!DailyRecordUtils.isTodayDone(41)) {
                InteractionAdPresenter.getInstance(activity).showAd(activity, 1006);
            }
        }
    }

    /**
     * Passing null adds nothing and only tries to show the head of the queue, as onResume and
     * onDialogDismissed do. Showing is held back while stateSaved is true, because a fragment
     * transaction committed after onSaveInstanceState throws IllegalStateException. The dialog
     * stays queued until onResume or the next call.
     */
    private void enqueueDialog(BaseDialogFragment dialog) {
        //加入队列
        if (dialog != null) {
            dialogQueue.offer(dialog);
            LogUtils.logDebug(tag, "加入队列 size = " + dialogQueue.size());
        }
        if (currentDialog == null && !stateSaved) {

            //读取队列
            currentDialog = dialogQueue.poll();
            LogUtils.logDebug(tag, "读取队列 size = " + dialogQueue.size());
            if (currentDialog != null) {
                // The callback must be set before show so that confirming the dialog frees the
                // slot and pulls the next dialog.
                currentDialog.setConfirmCallback(() -> onDialogDismissed());

                //显示弹窗
                if (currentDialog instanceof GoldDialog) {
                    LogUtils.logDebug(tag, "显示GoldDialogFragment弹窗");
                    ((GoldDialog) currentDialog).show(getChildFragmentManager(), tag);
                } else if (currentDialog instanceof GoldDialogFragment) {
                    LogUtils.logDebug(tag, "显示ShowGoldDialogFragment弹窗");
                    ((GoldDialogFragment) currentDialog).show(getChildFragmentManager(), tag);
                } else if (currentDialog instanceof GameGoldDialogFragment) {
                    LogUtils.logDebug(tag, "显示ShowGameGoldDialogFragment弹窗");
                    ((GameGoldDialogFragment) currentDialog).show(getChildFragmentManager(), tag);
                }
            }
        }
    }

    private void retryLoadAd() {
        if (isActivityGone()) return;
    }

    /**
     * Clears the reward callback on the instance from getInstance before showing, so no earlier
     * callback receives this result.
     */
    private void showVideoAd() {
        LogUtils.logError(tag, "--showVideoAd--调用激励视频");
        //激励视频
        RewardVideoPresenter rewardVideoDialog = RewardVideoPresenter.getInstance(activity);
        rewardVideoDialog.setPosition(GoldEvent.POSITION_LUCKY_FLOP, "", "");
        rewardVideoDialog.setRewardCallback(null);
        //幸运翻牌
        rewardVideoDialog.showRewardVideo(14000, activity, true);
    }

    /**
     * Unlike isActivityGone, this also rejects a stopped fragment but does not test isDetached.
     */
    private boolean isUnavailable() {
        return stopped || activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded();
    }

    /**
     * 幸运翻牌弹窗
     */
    private void showLuckyFlopDialog() {
        if (isActivityGone()) return;

        //弹窗控制
        if (!AppStateUtils.canShowDialog()) return;

        if (luckyFlopDialog == null) {
            luckyFlopDialog = LuckyFlopGoldDialogFragment.newInstance();
            luckyFlopDialog.showDialog(getChildFragmentManager(), tag, flopInfo);
        } else if (!luckyFlopDialog.isShowing()) {
            luckyFlopDialog.showDialog(getChildFragmentManager(), tag, flopInfo);
        }
        luckyFlopDialog.setConfirmCallback(new ConfirmCallback() {
            @Override
            public void onConfirm() {
                onRefresh();
                if (presenter != null)
                    presenter.prepare();
            }
        });
    }

    /**
     * Data arriving after onSaveInstanceState is dropped rather than stored, so flopInfo always
     * matches the last dialog that was shown.
     */
    private void applyFlopInfo(LuckyFlopInfoData data) {
        //保存实例状态
        if (stateSaved) return;

        flopInfo = data;
        showLuckyFlopDialog();
    }

    /**
     * The amount is turned into text for the dialog, so 50 becomes "50". The dialog is queued, not
     * shown directly, so it cannot overlap another reward dialog.
     */
    private void showGoldResult(int integer) {
        if (activity == null
                || activity.isFinishing()
                || activity.isDestroyed()
                || !isAdded()
                || isDetached())
            return;
        //弹窗控制
        if (!AppStateUtils.canShowGoldDialog())
            return;
        GoldDialogFragment goldDialog = GoldDialogFragment.newInstance();
        goldDialog.setData("" + integer, RefreshHomeEvent.POSITION_HOME_OTHER, false, "幸运翻牌弹窗");
        enqueueDialog(goldDialog);
    }

    /**
     * eventType is the type of the last lucky-flop gold event, so closing the dialog for an
     * "appInstall" event also stops the flop.
     */
    private void onDialogDismissed() {
        //安装领金币弹窗关闭，翻牌结束
        if ("appInstall".equals(eventType) && presenter != null)
            presenter.stopFlop();

        currentDialog = null;
        enqueueDialog(null);
        LogUtils.logDebug(tag, "关闭弹窗监听");
    }

    /**
     * Goes through the queue like showGoldResult, so it is subject to the same stateSaved and
     * one-at-a-time rules.
     */
    private void showRewardDialog(String type, String action, String pkgName) {
        if (activity == null
                || activity.isFinishing()
                || activity.isDestroyed()
                || !isAdded())
            return;
        //弹窗控制
        if (!AppStateUtils.canShowLotteryDialog())
            return;
        GoldDialog goldDialog = GoldDialog.newInstance();
        goldDialog.setData(type, action, GoldEvent.POSITION_LOTTERY, "", pkgName, 0, "幸运翻牌弹窗");
        enqueueDialog(goldDialog);
    }

    /**
     * Also true once the fragment is detached, which isAdded alone may not cover.
     */
    private boolean isActivityGone() {
        return activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() || isDetached();
    }

    /**
     * Only failed loads for the lucky-flop position schedule retryLoadAd, after 150 ms, on the
     * main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdLoadEvent(JLLoadEvent event) {
        if (isUnavailable()) return;

        if (event != null
                && event.isFail()
                && event.getPosition() == GoldEvent.POSITION_LUCKY_FLOP) {
            ThreadUtils.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    retryLoadAd();
                }
            }, 150L);
            LogUtils.logInfo("CircleLotteryFragment", "AdLoadEvent");
        }
    }

    /**
     * Re-requests flop info whenever a task continues at this position.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent event) {
        if (event == null) return;
        if (event.getPosition() == GoldEvent.POSITION_LUCKY_FLOP) {
            onRefresh();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pageName = "幸运翻牌界面";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // onCreateView can run again for the same fragment after its view is destroyed, and
        // EventBus throws if a subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        activity = getActivity();
        FrameLayout view = (FrameLayout) inflater.inflate(R.layout.fragment_frame_layout, container, false);
        initStatusBar();

        // The old presenter and ad helper belong to the old view, so they are torn down before
        // replacements are built.
        if (presenter != null)
            presenter.onDestroy();
        if (adHelper != null)
            adHelper.release();
        adHelper = new HomeMainRewardModel(this);
        presenter = new LuckyFlopPresenter(activity, this);
        presenter.onCreate(savedInstanceState);
        View presentView = presenter.getView();
        if (presentView != null) {
            view.addView(presentView);
        }

        //插屏广告
        showCpggAdIfEnabled();
        return view;
    }

    @Override
    public void onDestroy() {
        // Pairs with the guarded register in onCreateView, so events stop only when the fragment
        // itself is destroyed.
        EventBus.getDefault().unregister(this);
        if (presenter != null)
            presenter.onDestroy();
        if (adHelper != null)
            adHelper.release();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoldEventEvent(GoldEvent event) {
        if (event == null) return;

        // Events for other positions, or ones not flagged to show, are ignored entirely, leaving
        // eventType unchanged.
        if (event.isShow() && event.getPosition() == GoldEvent.POSITION_LUCKY_FLOP) {
            eventType = event.getType();
            event.getAction();
            // adId holds the last onError message and onGoldReceived clears it, so a second "ad"
            // event without a new error falls through to the reward dialog.
            if ("ad".equals(event.getType()) && adId != null && !TextUtils.isEmpty(adId)) {
                //金币奖励
                if (adHelper != null && activity != null) {
                    String uid = UidManager.getInstance().getUid();
                    adHelper.requestReward(uid, adId);
                }
            } else {
                // Covers non-"ad" types and "ad" events with no pending error message.
                showRewardDialog(event.getType(), event.getAction(), event.getPkgName());
            }
            LogUtils.logInfo(tag, "onGoldEventEvent Position = " + event.getPosition());
        }
    }

    /**
     * Each time the page becomes visible the presenter's flop is reset.
     */
    @Override
    public void onPageVisible() {
        super.onPageVisible();
        if (presenter != null)
            presenter.resetFlop();
    }

    public void onRefresh() {
        if (presenter == null) return;
        presenter.requestFlopInfo();
    }

    /**
     * stateSaved must be cleared before enqueueDialog(null), otherwise dialogs queued while state
     * was saved would stay waiting.
     */
    @Override
    public void onResume() {
        super.onResume();
        stopped = false;

        if (presenter != null) {
            presenter.startFlop();
        }

        stateSaved = false;
        enqueueDialog(null);
    }

    /**
     * From here until onResume or onViewStateRestored, queued dialogs are held and flop data is
     * dropped.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        stateSaved = true;
    }

    @Override
    public void onStop() {
        stopped = true;
        super.onStop();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        stateSaved = false;
    }

    /**
     * dismissAllowingStateLoss avoids the exception a normal dismiss throws after state has been
     * saved.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void redPackEvent(RedPackRewardEvent event) {
        if (event == null) return;
        if (event.getPosition() == GoldEvent.POSITION_LUCKY_FLOP) {
            //关闭弹窗
            if (adPromptDialog != null)
                adPromptDialog.dismissAllowingStateLoss();
            //奖励页面
            showRewardDialog(event.getType(), "", "");
        }
    }

    @Override
    public void initStatusBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(false);
        immersionBar.navigationBarDarkIcon(false);
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }

    /**
     * Emptying adId means a later "ad" gold event shows a reward dialog unless onError sets a new
     * message first.
     */
    @Override
    public void onGoldReceived(int integer, String msg) {
        showGoldResult(integer);
        adId = "";
        LogUtils.logError("CircleLotteryFragment", "msg = " + msg + " gold = " + integer);
    }

    /**
     * Shows a reusable red-pack prompt, re-showing it only when hidden. Opening it plays the
     * rewarded video, and closing it does nothing.
     */
    @Override
    public void onClose() {
        if (activity == null
                || activity.isFinishing()
                || activity.isDestroyed()
                || !isAdded()
                || isDetached())
            return;
        //弹窗控制
        if (!AppStateUtils.canShowRedPackDialog())
            return;

        if (adPromptDialog == null) {
            adPromptDialog = RedPackDialogFragment.newInstance();
            adPromptDialog.show(getChildFragmentManager(), tag);
        } else if (!adPromptDialog.isShowing()) {
            adPromptDialog.show(getChildFragmentManager(), tag);
        }
        adPromptDialog.setListener(new RedPackDialogFragment.Listener() {
            @Override
            public void onOpen() {
                showVideoAd();
            }

            @Override
            public void onClose() {

            }
        });
    }

    /**
     * Stored so the next "ad" gold event at this position requests a reward with this message.
     */
    @Override
    public void onError(String msg) {
        adId = msg;
    }

    @Override
    public void onLuckyFlopError(String errMsg) {
        LogUtils.logError("CircleLotteryFragment", "errMsg = " + errMsg);
    }

    /**
     * Type "1" opens the flop dialog and type "2" hands the data to the presenter. Any other type,
     * null data or a gone activity is ignored.
     */
    @Override
    public void onSuccess(LuckyFlopInfoData data) {
        if (data == null || isActivityGone()) return;
        if ("1".equals(data.getType())) {
            applyFlopInfo(data);
        } else if ("2".equals(data.getType())) {
            if (presenter != null)
                presenter.showFlopInfo(data);
        }
    }

    /**
     * Shows the rules dialog with the given action and desc. The instance is reused and is not
     * re-shown while it is visible.
     */
    @Override
    public void onReward(String action, String desc) {
        if (isUnavailable()) return;
        //弹窗控制
        if (!AppStateUtils.canShowDialog()) return;

        if (ruleDialog == null) {
            ruleDialog = LuckyFlopRulesDialog.newInstance();
            ruleDialog.showWithContent(getChildFragmentManager(), "LuckyFlopRuleDialogFragment", action, desc);
        } else if (!ruleDialog.isShowing()) {
            ruleDialog.showWithContent(getChildFragmentManager(), "LuckyFlopRuleDialogFragment", action, desc);
        }
    }
}
