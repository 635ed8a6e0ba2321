/*
 * Drives a charging-time power-saving settings screen. A master switch gates the Wi‑Fi,
 * brightness, Bluetooth and sync switches, and every change is written through FunctionUtils so
 * that onCreate can restore it. Until the feature is enabled, a splash panel is shown, and its
 * turn-on button reveals the content and checks the master switch. The toolbar menu starts a
 * chained permission flow: a callback parked in pendingCallbacks waits for usage access, then
 * queues a second callback that waits for write-settings access. onActivityResult or
 * onRequestPermissionsResult resumes the queue once the matching grant is confirmed.
 */
package com.garrilix.wifi.vfun.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseActivity2;
import com.garrilix.wifi.R;
import com.garrilix.wifi.main.activity.SettingGuideActivity;
import com.garrilix.wifi.vfun.utils.Config;
import com.garrilix.wifi.vfun.utils.FunctionUtils;
import com.garrilix.wifi.vfun.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import unnamed.PermissionDialog;

public class SmartChargerActivity extends BaseActivity2 implements View.OnClickListener{

    View contentLayout;
    View splashLayout;
    SwitchCompat switchMaster;
    SwitchCompat switchWifi;
    SwitchCompat switchBrightness;
    SwitchCompat switchBluetooth;
    SwitchCompat switchSync;
    SwitchCompat switchChargingFinish;

    ImageView backImage;

    TextView statusWifi;
    TextView statusBrightness;
    TextView statusBluetooth;
    TextView statusSync;
    View settingLayout;

    /**
     * Deferred work to run after a permission screen returns. Both runWith methods clear the list
     * before adding, so only the latest request is waiting. runPendingCallbacks leaves entries in
     * place, while onRequestPermissionsResult empties the list after running them.
     */
    private List<Callable<Void>> pendingCallbacks = new ArrayList<>();

