/*
 * Shows the app lock's on/off switch and two tabs of lockable apps, and keeps the lock's
 * background service in step with the switch. onCreate reads the open type from the intent and
 * adjusts the saved settings. It wires the switch so each toggle saves "app_lock_state" and then
 * starts or stops LockService through updateService. Both list fragments are built from one app
 * list read once. The back button and the tabs go through onClick, and showTab marks the chosen
 * tab and shows its fragment.
 */
package com.garrilix.wifi.vfun.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.garrilix.base.BaseActivity2;
import com.garrilix.wifi.R;
import com.garrilix.wifi.vfun.model.CommLockInfo;
import com.garrilix.wifi.vfun.service.LockService;
import com.garrilix.wifi.vfun.service.LockServiceManager;
import com.garrilix.wifi.vfun.utils.AppPrefs;

import java.util.List;

import unnamed.AppLockManager;
import unnamed.LockAppListFragment;
import unnamed.LockAppListFragment2;

/**
 * The app lock's main screen: the switch of the lock and the apps to lock, the user's own apps in
 * one tab and the system apps in the other. Opened right after the first pattern was saved, it
 * turns the lock on and marks the setup as done, so the next start asks for the pattern instead
 * of recording a new one.
 */
public class SecuritySettingActivity extends BaseActivity2 implements View.OnClickListener {
    /**
     * Key under which start stores the TYPE_OPEN value and onCreate reads it back.
     */
    private static final String EXTRA_TYPE = "security setting type";
    private LockAppListFragment2 userAppsFragment;
    private LockAppListFragment sysAppsFragment;
    private TextView userTab;
    private TextView sysTab;

    public enum TYPE_OPEN {
        FIRST_SETUP, NORMAL
    }

    public static void start(Context context, TYPE_OPEN type) {
        Intent intent = new Intent(context, SecuritySettingActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_setting);
        AppPrefs prefs = AppPrefs.getInstance();
        // An enum read back as a serializable extra is the same constant, so == works here. A
        // missing extra gives null and is treated like NORMAL.
        if (getIntent().getSerializableExtra(EXTRA_TYPE) == TYPE_OPEN.FIRST_SETUP) {
            // Written before the switch reads "app_lock_state", so after the first setup the
            // switch opens checked.
            prefs.putBoolean("is_lock", false);
            prefs.putBoolean("app_lock_state", true);
        }
        ((TextView) findViewById(R.id.tv_toolbar)).setText("应用锁");
        View back = findViewById(R.id.im_back_toolbar);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        SwitchCompat lockSwitch = findViewById(R.id.sw_app_lock);
        lockSwitch.setChecked(prefs.getBoolean("app_lock_state", false));
        // The listener is attached after setChecked, so the initial state does not fire it. Each
        // later toggle saves the state before the service follows it.
        lockSwitch.setOnCheckedChangeListener((button, checked) -> {
            prefs.putBoolean("app_lock_state", checked);
            updateService(checked);
        });
        // Brings the service in line with the saved state at every open, even if the switch is
        // never touched. For on, LockService restarts its check loop on each start command.
        updateService(lockSwitch.isChecked());
        userTab = findViewById(R.id.tv_user_apps);
        sysTab = findViewById(R.id.tv_sys_apps);
        userTab.setOnClickListener(this);
        sysTab.setOnClickListener(this);
        // Both tabs are built from this one list; which entries each tab shows is decided by its
        // fragment.
        List<CommLockInfo> apps = new AppLockManager(this).getAppList();
        userAppsFragment = LockAppListFragment2.newInstance(apps);
        sysAppsFragment = LockAppListFragment.newInstance(apps);
        // Must come after the fragments and both tab views are assigned, because showTab uses all
        // four fields.
        showTab(true);
    }

    private void updateService(boolean on) {
        LockServiceManager manager = LockServiceManager.getInstance();
        manager.attach(this);
        if (on) {
            manager.startService(LockService.class);
        } else {
            manager.stopService(LockService.class);
        }
    }

    private void showTab(boolean userApps) {
        userTab.setSelected(userApps);
        sysTab.setSelected(!userApps);
        showFragment(userApps ? userAppsFragment : sysAppsFragment, R.id.layout_lock_list);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.im_back_toolbar) {
            finish();
        } else if (id == R.id.tv_user_apps) {
            showTab(true);
        } else if (id == R.id.tv_sys_apps) {
            showTab(false);
        }
    }
}
