/*
 * Lets the user pick this app's live wallpaper service as the device wallpaper and then sends them
 * on to HomeActivity. Tapping the button checks read and write external storage permissions. If
 * either is missing, a confirm dialog asks for both under request code 100022. Once both are
 * granted, the system live wallpaper chooser opens for LiveWallpaperService under request code
 * 100011. Every exit (chooser result, back icon, back press, back or home key, launch failure)
 * goes through goHome, which passes this activity's intent extras to HomeActivity and finishes.
 */
package com.garrilix.wifi.locker.activity;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseActivity;
import com.garrilix.keep.service.LiveWallpaperService;
import com.garrilix.wifi.R;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.LogUtils;

import unnamed.ConfirmDialog;
import unnamed.LifecycleCallback;

public class SetWallpaperActivity extends BaseActivity implements View.OnClickListener {

    private TextView wallpaperTv;
    private ImageView backIv;

    private ConfirmDialog permissionDialog;

    /**
     * Names LiveWallpaperService in this package as the component, so the system chooser opens
     * straight on this wallpaper; the result comes back to onActivityResult under 100011. If
     * launching throws, a toast is shown and the user is sent home instead of being left here.
     */
    private void applyLiveWallpaper() {
        try {
            Intent intent = new Intent();
            intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    new ComponentName(getApplicationContext().getPackageName(),
                            LiveWallpaperService.class.getCanonicalName()));
            startActivityForResult(intent, 100011);
            // Set only after the chooser launched without throwing, so the failure path leaves the
            // flag untouched.
            AppApplication.skipNextSplash = true;
        } catch (Exception e) {
            ToastUtils.showShort("设置壁纸失败!");
            goHome();
        }
    }

    private void initStatusBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(false);
        immersionBar.navigationBarDarkIcon(false);
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }

    /**
     * Copies every extra from the incoming intent so HomeActivity gets the same data; the null
     * checks cover launches that had no intent extras. finish() keeps this screen off the back
     * stack.
     */
    private void goHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        if (getIntent() != null && getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }

    private void initViews() {
        wallpaperTv = findViewById(R.id.setWallpaperTv);
        backIv = findViewById(R.id.iv_back);
        backIv.setOnClickListener(this);
        wallpaperTv.setOnClickListener(this);
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.dialog_double_btn_anim);
        wallpaperTv.setAnimation(anim);
    }


    /**
     * Reuses one dialog per activity and replaces its listener on each call, so only one callback
     * is active. Confirming leads to the permission request, whose answer arrives in
     * onRequestPermissionsResult. The isShowing check stops a second tap from stacking another
     * show().
     */
    private void showPermissionDialog() {
        if (permissionDialog == null) {
            permissionDialog = new ConfirmDialog(this);
        }
        permissionDialog.setListener(new LifecycleCallback() {
            @Override
            public void onStart() {
                ToastUtils.postLong("需要授权使用存储权限，才能设置壁纸哦");
            }

            @Override
            public void onFinish() {
                requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 100022);
            }
        });
        permissionDialog.setTitle("是否确认开启权限？");
        permissionDialog.setDescription("为了能给手机设置壁纸，请先打开手机的存储权限");
        if (!permissionDialog.isShowing()) {
            permissionDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored, so applying or cancelling in the chooser both end at
        // HomeActivity.
        if (requestCode == 100011) {
            goHome();
        }
    }

    @Override
    public void onBackPressed() {
        goHome();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                goHome();
                break;
            case R.id.setWallpaperTv:
                //先检测存储读写权限
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    showPermissionDialog();
                } else {
                    applyLiveWallpaper();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_wallpaper);
        initStatusBar();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both keys are consumed and routed home, so the default back handling never runs for
        // them.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_HOME:
                goHome();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 100022) {
            // Re-checks the live permission state instead of reading grantResults, so both must
            // now be granted for the chooser to open; otherwise only a toast is shown and the user
            // stays here.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ToastUtils.postLong("需要授权使用存储权限，才能设置壁纸哦");
            } else {
                applyLiveWallpaper();
            }
        }
    }

    @Override
    protected void onRestart() {
        LogUtils.logDebug("SetWallpaperActivity", "onRestart");
        super.onRestart();
    }

    @Override
    protected void onResume() {
        LogUtils.logDebug("SetWallpaperActivity", "onResume");
        super.onResume();
    }
}
