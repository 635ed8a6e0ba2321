/*
 * Shows step counts from the TodayStep library's service as a chart of up to seven values and as a
 * list of per-day records. onCreateView finds the views and binds the service. On connection, it
 * reads the current count plus AppApplication.initStep and the per-day JSON, draws both, and
 * starts a 3-second timer. Each timer tick re-reads the service on the UI thread and redraws only
 * when the count has changed. stepCount and stepJson are shared by the connection callback and the
 * timer, and onDestroy cancels the timer and unbinds.
 */
package com.garrilix.wifi.tool.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.DateUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.view.ShadowGraphView;
import com.orhanobut.hawk.Hawk;
import com.today.step.lib.TodayStepData;
import com.today.step.lib.TodayStepService;
import com.today.step.lib.ISportStepInterface;
import com.today.step.lib.TodayStepManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.BaseListAdapter;
import unnamed.DelayedTask;
import unnamed.ThreadUtils;
import unnamed.ViewHolder;

public class StepCountFragment extends BaseFragment implements View.OnClickListener {
    private String logTag = "ToolStepCountFragment";

    // UI components
    private Activity activity;
    private RecyclerView recyclerView;
    private ShadowGraphView graphView;

    // Services
    private ISportStepInterface stepService;
    private ServiceConnection serviceConnection;
    /**
     * Together with timerStarted, this lets startCountdown schedule only one timer even if
     * onServiceConnected runs again.
     */
    private Timer timer;

    // Data
    private List<TodayStepData> stepList;
    private BaseListAdapter<TodayStepData> adapter;
    private Gson gson;

    // State
    private String stepJson;
    private int stepCount;
    private boolean timerStarted;

    /**
     * Chart values, cleared and refilled from the first seven parsed records on each updateChart.
     */
    private final List<Integer> stepCounts = new ArrayList<>();
    private final List<String> weekLabels = new ArrayList<>();
    /**
     * Chart labels are always these seven days in this order, not derived from the records' dates.
     */
    private final String[] weekDays = {
            "周一", "周二", "周三", "周四", "周五", "周六", "周日"
    };

    private void goBack(View v) {
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    /**
     * Starts the library's service, then starts and binds it explicitly, passing the notification
     * setting from Hawk (default true). Any exception from startService is dropped so that binding
     * still goes ahead. BIND_AUTO_CREATE creates the service if it is not running, and the
     * connection is kept in a field so onDestroy can unbind it.
     */
    private void bindStepService() {
        // Initializes the step counter library with the application
        TodayStepManager.startTodayStepService(AppApplication.getInstance());

        Intent bindIntent = new Intent(activity, TodayStepService.class);
        bindIntent.putExtra("enableNotification", Hawk.get("KEY_SHOW_NOTIFICATION_BAR", Boolean.TRUE).booleanValue());

        try {
            activity.startService(bindIntent);
        } catch (Exception ignored) {
        }

        activity.bindService(bindIntent, serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                stepService = ISportStepInterface.Stub.asInterface(service);

                try {
                    // current step count and the per-day step history as JSON
                    stepCount = stepService.getCurrentTimeSportStep() + AppApplication.initStep;
                    stepJson = stepService.getTodaySportStepArray();
                    refreshData();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                LogUtils.logDebug(logTag, "----initSetp----onServiceConnected 服务已启动");
                // Called outside the try, so polling starts even when this first read fails.
                startCountdown();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
    }

    private void refreshData() {
        if (!isReady()) return;

        // Order matters here: updateChart parses stepJson into stepList, which updateListAdapter
        // then shows.
        updateChart();
        updateListAdapter();
    }

    /**
     * Parses stepJson afresh on each call and replaces stepList. A null or empty result returns
     * without touching the chart, and updateListAdapter then also skips setData. Otherwise today's
     * record gets the live stepCount. With 10 records only the first 7 are plotted; with 3
     * records, 3 values are drawn against seven labels.
     */
    private void updateChart() {
        if (gson == null) {
            gson = new Gson();
        }

        Type collectionType = new TypeToken<List<TodayStepData>>() {
        }.getType();
        // Gson returns null for a null JSON string, which the check below handles.
        stepList = gson.fromJson(stepJson, collectionType);

        if (stepList == null || stepList.isEmpty() || stepCounts == null || graphView == null) {
            return;
        }

        // Must format the date the same way as the records' getToday values, or today's record is
        // never given the live count.
        String today = DateUtils.formatMillis(System.currentTimeMillis(), DateUtils.datePattern);
        int index = 0;

        stepCounts.clear();

        for (TodayStepData data : stepList) {
            if (TextUtils.equals(today, data.getToday())) {
                data.setStep(stepCount);
            }
            if (index < 7) {
                stepCounts.add((int) data.getStep());
            }
            index++;
        }

        weekLabels.clear();
        Collections.addAll(weekLabels, weekDays);
        graphView.setData(stepCounts, weekLabels);
    }

    private void initViews(View v) {
        graphView = v.findViewById(R.id.sgView);
        recyclerView = v.findViewById(R.id.recyclerView);

        View backIv = v.findViewById(R.id.backIv);
        backIv.setOnClickListener(v1 -> goBack(v1));
    }

    /**
     * The adapter is created once and attached on every call. Rows are replaced only when stepList
     * has data, so an empty parse keeps the previous rows.
     */
    private void updateListAdapter() {
        if (adapter == null) {
            adapter = new BaseListAdapter<TodayStepData>(activity, R.layout.item_tool_sc_all) {
                @Override
                public void convert(ViewHolder holder, TodayStepData ls, int position) {
                    TextView dateTv = (TextView) holder.findViewById(R.id.dateTv);
                    TextView stepTv = (TextView) holder.findViewById(R.id.stepTv);
                    dateTv.setText(ls.getToday());
                    stepTv.setText("" + ls.getStep());
                }
            };
        }
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }

        if (stepList == null || stepList.isEmpty()) {
            return;
        }
        adapter.setData(stepList);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = "工具版步数统计界面";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are found before binding, so they exist when the connection callback draws.
        activity = getActivity();
        View rootView = inflater.inflate(R.layout.fragment_tool_step_count, container, false);
        initViews(rootView);
        bindStepService();
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timerStarted = false;
        if (serviceConnection != null && activity != null) {
            activity.unbindService(serviceConnection);
            serviceConnection = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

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
     * Runs on the Timer thread with no initial delay and a 3000 ms period, posting each tick to
     * the UI thread. A RemoteException skips that tick. stepJson is refreshed on every tick, but
     * the screen redraws only when the count changes: 1200 then 1200 does nothing, while 1215
     * stores the new count and redraws.
     */
    public void startCountdown() {
        if (timerStarted) {
            return;
        }
        LogUtils.logDebug(logTag, "countdown== startStepTime");
        timerStarted = true;

        // Polls the step service every 3 seconds
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ThreadUtils.runOnUiThread(new DelayedTask() {
                    @Override
                    public void run() {
                        // Ticks do nothing until the service proxy has been set in
                        // onServiceConnected.
                        if (stepService != null) {
                            int step = 0;
                            try {
                                step = stepService.getCurrentTimeSportStep() + AppApplication.initStep;
                                stepJson = stepService.getTodaySportStepArray();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                                return;
                            }

                            LogUtils.logDebug(logTag, "----initSetp----onServiceConnected step = " + step);
                            if (stepCount != step) {
                                stepCount = step;
                                refreshData();
                            }
                        }
                    }
                });
            }
        }, 0, 3000);
    }
}
