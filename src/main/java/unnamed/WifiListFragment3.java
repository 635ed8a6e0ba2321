/*
 * Lists nearby Wi-Fi networks and connects to them, beside a server-driven grid of shortcuts and a
 * chain of first-run guide overlays. A 10-second periodic scan, a broadcast receiver and a Wi-Fi
 * network callback feed loadAccessPoints or refreshNearPoints, which split AccessPoint objects on
 * the main thread into nearPoints and savedPoints; the radio group picks which list the adapter
 * shows. After a tap, the shared fields selectedPoint, connecting and autoConnect decide how the
 * 20-second timeout, status changes and password errors are reported. EventBus events and activity
 * results pass guide and reward-video steps to and from other screens.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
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
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.binioter.guideview.GuideBuilder;
import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseFragment;
import com.garrilix.base.PullRefreshLayout;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.EventBellsGuide;
import com.garrilix.wifi.bean.EventShowNewUserRed;
import com.garrilix.wifi.bean.EventTipsFinish;
import com.garrilix.wifi.bean.FreeWifiGuideEvent;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.GuideEvent;
import com.garrilix.wifi.bean.GuideFinishEvent;
import com.garrilix.wifi.bean.StartGuideEvent;
import com.garrilix.wifi.bean.StrBean;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.bean.WiFiFreeBean;
import com.garrilix.wifi.bean.WiFiStateBean;
import com.garrilix.wifi.bean.WiFiTextBean;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.main.activity.InnerSplashActivity;
import com.garrilix.wifi.s.activity.DetectActivity;
import com.garrilix.wifi.utils.AppStateUtils;
import com.garrilix.wifi.utils.ConnectTipHelper;
import com.garrilix.wifi.utils.DailyRecordUtils;
import com.garrilix.wifi.utils.DeviceUtils;
import com.garrilix.wifi.utils.LocationUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.utils.PermissionUtils;
import com.garrilix.wifi.utils.ScreenUtils;
import com.garrilix.wifi.utils.StatisticsUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.UidManager;
import com.garrilix.wifi.utils.WifiScanHelper;
import com.garrilix.wifi.utils.WifiUtils;
import com.garrilix.wifi.v.sample.SpeedUpActivity;
import com.garrilix.wifi.v.sample.WiFiDetailActivity;
import com.garrilix.wifi.v.sample.WiFiMineActivity;
import com.garrilix.wifi.v.sample.WiFiSafeActivity;
import com.garrilix.wifi.v.sample.bean.AccessPoint;
import com.garrilix.wifi.vfun.activity.AntivirusActivity;
import com.garrilix.wifi.vfun.view.ScrollBottomScrollView;
import com.garrilix.wifi.view.BaseContentDialog;
import com.garrilix.wifi.view.TuiAAdView;
import com.garrilix.wifi.web.WebViewActivity;
import com.kwad.sdk.R;
import com.orhanobut.hawk.Hawk;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Besides the listeners it implements, the fragment passes itself to WifiScanHelper in initViews
 * and overrides onWifiStateChanged, whose state codes 1 and 3 start and stop the broadcast-driven
 * refresh.
 */
