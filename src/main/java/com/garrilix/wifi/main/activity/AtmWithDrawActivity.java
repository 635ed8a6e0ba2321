/*
 * Hosts an AtmWithdrawFragment in R.id.content and keeps the screen on while it is visible. The
 * fragment receives the launch intent's extras as its arguments, and a statistics event is logged
 * on creation. Back does not return to the previous screen; it opens HomeActivity with a fade and
 * finishes.
 */
package com.garrilix.wifi.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.garrilix.base.BaseActivity2;
import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.StatisticsUtils;

import unnamed.AtmWithdrawFragment;

public class AtmWithDrawActivity extends BaseActivity2 {
    private AtmWithdrawFragment fragment;

    /**
     * The fragment is created only once; extras are attached only at creation, but replaceFragment
     * runs on every call.
     */
    private void initFragment(){
        if (fragment == null){
            fragment = new AtmWithdrawFragment();
            if (getIntent() != null){
                fragment.setArguments(getIntent().getExtras());
            }
        }
        replaceFragment(fragment, R.id.content);
    }

    @Override
    public void onBackPressed() {
        // Back starts a new HomeActivity instead of popping the stack, then finishes this one so
        // it is not left underneath.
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
        StatisticsUtils.getInstance().onEvent(this,"count_into_chb");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
