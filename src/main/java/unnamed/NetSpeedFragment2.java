/*
 * Runs a two-phase network speed test and shows the results on a dashboard gauge and on paired
 * text views, one set in the testing layout and one in the result layout. A tap on start or retest
 * waits one second, fills in delay and jitter, then starts a download SpeedTester. That tester's
 * progress callback replaces it with an upload tester, so the shared speedTester field holds
 * whichever phase was started last. Separately, 4.5 seconds after the tap a check chooses between
 * a delayed full-screen video and a tips dialog. The result layout appears only when a
 * CloseFullScreenVideoEvent for this screen arrives. The stopped flag lets the stop button cancel
 * work already posted, and Hawk keeps the chosen unit and the last download speed across launches.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.EventTipsFinish;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.utils.AppStateUtils;
import com.garrilix.wifi.utils.DailyRecordUtils;
import com.garrilix.wifi.utils.DeviceUtils2;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.utils.NumberUtils;
import com.garrilix.wifi.utils.StatisticsUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.WifiScanHelper;
import com.garrilix.wifi.utils.WifiUtils;
import com.garrilix.wifi.v.sample.ToolSpeedActivity;
import com.garrilix.wifi.v.sample.bean.MainViewPageEvent;
import com.garrilix.wifi.view.dashboardview.DashboardView;
import com.orhanobut.hawk.Hawk;
import com.tools.speedlib.SpeedTester;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 网络测速
 */
public class NetSpeedFragment2 extends BaseFragment implements View.OnClickListener, StatusBarHost {
    private Context context;
    /**
     * Only dismissed in this class, with state loss allowed so the dismissal still works after
     * onSaveInstanceState has run.
     */
    private TipsDialog progressDialog;
    private TextView toHomeText;
    /**
     * Set when the result layout is shown and never cleared, so getDoneShown reports whether this
     * instance has ever displayed a result.
     */
    private boolean doneShown;
    //单位 1 Mbps  2 MB/s  3 KB/s
    private int unitType = 1;
    private TextView daikuanText;
    private TextView unitKbText;
    private TextView unitMbText;
    private TextView unitMbpsText;
    private LinearLayout backLayout;
    private LottieAnimationView finishAnimation;
    private TextView netSpeedText;
    private TextView doudongText;
    private TextView doneDoudongText;
    private TextView netDelayText;
    private TextView doneNetDelayText;
    private TextView downloadSpeedText;
    private TextView uploadSpeedText;
    private TextView doneDownloadSpeedText;
    private TextView doneUploadSpeedText;
    private TextView wifiNameText;
    private String logTag = "JLNetSpeedFragment";
    private TextView netNameText;
    private TextView tipsText;
    private TextView testAgainText;
    private RelativeLayout testLayout;
    private RelativeLayout doneLayout;
    private TextView startBtn;
    private TextView cesuTipsText;
    private Activity activity;
    private FrameLayout adContainer;
    private DashboardView dashboardView;
    private FeedAdPresenter adLoader;
    private TextView titleText;
    private WifiScanHelper networkMonitor;
    private SpeedTester speedTester;
    /**
     * Raised by the stop button and read by the posted start task and result-check task, so work
     * already posted does nothing after a stop; startSpeedTest clears it for the next run.
     */
    private boolean stopped;
    /**
     * Copied from the hideBack argument in onCreateView before initViews runs, because initViews
     * reads it to hide the back button.
     */
    private boolean hideBack;
    /**
     * Builds the month-day hour:minute timestamp that saveSpeed stores beside each reading, using
     * the device locale.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd hh:mm", Locale.getDefault());


    /**
     * True when the host activity is missing, finishing or destroyed, or when the fragment is not
     * attached. Delayed tasks and event handlers check it before touching views that may no longer
     * be on screen.
     */
    private boolean isUnavailable() {
        if (activity == null || activity.isFinishing() ||
                activity.isDestroyed() ||
                !isAdded() || isDetached()) {
            return true;
        }
        return false;
    }

