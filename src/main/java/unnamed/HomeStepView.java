/*
 * Builds and drives a home page list: it inflates a layout holding a pull-to-refresh RecyclerView
 * backed by a MultiTypeAdapter, asks the GoldListener for data, and renders what comes back
 * through onDataLoaded or onLoadFailed. When the first list item is a HomeMainUserInfo, it acts as
 * a header. Step counts from a bound step service, EventBus flow and gold events, and header task
 * countdowns all change that header in place and then refresh row 0. Four java.util.Timer
 * instances tick countdowns or poll steps, and each tick goes through ThreadUtils.runOnMain before
 * it reads the shared items list. Callers must call onCreateView first, which registers with
 * EventBus, builds the views and starts the step service, and onDestroyView last, which undoes all
 * of that and cancels the timers.
 */
package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garrilix.AppApplication;
import com.garrilix.base.PullRefreshLayout;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.ATMTaskInfo;
import com.garrilix.wifi.bean.FlowExchangeBean;
import com.garrilix.wifi.bean.FlowNetEvent;
import com.garrilix.wifi.bean.FlowRewardBean;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.GoldUpdateEvent;
import com.garrilix.wifi.bean.HomeImageTask;
import com.garrilix.wifi.bean.HomeLotteryTask;
import com.garrilix.wifi.bean.HomeMainSignBean;
import com.garrilix.wifi.bean.HomeMainUserDataBean;
import com.garrilix.wifi.bean.HomeMainUserInfo;
import com.garrilix.wifi.bean.HomeMeDivider;
import com.garrilix.wifi.bean.HomeSignTask;
import com.garrilix.wifi.bean.HomeSingleImageTask;
import com.garrilix.wifi.bean.HomeTask;
import com.garrilix.wifi.bean.HomeTaskCategoryTitle;
import com.garrilix.wifi.bean.HomeToolImageTask;
import com.garrilix.wifi.bean.HomeUpdateFloatViewEvent;
import com.garrilix.wifi.bean.HomeWifi;
import com.garrilix.wifi.bean.MainHeaderTaskBean;
import com.garrilix.wifi.bean.MainWiFiListItem;
import com.garrilix.wifi.bean.SignEvent;
import com.garrilix.wifi.bean.SignRewardBean;
import com.garrilix.wifi.bean.TabConfigEvent;
import com.garrilix.wifi.bean.VideoTaskInfo;
import com.garrilix.wifi.main.activity.CashRedEnvelopeActivity;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.main.service.PollingService;
import com.garrilix.wifi.main.view.binder.HomeCategoryTitleBinder;
import com.garrilix.wifi.main.view.binder.HomeDividerBinder;
import com.garrilix.wifi.main.view.binder.HomeImageBinder;
import com.garrilix.wifi.main.view.binder.HomeLotteryBinder;
import com.garrilix.wifi.main.view.binder.HomeSingleImageBinder;
import com.garrilix.wifi.main.view.binder.HomeTaskBinder;
import com.garrilix.wifi.main.view.binder.HomeToolImageBinder;
import com.garrilix.wifi.main.view.binder.HomeWifiBinder;
import com.garrilix.wifi.main.view.binder.AtmTaskBinder;
import com.garrilix.wifi.main.view.binder.MainFlowTopItemViewBinder;
import com.garrilix.wifi.main.view.binder.MainWifiListBinder;
import com.garrilix.wifi.main.view.binder.VideoTaskBinder;
import com.garrilix.wifi.utils.AppStateUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NumberUtils;
import com.garrilix.wifi.v.sample.bean.AccessPoint;
import com.garrilix.wifi.view.FloatingWidget;
import com.orhanobut.hawk.Hawk;
import com.today.step.lib.TodayStepService;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the handler, refresh, reward, sign, page, access-point and task callback interfaces
 * so binders, services and the refresh layout can call back into this one object; most callbacks
 * are forwarded to the HomeViewCallback presenter.
 */
