/*
 * Lists nearby Wi-Fi access points and lets the user connect to one, either with a password or
 * through a "free" flow that first shows a full-screen video, with an in-page panel that animates
 * the connection steps. onCreateView gets the WifiManager, starts a 10-second scan loop and a
 * Wi-Fi network callback, then builds the views. Broadcasts and callbacks call loadWifiList or
 * updateNetworkState, which build AccessPoint lists on the io scheduler and, on the main thread,
 * swap them into the shared accessPoints list and the adapter. A connection attempt sets
 * selectedPoint and connecting, starts a 20-second timeout, and reports steps through
 * updateWifiState. The step adapter turns step 4 or 14 success into connState 2 and step 3 or 14
 * failure into connState 3, while autoConnect chooses between the password step list and the
 * free-flow step list.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseFragment;
import com.garrilix.base.PullRefreshLayout;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.WiFiStateBean;
import com.garrilix.wifi.utils.AppStateUtils;
import com.garrilix.wifi.utils.ConnectTipHelper;
import com.garrilix.wifi.utils.LocationUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.WifiScanHelper;
import com.garrilix.wifi.utils.WifiUtils;
import com.garrilix.wifi.v.sample.WiFiDetailActivity;
import com.garrilix.wifi.v.sample.WiFiMineActivity;
import com.garrilix.wifi.v.sample.bean.AccessPoint;
import com.garrilix.wifi.view.BaseContentDialog;
import com.garrilix.wifi.vfun.view.ScrollBottomScrollView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.schedulers.Schedulers;

public class WifiListFragment2 extends BaseFragment implements View.OnClickListener,
        PullRefreshLayout.OnRefreshListener, StatusBarHost {
    /**
     * Used as the log tag and as the fragment manager tag of the free-Wi-Fi guide dialog.
     */
    private String tag = "WiFiListMarketFragment";
    private Activity activity;
    private RecyclerView wifiListView;
    private RelativeLayout openWifiLayout, openGpsLayout;
    private TextView inputText;
    private ImageView iconStateIv, connRunIcon, connResultIcon;
    private TextView iconStateText, wifiNameText, connStateText, connResultText, connBackText, openGpsText;
    private View openWifiView;
    private WifiManager wifiManager;
    private View connLayout;
    private PullRefreshLayout refreshLayout;
    private RecyclerView connStateList;
    private BaseListAdapter<WiFiStateBean> connStateAdapter;
    private List<WiFiStateBean> connStates;
    private List<WiFiStateBean> normalStates;
    private WifiListAdapter wifiAdapter;
    /**
     * Set to false only after returning from location settings; the next scan-results broadcast
     * then also runs updateNetworkState once and sets it back to true.
     */
    private boolean firstScan = true;
    /**
     * Cleared on every NETWORK_STATE_CHANGED broadcast and set again only when that broadcast
     * reports CONNECTED; showFreeFinish reads it together with the current SSID to decide whether
     * the free flow succeeded.
     */
    private boolean wifiConnected;
    /**
     * True for the password flow, where steps go to connStates and a failure marks step 3 as
     * failed. onContinueEvent sets it false for the free flow, where steps go to normalStates and
     * a failure goes through showFreeFinish.
     */
    private boolean autoConnect = true;
    private NetworkInfo networkInfo;
    private RotateAnimation rotateAnimation;
    private WifiConfiguration originalConfig;
    /**
     * Panel state read by updateConnView: 1 shows progress, 2 shows success, 3 shows failure; any
     * other value leaves the panel untouched.
     */
    private int connState;
    private WifiInfo wifiInfo;
    /**
     * Set by connectWifi and startConnectingTo, and cleared on a connected status, a finished free
     * flow or a handled error; the 20-second timer reports an error only while it is still true.
     */
    private boolean connecting;
    private OpenPermissionDialog messageDialog;
    private OpenLockDialog guideDialog;
    private boolean freeWifiAvailable;
    private CountDownTimer connTimer;
    /**
     * Guards startConnTimeout, so a second attempt while the timer runs keeps the first deadline
     * instead of restarting it.
     */
    private boolean timeoutStarted;
    private CountDownTimer backTimer;
    /**
     * Guards startBackTimeout in the same way for the auto-return countdown.
     */
    private boolean backTimerStarted;
    /**
     * Number shown in the back label; starts at 3 and drops by one per tick.
     */
    private int backCountdown;
    /**
     * Set by showConnLayout; true while the panel shows the free flow, which changes the failure
     * texts and makes the retry button show the video again instead of the password dialog.
     */
    private boolean unlockMode;
    /**
     * Set when the user taps retry in the password flow; it forces showPasswordDialog to show the
     * dialog even for saved or open networks, and the dialog path resets it.
     */
    private boolean manualInput;

    /**
     * Keeps the SSIDs recorded after a free connection whose event was not an unlock;
     * showFreeWifiGuide checks it to decide whether the video can be skipped.
     */
    private FreeWifiTracker freeWifiRecord;

    private WifiScanHelper wifiScanHelper;

    // 权限授予后需要执行的任务
    private List<Callable<Void>> pendingPermissionTasks = new ArrayList<>();

    /**
     * Sets white status and navigation bars with the dark-font and dark-icon options off and
     * fitsSystemWindows on; nothing takes effect until init is called at the end.
     */
    @Override
    public void initImmersionBar() {
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(false);
        mImmersionBar.navigationBarDarkIcon(false);
        mImmersionBar.fitsSystemWindows(true);
        mImmersionBar.statusBarColor("#ffffff");
        mImmersionBar.navigationBarColor("#ffffff");
        mImmersionBar.init();
    }

    /**
     * Takes no arguments; everything is set up later in onCreateView.
     */
    public static WifiListFragment2 newInstance() {
        WifiListFragment2 fragment = new WifiListFragment2();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "工具版WiFi列表界面";
        // Registered here and unregistered in onDestroy, so onContinueEvent receives
        // CloseFullScreenVideoEvent for as long as the fragment exists, even while its view is
        // destroyed.
        EventBus.getDefault().register(this);
    }

    /**
     * Type 1 registers the broadcast receiver again and reloads the list after 500 ms. Type 3
     * unregisters the receiver and refreshes the open-Wi-Fi and GPS prompts after 500 ms. Other
     * types are ignored.
     */
    @Override
    public void onWifiStateChanged(int type) {
        if (type == 1) {
            registerStateReceiver();
            ThreadUtils.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    loadWifiList();
                }
            }, 500);
        } else if (type == 3) {
            unregisterStateReceiver();
            ThreadUtils.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    updateWifiPanel();
                }
            }, 500);
        }
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        //检查wifi当前连接的状态
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                if (isActivityGone()) {
                    return;
                }
                refreshNetworkInfo();
            }
        }, 500);
    }

    /**
     * The request is limited to Wi-Fi transport, so onAvailable records the newest Wi-Fi network.
     * Capability changes on that same network trigger updateNetworkState(null), which keeps the
     * cached NetworkInfo and re-reads WifiInfo.
     */
    private ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            setCurrentNetwork(network);
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
            if(network.equals(getCurrentNetwork())){
                updateNetworkState(null);
            }
        }
    };

    /**
     * The dialog instance is shared with showLocationPermissionDialog, and setListener replaces
     * the previous listener, so the confirm action always matches the message set last. If
     * enabling Wi-Fi throws, the Wi-Fi settings chain in openWifiSettings runs instead.
     */
    private void showOpenWifiDialog() {
        if (messageDialog == null) {
            messageDialog = new OpenPermissionDialog(activity);
        }
        messageDialog.setListener(new LifecycleCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                try {
                    if (wifiManager != null) {
                        wifiManager.setWifiEnabled(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    openWifiSettings();
                }
            }
        });
        messageDialog.setMessage("是否确认打开WiFi功能？");
        if (!messageDialog.isShowing()) {
            messageDialog.show();
        }
    }

    /**
     * 更新未打开wifi/gps开关时的布局
     */
    private void updateOpenStateViews() {
        // Every caller reaches this only when location is off or the fine-location permission is
        // missing, so with Wi-Fi on the GPS prompt is shown and with Wi-Fi off the open-Wi-Fi
        // prompt is shown; the list is hidden in both cases.
        if (isWifiOn(wifiManager)) {
            openGpsLayout.setVisibility(View.VISIBLE);
            openWifiLayout.setVisibility(View.GONE);
            wifiListView.setVisibility(View.GONE);
        } else {
            openWifiLayout.setVisibility(View.VISIBLE);
            wifiListView.setVisibility(View.GONE);
            openGpsLayout.setVisibility(View.GONE);
        }
        updateNetworkTypeView();
    }

    private void registerStateReceiver() {
        // Unregisters first so that calls from both onStart and onWifiStateChanged never leave two
        // receivers registered; the exception thrown when none is registered is caught in
        // unregisterStateReceiver.
        unregisterStateReceiver();
        stateReceiver = new WifiStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        activity.registerReceiver(stateReceiver, filter);
    }

    private void registerNetworkCallback() {
        // Starting the scan interval here means scanning begins as soon as the view is created,
        // before initViews has run.
        startScanTimer();
        ConnectivityManager mConnectivityManager = (ConnectivityManager)
                activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager != null) {
            mConnectivityManager.registerNetworkCallback(new NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build(), networkCallback);
        }
    }


    /**
     * If location is already on, it only asks for the permission. Otherwise it opens location
     * settings with request code 1002, falls back to the general settings screen, and asks for the
     * permission only if neither screen can be started.
     */
    private void openLocationSettings() {
        if (LocationUtils.isLocationEnabled(activity)) {
            requestLocationPermission();
        } else {
            try {
                startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1002);
            } catch (Exception ex) {
                try {
                    startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1002);
                } catch (Exception e) {
                    requestLocationPermission();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On returning from settings with location now enabled, it refreshes the panel and asks
        // for the permission. Setting firstScan to false makes the next scan-results broadcast
        // also refresh the connection state.
        if (requestCode == 1002) {
            if (LocationUtils.isLocationEnabled(activity)) {
                updateWifiPanel();
                requestLocationPermission();
                firstScan = false;
            } else {
                ToastUtils.showShort("定位功能不开启，无法获取WiFi信息！");
            }
        }
    }

    /**
     * Three cases. With Wi-Fi on but location off or unpermitted, it shows the prompts. With Wi-Fi
     * on and location ready, it shows the list unless the connection panel is visible. With Wi-Fi
     * off, it shows the open-Wi-Fi prompt and updates the header after 800 ms.
     */
    private void updateWifiPanel() {
        if (isWifiOn(wifiManager) && (!LocationUtils.isLocationEnabled(activity)
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            updateOpenStateViews();
            return;
        }
        openGpsLayout.setVisibility(View.GONE);
        if (isWifiOn(wifiManager)) {
            openWifiLayout.setVisibility(View.GONE);
            // The list stays hidden while the connection panel is up, so a refresh during an
            // attempt does not cover the progress view.
            if (connLayout == null || connLayout.getVisibility() == View.GONE) {
                wifiListView.setVisibility(View.VISIBLE);
            }
            if (!NetworkUtils.isNetworkConnected()) {
                //更新列表显示区
                updateNetworkTypeView();
            }
        } else {
            openWifiLayout.setVisibility(View.VISIBLE);
            wifiListView.setVisibility(View.GONE);
            ThreadUtils.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    updateNetworkTypeView();
                }
            }, 800);
        }
    }

    private void updateNetworkTypeView() {
        // Returns quietly if called before initViews has bound the header views. Otherwise it maps
        // the network type to one of three headers: no network, Wi-Fi, or anything else, which is
        // shown as mobile data.
        if (iconStateIv == null || wifiNameText == null || iconStateText == null) {
            return;
        } else {
            NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();
            if (networkType == NetworkUtils.NetworkType.NETWORK_NO) {
                iconStateIv.setImageResource(R.mipmap.tool_conn_unnet);
                wifiNameText.setText("当前未连接网络");
                iconStateText.setText("未连接");
            } else if (networkType == NetworkUtils.NetworkType.NETWORK_WIFI) {
                iconStateIv.setImageResource(R.mipmap.tool_conn_wifi);
                iconStateText.setText("正在使用WiFi网络");
                wifiNameText.setText("已自动为您优化网络");
            } else {
                iconStateIv.setImageResource(R.mipmap.tool_conn_net);
                iconStateText.setText("正在使用移动网络");
                wifiNameText.setText("已自动为您优化网络");
            }
        }
    }

    /**
     * Order matters: the adapter and its listeners are set before updateWifiPanel and onRefresh,
     * so the first loaded list has an adapter to land in. FreeWifiTracker is loaded before any
     * item can be clicked. Any earlier WifiScanHelper is released before a new one replaces it.
     */
    private void initViews(View view) {
        connLayout = view.findViewById(R.id.wifiConnLay);
        connRunIcon = (ImageView) view.findViewById(R.id.wifiConnRunIv);
        connResultIcon = (ImageView) view.findViewById(R.id.wifiConnResultIv);
        connStateText = (TextView) view.findViewById(R.id.wifiConnStateTv);
        connStateList = (RecyclerView) view.findViewById(R.id.wifiConnStateRv);
        connResultText = (TextView) view.findViewById(R.id.wifiConnResultTv);
        connBackText = (TextView) view.findViewById(R.id.wifiConnBackTv);
        inputText = (TextView) view.findViewById(R.id.wifiConnInputTv);
        connStateList.setLayoutManager(new XLinearLayoutManager(activity));
        connBackText.setOnClickListener(this);
        inputText.setOnClickListener(this);
        ScrollBottomScrollView scrollView = (ScrollBottomScrollView) view.findViewById(com.kwad.sdk.R.id.scrollView);
        openWifiLayout = (RelativeLayout) view.findViewById(R.id.openWifiLay);
        openGpsLayout = (RelativeLayout) view.findViewById(R.id.openGpsLay);
        openWifiView = view.findViewById(R.id.openWifiTv);
        wifiNameText = (TextView) view.findViewById(R.id.wifiNameTv);
        iconStateIv = (ImageView) view.findViewById(R.id.iconStateIv);
        iconStateText = (TextView) view.findViewById(R.id.wifiStateDesTv);
        openGpsText = (TextView) view.findViewById(R.id.openGpsTv);
        refreshLayout = (PullRefreshLayout) view.findViewById(R.id.pull_refresh_layout);
        ImageView settingIv = (ImageView) view.findViewById(R.id.settingIv);
        view.findViewById(R.id.guideView);
        refreshLayout.setOnRefreshListener(this);
        wifiListView = (RecyclerView) view.findViewById(R.id.recyclerView);
        XLinearLayoutManager layoutManager = new XLinearLayoutManager(activity);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        wifiListView.setLayoutManager(layoutManager);
        // Turns off item animations and fixes the size for a list that is replaced on every scan
        // result.
        wifiListView.setItemAnimator(null);
        wifiListView.setHasFixedSize(true);
        wifiListView.setNestedScrollingEnabled(false);
        openGpsText.setOnClickListener(this);
        openWifiView.setOnClickListener(this);
        settingIv.setOnClickListener(this);
        wifiAdapter = new WifiListAdapter();
        wifiAdapter.setHasStableIds(true);
        // A row tap goes to onItemClick, status changes reported by the adapter go to
        // updateConnectedStatus, and the arrow opens the detail screen.
        wifiAdapter.setItemClickListener(this::onItemClick);
        wifiAdapter.setStatusListener(this::updateConnectedStatus);
        wifiAdapter.setArrowClickListener(this::openWifiDetail);
        wifiListView.setAdapter(wifiAdapter);
        updateWifiPanel();
        freeWifiRecord = new FreeWifiTracker(activity);
        freeWifiRecord.load();
        onRefresh();
        if (wifiScanHelper != null) {
            wifiScanHelper.release();
        }
        wifiScanHelper = new WifiScanHelper(activity, this);
    }

    private void loadWifiList() {
        // Builds the list on the io scheduler and delivers it on the main thread. The Disposable
        // is ignored, so work is never cancelled; the isActivityGone check on delivery drops
        // results that arrive after the fragment has left. The refresh spinner stops on both
        // success and error.
        LogUtils.logDebug(tag, "loadWifiList");
        Single.<List<AccessPoint>>create(this::loadAccessPoints)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.getMainThread())
                .subscribe(new SingleObserver<List<AccessPoint>>() {
                    @Override
                    public void onSubscribe(Disposable ue) {
                    }

                    @Override
                    public void onSuccess(List<AccessPoint> aps) {
                        if (isActivityGone()) {
                            return;
                        }
                        if (accessPoints != null) {
                            // Replaces the contents under the list's lock because
                            // updateNetworkInfo takes its snapshot of the same list on an io
                            // thread.
                            synchronized (accessPoints) {
                                accessPoints.clear();
                                accessPoints.addAll(aps);
                            }
                            refreshAccessPointList();
                        }
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                    }
                });
    }

    /**
     * 加载wifi列表
     * 加载全部接入点，设置连接配置和连接信息。
     */
    private void loadAccessPoints(final SingleEmitter emitter) throws Exception {
        // Runs on an io thread and reads the wifiInfo and networkInfo fields written elsewhere;
        // entries whose SSID is empty are skipped, and the result is sorted by AccessPoint's
        // natural order before being emitted.
        final List<AccessPoint> accessPointList = new ArrayList<>();
        final List<ScanResult> results = wifiManager.getScanResults();
        //根据netWorkId匹配wifi配置
        if (wifiInfo != null && wifiInfo.getNetworkId() != -1) {
            // The saved config is looked up only when the connection has a real network id; with
            // -1 the previously found config is kept.
            originalConfig = findConfiguration(wifiInfo.getNetworkId());
        }
        if (results != null) {
            for (final ScanResult result : results) {
                if (TextUtils.isEmpty(result.SSID)) {
                    continue;
                }
                AccessPoint accessPoint = new AccessPoint(activity.getApplicationContext(), result);
                // A scan result equal to an entry already added, by AccessPoint.equals, is
                // dropped, so only the first such result becomes a row.
                if (accessPointList.contains(accessPoint)) {
                    continue;
                }
                List<WifiConfiguration> configs = null;
                // When coarse location is granted, getConfiguredNetworks is queried again for
                // every scan result; without it no entry is linked to a saved configuration.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    //getConfiguredNetworks与权限相关：ACCESS_COARSE_LOCATION
                    configs = wifiManager.getConfiguredNetworks();
                }
                if (configs != null) {
                    for (final WifiConfiguration config : configs) {
                        // WifiConfiguration.SSID holds the name in double quotes, so it is
                        // compared with the quoted form of the access point's SSID.
                        if (accessPoint.getQuotedSSID().equals(config.SSID)) {
                            accessPoint.setWifiConfiguration(config);
                        }
                    }
                }
                // Connection state is applied only when both the WifiInfo and the NetworkInfo have
                // been cached; otherwise entries keep their default status.
                if (wifiInfo != null && networkInfo != null) {
                    accessPoint.update(originalConfig, wifiInfo, networkInfo);
                }
                accessPointList.add(accessPoint);
            }
        }
        Collections.sort(accessPointList);
        emitter.onSuccess(accessPointList);
    }

    private void refreshAccessPointList() {
        // Works only with location on and the fine permission granted; otherwise it falls through
        // to the prompts. The free-flag limit grows with list size: up to 9 entries gives 3, up to
        // 15 gives 4, up to 20 gives 5, and more gives 6.
        if (LocationUtils.isLocationEnabled(activity) && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (accessPoints != null && !accessPoints.isEmpty()) {
                clearWifiList(false);
                int freeWifi = 3;
                if (accessPoints.size() <= 9) {
                    freeWifi = 3;
                } else if (accessPoints.size() <= 15) {
                    freeWifi = 4;
                } else if (accessPoints.size() <= 20) {
                    freeWifi = 5;
                } else {
                    freeWifi = 6;
                }
                // The adapter receives its own copy of the list, so later clear-and-refill passes
                // on accessPoints do not change what it holds; the AccessPoint objects inside are
                // the same instances.
                List<AccessPoint> temAp = new CopyOnWriteArrayList<>(accessPoints);
                try {
                    int i = 0;
                    for (AccessPoint acc : temAp) {
                        // The index counts every entry, including the connected one, and the check
                        // is i <= freeWifi. Example: 12 entries with the switch on and the
                        // connected one at index 0 gives freeWifi 4, so indices 1 to 4 are flagged
                        // free.
                        if (AppConfigLoader.config.getFree_wifi_switch() == 1
                                && !acc.getStatusSummary().contains(getString(R.string.network_wifi_status_connected))
                                && i <= freeWifi) {
                            //不显示已连接的
                            acc.freeConn = true;
                        } else {
                            acc.freeConn = false;
                        }
                        // For saved or free entries whose status is neither empty nor the plain
                        // saved text, updateConnectedStatus updates the header and, during a
                        // password attempt, the progress steps.
                        if (acc.isSaved() || acc.freeConn) {
                            if (!acc.getStatusSummary().isEmpty()
                                    && !getString(R.string.network_wifi_status_saved).equals(acc.getStatusSummary())) {
                                //更新已连接状态
                                LogUtils.logDebug(tag, "onBindViewHolder");
                                updateConnectedStatus(acc);
                            }
                        }
                        i++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (wifiAdapter != null) {
                    LogUtils.logDebug(tag, "showNearWiFiList");
                    wifiAdapter.setAccessPoints(temAp);
                }
            }
            return;
        }
        updateOpenStateViews();
    }

    private void clearWifiList(boolean clear) {
        if (wifiAdapter != null && clear) {
            wifiAdapter.setAccessPoints(null);
        }
    }

    /**
     * 请求定位权限
     */
    private void requestLocationPermission() {
        // Uses request code 1001; onRequestPermissionsResult refreshes the panel and starts a scan
        // for that code whether or not the permission was granted.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1001);
        }
    }

    /**
     * Tries the Wi-Fi settings screen, then the network picker, then general settings, and shows a
     * toast only if none of them can be started.
     */
    private void openWifiSettings() {
        try {
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        } catch (Exception ex) {
            try {
                startActivity(new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK));
            } catch (Exception e) {
                try {
                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                } catch (Exception exception) {
                    ToastUtils.showShort("请通过系统设置连接WiFi");
                }
            }
        }
    }

    /**
     * Holds the scan interval started by startScanTimer; it is disposed in both onDestroyView and
     * onDestroy.
     */
    private Disposable disposable;


    /**
     * The first scan starts immediately, then another follows every 10 s on the io scheduler. The
     * subscription is disposed in onDestroyView or onDestroy.
     */
    private void startScanTimer() {
        disposable = Observable.interval(0L, 10L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .doOnNext(this::startScan)
                .subscribe();
    }

    /**
     * The Long is the interval's tick count and is not used. Results come back through the
     * SCAN_RESULTS_AVAILABLE broadcast handled by WifiStateReceiver.
     */
    private void startScan(Long time) throws Exception {
        wifiManager.startScan();
    }

    /**
     * Shared between the main thread, which replaces its contents, and updateNetworkInfo on an io
     * thread, which copies it; both the replacement and the copy synchronize on this list.
     */
    private final List<AccessPoint> accessPoints = new ArrayList<>();

    @Override
    public void onDestroy() {
        // Besides the scan interval, it unregisters from EventBus, matching onCreate, and stops
        // both timers so their callbacks cannot run after destruction.
        super.onDestroy();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        EventBus.getDefault().unregister(this);
        cancelConnTimeout();
        cancelBackTimer();
        if (wifiScanHelper != null) {
            wifiScanHelper.release();
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The scan interval and the network callback are tied to the view.
        // unregisterNetworkCallback throws if the callback is not registered, which is why it is
        // wrapped.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        if (activity != null) {
            ConnectivityManager cm = (ConnectivityManager)
                    activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                try {
                    cm.unregisterNetworkCallback(networkCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // activity and wifiManager must be set before registerNetworkCallback, because the scan
        // interval calls wifiManager.startScan, and before initViews.
        activity = getActivity();
        View view = inflater.inflate(R.layout.activity_wifi_list_market, container, false);
        // Taken from the application context, so the WifiManager does not hold on to the activity.
        wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        registerNetworkCallback();
        initViews(view);
        if (LocationUtils.isLocationEnabled(activity)
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            requestLocationPermission();
        } else {
            updateOpenStateViews();
        }
        return view;
    }

    @Override
    public void onRefresh() {
        // Runs from pull-to-refresh and once from initViews. It loads only when location is ready;
        // otherwise it shows the prompts and stops the spinner at once, since no load will stop it
        // later.
        LogUtils.logDebug(tag, "---onRefresh()---");
        if (LocationUtils.isLocationEnabled(activity)
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            loadWifiList();
        } else {
            updateOpenStateViews();
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1001 refreshes the panel and starts a scan regardless of the grant result. Code 111
        // runs the pending tasks only if the first result is granted, logs and skips any task that
        // throws, and then clears the list.
        if (requestCode == 1001 && wifiManager != null) {
            updateWifiPanel();
            wifiManager.startScan();
        } else if (requestCode == 111 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            for (Callable<Void> task : pendingPermissionTasks) {
                try {
                    task.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            pendingPermissionTasks.clear();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The receiver is registered in onStart and unregistered in onStop, so broadcasts are
        // handled only while the fragment is started.
        registerStateReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterStateReceiver();
    }

    @Override
    public void onClick(View view) {
        NetworkUtils.getNetworkType();
        switch (view.getId()) {
            case R.id.openGpsTv:
                showLocationPermissionDialog();
                break;
            case R.id.openWifiTv:
                showOpenWifiDialog();
                break;
            case R.id.settingIv:
                Intent mIntent = new Intent(activity, WiFiMineActivity.class);
                activity.startActivity(mIntent);
                activity.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                break;
            // Back hides the panel, shows the list again and reloads it; the back countdown also
            // reaches this case through performClick.
            case R.id.wifiConnBackTv:
                if (connLayout != null) {
                    connLayout.setVisibility(View.GONE);
                }
                if (wifiListView != null) {
                    wifiListView.setVisibility(View.VISIBLE);
                }
                loadWifiList();
                break;
            case R.id.wifiConnInputTv:
                // Retry first stops the auto-return countdown and restores the plain back label.
                // In free mode it shows the video again, which leads back to onContinueEvent; in
                // password mode manualInput forces the password dialog.
                cancelBackTimer();
                if (connBackText != null) {
                    connBackText.setText("返回WiFi列表");
                }
                if (unlockMode) {
                    launchAdIfAlive();
                } else {
                    manualInput = true;
                    showPasswordDialog();
                }
                break;
            default:
                break;
        }
    }

    // 显示需要定位窗口
    private void showLocationPermissionDialog() {
        // Shares messageDialog with showOpenWifiDialog; replacing the listener makes confirm open
        // the location settings chain.
        if (messageDialog == null) {
            messageDialog = new OpenPermissionDialog(activity);
        }
        messageDialog.setListener(new LifecycleCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                openLocationSettings();
            }
        });
        messageDialog.setMessage("是否确认获取位置权限？");
        if (!messageDialog.isShowing()) {
            messageDialog.show();
        }
    }

    ////////////////////////////////////////广播//////////////////////////////////////////////
    private WifiStateReceiver stateReceiver;

    private boolean isWifiOn(WifiManager wifiManager) {
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    /**
     * Checked at the start of delayed tasks and async results, which can run after the user has
     * left the screen.
     */
    private boolean isActivityGone() {
        return activity == null || activity.isFinishing()
                || activity.isDestroyed() || !isAdded() || isDetached();
    }

    /**
     * Maps actions to types: connectivity change 0, scan results 1, network state 2, supplicant
     * state 3. Types 0 to 2 are handled in the first try block and return; only supplicant changes
     * reach the second block.
     */
    public class WifiStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isActivityGone()) {
                return;
            }
            try {
                String action = intent.getAction();
                if (TextUtils.isEmpty(action)) {
                    return;
                }
                int type = -1;
                switch (action) {
                    case ConnectivityManager.CONNECTIVITY_ACTION:
                        type = 0;
                        break;
                    case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                        type = 2;
                        break;
                    case WifiManager.SUPPLICANT_STATE_CHANGED_ACTION:
                        type = 3;
                        break;
                    case WifiManager.SCAN_RESULTS_AVAILABLE_ACTION:
                        type = 1;
                        break;
                }
                // Waits 500 ms before reloading the list and refreshing the panel, and checks
                // again that the fragment is still there.
                if (type == 0) {
                    ThreadUtils.postDelayed(new DelayedTask() {
                        @Override
                        public void run() {
                            if (isActivityGone()) {
                                return;
                            }
                            loadWifiList();
                            updateWifiPanel();
                        }
                    }, 500);
                    return;
                } else if (type == 1) {
                    loadWifiList();
                    // Normally firstScan is true and this is skipped. After returning from
                    // settings it runs once with the intent's NetworkInfo extra; if that is null,
                    // updateNetworkInfo keeps the cached NetworkInfo.
                    if (!firstScan) {
                        firstScan = true;
                        NetworkInfo networkInfo = intent.getParcelableExtra(
                                WifiManager.EXTRA_NETWORK_INFO);
                        updateNetworkState(networkInfo);
                    }
                    return;
                } else if (type == 2) {
                    loadWifiList();
                    NetworkInfo networkInfo = intent.getParcelableExtra(
                            WifiManager.EXTRA_NETWORK_INFO);
                    updateNetworkState(networkInfo);
                    // Reset on each broadcast and set again only on CONNECTED. In the free flow a
                    // connection clears connecting so the timeout will not report an error; a
                    // missing extra makes getState throw, and the outer catch handles it.
                    wifiConnected = false;
                    if (android.net.NetworkInfo.State.DISCONNECTED == networkInfo.getState()) {
                        LogUtils.logError(tag, "wifi没连接上,已断开");
                    } else if (android.net.NetworkInfo.State.CONNECTED == networkInfo.getState()) {
                        WifiInfo info = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
                        LogUtils.logError(tag, WifiUtils.getSsid(context) + "：wifi连接上了");
                        wifiConnected = true;
                        if (!autoConnect) {
                            connecting = false;
                        }
                    }
                    return;
                } else if (type != 3) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            try {
                // Only authentication error 1 is acted on. When it comes with DISCONNECTED, the
                // saved network for the current SSID is removed and handlePasswordError updates
                // the panel; other errors and exceptions are ignored.
                SupplicantState supState = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
                NetworkInfo.DetailedState state = WifiInfo.getDetailedStateOf(supState);
                int error = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);
                LogUtils.logError(tag, "当前网络连接状态码：" + error + "；连接状态 --->>> " + state);
                // 错误码1表示密码错误
                if (error == 1) {
                    // getSSID returns the name wrapped in quotes when it is a UTF-8 SSID, and it
                    // is passed on in that form.
                    String curSSID = wifiManager.getConnectionInfo().getSSID();
                    LogUtils.logError(tag, curSSID + "：密码错误，连接状态 --->>>" + state);
                    if (state == NetworkInfo.DetailedState.DISCONNECTED) {
                        //删除保存的密码
                        WifiUtils.removeConfiguration(curSSID, activity);
                        //更新状态
                        handlePasswordError();
                    } else if (state == NetworkInfo.DetailedState.SCANNING) {
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    private void unregisterStateReceiver() {
        // Exceptions are swallowed so callers can unregister without tracking whether the receiver
        // is registered; the field is kept and reused by the next registration.
        try {
            if (activity != null) {
                activity.unregisterReceiver(stateReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openWifiDetail(AccessPoint acc) {
        // The AccessPoint is put into the intent as an extra, so it has to be Parcelable or
        // Serializable.
        final Intent intent = new Intent(activity, WiFiDetailActivity.class);
        intent.putExtra("AccessPoint", acc);
        activity.startActivity(intent);
    }

    public void onItemClick(AccessPoint accessPoint) {
        // Tapping the connected entry opens its details. Any other entry becomes selectedPoint:
        // free entries open the guide and the rest open the password step.
        if (accessPoint != null && accessPoint.getStatusSummary().contains(activity.getString(R.string.network_wifi_status_connected))) {
            //进入详情界面
            openWifiDetail(accessPoint);
            return;
        }
        selectedPoint = accessPoint;
        if (accessPoint.freeConn) {
            //打开引导浮层
            showFreeWifiGuide();
        } else {
            //显示密码框
            showPasswordDialog();
        }
    }

    /**
     * Target of the current attempt; read by the dialogs, the timers, the receiver and the event
     * handler, so replacing it mid-attempt changes what they report on.
     */
    private AccessPoint selectedPoint;

    private void connectWifi(AccessPoint accessPoint) {
        // connecting and the timeout are set before any work, so even a throw inside the try still
        // ends in an error report after 20 s.
        connecting = true;
        startConnTimeout();
        if (accessPoint != null) {
            try {
                if (wifiManager != null) {
                    accessPoint.generateNetworkConfig();
                    // addNetwork returns -1 when the configuration is rejected; in that case the
                    // code falls back to connecting by SSID through ConnectTipHelper.
                    final int networkId = wifiManager.addNetwork(accessPoint.wifiConfiguration);
                    wifiManager.enableNetwork(networkId, true);
                    if (networkId == -1) {
                        updateConnectedStatus(selectedPoint);
                        startConnectingTo(selectedPoint.ssid);
                    }

                    // The step lists are reset in both flows, but the panel is shown here only for
                    // the password flow; the free flow shows it in showFreeWifiGuideDone.
                    resetConnStates();
                    if (autoConnect) {
                        showConnLayout(connStates, false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void refreshNetworkInfo() {
        // With no connection it only refreshes the header; when connected it caches the
        // NetworkInfo and WifiInfo used to mark the connected row.
        if (isActivityGone()) {
            return;
        }
        if (!NetworkUtils.isNetworkConnected()) {
            updateNetworkTypeView();
        } else {
            networkInfo = getActiveNetwork();//连接时取得的网络信息
            wifiInfo = wifiManager.getConnectionInfo();
        }
    }

    public NetworkInfo getActiveNetwork() {
        // Returns null when the service is missing or there is no active network.
        ConnectivityManager connectivityManager = (ConnectivityManager)
                activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null;
        if (connectivityManager != null) {
            info = connectivityManager.getActiveNetworkInfo();
        }
        return info;
    }

    private void showFreeWifiGuide() {
        // When the guide is disabled the tap on a free entry does nothing. freeWifiAvailable is
        // true when this SSID was recorded earlier by FreeWifiTracker.
        if (!AppStateUtils.isFreeGuideEnabled()) {
            return;
        }
        freeWifiAvailable = false;
        if (freeWifiRecord != null) {
            freeWifiAvailable = freeWifiRecord.isSaved(selectedPoint.ssid);
        }
        // The guide dialog is created once and reused. It is shown again only when it has not
        // been clicked.
        if (guideDialog == null) {
            guideDialog = OpenLockDialog.newInstance();
            guideDialog.showWithOptions(getChildFragmentManager(), tag, selectedPoint.connCount,
                    selectedPoint.isGuideDialog, freeWifiAvailable);
        } else if (!guideDialog.isClicked()) {
            guideDialog.showWithOptions(getChildFragmentManager(), tag, selectedPoint.connCount,
                    selectedPoint.isGuideDialog, freeWifiAvailable);
        }
        // The listener is replaced on each call, after showing. Progress 0 either sends the
        // continue event directly, skipping the video for a recorded SSID, or shows the video;
        // progress 1 opens the password step.
        guideDialog.setListener(new ProgressListener2() {
            @Override
            public void onProgress(int progress) {
                if (progress == 0) {
                    if (freeWifiAvailable) {
                        onContinueEvent(new CloseFullScreenVideoEvent(CloseFullScreenVideoEvent.POSITION_NET_WF));
                    } else {
                        launchAdIfAlive();
                    }
                } else if (progress == 1) {
                    showPasswordDialog();
                }
            }
        });
    }

    private void launchAdIfAlive() {
        // Skips the video if the fragment is gone, so no event for this position follows from that
        // tap.
        if (isActivityGone()) {
            return;
        }
        launchAdAfterConnect();
    }

    private void launchAdAfterConnect() {
        // Shows the video for POSITION_NET_WF; onContinueEvent reacts to CloseFullScreenVideoEvent
        // carrying that position.
        FullScreenVideoPresenter.getInstance(activity).showFullScreenVideo(
                activity, CloseFullScreenVideoEvent.POSITION_NET_WF);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent event) {
        // 只处理本页面position的事件
        if (event == null || event.getPosition() != CloseFullScreenVideoEvent.POSITION_NET_WF) {
            return;
        }
        // Switching to the free flow sends later steps to normalStates. Saved or open networks
        // connect by SSID; secured unsaved ones get an empty password through connectWifi. The
        // SSID is recorded only when the event is not an unlock.
        autoConnect = false;
        if (selectedPoint == null) {
            handlePasswordError();
            return;
        }
        if (selectedPoint.isSaved() || !selectedPoint.isSecured) {
            updateConnectedStatus(selectedPoint);
            startConnectingTo(selectedPoint.ssid);
        } else {
            selectedPoint.setPassword("");
            connectWifi(selectedPoint);
        }
        showFreeWifiGuideDone();
        if (!event.isUnLock()) {
            //记录免费上网
            if (freeWifiRecord != null) {
                freeWifiRecord.save(selectedPoint.ssid);
            }
        }
    }

    private void showFreeWifiGuideDone() {
        // Resets both step lists, shows the panel in free mode and starts the staged check
        // sequence after 500 ms; a missing selection is reported as an error instead.
        if (selectedPoint == null) {
            ToastUtils.showShort("当前WiFi信息已失效！");
            handlePasswordError();
            return;
        }
        resetConnStates();
        showConnLayout(normalStates, true);
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                runFreeCheckSequence();
            }
        }, 500);
    }

    private int randomDelay(int min, int max) {
        // Math.random is in the range [0, 1), so the result runs from min up to max minus one; for
        // example, (300, 800) gives 300 to 799 ms.
        return min + (int) (Math.random() * (max - min));
    }

    private void updateWifiState(WiFiStateBean state) {
        LogUtils.logDebug(tag, "upDataWifiState==" + state.getContent());
        // Picks the list by flow. An entry with the same id only gets the new state and keeps its
        // first text; a new id is appended. Example: connStates holds [1 "init" 0], and an update
        // with id 3, state 2 is appended, so the rebuilt adapter sets connState 3. A list never
        // created is ignored.
        if (autoConnect) {
            if (connStates == null) {
                return;
            }
            if (connStates.isEmpty()) {
                connStates.add(state);
            } else {
                boolean find = false;
                for (WiFiStateBean stateTmp : connStates) {
                    if (stateTmp.getId() == state.getId()) {
                        stateTmp.setState(state.getState());
                        find = true;
                    }
                }
                if (!find) {
                    connStates.add(state);
                }
            }
            setConnStateList(connStates);
        } else {
            if (normalStates == null) {
                return;
            }
            if (normalStates.isEmpty()) {
                normalStates.add(state);
            } else {
                boolean find = false;
                for (WiFiStateBean stateTmp : normalStates) {
                    if (stateTmp.getId() == state.getId()) {
                        stateTmp.setState(state.getState());
                        find = true;
                    }
                }
                if (!find) {
                    normalStates.add(state);
                }
            }
            setConnStateList(normalStates);
        }
    }

    private void updateConnView() {
        // Returns if the panel views are not bound. State 1 reads selectedPoint.ssid, which
        // showConnLayout guarantees is set. States 2 and 3 both start the auto-return countdown;
        // the failure texts and the retry label depend on unlockMode.
        if (connResultIcon == null || connStateText == null || connStateList == null || connResultText == null
                || connBackText == null || inputText == null) {
            return;
        }
        if (connState == 1) {
            setConnRunning(true);
            connStateText.setText("正在连接" + selectedPoint.ssid);
            connResultIcon.setVisibility(View.VISIBLE);
            connResultIcon.setImageResource(R.mipmap.wifi_conn_wifi);
            connStateList.setVisibility(View.VISIBLE);
            connResultText.setVisibility(View.INVISIBLE);
            connBackText.setVisibility(View.INVISIBLE);
            inputText.setVisibility(View.INVISIBLE);
            // Rebuilding the step adapter here can bind a finished step and switch the panel
            // straight to state 2 or 3.
            setConnStateList(unlockMode ? normalStates : connStates);
        } else if (connState == 2) {
            setConnRunning(false);
            connStateList.setVisibility(View.INVISIBLE);
            connResultIcon.setVisibility(View.VISIBLE);
            connResultIcon.setImageResource(R.mipmap.wifi_conn_dialog_success);
            connStateText.setText("连接成功");
            connResultText.setVisibility(View.VISIBLE);
            connResultText.setText("当前WiFi状态安全，可放心上网");
            connBackText.setVisibility(View.VISIBLE);
            inputText.setVisibility(View.INVISIBLE);
            startBackTimeout();
        } else if (connState == 3) {
            setConnRunning(false);
            connResultIcon.setVisibility(View.VISIBLE);
            connStateList.setVisibility(View.INVISIBLE);
            connResultIcon.setImageResource(R.mipmap.wifi_conn_dialog_fail);
            connStateText.setText(unlockMode ? "解锁失败" : "连接失败");
            connResultText.setVisibility(View.VISIBLE);
            connResultText.setText(unlockMode ? "本次尝试解锁失败 请多试几次提高成功率" : "请检查输入密码是否正确");
            connBackText.setVisibility(View.VISIBLE);
            inputText.setText(unlockMode ? "再试一次" : "重新输入");
            inputText.setVisibility(View.VISIBLE);
            startBackTimeout();
        }
    }

    private void showConnLayout(List<WiFiStateBean> states, boolean unlock) {
        // Shown only while the fragment is alive and a target is selected; it always starts in
        // state 1 and records which flow the panel belongs to.
        if (!isActivityGone() && selectedPoint != null) {
            if (connLayout == null) {
                return;
            }
            if (wifiListView != null) {
                wifiListView.setVisibility(View.GONE);
            }
            unlockMode = unlock;
            connLayout.setVisibility(View.VISIBLE);
            connState = 1;
            updateConnView();
        }
    }

    private void cancelBackTimer() {
        // Clears the guard flag as well as the timer, so the next startBackTimeout always starts a
        // fresh countdown.
        LogUtils.logError(tag, "conn cancelBackTimerOut");
        backTimerStarted = false;
        if (backTimer != null) {
            backTimer.cancel();
            backTimer = null;
        }
    }

    private void startBackTimeout() {
        // Ignored while a countdown runs, so state 2 and 3 redraws do not restart it. Each tick
        // shows the current count, starting from 3, and then decrements it.
        if (backTimerStarted) {
            return;
        }
        cancelBackTimer();
        backTimerStarted = true;
        backCountdown = 3;
        LogUtils.logError(tag, "conn startBackTimeOut");
        backTimer = new CountDownTimer(3500, 1000) {
            @Override
            public void onTick(long value) {
                if (isActivityGone()) {
                    return;
                }
                if (connBackText != null) {
                    connBackText.setText("返回WiFi列表(" + backCountdown + ")");
                }
                backCountdown--;
            }

            @Override
            public void onFinish() {
                if (connBackText != null) {
                    connBackText.setText("返回WiFi列表");
                    // Restores the label and clicks back, which goes through onClick to hide the
                    // panel and reload the list.
                    connBackText.performClick();
                }
                cancelBackTimer();
            }
        };
        backTimer.start();
    }

    private void startConnTimeout() {
        // The 20-second timer does nothing per tick. When it ends while connecting is still true,
        // the attempt is handled as a password error, so a silent stall ends as a failure.
        if (timeoutStarted) {
            return;
        }
        cancelConnTimeout();
        timeoutStarted = true;
        LogUtils.logError(tag, "conn startTimeOut");
        connTimer = new CountDownTimer(20 * 1000, 1000) {
            @Override
            public void onTick(long value) {
            }

            @Override
            public void onFinish() {
                if (connecting) {
                    handlePasswordError();
                }
                cancelConnTimeout();
            }
        };
        connTimer.start();
    }

    private void resetConnStates() {
        // Reuses the same list instances so existing references stay valid, and resets each list
        // to its first step in state 0: id 1 for the password flow and id 11 for the free flow.
        if (connStates == null) {
            connStates = new ArrayList<>();
        }
        connStates.clear();
        connStates.add(new WiFiStateBean(1, "正在初始化", 0));
        if (normalStates == null) {
            normalStates = new ArrayList<>();
        }
        normalStates.clear();
        normalStates.add(new WiFiStateBean(11, "正在检查连接wifi的环境", 0)); //检查wifi相关环境
    }

    private void showPasswordDialog() {
        // A new dialog is built on each call. Confirm needs non-empty text, sets the password and
        // starts connectWifi in password mode; cancel only dismisses.
        if (selectedPoint == null) {
            return;
        }
        final BaseContentDialog passwordDialog = new BaseContentDialog(activity, false);
        passwordDialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_wifi_input_password, null);
        TextView titleTv = (TextView) view.findViewById(R.id.titleTv);
        final EditText passwordET = (EditText) view.findViewById(R.id.pwEditText);
        final ImageView pwSeeIv = (ImageView) view.findViewById(R.id.pwSeeIv);
        TextView cancelTv = (TextView) view.findViewById(R.id.cancel_tv);
        TextView sureTv = (TextView) view.findViewById(R.id.sureTv);
        titleTv.setText(selectedPoint.ssid);
        pwSeeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches between the shared masked and plain transformation instances, and puts
                // the cursor back at the end of the text after the switch.
                if (passwordET.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                    passwordET.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    pwSeeIv.setSelected(false);
                } else {
                    passwordET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    pwSeeIv.setSelected(true);
                }
                Spannable spannable = passwordET.getText();
                if (!TextUtils.isEmpty(spannable)) {
                    Selection.setSelection(spannable, spannable.length());
                }
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passwordDialog != null && passwordDialog.isShowing()) {
                    passwordDialog.dismiss();
                }
            }
        });
        sureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(passwordET.getText())) {
                    String password = passwordET.getText().toString();
                    selectedPoint.setPassword(password);
                    // Confirm always switches to the password flow, even when the dialog was
                    // reached from the free guide.
                    autoConnect = true;
                    connectWifi(selectedPoint);
                    if (passwordDialog != null && passwordDialog.isShowing()) {
                        passwordDialog.dismiss();
                    }
                } else {
                    ToastUtils.showShort("请输入密码！");
                }
            }
        });

        // Saved or open networks that are not free and not a manual retry connect directly by SSID
        // without adding a configuration. Otherwise the dialog is shown and the manual flag is
        // used up.
        if ((selectedPoint.isSaved() || !selectedPoint.isSecured)
                && !selectedPoint.freeConn && !manualInput) { //直接连接
            selectedPoint.isPwConn = true;
            autoConnect = true;
            resetConnStates();
            showConnLayout(connStates, false);
            startConnectingTo(selectedPoint.ssid);
        } else {
            manualInput = false;
            selectedPoint.isPwConn = true;
            passwordDialog.setCustomView(view);
            passwordDialog.show();
        }
    }

    public void handlePasswordError() {
        // Marks the entries whose quoted SSID equals the cached connected config's SSID, then
        // removes the saved network for selectedPoint. The password flow posts step 3 as failed,
        // which the adapter turns into state 3; the free flow lets showFreeFinish decide.
        if (originalConfig != null) {
            for (AccessPoint ap : accessPoints) {
                if (ap.getQuotedSSID().equals(originalConfig.SSID)) {
                    ap.setPasswordError(true);
                }
            }
        }
        LogUtils.logError(tag, "---handlePasswordError---");
        removeSavedNetwork(selectedPoint);
        if (autoConnect) {
            connecting = false;
            updateWifiState(new WiFiStateBean(3, "验证密码", 2));
        } else {
            showFreeFinish();
        }
    }

    public void removeSavedNetwork(AccessPoint accessPoint) {
        // Copies the configuration from any list entry with the same SSID, the last match winning,
        // then removes that network id. With no configuration found nothing is removed.
        if (accessPoint == null || accessPoints == null || accessPoints.isEmpty()) {
            return;
        }
        for (AccessPoint ap : accessPoints) {
            if (ap.ssid.equals(accessPoint.ssid)) {
                accessPoint.setWifiConfiguration(ap.wifiConfiguration);
            }
        }
        if (accessPoint.wifiConfiguration != null) {
            wifiManager.removeNetwork(accessPoint.wifiConfiguration.networkId);
        }
    }

    public void updateConnectedStatus(AccessPoint accessPoint) {
        // First the header: a connected entry shows the Wi-Fi header, and the free target still in
        // progress shows not connected. Steps are updated only for the selected point during a
        // password attempt while the panel is visible.
        if (isActivityGone() || wifiNameText == null || iconStateText == null || iconStateIv == null) {
            return;
        }
        if (accessPoint != null && accessPoint.getStatusSummary()
                .contains(activity.getString(R.string.network_wifi_status_connected))) { //已连接
            iconStateIv.setImageResource(R.mipmap.tool_conn_wifi);
            iconStateText.setText("正在使用WiFi网络");
            wifiNameText.setText("已自动为您优化网络");
        } else if (connecting && selectedPoint != null && selectedPoint.ssid.equals(accessPoint.ssid) && selectedPoint.freeConn) { //没连上，依然显示未连接
            iconStateIv.setImageResource(R.mipmap.tool_conn_unnet);
            wifiNameText.setText("当前未连接网络");
            iconStateText.setText("未连接");
        }
        if (accessPoint != null) {
            if (selectedPoint != null && selectedPoint.ssid.equals(accessPoint.ssid)
                    && connecting && autoConnect
                    && connLayout != null && connLayout.getVisibility() == View.VISIBLE) {
                // Authenticating marks step 2 done and, 300 ms later, step 3 pending. Obtaining an
                // IP address marks step 3 done. Connected clears connecting, stops the timeout and
                // marks step 4 done, which the adapter turns into state 2.
                if (getString(R.string.network_wifi_status_authenticating).equals(
                        accessPoint.getStatusSummary())) {
                    updateWifiState(new WiFiStateBean(2, "正在分配接入", 1));
                    ThreadUtils.postDelayed(new DelayedTask() {
                        @Override
                        public void run() {
                            if (isActivityGone()) {
                                return;
                            }
                            updateWifiState(new WiFiStateBean(3, "正在验证密码", 0));
                        }
                    }, 300);
                } else if (getString(R.string.network_wifi_status_obtaining_ip_address).equals(
                        accessPoint.getStatusSummary())) {
                    updateWifiState(new WiFiStateBean(3, "验证密码成功", 1));
                } else if (accessPoint.getStatusSummary().contains(activity.getString(
                        R.string.network_wifi_status_connected))) {
                    connecting = false;
                    cancelConnTimeout();
                    updateWifiState(new WiFiStateBean(4, "正在获取ip地址", 1));
                }
            }
        }
    }

    private void setConnRunning(boolean show) {
        if (connRunIcon == null) {
            return;
        }
        // Built once: a full turn around the icon's center every 800 ms, repeating forever (-1) at
        // constant speed. An icon that already has an animation gets it restarted instead of
        // attached again.
        if (rotateAnimation == null) {
            rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            LinearInterpolator lin = new LinearInterpolator(); // 设置插值器
            rotateAnimation.setInterpolator(lin);
            rotateAnimation.setDuration(800);
            rotateAnimation.setRepeatCount(-1);
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setStartOffset(10);
        }
        if (show) {
            connRunIcon.setVisibility(View.VISIBLE);
            if (connRunIcon.getAnimation() == null) {
                connRunIcon.setAnimation(rotateAnimation);
            } else {
                connRunIcon.startAnimation(rotateAnimation);
            }
        } else {
            connRunIcon.clearAnimation();
            connRunIcon.setVisibility(View.INVISIBLE);
        }
    }

    private void startConnectingTo(final String ssid) {
        // Same flags and timeout as connectWifi, but connects by SSID through ConnectTipHelper,
        // which the saved and open paths use.
        connecting = true;
        startConnTimeout();
        new ConnectTipHelper(activity).connect(ssid);
    }

    private void runFreeCheckSequence() {
        if (isActivityGone()) {
            return;
        }
        // Runs only while the panel is up for a free entry. Steps 11, 12 and 13 are marked done
        // with random gaps, then showFreeFinish runs. The gaps total 3600 to 7096 ms after the
        // initial 500 ms.
        if (connLayout != null && connLayout.getVisibility() == View.VISIBLE) {
            if (selectedPoint.freeConn) {
                ThreadUtils.postDelayed(new DelayedTask() {
                    @Override
                    public void run() {
                        updateWifiState(new WiFiStateBean(11, "正在检查连接wifi的环境", 1)); //检查wifi相关环境
                        ThreadUtils.postDelayed(new DelayedTask() {
                            @Override
                            public void run() {
                                if (isActivityGone()) {
                                    return;
                                }
                                updateWifiState(new WiFiStateBean(12, "正在检查本机网络状态", 1)); //正在检查本机网络状态
                                ThreadUtils.postDelayed(new DelayedTask() {
                                    @Override
                                    public void run() {
                                        if (isActivityGone()) {
                                            return;
                                        }
                                        updateWifiState(new WiFiStateBean(13, "正在从云端获取解决方案", 1)); //正在从云端获取解决方案
                                        ThreadUtils.postDelayed(new DelayedTask() {
                                            @Override
                                            public void run() {
                                                if (isActivityGone()) {
                                                    return;
                                                }
                                                showFreeFinish();
                                            }
                                        }, randomDelay(2000, 4000));
                                    }
                                }, randomDelay(1000, 1500));
                            }
                        }, randomDelay(300, 800));
                    }
                }, randomDelay(300, 800));
            }
        }
    }

    private void setConnStateList(List<WiFiStateBean> datas) {
        // A new adapter is built on each call, so every row is bound again. Binding is what moves
        // the panel: step 4 or 14 in state 1 gives success, and step 3 or 14 in state 2 gives
        // failure. The list then scrolls to the last step.
        connStateAdapter = new BaseListAdapter<WiFiStateBean>(activity, R.layout.item_wifi_state_page, datas) {
            @Override
            public void convert(ViewHolder viewHolder, WiFiStateBean wiFiStateBean, int i) {
                final TextView contentTv = (TextView) viewHolder.getView(R.id.contentTv);
                contentTv.setText(wiFiStateBean.getContent());
                if (wiFiStateBean.getState() == 1 && (wiFiStateBean.getId() == 4 || wiFiStateBean.getId() == 14)) {
                    LogUtils.logDebug(tag, "验证成功！！！");
                    connState = 2;
                    updateConnView();
                } else if (wiFiStateBean.getState() == 2 && (wiFiStateBean.getId() == 3 || wiFiStateBean.getId() == 14)) {
                    LogUtils.logDebug(tag, "验证失败！！！");
                    connState = 3;
                    updateConnView();
                }
            }
        };
        connStateList.setAdapter(connStateAdapter);
        connStateList.scrollToPosition(datas.size() - 1);
    }

    private void showFreeFinish() {
        LogUtils.logDebug(tag, "---showFreeFinish---");
        // Success only if the last network-state broadcast was CONNECTED and the selected quoted
        // SSID equals WifiUtils.getSsid. Step 14 goes in with state 1 or 2, which the adapter
        // turns into state 2 or 3, and the attempt and its timeout end.
        if (wifiConnected && selectedPoint != null && selectedPoint.getQuotedSSID().equals(WifiUtils.getSsid(activity))) { //真的连上了
            updateWifiState(new WiFiStateBean(14, "成功获取云端数据，连接成功", 1)); //成功连接wifi
        } else { //连接失败
            updateWifiState(new WiFiStateBean(14, "成功获取云端数据，连接失败", 2)); //连接失败
        }
        connecting = false;
        cancelConnTimeout();
    }

    private void cancelConnTimeout() {
        // Clears the guard flag, so the next attempt can start a new timer.
        LogUtils.logError(tag, "conn cancelTimerOut");
        timeoutStarted = false;
        if (connTimer != null) {
            connTimer.cancel();
            connTimer = null;
        }
    }

    /**
     * The last Wi-Fi network reported by onAvailable; it is written on the callback's thread and
     * compared in onCapabilitiesChanged.
     */
    private Network currentNetwork;

    public Network getCurrentNetwork() {
        return currentNetwork;
    }

    public void setCurrentNetwork(Network currentNetwork) {
        this.currentNetwork = currentNetwork;
    }

    public void updateNetworkState(NetworkInfo networkInfo) {

        // Re-applies the connection info to the current list on io and, on the main thread, swaps
        // in the result under the lock and refreshes the adapter. A value is emitted only when
        // accessPoints already had entries, and an empty result is ignored.
        Single.<List<AccessPoint>>create(nE -> updateNetworkInfo(networkInfo, nE))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.getMainThread())
                .subscribe(new SingleObserver<List<AccessPoint>>() {
                    @Override
                    public void onSubscribe(Disposable ue) {

                    }

                    @Override
                    public void onSuccess(List<AccessPoint> aps) {
                        if (isActivityGone() || aps.isEmpty()) {
                            return;
                        }
                        if (accessPoints != null) {
                            synchronized (accessPoints) {
                                accessPoints.clear();
                                accessPoints.addAll(aps);
                            }
                            refreshAccessPointList();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    private void updateNetworkInfo(NetworkInfo networkInfo, final SingleEmitter emitter) throws Exception {
        // A null argument keeps the cached NetworkInfo, so callback-driven calls with null still
        // use the last known state; WifiInfo and the matching config are always read again.
        if (networkInfo != null) {
            this.networkInfo = networkInfo;
        }

        wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null && wifiInfo.getNetworkId() != -1) {
            originalConfig = findConfiguration(wifiInfo.getNetworkId());
        }
        if (originalConfig != null) {
            LogUtils.logDebug(tag, "updateNetworkInfo lastWifiConfiguration.networkId==" + originalConfig.networkId);
        }
        List<AccessPoint> snapshot;
        // The copy is taken under the lock. The AccessPoint objects in it are the same instances
        // the adapter holds, and update changes them here on the io thread.
        synchronized (accessPoints) {
            snapshot = new ArrayList<>(accessPoints);
        }
        if (!snapshot.isEmpty()) {
            boolean order = false;
            for (AccessPoint ap : snapshot) {
                // update comes first in the expression so that it runs for every entry even after
                // one has returned true; the list is sorted only if some entry reported a change.
                order = ap.update(originalConfig, wifiInfo, this.networkInfo) || order;
            }
            if (order) {
                Collections.sort(snapshot);
            }
            emitter.onSuccess(snapshot);
        }
    }

    private WifiConfiguration findConfiguration(final int networkId) {
        // Without coarse location it returns null. Otherwise it returns the first saved config
        // with the given id, or null when none matches or wifiInfo is null.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        final List<WifiConfiguration> wifiConfigurations = wifiManager.getConfiguredNetworks();
        if (wifiConfigurations != null) {
            for (final WifiConfiguration config : wifiConfigurations) {
                if (wifiInfo != null && networkId == config.networkId) {
                    return config;
                }
            }
        }
        return null;
    }

}
