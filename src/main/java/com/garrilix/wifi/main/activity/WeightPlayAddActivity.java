/*
 * Hosts one WeightPlayAddFragment in the content container, keeps the screen on for the life of
 * the window and records an entry event. Back closes the screen with a fade only when the fragment
 * reports swipe as enabled.
 */
package com.garrilix.wifi.main.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.garrilix.base.BaseActivity2;
import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.StatisticsUtils;

import unnamed.WeightPlayAddFragment;

public class WeightPlayAddActivity extends BaseActivity2 {

    /**
     * Set in onCreate through initFragment; onBackPressed reads it without a null check.
     */
    private WeightPlayAddFragment contentFragment;

    private void initFragment() {
        // Reuses an existing fragment instance instead of creating a second one.
        if (contentFragment == null) {
            contentFragment = new WeightPlayAddFragment();
        }
        replaceFragment(contentFragment, R.id.content);
    }

    @Override
    public void onBackPressed() {
        // When swipe is not enabled the press is ignored, because super.onBackPressed is never
        // called.
        if (contentFragment.isSwipeEnabled()) {
            finish();
            overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag stays on the window until the activity ends.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_cashred_fragment);
        initFragment();

        //统计进入页面的数量
        StatisticsUtils.getInstance().onEvent(this, "count_into_dimension");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The fade transition is requested again here as well as in onBackPressed.
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
    }
}
