/*
 * Hosts a splash ad and then hands off to another screen. onCreate builds the SplashAdPresenter
 * with the layout's containers and this activity as its listener, then starts loading. The
 * activity's resume, pause and destroy calls are passed on to the presenter. When the ad is
 * dismissed, openTarget maps the Intent's position to an activity class, starts it if there is one
 * and finishes this screen.
 */
package com.garrilix.wifi.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.luckly.activity.CircleLotteryActivity;
import com.garrilix.wifi.luckly.activity.LuckyFlopActivity;
import com.garrilix.wifi.luckly.activity.LuckyRedActivity;
import com.garrilix.wifi.s.activity.DetectActivity;
import com.garrilix.wifi.s.activity.NetActivity;
import com.garrilix.wifi.s.activity.NetToolActivity;
import com.garrilix.wifi.s.activity.SignalActivity;
import com.garrilix.wifi.v.sample.CengNetActivity;
import com.garrilix.wifi.v.sample.SetMobileFlowActivity;
import com.garrilix.wifi.v.sample.SpeedActivity;
import com.garrilix.wifi.v.sample.SpeedUpActivity;
import com.garrilix.wifi.v.sample.ToolSpeedActivity;
import com.garrilix.wifi.v.sample.TrafficRankActivity;
import com.garrilix.wifi.v.sample.WiFiCoolActivity;
import com.garrilix.wifi.vfun.activity.JunkFileActivity;
import com.orhanobut.hawk.Hawk;

import unnamed.AdListener;
import unnamed.SplashAdPresenter;

/**
 * In-app splash: shows the in-app splash ad (SplashAdPresenter picks its ad codes for this
 * screen), then opens the screen that the caller's position stands for and closes. Position 13
 * (switching a home tab) shows the ad only.
 */
public class InnerSplashActivity extends FragmentActivity implements AdListener {
    /**
     * Intent extra (int, 1 to 16) naming the screen to open after the ad.
     */
    public static final String positionExtraKey = "positionExtraKey";
    private SplashAdPresenter splashAdPresenter;
    /**
     * Set on the first call of openTarget, so a repeated dismiss cannot start the target twice.
     */
    private boolean targetOpened;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        FrameLayout adContainer = findViewById(R.id.splashContainer);
        RelativeLayout rootLayout = findViewById(R.id.rootLayout);
        TextView skipView = findViewById(R.id.skipTv);
        // The presenter is created here because onResume, onPause and onDestroy all use it without
        // a null check.
        splashAdPresenter = new SplashAdPresenter(this, adContainer, rootLayout, this, skipView);
        splashAdPresenter.loadSplashAd();
    }

    /**
     * The screen of each position. Speed test and network diagnosis have a tool-mode variant.
     */
    private static Class<?> targetOf(int position) {
        // Tool mode is on when the stored value is 1 or nothing is stored, since 1 is also the
        // default.
        boolean toolMode = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1) == 1;
        switch (position) {
            case 1: // 翻牌
                return LuckyFlopActivity.class;
            case 2: // 大转盘抽奖
                return CircleLotteryActivity.class;
            case 3: // 抽红包
                return LuckyRedActivity.class;
            case 4: // 充电奖励
                return BatteryChangeActivity.class;
            case 5: // 安全检测
                return DetectActivity.class;
            case 6: // 手机降温
                return WiFiCoolActivity.class;
            case 7: // 网络测速
                return toolMode ? ToolSpeedActivity.class : SpeedActivity.class;
            case 8: // 信号增强
                return SignalActivity.class;
            case 9: // 网络诊断
                return toolMode ? NetToolActivity.class : NetActivity.class;
            case 10: // 提现
                return AtmWithDrawActivity.class;
            case 11: // 防蹭网
                return CengNetActivity.class;
            case 12: // 一键加速、网络优化
                return SpeedUpActivity.class;
            case 14: // 垃圾清理
                return JunkFileActivity.class;
            case 15: // 流量消耗排行
                return TrafficRankActivity.class;
            case 16: // 套餐统计
                return SetMobileFlowActivity.class;
            // Position 13, 0 and any unlisted number map to no screen.
            default:
                return null;
        }
    }

    private void openTarget() {
        if (targetOpened) {
            return;
        }
        targetOpened = true;
        // An Intent without the extra reads 0, which opens nothing, so the activity just closes.
        Class<?> target = targetOf(getIntent().getIntExtra(positionExtraKey, 0));
        if (target != null) {
            startActivity(new Intent(this, target));
        }
        // Finishing after starting the target keeps this splash off the back stack, so Back from
        // the target does not return here.
        finish();
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdDismiss() {
        openTarget();
    }

    @Override
    protected void onResume() {
        super.onResume();
        splashAdPresenter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        splashAdPresenter.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        splashAdPresenter.onDestroy();
    }
}
