package com.garrilix.wifi.main.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseActivity2;
import com.garrilix.wifi.R;

import unnamed.SportsDetailsFragment;

/**
 * Details of one exercise. The sports list passes the exercise name as the Intent action; it is
 * handed to the fragment as its "fragmentType" argument.
 */
public class SportsDetailsActivity extends BaseActivity2 {
    private SportsDetailsFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_fragment);
        loadFragment();
    }

    private void loadFragment() {
        if (fragment == null) {
            fragment = new SportsDetailsFragment();
            Bundle args = new Bundle();
            // Without an action the fragment falls back to its first exercise.
            if (getIntent().getAction() != null) {
                args.putString("fragmentType", getIntent().getAction());
            }
            fragment.setArguments(args);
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
