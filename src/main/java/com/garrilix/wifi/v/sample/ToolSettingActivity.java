/*
 * Hosts a ToolSettingFragment, created with false, in the plain fragment layout, with the screen
 * kept on. There is no WiFi check, no ad handling and no back override. Saved fragment state is
 * left to the base class.
 */
package com.garrilix.wifi.v.sample;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseActivity2;
import com.garrilix.wifi.R;

import unnamed.ToolSettingFragment;

public class ToolSettingActivity extends BaseActivity2 {
	private ToolSettingFragment toolSettingFragment;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_fragment);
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

	private void showContent() {
		// Reuses the fragment if this instance has already made one.
		if(toolSettingFragment == null) {
			toolSettingFragment = ToolSettingFragment.newInstance(false);
		}
		showFragment(toolSettingFragment, R.id.content);
	}
}
