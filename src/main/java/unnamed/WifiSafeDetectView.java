/*
 * Runs a Wi-Fi safety check screen that lives inside an activity. onCreateView inflates the
 * layout, requests a banner ad and a feed ad, and registers a network-state receiver;
 * setSafeDataList then starts a scan over the item list of the first data bean. The scan plays a
 * looping animation, fills the list, and after a delay hands the items to
 * DetectPresenter.startDetect; results come back through refreshItem and showScanResult. A
 * positive result turns the screen red and starts a three-second countdown that auto-clicks the
 * repair button, which rescans with every item marked safe; a zero result shows the result layout.
 * release undoes the receiver, the monitor, the animation and the timer.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.garrilix.AppApplication;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.BannerAdInfo;
import com.garrilix.wifi.bean.EventTipsFinish;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.GuideEnableEvent;
import com.garrilix.wifi.bean.HomeViewPageEvent;
import com.garrilix.wifi.bean.WiFiRepairBean;
import com.garrilix.wifi.bean.WiFiSafeBean;
import com.garrilix.wifi.bean.WifiDetectBean;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.tool.activity.MainActivity;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.UidManager;
import com.garrilix.wifi.utils.WifiScanHelper;
import com.garrilix.wifi.utils.WifiUtils;
import com.garrilix.wifi.v.sample.bean.MainViewPageEvent;
import com.garrilix.wifi.view.BannerAdView;
import com.garrilix.wifi.web.WebViewActivity;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

class WifiSafeDetectView implements View.OnClickListener, BannerAdListener, StatusBarHost {
    private String tag = "WifiDetectView";
    private LottieAnimationView animationView;
    private FrameLayout scanLayout;
    private RelativeLayout resultLayout, wifiLayout, noWifiLayout;
    private RecyclerView recyclerView;
    private List<Object> dataList = new ArrayList<>();
    private MultiTypeAdapter adapter;
    private TextView actionButton, scanTv, restartButton, resultDescTv, netNameTv;
    private ImageView backImage, animationFinishIv;
    private BannerAdInfo bannerAdInfo;
    private List<WiFiSafeBean.SafeDataBean> safeDataList;
    /**
     * Stays 0 until a result arrives, becomes 1 after a result with no risks and 2 after a result
     * with risks; 2 makes the next scan mark every item safe, and it also picks the action
     * button's behaviour and which data bean supplies the result title.
     */
    private int scanState = 0;
    private WifiStateReceiver wifiStateReceiver;
    private WifiScanHelper wifiMonitor;
    private FrameLayout rootView;
    private View taskLayout;
    private WifiSafeChecker wifiChecker;
    private BannerAdView bannerAdView;
    private CountDownTimer countDownTimer;
    /**
     * Set to 3 before each countdown and decremented on every tick, so it serves both as the timer
     * length and as the number shown on the button.
     */
    private int countdownSeconds;
    /**
     * Milliseconds to wait before the items go to the presenter; it is chosen once in initViews.
     */
    private int detectDelay;
    private boolean hideBack;
    private Activity activity;
    private boolean showWifiGuide;
    private FeedAdPresenter expressAdHelper;
    private FrameLayout expressContainer;
    /**
     * Keeps startCountdown from starting a second timer while one is running; cancelCountdown
     * resets it.
     */
    private boolean countingDown;
    /**
     * True from showScanResult until the next startScan; the receiver and updateConnectionState
     * only react to reconnects while it is true.
     */
    private boolean scanFinished;
    /**
     * Makes listener.reportUser fire once per connection until onWifiReconnect or
     * updateConnectionState clears it.
     */
    private boolean connectedNotified;
    private DetectPresenter listener;
    private DetectHost resultCallback;

    public WifiSafeDetectView(Activity activity, DetectPresenter listener,
                          DetectHost resultCallback, boolean hideBack, boolean showWifiGuide) {
        this.activity = activity;
        this.listener = listener;
        this.resultCallback = resultCallback;
        this.hideBack = hideBack;
        this.showWifiGuide = showWifiGuide;
    }

    /**
     * Resets the screen to its scanning state, rebuilds dataList from the first data bean's items
     * and schedules two delayed steps: the hand-off to the presenter and the host's jump check. It
     * is expected after onCreateView, because the views and wifiChecker are null before that and
     * those steps are then skipped.
     */
    private void startScan() {
        scanFinished = false;
        if (scanLayout != null && resultLayout != null && animationFinishIv != null && taskLayout != null) {
            scanLayout.setBackgroundResource(R.drawable.bg_shape_main_color);
            scanLayout.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.GONE);
            animationFinishIv.setVisibility(View.GONE);
            restartButton.setVisibility(View.GONE);
            taskLayout.setVisibility(View.VISIBLE);
        }

        playScanAnimation();

        // The list is cleared instead of replaced, so the adapter keeps pointing at the same list
        // object.
        if (dataList != null) {
            dataList.clear();
        } else {
            dataList = new ArrayList<>();
        }
        if (recyclerView != null) {
            recyclerView.removeAllViews();
        }
        if (scanTv != null) {
            scanTv.setText(scanState == 2 ? "正在进行安全修复请稍后..." : "正在进行网络安全检查");
        }

        // Each item gets a random load time of 3 or 4, because randomInRange never returns its
        // upper bound.
        if (safeDataList.get(0) != null && wifiChecker != null) {
            final List<WiFiSafeBean.SafeListBean> items = safeDataList.get(0).getList();
            String wifiSsid = WifiUtils.getSsid(activity);
            boolean safe = wifiChecker.isSafe(wifiSsid);
            for (WiFiSafeBean.SafeListBean item : items) {
                item.setLoadTime(randomInRange(3, 5));
                // On a safe SSID, or during a repair scan (scanState 2), items that are not yet
                // safe are flipped to safe with the safe label; items that are already safe are
                // left alone.
                if (safe || scanState == 2) {
                    if (!item.isStatus()) {
                        item.setStatus(true);
                        item.setStatus_text("安全");
                    }
                }
            }
            dataList.addAll(items);
            refreshList();

            // The presenter receives the same item objects that the adapter shows, so its changes
            // appear once it calls refreshItem; the delay is 300–999 ms on a first detection and
            // 6–9 s otherwise.
            ThreadUtils.runDelayed(new DelayedTask() {
                @Override
                public void run() {
                    if (isActivityInvalid()) {
                        return;
                    }
                    if (listener != null) {
                        listener.startDetect(items);
                    }
                }
            }, detectDelay);

            // One second in, a safe SSID lets the host decide on a jump, unless the net flow
            // window is showing; the activity check guards against a screen that was closed during
            // the wait.
            ThreadUtils.runDelayed(new DelayedTask() {
                @Override
                public void run() {
                    if (isActivityInvalid()) {
                        return;
                    }
                    if (safe && resultCallback != null && !AppApplication.netFlowWindowVisible) {
                        resultCallback.checkJumpWithRefresh(false);
                    }
                }
            }, 1000);
        }

    }

    /**
     * Every delayed task and callback calls this first, since they can arrive after the activity
     * has finished or been destroyed.
     */
    private boolean isActivityInvalid() {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * Binds the views from rootView, so onCreateView must inflate rootView before calling this. It
     * also wires clicks, sets the adapter, chooses detectDelay, shows the Wi-Fi or no-Wi-Fi
     * layout, and starts the monitor, the receiver and the feed ad.
     */
    private void initViews() {
        wifiLayout = rootView.findViewById(R.id.wifiLay);
        noWifiLayout = rootView.findViewById(R.id.no_wifi_lay);
        backImage = rootView.findViewById(R.id.back_iv);
        animationView = rootView.findViewById(R.id.animationIv);
        animationFinishIv = rootView.findViewById(R.id.animationFinishIv);
        scanLayout = rootView.findViewById(R.id.scanLay);
        scanTv = rootView.findViewById(R.id.scanTv);
        resultLayout = rootView.findViewById(R.id.resultLay);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        actionButton = rootView.findViewById(R.id.buttonTv);
        restartButton = rootView.findViewById(R.id.reStartTv);
        resultDescTv = rootView.findViewById(R.id.resultDesTv);
        netNameTv = rootView.findViewById(R.id.netNameEndTv);
        expressContainer = rootView.findViewById(R.id.tt_express_container);
        taskLayout = rootView.findViewById(R.id.taskLay);

        actionButton.setOnClickListener(this);
        restartButton.setOnClickListener(this);
        backImage.setOnClickListener(this);

        recyclerView.setLayoutManager(new XLinearLayoutManager(activity));
        initAdapter();

        if (hideBack) {
            backImage.setVisibility(View.GONE);
        }
        // The flag defaults to true when nothing is stored, which gives the short 300–999 ms
        // delay; otherwise the delay falls between 6000 and 8999 ms.
        boolean firstDetect = Hawk.get("KEY_FIRST_DETECT", true);
        if (firstDetect) {
            detectDelay = randomInRange(300, 1000);
        } else {
            detectDelay = randomInRange(6 * 1000, 9 * 1000);
        }
        // Without a connection the screen shows the no-Wi-Fi layout with a dark back icon, and the
        // guide event is posted only when showWifiGuide was requested.
        boolean wifiConnected = WifiUtils.isWifiConnected(activity);
        if (wifiConnected) {
            noWifiLayout.setVisibility(View.GONE);
            wifiLayout.setVisibility(View.VISIBLE);
        } else {
            noWifiLayout.setVisibility(View.VISIBLE);
            backImage.setImageResource(R.drawable.icon_back_black);
            wifiLayout.setVisibility(View.GONE);
            if (showWifiGuide) {
                EventBus.getDefault().post(new GuideEnableEvent("KEY_WIFI_GUIDE_0"));
            }
        }
        // Passing this makes the monitor report state codes to onWifiStateChanged.
        wifiMonitor = new WifiScanHelper(activity, this);
        registerWifiReceiver();
        loadExpressAd();
    }

    /**
     * Counts down on the given button and then clicks it. With countdownSeconds 3 the timer runs
     * 3000 ms with 1000 ms ticks; each tick shows the current number before decrementing it, and
     * onFinish restores the plain label, re-enables the button and calls performClick so onClick
     * runs as if tapped.
     */
    private void startCountdown(final TextView button, final String substring) {
        if (countingDown) {
            return;
        }
        cancelCountdown();
        countingDown = true;
        countDownTimer = new CountDownTimer(countdownSeconds * 1000, 1000) {
            public void onFinish() {
                cancelCountdown();
                button.setText(substring);
                button.setEnabled(true);
                button.performClick();
            }

            public void onTick(long millisUntilFinished) {
                button.setText(substring + "(" + countdownSeconds + ")");
                countdownSeconds--;
            }
        }.start();
    }

    /**
     * Returns a value in the half-open range [min, max): for example, randomInRange(300, 1000)
     * gives 300 up to 999, because Math.random() is below 1.
     */
    private int randomInRange(int min, int max) {
        return min + (int) (Math.random() * (max - min));
    }

    /**
     * Skipped while the net flow window is showing; the result arrives at onSuccess or onFail
     * because this view is passed as the listener.
     */
    private void requestAd() {
        if (AppApplication.netFlowWindowVisible) return;
        PageAdModel pageAdModel = new PageAdModel(this);
        pageAdModel.loadAd(UidManager.getInstance().getUid(), "8");
    }

    /**
     * Each item class in dataList needs a registered binder, because MultiTypeAdapter chooses the
     * binder by the item's class.
     */
    private void initAdapter() {
        adapter = new MultiTypeAdapter();
        adapter.register(WifiDetectBean.class, new WifiDetectViewBinder());
        adapter.register(WiFiSafeBean.SafeListBean.class, new SafeItemViewBinder());
        adapter.register(BannerAdInfo.class, new BannerAdViewBinder());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Puts the loaded banner at the top of the list and scrolls to it. Nothing happens if no ad
     * has arrived or the net flow window is showing; startScan clears dataList, so a scan's list
     * gets the banner once per clean result.
     */
    private void insertBannerAd() {
        if (AppApplication.netFlowWindowVisible) return;
        if (bannerAdInfo != null) {
            dataList.add(0, bannerAdInfo);
            if (adapter != null) {
                adapter.setItems(dataList);
                adapter.notifyItemInserted(0);
            }
            if (recyclerView != null) {
                recyclerView.scrollToPosition(0);
            }
        }
    }

    /**
     * Listens for Wi-Fi network state broadcasts; release unregisters this receiver.
     */
    private void registerWifiReceiver() {
        wifiStateReceiver = new WifiStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        activity.registerReceiver(wifiStateReceiver, filter);
    }

    /**
     * Clearing countingDown here is what allows the next startCountdown call to run.
     */
    private void cancelCountdown() {
        LogUtils.logDebug(tag,"cancelTimerOut");
        countingDown = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Clearing connectedNotified makes updateConnectionState report the user again for the new
     * connection.
     */
    private void onWifiReconnect() {
        if (isActivityInvalid()) {
            return;
        }
        connectedNotified = false;
        updateConnectionState();
    }

    /**
     * While the net flow window is showing, the container is made INVISIBLE (it keeps its space)
     * and no ad loads. Otherwise the presenter is created on the first call and reused after that.
     */
    private void loadExpressAd() {
        if (expressContainer == null) return;
        if (AppApplication.netFlowWindowVisible) {
            expressContainer.setVisibility(View.INVISIBLE);
            return;
        }
        if (expressAdHelper == null) {
            expressAdHelper = new FeedAdPresenter(activity, AdCodeUtils.getFeedAdCode(), 1);
        }
        expressAdHelper.showFeedAd(expressContainer, activity, "WiFi安全检测");
    }

    /**
     * Rebinds the whole list and jumps back to the top; it is used when items are replaced rather
     * than changed one at a time.
     */
    private void refreshList() {
        if (adapter != null) {
            adapter.setItems(dataList);
            adapter.notifyDataSetChanged();
        }
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }


    /**
     * Loads the Lottie animation from the assets folder and loops it until showScanResult pauses
     * it on a risky result.
     */
    private void playScanAnimation() {
        //开启动画
        if (animationView != null) {
            animationView.setVisibility(View.VISIBLE);
            animationView.loop(true);
            animationView.setImageAssetsFolder("wifi_detect");
            animationView.setAnimation("wifi_detect.json");
            animationView.playAnimation();
        }
    }

    @Override
    public void onClick(View v) {
        // reStartTv saves a repair record before rescanning. buttonTv in state 0 leaves for the
        // main pages; in any other state it rescans, provided Wi-Fi is connected.
        switch (v.getId()) {
            case R.id.back_iv:
                if (activity != null) {
                    activity.onBackPressed();
                }
                break;
            case R.id.reStartTv:
                if (WifiUtils.isWifiConnected(activity)) {
                    wifiChecker.saveRepairRecord(new WiFiRepairBean(WifiUtils.getSsid(activity), System.currentTimeMillis(), 1));
                    restartScan();
                } else {
                    ToastUtils.showShort("请开启WiFi后再进行检查！");
                }
                break;
            case R.id.buttonTv:
                if (scanState == 0) {
                    // Only a host other than the two main activities is finished; the two events
                    // then move those activities' pagers to their target pages.
                    if (!(activity instanceof MainActivity) && !(activity instanceof HomeActivity)) {
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                    EventBus.getDefault().post(new MainViewPageEvent(0));
                    EventBus.getDefault().post(new HomeViewPageEvent(HomeViewPageEvent.HOME_VIDEO_PAGE));
                } else {
                    if (WifiUtils.isWifiConnected(activity)) {
                        restartScan();
                    } else {
                        ToastUtils.showShort("请开启WiFi后再进行检查！");
                    }
                }
                break;
        }
    }

    @Override
    public void onFail(int errCode, String errMsg) {
        LogUtils.logDebug(tag, "errCode = " + errCode + " errMsg = " + errMsg);
    }


    /**
     * The first check re-arms reporting when the current SSID is not safe and a scan has finished;
     * the second reports the user once while Wi-Fi is connected.
     */
    public void updateConnectionState() {
        if (connectedNotified && !wifiChecker.isSafe(WifiUtils.getSsid(activity)) && scanFinished) {
            connectedNotified = false;
        }
        if (!connectedNotified && WifiUtils.isWifiConnected(activity)) {
            connectedNotified = true;
            if (listener != null) {
                listener.reportUser();
            }
        }
    }

    /**
     * A positive count switches to the risk state and starts the auto-repair countdown; zero or
     * less shows the clean result. Both paths set scanFinished and rebind the list first.
     */
    public void showScanResult(int i) {
        if (isActivityInvalid()) {
            return;
        }
        scanFinished = true;
        refreshList();
        if (scanLayout != null && scanTv != null) {
            // The animation is paused and hidden so the static risk image and the red background
            // replace it.
            if (i > 0) {
                // 启动一键优化
                scanState = 2;
                restartButton.setVisibility(View.VISIBLE);
                animationFinishIv.setVisibility(View.VISIBLE);
                animationFinishIv.setImageResource(R.mipmap.wifi_safe_unsafe);
                if (animationView != null) {
                    animationView.pauseAnimation();
                    animationView.setVisibility(View.GONE);
                }
                scanLayout.setBackgroundColor(Color.parseColor("#FF4E3E"));
                scanTv.setText("网络存在风险，建议优化");

                // For example, the button first reads the label with (3) and stays disabled; it is
                // enabled again and clicked after about three seconds, which rescans as a repair.
                if (restartButton != null) {
                    countdownSeconds = 3;
                    restartButton.setEnabled(false);
                    restartButton.setText("一键优化(" + countdownSeconds + ")");
                    startCountdown(restartButton, "一键优化");
                }
            } else {
                //布局显示
                WiFiSafeBean.SafeDataBean second = null;
                if (scanState == 2) {
                    if (safeDataList.size() > 2)
                        second = safeDataList.get(2);
                } else {
                    if (safeDataList.size() > 3)
                        second = safeDataList.get(3);
                }
                scanState = 1;
                restartButton.setVisibility(View.GONE);
                animationFinishIv.setVisibility(View.GONE);
                scanLayout.setBackgroundResource(R.drawable.bg_shape_main_color);

                String title = "当前WiFi状态安全";
                if (second != null && !TextUtils.isEmpty(second.getTitle())) {
                    title = second.getTitle();
                }
                scanTv.setText(title);
                resultDescTv.setText(title);
                netNameTv.setText(WifiUtils.getSsid());

                if (actionButton != null) {
                    actionButton.setText("重新优化");
                }
                // 广告和引导提示
                ThreadUtils.runDelayed(new DelayedTask() {
                    @Override
                    public void run() {
                        if (isActivityInvalid()) {
                            return;
                        }
                        insertBannerAd();
                        if (showWifiGuide) {
                            EventBus.getDefault().post(new GuideEnableEvent("KEY_WIFI_GUIDE_0"));
                        }
                    }
                }, 500L);

                // This runs on the clean path only; the risk path keeps the scan layout visible
                // for the countdown.
                showResult();
            }
        }
    }

    /**
     * Call this when the host is torn down: it unregisters the receiver that initViews registered
     * and cancels any countdown, so the timer can no longer click a detached button.
     */
    public void release() {
        if (animationView != null) {
            animationView.cancelAnimation();
        }
        if (wifiMonitor != null) {
            wifiMonitor.release();
        }
        if (activity != null && wifiStateReceiver != null) {
            activity.unregisterReceiver(wifiStateReceiver);
        }
        cancelCountdown();
    }

    /**
     * Notifies the host first, then swaps the scan and task layouts for the result layout and
     * posts EventTipsFinish.
     */
    public void showResult() {
        if (resultCallback != null) {
            resultCallback.onDetectDone();
        }
        if (scanLayout != null && resultLayout != null && taskLayout != null) {
            scanLayout.setVisibility(View.GONE);
            taskLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);
        }
        EventBus.getDefault().post(new EventTipsFinish());
    }

    /**
     * wifiChecker is created before initViews registers the receiver, and rootView is inflated
     * before initViews looks up its views. Nothing happens without an activity.
     */
    public void onCreateView(Bundle savedInstanceState) {
        if (activity == null) {
            return;
        }
        Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
        wifiChecker = new WifiSafeChecker(activity);
        rootView = (FrameLayout) View.inflate(activity, R.layout.wifi_detect_view, null);
        requestAd();
        initViews();
    }

    /**
     * A null list starts no scan; any other list starts one right away, so the views must already
     * be built.
     */
    public void setSafeDataList(List<WiFiSafeBean.SafeDataBean> safeDataList) {
        this.safeDataList = safeDataList;
        // 进度执行
        if (this.safeDataList == null) {
            return;
        }
        startScan();
    }


    /**
     * Rebinds only the item at index, the position in dataList (which includes a banner at 0 once
     * one has been inserted).
     */
    public void refreshItem(int index) {
        if (isActivityInvalid()) {
            return;
        }
        if (adapter != null) {
            adapter.notifyItemChanged(index);
        }
    }

    /**
     * Code 1 shows the Wi-Fi layout with the white back icon and code 3 shows the no-Wi-Fi layout
     * with the black icon; other codes change nothing.
     */
    @Override
    public void onWifiStateChanged(int state) {
        if (noWifiLayout == null || wifiLayout == null || backImage == null) {
            return;
        }
        switch (state) {
            case 1:
                noWifiLayout.setVisibility(View.GONE);
                wifiLayout.setVisibility(View.VISIBLE);
                backImage.setImageResource(R.mipmap.icon_back_white);
                break;
            case 3:
                noWifiLayout.setVisibility(View.VISIBLE);
                wifiLayout.setVisibility(View.GONE);
                backImage.setImageResource(R.drawable.icon_back_black);
                break;
        }
    }

    /**
     * Only the first ad in the result is used; clicking it opens WebViewActivity with the ad's
     * URL, title, view time and received flag. An empty or null result hides the banner view.
     */
    @Override
    public void onSuccess(List<BannerAdInfo> result) {
        if (isActivityInvalid()) {
            return;
        }
        if (result != null && !result.isEmpty()) {
            bannerAdInfo = result.get(0);
            if (bannerAdView != null) {
                bannerAdView.setVisibility(View.VISIBLE);
                bannerAdView.setBannerAdInfo(bannerAdInfo);
                bannerAdView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, WebViewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("Url", bannerAdInfo.getUrl());
                        bundle.putString("Title", bannerAdInfo.getTitle());
                        bundle.putString("Task", "H5AD");
                        bundle.putInt("ViewTime", bannerAdInfo.getViewTime());
                        bundle.putBoolean("HasGot", bannerAdInfo.isHasGot());
                        bundle.putInt("position", GoldEvent.POSITION_WITH_DRAW);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    }
                });
            }
        } else {
            if (bannerAdView != null) {
                bannerAdView.setVisibility(View.GONE);
            }
        }
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Handles only NETWORK_STATE_CHANGED_ACTION. It toggles the layouts as onWifiStateChanged
     * does, and a connect after a finished scan to an SSID that is not safe triggers
     * onWifiReconnect.
     */
    public class WifiStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }
            String action = intent.getAction();
            if (!WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                return;
            }
            NetworkInfo networkInfo = intent
                    .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            LogUtils.logDebug(tag, "--网络状态--" + networkInfo.toString());
            if (State.DISCONNECTED == networkInfo.getState()) {
                LogUtils.logDebug(tag, "wifi没连接上,已断开");
                noWifiLayout.setVisibility(View.VISIBLE);
                backImage.setImageResource(R.drawable.icon_back_black);
                wifiLayout.setVisibility(View.GONE);
            } else if (State.CONNECTED == networkInfo.getState()) {
                String wifiName = WifiUtils.getSsid(context);
                LogUtils.logDebug(tag, wifiName + "：wifi连接上了");
                noWifiLayout.setVisibility(View.GONE);
                backImage.setImageResource(R.mipmap.icon_back_white);
                wifiLayout.setVisibility(View.VISIBLE);
                // 判断是否是安全wifi 如果是 就不进行检测
                if (wifiChecker == null) {
                    return;
                }

                // Safe networks are skipped and so are scans still running, so a reconnect in the
                // middle of a scan does not report the user twice.
                if (wifiChecker.isSafe(WifiUtils.getSsid(context)) || !scanFinished) {
                    return;
                }
                onWifiReconnect();
            } else if (State.CONNECTING == networkInfo.getState()) {
                // The connecting state is only logged.
                WifiInfo wifiInfo = WifiUtils.getWifiInfo(context);
                String wifiName = wifiInfo.getSSID();
                LogUtils.logDebug(tag, wifiName + "-->wifi正在连接");
            }
        }
    }

    /**
     * Waits 300 ms before startScan and skips the scan if the activity was closed meanwhile; both
     * buttons and the countdown's auto-click come through here.
     */
    public void restartScan() {
        ThreadUtils.runDelayed(new DelayedTask() {
            @Override
            public void run() {
                if (isActivityInvalid()) {
                    return;
                }
                startScan();
            }
        }, 300L);
    }
}