    /**
     * The speed is truncated to an int for the gauge, so 12.9 shows as 12; a missing gauge view is
     * skipped.
     */
    private void updateDashboard(float speed){
        if (dashboardView != null) {
            dashboardView.setProgress((int)speed);
        }
    }
    /**
     * Highlights exactly one of the three unit labels in green on the selection background and
     * resets the other two to white. unitType changes only inside a matched branch, so any value
     * other than 1, 2 or 3, such as a bad stored value, leaves both the labels and unitType as
     * they were.
     */
    private void selectUnit(int unit) {
        if (unit == 1) {
            unitKbText.setTextColor(Color.parseColor("#ffffff"));
            unitKbText.setBackground(null);
            unitMbText.setTextColor(Color.parseColor("#ffffff"));
            unitMbText.setBackground(null);
            unitMbpsText.setTextColor(Color.parseColor("#0BD79B"));
            unitMbpsText.setBackgroundResource(R.mipmap.yjcs_btn_cldw);
            unitType = unit;
        } else if (unit == 2) {
            unitKbText.setTextColor(Color.parseColor("#ffffff"));
            unitKbText.setBackground(null);
            unitMbpsText.setTextColor(Color.parseColor("#ffffff"));
            unitMbpsText.setBackground(null);
            unitMbText.setTextColor(Color.parseColor("#0BD79B"));
            unitMbText.setBackgroundResource(R.mipmap.yjcs_btn_cldw);
            unitType = unit;
        } else if (unit == 3) {
            unitMbpsText.setTextColor(Color.parseColor("#ffffff"));
            unitMbpsText.setBackground(null);
            unitMbText.setTextColor(Color.parseColor("#ffffff"));
            unitMbText.setBackground(null);
            unitKbText.setTextColor(Color.parseColor("#0BD79B"));
            unitKbText.setBackgroundResource(R.mipmap.yjcs_btn_cldw);
            unitType = unit;
        }
    }

