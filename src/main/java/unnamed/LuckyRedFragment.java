/*
 * Hosts the lucky red-packet screen. It inflates a bare FrameLayout and builds a
 * LuckyRedController whose view fills it. It then answers controller callbacks and EventBus events
 * by showing reward dialogs or asking for reward ads. Every reward dialog goes through
 * enqueueDialog, which keeps one dialog on screen at a time in a FIFO queue and shows the next one
 * when the current one is confirmed. The stateSaved flag holds dialogs in the queue while fragment
 * state is saved. The pendingRedPack and waitingForGame flags make the confirm handler ask the
 * controller to show its own dialog once the matching reward dialog closes.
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
import android.widget.FrameLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.AppConfigBean;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.LuckyRedGoBean;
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
 * 名称：活动中转fragment
 * 说明：布局中只有framelayout
 */
public class LuckyRedFragment extends BaseFragment implements LuckyRedListener, RewardCallback {
    /**
     * Used both as the log tag and as the fragment tag for every dialog shown through the child
     * fragment manager.
     */
    private String logTag = "LuckyRedFragment";
    /**获取应用上下文方法**/
    private Activity activity;
    /**Presenter**/
    private LuckyRedController presenter;
    /**福利弹框序列**/
    private Queue<BaseDialogFragment> dialogQueue = new LinkedList<BaseDialogFragment>();
    /**当前是否有弹框**/
    private BaseDialogFragment currentDialog = null;
    /**等待福利补发窗口**/
    private boolean pendingRedPack;
    /**等待福利激励视频**/
    private boolean waitingForGame;
    /**当前状态保存**/
    private boolean stateSaved;
    /**广告弹框**/
    private RedPackDialogFragment promptDialog;
    /**广告加载器**/
    private HomeMainRewardModel adLoader;
    /**当前广告位代码**/
    private String adCode;
    /**当前广告点击类型**/
    private String actionType;


    /**
     * 活动类数据传递
     */
    public static LuckyRedFragment newInstance(boolean hideBack) {
        // The flag travels in the arguments Bundle, so it is still there when the fragment is
        // re-created; onCreateView reads it back under the same "hideBackBtn" key and falls back
        // to false.
        Bundle args = new Bundle();
        args.putBoolean("hideBackBtn", hideBack);
        LuckyRedFragment fragment = new LuckyRedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = "幸运抽红包";
    }


