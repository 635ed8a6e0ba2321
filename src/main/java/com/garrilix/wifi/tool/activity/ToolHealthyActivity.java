package com.garrilix.wifi.tool.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseActivity2;
import com.garrilix.wifi.R;
import com.garrilix.wifi.tool.fragment.HealthAssessmentFragment;

/**
 * Health data screen (健康数据), opened from the step tab's task list: age, height, weight and sex,
 * from which the health report is opened.
 */
public class ToolHealthyActivity extends BaseActivity2 {
    private HealthAssessmentFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The screen stays on while this activity's window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_fragment);
        loadFragment();
    }

    private void loadFragment() {
        if (fragment == null) {
            fragment = new HealthAssessmentFragment();
        }
        replaceFragment(fragment, R.id.content);
    }

    @Override
    protected void initImmersionBar() {
        //设置共同沉浸式样式
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(false);
        immersionBar.navigationBarDarkIcon(false);
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }
}