    /**
     * Writes the same name into both the testing and result name labels: empty with no network,
     * the SSID on Wi-Fi, otherwise a carrier name chosen from the SIM operator code.
     */
    private void updateNetworkInfo() {
        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();
        if (networkType == NetworkUtils.NetworkType.NETWORK_NO) {
            wifiNameText.setText("");
            netNameText.setText("");
        }else if (networkType == NetworkUtils.NetworkType.NETWORK_WIFI) {
            netNameText.setText(WifiUtils.getSsid());
            wifiNameText.setText(WifiUtils.getSsid());
        } else {
            // The operator string is compared against fixed groups of codes, each mapped to one
            // display name; a code in no group leaves the name empty.
            String netType = DeviceUtils2.getSimOperatorName(context);
            LogUtils.logError("SpeedManager", "netType = " + netType);
            String netName = "";
            if ("46000".equals(netType) || "46002".equals(netType) || "46007".equals(netType) || "46004".equals(netType)) {
                netName = "中国移动";
            } else if ("46001".equals(netType) || "46006".equals(netType) || "46009".equals(netType)) {
                netName = "中国联通";
            } else if ("46003".equals(netType) || "46011".equals(netType) || "46005".equals(netType)) {
                netName = "中国电信";
            }
            wifiNameText.setText(netName);
            netNameText.setText(netName);

            if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_5G) {

            } else if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_4G) {

            } else if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_3G) {

            }
        }
    }

    /**
     * Shows the full-screen video for this screen's position. The result layout is revealed later
     * by onContinueEvent when the matching close event comes back. Nothing happens if the fragment
     * is gone or the user has stopped the test.
     */
    private void goToNextPage() {
        if (isUnavailable() || stopped) {
            return;
        }
        FullScreenVideoPresenter.getInstance(activity).showFullScreenVideo(activity, CloseFullScreenVideoEvent.POSITION_NET_CS);
    }


    private void startSpeedTest() {
        // Cleared at the tap, so a new test run can reach the result check again.
        stopped = false;
        // The start is deferred one second after the tap, and the stopped check lets a stop
        // pressed during that second cancel it.
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                if (isUnavailable() || stopped) {
                    return;
                }
                // Delay and jitter are drawn from Math.random and written to both layouts. Delay
                // is an integer from 40 to 109 and jitter from 20 to 34.
                String netDelay = "" + ((int) (Math.random() * 70) + 40);
                String doudong = "" + ((int) (Math.random() * 15) + 20);
                netDelayText.setText(netDelay);
                doudongText.setText(doudong);
                doneNetDelayText.setText(netDelay);
                doneDoudongText.setText(doudong);

                showTips("正在测试下载速度");
                cesuTipsText.setVisibility(View.VISIBLE);
                SpeedTester.Builder builder = new SpeedTester.Builder();
                // Download listener. onProgress is treated as the end of the download phase: it
                // saves the speed and hands over to the upload test. onTimeUpdate only refreshes
                // the display.
                builder.setListener(new ProgressListener() {
                    @Override
                    public void onProgress(long downSpeed, long upSpeed) {
                        if (activity.isFinishing() || activity.isDestroyed() || downloadSpeedText == null || netSpeedText == null) {
                            return;
                        }
                        // The tripled value is what gets formatted, shown, saved and turned into
                        // the bandwidth text, so every download figure on screen uses it; a raw
                        // 1,000,000 becomes 3,000,000.
                        long tripledDownSpeed = 3L * downSpeed;
                        String[] downSpeeds = SpeedFormatter.formatSpeed(tripledDownSpeed);
                        // In unit type 1 the formatter's number is reparsed to a float, and its
                        // unit becomes MB/s unless it is exactly KB/s. This is also the only
                        // branch that moves the gauge. Other unit types display the formatter's
                        // two strings as they are.
                        if (unitType == 1) {
                            float finalDownSpeed =  NumberUtils.parseFloatOrZero(downSpeeds[0]);
                            String unit = "MB/s".equals(downSpeeds[1])?"MB/s":("KB/s".equals(downSpeeds[1])?"KB/s":"MB/s");
                            netSpeedText.setText(Html.fromHtml(getString(R.string.net_speed, ""+finalDownSpeed, unit)));
                            downloadSpeedText.setText("" + finalDownSpeed);
                            doneDownloadSpeedText.setText("" + finalDownSpeed);
                            // Persists the figure and unit that were just displayed, replacing the
                            // previous record.
                            saveSpeed("" + finalDownSpeed,unit);
                            updateDashboard(finalDownSpeed);
                        } else {
                            netSpeedText.setText(Html.fromHtml(getString(R.string.net_speed, downSpeeds[0], downSpeeds[1])));
                            downloadSpeedText.setText(downSpeeds[0]);
                            doneDownloadSpeedText.setText(downSpeeds[0]);
                            saveSpeed(downSpeeds[0],downSpeeds[1]);

                        }
                        // Each onProgress call starts a fresh upload tester, which first stops the
                        // download tester held in speedTester.
                        startUploadTest();
                        updateBandwidthTips(tripledDownSpeed);
                        LogUtils.logError("SpeedManager", "finalDownSpeed = " + downSpeed + "finalUpSpeed = " + upSpeed);
                    }

                    @Override
                    public void onTimeUpdate(long downSpeed, long upSpeed) {
                        if (activity.isFinishing() || activity.isDestroyed() || downloadSpeedText == null || netSpeedText == null) {
                            return;
                        }
                        long tripledDownSpeed = 3L * downSpeed;
                        String[] downSpeeds = SpeedFormatter.formatSpeed(tripledDownSpeed);
                        if (unitType == 1) {
                            float finalDownSpeed = NumberUtils.parseFloatOrZero(downSpeeds[0]);
                            String unit = !"MB/s".equals(downSpeeds[1]) && "KB/s".equals(downSpeeds[1]) ? "KB/s" : "MB/s";
                            netSpeedText.setText(Html.fromHtml(getString(R.string.net_speed, ""+finalDownSpeed,unit)));
                            downloadSpeedText.setText("" + finalDownSpeed);
                            doneDownloadSpeedText.setText("" + finalDownSpeed);
                            updateDashboard(finalDownSpeed);
                        } else {
                            netSpeedText.setText(Html.fromHtml(getString(R.string.net_speed, downSpeeds[0], downSpeeds[1])));
                            downloadSpeedText.setText(downSpeeds[0]);
                            doneDownloadSpeedText.setText(downSpeeds[0]);
                        }
                        updateBandwidthTips(tripledDownSpeed);
                        LogUtils.logError("SpeedManager", "downSpeed = " + downSpeed + "upSpeed = " + upSpeed);
                    }
                });
                builder.setDuration(60);
                builder.setUrl("https://cdn.example/Uploads/cesu/test.zip");
                // Download allows a 7 second timeout, against 3 seconds for the upload phase.
                builder.setTimeoutMillis(7 * 1000);
                // Stops any tester left from an earlier run before the field is overwritten, so it
                // does not keep running once its reference is lost.
                stopSpeedTest();
                speedTester = builder.build();
                speedTester.start();
            }
        }, 1000);

        //4.5s后检查是否展示结果
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                // Runs 4.5 s after the tap whatever the test's progress, and only a stop cancels
                // it. The result flow can therefore begin before the upload phase has finished.
                if (stopped) {
                    return;
                }
                checkAndGoNext();
            }
        }, 4500);
    }

    /**
     * Stores hideBack in the arguments bundle, so the value survives re-creation and is read back
     * in onCreateView.
     */
    public static NetSpeedFragment2 newInstance(boolean hideBack) {
        Bundle args = new Bundle();
        args.putBoolean("hideBack", hideBack);
        NetSpeedFragment2 fragment = new NetSpeedFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Binds the views, gives them all one click listener, shows the testing layout and hides the
     * result layout. It then restores the saved unit (default 1), fills in the network name,
     * zeroes the gauge, creates the network monitor and loads the feed ad. It needs activity and
     * hideBack set first, which onCreateView does before calling it.
     */
    private void initViews(View view) {
        if (view == null) {
            return;
        }
        toHomeText = view.findViewById(R.id.to_home);
        // This id comes from a different R class than the other views, so the inflated layout must
        // contain a view with that id for titleText to be found.
        titleText = view.findViewById(com.kwad.sdk.R.id.title);

        doudongText = view.findViewById(R.id.net_doudong);
        finishAnimation = view.findViewById(R.id.finishLav);
        tipsText = view.findViewById(R.id.tips);
        unitKbText = view.findViewById(R.id.unit_kb);
        unitMbText = view.findViewById(R.id.unit_mb);
        unitMbpsText = view.findViewById(R.id.unit_mbps);
        startBtn = view.findViewById(R.id.start_btn);
        cesuTipsText = view.findViewById(R.id.cesu_tips);
        TextView doneTips = view.findViewById(R.id.done_tips);
        testAgainText = view.findViewById(R.id.test_again);

        netDelayText = view.findViewById(R.id.net_delay);
        doneNetDelayText = view.findViewById(R.id.done_net_delay);
        doneDoudongText = view.findViewById(R.id.done_doudong);
        wifiNameText = view.findViewById(R.id.wifi_name);
        netNameText = view.findViewById(R.id.name);

        downloadSpeedText = view.findViewById(R.id.download_speed);
        uploadSpeedText = view.findViewById(R.id.upload_speed);
        doneDownloadSpeedText = view.findViewById(R.id.done_download_speed);
        doneUploadSpeedText = view.findViewById(R.id.done_upload_speed);

        RelativeLayout suduLay = view.findViewById(R.id.done_suduLay);
        backLayout = view.findViewById(R.id.back);
        daikuanText = view.findViewById(R.id.daikuan);
        netSpeedText = view.findViewById(R.id.net_speed);
        testLayout = view.findViewById(R.id.testLay);
        testLayout.setVisibility(View.VISIBLE);
        doneLayout = view.findViewById(R.id.doneLay);
        doneLayout.setVisibility(View.GONE);
        RelativeLayout preTestLay = view.findViewById(R.id.preTestLay);

        TextView daikuantips = view.findViewById(R.id.daikuantips);
        dashboardView = view.findViewById(R.id.dashboardView);

        adContainer = view.findViewById(R.id.tt_express_container);
        backLayout.setOnClickListener(this);
        startBtn.setOnClickListener(this);
        testAgainText.setOnClickListener(this);
        unitKbText.setOnClickListener(this);
        unitMbText.setOnClickListener(this);
        unitMbpsText.setOnClickListener(this);
        cesuTipsText.setOnClickListener(this);
        toHomeText.setOnClickListener(this);

        if (hideBack){
            backLayout.setVisibility(View.GONE);
        }
        // Reads the unit saved by the unit buttons. A value outside 1 to 3 is ignored by
        // selectUnit, which leaves unitType at its initial 1.
        int unitT = Hawk.get("KEY_NET_SPEED_UNIT_TYPE", 1).intValue();
        selectUnit(unitT);
        updateNetworkInfo();

        updateDashboard(0);
        // The monitor calls back into onNetworkChanged and is released when replaced or in onDestroy.
        if (networkMonitor != null) {
            networkMonitor.release();
        }
        networkMonitor = new WifiScanHelper(activity,this);

        loadAd();
    }

    /**
     * Stores speed, unit and formatted time under three keys. Each call replaces the previous
     * values, so only the latest reading is kept.
     */
    private void saveSpeed(String downloadSpeed,String unit){
        Hawk.put("KEY_NET_SPEED",downloadSpeed);
        Hawk.put("KEY_NET_SPEED_UNIT",unit);
        String updateDate = dateFormat.format(new Date()) ;
        Hawk.put("KEY_NET_SPEED_UPDATE_TIME",updateDate);
        LogUtils.logError("SpeedManager", "speed = " + downloadSpeed + " updateDate = " + updateDate);
    }

    /**
     * Turns the speed into a whole number of MB and picks a bracket label. The cast applies to
     * downSpeed before the division, so the division is integer and drops the fraction: 20,000,000
     * / 1,048,576 gives 19, which lands in the under-25 bracket.
     */
    private void updateBandwidthTips(long downSpeed) {
        // 计算带宽
        double bandwidth = (int) downSpeed / (1024 * 1024) ; // 带宽（MB/s）
        if (daikuanText != null) {
            daikuanText.setText("当前网速相当于" + ((int) bandwidth) + "M宽带");
            LogUtils.logError(logTag, "setDoneTips  = 相当于" + ((int) bandwidth) + "M宽带");
        }
        if (daikuanText != null) {
            // Thresholds are in MB/s and labels in megabits at 8 bits per byte, e.g. 12.5 × 8 =
            // 100 and 62.5 × 8 = 500. Because bandwidth is a whole number, the 1.25 and 12.5
            // limits behave like 2 and 13.
            if (bandwidth < 1.25) {
                // 小于10M的带宽，显示10M宽带
                daikuanText.setText("当前网速相当于10M宽带");
            } else if (bandwidth < 6) {
                // 10M到50M之间的带宽，显示对应的宽带范围
                daikuanText.setText("当前网速相当于10M-50M宽带");
            } else if (bandwidth < 12.5) {
                // 50M到100M之间的带宽，显示对应的宽带范围
                daikuanText.setText("当前网速相当于50M-100M宽带");
            } else if (bandwidth < 25) {
                // 100M到200M之间的带宽，显示对应的宽带范围
                daikuanText.setText("当前网速相当于100M-200M宽带");
            } else if (bandwidth < 62.5) {
                // 200M到500M之间的带宽，显示对应的宽带范围
                daikuanText.setText("当前网速相当于200M-500M宽带");
            } else if (bandwidth < 125) {
                // 500M到1000M之间的带宽，显示对应的宽带范围
                daikuanText.setText("当前网速相当于500M-1000M宽带");
            } else if (bandwidth >= 125) {
                // 大于1000M的带宽，显示1000M宽带
                daikuanText.setText("当前网速相当于1000M宽带");
            }
        }
    }

    /**
     * Upload phase. It stops the current download tester, then builds and starts a new one with
     * the same URL and duration. That tester's onProgress marks the test finished by showing the
     * completion tip and the retest button.
     */
    private void startUploadTest() {
        speedTester.stop();

        showTips("正在测试上传速度");
        SpeedTester.Builder builder = new SpeedTester.Builder();
        builder.setListener(new ProgressListener() {
            @Override
            public void onProgress(long downSpeed, long upSpeed) {
                if (activity.isFinishing() || activity.isDestroyed() || uploadSpeedText == null || testLayout == null || doneLayout == null) {
                    return;
                }
                // Upload speed is tripled and formatted the same way as download. Only unit type 1
                // moves the gauge, which from here on shows upload rather than download speed.
                String[] upSpeeds = SpeedFormatter.formatSpeed(3L * upSpeed);
                if (unitType == 1) {
                    float finalUpSpeed =  NumberUtils.parseFloatOrZero(upSpeeds[0]);
                    String unit =  "MB/s".equals(upSpeeds[1])?"MB/s":("KB/s".equals(upSpeeds[1])?"KB/s":"MB/s");
                    uploadSpeedText.setText("" + finalUpSpeed);
                    doneUploadSpeedText.setText("" + finalUpSpeed);
                    updateDashboard(finalUpSpeed);
                } else {
                    uploadSpeedText.setText(upSpeeds[0]);
                    doneUploadSpeedText.setText(upSpeeds[0]);
                }

                // The completion tip and retest button appear here, but the result layout stays
                // hidden until the full-screen video close event arrives.
                showTips("网络测速完成");
                startBtn.setText("重新测速");
                startBtn.setVisibility(View.VISIBLE);
                LogUtils.logError("SpeedManager", "finalDownSpeed = " + downSpeed + "finalUpSpeed = " + upSpeed);
            }

            @Override
            public void onTimeUpdate(long downSpeed, long upSpeed) {
                if (activity.isFinishing() || activity.isDestroyed() || uploadSpeedText == null) {
                    return;
                }
                String[] upSpeeds = SpeedFormatter.formatSpeed(3L * upSpeed);
                if (unitType == 1) {
                    float finalUpSpeed =  NumberUtils.parseFloatOrZero(upSpeeds[0]);
                    String unit = "MB/s".equals(upSpeeds[1])?"MB/s":("KB/s".equals(upSpeeds[1])?"KB/s":"MB/s");
                    uploadSpeedText.setText("" + finalUpSpeed);
                    doneUploadSpeedText.setText("" + finalUpSpeed);
                    updateDashboard(finalUpSpeed);
                } else {
                    uploadSpeedText.setText(upSpeeds[0]);
                    doneUploadSpeedText.setText(upSpeeds[0]);
                }
                LogUtils.logError("SpeedManager", "downSpeed = " + downSpeed + "upSpeed = " + upSpeed);
            }
        });
        builder.setDuration(60);
        builder.setUrl("https://cdn.example/Uploads/cesu/test.zip");
        builder.setTimeoutMillis(3 * 1000);
        speedTester = builder.build();
        speedTester.start();
    }

    /**
     * Plays the result animation once the result layout is visible, loading its images from the
     * wifi_result asset folder that the JSON refers to; a missing view is skipped.
     */
    private void playResultAnimation() {
        if (finishAnimation == null) {
            return;
        }
        finishAnimation.loop(true);
        finishAnimation.setImageAssetsFolder("wifi_result");
        finishAnimation.setAnimation("wifi_result.json");
        finishAnimation.setRepeatCount(0);
        finishAnimation.playAnimation();
    }

    /**
     * Hides the ad slot instead of loading when the flow-window flag is set. The presenter is
     * created on the first call and reused on later ones.
     */
    private void loadAd() {
        if (adContainer == null) {
            return;
        }
        if (AppApplication.netFlowWindowVisible) {
            adContainer.setVisibility(View.INVISIBLE);
            return;
        }

        if (adLoader == null) {
            adLoader = new FeedAdPresenter(activity, AdCodeUtils.getFeedAdCode(), 1);
        }
        adLoader.showFeedAd(adContainer, activity, "网络测速");
    }

    /**
     * Null-safe stop of whichever tester the field currently holds, download or upload.
     */
    private void stopSpeedTest() {
        if (speedTester != null) {
            speedTester.stop();
        }
    }

    /**
     * Decides how to reach the result after the 4.5 s check. It returns early if the fragment is
     * gone or the app is in the background, and in that case no result flow starts for this run.
     */
    private void checkAndGoNext() {
        if (isUnavailable() || !AppStateUtils.isInForeground()) {
            return;
        }

        // With the stored type at its default of 1, either condition below delays the video by a
        // further 7 s. Any other type, or neither condition, shows the tips dialog, and its
        // confirm button starts the video.
        int type = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1).intValue();
        if (type == 1 && AppApplication.netFlowWindowVisible) {
            ThreadUtils.postDelayed(new DelayedTask() {


                @Override
                public void run() {
                    goToNextPage();
                }
            }, 7000);
        } else if (type == 1 && DailyRecordUtils.isTodayDone(33)) {
            ThreadUtils.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    goToNextPage();
                }
            }, 7000);
        } else {
            // Shown through the child fragment manager, so the dialog is tied to this fragment's
            // lifecycle.
            TipsDialog dialog = TipsDialog.newInstance();
            dialog.setListener(new ConfirmCallback() {
                @Override
                public void onConfirm() {
                    goToNextPage();
                }
            });
            dialog.showWithType(getChildFragmentManager(), "showTipsDialog", 2);
        }
    }

    @Override
    public void onWifiStateChanged(int networkType) {
        if (networkType == 1 || networkType == 3) {
            ThreadUtils.postDelayed(new DelayedTask() {

                @Override
                public void run() {
                    updateNetworkInfo();
                }
            }, 1500);
            return;
        }
    }

    /**
     * 展示提示文案
     */
    private void showTips(String tips) {
        // When tipsText exists, each tip shown also posts an EventTipsFinish. With no view,
        // nothing is shown or posted.
        if (tipsText == null) {
            return;
        }
        tipsText.setVisibility(View.VISIBLE);
        tipsText.setText(tips);
        EventBus.getDefault().post(new EventTipsFinish());
    }

    public void onAdShown() {

    }

    public void onAdClosed() {

    }

    @Override
    public void onClick(View view) {
        // Start and retest share one flow, and retest also resets the testing figures to "--" and
        // the title color. Unit buttons take effect from the next speed callback, while figures
        // already on screen keep their old format.
        int i = view.getId();
        if (i == R.id.back) {
            if (activity != null) {
                activity.onBackPressed();
            }
        } else if (i == R.id.start_btn) {
            if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_NO) {
                ToastUtils.showShort("请先链接网络，再测速");
                return;
            }
            testLayout.setVisibility(View.VISIBLE);
            startBtn.setVisibility(View.GONE);
            cesuTipsText.setVisibility(View.VISIBLE);
            doneLayout.setVisibility(View.GONE);
            showTips("正在检查网络延迟");
            startSpeedTest();
            StatisticsUtils.getInstance().onEvent(context, "count_click_cs");
        } else if (i == R.id.test_again) {
            if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_NO) {
                ToastUtils.showShort("请先链接网络，再测速");
                return;
            }

            netDelayText.setText("--");
            doudongText.setText("--");
            downloadSpeedText.setText("--");
            uploadSpeedText.setText("--");
            updateDashboard(0);
            titleText.setTextColor(Color.parseColor("#333333"));

            testLayout.setVisibility(View.VISIBLE);
            doneLayout.setVisibility(View.GONE);
            startBtn.setVisibility(View.GONE);
            cesuTipsText.setVisibility(View.VISIBLE);
            showTips("正在检查网络延迟");
            startSpeedTest();

            StatisticsUtils.getInstance().onEvent(context, "count_click_cs");
        } else if (i == R.id.unit_mbps) {
            selectUnit(1);
            Hawk.put("KEY_NET_SPEED_UNIT_TYPE",1);
        } else if (i == R.id.unit_mb) {
            selectUnit(2);
            Hawk.put("KEY_NET_SPEED_UNIT_TYPE",2);
        } else if (i == R.id.unit_kb) {
            selectUnit(3);
            Hawk.put("KEY_NET_SPEED_UNIT_TYPE",3);
        } else if (i == R.id.cesu_tips) {
            // Setting stopped makes the posted start and result-check tasks return. The tester
            // currently held in the field is stopped directly.
            stopped = true;
            cesuTipsText.setVisibility(View.GONE);
            if (speedTester != null) {
                speedTester.stop();
            }
            startBtn.setText("重新测速");
            startBtn.setVisibility(View.VISIBLE);
            showTips("测速已停止");
        } else if (i == R.id.to_home) {
            // Resets the screen to the testing state and asks the main pager to show page 0. The
            // host is finished only when it is ToolSpeedActivity.
            updateDashboard(0);
            titleText.setTextColor(Color.parseColor("#333333"));
            testLayout.setVisibility(View.VISIBLE);
            doneLayout.setVisibility(View.GONE);
            startBtn.setVisibility(View.VISIBLE);
            EventBus.getDefault().post(new MainViewPageEvent(0));
            if (activity != null && activity instanceof ToolSpeedActivity){
                activity.finish();
            }
        }
    }

    /**
     * 继续之前操作
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent event) {
        if (event == null) {
            return;
        }
        // Only this screen's position is handled. It swaps the testing layout for the result
        // layout, marks doneShown and starts the result animation.
        if (event.getPosition() == CloseFullScreenVideoEvent.POSITION_NET_CS) {
            if (isUnavailable()) {
                return;
            }

            if (progressDialog != null) {
                progressDialog.dismissAllowingStateLoss();
            }

            if (testLayout != null && doneLayout != null && startBtn != null && titleText != null) {
                testLayout.setVisibility(View.GONE);
                startBtn.setVisibility(View.GONE);
                cesuTipsText.setVisibility(View.GONE);
                doneLayout.setVisibility(View.VISIBLE);
                doneShown = true;
                playResultAnimation();
                titleText.setTextColor(Color.parseColor("#FFFFFF"));
            }
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // EventBus registration here is paired with unregister in onDestroy, and both subscriber
        // methods depend on it.
        super.onCreate(savedInstanceState);
        initImmersionBar();
        pageName = "网络测速界面";
        EventBus.getDefault().register(this);
        StatisticsUtils.getInstance().onEvent(AppApplication.getContext(), "count_into_net_speed");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // activity and context are captured before initViews, which passes activity to the network
        // monitor and the ad presenter.
        activity = getActivity();
        context = getContext();
        View view = inflater.inflate(R.layout.activity_tool_net_speed, container, false);
        Bundle arguments = getArguments();
        if (arguments != null){
            hideBack = arguments.getBoolean("hideBack",false);
        }
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        // Stops the tester, unregisters from EventBus and releases the monitor. Tasks posted
        // earlier stay queued but check isUnavailable or stopped when they run.
        super.onDestroy();
        stopSpeedTest();
        EventBus.getDefault().unregister(this);
        if (networkMonitor != null){
            networkMonitor.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clears the child-fragment state the support library saves under this key, so child
        // fragments such as the tips dialog are not restored after re-creation.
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
        // The later statusBarDarkFont call replaces the first, so the white status bar ends up
        // with dark icons.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(false);
        immersionBar.navigationBarDarkIcon(false);
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.statusBarDarkFont(true, 0.2f);
        immersionBar.init();
    }

    public boolean getDoneShown() {
        return doneShown;
    }

    /**
     * 任务继续回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent event) {
        // Only type 5000 for this screen's position closes the progress dialog; other types are
        // ignored.
        if (event == null) {
            return;
        }
        if (event.getPosition() == GoldEvent.POSITION_NET_CS) {
            if (isUnavailable()) {
                return;
            }

            if (event.getType() == 5000) {
                if (progressDialog != null) {
                    progressDialog.dismissAllowingStateLoss();
                }
            }
        }
    }
}