    private void initViews() {
        splashLayout = findViewById(R.id.ll_splash_charger);
        contentLayout = findViewById(R.id.ll_content);

        backImage = (ImageView) findViewById(R.id.im_back_toolbar);

        switchMaster = (SwitchCompat) findViewById(R.id.sw_onoff);
        switchWifi = (SwitchCompat) findViewById(R.id.sw_wifi);
        switchBrightness = (SwitchCompat) findViewById(R.id.sw_brightness);
        switchBluetooth = (SwitchCompat) findViewById(R.id.sw_bluetooth);
        switchSync = (SwitchCompat) findViewById(R.id.sw_synchronized);
        switchChargingFinish = (SwitchCompat) findViewById(R.id.sw_charging_finish);

        statusWifi = (TextView) findViewById(R.id.tv_status_wifi);
        statusBrightness = (TextView) findViewById(R.id.tv_status_brightness);
        statusBluetooth = (TextView) findViewById(R.id.tv_status_bluetooth);
        statusSync = (TextView) findViewById(R.id.tv_status_sync);

        settingLayout = findViewById(R.id.ll_setting_charger);
        View optimizaTextview = findViewById(R.id.tv_turn_on);
        View menuLayout = findViewById(R.id.id_menu_toolbar);
        TextView titleTextview = (TextView) findViewById(R.id.tv_toolbar);


        menuLayout.setOnClickListener(this);
        backImage.setOnClickListener(this);
        optimizaTextview.setOnClickListener(this);
        titleTextview.setText("智能省电");

        backImage.setVisibility(View.VISIBLE);

        // Only one of the two panels is made visible here; the other keeps the visibility the
        // layout gives it.
        if (FunctionUtils.isFunctionEnabled(Config.FUNCTION.SMART_CHARGE)){
            contentLayout.setVisibility(View.VISIBLE);
        }else {
            splashLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This is the second link of the permission chain. Once usage access is settled, it asks for
     * write-settings access and then reopens this screen through openChargerScreen. It returns
     * Void so it can be passed as a Callable.
     */
    private Void requestWriteSettingAndOpen() throws Exception {
        runWithWriteSettingsPermission(this::openChargerScreen);
        return null;
    }

    /**
     * If hasAccessPermission is false, this runs the usage-access, then write-settings, then
     * reopen chain. Otherwise it just starts a new instance of this activity. Exceptions thrown by
     * a callback that runs immediately are printed and swallowed here.
     */
    private void handleSmartChargeClick(Config.FUNCTION function) {
        if (!PermissionUtils.hasAccessPermission(SmartChargerActivity.this)) {
            try {
                runWithUsageAccessPermission(this::requestWriteSettingAndOpen);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Intent intent = new Intent(SmartChargerActivity.this, SmartChargerActivity.class);
            startActivity(intent);
        }
    }


    private void openUsageAccessSettings() {
        // Code 112 routes the return from the usage-access list to onActivityResult.
        // SettingGuideActivity is started right after it, so it opens above the settings screen.
        startActivityForResult(new Intent("android.settings.USAGE_ACCESS_SETTINGS"), 112);
        Intent intent = new Intent(SmartChargerActivity.this, SettingGuideActivity.class);
        startActivity(intent);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_menu_toolbar:
                handleSmartChargeClick(Config.FUNCTION.SMART_CHARGE);
                // Finishes only when no permission chain was started.
                if (PermissionUtils.hasAccessPermission(SmartChargerActivity.this)) {
                    this.finish();
                }
                break;
            case R.id.im_back_toolbar:
                this.finish();
                break;
            case R.id.tv_turn_on:
                // The splash panel fades out over 1000 ms, while the content panel is shown at
                // once.
                YoYo.with(Techniques.FadeOutUp)
                        .duration(1000)
                        .playOn(splashLayout);
                contentLayout.setVisibility(View.VISIBLE);
                FunctionUtils.enableFunction(Config.FUNCTION.SMART_CHARGE);
                // These switches already have listeners from onCreate, so checking them runs the
                // master cascade and saves the flags just as a user tap would. No listener fires
                // if a switch was already checked.
                switchMaster.setChecked(true);
                switchChargingFinish.setChecked(true);
                break;
            default:
                break;
        }
    }



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_charger);
        initViews();

        // The saved value is restored before the listener is attached, so loading it does not
        // write it straight back.
        syncChargingFinishSwitch();

        switchChargingFinish.setOnCheckedChangeListener((buttonView, isChecked) -> {
            FunctionUtils.setChargingFinishEnabled(isChecked);
        });

        switchWifi.setOnCheckedChangeListener((buttonView, isChecked) -> onWifiSwitchChanged(buttonView,isChecked));
        switchBrightness.setOnCheckedChangeListener((buttonView, isChecked) -> onBrightnessSwitchChanged(buttonView,isChecked));
        switchBluetooth.setOnCheckedChangeListener((buttonView, isChecked) -> onBluetoothSwitchChanged(buttonView,isChecked));
        switchSync.setOnCheckedChangeListener((buttonView, isChecked) -> onSyncSwitchChanged(buttonView,isChecked));
        switchMaster.setOnCheckedChangeListener((buttonView, isChecked) -> onMasterSwitchChanged(buttonView,isChecked));

        // This restore happens after all listeners are attached. If the stored value differs from
        // the switch's current state, onMasterSwitchChanged runs and sets up the sub switches; if
        // it matches, CompoundButton fires no callback.
        switchMaster.setChecked(FunctionUtils.isMasterEnabled());

    }