public class WifiListFragment3 extends BaseFragment
        implements
        View.OnClickListener,
        PullRefreshLayout.OnRefreshListener,
        StatusBarHost,
        RadioGroup.OnCheckedChangeListener {
    /**
     * Used both as the log tag and as the fragment tag for every dialog this class shows through
     * getChildFragmentManager.
     */
    private String logTag = "WiFiListFreeNearFragment";

    /**
     * Saved configuration whose networkId matches the current connection; it keeps its old value
     * when there is no current network id, and onPasswordError uses its SSID to flag matching near
     * points.
     */
    private WifiConfiguration lastWifiConfig;

    /**
     * Count of missing permissions, 0 to 3, recomputed by updateUnconnectedTips on each onVisible;
     * showBellsGuide shows its overlay only when this is non-zero.
     */
    private int unconnectedCount;
    private TextView tipsCountText;
    private LottieAnimationView tipsAnimView;
    /**
     * Filled by resetConnectStates with four environment-check steps, ids 11 to 14, each starting
     * at state 0.
     */
    private List<WiFiStateBean> envStateList;
    private WifiInfo connectionInfo;
    /**
     * Last non-null network info seen; scanAccessPoints only calls AccessPoint.update when both
     * this and connectionInfo are set.
     */
    private NetworkInfo networkInfo;
    private PullRefreshLayout refreshLayout;

    /**
     * Connected points plus points that are neither saved nor treated as free; rebuilt from
     * scratch by every loadAccessPoints and refreshNearPoints result.
     */
    private List<AccessPoint> nearPoints = new ArrayList<>();
    /**
     * Connected points plus saved points not connected by password, which get freeConn set;
     * refreshFreeList appends freePoints to this list when the free tab is shown.
     */
    private List<AccessPoint> savedPoints = new ArrayList<>();

    private RecyclerView recyclerView;
    private AccessPointAdapter accessPointAdapter;
    private RadioGroup wifiSelectGroup;
    private RadioButton freeWifiRadio;
    private RadioButton nearWifiRadio;
    //打开wifi的布局
    private RelativeLayout openWifiLayout;
    private View openWifiTextView;
    /**
     * While true, a scan-results broadcast only reloads the list; onActivityResult sets it false
     * after location is turned on, so exactly the next scan-results broadcast also runs
     * refreshNearPoints, and the receiver sets it back to true.
     */
    private boolean scanResultPending = true;
    //打开gps的布局
    private RelativeLayout openGpsLayout;
    private TextView openGpsText;

    private ScrollBottomScrollView scrollView;
    private View guideView;

    /**
     * Remembers SSIDs saved by the reward-video continue handler, except for unlock events;
     * showFreeWifiDialog queries it for the selected SSID.
     */
    private FreeWifiTracker freeWifiTracker;
    private HighSpeedConnectDialog freeWifiDialog;
    /**
     * Single dialog instance shared by showEnableWifiDialog and showLocationDialog; each call
     * replaces its listener and message, so the most recent caller decides what confirming does.
     */
    private OpenPermissionDialog confirmDialog;

    private WifiScanHelper wifiScanHelper;
    private TuiAAdView adView;

    private ImageView speedUpIcon;
    private TextView wifiNameText;
    private TextView stateDescText;
    private LottieAnimationView stateAnimView;
    private ImageView stateIcon;

    /**
     * Created once, on the first showConnectStateDialog, and reused after that; updateConnectState
     * pushes the step list into it.
     */
    private WifiConnectDialog connectDialog;
    /**
     * The four connection steps, ids 1 to 4; resetConnectStates refills it before each attempt and
     * updateConnectState advances it.
     */
    private List<WiFiStateBean> connectStateList;

    private WifiManager wifiManager;
    private WifiStateReceiver wifiReceiver;
    /**
     * Reset to false on each network-state broadcast and set to true only when that broadcast
     * reports CONNECTED; onFreeWifiFinished reads it to choose dialog state 3 or 4.
     */
    private boolean wifiConnected;
    /**
     * Point the user last tapped in the list; the connect, dialog and event handlers all act on
     * it, and the two continue-event handlers stop with a toast when it is null.
     */
    private AccessPoint selectedPoint;
    /**
     * True on the password-dialog path, where connection progress goes to connectDialog; the
     * reward and full-screen-video events set it false, which sends timeouts and password errors
     * to onFreeWifiFinished instead.
     */
    private boolean autoConnect = true;
    /**
     * Set by connectToPoint and startConnecting, cleared when updatePointState sees the selected
     * point connected, on a password error with autoConnect, or in onFreeWifiFinished; the timeout
     * only reports a failure while it is still true.
     */
    private boolean connecting;
    private CountDownTimer connectTimer;
    /**
     * One-shot flag set by connect-dialog choice 1 so the next showPasswordDialog asks for a
     * password even for a saved network; showPasswordDialog clears it once the dialog is shown.
     */
    private boolean forcePasswordInput;
    /**
     * Recomputed on every showFreeWifiDialog call made while the app is visible, from
     * freeWifiTracker for the selected SSID.
     */
    private boolean skipPasswordDialog;

    private GridView funGrid;
    private BaseViewAdapter<StrBean> funAdapter;
    private List<StrBean> funList;

    // 记录点击的item
    private int clickedFunIndex = -1;

    /**
     * Entries built from the server's free-Wi-Fi list with a fixed level of -55; they do not come
     * from scan results.
     */
    private List<AccessPoint> freePoints = new ArrayList<>();
    /**
     * Handle of the 10-second scan loop; it keeps running whether or not the page is visible.
     */
    private Disposable scanDisposable;
    /**
     * Host activity captured in onCreateView; isActivityGone treats null as gone, so asynchronous
     * callbacks check it before touching views.
     */
    private Activity activity;

    /**
     * Confirming turns Wi-Fi on through WifiManager; only an exception from setWifiEnabled falls
     * back to the system Wi-Fi settings screen.
     */
    private void showEnableWifiDialog() {
        if (confirmDialog == null) {
            confirmDialog = new OpenPermissionDialog(activity);
        }
        OpenPermissionDialog dialog = confirmDialog;
        dialog.setListener(new LifecycleCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                try {
                    //开启WiFi
                    if (wifiManager != null) {
                        wifiManager.setWifiEnabled(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    //跳转设置
                    openWifiSettings();
                }
            }
        });
        dialog.setMessage("是否确认打开WiFi功能？");
        // The dialog is shown only if not already visible, but the listener and message set above
        // replace the previous ones either way.
        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }

    /**
     * Guards the reward video with the same liveness check the asynchronous callbacks use.
     */
    private void showTaskAdIfAlive() {
        if (isActivityGone()) return;
        showTaskAd();
    }

    /**
     * Runs on the main thread, the same thread that rebuilds nearPoints. A null networkInfo keeps
     * the previously stored one, which matters for broadcasts that carry no network info.
     */
    private void updateNetworkInfo(NetworkInfo networkInfo, SingleEmitter emitter) throws Exception {
        if (null != networkInfo) {
            this.networkInfo = networkInfo;
        }

        // Connection info is re-read on every call; a network id of -1 means no current network,
        // and lastWifiConfig then keeps whatever it held before.
        this.connectionInfo = wifiManager.getConnectionInfo();
        if (this.connectionInfo != null && this.connectionInfo.getNetworkId() != -1) {
            this.lastWifiConfig = findSavedConfig(this.connectionInfo.getNetworkId());
        }

        if (this.lastWifiConfig != null) {
            LogUtils.logDebug(logTag, "updateNetworkInfo lastWifiConfiguration.networkId==" + this.lastWifiConfig.networkId);
        }

        // With no near points nothing is emitted, so the Single in refreshNearPoints never reaches
        // onSuccess and no list is rebuilt.
        if (nearPoints != null && !nearPoints.isEmpty()) {
            boolean needSort = false;
            for (AccessPoint p : nearPoints) {
                // update reports whether the point changed; one true result is enough to re-sort
                // the whole list once after the loop.
                if (p.update(lastWifiConfig, this.connectionInfo, this.networkInfo))
                    needSort = true;
            }
            if (needSort) {
                Collections.sort(nearPoints);
            }
            // The emitted list is nearPoints itself; the observer copies it into a
            // CopyOnWriteArrayList before clearing nearPoints, otherwise clearing would empty the
            // very list it is about to split.
            emitter.onSuccess(nearPoints);
        }
    }

    /**
     * Builds fresh AccessPoint objects from the last scan on an io thread, then, on the main
     * thread, splits them into nearPoints and savedPoints and refreshes whichever tab is checked.
     * Both success and error stop the pull-to-refresh spinner.
     */
    private void loadAccessPoints() {
        Single.<List<AccessPoint>>create(emitter -> scanAccessPoints(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.getMainThread())
                .subscribe(new SingleObserver<List<AccessPoint>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(List<AccessPoint> accessPoints) {
                        // The result can arrive after the fragment has been detached; returning
                        // here leaves the previous lists untouched and the spinner running.
                        if (isActivityGone()) return;

                        List<AccessPoint> newAccessPoints = new CopyOnWriteArrayList<AccessPoint>(accessPoints);
                        if (savedPoints != null) {
                            savedPoints.clear();
                        }
                        if (nearPoints != null) {
                            nearPoints.clear();
                        }
                        // The free tab is chosen only when the group exists and its checked id is
                        // the free radio button; otherwise the near list is refreshed.
                        boolean free = false;
                        if (wifiSelectGroup != null)
                            if (wifiSelectGroup.getCheckedRadioButtonId() == com.garrilix.wifi.R.id.freeWifi) {
                                free = true;
                            } else {
                                free = false;
                            }
                        for (AccessPoint p : newAccessPoints) {
                            if (p == null) continue;

                            // A point whose status summary contains the connected text goes into
                            // both lists, so the current network shows on either tab.
                            if (!TextUtils.isEmpty(p.getStatusSummary()) && p.getStatusSummary().contains(getString(com.garrilix.wifi.R.string.network_wifi_status_connected))) {
                                if (savedPoints != null) {
                                    savedPoints.add(p);
                                }
                                if (nearPoints != null) {
                                    nearPoints.add(p);
                                }
                                continue;
                            } else if (p.isSaved() && !p.isPwConn) {
                                p.freeConn = true;
                                if (savedPoints != null) {
                                    savedPoints.add(p);
                                }
                            } else {
                                if (nearPoints != null) {
                                    nearPoints.add(p);
                                }
                            }
                        }

                        if (free) {
                            refreshFreeList();
                        } else {
                            refreshNearList();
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
     * Clears every tip, then gives at most one grid item a tip: the first index from 0 to 7 whose
     * daily record (ids 24 to 29, 31, 32) is not done today, skipping items of type fcw, aqjc or
     * wfjc unless the network is Wi-Fi. Example on mobile data: item 0 is aqjc and item 1 is wlcs,
     * both undone, so item 0 is skipped and item 1 gets the tip. Items past index 7 never get one.
     */
    private void updateTipsVisibility() {
        if (funList == null) {
            return;
        }

        for (StrBean bean : funList) {
            bean.setShowTips(false);
        }

        NetworkUtils.NetworkType type = NetworkUtils.getNetworkType();
        // No network means no tip at all, after all tips were already cleared above.
        if (type == NetworkUtils.NetworkType.NETWORK_NO) {
            LogUtils.logDebug(logTag, "setTipsIsShow==NetworkType.NETWORK_NO");
            return;
        }

        for (int i = 0; i < funList.size(); i++) {
            // When index i's record is already done, none of the branches match for that i and the
            // loop simply moves on to the next index.
            if (i == 0 && !DailyRecordUtils.isTodayDone(24)) {
                if (TextUtils.equals("fcw", funList.get(i).getType())
                        || TextUtils.equals("aqjc", funList.get(i).getType())
                        || TextUtils.equals("wfjc", funList.get(i).getType())
                ) {
                    // continue rather than break: a skipped network-dependent item lets a later
                    // item take the single tip.
                    if (type != NetworkUtils.NetworkType.NETWORK_WIFI) {
                        continue;
                    }
                }
                funList.get(i).setShowTips(true);
                break;
            } else if (i == 1 && !DailyRecordUtils.isTodayDone(25)) {
                if (TextUtils.equals("fcw", funList.get(i).getType())
                        || TextUtils.equals("aqjc", funList.get(i).getType())
                        || TextUtils.equals("wfjc", funList.get(i).getType())
                ) {
                    if (type != NetworkUtils.NetworkType.NETWORK_WIFI) {
                        continue;
                    }
                }
                funList.get(i).setShowTips(true);
                break;
            } else if (i == 2 && !DailyRecordUtils.isTodayDone(26)) {
                if (TextUtils.equals("fcw", funList.get(i).getType())
                        || TextUtils.equals("aqjc", funList.get(i).getType())
                        || TextUtils.equals("wfjc", funList.get(i).getType())
                ) {
                    if (type != NetworkUtils.NetworkType.NETWORK_WIFI) {
                        continue;
                    }
                }
                funList.get(i).setShowTips(true);
                break;
            } else if (i == 3 && !DailyRecordUtils.isTodayDone(27)) {
                if (TextUtils.equals("fcw", funList.get(i).getType())
                        || TextUtils.equals("aqjc", funList.get(i).getType())
                        || TextUtils.equals("wfjc", funList.get(i).getType())
                ) {
                    if (type != NetworkUtils.NetworkType.NETWORK_WIFI) {
                        continue;
                    }
                }
                funList.get(i).setShowTips(true);
                break;
            } else if (i == 4 && !DailyRecordUtils.isTodayDone(28)) {
                if (TextUtils.equals("fcw", funList.get(i).getType())
                        || TextUtils.equals("aqjc", funList.get(i).getType())
                        || TextUtils.equals("wfjc", funList.get(i).getType())
                ) {
                    if (type != NetworkUtils.NetworkType.NETWORK_WIFI) {
                        continue;
                    }
                }
                funList.get(i).setShowTips(true);
                break;
            } else if (i == 5 && !DailyRecordUtils.isTodayDone(29)) {
                if (TextUtils.equals("fcw", funList.get(i).getType())
                        || TextUtils.equals("aqjc", funList.get(i).getType())
                        || TextUtils.equals("wfjc", funList.get(i).getType())
                ) {
                    if (type != NetworkUtils.NetworkType.NETWORK_WIFI) {
                        continue;
                    }
                }
                funList.get(i).setShowTips(true);
                break;
            } else if (i == 6 && !DailyRecordUtils.isTodayDone(31)) {
                if (TextUtils.equals("fcw", funList.get(i).getType())
                        || TextUtils.equals("aqjc", funList.get(i).getType())
                        || TextUtils.equals("wfjc", funList.get(i).getType())
                ) {
                    if (type != NetworkUtils.NetworkType.NETWORK_WIFI) {
                        continue;
                    }
                }
                funList.get(i).setShowTips(true);
                break;
            } else if (i == 7 && !DailyRecordUtils.isTodayDone(32)) {
                if (TextUtils.equals("fcw", funList.get(i).getType())
                        || TextUtils.equals("aqjc", funList.get(i).getType())
                        || TextUtils.equals("wfjc", funList.get(i).getType())
                ) {
                    if (type != NetworkUtils.NetworkType.NETWORK_WIFI) {
                        continue;
                    }
                }
                funList.get(i).setShowTips(true);
                break;
            }
        }
    }

    /**
     * Picks which of the three areas shows: the list needs Wi-Fi on, location on and fine location
     * granted; Wi-Fi on without location falls to updateOpenWifiState, which shows the GPS prompt;
     * Wi-Fi off shows the open-Wi-Fi prompt and refreshes the header after 800 ms.
     */
    private void updateWifiStateView() {
        if (isWifiEnabled(wifiManager)) {
            boolean openLoc = LocationUtils.isLocationEnabled(activity);
            if (openLoc && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                openGpsLayout.setVisibility(View.GONE);

                openWifiLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                // The header is refreshed here only when nothing is connected; a connected state
                // is left to the other callers of updateConnectionState and updatePointState.
                if (!NetworkUtils.isNetworkConnected()) {
                    updateConnectionState();
                }
            } else {
                updateOpenWifiState();
            }
        } else {
            openGpsLayout.setVisibility(View.GONE);

            openWifiLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            ThreadUtils.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    updateConnectionState();
                }
            }, 800);
        }
    }

    /**
     * Shows the GPS prompt when Wi-Fi is on and the open-Wi-Fi prompt when it is off, hiding the
     * list in both cases, then refreshes the header. Its callers reach it when location or its
     * permission is missing.
     */
    private void updateOpenWifiState() {
        if (wifiManager != null && isWifiEnabled(wifiManager)) {
            openGpsLayout.setVisibility(View.VISIBLE);

            openWifiLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        } else {
            openWifiLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);

            openGpsLayout.setVisibility(View.GONE);
        }
        updateConnectionState();
    }

    /**
     * Style 1 in showGuideOverlay gives the larger padding and rounder corners used for the two
     * prompt buttons.
     */
    private void showOpenWifiGuide() {
        showGuideOverlay(openWifiTextView, 1);
    }

    private void showOpenGpsGuide() {
        showGuideOverlay(openGpsText, 1);
    }

    private void scrollToBottom() {
        scrollView.fullScroll(View.FOCUS_DOWN);
    }

    private void scrollToBottomLater() {
        scrollView.fullScroll(View.FOCUS_DOWN);
    }

    private void scrollToTop() {
        scrollView.fullScroll(View.FOCUS_UP);
    }

    /**
     * Highlights the free rows: the overlay covers min(count, 3) rows of 65 dp each, so 5 free
     * points in nearPoints give a highlight three rows tall. With no near points it waits for the
     * scroll view to reach the bottom before pointing at the open-Wi-Fi or GPS prompt, or goes
     * straight to the bells guide. Near points with none marked freeConn show no guide at all.
     */
    private void showFreeWifiGuide() {
        LogUtils.logDebug(logTag, "---showGuide：：freeWifiGuide---");
        int itemCount = 0;
        if (nearPoints != null && !nearPoints.isEmpty()) {
            for (AccessPoint p : nearPoints) {
                if (p.freeConn) {
                    itemCount++;
                }
            }

            if (itemCount > 0) {
                itemCount = Math.min(itemCount, 3);
                int height = itemCount * ScreenUtils.dipToPx(activity, 65.0F);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) guideView.getLayoutParams();
                layoutParams.height = height;
                guideView.setLayoutParams(layoutParams);

                showGuideOverlay(guideView, 2);
            }
        } else {
            // The bottom-reached listener is installed before the scroll is posted, so reaching
            // the bottom is what triggers the prompt guide.
            if (openWifiLayout != null && openWifiLayout.getVisibility() == View.VISIBLE) {
                if (scrollView != null) {
                    scrollView.setOnBottomReached(() -> showOpenWifiGuide());
                    scrollView.post(() -> scrollToBottomLater());
                }
            } else if (openGpsLayout != null && openGpsLayout.getVisibility() == View.VISIBLE) {
                if (scrollView != null) {
                    scrollView.setOnBottomReached(() -> showOpenGpsGuide());
                    scrollView.post(() -> scrollToBottom());
                }
            } else {
                showBellsGuide();
            }
        }
    }

    /**
     * Scrolls to the top, then decides from the remote guide switch, the stored KEY_WIFI_GUIDE_3
     * flag and unconnectedCount whether to highlight the permission-tips animation; every other
     * outcome, apart from a missing tipsAnimView, posts EventShowNewUserRed instead.
     */
    private void showBellsGuide() {
        if (scrollView != null) {
            scrollView.post(() -> scrollToTop());
        }

        LogUtils.logDebug(logTag, "---showGuide：showBellsGuide---");
        String user_guid_switch = AppConfigLoader.config.getUser_guid_switch();
        if (TextUtils.isEmpty(user_guid_switch)) {
            postNewUserRedEvent();
            return;
        }

        // Switch values are underscore-separated tokens; a string of underscores only splits into
        // zero tokens and is treated like an empty switch.
        String[] guideSwitch = user_guid_switch.split("_");
        if (guideSwitch.length == 0) {
            postNewUserRedEvent();
            return;
        }

        // The guide may show only when some token is exactly "2"; for "1_2" the flag becomes true,
        // for "1_3" it stays false.
        boolean isClosed = false;
        for (String item : guideSwitch) {
            if ("2".equals(item)) {
                isClosed = true;
                break;
            }
        }

        // Until the guide has been dismissed or clicked once, HomeActivity.redDialogState is set
        // to 5 on every call, whether or not the guide ends up showing.
        Boolean guide_wifi3 = Hawk.get("KEY_WIFI_GUIDE_3", Boolean.FALSE);
        if (!guide_wifi3) {
            HomeActivity.redDialogState = 5;
        }

        if (isClosed && !guide_wifi3 && unconnectedCount != 0) {
            if (tipsAnimView == null) {
                return;
            }

            GuideBuilder builder = new GuideBuilder();
            builder.setTargetView(tipsAnimView);
            builder.setAlpha(220);
            builder.setHighTargetPadding(10);
            builder.setHighTargetGraphStyle(1);
            builder.setAutoDismiss(true);
            builder.setOverlayTarget(false);
            builder.setOutsideTouchable(false);
            builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                @Override
                public void onShown() {
                }

                @Override
                public void onDismiss() {
                    LogUtils.logDebug(logTag, "onDismiss");
                    // Both dismissing and tapping the highlight store the flag, so after either
                    // one this guide is not offered again while the flag stays stored.
                    Hawk.put("KEY_WIFI_GUIDE_3", Boolean.TRUE);
                    postNewUserRedEvent();
                    EventBus.getDefault().post(new GuideFinishEvent());
                }

                @Override
                public void onHighClick() {
                    LogUtils.logDebug(logTag, "onHighClick");
                    Hawk.put("KEY_WIFI_GUIDE_3", Boolean.TRUE);
                    // Request code 10023 makes onActivityResult post EventShowNewUserRed when the
                    // safety screen returns, the same event that dismissing posts directly.
                    startActivityForResult(new Intent(activity, WiFiSafeActivity.class), 10023);
                    EventBus.getDefault().post(new GuideFinishEvent());
                }

                @Override
                public void onOutsideClick() {
                }
            });

            GuideHighlightComponent component = new GuideHighlightComponent();
            builder.addComponent(component);
            com.binioter.guideview.Guide guideView = builder.createGuide();
            guideView.setShouldCheckLocInWindow(true);
            // Shown after a 500 ms delay, following the scroll to top posted at the start of this
            // method; liveness is not rechecked at that point.
            ThreadUtils.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    guideView.show(activity);
                }
            }, 500);
        } else {
            postNewUserRedEvent();
        }
    }

    // 设置引导
    private void showGuideOverlay(View anchorView, int findBestFit) {
        // Dims the screen (alpha 220) around anchorView; findBestFit 1 gives padding 15 and corner
        // 60, any other value corner 30 and padding 10. Dismissing any of these overlays chains
        // into showBellsGuide, so every guide sequence ends there.
        if (anchorView == null) {
            return;
        }

        final GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(anchorView);
        builder.setAlpha(220);
        builder.setOverlayTarget(false);
        builder.setOutsideTouchable(false);
        if (findBestFit == 1) {
            builder.setHighTargetPadding(15);
            builder.setHighTargetCorner(60);
        } else {
            builder.setHighTargetCorner(30);
            builder.setHighTargetPadding(10);
        }

        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
                showBellsGuide();
            }

            @Override
            public void onOutsideClick() {
            }

            @Override
            public void onHighClick() {

            }
        });

        GuideComponent component = new GuideComponent();
        builder.addComponent(component);
        com.binioter.guideview.Guide guideView = builder.createGuide();
        guideView.setShouldCheckLocInWindow(true);

        // A statistics event is recorded every time an overlay is shown.
        StatisticsUtils.getInstance().onEvent(AppApplication.getContext(), "count_wifi_tab_yd");
        guideView.show(activity);
    }

    private void postNewUserRedEvent() {
        EventBus.getDefault().post(new EventShowNewUserRed());
    }

    /**
     * Requests a reward video for POSITION_WIFI_LIST with type 5000;
     * onContinueEvent(TaskContinueEvent) accepts only events carrying that same position and type,
     * which is where connecting resumes.
     */
    private void showTaskAd() {
        RewardVideoPresenter presenter = RewardVideoPresenter.getInstance(activity);
        presenter.setPosition(GoldEvent.POSITION_WIFI_LIST, "", "");
        presenter.setRewardCallback(null);
        presenter.showRewardVideo(5000, activity, false);
    }

    // 刷新各个广告
    private void refreshAdBanner() {
        // adView is assigned last in initViews and may still be null here, hence the check; the
        // banner reloads each time the page becomes visible.
        if (adView != null) {
            adView.loadAd(AdCodeUtils.adSlotIdA + "");
        }
    }

    /**
     * Binds views and listeners, then computes the initial visibility, loads the free-Wi-Fi
     * tracker and starts the first refresh. refreshLayout must be found before onRefresh, because
     * that method may call setRefreshing on it synchronously, and the adapter is attached before
     * any scan result can reach it.
     */
    private void initViews(View views) {
        scrollView = views.findViewById(R.id.scrollView);

        tipsCountText = views.findViewById(com.garrilix.wifi.R.id.qx_tips_tv);
        tipsAnimView = views.findViewById(com.garrilix.wifi.R.id.qx_tips);

        wifiSelectGroup = views.findViewById(com.garrilix.wifi.R.id.wifiSelectRg);
        freeWifiRadio = views.findViewById(com.garrilix.wifi.R.id.freeWifi);
        nearWifiRadio = views.findViewById(com.garrilix.wifi.R.id.nearWifi);

        openWifiLayout = views.findViewById(com.garrilix.wifi.R.id.openWifiLay);
        openGpsLayout = views.findViewById(com.garrilix.wifi.R.id.openGpsLay);

        openWifiTextView = views.findViewById(com.garrilix.wifi.R.id.openWifiTv);
        wifiNameText = views.findViewById(com.garrilix.wifi.R.id.wifiNameTv);
        stateIcon = views.findViewById(com.garrilix.wifi.R.id.iconStateIv);
        stateAnimView = views.findViewById(com.garrilix.wifi.R.id.iconStateLav);
        stateDescText = views.findViewById(com.garrilix.wifi.R.id.wifiStateDesTv);
        openGpsText = views.findViewById(com.garrilix.wifi.R.id.openGpsTv);

        refreshLayout = views.findViewById(com.garrilix.wifi.R.id.pull_refresh_layout);

        funGrid = views.findViewById(com.garrilix.wifi.R.id.gridView);

        ImageView settingIcon = views.findViewById(com.garrilix.wifi.R.id.settingIv);
        speedUpIcon = views.findViewById(com.garrilix.wifi.R.id.speedUpIv);

        guideView = views.findViewById(com.garrilix.wifi.R.id.guideView);

        refreshLayout.setOnRefreshListener(this);
        recyclerView = views.findViewById(com.garrilix.wifi.R.id.recyclerView);
        XLinearLayoutManager layoutManager = new XLinearLayoutManager(activity);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        // With no item animator, the list replacements that follow every scan redraw without
        // change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        funGrid.setSelector(new ColorDrawable(0));

        openGpsText.setOnClickListener(this);
        openWifiTextView.setOnClickListener(this);
        settingIcon.setOnClickListener(this);
        speedUpIcon.setOnClickListener(this);
        tipsAnimView.setOnClickListener(this);
        wifiSelectGroup.setOnCheckedChangeListener(this);

        accessPointAdapter = new AccessPointAdapter();
        accessPointAdapter.setHasStableIds(true);
        // Row taps, connect-state updates and arrow taps are routed to onPointClick,
        // updatePointState and openPointDetail.
        accessPointAdapter.setOnItemClickListener(this::onPointClick);
        accessPointAdapter.setOnConnectListener(this::updatePointState);
        accessPointAdapter.setOnArrowClickListener(this::openPointDetail);
        recyclerView.setAdapter(accessPointAdapter);

        updateWifiStateView();

        freeWifiTracker = new FreeWifiTracker(activity);
        freeWifiTracker.load();

        //加载网络的数据
        onRefresh();

        //Wifi扫描器
        if (wifiScanHelper != null) {
            // onCreateView can run again for a new view, so an older scanner is released before it
            // is replaced.
            wifiScanHelper.release();
        }
        wifiScanHelper = new WifiScanHelper(activity, this);

        adView = views.findViewById(com.garrilix.wifi.R.id.TMAw1);
    }

    /**
     * Stores the list as funList, hides the grid when it is empty, and otherwise sets tips,
     * columns, adapter and click handling. More than five items give 4 columns, so 7 items fill
     * two rows; five or fewer sit in one row with one column per item, e.g. 3 items give 3
     * columns.
     */
    private void showFunGrid(List<StrBean> list) {
        funList = list;
        if (funList == null || funList.isEmpty()) {
            if (funGrid != null) {
                funGrid.setVisibility(View.GONE);
            }
            return;
        }

        if (funGrid != null) {
            funGrid.setVisibility(View.VISIBLE);
        }

        updateTipsVisibility();

        funGrid.setNumColumns(funList.size() > 5 ? 4 : funList.size());

        if (funAdapter == null) {
            // Created once; later calls hand the new list to replaceItems. Tipped items show the
            // alternate icon from getTitle_second and a tip image from getDescribe_second; others
            // show getTitle with the tip image invisible but still taking space.
            funAdapter = new BaseViewAdapter<StrBean>(activity, com.garrilix.wifi.R.layout.item_wifi_fun, funList) {
                @Override
                public void onResult(ViewHolder holder, StrBean obj, int position) {
                    if (isActivityGone()) return;

                    if (obj == null) {
                        return;
                    }

                    ImageView iconImg = (ImageView) holder.getView(com.garrilix.wifi.R.id.iconIv);
                    ImageView tipsIv = (ImageView) holder.getView(com.garrilix.wifi.R.id.tipsIv);
                    TextView nameTv = (TextView) holder.getView(com.garrilix.wifi.R.id.nameTv);
                    if (obj.isShowTips()) {
                        tipsIv.setVisibility(View.VISIBLE);
                        Glide.with(activity).load(obj.getTitle_second()).into(iconImg);
                        Glide.with(activity).load(obj.getDescribe_second()).into(tipsIv);
                    } else {
                        tipsIv.setVisibility(View.INVISIBLE);
                        Glide.with(activity).load(obj.getTitle()).into(iconImg);
                    }
                    nameTv.setText(obj.getDescribe());
                }
            };
            funGrid.setAdapter(funAdapter);
        } else {
            funAdapter.replaceItems(funList);
        }

        funGrid.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                        if (funList == null) return;

                        StrBean strBean = funList.get(position);
                        // The index is recorded before the null check and before the action, so a
                        // later EventTipsFinish can mark today's tip for this position.
                        clickedFunIndex = position;

                        if (strBean == null) return;

                        NetworkUtils.NetworkType netType = NetworkUtils.getNetworkType();
                        // Each type maps to an InnerSplashActivity position extra; sjjs, yjjs,
                        // wljs and wlyh share position 12, aqjc and wfjc share 5, and an unlisted
                        // type does nothing. xhqd does nothing off Wi-Fi.
                        if ("xhqd".equals(strBean.getType())) {
                            if (netType != NetworkUtils.NetworkType.NETWORK_WIFI) {
                                return;
                            } else {
                                Intent intent = new Intent(activity, InnerSplashActivity.class);
                                intent.putExtra(InnerSplashActivity.positionExtraKey, 8);
                                activity.startActivity(intent);
                            }
                        } else if ("wlcs".equals(strBean.getType())) {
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
                        } else if ("sjjs".equals(strBean.getType()) || "yjjs".equals(strBean.getType()) || "wljs".equals(strBean.getType())) {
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
                            try {
                                // The antivirus screen opens now if storage access is granted, or
                                // later from onRequestPermissionsResult after the permission
                                // dialog.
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
                            activity.overridePendingTransition(com.garrilix.wifi.R.anim.anim_fade_in, com.garrilix.wifi.R.anim.anim_fade_out);
                        } else if ("mfll".equals(strBean.getType())) {
                            Intent intent = new Intent(activity, WebViewActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("Url", AdUrls.AD_URL);
                            bundle.putString("Title", "免费流量");
                            bundle.putString("Task", "H5AD");
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                        } else if ("xhph".equals(strBean.getType())) {
                            Intent intent = new Intent(activity, InnerSplashActivity.class);
                            intent.putExtra(InnerSplashActivity.positionExtraKey, 15);
                            activity.startActivity(intent);
                        } else if ("tctj".equals(strBean.getType())) {
                            Intent intent = new Intent(activity, InnerSplashActivity.class);
                            intent.putExtra(InnerSplashActivity.positionExtraKey, 16);
                            activity.startActivity(intent);
                        }
                    }

                    private Void openAntivirus() throws Exception {
                        Intent intent = new Intent(activity, AntivirusActivity.class);
                        startActivity(intent);
                        return null;
                    }
                });

    }

    /**
     * Requests the grid and free-Wi-Fi data for the current uid; success goes through
     * showCachedFunData just like cached data. byCache tells the failure path whether cached
     * content is already shown: only when it is not is the grid hidden.
     */
    private void loadFunList(boolean byCache) {
        if (isActivityGone()) {
            return;
        }
        TextListModel textListModel = new TextListModel(new DataCallback3() {
            @Override
            public void onSuccess(Object data, int status) {
                if (isActivityGone()) return;

                List<Object> list = (List<Object>) data;
                showCachedFunData(list);
            }

            @Override
            public void onFailure(String errMsg, int status) {
                LogUtils.logError(logTag, "status==" + status + "---errMsg==" + errMsg);
                if (isActivityGone()) return;
                if (funGrid != null && !byCache) {
                    funGrid.setVisibility(View.GONE);
                }
            }
        });
        textListModel.requestList(UidManager.getInstance().getUid());
    }

    // 主功能区和免费WiFi数据
    private void showCachedFunData(List<Object> list) {
        // Handles the mixed list: a WiFiTextBean with position 1 fills the grid and other
        // positions are ignored; a WiFiFreeBean renames the free tab and rebuilds freePoints.
        if (list == null || list.isEmpty())
            return;

        for (Object object : list) {
            if (object instanceof WiFiTextBean) {
                WiFiTextBean bean = (WiFiTextBean) object;
                int position = bean.getPosition();
                if (position == 1) {
                    List<StrBean> funList = bean.getData();

                    showFunGrid(funList);
                }
            } else if (object instanceof WiFiFreeBean) {
                WiFiFreeBean bean = (WiFiFreeBean) object;
                List<WiFiFreeBean.FreeDataBean> freeList = bean.getData();

                if (freeWifiRadio != null) {
                    freeWifiRadio.setText(bean.getTitle());
                }

                if (freePoints == null) {
                    freePoints = new ArrayList<>();
                }
                // freePoints is cleared even when the new free list is empty, so an empty server
                // list removes previously shown free entries.
                freePoints.clear();
                if (freeList == null || freeList.isEmpty()) {
                    continue;
                }

                for (WiFiFreeBean.FreeDataBean item : freeList) {
                    // Every free entry gets signal level -55 and the name, time and status from
                    // the server item.
                    AccessPoint freeAp = new AccessPoint(item.getName(), -55, false, true, item.getTime(), item.getStatus());
                    freePoints.add(freeAp);
                }
            }
        }
    }

    /**
     * Shows the step dialog only while the fragment is alive, a point is selected and the app is
     * in the foreground. After the first creation the dialog is shown again only when its view is
     * not ready, and its callback is rebound on every call.
     */
    private void showConnectStateDialog(List<WiFiStateBean> connectStateList) {
        if ((!isActivityGone()) && (selectedPoint != null) && AppStateUtils.isInForeground()) {
            if (connectDialog == null) {
                connectDialog = WifiConnectDialog.newInstance();
                connectDialog.showWithData(getChildFragmentManager(), logTag, connectStateList, selectedPoint.ssid, false);
            } else {
                if (!connectDialog.isViewReady()) {
                    connectDialog.showWithData(getChildFragmentManager(), logTag, connectStateList, selectedPoint.ssid, false);
                }
            }


            connectDialog.setConnectCallback(choice -> onConnectChoice(choice));
        }
    }

    /**
     * selectedPoint must still be non-null, as it was when the dialog was shown. Choice 1 reopens
     * the password dialog with input forced, and any other choice closes the dialog.
     */
    private void onConnectChoice(int choice) {
        selectedPoint.isPwConn = false;
        if (choice == 1) {
            forcePasswordInput = true;
            showPasswordDialog();
        } else {
            connectDialog.dismissDialog();
        }

    }


    //FeeWifi试用完毕
    private void onFreeWifiFinished() {
        // Shows dialog state 3 when Wi-Fi is connected to the selected SSID and state 4 otherwise,
        // then ends the attempt by clearing connecting and the timeout.
        LogUtils.logDebug(logTag, "---showFreeFinish---");
        if (wifiConnected && selectedPoint != null
                && selectedPoint.getQuotedSSID().equals(WifiUtils.getSsid(activity))) {
            showFreeWifiDialog(3);
        } else {
            showFreeWifiDialog(4);
        }

        connecting = false;

        cancelConnectTimeout();
    }

    /**
     * Does nothing while the app is not visible. If freeWifiTracker has this SSID
     * recorded, the requested state is replaced by 4. selectedPoint must be non-null, because its
     * ssid is read unconditionally below.
     */
    private void showFreeWifiDialog(int state) {
        if (AppStateUtils.isAppVisible()) {
            skipPasswordDialog = false;
            if (freeWifiTracker != null) {
                skipPasswordDialog = freeWifiTracker.isSaved(selectedPoint.ssid);
            }
            if (freeWifiDialog == null) {
                freeWifiDialog = HighSpeedConnectDialog.newInstance();
            }
            freeWifiDialog.setCallback(choice -> onGuideDialogAction(choice));
            // A dialog that is already showing keeps its current state; only the callback set
            // above changes.
            if (!freeWifiDialog.isDialogShowing()) {
                int showState = skipPasswordDialog ? 4 : state;
                freeWifiDialog.showWithTitle(getChildFragmentManager(), logTag, selectedPoint.ssid, showState);
            }
        }
    }

    /**
     * Choices 0 and 1 start the reward video, 2 finishes the free trial after 800 ms, 3 and 4 open
     * the position-12 screen; any other value is ignored.
     */
    private void onGuideDialogAction(int choice) {
        if (choice == 0 || choice == 1) {
            showTaskAdIfAlive();
        } else if (choice == 2) {
            ThreadUtils.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    onFreeWifiFinished();
                }
            }, 800);
        } else if (choice == 3 || choice == 4) {
            Intent intent = new Intent(activity, InnerSplashActivity.class);
            intent.putExtra(InnerSplashActivity.positionExtraKey, 12);
            activity.startActivity(intent);
        }
    }

    /**
     * Starts the 20-second connection timeout unless one is already running, so a second attempt
     * within the window keeps the first deadline. Ticks are ignored; at the end a still-connecting
     * attempt is treated as a password error, and cancelConnectTimeout then clears the flag so the
     * next attempt can start a new timer.
     */
    private void startConnectTimeout() {
        if (connectTimeoutActive) return;

        cancelConnectTimeout();

        connectTimeoutActive = true;
        LogUtils.logError(logTag, "conn startTimeOut");
        connectTimer = new CountDownTimer(20000, 1000) {

            @Override
            public void onTick(long millis) {

            }

            @Override
            public void onFinish() {
                //连接超时，未连接上
                if (connecting) {
                    onPasswordError();
                }

                cancelConnectTimeout();
            }
        }.start();
    }


    /**
     * Works when no timer exists as well: it always clears the active flag and drops any timer.
     */
    private void cancelConnectTimeout() {
        LogUtils.logError(logTag, "conn cancelTimerOut");
        connectTimeoutActive = false;
        if (connectTimer != null) {
            connectTimer.cancel();
            connectTimer = null;
        }
    }

    /**
     * True between startConnectTimeout and cancelConnectTimeout; it stops a second timer from
     * starting.
     */
    private boolean connectTimeoutActive;

    /**
     * Decides between asking for a password and connecting straight away: an unsaved secured
     * point, a freeConn point or a forced re-entry shows the dialog; anything else, such as a
     * saved non-free or an open network, is connected through startConnecting without a dialog.
     * The confirm button answers empty input with a toast and leaves the dialog open.
     */
    private void showPasswordDialog() {
        if (selectedPoint == null) {
            return;
        }

        final BaseContentDialog contentDialog = new BaseContentDialog(activity, false);
        contentDialog.setCanceledOnTouchOutside(false);

        View contentView = LayoutInflater.from(activity).inflate(com.garrilix.wifi.R.layout.dialog_wifi_input_password, null);
        TextView titleTv = contentView.findViewById(com.garrilix.wifi.R.id.titleTv);
        final EditText pwConnView = contentView.findViewById(com.garrilix.wifi.R.id.pwEditText);
        final ImageView pwSeeImage = contentView.findViewById(com.garrilix.wifi.R.id.pwSeeIv);
        final TextView noTv = contentView.findViewById(com.garrilix.wifi.R.id.cancel_tv);
        final TextView yesTv = contentView.findViewById(com.garrilix.wifi.R.id.sureTv);

        titleTv.setText(selectedPoint.ssid);

        pwSeeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between plain and masked text, then puts the cursor back at the end of
                // any entered text.
                if (pwConnView.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                    pwConnView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    pwSeeImage.setSelected(false);
                } else {
                    pwConnView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    pwSeeImage.setSelected(true);
                }
                Spannable text = pwConnView.getText();
                if (!TextUtils.isEmpty(text)) {
                    Selection.setSelection(text, text.length());
                }
            }
        });

        noTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 取消弹窗
                if (contentDialog != null && contentDialog.isShowing()) {
                    contentDialog.dismiss();
                }
            }
        });

        yesTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 确认密码
                if (!TextUtils.isEmpty(pwConnView.getText())) {
                    // The typed password is stored on the point and autoConnect is set so
                    // connectToPoint shows the step dialog.
                    String password = pwConnView.getText().toString();
                    selectedPoint.setPassword(password);
                    autoConnect = true;
                    connectToPoint(selectedPoint);
                    // 关闭密码弹窗
                    if (contentDialog != null && contentDialog.isShowing()) {
                        contentDialog.dismiss();
                    }
                } else {
                    ToastUtils.showShort("请输入密码！");
                }
            }
        });

        // 判断是否需要输入密码
        if (!selectedPoint.isSaved() && selectedPoint.isSecured) {

        } else if (selectedPoint.freeConn || forcePasswordInput) {

        } else {
            // No password needed: isPwConn marks the point, the header is refreshed and the
            // connection goes through ConnectTipHelper.
            selectedPoint.isPwConn = true;
            updatePointState(selectedPoint);
            startConnecting(selectedPoint.ssid);
            return;
        }

        // Reached only for the two dialog cases; clearing the flag here makes a forced password
        // entry last for one dialog.
        forcePasswordInput = false;
        selectedPoint.isPwConn = true;
        contentDialog.setCustomView(contentView);
        contentDialog.show();
    }


    /**
     * Sets connecting and the timeout before anything can fail, so even an exception leaves the
     * timer to end the attempt. The point's configuration is generated and added, the step list is
     * reset and, when autoConnect is set, the step dialog is shown.
     */
    private void connectToPoint(AccessPoint point) {
        connecting = true;
        startConnectTimeout();

        if (point != null && wifiManager != null) {
            try {
                point.generateNetworkConfig();
                int netId = wifiManager.addNetwork(point.wifiConfiguration);
                wifiManager.enableNetwork(netId, true);

                // -1 from addNetwork means the configuration was not added, so the
                // ConnectTipHelper path is used for the selected point.
                if (netId == -1) {
                    updatePointState(selectedPoint);
                    startConnecting(selectedPoint.ssid);
                }

                //显示连接提示
                resetConnectStates();
                // Only the password-dialog path shows the step dialog; the reward path shows the
                // free-Wi-Fi dialog through showAfterConnect instead.
                if (autoConnect) {
                    showConnectStateDialog(connectStateList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts a connection by name through ConnectTipHelper, with the same flag and timeout as
     * connectToPoint, and resets the step lists without showing the step dialog.
     */
    private void startConnecting(String wifiName) {
        connecting = true;
        startConnectTimeout();
        new ConnectTipHelper(activity).connect(wifiName);
        resetConnectStates();
    }

    /**
     * Rebuilds both step lists with every step at state 0, reusing the existing list objects.
     */
    private void resetConnectStates() {
        if (connectStateList == null) {
            connectStateList = new ArrayList<>();
        }
        connectStateList.clear();
        connectStateList.add(new WiFiStateBean(1, "正在建立连接", 0));
        connectStateList.add(new WiFiStateBean(2, "正在分配接入", 0));
        connectStateList.add(new WiFiStateBean(3, "正在验证密码", 0));
        connectStateList.add(new WiFiStateBean(4, "正在获取ip地址", 0));

        if (envStateList == null) {
            envStateList = new ArrayList<>();
        }
        envStateList.clear();
        envStateList.add(new WiFiStateBean(11, "正在检查连接wifi的环境", 0));
        envStateList.add(new WiFiStateBean(12, "正在检查本机网络状态", 0));
        envStateList.add(new WiFiStateBean(13, "正在从云端获取解决方案", 0));
        envStateList.add(new WiFiStateBean(14, "成功获取云端数据，正在连接", 0));
    }

    //更新连接提示
    private void updateConnectState(WiFiStateBean stateBean) {
        // Advances the step list to the given step: earlier steps become 1, the matching step
        // takes the given state and text, and state 2 also marks every later step 2. Example: id 3
        // with state 2 sets steps 1 and 2 to 1, step 3 to 2 and step 4 to 2. Nothing happens
        // unless autoConnect is set.
        if (autoConnect) {
            if (null != connectStateList && !connectStateList.isEmpty()) {
                for (WiFiStateBean state : connectStateList) {
                    if (state.getId() < stateBean.getId()) {
                        state.setState(1);
                    } else if (state.getId() == stateBean.getId()) {
                        state.setState(stateBean.getState());
                        state.setContent(stateBean.getContent());

                        if (stateBean.getState() == 2) {
                            for (WiFiStateBean nextState : connectStateList) {
                                if (nextState.getId() > stateBean.getId()) {
                                    nextState.setState(2);
                                }
                            }
                        }
                        break;
                    }
                }

                if (connectDialog != null) {
                    connectDialog.updateData(connectStateList);
                }
            }
        }
    }

    /**
     * Reacts only to state codes 1 and 3: 1 registers the receiver and reloads the list after 500
     * ms, 3 unregisters it and recomputes visibility after 500 ms; both refresh the grid tips
     * after 2.5 s.
     */
    @Override
    public void onWifiStateChanged(int state) {
        if (state == 1) {
            registerWifiReceiver();
            ThreadUtils.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    loadAccessPoints();
                }
            }, 500);
            ThreadUtils.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    updateTipsVisibility();
                    if (funAdapter != null) {
                        funAdapter.notifyDataSetChanged();
                    }
                }
            }, 2500);
        } else if (state == 3) {
            unregisterWifiReceiver();

            ThreadUtils.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    updateWifiStateView();
                }
            }, 500);
            ThreadUtils.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    updateTipsVisibility();
                    if (funAdapter != null) {
                        funAdapter.notifyDataSetChanged();
                    }
                }
            }, 2500);
        }
    }

    /**
     * Registered here and unregistered in onDestroy, so the subscriptions span the fragment's
     * whole life rather than only its view.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "WiFi列表界面";
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // activity is captured first because every later step, including wifiManager and
        // initViews, uses it.
        activity = getActivity();
        View views = inflater.inflate(com.garrilix.wifi.R.layout.activity_wifi_list_free_near, container, false);

        // WifiManager is taken from the application context, not from the activity.
        wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // Also starts the periodic scan, before the views exist; scan results come back through
        // the receiver registered in onStart.
        registerNetworkCallback();

        initViews(views);

        //获取位置权限
        if (LocationUtils.isLocationEnabled(activity)
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            // requestLocationPermission asks only when fine location is not granted.
            requestLocationPermission();
        } else {
            updateOpenWifiState();
        }

        return views;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so broadcasts update the list only while the
        // fragment is started.
        registerWifiReceiver();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Connection info is read 500 ms after becoming visible, with a liveness check since the
        // fragment may be gone by then.
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                if (isActivityGone()) return;
                refreshConnectionInfo();
            }
        }, 500);
        // Recounted on each visible so the badge reflects the permissions every time the page
        // returns.
        updateUnconnectedTips();

        refreshAdBanner();
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterWifiReceiver();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (activity != null) {
            ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                try {
                    // The network callback registered from onCreateView is removed here;
                    // unregisterNetworkCallback throws IllegalArgumentException for a callback
                    // that is not registered, which is caught.
                    cm.unregisterNetworkCallback(networkCallback);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Stops the periodic scan, leaves EventBus, cancels any connection timeout and releases the
     * scanner; the receiver was already unregistered in onStop.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (scanDisposable != null && !scanDisposable.isDisposed()) {
            scanDisposable.dispose();
        }
        EventBus.getDefault().unregister(this);

        cancelConnectTimeout();

        if (wifiScanHelper != null) {
            wifiScanHelper.release();
        }
    }

    @Override
    public void configStatusBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(false);
        immersionBar.navigationBarDarkIcon(false);
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }

    /**
     * settingIv, speedUpIv and qx_tips open other screens, while openWifiTv and openGpsTv ask for
     * confirmation first. Unlike the guide's highlight click, qx_tips starts WiFiSafeActivity
     * without a request code, so no result comes back.
     */
    @Override
    public void onClick(View view) {
        NetworkUtils.getNetworkType();
        switch (view.getId()) {
            case com.garrilix.wifi.R.id.settingIv: {
                Intent intent = new Intent(activity, WiFiMineActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(com.garrilix.wifi.R.anim.anim_fade_in, com.garrilix.wifi.R.anim.anim_fade_out);
            }
            break;
            case com.garrilix.wifi.R.id.speedUpIv: {
                startActivity(new Intent(activity, SpeedUpActivity.class));
            }
            break;
            case com.garrilix.wifi.R.id.openWifiTv: {
                showEnableWifiDialog();
            }
            break;
            case com.garrilix.wifi.R.id.openGpsTv: {
                showLocationDialog();
            }
            break;
            case com.garrilix.wifi.R.id.qx_tips: {
                startActivity(new Intent(activity, WiFiSafeActivity.class));
                return;
            }
        }
    }

    /**
     * Serves pull-to-refresh and the first load from initViews: cached grid data first, then a
     * scan reload when location is usable; otherwise the prompt is shown and the spinner stopped
     * at once, since no asynchronous load would stop it.
     */
    @Override
    public void onRefresh() {
        LogUtils.logDebug(logTag, "---onRefresh()---");

        //加载缓存数据
        loadCacheData();

        boolean openLoc = LocationUtils.isLocationEnabled(activity);
        if (openLoc
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            loadAccessPoints();
        } else {
            updateOpenWifiState();
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * With cached grid data, it is shown now and refreshed from the server 5 s later; without it
     * the server is asked immediately and a failure hides the grid.
     */
    private void loadCacheData() {
        List<Object> freeList = TextListModel.parseTextList((String) Hawk.get("KEY_FUN_CACHE_DATA"));
        if (null != freeList && !freeList.isEmpty()) {
            LogUtils.logDebug(logTag, "---showCacheData---");
            showCachedFunData(freeList);

            ThreadUtils.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    loadFunList(true);
                }
            }, 5000);
        } else {
            loadFunList(false);
        }
    }

    /**
     * Without location or its permission the prompt is shown instead; otherwise the adapter gets
     * nearPoints, or null when it is empty.
     */
    private void refreshNearList() {
        boolean openLoc = LocationUtils.isLocationEnabled(activity);
        if (!openLoc || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            updateOpenWifiState();
        } else {
            if (null != nearPoints && !nearPoints.isEmpty()) {
                setNearListEmpty(false);
                if (accessPointAdapter != null) {
                    accessPointAdapter.setAccessPoints(nearPoints);
                }
            } else {
                setNearListEmpty(true);
            }
        }
    }

    /**
     * Only true has an effect, clearing the adapter; false does nothing.
     */
    private void setNearListEmpty(boolean empty) {
        if (accessPointAdapter != null && empty) {
            accessPointAdapter.setAccessPoints(null);
        }
    }

    /**
     * Shows savedPoints, appending freePoints unless savedPoints already contains the first free
     * entry by equals. Each scan rebuild clears savedPoints, so the free entries are appended
     * again on the next refresh of this tab, while switching tabs twice without a scan does not
     * duplicate them.
     */
    private void refreshFreeList() {
        boolean openLoc = LocationUtils.isLocationEnabled(activity);
        if (!openLoc || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            updateOpenWifiState();
        } else {
            if (null != savedPoints) {
                if (!(freePoints == null || freePoints.isEmpty() || savedPoints.contains(freePoints.get(0)))) {
                    savedPoints.addAll(freePoints);
                }
                setNearListEmpty(false);
                if (accessPointAdapter != null) {
                    accessPointAdapter.setAccessPoints(savedPoints);
                }
            } else {
                setNearListEmpty(true);
            }
        }
    }

    /**
     * Request code 1001 is handled in onRequestPermissionsResult.
     */
    private void requestLocationPermission() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    1001);
        }
    }


    /**
     * 1001 refreshes visibility and starts a scan whatever the user chose; 111 runs the pending
     * storage action only when the first permission is granted, and clears the list only in that
     * case.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1001) {
            // 位置权限请求返回后刷新并扫描wifi
            if (wifiManager != null) {
                updateWifiStateView();
                wifiManager.startScan();
            }
        } else if (requestCode == 111) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                for (Callable<Void> action : pendingPermissionActions) {
                    try {
                        action.call();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                pendingPermissionActions.clear();
            }
        }
    }

    /**
     * Starts the periodic scan and listens for Wi-Fi-transport network changes through
     * networkCallback.
     */
    private void registerNetworkCallback() {
        startPeriodicScan();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            cm.registerNetworkCallback(new NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build(), networkCallback);
        }
    }

    /**
     * A scan every 10 s from the start, on the worker scheduler. Results come back through the
     * scan-results broadcast. A new call disposes the previous subscription, and the last one is
     * disposed in onDestroy.
     */
    private void startPeriodicScan() {
        if (scanDisposable != null && !scanDisposable.isDisposed()) {
            scanDisposable.dispose();
        }
        scanDisposable = Observable.interval(0, 10, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .doOnNext(this::startWifiScan)
                .subscribe();
    }

    /**
     * The tick count is unused; the signature matches what doOnNext expects.
     */
    private void startWifiScan(Long aLong) throws Exception {
        wifiManager.startScan();
    }

    /**
     * Looks up the configured network with this id; returns null without coarse location, when the
     * system returns no list, when connectionInfo is null or when no id matches.
     */
    private WifiConfiguration findSavedConfig(int networkId) {
        //没有位置权限将导致拿不到WifiConfiguration
        boolean locPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        if (!locPermission) return null;

        WifiConfiguration lastWifiConfiguration = null;
        List<WifiConfiguration> existingConfigs = wifiManager.getConfiguredNetworks();
        if (existingConfigs != null) {
            for (WifiConfiguration wifiConfiguration : existingConfigs) {
                if (this.connectionInfo != null && networkId == wifiConfiguration.networkId) {
                    lastWifiConfiguration = wifiConfiguration;
                    break;
                }
            }
        }
        return lastWifiConfiguration;
    }

    /**
     * onAvailable records the network, and capability changes for that same network refresh the
     * near list without new network info. Because refreshNearPoints subscribes on the main thread,
     * updateNetworkInfo runs there whichever thread delivers the callback.
     */
    private ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(@NonNull Network network) {
            super.onAvailable(network);

            setCurrentNetwork(network);
        }


        @Override
        public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);

            if (network.equals(getCurrentNetwork())) {
                refreshNearPoints(null);
            }
        }
    };

    /**
     * Holds at most one action, because runWithStoragePermission clears it before adding.
     */
    private List<Callable<Void>> pendingPermissionActions = new ArrayList<>();

    /**
     * Runs on an io thread: turns each scan result with a non-empty SSID into an AccessPoint,
     * skips one already in the list by equals, attaches a configured network whose SSID equals the
     * quoted SSID, updates it when connection and network info are both known, then sorts and
     * emits a new list, empty when there are no results.
     */
    private void scanAccessPoints(SingleEmitter emitter) throws Exception {
        List<AccessPoint> accessPoints = new ArrayList<>();
        List<ScanResult> results = wifiManager.getScanResults();

        if (this.connectionInfo != null && this.connectionInfo.getNetworkId() != -1) {
            this.lastWifiConfig = findSavedConfig(this.connectionInfo.getNetworkId());
        }

        if (results != null) {
            for (ScanResult result : results) {
                // Ignore networks without an SSID.
                if (TextUtils.isEmpty(result.SSID)) {
                    continue;
                }

                AccessPoint ap = new AccessPoint(activity.getApplicationContext(), result);
                if (accessPoints.contains(ap)) {
                    continue;
                }

                // 没有位置权限将导致拿不到WifiConfiguration
                boolean locPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED;
                // 匹配已保存的WifiConfiguration
                List<WifiConfiguration> configugureations = locPermission ? wifiManager.getConfiguredNetworks() : null;
                // Configured networks are read again for every result, and only with coarse
                // location granted; when several match, the last one in the loop is attached.
                if (configugureations != null) {
                    for (WifiConfiguration c : configugureations) {
                        if (ap.getQuotedSSID().equals(c.SSID)) {
                            ap.setWifiConfiguration(c);
                        }
                    }
                }

                if (this.connectionInfo != null && null != this.networkInfo) {
                    ap.update(lastWifiConfig, this.connectionInfo, this.networkInfo);
                }
                accessPoints.add(ap);
            }
        }

        //sort
        Collections.sort(accessPoints);
        emitter.onSuccess(accessPoints);
    }

    /**
     * Refreshes the existing near points with new network info on the main thread and, when any
     * were present, rebuilds both lists the same way loadAccessPoints does. Unlike
     * loadAccessPoints it does not touch the refresh spinner.
     */
    public void refreshNearPoints(NetworkInfo networkInfo) {
        Single.<List<AccessPoint>>create(emitter -> updateNetworkInfo(networkInfo, emitter))
                .subscribeOn(AndroidSchedulers.getMainThread())
                .observeOn(AndroidSchedulers.getMainThread())
                .subscribe(new SingleObserver<List<AccessPoint>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(List<AccessPoint> accessPoints) {
                        if (isActivityGone()) return;
                        // updateNetworkInfo emits only a non-empty list, so this is a second
                        // guard.
                        if (accessPoints.isEmpty()) return;
                        List<AccessPoint> newAccessPoints = new CopyOnWriteArrayList<AccessPoint>(accessPoints);
                        if (savedPoints != null) {
                            savedPoints.clear();
                        }
                        if (nearPoints != null) {
                            nearPoints.clear();
                        }
                        boolean free = false;
                        if (wifiSelectGroup != null)
                            if (wifiSelectGroup.getCheckedRadioButtonId() == com.garrilix.wifi.R.id.freeWifi) {
                                free = true;
                            } else {
                                free = false;
                            }
                        for (AccessPoint p : newAccessPoints) {
                            // Same split as in loadAccessPoints: connected to both lists, saved
                            // and not password-connected to the free list with freeConn set, all
                            // others to near.
                            if (p != null && !TextUtils.isEmpty(p.getStatusSummary()) && p.getStatusSummary().contains(getString(com.garrilix.wifi.R.string.network_wifi_status_connected))) {
                                if (savedPoints != null) {
                                    savedPoints.add(p);
                                }
                                if (nearPoints != null) {
                                    nearPoints.add(p);
                                }
                                continue;
                            } else if (p.isSaved()  && !p.isPwConn) {
                                p.freeConn = true;
                                if (savedPoints != null) {
                                    savedPoints.add(p);
                                }
                            } else {
                                if (nearPoints != null) {
                                    nearPoints.add(p);
                                }
                            }
                        }

                        if (free) {
                            refreshFreeList();
                        } else {
                            refreshNearList();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Only two guide titles are handled: the first opens SpeedUpActivity with request 10021, the
     * second DetectActivity with request 10022; other titles are ignored.
     */
    private void startGuideActivity(String guideType) {
        if (TextUtils.equals("网络优化", guideType)) {
            Intent intent = new Intent(activity, SpeedUpActivity.class);
            intent.putExtra("IsWiFiGuide", true);
            startActivityForResult(intent, 10021);
        } else if (TextUtils.equals("安全检测", guideType)) {
            Intent intent = new Intent(activity, DetectActivity.class);
            intent.putExtra("IsWiFiGuide", true);
            startActivityForResult(intent, 10022);
        }
    }

    /**
     * The result code is ignored. 1002 rechecks location itself; 10021 posts GuideEvent(1), 10022
     * continues with the bells guide and 10023 posts EventShowNewUserRed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1002) {
            boolean openLoc = LocationUtils.isLocationEnabled(activity);
            if (openLoc) {
                updateWifiStateView();
                // 打开位置后提示授权
                requestLocationPermission();
                // 下次扫描结果广播时刷新WiFi连接状态
                scanResultPending = false;
            } else {
                // Returning from settings with location still off only shows a toast; the prompt
                // stays as it was.
                ToastUtils.showShort("定位功能不开启，无法获取WiFi信息！");
            }
        } else if (requestCode == 10021) {
            EventBus.getDefault().post(new GuideEvent(1));
        } else if (requestCode == 10022) {
            showBellsGuide();
        } else if (requestCode == 10023) {
            postNewUserRedEvent();
        }
    }

    /**
     * When connected, stores fresh network and connection info for the next list update without
     * redrawing anything; when not, refreshes the header.
     */
    private void refreshConnectionInfo() {
        if (isActivityGone()) {
            return;
        }
        if (NetworkUtils.isNetworkConnected()) {
            networkInfo = getActiveNetworkInfo();
            connectionInfo = wifiManager.getConnectionInfo();
        } else {
            updateConnectionState();
        }
    }

    public NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null ? cm.getActiveNetworkInfo() : null;
    }

    /**
     * Counts missing overlay, usage-stats and notification permissions, so the value is 0 to 3;
     * the badge shows the number only when non-zero. The animation is paused at zero, but this
     * method never restarts it.
     */
    private void updateUnconnectedTips() {
        unconnectedCount = 0;
        if (!PermissionUtils.hasOverlayPermission(activity)) {
            unconnectedCount++;
        }
        if (!DeviceUtils.hasUsageStatsPermission(activity)) {
            unconnectedCount++;
        }
        if (!PermissionUtils.isNotificationEnabled()) {
            unconnectedCount++;
        }

        if (tipsCountText != null) {
            tipsCountText.setText("" + unconnectedCount);
            tipsCountText.setVisibility(unconnectedCount == 0 ? View.GONE : View.VISIBLE);
        }

        if (tipsAnimView != null) {
            if (unconnectedCount == 0) {
                tipsAnimView.pauseAnimation();
            }
        }
    }

    /**
     * Registered by registerWifiReceiver for the four actions mapped below; any exception while
     * handling one is caught and logged.
     */
    public class WifiStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (isActivityGone()) return;
            try {
                String action = intent.getAction();
                if (TextUtils.isEmpty(action)) {
                    return;
                }
                int actionType = -1;//系统广播
                switch (action) {
                    case ConnectivityManager.CONNECTIVITY_ACTION://0网络状态变化的广播
                        actionType = 0;
                        break;
                    case WifiManager.SCAN_RESULTS_AVAILABLE_ACTION: //1 搜索结果
                        actionType = 1;
                        break;
                    case WifiManager.NETWORK_STATE_CHANGED_ACTION://2 WiFi连接状态变化的广播
                        actionType = 2;
                        break;
                    case WifiManager.SUPPLICANT_STATE_CHANGED_ACTION://3 请求状态变化
                        actionType = 3;
                        break;
                    default:
                        break;
                }
                // Connectivity changes are handled 500 ms later, rechecking liveness, with a
                // reload and a visibility update.
                if (actionType == 0) {

                    ThreadUtils.postDelayed(new DelayedTask() {
                        @Override
                        public void run() {
                            //网络变化
                            if (isActivityGone()) return;

                            loadAccessPoints();
                            updateWifiStateView();
                        }
                    }, 500);

                } else if (actionType == 1) {
                    loadAccessPoints();
                    // Only the first scan-results broadcast after location was enabled also
                    // refreshes near points; the flag is reset before the call.
                    if (!scanResultPending) {
                        scanResultPending = true;
                        NetworkInfo ni = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                        refreshNearPoints(ni);
                    }
                } else if (actionType == 2) {
                    loadAccessPoints();
                    NetworkInfo ni = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

                    refreshNearPoints(ni);

                    // wifiConnected is reset on every network-state broadcast and set only for
                    // CONNECTED, so every other state reads as not connected.
                    wifiConnected = false;

                    if (NetworkInfo.State.DISCONNECTED == ni.getState()) {
                        //wifi没连接上，已断开
                        LogUtils.logError(logTag, "wifi没连接上,已断开");
                    } else if (NetworkInfo.State.CONNECTED == ni.getState()) {
                        //wifi连接上了

                        WifiInfo wifiInfo = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
                        //获取当前wifi名称
                        String connectWifiSsid = WifiUtils.getSsid(context);
                        LogUtils.logError(logTag, connectWifiSsid + "：wifi连接上了");
                        wifiConnected = true;
                        // On the reward path a completed connection clears connecting, so the
                        // running timeout will not report a failure when it ends.
                        if (!autoConnect) {
                            connecting = false;
                            return;
                        }
                    }

                } else if (actionType == 3) {
                    //连接请求状态变化，检查密码错误

                    try {
                        SupplicantState state = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
                        NetworkInfo.DetailedState detailedState = WifiInfo.getDetailedStateOf(state);
                        int error = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);
                        LogUtils.logError(logTag, "当前网络连接状态码：" + error + "；连接状态 --->>> " + detailedState);
                        // Only an authentication error whose detailed state is DISCONNECTED
                        // counts: the configuration for the current SSID is removed through
                        // WifiUtils and onPasswordError reports it; the SCANNING case does
                        // nothing.
                        if (error == WifiManager.ERROR_AUTHENTICATING) {
                            String ssid = wifiManager.getConnectionInfo().getSSID();
                            LogUtils.logError(logTag, ssid + "：密码错误，连接状态 --->>>" + detailedState);

                            if (detailedState == NetworkInfo.DetailedState.DISCONNECTED) {
                                WifiUtils.removeConfiguration(ssid, activity);
                                onPasswordError();
                            } else if (detailedState == NetworkInfo.DetailedState.SCANNING) {

                            }
                        }
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFreeWifiGuideEvent(FreeWifiGuideEvent event) {
        if (event != null) {
            // Starts the free-row guide, which then chains through the prompt guides or the bells
            // guide.
            showFreeWifiGuide();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBellsGuideEvent(EventBellsGuide event) {
        if (event != null) {
            showBellsGuide();
        }
    }

    /**
     * Resumes the connection after the reward video for this position and type 5000. autoConnect
     * is set false first, so progress and failures go through the free-Wi-Fi dialog. An unsaved
     * secured point is connected with an empty password, others through startConnecting. Unless
     * the event is an unlock, the SSID is saved in freeWifiTracker, which changes the state later
     * shown by showFreeWifiDialog for it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent event) {
        if (event == null || event.getPosition() != GoldEvent.POSITION_WIFI_LIST
                || event.getType() != 5000)
            return;

        autoConnect = false;
        //连接密码验证
        if (selectedPoint == null) {
            ToastUtils.showShort("当前WiFi信息已失效！");
            return;
        }
        if (!selectedPoint.isSaved() && selectedPoint.isSecured) {
            selectedPoint.setPassword("");
            connectToPoint(selectedPoint);
        } else {
            updatePointState(selectedPoint);
            startConnecting(selectedPoint.ssid);
        }
        showAfterConnect();
        if (!event.isUnLock() && freeWifiTracker != null) freeWifiTracker.save(selectedPoint.ssid);
    }


    /**
     * Same flow as the reward-video handler, for the POSITION_NET_WF full-screen video, but it
     * never saves the SSID in freeWifiTracker.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent event) {
        if (event == null || event.getPosition() != CloseFullScreenVideoEvent.POSITION_NET_WF) {
            return;
        }
        autoConnect = false;
        //连接密码验证
        if (selectedPoint == null) {
            ToastUtils.showShort("当前WiFi信息已失效！");
            return;
        }
        if (!selectedPoint.isSaved() && selectedPoint.isSecured) {
            selectedPoint.setPassword("");
            connectToPoint(selectedPoint);
        } else {
            updatePointState(selectedPoint);
            startConnecting(selectedPoint.ssid);
        }
        showAfterConnect();
    }

    /**
     * Shows the free-Wi-Fi dialog in state 2 for the selected point; a null point reports a
     * password error instead.
     */
    private void showAfterConnect() {
        if (selectedPoint == null) {
            ToastUtils.showShort("当前WiFi信息已失效！");
            onPasswordError();
            return;
        }
        showFreeWifiDialog(2);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartGuideEvent(StartGuideEvent event) {
        if (event != null) {
            // The event title selects the guide screen through startGuideActivity.
            String position = event.getTitle();
            startGuideActivity(position);
        }
    }
    /**
     * Stores today's date under KEY_WIFI_FUN_1 to KEY_WIFI_FUN_8 for grid positions 0 to 7 and
     * resets the index, then refreshes the tips 500 ms later. A position of 8 or more stores
     * nothing but still resets the index.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTipsFinishEvent(EventTipsFinish event) {
        if (event == null || isActivityGone()) {
            return;
        }

        if (clickedFunIndex != -1) {
            if (clickedFunIndex == 0) {
                Hawk.put("KEY_WIFI_FUN_1", DailyRecordUtils.getTodayDate());
            } else if (clickedFunIndex == 1) {
                Hawk.put("KEY_WIFI_FUN_2", DailyRecordUtils.getTodayDate());
            } else if (clickedFunIndex == 2) {
                Hawk.put("KEY_WIFI_FUN_3", DailyRecordUtils.getTodayDate());
            } else if (clickedFunIndex == 3) {
                Hawk.put("KEY_WIFI_FUN_4", DailyRecordUtils.getTodayDate());
            } else if (clickedFunIndex == 4) {
                Hawk.put("KEY_WIFI_FUN_5", DailyRecordUtils.getTodayDate());
            } else if (clickedFunIndex == 5) {
                Hawk.put("KEY_WIFI_FUN_6", DailyRecordUtils.getTodayDate());
            } else if (clickedFunIndex == 6) {
                Hawk.put("KEY_WIFI_FUN_7", DailyRecordUtils.getTodayDate());
            } else if (clickedFunIndex == 7) {
                Hawk.put("KEY_WIFI_FUN_8", DailyRecordUtils.getTodayDate());
            }
            clickedFunIndex = -1;
            ThreadUtils.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    updateTipsVisibility();
                    if (funAdapter != null) {
                        funAdapter.notifyDataSetChanged();
                    }
                }
            }, 500);
        }
    }

    /**
     * The chosen tab's text grows to 18 sp and the other shrinks to 14 sp; the lists from the last
     * rebuild are shown again without a new scan.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case com.garrilix.wifi.R.id.freeWifi:
                freeWifiRadio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                nearWifiRadio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                refreshFreeList();
                break;
            case com.garrilix.wifi.R.id.nearWifi:
                freeWifiRadio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                nearWifiRadio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                refreshNearList();
                break;
        }
    }

    /**
     * Shares confirmDialog with showEnableWifiDialog; confirming goes to openLocationSettings.
     */
    private void showLocationDialog() {

        if (confirmDialog == null) {
            confirmDialog = new OpenPermissionDialog(activity);
        }
        OpenPermissionDialog dialog = confirmDialog;
        dialog.setListener(new LifecycleCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                openLocationSettings();
            }
        });
        dialog.setMessage("是否确认获取位置权限？");
        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }


    /**
     * Tries the Wi-Fi settings screen, then the Wi-Fi picker, then general settings, and shows a
     * toast only if none of them can start.
     */
    private void openWifiSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            startActivity(intent);
        } catch (Exception e) {
            try {
                Intent intent = new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK);
                startActivity(intent);
            } catch (Exception e2) {

                try {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intent);
                } catch (Exception e3) {

                    ToastUtils.showShort("请通过系统设置连接WiFi");
                }
            }
        }
    }

    /**
     * With location on only the permission is requested; otherwise the location settings open with
     * request code 1002, falling back to general settings and then to the permission request.
     */
    private void openLocationSettings() {
        if (LocationUtils.isLocationEnabled(activity)) {
            requestLocationPermission();
        } else {
            try {
                Intent intent = new Intent(
                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, 1002);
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
     * Each call first unregisters the receiver currently held, then registers a new one and
     * stores it in the field.
     */
    private void registerWifiReceiver() {
        if (wifiReceiver != null) {
            unregisterWifiReceiver();
        }
        wifiReceiver = new WifiStateReceiver();
        // The four actions added here are exactly the ones WifiStateReceiver maps to action types
        // 0 to 3.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);//监听wifi的连接状态
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);//wifi扫描结果变更监听
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);//监听密码是否正确

        activity.registerReceiver(wifiReceiver, intentFilter);
    }

    /**
     * unregisterReceiver throws for a receiver that is not registered, such as a second call after
     * onStop; that is caught, and the field keeps its reference either way.
     */
    private void unregisterWifiReceiver() {
        try {
            if (activity != null) {
                activity.unregisterReceiver(wifiReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any of these counts as gone: no activity, a finishing or destroyed activity, or a fragment
     * that is not added or is detached.
     */
    private boolean isActivityGone() {
        return activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() || isDetached();
    }

    private boolean isWifiEnabled(WifiManager wifiManager) {
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    /**
     * Network last reported available by networkCallback; it is used to match later capability
     * changes to that network.
     */
    public Network getCurrentNetwork() {
        return currentNetwork;
    }

    public void setCurrentNetwork(Network currentNetwork) {
        this.currentNetwork = currentNetwork;
    }

    private Network currentNetwork;

    /**
     * Factory with no arguments; the fragment reads no bundle.
     */
    public static WifiListFragment3 newInstance() {
        return new WifiListFragment3();
    }

    /**
     * 刷新当前网络状态显示
     */
    private void updateConnectionState() {
        // Sets the header for the current network type: no network shows the unconnected icon and
        // text, Wi-Fi and other types play looping animations with their own labels. Returns early
        // until all five header views exist.
        if (null == speedUpIcon || null == stateAnimView || null == stateIcon
                || null == wifiNameText || null == stateDescText) return;
        NetworkUtils.NetworkType netType = NetworkUtils.getNetworkType();

        if (netType == NetworkUtils.NetworkType.NETWORK_NO) {
            speedUpIcon.setVisibility(View.INVISIBLE);

            stateIcon.setVisibility(View.VISIBLE);
            stateIcon.setImageResource(com.garrilix.wifi.R.mipmap.market_wifi_unconn);

            stateAnimView.pauseAnimation();
            stateAnimView.setVisibility(View.INVISIBLE);
            wifiNameText.setText("未连接");
            stateDescText.setText("试试连接下方免费WiFi");
        } else if (netType == NetworkUtils.NetworkType.NETWORK_WIFI) {
            speedUpIcon.setVisibility(View.VISIBLE);

            stateIcon.setVisibility(View.INVISIBLE);

            stateAnimView.setRepeatCount(-1);
            stateAnimView.loop(true);
            stateAnimView.setImageAssetsFolder("conn_wifi_net");
            stateAnimView.setAnimation("conn_wifi.json");
            stateAnimView.playAnimation();
            stateAnimView.setVisibility(View.VISIBLE);

            wifiNameText.setText("WiFi网络");
            stateDescText.setText("正在使用WiFi网络");
        } else {
            speedUpIcon.setVisibility(View.VISIBLE);

            stateIcon.setVisibility(View.INVISIBLE);

            stateAnimView.setRepeatCount(-1);
            stateAnimView.loop(true);
            stateAnimView.setImageAssetsFolder("conn_wifi_net");
            stateAnimView.setAnimation("conn_net.json");
            stateAnimView.playAnimation();
            stateAnimView.setVisibility(View.VISIBLE);

            stateDescText.setText("正在使用移动数据");
            wifiNameText.setText("移动网络");
        }
    }

    /**
     * A connected point opens its details; otherwise it becomes selectedPoint and goes either to
     * the free-Wi-Fi dialog in state 0, whose choices 0 and 1 start the reward video, or to the
     * password flow.
     */
    public void onPointClick(AccessPoint accessPoint) {
        if (accessPoint != null && accessPoint.getStatusSummary().contains(activity.getString(com.garrilix.wifi.R.string.network_wifi_status_connected))) {
            openPointDetail(accessPoint);
        } else {
            selectedPoint = accessPoint;
            if (selectedPoint.freeConn) {
                showFreeWifiDialog(0);
            } else {
                showPasswordDialog();
            }
        }
    }

    // 刷新连接状态显示
    public void updatePointState(AccessPoint accessPoint) {
        // Updates the header from the point's status summary, then, only for the selected point
        // during an auto-connect with a ready step dialog, maps summaries to steps: authenticating
        // completes step 1 and step 2 300 ms later, obtaining an IP address completes step 3, and
        // connected stops the attempt and completes step 4.
        if (isActivityGone()) {
            return;
        }

        if (null == stateAnimView || null == wifiNameText
                || null == stateDescText || null == stateIcon) {
            return;
        }

        // 是否已连接的状态切换
        if (accessPoint != null && accessPoint.getStatusSummary().contains(activity.getString(com.garrilix.wifi.R.string.network_wifi_status_connected))) {
            stateIcon.setVisibility(View.INVISIBLE);

            stateAnimView.setRepeatCount(-1);
            stateAnimView.loop(true);
            stateAnimView.setImageAssetsFolder("conn_wifi_net");
            stateAnimView.setAnimation("conn_wifi.json");
            stateAnimView.playAnimation();
            stateAnimView.setVisibility(View.VISIBLE);

            wifiNameText.setText(accessPoint.ssid);
            stateDescText.setText("正在使用WiFi网络");
        } else if (connecting && selectedPoint != null && selectedPoint.ssid.equals(accessPoint.ssid) && selectedPoint.freeConn) {
            stateIcon.setVisibility(View.VISIBLE);
            stateIcon.setImageResource(com.garrilix.wifi.R.mipmap.market_wifi_unconn);

            stateAnimView.pauseAnimation();
            stateAnimView.setVisibility(View.INVISIBLE);
            wifiNameText.setText("未连接");
            stateDescText.setText("试试连接下方附近免费WiFi");
        }

        // 连接状态提示更新
        if (accessPoint != null && selectedPoint != null && selectedPoint.ssid.equals(accessPoint.ssid) && connecting && autoConnect && connectDialog != null && connectDialog.isViewReady()) {
            if (getString(com.garrilix.wifi.R.string.network_wifi_status_authenticating).equals(accessPoint.getStatusSummary())) {
                updateConnectState(new WiFiStateBean(1, "正在建立连接", 1));
                ThreadUtils.postDelayed(new DelayedTask() {
                    @Override
                    public void run() {
                        if (isActivityGone()) return;
                        updateConnectState(new WiFiStateBean(2, "正在分配接入", 1));
                    }
                }, 300);
            } else if (getString(com.garrilix.wifi.R.string.network_wifi_status_obtaining_ip_address).equals(accessPoint.getStatusSummary())) {
                updateConnectState(new WiFiStateBean(3, "验证密码", 1));
            } else if (accessPoint.getStatusSummary().contains(activity.getString(com.garrilix.wifi.R.string.network_wifi_status_connected))) {
                // Clearing connecting and the timer here is what ends a successful auto-connect
                // attempt.
                connecting = false;
                cancelConnectTimeout();
                updateConnectState(new WiFiStateBean(4, "正在获取ip地址", 1));
            }
        }
    }

    // 显示AccessPoint的详情
    public void openPointDetail(AccessPoint accessPoint) {
        // The point itself is passed as the extra for WiFiDetailActivity.
        Intent intent = new Intent(activity, WiFiDetailActivity.class);
        intent.putExtra("AccessPoint", accessPoint);
        activity.startActivity(intent);
    }

    // 密码错误或连接超时的处理
    public void onPasswordError() {
        // Handles both password failures and timeouts: near points whose quoted SSID matches
        // lastWifiConfig are flagged, the selected network's saved configuration is removed, and
        // then either step 3 is marked failed (state 2, which also fails step 4) or, with
        // autoConnect off, the free trial is finished.
        if (null != lastWifiConfig && null != nearPoints) {
            for (AccessPoint point : nearPoints) {
                if (point.getQuotedSSID().equals(lastWifiConfig.SSID)) {
                    point.setPasswordError(true);
                }
            }
        }
        LogUtils.logError(logTag, "---handlePasswordError---");
        removeSavedNetwork(selectedPoint);

        if (autoConnect) {
            connecting = false;
            updateConnectState(new WiFiStateBean(3, "验证密码", 2));
        } else {
            onFreeWifiFinished();
        }
    }

    public void removeSavedNetwork(AccessPoint accessPoint) {

        // Takes the configuration from the near point with the same SSID, the last match winning,
        // and removes that network id from the system. With no near points it returns without
        // removing anything.
        if (nearPoints == null || nearPoints.isEmpty()) {
            return;
        }

        for (AccessPoint point : nearPoints) {
            if (point.ssid.equals(accessPoint.ssid)) {
                accessPoint.setWifiConfiguration(point.wifiConfiguration);
            }
        }

        WifiConfiguration c = accessPoint.wifiConfiguration;

        if (c != null) {
            wifiManager.removeNetwork(c.networkId);
        }
    }

    public void runWithStoragePermission(Callable<Void> action) throws Exception {
        // Keeps only this action as pending; on API 23 and above it runs now if both storage
        // permissions are granted, otherwise a PermissionDialog asks first and its callback
        // requests them with code 111. Below API 23 it runs directly.
        pendingPermissionActions.clear();
        pendingPermissionActions.add(action);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                action.call();
            } else {
                PermissionDialog.newInstance(Manifest.permission.READ_EXTERNAL_STORAGE,
                        this::requestStoragePermission).show(getChildFragmentManager(), PermissionDialog.class.getName());
            }
        } else {
            action.call();
        }
    }

    private void requestStoragePermission() {
        // Request code 111 makes onRequestPermissionsResult run the pending action when the first
        // permission is granted.
        requestPermissions(
                new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                111);
    }

}
