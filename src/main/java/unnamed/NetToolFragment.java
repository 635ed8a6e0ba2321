/*
 * Screen that scans for devices on the current network. When its view is created, it wires up the
 * views, starts a device scan with a looping animation and a 15-second timeout, and loads a feed
 * ad. Each device found is appended to deviceList and shown in the RecyclerView. The final scan
 * result or the timeout switches the screen to its finished state and posts EventTipsFinish. Three
 * seconds after the scan starts, checkAndJump shows a full-screen video, either directly or after
 * a tips dialog is confirmed. Asynchronous callbacks check isActivityGone before touching views,
 * and onDestroy unregisters from EventBus and cancels the timeout.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseFragment;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.DeviceInfo;
import com.garrilix.wifi.bean.EventTipsFinish;
import com.garrilix.wifi.utils.DailyRecordUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.StatisticsUtils;
import com.garrilix.wifi.v.sample.WifiConnDeviceActivity;
import com.garrilix.wifi.v.sample.device.DeviceScanManager;
import com.garrilix.wifi.v.sample.device.DeviceScanResult;
import com.garrilix.wifi.web.WebViewActivity;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description:防蹭网工具
 */

public class NetToolFragment extends BaseFragment implements View.OnClickListener {


    private ImageView backIcon;
    private FrameLayout adContainer;
    private FeedAdPresenter adHelper;
    private LottieAnimationView animView;
    private TextView scanText, startNetText;
    private Activity activity;
    private String TAG = "JLCengNetToolFragment";
    private TextView stateText;
    private ImageView finishIcon;
    private TextView netClassText;
    /**
     * Created in initViews just before startScan, which skips the scan while this is null.
     */
    private DeviceScanManager scanManager;
    private RecyclerView recyclerView;
    /**
     * Created lazily by updateAdapter when the first device arrives, then reused.
     */
    private BaseListAdapter<DeviceInfo> deviceAdapter;
    /**
     * deviceList gathers devices as they are reported during the scan; connDevices holds the list
     * from the final scan result and stays null until that arrives, which gates the
     * connected-devices screen.
     */
    private List<DeviceInfo> deviceList, connDevices;
    /**
     * Running count shown in scanText; startScan resets it to 0.
     */
    private int deviceCount;
    private boolean ready;
    /**
     * True while the timeout timer is pending, so a second startTimeout call does nothing.
     */
    private boolean connecting;

    public static NetToolFragment newInstance() {
        NetToolFragment fragment = new NetToolFragment();
        return fragment;
    }

    /**
     * Switches the screen to its finished state: stops the animation, shows the device count,
     * finish icon, done text and continue button, then posts EventTipsFinish. Both the final scan
     * result and the timeout's onFinish call it.
     */
    private void showScanResult(List<DeviceInfo> deviceList) {
        if (isActivityGone()) {
            return;
        }
        showAnim(false);
        // A null or empty list counts as 0 devices, e.g. the timeout passes null when nothing was
        // found.
        int size = deviceList == null || deviceList.isEmpty() ? 0 : deviceList.size();
        if (scanText != null) {
            scanText.setText(getString(R.string.wifi_scan_device_tool, size));
        }

        if (finishIcon != null) {
            finishIcon.setVisibility(View.VISIBLE);
        }

        if (stateText != null) {
            stateText.setText("扫描完成");
        }

        if (startNetText != null) {
            startNetText.setVisibility(View.VISIBLE);
        }
        EventBus.getDefault().post(new EventTipsFinish());
    }


