/*
 * Hosts one of two network-check fragments inside the ad-fragment layout, chosen by the
 * Hawk-stored "KEY_TO_MAIN_ACTIVITY" value. A value of 1, which is also the default when nothing
 * is stored, picks NetToolFragment; any other value picks WifiCengNetFragment. The flag is read
 * first in onCreate because showContent and interceptBack both branch on it. Without a WiFi
 * connection the activity shows a short toast asking the user to connect to WiFi first, then
 * finishes before any fragment is added.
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
import com.orhanobut.hawk.Hawk;

import unnamed.AdController;
import unnamed.NetToolFragment;
import unnamed.WifiCengNetFragment;

public class CengNetActivity extends BaseActivity2 {
	/**
	 * True when the stored mode is 1. It is read once in onCreate and stays fixed for this
	 * instance.
	 */
	private boolean useMainActivity;
	private NetToolFragment mainFragment;
	private WifiCengNetFragment wifiFragment;
	private AdController adController;
	private FrameLayout contentLayout;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		useMainActivity = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1) == 1;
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
		// Writing null over the support library's saved fragment state means a recreated activity
		// restores no old fragment, so onCreate adds a single fresh one.
		outState.putParcelable("android:support:fragments", null);
	}

	private void showContent() {
		if(useMainActivity) {
			if(mainFragment == null) {
				mainFragment = NetToolFragment.newInstance();
			}
			showFragment(mainFragment, R.id.content);
		} else {
			if(wifiFragment == null) {
				wifiFragment = WifiCengNetFragment.newInstance();
			}
			showFragment(wifiFragment, R.id.content);
		}
	}

	/**
	 * Returning true swallows the back press. While the shown fragment is not yet ready, or has
	 * not finished scanning, this returns false and back goes through at once.
	 */
	private boolean interceptBack() {
		if(useMainActivity) {
			if(mainFragment != null && !mainFragment.isReady()) {
				return false;
			}
		} else {
			if(wifiFragment != null && !wifiFragment.isScanFinished()) {
				return false;
			}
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
