package com.garrilix.wifi.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.AgreementBean;
import com.garrilix.wifi.tool.activity.MainActivity;
import com.garrilix.wifi.utils.UidManager;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import unnamed.AdListener;
import unnamed.AgreementDialog;
import unnamed.AppConfigLoader;
import unnamed.LifecycleCallback;
import unnamed.ResultCallback2;
import unnamed.SplashAdPresenter;

/**
 * 启动页. Shows the splash, asks for the user agreement on a first start (and again after the
 * account was deleted), loads the app config from the server, runs the splash ad, and then opens
 * the home shell that the config's tool switch picks: the tool MainActivity when
 * KEY_TO_MAIN_ACTIVITY is 1, HomeActivity otherwise. Extras it was started with (a push message's
 * JumpPage, the float window's flags) go on to the shell.
 */
public class WelcomeActivity extends FragmentActivity implements ResultCallback2, AdListener {
    private AppConfigLoader configLoader;
    private SplashAdPresenter splashAdPresenter;
    private boolean reloaded;
    private boolean homeOpened;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // The picture of the last loaded config, if it named one.
        String splashUrl = Hawk.get("KEY_SPLASH_URL", "");
        if (!TextUtils.isEmpty(splashUrl)) {
            Glide.with(this).load(splashUrl).into((ImageView) findViewById(R.id.splashIv));
        }
        if (Hawk.get("KEY_SHOW_GUIDE", true)) {
            showAgreement();
        } else {
            loadConfig();
        }
    }

    /**
     * Agreeing goes on to the config; declining leaves the app.
     */
    private void showAgreement() {
        AgreementDialog dialog = AgreementDialog.newInstance();
        dialog.setAgreementListener(new LifecycleCallback() {
            @Override
            public void onStart() {
                finish();
            }

            @Override
            public void onFinish() {
                loadConfig();
            }
        });
        dialog.showWithBean(getSupportFragmentManager(), "AgreementDialog", readAgreement());
    }

    private AgreementBean readAgreement() {
        try (Reader reader = new InputStreamReader(getAssets().open("agreement.json"), "UTF-8")) {
            return new Gson().fromJson(reader, AgreementBean.class);
        } catch (IOException e) {
            throw new IllegalStateException("agreement.json", e);
        }
    }

    private void loadConfig() {
        if (configLoader == null) {
            configLoader = new AppConfigLoader(this);
        }
        configLoader.loadConfig(UidManager.getInstance().getUid());
    }

    /**
     * AppConfigLoader hands the server's answer here, code 200 once the config is loaded.
     */
    @Override
    public void onFailure(int code, String msg) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        showSplashAd();
    }

    /**
     * AppConfigLoader hands failures here: "exit" when the server has stopped the app, "reLoad"
     * when it asks for the config again, else the error text. Other failures go on with the config
     * already held (the defaults on a first start).
     */
    @Override
    public void onSuccess(String res) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if ("exit".equals(res)) {
            finish();
        } else if ("reLoad".equals(res) && !reloaded) {
            reloaded = true;
            loadConfig();
        } else {
            showSplashAd();
        }
    }

    /**
     * In tool mode the config sets skipNextSplash and no splash ad runs; otherwise the presenter
     * ends the splash through onAdDismiss, at once when ads are off.
     */
    private void showSplashAd() {
        if (AppApplication.skipNextSplash) {
            openHome();
            return;
        }
        FrameLayout adContainer = findViewById(R.id.splashContainer);
        RelativeLayout rootLayout = findViewById(R.id.rootLayout);
        TextView skipView = findViewById(R.id.skipTv);
        splashAdPresenter = new SplashAdPresenter(this, adContainer, rootLayout, this, skipView);
        splashAdPresenter.loadSplashAd();
    }

    private void openHome() {
        if (homeOpened) {
            return;
        }
        homeOpened = true;
        Class<?> shell = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1) == 1 ? MainActivity.class : HomeActivity.class;
        Intent intent = new Intent(this, shell);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdDismiss() {
        openHome();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (splashAdPresenter != null) {
            splashAdPresenter.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (splashAdPresenter != null) {
            splashAdPresenter.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (configLoader != null) {
            configLoader.cancel();
        }
        if (splashAdPresenter != null) {
            splashAdPresenter.onDestroy();
        }
    }
}
