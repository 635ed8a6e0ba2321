/*
 * Lists the apps found running by a background scan, lets the user tick which ones to clear, then
 * runs a clearing task while one of three scan animations plays, and finally opens the result
 * screen and closes. The FUNCTION read from the intent in onCreate picks the labels, the scan view
 * and the message shown on back. setupAdapter binds the shared tasks list to the adapter and
 * starts the scan, whose callback fills that list and switches the view to its result state.
 * isRunning marks a scan or a clearing in progress and blocks back, the menu and the boost button.
 * Callbacks in pendingCallbacks run when a permission request or a settings screen reports that
 * access was granted.
 */
package com.garrilix.wifi.vfun.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseActivity2;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.EventTipsFinish;
import com.garrilix.wifi.bean.TaskInfo;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.vfun.adapter.AppSelectAdapter;
import com.garrilix.wifi.vfun.utils.Config;
import com.garrilix.wifi.vfun.utils.Config.FUNCTION;
import com.garrilix.wifi.vfun.utils.PermissionUtils;
import com.garrilix.wifi.vfun.view.CpuScanView;
import com.garrilix.wifi.vfun.view.PowerScanView;
import com.garrilix.wifi.vfun.view.RocketScanView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;

import unnamed.ClearTasksTask;
import unnamed.RunningAppsTask;

public class PhoneBoostActivity extends BaseActivity2 implements View.OnClickListener{
    RocketScanView rocketScanView;
    CpuScanView cpuScanView;
    PowerScanView powerScanView;
    TextView toolbarTitle;
    ImageView backButton;
    TextView appCountText;
    RelativeLayout boosterLayout;
    RecyclerView appList;
    CheckBox selectAllCheckBox;
    TextView contentHeader;
    TextView selectAllText;
    TextView boostButton;
    ImageView menuButton;
    private FUNCTION function;
    private String scanningMessage;
    private AppSelectAdapter adapter;
    /**
     * Callbacks waiting on a permission or settings result. onRequestPermissionsResult runs them
     * and then clears the list, while onActivityResult runs them through runPendingCallbacks.
     */
    private List<Callable<Void>> pendingCallbacks = new ArrayList<>();
    /**
     * Set from startScan until its results arrive, and from startBoost until finishWithResult.
     * While it is set, back shows scanningMessage instead of leaving, and menu and boost clicks
     * are ignored.
     */
    private boolean isRunning = false;
    /**
     * The one list shared by the adapter, ClearTasksTask and the power animation. It is cleared
     * and refilled in place, so the adapter's reference to it stays valid.
     */
    private List<TaskInfo> tasks = new ArrayList<>();

    /**
     * Only changes the flags; callers call adapter.notifyDataSetChanged themselves so the check
     * boxes redraw.
     */
    private void setAllChecked(boolean isChecked) {
        for (TaskInfo task : tasks) {
            task.setChceked(isChecked);
        }
    }

    private void initViews() {
        rocketScanView = findViewById(R.id.rocketScanView);
        cpuScanView = findViewById(R.id.cpuScanView);
        powerScanView = findViewById(R.id.powerScanView);
        toolbarTitle = findViewById(R.id.tv_toolbar);
        backButton = findViewById(R.id.im_back_toolbar);
        appCountText = findViewById(R.id.tv_num_appskill);
        boosterLayout = findViewById(R.id.ll_phone_booster);
        appList = findViewById(R.id.rcv_app);
        selectAllCheckBox = findViewById(R.id.cb_select_all);
        contentHeader = findViewById(R.id.tv_content_header);
        selectAllText = findViewById(R.id.tv_select_all);
        boostButton = findViewById(R.id.tv_boost);
        menuButton = findViewById(R.id.id_menu_toolbar);
        boostButton.setOnClickListener(this);
        selectAllCheckBox.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        if (function != null) {
            toolbarTitle.setText(getString(function.title));
        }
        // Each case sets the header, the select-all label, the button text and the back-press
        // message, then shows and starts only that function's scan view.
        switch (function) {
            case PHONE_BOOST:
            {
                scanningMessage = "正在扫描,请稍等";
                contentHeader.setText(R.string.memory_kill_found);
                selectAllText.setText(R.string.running_app);
                boostButton.setText(R.string.boost);
                rocketScanView.setVisibility(View.VISIBLE);
                rocketScanView.startAnimation();
                break;
            }
            case CPU_COOLER:
            {
                scanningMessage = "正在扫描,请稍等";
                contentHeader.setText(R.string.further_optimize_cpu);
                selectAllText.setText(R.string.cpu_heating_app);
                boostButton.setText(R.string.cool_down);
                cpuScanView.setVisibility(View.VISIBLE);
                cpuScanView.startAnimation();
                break;
            }
            case POWER_SAVING:
            {
                scanningMessage = "正在分析电量使用情况,请稍等";
                contentHeader.setText(R.string.secretly_consuming_battery);
                selectAllText.setText(R.string.battery_draining_app);
                boostButton.setText(R.string.extend_battery_life);
                powerScanView.setVisibility(View.VISIBLE);
                powerScanView.startAnimation();
                break;
            }
        }
    }

