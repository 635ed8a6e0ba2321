/*
 * Lets the user set a mobile data plan size and a monthly settle day, then shows used and
 * remaining data, the remaining share and the days left until the next settle day. The plan size,
 * settle day and last used byte count are kept in Hawk, along with the derived remaining text and
 * percent. initViews restores these values and calls loadTraffic only when a plan size above zero
 * is stored. loadTraffic first recomputes the period bounds in refreshSettleInfo and shows the
 * cached count. It then queries usage on an io thread and renders the result on the main thread
 * through showTraffic. The first-time chain runs the prompt dialog, then the size dialog, then the
 * settle-day picker, and each confirm reloads usage.
 */
package unnamed;

import android.app.Activity;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.EventTipsFinish;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.view.FlowWaveProgressView;
import com.orhanobut.hawk.Hawk;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;
import org.greenrobot.eventbus.EventBus;

import java.util.Calendar;
import java.util.Date;

/**
 * 设置手机流量计数的界面
 * 设置套餐流量总数和结算日，并展示已用流量、剩余流量
 */
public class SetMobileFlowFragment extends BaseFragment implements View.OnClickListener {

    /**
     * 距结算日剩余天数
     */
    private TextView lastDateTv;
    /**
     * 已用流量 剩余流量
     */
    private TextView usedTrafficTv, lastTrafficTv;
    private TextView flowTotalTv;
    private TextView scaleTv;
    private TextView settleDateTv;
    private RelativeLayout settleDateLay, flowTotalLay;
    private FrameLayout flowWaveLay;
    private TextView settingFlowTv;
    private FlowWaveProgressView flowWaveView;

    private Activity activity;
    private ImageView backIv;
    /**
     * 总流量
     */
    private float totalFlowGb;
    /**
     * 结算日期
     */
    private int settleDay;
    private OpenSettingDialog confirmDialog;
    /**
     * 流量总数弹窗
     */
    private FlowInputDialog flowInputDialog;
    /**
     * 设置流量总数后是否继续弹出结算日选择器
     */
    private boolean isSettingFlow;

    /**
     * 时间选择器 结算日期
     */
    private TimePickerView datePicker;
    /**
     * 已用流量字节数
     */
    private long allBytesMobile;
    /**
     * Built in initViews from the platform NetworkStatsManager and queried off the main thread by
     * emitTraffic.
     */
    private TrafficStatsHelper trafficHelper;
    private String tag = "SetMobileFlowFragment";
    /**
     * 当前时间戳毫秒
     */
    private long settleStartMillis;
    /**
     * 结算日时间戳毫秒
     */
    private long settleEndMillis;
    /**
     * Created on the first subscription by addDisposable and disposed in onDestroy, so a usage
     * result still pending is not delivered afterwards.
     */
    private CompositeDisposable disposables;
    /**
     * Day of month written and read by refreshSettleInfo; the picker callback uses its own local
     * of the same name.
     */
    private int today;

    public static SetMobileFlowFragment newInstance() {
        SetMobileFlowFragment setMobileFlowFragment = new SetMobileFlowFragment();
        return setMobileFlowFragment;
    }

