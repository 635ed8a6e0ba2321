/*
 * Settings screen for the floating network-flow window. The options are stored under one Hawk key:
 * 1 always, 2 only in the app, 3 hidden, and 0 after the overlay permission is refused. The screen
 * shows either an authorized or an unauthorized layout depending on overlay permission. Choosing
 * an option without that permission on Android M and later opens the system overlay settings, and
 * onActivityResult (request 11) applies the outcome. onCreate binds PollingService and onDestroy
 * unbinds it; once bound, each selection calls setFlowRunning(true).
 */
package com.garrilix.wifi.main.activity;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.main.service.PollingService;
import com.garrilix.wifi.utils.DeviceUtils2;
import com.garrilix.wifi.utils.PermissionUtils;
import com.garrilix.wifi.utils.RomUtils;
import com.garrilix.wifi.utils.StatisticsUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.orhanobut.hawk.Hawk;

import unnamed.FloatWindowManager;

public class FloatingBallSettingActivity extends BaseActivity implements View.OnClickListener {

    private TextView authorizedTv;
    private RelativeLayout unAuthorizedLay;
    private LinearLayout authorizedLay;
    private TextView alwaysShowTv;
    private TextView onlyAppShowTv;
    private TextView notShowTv;

    /**
     * Null until onServiceConnected runs and again after a disconnect; callers check for null, so
     * a choice made before binding completes only updates the stored preference.
     */
    private PollingService pollingService;
    private ServiceConnection serviceConnection;

