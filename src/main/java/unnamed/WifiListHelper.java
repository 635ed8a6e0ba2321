/*
 * Tracks nearby Wi-Fi access points for an Activity and reports the list and a numeric connection
 * state to a TaskListener. Construction starts a scan every 12 seconds and registers a Wi-Fi
 * network callback. startListening registers a broadcast receiver whose scan, network,
 * connectivity and supplicant events rebuild or update the list on an io thread and deliver it on
 * the main thread. The builder and the updater share accessPoints, connectionInfo, networkInfo and
 * lastWifiConfiguration and write them from io threads. Callers pair startListening with
 * stopListening and call release to end scanning and the network callback.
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
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.garrilix.wifi.utils.LocationUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.WifiScanHelper;
import com.garrilix.wifi.utils.WifiUtils;
import com.garrilix.wifi.v.sample.bean.AccessPoint;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

    /**
     * Hands itself to its WifiScanHelper as a StatusBarHost; onWifiStateChanged is the interface
     * method it overrides.
     */
    public class WifiListHelper implements StatusBarHost {
    /**
     * 无线网络信息的广播接收
     */
    private WifiStateReceiver wifiReceiver;

    private String tag = "---WiFiListHelper---";

    /**
     * Built with this helper as its host and released in release().
     */
    private final WifiScanHelper connector;
    /**
     * 周边wifi列表的刷新监听接口
     */
    private final TaskListener listener;

    private final Activity activity;

    /**
     * Taken from the application context rather than the Activity.
     */
    private final WifiManager wifiManager;

    /**
     * 无线网络列表
     */
    private List<AccessPoint> accessPoints;
    /**
     * Overwritten only when connectionInfo has a valid network id, and then even with null if no
     * configuration matches; otherwise the previous value stays.
     */
    private WifiConfiguration lastWifiConfiguration;
    /**
     * Written only by updateConnectionInfo, so until a refreshNetworkInfo call has run,
     * buildAccessPoints skips per-point connection updates.
     */
    private WifiInfo connectionInfo;
    /**
     * Replaced only by a non-null argument, so refreshNetworkInfo(null) keeps the last state seen
     * from a broadcast.
     */
    private NetworkInfo networkInfo;

    /**
     * Set by onAvailable and compared in onCapabilitiesChanged to decide whether to refresh.
     */
    private Network currentNetwork;
    /**
     * Codes: 0 ready, 1 wifiDisabled flag set, 2 location service off, 3 fine location permission
     * missing, 4 authentication failure.
     */
    private int connectState;
    private boolean wifiDisabled;
    /**
     * Holds the periodic scan subscription so release() can stop it.
     */
    private Disposable scanDisposable;

    /**
     * Scanning and the network callback start here, but broadcasts are received only after
     * startListening or rescan.
     */
    public WifiListHelper(Activity activity, TaskListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.connector = new WifiScanHelper(activity, this);
        wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // networkCallback is a field initializer, so it is already set when initScanning registers
        // it.
        initScanning();
    }

    /**
     * 注册广播
     */
    private void registerReceiver2() {
        // Drops any earlier receiver first so repeated startListening calls do not leave two
        // receivers registered.
        if (null != wifiReceiver) {
            unregisterReceiver();
        }
        wifiReceiver = new WifiStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);//NETWORK_STATE_CHANGED_ACTION，即一个Wifi热点的状态变化通知广播
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);//Wifi列表发生变化的广播
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);//连接点状态
        intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        // Receivers registered without a handler get onReceive on the main thread.
        activity.registerReceiver(wifiReceiver, intentFilter);
    }

    /**
     * Registers the receiver only if checkPermissions passes, then requests a scan; results arrive
     * through SCAN_RESULTS_AVAILABLE_ACTION.
     */
    public void rescan() {
        startListening();
        if (null != wifiManager) {
            wifiManager.startScan();
        }
    }

    public WifiConfiguration getLastWifiConfiguration() {
        return lastWifiConfiguration;
    }

    public List<AccessPoint> getAccessPoints() {
        return accessPoints;
    }


    public int getConnectState() {
        return connectState;
    }


    /**
     * 刷新当前连接的网络信息，并更新列表中各热点的连接状态
     *
     * @param networkInfo
     */
    public void refreshNetworkInfo(final NetworkInfo networkInfo) {
        // When accessPoints is null or empty, updateConnectionInfo returns without emitting, so
        // this Single never finishes and the listener is not called.
        Single
                .<List<AccessPoint>>create(emitter -> updateConnectionInfo(networkInfo, emitter))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.getMainThread())
                .subscribe(new SingleObserver<List<AccessPoint>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    // The listener must accept null, which marks a failed load.
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (null != listener) {
                            listener.onAccessPointsLoaded(null);
                        }
                    }

                    @Override
                    public void onSuccess(List<AccessPoint> accessPoints) {
                        // The sorted copy replaces the held list, as refreshAccessPoints does.
                        WifiListHelper.this.accessPoints = accessPoints;
                        if (null != listener) {
                            listener.onAccessPointsLoaded(accessPoints);
                        }
                    }
                });
    }

    /**
     * 获取手机周边WiFi热点列表
     */
    private void refreshAccessPoints() {

        // Rebuilds the whole list from the latest scan results on an io thread and hands it to the
        // listener on the main thread.
        Single
                .<List<AccessPoint>>create(emitter -> buildAccessPoints(emitter))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.getMainThread())
                .subscribe(new SingleObserver<List<AccessPoint>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (null != listener) {
                            listener.onAccessPointsLoaded(null);
                        }
                    }

                    @Override
                    public void onSuccess(List<AccessPoint> accessPointList) {
                        // An empty list makes checkPermissions push a state code to the listener
                        // before the empty list arrives, e.g. 2 when location is off.
                        if (null == accessPointList || accessPointList.isEmpty()) {
                            checkPermissions();
                        }
                        accessPoints = accessPointList;
                        if (null != listener) {
                            listener.onAccessPointsLoaded(accessPointList);
                        }
                    }
                });
    }

    /**
     * 停止监听
     */
    public void stopListening() {
        // Counterpart of startListening; scanning and the network callback keep running until
        // release().
        unregisterReceiver();
        LogUtils.logDebug(tag, "onStop--unregisterReceiverWifi()");
    }

    /**
     * 反注册
     */
    private void unregisterReceiver() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException;
        // wifiReceiver is never cleared, so this can happen on a second call and the exception is
        // caught here.
        try {
            if (activity != null) {
                activity.unregisterReceiver(wifiReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 离开的时候对扫描类的一些操作，比如结束连接
     */
    public void release() {
        // Stops the connector, the periodic scan and the network callback. It does not unregister
        // the broadcast receiver, so stopListening is still needed.
        if (null != this.connector) {
            this.connector.release();
        }
        if (null != scanDisposable && !scanDisposable.isDisposed()) {
            scanDisposable.dispose();
        }
        // unregisterNetworkCallback throws if the callback was never registered, for example when
        // initScanning failed; the catch covers that.
        try {
            ConnectivityManager conectManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null != conectManager) {
                conectManager.unregisterNetworkCallback(networkCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isActivityGone() {
        // Guards delayed work that may run after the Activity has closed.
        return null == activity || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * 遍历扫描结果，生成热点列表
     */
    private void buildAccessPoints(SingleEmitter emitter) throws Exception {
        // Runs on an io thread and emits the sorted list through the emitter. It uses
        // connectionInfo and networkInfo as the last refreshNetworkInfo left them.
        List<AccessPoint> accessList = new ArrayList<>();
        List<ScanResult> scanResults = wifiManager.getScanResults();

        // Refreshes lastWifiConfiguration from the stored, possibly stale, connectionInfo rather
        // than asking the WifiManager again.
        if (connectionInfo != null && connectionInfo.getNetworkId() != WifiConfiguration.INVALID_NETWORK_ID) {
            lastWifiConfiguration = findConfiguration(connectionInfo.getNetworkId());
        }
        if (scanResults != null) {
            for (ScanResult result : scanResults) {
                // Results with an empty SSID are left out of the list.
                if (TextUtils.isEmpty(result.SSID)) {
                    continue;
                }
                AccessPoint ap = new AccessPoint(activity.getApplicationContext(), result);
                // Duplicates are judged by AccessPoint equality, so the first matching result in
                // getScanResults order is kept and later ones are dropped.
                if (accessList.contains(ap)) {
                    continue;
                }
                List<WifiConfiguration> configurations = null;
                // Saved configurations are read only with coarse location granted; without it, no
                // point gets a configuration.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED) {
                    configurations = wifiManager.getConfiguredNetworks();
                }
                if (configurations != null) {
                    for (WifiConfiguration config : configurations) {
                        // Saved WifiConfiguration SSIDs are stored in quotes, so the quoted form
                        // is compared; if several match, the last one wins.
                        if (ap.getQuotedSSID().equals(config.SSID)) {
                            ap.setWifiConfiguration(config);
                        }
                    }
                }
                // Connection state is applied only once both connection values have been stored by
                // updateConnectionInfo.
                if (connectionInfo != null && networkInfo != null) {
                    ap.update(
                            lastWifiConfiguration,
                            connectionInfo,
                            networkInfo);
                }
                accessList.add(ap);
            }
        }
        // Ordered by AccessPoint's own compareTo.
        Collections.sort(accessList);
        emitter.onSuccess(accessList);
    }

    /**
     * Runs on an io thread: stores the new NetworkInfo if given, re-reads the current connection
     * and re-matches its configuration, then re-evaluates each held point.
     */
    private void updateConnectionInfo(NetworkInfo _networkInfo, SingleEmitter emitter) throws Exception {
        // A null argument, as sent by the network callback, keeps the previous networkInfo.
        if (_networkInfo != null) {
            networkInfo = _networkInfo;
        }
        connectionInfo = wifiManager.getConnectionInfo();

        if (connectionInfo != null && connectionInfo.getNetworkId() != WifiConfiguration.INVALID_NETWORK_ID) {
            lastWifiConfiguration = findConfiguration(connectionInfo.getNetworkId());
        }
        if (lastWifiConfiguration != null) {
            LogUtils.logDebug(tag, "updateNetworkInfo lastWifiConfiguration.networkId==" + lastWifiConfiguration.networkId);
        }
        //更新AccessPoint列表，更新已连接的AccessPoint状态为已连接
        if (null == accessPoints || accessPoints.isEmpty()) {
            return;
        }
        // Works on a copy so the list the listener already holds is not re-sorted under it.
        List<AccessPoint> list = new ArrayList<>(accessPoints);
        boolean updated = false;
        for (AccessPoint ap : list) {
            // update reports whether the point changed; one true is enough to trigger a re-sort.
            if (ap.update(
                    lastWifiConfiguration,
                    connectionInfo,
                    networkInfo)) {
                updated = true;
            }
        }
        // Sorting is skipped when nothing changed, so the copy keeps the held order.
        if (updated) {
            Collections.sort(list);
        }
        // Emits a sorted copy of the list held in accessPoints; the held list is not touched here.
        emitter.onSuccess(list);
    }

    /**
     * Returns the saved configuration whose networkId equals the argument. It returns null without
     * coarse location, when connectionInfo is null, or when nothing matches.
     */
    private WifiConfiguration findConfiguration(int lastWifiNetworkId) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks();
        if (configurations != null) {
            for (WifiConfiguration config : configurations) {
                if (connectionInfo != null && lastWifiNetworkId == config.networkId) {
                    return config;
                }
            }
        }
        return null;
    }


    /**
     * 执行wifi扫描
     */
    private void initScanning() {
        try {
            // Fires at once and then every 12 seconds. interval emits on its own computation
            // scheduler, so startScan runs there whatever subscribeOn names.
            scanDisposable = Observable.interval(0L, 12L, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).doOnNext(aLong -> startScan(aLong)).subscribe();
            ConnectivityManager conectManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null != conectManager) {
                // Only networks using Wi-Fi transport reach networkCallback.
                NetworkRequest request = new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build();
                conectManager.registerNetworkCallback(request, networkCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Remembers the latest available Wi-Fi network and refreshes connection info when that
     * network's capabilities change.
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
            // Changes on any other network are ignored. The refresh passes null, so the stored
            // networkInfo is kept.
            if (network.equals(getCurrentNetwork())) {
                refreshNetworkInfo(null);
            }
        }
    };

    /**
     * The tick count is ignored; each tick only asks for a new scan.
     */
    private void startScan(Long aLong) throws Exception {
        wifiManager.startScan();
    }

    //网络监听-----------------------------------------------------------

    public class WifiStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (TextUtils.isEmpty(action)) {
                    return;
                }
                // Maps each action to a code; any other action keeps -1 and matches no case below.
                int actionCode = -1;
                switch (action) {
                    case WifiManager.SCAN_RESULTS_AVAILABLE_ACTION:
                        actionCode = 1;
                        break;
                    case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                        actionCode = 2;
                        break;
                    case ConnectivityManager.CONNECTIVITY_ACTION:
                        actionCode = 0;
                        break;
                    case WifiManager.SUPPLICANT_STATE_CHANGED_ACTION:
                        actionCode = 3;
                        break;
                }

                switch (actionCode) {
                    case 0://连接改变了
                        // Waits 500 ms before rebuilding the list and skips the rebuild if the
                        // Activity has closed meanwhile.
                        ThreadUtils.postDelayed(new DelayedTask() {
                            @Override
                            public void run() {
                                if (isActivityGone()) {
                                    return;
                                }
                                refreshAccessPoints();
                            }
                        }, 500);
                        return;
                    case 1://网络列表改变
                        LogUtils.logError(tag, "网络列表变化了");
                        refreshAccessPoints();
                        return;
                    case 2://wifi网络状态改变
                        // The full rebuild and the connection update run as separate io tasks, so
                        // this code does not fix which result reaches the listener last.
                        refreshAccessPoints();
                        NetworkInfo netInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                        refreshNetworkInfo(netInfo);
                        if (NetworkInfo.State.DISCONNECTED == netInfo.getState()) {
                            LogUtils.logError(tag, "wifi没连接上,已断开");
                        } else if (NetworkInfo.State.CONNECTED == netInfo.getState()) {
                            WifiInfo connectedWifiInfo = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
                            LogUtils.logError(tag, "" + WifiUtils.getSsid(context) + "：wifi连接上了");
                        }
                        return;
                    case 3:
                        SupplicantState state;
                        NetworkInfo.DetailedState detailedstate;
                        try {
                            state = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
                            detailedstate = WifiInfo.getDetailedStateOf(state);
                            // Defaults to -1 when the intent carries no supplicant error.
                            int supl_error = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);
                            LogUtils.logError(tag, "当前网络连接状态码：" + supl_error + "；连接状态 --->>> " + detailedstate);
                            // Acts only on authentication errors: the SSID is read from the
                            // current connection.
                            if (supl_error == WifiManager.ERROR_AUTHENTICATING) {
                                String ssid = wifiManager.getConnectionInfo().getSSID();
                                LogUtils.logError(tag, "" + ssid + "：密码错误，连接状态 --->>>" + detailedstate);
                                if (detailedstate == NetworkInfo.DetailedState.DISCONNECTED) {
                                    // On disconnect after an authentication error, the saved
                                    // configuration for that SSID is removed and state 4 is
                                    // reported.
                                    WifiUtils.removeConfiguration(ssid, activity);
                                    connectState = 4;
                                    if (null != listener) {
                                        listener.onConnectStateChanged(connectState);
                                    }
                                } else if (detailedstate == NetworkInfo.DetailedState.SCANNING) {

                                }
                            }
                        } catch (Exception e) {

                        }
                }
            } catch (Exception e) {
                // Any failure while handling a broadcast is logged and dropped, so one bad intent
                // does not stop later ones.
                e.printStackTrace();
            }

        }
    }


    /**
     * The receiver is registered only when checkPermissions returns true, though the listener gets
     * the state code either way.
     */
    public void startListening() {
        if (checkPermissions()) {
            registerReceiver2();
        }
        LogUtils.logDebug(tag, "onStart--registerReceiverWifi()");
    }

    /**
     * Checks in order: location service off gives 2, a missing fine location permission gives 3.
     * Otherwise it grants, setting 1 if wifiDisabled is set. Example: location on, permission
     * granted, Wi-Fi flagged disabled gives state 1 and returns true. The listener is notified in
     * every case.
     */
    private boolean checkPermissions() {
        boolean granted = false;
        connectState = 0;
        if (!LocationUtils.isLocationEnabled(activity)) {
            connectState = 2;
        } else if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            connectState = 3;
        } else {
            if (wifiDisabled) {
                connectState = 1;
            }
            granted = true;
        }
        if (null != listener) {
            listener.onConnectStateChanged(connectState);
        }
        return granted;
    }

    public void setCurrentNetwork(Network network) {
        this.currentNetwork = network;
    }

    public Network getCurrentNetwork() {
        return currentNetwork;
    }

    /**
     * State 1 clears the disabled flag, re-registers and rebuilds after 500 ms. State 3 sets the
     * flag, unregisters and reports 1. Other values are ignored.
     */
    @Override
    public void onWifiStateChanged(int state) {
        switch (state) {
            case 1:
                wifiDisabled = false;
                if (checkPermissions()) {
                    registerReceiver2();
                    ThreadUtils.postDelayed(new DelayedTask() {
                        @Override
                        public void run() {
                            refreshAccessPoints();
                        }
                    }, 500);
                }
                break;

            case 3:
                // Setting the flag here makes later checkPermissions calls report 1 until state 1
                // arrives.
                wifiDisabled = true;
                unregisterReceiver();
                connectState = 1;
                if (null != listener) {
                    listener.onConnectStateChanged(connectState);
                }
                break;
        }
    }
}
