/*
 * Records a night of sleep. The user picks a bedtime and a wake time through chained date and time
 * dialogs, and saveSleepRecord checks them and inserts them through SleepDbHelper as a
 * ToolSleepBean. refreshSleepView drives the screen from the latest stored record. While that
 * record's end lies in the future, it shows the running layout and keeps a CountDownTimer that
 * ticks each minute and calls refreshSleepView again. Otherwise it clears the picked values and
 * draws the last seven days plus an assessment of yesterday. The fields createDate, startDate,
 * endDate, durationTime and intervalType are shared by the pickers, saveSleepRecord,
 * confirmEndSleep and the refresh.
 */
package com.garrilix.wifi.tool.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.ToolSleepBean;
import com.garrilix.wifi.utils.DateUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NumberUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.view.BaseContentDialog;
import com.garrilix.wifi.view.SingleChartView;
import unnamed.SleepDbHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 工具版-质量睡眠界面
 */
public class ToolSleepPlayFragment extends BaseFragment implements View.OnClickListener {
    private String tag = "ToolSleepPlayFragment";
    private TextView startTimeText, endTimeText;
    private View startLayout, endLayout;
    /**
     * Non-null only between startCountDown and cancelTimeout.
     */
    private CountDownTimer countDownTimer;
    FragmentActivity activity;
    /**
     * Latest stored record as read by the last refreshSleepView; while it is null the end-sleep
     * dialog is not shown.
     */
    private ToolSleepBean sleepBean;
    private View yesterdayDesLayout;
    private TextView sleepTimeText, sleepTimeDesText, startSleepTimeText, yesterdayStartTimeText, yesterdayEndTimeText, yesterdayDesText;
    /**
     * Set while a timer is live, so the refreshSleepView calls made from onTick do not start a
     * second timer.
     */
    private boolean timerRunning;

    TextView countTimeText;//已睡眠时长
    private TextView noRecordText;
    private SingleChartView chartView;

    /**
     * Bedtime day as a zero-padded year-month-day string, the same form the chart loop uses to
     * look up a record for each day.
     */
    String createDate;
    /**
     * Millisecond timestamps of the picked bedtime and wake time; 0 means not picked, which
     * saveSleepRecord rejects.
     */
    long startDate, endDate;
    String durationTime;  //睡眠时长
    String remarksTip;
    int intervalType;    //睡眠类型 0=睡觉中 1=已起床

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = "工具版质量睡眠界面";
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Stored before bindViews, because the refresh that bindViews triggers reads colors and
        // the database through activity.
        activity = getActivity();
        View view = inflater.inflate(R.layout.fragment_tool_sleep_play, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.statusBarDarkFont(true, 0.2f);
        immersionBar.init();
    }