    /**
     * 初始化view
     */
    private void initViews(View view) {
        if (null == view) return;
        backIv = (ImageView) view.findViewById(R.id.back);
        usedTrafficTv = (TextView) view.findViewById(R.id.usedTrafficTv);
        lastTrafficTv = (TextView) view.findViewById(R.id.lastTrafficTv);
        lastDateTv = (TextView) view.findViewById(R.id.lastDateTv);
        flowWaveView = (FlowWaveProgressView) view.findViewById(R.id.flowWavePv);
        settingFlowTv = (TextView) view.findViewById(R.id.settingFlowTv);
        flowTotalLay = (RelativeLayout) view.findViewById(R.id.flowTotalLay);
        flowTotalTv = (TextView) view.findViewById(R.id.flowTotalTv);
        settleDateLay = (RelativeLayout) view.findViewById(R.id.settleDateLay);
        settleDateTv = (TextView) view.findViewById(R.id.settleDateTv);
        scaleTv = (TextView) view.findViewById(R.id.scaleTv);
        flowWaveLay = (FrameLayout) view.findViewById(R.id.flowWaveLay);

        backIv.setOnClickListener(this);
        settingFlowTv.setOnClickListener(this);
        flowTotalLay.setOnClickListener(this);
        settleDateLay.setOnClickListener(this);

        //本地存储的套餐流量 和结算日
        totalFlowGb = Hawk.get("KEY_MOBILE_FLOW_COUNT", 0f);
        // Stored values default to a zero plan, settle day 1 and zero used bytes when nothing has
        // been saved yet.
        settleDay = Hawk.get("KEY_SETTLE_DATE", 1);
        allBytesMobile = Hawk.get("KEY_ALL_BYTES_MOBILE", 0L);
        NetworkStatsManager networkStatsManager = (NetworkStatsManager) activity.getApplicationContext()
                .getSystemService(Context.NETWORK_STATS_SERVICE);
        trafficHelper = new TrafficStatsHelper(networkStatsManager);
        // With no plan size stored nothing is loaded, so the usage views keep their layout state
        // and settingFlowTv is not hidden.
        if (totalFlowGb > 0) {
            loadTraffic();
        }
    }

    /**
     * 弹出流量总数弹窗
     */
    private void showTotalFlowDialog() {
        // The dialog and its listener are made once and reused. On confirm, the total is stored
        // before loadTraffic, and the settle day picker follows only when isSettingFlow is set.
        // The flag is cleared once the picker opens, so later confirms change only the total.
        if (flowInputDialog == null) {
            flowInputDialog = new FlowInputDialog(activity);
            flowInputDialog.setListener(new FlowInputDialog.OnFlowConfirmListener() {
                @Override
                public void onConfirm(float totalFlow) {
                    totalFlowGb = totalFlow;
                    Hawk.put("KEY_MOBILE_FLOW_COUNT", totalFlow);
                    if (flowTotalTv != null) {
                        flowTotalTv.setText(totalFlowGb + "GB");
                    }
                    //加载流量用量
                    loadTraffic();
                    //弹出结算日选择器
                    if (isSettingFlow) {
                        isSettingFlow = false;
                        showSettleDatePicker();
                    }
                    EventBus.getDefault().post(new EventTipsFinish());
                }
            });
        }
        flowInputDialog.show();
    }

