/*
 * Hosts one of two Wi-Fi fragments in R.id.content and picks between them by an integer read from
 * Hawk under "KEY_TO_MAIN_ACTIVITY". onCreate keeps the screen on, inflates the layout and then
 * shows the fragment, while initStatusBar paints both system bars white through ImmersionBar. The
 * fragment fields are created only when null, so later calls reuse the same instance.
 */
package com.garrilix.wifi.v.sample;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseActivity2;
import com.garrilix.wifi.R;
import com.orhanobut.hawk.Hawk;

import unnamed.WiFiCoolAltFragment;
import unnamed.WiFiCoolFragment;

public class WiFiCoolActivity extends BaseActivity2 {

    private WiFiCoolFragment primaryFragment;
    private WiFiCoolAltFragment secondaryFragment;

    private Integer launchTarget;

    // The stored launch target decides which of the two fragments is shown
    private void showMainFragment() {
        // Hawk returns the default 1 when nothing is stored under the key, so the primary fragment
        // is shown unless another value was saved.
        launchTarget = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
        // The Integer is unboxed for this check, so any stored value other than 1 (for example 0
        // or 2) selects the alternate fragment.
        if (launchTarget == 1) {
            if (primaryFragment == null) {
                primaryFragment = WiFiCoolFragment.newInstance();
            }
            addFragment(primaryFragment, R.id.content);
        } else {
            if (secondaryFragment == null) {
                secondaryFragment = WiFiCoolAltFragment.newInstance();
            }
            addFragment(secondaryFragment, R.id.content);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The layout must be set before the fragment is added, because R.id.content has to exist
        // as the container.
        setContentView(R.layout.activity_ad_fragment);
        showMainFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void initStatusBar() {
        // The bars are white with light icons, and fitsSystemWindows lays the content out below
        // them.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(false);
        immersionBar.navigationBarDarkIcon(false);
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }

}