    /**
     * 创建布局
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The guard matters because onCreateView can run again on the same instance when the view
        // is rebuilt, and EventBus rejects a second register of the same subscriber.
        if (!EventBus.getDefault().isRegistered(LuckyRedFragment.this)) EventBus.getDefault().register(LuckyRedFragment.this);
        activity = getActivity();
        // With no arguments at all, the back button stays visible (false).
        boolean hideBackBtn = getArguments() != null ? getArguments().getBoolean("hideBackBtn", false) : false;
        //绑定布局
        View backView = inflater.inflate(R.layout.fragment_frame_layout, container, false);
        // The layout root is cast to FrameLayout, so the layout must keep a FrameLayout as its
        // root; the controller's view is added into it below.
        FrameLayout flBase = (FrameLayout) backView;
        //沉浸式
        initImmersionBar();
        //广告加载器
        if (adLoader != null) adLoader.release();
        // Any loader left from an earlier view creation is released before the new one is made, so
        // only one loader is live; this fragment is handed to it as its callback.
        adLoader = new HomeMainRewardModel(this);
        //初始化Presenter
        if (presenter != null) presenter.onDestroy();
        // Likewise, an older controller is destroyed first. The new one gets this fragment as its
        // listener, so onGoLuckyRed, onClose, onPresenterReset and the other overrides below are
        // its way back here. onCreate runs before getView, and a null view is simply not added.
        presenter = new LuckyRedController(activity, this, hideBackBtn);
        //Presenter创建
        presenter.onCreate(savedInstanceState);
        //获取Presenter的view
        View view = presenter.getView();
        //设置为主视图
        if (view != null) flBase.addView(view);
        //调用插屏广告
        showCpggAd();
        // The returned instance is not kept; the call only obtains the shared full-screen video
        // presenter for this activity.
        FullScreenVideoPresenter.getInstance(activity);
        // Returns the FrameLayout root, not the controller's view inside it.
        return backView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent event) {
        if (event != null) {
            event.getPosition();
        }
    }

    /**销毁时回调**/
    @Override
    public void onDestroy() {
        // Pairs with the register in onCreateView; the controller and ad loader are torn down
        // before the superclass teardown runs.
        EventBus.getDefault().unregister(this);
        if (presenter != null) presenter.onDestroy();
        if (adLoader != null) adLoader.release();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoldEventEvent(GoldEvent event) {
        // Only shown events for the lucky-red position are handled. Type "ad" with a non-empty
        // adCode asks the loader for a reward ad for the current uid. Any other type, or "ad" with
        // no code, shows a GoldDialog instead. The type stays in actionType so the confirm handler
        // in enqueueDialog can react to "appInstall".
        if (event != null && event.isShow() && event.getPosition() == GoldEvent.POSITION_LUCKY_RED) {
            actionType = event.getType();
            if ("ad".equals(actionType) && (adCode != null && !TextUtils.isEmpty(adCode))) {
                if (adLoader != null && activity != null) {
                    String uid = UidManager.getInstance().getUid();
                    adLoader.requestReward(uid, adCode);
                }
            } else showGoldDialog(actionType, event.getAction(), event.getPkgName());
            LogUtils.logInfo(logTag, "onGoldEventEvent Position = " + event.getPosition());
        }
    }


    /**恢复时回调**/
    @Override
    public void onResume() {
        super.onResume();
        // Clearing stateSaved before calling enqueueDialog(null) lets a dialog that was queued
        // while state was saved be shown now.
        if (presenter != null) presenter.onStart();
        stateSaved = false;
        enqueueDialog(null);
    }

    /**保存状态**/
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // A fragment transaction committed after state is saved throws IllegalStateException, so
        // the flag set here makes enqueueDialog leave new dialogs queued until onResume drains
        // them.
        super.onSaveInstanceState(outState);
        //保存状态
        stateSaved = true;
    }

    /**停止时回调**/
    @Override
    public void onStop() {
        super.onStop();
    }

    /**恢复状态**/
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        // Only clears the flag; the queue itself is drained in onResume.
        super.onViewStateRestored(savedInstanceState);
        //清除状态
        stateSaved = false;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void redPackEvent(RedPackRewardEvent event) {
        // For lucky-red events, an open prompt is dismissed without a state check. pendingRedPack
        // is set so that confirming the next dialog taken from the queue makes the controller show
        // its dialog again.
        if (event != null && event.getPosition() == GoldEvent.POSITION_LUCKY_RED) {
            if (promptDialog != null) promptDialog.dismissAllowingStateLoss();
            pendingRedPack = true;
            showGoldDialog(event.getType(), "", "");
        }
    }


    /**
     * 初始化状态栏
     */
    @Override
    public void initImmersionBar() {
        // Full-screen layout with white status and navigation bars and non-dark icons, applied
        // from onCreateView each time the view is built.
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .navigationBarDarkIcon(false)
                .fullScreen(true)
                .statusBarColor("#ffffff")
                .navigationBarColor("#ffffff")
                .init();
    }