    /**
     * The function travels as a serializable extra under the same key that onCreate reads back, so
     * the two keys must match.
     */
    public static void start(Context context, FUNCTION function) {
        Intent intent = new Intent(context, PhoneBoostActivity.class);
        intent.putExtra("data open boost screen", function);
        context.startActivity(intent);
    }

    /**
     * Returns at the first ticked task. With none ticked it shows a toast and returns false, so
     * the boost click does nothing.
     */
    private boolean hasCheckedItem() {
        for (TaskInfo task : tasks) {
            if (task.isChceked()) {
                return true;
            }
        }
        Toast.makeText(this, getString(R.string.empty_item_select), Toast.LENGTH_LONG).show();
        return false;
    }

    /**
     * Called right after ClearTasksTask is started. The rocket and CPU views call finishWithResult
     * when their animation ends, while the power view is handed the ticked tasks and a 300 value
     * and calls back itself when it is done.
     */
    private void startScanAnimation() {
        switch (function) {
            case PHONE_BOOST:
            {
                YoYo.with(Techniques.FadeIn).duration(1000).playOn(rocketScanView);
                rocketScanView.setOnAnimationEnd(() -> {
                    onRocketScanDone();
                });
                break;
            }
            case CPU_COOLER:
            {
                YoYo.with(Techniques.FadeIn).duration(1000).playOn(cpuScanView);
                cpuScanView.setOnAnimationEnd(() -> {
                    onCpuScanDone();
                });
                break;
            }
            case POWER_SAVING:
            {
                YoYo.with(Techniques.FadeIn).duration(1000).playOn(powerScanView);
                // Only ticked tasks go to the power view; for example, 5 loaded tasks with 2
                // unticked pass 3.
                List<TaskInfo> checkedTasks = new ArrayList<>();
                for (TaskInfo taskInfo : tasks) {
                    if (taskInfo.isChceked()) {
                        checkedTasks.add(taskInfo);
                    }
                }
                powerScanView.startCleaning(checkedTasks, 300, () -> {
                    onPowerScanDone();
                });
            }
        }
    }

    /**
     * The adapter must exist before startScan, because the scan callback calls
     * adapter.notifyDataSetChanged.
     */
    private void setupAdapter() {
        adapter = new AppSelectAdapter(this, AppSelectAdapter.TYPE_SELECT.CHECK_BOX, tasks);
        appList.setAdapter(adapter);
        startScan();
    }

    /**
     * Runs once the scan results are in; it reveals the menu button and moves the function's scan
     * view into its result state.
     */
    private void showResult() {
        menuButton.setVisibility(View.VISIBLE);
        switch (function) {
            case PHONE_BOOST: {
                rocketScanView.showResult();
                break;
            }
            case CPU_COOLER: {
                cpuScanView.showResult();
                break;
            }
            case POWER_SAVING: {
                powerScanView.showResult();
                break;
            }
        }
    }

    /**
     * Every item in the popup leads to the app-select screen, and returning true marks the click
     * as handled.
     */
    private boolean onMenuItemClick(MenuItem item) {
        openAppSelect();
        return true;
    }

    private void onRocketScanDone() {
        finishWithResult();
    }

    /**
     * Clears isRunning, opens the result screen for the same function and finishes this screen, so
     * going back from the result does not return here.
     */
    private void finishWithResult() {
        isRunning = false;
        openResult(function);
        finish();
    }

    /**
     * The clearing task runs on the thread pool alongside the animation. The animation's end, not
     * the task, decides when the screen finishes.
     */
    private void startBoost() {
        isRunning = true;
        new ClearTasksTask(this, tasks).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        startScanAnimation();
    }

    private void onPowerScanDone() {
        finishWithResult();
    }

    private void onCpuScanDone() {
        finishWithResult();
    }

