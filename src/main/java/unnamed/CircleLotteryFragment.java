/*
 * Hosts the lottery wheel view that LotteryPresenter builds and coordinates the reward dialogs,
 * ads and EventBus events around it. Gold dialogs go through a FIFO queue in enqueueDialog, so one
 * shows at a time, and each dismissal clears currentDialog and pulls the next one. Results and
 * dialogs that arrive after onSaveInstanceState are held back and replayed in onResume. EventBus
 * registration in onCreate is paired with unregistration in onDestroy. The gold and ad-load
 * subscribers react only to events whose position matches this fragment's home-tab or standalone
 * lottery slot.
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
import com.garrilix.wifi.bean.CircleLotteryResultData;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.JLLoadEvent;
import com.garrilix.wifi.bean.RedPackRewardEvent;
import com.garrilix.wifi.bean.RefreshHomeEvent;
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
 * 大转盘界面
 */

public class CircleLotteryFragment extends BaseFragment implements LotteryCallback, RewardCallback {

    /**
     * Used as the log tag and as the fragment tag for every dialog this class shows.
     */
    private String TAG = "CircleLotteryFragment";
    private LinearLayout rootLayout;
    private View contentView;
    /**
     * Selects the GoldEvent position this fragment answers to: POSITION_HOME_TAB_LOTTERY when
     * true, POSITION_LOTTERY otherwise.
     */
    private boolean fromHome;//是否是首页賺得tab里面的
    private LotteryPresenter lotteryView;
    private String goldEventType;//领取金币的类型 ad：观看视频  appInstall： 安装App

    /**
     * 当前弹窗队列
     */
    private Queue<BaseDialogFragment> dialogQueue = new LinkedList<>();
    /**
     * Non-null while a queued dialog is showing; enqueueDialog shows nothing new until
     * onDialogDismiss sets it back to null.
     */
    private BaseDialogFragment currentDialog = null;
    private Activity activity;//上下文
    private HomeMainRewardModel adHelper;//广告帮助类
    /**
     * Set by onError and cleared to empty by onGoldReceived; while it is non-empty, an "ad" gold
     * event requests the reward directly instead of showing a dialog.
     */
    private String adCode;//记录广告错误码
    /**
     * An art value of 1 routes the result to retryLottery; any other value shows the result
     * dialog.
     */
    private int resultArt;//记录中奖类型
    private CircleLotteryResultData lotteryResult;//记录中奖的结果

    // 当前的 DialogFragment
    private LotteryResultDialog lotteryDialog;
    /**
     * Both dialogs are created on first use and then reused; they are shown directly and never
     * pass through dialogQueue.
     */
    private RedPackDialogFragment adDialog;

    /**
     * True from onSaveInstanceState until onViewStateRestored or onResume; while it is set,
     * results are deferred and the queue is not drained.
     */
    private boolean stateSaved; // 标记当前的状态
    /**
     * Set by onResult when a result arrives after the state was saved, then consumed once by
     * onResume.
     */
    private boolean pendingResult; // 缓存 Lottery 的结果
    /**
     * True between onStop and the next onResume; it makes isActivityInvalid report true.
     */
    private boolean stopped; // 标记生命周期的 onStop 状态
    /**
     * Set by redPackEvent so that the next dialog dismissal resumes the wheel once.
     */
    private boolean rewardPending;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        activity = getActivity();

        contentView = inflater.inflate(R.layout.circle_lottery_fragment, container, false);

        // 接收是否为首页传递过来的数据
        Bundle bundle = getArguments();
        if (bundle != null) {
            // When the argument bundle lacks the key, the fragment behaves as the standalone
            // lottery.
            fromHome = bundle.getBoolean("fromHome",false);
        }

        setImmersionBar();
        rootLayout = contentView.findViewById(R.id.layout_root);

        // 初始化广告帮助类
        adHelper = new HomeMainRewardModel(this);

        // 初始化大转盘界面
        lotteryView = new LotteryPresenter(activity, fromHome, this);

        // 加载大转盘界面
        lotteryView.restoreState(savedInstanceState);
        // The local variable shadows the presenter field, so the presenter is reached through
        // this.
        View lotteryView = this.lotteryView.getView();
        if (lotteryView != null) {
            rootLayout.addView(lotteryView);
        }

        showCpAd();


        // 初始化全屏视频广告
        FullScreenVideoPresenter.getInstance(activity);