    /**
     * Runs from onCreateView after activity is set, which the layout manager, scan and ad all use;
     * it looks up views, makes this the click listener, then creates the scan manager and starts
     * the scan and the ad.
     */
    private void initViews(View view) {
        stateText = view.findViewById(R.id.cengStateTv);
        startNetText = view.findViewById(R.id.startNetTv);
        finishIcon = view.findViewById(R.id.finishTopIv);
        TextView titleTx = view.findViewById(R.id.headTitleTv);
        backIcon = view.findViewById(R.id.back_iv);
        View scanLay = view.findViewById(R.id.scanLay);
        animView = view.findViewById(R.id.wifiCengLav);
        scanText = view.findViewById(R.id.scanDeviceText);
        netClassText = view.findViewById(R.id.cengNetClassTv);
        adContainer = view.findViewById(R.id.tt_express_container);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new XLinearLayoutManager(activity));
        startNetText.setOnClickListener(this);
        netClassText.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        View seeConnView = view.findViewById(R.id.seeConnDeviceTv);
        // The connected-devices button may be absent from the layout, so it alone is null-checked.
        if (seeConnView != null) {
            seeConnView.setOnClickListener(this);
        }
        scanManager = new DeviceScanManager();
        startScan();
        showAd();
    }

    /**
     * While the app's network flow window is visible, the ad slot is made INVISIBLE, keeping its
     * space, and no ad loads; otherwise the presenter is created once and a feed ad is shown.
     */
    private void showAd() {
        if (adContainer == null) {
            return;
        }
        if (AppApplication.netFlowWindowVisible) {
            adContainer.setVisibility(View.INVISIBLE);
            return;
        }
        if (adHelper == null) {
            adHelper = new FeedAdPresenter(activity, AdCodeUtils.getFeedAdCode(), 1);
        }
        adHelper.showFeedAd(adContainer, activity, "WiFi防蹭网");
    }


    /**
     * Shows the full-screen video tagged with POSITION_NET_CW, the same position onContinueEvent
     * filters on.
     */
    private void jumpToMain() {
        if (activity == null) {
            return;
        }
        FullScreenVideoPresenter.getInstance(activity).showFullScreenVideo(activity, CloseFullScreenVideoEvent.POSITION_NET_CW);
    }

    /**
     * Starts a one-shot 15 s timer whose 1 s ticks are ignored; when it expires, it shows the
     * result whether or not the scan has reported.
     */
    private void startTimeout() {
        if (connecting) {
            return;
        }
        // Clears any earlier timer first; cancelTimeout also resets connecting, so the flag is set
        // only afterwards.
        cancelTimeout();
        connecting = true;
        LogUtils.logError(TAG, "conn startTimeOut");
        timeoutTimer = new CountDownTimer(15 * 1000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                // Passes null when no final result came and nothing was found, otherwise the
                // devices found so far; both give the right count, since showScanResult treats
                // null and empty alike.
                if (connDevices == null && (deviceList != null && deviceList.isEmpty())) {
                    showScanResult(null);
                } else {
                    showScanResult(deviceList);
                }
                // Resets the flag and drops the timer reference so a later startScan can start a
                // fresh timer.
                connecting = false;
                cancelTimeout();
            }
        };
        timeoutTimer.start();
    }

    private CountDownTimer timeoutTimer;


    /**
     * Order matters: the list and count are reset before the scan callbacks can add to them, and
     * the timeout starts before the scan so a scan that never reports still ends.
     */
    private void startScan() {
        deviceCount = 0;
        // A fresh list for each scan; updateAdapter hands this same list to the adapter on every
        // call.
        deviceList = new ArrayList<>();
        scanText.setText(getString(R.string.wifi_scan_device_tool, deviceCount));
        showAnim(true);
        startTimeout();
        // The 3 s delay runs independently of the scan, so the dialog or video can appear
        // mid-scan; checkAndJump returns early if the fragment is gone by then.
        ThreadUtils.runOnUiThreadDelayed(new DelayedTask() {
            @Override
            public void run() {
                checkAndJump();
            }
        }, 3000);
        if (scanManager != null) {
            scanManager.startScan(activity, new DeviceScanResult() {
                @Override
                public void deviceScanResult(List<DeviceInfo> deviceList) {
                    // The parameter shadows the deviceList field; the final list is kept in
                    // connDevices for the connected-devices screen and also shown as the result.
                    connDevices = deviceList;
                    showScanResult(deviceList);
                }

                @Override
                public void deviceScanning(DeviceInfo info) {
                    // Devices can be reported after the fragment is gone, and then nothing is
                    // updated.
                    if (isActivityGone()) {
                        return;
                    }
                    deviceCount++;
                    if (scanText != null) {
                        scanText.setText(getString(R.string.wifi_scan_device_tool, deviceCount));
                    }
                    // This is the field list, which updateAdapter passes on to the adapter.
                    deviceList.add(info);
                    updateAdapter();
                }
            });
        }
    }

    /**
     * Also works with no timer pending, when it only logs and resets connecting; it runs before
     * each new timer, from onFinish and from onDestroy.
     */
    private void cancelTimeout() {
        LogUtils.logError(TAG, "conn cancelTimerOut");
        connecting = false;
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    /**
     * On every call, passes the whole list again and scrolls to the last row, e.g. after the third
     * device it scrolls to position 2.
     */
    private void updateAdapter() {
        if (deviceAdapter == null) {
            deviceAdapter = new BaseListAdapter<DeviceInfo>(activity, R.layout.item_wifi_scan_tool) {
                @Override
                public void convert(ViewHolder holder, DeviceInfo item, int position) {
                    String deviceName;
                    // A device with no name or the placeholder 未知设备 gets a label numbered from its
                    // row, e.g. row 0 shows 在线设备1.
                    if (!TextUtils.isEmpty(item.mDeviceName) && !"未知设备".equals(item.mDeviceName)) {
                        deviceName = item.mDeviceName;
                    } else {
                        deviceName = "在线设备" + (position + 1);
                    }
                    holder.setText(R.id.nameTv, deviceName);
                    holder.setText(R.id.wifiNameTv, item.mIp);
                }
            };
            recyclerView.setAdapter(deviceAdapter);
        }
        deviceAdapter.setData(deviceList);
        recyclerView.smoothScrollToPosition(deviceList.size() - 1);
    }

    /**
     * Shows and loops the Lottie animation from the wifi_ceng_tool assets, or pauses it and
     * removes it from layout; does nothing if the view was not found.
     */
    private void showAnim(boolean isVisible) {
        if (animView == null) {
            return;
        }
        if (isVisible) {
            animView.setVisibility(View.VISIBLE);
            animView.loop(true);
            animView.setImageAssetsFolder("wifi_ceng_tool");
            animView.setAnimation("wifi_ceng_tool.json");
            animView.playAnimation();
        } else {
            animView.pauseAnimation();
            animView.setVisibility(View.GONE);
        }
    }

    /**
     * True once the host activity is finishing or destroyed, or the fragment is no longer
     * attached.
     */
    private boolean isActivityGone() {
        return activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() || isDetached();
    }

    private void checkAndJump() {
        if (isActivityGone()) {
            return;
        }
        // Hawk returns the default 1 when the key was never stored.
        int type = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
        // With type 1, the video shows directly if the network flow window is visible or
        // DailyRecordUtils.isTodayDone(33) is true; any other case, including any type other than
        // 1, first shows a tips dialog whose confirm shows the video.
        if (type == 1 && AppApplication.netFlowWindowVisible) {
            jumpToMain();
        } else if (type == 1 && DailyRecordUtils.isTodayDone(33)) {
            jumpToMain();
        } else {
            TipsDialog tipsCommonDialog = TipsDialog.newInstance();
            tipsCommonDialog.setListener(new ConfirmCallback() {
                @Override
                public void onConfirm() {
                    jumpToMain();
                }
            });
            // Shown through the child fragment manager, so the dialog belongs to this fragment.
            tipsCommonDialog.showWithType(getChildFragmentManager(), "showTipsDialog", 5);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.back_iv:
                if (activity != null) {
                    // Back goes through the activity's back handling, while the continue button
                    // finishes the activity outright.
                    activity.onBackPressed();
                }
                break;
            case R.id.startNetTv:
                if (activity != null) {
                    activity.finish();
                }
                break;
            case R.id.seeConnDeviceTv:
                // Does nothing until a final scan result with at least one device has arrived;
                // devices seen only while scanning do not count.
                if (connDevices == null || connDevices.isEmpty()) {
                    return;
                }
                Intent intent = new Intent(activity, WifiConnDeviceActivity.class);
                // The list crosses to the next activity as a Gson JSON string under the key
                // DeviceInfos.
                intent.putExtra("DeviceInfos", new Gson().toJson(connDevices));
                startActivity(intent);
                break;
            case R.id.cengNetClassTv:
                intent = new Intent(activity, WebViewActivity.class);
                Bundle bundle = new Bundle();
                // Opens the tutorial in the in-app web view, using the URL from the loaded app
                // config.
                bundle.putString("Url", AppConfigLoader.config.getCourse_url());
                bundle.putString("Title", "防蹭网教程");
                bundle.putString("Task", "H5");
                bundle.putBoolean("isShowClose", false);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }


    /**
     * Receives full-screen video close events on the main thread and filters them by this screen's
     * position.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent event) {
        if (event == null) {
            return;
        }
        int position = event.getPosition();
        if (position == CloseFullScreenVideoEvent.POSITION_NET_CW) {
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // pageTitle is inherited from BaseFragment; each creation also records the count_fcw
        // statistics event.
        pageTitle = "防蹭网界面";
        StatisticsUtils.getInstance().onEvent(AppApplication.getContext(), "count_fcw");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Captured before initViews, since view setup, the scan and the ad all need it.
        activity = getActivity();
        // Guarded because EventBus rejects registering the same subscriber twice, and onCreateView
        // can run again for the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View view = inflater.inflate(R.layout.activity_wifi_ceng_net_tool, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops the pending timer from firing onFinish after destruction.
        EventBus.getDefault().unregister(this);
        cancelTimeout();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("android:support:fragments", null);
    }


    /**
     * 沉浸状态栏
     */
    @Override
    public void initImmersionBar() {
        //设置共同沉浸式样式
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(false);
        immersionBar.navigationBarDarkIcon(false);
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        // This later call replaces the earlier statusBarDarkFont(false), giving dark text on the
        // white status bar.
        immersionBar.statusBarDarkFont(true, 0.2f);
        immersionBar.init();
    }

    public boolean isReady() {
        return ready;
    }


    @Override
    public void lazyLoad() {
        super.lazyLoad();
    }

}
