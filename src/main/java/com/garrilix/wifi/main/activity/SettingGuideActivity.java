package com.garrilix.wifi.main.activity;

import android.app.Activity;
import android.os.Bundle;

import com.garrilix.wifi.R;

/**
 * A short guide shown over a system settings screen the app opened: it tells the user to find
 * this app in the list and turn its switch on. A tap anywhere closes it and leaves the settings
 * screen underneath.
 */
public class SettingGuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_guide);
        findViewById(R.id.setting_guide_root).setOnClickListener(v -> finish());
    }
}
