/*
 * Hosts a TrafficRankFragment in the ad-fragment layout and reports a statistics event each time
 * onCreate runs. The launching intent's "DateType" int extra, or 1 when it is absent, is copied
 * into a new arguments bundle, so the fragment receives only that key. Back presses go through
 * interceptBack, and onDestroy releases the ad controller when one is set.
 */
package com.garrilix.wifi.v.sample;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.garrilix.base.BaseActivity2;
import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.StatisticsUtils;

import unnamed.AdController;
import unnamed.TrafficRankFragment;

public class TrafficRankActivity extends BaseActivity2 {
	private TrafficRankFragment trafficRankFragment;
	private FrameLayout contentLayout;
	private AdController adController;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_ad_fragment);
		showContent();
		StatisticsUtils.getInstance().report(this, "count_into_wifi_detect");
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
		if(trafficRankFragment == null) {
			trafficRankFragment = new TrafficRankFragment();
		}
		// The arguments are set before showFragment so that the fragment can read them when it
		// starts.
		if(getIntent() != null) {
			int type = getIntent().getIntExtra("DateType", 1);
			Bundle args = new Bundle();
			args.putInt("DateType", type);
			trafficRankFragment.setArguments(args);
		}
		showFragment(trafficRankFragment, R.id.content);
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