    /**
     * Sync and brightness only recolour their status label; the Wi‑Fi and Bluetooth handlers also
     * set on/off text.
     */
    private void onSyncSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        setStatusTextColor(statusSync, isChecked);
        FunctionUtils.saveSwitchState("recharger syncchonized",isChecked);
    }

    private void onBluetoothSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        statusBluetooth.setText(getString(isChecked? R.string.on:R.string.off));
        setStatusTextColor(statusBluetooth, isChecked);
        FunctionUtils.saveSwitchState("recharger bluetooth",isChecked);
    }

    private void onBrightnessSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        setStatusTextColor(statusBrightness, isChecked);
        FunctionUtils.saveSwitchState("recharger brightness",isChecked);
    }

    private void onWifiSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        statusWifi.setText(getString(isChecked? R.string.on:R.string.off));
        setStatusTextColor(statusWifi, isChecked);
        FunctionUtils.saveSwitchState("recharger wifi",isChecked);
    }

    /**
     * Wi‑Fi and brightness follow the master both ways. Sync and Bluetooth are only forced off, so
     * turning the master back on leaves them off until tapped. Each setChecked that changes a
     * value fires that switch's own listener, which saves its state. The four switches are enabled
     * only while the master is on, and settingLayout drops to 0.6 alpha while it is off.
     */
    private void onMasterSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        FunctionUtils.setMasterEnabled(isChecked);

        switchWifi.setChecked(isChecked);
        switchBrightness.setChecked(isChecked);

        switchWifi.setEnabled(isChecked);
        switchBrightness.setEnabled(isChecked);
        switchSync.setEnabled(isChecked);
        switchBluetooth.setEnabled(isChecked);

        if (isChecked){
            settingLayout.setEnabled(true);
            settingLayout.setAlpha(1.0f);
        }else {
            switchSync.setChecked(false);
            switchBluetooth.setChecked(false);
            settingLayout.setEnabled(false);
            settingLayout.setAlpha(0.6f);
        }

    }

    /**
     * Uses the first colour resource for on and the second for off; all four status labels go
     * through here.
     */
    public void setStatusTextColor(TextView view, boolean isOpen) {
        view.setTextColor(isOpen ? getResources().getColor(R.color.color_6ad390) : getResources().getColor(R.color.color_a8a8a8));
    }

    /**
     * Starts a fresh copy of this activity and finishes the current one, so the screen reloads its
     * saved state in onCreate. This is the final step of the permission chain.
     */
    private Void openChargerScreen() throws Exception {
        Intent intent = new Intent(SmartChargerActivity.this, SmartChargerActivity.class);
        startActivity(intent);
        finish();
        return null;
    }

    @Override
    public void setupStatusBar() {
        // Gives the status and navigation bars a white background with light icons and text, and
        // keeps content clear of the system bars.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(false);
        immersionBar.navigationBarDarkIcon(false);
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 111:
            case 118:
                // Only the first grant result is checked. On a grant, every pending callback runs,
                // with exceptions printed so the loop continues, and then the list is emptied. On
                // denial, the entries stay until the next runWith call clears them.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    for (Callable<Void> pendingCallback : pendingCallbacks) {
                        try {
                            pendingCallback.call();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    pendingCallbacks.clear();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each code matches one settings screen: 112 is usage access and 115 is write settings.
        // Codes 113 and 114 both re-check overlay access, 113 through Settings.canDrawOverlays on
        // API 23+ and 114 through PermissionUtils. The grant is re-read from the system rather
        // than taken from resultCode, and callbacks run only when that check passes.
        switch (requestCode) {
            case 112:
                if (PermissionUtils.hasUsageAccessPermission(this)) {
                    runPendingCallbacks();
                }
                break;
            case 113:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && Settings.canDrawOverlays(this)) {
                    runPendingCallbacks();
                }
                break;
            case 114:
                if (PermissionUtils.hasOverlayPermission(this)) {
                    runPendingCallbacks();
                }
                break;
            case 115:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && Settings.System.canWrite(this)) {
                    runPendingCallbacks();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 运行保存在{@link #pendingCallbacks}中的延迟操作.
     */
    public void runPendingCallbacks() {
        // Each callback's exception is printed and the loop continues. The list is left intact for
        // the next runWith call to replace.
        for (Callable<Void> pendingCallback : pendingCallbacks) {
            try {
                pendingCallback.call();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Below Lollipop, or when usage access is already granted, the callback runs at once and its
     * exception propagates to the caller. Otherwise a PermissionDialog is shown with
     * openUsageAccessSettings as its action, and the callback waits for result 112.
     */
    public void runWithUsageAccessPermission(Callable<Void> callback) throws Exception {
        pendingCallbacks.clear();
        pendingCallbacks.add(callback);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && !PermissionUtils.hasUsageAccessPermission(this)) {
            PermissionDialog.newInstance(Settings.ACTION_USAGE_ACCESS_SETTINGS, this::openUsageAccessSettings).show(getSupportFragmentManager(), PermissionDialog.class.getName());
        } else {
            callback.call();
        }
    }

    /**
     * Follows the same pattern for write-settings access, which needs an explicit user grant only
     * from API 23. The callback waits for result 115.
     */
    public void runWithWriteSettingsPermission(Callable<Void> callback) throws Exception {
        pendingCallbacks.clear();
        pendingCallbacks.add(callback);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !Settings.System.canWrite(this)) {
            PermissionDialog.newInstance(Settings.ACTION_MANAGE_WRITE_SETTINGS, this::requestWriteSettingsPermission).show(getSupportFragmentManager(), PermissionDialog.class.getName());
        } else {
            callback.call();
        }
    }

    /**
     * 申请系统级写权限（用户必须手动允许）.
     */
    private void requestWriteSettingsPermission() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        // The package: URI opens this app's own toggle instead of the list of all apps.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, 115);
    }

    private void syncChargingFinishSwitch() {
        switchChargingFinish.setChecked(FunctionUtils.isChargingFinishEnabled());
    }
}