    /**
     * 弹出选择时间弹窗
     */
    private void showSettleDatePicker() {

        // selectedDate is today at midnight and becomes the picker's initial value. startDate is
        // the first of this month and endDate the last, so only days of the current month can be
        // picked, e.g. 1 to 30 in a 30-day month.
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        startDate.set(Calendar.DAY_OF_MONTH, 1);
        //时分秒毫秒清零
        selectedDate.set(Calendar.HOUR_OF_DAY, 0);
        selectedDate.set(Calendar.SECOND, 0);
        selectedDate.set(Calendar.MINUTE, 0);
        selectedDate.set(Calendar.MILLISECOND, 0);
        Calendar endDate = Calendar.getInstance();
        //设置为月末最后一天
        endDate.set(Calendar.DATE, endDate.getActualMaximum(Calendar.DATE));
        //时分秒毫秒清零
        selectedDate.set(Calendar.HOUR_OF_DAY, 0);
        selectedDate.set(Calendar.SECOND, 0);
        selectedDate.set(Calendar.MINUTE, 0);
        selectedDate.set(Calendar.MILLISECOND, 0);

        //时间选择器
        TimePickerBuilder pvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
            // Runs when the submit view returns data. The chosen day is saved and shown, and a
            // days-left count is written. loadTraffic then recomputes the countdown and both
            // timestamps through refreshSettleInfo, replacing the values set here before the usage
            // query reads them.
            @Override
            public void onTimeSelect(Date date, View v) {
                Calendar tempDate = Calendar.getInstance();
                tempDate.setTime(date);
                tempDate.set(Calendar.HOUR_OF_DAY, 0);
                tempDate.set(Calendar.SECOND, 0);
                tempDate.set(Calendar.MINUTE, 0);
                tempDate.set(Calendar.MILLISECOND, 0);


                // Only the day of month is kept, so picking the 20th stores 20 for every month.
                int settleDate = tempDate.get(Calendar.DAY_OF_MONTH);
                LogUtils.logDebug(tag, "---onTimeSelect--- day = " + settleDate);
                //存储结算日天数
                Hawk.put("KEY_SETTLE_DATE", settleDate);
                settleDay = settleDate;
                if (settleDateTv != null) {
                    settleDateTv.setText("每月" + settleDate + "号");
                }

                //计算出所选的里结算日最近的结算日还相差多少天
                tempDate.setTime(new Date());
                tempDate.set(Calendar.HOUR_OF_DAY, 0);
                tempDate.set(Calendar.SECOND, 0);
                tempDate.set(Calendar.MINUTE, 0);
                tempDate.set(Calendar.MILLISECOND, 0);
                int today = tempDate.get(Calendar.DAY_OF_MONTH);
                settleStartMillis = tempDate.getTimeInMillis();
                tempDate.setTime(date);
                // Example: on the 10th, picking the 10th or earlier moves to that day next month;
                // picking the 25th stays this month, 15 days ahead.
                if (settleDate <= today) {
                    // 结算日不晚于当前日期 结算日就是下个月的某一天
                    tempDate.add(Calendar.MONTH, 1);
                }
                tempDate.set(Calendar.HOUR_OF_DAY, 0);
                tempDate.set(Calendar.SECOND, 0);
                tempDate.set(Calendar.MINUTE, 0);
                tempDate.set(Calendar.MILLISECOND, 0);
                settleEndMillis = tempDate.getTimeInMillis();
                long diffMillis = Math.abs(settleEndMillis - settleStartMillis);
                // Dividing the millisecond gap by one day's milliseconds truncates toward zero, so
                // a gap just short of a day counts as 0.
                long daySick = diffMillis / (60 * 60 * 24 * 1000);
                LogUtils.logDebug(tag, "---onTimeSelect--- 相差天数 = " + daySick);
                if (lastDateTv != null) {
                    lastDateTv.setText(daySick + "");
                }
                loadTraffic();
            }
        });
        // The custom layout's submit view dismisses the picker and calls returnData, which hands
        // the selection to onTimeSelect; it relies on datePicker, assigned by build below.
        pvTime.setLayoutRes(R.layout.dialog_settle_date, new CustomLayoutListener() {
            @Override
            public void customLayout(View v) {
                TextView submit = (TextView) v.findViewById(R.id.openSettingTv);
                submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        datePicker.dismiss();
                        datePicker.returnData();
                    }
                });
            }
        });

        // Only the third column, the day, is shown; isCyclic lets it wrap from the last day back
        // to the 1st.
        pvTime.setType(new boolean[]{false, false, true, false, false, false});
        pvTime.setContentTextSize(16);
        pvTime.setItemsVisibleCount(3);
        pvTime.setLineSpacingMultiplier(3.3f);
        //Dialog 模式
        pvTime.isDialog(true);
        //循环
        pvTime.isCyclic(true);
        pvTime.setDate(selectedDate);
        pvTime.setRangDate(startDate, endDate);
        pvTime.setLabel("年", "月", "日", "时", "分", "秒");
        pvTime.setCenterLabel(false);
        // Outside taps do not cancel, so the picker is closed through its submit view rather than
        // a tap beside it.
        pvTime.setOutSideCancelable(false);
        // Each call builds a new picker and replaces the datePicker reference the submit handler
        // uses.
        datePicker = pvTime.build();
        datePicker.show();
    }

    /**
     * 加载本地手机流量用量
     */
    private void loadTraffic() {
        //设置基础信息
        refreshSettleInfo();
        //展示上次结果
        if (allBytesMobile > 0) {
            showTraffic(allBytesMobile);
        }
        // Each call starts one new query emitting the byte count from emitTraffic. subscribeOn
        // runs it on an io thread and observeOn delivers onNext on the main thread, where views
        // are touched. The subscription joins disposables.
        Observable.<Long>create(emitter -> emitTraffic(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.getMainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        // The new count is kept in the field and in Hawk, so the next opening of
                        // the screen shows it at once before its own query finishes.
                        allBytesMobile = aLong;
                        Hawk.put("KEY_ALL_BYTES_MOBILE", aLong);
                        showTraffic(aLong);
                    }

                    // A failed query is ignored, so the cached count stays on screen.
                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 显示 已用流量 剩余流量 剩余流量百分比
     */
    private void showTraffic(Long allBytes) {
        // Hides the setup entry once any count is shown.
        settingFlowTv.setVisibility(View.GONE);
        String gb = NetworkUtils.formatSize(allBytes);
        usedTrafficTv.setText(gb);
        // Plan size in GB is scaled by 1024³ to bytes before subtracting. Example: a 10 GB plan
        // with 2.5 GB used leaves 7.5 GB, a wave of 7.5 GB out of 10 GB and a scale of 75.
        float lastFlow = totalFlowGb * 1024f * 1024f * 1024f - allBytes;
        String lastGb = NetworkUtils.formatSize((long) lastFlow);
        lastTrafficTv.setText(lastGb);
        // 缓存剩余流量数据到本地
        Hawk.put("KEY_MOBILE_FLOW_LAST_COUNT", lastGb);
        flowWaveLay.setVisibility(View.VISIBLE);
        LogUtils.logDebug(tag, " mFlowTotal= " + totalFlowGb * 1024f * 1024f * 1024f);
        LogUtils.logDebug(tag, " lastFlow= " + lastFlow);
        // The clamp runs after the remaining text and its cached copy are made, so only the wave
        // progress and percent are floored at zero; over-use shows 0%.
        if (lastFlow < 0) {
            lastFlow = 0;
        }
        flowWaveView.setMax((long) (totalFlowGb * 1024f * 1024f * 1024f));
        flowWaveView.setProgress((long) (lastFlow));
        // The cast truncates, so 74.9 shows as 74%.
        int scale = (int) (lastFlow / (totalFlowGb * 1024f * 1024f * 1024f) * 100);
        scaleTv.setText(scale + "%");
        Hawk.put("KEY_MOBILE_FLOW_PERCENT", scale);
    }

    /**
     * 设置结算日，刷新界面信息
     */
    private void refreshSettleInfo() {

        // Two values are derived from the stored settle day: settleEndMillis, the settle day that
        // opened the current period, and the days until the next one. settleStartMillis holds the
        // current instant. Example on the 10th: settle day 15 gives the 15th of last month and 5
        // days left; settle day 5 gives the 5th of this month and, in a 30-day month, 25 days
        // left.
        Calendar tempDate = Calendar.getInstance();
        tempDate.setTime(new Date());
        today = tempDate.get(Calendar.DAY_OF_MONTH);
        settleStartMillis = tempDate.getTimeInMillis();
        // A settle day later than today means the current period began last month.
        if (settleDay > today) {
            // 结算日大于当前日期 结算日就是上个月的某一天
            tempDate.add(Calendar.MONTH, -1);
        }
        // Time is zeroed only after settleStartMillis is read, so that value keeps the current
        // time of day while the period start is midnight.
        tempDate.set(Calendar.HOUR_OF_DAY, 0);
        tempDate.set(Calendar.SECOND, 0);
        tempDate.set(Calendar.MINUTE, 0);
        tempDate.set(Calendar.MILLISECOND, 0);
        tempDate.set(Calendar.DATE, settleDay);
        settleEndMillis = tempDate.getTimeInMillis();
        //套餐流量
        flowTotalTv.setText(totalFlowGb + "GB");
        //结算日
        settleDateTv.setText("每月" + settleDay + "号");
        //结算日距离当前时间
        tempDate = Calendar.getInstance();
        tempDate.setTime(new Date());
        tempDate.set(Calendar.HOUR_OF_DAY, 0);
        tempDate.set(Calendar.SECOND, 0);
        tempDate.set(Calendar.MINUTE, 0);
        tempDate.set(Calendar.MILLISECOND, 0);
        // Today's midnight, so the count is in whole days between midnights.
        long mCurrentTime = tempDate.getTimeInMillis();
        if (settleDay <= today) {
            // 结算日不晚于当前日期 结算日就是下个月的某一天
            tempDate.add(Calendar.MONTH, 1);
        }

        // 结算日超过该月天数时取该月最后一天
        int nextSettleDay = settleDay;
        if (nextSettleDay > tempDate.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            // Only a local copy is clamped, so the field, labels and later periods keep the
            // chosen day.
            nextSettleDay = tempDate.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        // Example: settle day 31 seen on January 31 moves to February, and the local copy becomes
        // 28 or 29.
        tempDate.set(Calendar.DATE, nextSettleDay);
        long diffMillis = Math.abs(tempDate.getTimeInMillis() - mCurrentTime);
        long daySick = diffMillis / (60 * 60 * 24 * 1000);
        LogUtils.logDebug(tag, "---onTimeSelect--- 相差天数 = " + daySick);
        if (lastDateTv != null) {
            lastDateTv.setText(daySick + "");
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until onCreateView has stored the activity.
        if (activity == null) return;
        int id = v.getId();
        if (id == R.id.back) {
            activity.onBackPressed();
        } else if (id == R.id.settingFlowTv) {
            // The flag makes the size dialog go on to the settle-day picker, finishing the
            // first-time setup in one pass.
            isSettingFlow = true;
            showFlowDialog();
        } else if (id == R.id.flowTotalLay) {
            showTotalFlowDialog();
        } else if (id == R.id.settleDateLay) {
            showSettleDatePicker();
        }
    }

    /**
     * 流量总数提示弹窗
     */
    private void showFlowDialog() {
        // Created once; its setting action opens the size dialog, the second step of the setup
        // chain.
        if (confirmDialog == null) {
            confirmDialog = new OpenSettingDialog(activity);
            confirmDialog.setOnOpenSettingListener(new OpenSettingDialog.OnOpenSettingListener() {
                @Override
                public void onOpenSettingClick() {
                    showTotalFlowDialog();
                }
            });
        }
        confirmDialog.show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = "设置手机流量界面";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // activity must be set before initViews, which uses it for the NetworkStatsManager lookup.
        activity = getActivity();
        View view = inflater.inflate(R.layout.fragment_set_mobile_flow, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops delivery of a usage result still pending.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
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
        // White status bar with dark icons and a dark navigation bar with light icons;
        // fitsSystemWindows keeps content clear of the bars.
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(true);
        mImmersionBar.navigationBarDarkIcon(false);
        mImmersionBar.fitsSystemWindows(true);
        mImmersionBar.statusBarColor("#ffffff");
        mImmersionBar.navigationBarColor("#3d3d3d");
        mImmersionBar.navigationBarEnable(true);
        mImmersionBar.barColor("#ffffff");
        mImmersionBar.init();
    }

    @Override
    public void initData() {

    }

    @Override
    public void lazyLoad() {

    }

    /**
     * The composite is made on first use, so onDestroy has nothing to dispose when no query ran.
     */
    public void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    /**
     * Passes settleEndMillis, the period's opening settle-day midnight, and then
     * settleStartMillis, the current instant. refreshSettleInfo sets both just before the
     * subscription. Only onNext is called, so the stream never completes.
     */
    private void emitTraffic(ObservableEmitter emitter) throws Exception {
        emitter.onNext(trafficHelper.getMobileTraffic(activity, settleEndMillis, settleStartMillis));
    }
}
