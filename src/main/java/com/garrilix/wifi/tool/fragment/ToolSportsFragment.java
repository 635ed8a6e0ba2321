/*
 * Shows today's step count with distance, calories and progress toward the daily goal, plus a grid
 * of three task tiles. onCreateView binds the views, builds the task list, and starts and binds
 * TodayStepService. Once the service connects, its step reading plus AppApplication.initStep
 * becomes stepSum, and a Timer polls the service every 3 seconds, redrawing only when the count
 * changes. The goal comes from the same Hawk key the set-target screen writes, and it is reread
 * 300 ms after that screen returns. The binding is released in onDestroyView and the timer is
 * cancelled in onDestroy.
 */
package com.garrilix.wifi.tool.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.ToolTaskBean;
import com.garrilix.wifi.tool.activity.GetUpEarlyActivity;
import com.garrilix.wifi.tool.activity.ToolHealthyActivity;
import com.garrilix.wifi.tool.activity.ToolSetTargetActivity;
import com.garrilix.wifi.tool.activity.ToolSleepActivity;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.MoneyUtils;
import com.orhanobut.hawk.Hawk;
import com.today.step.lib.TodayStepService;
import com.today.step.lib.StepConverter;
import com.today.step.lib.ISportStepInterface;
import com.today.step.lib.TodayStepManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.BaseListAdapter;
import unnamed.DelayedTask;
import unnamed.ThreadUtils;
import unnamed.ViewHolder;

public class ToolSportsFragment extends BaseFragment implements View.OnClickListener{
    private String logTag = "DT-MainFragment";
    private TextView stepCountTv;
    private TextView stepMileageTv;
    private TextView stepTimeTv;
    private TextView caloriesTv;
    private TextView currentProgressTv;
    private TextView targetTv;
    private TextView targetStepTv;
    private TextView targetDisTv;
    private TextView targetCaloriesTv;
    private FragmentActivity mActivity;
    private RecyclerView recyclerView;
    private BaseListAdapter<ToolTaskBean> taskAdapter;

    /**
     * Created by startStepTimer and cancelled and cleared by stopStepTimer.
     */
    private Timer countTimer;

    /**
     * Set by startStepTimer so that later service connections do not start a second timer.
     */
    private boolean isCounting=false;

    private int targetStep=6000;
    private int targetMeter=(int) StepConverter.stepsToMetres(6000);
    private int targetCalories=(int) StepConverter.stepsToKilocalories(targetStep);
    /**
     * Latest step total on screen. Both places that write it use the service reading plus
     * AppApplication.initStep, so readings stay comparable for the change check in the timer.
     */
    private int stepSum;
    private ISportStepInterface stepService;
    /**
     * Kept so onDestroyView can unbind, and set to null after unbinding so the unbind happens
     * once.
     */
    private ServiceConnection stepConnection;