    /**
     * On M and later without overlay permission, nothing is stored. MIUI with OS version 8.1.0
     * gets a toast; other systems open the overlay settings with request code 11, which
     * onActivityResult handles. Otherwise types 1 and 2 make FloatWindowManager visible and the
     * type is saved. setFlowRunning(true) is called on every path once the service is bound.
     */
    private void setNetFlowWindowType(int type) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionUtils.hasOverlayPermission(this)) {//没获得系统悬浮窗权限
            if (RomUtils.isMiui() && "8.1.0".equals(DeviceUtils2.getOsVersion())) {
                ToastUtils.showResource(R.string.permission_result);
            } else {
                AppApplication.skipNextSplash = true;
                // 跳转到系统设置权限页面
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + AppApplication.getContext().getPackageName()));
                startActivityForResult(intent, 11);
            }
        } else {
            if (type == 1 || type == 2) {
                FloatWindowManager.visible = true;
            }
            Hawk.put("KEY_SHOW_NET_FLOW_WINDOW_TYPE", type);
        }

        if (pollingService != null) {
            pollingService.setFlowRunning(true);
        }
    }

    private void initViews() {
        ImageView back = (ImageView) findViewById(R.id.back);
        unAuthorizedLay = (RelativeLayout) findViewById(R.id.unAuthorizedLay);
        authorizedTv = (TextView) findViewById(R.id.authorizedTv);
        authorizedLay = (LinearLayout) findViewById(R.id.authorizedLay);
        alwaysShowTv = (TextView) findViewById(R.id.alwaysShowTv);
        onlyAppShowTv = (TextView) findViewById(R.id.onlyAppShowTv);
        notShowTv = (TextView) findViewById(R.id.notShow);

        back.setOnClickListener(FloatingBallSettingActivity.this);
        authorizedTv.setOnClickListener(FloatingBallSettingActivity.this);
        alwaysShowTv.setOnClickListener(FloatingBallSettingActivity.this);
        onlyAppShowTv.setOnClickListener(this);
        notShowTv.setOnClickListener(this);


        // The default of 1 marks "always" when nothing is stored; a stored 0 from a refused
        // permission leaves no option checked.
        Integer integer = Hawk.get("KEY_SHOW_NET_FLOW_WINDOW_TYPE", 1);

        alwaysShowTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, integer == 1 ? R.mipmap.icon_gou : 0, 0);
        onlyAppShowTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, integer == 2 ? R.mipmap.icon_gou : 0, 0);
        notShowTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, integer == 3 ? R.mipmap.icon_gou : 0, 0);

    }

    /**
     * Hides the window without any permission check, stores 3 and asks a bound service to keep its
     * flow running.
     */
    private void selectNotShow() {
        FloatWindowManager.visible = false;
        Hawk.put("KEY_SHOW_NET_FLOW_WINDOW_TYPE", 3);
        if (pollingService != null) {
            pollingService.setFlowRunning(true);
        }
    }

    private void initStatusBar() {
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.barColor("#ffffff");
        mImmersionBar.keyboardEnable(true);
        mImmersionBar.fitsSystemWindows(true);
        mImmersionBar.statusBarColor("#ffffff");
        mImmersionBar.navigationBarColor("#ffffff");
        mImmersionBar.statusBarDarkFont(true, 0.2f);
        mImmersionBar.init();
    }

    /**
     * The connection object is created once and reused, so onDestroy can unbind with the same
     * instance that bindService received.
     */
    private void bindPollingService() {
        Intent intent = new Intent(this, PollingService.class);
        if (serviceConnection == null) {
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    PollingService.PollingBinder binder = (PollingService.PollingBinder) service;
                    pollingService = binder.getService();
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    pollingService = null;
                }
            };
        }
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @TargetApi(23)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 11 is the overlay-settings request from setNetFlowWindowType; other results
        // are ignored.
        if (requestCode == 11) {
            // Check if the permission is granted or not.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionUtils.hasOverlayPermission(this)) {
                ToastUtils.showResource(R.string.permission_result);
                if (unAuthorizedLay != null) {
                    unAuthorizedLay.setVisibility(View.VISIBLE);
                }
                if (authorizedLay != null) {
                    authorizedLay.setVisibility(View.GONE);
                }
                // A refused permission stores 0, which initViews treats as no option selected.
                Hawk.put("KEY_SHOW_NET_FLOW_WINDOW_TYPE", 0);
            } else {//代表已经授权
                // With permission now granted this call saves type 1 and makes the window visible;
                // only the "always" check mark is set here.
                setNetFlowWindowType(1);
                if (alwaysShowTv != null) {
                    alwaysShowTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_gou, 0);
                }
                if (unAuthorizedLay != null) {
                    unAuthorizedLay.setVisibility(View.GONE);
                }
                if (authorizedLay != null) {
                    authorizedLay.setVisibility(View.VISIBLE);
                }
                StatisticsUtils.getInstance().onEvent(this, "count_set_xfc");
            }
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.authorizedTv:
                // Acts as the grant-permission button: without permission it opens the settings
                // screen; with permission it saves type 1 without changing the check marks or
                // layouts.
                setNetFlowWindowType(1);
                break;
            case R.id.alwaysShowTv:
                alwaysShowTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_gou, 0);
                onlyAppShowTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                notShowTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                setNetFlowWindowType(1);
                break;
            case R.id.onlyAppShowTv:
                alwaysShowTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                onlyAppShowTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_gou, 0);
                notShowTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                setNetFlowWindowType(2);
                break;
            case R.id.notShow:
                // selectNotShow saves 3 and hides the window before the check marks are updated.
                selectNotShow();
                alwaysShowTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                onlyAppShowTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                notShowTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_gou, 0);
                Hawk.put("KEY_SHOW_NET_FLOW_WINDOW_TYPE", 3);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_floating_ball_setting);
        initStatusBar();
        bindPollingService();
        // initViews must run before the visibility lines below, because it assigns authorizedLay
        // and unAuthorizedLay.
        initViews();
        if (PermissionUtils.hasOverlayPermission(this)) {//代表已经授权
            authorizedLay.setVisibility(View.VISIBLE);
            unAuthorizedLay.setVisibility(View.GONE);
        } else {
            authorizedLay.setVisibility(View.GONE);
            unAuthorizedLay.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the binding made in onCreate.
        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }
    }
}
