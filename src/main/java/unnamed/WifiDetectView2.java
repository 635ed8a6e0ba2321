/*
 * Drives a Wi-Fi safety-check screen inside a host Activity. onCreate inflates the layout, loads a
 * banner ad and wires the views. setData then feeds check items into loadWifiDetect, which shows
 * the rows as loading, passes them to the presenter after a random delay and may ask the host to
 * jump on. onDetectSuccess switches to a result state, sets detectState and may start a countdown
 * that clicks the result button by itself; onClick acts on detectState to leave, rerun, or record
 * a repair and rerun. A broadcast receiver and a scan helper swap the Wi-Fi and no-Wi-Fi layouts
 * and can restart detection through checkWifiConnection, and onDestroy releases the receiver,
 * helper and timer.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.garrilix.AppApplication;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.BannerAdInfo;
import com.garrilix.wifi.bean.EventTipsFinish;
import com.garrilix.wifi.bean.GuideEnableEvent;
import com.garrilix.wifi.bean.HomeViewPageEvent;
import com.garrilix.wifi.bean.WiFiRepairBean;
import com.garrilix.wifi.bean.WiFiSafeBean;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.tool.activity.MainActivity;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.UidManager;
import com.garrilix.wifi.v.sample.bean.MainViewPageEvent;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Not a View itself: it owns an inflated layout returned by getRootView and listens to its own
 * back and result buttons, to banner-ad results, and to Wi-Fi state reports passed to
 * onWifiStateChanged.
 */
public class WifiDetectView2 implements View.OnClickListener, BannerAdListener, StatusBarHost {
    private String TAG = "WifiDetectView";

    private RelativeLayout rootView;
    private TextView checkStateText;
    private TextView checkItemText;
    private LottieAnimationView animationView;
    private RecyclerView recyclerView;
    private BaseListAdapter<WiFiSafeBean.SafeListBean> adapter;
    /**
     * Rows shown by the adapter; emptied whenever a new pass starts and refilled from the first
     * safe-data group.
     */
    private List<WiFiSafeBean.SafeListBean> resultList = new ArrayList<>();
    private CountDownTimer countDownTimer;
    private boolean timerRunning;
    /**
     * Seconds left on the result button; onTick writes it into the label and then lowers it.
     */
    private int countdown;
    private TextView checkResultText;
    /**
     * Measured signal level, shown once a check finds no issue.
     */
    private int signalValue;
    /**
     * Lowered copy of signalValue, shown while a check is running.
     */
    private int signalOffset;
    private int detectState = 0;//0:立即上网 1:重新检测 2:有隐患
    private TextView signalText;
    private TextView signalDesText;
    private TextView finishTopText;
    private LinearLayout topLayout;
    private View wifiLayout;
    private RelativeLayout noWifiLayout;
    private Activity activity;
    private DetectPresenter2 detectCallback;
    private boolean hideBackButton;
    private boolean guideEnabled;
    /**
     * Set once checkWifiConnection has asked the presenter to refresh. It blocks further requests
     * until retryDetect or onWifiStateChanged clears it, or until a finished check leaves the user
     * on a network not known to be safe.
     */
    private boolean autoConnecting;
    /**
     * Groups from setData. Index 0 supplies the check items and their count; onDetectSuccess reads
     * indices 1 to 3 only when the list is long enough.
     */
    private List<WiFiSafeBean.SafeDataBean> safeDataList;
    private RotateAnimation rotateAnimation;
    /**
     * Milliseconds before the presenter receives the loaded items; chosen in initView.
     */
    private int detectDelay;

    private WifiSafeChecker safeWifiStore;
    private com.garrilix.wifi.utils.WifiScanHelper scanHelper;
    private boolean wifiConnected;
    private WifiStateReceiver wifiReceiver;
    private boolean detectDone;//检测完成
    private DetectHost adController;


    public WifiDetectView2(Activity activity, DetectPresenter2 callback, DetectHost adController, boolean hideBackButton, boolean guideEnabled) {
        this.activity = activity;
        this.detectCallback = callback;
        this.adController = adController;
        this.hideBackButton = hideBackButton;
        this.guideEnabled = guideEnabled;
    }

    /**
     * Returns min up to max - 1, because Math.random() stays below 1 and the cast truncates. For
     * example, randomInRange(3, 8) yields 3 to 7, and equal bounds always give min.
     */
    private int randomInRange(int min, int max) {
        return min + (int) (Math.random() * (max - min));
    }

