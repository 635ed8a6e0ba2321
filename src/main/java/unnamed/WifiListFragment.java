/*
 * Drives a Wi-Fi list screen: a 12-second scan timer and broadcast receiver feed an AccessPoint
 * list that is built and sorted on an io thread, then shown in a RecyclerView under a header
 * describing the current connection and above a server-fed grid of feature shortcuts. Tapping an
 * entry opens its details, asks for a password and connects through WifiManager, or, for free
 * entries, goes through dialogs and EventBus events before connecting. Connect progress is shown
 * as step lists advanced from receiver callbacks, bounded by a 15-second timeout. Shared fields
 * such as currentAccessPoint, connecting and autoFlow tie these asynchronous callbacks together.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.binioter.guideview.GuideBuilder;
import com.binioter.guideview.Guide;
import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseFragment;
import com.garrilix.base.PullRefreshLayout;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.EventTipsFinish;
import com.garrilix.wifi.bean.FreeWifiGuideEvent;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.GuideFinishEvent;
import com.garrilix.wifi.bean.StrBean;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.bean.WiFiStateBean;
import com.garrilix.wifi.bean.WiFiTextBean;
import com.garrilix.wifi.main.activity.FloatingBallSettingActivity;
import com.garrilix.wifi.main.activity.InnerSplashActivity;
import com.garrilix.wifi.utils.AppStateUtils;
import com.garrilix.wifi.utils.ConnectTipHelper;
import com.garrilix.wifi.utils.DailyRecordUtils;
import com.garrilix.wifi.utils.DeviceUtils2;
import com.garrilix.wifi.utils.LocationUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.utils.ScreenUtils;
import com.garrilix.wifi.utils.StatisticsUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.UidManager;
import com.garrilix.wifi.utils.WifiScanHelper;
import com.garrilix.wifi.utils.WifiUtils;
import com.garrilix.wifi.v.sample.SpeedUpActivity;
import com.garrilix.wifi.v.sample.WiFiDetailActivity;
import com.garrilix.wifi.v.sample.WiFiMineActivity;
import com.garrilix.wifi.v.sample.bean.AccessPoint;
import com.garrilix.wifi.vfun.activity.AntivirusActivity;
import com.garrilix.wifi.view.BaseContentDialog;
import com.garrilix.wifi.view.TuiAAdView;
import com.garrilix.wifi.web.WebViewActivity;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment that owns the Wi-Fi list page. Most methods read views bound in initViews and the
 * activity captured in onCreateView, so they assume onCreateView has run; asynchronous callbacks
 * guard against a torn-down page with isPageInvalid.
 */
public class WifiListFragment extends BaseFragment implements View.OnClickListener, PullRefreshLayout.OnRefreshListener, StatusBarHost {

    /**
     * Captured in onCreateView and used as the Context for dialogs, intents, permission checks and
     * system services throughout; isPageInvalid treats null as an invalid page.
     */
    private Activity activity;
    private String tag = "WiFiListFragment";

    private TextView wifiNameTv;
    private TextView wifiStateDesTv;
    private TextView openGpsTv;
    private View openWifiView;
    private ImageView iconStateIv;
    private LottieAnimationView iconStateAnim;
    private RelativeLayout openWifiLay;
    private RelativeLayout openGpsLay;

    private PullRefreshLayout refreshLayout;

    private RecyclerView recyclerView;
    private GridView funGridView;

    /**
     * Dialog for the free-Wi-Fi flow, fed freeConnectSteps; created lazily in
     * showAutoConnectDialog and reused afterwards.
     */
    private WifiConnectDialog guideDialog;
    /**
     * Dialog for the normal password flow, fed connectSteps; created lazily in showConnectDialog
     * and reused afterwards.
     */
    private WifiConnectDialog connectDialog;
    /**
     * Shown when a free connection ends without success; created once and reused, and a second
     * request is ignored while it is showing.
     */
    private WifiFreeFailDialog freeFailDialog;
    private TuiAAdView adView;
    private ImageView wifiConnTipsIv;
    private TextView wifiConnStatusTv;
    private TextView speedUpTv;
    private OpenLockDialog freeWifiDialog;
    private View guideView;

    private LottieAnimationView qxTipsAnim;

    private WifiListAdapter accessPointAdapter;
    private BaseViewAdapter<StrBean> funAdapter;

    //定义一个WifiManager对象
    private WifiManager wifiManager;

    /**
     * Connection info cached from WifiManager; queryAccessPoints, findConfiguration and
     * onNetworkChanged read it to mark which access point is the current one.
     */
    private WifiInfo wifiInfo;
    /**
     * Last known network info; updateWifiInfo and updateAccessPointsWith overwrite it, the latter
     * only with a non-null value.
     */
    private NetworkInfo networkInfo;

    private List<StrBean> funList;

    /**
     * Steps of the normal connect flow, ids 1 to 4, rebuilt by initStepLists and advanced by
     * updateConnStep.
     */
    private List<WiFiStateBean> connectSteps;
    /**
     * Steps of the free connect flow, ids 11 to 14, rebuilt by initStepLists and advanced by
     * updateConnStep.
     */
    private List<WiFiStateBean> freeConnectSteps;

    /**
     * Latest list delivered by refreshAccessPoints; onNetworkChanged, removeSavedNetwork,
     * onConnectFailed and showFreeWifiGuide work on this list.
     */
    private List<AccessPoint> accessPoints;
    /**
     * Remembers SSIDs whose free flow was completed, so showFreeDialog and showFreeFailDialog can
     * skip the tips step and continue straight away.
     */
    private FreeWifiTracker savedWifiStore;
    /**
     * Access point the user last tapped; every connect, step and failure path reads it, so
     * replacing it mid-connect redirects those callbacks to the new entry.
     */
    private AccessPoint currentAccessPoint;
    /**
     * Saved configuration matching the current connection's network id; onConnectFailed uses its
     * SSID to flag the password error.
     */
    private WifiConfiguration lastWifiConfiguration;

    private WifiStateReceiver wifiStateReceiver;
    private WifiScanHelper wifiReceiverHelper;

    //wifi已连接
    private boolean freeWifiConnected;

    /**
     * True from the start of a connect until it succeeds, fails or times out; the timeout and
     * status callbacks act only while it is set.
     */
    private boolean connecting;
    /**
     * Set by the connect dialog's retry action so showPasswordDialog shows the password input even
     * for a saved or open network; consumed on the next call.
     */
    private boolean forcePasswordInput;
    /**
     * When false, the next scan-results broadcast also calls onNetworkChanged and sets it back to
     * true, so that happens once per reset.
     */
    private boolean firstScan = true;
    /**
     * Prevents startConnectTimeout from starting a second timer while one is counting down.
     */
    private boolean timerRunning;

    //是否走普通的连接流程（否则为免费wifi连接流程）
    private boolean autoFlow = true;

    /**
     * Timer created by startConnectTimeout and released by cancelConnectTimeout.
     */
    private CountDownTimer connectTimer;

    /**
     * Subscription of the periodic scan; replaced by startScanTimer and disposed in onDestroy.
     */
    private Disposable scanDisposable;

    // 缓存网络对象
    private Network currentNetwork;

    /**
     * Grid position of the last tapped shortcut, or -1; onTipsFinishEvent uses it to pick the
     * daily record key and then resets it.
     */
    private int selectedFunIndex = -1;

    /**
     * Single dialog instance shared by the open-Wi-Fi and location prompts; each caller sets its
     * own message and listener before showing it.
     */
    private OpenPermissionDialog openWifiDialog;

    /**
     * Result of the last savedWifiStore lookup for currentAccessPoint, read later by the dialog
     * callbacks created in the same call.
     */
    private boolean isFreeSaved;


    /**
     * 在区间内随机取一个延时时间
     *
     * @param minMillis 指定最小延时
     * @param maxMillis 指定最大延时
     * @return 真正的延时时间
     */
    private int randomDelay(int minMillis, int maxMillis) {
        // Result lies in [min, max): for 300 and 800, Math.random() gives a value in [0, 1) times
        // 500, so the delay is 300 to 799 ms.
        return minMillis + (int) (Math.random() * (maxMillis - minMillis));
    }

    /**
     * Factory used instead of the constructor; no arguments are passed in.
     */
    public static WifiListFragment newInstance() {

        return new WifiListFragment();
    }