        return contentView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdLoadEvent(JLLoadEvent adLoadEvent) {

        // Drops the event while the fragment is stopped or its activity is missing, finishing or
        // destroyed.
        if(isActivityInvalid()){
            return;
        }

        if (adLoadEvent != null) {
            int position = fromHome ? GoldEvent.POSITION_HOME_TAB_LOTTERY : GoldEvent.POSITION_LOTTERY;
            // Only failed loads for this fragment's own position trigger the delayed retry.
            if (adLoadEvent.isFail() && adLoadEvent.getPosition() == position) {
                ThreadUtils.postDelayed(new DelayedTask() {
                    @Override
                    public void run() {
                        retryLottery();
                    }
                }, 100);
                LogUtils.logInfo("CircleLotteryFragment", "AdLoadEvent");
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribers can be called as soon as registration happens, even before onCreateView has
        // set activity and adHelper, which is why the handlers check those fields for null.
        EventBus.getDefault().register(this);
        title = "大转盘界面";
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (lotteryView != null) {
            lotteryView.onPause();
        }
        if (adHelper != null) {
            adHelper.release();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoldEventEvent(GoldEvent event) {
        if (event != null) {
            int position = fromHome ? GoldEvent.POSITION_HOME_TAB_LOTTERY : GoldEvent.POSITION_LOTTERY;
            // Only shown events for this fragment's position are handled; the log line below still
            // runs for every non-null event.
            if (event.isShow() && event.getPosition() == position) {
                goldEventType = event.getType();//记录领取金币的类型
                event.getAction();

                // An "ad" event with a recorded error code requests the reward directly; every
                // other case, including after onGoldReceived has cleared adCode, shows the gold
                // dialog 100 ms later.
                if("ad".equals(event.getType()) && (adCode != null && !TextUtils.isEmpty(adCode))){
                    if (adHelper != null && activity != null) {
                        // The recorded adCode is sent together with the current uid; the dialog
                        // path below is not taken in this case.
                        String uid = UidManager.getInstance().getUid();
                        adHelper.requestReward(uid, adCode);
                    }
                }else{
                    ThreadUtils.postDelayed(new DelayedTask() {
                        @Override
                        public void run() {
                            // The event is captured, so its type, action and package name are read
                            // when the task runs 100 ms later.
                            showGoldDialog(event.getType(), event.getAction(), event.getPkgName());
                        }
                    }, 100);
                }
            }
            LogUtils.logInfo("CircleLotteryFragment", "onGoldEventEvent Position = " + event.getPosition() + " from home = " + fromHome);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (lotteryView != null) {
            lotteryView.onDestroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before the replay below so that isActivityInvalid no longer rejects the deferred
        // result dialog.
        stopped = false;
        if (lotteryView != null) {
            lotteryView.onShow();
        }
        // Cleared here so that the enqueueDialog(null) call at the end can show dialogs that were
        // queued while the state was saved.
        stateSaved = false;
        // Example: a result with art 2 that reached onResult after onSaveInstanceState was only
        // stored; here it is shown through showLotteryDialog.
        if (pendingResult) {
            if (resultArt == 1){
                retryLottery();
            }else{
                showLotteryDialog(lotteryResult);
            }
            // Reset so that a later resume does not replay the same result again.
            pendingResult = false;
        }
        // A null argument adds nothing and only tries to show the head of the queue.
        enqueueDialog(null);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Showing a DialogFragment commits a fragment transaction, and FragmentManager throws
        // IllegalStateException when that happens after the state is saved, so showing is
        // postponed from here on.
        stateSaved = true;
    }

    @Override
    public void onStop() {
        // Set before super.onStop so the flag is already true during the rest of the stop
        // sequence.
        stopped = true;
        super.onStop();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        stateSaved = false;
    }

    private void retryLottery() {
    }

    /**
     * 展示金币弹窗
     *
     * @param type    种类 ad：视频广告领取  appInstall： 安装App
     * @param action  种类为安装App时的action
     * @param pkgName 种类为安装App时的Name
     */
    private void showGoldDialog(String type, String action, String pkgName) {

        if(activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded()){
            return;
        }

        // The gold dialog is shown only when AppStateUtils allows it; otherwise the request is
        // dropped and nothing is queued.
        if (!AppStateUtils.canShowGoldDialog()){
            return;
        }

        GoldDialog infoDig = GoldDialog.newInstance();
        // The dialog is always tagged with POSITION_LOTTERY, even when fromHome is true.
        infoDig.setData(type, action, GoldEvent.POSITION_LOTTERY, "", pkgName, 0,"大转盘弹窗");

        // The dialog is queued rather than shown, so it waits behind any dialog that is already
        // showing.
        enqueueDialog(infoDig);
    }

    // 弹出奖励金额
    private void showShowGoldDialog(int gold) {

        if(activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() || isDetached()){
            return;
        }

        if (!AppStateUtils.canShowShowGoldDialog()){
            return;
        }
        // 弹出提示框
        GoldDialogFragment dialog = GoldDialogFragment.newInstance();
        // The amount becomes text by concatenation, so 50 becomes "50".
        dialog.setData(gold + "", RefreshHomeEvent.POSITION_HOME_OTHER, false,"大转盘弹窗");
        enqueueDialog(dialog);
    }

    // 领取金币的弹框被关闭的回调
    private void onDialogDismiss() {
        //安装App类型的奖励弹窗关闭后通知大转盘
        if ("appInstall".equals(goldEventType)) {
            if (lotteryView != null) {
                lotteryView.onStart();
            }
        }

        //红包奖励弹窗关闭后恢复大转盘
        if (rewardPending){
            if (lotteryView != null) {
                // The flag is reset before resuming, so one red-pack reward resumes the wheel only
                // once.
                rewardPending = false;
                lotteryView.onResume();
            }
        }

        // This must run before enqueueDialog(null); while currentDialog still holds the closed
        // dialog, the queue would show nothing.
        currentDialog = null;
        enqueueDialog(null);
        LogUtils.logDebug(TAG, "关闭弹窗监听");
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void redPackEvent(RedPackRewardEvent event){
        if (event != null) {
            // This checks POSITION_LOTTERY alone, whatever the value of fromHome.
            if (event.getPosition() == GoldEvent.POSITION_LOTTERY){
                if (adDialog != null){
                    // dismissAllowingStateLoss lets the red-pack dialog close even after the state
                    // has been saved.
                    adDialog.dismissAllowingStateLoss();
                }

                // The flag is set before showGoldDialog so that the gold dialog's dismissal
                // resumes the wheel; if that call returns early, the flag stays set until some
                // later dismissal.
                rewardPending = true;
                showGoldDialog(event.getType(), "", "");
            }
        }
    }

    /**
     * 将等待中的Dialog添加到队列中,依次显示
     *
     * @param dialog 等待显示的Dialog
     */
    private void enqueueDialog(BaseDialogFragment dialog) {
        if (dialog != null) {
            // offer appends to the LinkedList tail, which gives first-in first-out order.
            dialogQueue.offer(dialog);
            LogUtils.logDebug(TAG, "加入队列 size = " + dialogQueue.size());
        }
        // Example: when two dialogs are enqueued back to back, the first is polled and shown, and
        // the second waits until the first's confirm callback runs onDialogDismiss.
        if (currentDialog == null && !stateSaved) {
            currentDialog = dialogQueue.poll();
            LogUtils.logDebug(TAG, "读取队列 size = " + dialogQueue.size());
            if (currentDialog != null) {
                // The dismissal hook is attached to each dialog just before it is shown, and it is
                // what moves the queue forward.
                currentDialog.setConfirmCallback(() -> onDialogDismiss());

                if (currentDialog instanceof GoldDialog) {
                    LogUtils.logDebug(TAG, "显示GoldDialogFragment弹窗");
                    ((GoldDialog) currentDialog).show(getChildFragmentManager(), TAG);
                }else if (currentDialog instanceof GoldDialogFragment){
                    LogUtils.logDebug(TAG, "显示ShowGoldDialogFragment弹窗");
                    ((GoldDialogFragment) currentDialog).show(getChildFragmentManager(), TAG);
                }else if (currentDialog instanceof GameGoldDialogFragment){
                    LogUtils.logDebug(TAG, "显示ShowGameGoldDialogFragment弹窗");
                    ((GameGoldDialogFragment) currentDialog).show(getChildFragmentManager(), TAG);
                }
            }
        }
    }


    @Override
    public void refreshLotteryView() {
        if (lotteryView != null) {
            lotteryView.onStop();
        }
    }


    @Override
    public void pauseLotteryView() {
        if (lotteryView != null) {
            lotteryView.onHide();
        }
    }

    /**
     * 沉浸式状态栏
     */
    @Override
    public void setImmersionBar() {
        // Sets white status and navigation bars with light icons and makes the content fit the
        // system windows.
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .navigationBarDarkIcon(false)
                .fitsSystemWindows(true)
                .statusBarColor("#ffffff")
                .navigationBarColor("#ffffff")
                .init();
    }



    @Override
    public void onGoldReceived(int gold, String msg) {
        //任务完成，展示奖励弹窗
        showShowGoldDialog(gold);
        adCode = "";//清除广告错误码
        LogUtils.logError(TAG, "msg = " + msg + " gold = " + gold);
    }

    @Override
    public void onError(String error) {
        // The stored error is reused by the next "ad" gold event for this position as the code
        // passed to requestReward.
        adCode = error;
    }

    @Override
    public void onLotteryError(String errMsg) {
        LogUtils.logError(TAG, "errMsg = " + errMsg);
    }

    @Override
    public void onCancel() {
        // Unlike showGoldDialog, this guard also rejects a detached fragment.
        if(activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() || isDetached()){
            return;
        }

        if (!AppStateUtils.canShowRedPackDialog()){
            return;
        }

        // The red-pack dialog is created once; later calls show it again only when it is not
        // already showing.
        if (adDialog == null) {
            adDialog = RedPackDialogFragment.newInstance();
            adDialog.show(getChildFragmentManager(), TAG);
        } else if (!adDialog.isShowing()) {
            adDialog.show(getChildFragmentManager(), TAG);
        }

        // A new listener replaces the old one on every call: closing resumes the wheel and opening
        // plays the reward video.
        adDialog.setListener(new RedPackDialogFragment.Listener(){
            @Override
            public void onClose() {
                if (lotteryView != null) {
                    lotteryView.onResume();
                }
            }

            @Override
            public void onOpen() {
                showVideoAd();
            }
        });
    }
    @Override
    public void onResult(CircleLotteryResultData result) {
        if (result == null){
            return;
        }

        // After onSaveInstanceState the result is only stored; onResume replays it with the same
        // art check.
        if (stateSaved) {
            lotteryResult = result;
            resultArt = result.getArt();
            pendingResult = true;
        } else {
            lotteryResult = result;
            resultArt = result.getArt();

            // Example: a result with art 1 goes to retryLottery, and one with art 3 opens the
            // result dialog.
            if (resultArt == 1) {
                retryLottery();
            }else{
                showLotteryDialog(result);
            }
        }
    }

    private boolean isActivityInvalid(){
        // A stopped fragment counts as invalid even when its activity is still alive.
        if (stopped || activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded()){
            return  true;
        }else{
            return false;
        }
    }

    /**
     * 展示大转盘抽奖结果弹框
     *
     */
    private void showLotteryDialog(CircleLotteryResultData result){

        if(isActivityInvalid()){
            return;
        }

        if (!AppStateUtils.canShowLotteryDialog()){
            return;
        }
        // The result dialog is reused; when it is already showing, the new result is not passed to
        // it.
        if (lotteryDialog == null) {
            lotteryDialog = LotteryResultDialog.newInstance();
            lotteryDialog.showResult(getChildFragmentManager(), TAG, result, fromHome);
        } else if (!lotteryDialog.isShowing()) {
            lotteryDialog.showResult(getChildFragmentManager(), TAG, result, fromHome);
        }
        // The confirm callback is set again on every call, even when the dialog was not shown
        // again.
        lotteryDialog.setConfirmCallback(new ConfirmCallback() {
            @Override
            public void onConfirm() {
                if (lotteryView != null) {
                    lotteryView.onResume();
                }
                LogUtils.logError("CircleLotteryView", "Dialog dismiss ");
            }
        });
    }
    /**
     * 展示视频广告
     */
    private void showVideoAd(){
        LogUtils.logError(TAG,"--showVideoAd--"+"调用激励视频") ;
        RewardVideoPresenter tasksVideoPresenter = RewardVideoPresenter.getInstance(activity);
        // The video is tagged with POSITION_LOTTERY, the same constant that redPackEvent filters
        // on.
        tasksVideoPresenter.setPosition(GoldEvent.POSITION_LOTTERY, "", "");
        // No direct reward callback is set on the shared video presenter.
        tasksVideoPresenter.setRewardCallback(null);
        tasksVideoPresenter.showRewardVideo(14000, activity, true);
    }

    private void showCpAd()
    {
        //获取广告配置
        AppConfigBean config = AppConfigLoader.config;
        // The interstitial ad is skipped while the config has not loaded or its switch is off.
        if (config == null || !config.isCpggSwitch())
        {
            return;
        }

        //是否已完成每日任务
        if(DailyRecordUtils.isTodayDone(47))
        {
            return;
        }


        InteractionAdPresenter interactionAdPresenter = InteractionAdPresenter.getInstance(activity);
        interactionAdPresenter.showAd(activity,1005);
    }
}
