/*
 * Hosts NetOptFragment in the ad-fragment layout, but only while WiFi is connected; otherwise it
 * shows a toast asking the user to connect first and finishes. The fragment is created once and
 * reused. Back presses go through interceptBack, and onDestroy releases the ad controller if one
 * exists. onSaveInstanceState drops the saved fragment state, so a recreated activity goes through
 * showContent again instead of restoring the old fragment.
 */
package com.garrilix.wifi.v.sample;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseActivity2;
import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.WifiUtils;
import com.garrilix.wifi.utils.ToastUtils;

import unnamed.AdController;
import unnamed.NetOptFragment;

public class NetOptActivity extends BaseActivity2 {
	private NetOptFragment netOptFragment;
	private AdController adController;
	private FrameLayout contentLayout;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_ad_fragment);
		if(!WifiUtils.isWifiConnected(this)) {
			ToastUtils.showShort("请先连接WiFi");
			finish();
			return;
		}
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

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("android:support:fragments", null);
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

	private void showContent() {
		if(netOptFragment == null) {
			netOptFragment = NetOptFragment.newInstance();
		}
		showFragment(netOptFragment, R.id.content);
	}

	private boolean interceptBack() {
		// Once the fragment exists, this returns false before the ad branch is reached, so back is
		// not intercepted.
		if(netOptFragment != null) {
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
