/*
 * Runs a two-phase network speed test screen. A start click shows a latency figure, then starts a
 * download test whose final callback launches an upload test; both write speeds into text views
 * and a dashboard gauge. The display unit (1, 2 or 3) is held in unitType and in Hawk, and the
 * last download result and its save time are also stored in Hawk. On its own 4.5 s timer, the
 * fragment either schedules a full-screen video ad or shows a tips dialog whose confirm shows that
 * ad. When an EventBus event reports the ad closed, the result layout replaces the test layout;
 * EventBus registration lasts from onCreate to onDestroy.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.EventTipsFinish;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.HomeViewPageEvent;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.utils.DailyRecordUtils;
import com.garrilix.wifi.utils.DeviceUtils2;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.utils.NumberUtils;
import com.garrilix.wifi.utils.StatisticsUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.WifiScanHelper;
import com.garrilix.wifi.utils.WifiUtils;
import com.garrilix.wifi.v.sample.SpeedActivity;
import com.garrilix.wifi.v.sample.bean.MainViewPageEvent;
import com.garrilix.wifi.view.dashboardview.DashboardView;
import com.orhanobut.hawk.Hawk;
import com.tools.speedlib.SpeedManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosts the speed test screen and acts as the click listener for all its buttons; it is also the
 * listener object passed to WifiScanHelper.
 */
public class NetSpeedFragment extends BaseFragment implements View.OnClickListener, StatusBarHost {
    /**
     * Display unit: 1 is set by the mbps button, 2 by MB/s and 3 by KB/s (see setUnitType). In the
     * speed callbacks only 1 has its own branch; 2 and 3 both show the formatter's own number and
     * suffix.
     */
    private int unitType = 1;

    /**
     * Captured in onCreateView; speed callbacks and isActivityGone check its state before touching
     * views.
     */
    private Activity hostActivity;

    private TextView tipsView;
    private LinearLayout backView;
    private TextView unitKbView;
    private TextView unitMbView;
    private TextView startButton;
    private TextView unitMbpsView;
    private RelativeLayout testLayout;
    private RelativeLayout doneLayout;
    private TextView netDelayView;
    private TextView dataView;
    private TextView testAgainView;
    private TextView doneNetDelayView;
    private TextView wifiNameView;
    private TextView networkNameView;
    private TextView netSpeedView;
    private TextView cesuTipsView;

    /**
     * Last tips dialog shown by jumpToMainDelayed, kept so both event handlers can dismiss it.
     */
    private TipsDialog dialogFragment;

    private TextView downloadSpeedView;
    private TextView uploadSpeedView;
    private TextView doneUploadSpeedView;
    private TextView doneDownloadSpeedView;

    /**
     * Current tester. Each builder call replaces it, so it holds the download tester until
     * startUploadTest swaps in the upload one; cancelTest finishes whichever is current at that
     * moment.
     */
    private SpeedManager speedTester;

    /**
     * Recreated in initViews, with any earlier instance released first, and released again in
     * onDestroy.
     */
    private WifiScanHelper netStateHelper;

    private DashboardView dashboardView;

    private Context appContext;

    private TextView dataTipsView;

    /**
     * Set only when the ad-close event switches to the result layout; it is never reset to false.
     */
    private boolean testDone;

    /**
     * Read from the arguments in onCreateView before initViews runs, because initViews hides the
     * back button when it is true.
     */
    private boolean hideBack;

    private FeedAdPresenter adHelper;

    private FrameLayout adContainer;

    private String logTag = "JLNetSpeedFragment";


