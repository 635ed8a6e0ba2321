/*
 * Hosts one of two speed-up fragments chosen by the Hawk value "KEY_TO_MAIN_ACTIVITY": 1, or no
 * stored value, picks SpeedUpFragment2, and any other value picks SpeedUpFragment. The launching
 * intent's extras are passed to that fragment as its arguments. When the intent's "IsWiFiGuide"
 * extra is true, a statistics event is reported and back presses are swallowed. That lasts until a
 * GuideEnableEvent with send id "KEY_WIFI_GUIDE_MARKET_1" arrives on the main thread and clears
 * the flag. The activity registers with the default EventBus in onCreate, before the fragment is
 * shown, and unregisters in onDestroy.
 */
package com.garrilix.wifi.v.sample;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseActivity2;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.GuideEnableEvent;
import com.garrilix.wifi.utils.StatisticsUtils;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.SpeedUpFragment;
import unnamed.SpeedUpFragment2;

public class SpeedUpActivity extends BaseActivity2 {
	/**
	 * While true, the back button does nothing. It is set from the intent and cleared only by
	 * onGuideEnableEvent.
	 */
	private boolean isWifiGuide;
	private int mainMode;
	private SpeedUpFragment speedFragment;
	private SpeedUpFragment2 mainFragment;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_ad_fragment);
		EventBus.getDefault().register(this);
		showMainFragment();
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
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onBackPressed() {
		if(isWifiGuide) {
			return;//禁止取消
		}
		super.onBackPressed();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("android:support:fragments", null);
	}

	private void showMainFragment() {
		// Read on each call rather than cached, so the mode stored at the time of showing decides
		// which fragment appears.
		mainMode = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
		if(mainMode == 1) {
			// The guide flag and the arguments are set only when the fragment is first created;
			// later calls reuse it unchanged.
			if(mainFragment == null) {
				mainFragment = SpeedUpFragment2.newInstance();
				if(getIntent() != null) {
					isWifiGuide = getIntent().getBooleanExtra("IsWiFiGuide", false);
					if(isWifiGuide) {
						StatisticsUtils.getInstance().report(AppApplication.getContext() , "count_yjjs_yd");
					}
					mainFragment.setArguments(getIntent().getExtras());
				}
			}
			showFragment(mainFragment, R.id.content);
		} else {
			if(speedFragment == null) {
				speedFragment = SpeedUpFragment.newInstance();
				if(getIntent() != null) {
					isWifiGuide = getIntent().getBooleanExtra("IsWiFiGuide", false);
					if(isWifiGuide) {
						StatisticsUtils.getInstance().report(AppApplication.getContext() , "count_yjjs_yd");
					}
					speedFragment.setArguments(getIntent().getExtras());
				}
			}
			showFragment(speedFragment, R.id.content);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onGuideEnableEvent(GuideEnableEvent event) {
		// A null event or any other send id leaves back blocked.
		if(event != null && "KEY_WIFI_GUIDE_MARKET_1".equals(event.getSendId())) {
			isWifiGuide = false;
		}
	}
}