    public static ToolSportsFragment newInstance(boolean hideBack) {
        Bundle args = new Bundle();
        args.putBoolean("hideBack", hideBack);
        ToolSportsFragment fragment = new ToolSportsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10000 is the request code used when opening ToolSetTargetActivity. The goal is reread
        // whatever the result code, after a 300 ms delay scheduled through ThreadUtils.
        if (requestCode==10000){
            ThreadUtils.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    refreshTargetViews();
                }
            },300L);
        }
    }

    /**
     * setStepTargetTv stays local because only its click listener is needed after binding.
     */
    private void initViews(View contentView) {
        stepCountTv = contentView.findViewById(R.id.stepCountTv);
        stepMileageTv = contentView.findViewById(R.id.stepMileageTv);
        stepTimeTv = contentView.findViewById(R.id.stepTimeTv);
        caloriesTv = contentView.findViewById(R.id.caloriesTv);
        TextView setStepTargetTv = contentView.findViewById(R.id.setStepTargetTv);
        recyclerView =  contentView.findViewById(R.id.recyclerView);
        currentProgressTv = contentView.findViewById(R.id.currentProgressTv);
        targetTv = contentView.findViewById(R.id.targetTv);
        targetStepTv = contentView.findViewById(R.id.targetStepTv);
        targetDisTv = contentView.findViewById(R.id.targetDisTv);
        targetCaloriesTv = contentView.findViewById(R.id.targetCaloriesTv);
        setStepTargetTv.setOnClickListener(this);
        setupTaskList();
    }

    /**
     * 更新当前步数
     */
    private void refreshStepViews() {
        LogUtils.logDebug(logTag,"----initSetp----onServiceConnected mStepSum = +"+stepSum);
        // Targets are refreshed first so the progress percentage is recalculated against the new
        // stepSum. The null check below only guards the step readouts.
        refreshTargetViews();
        if (stepCountTv==null||stepMileageTv==null||stepTimeTv==null||caloriesTv==null||currentProgressTv==null||targetTv==null){
            return;
        }
        stepCountTv.setText(Html.fromHtml(getString(R.string.tool_step_count,stepSum)));
        stepTimeTv.setText(Html.fromHtml(getString(R.string.tool_step_item,""+stepSum,"走路(步)")));
        // Distance and calories are computed from stepSum on each refresh and formatted through
        // MoneyUtils.formatDecimal. No derived value is cached.
        stepMileageTv.setText(Html.fromHtml(getString(R.string.tool_step_item, MoneyUtils.formatDecimal(StepConverter.stepsToMetres(stepSum)),"里程(米)")));
        caloriesTv.setText(Html.fromHtml(getString(R.string.tool_step_item,MoneyUtils.formatDecimal(StepConverter.stepsToKilocalories((stepSum))),"热量")));

    }

    /**
     * 更新目标步数相关
     */
    private void refreshTargetViews() {
        // isPageInvalid comes from BaseFragment. This method can run from the delayed task in
        // onActivityResult, so it returns early whenever that check reports true.
        if (isPageInvalid()){
            return;
        }
        if (targetStepTv==null||targetDisTv==null||targetCaloriesTv==null){
            return;
        }
        // Same key and -1 sentinel as the set-target screen, so a goal saved there shows up here.
        // Metres and calories are rebuilt from steps, as that screen does.
        int targetStepValue = Hawk.get("KEY_TOOL_TARGET_STEP_INT", -1);
        if (targetStepValue!=-1){
            targetStep=targetStepValue;
            targetMeter=(int) StepConverter.stepsToMetres(targetStep);
            targetCalories=(int) StepConverter.stepsToKilocalories(targetStep);
        }
        targetStepTv.setText(Html.fromHtml(getString(R.string.tool_step_item,""+targetStep,"步数")));
        targetDisTv.setText(Html.fromHtml(getString(R.string.tool_step_item,""+targetMeter,"米")));
        targetCaloriesTv.setText(Html.fromHtml(getString(R.string.tool_step_item,""+targetCalories,"千卡")));

        // Progress is capped at 100% without altering the real step count
        int progressStep = Math.min(stepSum, targetStep);
        // Example: 3000 of 6000 steps gives 50%, and 9000 steps is capped to 6000 and gives 100%.
        // A goal of 0 with a non-negative count makes this 0/0f, which is NaN, and the int cast
        // turns NaN into 0, so the screen shows 0%.
        String program=(int)(((float)progressStep/targetStep)*100)+"%";
        currentProgressTv.setText(Html.fromHtml(getString(R.string.tool_step_current,program)));
        targetTv.setText("今日目标："+targetStep);

    }

    private void startStepService() {
        // The service is started through TodayStepManager and again with an explicit intent that
        // carries the notification preference, which defaults to true in Hawk. It is then bound
        // with BIND_AUTO_CREATE, which creates it if it is not running.
        TodayStepManager.startTodayStepService(AppApplication.getInstance());
        Intent intent = new Intent(mActivity, TodayStepService.class);
        boolean showNotification = Hawk.get("KEY_SHOW_NOTIFICATION_BAR", true);
        intent.putExtra("enableNotification", showNotification);
        // Any exception from startService is swallowed, so binding below still runs.
        try {
            mActivity.startService(intent);
        } catch (Exception e) {
        }
        mActivity.bindService(intent, stepConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                stepService = ISportStepInterface.Stub.asInterface(service);
                try {
                    // Initial reading. A RemoteException leaves stepSum unchanged, and the timer
                    // is still started below.
                    stepSum = stepService.getCurrentTimeSportStep()+ AppApplication.initStep;
                    refreshStepViews();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                LogUtils.logDebug(logTag,"----initSetp----onServiceConnected 服务已启动");
                // A reconnection calls this again, and isCounting keeps it to one timer.
                startStepTimer();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);

    }

    /**
     * 设置任务列表
     */
    private void setupTaskList() {
        // The order here fixes the positions that onTaskItemClick and the span lookup rely on: 0
        // is sleep, 1 is health and 2 is the early-rise challenge.
        List<ToolTaskBean> tasks=new ArrayList<>();
        ToolTaskBean taskBean=new ToolTaskBean(1,"质量睡眠","早点睡觉 感受美好",R.mipmap.tool_bg_task_sleep);
        tasks.add(taskBean);
        ToolTaskBean taskBean2=new ToolTaskBean(2,"健康数据","查看健康情况",R.mipmap.tool_bg_task_health);
        tasks.add(taskBean2);
        ToolTaskBean taskBean3=new ToolTaskBean(3,"早起挑战","早睡早起 锻炼身体",R.mipmap.tool_bg_task_early);
        tasks.add(taskBean3);

        // The adapter is created once and reused if this runs again; only its data is replaced.
        if (taskAdapter==null){
            taskAdapter = new BaseListAdapter<ToolTaskBean>(mActivity, R.layout.item_tool_sports_task) {

                @Override
                public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    // Applies only if the RecyclerView already has a GridLayoutManager when the
                    // adapter is attached, which the setAdapter call below triggers. The first
                    // tile then spans 2 columns and every other tile 1.
                    if (layoutManager instanceof GridLayoutManager) {
                        ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                if (position == 0) {
                                    return 2;
                                }else {
                                    return 1;
                                }
                            }
                        });
                    }
                }
                @Override
                public void convert(ViewHolder holder, ToolTaskBean taskBean, int position) {
                    TextView txt=(TextView) holder.getView(R.id.textTv);
                    txt.setBackgroundResource(taskBean.getBgRes());
                    // Title and description are combined into one HTML resource string, drawn over
                    // the tile's background image.
                    txt.setText(Html.fromHtml(ToolSportsFragment.this.getString(R.string.tool_home_task_item,taskBean.getTitle(),taskBean.getDes())));
                }
            };
        }
        recyclerView.setAdapter(taskAdapter);
        taskAdapter.setData(tasks);
        taskAdapter.setOnItemClickListener((holder, view, position)->onTaskItemClick(holder,view,position));

    }

    /**
     * 监听任务列表项点击
     */
    private void onTaskItemClick(RecyclerView.ViewHolder holder, View view, int position) {
        // Positions follow the list order in setupTaskList, and any other position does nothing.
        if (position==0){
            startActivity(new Intent(mActivity, ToolSleepActivity.class));
        }else if (position==1){
            startActivity(new Intent(mActivity, ToolHealthyActivity.class));
        }else if (position==2){
            startActivity(new Intent(mActivity, GetUpEarlyActivity.class));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.setStepTargetTv:
                Intent intent=new Intent(mActivity, ToolSetTargetActivity.class);
                // onActivityResult checks this request code to reload the goal.
                startActivityForResult(intent,10000);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "工具版运动Tab界面";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mActivity=getActivity();
        View contentView= inflater.inflate(R.layout.fragment_tool_sports, container, false);
        initViews(contentView);
        // Binding begins as soon as the view exists, and onDestroyView undoes it.
        startStepService();

        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check and reset make the unbind run once per binding.
        if (stepConnection != null) {
            mActivity.unbindService(stepConnection);
            stepConnection = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops polling; the binding has already been released in onDestroyView.
        stopStepTimer();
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
    public void setupStatusBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.statusBarDarkFont(true, 0.2f);
        immersionBar.init();
    }

    /**
     * 停止计数器
     */
    public void stopStepTimer() {
        // cancel stops future ticks and purge removes cancelled tasks from the timer's queue.
        // Nulling the field makes repeat calls do nothing.
        if (null != countTimer) {
            countTimer.cancel();
            countTimer.purge();
            countTimer = null;
        }
    }

    /**
     * Returns at once once isCounting is set. The task fires immediately and then every 3000 ms on
     * the Timer's thread, and each tick hands the service read to ThreadUtils.post.
     */
    public void startStepTimer() {
        if (isCounting){
            return;
        }
        LogUtils.logDebug(logTag,"countdown== startStepTime");
        isCounting=true;
        countTimer = new Timer();
        countTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                ThreadUtils.post(new DelayedTask() {
                    @Override
                    public void run() {
                        if (stepService != null) {
                            // If the remote call throws, this tick is skipped and the last
                            // reading is kept.
                            int v = 0;
                            try {
                                v = stepService.getCurrentTimeSportStep()+AppApplication.initStep;
                            } catch (RemoteException e) {
                                e.printStackTrace();
                                return;
                            }
                            LogUtils.logDebug(logTag,"----initSetp----onServiceConnected step = "+v);
                            // Views are redrawn only when the reading changes; for example, 4200
                            // followed by 4200 causes no refresh.
                            if(stepSum!=v){
                                stepSum=v;
                                refreshStepViews();
                            }
                        }
                    }
                });
            }
        }, 0L, 3000L);
    }
}
