/*
 * Shows the acceleration tab. On channel 2038 it shows memory and storage usage rings, and on
 * every other channel it shows the current network's icon, name and status with a speed-up button.
 * Both get a grid of tool shortcuts. A grid tap, or a FunctionEvent from the event bus, goes
 * through a request method that stores the launch as the pending action, asks for usage access,
 * storage or write-settings permission through a dialog when missing, and runs it once
 * onActivityResult or onRequestPermissionsResult sees the grant. Network change events and Wi-Fi
 * state callbacks re-run refreshNetworkInfo, with the receiver registered only between onStart and
 * onStop.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.InternetSpeedBean;
import com.garrilix.wifi.bean.NetworkChangeEvent;
import com.garrilix.wifi.main.activity.SettingGuideActivity;
import com.garrilix.wifi.main.receiver.NetworkChangingReceiver;
import com.garrilix.wifi.utils.DeviceUtils2;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.WifiScanHelper;
import com.garrilix.wifi.utils.WifiUtils;
import com.garrilix.wifi.v.sample.SpeedUpActivity;
import com.garrilix.wifi.vfun.activity.AntivirusActivity;
import com.garrilix.wifi.vfun.activity.JunkFileActivity;
import com.garrilix.wifi.vfun.activity.PhoneBoostActivity;
import com.garrilix.wifi.vfun.activity.ResultActivity;
import com.garrilix.wifi.vfun.activity.SmartChargerActivity;
import com.garrilix.wifi.vfun.activity.SplashLockActivity;
import com.garrilix.wifi.vfun.model.FunctionEvent;
import com.garrilix.wifi.vfun.utils.Config;
import com.garrilix.wifi.vfun.utils.FunctionUtils;
import com.garrilix.wifi.vfun.utils.PermissionUtils;
import com.garrilix.wifi.vfun.view.circularprogressindicator.CircularProgressIndicator;
import com.garrilix.wifi.web.WebViewActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for the speed-up button and as a StatusBarHost through initStatusBar.
 */
public class InternetSpeedFragment extends BaseFragment implements View.OnClickListener, StatusBarHost {
    private Activity activity;
    private ImageView netIconView;
    private TextView netNameText;
    private TextView netStatusText;
    private GridView gridView;
    private TextView memoryUsedText;
    private CircularProgressIndicator memoryProgress;
    private CircularProgressIndicator storageProgress;
    private TextView storageUsedText;
    /**
     * Launches waiting on a permission. Each request method clears the list before adding, so
     * those methods leave exactly one entry; only onRequestPermissionsResult empties it after
     * running the entries.
     */
    private List<Callable<Void>> pendingActions = new ArrayList<>();
    /**
     * Non-null exactly while registered, which registerReceiver and unregisterReceiver use as the
     * flag against a double register or unregister.
     */
    private NetworkChangingReceiver networkReceiver;
    /**
     * Recreated on each non-2038 view creation after releasing the previous one, and released
     * again in onDestroy.
     */
    private WifiScanHelper netSpeedMonitor;

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // The subscription runs from here to onDestroy, longer than any one view, so both event
        // handlers check their views before using them.
        EventBus.getDefault().register(this);
        title = "上网加速界面";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Cached for the permission checks, intents and receiver calls below. It is null when the
        // fragment is not attached, which most entry points test for.
        this.activity = getActivity();
        FrameLayout rootView = (FrameLayout) inflater.inflate(R.layout.fragment_internet_speed, container, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View view) {
        AppConfigLoader.config.getChannelType();
        FrameLayout lay1 = view.findViewById(R.id.otherLay);
        FrameLayout lay2 = view.findViewById(R.id.hwTopLay);
        // Which fields get bound depends on this branch: on 2038 the network-header fields stay
        // null, and elsewhere the ring fields stay null.
        if (AppApplication.getInstance().isChannel2038()) {
            lay1.setVisibility(View.GONE);
            lay2.setVisibility(View.VISIBLE);
            View imBack = view.findViewById(R.id.im_back_toolbar);
            TextView textView = view.findViewById(R.id.tv_toolbar);
            textView.setText(getString(com.qq.e.R.string.app_name));
            imBack.setVisibility(View.GONE);
            storageProgress = view.findViewById(R.id.prg_storage_used);
            memoryProgress = view.findViewById(R.id.prg_memory_used);
            memoryUsedText = view.findViewById(R.id.tv_memory_used);
            storageUsedText = view.findViewById(R.id.tv_storage_used);
            storageProgress.setMaxProgress(100);
            memoryProgress.setMaxProgress(100);
            // The rings open at random values until loadUsageStats overwrites them: memory 30 to
            // 49, storage 0 to 19, since nextInt(20) yields 0 through 19.
            Random random = new Random();
            int memoryUsed = random.nextInt(20) + 30;
            memoryUsedText.setText(String.valueOf(memoryUsed));
            memoryProgress.setCurrentProgress(memoryUsed);
            Random random2 = new Random();
            int storageUsed = random2.nextInt(20);
            storageUsedText.setText(String.valueOf(storageUsed));
            storageProgress.setCurrentProgress(storageUsed);
            loadUsageStats();
        } else {
            lay1.setVisibility(View.VISIBLE);
            lay2.setVisibility(View.GONE);
            this.netIconView = view.findViewById(R.id.netIconIv);
            this.netNameText = view.findViewById(R.id.netNameTv);
            this.netStatusText = view.findViewById(R.id.netStatusTv);
            TextView speedUpTv = view.findViewById(R.id.speedUpTv);
            speedUpTv.setOnClickListener(this);

            // Releasing the old helper first keeps a recreated view from leaving an earlier helper
            // still running alongside the new one.
            if (netSpeedMonitor != null) {
                netSpeedMonitor.release();
            }
            netSpeedMonitor = new WifiScanHelper(activity, this);
            // Fills the network header at once instead of waiting for the first change event.
            refreshNetworkInfo();
        }


        // The grid is bound on both channels; only its item list differs.
        gridView = view.findViewById(R.id.gridView);
        loadFunctionList();
    }

