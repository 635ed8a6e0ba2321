/*
 * Hosts a CashRedEnvelopeFragment in its own layout's R.id.content and keeps the screen on. The
 * fragment decides whether back may close the screen. Closing uses a fade both on back and in
 * onDestroy.
 */
package com.garrilix.wifi.main.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.garrilix.base.BaseActivity2;
import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.StatisticsUtils;

import unnamed.CashRedEnvelopeFragment;

public class CashRedEnvelopeActivity extends BaseActivity2 {
    private CashRedEnvelopeFragment fragment;

    /**
     * Creates the fragment only when the field is null and then installs it with replaceFragment.
     */
    private void initFragment(){
        if (fragment == null){
            fragment = new CashRedEnvelopeFragment();
        }
        replaceFragment(fragment, R.id.content);
    }

    @Override
    public void onBackPressed() {
        // fragment is set by initFragment in onCreate. When canGoBack returns false, the press
        // does nothing here: super.onBackPressed is never called.
        if (fragment.canGoBack()){
            finish();
            overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        }

    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_cashred_fragment);
        initFragment();
        StatisticsUtils.getInstance().onEvent(this,"count_into_dimension");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The fade transition is also requested on destroy, so the animation still applies when
        // the activity ends by another path than back.
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
    }
}
