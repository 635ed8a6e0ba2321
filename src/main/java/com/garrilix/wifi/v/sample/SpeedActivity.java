/*
 * Hosts a NetSpeedFragment, created with false, in the ad-fragment layout, with no WiFi check
 * before it is shown. The fragment is made once and reused. Back presses go through interceptBack,
 * and onDestroy releases the ad controller when one is set. Saved fragment state is dropped, so a
 * recreated activity shows a fresh fragment through showContent.
 */
package com.garrilix.wifi.v.sample;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseActivity2;
import com.garrilix.wifi.R;

import unnamed.AdController;
import unnamed.NetSpeedFragment;

public class SpeedActivity extends BaseActivity2 {
	private NetSpeedFragment speedFragment;
	private AdController adController;
	private FrameLayout contentLayout;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen awake while this window is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_ad_fragment);
		showContent();
	}

	@Override
	protected void setStatusBar() {
		ImmersionBar bar = ImmersionBar.with(this);
		bar.statusBarDarkFont(false);
		bar.navigationBarDarkIcon(false);
		bar.fitsSystemWindows(true);
		bar.statusBarColor("#ffffff");
		bar.navigationBarColor("#ffffff");
		bar.init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseAd();
	}

	@Override
	public void onBackPressed() {
		if(interceptBack()) {
			return;
		}
		super.onBackPressed();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("android:support:fragments", null);
	}

	private void showContent() {
		if(speedFragment == null) {
			speedFragment = NetSpeedFragment.newInstance(false);
		}
		showFragment(speedFragment, R.id.content);
	}

	private boolean interceptBack() {
		// Until the speed test is done, back is not intercepted and closes the screen straight
		// away. Only after the test completes is the ad branch checked.
		if(speedFragment != null && !speedFragment.isTestDone()) {
			return false;
		}
		if(adController != null && contentLayout != null) {
			adController.showInterstitial();
			// unreachable: the ad fields are never assigned
			throw null;
		}
		return false;
	}

	private void releaseAd() {
		if(adController == null) {
			return;
		}
		adController.release();
	}
}
