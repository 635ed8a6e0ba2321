/*
 * Shows a calendar of check-in days for the current month, a button to check in for today, the
 * current streak, and a rotating list of health tips. onCreateView inflates the layout, and
 * initViews opens a ClockInDao, wires the click listeners, builds the calendar adapter, shows the
 * first tip and calls refreshCheckInState. That method reads every stored record to mark calendar
 * days and uses the latest record to set the streak text and the button state. A check-in click
 * inserts a record for today, continuing yesterday's count, and then refreshes the screen. The DAO
 * opened in initViews is closed in onDestroy.
 */
package com.garrilix.wifi.tool.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.ToolClockInBean;
import com.garrilix.wifi.utils.DateUtils;
import com.sch.calendar.CalendarView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CalendarUtils;
import unnamed.CheckInCalendarAdapter;
import unnamed.ClockInDao;
import unnamed.OnMonthChangedListener;
import unnamed.SimpleDate;

public class ClockInCalendarFragment extends BaseFragment implements View.OnClickListener {
    private FragmentActivity activity;

    private CalendarView calendarView;
    private CheckInCalendarAdapter calendarAdapter;
    private ImageView checkInBtn;
    private TextView continuousDaysTv;
    private TextView healthyInfoTv;

    private ClockInDao clockInStore;
    /**
     * Index of the next tip to show, not the one on screen; showNextHealthyInfo wraps it back to 0
     * once it reaches the array length.
     */
    private int healthyInfoIndex = 0;
    private String[] healthyInfos;

