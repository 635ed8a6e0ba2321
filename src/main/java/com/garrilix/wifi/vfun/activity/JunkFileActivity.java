package com.garrilix.wifi.vfun.activity;

import android.os.Bundle;

import com.garrilix.base.BaseActivity2;
import com.garrilix.wifi.R;

import unnamed.JunkFileFragment;

/**
 * The junk clean as a screen of its own (the tool shells also show it as a tab); its back button
 * closes the screen.
 */
public class JunkFileActivity extends BaseActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        replaceFragment(JunkFileFragment.newInstance(false), R.id.content);
    }
}