    /**
     * Listens only for Wi-Fi transport networks, as requested in registerNetworkCallback;
     * unregistered in onDestroyView.
     */
    private ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            // Caches the network so later capability changes can be matched against it.
            setNetwork(network);
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);

            // Only capability changes on the cached network trigger a refresh; passing null to
            // onNetworkChanged keeps the previously cached network info.
            boolean same = network.equals(getNetwork());
            if (same) {
                onNetworkChanged(null);
            }
        }
    };

    /**
     * Requests the shortcut list for the current uid; isShowCache is true when cached data is
     * already on screen, so a failure then leaves the grid visible instead of hiding it.
     */
    private void fetchFunData(boolean isShowCache) {
        if (isPageInvalid()) {
            return;
        }
        new TextListModel(new DataCallback3() {

            @Override
            public void onSuccess(Object result, int status) {
                // The request completes asynchronously, so the page may have been closed
                // meanwhile.
                if (isPageInvalid()) {
                    return;
                }
                List list = (List) result;
                applyFunData(list);
            }

            @Override
            public void onFailure(String msg, int status) {
                LogUtils.logError(tag, "status==" + status + "---errMsg==" + msg);

                if (isPageInvalid()) {
                    return;
                }
                // With no cached data shown, a failed request hides the grid rather than leaving
                // it empty.
                if (funGridView != null && !isShowCache) {
                    funGridView.setVisibility(View.GONE);
                }
            }
        }).requestList(UidManager.getInstance().getUid());
    }

    /**
     * Holds at most one task, since runWithStoragePermission clears the list before adding; run
     * and cleared when the storage request is granted.
     */
    private List<Callable<Void>> pendingPermissionTasks = new ArrayList<>();
    private final static int REQUEST_PERMISSION_CODE = 111;

    /**
     * The result arrives in onRequestPermissionsResult under REQUEST_PERMISSION_CODE, which runs
     * the pending task.
     */
    private void requestStoragePermission() {
        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                REQUEST_PERMISSION_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1002 is the request code used by openLocationSettings; on return the view state is
        // refreshed only if location was actually switched on.
        if (requestCode == 1002) {
            if (LocationUtils.isLocationEnabled(activity)) {
                updateViewState();
                requestLocationPermission();
                // Clearing firstScan makes the next scan-results broadcast also run
                // onNetworkChanged, so the connected entry is re-marked after location comes back.
                firstScan = false;
            } else {
                ToastUtils.showShort("定位功能不开启，无法获取WiFi信息！");
            }
        }
    }

    /**
     * 有存储权限时直接执行，否则先弹框申请存储权限
     */
    public void runWithStoragePermission(Callable<Void> runnable) throws Exception {
        // Replaces any earlier pending task, so only the latest request runs after a grant.
        pendingPermissionTasks.clear();
        pendingPermissionTasks.add(runnable);

        // Below Android M permissions are granted at install time, so the task runs immediately; a
        // task's own exception propagates to the caller.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                runnable.call();
            } else {
                // The explanation dialog comes first; the system request starts only from its
                // callback.
                PermissionDialog.newInstance(Manifest.permission.READ_EXTERNAL_STORAGE, () -> {
                    requestStoragePermission();
                }).show(getChildFragmentManager(), PermissionDialog.class.getName());
            }
        } else {
            runnable.call();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events are handled for the whole
        // fragment lifetime, including while the view is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View view) {
        NetworkUtils.getNetworkType();
        switch (view.getId()) {
            case R.id.openGpsTv:
                showLocationPermissionDialog();
                break;
            //打开wifi
            case R.id.openWifiTv:
                showOpenWifiDialog();
                break;
            //wifi设置
            case R.id.settingIv:
                Intent intent2 = new Intent(activity, WiFiMineActivity.class);
                activity.startActivity(intent2);
                activity.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                break;
            case R.id.speedUpTV:
                // 网络加速
                startActivity(new Intent(activity, SpeedUpActivity.class));
                break;
            case R.id.qx_tips:
                // 启动悬浮窗设置
                startActivity(new Intent(activity, FloatingBallSettingActivity.class));
                break;
            default:
                break;
        }

    }

    /**
     * 确认打开WiFi的弹框
     */
    private void showOpenWifiDialog() {
        if (openWifiDialog == null) {
            openWifiDialog = new OpenPermissionDialog(activity);
        }
        // The listener is reset on every call because the same dialog also serves the location
        // prompt, which installs a different listener.
        openWifiDialog.setListener(new LifecycleCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                // Newer platform levels may refuse or throw for setWifiEnabled; a thrown exception
                // falls back to the system Wi-Fi settings.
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
        String message = "是否确认打开WiFi功能？";
        openWifiDialog.setMessage(message);
        if (!openWifiDialog.isShowing()) {
            openWifiDialog.show();
        }
    }

    /**
     * 打开系统设置界面
     */
    private void openWifiSettings() {
        // Tries three intents in order, Wi-Fi settings, Wi-Fi picker, general settings, and falls
        // back to a toast only if all three fail to start.
        try {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            startActivity(intent);
        } catch (Exception e) {
            try {
                Intent intent = new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK);
                startActivity(intent);
            } catch (Exception e1) {
                try {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intent);
                } catch (Exception e2) {
                    ToastUtils.showShort("请通过系统设置连接WiFi");
                }
            }
        }
    }

    /**
     * True when the host activity is gone or finishing or the fragment is not attached; async
     * callbacks check this before touching views.
     */
    public boolean isPageInvalid() {
        return activity == null
                || activity.isFinishing()
                || activity.isDestroyed()
                || !isAdded()
                || isDetached();
    }

    /**
     * Only WiFiTextBean entries with position 1 feed the grid; if several match, each call to
     * setFunctionList replaces the last, so the final one wins.
     */
    private void applyFunData(List<Object> result) {
        if (result == null || result.isEmpty()) {
            return;
        }
        for (Object object : result) {
            if (object instanceof WiFiTextBean) {
                if (((WiFiTextBean) object).getPosition() == 1) {
                    List<StrBean> strBeans = ((WiFiTextBean) object).getData();
                    setFunctionList(strBeans);
                }
            }
        }
    }

    /**
     * Stores the list, recomputes the tip flags and binds the grid; an empty or null list hides
     * the grid instead.
     */
    private void setFunctionList(List<StrBean> strBeans) {
        funList = strBeans;
        if (funList != null && !funList.isEmpty()) {
            if (funGridView != null) {
                funGridView.setVisibility(View.VISIBLE);
            }
            updateFunTips();
            int size = funList.size();
            // Columns: more than five items use four columns, otherwise one per item; 3 items give
            // 3 columns, 8 items give 4 columns in two rows.
            funGridView.setNumColumns(size > 5 ? 4 : size);
            // The adapter is created once; later calls swap its items instead of rebuilding it.
            if (funAdapter == null) {
                funAdapter = new BaseViewAdapter<StrBean>(activity, R.layout.item_wifi_fun, funList) {

                    @Override
                    public void onResult(ViewHolder holder, StrBean item, int position) {
                        if (isPageInvalid()) {
                            return;
                        }
                        if (item == null) {
                            return;
                        }
                        ImageView iconIv = (ImageView) holder.findViewById(R.id.iconIv);
                        ImageView tipsIv = (ImageView) holder.findViewById(R.id.tipsIv);

                        TextView nameTv = (TextView) holder.findViewById(R.id.nameTv);

                        // An item whose tip flag is set loads its second image URLs, one for the
                        // icon and one for the tip badge; otherwise the badge is hidden but keeps
                        // its space.
                        if (item.isShowTips()) {
                            tipsIv.setVisibility(View.VISIBLE);
                            Glide.with(activity).load(item.getTitle_second()).into(iconIv);
                            Glide.with(activity).load(item.getDescribe_second()).into(tipsIv);
                        } else {
                            tipsIv.setVisibility(View.INVISIBLE);
                            Glide.with(activity).load(item.getTitle()).into(iconIv);
                        }
                        nameTv.setText(item.getDescribe());
                    }
                };
                funGridView.setAdapter(funAdapter);
            } else {
                funAdapter.replaceItems(funList);
            }
            // The listener reads funList at click time, so it follows the latest list passed here.
            funGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (funList == null) {
                        return;
                    }
                    StrBean strBean = funList.get(position);
                    // Recorded before the null check so onTipsFinishEvent can mark that grid
                    // position as done today.
                    selectedFunIndex = position;
                    if (strBean == null) {
                        return;
                    }
                    NetworkUtils.NetworkType type = NetworkUtils.getNetworkType();
                    // Each shortcut type maps to a fixed position extra for InnerSplashActivity;
                    // "xhqd" opens only while on Wi-Fi and otherwise does nothing.
                    if ("xhqd".equals(strBean.getType())) {
                        if (type != NetworkUtils.NetworkType.NETWORK_WIFI) {
                            return;
                        }
                        Intent intent = new Intent(activity, InnerSplashActivity.class);
                        intent.putExtra(InnerSplashActivity.positionExtraKey, 8);
                        activity.startActivity(intent);
                    } else if ("wlcs".equals(strBean.getType()) || "cws".equals(strBean.getType())) {
                        Intent intent = new Intent(activity, InnerSplashActivity.class);
                        intent.putExtra(InnerSplashActivity.positionExtraKey, 7);
                        activity.startActivity(intent);
                    } else if ("fcw".equals(strBean.getType())) {
                        Intent intent = new Intent(activity, InnerSplashActivity.class);
                        intent.putExtra(InnerSplashActivity.positionExtraKey, 11);
                        activity.startActivity(intent);
                    } else if ("sjjw".equals(strBean.getType())) {
                        Intent intent = new Intent(activity, InnerSplashActivity.class);
                        intent.putExtra(InnerSplashActivity.positionExtraKey, 6);
                        activity.startActivity(intent);
                    } else if ("yjjs".equals(strBean.getType()) || "wljs".equals(strBean.getType())) {
                        Intent intent = new Intent(activity, InnerSplashActivity.class);
                        intent.putExtra(InnerSplashActivity.positionExtraKey, 12);
                        activity.startActivity(intent);
                    } else if ("aqjc".equals(strBean.getType()) || "wfjc".equals(strBean.getType())) {
                        Intent intent = new Intent(activity, InnerSplashActivity.class);
                        intent.putExtra(InnerSplashActivity.positionExtraKey, 5);
                        activity.startActivity(intent);
                    } else if ("wlzd".equals(strBean.getType())) {
                        Intent intent = new Intent(activity, InnerSplashActivity.class);
                        intent.putExtra(InnerSplashActivity.positionExtraKey, 9);
                        activity.startActivity(intent);
                    } else if ("bdcs".equals(strBean.getType())) {
                        // Needs storage permission first; any exception from the task is dropped
                        // here.
                        try {
                            runWithStoragePermission(() -> openAntivirus());
                        } catch (Exception e) {
                        }
                    } else if ("ljql".equals(strBean.getType())) {
                        Intent intent = new Intent(activity, InnerSplashActivity.class);
                        intent.putExtra(InnerSplashActivity.positionExtraKey, 14);
                        activity.startActivity(intent);
                    } else if ("wlyh".equals(strBean.getType())) {
                        Intent intent = new Intent(activity, InnerSplashActivity.class);
                        intent.putExtra(InnerSplashActivity.positionExtraKey, 12);
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                    } else if ("mfll".equals(strBean.getType())) {
                        Intent intent = new Intent(activity, WebViewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("Url", AdUrls.AD_URL);
                        bundle.putString("Title", "免费流量");
                        bundle.putString("Task", "H5AD");
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    }
                }

                // Returns null only to satisfy the Callable<Void> shape expected by
                // runWithStoragePermission.
                private Void openAntivirus() throws Exception {
                    startActivity(new Intent(activity, AntivirusActivity.class));
                    return null;
                }
            });
        } else {
            // A null or empty list hides the grid entirely.
            if (funGridView != null) {
                funGridView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 更新wifi信息。
     */
    private void updateWifiInfo() {
        // When connected, caches network and Wi-Fi info for later list building; when not, only
        // the header is refreshed.
        if (isPageInvalid()) {
            return;
        }
        final boolean networkConn = NetworkUtils.isNetworkConnected();
        if (networkConn) {
            networkInfo = getActiveNetworkInfo();
            wifiInfo = wifiManager.getConnectionInfo();
        } else {
            updateConnectionUi();
        }
    }

    /**
     * 根据networkId，去获取匹配当前连接的wifi配置。
     *
     * @return 配置对象
     */
    private WifiConfiguration findConfiguration(int networkId) {
        // Without coarse location permission no configured networks are read and null is returned;
        // a match also requires a cached wifiInfo.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        List<WifiConfiguration> connections = wifiManager.getConfiguredNetworks();
        if (connections != null) {
            for (WifiConfiguration connection : connections) {
                if (wifiInfo != null) {
                    if (networkId == connection.networkId) {
                        return connection;
                    }
                }
            }
        }
        return null;

    }

    private void openLocationSettings() {
        // When location is already on only the runtime permission is missing; otherwise the
        // location settings screen opens with request code 1002, falling back to general settings
        // and then to the permission request.
        if (LocationUtils.isLocationEnabled(activity)) {
            requestLocationPermission();
        } else {
            try {
                startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1002);
            } catch (Exception e) {
                try {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivityForResult(intent, 1002);
                } catch (Exception e1) {
                    requestLocationPermission();
                }
            }
        }
    }

    /**
     * Builds the password dialog but shows it only when input is needed: saved or open non-free
     * networks, without a forced retry, connect directly instead.
     */
    private void showPasswordDialog() {
        if (currentAccessPoint == null) {
            return;
        }

        BaseContentDialog passwordDialog = new BaseContentDialog(activity, false);
        passwordDialog.setCanceledOnTouchOutside(false);
        View customView = LayoutInflater.from(activity).inflate(R.layout.dialog_wifi_input_password, null);

        TextView titleTv = customView.findViewById(R.id.titleTv);
        EditText pwEditText = customView.findViewById(R.id.pwEditText);
        ImageView pwSeeIv = customView.findViewById(R.id.pwSeeIv);
        TextView cancelTv = customView.findViewById(R.id.cancel_tv);
        TextView sureTv = customView.findViewById(R.id.sureTv);
        titleTv.setText(currentAccessPoint.ssid);

        pwSeeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between hidden and plain text and mirrors the state on the eye icon's
                // selected flag.
                if (pwEditText.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                    pwEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    pwSeeIv.setSelected(false);
                } else {
                    pwEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    pwSeeIv.setSelected(true);
                }
                // Changing the transformation resets the cursor, so it is moved back to the end of
                // the text.
                Spannable spanText = pwEditText.getText();
                if (!TextUtils.isEmpty(spanText)) {
                    Selection.setSelection(spanText, spanText.length());
                }
            }
        });

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (passwordDialog != null && passwordDialog.isShowing()) {
                    passwordDialog.dismiss();
                }
            }
        });

        sureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty password is refused with a toast and the dialog stays open.
                if (!TextUtils.isEmpty(pwEditText.getText())) {
                    String password = pwEditText.getText().toString();
                    currentAccessPoint.setPassword(password);
                    // A password entered here always takes the normal flow, even if the tap came
                    // through the free dialog.
                    autoFlow = true;
                    connectAccessPoint(currentAccessPoint);
                    if (passwordDialog != null && passwordDialog.isShowing()) {
                        passwordDialog.dismiss();
                    }
                } else {
                    ToastUtils.showShort("请输入密码！");
                }
            }
        });

        // 已保存过的或者没有加密的非免费wifi，直接连接
        if ((currentAccessPoint.isSaved() || !currentAccessPoint.isSecured)
                && !currentAccessPoint.freeConn && !forcePasswordInput) {
            updateConnectState(currentAccessPoint);
            showConnectingToast(currentAccessPoint.ssid);
            return;
        }
        // The forced-input flag is consumed here, so the next tap goes back to the saved or open
        // shortcut.
        forcePasswordInput = false;
        passwordDialog.setCustomView(customView);
        passwordDialog.show();
    }

    /**
     * A null manager counts as Wi-Fi off.
     */
    private boolean isWifiEnabled(WifiManager wifiManager) {
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    /**
     * The first scan fires at once and then every 12 seconds on the io scheduler. A new call
     * disposes the previous subscription, and the last one is disposed in onDestroy.
     */
    private void startScanTimer() {
        if (scanDisposable != null && !scanDisposable.isDisposed()) {
            scanDisposable.dispose();
        }
        // Each tick only calls startScan; results come back through the SCAN_RESULTS_AVAILABLE
        // broadcast handled by WifiStateReceiver.
        scanDisposable = Observable.interval(0L, 12L, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).doOnNext(this::scanWifi).subscribe();
    }

    private void updateViewState() {
        // Three states: Wi-Fi on but location off or not permitted shows the location panel; Wi-Fi
        // on with location shows the list; Wi-Fi off shows the open-Wi-Fi panel.
        if (isWifiEnabled(wifiManager) && (!LocationUtils.isLocationEnabled(activity)
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            showGpsClosed();
        } else {
            openGpsLay.setVisibility(View.GONE);
            if (isWifiEnabled(wifiManager)) {
                openWifiLay.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                final boolean networkConnected = NetworkUtils.isNetworkConnected();
                if (!networkConnected) {
                    updateConnectionUi();
                }
            } else {
                openWifiLay.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                // The header refresh is delayed 800 ms, giving the connectivity state time to
                // settle after Wi-Fi goes off.
                ThreadUtils.postDelayed(new DelayedTask() {
                    @Override
                    public void run() {
                        updateConnectionUi();
                    }
                }, 800);
            }
        }
    }

    private void registerWifiReceiver() {
        // A new receiver is created on each call; unregisterWifiReceiver removes whichever
        // instance is stored in the field.
        wifiStateReceiver = new WifiStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        activity.registerReceiver(wifiStateReceiver, filter);
    }

    /**
     * 更新连接的每一步
     *
     * @param newStep 新的步骤状态
     */
    private void updateConnStep(WiFiStateBean newStep) {
        // Example with connectSteps ids 1 to 4 and newStep id 3 in state 2: steps 1 and 2 become
        // 1, step 3 takes state 2 and the new text, and step 4 becomes 2. The first matching id
        // stops the loop.
        if (autoFlow) {
            if (connectSteps != null && !connectSteps.isEmpty()) {
                for (WiFiStateBean step : connectSteps) {
                    if (step.getId() < newStep.getId()) {
                        step.setState(1);
                    } else if (step.getId() == newStep.getId()) {
                        step.setState(newStep.getState());
                        step.setContent(newStep.getContent());
                        // 当前步骤异常，后续步骤置灰
                        if (newStep.getState() == 2) {
                            for (WiFiStateBean step2 : connectSteps) {
                                if (step2.getId() > newStep.getId()) {
                                    step2.setState(2);
                                }
                            }
                        }
                        break;
                    }
                }
                if (connectDialog != null) {
                    connectDialog.updateData(connectSteps);
                }
            }
        } else {
            // The free flow applies the same rule to ids 11 to 14 and pushes the result to
            // guideDialog instead.
            if (freeConnectSteps != null && !freeConnectSteps.isEmpty()) {
                for (WiFiStateBean step : freeConnectSteps) {
                    if (step.getId() < newStep.getId()) {
                        step.setState(1);
                    } else if (step.getId() == newStep.getId()) {
                        step.setState(newStep.getState());
                        step.setContent(newStep.getContent());
                        // 当前步骤异常，后续步骤置灰
                        if (newStep.getState() == 2) {
                            for (WiFiStateBean step2 : freeConnectSteps) {
                                if (step2.getId() > newStep.getId()) {
                                    step2.setState(2);
                                }
                            }
                        }
                        break;
                    }
                }
                if (guideDialog != null) {
                    guideDialog.updateData(freeConnectSteps);
                }
            }
        }
    }

    private void runConnectCheck() {
        if (isPageInvalid()) {
            return;
        }
        // Runs only for a free network whose guide dialog is on screen; steps 11 to 13 advance
        // after random delays, then showFreeFinish decides the outcome.
        if (guideDialog != null && guideDialog.isViewReady() && currentAccessPoint.freeConn) {
            ThreadUtils.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    updateConnStep(new WiFiStateBean(11, "正在检查连接wifi的环境", 1));
                    ThreadUtils.postDelayed(new DelayedTask() {
                        @Override
                        public void run() {
                            if (isPageInvalid()) {
                                return;
                            }
                            updateConnStep(new WiFiStateBean(12, "正在检查本机网络状态", 1));
                            ThreadUtils.postDelayed(new DelayedTask() {
                                @Override
                                public void run() {
                                    if (isPageInvalid()) {
                                        return;
                                    }
                                    updateConnStep(new WiFiStateBean(13, "正在从云端获取解决方案", 1));
                                    ThreadUtils.postDelayed(new DelayedTask() {
                                        @Override
                                        public void run() {
                                            if (isPageInvalid()) {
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

    private void showTipsThenGo() {
        if (isPageInvalid()) {
            return;
        }
        // The stored flag defaults to 1; with 1 and the flow window visible the reward step starts
        // directly, otherwise a tips dialog of type 6 asks first.
        Integer go_main = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
        if (go_main == 1 && AppApplication.netFlowWindowVisible) {
            startGoldTask();
        } else {
            TipsDialog tipsDialog = TipsDialog.newInstance();
            tipsDialog.setListener(new ConfirmCallback() {
                @Override
                public void onConfirm() {
                    startGoldTask();
                }
            });
            tipsDialog.showWithType(getChildFragmentManager(), "showTipsDialog", 6);
        }
    }

    private void startGoldTask() {
        // Shows a reward video for the Wi-Fi list position; onContinueEvent reacts to a
        // TaskContinueEvent carrying this same position and the 5000 type value.
        RewardVideoPresenter presenter = RewardVideoPresenter.getInstance(activity);
        presenter.setPosition(GoldEvent.POSITION_WIFI_LIST, "", "");
        presenter.setRewardCallback(null);
        presenter.showRewardVideo(5000, activity, false);
    }

    private void showFreeFinish() {
        LogUtils.logDebug(tag, "---showFreeFinish---");
        // Success requires both a CONNECTED broadcast and the device's current SSID equalling the
        // quoted SSID of the chosen entry.
        if (freeWifiConnected && currentAccessPoint != null
                && currentAccessPoint.getQuotedSSID().equals(WifiUtils.getSsid(activity))) {
            updateConnStep(new WiFiStateBean(14, "成功获取云端数据，连接成功", 1));
            return;
        }
        updateConnStep(new WiFiStateBean(14, "成功获取云端数据，连接失败", 2));
        if (currentAccessPoint == null) {
            return;
        }
        // After more than two failed attempts the fail dialog gets true; connCount goes 0, 1, 2, 3
        // as showFreeFailDialog increments it, so the fourth failure is the first to pass true.
        if (currentAccessPoint.connCount > 2) {
            showFreeFailDialog(true);
        } else {
            showFreeFailDialog(false);
        }
    }

    private void showLocationPermissionDialog() {
        // Shares openWifiDialog with the Wi-Fi prompt and replaces its listener so confirming
        // leads to the location settings.
        if (openWifiDialog == null) {
            openWifiDialog = new OpenPermissionDialog(activity);
        }
        openWifiDialog.setListener(new LifecycleCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                openLocationSettings();
            }
        });
        openWifiDialog.setMessage("是否确认获取位置权限？");
        if (!openWifiDialog.isShowing()) {
            openWifiDialog.show();
        }
    }

    /**
     * Highlights the given view with an overlay; type 1 uses a rounder corner and larger padding
     * than other types. Dismissal posts GuideFinishEvent for other subscribers.
     */
    private void showGuide(View view, int type) {
        if (view == null) {
            return;
        }
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(view);
        builder.setAlpha(220);
        builder.setOverlayTarget(false);
        builder.setOutsideTouchable(false);
        if (type == 1) {
            builder.setHighTargetPadding(15);
            builder.setHighTargetCorner(60);
        } else {
            builder.setHighTargetCorner(30);
            builder.setHighTargetPadding(10);
        }
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onDismiss() {
                EventBus.getDefault().post(new GuideFinishEvent());
            }

            @Override
            public void onShown() {

            }

            @Override
            public void onHighClick() {
            }

            @Override
            public void onOutsideClick() {
            }
        });

        GuideComponent component = new GuideComponent();
        builder.addComponent(component);
        Guide guide = builder.createGuide();
        // Asks the guide to check the target's location in the window before drawing the
        // highlight.
        guide.setShouldCheckLocInWindow(true);
        StatisticsUtils.getInstance().onEvent(AppApplication.getContext(), "count_wifi_tab_yd");
        guide.show(activity);
    }

    private void updateConnectionUi() {
        // Returns quietly until every header view has been bound.
        if (speedUpTv == null || iconStateAnim == null || iconStateIv == null || wifiNameTv == null || wifiStateDesTv == null || wifiConnStatusTv == null || wifiConnTipsIv == null) {
            return;
        }
        // No network shows the disconnected icon; Wi-Fi plays the Wi-Fi animation with a generic
        // name; any other type is treated as mobile data with the operator and generation in the
        // title.
        NetworkUtils.NetworkType type = NetworkUtils.getNetworkType();
        if (type == NetworkUtils.NetworkType.NETWORK_NO) {
            speedUpTv.setVisibility(View.INVISIBLE);
            wifiConnStatusTv.setText("未连接");
            wifiConnTipsIv.setVisibility(View.INVISIBLE);

            iconStateIv.setVisibility(View.VISIBLE);
            iconStateIv.setImageResource(R.mipmap.market_wifi_unconn);
            iconStateAnim.pauseAnimation();
            iconStateAnim.setVisibility(View.INVISIBLE);
            wifiNameTv.setText("无网络");
            wifiStateDesTv.setText("试试连接下方附近免费WiFi");
        } else if (type == NetworkUtils.NetworkType.NETWORK_WIFI) {
            speedUpTv.setVisibility(View.VISIBLE);
            wifiConnStatusTv.setText("WiFi已连接");
            wifiConnTipsIv.setVisibility(View.VISIBLE);
            iconStateIv.setVisibility(View.INVISIBLE);
            iconStateAnim.setRepeatCount(-1);
            iconStateAnim.loop(true);
            iconStateAnim.setAnimation("conn_wifi.json");
            iconStateAnim.playAnimation();
            iconStateAnim.setVisibility(View.VISIBLE);

            wifiNameTv.setText("未知WiFi网络");

            wifiStateDesTv.setText("正在使用免费流量");
        } else {
            speedUpTv.setVisibility(View.VISIBLE);
            wifiConnStatusTv.setText("数据网络已连接");
            wifiConnTipsIv.setVisibility(View.VISIBLE);
            iconStateIv.setVisibility(View.INVISIBLE);
            iconStateAnim.setRepeatCount(-1);
            iconStateAnim.loop(true);
            iconStateAnim.setAnimation("conn_net.json");
            iconStateAnim.playAnimation();
            iconStateAnim.setVisibility(View.VISIBLE);

            wifiStateDesTv.setText("正在使用移动流量");

            String code = DeviceUtils2.getSimOperatorName(activity);
            String operator = "";
            // The SIM operator code selects a label that prefixes the data name; unknown codes
            // give an empty prefix, so the title is just the generation and data word.
            if ("46000".equals(code) || "46002".equals(code) || "46007".equals(code) || "46004".equals(code)) {
                operator = "中国移动";
            } else if ("46001".equals(code) || "46006".equals(code) || "46009".equals(code)) {
                operator = "中国联通";
            } else if ("46003".equals(code) || "46011".equals(code) || "46005".equals(code)) {
                operator = "中国电信";
            } else {
                operator = "";
            }
            // The network type is read again for each check, so a change between calls can fall
            // through to the plain data label.
            if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_5G) {
                wifiNameTv.setText(operator + "5G数据");
            } else if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_4G) {
                wifiNameTv.setText(operator + "4G数据");
            } else if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_3G) {
                wifiNameTv.setText(operator + "3G数据");
            } else {
                wifiNameTv.setText(operator + "数据");
            }
        }
    }

    /**
     * 在接收到广播，发现ap列表发生变化的时候，就需要调用这个方法。
     *
     * @param emitter 观察者
     * @throws Exception 可能存在异常
     */
    private void queryAccessPoints(SingleEmitter<List<AccessPoint>> emitter) throws Exception {
        // Runs on an io thread. Builds one AccessPoint per scan result with a non-empty SSID,
        // skips any equal to one already added, attaches the matching saved configuration and
        // marks the current connection.
        List<AccessPoint> applist = new ArrayList<AccessPoint>();
        List<ScanResult> list = wifiManager.getScanResults();
        // A network id of -1 means the current connection has no configured network, so the last
        // configuration is left as it was.
        if (wifiInfo != null && wifiInfo.getNetworkId() != -1) {
            lastWifiConfiguration = findConfiguration(wifiInfo.getNetworkId());
        }
        if (list != null) {
            for (ScanResult scanResult : list) {
                if (TextUtils.isEmpty(scanResult.SSID)) {
                    continue;
                }
                AccessPoint accessPoint = new AccessPoint(activity.getApplicationContext(), scanResult);
                if (applist.contains(accessPoint)) {
                    continue;
                }
                List<WifiConfiguration> connections = null;
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    connections = wifiManager.getConfiguredNetworks();
                }
                if (connections != null) {
                    for (WifiConfiguration connection : connections) {
                        // Saved configurations store the SSID in quotes, hence the comparison with
                        // the quoted SSID.
                        if (accessPoint.getQuotedSSID().equals(connection.SSID)) {
                            accessPoint.setWifiConfiguration(connection);
                        }
                    }
                }
                // The connected state can only be applied once both infos are cached, as done by
                // updateWifiInfo and updateAccessPointsWith.
                if (wifiInfo != null && networkInfo != null) {
                    accessPoint.update(lastWifiConfiguration, wifiInfo, networkInfo);
                }
                applist.add(accessPoint);
            }
        }
        // Sorted by AccessPoint's own ordering before handing the list to the main thread.
        Collections.sort(applist);
        emitter.onSuccess(applist);
    }

    private void startConnectTimeout() {
        // A running timer is kept, so a repeated connect within 15 seconds shares the first
        // deadline.
        if (timerRunning) {
            return;
        }
        cancelConnectTimeout();
        timerRunning = true;
        LogUtils.logError(tag, "conn startTimeOut");
        // Fifteen seconds with one-second ticks; ticks do nothing and only the finish matters.
        connectTimer = new CountDownTimer(15 * 1000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                // Reaching the deadline while still connecting counts as a failure; a connect that
                // ended earlier has already cleared the flag.
                if (connecting) {
                    onConnectFailed();
                }
                cancelConnectTimeout();
            }
        };
        connectTimer.start();
    }

    /**
     * Shows the normal-flow progress dialog, creating it once and reshowing it if its view is not
     * ready; nothing is shown when the app state forbids dialogs.
     */
    private void showConnectDialog(List<WiFiStateBean> connectSteps) {
        if (isPageInvalid()) {
            return;
        }
        if (currentAccessPoint == null) {
            return;
        }
        if (!AppStateUtils.canShowDialog()) {
            return;
        }
        if (connectDialog == null) {
            connectDialog = WifiConnectDialog.newInstance();
            connectDialog.showWithData(getChildFragmentManager(), tag, connectSteps, currentAccessPoint.ssid, false);
        } else {
            if (!connectDialog.isViewReady()) {
                connectDialog.showWithData(getChildFragmentManager(), tag, connectSteps, currentAccessPoint.ssid, false);
            }
        }
        connectDialog.setConnectCallback(new ProgressListener2() {
            @Override
            public void onProgress(int position) {
                // Action 1 forces the password input for another attempt; any other action just
                // closes the dialog.
                if (position == 1) {
                    forcePasswordInput = true;
                    showPasswordDialog();
                } else {
                    connectDialog.dismissDialog();
                }
            }
        });
    }

    /**
     * Free-flow counterpart of showConnectDialog, fed freeConnectSteps; its action 1 goes to the
     * tips-then-reward path.
     */
    private void showAutoConnectDialog(List<WiFiStateBean> connectSteps) {
        if (isPageInvalid()) {
            return;
        }

        if (currentAccessPoint == null) {
            return;
        }
        if (!AppStateUtils.canShowDialog()) {
            return;
        }
        if (guideDialog == null) {
            guideDialog = WifiConnectDialog.newInstance();
            guideDialog.showWithData(getChildFragmentManager(), tag, connectSteps, currentAccessPoint.ssid, true);
        } else {
            if (!guideDialog.isViewReady()) {
                guideDialog.showWithData(getChildFragmentManager(), tag, connectSteps, currentAccessPoint.ssid, true);
            }
        }
        guideDialog.setConnectCallback(new ProgressListener2() {
            @Override
            public void onProgress(int position) {
                if (position == 1) { //点击去赚钱
                    showTipsThenGo();
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The activity must be captured first, since the scan timer, callback registration and
        // view setup all use it.
        activity = getActivity();
        View view = inflater.inflate(R.layout.activity_wifi_list, container, false);
        wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        registerNetworkCallback();
        initViews(view);
        // With location on and fine location granted, requestLocationPermission does nothing
        // further; otherwise the location panel is shown.
        if (LocationUtils.isLocationEnabled(activity) && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            requestLocationPermission();
        } else {
            showGpsClosed();
        }
        return view;
    }

    /**
     * The tick value from the interval is not used; the call only asks the system to start a scan.
     */
    private void scanWifi(Long aLong) throws Exception {
        wifiManager.startScan();
    }

    private void initViews(View view) {
        TextView qxTipsTv = view.findViewById(R.id.qx_tips_tv);
        qxTipsAnim = view.findViewById(R.id.qx_tips);
        openWifiLay = view.findViewById(R.id.openWifiLay);
        openGpsLay = view.findViewById(R.id.openGpsLay);
        openWifiView = view.findViewById(R.id.openWifiTv);
        wifiNameTv = view.findViewById(R.id.wifiNameTv);
        iconStateIv = view.findViewById(R.id.iconStateIv);
        iconStateAnim = view.findViewById(R.id.iconStateLav);
        wifiStateDesTv = view.findViewById(R.id.wifiStateDesTv);
        openGpsTv = view.findViewById(R.id.openGpsTv);
        refreshLayout = view.findViewById(R.id.pull_refresh_layout);
        funGridView = view.findViewById(R.id.gridView);
        ImageView settingIv = view.findViewById(R.id.settingIv);
        wifiConnStatusTv = view.findViewById(R.id.wifiConnStatusTv);
        speedUpTv = view.findViewById(R.id.speedUpTV);
        wifiConnTipsIv = view.findViewById(R.id.wifiConnTipsIv);
        guideView = view.findViewById(R.id.guideView);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = view.findViewById(R.id.recyclerView);

        XLinearLayoutManager layoutManager = new XLinearLayoutManager(activity);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        // 指定RecyclerView所需的ItemDecoration，此处使用系统提供，也可以自定义
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        funGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        openGpsTv.setOnClickListener(this);
        openWifiView.setOnClickListener(this);
        settingIv.setOnClickListener(this);
        speedUpTv.setOnClickListener(this);
        qxTipsAnim.setOnClickListener(this);


        // The settings icon shows when the stored flag is 1 or the app config enables it, and is
        // hidden otherwise.
        Integer go_main = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
        if (go_main == 1 || AppConfigLoader.config.isSetEnter()) {
            settingIv.setVisibility(View.VISIBLE);
        } else {
            settingIv.setVisibility(View.GONE);
        }
        funGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        accessPointAdapter = new WifiListAdapter();
        accessPointAdapter.setHasStableIds(true);
        // Taps pick the connect path, status changes update the header and steps, and the arrow
        // opens the detail screen.
        accessPointAdapter.setItemClickListener(this::onAccessPointClicked);
        accessPointAdapter.setStatusListener(this::updateConnectState);
        accessPointAdapter.setArrowClickListener(this::openWifiDetail);
        recyclerView.setAdapter(accessPointAdapter);
        // Sets the panels for the current Wi-Fi and location state before the first refresh.
        updateViewState();
        savedWifiStore = new FreeWifiTracker(activity);

        go_main = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
        if (go_main == 1 || AppConfigLoader.config.isSetEnter()) {
            settingIv.setVisibility(View.VISIBLE);
        } else {
            settingIv.setVisibility(View.GONE);
        }
        // Triggers the first load of the grid and the access point list without a pull gesture.
        onRefresh();
        // Any earlier helper is released before replacing it; the last one is released in
        // onDestroy.
        if (wifiReceiverHelper != null) {
            wifiReceiverHelper.release();
        }
        wifiReceiverHelper = new WifiScanHelper(activity, this);

        adView = view.findViewById(R.id.TMAw1);
    }

    /**
     * Loads the banner into the ad view if the layout contains it.
     */
    private void refreshAd() {
        if (adView != null) {
            adView.loadAd("" + AdCodeUtils.adSlotIdA);
        }
    }

    /**
     * 初始化连接流程
     */
    private void initStepLists() {
        // Resets both step lists to state 0 with their fixed texts, ready for updateConnStep; the
        // same list objects are reused so dialogs holding them see the reset.
        if (connectSteps == null) {
            connectSteps = new ArrayList<>();
        }
        connectSteps.clear();
        connectSteps.add(new WiFiStateBean(1, "正在建立连接", 0));
        connectSteps.add(new WiFiStateBean(2, "正在分配接入", 0));
        connectSteps.add(new WiFiStateBean(3, "正在验证密码", 0));
        connectSteps.add(new WiFiStateBean(4, "正在获取ip地址", 0));

        if (freeConnectSteps == null) {
            freeConnectSteps = new ArrayList<>();
        }
        freeConnectSteps.clear();

        freeConnectSteps.add(new WiFiStateBean(11, "正在检查连接wifi的环境", 0));
        freeConnectSteps.add(new WiFiStateBean(12, "正在检查本机网络状态", 0));
        freeConnectSteps.add(new WiFiStateBean(13, "正在从云端获取解决方案", 0));
        freeConnectSteps.add(new WiFiStateBean(14, "成功获取云端数据，正在连接", 0));

    }

    private void showGpsClosed() {
        // Shows only the location panel and refreshes the header to the current network type.
        openGpsLay.setVisibility(View.VISIBLE);
        openWifiLay.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        updateConnectionUi();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            // Unregistering a callback that was never registered throws, so the error is caught
            // and only logged.
            try {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the periodic scan, event delivery, the connect timeout and the scan helper, in
        // that order.
        if (scanDisposable != null && !scanDisposable.isDisposed()) {
            scanDisposable.dispose();
        }
        EventBus.getDefault().unregister(this);

        cancelConnectTimeout();
        if (wifiReceiverHelper != null) {
            wifiReceiverHelper.release();
        }
    }

    @Override
    public void onRefresh() {
        LogUtils.logDebug(tag, "---onRefresh()---");
        // The grid refreshes on every pull, from cache first when available.
        loadCachedFunData();

        // The list loads only with location on and fine location granted; otherwise the spinner is
        // stopped here, as refreshAccessPoints would otherwise stop it.
        if (LocationUtils.isLocationEnabled(activity) && ContextCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            refreshAccessPoints();
        } else {
            showGpsClosed();
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1001 comes from requestLocationPermission; the view is refreshed and a scan started
        // whatever the user answered.
        if (requestCode == 1001 && wifiManager != null) {
            updateViewState();
            wifiManager.startScan();
        } else if (requestCode == REQUEST_PERMISSION_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            for (Callable<Void> pendingPermissionTask : pendingPermissionTasks) {
                try {
                    pendingPermissionTask.call();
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
        // The receiver lives between onStart and onStop; onWifiStateChanged also registers and
        // unregisters it.
        registerWifiReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with onStart, so broadcasts arrive only while the fragment is started.
        unregisterWifiReceiver();
    }

    @Override
    public void setStatusBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(false);
        immersionBar.navigationBarDarkIcon(false);
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }

    private void refreshAccessPoints() {
        // Builds the list on an io thread and delivers it on the main thread; both outcomes stop
        // the refresh spinner.
        Single.<List<AccessPoint>>create(emitter -> {
            queryAccessPoints(emitter);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.getMainThread()).subscribe(new SingleObserver<List<AccessPoint>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(List<AccessPoint> result) {
                if (isPageInvalid()) {
                    return;
                }
                // An empty result with location off or not permitted is explained by showing the
                // location panel; the empty list is still applied.
                if ((result == null || result.isEmpty()) && (!LocationUtils.isLocationEnabled(activity)
                        || ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                    showGpsClosed();
                }
                accessPoints = result;
                if (accessPointAdapter != null) {
                    accessPointAdapter.setAccessPoints(accessPoints);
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

    private void loadCachedFunData() {
        // Cached data, if present, is shown at once and refreshed from the server 5 seconds later;
        // with no cache the server is asked immediately.
        String cache = Hawk.get("KEY_FUN_CACHE_DATA");
        List<Object> cacheList = TextListModel.parseTextList(cache);
        if (cacheList != null && !cacheList.isEmpty()) {
            LogUtils.logDebug(tag, "---showCacheData---");
            applyFunData(cacheList);
            ThreadUtils.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    fetchFunData(true);
                }
            }, 5 * 1000);
        } else {
            fetchFunData(false);
        }
    }

    private void showFreeWifiGuide() {
        // The highlight covers one 65 dp row per free entry, capped at three; five free entries
        // give 3 × 65 dp.
        if (accessPoints != null && !accessPoints.isEmpty()) {
            int freeCount = 0;
            for (AccessPoint accessPoint : accessPoints) {
                if (accessPoint.freeConn) {
                    freeCount++;
                }
            }
            if (freeCount > 0) {
                int height = ScreenUtils.dipToPx(activity, 65.0F) * Math.min(freeCount, 3);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) guideView.getLayoutParams();
                params.height = height;
                guideView.setLayoutParams(params);
                showGuide(guideView, 2);
            }
        } else {
            // With no list, the guide points at whichever panel is visible, open Wi-Fi first, then
            // location.
            if (openWifiLay != null && openWifiLay.getVisibility() == View.VISIBLE) {
                showGuide(openWifiView, 1);
            } else if (openGpsLay != null && openGpsLay.getVisibility() == View.VISIBLE) {
                showGuide(openGpsTv, 1);
            }
        }
    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
        // Wi-Fi info is read 500 ms after the page first becomes visible, then the ad loads.
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                if (isPageInvalid()) {
                    return;
                }
                updateWifiInfo();
            }
        }, 500);

        // 加载广告
        refreshAd();
    }

    public NetworkInfo getActiveNetworkInfo() {
        // Returns null when the connectivity service is not available.
        ConnectivityManager connectivityManager = (ConnectivityManager) (activity.getSystemService(Context.CONNECTIVITY_SERVICE));
        if (connectivityManager != null) {
            return connectivityManager.getActiveNetworkInfo();
        }
        return null;
    }

    /**
     * Receives the four actions registered in registerWifiReceiver; everything runs on the main
     * thread and any exception is caught and logged.
     */
    public class WifiStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (isPageInvalid()) {
                return;
            }
            try {
                String action = intent.getAction();

                if (TextUtils.isEmpty(action)) {
                    return;
                }

                // Maps each action to an id; an unregistered action keeps -1 and matches no case.
                int actionId = -1;

                switch (action) {
                    case ConnectivityManager.CONNECTIVITY_ACTION:
                        actionId = 0;
                        break;
                    case WifiManager.SCAN_RESULTS_AVAILABLE_ACTION:
                        actionId = 1;
                        break;
                    case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                        actionId = 2;
                        break;
                    case WifiManager.SUPPLICANT_STATE_CHANGED_ACTION:
                        actionId = 3;
                        break;
                }

                switch (actionId) {
                    case 0:
                        // Connectivity changes are handled 500 ms later, after the page is
                        // rechecked, by reloading the list and the panels.
                        ThreadUtils.postDelayed(new DelayedTask() {
                            @Override
                            public void run() {
                                if (isPageInvalid()) {
                                    return;
                                }
                                refreshAccessPoints();
                                updateViewState();
                            }
                        }, 500);
                        break;
                    case 1:
                        LogUtils.logError(tag,"网络列表变化了");
                        refreshAccessPoints();
                        // First scan after firstScan was cleared also refreshes the connected
                        // entry.
                        if (!firstScan) {
                            firstScan = true;
                            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                            onNetworkChanged(info);
                        }
                        break;
                    case 2:
                        refreshAccessPoints();
                        final NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                        onNetworkChanged(networkInfo);
                        // Cleared on every state change and set only on CONNECTED; showFreeFinish
                        // reads it as proof the free connection succeeded.
                        freeWifiConnected = false;
                        if (NetworkInfo.State.DISCONNECTED == networkInfo.getState()) {
                            LogUtils.logError(tag, "wifi没连接上,已断开");
                            return;
                        } else if (NetworkInfo.State.CONNECTED == networkInfo.getState()) {
                            final WifiInfo connectionInfo = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
                            LogUtils.logError(tag, WifiUtils.getSsid(context) + "：wifi连接上了");
                            freeWifiConnected = true;
                            // In the free flow a connection ends the connecting state here; the
                            // normal flow ends it in updateConnectState.
                            if (!autoFlow) {
                                connecting = false;
                            }
                            return;
                        }
                        break;
                    case 3:
                        try {
                            final SupplicantState states = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
                            final NetworkInfo.DetailedState detailedState = WifiInfo.getDetailedStateOf(states);
                            final int errorCode = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);
                            LogUtils.logError(tag, "当前网络连接状态码：" + errorCode + "；连接状态 --->>> " + detailedState);
                            // Only an authentication error while disconnected counts as a wrong
                            // password: the saved network is removed and the failure path runs.
                            if (errorCode == WifiManager.ERROR_AUTHENTICATING) {
                                final WifiInfo connect = wifiManager.getConnectionInfo();
                                final String ssid = connect.getSSID();
                                LogUtils.logError(tag, ssid + "：密码错误，连接状态 --->>>" + detailedState);

                                if (detailedState == NetworkInfo.DetailedState.DISCONNECTED) {
                                    WifiUtils.removeConfiguration(ssid, activity);
                                    onConnectFailed();
                                } else if (detailedState == NetworkInfo.DetailedState.SCANNING) {

                                }
                            }
                            break;
                        } catch (Exception e) {
                            break;
                        }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void unregisterWifiReceiver() {
        // Unregistering a receiver that is not registered throws, which is caught here.
        try {
            if (activity != null) {
                activity.unregisterReceiver(wifiStateReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onAccessPointClicked(AccessPoint accessPoint) {
        // 已连接,跳转到wifi详情
        if (accessPoint.getStatusSummary().contains(activity.getString(R.string.network_wifi_status_connected))) {
            openWifiDetail(accessPoint);
        } else {
            currentAccessPoint = accessPoint;
            if (accessPoint.freeConn) {
                // 免费WiFi，先拉起连接弹框
                showFreeDialog();
            } else {
                // 非免费WiFi，按需输入密码后连接
                showPasswordDialog();
            }

        }
    }

    /**
     * 移除连接失败的wifi配置
     *
     * @param accessPoint 连接失败的wifi
     */
    public void removeSavedNetwork(AccessPoint accessPoint) {
        // Copies the configuration from the list entry with the same SSID onto the given point and
        // removes that network from the system; nothing happens when the list is empty.
        if (accessPoints != null && !accessPoints.isEmpty()) {
            for (AccessPoint point : accessPoints) {
                if (point.ssid.equals(accessPoint.ssid)) {
                    accessPoint.setWifiConfiguration(point.wifiConfiguration);
                }
            }
            WifiConfiguration config = accessPoint.wifiConfiguration;
            if (config != null) {
                wifiManager.removeNetwork(config.networkId);
            }
        }
    }

    /**
     * 获取网络
     */
    public Network getNetwork() {
        return currentNetwork;
    }

    /**
     * 设置网络
     */
    public void setNetwork(Network network) {
        this.currentNetwork = network;
    }

    public void updateConnectState(AccessPoint info) {
        // Updates the header for a status change and, for the entry being connected, advances the
        // normal-flow steps.
        if (isPageInvalid()) {
            return;
        }
        if (iconStateAnim == null
                || wifiNameTv == null
                || wifiStateDesTv == null
                || iconStateIv == null
                || wifiConnStatusTv == null
                || wifiConnTipsIv == null) {
            return;
        }
        // 已连接
        if (info.getStatusSummary().contains(activity.getString(R.string.network_wifi_status_connected))) {
            wifiConnStatusTv.setText("WiFi已连接");
            wifiConnTipsIv.setVisibility(View.VISIBLE);
            iconStateIv.setVisibility(View.INVISIBLE);
            iconStateAnim.setRepeatCount(-1);
            iconStateAnim.loop(true);
            iconStateAnim.setAnimation("conn_wifi.json");
            iconStateAnim.playAnimation();
            iconStateAnim.setVisibility(View.VISIBLE);

            wifiNameTv.setText(info.ssid);

            wifiStateDesTv.setText("正在使用免费流量");

            if (connecting && currentAccessPoint != null) {
                currentAccessPoint.ssid.equals(info.ssid);
            }
        } else if (connecting) {
            //当前wifi连接失败
            if (currentAccessPoint != null && currentAccessPoint.ssid.equals(info.ssid) && currentAccessPoint.freeConn) {
                wifiConnStatusTv.setText("未连接");
                wifiConnTipsIv.setVisibility(View.INVISIBLE);

                iconStateIv.setVisibility(View.VISIBLE);
                iconStateIv.setImageResource(R.mipmap.market_wifi_unconn);
                iconStateAnim.pauseAnimation();
                iconStateAnim.setVisibility(View.INVISIBLE);
                wifiNameTv.setText(currentAccessPoint.ssid);

                wifiStateDesTv.setText("正在连接...");
            }
        }
        if (currentAccessPoint != null && currentAccessPoint.ssid.equals(info.ssid)) {
            if (connecting) {
                if (autoFlow && connectDialog != null && connectDialog.isViewReady()) {
                    // Status texts drive the steps: authenticating marks step 1, then step 2 after
                    // 300 ms; obtaining an address marks step 3; connected ends connecting,
                    // cancels the timeout and marks step 4.
                    if (getString(R.string.network_wifi_status_authenticating).equals(info.getStatusSummary())) {
                        updateConnStep(new WiFiStateBean(1, "正在建立连接", 1));
                        ThreadUtils.postDelayed(new DelayedTask() {
                            @Override
                            public void run() {
                                if (isPageInvalid()) {
                                    return;
                                }
                                updateConnStep(new WiFiStateBean(2, "正在分配接入", 1));
                            }
                        }, 300);
                        //初始化数据时，进度从0开始：正在建立连接，分配接入，验证密码，获取ip地址
                    } else if (getString(R.string.network_wifi_status_obtaining_ip_address).equals(info.getStatusSummary())) {
                        updateConnStep(new WiFiStateBean(3, "验证密码", 1));
                    } else if (info.getStatusSummary().contains(activity.getString(R.string.network_wifi_status_connected))) {
                        connecting = false;
                        cancelConnectTimeout();
                        updateConnStep(new WiFiStateBean(4, "正在获取ip地址", 1));
                    }
                    return;
                }
                if (guideDialog != null && guideDialog.isViewReady() && currentAccessPoint.freeConn) {
                    getString(R.string.network_wifi_status_authenticating).equals(info.getStatusSummary());
                }
            }
        }
    }

    public void onNetworkChanged(NetworkInfo networkInfo) {
        // Reloads Wi-Fi info on an io thread and reapplies it to the current list on the main
        // thread; a null argument keeps the cached network info.
        Single.<List<AccessPoint>>create(emitter -> {
            updateAccessPointsWith(networkInfo, emitter);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.getMainThread()).subscribe(new SingleObserver<List<AccessPoint>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(List<AccessPoint> result) {
                if (isPageInvalid()) {
                    return;
                }
                // The list is re-sorted only if at least one entry reports that its state changed.
                boolean reorder = false;
                for (AccessPoint ap : result) {
                    boolean changed = ap.update(lastWifiConfiguration, wifiInfo, networkInfo);
                    if (changed) {
                        reorder = true;
                    }
                }
                if (reorder) {
                    Collections.sort(result);
                }
                if (accessPointAdapter != null) {
                    accessPointAdapter.setAccessPoints(result);
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 连接之前，给用户的选项
     */
    private void showFreeDialog() {
        // Does nothing unless the user is logged in.
        if (!AppStateUtils.isLoggedIn()) {
            return;
        }
        isFreeSaved = false;
        if (savedWifiStore != null) {
            isFreeSaved = savedWifiStore.isSaved(currentAccessPoint.ssid);
        }
        if (freeWifiDialog == null) {
            freeWifiDialog = OpenLockDialog.newInstance();
            // Options depend on the entry's attempt count, its guide flag and whether its SSID is
            // already saved.
            freeWifiDialog.showWithOptions(getChildFragmentManager(), tag, currentAccessPoint.connCount, currentAccessPoint.isGuideDialog, isFreeSaved);
        } else {
            if (!freeWifiDialog.isClicked()) {
                freeWifiDialog.showWithOptions(getChildFragmentManager(), tag, currentAccessPoint.connCount, currentAccessPoint.isGuideDialog, isFreeSaved);
            }
        }

        freeWifiDialog.setListener(new ProgressListener2() {
            @Override
            public void onProgress(int position) {
                // Option 0 continues at once for saved SSIDs and goes through tips and reward
                // otherwise; option 1 asks for a password.
                if (position == 0) {
                    if (isFreeSaved) {
                        onContinueEvent(new TaskContinueEvent(5000, GoldEvent.POSITION_WIFI_LIST, true));
                    } else {
                        showTipsThenGo();
                    }
                } else if (position == 1) {
                    showPasswordDialog();
                }
            }
        });
    }

    /**
     * 更新AP热点状态
     *
     * @param networkInfo 最新的网络信息，可为空
     * @param emitter     结果回调
     * @throws Exception 可能存在异常
     */
    private void updateAccessPointsWith(NetworkInfo networkInfo, SingleEmitter<List<AccessPoint>> emitter) throws Exception {
        // Runs on an io thread and refreshes wifiInfo and the matching configuration before
        // reusing the current list.
        if (networkInfo != null) {
            this.networkInfo = networkInfo;
        }
        wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null && wifiInfo.getNetworkId() != -1) {
            lastWifiConfiguration = findConfiguration(wifiInfo.getNetworkId());
        }

        if (lastWifiConfiguration != null) {
            LogUtils.logDebug(tag, "updateNetworkInfo lastWifiConfiguration.networkId==" + lastWifiConfiguration.networkId);
        }


        // With no list the emitter never signals, so the subscriber gets neither success nor error
        // and the adapter is left as is.
        if (accessPoints == null || accessPoints.isEmpty()) {
            return;
        }

        // The list is updated and sorted by the subscriber on the main thread.
        emitter.onSuccess(accessPoints);
    }

    /**
     * 开始连接指定的wifi
     *
     * @param accessPoint 可访问的wifi热点对象
     */
    private void connectAccessPoint(AccessPoint accessPoint) {
        // Marks connecting and arms the timeout before anything can fail, so a thrown exception
        // still ends in the timeout path.
        connecting = true;
        startConnectTimeout();
        if (accessPoint != null && wifiManager != null) {
            try {
                accessPoint.generateNetworkConfig();
                // Builds a configuration from the entry, adds it and asks the system to connect to
                // it, disabling other networks.
                int networkId = wifiManager.addNetwork(accessPoint.wifiConfiguration);
                wifiManager.enableNetwork(networkId, true);
                // When adding is refused the entry goes through the direct connect helper instead.
                if (networkId == -1) {
                    updateConnectState(currentAccessPoint);
                    showConnectingToast(currentAccessPoint.ssid);
                }
                //初始化，显示框
                initStepLists();
                //自动连接才显示加载框
                if (autoFlow) {
                    showConnectDialog(connectSteps);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void cancelConnectTimeout() {
        LogUtils.logError(tag, "conn cancelTimerOut");
        // Safe to call repeatedly; it clears the guard flag and releases the timer.
        timerRunning = false;
        if (connectTimer != null) {
            connectTimer.cancel();
            connectTimer = null;
        }
    }

    private void showFreeFailDialog(boolean isTimerFinish) {
        // The guide dialog is closed before the fail dialog, and a fail dialog already on screen
        // stops the method.
        if (guideDialog != null) {
            guideDialog.dismissDialog();
        }

        if (freeFailDialog != null && freeFailDialog.isShowing()) {
            return;
        }
        isFreeSaved = false;
        if (savedWifiStore != null) {
            isFreeSaved = savedWifiStore.isSaved(currentAccessPoint.ssid);
        }
        // Counts failed attempts on the entry; showFreeFinish compares this count with 2.
        currentAccessPoint.connCount++;
        connecting = false;
        cancelConnectTimeout();
        if (freeFailDialog == null) {
            freeFailDialog = WifiFreeFailDialog.newInstance();
            freeFailDialog.showDialog(getChildFragmentManager(), tag, isTimerFinish, isFreeSaved);
        } else {
            if (!freeFailDialog.isShowing()) {
                freeFailDialog.showDialog(getChildFragmentManager(), tag, isTimerFinish, isFreeSaved);
            }
        }
        freeFailDialog.setCallback(new ProgressListener2() {
            @Override
            public void onProgress(int position) {
                // Option 0 continues at once for saved SSIDs and goes through tips and reward
                // otherwise.
                if (position == 0) {  //点击去赚钱
                    if (isFreeSaved) {
                        onContinueEvent(new TaskContinueEvent(5000, GoldEvent.POSITION_WIFI_LIST, true));
                    } else {
                        showTipsThenGo();
                    }
                }
            }
        });
        LogUtils.logDebug(tag, "---showFreeFailDialog---");
    }

    private void showConnectingToast(String ssid) {
        // Used when no new configuration is added; it still marks connecting and arms the timeout
        // so failures are detected.
        connecting = true;
        startConnectTimeout();
        ConnectTipHelper connectTipHelper = new ConnectTipHelper(activity);
        connectTipHelper.connect(ssid);

        //初始化，显示框
        initStepLists();
    }

    private void requestLocationPermission() {
        // Asks only when fine location is missing; the answer arrives under code 1001.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1001);
        }
    }

    private void registerNetworkCallback() {
        // Starts the scan timer and listens for Wi-Fi networks; both stay active until onDestroy
        // and onDestroyView.
        startScanTimer();
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkRequest request = new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build();
            connectivityManager.registerNetworkCallback(request, networkCallback);
        }
    }

    @Override
    public void onWifiStateChanged(int position) {
        // Value 1 re-registers the receiver and refreshes the list after 500 ms; value 3
        // unregisters it and refreshes the panels. Both update the grid tips after 2.5 s.
        if (position == 1) {
            unregisterWifiReceiver();
            registerWifiReceiver();
            ThreadUtils.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    refreshAccessPoints();
                }
            }, 500);
            ThreadUtils.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    updateFunTips();
                    if (funAdapter != null) {
                        funAdapter.notifyDataSetChanged();
                    }
                }
            }, 2500);
        } else if (position == 3) {
            unregisterWifiReceiver();
            ThreadUtils.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    updateViewState();
                }
            }, 500);
            ThreadUtils.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    updateFunTips();
                    if (funAdapter != null) {
                        funAdapter.notifyDataSetChanged();
                    }
                }
            }, 2500);
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFreeWifiGuideEvent(FreeWifiGuideEvent event) {
        // Posted from elsewhere; shows the guide over the free entries or the visible panel.
        if (event != null) {
            showFreeWifiGuide();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) //在ui线程执行
    public void onTipsFinishEvent(EventTipsFinish finish) {
        if (finish != null) {
            if (isPageInvalid()) {
                return;
            }
            // Grid positions 0 to 7 each store today's date under their own key; other positions
            // store nothing but still reset the index.
            if (selectedFunIndex != -1) {
                if (selectedFunIndex == 0) {
                    Hawk.put("KEY_WIFI_FUN_1", DailyRecordUtils.getTodayDate());
                } else if (selectedFunIndex == 1) {
                    Hawk.put("KEY_WIFI_FUN_2", DailyRecordUtils.getTodayDate());
                } else if (selectedFunIndex == 2) {
                    Hawk.put("KEY_WIFI_FUN_3", DailyRecordUtils.getTodayDate());
                } else if (selectedFunIndex == 3) {
                    Hawk.put("KEY_WIFI_FUN_4", DailyRecordUtils.getTodayDate());
                } else if (selectedFunIndex == 4) {
                    Hawk.put("KEY_WIFI_FUN_5", DailyRecordUtils.getTodayDate());
                } else if (selectedFunIndex == 5) {
                    Hawk.put("KEY_WIFI_FUN_6", DailyRecordUtils.getTodayDate());
                } else if (selectedFunIndex == 6) {
                    Hawk.put("KEY_WIFI_FUN_7", DailyRecordUtils.getTodayDate());
                } else if (selectedFunIndex == 7) {
                    Hawk.put("KEY_WIFI_FUN_8", DailyRecordUtils.getTodayDate());
                }
                selectedFunIndex = -1;
                // The grid is refreshed 500 ms later so the tip for the finished item can move on.
                ThreadUtils.postDelayed(new DelayedTask() {
                    @Override
                    public void run() {
                        updateFunTips();
                        if (funAdapter != null) {
                            funAdapter.notifyDataSetChanged();
                        }
                    }
                }, 500);
            }
        }
    }

    /**
     * 设置功能提示是否需要显示
     */
    private void updateFunTips() {
        // Clears every tip, then sets at most one: the first of positions 0 to 7 whose daily
        // record is not done, skipping the three Wi-Fi-only types when not on Wi-Fi. With no
        // network no tip shows.
        if (funList == null) {
            return;
        }
        for (StrBean strBean : funList) {
            strBean.setShowTips(false);
        }

        NetworkUtils.NetworkType type = NetworkUtils.getNetworkType();
        if (type == NetworkUtils.NetworkType.NETWORK_NO) {
            //无网络，不显示提示
            LogUtils.logDebug(tag, "setTipsIsShow==NetworkType.NETWORK_NO");
            return;
        }

        for (int i = 0; i < funList.size(); i++) {
            // Example: off Wi-Fi with item 0 of type aqjc and item 1 of type xhqd, both not done
            // today, item 0 is skipped and item 1 gets the tip.
            if (i == 0 && !DailyRecordUtils.isTodayDone(24)) {
                if ((TextUtils.equals("fcw", funList.get(i).getType()) || TextUtils.equals("aqjc", funList.get(i).getType()) || TextUtils.equals("wfjc", funList.get(i).getType()))
                        && type != NetworkUtils.NetworkType.NETWORK_WIFI) {
                    continue;
                }
                funList.get(i).setShowTips(true);
                break;
            } else if (i == 1 && !DailyRecordUtils.isTodayDone(25)) {
                if ((TextUtils.equals("fcw", funList.get(i).getType()) || TextUtils.equals("aqjc", funList.get(i).getType()) || TextUtils.equals("wfjc", funList.get(i).getType()))
                        && type != NetworkUtils.NetworkType.NETWORK_WIFI) {
                    continue;
                }
                funList.get(i).setShowTips(true);
                break;
            } else if (i == 2 && !DailyRecordUtils.isTodayDone(26)) {
                if ((TextUtils.equals("fcw", funList.get(i).getType()) || TextUtils.equals("aqjc", funList.get(i).getType()) || TextUtils.equals("wfjc", funList.get(i).getType()))
                        && type != NetworkUtils.NetworkType.NETWORK_WIFI) {
                    continue;
                }
                funList.get(i).setShowTips(true);
                break;
            } else if (i == 3 && !DailyRecordUtils.isTodayDone(27)) {
                if ((TextUtils.equals("fcw", funList.get(i).getType()) || TextUtils.equals("aqjc", funList.get(i).getType()) || TextUtils.equals("wfjc", funList.get(i).getType()))
                        && type != NetworkUtils.NetworkType.NETWORK_WIFI) {
                    continue;
                }
                funList.get(i).setShowTips(true);
                break;
            } else if (i == 4 && !DailyRecordUtils.isTodayDone(28)) {
                if ((TextUtils.equals("fcw", funList.get(i).getType()) || TextUtils.equals("aqjc", funList.get(i).getType()) || TextUtils.equals("wfjc", funList.get(i).getType()))
                        && type != NetworkUtils.NetworkType.NETWORK_WIFI) {
                    continue;
                }
                funList.get(i).setShowTips(true);
                break;
            } else if (i == 5 && !DailyRecordUtils.isTodayDone(29)) {
                if ((TextUtils.equals("fcw", funList.get(i).getType()) || TextUtils.equals("aqjc", funList.get(i).getType()) || TextUtils.equals("wfjc", funList.get(i).getType()))
                        && type != NetworkUtils.NetworkType.NETWORK_WIFI) {
                    continue;
                }
                funList.get(i).setShowTips(true);
                break;
            } else if (i == 6 && !DailyRecordUtils.isTodayDone(31)) {
                if ((TextUtils.equals("fcw", funList.get(i).getType()) || TextUtils.equals("aqjc", funList.get(i).getType()) || TextUtils.equals("wfjc", funList.get(i).getType()))
                        && type != NetworkUtils.NetworkType.NETWORK_WIFI) {
                    continue;
                }
                funList.get(i).setShowTips(true);
                break;
            } else if (i == 7 && !DailyRecordUtils.isTodayDone(32)) {
                if ((TextUtils.equals("fcw", funList.get(i).getType()) || TextUtils.equals("aqjc", funList.get(i).getType()) || TextUtils.equals("wfjc", funList.get(i).getType()))
                        && type != NetworkUtils.NetworkType.NETWORK_WIFI) {
                    continue;
                }
                funList.get(i).setShowTips(true);
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) //在ui线程执行
    public void onContinueEvent(TaskContinueEvent event) {
        // Handles only the reward continuation for this page, type 5000 at the Wi-Fi list
        // position, and switches to the free flow.
        if (event != null && event.getPosition() == GoldEvent.POSITION_WIFI_LIST && event.getType() == 5000) {
            autoFlow = false;
            if (currentAccessPoint == null) {
                onConnectFailed();
                return;
            }
            // Saved or open networks use the direct helper; secured unsaved ones are added with an
            // empty password.
            if (currentAccessPoint.isSaved() || !currentAccessPoint.isSecured) {
                updateConnectState(currentAccessPoint);
                showConnectingToast(currentAccessPoint.ssid);
            } else {
                currentAccessPoint.setPassword("");
                connectAccessPoint(currentAccessPoint);
            }
            checkAfterConnect();
            // A continuation that did not come from an unlock saves the SSID, so later attempts
            // skip the tips step.
            if (!event.isUnLock()) {
                //保存该操作，后续看广告免去拉起验证框
                if (savedWifiStore != null) {
                    savedWifiStore.save(currentAccessPoint.ssid);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) //在ui线程执行
    public void onContinueEvent(CloseFullScreenVideoEvent event) {
        // Same continuation as the reward event, but for the full-screen video position, and
        // without saving the SSID.
        if (event != null && event.getPosition() == CloseFullScreenVideoEvent.POSITION_NET_WF) {
            autoFlow = false;
            if (currentAccessPoint == null) {
                onConnectFailed();
                return;
            }
            if (currentAccessPoint.isSaved() || !currentAccessPoint.isSecured) {
                updateConnectState(currentAccessPoint);
                showConnectingToast(currentAccessPoint.ssid);
            } else {
                currentAccessPoint.setPassword("");
                connectAccessPoint(currentAccessPoint);
            }
            checkAfterConnect();
        }
    }

    /**
     * wifi连接失败
     */
    public void onConnectFailed() {
        // Flags the entry matching the last configuration as a password error, then removes the
        // chosen entry's saved network.
        if (lastWifiConfiguration != null && accessPoints != null) {
            for (AccessPoint failedAp : accessPoints) {
                if (failedAp.getQuotedSSID().equals(lastWifiConfiguration.SSID)) {
                    failedAp.setPasswordError(true);
                }
            }
        }
        if (currentAccessPoint != null) {
            removeSavedNetwork(currentAccessPoint);
        }
        // The normal flow ends connecting and marks step 3 as failed; the free flow lets
        // showFreeFinish decide between success and the fail dialog.
        if (autoFlow) {
            connecting = false;
            updateConnStep(new WiFiStateBean(3, "验证密码", 2));
        } else {
            showFreeFinish();
        }
    }

    public void openWifiDetail(AccessPoint accessPoint) {
        // The entry is passed as an intent extra, so AccessPoint must be a type that intents can
        // carry.
        Intent intent = new Intent(activity, WiFiDetailActivity.class);
        intent.putExtra("AccessPoint", accessPoint);
        activity.startActivity(intent);
    }

    private void checkAfterConnect() {
        // Without a chosen entry the flow fails at once with a toast.
        if (currentAccessPoint == null) {
            ToastUtils.showShort("当前WiFi信息已失效！");
            onConnectFailed();
            return;
        }
        // Resets the steps, shows the guide dialog and starts the check 500 ms later, by which
        // time the dialog's view is expected to be ready.
        initStepLists();
        showAutoConnectDialog(freeConnectSteps);
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                runConnectCheck();
            }
        }, 500);

    }

}
