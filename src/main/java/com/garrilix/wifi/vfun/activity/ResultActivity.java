/*
 * Plays a done animation, then slides in the content and a list of other available functions. The
 * function comes from an int id extra, and a boolean deep-clean flag overrides it to DEEP_CLEAN.
 * The reveal runs both from the animation end and from a CloseFullScreenVideoEvent received on the
 * main thread. The screen registers with EventBus in onCreate and unregisters in onDestroy.
 */
package com.garrilix.wifi.vfun.activity;

import android.animation.Animator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.vfun.adapter.FunctionAdapter;
import com.garrilix.wifi.vfun.model.SuggestionEvent;
import com.garrilix.wifi.vfun.model.FunctionEvent;
import com.garrilix.wifi.vfun.model.ResultBackEvent;
import com.garrilix.wifi.vfun.utils.Config;
import com.garrilix.wifi.vfun.utils.Config.FUNCTION;
import com.garrilix.wifi.vfun.utils.FunctionUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Completion screen. It shows the done animation and a list of other available functions as
 * suggestions. Back and suggestion clicks are reported over EventBus.
 */
public class ResultActivity extends BaseActivity {
    TextView toolbarTitle;
    ImageView backButton;
    LottieAnimationView doneAnimation;
    View doneLayout;
    NestedScrollView contentScroll;
    View paddingLayout;
    View backgroundLayout;
    TextView titleText;
    RecyclerView suggestList;
    private View rootView;
    private boolean isDeepClean;
    /**
     * Can be null. In that case every available function is suggested, no title is set, and a
     * suggestion click closes the whole task affinity.
     */
    private FUNCTION function;
    private FunctionAdapter suggestAdapter;

    private void setStatusBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(false);
        immersionBar.navigationBarDarkIcon(false);
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }

    /**
     * Keeps the available functions in Config.ALL_FUNCTIONS order and skips the current one; for
     * example, four available functions that include the current one give three suggestions. The
     * list is then copied into the array the adapter takes, and SuggestionEvent is posted once the
     * adapter is set.
     */
    private void setupSuggestions() {
        List<FUNCTION> suggestList = new ArrayList<>();
        for (int i = 0 ; i < Config.ALL_FUNCTIONS.length ; i++) {
            if (FunctionUtils.isAvailable(Config.ALL_FUNCTIONS[i])) {
                if (function != null) {
                    if (Config.ALL_FUNCTIONS[i] != function) {
                        suggestList.add(Config.ALL_FUNCTIONS[i]);
                    }
                } else {
                    suggestList.add(Config.ALL_FUNCTIONS[i]);
                }
            }
        }
        FUNCTION[] suggestions = new FUNCTION[suggestList.size()];
        for (int i = 0 ; i < suggestList.size() ; i++) {
            suggestions[i] = suggestList.get(i);
        }
        suggestAdapter = new FunctionAdapter(suggestions, Config.TYPE_DISPLAY_ADAPTER.SUGGEST);
        suggestAdapter.setOnFunctionClickListener(this::onSuggestionClick);
        this.suggestList.setAdapter(suggestAdapter);
        EventBus.getDefault().post(new SuggestionEvent());
    }

    private void initViews() {
        suggestList = findViewById(R.id.rcv_funtion_suggest);
        toolbarTitle = findViewById(R.id.tv_toolbar);
        backButton = findViewById(R.id.im_back_toolbar);
        doneAnimation = (LottieAnimationView) findViewById(R.id.imgDone);
        contentScroll = (NestedScrollView) findViewById(R.id.ll_infor);
        doneLayout = findViewById(R.id.ll_done);
        findViewById(R.id.ll_main_result);
        backgroundLayout = findViewById(R.id.ll_background);
        paddingLayout = findViewById(R.id.layout_padding);
        titleText = (TextView) findViewById(R.id.tv_title);
        // Content and padding start fully transparent, and the reveal fades them in.
        paddingLayout.setAlpha(0f);
        contentScroll.setAlpha(0f);

        if (getIntent() != null) {
            isDeepClean = getIntent().getBooleanExtra("result deep clean data", false);
        }
        function = Config.fromId(getIntent().getIntExtra("data open result screen", 0));
        // The deep-clean flag wins over any id sent, so the titles and markShown use DEEP_CLEAN.
        if (isDeepClean) {
            function = FUNCTION.DEEP_CLEAN;
        }
        if (function != null) {
            toolbarTitle.setText(getString(function.title));
            titleText.setText(getString(function.titleResult));
            // A screen is marked shown only when the function is known.
            FunctionUtils.markShown(function);
        }
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ResultActivity.this.onBackPressed();
            }
        });
        doneAnimation.playAnimation();
        // Only the end of the animation is handled. It hides the done layout and runs the same
        // reveal as the EventBus handler.
        doneAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                doneAnimation.pauseAnimation();
                doneLayout.setVisibility(View.GONE);
                // When the done animation ends the content is revealed, as when a video closes.
                onCloseFullScreenVideoEvent(new CloseFullScreenVideoEvent());
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

        });
    }

    /**
     * Posts a FunctionEvent for the chosen function, then closes. With no current function it
     * finishes the whole affinity, otherwise just this screen.
     */
    private void onSuggestionClick(Config.FUNCTION function) {
        EventBus.getDefault().post(new FunctionEvent(function));
        if (this.function == null) {
            finishAffinity();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (function == FUNCTION.DEEP_CLEAN) {
            EventBus.getDefault().post(new FunctionEvent(function));
            finish();
        } else {
            EventBus.getDefault().post(new ResultBackEvent());
            super.onBackPressed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseFullScreenVideoEvent(CloseFullScreenVideoEvent closeFullScreenVideoEvent) {
        if (closeFullScreenVideoEvent != null) {
            doneAnimation.pauseAnimation();
            doneLayout.setVisibility(View.GONE);
            YoYo.with(Techniques.SlideInUp).duration(1000).playOn(contentScroll);
            YoYo.with(Techniques.FadeIn).duration(1000).playOn(backgroundLayout);
            YoYo.with(Techniques.FadeIn).duration(1000).playOn(paddingLayout);
            LogUtils.logInfo("ResultAcitvity", "onCloseFullScreenVideoEvent");

        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout is inflated into rootView and set as content. Registration comes before
        // initViews, so close-video events are received as soon as the animation starts.
        super.onCreate(savedInstanceState);
        rootView = View.inflate(this, R.layout.acitivty_result, null);
        setContentView(rootView);
        setStatusBar();
        /*** 注册 ***/
        EventBus.getDefault().register(this);
        initViews();
        setupSuggestions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