public class HomeStepView implements SafeHandler.MessageListener, PullRefreshLayout.OnRefreshListener, RewardCallback,
        HomeSignCallback, HomePageCallback, AccessPointListener, TaskListener {
    private String tag = "HomeStepView";
    private final Activity activity;
    private FloatingWidget floatingWidget;
    private RelativeLayout rootView;
    private TextView emptyView;//空数据视图
    private RecyclerView recyclerView;
    private PullRefreshLayout refreshLayout;
    private LinearLayout animationLayout;
    private ProgressBar loadingBar;
    private XLinearLayoutManager layoutManager;
    private MultiTypeAdapter adapter;
    /**
     * After the first successful onDataLoaded, the adapter holds this same list instance, so the
     * timers and event handlers change its entries in place and then notify the changed position.
     */
    private List<Object> items = new ArrayList<>();//数据列表
    /**
     * Created with this as its listener; in this class it is only used by onDestroyView, to drop
     * pending callbacks and messages.
     */
    private final SafeHandler handler = new SafeHandler(this);
    /**
     * Set by onLoadFailed and cleared by onDataLoaded; onResume reloads only while it is true.
     */
    private boolean needRefresh;
    /**
     * Only read here, behind null checks, in onCashOutClick and onFlowReward.
     */
    private PollingService pollingService;
    /**
     * Guards startCountdown so it creates only one video-task timer; stopCountdownTimer does not
     * clear it, so once it is set, later startCountdown calls return without scheduling anything.
     */
    private boolean countdownStarted;
    private Timer countdownTimer;
    /**
     * Header captured by onDataLoaded; updateTaskList does nothing while it is null.
     */
    private HomeMainUserInfo userInfo;
    /**
     * Data source: loadData(2) is used for the first load and for retries, loadData(1) for
     * pull-to-refresh.
     */
    private GoldListener callback;
    private HomeViewCallback presenter;
    /**
     * Built in setupAdapter and handed to the header binder.
     */
    private ActivityRef helper;
    private Timer stepTimer;
    /**
     * Guards startStepCountdown the same way countdownStarted guards startCountdown.
     */
    private boolean stepTimerStarted;
    private Timer stepPollTimer;
    /**
     * Guards startStepPolling so that reconnects of the step service do not stack polling timers.
     */
    private boolean stepCountdownStarted;
    /**
     * Last step total shown, computed as the service count plus AppApplication.stepOffset.
     */
    private int stepSum;
    /**
     * Remote step interface, set in onServiceConnected; stays null until binding succeeds, and the
     * poller skips its ticks until then.
     */
    private com.today.step.lib.ISportStepInterface stepService;
    private ServiceConnection stepConnection;
    private Timer taskTimer;
    private boolean taskTimerStarted;//任务列表倒计时已启动

    /**
     * Only stores the collaborators; no views exist until onCreateView runs.
     */
    public HomeStepView(Activity activity, GoldListener callback, HomeViewCallback presenter) {
        this.activity = activity;
        this.callback = callback;
        this.presenter = presenter;
    }

    /**
     * Used by onCreateView and onResume; skipped when there is no callback.
     */
    private void requestData() {
        if (callback == null) {
            return;
        }
        callback.loadData(2);
    }

    /**
     * Copies stepSum into the header at index 0, refreshes that row and stores the value under
     * KEY_XXL_STEP. If the list is still empty, for example because the service connected before
     * onDataLoaded, nothing is written, and the poller only calls this again once the count
     * changes.
     */
    private void syncStepSum() {
        LogUtils.logDebug(tag, "----initSetp----onServiceConnected mStepSum = +" + stepSum);
        if (items == null || items.isEmpty())  {
            return;
        }
        // Only index 0 is checked; a header anywhere else in the list is not updated.
        Object o = items.get(0);
        if (o instanceof HomeMainUserInfo) {
            HomeMainUserInfo userInfo = (HomeMainUserInfo) o;
            if (userInfo != null) {
                userInfo.setStepSum(stepSum);
                if (adapter != null) {
                    adapter.notifyItemChanged(0);
                }

                Hawk.put("KEY_XXL_STEP", stepSum);
            }
        }
    }

    /**
     * Registers one binder per item class and then looks up the child views, so rootView must
     * already be inflated, which onCreateView guarantees.
     */
    private void setupAdapter() {

        // activity is declared as Activity, so this check only fails when it is null, and helper
        // then stays null.
        if (activity instanceof Activity) {
            helper = new ActivityRef(activity);
        }
        adapter = new MultiTypeAdapter();
        adapter.register(HomeMainUserInfo.class, new MainFlowTopItemViewBinder(activity, this, helper));
        adapter.register(HomeLotteryTask.class, new HomeLotteryBinder());
        adapter.register(HomeSingleImageTask.class, new HomeSingleImageBinder());
        adapter.register(HomeImageTask.class, new HomeImageBinder());
        // Clicks on tool images reach onToolImageClick through this method reference.
        adapter.register(HomeToolImageTask.class, new HomeToolImageBinder(this::onToolImageClick));
        adapter.register(HomeMeDivider.class, new HomeDividerBinder());
        adapter.register(HomeTaskCategoryTitle.class, new HomeCategoryTitleBinder());
        adapter.register(HomeWifi.class, new HomeWifiBinder());
        adapter.register(VideoTaskInfo.class, new VideoTaskBinder());
        adapter.register(ATMTaskInfo.class, new AtmTaskBinder());
        // Passes this so the WiFi list row can call back into the access-point and task listener
        // methods.
        adapter.register(MainWiFiListItem.class, new MainWifiListBinder(this));
        adapter.register(HomeTask.DataBean.ListBean.class, new HomeTaskBinder(null, GoldEvent.POSITION_HOME));
        recyclerView = rootView.findViewById(R.id.recycler_view);
        emptyView = rootView.findViewById(R.id.empty_view);
        loadingBar = rootView.findViewById(R.id.loading_bar);
        refreshLayout = rootView.findViewById(R.id.pull_refresh_layout);
        animationLayout = rootView.findViewById(R.id.animationLay);
        layoutManager = new XLinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // With no item animator, the per-tick notifyItemChanged calls from the countdown timers
        // redraw rows in place without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying from the empty view only happens for a logged-in user; otherwise the
                // tap is ignored.
                if (AppStateUtils.isLoggedIn()) {
                    onRetryClick();
                }
            }
        });
        refreshLayout.setOnRefreshListener(this);
        floatingWidget = rootView.findViewById(R.id.floatingWidget);
        floatingWidget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.onLoginRequired();
                }
            }
        });

        animationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity == null) {
                    return;
                }
                Intent intent = new Intent(activity, CashRedEnvelopeActivity.class);

                activity.startActivity(intent);
            }
        });
    }
    /**
     * Starts the step service twice over, through the library manager on the application context
     * and through startService with an extra, then binds to it; reading steps and starting the
     * poller both happen in onServiceConnected.
     */
    private void startStepService() {
        com.today.step.lib.TodayStepManager.startTodayStepService(AppApplication.getInstance());
        final Intent mStepServiceIntent = new Intent(activity, TodayStepService.class);
        // The extra is taken from the KEY_SHOW_NOTIFICATION_BAR preference and defaults to true
        // when it was never stored.
        mStepServiceIntent.putExtra("enableNotification",
                Hawk.get("KEY_SHOW_NOTIFICATION_BAR", Boolean.TRUE).booleanValue());
        // A failure to start the service is swallowed, so binding below is still attempted.
        try {
            activity.startService(mStepServiceIntent);
        } catch (Exception e) {

        }

        stepConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(final ComponentName name) {
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Wraps the binder in the AIDL interface; all later step reads go through this
                // proxy and can throw RemoteException.
                stepService = com.today.step.lib.ISportStepInterface.Stub.asInterface(service);
                try {
                    int step = stepService.getCurrentTimeSportStep();
                    // For example, a service count of 1200 with a stepOffset of 300 gives a
                    // stepSum of 1500.
                    stepSum = step + AppApplication.stepOffset;
                    syncStepSum();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                LogUtils.logDebug(tag, "----initSetp----onServiceConnected 服务已启动");

                // Runs even when the first read failed, so polling can still pick up the count
                // later; the started flag prevents a second timer if the service reconnects.
                startStepPolling();//启动步数轮询
            }
        };
        // BIND_AUTO_CREATE creates the service if it is not running; the connection is kept so
        // onDestroyView can unbind it.
        activity.bindService(mStepServiceIntent, stepConnection, Context.BIND_AUTO_CREATE);
    }
    private void loadHomeData() {
        // Does nothing unless HomeActivity.redDialogState is 0.
        if (HomeActivity.redDialogState != 0) {
            return;
        }
        // Reached from onSignIn after a 200 ms delay; it forwards to onSignClick with no task,
        // which calls the presenter's onNetworkError.
        onSignClick(null);
    }

    private void hideLoading() {
        if (loadingBar != null) {
            loadingBar.setVisibility(View.GONE);
        }
    }

    private void showEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reports true for a null, finishing or destroyed activity; onDataLoaded uses it to skip
     * configuring the floating widget.
     */
    private boolean isActivityGone() {
        if (activity == null) {
            return true;
        }

        if (activity instanceof Activity) {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return true;
            }
        }
        return false;
    }

    private void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void handleMsg(Message msg) {
        if (this.activity != null && handler == null) {
        }
    }

    /**
     * Runs on the main thread; it copies four flow fields into the header data and refreshes row
     * 0, and does nothing if the first item is not a header or has no data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFlowNetEvent(FlowNetEvent flowNetEvent) {
        LogUtils.logError(tag, "onFlowNetEvent");
        if (flowNetEvent != null) {
            Object object = (items == null || items.isEmpty()) ? null : items.get(0);
            if (object instanceof HomeMainUserInfo) {
                HomeMainUserInfo userInfo = (HomeMainUserInfo) object;
                HomeMainUserDataBean userDataBean = userInfo.getData();
                if (userDataBean != null) {
                    userDataBean.setFlowNetCount(flowNetEvent.getFlowNetCount());
                    userDataBean.setFlowRewardGoldCount(flowNetEvent.getFlowRewardGoldCount());
                    userDataBean.setAddGold(flowNetEvent.getAddGold());
                    userDataBean.setFull(flowNetEvent.isFull());
                    if (adapter != null) {
                        LogUtils.logError(tag, "onFlowNetEvent notifyItemChanged 0");
                        adapter.notifyItemChanged(0);
                    }
                }
            }
        }
    }

    /**
     * Ignores the event's contents and reloads the gold value from the KEY_USER_GOLD preference,
     * which defaults to "0" before parsing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoldUpdateEvent(GoldUpdateEvent goldUpdateEvent) {
        if (goldUpdateEvent != null) {
            Object object = (items == null || items.isEmpty()) ? null : items.get(0);
            if (object instanceof HomeMainUserInfo) {
                HomeMainUserInfo userInfo = (HomeMainUserInfo) object;
                HomeMainUserDataBean userDataBean = userInfo.getData();
                if (userDataBean != null) {
                    userDataBean.setGold(NumberUtils.parseGold(Hawk.get("KEY_USER_GOLD",
                            "0")));
                    if (adapter != null) {
                        adapter.notifyItemChanged(0);
                    }
                }
            }
        }
    }

    /**
     * Pull-to-refresh entry point: it posts a TabConfigEvent and then asks for loadData(1); both
     * onDataLoaded and onLoadFailed stop the spinner afterwards.
     */
    @Override
    public void onRefresh() {
        if (callback == null) {
            return;
        }
        EventBus.getDefault().post(new TabConfigEvent());
        callback.loadData(1);
    }

    /**
     * Reacts only to events whose isShow is true, and runs loadHomeData 200 ms later through
     * rootView, which exists once onCreateView has inflated it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignIn(SignEvent signEvent) {
        if (signEvent != null && signEvent.isShow()) {
            rootView.postDelayed(() -> loadHomeData(), 200);
        }
    }

    /**
     * Sets type 1 when flow is positive and type 3 otherwise, so a flow of 0 gives type 3; the
     * type is set only when a presenter exists.
     */
    public void onFlowExchange(FlowExchangeBean bean) {
        if (presenter != null) {
            if (bean.getFlow() > 0) {
                bean.setType(1);
            } else {
                bean.setType(3);
            }
            presenter.onFlowExchanged(bean);
        }
    }
    /**
     * Needs the header that onDataLoaded captured. The first bean with more than one remaining
     * time starts the step countdown; for example, times of [0, 5] start it at the second bean.
     */
    public void updateTaskList(List<MainHeaderTaskBean> list) {
        if (list == null || userInfo == null) {
            return;
        }
        userInfo.setTaskBeanList(list);
        adapter.notifyItemChanged(0);
        for (int i = 0; i < list.size(); i++) {
            MainHeaderTaskBean bean = list.get(i);
            if (bean != null && bean.getTimes() > 1) {
                startStepCountdown();
                break;
            }
        }
    }

    public void onAdClick(int type) {
        if (presenter != null) {
            presenter.onProgress(type);
        }
    }

    /**
     * The task argument is not read; every call reports onNetworkError to the presenter.
     */
    @Override
    public void onSignClick(HomeSignTask task) {
        if (presenter != null) {
            presenter.onNetworkError();
        }
    }

    /**
     * Clears both the loading and the empty indicators before reloading with the same loadData(2)
     * as the first load.
     */
    public void onRetryClick() {
        hideLoading();
        hideEmptyView();
        if (callback == null) {
            return;
        }
        callback.loadData(2);
    }

    /**
     * Starts one repeating timer that runs immediately and then every 1100 ms, lowering the
     * remain_time of every VideoTaskInfo by one until it reaches 0. For example, a remain_time of
     * 3 reaches 0 after three ticks, and the row stops being refreshed after that.
     */
    public void startCountdown() {
        if (countdownStarted) {
            return;
        }
        LogUtils.logDebug(tag, "countdown== startTime");
        countdownStarted = true;
        countdownTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                ThreadUtils.runOnMain(new DelayedTask() {
                    @Override
                    public void run() {
                        // Checked again on every tick because onDataLoaded may have cleared and
                        // refilled the list since the last tick.
                        if (adapter != null && items != null && !items.isEmpty()) {
                            int size = items.size();

                            for (int i = 0; i < size; i++) {
                                Object o = items.get(i);
                                if (o == null) {
                                    continue;
                                }
                                if (o instanceof VideoTaskInfo) {
                                    VideoTaskInfo videoTaskInfo = (VideoTaskInfo) o;
                                    if (videoTaskInfo.getData() == null) {
                                        continue;
                                    }
                                    int time = videoTaskInfo.getData().getRemain_time();
                                    if (time > 0) {
                                        time = time - 1;
                                        videoTaskInfo.getData().setRemain_time(time);
                                        adapter.notifyItemChanged(i);
                                    }
                                }
                            }
                        }
                    }
                });
            }
        };
        // delay 为多长时间后开始计时
        // period 两次计时单位的间隔
        countdownTimer.schedule(timerTask, 0, 1100);
    }

    /**
     * Cancels and purges the timer, but taskTimerStarted stays true, so startTaskCountdown will
     * not schedule again afterwards.
     */
    public void stopTaskTimer() {
        if (taskTimer != null) {
            taskTimer.cancel();
            taskTimer.purge();
            taskTimer = null;
        }
    }

    /**
     * Passes the gold amount to the presenter; the message is only logged.
     */
    @Override
    public void onGoldReceived(int gold, String msg) {
        if (presenter != null) {
            presenter.onCountUpdated(gold);
        }
        LogUtils.logError(tag, "msg = " + msg + " gold = " + gold);
    }

    public void onToolImageClick() {
        if (presenter != null) {
            presenter.onRefreshEnd();
        }
    }

    /**
     * The bean is read only when a presenter exists; true marks this as the sign-in variant of
     * onStateChanged, while onFlowReward passes false.
     */
    public void showSignReward(SignRewardBean bean) {
        LogUtils.logDebug("NewUserToAds ", "---签到获得奖励，金币弹窗---");
        if (presenter != null) {
            presenter.onStateChanged(bean.getGold(), true);
        }
    }

    /**
     * Must pair with onCreateView: it unregisters from EventBus, unbinds the step service and
     * cancels all four timers. stepConnection is set to null so a second call does not unbind
     * again.
     */
    public void onDestroyView() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
        if (stepConnection != null) {
            activity.unbindService(stepConnection);
            stepConnection = null;
        }
        stopCountdownTimer();
        stopStepTimer();
        stopStepPolling();
        stopTaskTimer();
    }

    /**
     * Polls every 3000 ms, starting immediately, and does nothing until stepService is bound. For
     * example, with stepSum at 1500 a reading of 1520 updates the header, while a reading of 1500
     * changes nothing; a RemoteException skips only that tick.
     */
    public void startStepPolling() {
        if (stepCountdownStarted) {
            return;
        }
        LogUtils.logDebug(tag, "countdown== startStepTime");
        stepCountdownStarted = true;
        stepPollTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                ThreadUtils.runOnMain(new DelayedTask() {
                    @Override
                    public void run() {
                        if (stepService != null) {
                            int currentStepSum = 0;
                            try {
                                currentStepSum = AppApplication.stepOffset + stepService.getCurrentTimeSportStep();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                                return;
                            }
                            LogUtils.logDebug(tag, "----initSetp----onServiceConnected step = " + currentStepSum);
                            if (stepSum != currentStepSum) {
                                stepSum = currentStepSum;
                                syncStepSum();
                            }
                        }
                    }
                });
            }
        };
        // delay 为多长时间后开始计时
        // period 两次计时单位的间隔
        stepPollTimer.schedule(timerTask, 0, 3000);
    }

    /**
     * Null until onDataLoaded receives a list whose first item is a header.
     */
    public HomeMainUserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Order matters: EventBus registration and inflation come before setupAdapter, which needs
     * rootView; the data request and service start come last. With a null activity it returns
     * early and rootView stays null.
     */
    public void onCreateView(Bundle savedInstanceState) {
        if (this.activity == null) {
            return;
        }
        EventBus.getDefault().register(this);
        // Inflating with a null parent means the layout's root layout parameters are not applied
        // here.
        rootView = (RelativeLayout) LayoutInflater.from(this.activity).inflate(R.layout.home_step_view, null);
        setupAdapter();

        int count = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
        AppStateUtils.markStarted();
        requestData();
        startStepService();
    }

    public void stopCountdownTimer() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer.purge();
            countdownTimer = null;
        }
    }

    /**
     * Turns off the polling service's flow before passing the message to the presenter.
     */
    @Override
    public void onCashOutClick(String errMsg) {
        if (pollingService != null) {
            pollingService.setFlowEnabled(false);
        }
        if (presenter != null) {
            presenter.onMessage(errMsg);
        }
    }

    /**
     * Like the other stop methods, it leaves its started flag set, so startStepPolling will not
     * restart after this.
     */
    public void stopStepPolling() {
        if (stepPollTimer != null) {
            stepPollTimer.cancel();
            stepPollTimer.purge();
            stepPollTimer = null;
        }
    }

    /**
     * Marks the page for reload on the next onResume and resets HomeActivity.redDialogState to 0 so
     * loadHomeData can run. The empty view shows only when the adapter holds nothing.
     */
    public void onLoadFailed(String errMsg) {
        LogUtils.logDebug(tag, errMsg);
        needRefresh = true;
        hideLoading();
        HomeActivity.redDialogState = 0;
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        // If an earlier load filled the list, the old rows stay on screen and the empty view stays
        // hidden.
        if (adapter != null) {
            if (adapter.getItems() == null || adapter.getItems().isEmpty()) {
                showEmptyView();
            } else {
                hideEmptyView();
            }
        }
    }

    /**
     * Refreshes each header row it passes and gives the new access points to the first
     * MainWiFiListItem, then stops. For example, with [header, divider, wifi] it refreshes rows 0
     * and 2, and any item after the WiFi row is never visited.
     */
    @Override
    public void onAccessPointsLoaded(List<AccessPoint> accessPointList) {
        if (items != null && !items.isEmpty()) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                Object o = items.get(i);
                if (o instanceof HomeMainUserInfo) {
                    if (adapter != null) {
                        adapter.notifyItemChanged(i);
                    }
                } else if (o instanceof MainWiFiListItem) {
                    MainWiFiListItem item = (MainWiFiListItem) o;
                    item.setWifiList(accessPointList);
                    if (adapter != null) {
                        adapter.notifyItemChanged(i);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onAccessPointFound(AccessPoint point, int eventCode) {

    }

    @Override
    public void onScanStatus(int status) {

    }

    /**
     * Reports the reward to the presenter, then restarts flow in the polling service when one is
     * present.
     */
    public void onFlowReward(FlowRewardBean bean) {
        if (presenter != null) {
            presenter.onStateChanged(bean.getGold(), false);
        }
        if (pollingService != null) {
            pollingService.startFlow();
        }
    }
    public void onPause() {

    }

    /**
     * Reloads only when an earlier onLoadFailed left needRefresh set; it clears the flag first so
     * repeated resumes do not stack requests.
     */
    public void onResume() {
        if (needRefresh) {
            needRefresh = false;
            requestData();
        }
    }

    /**
     * Same pattern as startCountdown, but it lowers the countdown of each
     * HomeTask.DataBean.ListBean until 0, once every 1100 ms.
     */
    public void startTaskCountdown() {
        if (taskTimerStarted) {
            return;
        }
        LogUtils.logDebug(tag, "startTaskTime == startTime");
        taskTimerStarted = true;
        taskTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                ThreadUtils.runOnMain(new DelayedTask() {
                    @Override
                    public void run() {
                        if (adapter != null && items != null && !items.isEmpty()) {
                            int size = items.size();

                            for (int i = 0; i < size; i++) {
                                Object o = items.get(i);
                                if (o == null) {
                                    continue;
                                }
                                if (o instanceof HomeTask.DataBean.ListBean) {
                                    HomeTask.DataBean.ListBean bean = (HomeTask.DataBean.ListBean) o;
                                    int tmpValue = bean.getCountdown();
                                    if (tmpValue > 0) {
                                        tmpValue = tmpValue - 1;
                                        bean.setCountdown(tmpValue);
                                        adapter.notifyItemChanged(i);
                                    }
                                }
                            }
                        }
                    }
                });
            }
        };
        // delay 为多长时间后开始计时
        // period 两次计时单位的间隔
        taskTimer.schedule(timerTask, 0, 1100);
    }

    /**
     * Ticks every 1100 ms but stops lowering values at 1 rather than 0, because of the
     * greater-than-1 checks. For example, a times value of 3 becomes 2 and then 1, and stays
     * there. The header row is refreshed only on ticks where something changed.
     */
    public void startStepCountdown() {
        if (stepTimerStarted) {
            return;
        }
        LogUtils.logDebug(tag, "countdown== startStepTime");
        stepTimerStarted = true;
        stepTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                ThreadUtils.runOnMain(new DelayedTask() {
                    @Override
                    public void run() {
                        if (adapter != null && items != null && !items.isEmpty()) {
                            int size = items.size();
                            boolean needChange = false;
                            for (int i = 0; i < size; i++) {
                                Object o = items.get(i);
                                if (o == null) {
                                    continue;
                                }
                                if (o instanceof HomeMainUserInfo) {
                                    HomeMainUserInfo userInfo = (HomeMainUserInfo) o;
                                    List<MainHeaderTaskBean> list = userInfo.getTaskBeanList();
                                    if (list != null) {
                                        for (int j = 0; j < list.size(); j++) {
                                            MainHeaderTaskBean bean = list.get(j);
                                            if (bean != null) {
                                                int time = bean.getTimes();
                                                if (time > 1) {
                                                    time--;
                                                    bean.setTimes(time);
                                                    needChange = true;
                                                }
                                            }
                                        }
                                    }
                                    // Applies the same stop-at-1 rule to the header data's
                                    // YundongRedTime.
                                    if (userInfo.getData() != null && userInfo.getData().getYundongRedTime() > 1) {
                                        int yundongRedTime = userInfo.getData().getYundongRedTime();
                                        if (yundongRedTime > 1) {
                                            yundongRedTime--;
                                            userInfo.getData().setYundongRedTime(yundongRedTime);
                                            needChange = true;
                                        }
                                    }
                                    if (needChange) {
                                        adapter.notifyItemChanged(i);
                                    }
                                }
                            }
                        }
                    }
                });
            }
        };
        // delay 为多长时间后开始计时
        // period 两次计时单位的间隔
        stepTimer.schedule(timerTask, 0, 1100);
    }


    @Override
    public void onError(String errMsg) {
        LogUtils.logError(tag, "errMsg = " + errMsg);
    }

    @Override
    public void onWithdrawClick() {


    }
    /**
     * Null until onCreateView has inflated the layout; the caller attaches it to the screen.
     */
    public View getRootView() {
        return rootView;
    }


    @Override
    public void onSignResult(HomeMainSignBean bean) {
        if (presenter != null) {
            presenter.onMainSignInfo(bean);
        }
    }

    public void onCancel() {

    }

    public void onHide() {
    }

    public void onShow() {
    }


    /**
     * Hides the floating widget that onDataLoaded may have shown.
     */
    public void stopFloatAnimation() {
        if (floatingWidget != null) {
            floatingWidget.dismiss();
        }
    }


    /**
     * Always hides loading, clears needRefresh and stops the refresh spinner. A non-empty list
     * whose first item is a header with data replaces the items and may start timers. A header
     * without data shows the empty view and returns, leaving the old items. Any other first item
     * shows the empty view. A null or empty list shows the empty view only if nothing is displayed
     * yet.
     */
    public void onDataLoaded(List<Object> itemList) {
        hideLoading();
        needRefresh = false;
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (adapter != null) {
            if (itemList != null && !itemList.isEmpty()) {
                if (itemList.get(0) != null && itemList.get(0) instanceof HomeMainUserInfo) {
                    userInfo = (HomeMainUserInfo) itemList.get(0);
                    HomeMainUserDataBean data = userInfo.getData();
                    if (data == null) {
                        showEmptyView();
                        return;
                    }

                    if (floatingWidget != null && !isActivityGone()) {

                        String floatUrl = data.getPfhbIcon();
                        LogUtils.logError(tag, "floatUrl = " + floatUrl);
                        // An empty icon URL hides the widget. Otherwise the widget is reset,
                        // loaded through Glide with home_icon_piao as the error image, bound to
                        // the activity and shown moving at speed 8.
                        if (TextUtils.isEmpty(floatUrl)) {
                            floatingWidget.dismiss();
                            LogUtils.logError(tag, "floatingWidget stop ");
                        } else {
                            floatingWidget.reset();
                            Glide.with(AppApplication.getContext()).load(floatUrl).error(R.mipmap.home_icon_piao).into(floatingWidget);
                            floatingWidget.withActivity(activity);
                            floatingWidget.setSpeed(8);
                            floatingWidget.show();
                            LogUtils.logError(tag, "floatingWidget start ");
                        }
                    }

                    // Scanning starts at 1 because index 0 is the header. Only the first
                    // VideoTaskInfo decides, and it starts the countdown only above 1, so a
                    // remain_time of 1 starts nothing.
                    int size = itemList.size();
                    for (int i = 1; i < size; i++) {
                        Object o = itemList.get(i);
                        if (o instanceof VideoTaskInfo) {
                            VideoTaskInfo videoTaskInfo = (VideoTaskInfo) o;
                            if (videoTaskInfo.getData() != null) {
                                if (videoTaskInfo.getData().getRemain_time() > 1) {
                                    startCountdown();
                                }
                            }
                            break;
                        }
                    }
                    // Unlike the video scan, this keeps looking past beans with small countdowns
                    // and starts the task timer at the first one above 1.
                    for (int i = 1; i < size; i++) {
                        Object o = itemList.get(i);
                        if (o instanceof HomeTask.DataBean.ListBean) {
                            HomeTask.DataBean.ListBean bean = (HomeTask.DataBean.ListBean) o;
                            if (bean.getCountdown() > 1) {
                                startTaskCountdown();
                                break;
                            }
                        }
                    }

                    if (animationLayout != null && data != null) {
                        if (data.isBaiYuanFinish()) {
                            animationLayout.setVisibility(View.GONE);
                        } else {
                            animationLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    hideEmptyView();

                    // Clears and refills the same list instead of replacing it, so the adapter and
                    // every timer keep sharing one instance.
                    items.clear();
                    items.addAll(itemList);
                    adapter.setItems(items);
                    adapter.notifyDataSetChanged();

                    // A YundongRedTime above 1 starts the header countdown, which updateTaskList
                    // can also start.
                    if (userInfo != null) {
                        HomeMainUserDataBean tmpData = userInfo.getData();
                        if (tmpData != null && tmpData.getYundongRedTime() > 1) {
                            startStepCountdown();
                        }
                    }

                } else {
                    showEmptyView();
                }

                // Posted for any non-empty list, including one whose first item is not a header.
                EventBus.getDefault().post(new HomeUpdateFloatViewEvent());
            } else if (adapter.getItems().isEmpty()) {
                showEmptyView();
            }
        }
    }

    public void stopStepTimer() {
        if (stepTimer != null) {
            stepTimer.cancel();
            stepTimer.purge();
            stepTimer = null;
        }
    }

    public void onClose() {

    }

    /**
     * The value 4 only notifies the presenter through onRefreshStart and leaves the list
     * untouched. Any other value refreshes header rows and passes the value to the first
     * MainWiFiListItem, using the same walk as onAccessPointsLoaded.
     */
    @Override
    public void onConnectStateChanged(int enable) {
        if (enable == 4) {
            if (presenter != null) {
                presenter.onRefreshStart();
            }
            return;
        }
        if (items != null && !items.isEmpty()) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                Object o = items.get(i);
                if (o instanceof HomeMainUserInfo) {
                    if (adapter != null) {
                        adapter.notifyItemChanged(i);
                    }
                } else if (o instanceof MainWiFiListItem) {
                    MainWiFiListItem item = (MainWiFiListItem) o;
                    item.setOpenPreStatus(enable);
                    if (adapter != null) {
                        adapter.notifyItemChanged(i);
                    }
                    break;
                }
            }
        }
    }

}
