/*
 * Shows a splash image while starting the app-list service, plus the lock service when the saved
 * lock state is on, then routes onward when its 500 ms fade ends. When the is_lock preference is
 * true (its default), the user goes to password creation. That path first shows a usage-access
 * prompt if access is missing and its settings screen exists. Otherwise a gesture unlock screen
 * opens with fixed extras. onActivityResult resumes the flow after the usage-access screen, and
 * onDestroy detaches the animator so a late end callback cannot navigate.
 */
package com.garrilix.wifi.vfun.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseActivity2;
import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.DeviceUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.vfun.service.LoadAppListService;
import com.garrilix.wifi.vfun.service.LockService;
import com.garrilix.wifi.vfun.service.LockServiceManager;
import com.garrilix.wifi.vfun.utils.AppPrefs;
import com.garrilix.wifi.vfun.utils.StatusBarUtils;

import unnamed.PermissionDialog;

public class SplashLockActivity extends BaseActivity2 {
    private ImageView splashImage;
    @Nullable
    private ObjectAnimator alphaAnimator;

    private void openUsageAccessSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Result code 1 is what onActivityResult checks. Below Lollipop no screen opens at
            // all.
            startActivityForResult(new Intent("android.settings.USAGE_ACCESS_SETTINGS"), 1);
        }
    }

    private void openCreatePwdActivity() {
        startActivity(new Intent(this, CreatePwdLockActivity.class));
        finish();
        // Called after finish, so the fade replaces the default close transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void checkUsageAccessAndProceed() {
        // Goes straight on when access is already granted or when the device has no usage-access
        // settings screen to open.
        if (!DeviceUtils.hasUsageStatsPermission(this) && DeviceUtils.isUsageAccessSettingsAvailable(this)) {
            PermissionDialog.newInstance(Settings.ACTION_USAGE_ACCESS_SETTINGS, this::openUsageAccessSettings).show(getSupportFragmentManager(), PermissionDialog.class.getName());
        } else {
            openCreatePwdActivity();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1) {
            // Denial shows a toast and closes this screen, so password creation is reached only
            // once usage access is granted.
            if (DeviceUtils.hasUsageStatsPermission(this)) {
                openCreatePwdActivity();
            } else {
                ToastUtils.showShort("权限被拒绝");
                finish();
            }
        }
        if (requestCode == 3) {
            openCreatePwdActivity();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews(savedInstanceState);
        runSplashAnimation();
        afterSplash();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (alphaAnimator != null) {
            // cancel() reports onAnimationEnd to attached listeners. The listeners are removed
            // first so the end handler cannot start another activity while this one is being
            // destroyed.
            alphaAnimator.removeAllListeners();
            alphaAnimator.cancel();
        }
        alphaAnimator = null;
    }

    protected void initViews(Bundle bundle) {
        StatusBarUtils.setLightStatusBar(getWindow(), true);
        splashImage = (ImageView) this.findViewById(R.id.img_splash);
    }

    protected void runSplashAnimation() {
        LockServiceManager serviceManager = LockServiceManager.getInstance();
        serviceManager.attach(this);
        serviceManager.startService(LoadAppListService.class);
        // The lock service starts only when app_lock_state is stored as true; a missing value
        // counts as false.
        if (AppPrefs.getInstance().getBoolean("app_lock_state", false)) {
            LockServiceManager lockServiceManager = LockServiceManager.getInstance();
            lockServiceManager.attach(this);
            lockServiceManager.startService(LockService.class);
        }
        this.alphaAnimator = ObjectAnimator.ofFloat(splashImage, "alpha", new float[]{0.5f, 1f});
        this.alphaAnimator.setDuration(500L);
        this.alphaAnimator.start();
        // The listener is attached just after start() and still receives the end, because the
        // animation advances on later frames.
        this.alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                // A missing is_lock value counts as true and leads to the usage-access check and
                // password creation.
                if (AppPrefs.getInstance().getBoolean("is_lock", true)) {
                    SplashLockActivity.this.checkUsageAccessAndProceed();
                } else {
                    Intent intent = new Intent(SplashLockActivity.this, GestureSelfUnlockLockActivity.class);
                    intent.putExtra("lock_package_name", "com.pelletia.jbxjl");
                    intent.putExtra("lock_from", "lock_from_lock_main_activity");
                    SplashLockActivity.this.startActivity(intent);
                    SplashLockActivity.this.finish();
                }
            }
        });
    }

    @Override
    public void setupStatusBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(false);
        immersionBar.navigationBarDarkIcon(false);
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }

    /**
     * Subclasses can override this to supply a different layout to onCreate.
     */
    public int getLayoutId() {
        return R.layout.activity_lock_splash;
    }

    /**
     * This hook is empty here. onCreate calls it right after the animation starts, not when the
     * animation ends.
     */
    protected void afterSplash() {
    }
}