    /**
     * 控件绑定
     */
    private void bindViews(View view) {
        chartView = view.findViewById(R.id.singleChartView);
        noRecordText = view.findViewById(R.id.noRecordTv);
        startTimeText = view.findViewById(R.id.startTimeTv);
        endTimeText = view.findViewById(R.id.endTimeTv);
        countTimeText = view.findViewById(R.id.countTimeTv);
        ImageView backImg = view.findViewById(R.id.backIv);
        TextView startSleepText = view.findViewById(R.id.startSleepTv);
        startLayout = view.findViewById(R.id.startLay);
        endLayout = view.findViewById(R.id.endLay);
        sleepTimeText = view.findViewById(R.id.sleepTimeTv);
        sleepTimeDesText = view.findViewById(R.id.sleepTimeDesTv);
        startSleepTimeText = view.findViewById(R.id.startSleepTimeTv);
        TextView endSleepText = view.findViewById(R.id.endSleepTv);
        yesterdayDesLayout = view.findViewById(R.id.yesterdayDesLay);
        yesterdayStartTimeText = view.findViewById(R.id.ydStartTimeTv);
        yesterdayEndTimeText = view.findViewById(R.id.ydEndTimeTv);
        yesterdayDesText = view.findViewById(R.id.ydDesTv);

        startTimeText.setOnClickListener(this);
        endTimeText.setOnClickListener(this);
        backImg.setOnClickListener(this);
        startSleepText.setOnClickListener(this);
        endSleepText.setOnClickListener(this);
        // This first refresh decides from stored data whether the page opens in the picking layout
        // or the running layout.
        refreshSleepView();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIv:
                if (activity != null) activity.onBackPressed();
                break;
            case R.id.startTimeTv:
                showDateTimePicker(startTimeText, "startTime");
                break;
            case R.id.endTimeTv:
                showDateTimePicker(endTimeText, "endTime");
                break;
            case R.id.startSleepTv:
                startSleep();
                break;
            case R.id.endSleepTv:
                showEndSleepDialog();
                break;
            default:
                break;
        }
    }

    private void showDateTimePicker(View view, final String pickerType) {
        // Both dialogs open on the current date and time; Calendar months are 0-based, hence month
        // + 1 below.
        final Calendar cal = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                AlertDialog.THEME_HOLO_LIGHT,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        final StringBuffer datetextTime = new StringBuffer();
                        // Holds the unpadded date and, once a time is set, two spaces and HH:mm;
                        // this full string, not the label, is parsed into milliseconds.
                        datetextTime.append(year + "-" + (month + 1) + "-" + day);
                        if (pickerType.equals("startTime")) {
                            // createDate changes as soon as a start date is chosen, even if the
                            // time dialog is then dismissed and startDate is never set.
                            createDate = String.format("%d-%02d-%02d", year, month + 1, day);
                        }
                        TimePickerDialog timePickerDialog = new TimePickerDialog(getContext(),
                                AlertDialog.THEME_HOLO_LIGHT, new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int hh, int mm) {
                                if (hh < 10) {
                                    datetextTime.append("  0" + hh);
                                } else {
                                    datetextTime.append("  " + hh);
                                }
                                if (mm < 10) {
                                    datetextTime.append(":0" + mm);
                                } else {
                                    datetextTime.append(":" + mm);
                                }
                                TextView textView = (TextView) view;
                                textView.setTextColor(activity.getColor(R.color.textColor33));
                                // The label shows only the zero-padded time, e.g. hour 7 and
                                // minute 5 give "07:05".
                                textView.setText(((hh < 10 ? "0" + hh : "" + hh) + ":" + (mm < 10 ? "0" + mm : "" + mm)));
                                if (pickerType.equals("startTime")) {
                                    Date date = DateUtils.parseDate(datetextTime.toString(), DateUtils.dateTimePattern);
                                    startDate = date.getTime();
                                }
                                if (pickerType.equals("endTime")) {
                                    Date date = DateUtils.parseDate(datetextTime.toString(), DateUtils.dateTimePattern);
                                    endDate = date.getTime();
                                    // The preview appears only when a bedtime was already picked
                                    // and is given seconds, e.g. 23:30 to 07:15 next day is 27900.
                                    if (countTimeText != null && startDate != 0) {
                                        countTimeText.setTextColor(activity.getColor(R.color.textColor33));
                                        countTimeText.setText(DateUtils.formatHourMinute((int) ((endDate - startDate) / 1000)));
                                    }
                                }

                            }
                        }, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true);
                        timePickerDialog.show();
                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    //开始睡眠
    private void startSleep() {
        // Validation and the insert use the field values as they stand; nothing changes on
        // failure, because the toast inside saveSleepRecord explains the rejection.
        if (saveSleepRecord()) {
            intervalType = 0;
            refreshSleepView();
            // If the refresh found no running record, it reset endDate to 0, so this toast shows;
            // if the new record is still running, endDate stays ahead and the running layout
            // appears instead.
            if (endDate <= System.currentTimeMillis()) {
                ToastUtils.showShort("睡眠时间已记录！");
            }
        }
    }

    //结束睡眠
    private void confirmEndSleep(BaseContentDialog dialog, View view) {
        // Rebuilds the fields from the running record but replaces its end with now, so ending
        // early stores the real wake time; a bedtime still in the future is pulled back to now,
        // giving zero duration.
        createDate = sleepBean.getCreateDate();
        startDate = sleepBean.getStartDate();
        endDate = sleepBean.getEndDate();
        endDate = System.currentTimeMillis();
        if (startDate > endDate) startDate = endDate;
        // e.g. 30100 seconds gives hour 8 and minute 21, so "8.21"; 2700 seconds gives "0.45".
        int second = (int) ((endDate - startDate) / 1000);
        int hour = second / 3600;
        int minute = second % 3600 / 60;
        if (hour > 0) {
            durationTime = hour + "." + (minute < 10 ? "0" + minute : minute);
        } else {
            durationTime = 0 + "." + (minute < 10 ? "0" + minute : minute);
        }
        intervalType = 1;

        // A new row is inserted with intervalType 1. If validation fails, for example after more
        // than 16 hours, the timer keeps running, yet the dialog is still dismissed.
        if (saveSleepRecord()) {
            cancelTimeout();
            refreshSleepView();
        }
        dialog.dismiss();
    }


    /**
     * interval is the milliseconds until the next state change. onFinish clears the flag before
     * refreshing, so that refresh can start the next timer, e.g. a countdown to a future bedtime
     * followed by one to the wake time.
     */
    private void startCountDown(int interval) {
        // Refreshes made by onTick arrive here while the flag is set and return, leaving the
        // current timer alone.
        if (timerRunning) return;
        cancelTimeout();
        timerRunning = true;

        countDownTimer = new CountDownTimer(interval, 60 * 1000) {
            @Override
            public void onTick(final long millisUntilFinished) {
                LogUtils.logError(tag, "onTick==" + millisUntilFinished);
                refreshSleepView();
            }

            @Override
            public void onFinish() {
                cancelTimeout();
                refreshSleepView();
            }
        };
        countDownTimer.start();
    }

    private void cancelTimeout() {
        LogUtils.logError(tag, "cancelTimerOut");
        // The flag is cleared together with the timer, otherwise a later startCountDown would
        // return without starting anything.
        timerRunning = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void refreshSleepView() {
        // Returns early when isPageInvalid reports that the page cannot be updated.
        if (isPageInvalid()) {
            return;
        }
        SleepDbHelper sleepDbHelper = SleepDbHelper.getInstance(activity);
        sleepBean = sleepDbHelper.getLatestSleep();
        if (sleepBean != null) {
            long saveStartDate = sleepBean.getStartDate();
            long saveEndDate = sleepBean.getEndDate();
            long nowTime = System.currentTimeMillis();
            // A record whose end is still ahead counts as running; the return below skips the
            // chart and the yesterday summary.
            if (saveEndDate > nowTime) {
                startLayout.setVisibility(View.GONE);
                endLayout.setVisibility(View.VISIBLE);
                if (saveStartDate <= nowTime) {
                    // Asleep already: count down to the wake time and show the elapsed seconds
                    // since bedtime.
                    int countDown = (int) (saveEndDate - nowTime);
                    startCountDown(countDown);
                    int sleepTime = (int) ((nowTime - saveStartDate) / 1000);
                    sleepTimeText.setText(DateUtils.formatHourMinute(sleepTime));
                    sleepTimeDesText.setText("你的睡眠时长已达到" + DateUtils.formatDurationChinese(sleepTime));
                } else {
                    // Bedtime still ahead: count down to the bedtime, and elapsed time is shown as
                    // zero.
                    int countDown = (int) (saveStartDate - nowTime);
                    startCountDown(countDown);
                    sleepTimeText.setText("00:00");
                    sleepTimeDesText.setText("你的睡眠时长已达到00小时00分钟");
                }
                String YyMmDd = DateUtils.formatMillis(saveStartDate, DateUtils.timePattern);
                startSleepTimeText.setText(YyMmDd);
                return;
            } else {
                startTimeText.setTextColor(activity.getColor(R.color.textColor99));
                endTimeText.setTextColor(activity.getColor(R.color.textColor99));
                countTimeText.setTextColor(activity.getColor(R.color.textColor99));
                startTimeText.setText("00:00");
                endTimeText.setText("00:00");
                countTimeText.setText("00:00");
                // Once no record is running, the picked values are cleared so an old bedtime is
                // not saved again; createDate becomes empty rather than null, but startDate 0
                // still fails validation.
                createDate = "";
                startDate = 0L;
                endDate = 0L;
                durationTime = "";
                intervalType = 0;
            }
        }
        startLayout.setVisibility(View.VISIBLE);
        endLayout.setVisibility(View.GONE);

        List<Float> values = new ArrayList<>();
        List<String> dates = new ArrayList<>();
        boolean zeroData = true;
        ToolSleepBean ydBean = null;
        Calendar calendar = Calendar.getInstance();
        // Setting HOUR_OF_DAY to -24 on the lenient Calendar lands on hour 0 of the previous day,
        // so i = 0 is yesterday and i = 6 is seven days back.
        for (int i = 0; i < 7; i++) {
            // 每次回退一天
            calendar.set(Calendar.HOUR_OF_DAY, -24);
            Date nearDay = calendar.getTime();
            String nearDays = DateUtils.formatDate(nearDay, "yyyy-MM-dd");
            ToolSleepBean bean = sleepDbHelper.getSleepByCreateDate(nearDays);
            if (bean != null) {
                zeroData = false;
                // Days without a record add 0, keeping the seven values aligned with the seven
                // weekday labels; "7.30" plots as 7.3.
                values.add(NumberUtils.parseFloatOrZero(bean.getDurationTime()));
                // Only the i = 0 record, yesterday, feeds the summary below.
                if (i == 0) ydBean = bean;
            } else {
                values.add(0f);
            }
            dates.add(DateUtils.getWeekday(nearDay));
        }

        // zeroData stays true only when none of the seven days has a record.
        if (zeroData) {
            noRecordText.setVisibility(View.VISIBLE);
            chartView.setVisibility(View.GONE);
        } else {
            noRecordText.setVisibility(View.GONE);
            chartView.setVisibility(View.VISIBLE);
            // Both lists are reversed together so the chart runs from the oldest day to yesterday.
            Collections.reverse(values);
            Collections.reverse(dates);
            chartView.setData(values, dates);
        }


        if (ydBean != null) {
            yesterdayDesLayout.setVisibility(View.VISIBLE);
            String strStart = DateUtils.formatMillis(ydBean.getStartDate(), DateUtils.timePattern);
            yesterdayStartTimeText.setText(Html.fromHtml(getString(R.string.tool_sleep_yd, "入睡时间", strStart)));
            String strEnd = DateUtils.formatMillis(ydBean.getEndDate(), DateUtils.timePattern);
            yesterdayEndTimeText.setText(Html.fromHtml(getString(R.string.tool_sleep_yd, "起床时间", strEnd)));
            // The hours.minutes string is read as a number, so minutes count as hundredths: "9.30"
            // gives 9.3, above 9, and falls into the last band; "6.45" gives 6.45, in the second
            // band.
            float time = NumberUtils.parseFloatOrZero(ydBean.getDurationTime());
            if (time < 6) {
                yesterdayDesText.setText("根据睡眠结果显示,您的睡眠时间过短,建议您调整作息时间,睡前注意适量运动,调整心情,注意饮食,培养合理睡眠习惯。睡眠对于神经发育、学习、记忆、情绪调节、心血管和代谢功能以及细胞毒素清除等重要功能也很重要。很明显,高质量的睡眠对健康和整体生活质量至关重要。");
            } else if (time < 7) {
                yesterdayDesText.setText("根据睡眠结果显示,您的睡眠时间较短,建议您调整作息时间,睡前注意适量运动,调整心情,注意饮食,培养合理睡眠习惯。睡眠对于神经发育、学习、记忆、情绪调节、心血管和代谢功能以及细胞毒素清除等重要功能也很重要。很明显,高质量的睡眠对健康和整体生活质量至关重要。");
            } else if (time <= 9) {
                yesterdayDesText.setText("根据睡眠结果显示,您的睡眠情况良好,好的睡眠习惯有助于保证睡眠质量,良好的睡眠有助于保护人的身心健康,提升机体免疫力,消除人体疲劳。因此,请继续保持良好的睡眠习惯哦!");
            } else {
                yesterdayDesText.setText("根据睡眠结果显示,您的睡眠情况为睡多了,好的睡眠习惯有助于保证睡眠质量,良好的睡眠有助于保护人的身心健康,提升机体免疫力,消除人体疲劳，但是过多的睡眠也会使人失去作息规律，让人嗜睡、精神不振、大脑皮层活跃度底下，进而影响生活!");
            }
        } else {
            yesterdayDesLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 保存睡眠记录
     */
    private boolean saveSleepRecord() {
        // Checks run in this order, and each failure shows a toast and returns false without
        // writing anything.
        if (createDate == null || startDate == 0 || endDate == 0) {
            ToastUtils.showShort("还没选择就寝或者起床时间哦！");
            return false;
        }
        //就寝时间不能晚于24点
        if (startDate > DateUtils.getTomorrowStartMillis()) {
            ToastUtils.showShort("就寝时间建议不要超过24点哦！");
            return false;
        }
        // Whole hours, truncated: 16 h 59 min gives 16 and passes, while 17 h is rejected.
        long x = (endDate - startDate) / (1000) / (3600);
        //睡眠超过16个小时视为异常
        if (x > 16) {
            ToastUtils.showShort("睡眠时间建议不要超过16小时哦！");
            return false;
        }
        //起床时间要大于睡眠时间
        if ((endDate - startDate) < 0) {
            ToastUtils.showShort("起床时间必须大于就寝时间哦！");
            return false;
        }
        // Recomputed here so that every saved record carries a duration matching its stored start
        // and end.
        int second = (int) ((endDate - startDate) / 1000);
        int hour = second / 3600;
        int minute = second % 3600 / 60;
        if (hour > 0) {
            // Minutes are written as two digits after the dot, so 7 h 5 min gives "7.05" and
            // 7 h 30 min "7.30", which keep their order when parsed as numbers.
            durationTime = hour + "." + (minute < 10 ? "0" + minute : minute);
        } else {
            durationTime = 0 + "." + (minute < 10 ? "0" + minute : minute);
        }

        SleepDbHelper sleepDbHelper = SleepDbHelper.getInstance(getContext());
        ToolSleepBean sleepBean = new ToolSleepBean();
        sleepBean.setStartDate(startDate);
        sleepBean.setDurationTime(durationTime);
        sleepBean.setCreateDate(createDate);
        sleepBean.setEndDate(endDate);
        sleepBean.setIntervalType(intervalType);
        sleepBean.setRemarksTip(remarksTip);
        // The code treats -1 from insert as failure and any other id as success.
        long id = sleepDbHelper.insert(sleepBean);
        boolean success;
        if (id == -1) {
            LogUtils.logDebug(tag, "saveTimeToLocalDB 保存数据失败");
            success = false;
        } else {
            success = true;
        }
        return success;
    }

    //结束睡眠弹窗
    private void showEndSleepDialog() {
        // With no stored record there is nothing to end, so no dialog appears.
        if (sleepBean == null) {
            return;
        }
        BaseContentDialog dialog = new BaseContentDialog(activity, true);
        dialog.setCanceledOnTouchOutside(true);
        if (!dialog.isShowing()) {
            View view = View.inflate(activity, R.layout.dialog_tool_end_sleep, null);
            TextView contentTv = view.findViewById(R.id.contentTv);
            Button leftBtn = view.findViewById(R.id.leftBtn);
            Button rightBtn = view.findViewById(R.id.rightBtn);

            // Elapsed seconds since bedtime, clamped at 0 when the bedtime is still in the future.
            int sleepTime = (int) (Math.max(0L, System.currentTimeMillis() - sleepBean.getStartDate()) / 1000);
            String sleepTimeStr = DateUtils.formatDurationChinese(sleepTime);
            contentTv.setText("你的睡眠时间已达到" + sleepTimeStr + "，是否现在结束？");
            leftBtn.setOnClickListener(v -> dialog.dismiss());
            // The cancel button only closes the dialog, while the confirm button ends the sleep
            // and closes it.
            rightBtn.setOnClickListener(v -> confirmEndSleep(dialog, v));
            dialog.setCustomView(view);
            dialog.show();
        }
    }


    @Override
    public void onDestroy() {
        // Stops the timer so its ticks no longer call refreshSleepView once the fragment is
        // destroyed.
        cancelTimeout();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
    }


}
