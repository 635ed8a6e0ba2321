/*
 * Hosts LuckyFlopFragment in R.id.content with the screen kept on, and records the
 * "count_into_fanpai" event on each creation. Back does not return to the caller. It starts
 * HomeActivity with a fade transition and finishes.
 */
package com.garrilix.wifi.luckly.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.garrilix.base.BaseActivity2;
import com.garrilix.wifi.R;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.utils.StatisticsUtils;

import unnamed.LuckyFlopFragment;

public class LuckyFlopActivity extends BaseActivity2 {

    private LuckyFlopFragment fragment;

    /**
     * Builds the fragment only when none is held, then shows it in the content container through
     * the base class.
     */
    private void initFragment() {
        if (fragment == null) {
            fragment = new LuckyFlopFragment();
        }

        showFragment(fragment, R.id.content);
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, HomeActivity.class));
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout is inflated; the flag keeps the screen awake while this window is
        // visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_fragment);
        initFragment();
        StatisticsUtils.getInstance().onEvent(this, "count_into_fanpai");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
