package com.garrilix.wifi.vfun.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilix.base.BaseActivity2;
import com.garrilix.wifi.R;
import com.garrilix.wifi.vfun.service.LockService;
import com.garrilix.wifi.vfun.utils.PatternStore;
import com.garrilix.wifi.vfun.view.LockPatternView;
import com.garrilix.wifi.vfun.view.PatternController;

import unnamed.AppLockManager;

/**
 * The unlock screen: it shows the app asked for ("lock_package_name") and wants the saved
 * pattern. Opened by the lock service over a locked app, the right pattern lets that app through
 * and Back goes to the home screen; opened from the app lock's own start ("lock_from" is
 * "lock_from_lock_main_activity"), the right pattern opens the app lock's settings.
 */
public class GestureSelfUnlockLockActivity extends BaseActivity2 {
    private static final String FROM_LOCK_MAIN = "lock_from_lock_main_activity";
    private LockPatternView patternView;
    private TextView tipText;
    private PatternStore patternStore;
    private String packageName;
    private String lockFrom;
    private final Runnable clearPatternTask = () -> patternView.clearPattern();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_self_unlock);
        packageName = getIntent().getStringExtra("lock_package_name");
        lockFrom = getIntent().getStringExtra("lock_from");
        patternStore = new PatternStore(this);
        patternView = findViewById(R.id.unlock_lock_view);
        tipText = findViewById(R.id.unlock_tip);
        showApp((ImageView) findViewById(R.id.unlock_icon), (TextView) findViewById(R.id.unlock_text));
        PatternController controller = new PatternController(patternView);
        controller.setSelectionListener(pattern -> {
            if (patternStore.isPatternCorrect(pattern)) {
                onUnlocked();
            } else {
                tipText.setText(R.string.lock_pattern_wrong);
                patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                patternView.removeCallbacks(clearPatternTask);
                patternView.postDelayed(clearPatternTask, 500);
            }
        });
        patternView.setOnPatternListener(controller);
        patternView.setTactileFeedbackEnabled(true);
    }

    private void showApp(ImageView icon, TextView name) {
        PackageManager pm = getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            icon.setImageDrawable(pm.getApplicationIcon(info));
            name.setText(pm.getApplicationLabel(info));
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            name.setText(R.string.app_name);
        }
    }

    private void onUnlocked() {
        if (FROM_LOCK_MAIN.equals(lockFrom)) {
            SecuritySettingActivity.start(this, SecuritySettingActivity.TYPE_OPEN.NORMAL);
        } else {
            AppLockManager.setPassed(packageName);
        }
        finish();
    }

    /**
     * Over a locked app Back must not reveal it, so it leaves for the home screen.
     */
    @Override
    public void onBackPressed() {
        if (LockService.LOCK_FROM_SERVICE.equals(lockFrom)) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(home);
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