    /**
     * Shows used as a whole percentage of total, truncated. For example, used = 3 and total = 8
     * gives 0.375, shown as 37. Only reached from loadUsageStats, which runs only on channel
     * 2038, where the rings exist.
     */
    private void updateMemoryProgress(long used, long total) {
        memoryProgress.setCurrentProgress(0);
        // A zero total gives NaN when used is 0 and infinity otherwise; the int cast then turns
        // these into 0 or Integer.MAX_VALUE.
        float f = ((float) used) / total;
        if (memoryUsedText != null && memoryProgress != null) {
            int progress = (int) (f * 100);
            memoryUsedText.setText(String.valueOf(progress));
            memoryProgress.setCurrentProgress(progress);
        }
    }

    /**
     * Opens the system page where the user can let this package modify system settings. Request
     * code 115 brings control back to onActivityResult, which runs the pending action only if
     * canWrite now reports true.
     */
    private void openWriteSettings() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        startActivityForResult(intent, 115);
    }

    public static InternetSpeedFragment newInstance() {
        return new InternetSpeedFragment();
    }

    /**
     * The adapter binds only each item's icon. The titles never reach the screen through it, but
     * they drive the click switch, so the strings in loadFunctionList must match the case labels
     * exactly.
     */
    private void setupGridAdapter(List<InternetSpeedBean> items) {
        if (activity != null && gridView != null) {
            BaseViewAdapter adapter = new BaseViewAdapter<InternetSpeedBean>(activity, R.layout.item_internet_speed_layout, items) {
                @Override
                public void onResult(ViewHolder holder, InternetSpeedBean item, int position) {
                    ImageView icon = (ImageView) holder.getView(R.id.funIcon);
                    icon.setImageResource(item.getIconRes());
                }
            };
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // Second gate for smart charge: write settings is requested after usage access has
                // been settled.
                private Void startSmartChargerWithPermission() throws Exception {
                    requestWriteSettingsThen(() -> startSmartCharger());
                    return null;
                }

                // Boost, cooler and power saving follow one pattern: an unlocked function opens
                // PhoneBoostActivity with that function, otherwise the result screen for it.
                private Void startPhoneBoost() throws Exception {
                    Config.FUNCTION function = Config.FUNCTION.PHONE_BOOST;
                    if (FunctionUtils.isFunctionUnlocked(function)) {
                        PhoneBoostActivity.start(activity, function);
                    } else {
                        openResultActivity(function);
                    }
                    return null;
                }

                private Void startAntivirus() throws Exception {
                    startActivity(new Intent(activity, AntivirusActivity.class));
                    return null;
                }

                private Void startJunkCleanWithPermission() throws Exception {
                    requestStorageThen(() -> startJunkFileActivity());
                    return null;
                }

                private Void startCpuCooler() throws Exception {
                    Config.FUNCTION function = Config.FUNCTION.CPU_COOLER;
                    if (FunctionUtils.isFunctionUnlocked(function)) {
                        PhoneBoostActivity.start(activity, function);
                    } else {
                        openResultActivity(function);
                    }
                    return null;
                }

                private Void startPowerSaving() throws Exception {
                    Config.FUNCTION function = Config.FUNCTION.POWER_SAVING;
                    if (FunctionUtils.isFunctionUnlocked(function)) {
                        PhoneBoostActivity.start(activity, function);
                    } else {
                        openResultActivity(function);
                    }
                    return null;
                }

                private Void startJunkFileActivity() throws Exception {
                    startActivity(new Intent(activity, JunkFileActivity.class));
                    return null;
                }

                private Void startSmartCharger() throws Exception {
                    startActivity(new Intent(activity, SmartChargerActivity.class));
                    return null;
                }

                private Void startSplashLock() throws Exception {
                    startActivity(new Intent(activity, SplashLockActivity.class));
                    return null;
                }

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The loop only fetches the item at position; a position past the end leaves
                    // item null and the tap is ignored.
                    if (items != null && !items.isEmpty()) {
                        InternetSpeedBean item = null;
                        for (int i = 0; i < items.size(); i++) {
                            if (position == i) {
                                item = items.get(i);
                                break;
                            }
                        }
                        if (item == null) {
                            return;
                        }
                        // String switch uses equals on the title; a title without a case does
                        // nothing.
                        switch (item.getTitle()) {
                            case "垃圾清理":
                                // Junk clean chains two gates, usage access and then storage.
                                // Because each request method replaces the pending list, once the
                                // storage step starts the list holds only the junk-file launch.
                                try {
                                    requestUsageAccess(() -> startJunkCleanWithPermission());
                                    break;
                                } catch (Exception ignored) {
                                    // failures are silently dropped here
                                }
                                break;
                            case "手机加速":
                                try {
                                    requestUsageAccess(() -> startPhoneBoost());
                                    break;
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                                break;
                            case "手机降温":
                                try {
                                    requestUsageAccess(() -> startCpuCooler());
                                    break;
                                } catch (Exception e3) {
                                    e3.printStackTrace();
                                }
                                break;
                            case "电池管理":
                                try {
                                    requestUsageAccess(() -> startPowerSaving());
                                    break;
                                } catch (Exception e4) {
                                    e4.printStackTrace();
                                }
                                break;
                            case "病毒查杀":
                                try {
                                    // Antivirus needs only the storage grant, not usage access.
                                    requestStorageThen(() -> startAntivirus());
                                    break;
                                } catch (Exception ignored) {
                                    // failures are silently dropped here
                                }
                                break;
                            case "免费流量":
                                // Free data opens the web page directly with no permission step,
                                // passing the ad URL, a title and a task tag as extras.
                                Intent action = new Intent(activity, WebViewActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("Url", AdUrls.AD_URL);
                                bundle.putString("Title", "免费流量");
                                bundle.putString("Task", "H5AD");
                                action.putExtras(bundle);
                                activity.startActivity(action);
                                break;
                            case "应用锁":
                                try {
                                    requestUsageAccess(() -> startSplashLock());
                                } catch (Exception ignored) {
                                    // failures are silently dropped here
                                }
                                break;
                            case "智能省电":
                                // If write settings is already granted the charger opens at once,
                                // skipping even the usage-access check; otherwise usage access
                                // comes first and write settings after it.
                                if (!PermissionUtils.hasWriteSettingsPermission(activity)) {
                                    try {
                                        requestUsageAccess(() -> startSmartChargerWithPermission());
                                        break;
                                    } catch (Exception e6) {
                                        e6.printStackTrace();
                                    }
                                } else
                                    startActivity(new Intent(activity, SmartChargerActivity.class));
                                break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Same truncating percentage as updateMemoryProgress, for the storage ring: used 45 of total
     * 128 gives 0.3515625, shown as 35.
     */
    private void updateStorageProgress(long used, long total) {
        storageProgress.setCurrentProgress(0);
        float f = ((float) used) / total;
        if (storageUsedText != null && storageProgress != null) {
            int progress = (int) (f * 100);
            storageUsedText.setText(String.valueOf(progress));
            storageProgress.setCurrentProgress(progress);
        }
    }

    /**
     * Six items on both channels. Channel 2038 puts antivirus and app lock where others show boost
     * and cooler, and all get battery, junk clean, smart charge and free data. Only free data
     * carries a link.
     */
    private void loadFunctionList() {
        ArrayList<InternetSpeedBean> items = new ArrayList<>();
        if (AppApplication.getInstance().isChannel2038()){
            items.add(new InternetSpeedBean( R.mipmap.market_item_bd, "病毒查杀", ""));
            items.add(new InternetSpeedBean( R.mipmap.market_item_yys, "应用锁", ""));
        }else {
            items.add(new InternetSpeedBean(R.mipmap.market_item_js, "手机加速", ""));
            items.add(new InternetSpeedBean( R.mipmap.market_item_jw, "手机降温", ""));
        }
        items.add(new InternetSpeedBean( R.mipmap.market_item_dc, "电池管理", ""));
        items.add(new InternetSpeedBean( R.mipmap.market_item_clean, "垃圾清理", ""));
        items.add(new InternetSpeedBean( R.mipmap.market_item_sd, "智能省电", ""));
        items.add(new InternetSpeedBean( R.mipmap.market_item_mfll, "免费流量", AdUrls.AD_URL));
        setupGridAdapter(items);
    }

    /**
     * Does nothing unless the network header was bound, which happens only off channel 2038, so
     * the change handlers have no effect there.
     */
    private void refreshNetworkInfo() {
        String str;
        if (activity != null && netIconView != null && netNameText != null && netStatusText != null) {
            NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();
            if (networkType == NetworkUtils.NetworkType.NETWORK_NO) {
                netIconView.setImageResource(R.mipmap.market_icon_shuju);
                netNameText.setText("网络未打开");
                netStatusText.setText("未连接");
            } else if (networkType == NetworkUtils.NetworkType.NETWORK_WIFI) {
                netIconView.setImageResource(R.mipmap.market_icon_wifi);
                netNameText.setText(WifiUtils.getSsid());
                netStatusText.setText("WiFi已连接");
            } else {
                // The returned value is matched against operator codes, with the literal on the
                // left so a null return cannot throw. Each group maps to one of three carrier
                // labels, and an unmatched code leaves the label empty.
                String operatorCode = DeviceUtils2.getSimOperatorName(activity);
                if ("46000".equals(operatorCode) || "46002".equals(operatorCode) || "46007".equals(operatorCode) || "46004".equals(operatorCode)) {
                    str = "中国移动";
                } else if ("46001".equals(operatorCode) || "46006".equals(operatorCode) || "46009".equals(operatorCode)) {
                    str = "中国联通";
                } else {
                    str = ("46003".equals(operatorCode) || "46011".equals(operatorCode) || "46005".equals(operatorCode)) ? "中国电信" : "";
                }
                netIconView.setImageResource(R.mipmap.market_icon_shuju);
                netStatusText.setText("移动网络已连接");
                // A generation suffix is appended only for 5G, 4G or 3G; for example an empty
                // label on 4G shows just 4G, while other types show the carrier label alone.
                if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_5G) {
                    str = str + "5G";
                } else if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_4G) {
                    str = str + "4G";
                } else if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_3G) {
                    str = str + "3G";
                }
                netNameText.setText(str);
            }
        }
    }

    /**
     * Opens usage-access settings under request code 112, then starts the guide activity right
     * after it. Coming back triggers onActivityResult for 112.
     */
    private void openUsageAccessSettings() {
        startActivityForResult(new Intent("android.settings.USAGE_ACCESS_SETTINGS"), 112);
        startActivity(new Intent(activity, SettingGuideActivity.class));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Each code ignores resultCode and re-checks its own permission with the system. The
        // pending actions run only if that check passes, and they are not cleared here; the next
        // request method clears them.
        switch (requestCode) {
            case 112:
                if (PermissionUtils.hasUsageAccess(activity)) {
                    runPendingActions();
                    return;
                }
                return;
            case 113:
                if (Build.VERSION.SDK_INT >= 23 && Settings.canDrawOverlays(activity)) {
                    runPendingActions();
                    return;
                }
                return;
            case 114:
                if (PermissionUtils.hasFloatWindowPermission(activity)) {
                    runPendingActions();
                    return;
                }
                return;
            case 115:
                if (Build.VERSION.SDK_INT >= 23 && Settings.System.canWrite(activity)) {
                    runPendingActions();
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onClick(View view) {
        if (activity == null) {
            return;
        }
        // Speed-up needs a Wi-Fi connection; otherwise a short toast asks the user to connect
        // first.
        if (view.getId() == R.id.speedUpTv) {
            if (WifiUtils.isWifiConnected(activity)) {
                Intent intent = new Intent(activity, SpeedUpActivity.class);
                activity.startActivity(intent);
            } else {
                ToastUtils.showShort("请先连接WiFi");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (netSpeedMonitor != null) {
            netSpeedMonitor.release();
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChangeEvent(NetworkChangeEvent data) {
        // Any non-null event triggers a full re-read of the network state; the event's contents
        // are not used.
        if (data == null) {
            return;
        }
        refreshNetworkInfo();
    }

    /**
     * A suggestion tapped on the result page opens its tool as a tap on its grid item does, with
     * the same permission steps. A tool without an item in this channel's grid (or deep clean,
     * which has none) opens nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFunctionEvent(FunctionEvent event) {
        // Events that arrive before the grid exists are dropped.
        if (event == null || event.getFunction() == null || gridView == null) {
            return;
        }
        String title;
        switch (event.getFunction()) {
            case PHONE_BOOST:
                title = "手机加速";
                break;
            case CPU_COOLER:
                title = "手机降温";
                break;
            case POWER_SAVING:
                title = "电池管理";
                break;
            case JUNK_FILES:
                title = "垃圾清理";
                break;
            case ANTIVIRUS:
                title = "病毒查杀";
                break;
            case SMART_CHARGE:
                title = "智能省电";
                break;
            default:
                return;
        }
        // Searches the adapter items rather than the visible children, and replays the tap through
        // performItemClick so the same listener and permission steps run; the first match wins.
        for (int i = 0; i < gridView.getCount(); i++) {
            if (title.equals(((InternetSpeedBean) gridView.getItemAtPosition(i)).getTitle())) {
                gridView.performItemClick(gridView.getChildAt(i), i, i);
                return;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Codes 111 and 118 are handled alike. Only grantResults[0] is checked, which for code 111
        // is the read-storage result. On a grant the actions run and the list is emptied; a denial
        // keeps them.
        if (requestCode == 111 || requestCode == 118) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                for (Callable<Void> pendingAction : pendingActions) {
                    try {
                        pendingAction.call();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                pendingActions.clear();
            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registered on start and removed on stop, so connectivity broadcasts are received only
        // while the fragment is started.
        registerReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterReceiver();
    }

    @Override
    public void initStatusBar() {
        // Sets white status and navigation bars with non-dark icons and fits the layout to system
        // windows; init applies the whole chain.
        ImmersionBar bar = ImmersionBar.with(this);
        bar.statusBarDarkFont(false);
        bar.navigationBarDarkIcon(false);
        bar.fitsSystemWindows(true);
        bar.statusBarColor("#ffffff");
        bar.navigationBarColor("#ffffff");
        bar.init();
    }

    /**
     * Stores the callable as the only pending action. It then either runs it now (below API 21 or
     * already granted) or shows a dialog whose confirm opens usage-access settings, leaving the
     * action for onActivityResult 112. Exceptions from the callable reach the caller.
     */
    public void requestUsageAccess(Callable<Void> callable) throws Exception {
        pendingActions.clear();
        pendingActions.add(callable);
        if (Build.VERSION.SDK_INT >= 21 && !PermissionUtils.hasUsageAccess(activity)) {
            PermissionDialog.newInstance("android.settings.USAGE_ACCESS_SETTINGS", () -> openUsageAccessSettings()).show(getChildFragmentManager(), PermissionDialog.class.getName());
            return;
        }
        callable.call();
    }

    /**
     * A null function starts the result screen without the function id extra.
     */
    public void openResultActivity(Config.FUNCTION function) {
        Intent intent = new Intent(activity, ResultActivity.class);
        if (function != null) {
            intent.putExtra("data open result screen", function.id);
        }
        startActivity(intent);
    }

    /**
     * Runs every pending action, logging and continuing past one that throws. The list is kept, so
     * the actions remain until the next request method replaces them.
     */
    public void runPendingActions() {
        for (Callable<Void> pendingAction : pendingActions) {
            try {
                pendingAction.call();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onViewReady() {
        super.onViewReady();
    }

    /**
     * Runs at once only when both read and write storage are granted, or below API 23 where
     * runtime permissions do not apply. Otherwise the dialog, keyed on read storage, asks for both
     * under code 111 on confirm.
     */
    public void requestStorageThen(Callable<Void> callable) throws Exception {
        pendingActions.clear();
        pendingActions.add(callable);
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                callable.call();
            } else {
                PermissionDialog.newInstance(Manifest.permission.READ_EXTERNAL_STORAGE, () -> requestStoragePermissions()).show(getChildFragmentManager(), PermissionDialog.class.getName());
            }
            return;
        }
        callable.call();
    }

    private void requestStoragePermissions() {
        requestPermissions(
                new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                },
                111
        );
    }


    public void loadUsageStats() {
        // Both tasks go to the shared thread pool so they run in parallel instead of queuing on
        // AsyncTask's serial default executor; each passes used and total to its update method.
        new MemoryUsageTask((used, total) -> updateMemoryProgress(used, total)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        new StorageSpaceTask((used, total) -> updateStorageProgress(used, total)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @Override
    public void onWifiStateChanged(int state) {
        // Only states 1 and 3 are acted on, and the refresh runs 1500 ms later rather than
        // immediately.
        if (state == 1 || state == 3) {
            ThreadUtils.runDelayed(new DelayedTask() {
                @Override
                public void run() {
                    InternetSpeedFragment.this.refreshNetworkInfo();
                }
            }, 1500L);
        }
    }

    /**
     * Same pattern as the other request methods: store the action alone, then run it now (below
     * API 23 or canWrite true) or show the dialog that leads to openWriteSettings and request code
     * 115.
     */
    public void requestWriteSettingsThen(Callable<Void> action) throws Exception {
        pendingActions.clear();
        pendingActions.add(action);
        if (Build.VERSION.SDK_INT >= 23 && !Settings.System.canWrite(activity)) {
            PermissionDialog.newInstance(
                    Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    () -> openWriteSettings()
            ).show(
                    getChildFragmentManager(),
                    PermissionDialog.class.getName()
            );
        } else {
            action.call();
        }
    }

    private void registerReceiver() {
        try {
            // A non-null receiver means it is already registered, so a repeated onStart does not
            // register a second one.
            if (networkReceiver != null || activity == null) {
                return;
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            this.networkReceiver = new NetworkChangingReceiver();
            // Registered on the activity rather than the fragment, so unregisterReceiver must use
            // the same activity.
            activity.registerReceiver(this.networkReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterReceiver() {
        try {
            NetworkChangingReceiver networkChangingReceiver = this.networkReceiver;
            if (networkChangingReceiver != null && this.activity != null) {
                // Clearing the field after unregistering lets the next onStart register again.
                activity.unregisterReceiver(networkChangingReceiver);
                this.networkReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
