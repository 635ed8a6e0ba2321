/*
 * Hosts LuckyRedFragment in R.id.content with the screen kept on, and records the "count_into_chb"
 * event on each creation. Unlike its sibling screens, back uses the default behaviour and returns
 * to whatever lies below on the stack.
 */
package com.garrilix.wifi.luckly.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.garrilix.base.BaseActivity2;
import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.StatisticsUtils;

import unnamed.LuckyRedFragment;

public class LuckyRedActivity extends BaseActivity2 {

    private LuckyRedFragment fragment;

    /**
     * Builds the fragment lazily and shows it in the content container.
     */
    private void initFragment() {
        if (fragment == null) {
            fragment = new LuckyRedFragment();
        }

        showFragment(fragment, R.id.content);
    }

    /**
     * Delegates to the default handling, so no HomeActivity is started here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_fragment);
        initFragment();
        StatisticsUtils.getInstance().onEvent(this, "count_into_chb");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
