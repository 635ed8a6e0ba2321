/*
 * Shows a Wi-Fi signal screen by putting a ContinueEventFragment into the shared fragment layout,
 * but only while Wi-Fi is connected. When it is not connected, the screen shows a toast and closes
 * at once. On back, a cached Hawk flag decides whether HomeActivity is opened before this screen
 * finishes.
 */
package com.garrilix.wifi.s.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.garrilix.base.BaseActivity2;
import com.garrilix.wifi.R;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.utils.StatisticsUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.WifiUtils;
import com.orhanobut.hawk.Hawk;

import unnamed.ContinueEventFragment;

public class SignalActivity extends BaseActivity2 {
    private ContinueEventFragment fragment;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // 检查缓存中的值
        int fromMainActivity = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
        
        if (fromMainActivity != 1) {
            // 如果缓存不是1，跳转到首页
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
            // 添加渐入渐出动画效果
            overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        }
        // Runs on both paths, so this screen closes whether or not HomeActivity was started. When
        // the key is missing, the default of 1 skips the jump to home.
        finish();
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_fragment);
        // The connection check runs before any fragment is added, so a disconnected device never
        // builds the fragment or logs the statistics event.
        if (WifiUtils.isWifiConnected(this)) {
            loadFragment();
            StatisticsUtils.getInstance().logEvent(this, "count_into_wifi_signal");
        } else {
            ToastUtils.showShort("请先连接WiFi，再检测WiFi信号");
            finish();
        }
    }

    private void loadFragment() {
        if (fragment == null) {
            fragment = new ContinueEventFragment();
        }
        replaceFragment(fragment, R.id.content);
    }
}
