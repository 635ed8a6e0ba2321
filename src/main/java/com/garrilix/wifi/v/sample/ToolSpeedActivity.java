/*
 * Hosts a NetSpeedFragment2, created with false, in the ad-fragment layout, with the screen kept
 * on and no WiFi check. Back presses pass through interceptBack, and onDestroy releases the ad
 * controller when one is set. onSaveInstanceState drops the saved fragment state, so a recreated
 * activity goes through showContent and gets a fresh fragment.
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
import unnamed.NetSpeedFragment2;

public class ToolSpeedActivity extends BaseActivity2 {
	private NetSpeedFragment2 toolSpeedFragment;
	private AdController adController;
	private FrameLayout contentLayout;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
		if(toolSpeedFragment == null) {
			toolSpeedFragment = NetSpeedFragment2.newInstance(false);
		}
		showFragment(toolSpeedFragment, R.id.content);
	}

	private boolean interceptBack() {
		// Until the fragment reports that its done state has been shown, back is not intercepted
		// and leaves at once. The ad check below runs only after that.
		if(toolSpeedFragment != null && !toolSpeedFragment.getDoneShown()) {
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
