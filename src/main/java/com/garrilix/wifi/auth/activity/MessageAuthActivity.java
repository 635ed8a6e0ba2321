/*
 * Hosts a LoginView fragment: onCreate keeps the screen on, sets the container layout, then
 * installs the fragment into R.id.content.
 */
package com.garrilix.wifi.auth.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.garrilix.base.BaseActivity2;
import com.garrilix.wifi.R;

import unnamed.LoginView;

public class MessageAuthActivity extends BaseActivity2 {
	private LoginView fragment;

	/**
	 * Later calls reuse the cached instance instead of building a new one.
	 */
	private void showFragment() {
		if (fragment == null) {
			fragment = LoginView.newInstance();
		}
		replaceFragment(fragment, R.id.content);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_fragment);
		// Needs setContentView first so the container exists.
		showFragment();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


}
