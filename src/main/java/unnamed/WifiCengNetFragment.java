/*
 * Scans for devices on the current WiFi network and shows the progress and the result. Creating
 * the view starts the scan, a looping animation, a 15 second timeout and a feed ad. Three seconds
 * later, checkAndGoNext shows a full-screen video, either directly or after a tips dialog is
 * confirmed. When a CloseFullScreenVideoEvent for POSITION_NET_CW arrives, showScanFinished swaps
 * the scanning layout for the result layout. Scan callbacks fill the devices and scannedDevices
 * lists, which the timer, the result screen and the device-list button all read.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.gyf.immersionbar.ImmersionBar;
import com.google.gson.Gson;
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
import com.garrilix.wifi.utils.WifiUtils;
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

public class WifiCengNetFragment extends BaseFragment implements View.OnClickListener {


    public static WifiCengNetFragment newInstance() {
        return new WifiCengNetFragment();
    }

    /**
     * Set once showScanFinished has switched to the result layout; nothing here resets it.
     */
    private boolean scanFinished;

    private RecyclerView recyclerView;
    private LottieAnimationView scanAnimView;
    private TextView scanDeviceText;
    private TextView courseTv;
    private TextView connDeviceTv;
    private TextView wifiNameTv;
    private TextView seeConnDeviceTv;

    private FrameLayout adContainer;

    private Activity activity;
    private View scanLay;
    private View scanFinishLay;

    private DeviceScanManager scanManager;
    /**
     * Devices reported one at a time during the scan; each startScan replaces it with a new empty
     * list.
     */
    private List<DeviceInfo> devices;

    private CountDownTimer timeoutTimer;
    /**
     * True while the timeout timer is pending, which stops startTimeOut from starting a second
     * timer.
     */
    private boolean connecting;
    private int scanCount;

    private BaseListAdapter<DeviceInfo> deviceAdapter;

    private String logTag = "JLCengNetFragment";
    /**
     * The full list from the scanner's final result callback; it stays null until that callback
     * arrives.
     */
    private List<DeviceInfo> scannedDevices;

    public boolean isScanFinished() {
        return scanFinished;
    }

    private void jumpToNext() {
        Activity activity = this.activity;
        if (activity == null) {
            return;
        }
        // onContinueEvent reacts only to a CloseFullScreenVideoEvent that carries this same
        // position.
        FullScreenVideoPresenter.getInstance(activity).showFullScreenVideo(
                activity, CloseFullScreenVideoEvent.POSITION_NET_CW);
    }

    private void initViews(View root) {
        ImageView backIv = root.findViewById(R.id.back_iv);
        scanLay = root.findViewById(R.id.scanLay);
        scanFinishLay = root.findViewById(R.id.scanFinishLay);
        scanAnimView = root.findViewById(R.id.wifiCengLav);
        scanDeviceText = root.findViewById(R.id.scanDeviceText);
        courseTv = root.findViewById(R.id.cengNetClassTv);
        connDeviceTv = root.findViewById(R.id.connDeviceTv);
        wifiNameTv = root.findViewById(R.id.wifiNameTv);
        seeConnDeviceTv = root.findViewById(R.id.seeConnDeviceTv);
        adContainer = root.findViewById(R.id.tt_express_container);
        recyclerView = root.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new XLinearLayoutManager(activity));
        seeConnDeviceTv.setOnClickListener(this);
        courseTv.setOnClickListener(this);
        backIv.setOnClickListener(this);
        // The scanner is created before startScan, which skips scanning while scanManager is null.
        scanManager = new DeviceScanManager();
        startScan();
        loadAd();
    }

    private void loadAd() {
        if (adContainer == null) {
            return;
        }
        // While the net-flow window is visible, no ad is requested and the slot is hidden. It uses
        // INVISIBLE rather than GONE, so it keeps its space.
        if (AppApplication.netFlowWindowVisible) {
            adContainer.setVisibility(View.INVISIBLE);
            return;
        }
        // The presenter is built once and reused on later calls.
        if (null == adBanner) {
            adBanner = new FeedAdPresenter(activity,
                    AdCodeUtils.getFeedAdCode(),
                    1);
        }
        adBanner.showFeedAd(adContainer, activity, "WiFi防蹭网");
    }

    private FeedAdPresenter adBanner;

    private void showScanFinished() {
        if (isActivityInvalid()) {
            return;
        }
        scanFinished = true;
        // The course link appears only when the loaded config has a non-empty course URL.
        if (courseTv != null && !TextUtils.isEmpty(AppConfigLoader.config.getCourse_url())) {
            courseTv.setVisibility(View.VISIBLE);
        }
        if (scanLay != null) {
            scanLay.setVisibility(View.GONE);
        }
        if (scanFinishLay != null) {
            scanFinishLay.setVisibility(View.VISIBLE);
        }
        // Prefers the final scan result and falls back to the collected list when that result is
        // empty. With an empty result and 4 devices collected, 4 is shown.
        int count = (scannedDevices == null || scannedDevices.isEmpty()) == true ? 0 : scannedDevices.size();
        if (count == 0 && devices != null) {
            count = devices.size();
        }
        wifiNameTv.setText(WifiUtils.getSsid());
        connDeviceTv.setText(Html.fromHtml(getString(R.string.wifi_conn_device, count)));
        // EventTipsFinish is posted on the default bus after the result is on screen.
        EventBus.getDefault().post(new EventTipsFinish());
    }


    private void startTimeOut() {
        // A pending timer keeps running; a repeated call does not restart it.
        if (connecting) {
            return;
        }
        cancelTimeOut();
        connecting = true;
        LogUtils.logDebug(logTag, "conn startTimeOut");
        // Runs 15 000 ms in 1 000 ms steps, and only onFinish does any work.
        timeoutTimer = new CountDownTimer(15 * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Every branch ends up showing the size of devices, with null and an empty list
                // both shown as 0.
                if (scannedDevices != null) {
                    updateScanCount(devices);
                } else if (devices != null && devices.isEmpty()) {
                    updateScanCount(null);
                } else {
                    updateScanCount(devices);
                }
                connecting = false;
                // Clears the timer reference and the connecting flag so a later startTimeOut can
                // create a new timer.
                cancelTimeOut();
            }
        };
        timeoutTimer.start();
    }

    private void startScan() {
        // Resets the counter and the collected list so a repeated scan starts from zero.
        scanCount = 0;
        devices = new ArrayList<>();
        scanDeviceText.setText(Html.fromHtml(getString(R.string.wifi_scan_device, scanCount)));
        startScanAnimation();
        startTimeOut();
        // The next step runs 3000 ms after the scan starts, whether or not the scan has finished.
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                checkAndGoNext();
            }
        }, 3000L);
        if (scanManager != null) {
            scanManager.startScan(activity, new DeviceScanResult() {
                @Override
                public void deviceScanResult(List<DeviceInfo> deviceInfos) {
                    // The final list is kept apart from devices, and its size overwrites the
                    // counter text.
                    scannedDevices = deviceInfos;
                    updateScanCount(deviceInfos);
                }

                @Override
                public void deviceScanning(DeviceInfo deviceInfo) {
                    // Callbacks can arrive after the host is gone; this guard keeps them away from
                    // the views.
                    if (isActivityInvalid()) {
                        return;
                    }
                    scanCount++;
                    if (scanDeviceText != null) {
                        scanDeviceText.setText(Html.fromHtml(getString(R.string.wifi_scan_device, scanCount)));
                    }
                    //更新状态
                    devices.add(deviceInfo);
                    // Redraws the list from devices and scrolls to the item just added.
                    refreshDeviceList();
                }
            });
        }
    }

    private void checkAndGoNext() {
        if (isActivityInvalid()) {
            return;
        }
        // Hawk returns the stored value, or 1 when the key was never written.
        int koudian = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
        // With the flag at 1, the video shows directly when the net-flow window is visible or
        // DailyRecordUtils.isTodayDone(33) holds. In every other case, tips dialog type 5 is
        // shown, and the video follows only on confirm.
        if (koudian == 1 && AppApplication.netFlowWindowVisible) {
            jumpToNext();
        } else if (koudian == 1 && DailyRecordUtils.isTodayDone(33)) {
            jumpToNext();
        } else {
            TipsDialog tipsDialog = TipsDialog.newInstance();
            tipsDialog.setListener(new ConfirmCallback() {
                @Override
                public void onConfirm() {
                    jumpToNext();
                }
            });
            tipsDialog.showWithType(getChildFragmentManager(), "showTipsDialog", 5);
        }
    }

    private void cancelTimeOut() {
        LogUtils.logDebug(logTag, "conn cancelTimerOut");
        // Also clears connecting, so startTimeOut works again after a cancel.
        connecting = false;
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    private void updateScanCount(List<DeviceInfo> scanDevices) {
        if (isActivityInvalid()) {
            return;
        }
        // null and an empty list both display 0.
        int count = (scanDevices == null || scanDevices.isEmpty()) == true ? 0 : scanDevices.size();
        if (scanDeviceText != null) {
            scanDeviceText.setText(Html.fromHtml(getString(R.string.wifi_scan_device, count)));
        }
    }

    private void startScanAnimation() {
        if (scanAnimView != null) {
            scanAnimView.setVisibility(View.VISIBLE);
            scanAnimView.loop(true);
            // The image folder is set before the animation file so the Lottie JSON can resolve its
            // images from wifi_ceng.
            scanAnimView.setImageAssetsFolder("wifi_ceng");
            scanAnimView.setAnimation("wifi_ceng.json");
            scanAnimView.playAnimation();
        }
    }

    private boolean isActivityInvalid() {
        // True when the host activity is missing, finishing or destroyed, or when the fragment is
        // not added or is detached. Async callbacks check this before touching views.
        return activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() || isDetached();
    }

    private void refreshDeviceList() {
        if (deviceAdapter == null) {
            // The adapter is created and attached once; later calls only swap in the data.
            deviceAdapter = new BaseListAdapter<DeviceInfo>(activity, R.layout.item_wifi_scan) {
                @Override
                public void convert(ViewHolder holder, DeviceInfo deviceInfo, int position) {
                    // An empty name, or one equal to the unknown-device placeholder, becomes a
                    // numbered online-device label, so position 0 gets number 1.
                    holder.setText(R.id.nameTv,
                            TextUtils.isEmpty(deviceInfo.mDeviceName) || "未知设备".equals(deviceInfo.mDeviceName) ?
                                    "在线设备" + (position + 1) : deviceInfo.mDeviceName);
                    holder.setText(R.id.wifiNameTv, deviceInfo.mIp);
                }
            };
            recyclerView.setAdapter(deviceAdapter);
        }
        deviceAdapter.setData(devices);
        // This only runs right after an add, so devices holds at least one item and the index
        // never falls below 0.
        recyclerView.smoothScrollToPosition(devices.size() - 1);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_iv) {
            if (activity != null) {
                activity.onBackPressed();
            }
        } else if (id == R.id.cengNetClassTv) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            Bundle bundle = new Bundle();
            // The course URL, title and page options go to the web page screen as extras.
            bundle.putString("Url", AppConfigLoader.config.getCourse_url());
            bundle.putString("Title", "防蹭网教程");
            bundle.putString("Task", "H5");
            bundle.putBoolean("isShowClose", false);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (id == R.id.seeConnDeviceTv) {
            // Nothing opens until the final scan result has arrived with at least one device.
            if (scannedDevices == null || scannedDevices.isEmpty()) {
                return;
            }
            Intent intent = new Intent(activity, WifiConnDeviceActivity.class);
            // The device list travels as a Gson-built JSON string under the DeviceInfos key.
            intent.putExtra("DeviceInfos", new Gson().toJson(scannedDevices));
            startActivity(intent);
        }
    }

    /**
     * Delivered on the main thread, so it can update views directly; events for other positions
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent event) {
        if (event != null) {
            if (event.getPosition() == CloseFullScreenVideoEvent.POSITION_NET_CW) {
                showScanFinished();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.pageName = "防蹭网界面";
        // Counts a statistics event each time the fragment is created.
        StatisticsUtils.getInstance().countEvent(AppApplication.getContext(), "count_fcw");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        // Registration is guarded because the view can be created again while the fragment stays
        // registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View view = inflater.inflate(R.layout.activity_wifi_ceng_net, container, false);
        initViews(view);//初始化view
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters and stops the timer so its onFinish cannot run after destruction.
        EventBus.getDefault().unregister(this);
        cancelTimeOut();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes null under the support library's key for saved fragment state.
        outState.putParcelable("android:support:fragments", null);
    }

    @Override
    public void initImmersionBar() {
        // White status and navigation bars, with light status-bar text and dark navigation icons.
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .navigationBarEnable(false)
                .navigationBarDarkIcon(true)
                .statusBarColor("#ffffff")
                .navigationBarColor("#ffffff")
                .init();
    }

    @Override
    public void releaseLazy() {
        super.releaseLazy();
    }
}