    /**
     * Fixes the calendar on one month: dragging is off, the month buttons are hidden, and the
     * month-change listener does nothing. The adapter starts with an empty marks map, which
     * refreshCheckInState fills later.
     */
    private void initCalendar() {
        calendarView.setCanDrag(false);
        calendarView.setScaleEnable(true);
        calendarView.setShowOverflowDate(false);
        calendarView.setNextMonthButtonVisibility(View.GONE);
        calendarView.setLastMonthButtonVisibility(View.GONE);
        calendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(SimpleDate sd) {
            }
        });
        calendarAdapter = new CheckInCalendarAdapter(R.layout.item_checkin_calendar);
        Map<String, Object> data = new HashMap<>();
        calendarAdapter.setMarks(data);
        calendarView.setVagueAdapter(calendarAdapter);
    }

    /**
     * Builds a two-level marks map: one outer key, today's month formatted with monthPattern,
     * whose value maps each stored record's date string to a new empty bean rather than the stored
     * record.
     */
    private void refreshCheckInState() {
        Map<String, Object> data = new HashMap<>();
        Map<String, Object> monthMap = new HashMap<String, Object>();
        SimpleDate todaySample = CalendarUtils.getToday();
        int todayYear = todaySample.getYear();
        int todayMonth = todaySample.getMonth();
        int todayDate = todaySample.getDay();

        String today = CalendarUtils.formatDate(todayYear, todayMonth, todayDate, DateUtils.dayPattern);
        // Only today's month gets an outer key, so records from other months still land in this
        // same inner map under their own date strings.
        data.put(CalendarUtils.formatDate(todayYear, todayMonth, todayDate, DateUtils.monthPattern),
                monthMap);

        // With no store, the streak text and the button keep their last state, but the calendar
        // marks are still replaced below.
        if (clockInStore != null) {
            List<ToolClockInBean> clockInData = clockInStore.getAll();
            if (!clockInData.isEmpty()) {
                for (ToolClockInBean item : clockInData) {
                    monthMap.put(item.getDate(), new ToolClockInBean());
                }
            }
            ToolClockInBean lastClockIn = clockInStore.getLatest();
            if (lastClockIn != null) {
                SimpleDate yd = CalendarUtils.getYesterday();
                String yesterday = CalendarUtils.formatDate(yd.getYear(), yd.getMonth(), yd.getDay(),
                        DateUtils.dayPattern);
                // The streak counts only if the latest record is from today or yesterday. For
                // example, latest yesterday with countDay 4 shows 4 and keeps the button enabled,
                // latest today with 5 shows 5 and disables it, and latest two days ago shows 0.
                boolean current = today.equals(lastClockIn.getDate()) || yesterday.equals(lastClockIn.getDate());
                continuousDaysTv.setText("您已连续打卡" + (current ? lastClockIn.getCountDay() : 0) + "天");
                checkInBtn.setEnabled(!lastClockIn.getDate()
                        .equals(today));
            } else {
                // No records at all gives a streak of 0 and an enabled button.
                continuousDaysTv.setText("您已连续打卡" + 0 + "天");
                checkInBtn.setEnabled(true);
            }
        }

        if (calendarAdapter != null) {
            calendarAdapter.setMarks(data);
            calendarAdapter.refresh();
        }
    }

    /**
     * Closes any DAO left from an earlier view before opening a new one, so recreating the view
     * does not leave the old one open.
     */
    private void initViews(View rootView) {
        if (clockInStore != null) {
            clockInStore.close();
        }
        clockInStore = new ClockInDao(activity);

        calendarView = rootView.findViewById(R.id.calendar_view);
        checkInBtn = rootView.findViewById(R.id.chickInBtnIV);
        continuousDaysTv = rootView.findViewById(R.id.alwaysCountTv);
        healthyInfoTv = rootView.findViewById(R.id.healthyInfoTv);
        ImageView healthyChangeIv = rootView.findViewById(R.id.changeInfoIv);

        checkInBtn.setOnClickListener(this);
        healthyChangeIv.setOnClickListener(this);

        // Must run before refreshCheckInState, because calendarAdapter stays null until here and
        // the refresh would skip updating the marks.
        initCalendar();

        // Loaded before showNextHealthyInfo, which reads healthyInfos.length without a null check.
        healthyInfos = getResources().getStringArray(R.array.healthy_info);

        showNextHealthyInfo();
        refreshCheckInState();
    }

    /**
     * Shows the tip at the current index, then advances it. With 3 tips, successive calls show 0,
     * 1 and 2, and on the fourth call the index 3 resets to 0.
     */
    private void showNextHealthyInfo() {
        if (healthyInfoTv != null && healthyInfos.length > 0) {
            if (healthyInfoIndex >= healthyInfos.length) {
                healthyInfoIndex = 0;
            }
            String nextInfo = healthyInfos[healthyInfoIndex];
            healthyInfoTv.setText(nextInfo);
            healthyInfoIndex++;
        }
    }

    /**
     * Stores hideBack in the arguments; this class does not read it back.
     */
    public static ClockInCalendarFragment newInstance(boolean hideBack) {
        Bundle args = new Bundle();
        args.putBoolean("hideBack", hideBack);

        ClockInCalendarFragment fragment = new ClockInCalendarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Builds today's record and continues the streak from yesterday's record. If yesterday has
        // countDay 4, today gets 5; if there is no record for yesterday, today starts at 1.
        // Nothing here checks for an existing record for today, so this depends on
        // refreshCheckInState disabling the button once one exists.
        if (id == R.id.chickInBtnIV) {
            SimpleDate todaySample = CalendarUtils.getToday();
            int todayYear = todaySample.getYear();
            int todayMonth = todaySample.getMonth();
            int todayDate = todaySample.getDay();
            String today = CalendarUtils.formatDate(todayYear, todayMonth, todayDate, DateUtils.dayPattern);
            if (clockInStore != null) {
                ToolClockInBean checkInBean = new ToolClockInBean();
                checkInBean.setDate(today);
                SimpleDate yd = CalendarUtils.getYesterday();
                String yesterdayDate = CalendarUtils.formatDate(yd.getYear(), yd.getMonth(), yd.getDay(),
                        DateUtils.dayPattern);
                ToolClockInBean yesterdayBean = clockInStore.getByDate(yesterdayDate);
                if (yesterdayBean != null) {
                    checkInBean.setCountDay(yesterdayBean.getCountDay() + 1);
                } else {
                    checkInBean.setCountDay(1);
                }
                clockInStore.insert(checkInBean);
            }
            // Re-reads the store so the streak, the button state and the marks reflect the new
            // record.
            refreshCheckInState();
        }else if (id == R.id.changeInfoIv){//切换健康提示
            showNextHealthyInfo();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        View rootView = inflater.inflate(R.layout.fragment_tool_clockin_calendar, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (clockInStore != null) {
            clockInStore.close();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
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
}
