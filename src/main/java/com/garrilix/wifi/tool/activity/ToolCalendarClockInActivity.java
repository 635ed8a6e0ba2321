/*
 * Hosts a ClockInCalendarFragment, made with newInstance(false), in the content container of the
 * shared single-fragment layout. It keeps the screen on while open and styles the system bars
 * white.
 */
package com.garrilix.wifi.tool.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseActivity2;
import com.garrilix.wifi.R;
import com.garrilix.wifi.tool.fragment.ClockInCalendarFragment;

public class ToolCalendarClockInActivity extends BaseActivity2 {
    private ClockInCalendarFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_fragment);
        loadFragment();
    }

    private void loadFragment() {
        // The fragment is created once and reused, so another call swaps in the same instance.
        if (fragment == null) {
            fragment = ClockInCalendarFragment.newInstance(false);
        }
        replaceFragment(fragment, R.id.content);
    }
    @Override
    protected void initImmersionBar() {
        //设置共同沉浸式样式
        ImmersionBar immersionBar = ImmersionBar.with(this);
        // Overrides BaseActivity2's bar setup. White bars with non-dark text and icons, content
        // fitted to system windows, applied by init().
        immersionBar.statusBarDarkFont(false);
        immersionBar.navigationBarDarkIcon(false);
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }
}
