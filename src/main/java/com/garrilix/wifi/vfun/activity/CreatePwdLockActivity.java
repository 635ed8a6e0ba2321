/*
 * Records a new unlock pattern and saves it. The activity is the LockView of a PatternPresenter.
 * PatternController hands each finished pattern to presenter.checkPattern along with the current
 * stage and first pattern. The presenter answers through the LockView callbacks: stage and
 * first-pattern setters, tips, display mode and finally onPatternSaved. onCreate must call
 * bindViews before setupToolbar, because setupToolbar builds the presenter and attaches listeners
 * to the bound views.
 */
package com.garrilix.wifi.vfun.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseActivity2;
import com.garrilix.wifi.R;
import com.garrilix.wifi.vfun.model.LockStage;
import com.garrilix.wifi.vfun.utils.PatternStore;
import com.garrilix.wifi.vfun.view.LockPatternView;
import com.garrilix.wifi.vfun.view.PatternController;

import java.util.List;

import unnamed.LockView;
import unnamed.PatternPresenter;

public class CreatePwdLockActivity extends BaseActivity2 implements LockView, View.OnClickListener {


    private TextView tipText;
    private LockPatternView patternView;
    private TextView resetButton;
    private ImageView backButton;
    private TextView titleText;
    private ImageView menuButton;

    private PatternStore patternStore;
    private PatternPresenter presenter;
    private PatternController patternListener;

    /**
     * Starts at Introduction and changes only through setStage, which the presenter calls.
     */
    private LockStage stage = LockStage.Introduction;
    @Nullable
    private List<LockPatternView.PatternCell> firstPattern = null;

    @NonNull
    private final Runnable clearPatternTask = new Runnable() {
        public void run() {
            patternView.clearPattern();
        }
    };

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Returns the presenter to the first step and restores the intro tip.
     */
    private void resetToIntro() {
        presenter.setStage(LockStage.Introduction);
        tipText.setText(getString(R.string.lock_recording_intro_header));
    }

    private void initPresenter() {
        patternStore = new PatternStore(this);
        patternListener = new PatternController(patternView);
        patternListener.setSelectionListener(new PatternController.PatternSelectionListener() {
            @Override
            public void onPatternDetected(@NonNull List<LockPatternView.PatternCell> pattern) {
                // Passes the activity's own stage and first pattern, so the presenter's decision
                // depends on what it last set through setStage and setFirstPattern.
                presenter.checkPattern(pattern, firstPattern, stage);
            }
        });
        patternView.setOnPatternListener(patternListener);
        patternView.setTactileFeedbackEnabled(true);
    }

    @Override
    public void onClick(@NonNull View view) {
        switch (view.getId()) {
            case R.id.btn_reset:
                resetToIntro();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        bindViews(savedInstanceState);
        setupToolbar();
        setResetListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is created in setupToolbar during onCreate, so it exists here once
        // onCreate has completed.
        presenter.destroy();
    }

    protected void setResetListener() {
        resetButton.setOnClickListener(this);
    }

    public int getLayoutId() {
        return R.layout.activity_lock_create_pwd;
    }

    @Override
    public void showPatternError() {
        patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        // Removing the pending clear before posting restarts the 500 ms timer on repeated errors
        // instead of queuing several clears.
        patternView.removeCallbacks(clearPatternTask);
        patternView.postDelayed(clearPatternTask, 500);
    }


    protected void setupToolbar() {
        titleText.setText("应用锁");
        menuButton.setVisibility(View.GONE);
        backButton.setOnClickListener(this::onBackClick);
        // The presenter must exist before initPresenter, whose listener calls it.
        presenter = new PatternPresenter(this, this);
        initPresenter();
    }

    @Override
    public void showTipRes(int resID) {
        tipText.setText(resID);
    }

    @Override
    public void updateDisplay(boolean cellInputEnabled, LockPatternView.DisplayMode displayMode) {
        // The presenter decides whether the grid accepts touches and how it is drawn for the
        // current step.
        if (cellInputEnabled) {
            patternView.enableInput();
        } else {
            patternView.disableInput();
        }
        patternView.setDisplayMode(displayMode);
    }

    @Override
    public void onPatternReset() {
        clearPattern();
    }

    protected void bindViews(Bundle savedInstanceState) {
        patternView = findViewById(R.id.lock_pattern_view);
        tipText = findViewById(R.id.lock_tip);
        resetButton = findViewById(R.id.btn_reset);
        titleText = findViewById(R.id.tv_toolbar);
        backButton = findViewById(R.id.im_back_toolbar);
        menuButton = findViewById(R.id.id_menu_toolbar);
    }

    @Override
    public void initStatusBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(false);
        immersionBar.navigationBarDarkIcon(false);
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }

    @Override
    public void onPatternStarted() {

    }

    @Override
    public void onPatternCancelled() {

    }

    @Override
    public void showTip(String text, boolean left) {
        tipText.setText(text);
    }

    /**
     * Same handling as showPatternError: show the wrong state, then clear after 500 ms.
     */
    @Override
    public void onPatternError() {
        patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        patternView.removeCallbacks(clearPatternTask);
        patternView.postDelayed(clearPatternTask, 500);
    }

    @Override
    public void onPatternSaved() {
        // Stores the first recorded pattern, then opens security settings in first-setup mode.
        // Finishing means Back does not return to this screen.
        patternStore.savePattern(firstPattern);
        clearPattern();
        SecuritySettingActivity.start(this, SecuritySettingActivity.TYPE_OPEN.FIRST_SETUP);
        finish();
    }

    @Override
    public void setFirstPattern(List<LockPatternView.PatternCell> firstPattern) {
        this.firstPattern = firstPattern;
    }

    @Override
    public void setStage(LockStage stage) {
        this.stage = stage;
    }

    @Override
    public void clearPattern() {
        patternView.clearPattern();
    }
}
