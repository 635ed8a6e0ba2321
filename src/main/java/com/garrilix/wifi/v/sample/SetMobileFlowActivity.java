/*
 * Hosts SetMobileFlowFragment in the ad-fragment layout, with no WiFi check. Unlike its sibling
 * screens it does not override onSaveInstanceState, so the base class's saved fragment state is
 * restored as usual on recreation. Back presses go through interceptBack, which returns false
 * unless both ad fields are set. onDestroy releases the ad controller only when it is non-null.
 */
package com.garrilix.wifi.v.sample;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.garrilix.base.BaseActivity2;
import com.garrilix.wifi.R;

import unnamed.AdController;
import unnamed.SetMobileFlowFragment;

public class SetMobileFlowActivity extends BaseActivity2 {
	private SetMobileFlowFragment mobileFlowFragment;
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

	private void showContent() {
		if(mobileFlowFragment == null) {
			mobileFlowFragment = SetMobileFlowFragment.newInstance();
		}
		showFragment(mobileFlowFragment, R.id.content);
	}

	private boolean interceptBack() {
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
