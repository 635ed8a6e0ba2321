/*
 * Hosts a BatteryChangeFragment in R.id.content and keeps the screen on. A statistics event is
 * logged on creation. Back opens HomeActivity with a fade instead of returning to the previous
 * screen, then finishes.
 */
package com.garrilix.wifi.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.garrilix.base.BaseActivity2;
import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.StatisticsUtils;

import unnamed.BatteryChangeFragment;

public class BatteryChangeActivity extends BaseActivity2 {
    private BatteryChangeFragment fragment;

    /**
     * Creates the fragment only when the field is null; unlike the withdraw screen, no intent
     * extras are passed to it.
     */
    private void initFragment(){
        if (fragment == null){
            fragment = new BatteryChangeFragment();
        }
        replaceFragment(fragment, R.id.content);
    }

    @Override
    public void onBackPressed() {
        // Back always leads to HomeActivity, whatever screen launched this one.
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        finish();
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_fragment);
        initFragment();
        StatisticsUtils.getInstance().onEvent(this,"count_into_dimension");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
