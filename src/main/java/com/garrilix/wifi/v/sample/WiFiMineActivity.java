/*
 * Shows MineFragment2 in R.id.content with the screen kept on. ImmersionBar paints the status and
 * navigation bars white with light icons.
 */
package com.garrilix.wifi.v.sample;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseActivity2;
import com.garrilix.wifi.R;

import unnamed.MineFragment2;

public class WiFiMineActivity extends BaseActivity2 {


    private MineFragment2 mineFragment;

    private void showMineFragment() {
        if (mineFragment == null) {
            // The fragment is built once with the argument false and then reused on later calls.
            mineFragment = MineFragment2.newInstance(false);
        }
        addFragment(mineFragment, R.id.content);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // setContentView runs before showMineFragment so that the R.id.content container exists.
        setContentView(R.layout.activity_fragment);
        showMineFragment();
    }

    @Override
    protected void initStatusBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(false);
        immersionBar.navigationBarDarkIcon(false);
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }
}