    /**
     * Formats the save time of the last result; hh gives a 12-hour hour and the pattern writes no
     * AM/PM marker.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd hh:mm", Locale.getDefault());


    /**
     * Fills both name labels from the current connection: empty when offline, the SSID on Wi-Fi,
     * otherwise a carrier display name chosen by matching the SIM operator value against three
     * groups of code strings.
     */
    private void updateNetworkType() {
        NetworkUtils.NetworkType type = NetworkUtils.getNetworkType();
        if (type == NetworkUtils.NetworkType.NETWORK_NO) {
            wifiNameView.setText("");
            networkNameView.setText("");
        } else if (type == NetworkUtils.NetworkType.NETWORK_WIFI) {
            networkNameView.setText(WifiUtils.getSsid());
            wifiNameView.setText(WifiUtils.getSsid());
        } else {
            // Stays empty when the value matches none of the three groups, so the labels then show
            // nothing or only a generation suffix.
            String operatorType = "";
            String operatorCode = DeviceUtils2.getSimOperatorName(appContext);
            LogUtils.logError("SpeedManager", "netType = " + operatorCode);
            if ("46000".equals(operatorCode) || "46002".equals(operatorCode)
                    || "46007".equals(operatorCode)
                    || "46004".equals(operatorCode)) {
                operatorType = "中国移动";
            } else if ("46001".equals(operatorCode) || "46006".equals(operatorCode)
                    || "46009".equals(operatorCode)) {
                operatorType = "中国联通";
            } else if ("46003".equals(operatorCode)
                    || "46011".equals(operatorCode) ||
                    "46005".equals(operatorCode)) {
                operatorType = "中国电信";
            }

            wifiNameView.setText(operatorType);
            networkNameView.setText(operatorType);

            // Only networkNameView gets the 5G, 4G or 3G suffix; wifiNameView keeps the bare
            // carrier name, and other cellular types get no suffix. The network type is queried
            // again for each comparison.
            if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_5G) {
                networkNameView.setText(operatorType + "5G");
            } else if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_4G) {
                networkNameView.setText(operatorType + "4G");
            } else if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_3G) {
                networkNameView.setText(operatorType + "3G");
            }
        }
    }

    /**
     * Second phase, called from the download test's final callback. It first stops the tester
     * still held in speedTester, then builds and starts a new one whose callbacks write only the
     * upload views and the gauge.
     */
    private void startUploadTest() {
        speedTester.finishSpeed();
        showTips("正在测试上传速度");
        SpeedManager.Builder builder = new SpeedManager.Builder();
        builder.setSpeedListener(new ProgressListener() {
            @Override
            public void onProgress(long finalDownSpeed, long finalUpSpeed) {
                // These checks stop a late callback from writing to views once the host activity
                // is finishing or destroyed.
                if (hostActivity.isFinishing() || hostActivity.isDestroyed() || uploadSpeedView == null || testLayout == null || doneLayout == null)
                    return;

                // The reported upload value is multiplied by 3 before formatting; formatSpeed
                // returns the number text at index 0 and the unit at index 1.
                long speed = finalUpSpeed * 3;
                String[] result = SpeedFormatter.formatSpeed(speed);
                // In mode 1 the number is parsed to a float, which also drives the gauge. The
                // label is KB/s only when the formatter returned KB/s, and any other suffix is
                // shown as MB/s. For example {"512.3", "KB/s"} displays 512.3KB/s and sets the
                // gauge to 512.
                if (unitType == 1) {
                    float f = NumberUtils.parseFloatOrZero(result[0]);
                    String unit = "MB/s";
                    if (!"MB/s".equals(result[1]) && "KB/s".equals(result[1])) {
                        unit = "KB/s";
                    }

                    uploadSpeedView.setText(f + unit);
                    doneUploadSpeedView.setText(f + unit);
                    setDashboardProgress(f);
                } else {
                    uploadSpeedView.setText(result[0] + result[1]);
                    doneUploadSpeedView.setText(result[0] + result[1]);
                }
                // This final upload callback is the step that switches the tip text to the
                // finished message.
                showTips("网络测速完成");

                LogUtils.logError("SpeedManager", "finalDownSpeed = " + finalDownSpeed + "finalUpSpeed = " + finalUpSpeed);
            }

            @Override
            public void onTimeUpdate(long finalDownSpeed, long finalUpSpeed) {
                // Intermediate updates use the same formatting as the final callback but leave the
                // tip text unchanged.
                if (hostActivity.isFinishing() || hostActivity.isDestroyed() || uploadSpeedView == null)
                    return;
                long speed = finalUpSpeed * 3;
                String[] result = SpeedFormatter.formatSpeed(speed);
                if (unitType == 1) {
                    float f = NumberUtils.parseFloatOrZero(result[0]);
                    String unit = "MB/s";
                    if (!"MB/s".equals(result[1]) && "KB/s".equals(result[1])) {
                        unit = "KB/s";
                    }
                    uploadSpeedView.setText(f + unit);
                    doneUploadSpeedView.setText(f + unit);
                    setDashboardProgress(f);
                } else {
                    uploadSpeedView.setText(result[0] + result[1]);
                    doneUploadSpeedView.setText(result[0] + result[1]);
                }

                LogUtils.logError("SpeedManager", "downSpeed = " + finalDownSpeed + "upSpeed = " + finalUpSpeed);
            }

        });

        // configure the test (60, test file URL, 3000 ms) and start it
        builder.setSpeedCount(60);
        builder.setSpeedUrl("https://cdn.speedtest.example/Uploads/cesu/test.zip");
        builder.setSpeedTimeOut(3000L);
        speedTester = builder.builder();
        speedTester.startSpeed();
    }

    /**
     * Starts the test sequence after a click. At 1 s it shows the latency and starts the download
     * test; at 4.5 s it calls jumpToMainDelayed.
     */
    private void startDownloadTest() {
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                // The task runs a second after the click, so the user may already have left; it
                // checks first that the fragment is still attached.
                if (isActivityGone()) return;

                // The latency shown is random, not measured: Math.random() * 70 truncates to
                // 0..69, and adding 60 gives 60 to 129 ms.
                int netDelay = (int) (Math.random() * 70) + 60;
                String netDelayStr = netDelay + "ms";
                netDelayView.setText(netDelayStr);
                doneNetDelayView.setText(netDelayStr);
                showTips("正在测试下载速度");

                cesuTipsView.setVisibility(View.VISIBLE);
                SpeedManager.Builder builder = new SpeedManager.Builder();
                builder.setSpeedListener(new ProgressListener() {
                    @Override
                    public void onProgress(long finalDownSpeed, long finalUpSpeed) {
                        // Final download callback: it updates the views and gauge, saves the
                        // result to Hawk, starts the upload phase and then updates the bandwidth
                        // text.
                        if (hostActivity.isFinishing() || hostActivity.isDestroyed() || downloadSpeedView == null || netSpeedView == null) {
                            return;
                        }
                        // As with upload, the value is tripled; updateDoneTips later converts this
                        // same tripled value into a bandwidth figure.
                        long speed = finalDownSpeed * 3;
                        String[] result = SpeedFormatter.formatSpeed(speed);

                        if (unitType == 1) {
                            float f = NumberUtils.parseFloatOrZero(result[0]);
                            String unit = "MB/s";
                            if (!"MB/s".equals(result[1]) && "KB/s".equals(result[1])) {
                                unit = "KB/s";
                            }
                            // net_speed is a string resource with HTML markup, filled with the
                            // number and the unit, so it passes through Html.fromHtml.
                            netSpeedView.setText(Html.fromHtml(getString(R.string.net_speed, "" + f,unit)));
                            downloadSpeedView.setText(f + unit);
                            doneDownloadSpeedView.setText(f + unit);
                            // Only this final callback stores a result. In mode 1 the saved number
                            // is the float's string form, for example "12.5" with "MB/s".
                            saveSpeedResult(f + "", unit);
                            setDashboardProgress(f);
                        } else {
                            netSpeedView.setText(Html.fromHtml(getString(R.string.net_speed, result[0], result[1])));
                            downloadSpeedView.setText(result[0] + result[1]);
                            doneDownloadSpeedView.setText(result[0] + result[1]);

                            saveSpeedResult(result[0], result[1]);
                        }

                        // startUploadTest calls finishSpeed on speedTester while the field still holds this
                        // download tester. The field is reassigned only after the upload builder
                        // runs. The upload test therefore starts from this final callback, not
                        // from a timer.
                        startUploadTest();
                        updateDoneTips(speed);
                        LogUtils.logError("SpeedManager", "finalDownSpeed = " + finalDownSpeed + "finalUpSpeed = " + finalUpSpeed);
                    }

                    @Override
                    public void onTimeUpdate(long finalDownSpeed, long finalUpSpeed) {
                        // Intermediate download updates refresh the same views and the bandwidth
                        // text but store nothing in Hawk.
                        if (hostActivity.isFinishing() || hostActivity.isDestroyed() || downloadSpeedView == null || netSpeedView == null)
                            return;

                        long speed = finalDownSpeed * 3;
                        String[] result = SpeedFormatter.formatSpeed(speed);

                        if (unitType == 1) {
                            float f = NumberUtils.parseFloatOrZero(result[0]);
                            String unit = "MB/s";
                            if (!"MB/s".equals(result[1]) && "KB/s".equals(result[1])) {
                                unit = "KB/s";
                            }
                            netSpeedView.setText(Html.fromHtml(getString(R.string.net_speed, "" + f, unit)));
                            downloadSpeedView.setText(f + unit);
                            doneDownloadSpeedView.setText(f + unit);
                            setDashboardProgress(f);
                        } else {
                            netSpeedView.setText(Html.fromHtml(getString(R.string.net_speed, result[0], result[1])));
                            downloadSpeedView.setText(result[0] + result[1]);
                            doneDownloadSpeedView.setText(result[0] + result[1]);
                        }
                        updateDoneTips(speed);
                        LogUtils.logError("SpeedManager", "downSpeed = " + finalDownSpeed + "upSpeed = " + finalUpSpeed);
                    }
                });
                // configure the test (60, test file URL, 7000 ms) and start it
                builder.setSpeedCount(60);
                builder.setSpeedUrl("https://cdn.speedtest.example/Uploads/cesu/test.zip");
                builder.setSpeedTimeOut(7000L);
                speedTester = builder.builder();
                speedTester.startSpeed();
            }
        }, 1000);

        // This timer does not depend on the test callbacks, so the ad or dialog step can begin
        // while the download or upload test is still running.
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                jumpToMainDelayed();
            }
        }, 4500);
    }

    /**
     * Shows the full-screen video under this screen's position constant; onContinueEvent acts on a
     * CloseFullScreenVideoEvent that carries the same constant.
     */
    private void showFullScreenAd() {
        if (isActivityGone()) return;
        FullScreenVideoPresenter.getInstance(hostActivity)
                .showFullScreenVideo(hostActivity, CloseFullScreenVideoEvent.POSITION_NET_CS);
    }

    /**
     * True when there is no host activity, when it is finishing or destroyed, or when the fragment
     * is not added or is detached. The test, ad and event-handler paths check this before touching
     * the UI.
     */
    private boolean isActivityGone() {
        if (hostActivity == null || hostActivity.isFinishing()
                || hostActivity.isDestroyed() || !isAdded()
                || isDetached()) {
            return true;
        }
        return false;
    }

    /**
     * Looks up the views, wires the clicks, applies the saved unit, fills the network label, sets
     * the gauge to zero, and starts the Wi-Fi helper and the feed ad. It runs inside onCreateView,
     * after hostActivity, appContext and hideBack have been set.
     */
    private void initViews(View view) {
        if (view == null) return;

        tipsView = (TextView) view.findViewById(R.id.tips);
        backView = (LinearLayout) view.findViewById(R.id.back);
        unitKbView = (TextView) view.findViewById(R.id.unit_kb);
        unitMbView = (TextView) view.findViewById(R.id.unit_mb);
        unitMbpsView = (TextView) view.findViewById(R.id.unit_mbps);
        startButton = (TextView) view.findViewById(R.id.start_btn);

        testLayout = (RelativeLayout) view.findViewById(R.id.testLay);
        doneLayout = (RelativeLayout) view.findViewById(R.id.doneLay);
        RelativeLayout startLayout = (RelativeLayout) view.findViewById(R.id.preTestLay);

        netDelayView = (TextView) view.findViewById(R.id.net_delay);
        cesuTipsView = (TextView) view.findViewById(R.id.cesu_tips);
        TextView doneTipsView = (TextView) view.findViewById(R.id.done_tips);
        dataView = (TextView) view.findViewById(R.id.daikuan);
        testAgainView = (TextView) view.findViewById(R.id.test_again);
        doneNetDelayView = (TextView) view.findViewById(R.id.done_net_delay);
        wifiNameView = (TextView) view.findViewById(R.id.wifi_name);
        networkNameView = (TextView) view.findViewById(R.id.name);
        netSpeedView = (TextView) view.findViewById(R.id.net_speed);
        downloadSpeedView = (TextView) view.findViewById(R.id.download_speed);
        uploadSpeedView = (TextView) view.findViewById(R.id.upload_speed);

        doneDownloadSpeedView = (TextView) view.findViewById(R.id.done_download_speed);
        doneUploadSpeedView = (TextView) view.findViewById(R.id.done_upload_speed);
        RelativeLayout doneSpeedLayout = (RelativeLayout) view.findViewById(R.id.done_suduLay);

        dataTipsView = (TextView) view.findViewById(R.id.daikuantips);

        // Each new view starts on the test layout with the result layout hidden.
        testLayout.setVisibility(View.VISIBLE);
        doneLayout.setVisibility(View.GONE);

        dashboardView = (DashboardView) view.findViewById(R.id.dashboardView);
        adContainer = (FrameLayout) view.findViewById(R.id.tt_express_container);
        backView.setOnClickListener(this);

        startButton.setOnClickListener(this);
        testAgainView.setOnClickListener(this);

        unitKbView.setOnClickListener(this);
        unitMbView.setOnClickListener(this);
        unitMbpsView.setOnClickListener(this);

        if (hideBack) {
            backView.setVisibility(View.GONE);
        }

        // Restores the unit chosen in an earlier session, with 1 as the default.
        setUnitType(Hawk.get("KEY_NET_SPEED_UNIT_TYPE", 1));

        updateNetworkType();

        setDashboardProgress(0);
        // Every new view gets a new helper; the old one is released before it is replaced, so the
        // fragment holds only one.
        if (netStateHelper != null) {
            netStateHelper.release();
        }
        netStateHelper = new WifiScanHelper(hostActivity, this);

        initAd();
    }

    /**
     * While the flow-window flag is set, the container is made invisible (it still takes up space)
     * and no ad is requested. The presenter is created once and reused if the view is rebuilt.
     */
    private void initAd() {
        if (adContainer == null) return;

        if (AppApplication.netFlowWindowVisible) {
            adContainer.setVisibility(View.INVISIBLE);
            return;
        }

        if (adHelper == null) {
            adHelper = new FeedAdPresenter(hostActivity, AdCodeUtils.getFeedAdCode(), 1);
        }

        adHelper.showFeedAd(adContainer, hostActivity, "网络测速");
    }

    /**
     * The gauge takes an int, so the value is truncated; for example 7.9 becomes 7.
     */
    private void setDashboardProgress(float progress) {
        if (dashboardView != null) {
            dashboardView.setProgress((int) progress);
        }
    }

    /**
     * Shows the bandwidth equivalent of the measured speed.
     *
     * @param speed download speed
     */
    private void updateDoneTips(long speed) {
        // bytes per second to megabits per second

        int size = (int) (speed * 8 / (1024 * 1024));
        // size is speed * 8 / 1048576 with integer division. For a speed of 1310720 that is
        // 10485760 / 1048576 = 10, so the text reads 10M.
        if (dataView != null) {
            dataView.setText("相当于" + size + "M宽带");
            LogUtils.logError(logTag, "setDoneTips  = " + "相当于" + size + "M宽带");
        }

        if (dataTipsView != null) {
            // The tiers turn size into a percentage: below 5 gives 50%, then 60, 70, 80, 90 and
            // 95, and 30 or more gives 98%. The example size of 10 falls below 15, so it shows
            // 80%.
            if (size < 5) {
                dataTipsView.setText(Html.fromHtml(getString(R.string.net_speed_done_tips, "50%")));
            } else if (size < 8) {
                dataTipsView.setText(Html.fromHtml(getString(R.string.net_speed_done_tips, "60%")));
            } else if (size < 10) {
                dataTipsView.setText(Html.fromHtml(getString(R.string.net_speed_done_tips, "70%")));
            } else if (size < 15) {
                dataTipsView.setText(Html.fromHtml(getString(R.string.net_speed_done_tips, "80%")));
            } else if (size < 20) {
                dataTipsView.setText(Html.fromHtml(getString(R.string.net_speed_done_tips, "90%")));
            } else if (size < 30) {
                dataTipsView.setText(Html.fromHtml(getString(R.string.net_speed_done_tips, "95%")));
            } else if (size >= 30) {
                dataTipsView.setText(Html.fromHtml(getString(R.string.net_speed_done_tips, "98%")));
            }
        }
    }

    /**
     * Shows the tip text and posts an EventTipsFinish event on every call, including each phase
     * change of the test.
     */
    private void showTips(String tips) {
        if (tipsView == null) return;
        tipsView.setVisibility(View.VISIBLE);
        tipsView.setText(tips);

        EventBus.getDefault().post(new EventTipsFinish());
    }

    /**
     * Highlights the selected unit button and resets the other two; a type other than 1, 2 or 3
     * changes nothing, unitType included.
     */
    private void setUnitType(int type) {
        switch (type) {
            case 1:   //mbps
                unitKbView.setTextColor(Color.parseColor("#ffffff"));
                unitKbView.setBackground(null);

                unitMbView.setTextColor(Color.parseColor("#ffffff"));
                unitMbView.setBackground(null);

                unitMbpsView.setTextColor(Color.parseColor("#0BD79B"));
                unitMbpsView.setBackgroundResource(R.mipmap.yjcs_btn_cldw);

                unitType = 1;
                break;
            case 2:  //MB/s
                unitKbView.setTextColor(Color.parseColor("#ffffff"));
                unitKbView.setBackground(null);

                unitMbpsView.setTextColor(Color.parseColor("#ffffff"));
                unitMbpsView.setBackground(null);

                unitMbView.setTextColor(Color.parseColor("#0BD79B"));
                unitMbView.setBackgroundResource(R.mipmap.yjcs_btn_cldw);
                unitType = 2;
                break;
            case 3:  //KB/s
                unitMbpsView.setTextColor(Color.parseColor("#ffffff"));
                unitMbpsView.setBackground(null);

                unitMbView.setTextColor(Color.parseColor("#ffffff"));
                unitMbView.setBackground(null);

                unitKbView.setTextColor(Color.parseColor("#0BD79B"));
                unitKbView.setBackgroundResource(R.mipmap.yjcs_btn_cldw);
                unitType = 3;
                break;
        }
    }

    /**
     * Decides how the ad is reached once the 4.5 s timer fires. If KEY_TO_MAIN_ACTIVITY is 1 and
     * either the flow window is visible or daily record 33 is done, the ad is shown 7 s later. In
     * every other case a tips dialog appears, and the ad follows only if the user confirms.
     */
    private void jumpToMainDelayed() {
        if (isActivityGone()) return;

        int showAdState = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
        if (showAdState == 1 && AppApplication.netFlowWindowVisible) {
            ThreadUtils.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    showFullScreenAd();
                }
            }, 7000);
        } else if (showAdState == 1 && DailyRecordUtils.isTodayDone(33)) {
            ThreadUtils.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    showFullScreenAd();
                }
            }, 7000);
        } else {
            // The dialog is kept so it can be dismissed once the ad closes or a type-5000 continue
            // event arrives.
            final TipsDialog tipsFragment = TipsDialog.newInstance();
            dialogFragment = tipsFragment;
            tipsFragment.setListener(new ConfirmCallback() {
                @Override
                public void onConfirm() {
                    showFullScreenAd();
                }
            });
            tipsFragment.showWithType(getChildFragmentManager(), "showTipsDialog", 2);
        }
    }

    /**
     * Stops whichever tester is current; onDestroy calls it.
     */
    private void cancelTest() {
        if (speedTester != null) {
            speedTester.finishSpeed();
        }
    }


    /**
     * Overwrites the stored speed, unit and save time in Hawk.
     */
    private void saveSpeedResult(String speed, String unit) {
        Hawk.put("KEY_NET_SPEED", speed);
        Hawk.put("KEY_NET_SPEED_UNIT", unit);

        String date = dateFormat.format(new Date());

        Hawk.put("KEY_NET_SPEED_UPDATE_TIME", date);
        LogUtils.logError("SpeedManager", "speed = " + speed + " updateDate = " + date);
    }

    /**
     * The flag travels in the arguments bundle, so getArguments returns it again if the fragment
     * is recreated.
     */
    public static NetSpeedFragment newInstance(boolean hideBack) {
        Bundle args = new Bundle();
        args.putBoolean("hideBack", hideBack);
        NetSpeedFragment fragment = new NetSpeedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.back) {
            if (hostActivity != null) {
                hostActivity.onBackPressed();
            }
        } else if (i == R.id.start_btn) {
            // With no connection, starting only shows a toast and leaves the layouts as they are.
            if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_NO) {
                ToastUtils.showShort("请先链接网络，再测速");
                return;
            }
            // Switches to the test layout and hides the start button, so no second start is
            // possible until the view is rebuilt.
            testLayout.setVisibility(View.VISIBLE);
            startButton.setVisibility(View.GONE);
            cesuTipsView.setVisibility(View.VISIBLE);
            doneLayout.setVisibility(View.GONE);

            showTips("正在检查网络延迟");
            startDownloadTest();

            StatisticsUtils.getInstance().onEvent(appContext, "count_click_cs");
        } else if (i == R.id.test_again) {
            // The host is finished only when it is a SpeedActivity; either way the two page events
            // are posted to switch the main and home pagers.
            if (hostActivity != null && hostActivity instanceof SpeedActivity) {
                hostActivity.finish();
            }
            EventBus.getDefault().post(new MainViewPageEvent(0));
            EventBus.getDefault().post(new HomeViewPageEvent(HomeViewPageEvent.HOME_VIDEO_PAGE));
        } else if (i == R.id.unit_mbps) {
            // Each unit button applies the unit at once and saves it so initViews restores it
            // later. The change affects only later callbacks; text already on screen is not
            // reformatted.
            setUnitType(1);
            Hawk.put("KEY_NET_SPEED_UNIT_TYPE", 1);
        } else if (i == R.id.unit_mb) {
            setUnitType(2);
            Hawk.put("KEY_NET_SPEED_UNIT_TYPE", 2);
        } else if (i == R.id.unit_kb) {
            setUnitType(3);
            Hawk.put("KEY_NET_SPEED_UNIT_TYPE", 3);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent event) {
        // Acts only on the ad close for this screen: it dismisses the tips dialog, replaces the
        // test layout with the result layout and sets testDone.
        if (event != null && event.getPosition() == CloseFullScreenVideoEvent.POSITION_NET_CS) {
            if (isActivityGone()) return;
            if (dialogFragment != null) {
                dialogFragment.dismissAllowingStateLoss();
            }
            if (testLayout != null && doneLayout != null && startButton != null) {
                testLayout.setVisibility(View.GONE);
                startButton.setVisibility(View.GONE);
                cesuTipsView.setVisibility(View.GONE);
                doneLayout.setVisibility(View.VISIBLE);
                testDone = true;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initImmersionBar();
        // Registered here and unregistered in onDestroy, so both @Subscribe handlers stay active
        // for the fragment's whole life, even while it has no view.
        EventBus.getDefault().register(this);
        pageName = "网络测速界面";
        StatisticsUtils.getInstance().onEvent(AppApplication.getContext(), "count_into_net_speed");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // hostActivity and appContext have to be set before initViews, which uses them for the
        // helper, the ad and the network label.
        hostActivity = getActivity();
        appContext = getContext();
        View inflate = inflater.inflate(R.layout.activity_net_speed, container, false);


        Bundle bundle = getArguments();
        if (bundle != null) {
            hideBack = bundle.getBoolean("hideBack", false);
        }

        initViews(inflate);

        return inflate;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the current tester here ends any test still running when the fragment is
        // destroyed.
        cancelTest();
        EventBus.getDefault().unregister(this);
        if (netStateHelper != null) {
            netStateHelper.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("android:support:fragments", null);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.barColor("#ffffff");
        mImmersionBar.fitsSystemWindows(true);
        mImmersionBar.statusBarColor("#ffffff");
        mImmersionBar.navigationBarColor("#ffffff");
        mImmersionBar.statusBarDarkFont(true, 0.2f);
        mImmersionBar.init();
    }

    @Override
    public void onWifiStateChanged(int position) {
        // Only Wi-Fi switched on (1) or off (3) refreshes the network label, 1500 ms later.
        if (position == 1 || position == 3) {
            ThreadUtils.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    updateNetworkType();
                }
            }, 1500);
        }
    }

    public void onWifiEnabled() {

    }

    public void onWifiDisabled() {

    }

    /**
     * True only after the ad-close event has shown the result layout.
     */
    public boolean isTestDone() {
        return testDone;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent event) {
        // Handles only events for this screen's position, and only type 5000 dismisses the tips
        // dialog; other types are ignored.
        if (event == null || event.getPosition() != GoldEvent.POSITION_NET_CS) {
            return;
        }
        if (isActivityGone()) return;
        if (event.getType() == 5000) {
            if (dialogFragment != null) {
                dialogFragment.dismissAllowingStateLoss();
            }
        }
    }
}
