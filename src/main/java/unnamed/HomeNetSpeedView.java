/*
 * Builds and drives a home-screen list page that lives inside a host Activity. onCreate inflates
 * the layout, registers one binder per item class on a MultiTypeAdapter, subscribes to EventBus
 * and connectivity broadcasts, binds PollingService and asks the HomeNetSpeedPresenter for data.
 * Results come back through onDataLoaded or onLoadFailed, which rebuild the shared items list in a
 * fixed order and switch the loading, empty and refresh views. Row 0 holds the HomeMainUserInfo,
 * which event handlers and Wi-Fi callbacks patch in place and redraw by position, while user
 * actions are forwarded to the HomeViewCallback. onDestroy undoes the receiver, handler, EventBus,
 * binding, timer and Wi-Fi helper set up earlier.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrilix.base.PullRefreshLayout;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.ATMTaskInfo;
import com.garrilix.wifi.bean.FlowExchangeBean;
import com.garrilix.wifi.bean.FlowNetEvent;
import com.garrilix.wifi.bean.FlowRewardBean;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.GoldUpdateEvent;
import com.garrilix.wifi.bean.GuideFinishEvent;
import com.garrilix.wifi.bean.HomeImageTask;
import com.garrilix.wifi.bean.HomeLotteryTask;
import com.garrilix.wifi.bean.HomeMainSignBean;
import com.garrilix.wifi.bean.HomeMainUserDataBean;
import com.garrilix.wifi.bean.HomeMainUserInfo;
import com.garrilix.wifi.bean.HomeMeDivider;
import com.garrilix.wifi.bean.HomeSignTask;
import com.garrilix.wifi.bean.HomeTask;
import com.garrilix.wifi.bean.HomeTaskCategoryTitle;
import com.garrilix.wifi.bean.HomeToolImageTask;
import com.garrilix.wifi.bean.HomeUpdateFloatViewEvent;
import com.garrilix.wifi.bean.HomeWifi;
import com.garrilix.wifi.bean.MainHeaderTaskBean;
import com.garrilix.wifi.bean.MainWiFiListItem;
import com.garrilix.wifi.bean.SignRewardBean;
import com.garrilix.wifi.bean.TabConfigEvent;
import com.garrilix.wifi.bean.VideoTaskInfo;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.main.receiver.NetworkChangingReceiver;
import com.garrilix.wifi.main.service.PollingService;
import com.garrilix.wifi.main.view.binder.AtmTaskBinder;
import com.garrilix.wifi.main.view.binder.HomeCategoryTitleBinder;
import com.garrilix.wifi.main.view.binder.HomeDividerBinder;
import com.garrilix.wifi.main.view.binder.HomeImageBinder;
import com.garrilix.wifi.main.view.binder.HomeLotteryBinder;
import com.garrilix.wifi.main.view.binder.HomeTaskBinder;
import com.garrilix.wifi.main.view.binder.HomeToolImageBinder;
import com.garrilix.wifi.main.view.binder.HomeUserInfoBinder;
import com.garrilix.wifi.main.view.binder.HomeWifiBinder;
import com.garrilix.wifi.main.view.binder.MainWifiListBinder;
import com.garrilix.wifi.main.view.binder.VideoTaskBinder;
import com.garrilix.wifi.utils.AppStateUtils;
import com.garrilix.wifi.utils.LocationUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NumberUtils;
import com.garrilix.wifi.v.sample.bean.AccessPoint;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeNetSpeedView implements
        SafeHandler.MessageListener,
        PullRefreshLayout.OnRefreshListener, RewardCallback, HomeSignCallback, HomePageCallback, AccessPointListener, TaskListener {
    /**
     * Set by startCountdown and cleared only by cancelTimer, so a second startCountdown call while
     * one Timer is running creates no new Timer.
     */
    private boolean countdownRunning;

    private String TAG = "HomeNetSpeedNewView";

    /**
     * Built in setupAdapter and handed to the user-info binder.
     */
    private ActivityRef pageTracker;
    /**
     * Assigned in onDataLoaded only when signing is unfinished and daily gold entries exist;
     * otherwise it keeps its previous value, which showSignPopIfReady then reads.
     */
    private HomeSignTask signTask;

    private final Activity activity;
    private RelativeLayout rootView;
    /**
     * Holds the HomeViewCallback passed as the constructor's listener argument; user and helper
     * events are forwarded to it, and each forward is skipped while it is null.
     */
    private HomeViewCallback presenter;
    /**
     * Holds the HomeNetSpeedPresenter; every page load goes through its loadPageData.
     */
    private HomeNetSpeedPresenter loadListener;
    /**
     * The WifiListHelper created in onCreate; it supplies access points and connect state and is
     * passed along with scan and connect callbacks.
     */
    private WifiListHelper netSpeedPresenter;
    /**
     * Makes checkLocationPermission run its check at most once per instance.
     */
    private boolean locationChecked;
    /**
     * Limits the automatic sign popup to one showing until onGuideFinish resets it.
     */
    private boolean signPopShown;
    /**
     * Non-null only between onServiceConnected and onServiceDisconnected; binding is asynchronous,
     * so every use checks for null first.
     */
    private PollingService pollingService;

    private final SafeHandler handler = new SafeHandler(this);

    /**
     * Read from Hawk in onCreate with a default of 1; the value 1 makes checkLocationPermission
     * return without checking.
     */
    private int mainMode;

    private Timer timer;

    /**
     * True from scheduleSignCheck until clearSignCheck; the delayed popup check shows nothing
     * while it is false.
     */
    private boolean signCheckPending;
    /**
     * Set by onLoadFailed and cleared by onDataLoaded; onResume uses it to retry a failed load.
     */
    private boolean loadError;
    private ProgressBar loadingBar;
    private TextView emptyView;
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    private XLinearLayoutManager layoutManager;
    private PullRefreshLayout refreshLayout;
    /**
     * Head item of the latest successful load; used to push flow values to PollingService and to
     * attach header task lists.
     */
    private HomeMainUserInfo userInfo;

    /**
     * Backing list for the adapter, so indexes into it are adapter positions; that is why handlers
     * pass these indexes to notifyItemChanged.
     */
    private List<Object> items = new ArrayList<>();
    private ServiceConnection serviceConnection;

    /**
     * Only stores references; nothing is built until onCreate, so getView returns null before
     * then.
     */
    public HomeNetSpeedView(Activity activity, HomeNetSpeedPresenter presenter, HomeViewCallback listener) {
        this.activity = activity;
        this.loadListener = presenter;
        this.presenter = listener;
    }

    @Override
    public void onWithdrawClick() {

    }

    /**
     * Stops the helper's listening; onHelperRefresh starts it again.
     */
    public void onPause() {
        if (netSpeedPresenter != null) {
            netSpeedPresenter.stopListening();
        }
    }
    private NetworkChangingReceiver mNetworkChangingReceiver;

    /**
     * The null check on the receiver field stops a second call from registering a second receiver;
     * exceptions are caught and printed so onCreate carries on.
     */
    private void registerReceiver() {
        try {
            if (mNetworkChangingReceiver != null || activity == null) return;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            mNetworkChangingReceiver = new NetworkChangingReceiver();
            activity.registerReceiver(mNetworkChangingReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterReceiver() {
        try {
            if (mNetworkChangingReceiver != null && activity != null) {
                activity.unregisterReceiver(mNetworkChangingReceiver);
                // Cleared after unregistering so a repeated call does nothing and a later
                // registerReceiver can register again.
                mNetworkChangingReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showEmpty() {
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void hideEmpty() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Called both when the service connects and after each successful load, so whichever of the
     * two happens last supplies the three flow values.
     */
    private void updatePollingData() {
        if (pollingService != null && userInfo != null && userInfo.getData() != null) {
            HomeMainUserDataBean dataBean = userInfo.getData();
            pollingService.setFlowData(dataBean.getFlow_max_gold(), dataBean.getFlow_second(), dataBean.getFlow_kb());
        }
    }

    private void startLoad() {
        if (loadListener == null) return;
        // Initial loads and retries pass 2, while pull-to-refresh passes 1.
        loadListener.loadPageData(2);
    }

    private void showSignPopIfReady() {
        // Every condition must hold: popup not yet shown, config switch on, a sign task present,
        // HomeActivity.redDialogState equal to 0, and a check pending.
        if (!signPopShown && AppConfigLoader.config.isSign_pop_switch() && signTask != null && HomeActivity.redDialogState == 0 && signCheckPending) {
            // 检查当前签到任务的签到状态
            boolean isSigned = false;
            // Today's entry with is_signed equal to 1 counts as signed; returning then leaves
            // signPopShown false, so a later check can still run.
            for (HomeMainSignBean bean : signTask.getList()) {
                if (bean.isIs_today() && bean.getIs_signed() == 1) {
                    isSigned = true;
                    break;
                }
            }

            // 如果已经签到则不显示弹窗
            if (isSigned) return;

            // Marked before forwarding so the popup is requested at most once until onGuideFinish
            // resets the flag.
            signPopShown = true;
            onSignClick(signTask);
        }
    }

    /**
     * 检查定位开关和定位权限，未满足时回调对应状态。
     */
    private void checkLocationPermission() {
        if (locationChecked || mainMode == 1) {
            return;
        }
        // Set before the checks so a problem is reported once even when onDataLoaded runs again.
        locationChecked = true;

        // Status stays 0 when location services are on and fine location is granted; disabled
        // services give 2 (checked first), a missing permission gives 3, and any nonzero value
        // goes to onScanStatus.
        int status = 0;
        if (!LocationUtils.isLocationEnabled(activity)) {
            status = 2;
        } else if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            status = 3;
        }
        if (status != 0) {
            onScanStatus(status);
        }
    }

    /**
     * Must run after rootView is inflated, because the views are found by id inside it.
     */
    private void setupAdapter() {
        if (activity instanceof Activity) {
            pageTracker = new ActivityRef(activity);
        }
        adapter = new MultiTypeAdapter();
        adapter.register(HomeMainUserInfo.class, new HomeUserInfoBinder(activity, this, pageTracker));
        adapter.register(HomeLotteryTask.class, new HomeLotteryBinder());
        adapter.register(HomeImageTask.class, new HomeImageBinder());
        // The tool image binder calls back into onWifiScan.
        adapter.register(HomeToolImageTask.class, new HomeToolImageBinder(this::onWifiScan));
        adapter.register(HomeMeDivider.class, new HomeDividerBinder());
        adapter.register(HomeTaskCategoryTitle.class, new HomeCategoryTitleBinder());
        adapter.register(HomeWifi.class, new HomeWifiBinder());
        adapter.register(VideoTaskInfo.class, new VideoTaskBinder());
        adapter.register(ATMTaskInfo.class, new AtmTaskBinder());
        adapter.register(MainWiFiListItem.class, new MainWifiListBinder(this));
        adapter.register(HomeTask.DataBean.ListBean.class, new HomeTaskBinder(null, GoldEvent.POSITION_HOME));

        recyclerView = rootView.findViewById(R.id.recycler_view);
        emptyView = rootView.findViewById(R.id.empty_view);
        loadingBar = rootView.findViewById(R.id.loading_bar);
        refreshLayout = rootView.findViewById(R.id.pull_refresh_layout);

        layoutManager = new XLinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // With no item animator, the frequent single-row redraws from the countdown and events
        // apply without animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);

        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the empty view retries only while AppStateUtils reports the app in the
                // foreground.
                if (AppStateUtils.isForeground()) {
                    onRetry();
                }
            }
        });
        refreshLayout.setOnRefreshListener(this);
    }

    private void hideLoading() {
        if (loadingBar != null) {
            loadingBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void handleMsg(Message message) {
        if (activity == null || handler == null) {
            return;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFlowNetEvent(FlowNetEvent event) {
        LogUtils.logError(TAG, "onFlowNetEvent");
        if (event == null) return;
        if (items == null || items.isEmpty()) return;
        Object obj = items.get(0);
        // Updates only when row 0 is the user info with non-null data; otherwise the event is
        // dropped.
        if (!(obj instanceof HomeMainUserInfo)) return;
        HomeMainUserInfo userInfo = (HomeMainUserInfo) obj;
        HomeMainUserDataBean dataBean = userInfo.getData();
        if (dataBean == null) return;
        dataBean.setFlowNetCount(event.getFlowNetCount());
        dataBean.setFlowRewardGoldCount(event.getFlowRewardGoldCount());
        dataBean.setAddGold(event.getAddGold());
        dataBean.setFull(event.isFull());
        if (adapter != null) {
            LogUtils.logError(TAG, "onFlowNetEvent notifyItemChanged 0");
            adapter.notifyItemChanged(0);
        }
    }

    /**
     * 金币变化Event更新数量
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoldUpdateEvent(GoldUpdateEvent event) {
        if (event == null) return;
        if (items == null || items.isEmpty()) return;
        Object obj = items.get(0);
        if (!(obj instanceof HomeMainUserInfo)) return;
        HomeMainUserInfo userInfo = (HomeMainUserInfo) obj;
        HomeMainUserDataBean dataBean = userInfo.getData();
        if (dataBean == null) return;
        // The gold value comes from Hawk's "KEY_USER_GOLD" entry, default "0", not from the event,
        // and is parsed with NumberUtils.parseGold.
        dataBean.setGold(NumberUtils.parseGold(Hawk.get("KEY_USER_GOLD", "0")));
        if (adapter != null) {
            adapter.notifyItemChanged(0);
        }
    }

    /**
     * 新手引导结束
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGuideFinish(GuideFinishEvent event) {
        if (event != null) {
            // Resets the dialog state and the shown flag so a later scheduleSignCheck can show the
            // sign popup again.
            HomeActivity.redDialogState = 0;
            signPopShown = false;
        }
    }

    @Override
    public void onRefresh() {
        if (loadListener == null) return;
        // A TabConfigEvent is posted before the reload is requested.
        EventBus.getDefault().post(new TabConfigEvent());
        loadListener.loadPageData(1);
    }

    /**
     * The empty view shows only when the adapter has no items, so a failed refresh keeps earlier
     * rows visible; loadError makes the next onResume retry.
     */
    public void onLoadFailed(String message) {
        LogUtils.logDebug(TAG, message);
        loadError = true;
        hideLoading();
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (adapter != null) {
            if (adapter.getItems() != null && !adapter.getItems().isEmpty()) {
                hideEmpty();
            } else {
                showEmpty();
            }
        }
    }

    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
            // Cleared together with the timer so the next startCountdown can start a fresh one.
            countdownRunning = false;
        }
    }

    @Override
    public void onSignClick(HomeSignTask dailySignTask) {
        if (presenter != null) {
            presenter.onSignTask(dailySignTask);
        }
    }

    /**
     * The Timer fires at once and then every 1100 ms on its own thread; each tick posts its work
     * through ThreadUtils.
     */
    public void startCountdown() {
        if (countdownRunning) return;
        LogUtils.logDebug(TAG, "countdown== startTime");
        countdownRunning = true;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ThreadUtils.post(new DelayedTask() {
                    @Override
                    public void run() {
                        if (adapter == null || items == null || items.isEmpty()) return;
                        // Each VideoTaskInfo with positive remain_time loses 1 and its row is
                        // redrawn; a value of 3 becomes 2, 1, 0 over three ticks and then stays 0,
                        // while the timer keeps ticking until cancelTimer.
                        for (int i = 0; i < items.size(); i++) {
                            Object object = items.get(i);
                            if (object != null && object instanceof VideoTaskInfo) {
                                VideoTaskInfo videoTaskInfo = (VideoTaskInfo) object;
                                if (videoTaskInfo.getData() == null) {
                                    continue;
                                }
                                int remainTime = videoTaskInfo.getData().getRemain_time();
                                if (remainTime > 0) {
                                    remainTime -= 1;
                                    videoTaskInfo.getData().setRemain_time(remainTime);
                                    adapter.notifyItemChanged(i);
                                }
                            }
                        }
                    }
                });
            }
        }, 0, 1100);
    }

    @Override
    public void onGoldReceived(int gold, String msg) {
        if (presenter != null) {
            presenter.onCountUpdated(gold);
        }
        LogUtils.logError(TAG, "msg = " + msg + " gold = " + gold);
    }

    @Override
    public void onScanStatus(int status) {
        if (presenter != null) {
            presenter.onItemAction(status, netSpeedPresenter);
        }
    }

    public void clearSignCheck() {
        signCheckPending = false;
    }

    public void onResume() {
        if (loadError) {
            // Cleared before reloading so one resume triggers one retry.
            loadError = false;
            startLoad();
        }
    }

    public void exchangeFlowGold(FlowExchangeBean exchangeBean) {
        if (presenter != null) {
            // Sets type 2 on the caller's bean before forwarding it.
            exchangeBean.setType(2);
            presenter.onFlowExchanged(exchangeBean);
        }
    }

    public void submitFlowMessage(String message) {
        if (presenter != null) {
            FlowExchangeBean exchangeBean = new FlowExchangeBean();
            // Builds a new bean with type 4 carrying the message.
            exchangeBean.setType(4);
            exchangeBean.setMsg(message);
            presenter.onFlowExchanged(exchangeBean);
        }
    }

    public void onHelperRefresh() {
        if (netSpeedPresenter != null) {
            netSpeedPresenter.startListening();
        }
    }

    public void onTabChanged(int curIndex) {
        if (presenter != null) {
            presenter.onProgress(curIndex);
        }
    }

    public void scheduleSignCheck() {
        // Pending is checked when the delayed task runs after 1200 ms, so clearSignCheck within
        // that window stops the popup.
        signCheckPending = true;
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                showSignPopIfReady();
            }
        }, 1200);
    }

    @Override
    public void onAccessPointFound(AccessPoint point, int flags) {
        if (presenter != null) {
            presenter.onAccessPointConnect(point, flags, netSpeedPresenter);
        }
    }

    /**
     * Hides both the loading bar and the empty view, then requests data with 2, as startLoad does.
     */
    public void onRetry() {
        hideLoading();
        hideEmpty();
        if (loadListener == null) return;
        loadListener.loadPageData(2);
    }

    /**
     * A scan request from the tool image row is forwarded as onRefreshEnd.
     */
    public void onWifiScan() {
        if (presenter != null) {
            presenter.onRefreshEnd();
        }
    }

    @Override
    public void onCashOutClick(String errorMsg) {
        if (pollingService != null) {
            // Flow in the polling service is turned off before the message is forwarded.
            pollingService.setFlowEnabled(false);
        }
        if (presenter != null) {
            presenter.onMessage(errorMsg);
        }
    }

    public void onHelperRefreshFinish() {
    }

    public void onSignReward(SignRewardBean signRewardBean) {
        if (presenter != null) {
            // A sign reward passes true, while onFlowReward passes false for the same call.
            presenter.onStateChanged(signRewardBean.getGold(), true);
        }
    }

    public void onFlowReward(FlowRewardBean flowRewardBean) {
        if (presenter != null) {
            presenter.onStateChanged(flowRewardBean.getGold(), false);
        }
        // A flow reward restarts flow in the polling service, while onCashOutClick turns it off.
        if (pollingService != null) {
            pollingService.startFlow();
        }
    }

    /**
     * Does nothing before the first successful load, because userInfo is still null; after that it
     * attaches the header tasks and redraws row 0.
     */
    public void updateTaskList(List<MainHeaderTaskBean> mBeanList) {
        if (mBeanList != null && userInfo != null) {
            userInfo.setTaskBeanList(mBeanList);
            adapter.notifyItemChanged(0);
        }
    }

    @Override
    public void onAccessPointsLoaded(List<AccessPoint> wifiList) {
        // Walks items in order, redrawing each user-info row and giving the new list to the first
        // Wi-Fi list row, then stops; later rows are not touched.
        if (items == null || items.isEmpty()) return;
        for (int i = 0; i < items.size(); i++) {
            Object object = items.get(i);
            if (object instanceof HomeMainUserInfo) {
                if (adapter != null) {
                    adapter.notifyItemChanged(i);
                }
            } else if (object instanceof MainWiFiListItem) {
                MainWiFiListItem wiFiListItem = (MainWiFiListItem) object;
                wiFiListItem.setWifiList(wifiList);
                if (adapter != null) {
                    adapter.notifyItemChanged(i);
                }
                break;
            }
        }
    }

    public void exchangeFlowByFlow(FlowExchangeBean exchangeBean) {
        if (presenter != null) {
            // Type 1 when flow is above zero, otherwise type 3, which also covers 0 and negative
            // values.
            if (exchangeBean.getFlow() > 0.0D) {
                exchangeBean.setType(1);
            } else {
                exchangeBean.setType(3);
            }
            presenter.onFlowExchanged(exchangeBean);
        }
    }

    /**
     * Undoes onCreate's setup: receiver, pending handler messages, EventBus subscription, service
     * binding, countdown timer and the Wi-Fi helper.
     */
    public void onDestroy() {
        unregisterReceiver();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
        if (activity != null) {
            activity.unbindService(serviceConnection);
        }
        cancelTimer();
        if (netSpeedPresenter != null) {
            netSpeedPresenter.release();
        }
    }

    @Override
    public void onError(String errorMsg) {
        LogUtils.logError(TAG, "errMsg = " + errorMsg);
    }

    /**
     * Must run before other calls: it returns early when the activity is null, leaving getView
     * null.
     */
    public void onCreate(Bundle savedInstanceState) {
        if (activity == null) return;
        // 注册EventBus
        EventBus.getDefault().register(this);
        rootView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.home_net_change_view_new, null);
        // The adapter and views are set up before loading starts, so onDataLoaded always finds an
        // adapter.
        setupAdapter();
        registerReceiver();
        netSpeedPresenter = new WifiListHelper(activity, this);
        // The default of 1 means the location check is skipped unless this key stores another
        // value.
        mainMode = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
        Intent intent = new Intent(activity, PollingService.class);
        // The connection is made once and reused; on connect it pushes the current flow values,
        // because data may have loaded before binding finished.
        if (serviceConnection == null) {
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    PollingService.PollingBinder binder = (PollingService.PollingBinder) service;
                    pollingService = binder.getService();
                    updatePollingData();
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    pollingService = null;
                }
            };
        }
        activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        AppStateUtils.markVisible();
        startLoad();
    }

    @Override
    public void onSignResult(HomeMainSignBean body) {
        if (presenter != null) {
            presenter.onMainSignInfo(body);
        }
    }

    public View getView() {
        return rootView;
    }

    /**
     * Clears loading and refresh state first; data that is null or empty shows the empty view only
     * when the adapter has no items.
     */
    public void onDataLoaded(List<Object> data) {
        hideLoading();
        loadError = false;
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (adapter == null) {
            return;
        }
        if (data == null || data.isEmpty()) {
            if (adapter.getItems().isEmpty()) {
                showEmpty();
            }
            return;
        }

        // Needs a HomeMainUserInfo with non-null data first; otherwise the empty view shows and
        // the previous items stay in place.
        if (data.get(0) == null || !(data.get(0) instanceof HomeMainUserInfo)) {
            showEmpty();
        } else {
            userInfo = (HomeMainUserInfo) data.get(0);
            HomeMainUserDataBean adapterData = userInfo.getData();
            if (adapterData == null) {
                showEmpty();
                return;
            }
            if (adapterData.getUse_app_time() > 0) {
                adapterData.getUse_app_time();
            }
            updatePollingData();

            // items is rebuilt in a fixed order whatever the order in data: user info, Wi-Fi list,
            // tool image, ATM, lottery, HomeWifi, video task, title, image task, title, then every
            // task bean.
            items.clear();

            // 查找Wi-Fi列表项
            MainWiFiListItem wiFiListItem = null;
            // This search starts at index 0, while the later ones start at 1, past the user info;
            // each takes only the first match.
            for (Object object : data) {
                if (object instanceof MainWiFiListItem) {
                    wiFiListItem = (MainWiFiListItem) object;
                    break;
                }
            }

            // 签到
            if (!adapterData.isSigned_finish() && adapterData.getDaily_gold() != null && !adapterData.getDaily_gold().isEmpty()) {
                signTask = new HomeSignTask();
                signTask.setSign_title(adapterData.getSign_title());
                signTask.setSign_hot(adapterData.getSign_hot());
                signTask.setList(adapterData.getDaily_gold());
                signTask.setAdWord(adapterData.getSign_animation());
                userInfo.setHomeSignTask(signTask);
            }

            // 把签到状态数据传递给UI Adapter
            items.add(userInfo);

            // Wifi列表
            if (wiFiListItem != null) {
                MainWiFiListItem wiFiListItemNew = wiFiListItem;
                // When the helper exists, the row gets the live access points and connect state
                // instead of the loaded values.
                if (netSpeedPresenter != null) {
                    wiFiListItemNew.setWifiList(netSpeedPresenter.getAccessPoints());
                    wiFiListItemNew.setOpenPreStatus(netSpeedPresenter.getConnectState());
                }
                items.add(wiFiListItemNew);
                // The location check runs only when a Wi-Fi list row is present.
                checkLocationPermission();
            }

            // 工具图片任务
            for (int i = 1; i < data.size(); i++) {
                Object object = data.get(i);
                if (object instanceof HomeToolImageTask) {
                    items.add(object);
                    break;
                }
            }

            // ATM任务
            for (int i = 1; i < data.size(); i++) {
                Object object = data.get(i);
                if (object instanceof ATMTaskInfo) {
                    items.add(object);
                    break;
                }
            }

            // 抽奖
            if (adapterData.getLottery() != null) {
                items.add(adapterData.getLottery());
            }

            // Wi-Fi列表
            for (int i = 1; i < data.size(); i++) {
                Object object = data.get(i);
                if (object instanceof HomeWifi) {
                    items.add(object);
                    break;
                }
            }

            // 视频任务
            for (int i = 1; i < data.size(); i++) {
                Object object = data.get(i);
                if (object instanceof VideoTaskInfo) {
                    items.add(object);
                    VideoTaskInfo videoTaskInfo = (VideoTaskInfo) object;
                    // 开启计时器
                    if (videoTaskInfo.getData() != null && videoTaskInfo.getData().getRemain_time() > 1) {
                        startCountdown();
                    }
                    break;
                }
            }

            // 分类标题
            for (int i = 1; i < data.size(); i++) {
                Object object = data.get(i);
                if (object instanceof HomeTaskCategoryTitle) {
                    items.add(object);
                    // 从数据中移除，下一次查找取下一个标题
                    data.remove(object);
                    break;
                }
            }

            // 图片任务
            for (int i = 1; i < data.size(); i++) {
                Object object = data.get(i);
                if (object instanceof HomeImageTask) {
                    items.add(object);
                    break;
                }
            }

            // 分类标题
            for (int i = 1; i < data.size(); i++) {
                Object object = data.get(i);
                if (object instanceof HomeTaskCategoryTitle) {
                    items.add(object);
                    // 从数据中移除，下一次查找取下一个标题
                    data.remove(object);
                    break;
                }
            }

            // 正常任务
            for (int i = 1; i < data.size(); i++) {
                Object object = data.get(i);
                if (object instanceof HomeTask.DataBean.ListBean) {
                    items.add(object);
                }
            }

            hideEmpty();
            adapter.setItems(items);
            // All rows are redrawn at once after the rebuild.
            adapter.notifyDataSetChanged();
        }
        // Posted after a rebuild and also when the first item is not user info, but not when data
        // is empty or the user data is null.
        EventBus.getDefault().post(new HomeUpdateFloatViewEvent());
    }

    @Override
    public void onConnectStateChanged(int status) {
        // Status 4 is forwarded as a network error and leaves the rows untouched.
        if (status == 4) {
            if (presenter != null) {
                presenter.onNetworkError();
            }
            return;
        }
        if (items == null || items.isEmpty()) return;
        // Any other status becomes the first Wi-Fi list row's open status; user-info rows before
        // it are redrawn, and the loop stops at that row.
        for (int i = 0; i < items.size(); i++) {
            Object object = items.get(i);
            if (object instanceof HomeMainUserInfo) {
                if (adapter != null) {
                    adapter.notifyItemChanged(i);
                }
            } else if (object instanceof MainWiFiListItem) {
                ((MainWiFiListItem) object).setOpenPreStatus(status);
                if (adapter != null) {
                    adapter.notifyItemChanged(i);
                }
                break;
            }
        }
    }
}