    /**
     * Starts one detection pass. It resets to the checking view, and only when the data, its first
     * group and the safe-network store all exist does it do the rest: each item gets a random load
     * time, items are marked passing when the network is known safe or a repair pass is running,
     * the offset signal is shown and the list is filled.
     */
    private void loadWifiDetect() {
        com.garrilix.wifi.utils.LogUtils.logDebug(TAG, "---loadWifiDetect---");
        detectDone = false;
        updateViewState(true);
        if (checkStateText != null) {
            // detectState still holds the previous result here: 2 means the user chose to fix
            // issues, so this run is labelled as an optimisation.
            checkStateText.setText(detectState == 2 ? "正在进行安全优化..." : "正在进行安全检测...");
        }
        if (checkItemText != null) {
            checkItemText.setText(detectState == 2 ? "安全修复" : "安全检测");
        }

        if (this.safeDataList != null && this.safeDataList.get(0) != null && this.safeWifiStore != null) {
            List<WiFiSafeBean.SafeListBean> safeList = this.safeDataList.get(0).getList();
            String currentSsid = com.garrilix.wifi.utils.WifiUtils.getSsid(activity);
            // Read once before the loop and captured by the delayed jump task below, so a later
            // network change does not alter that decision.
            boolean isSafe = safeWifiStore.isSafe(currentSsid);

            for (WiFiSafeBean.SafeListBean item : safeList) {
                // A load time above zero makes the adapter show a spinning loading icon for the
                // row. Only zero or less shows the final pass or fail icon.
                int loadTime = randomInRange(3, 8);
                item.setLoadTime(loadTime);
                // Items that already pass keep their text and only failing ones are flipped, so a
                // repair pass or a known-safe network leaves every row passing.
                if (isSafe || detectState == 2) {
                    if (!item.isStatus()) {
                        item.setStatus(true);
                        item.setStatus_text("安全");
                    }
                }
            }

            signalText.setText(Html.fromHtml(activity.getString(R.string.detect_signal, signalOffset + "")));
            signalDesText.setVisibility(View.INVISIBLE);
            // Appended after updateViewState emptied resultList, so the list holds only this
            // pass's items.
            resultList.addAll(safeList);
            refreshList();
            // The presenter is told after detectDelay: 300 to 999 ms on a first detection, 6000 to
            // 8999 ms otherwise. Each delayed task returns early if the activity is gone.
            ThreadUtils.runDelayed(new DelayedTask() {
                @Override
                public void run() {
                    if (isActivityInvalid())
                        return;
                    if (detectCallback != null)
                        detectCallback.onDataLoaded(safeList);
                }
            }, detectDelay);
            // Runs one second after loading, whether or not detection has finished by then.
            ThreadUtils.runDelayed(new DelayedTask() {
                @Override
                public void run() {
                    if (isActivityInvalid())
                        return;


                    // The host goes on to the video only for a known-safe network, and only
                    // while AppApplication.netFlowWindowVisible is false.
                    if (isSafe) {
                        if (adController != null && !AppApplication.netFlowWindowVisible)
                            adController.checkJumpWithRefresh(false);
                    }
                }
            }, 1000);

        }

    }

