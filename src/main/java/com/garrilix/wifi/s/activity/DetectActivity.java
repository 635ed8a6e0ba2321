package com.garrilix.wifi.s.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.WindowManager;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseActivity2;
import com.garrilix.wifi.R;
import com.garrilix.wifi.tool.fragment.SecurityCheckFragment;
import com.orhanobut.hawk.Hawk;

import unnamed.WifiDetectFragment;

/**
 * The Wi-Fi safety check as a screen: the tool version (SecurityCheckFragment) or the reward
 * version (WifiDetectFragment), chosen by KEY_TO_MAIN_ACTIVITY like the other tool screens. The
 * intent's extras (IsWiFiGuide) become the fragment's arguments.
 */
public class DetectActivity extends BaseActivity2 {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_fragment);
        // An unset key reads as 1, the tool version.
        Fragment fragment = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1) == 1
                ? new SecurityCheckFragment() : WifiDetectFragment.newInstance(false);
        Bundle args = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
        if (getIntent().getExtras() != null) {
            args.putAll(getIntent().getExtras());
        }
        fragment.setArguments(args);
        replaceFragment(fragment, R.id.content);
    }

    @Override
    protected void setStatusBar() {
        ImmersionBar.with(this).statusBarDarkFont(false).navigationBarDarkIcon(false).fitsSystemWindows(true)
                .statusBarColor("#ffffff").navigationBarColor("#ffffff").init();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("android:support:fragments", null);
    }
}