    /**
     * Pending callbacks run only when the access matching the request code is granted on return:
     * usage access for 112, overlay for 113, notification access for 114 and settings write for
     * 115. Codes 113 and 115 are checked only on API 23 and up, where those Settings calls exist.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 112: {
                if (PermissionUtils.isUsageAccessGranted(this)) {
                    runPendingCallbacks();
                }
                break;
            }
            case 113: {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.canDrawOverlays(this)) {
                        runPendingCallbacks();
                    }
                }
                break;
            }
            case 114: {
                if (PermissionUtils.isNotificationAccessGranted(this)) {
                    runPendingCallbacks();
                }
                break;
            }
            case 115: {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.System.canWrite(this)) {
                        runPendingCallbacks();
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While a scan or clearing runs, back does not leave. It shows the function's scan message
        // instead, if one was set.
        if (!isRunning) {
            super.onBackPressed();
        } else {
            if (!TextUtils.isEmpty(scanningMessage)) {
                ToastUtils.showLong(scanningMessage);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cb_select_all:
                // The tick state of every task follows the select-all box, then the whole list
                // redraws.
                setAllChecked(selectAllCheckBox.isChecked());
                adapter.notifyDataSetChanged();
                break;
            case R.id.id_menu_toolbar:
                if (!isRunning) {
                    PopupMenu popupMenu = new PopupMenu(this, menuButton);
                    popupMenu.getMenuInflater().inflate(R.menu.phone_boost_menu, popupMenu.getMenu());
                    popupMenu.setOnMenuItemClickListener(this::onMenuItemClick);
                    popupMenu.show();
                }
                break;
            case R.id.im_back_toolbar:
                finish();
                break;
            case R.id.tv_boost:
                // hasCheckedItem is evaluated only when idle, so the empty-selection toast never
                // appears during a run.
                if (!isRunning && hasCheckedItem()) {
                    if (function == FUNCTION.POWER_SAVING) {
                        startBoost();
                    } else {
                        startBoost();
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_boost);
        // The function must be read before initViews, which uses it for the title and the label
        // switch.
        function = (FUNCTION) getIntent().getSerializableExtra("data open boost screen");
        initViews();
        setupAdapter();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 111:
            case 118: {
                // Empty grantResults, as when the request is cancelled, or a first result that is
                // not granted leaves the callbacks pending. Only the first result is checked.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    return;
                } else {
                    for (Callable<Void> callback : pendingCallbacks) {
                        try {
                            callback.call();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    pendingCallbacks.clear();
                }
                break;
            }
        }
    }

    /**
     * Runs each callback and logs any exception so that the rest still run. The list is not
     * cleared here, so the same callbacks can run again on a later result.
     */
    public void runPendingCallbacks() {
        for (Callable<Void> callbackFn : pendingCallbacks) {
            try {
                callbackFn.call();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void openAppSelect() {
        AppSelectActivity.start(this, AppSelectActivity.TYPE_SCREEN.IGNORE);
    }

    /**
     * The scan runs on the thread pool. onTasksLoaded sorts the results by title, ignoring case,
     * replaces tasks, ticks all of them, updates the count and shows the result state. A null
     * result still clears isRunning but leaves the list and the views unchanged.
     */
    public void startScan() {
        isRunning = true;
        new RunningAppsTask(new RunningAppsTask.TaskCallback() {
            @Override
            public void onTitleUpdate(String title) {
                // Progress text always goes to the rocket view, with a bold scanning prefix
                // followed by the current title.
                rocketScanView.setContent("<b>" + getString(R.string.scaning) + "</b>" + title);
            }

            @Override
            public void onTasksLoaded(List<TaskInfo> result) {
                isRunning = false;
                if (result != null) {
                    Collections.sort(result, (o1, o2) -> o1.getTitle().compareToIgnoreCase(o2.getTitle()));
                    tasks.clear();
                    tasks.addAll(result);
                    setAllChecked(true);
                    selectAllCheckBox.setChecked(true);
                    adapter.notifyDataSetChanged();
                    appCountText.setText(String.valueOf(result.size()));
                    boosterLayout.setBackgroundResource(R.drawable.bg_boost_result_gradient);
                    showResult();
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    @Override
    public void applyStatusBar() {
        // White status and navigation bars with light icons, and content kept inside the system
        // windows.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(false);
        immersionBar.navigationBarDarkIcon(false);
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }

    /**
     * The result screen gets the function's int id, not the enum, and ResultActivity maps it back
     * with Config.fromId. With a null function no extra is sent and the result screen reads its
     * default of 0. EventTipsFinish is posted after the start.
     */
    public void openResult(FUNCTION function) {
        Intent intent = new Intent(this, ResultActivity.class);
        if (function != null) {
            intent.putExtra("data open result screen", function.id);
        }
        startActivity(intent);
        EventBus.getDefault().post(new EventTipsFinish());
    }
}