    /**
     * True when there is no activity or it is finishing or destroyed; every delayed task here
     * checks it before touching views.
     */
    private boolean isActivityInvalid() {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * Looks views up in rootView, so onCreate must inflate rootView first. It also picks the
     * presenter delay, shows the Wi-Fi or no-Wi-Fi layout, starts the scan helper and receiver,
     * and captures the signal level.
     */
    private void initView() {
        signalText = rootView.findViewById(R.id.signalTv);
        signalDesText = rootView.findViewById(R.id.signalDesTv);
        topLayout = rootView.findViewById(R.id.topLay);
        checkStateText = rootView.findViewById(R.id.checkStateTv);
        checkItemText = rootView.findViewById(R.id.checkItemTv);
        wifiLayout = rootView.findViewById(R.id.wifiLay);
        noWifiLayout = rootView.findViewById(R.id.no_wifi_lay);
        ImageView backIv = rootView.findViewById(R.id.back_iv);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        animationView = rootView.findViewById(R.id.checkAnimLav);
        finishTopText = rootView.findViewById(R.id.finishTopTv);
        checkResultText = rootView.findViewById(R.id.checkResultTv);
        checkResultText.setOnClickListener(this);
        backIv.setOnClickListener(this);
        recyclerView.setLayoutManager(new XLinearLayoutManager(activity));
        if (hideBackButton)
            backIv.setVisibility(View.GONE);

        // Read with a default of true, so an unset key counts as a first detection and gets the
        // short delay.
        boolean isFirstDetect = Hawk.get("KEY_FIRST_DETECT", true);
        if (isFirstDetect) {
            detectDelay = randomInRange(300, 1_000);
        } else {
            detectDelay = randomInRange(6000, 9000);
        }

        if (com.garrilix.wifi.utils.WifiUtils.isWifiEnabled(activity)) {
            noWifiLayout.setVisibility(View.GONE);
            wifiLayout.setVisibility(View.VISIBLE);
        } else {
            noWifiLayout.setVisibility(View.VISIBLE);
            wifiLayout.setVisibility(View.GONE);
            // With Wi-Fi off, the guide event is posted at once; onDetectSuccess posts the same
            // key after a clean result.
            if (guideEnabled) {
                EventBus.getDefault().post(new GuideEnableEvent("KEY_WIFI_GUIDE_0"));
            }

        }

        // The helper reports through onWifiStateChanged. The receiver is registered here and
        // unregistered in onDestroy.
        scanHelper = new com.garrilix.wifi.utils.WifiScanHelper(activity, this);
        registerWifiReceiver();
        signalValue = com.garrilix.wifi.utils.WifiUtils.getSignalLevel(activity);
        // The value is lowered by 1 to 8, because randomInRange leaves out its upper bound. For
        // example, a level of 70 shows as 62 to 69 until detection succeeds.
        signalOffset = signalValue - com.garrilix.wifi.utils.DensityUtils2.randomInRange(1, 9);
    }

    /**
     * Registered against the activity, so onDestroy must unregister it before the activity goes
     * away.
     */
    private void registerWifiReceiver() {
        wifiReceiver = new WifiStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        activity.registerReceiver(wifiReceiver, filter);
    }

    /**
     * Skipped while AppApplication.netFlowWindowVisible is set. Otherwise it requests ads for the
     * current uid with slot "8", and results arrive in onSuccess or onFail.
     */
    private void loadAd() {
        if (AppApplication.netFlowWindowVisible)
            return;
        PageAdModel adModel = new PageAdModel(this);
        adModel.loadAd(UidManager.getInstance().getUid(), "8");
    }

    /**
     * Clears autoConnecting first so that checkWifiConnection asks the presenter for fresh network
     * info again.
     */
    private void retryDetect() {
        if (isActivityInvalid())
            return;
        autoConnecting = false;
        checkWifiConnection();
    }

    /**
     * true switches to the checking look: the animation plays, the finish header and result button
     * are hidden, and the rows are emptied with the adapter created or refreshed. false stops the
     * animation and shows the result views.
     */
    private void updateViewState(boolean isChecking) {
        playAnimation(isChecking);
        if (finishTopText != null) {
            finishTopText.setVisibility(isChecking ? View.GONE : View.VISIBLE);
        }
        if (checkStateText != null && isChecking) {
            checkStateText.setText("正在进行安全检测...");
        }
        if (checkResultText != null) {
            checkResultText.setVisibility(isChecking ? View.GONE : View.VISIBLE);
        }
        if (isChecking) {
            if (this.resultList != null) {
                this.resultList.clear();
            }
            initAdapter();
        }
    }

    /**
     * Can be called repeatedly. It resets timerRunning even when no timer exists, which lets
     * startCountdown start a new one.
     */
    private void cancelTimer() {
        LogUtils.logError(TAG, "cancelTimerOut");
        this.timerRunning = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Each play call reloads the looping Lottie asset from the wifi_detect_tool folder and
     * restarts it; stopping pauses and hides the view.
     */
    private void playAnimation(boolean isPlay) {
        if (animationView == null) {
            return;
        }
        if (isPlay) {
            animationView.setVisibility(View.VISIBLE);
            animationView.loop(true);
            animationView.setImageAssetsFolder("wifi_detect_tool");
            animationView.setAnimation("wifi_detect_tool.json");
            animationView.playAnimation();
        } else {
            animationView.pauseAnimation();
            animationView.setVisibility(View.GONE);
        }

    }

    /**
     * The first call builds one shared endless 800 ms rotation and the adapter; later calls only
     * notify the existing adapter. Each row spins while its load time is above zero, then shows
     * the tick or cross chosen by isStatus.
     */
    private void initAdapter() {
        if (rotateAnimation == null) {
            rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setDuration(800);
            rotateAnimation.setRepeatCount(-1); // 无限重复
            rotateAnimation.setFillAfter(true);// 保持旋转以后的状态
            rotateAnimation.setStartOffset(10);
        }
        if (adapter == null) {
            adapter = new BaseListAdapter<WiFiSafeBean.SafeListBean>(activity, R.layout.item_wifi_detect_item_tool) {
                @Override
                public void convert(ViewHolder helper, WiFiSafeBean.SafeListBean item, int position) {
                    TextView nameTv = (TextView) helper.getView(R.id.titleTv);
                    ImageView animationIv = (ImageView) helper.getView(R.id.animationIv);
                    nameTv.setText(item.getName());
                    if (item.getLoadTime() <= 0) {
                        animationIv.clearAnimation();
                        if (item.isStatus()) {
                            animationIv.setImageResource(R.mipmap.wifi_safe_gou_tool);
                        } else {
                            animationIv.setImageResource(R.mipmap.wifi_safe_cha_tool);
                        }
                    } else {
                        animationIv.setImageResource(R.mipmap.wifi_safe_loading_tool);
                        // A view with no animation gets the shared rotation attached; one that
                        // already has an animation restarts it.
                        if (animationIv.getAnimation() == null) {
                            animationIv.setAnimation(rotateAnimation);
                        } else {
                            animationIv.startAnimation(rotateAnimation);
                        }
                    }

                }
            };
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataChanged();
        }
    }

    /**
     * Counts down countdown seconds on the given view and is ignored while a timer runs. On finish
     * it restores the label, enables the view and calls performClick, so onClick runs as if the
     * user had tapped it.
     */
    private void startCountdown(final TextView textView, final String text) {
        if (timerRunning) {
            return;
        }
        cancelTimer();
        this.timerRunning = true;
        // Example: countdown 3 gives a 3000 ms timer ticking every 1000 ms; each tick shows the
        // current number in brackets and then decrements it.
        countDownTimer = new CountDownTimer(countdown * 1000, 1000) {

            @Override
            public void onFinish() {
                cancelTimer();
                textView.setText(text);
                textView.setEnabled(true);
                textView.performClick();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                textView.setText(text + "(" + countdown + ")");
                countdown--;
            }
        };
        countDownTimer.start();
    }

    /**
     * Replaces the adapter rows with resultList and scrolls back to the first row.
     */
    private void refreshList() {
        if (adapter != null) {
            adapter.replaceAll(resultList);
        }
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }


    /**
     * 显示wifi检测结果
     *
     * @param isFixed 发现的安全隐患数量
     */
    public void onDetectSuccess(int isFixed) {
        // Ends a pass. With isFixed above zero it shows the issue state and sets detectState to 2.
        // With zero or less it sets detectState to 1 on MainActivity or HomeActivity and 0
        // elsewhere, shows the measured signal and posts the guide event after 500 ms. Both paths
        // post EventTipsFinish.
        LogUtils.logDebug(TAG, "---loadWifiDetectSuccess---");
        // safeDataList is required because the summary text counts the items of its first group.
        if (isActivityInvalid() || safeDataList == null) {
            return;
        }
        detectDone = true;

        updateViewState(false);
        if (finishTopText != null) {
            finishTopText.setText(isFixed > 0 ? "存在安全隐患" : "安全WiFi");
        }
        if (isFixed > 0) {
            if (safeDataList.size() > 1) {
                WiFiSafeBean.SafeDataBean issueData = safeDataList.get(1);
            }

            // Makes the next click record a repair and rerun, and makes the next loadWifiDetect
            // mark every row as passing.
            detectState = 2;
            if (checkStateText != null) {
                int count = safeDataList.get(0).getList() != null ? safeDataList.get(0).getList().size() : 0;
                checkStateText.setText("经过" + count + "项安全监测，该网络发现" + isFixed + "处安全隐患请谨慎上网");
            }
            if (topLayout != null) {
                topLayout.setBackgroundColor(Color.parseColor("#FF470D"));
            }
            if (checkResultText != null) {
                countdown = 3;
                checkResultText.setBackgroundResource(R.drawable.bg_shape_main_tool_btn_30);
                checkResultText.setVisibility(View.VISIBLE);
                checkResultText.setTextColor(Color.WHITE);
                if (!AppApplication.netFlowWindowVisible) {
                    // The disabled button cannot be tapped; the countdown re-enables it and clicks
                    // it itself after 3 s.
                    checkResultText.setEnabled(false);
                    checkResultText.setText("立即优化(" + countdown + ")");
                    startCountdown(checkResultText, "立即优化");
                } else {
                    checkResultText.setText("立即优化");
                }
            }

        } else {
            if (detectState == 2) {
                if (safeDataList.size() > 2) {
                    WiFiSafeBean.SafeDataBean issueData = safeDataList.get(2);
                }
            } else {
                if (safeDataList.size() > 3) {
                    WiFiSafeBean.SafeDataBean issueData = safeDataList.get(3);
                }
            }
            // Inside these two screens the button offers a rerun; elsewhere it leaves for the
            // video page.
            if (activity instanceof MainActivity || activity instanceof HomeActivity) {
                detectState = 1;
            } else {
                detectState = 0;
            }
            if (checkStateText != null) {
                int count = safeDataList.get(0).getList() != null ? safeDataList.get(0).getList().size() : 0;
                checkStateText.setText("经过" + count + "项安全监测，该网络未发现安全隐患请放心上网");
            }
            if (topLayout != null) {
                topLayout.setBackgroundColor(activity.getColor(R.color.marketMainColor));
            }
            if (signalText != null && signalDesText != null) {
                // Replaces the lowered signalOffset shown while checking with the measured level.
                signalText.setText(Html.fromHtml(activity.getString(R.string.detect_signal, signalValue + "")));
                signalDesText.setVisibility(View.VISIBLE);
            }
            if (checkResultText != null) {
                checkResultText.setBackgroundResource(R.drawable.bg_shape_main_tool_btn_30);
                checkResultText.setTextColor(activity.getColor(R.color.white));
                checkResultText.setText(detectState == 0 ? "立即上网" : "重新优化");
            }


            ThreadUtils.runDelayed(new DelayedTask() {
                @Override
                public void run() {
                    if (isActivityInvalid())
                        return;

                    // Posted 500 ms after the result and only while the activity is still alive.
                    if (guideEnabled)
                        EventBus.getDefault().post(new GuideEnableEvent("KEY_WIFI_GUIDE_0"));
                }
            }, 500);
        }
        sendTipsFinishEvent();

    }

    /**
     * Replaces the displayed rows with the presenter's list without touching resultList; ignored
     * once the activity is invalid.
     */
    public void updateList(int safeCount, List<WiFiSafeBean.SafeListBean> list) {
        if (isActivityInvalid())
            return;
        if (adapter != null) {
            adapter.replaceAll(list);
        }
    }

    /**
     * First drops a pending autoConnecting when a finished check left the user on a network not
     * known to be safe; safeWifiStore is consulted only while autoConnecting is set. Then, if
     * nothing is pending and Wi-Fi is enabled, it marks a request pending and asks the presenter
     * to refresh network info.
     */
    public void checkWifiConnection() {
        if (autoConnecting && !safeWifiStore.isSafe(com.garrilix.wifi.utils.WifiUtils.getSsid(activity)) && detectDone) {
            autoConnecting = false;
        }
        if (!autoConnecting && com.garrilix.wifi.utils.WifiUtils.isWifiEnabled(activity)) {
            autoConnecting = true;
            if (detectCallback != null)
                detectCallback.refreshNetworkInfo();
        }
    }

    /**
     * Releases the scan helper, unregisters the receiver and stops any countdown. Call it once, to
     * match the single registration in initView.
     */
    public void onDestroy() {
        if (scanHelper != null)
            scanHelper.release();
        if (activity != null && wifiReceiver != null)
            activity.unregisterReceiver(wifiReceiver);
        cancelTimer();
    }

    @Override
    public void onSuccess(List<BannerAdInfo> arrayList) {
        if (isActivityInvalid()) {

            return;
        }
    }

    @Override
    public void onFail(int errCode, String errMsg) {
        // Ad failures are only logged; the screen works on without a banner.
        LogUtils.logError(TAG, "errCode = " + errCode + " errMsg = " + errMsg);

    }


    @Override
    public void onWifiStateChanged(int state) {
        if (noWifiLayout == null || wifiLayout == null)
            return;
        switch (state) {
            case 1:
                ThreadUtils.runDelayed(new DelayedTask() {
                    @Override
                    public void run() {
                        if (isActivityInvalid())
                            return;
                        noWifiLayout.setVisibility(View.GONE);
                        wifiLayout.setVisibility(View.VISIBLE);
                        // A finish header that is not visible means no finished result is shown,
                        // so the check restarts with autoConnecting cleared.
                        if (finishTopText != null && finishTopText.getVisibility() != View.VISIBLE) {
                            autoConnecting = false;
                            checkWifiConnection();
                        }
                    }
                }, 2_000);
                break;
            case 3:
                noWifiLayout.setVisibility(View.VISIBLE);
                wifiLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                if (activity != null) {
                    activity.onBackPressed();
                }
                break;
            case R.id.checkResultTv:
                LogUtils.logDebug(TAG, "checkResultTv Click");
                if (detectState == 0) {
                    if (!(activity instanceof MainActivity) && !(activity instanceof HomeActivity))
                        if (activity != null)
                            activity.finish();
                    EventBus.getDefault().post(new MainViewPageEvent(0));
                    EventBus.getDefault().post(new HomeViewPageEvent(HomeViewPageEvent.HOME_VIDEO_PAGE));
                } else if (detectState == 1) {
                    if (com.garrilix.wifi.utils.WifiUtils.isWifiEnabled(activity)) {
                        startDetect();
                    } else {
                        ToastUtils.showShort("请开启WiFi后再进行检查！");
                    }
                } else {
                    if (com.garrilix.wifi.utils.WifiUtils.isWifiEnabled(activity)) {
                        safeWifiStore.saveRepairRecord(new WiFiRepairBean(com.garrilix.wifi.utils.WifiUtils.getSsid(activity), System.currentTimeMillis(), 1));
                        startDetect();
                    } else {
                        ToastUtils.showShort("请开启WiFi后再进行检查！");
                    }
                }

                break;
        }
    }

    /**
     * On each network-state broadcast it swaps the layouts and updates wifiConnected. On connect,
     * a finished check on a network not known to be safe triggers retryDetect, so a newly joined
     * network is checked again.
     */
    public class WifiStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null)
                return;
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                LogUtils.logError(TAG, "--网络状态--" + info.toString());
                if (NetworkInfo.State.DISCONNECTED == info.getState()) {//wifi没连接上
                    LogUtils.logError(TAG, "wifi没连接上,已断开");
                    noWifiLayout.setVisibility(View.VISIBLE);
                    wifiLayout.setVisibility(View.GONE);
                    wifiConnected = false;
                } else if (NetworkInfo.State.CONNECTED == info.getState()) {//wifi连接上了
                    LogUtils.logError(TAG, com.garrilix.wifi.utils.WifiUtils.getSsid(context) + "：wifi连接上了");
                    noWifiLayout.setVisibility(View.GONE);
                    wifiLayout.setVisibility(View.VISIBLE);
                    wifiConnected = true;
                    if (safeWifiStore == null)
                        return;
                    boolean isSafe = safeWifiStore.isSafe(com.garrilix.wifi.utils.WifiUtils.getSsid(context));
                    if (!isSafe && detectDone) {
                        retryDetect();
                    }
                } else if (NetworkInfo.State.CONNECTING == info.getState()) {//wifi正在连接
                    WifiInfo wifiInfo = com.garrilix.wifi.utils.WifiUtils.getWifiInfo(context);
                    String SSID = wifiInfo.getSSID() + "";
                    LogUtils.logError(TAG, SSID + "-->wifi正在连接");
                }
            }
        }
    }

    /**
     * Runs loadWifiDetect after 300 ms if the activity is still alive, reusing the safe data from
     * the last setData.
     */
    public void startDetect() {
        ThreadUtils.runDelayed(new DelayedTask() {
            @Override
            public void run() {
                if (isActivityInvalid())
                    return;
                loadWifiDetect();

            }
        }, 300);
    }

    /**
     * Must run before setData and startDetect. It builds the safe-network store and inflates the
     * layout without a parent, so the host attaches getRootView itself; then it starts the ad load
     * and initView.
     */
    public void onCreate(Bundle savedInstanceState) {
        if (activity == null)
            return;
        int toMain = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
        safeWifiStore = new WifiSafeChecker(activity);
        rootView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.wifi_detect_tool_view, null);
        loadAd();
        initView();
    }

    /**
     * Null until onCreate has run.
     */
    public View getRootView() {
        return rootView;
    }

    /**
     * Posted at the end of every onDetectSuccess call that passes its guard.
     */
    public void sendTipsFinishEvent() {
        EventBus.getDefault().post(new EventTipsFinish());
    }

    /**
     * Stores the groups and starts a pass at once; null replaces the stored data and starts
     * nothing.
     */
    public void setData(List<WiFiSafeBean.SafeDataBean> safeListData) {
        this.safeDataList = safeListData;
        if (this.safeDataList == null)
            return;
        loadWifiDetect();
    }
}
