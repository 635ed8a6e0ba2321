/*
 * Shows a home list screen and keeps it in step with battery, recharge, gold and reward-video
 * events. initialize inflates the layout, registers a multi-type adapter, an EventBus subscriber
 * and a battery receiver, binds PollingService, and after 150 ms asks the presenter for data. The
 * presenter answers through onDataLoaded or onLoadFailed. A HomeMainUserInfo at index 0 is treated
 * as a header that the event handlers patch in place before refreshing row 0. Sign results and
 * video-ready messages are held until a video-close or matching continue event hands them back to
 * the presenter. release undoes what initialize set up, including both countdown timers.
 */
package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.base.PullRefreshLayout;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.BatteryChangeEvent;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.FlowExchangeBean;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.GoldUpdateEvent;
import com.garrilix.wifi.bean.HomeLotteryTask;
import com.garrilix.wifi.bean.HomeMainSignBean;
import com.garrilix.wifi.bean.HomeMainUserDataBean;
import com.garrilix.wifi.bean.HomeMainUserInfo;
import com.garrilix.wifi.bean.HomeMeDivider;
import com.garrilix.wifi.bean.HomeSignTask;
import com.garrilix.wifi.bean.HomeTask;
import com.garrilix.wifi.bean.HomeTaskCategoryTitle;
import com.garrilix.wifi.bean.HomeWifi;
import com.garrilix.wifi.bean.MainHeaderTaskBean;
import com.garrilix.wifi.bean.PowerGoldEvent;
import com.garrilix.wifi.bean.PowerUpRewardBean;
import com.garrilix.wifi.bean.SignRewardBean;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.bean.VideoTaskInfo;
import com.garrilix.wifi.main.receiver.BatteryChangingReceiver;
import com.garrilix.wifi.main.service.PollingService;
import com.garrilix.wifi.main.view.binder.HomeCategoryTitleBinder;
import com.garrilix.wifi.main.view.binder.HomeDividerBinder;
import com.garrilix.wifi.main.view.binder.HomeLotteryBinder;
import com.garrilix.wifi.main.view.binder.HomeSignBinder;
import com.garrilix.wifi.main.view.binder.HomeTaskBinder;
import com.garrilix.wifi.main.view.binder.HomeUserInfoBinder;
import com.garrilix.wifi.main.view.binder.HomeWifiBinder;
import com.garrilix.wifi.main.view.binder.VideoTaskBinder;
import com.garrilix.wifi.utils.AppStateUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NumberUtils;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeNetChangeView implements SafeHandler.MessageListener, PullRefreshLayout.OnRefreshListener, RewardCallback, HomeSignCallback, ResultCallback5, ViewOptions {
    /**
     * Tag passed to every LogUtils call in this class.
     */
    private String TAG = "BatteryChangeNewView";
    private final Context context;
    private RechargeGoldCallback presenter;
    private RelativeLayout rootView;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private ProgressBar loadingBar;
    private PullRefreshLayout refreshLayout;
    private BatteryChangingReceiver batteryReceiver;
    private MultiTypeAdapter adapter;
    private XLinearLayoutManager layoutManager;
    /**
     * handleMsg acts on no message; release clears every pending callback and message on this
     * handler.
     */
    private final SafeHandler handler = new SafeHandler(this);


    /**
     * Set by onLoadFailed and cleared by onDataLoaded and retryIfFailed, so retryIfFailed reloads
     * only after a failure that no later success has followed.
     */
    private boolean isLoadFailed;


    /**
     * Held between a sign result and the end of its reward video. When both this and pendingMsg
     * are set, this one is submitted first.
     */
    private HomeMainSignBean signBean;
    private String pendingMsg;

    private OnWifiEventListener listener;


    /**
     * Created only when the context is an Activity; otherwise both stay null and are passed as
     * null to HomeUserInfoBinder.
     */
    private ActivityRef primaryBinderHelper;
    private ActivityRef secondaryBinderHelper;

    public HomeNetChangeView(Context context, RechargeGoldCallback presenter, OnWifiEventListener listener) {
        this.context = context;
        this.presenter = presenter;
        this.listener = listener;
    }

    /**
     * Set in onServiceConnected and cleared on disconnect. Binding is asynchronous, so every use
     * is null-checked and may be skipped before the connection arrives.
     */
    private PollingService pollingService;
    private ServiceConnection serviceConnection;
    /**
     * Set by startTaskCountdown and reset by stopTaskTimer, so a second start does not create a
     * second timer while one is running.
     */
    private boolean isTaskCountdownStarted;
    private Timer taskTimer;
    /**
     * Same start-once guard as isTaskCountdownStarted, used by the video countdown.
     */
    private boolean isVideoCountdownStarted;

    private Timer videoTimer;

    /**
     * Must run before the other methods. It returns without doing anything when the context is
     * null, and then rootView, the adapter and the views stay null.
     */
    public void initialize(Bundle savedInstanceState) {
        if (context == null) {
            return;
        }
        EventBus.getDefault().register(this);
        // Inflated without a parent; the caller attaches it through getRootView.
        rootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.home_net_change_view_new, null);
        initViews();
        registerBatteryReceiver();
        Intent intent = new Intent(context, PollingService.class);
        // Captured by the connection callback to log how long the bind took.
        long start = System.currentTimeMillis();
        // The connection is created once and kept in a field so that release can unbind the same
        // object.
        if (serviceConnection == null) {
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    LogUtils.logDebug(TAG, "service time==" + (System.currentTimeMillis() - start));
                    PollingService.PollingBinder binder = (PollingService.PollingBinder) service;
                    pollingService = binder.getService();
                    // Covers the case where the data loaded before the service connected;
                    // onDataLoaded covers the opposite order.
                    pushRechargeToService();
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    pollingService = null;
                }
            };
        }
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        // Startup is recorded and the first load (mode 2, the same as retryLoad) is requested 150
        // ms after the service bind is requested.
        ThreadUtils.executeDelayed(new DelayedTask() {
            @Override
            public void run() {
                AppStateUtils.recordStartup();
                requestContentLoad();
            }
        }, 150);

    }

    /**
     * Needs both a bound service and a loaded header with data. It is called from both sides, so
     * whichever arrives second delivers the recharge gold and seconds.
     */
    private void pushRechargeToService() {
        if (pollingService != null && userInfo != null && userInfo.getData() != null) {
            pollingService.setPowerData(userInfo.getData().getRecharge_gold(), userInfo.getData().getRecharge_second());
        }
    }


    public void onStop() {
    }

    public void onPause() {

    }

    public void onResume() {
    }

    /**
     * Reverses initialize: drops pending handler work, stops event and battery delivery, cancels
     * both timers, and unbinds the service.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
        unregisterBatteryReceiver();
        stopTaskTimer();
        stopVideoTimer();
        if (this.context != null) {
            this.context.unbindService(serviceConnection);
        }
    }

    /**
     * The null check on batteryReceiver prevents a second registration. unregisterBatteryReceiver
     * nulls it, so the receiver can be registered again later.
     */
    private void registerBatteryReceiver() {
        if (batteryReceiver == null && context != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
            intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            batteryReceiver = new BatteryChangingReceiver();
            context.registerReceiver(batteryReceiver, intentFilter);
        }
    }

    private void unregisterBatteryReceiver() {
        if (batteryReceiver != null && context != null) {
            context.unregisterReceiver(batteryReceiver);
            batteryReceiver = null;
        }
    }

    @Override
    public void handleMsg(Message message) {
        if (context == null || handler == null) {
            return;
        }
    }

    /**
     * Acts only while the event reports the battery changing. Status 3 disables power in the
     * service and any other status enables it. The status is then copied into the header and row 0
     * is redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBatteryChangeEvent(BatteryChangeEvent event) {
        if (event != null && event.isBatteryChanging()) {

            if (event.getStatus() == 3) {
                if (pollingService != null) {
                    pollingService.setPowerEnabled(false);
                }
            } else {
                if (pollingService != null) {
                    pollingService.setPowerEnabled(true);
                }
            }
            if (items != null && !items.isEmpty()) {
                Object obj = items.get(0);
                if (obj instanceof HomeMainUserInfo) {
                    HomeMainUserInfo userInfo = (HomeMainUserInfo) obj;
                    userInfo.setBatteryStatus(event.getStatus());
                    if (adapter != null) {
                        adapter.notifyItemChanged(0);
                    }
                }
            }
        }
    }

    /**
     * Mode 2 load, shared with the delayed startup call and retryIfFailed.
     */
    private void requestContentLoad() {
        if (presenter == null) {
            return;
        }
        presenter.loadData(2);
    }

    /**
     * Maps each list item class to its binder; the adapter picks a binder by the runtime class of
     * each item in items.
     */
    private void initViews() {
        Context context;
        if (this.context instanceof Activity) {
            context = this.context;
            primaryBinderHelper = new ActivityRef((Activity) context);
            secondaryBinderHelper = new ActivityRef((Activity) context);
        }
        adapter = new MultiTypeAdapter();
        adapter.register(HomeMainUserInfo.class, new HomeUserInfoBinder(this.context, this, primaryBinderHelper, secondaryBinderHelper));
        adapter.register(HomeLotteryTask.class, new HomeLotteryBinder());
        adapter.register(HomeSignTask.class, new HomeSignBinder(this));
        adapter.register(HomeWifi.class, new HomeWifiBinder());
        adapter.register(VideoTaskInfo.class, new VideoTaskBinder());
        adapter.register(HomeTaskCategoryTitle.class, new HomeCategoryTitleBinder());
        // Task rows are told their reward position, so their gold events are tagged as power-up
        // tasks.
        adapter.register(HomeTask.DataBean.ListBean.class, new HomeTaskBinder(this, GoldEvent.POSITION_HOME_POWER_UP_TASK));
        adapter.register(HomeMeDivider.class, new HomeDividerBinder());
        recyclerView = (RecyclerView) this.rootView.findViewById(R.id.recycler_view);
        emptyView = (TextView) this.rootView.findViewById(R.id.empty_view);
        loadingBar = (ProgressBar) this.rootView.findViewById(R.id.loading_bar);
        refreshLayout = (PullRefreshLayout) this.rootView.findViewById(R.id.pull_refresh_layout);
        layoutManager = new XLinearLayoutManager(this.context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // With no item animator, the notifyItemChanged calls made on every countdown tick redraw
        // rows without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
        // A tap on the empty view retries only while the network is connected; without a
        // connection the tap does nothing.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppStateUtils.isNetworkConnected()) {
                    retryLoad();
                }
            }
        });
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * A pull gesture loads with mode 1. The spinner is stopped by onDataLoaded or onLoadFailed.
     */
    @Override
    public void onRefresh() {
        if (presenter == null) return;
        presenter.loadData(1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//表示运行在哪里进行调度
    public void onRechargeGoldEvent(PowerGoldEvent event) {
        if (event != null) {
            if (items != null && !items.isEmpty()) {
                Object obj = items.get(0);
                if (obj instanceof HomeMainUserInfo) {
                    HomeMainUserInfo userInfo = (HomeMainUserInfo) obj;
                    userInfo.setRechargeGoldCount(event.getPowerRewardGoldCount());
                    userInfo.setRechargeAddGold(event.getAddGold());
                    userInfo.setBatteryStatus(1001);
                    userInfo.setFull(event.isFull());
                    if (adapter != null) {
                        adapter.notifyItemChanged(0);
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//表示运行在哪里进行调度
    public void onContinueEvent(CloseFullScreenVideoEvent event) {
        if (event != null) {
            if (signBean != null) {
                submitPendingSign();
            } else if (!TextUtils.isEmpty(pendingMsg)) {
                submitPendingMsg();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//表示运行在哪里进行调度
    public void onContinueEvent(TaskContinueEvent event) {
        // Only continue events with this screen's power-up position and type 5000 count; these are
        // the position and the 5000 that showVideoAd passes to the reward video presenter.
        if (event != null && event.getPosition() == GoldEvent.POSITION_HOME_POWER_UP && event.getType() == 5000) {
            if (signBean != null) {
                submitPendingSign();
            } else if (!TextUtils.isEmpty(pendingMsg)) {
                submitPendingMsg();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//表示运行在哪里进行调度
    public void onGoldUpdateEvent(GoldUpdateEvent event) {
        if (event != null) {
            if (items != null && !items.isEmpty()) {
                Object obj = items.get(0);
                if (obj instanceof HomeMainUserInfo) {
                    HomeMainUserInfo userInfo = (HomeMainUserInfo) obj;
                    HomeMainUserDataBean userDataBean = userInfo.getData();
                    if (userDataBean != null) {
                        userDataBean.setGold(NumberUtils.parseGold(Hawk.get("KEY_USER_GOLD", "0")));
                        if (adapter != null) {
                            adapter.notifyItemChanged(0);
                        }
                    }
                }
            }
        }
    }

    /**
     * The listener gets the reward gold with true for a sign reward; onPowerUpRewardSuccess passes
     * false.
     */
    public void onSignRewardSuccess(SignRewardBean bean) {
        LogUtils.logInfo(TAG, "signSuccess ShowGoldDialogFragment");
        if (listener != null) {
            listener.onStateChanged(bean.getGold(), true);
        }
    }

    public void onPowerUpRewardSuccess(PowerUpRewardBean bean) {
        LogUtils.logInfo(TAG, "powerUpRewardSuccess ShowGoldDialogFragment");
        if (listener != null) {
            listener.onStateChanged(bean.getGold(), false);
        }
        if (pollingService != null) {
            // Power is restarted in the service after a power-up reward, when the service is
            // bound.
            pollingService.startPower();
        }
    }

    /**
     * Only the gold is forwarded to the listener; the message is just logged.
     */
    @Override
    public void onGoldReceived(int gold, String msg) {

        if (listener != null) {
            listener.onPositionSelected(gold);
        }
        LogUtils.logError(TAG, "msg = " + msg + " gold = " + gold);
    }

    /**
     * Cancels the timer, purges it, drops the reference, and clears the start flag so
     * startTaskCountdown can create a fresh timer.
     */
    public void stopTaskTimer() {
        if (taskTimer != null) {
            taskTimer.cancel();
            taskTimer.purge();
            taskTimer = null;
        }
        isTaskCountdownStarted = false;
    }

    public void stopVideoTimer() {
        if (videoTimer != null) {
            videoTimer.cancel();
            videoTimer.purge();
            videoTimer = null;
        }
        isVideoCountdownStarted = false;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError(String msg) {
        LogUtils.logError(TAG, "errMsg = " + msg);
    }

    /**
     * The sign is not submitted yet; it waits in signBean until a close or continue event follows
     * the reward video.
     */
    @Override
    public void onSignResult(HomeMainSignBean bean) {
        signBean = bean;
        showVideoAd();
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Power is turned off in the service before the video is shown. The message waits in
     * pendingMsg for a close or continue event.
     */
    @Override
    public void onRewardVideoReady(String msg) {
        pendingMsg = msg;
        if (pollingService != null) {
            pollingService.setPowerEnabled(false);
        }
        showVideoAd();
    }

    @Override
    public void onResult(String msg) {
        if (listener != null) {
            listener.onTitleChanged(msg);
        }
    }

    /**
     * Returns early when ads are not allowed, and any pending sign or message stays stored.
     * Otherwise it casts the context to Activity, so it requires an Activity context.
     */
    private void showVideoAd() {
        LogUtils.logError(TAG, "--showVideoAd--调用激励视频");
        if (!AppStateUtils.isAdAllowed()) {
            return;
        }
        AppApplication.rewardHint = "观看完整视频可领取金币奖励";
        RewardVideoPresenter present = RewardVideoPresenter.getInstance((Activity) context);
        present.setPosition(GoldEvent.POSITION_HOME_POWER_UP, "", "");
        // No reward callback is set here; this view reacts through its CloseFullScreenVideoEvent
        // and TaskContinueEvent subscribers.
        present.setRewardCallback(null);
        present.showRewardVideo(5000, (Activity) context, false);
    }

    /**
     * Shows a successful load. A non-empty result replaces the whole list; an empty one keeps the
     * current rows and shows the empty view only if nothing is displayed.
     */
    public void onDataLoaded(List<Object> items) {
        isLoadFailed = false;
        hideLoading();
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (adapter != null) {
            if (items != null && !items.isEmpty()) {
                if (items.get(0) != null && items.get(0) instanceof HomeMainUserInfo) {
                    // The new header replaces userInfo and its data is pushed to the service. Only
                    // after that is the displayed recharge count overwritten from
                    // KEY_POWER_REWARD_GOLD (default 0.0) and the status set to 1001.
                    userInfo = (HomeMainUserInfo) items.get(0);
                    pushRechargeToService();
                    userInfo.setRechargeGoldCount(Hawk.get("KEY_POWER_REWARD_GOLD", 0D));
                    userInfo.setBatteryStatus(1001);
                }
                // The adapter and both timer tasks read this one list, so it is refilled in place
                // instead of being replaced.
                this.items.clear();
                this.items.addAll(items);
                hideEmptyView();
                adapter.setItems(this.items);
                adapter.notifyDataSetChanged();
                // Scans from index 1 and stops at the first VideoTaskInfo. The video countdown
                // starts only if more than 1 second remains: remain_time 30 starts it, remain_time
                // 1 does not.
                for (int i = 1; i < items.size(); i++) {
                    Object obj = items.get(i);
                    if (obj instanceof VideoTaskInfo) {
                        VideoTaskInfo item = (VideoTaskInfo) obj;
                        if (item.getData() != null && item.getData().getRemain_time() > 1) {
                            startVideoCountdown();
                        }
                        return;
                    }
                }
            } else {
                if (adapter.getItems().isEmpty()) {
                    showEmptyView();
                }
            }
        }
    }

    private HomeMainUserInfo userInfo;
    private List<Object> items = new ArrayList<>();


    /**
     * Hides the loading and empty views before a mode 2 reload. If there is no presenter, both
     * stay hidden.
     */
    public void retryLoad() {
        hideLoading();
        hideEmptyView();
        if (presenter == null) return;
        presenter.loadData(2);
    }

    private void hideLoading() {
        if (this.loadingBar != null) {
            loadingBar.setVisibility(View.GONE);
        }
    }

    private void showEmptyView() {
        if (this.emptyView != null) {
            this.emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void hideEmptyView() {
        if (this.emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }


    /**
     * A Timer thread fires immediately and then every 1100 ms, and each tick's work is handed to
     * ThreadUtils.execute. A task with countdown 3 that has not got its step reward goes 2, 1, 0
     * over three ticks and is then left alone. The timer keeps running until stopTaskTimer.
     */
    public void startTaskCountdown() {
        if (isTaskCountdownStarted) {
            return;
        }
        LogUtils.logDebug(TAG, "countdown== startTime");
        isTaskCountdownStarted = true;
        taskTimer = new Timer();
        taskTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                ThreadUtils.execute(new DelayedTask() {
                    @Override
                    public void run() {
                        if (adapter == null || items == null || items.isEmpty()) {
                            return;
                        }
                        for (int index = 0; index < items.size(); index++) {
                            Object obj = items.get(index);
                            if (obj != null && obj instanceof HomeTask.DataBean.ListBean) {
                                HomeTask.DataBean.ListBean task = (HomeTask.DataBean.ListBean) obj;
                                int countTime = task.getCountdown();
                                if (countTime > 0 && !task.isHasGotStepRed()) {
                                    countTime = countTime - 1;
                                    task.setCountdown(countTime);
                                    adapter.notifyItemChanged(index);
                                }
                            }
                        }
                    }
                });
            }
        }, 0, 1100);
    }

    /**
     * Existing rows stay on screen after a failure; the empty view appears only when the adapter
     * has no items.
     */
    public void onLoadFailed(String msg) {
        LogUtils.logDebug(TAG, msg);
        isLoadFailed = true;
        hideLoading();
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (adapter != null) {
            if (adapter.getItems() == null || adapter.getItems().isEmpty()) {
                showEmptyView();
            } else {
                hideEmptyView();
            }
        }
    }

    /**
     * The flag is cleared before the request, so repeated calls trigger only one reload per
     * failure.
     */
    public void retryIfFailed() {
        if (isLoadFailed) {
            isLoadFailed = false;
            requestContentLoad();
        }
    }

    /**
     * pendingMsg is cleared only when the presenter exists; otherwise the message stays for a
     * later event.
     */
    private void submitPendingMsg() {
        if (presenter != null) {
            presenter.submitMsg(pendingMsg);
            pendingMsg = null;
        }
    }

    private void submitPendingSign() {
        if (presenter != null) {
            presenter.submitSign(signBean);
            signBean = null;
        }
    }

    /**
     * Applies only after a load has set userInfo. The list is stored in the header and row 0 is
     * redrawn.
     */
    public void updateTaskList(List<MainHeaderTaskBean> taskList) {
        if (taskList != null && userInfo != null) {
            userInfo.setTaskBeanList(taskList);
            adapter.notifyItemChanged(0);
        }
    }

    /**
     * Same 1100 ms cadence and start-once flag as startTaskCountdown. A VideoTaskInfo without data
     * is skipped.
     */
    public void startVideoCountdown() {
        LogUtils.logDebug(TAG, "countdown== isStartVideoTime = " + isVideoCountdownStarted);
        if (isVideoCountdownStarted) {
            return;
        }
        isVideoCountdownStarted = true;
        videoTimer = new Timer();
        videoTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                ThreadUtils.execute(new DelayedTask() {
                    @Override
                    public void run() {
                        if (adapter == null || items == null || items.isEmpty()) {
                            return;
                        }
                        for (int index = 0; index < items.size(); index++) {
                            Object obj = items.get(index);
                            if (obj != null && obj instanceof VideoTaskInfo) {
                                VideoTaskInfo task = (VideoTaskInfo) obj;
                                if (task.getData() == null) {
                                    continue;
                                }
                                // A row with remain_time 2 logs 1 and then 0; after that it logs 0
                                // on every tick without further row updates.
                                int remainTime = task.getData().getRemain_time();
                                if (remainTime > 0) {
                                    remainTime = remainTime - 1;
                                    task.getData().setRemain_time(remainTime);
                                    adapter.notifyItemChanged(index);
                                }
                                LogUtils.logDebug(TAG, "countdown = " + remainTime);
                            }
                        }
                    }
                });
            }
        }, 0, 1100);
    }

    /**
     * Wraps the message in a FlowExchangeBean of type 4 and sends it only when a listener is set.
     */
    public void sendFlowExchange(String msg) {
        if (listener != null) {
            FlowExchangeBean bean = new FlowExchangeBean();
            bean.setType(4);
            bean.setMsg(msg);
            listener.onFlowExchange(bean);
        }
    }
}
