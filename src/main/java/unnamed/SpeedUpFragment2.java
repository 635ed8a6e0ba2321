/*
 * Shows a timed, simulated network-optimisation screen. onCreateView registers with EventBus, and
 * initViews then calls startScan followed by loadExpressAd. startScan builds six rows and starts a
 * chain of delayed tasks (startScan, then runStep1 through runStep5); each task marks one row
 * done, refreshes the list and moves the header text to the next row. After the first row, if
 * AppApplication.netFlowWindowVisible is false, the chain sets pendingFinish and calls
 * checkAndOpenResult, which opens a full-screen video either directly or through a TipsDialog.
 * After the last row, showFinish switches the screen to its finished state and posts completion
 * events.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseFragment;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.EventTipsFinish;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.GuideEnableEvent;
import com.garrilix.wifi.bean.RefreshNetTimeEvent;
import com.garrilix.wifi.bean.SpeedUpBean;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.utils.DailyRecordUtils;
import com.garrilix.wifi.utils.DeviceUtils2;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.utils.StatisticsUtils;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SpeedUpFragment2 extends BaseFragment implements View.OnClickListener {

    /**
     * Captured in onCreateView; serves as context, adapter owner and back-navigation target, and
     * is null before then.
     */
    private Activity activity;

    private TextView itemTv, stateTv, startTv;

    private ImageView runIv, finishIv;

    private RecyclerView recyclerView;
    /**
     * Row i is finished by step i, so every step relies on this list holding its six rows in
     * order; startScan rebuilds it.
     */
    private List<SpeedUpBean> items;

    private FrameLayout adContainer;
    private FeedAdPresenter adLoader;

    /**
     * One random value from 1200 to 3199 ms is reused for all six delays, so a full run takes
     * roughly 7.2 to 19.2 seconds.
     */
    private int delayMs;
    private RotateAnimation topAnim;
    /**
     * A single instance is shared by every loading row, so all spinners rotate in step.
     */
    private RotateAnimation itemAnim;
    private BaseListAdapter<SpeedUpBean> adapter;
    /**
     * Set from the "IsWiFiGuide" argument and false without arguments. It gates an extra
     * statistics event and the GuideEnableEvent in showFinish.
     */
    private boolean isWifiGuide;
    /**
     * Set only after the first step when the flow window is not visible; runStep5 reads and clears
     * it to decide whether showFinish runs.
     */
    private boolean pendingFinish;

    public static SpeedUpFragment2 newInstance() {
        return new SpeedUpFragment2();
    }


    /**
     * The back icon and the start button, which showFinish makes visible, both trigger the
     * activity's back handling.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_iv) {
            if (activity != null) {
                activity.onBackPressed();
            }
        } else if (id == R.id.speedUpStartTv) {
            if (activity != null) {
                activity.onBackPressed();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent event) {
        if (event != null) {
            int position = event.getPosition();
            if (position == CloseFullScreenVideoEvent.POSITION_NET_JS) {
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "网络优化界面";
        StatisticsUtils.getInstance().recordEvent(AppApplication.getContext(), "count_yjjs");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        // The guard is needed because onCreateView can run again for the same instance while
        // registration lasts until onDestroy, and EventBus rejects a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View view = inflater.inflate(R.layout.activity_wifi_speed_up_tool, container, false);
        if (getArguments() != null) {
            isWifiGuide = getArguments().getBoolean("IsWiFiGuide", false);
        }
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        itemTv = view.findViewById(R.id.checkItemTv);
        stateTv = view.findViewById(R.id.checkStateTv);
        startTv = view.findViewById(R.id.speedUpStartTv);
        ImageView backIv = view.findViewById(R.id.back_iv);

        runIv = view.findViewById(R.id.speedUpRunIv);
        finishIv = view.findViewById(R.id.finishTopIv);

        recyclerView = view.findViewById(R.id.recyclerView);
        adContainer = view.findViewById(R.id.tt_express_container);

        startTv.setOnClickListener(this);
        backIv.setOnClickListener(this);

        // The layout manager must be set before startScan, because refreshList attaches the
        // adapter to this RecyclerView.
        recyclerView.setLayoutManager(new XLinearLayoutManager(activity));
        startScan();
        //加载广告
        loadExpressAd();
    }

    /**
     * Titles depend on whether the device is currently on Wi-Fi; the fifth row embeds
     * getNetworkName's result.
     */
    private void initItems() {
        items = new ArrayList<>();

        boolean connectedWifi = NetworkUtils.isWifi();
        SpeedUpBean item1 = new SpeedUpBean("优化" + (connectedWifi ? "无线" : "移动") + "网络多线路", "", true);
        SpeedUpBean item2 = new SpeedUpBean("优化" + (connectedWifi ? "WiFi" : "移动网络") + "连接引擎", "", true);
        SpeedUpBean item3 = new SpeedUpBean("过滤钓鱼" + (connectedWifi ? "WiFi" : "伪基站"), "", true);
        SpeedUpBean item4 = new SpeedUpBean("优化" + (connectedWifi ? "WiFi" : "移动网络") + "内存，减少网络丢包", "", true);
        SpeedUpBean item5 = new SpeedUpBean("优化" + getNetworkName(), "", true);
        SpeedUpBean item6 = new SpeedUpBean("智能调整WAN模式", "", true);

        items.add(item1);
        items.add(item2);
        items.add(item3);
        items.add(item4);
        items.add(item5);
        items.add(item6);

        // Both animations are created once and reused on later scans: an endless 800 ms linear
        // turn about the view centre.
        if (itemAnim == null) {
            itemAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            itemAnim.setInterpolator(new LinearInterpolator());
            itemAnim.setDuration(800);
            itemAnim.setRepeatCount(-1);
            itemAnim.setFillAfter(true);
            itemAnim.setStartOffset(10);
        }
        if (topAnim == null) {
            topAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            topAnim.setInterpolator(new LinearInterpolator());
            topAnim.setDuration(800);
            topAnim.setRepeatCount(-1);
            topAnim.setFillAfter(true);
            topAnim.setStartOffset(10);
        }

    }

    private void refreshList() {
        if (adapter == null) {
            // The adapter is created once; later refreshes pass the same list through setData.
            adapter = new BaseListAdapter<SpeedUpBean>(activity, R.layout.item_wifi_speed_up_tool, items) {
                @Override
                public void convert(ViewHolder holder, SpeedUpBean item, int position) {
                    TextView titleTv = (TextView) holder.getView(R.id.titleTv);
                    ImageView animIv = (ImageView) holder.getView(R.id.animationIv);
                    titleTv.setText(item.getTitle());
                    // clearAnimation is needed because a recycled view may still carry the shared
                    // spinner animation from a loading row.
                    if (!item.isLoading()) {
                        animIv.clearAnimation();
                        animIv.setImageResource(R.mipmap.wifi_safe_gou_tool);
                    } else {
                        animIv.setImageResource(R.mipmap.wifi_safe_loading_tool);
                        animIv.setVisibility(View.VISIBLE);
                        animIv.setAnimation(itemAnim);
                    }
                }
            };
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setData(items);
        }
    }

    /**
     * Checked at the start of every step and delayed task, so callbacks that fire after the user
     * leaves the screen do nothing.
     */
    private boolean isUnavailable() {
        return activity == null || activity.isFinishing() || activity.isDestroyed()
                || !isAdded() || isDetached();
    }

    private void startScan() {
        if (isUnavailable()) {
            return;
        }

        initItems();
        refreshList();

        // Only this value feeds the step delays.
        delayMs = randomInt(1200, 3200);
        randomInt(2200, 3200);
        randomInt(4500, 5200);

        if (stateTv != null) {
            stateTv.setText("正在进行网络优化...");
        }
        if (runIv != null) {
            // The header spinner runs until showFinish clears it.
            runIv.setAnimation(topAnim);
            runIv.setVisibility(View.VISIBLE);
        }

        if (finishIv != null) {
            finishIv.setImageResource(R.mipmap.tool_icon_speedup);
        }

        if (items != null && !items.isEmpty()) {
            if (itemTv != null) {
                // itemTv always shows the title of the row currently being processed.
                itemTv.setText(items.get(0).getTitle());
            }
        }

        // First link of the chain: when the delay ends, row 0 is marked done and runStep1
        // schedules the next delay.
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                if (isUnavailable()) {
                    return;
                }
                if (items != null && !items.isEmpty()) {
                    items.get(0).setLoading(false);
                }
                refreshList();
                // When the flow window is visible, pendingFinish stays false and runStep5 relies
                // on the window flag instead.
                if (!AppApplication.netFlowWindowVisible) {
                    pendingFinish = true;
                    checkAndOpenResult();
                }
                runStep1();
            }
        }, delayMs);
    }

    /**
     * runStep1 through runStep5 share one pattern: show row n's title, wait delayMs, mark row n
     * done, refresh the list, then call the next step. The size checks keep a shorter list from
     * throwing.
     */
    private void runStep1() {
        if (isUnavailable()) {
            return;
        }
        if (items != null && items.size() > 1) {
            if (itemTv != null) {
                itemTv.setText(items.get(1).getTitle());
            }
        }

        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                if (isUnavailable()) {
                    return;
                }
                if (items != null && items.size() > 1) {
                    items.get(1).setLoading(false);
                }
                refreshList();
                runStep2();
            }
        }, delayMs);
    }

    private void runStep2() {
        if (isUnavailable()) {
            return;
        }
        if (items != null && items.size() > 2) {
            if (itemTv != null) {
                itemTv.setText(items.get(2).getTitle());
            }
        }

        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                if (isUnavailable()) {
                    return;
                }
                if (items != null && items.size() > 2) {
                    items.get(2).setLoading(false);
                }
                refreshList();
                runStep3();
            }
        }, delayMs);
    }

    private void runStep3() {
        if (isUnavailable()) {
            return;
        }
        if (items != null && items.size() > 3) {
            if (itemTv != null) {
                itemTv.setText(items.get(3).getTitle());
            }
        }

        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                if (isUnavailable()) {
                    return;
                }
                if (items != null && items.size() > 3) {
                    items.get(3).setLoading(false);
                }
                refreshList();
                runStep4();
            }
        }, delayMs);
    }

    private void runStep4() {
        if (isUnavailable()) {
            return;
        }
        if (items != null && items.size() > 4) {
            if (itemTv != null) {
                itemTv.setText(items.get(4).getTitle());
            }
        }

        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                if (isUnavailable()) {
                    return;
                }
                if (items != null && items.size() > 4) {
                    items.get(4).setLoading(false);
                }
                refreshList();
                runStep5();
            }
        }, delayMs);
    }

    private void runStep5() {
        if (isUnavailable()) {
            return;
        }
        if (items != null && items.size() > 5) {
            if (itemTv != null) {
                itemTv.setText(items.get(5).getTitle());
            }
        }

        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                if (isUnavailable()) {
                    return;
                }
                if (items != null && items.size() > 5) {
                    items.get(5).setLoading(false);
                }
                refreshList();
                // Either flag is enough. Clearing pendingFinish stops a later run from finishing
                // on a stale flag.
                if (AppApplication.netFlowWindowVisible || pendingFinish) {
                    pendingFinish = false;
                    showFinish();
                }
            }
        }, delayMs);
    }

    /**
     * Turns the screen into its finished state, then posts RefreshNetTimeEvent, the guide event
     * when opened from the Wi-Fi guide, and finally EventTipsFinish.
     */
    private void showFinish() {
        if (isUnavailable()) {
            return;
        }
        if (startTv != null) {
            startTv.setVisibility(View.VISIBLE);
        }
        if (runIv != null) {
            runIv.clearAnimation();
            runIv.setVisibility(View.INVISIBLE);
        }
        if (finishIv != null) {
            finishIv.setImageResource(R.mipmap.tool_icon_finish);
        }
        if (stateTv != null) {
            stateTv.setText("优化完成");
        }

        if (itemTv != null) {
            // randomInt(20, 31) yields 20 to 30 inclusive, which is formatted into
            // speed_up_tool_finish.
            itemTv.setText(getString(R.string.speed_up_tool_finish, randomInt(20, 31)));
        }
        EventBus.getDefault().post(new RefreshNetTimeEvent());
        if (isWifiGuide) {
            EventBus.getDefault().post(new GuideEnableEvent("KEY_WIFI_GUIDE_MARKET_1"));
        }
        EventBus.getDefault().post(new EventTipsFinish());
    }

    /**
     * Returns a value from min to max - 1, because Math.random() is below 1 and the cast
     * truncates. For example, (20, 31) gives 20 + (int)(0.999 * 11) = 30 at most, and min == max
     * returns min.
     */
    private int randomInt(int min, int max) {
        return min + (int) (Math.random() * (max - min));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Replaces the support library's saved fragment state with null, so child fragments are
        // not restored from this bundle when the activity is recreated.
        outState.putParcelable("android:support:fragments", null);
    }

    @Override
    public void initImmersionBar() {
        // 加载沉浸式
        ImmersionBar immersionBar = ImmersionBar.with(this);
        // White system bars with dark status-bar icons, to suit a white page.
        immersionBar.barColor("#ffffff");
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.statusBarDarkFont(true, 0.2F);
        immersionBar.init();
    }

    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent event) {
        if (event != null) {
            if (event.getPosition() == GoldEvent.POSITION_WIFI_SPEED_UP) {
                if (isUnavailable()) {
                    return;
                }
                int type = event.getType();
            }
        }
    }

    //加载广告
    private void loadExpressAd() {
        // Without a container there is nothing to load; when the flow window is visible, the
        // container is hidden and no ad is requested.
        if (adContainer == null) {
            return;
        }
        if (AppApplication.netFlowWindowVisible) {
            adContainer.setVisibility(View.INVISIBLE);
            return;
        }
        // The presenter is created once per fragment and reused on later calls.
        if (adLoader == null) {
            adLoader = new FeedAdPresenter(activity, AdCodeUtils.getFeedAdCode(), 1);
        }
        adLoader.showFeedAd(adContainer, activity, "网络优化");
    }

    /**
     * Called only from the first step, and only while the flow window is not visible.
     */
    private void checkAndOpenResult() {
        if (isUnavailable()) {
            return;
        }
        // A stored value of 1 (also the default) opens the result page directly when the flow
        // window is visible or today's record 33 is done. Otherwise a TipsDialog of type 3 is
        // shown, and its listener opens the page.
        int targetFragment = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
        if (targetFragment == 1 && AppApplication.netFlowWindowVisible) {
            openResultPage();
        } else if (targetFragment == 1 && DailyRecordUtils.isTodayDone(33)) {
            openResultPage();
        } else {
            TipsDialog dialog = TipsDialog.newInstance();
            dialog.setListener(() -> openResultPage());
            dialog.showWithType(getChildFragmentManager(), "showTipsDialog", 3);
        }
    }

    /**
     * Checks only that the activity exists, so it also runs from the dialog listener after the
     * fragment state has changed.
     */
    private void openResultPage() {
        if (activity == null) {
            return;
        }
        if (isWifiGuide) {
            StatisticsUtils.getInstance().recordEvent(AppApplication.getContext(), "count_yjjs_yd_video");
        }
        // The position tag identifies this screen in the CloseFullScreenVideoEvent that comes back
        // when the video closes.
        FullScreenVideoPresenter.getInstance(activity).showFullScreenVideo(activity, CloseFullScreenVideoEvent.POSITION_NET_JS);

    }

    //根据不同的网络类型，返回网络名称
    private String getNetworkName() {
        // Returns an empty string when the screen is unavailable or there is no network.
        if (isUnavailable()) {
            return "";
        }
        String type = "";
        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();
        if (networkType != NetworkUtils.NetworkType.NETWORK_NO) {
            if (networkType == NetworkUtils.NetworkType.NETWORK_WIFI) {
                type = "WiFi网络";
            } else {
                String netType = DeviceUtils2.getSimOperatorName(activity);
                LogUtils.logError("SpeedManager", "netType = " + netType);
                // On a non-Wi-Fi connection, the operator value returned by DeviceUtils2 selects a
                // carrier name, and an unmatched value leaves the name empty.
                if ("46000".equals(netType) || "46002".equals(netType) || "46007".equals(netType) || "46004".equals(netType)) {
                    type = "中国移动";
                } else if ("46001".equals(netType) || "46006".equals(netType) || "46009".equals(netType)) {
                    type = "中国联通";
                } else if ("46003".equals(netType) || "46011".equals(netType) || "46005".equals(netType)) {
                    type = "中国电信";
                }

                // A generation suffix is always appended. For example, an unmatched operator on 4G
                // gives just "4G网络", and any type other than 5G or 4G gets only "网络".
                if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_5G) {
                    type = type + "5G网络";
                } else if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_4G) {
                    type = type + "4G网络";
                } else {
                    type = type + "网络";
                }
            }
        }
        return type;
    }
}
