/*
 * Shows the Wi-Fi list fragment full-screen inside R.id.content. The screen is kept on, and both
 * system bars are painted white through ImmersionBar.
 */
package com.garrilix.wifi.v.sample;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseActivity2;
import com.garrilix.wifi.R;

import unnamed.WifiListFragment;

public class WiFiListActivity extends BaseActivity2 {

    private WifiListFragment listFragment;

    private void showListFragment() {
        // The fragment is created once and then reused if this method runs again.
        if (listFragment == null) {
            listFragment = WifiListFragment.newInstance();
        }
        addFragment(listFragment, R.id.content);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The layout is inflated first so that R.id.content exists as the fragment container.
        setContentView(R.layout.activity_fragment);
        showListFragment();
    }

    @Override
    protected void initStatusBar() {
        // The bars are white with light icons, and fitsSystemWindows keeps the content below the
        // system bars.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(false);
        immersionBar.navigationBarDarkIcon(false);
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }
}