    @Override
    public void onClose() {
        // Acts only while the activity is alive and the fragment is attached, and only if
        // AppStateUtils allows a red-pack dialog. A single promptDialog is reused: it is created
        // and shown the first time, and later shown again only if it is not already showing. The
        // listener is set anew on every call: opening plays the reward video, and closing hands
        // control back to the controller's dialog.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()
                && isAdded() && !isDetached()) {
            if (AppStateUtils.canShowRedPackDialog()) {
                if (promptDialog == null) {
                    promptDialog = RedPackDialogFragment.newInstance();
                    promptDialog.show(getChildFragmentManager(), logTag);
                } else {
                    if (!promptDialog.isShowing()) {
                        promptDialog.show(getChildFragmentManager(), logTag);
                    }
                }
                promptDialog.setListener(new RedPackDialogFragment.Listener() {
                    @Override
                    public void onOpen() {
                        showVideoAd();
                    }

                    @Override
                    public void onClose() {
                        if (presenter != null) presenter.showDialog();
                    }
                });
            }

        }
    }

    /**
     * 播放激励视频
     */
    private void showVideoAd() {
        // Tags the video with GoldEvent.POSITION_LUCKY_RED, the same position that redPackEvent
        // and onGoldEventEvent accept, and clears any earlier reward callback before showing; the
        // other arguments are passed through as given.
        LogUtils.logError(logTag, "--showVideoAd--调用激励视频");
        RewardVideoPresenter mVideoPresenter = RewardVideoPresenter.getInstance(activity);
        mVideoPresenter.setPosition(GoldEvent.POSITION_LUCKY_RED,"","");
        mVideoPresenter.setRewardCallback(null);
        mVideoPresenter.showRewardVideo(14000, activity, true);
    }


    @Override
    public void onPresenterReset() {
        // Maps the controller's reset request onto its onResume.
        if (presenter != null) presenter.onResume();
    }

    @Override
    public void onGoLuckyRed(LuckyRedGoBean luckyRedBean) {
        // A null bean, an invalid page or a disallowed game gold dialog drops the request.
        // Otherwise a GameGoldDialogFragment with the bean's gold and id is queued, and
        // waitingForGame makes its confirm hand control back to the controller's dialog.
        if (luckyRedBean != null) {
            if (isActivityInvalid()) return;
            if (!AppStateUtils.canShowGameGoldDialog()) return;
            GameGoldDialogFragment dia = GameGoldDialogFragment.newInstance();
            dia.setData(luckyRedBean.getGold(), luckyRedBean.getDid(),
                    RefreshHomeEvent.POSITION_HOME_OTHER, "抽红包弹窗");
            waitingForGame = true;
            enqueueDialog(dia);
        }
    }
    @Override
    public void onPresenterUpdate() {
        // Maps the controller's update request onto its onStop.
        if (presenter != null) presenter.onStop();
    }

    @Override
    public void onError(String errMsg) {
        LogUtils.logError(logTag, "errMsg = " + errMsg);
    }

    @Override
    public void setAdCode(String adCode) {
        // onGoldEventEvent only requests an ad while this code is non-empty.
        this.adCode = adCode;
    }

    @Override
    public void onGoldReceived(int gold, String msg) {
        // Queues a coin dialog for the reward, then empties adCode. Another "ad" event falls back
        // to the GoldDialog until setAdCode supplies a new code.
        showCoinDialog(gold);
        adCode = "";
        LogUtils.logError(logTag, "msg = " + msg + " gold = " + gold);
    }

    //~-------------------------------- 工具方法 --------------------------------------------------

    /**
     * 判断页面是否已失效
     */
    private boolean isActivityInvalid() {
        // True if any one condition holds, so no dialog is built for a finishing or destroyed
        // activity or for a fragment that is not added.
        return activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() || isDetached();
    }

    private void showCpggAd() {
        // Runs only when the loaded app config exists and its switch is on, and the daily record
        // for the given key is not yet done; both ids are passed through unchanged.
        AppConfigBean data = AppConfigLoader.config;
        if (data != null && data.isCpggSwitch()) {
            //查询缓存中缓存记录
            boolean isTodayDone = DailyRecordUtils.isTodayDone(42);
            if (!isTodayDone) {
                InteractionAdPresenter adPresenter = InteractionAdPresenter.getInstance(activity);
                adPresenter.showAd(activity, 1007);
            }
        }
    }


    /**
     * 显示金币数量提示框
     */
    private void showCoinDialog(int gold) {
        // The gold amount reaches the dialog as a decimal string, for example 50 becomes "50".
        if (isActivityInvalid()) return;
        if (!AppStateUtils.canShowCoinDialog()) return;
        GoldDialogFragment dialog = GoldDialogFragment.newInstance();
        dialog.setData(gold + "", RefreshHomeEvent.POSITION_HOME_OTHER, false, "抽红包弹窗");
        enqueueDialog(dialog);
    }


    /**
     * 显示金币奖励对话框
     */
    private void showGoldDialog(String type, String action, String pkgName) {
        // The dialog is given GoldEvent.POSITION_LOTTERY, not the lucky-red position that the
        // incoming events were filtered on.
        if (isActivityInvalid()) return;
        if (!AppStateUtils.canShowGoldDialog()) return;
        GoldDialog goldDialog = GoldDialog.newInstance();
        goldDialog.setData(type, action, GoldEvent.POSITION_LOTTERY, "",
                pkgName, 0, "抽红包弹窗");
        enqueueDialog(goldDialog);
    }

    /**
     * Every reward dialog goes through here, and a null argument only tries to show the next
     * queued one. A dialog is shown only when none is current and state is not saved; otherwise it
     * waits in the queue. Example: two dialogs are queued back to back. The first is polled and
     * shown, and the second stays queued (size 1) until the first one's confirm clears
     * currentDialog and calls back in.
     */
    private void enqueueDialog(BaseDialogFragment dialog) {
        // 添加新的对话框到队列中
        if (dialog != null) {
            dialogQueue.offer(dialog);
            LogUtils.logDebug(logTag, "加入队列 size = " + dialogQueue.size());
        }
        if (currentDialog == null && !stateSaved) {
            currentDialog = dialogQueue.poll();
            LogUtils.logDebug(logTag, "读取队列 size = " + dialogQueue.size());
            if (currentDialog != null) {
                currentDialog.setConfirmCallback(new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        // Runs on confirm of the shown dialog. The flags are checked while
                        // currentDialog still points to it. Both flag branches can fire in one
                        // confirm, each calling presenter.showDialog, and "appInstall" pauses the
                        // controller.
                        if (waitingForGame && currentDialog instanceof GameGoldDialogFragment) {
                            waitingForGame = false;
                            if (presenter != null) presenter.showDialog();
                        }
                        if (pendingRedPack && presenter != null) {
                            pendingRedPack = false;
                            presenter.showDialog();
                        }
                        if ("appInstall".equals(actionType) && presenter != null) {
                            presenter.onPause();
                        }
                        // 当前对话框显示完成，检查下一个
                        currentDialog = null;
                        // Clearing currentDialog before this recursive call is what lets the next
                        // queued dialog pass the currentDialog == null check.
                        enqueueDialog(null);
                        LogUtils.logDebug(logTag, "关闭弹窗监听");
                    }
                });
                // Each of the three dialog types used here is cast to its own class to call show
                // with the child fragment manager and logTag.
                if (currentDialog instanceof GoldDialog) {
                    LogUtils.logDebug(logTag, "显示GoldDialogFragment弹窗");
                    GoldDialog dialog1 = (GoldDialog) currentDialog;
                    dialog1.show(getChildFragmentManager(), logTag);
                } else if (currentDialog instanceof GoldDialogFragment) {
                    LogUtils.logDebug(logTag, "显示ShowGoldDialogFragment弹窗");
                    GoldDialogFragment dialog1 = (GoldDialogFragment) currentDialog;
                    dialog1.show(getChildFragmentManager(), logTag);
                } else if (currentDialog instanceof GameGoldDialogFragment) {
                    LogUtils.logDebug(logTag, "显示ShowGameGoldDialogFragment弹窗");
                    GameGoldDialogFragment dialog1 = (GameGoldDialogFragment) currentDialog;
                    dialog1.show(getChildFragmentManager(), logTag);
                }
            }
        }
    }

}
